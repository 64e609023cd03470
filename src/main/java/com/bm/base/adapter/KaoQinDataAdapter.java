/*
 * Binds attendance records to rows of three text fields holding the attendance date and its start
 * and end values. The item_lv_kaoqindata layout is inflated once per new row and its views are
 * cached in an ItemView tag. The ItemView field names follow the layout ids, not the data they
 * show.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.QueryKaoQinDataEntity;
import com.bm.shizishu.R;

import java.util.List;

public class KaoQinDataAdapter extends BaseAd<QueryKaoQinDataEntity>{

	private Context context;

	public KaoQinDataAdapter(Context context, List<QueryKaoQinDataEntity> list) {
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
			convertView.setTag(itemview);
		} else {
			itemview = (ItemView) convertView.getTag();
		}

		QueryKaoQinDataEntity model = mList.get(position);

		itemview.tv_birthday.setText(model.attendanceDate);
		itemview.tv_createDate.setText(model.startAttendanceDate);
		itemview.tv_lastUpdateDate.setText(model.endAttendanceDate);
		return convertView;
	}
	/**
	 * Holds the three TextViews so reused rows skip findViewById.
	 */
	class ItemView {
		TextView tv_birthday;
		TextView tv_createDate;
		TextView tv_lastUpdateDate;
	}
}
