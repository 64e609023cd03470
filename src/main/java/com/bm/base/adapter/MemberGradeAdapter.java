/*
 * Lists membership grades. Each row shows a model's name and propertyOne text. The first three row
 * positions get fixed grade images, and only position 0 shows the ll_first block. When vipLevel is
 * "1", every row's buy label is drawn in grey.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.Model;
import com.bm.shizishu.R;

import java.util.List;

public class MemberGradeAdapter extends BaseAd<Model> {
	/**
	 * Compared with "1".equals, so a null value simply skips the grey styling.
	 */
	public String vipLevel;
	/**
	 * The list goes to the base class through setActivity. The string is kept as vipLevel.
	 */
	public MemberGradeAdapter(Context context, List<Model> list,String str) {
		super();
		setActivity(context, list);
		vipLevel = str;
	}

	@Override
	protected View setConvertView(View view, int position) {
		ItemView holder;
		if (view == null) {
			holder = new ItemView();
			view = mInflater.inflate(R.layout.item_list_membergrade, null);

			holder.tv_describe = (TextView) view.findViewById(R.id.tv_describe);
			holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
			holder.img_grade = (ImageView) view.findViewById(R.id.img_grade);
			holder.tv_buy = (TextView) view.findViewById(R.id.tv_buy);
			holder.ll_first = (LinearLayout) view.findViewById(R.id.ll_first);
			view.setTag(holder);
		} else {
			holder = (ItemView) view.getTag();
		}
		Model model = mList.get(position);
	    holder.tv_describe.setText(getNullData(model.name));
	    holder.tv_money.setText(getNullData(model.propertyOne));
	    // Images follow row position, not model data: positions 0, 1 and 2 get grade_a, grade_b
	    // and grade_c.
	    if(position == 0){
	    	holder.ll_first.setVisibility(View.VISIBLE);

			holder.img_grade.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.grade_a));
	    }else if(position == 1){
			holder.ll_first.setVisibility(View.GONE);
			holder.img_grade.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.grade_b));
		}else if(position == 2){
			holder.ll_first.setVisibility(View.GONE);
			holder.img_grade.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.grade_c));
		}else{
			holder.ll_first.setVisibility(View.GONE);
			holder.img_grade.setBackgroundDrawable(null);
		}
		// This does not depend on position, so in one bind pass either every buy label gets the
		// grey text and shape or none is restyled here.
		if ("1".equals(vipLevel)) {
			holder.tv_buy.setTextColor(Color.parseColor("#cccccc"));
			holder.tv_buy.setBackgroundResource(R.drawable.shape_gray);
		};
		return view;
	}

	class ItemView {
		private TextView tv_describe;
		private TextView tv_money;
		private ImageView img_grade;
		private TextView tv_buy;
		private LinearLayout ll_first;

	}
}
