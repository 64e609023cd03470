/*
 * Binds LeaveDataEntity items into the same item_lv_kaoqindata row layout as the attendance list,
 * and also uses its tv_sex view. Rows reuse an ItemView tag. The three date-named views are filled
 * with lastUpdateUser, createUser and deleteFlag, so the view ids do not describe what they
 * display here.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.LeaveDataEntity;
import com.bm.shizishu.R;

import java.util.List;

public class LeaveDataAdapter extends BaseAd<LeaveDataEntity> {

	private Context context;

	public LeaveDataAdapter(Context context, List<LeaveDataEntity> list) {
		setActivity(context, list);
		this.context = context;
	}

	@Override
	protected View setConvertView(View convertView, final int position) {
		ItemView itemview;
		if (convertView == null) {
			itemview = new ItemView();
			convertView = mInflater.inflate(
					R.layout.item_lv_kaoqindata, null);
			itemview.tv_birthday = (TextView) convertView
					.findViewById(R.id.tv_birthday);
			itemview.tv_createDate = (TextView) convertView
					.findViewById(R.id.tv_createDate);
			itemview.tv_lastUpdateDate = (TextView) convertView
					.findViewById(R.id.tv_lastUpdateDate);
			itemview.tv_sex = (TextView) convertView
					.findViewById(R.id.tv_sex);
			convertView.setTag(itemview);
		} else {
			itemview = (ItemView) convertView.getTag();
		}

		LeaveDataEntity model = mList.get(position);

		itemview.tv_birthday.setText(model.lastUpdateUser);
		itemview.tv_createDate.setText(model.createUser);
		itemview.tv_lastUpdateDate.setText(model.deleteFlag);
		// tv_sex is made visible on every bind so the field shows in this list.
		itemview.tv_sex.setVisibility(View.VISIBLE);
		itemview.tv_sex.setText(model.sex);
		return convertView;
	}
	class ItemView {
		TextView tv_birthday;
		TextView tv_createDate;
		TextView tv_sex;
		TextView tv_lastUpdateDate;
	}
}
