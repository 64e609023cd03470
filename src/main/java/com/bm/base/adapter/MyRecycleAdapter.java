/*
 * Feeds a RecyclerView grid of entries, each item showing a title and a rounded picture. Clicks
 * run through one shared path. onCreateViewHolder registers the adapter as each item's click
 * listener, and onBindViewHolder stores the bound entry in the item's tag. onClick then reads that
 * tag back and passes it to the registered OnRecyclerViewItemClickListener. pageType picks the
 * picture source: a fixed drawable for "HealthWorkAc", a loaded image otherwise.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.entity.PersimmonTreeExclusive;
import com.bm.shizishu.R;
import com.lib.widget.RoundImageViewFive;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyRecycleAdapter extends
        RecyclerView.Adapter<MyRecycleAdapter.MyViewHolder> implements
        View.OnClickListener {
    private Context context;
    /**
     * Page name compared in onBindViewHolder. It must be non-null because equals is called on it.
     */
    private String pageType;

    public MyRecycleAdapter(List<PersimmonTreeExclusive> dataModels,
                            Context context, String pageType) {
        if (null == dataModels) {
            throw new IllegalArgumentException("DataModel must not be null");
        }
        this.context = context;
        this.pageType = pageType;
        mDataModels = dataModels;
    }

    /**
     * Converts dp to pixels by the screen density, rounding half up: 120 dp at density 2.0 gives
     * 240.5, which the cast makes 240.
     */
    public int dip2px(Context context, double dipValue) {
        double scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5);
    }

    private List<PersimmonTreeExclusive> mDataModels;

    @Override
    public int getItemCount() {
        return mDataModels.size();
    }

    @Override
    public void onClick(View v) {
        // Nothing happens until setOnItemClickListener is called. The tag is the entry stored
        // during binding.
        if (mOnItemClickListener != null) {
            // 此处进行回调监听,同时把该item的data回调出去
            mOnItemClickListener.onItemClick(v,
                    (PersimmonTreeExclusive) v.getTag());
        }
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    //define interface
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, PersimmonTreeExclusive data);
    }

    public void setOnItemClickListener(
            OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PersimmonTreeExclusive bean = mDataModels.get(position);
        holder.itemView.setTag(mDataModels.get(position));
        // The first item is made 100 pixels taller than the others, which share dip2px(120); at
        // density 3.0 that is 460 versus 360. Both branches set the height because holders are
        // reused across positions.
        ViewGroup.LayoutParams params = holder.getIv().getLayoutParams();
        if (position == 0) {
            params.height = this.dip2px(context, 120) + 100;
        } else {
            params.height = this.dip2px(context, 120);
        }
        holder.getIv().setLayoutParams(params);
        holder.tv_name.setText(bean.title == null ? "" : bean.title);
        // The "HealthWorkAc" page sets the same fixed drawable as the background of every item
        // instead of loading bean.image.
        if (pageType.equals("HealthWorkAc")) {
            holder.img_pic.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.s));
        } else {
            ImageLoader.getInstance().displayImage(bean.image, holder.img_pic,
                    App.getInstance().getListViewDisplayImageOptions());
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_gridview_environment, parent, false);

        view.setOnClickListener(this);
        return new MyViewHolder(view);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private RoundImageViewFive img_pic;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            img_pic = (RoundImageViewFive) itemView.findViewById(R.id.img_pic);
        }

        public RoundImageViewFive getIv() {
            return img_pic;
        }

        public TextView getTv() {
            return tv_name;
        }

    }
}
