/*
 * Binds purchase records into list rows showing the purchase time, the paid item and the price.
 * The constructor hands the context and list to the base class through setActivity, and
 * setConvertView then reads the base's mInflater and mList.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.PayRecordEntity;
import com.bm.shizishu.R;

import java.util.List;

public class PayRecordsAdapter extends BaseAd<PayRecordEntity> {

    public PayRecordsAdapter(Context mActivity, List<PayRecordEntity> mList) {
        setActivity(mActivity, mList);
    }

    @Override
    protected View setConvertView(View convertView, int position) {
        ItemView view;
        if (convertView == null) {
            view = new ItemView();
            convertView = mInflater.inflate(R.layout.item_list_purchaserecords,
                    null);
            view.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
            view.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            view.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(view);
        } else {
            view = (ItemView) convertView.getTag();
        }

        // Each field passes through getNullData before display. All three are set on every bind,
        // so recycled rows always get fresh text.
        PayRecordEntity ent = mList.get(position);// 设置数据
        view.tv_time.setText(getNullData(ent.buyDate));
        view.tv_grade.setText(getNullData(ent.payItem));
        view.tv_money.setText(getNullData(ent.price));
        return convertView;
    }

    class ItemView {
        private TextView tv_grade, tv_money, tv_time;
    }
}
