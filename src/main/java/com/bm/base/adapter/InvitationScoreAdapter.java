/*
 * Lists score-history entries, picking the icon and title from the entry's flag and colouring the
 * score by whether points were spent or earned. Four flags are recognised. For regist, login and
 * listenStory the title is loginName plus an action word, and for exchange it is the prize name.
 * Each row's views are cached in an ItemView tag on the reused row.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.InvitationScoreEntity;
import com.bm.shizishu.R;

import java.util.ArrayList;

public class InvitationScoreAdapter extends BaseAd<InvitationScoreEntity> {

    private Context context;

    public InvitationScoreAdapter(Context context, ArrayList<InvitationScoreEntity> list) {
        this.context = context;
        setActivity(context, list);
    }

    @Override
    protected View setConvertView(View convertView, final int position) {
        ItemView holder;
        if (convertView == null) {
            holder = new ItemView();
            convertView = mInflater.inflate(R.layout.item_listview_invitationscore, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
            convertView.setTag(holder);
        } else {
            holder = (ItemView) convertView.getTag();
        }
        InvitationScoreEntity model = mList.get(position);
        // The constant is compared on the left, so a null flag just falls through. A flag matching
        // none of the four sets neither icon nor title, and a reused row then keeps what its
        // previous item showed.
        if ("regist".equals(model.flag)) {
            holder.iv.setImageResource(R.drawable.invitation_score_register);
            holder.tv_title.setText(model.loginName + "注册");
        }else if ("login".equals(model.flag)) {
            holder.iv.setImageResource(R.drawable.invitation_score_login);
            holder.tv_title.setText(model.loginName + "登录");
        }else if ("listenStory".equals(model.flag)) {
            holder.iv.setImageResource(R.drawable.invitation_score_story);
            holder.tv_title.setText(model.loginName + "听故事");
        }else if ("exchange".equals(model.flag)) {
            holder.iv.setImageResource(R.drawable.invitation_score_convert);
            holder.tv_title.setText(model.prizeName);
        }
        holder.tv_time.setText(model.date);
        holder.tv_score.setText(model.score);
        // Both branches set a colour, so a reused row never keeps a stale one: #333333 for
        // exchange entries and #ff8208 for every other flag.
        if ("exchange".equals(model.flag)) {
            holder.tv_score.setTextColor(Color.parseColor("#333333"));
        }else{
            holder.tv_score.setTextColor(Color.parseColor("#ff8208"));
        }
        return convertView;
    }

    class ItemView {
        ImageView iv;
        TextView tv_title;
        TextView tv_time;
        TextView tv_score;
    }
}
