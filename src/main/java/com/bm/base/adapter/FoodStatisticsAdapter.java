/*
 * Lists per-child food statistics as numbered rows showing name, checkNum, count and realCheckNum.
 * Taps on the count and realCheckNum cells are reported by row position to listeners the host sets
 * through the two setters. Both listener fields start null, and a tap with no listener set does
 * nothing. The row number is position plus one, so the first entry shows "1".
 */
package com.bm.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.FoodStatisticsEntity;
import com.bm.shizishu.R;

import java.util.List;

public class FoodStatisticsAdapter extends BaseAd<FoodStatisticsEntity> {
	private Context context;
	public RealCheckNumListener realCheckNumListener;
	public CountClickListener countClickListener;

	public FoodStatisticsAdapter(Context c,List<FoodStatisticsEntity> list) {
		setActivity(c, list);
		this.context=c;
	}
	@Override
	protected View setConvertView(View convertView, final int position) {
		ItemView iv=null;
		View views =convertView;
		if (convertView == null) {
			iv=new ItemView();
			views =mInflater.inflate(R.layout.item_lv_food_stastistics, null);
			iv.tv_num=(TextView) views.findViewById(R.id.tv_num);
			iv.tv_name=(TextView) views.findViewById(R.id.tv_name);
			iv.tv_checkNum=(TextView) views.findViewById(R.id.tv_checkNum);
			iv.tv_count=(TextView) views.findViewById(R.id.tv_count);
			iv.tv_realCheckNum=(TextView) views.findViewById(R.id.tv_realCheckNum);
			views.setTag(iv);
		}else {
			iv=(ItemView) views.getTag();
		}

		final FoodStatisticsEntity entity = mList.get(position);
		iv.tv_num.setText( (position+1)+"");
		iv.tv_name.setText(entity.kidName);
		iv.tv_checkNum.setText(entity.checkNum);
		iv.tv_count.setText(entity.count);
		// Count is always drawn in the highlight colour and always clickable, unlike realCheckNum
		// below.
		iv.tv_count.setTextColor(Color.parseColor("#ea5413"));
		iv.tv_count.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					if(countClickListener!=null) {
						countClickListener.onCountClickListener(position);
					}
			}
		});
		iv.tv_realCheckNum.setText(entity.realCheckNum);
		// realCheckNum must parse as an integer to pick the colour: below 1 is grey, 1 or more is
		// the highlight colour; e.g. "0" greys the cell.
		if(Integer.parseInt(entity.realCheckNum)<1){
			iv.tv_realCheckNum.setTextColor(Color.parseColor("#666666"));
		}else{
			iv.tv_realCheckNum.setTextColor(Color.parseColor("#ea5413"));
		}
		iv.tv_realCheckNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap is forwarded only when realCheckNum is positive, matching the grey
				// styling above, so a grey cell never reaches the listener.
				if((realCheckNumListener!=null)&&(Integer.parseInt(entity.realCheckNum)>0))
					realCheckNumListener.onRealCheckNumListener(position);
			}
		});
		return views;
	}
	private class ItemView
	{
		TextView tv_num;
		TextView tv_name;
		TextView tv_checkNum;
		TextView tv_count;
		TextView tv_realCheckNum;
	}

	public void setOnRealCheckNumListener(RealCheckNumListener realCheckNumListener) {
		this.realCheckNumListener = realCheckNumListener;
	}

	public interface  RealCheckNumListener{
		void onRealCheckNumListener(int position);
	}
	public void setOnCountClickListener(CountClickListener countClickListener) {
		this.countClickListener= countClickListener;
	}

	public interface CountClickListener{
		void onCountClickListener(int position);
	}
}
