/*
 * Binds each PersimmonTreeExclusive in the list to a row of item_list_smallshow, showing its price
 * behind a ¥ sign, its content text and its image, which Universal Image Loader fetches with the
 * app's shared list display options.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseAd;
import com.bm.entity.PersimmonTreeExclusive;
import com.bm.shizishu.R;
import com.lib.widget.RoundImageViewFive;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The list and the inflater used in setConvertView come from BaseAd through setActivity.
 */
public class SmallShowAdapter extends BaseAd<PersimmonTreeExclusive> {
    private Context context;

    public SmallShowAdapter(Context context, List<PersimmonTreeExclusive> mList) {
        this.setActivity(context, mList);
        this.context = context;

    }

    @Override
    protected View setConvertView(View convertView, int position) {
        // A new row has its three child views looked up once and kept in an ItemView stored as the
        // view tag, so a reused row skips the findViewById calls.
        ItemView holder;
        if (convertView == null) {
            holder = new ItemView();
            convertView = mInflater.inflate(R.layout.item_list_smallshow, null);
            holder.img_pic = (RoundImageViewFive) convertView.findViewById(R.id.img_pic);
            holder.tv_con = (TextView) convertView.findViewById(R.id.tv_con);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (ItemView) convertView.getTag();
        }
        PersimmonTreeExclusive emtity = mList.get(position);
        // If getNullData yields an empty string for the price, the row reads ¥0; otherwise the raw
        // price is appended, so 12.5 shows as ¥12.5.
        holder.tv_price.setText("".equals(getNullData(emtity.price)) ? "￥0" : "￥" + emtity.price);
        holder.tv_con.setText(getNullData(emtity.content));

        ImageLoader.getInstance().displayImage(emtity.image, holder.img_pic, App.getInstance().getListViewDisplayImageOptions());

        return convertView;
    }

    private class ItemView {
        TextView tv_price, tv_con;
        RoundImageViewFive img_pic;
    }
}
