/*
 * Lists Model names as rows and marks at most one chosen row, whose index is held in selectItem
 * and changed through setSelectItem. The chosen row shows the iv_yz image and the others hide it;
 * the text color is white in both cases. The divider line is hidden only on the last row.
 */
package com.bm.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.Model;
import com.bm.shizishu.R;

import java.util.List;

public class BabyKitchAdapter extends BaseAd<Model> {

	/**
	 * -1 matches no position, so until setSelectItem is called no row shows the iv_yz image.
	 */
	private int selectItem = -1;

	public BabyKitchAdapter(Context context, List<Model> mList) {
		setActivity(context, mList);
	}

	@SuppressLint("NewApi")
	@Override
	protected View setConvertView(View v, final int position) {
		ItemView item;

		if (v == null) {
			item = new ItemView();
			v = mInflater.inflate(R.layout.item_list_baby_kitch, null);
			item.tv_name = (TextView) v.findViewById(R.id.tv_name);
			item.iv_yz = (ImageView) v.findViewById(R.id.iv_yz);
			item.view_line = v.findViewById(R.id.view_line);
			v.setTag(item);
		} else {
			item = (ItemView) v.getTag();
		}
		Model entity = mList.get(position);
		item.tv_name.setText(entity.name);

		// Recycled rows need the VISIBLE branch too, or a view that was once the last row would
		// keep its divider hidden elsewhere.
		if (mList.size() - 1 == position) {
			item.view_line.setVisibility(View.GONE);
		} else {
			item.view_line.setVisibility(View.VISIBLE);
		}

		if (position == selectItem) {
			item.tv_name.setTextColor(context.getResources().getColor(R.color.white));
			item.iv_yz.setVisibility(View.VISIBLE);
		} else {
			item.tv_name.setTextColor(context.getResources().getColor(R.color.white));
			// INVISIBLE rather than GONE keeps the image's space, so names line up whether or not
			// a row is chosen.
			item.iv_yz.setVisibility(View.INVISIBLE);
		}
		return v;
	}

	public void setSelectItem(int select) {
		this.selectItem = select;
		// Redrawing all rows clears the mark from the previously chosen row as well as setting it
		// on the new one.
		notifyDataSetChanged();
	}

	class ItemView {
		private TextView tv_name;
		private ImageView iv_yz;
		private View view_line;
	}
}
