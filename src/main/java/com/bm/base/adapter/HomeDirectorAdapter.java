/*
 * Shows each PrincipalEntity as a row with its title and an HTML-formatted introduction, and
 * reports taps on the row's phone icon to an OnSeckillClick callback. setConvertView inflates
 * item_list_homedirector only when no recycled view is given, and keeps the views in an ItemView
 * tag. The callback is registered through setOnSeckillClick and receives the tapped row's
 * position.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.PrincipalEntity;
import com.bm.shizishu.R;

import java.util.List;

public class HomeDirectorAdapter extends BaseAd<PrincipalEntity> {
    private Context context;
    private OnSeckillClick onSeckillClick;

    public HomeDirectorAdapter(Context context, List<PrincipalEntity> list) {
        setActivity(context, list);
        this.context = context;
    }

    @Override
    protected View setConvertView(View convertView, final int position) {

        ItemView itemview;
        if (convertView == null) {
            itemview = new ItemView();
            convertView = mInflater.inflate(
                    R.layout.item_list_homedirector, null);
            itemview.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            itemview.tv_con = (TextView) convertView
                    .findViewById(R.id.tv_con);
            itemview.img_phone= (ImageView) convertView.findViewById(R.id.img_phone);

            convertView.setTag(itemview);
        } else {
            itemview = (ItemView) convertView.getTag();
        }
        PrincipalEntity model = mList.get(position);
        itemview.tv_title.setText(model.title);
        // Builds two font spans: the 简介： label in fm_mine_nickname, then the introduction in
        // txt_title_detail. Each colour attribute is the resource colour's int value written in
        // decimal.
        itemview.tv_con.setText(Html.fromHtml("<font color=\""
                                + context.getResources().getColor(
                                R.color.fm_mine_nickname) + "\">简介："
                                + "</font><font  color=\""
                                + context.getResources().getColor(
                                R.color.txt_title_detail) + "\">"
                                + model.introduction + "</font>"));
        // The listener is replaced on each bind and captures this bind's position, so a reused row
        // reports its current index. setOnSeckillClick has to be called before the icon is tapped,
        // because the field is used directly.
        itemview.img_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSeckillClick.onSeckillClick(position);
            }
        });
        return convertView;
    }

    private class ItemView {

        TextView tv_title, tv_con;
        ImageView img_phone;
    }

    public void setOnSeckillClick(OnSeckillClick onSeckillClick) {
        this.onSeckillClick = onSeckillClick;
    }

    /**
     * Receives the adapter position of the row whose phone icon was tapped.
     */
    public interface OnSeckillClick {

        void onSeckillClick(int postion);

    }
}
