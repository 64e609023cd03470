/*
 * Feeds a RecyclerView grid of entries. Each item shows a title, author avatar and name, a theme
 * label, collect and comment counts, and a rounded picture. Clicks run through one shared path:
 * onCreateViewHolder makes the adapter every item's click listener, onBindViewHolder stores the
 * bound entry in the item's tag, and onClick hands that tag to the registered
 * OnRecyclerViewItemClickListener. Each entry's theme code indexes a fixed label table, and
 * pageType picks between a fixed drawable and a loaded picture.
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
import com.lib.widget.CircleImageView;
import com.lib.widget.RoundImageViewFive;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyRecycleAdapter1 extends
        RecyclerView.Adapter<MyRecycleAdapter1.MyViewHolder> implements
        View.OnClickListener {
    private Context context;
    private String pageType;
    /**
     * Theme labels, with index 0 holding the selection prompt label. bean.theme is parsed as an
     * integer and used as an index, so it must be a decimal string from 0 to 11, or parsing or
     * indexing throws. For example, "2" shows the third label.
     */
    String[] themeArr = {"选择主题", "环保", "生命成长", "动物", "食物", "自然", "科学认知", "社会交往",
            "节日", "现代生活", "中国文化", "幼小链接"};

    public MyRecycleAdapter1(List<PersimmonTreeExclusive> dataModels,
                             Context context, String pageType) {
        if (null == dataModels) {
            throw new IllegalArgumentException("DataModel must not be null");
        }
        this.context = context;
        this.pageType = pageType;
        mDataModels = dataModels;
    }

    /**
     * Rounds dp times density to the nearest pixel: 120 dp at density 1.5 gives 180.5, which the
     * cast makes 180.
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
        // Does nothing until setOnItemClickListener is called. The tag carries the entry set at
        // bind time.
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
        // Item 0 is 100 pixels taller than the rest. The height is set in both branches because a
        // holder reused for another position keeps its last layout params.
        ViewGroup.LayoutParams params = holder.getIv().getLayoutParams();
        if (position == 0) {
            params.height = this.dip2px(context, 120) + 100;
        } else {
            params.height = this.dip2px(context, 120);
        }
        holder.getIv().setLayoutParams(params);
        holder.tv_name.setText(bean.title);
        //查看头像
        ImageLoader.getInstance().displayImage(bean.userImage, holder.cv_touxiang,
                App.getInstance().getListViewDisplayImageOptions());
        //查看作者
        holder.tv_author.setText(bean.userName);
        //查看分类
        holder.tv_fenlei.setText(themeArr[Integer.parseInt(bean.theme)]);
        //查看收藏
        holder.tv_collection.setText(bean.collectCount + "");
        //查看评论
        holder.tv_comment_count.setText(bean.commentCount);
        // Only the "HealthWorkAc" page skips loading bean.image and sets a fixed drawable as the
        // background instead. pageType must be non-null.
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
        // Each new item view gets this adapter as its click listener, so clicks reach onClick with
        // the view whose tag was set in onBindViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_gridview_environment1, parent, false);

        view.setOnClickListener(this);
        return new MyViewHolder(view);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private TextView tv_collection;
        private TextView tv_comment_count;
        private TextView tv_author;
        private TextView tv_fenlei;
        private CircleImageView cv_touxiang;
        private RoundImageViewFive img_pic;

        /**
         * Looks up all seven views once per holder, so binding only has to set data.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            img_pic = (RoundImageViewFive) itemView.findViewById(R.id.img_pic);
            cv_touxiang = (CircleImageView) itemView.findViewById(R.id.cv_touxiang);
            tv_collection = (TextView) itemView.findViewById(R.id.tv_collection);
            tv_comment_count = (TextView) itemView.findViewById(R.id.tv_comment_count);
            tv_author = (TextView) itemView.findViewById(R.id.tv_author);
            tv_fenlei = (TextView) itemView.findViewById(R.id.tv_fenlei);
        }

        public RoundImageViewFive getIv() {
            return img_pic;
        }

        public TextView getTv() {
            return tv_name;
        }

    }
}
