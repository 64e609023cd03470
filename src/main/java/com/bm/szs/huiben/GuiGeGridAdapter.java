/*
 * Binds a grid of option labels, each optionally with an image, and highlights one selected cell.
 * getView reuses cells through a ViewHolder, sets the text from the label list and loads the
 * matching image URL with Picasso. It reports taps on a cell's background through
 * MyOnClicklistener with that cell's position. The highlight depends on two fields set from
 * outside, setCurrentItem and setClick, which take effect only when the grid is redrawn, for
 * example after notifyDataSetChanged.
 */
package com.bm.szs.huiben;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.shizishu.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GuiGeGridAdapter extends BaseAdapter {

	private List<String> date;
	private List<String> image;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * -1 matches no position, so no cell is highlighted until a position is set.
	 */
	private int mCurrentItem = -1;
	private boolean isClick = false;

	public GuiGeGridAdapter(Context context, List<String> date, List<String> image) {
		this.context = context;
		this.date = date;
		this.image = image;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The label list alone sets the count. When the image list is not empty it must be at
		// least as long, because getView reads image.get(position) for every label.
		return date.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder totalViewHolder = null;
		if (convertView == null) {
			totalViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_dialog_guige, null,
					false);

			totalViewHolder.beijing = (LinearLayout) convertView.findViewById(R.id.beijing);
			totalViewHolder.name = (TextView) convertView.findViewById(R.id.name);
			totalViewHolder.picture = (RoundImage6) convertView.findViewById(R.id.picture);
			convertView.setTag(totalViewHolder);
		} else {
			totalViewHolder = (ViewHolder) convertView.getTag();
		}

		totalViewHolder.name.setText(date.get(position));

		if(image.size()!=0){
			totalViewHolder.picture.setVisibility(View.VISIBLE);
			Picasso.with(context).load(image.get(position)).into(totalViewHolder.picture);
		} else{
			totalViewHolder.picture.setVisibility(View.GONE);
		}

		// Set on each bind rather than only at inflation, because a recycled cell would otherwise
		// report the position it was first bound to.
		totalViewHolder.beijing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(myOnClicklistener != null){
					myOnClicklistener.onClick(v, position);
				}
			}
		});

		// Both branches set text color and background, so a recycled cell never keeps the look of
		// its previous position. For example, with mCurrentItem 2 and isClick true only position 2
		// turns blue; with isClick false no cell does.
		if(mCurrentItem == position && isClick == true) {
			//设置点击状态的样式
			totalViewHolder.name.setTextColor(ContextCompat.getColor(context,R.color.blue));
			totalViewHolder.beijing.setBackgroundResource(R.drawable.xuanzhongkuang);
		}
		else {
			//设置普通状态的样式
			totalViewHolder.name.setTextColor(ContextCompat.getColor(context,R.color.black));
			totalViewHolder.beijing.setBackgroundResource(R.drawable.di8);
		}

		return convertView;
	}

	class ViewHolder {
		TextView name;
		LinearLayout beijing;
		RoundImage6 picture;
	}

	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}

	public void setCurrentItem(int mCurrentItem) {
		this.mCurrentItem = mCurrentItem;
	}

	public interface MyOnClicklistener{
		void onClick(View v, int position);
	}

	public void setMyOnClicklistener(MyOnClicklistener myOnClicklistener) {
		this.myOnClicklistener = myOnClicklistener;
	}

	private MyOnClicklistener myOnClicklistener;
}
