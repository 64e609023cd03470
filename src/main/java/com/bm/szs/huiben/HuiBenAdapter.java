/*
 * Shows a list of picture-book commodities, one row per HuiBen with its pay price, name and a
 * picture. getView reuses rows through a ViewHolder and forwards taps on the whole row to
 * MyOnClickListener with the row position. The caller then looks up the item in its own list.
 * setDate swaps the backing list but does not refresh the view, so the caller must call
 * notifyDataSetChanged afterward, as the list activity does.
 */
package com.bm.szs.huiben;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.shizishu.R;
import com.bm.szs.huiben.result.HuiBen;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HuiBenAdapter extends BaseAdapter {

    /**
     * getCount and getView call methods on this list directly, so it must not be null.
     */
    private List<HuiBen> date;
    private Context context;
    private LayoutInflater inflater;

    public HuiBenAdapter(Context context, List<HuiBen> date) {
        this.context = context;
        this.date = date;
        inflater = LayoutInflater.from(context);

    }

    public void setDate(List<HuiBen> date) {
        this.date = date;
    }

    @Override
    public int getCount() {
        return date.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed here; callers reach the data through the row position passed to
        // MyOnClickListener.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder totalViewHolder = null;
        if (convertView == null) {
            totalViewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_huiben, null,
                    false);
            totalViewHolder.jiage = (TextView) convertView.findViewById(R.id.jiage);
            totalViewHolder.xiangqing = (TextView) convertView.findViewById(R.id.xiangqing);
            totalViewHolder.name = (TextView) convertView.findViewById(R.id.name);
            totalViewHolder.picture = (RoundImageView2) convertView.findViewById(R.id.picture);
            totalViewHolder.relativeAll = (RelativeLayout) convertView.findViewById(R.id.relative_all);
            convertView.setTag(totalViewHolder);
        } else {
            totalViewHolder = (ViewHolder) convertView.getTag();
        }

        // Replaced on every bind so that a recycled row reports the position it currently shows,
        // not the one it was first inflated for.
        totalViewHolder.relativeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myOnClickListener != null){
                    myOnClickListener.onClick(v, position);
                }
            }
        });

        totalViewHolder.jiage.setText(date.get(position).getPayPrice());
        totalViewHolder.name.setText(date.get(position).getCommodityName());
        // The thumbnail URL is used first and image second. When both are empty no load is
        // started, and the picture view is cleared.
        if(!TextUtils.isEmpty(date.get(position).getThumbnailUrl()))
            Picasso.with(context).load(date.get(position).getThumbnailUrl()).into(totalViewHolder.picture);
        else if (!TextUtils.isEmpty(date.get(position).getImage()))
            Picasso.with(context).load(date.get(position).getImage()).into(totalViewHolder.picture);
        else {
            // Cancelling first stops a load still pending from the row's earlier position from
            // filling the view after it is cleared.
            Picasso.with(context).cancelRequest(totalViewHolder.picture);
            totalViewHolder.picture.setImageDrawable(null);
        }

        return convertView;
    }

    class ViewHolder {
        RelativeLayout relativeAll;
        TextView jiage, xiangqing, name;
        RoundImageView2 picture;
    }

    public interface MyOnClickListener{
        void onClick(View v, int position);
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one. A null listener makes
     * taps do nothing.
     */
    public void setMyOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }

    private MyOnClickListener myOnClickListener;
}
