/*
 * Shows prize goods in a grid with image, name and score, and forwards taps on a cell's convert
 * button to a GoodsConvertClickListener with the cell's position. Glide loads the image unless
 * setScrolling(true) is in effect or prImage is null. In that case any load still aimed at the
 * view is cleared and a loading placeholder is shown. setScrolling does not redraw, so after
 * turning scrolling off the caller must refresh the grid before the real images load.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.InvitationEntity;
import com.bm.shizishu.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class InvatationGoodsAdapter extends BaseAd<InvitationEntity.InvitationGoodsEntity> {

    private Context context;
    protected boolean isScrolling = false;
    public InvatationGoodsAdapter(Context context, ArrayList<InvitationEntity.InvitationGoodsEntity> list) {
        setActivity(context, list);
        this.context = context;
    }

    @Override
    protected View setConvertView(View convertView, final int position) {
        ItemView holder;
        if (convertView == null) {
            holder = new ItemView();
            convertView = mInflater.inflate(R.layout.item_grideview_invatation, null);
            holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_convert = (TextView) convertView.findViewById(R.id.tv_convert);
            convertView.setTag(holder);
        } else {
            holder = (ItemView) convertView.getTag();
        }
        InvitationEntity.InvitationGoodsEntity model = mList.get(position);
        if (model.prImage != null && !isScrolling) {
            // If the load fails, Glide shows invitation_goods; a successful load fades in.
            Glide.with(context).load(model.prImage).error(R.drawable.invitation_goods).crossFade().into(holder.iv_goods);
        }else{
            // Clearing cancels a request still targeting this reused ImageView, so an earlier
            // item's image cannot land on top of the placeholder.
            Glide.clear(holder.iv_goods);
            holder.iv_goods.setImageResource(R.drawable.image_loading);
        }
        holder.tv_title.setText(model.prizeName);
        holder.tv_money.setText(model.prizeScore);
        // Set again on every bind so the captured position matches the current item. A tap does
        // nothing while no listener is registered.
        holder.tv_convert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (goodsConvertClickListener != null) {
                    goodsConvertClickListener.GoodsConvertClick(position);
                }
            }
        });
        return convertView;
    }

    class ItemView {
        ImageView iv_goods;
        TextView tv_title;
        TextView tv_money;
        TextView tv_convert;
    }
    GoodsConvertClickListener goodsConvertClickListener = null;
    public void setGoodsConvertClickListener(GoodsConvertClickListener goodsConvertClickListener) {
        this.goodsConvertClickListener = goodsConvertClickListener;
    }
    public interface GoodsConvertClickListener {
        void GoodsConvertClick(int position);
    }
    /**
     * Only stores the flag; cells already bound keep their placeholder until the grid rebinds.
     */
    public void setScrolling(boolean scrolling) {
        isScrolling = scrolling;
    }
}
