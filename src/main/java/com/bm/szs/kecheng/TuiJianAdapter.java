/*
 * Binds a list of PlayKCResult.RecommendedVideoBean entries to item_tuijian rows, one row per
 * entry, showing a picture, a title and an introduction. getView reuses recycled rows through a
 * ViewHolder kept in the view tag. It loads each image with Picasso, or falls back to a
 * placeholder when there is no URL. The list is held by reference and can be swapped with setDate,
 * and a row click callback can be registered with setMyOnClickListener.
 */
package com.bm.szs.kecheng;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.shizishu.R;
import com.bm.szs.kecheng.result.PlayKCResult;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TuiJianAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<PlayKCResult.RecommendedVideoBean> date;

    public TuiJianAdapter(Context context, List<PlayKCResult.RecommendedVideoBean> date) {
        this.context = context;
        this.date = date;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // Row count follows the held list, so the list must not be null when the ListView asks for
        // it.
        return date.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when no recycled view is offered. Its child views are looked
        // up once and cached in the tag, so reuse skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_tuijian, null, false);
            holder.picture = (ImageView) convertView.findViewById(R.id.picture);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.lin1 = (LinearLayout) convertView.findViewById(R.id.lin1);
            holder.lin2 = (LinearLayout) convertView.findViewById(R.id.lin2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // When the image URL is null or empty, any pending Picasso load aimed at this recycled
        // ImageView is cancelled first. This keeps an earlier row's image from landing after the
        // placeholder is set.
        if (!TextUtils.isEmpty(date.get(position).getImage())) {
            Picasso.with(context)
                    .load(date.get(position).getImage())
                    .into(holder.picture);
        } else {
            Picasso.with(context).cancelRequest(holder.picture);
            holder.picture.setImageResource(R.drawable.image_loading);
        }

        holder.name.setText(date.get(position).getTitle());
        holder.content.setText(date.get(position).getIntroduction());


        return convertView;
    }

    class ViewHolder {
        ImageView picture;
        TextView name;
        TextView content;
        LinearLayout lin1, lin2;
    }

    /**
     * Swaps the list reference only. The caller has to call notifyDataSetChanged for the ListView
     * to redraw.
     */
    public void setDate(List<PlayKCResult.RecommendedVideoBean> date) {
        this.date = date;
    }

    private MyOnClickListener myOnClickListener;

    /**
     * Callback that receives the clicked view and its row position.
     */
    interface MyOnClickListener {
        void onClick(View v, int position);
    }

    public void setMyOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }
}
