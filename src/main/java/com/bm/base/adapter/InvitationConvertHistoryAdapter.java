/*
 * Lists redeemed prizes: each row shows the prize image loaded by Glide, the name, the points
 * spent and the redemption time. Rows are inflated from item_listview_invitationconvert only when
 * no recycled view is supplied, and their child views are cached in an ItemView tag.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.InvitationConvertEntity;
import com.bm.shizishu.R;
import com.bumptech.glide.Glide;
import com.lib.widget.RoundImageViewFive;

import java.util.ArrayList;

public class InvitationConvertHistoryAdapter extends BaseAd<InvitationConvertEntity> {

    private Context context;

    public InvitationConvertHistoryAdapter(Context context, ArrayList<InvitationConvertEntity> list) {
        this.context = context;
        setActivity(context, list);
    }

    @Override
    protected View setConvertView(View convertView, final int position) {
        ItemView holder;
        if (convertView == null) {
            holder = new ItemView();
            convertView = mInflater.inflate(R.layout.item_listview_invitationconvert, null);
            holder.iv = (RoundImageViewFive) convertView.findViewById(R.id.iv);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ItemView) convertView.getTag();
        }
        InvitationConvertEntity model = mList.get(position);
        // A load starts on every bind and replaces any earlier request on the same view. If it
        // fails, invitation_convert_icon is shown.
        Glide.with(context).load(model.image).error(R.drawable.invitation_convert_icon).crossFade().into(holder.iv);
        holder.tv_title.setText(model.prizeName);
        // Example: a prizeScore of 50 displays as "$ 50 积分"; createDate follows the 兑换时间： label
        // unchanged.
        holder.tv_score.setText("$ " + model.prizeScore + " 积分");
        holder.tv_time.setText("兑换时间：" + model.createDate);
        return convertView;
    }

    class ItemView {
        RoundImageViewFive iv;
        TextView tv_title;
        TextView tv_score;
        TextView tv_time;
    }
}
