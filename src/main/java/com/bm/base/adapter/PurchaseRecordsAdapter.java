/*
 * Binds NoticeEntity purchase records to rows inflated from item_list_purchaserecords and fills
 * the time column from buyDate.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.NoticeEntity;
import com.bm.shizishu.R;

import java.util.List;

/**
 * 购买记录
 */
public class PurchaseRecordsAdapter extends BaseAd<NoticeEntity> {

	public PurchaseRecordsAdapter(Context ctx, List<NoticeEntity> l) {
		super();
		this.setActivity(ctx, l);
	}

	@Override
	protected View setConvertView(View convertView, final int position) {
		ItemView vh = null;
		// The three text views are found once per inflated row and kept in the tag, so recycled
		// rows skip the lookups.
		if (convertView == null) {
			vh = new ItemView();
			convertView = mInflater.inflate(R.layout.item_list_purchaserecords,
					null);
			vh.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
			vh.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(vh);
		} else {
			vh = (ItemView) convertView.getTag();
		}
		final NoticeEntity model = mList.get(position);
		vh.tv_time.setText(getNullData(model.buyDate));
		return convertView;
	}

	class ItemView {
		private TextView tv_grade, tv_money, tv_time;
	}
}
