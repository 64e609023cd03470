/*
 * Binds story-game publishing rows, each with a picture, a title, a time, and optional delete and
 * publish controls. setConvertView first picks the publish label from flag and playId, then
 * decides control visibility and picture indent from id, so that later id check overrides the
 * earlier publish visibility. Rows with no id and a non-empty isHide load image as a local file,
 * and every other row hands image to Glide as given. Taps on delete, publish, the picture or the
 * row layout go, with the row position, to the listener set through setItemClickListener.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.StoryGamePublishEntity;
import com.bm.shizishu.R;
import com.bm.util.TimeUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.text.ParseException;
import java.util.List;

/**
 * 编辑发布
 */

public class StoryGamePublishAdapter extends BaseAd<StoryGamePublishEntity> {
    /**
     * Kept for Glide, which ties each image load to this context.
     */
    private Context context;
    /**
     * Stays null until setItemClickListener is called, and every click handler checks it first, so
     * taps before then do nothing.
     */
    ItemClickListener itemClickListener = null;

    public StoryGamePublishAdapter(Context context, List<StoryGamePublishEntity> list) {
        setActivity(context, list);
        this.context = context;
    }

    /**
     * Binds one row. Rows with a non-null id hide delete and publish and indent the picture. Rows
     * with a null id show delete, and show publish unless isHide is non-empty or flag is null.
     */
    @Override
    protected View setConvertView(View convertView, final int position) {
        ItemView holder;
        if (convertView == null) {
            holder = new ItemView();
            convertView = mInflater.inflate(R.layout.item_story_game_publish, null);
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_publish = (TextView) convertView.findViewById(R.id.tv_publish);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            // The holder is stored as the tag so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ItemView) convertView.getTag();
        }
        StoryGamePublishEntity model = mList.get(position);
        // This block only fixes the label text. Visibility is decided again below, where a
        // non-null id always hides the button.
        if (model.flag != null && TextUtils.isEmpty(model.isHide)) {
            holder.tv_publish.setVisibility(View.VISIBLE);
            if (model.flag.equals("1")) {//'是否上传标记（0表示不具备发布标准，1表示可以上传，33表示已上传）'
                holder.tv_publish.setText("上传");
            } else if (model.flag.equals("33")) {
                holder.tv_publish.setText("已上传");
            } else {
                // For any flag other than "1" or "33", the label comes from playId. Equal to
                // playId2 shows "上传", "999" shows "已上传", and anything else shows "活动结束". If either
                // id is null, the text is cleared.
                if (model.playId2 == null || model.playId == null) {
                    holder.tv_publish.setText("");
                } else if (model.playId.equals(model.playId2)) {//如果与playId2值相同的话则可上传
                    holder.tv_publish.setText("上传");
                } else if (model.playId.equals("999")) {
                    holder.tv_publish.setText("已上传");
                } else {
                    holder.tv_publish.setText("活动结束");
                }
            }
        } else {
            holder.tv_publish.setVisibility(View.GONE);
        }
        if (model.id != null) {
            holder.iv_delete.setVisibility(View.GONE);
            holder.tv_publish.setVisibility(View.GONE);
            // The cast needs iv_pic to sit directly in a LinearLayout, or it throws
            // ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.iv_pic.getLayoutParams();
            // leftMargin is in pixels. Both branches set it because a recycled view keeps the
            // previous row's margin.
            layoutParams.leftMargin = 100;
            holder.iv_pic.setLayoutParams(layoutParams);
        } else {
            holder.iv_delete.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(model.isHide) || model.flag == null) {
                holder.tv_publish.setVisibility(View.GONE);
            } else {
                holder.tv_publish.setVisibility(View.VISIBLE);
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.iv_pic.getLayoutParams();
            // Resets the margin to 0, since a reused view may still carry the 100 set for a row
            // with an id.
            layoutParams.leftMargin = 0;
            holder.iv_pic.setLayoutParams(layoutParams);
        }
        // For this case image must be a non-null path, because new File(null) throws. Glide shows
        // pic_story_game_publish if loading fails.
        if (model.id == null && !TextUtils.isEmpty(model.isHide)) {
            Glide.with(context).load(Uri.fromFile(new File(model.image))).error(R.drawable.pic_story_game_publish).crossFade().into(holder.iv_pic);
        }else {
            Glide.with(context).load(model.image).error(R.drawable.pic_story_game_publish).crossFade().into(holder.iv_pic);
        }
        // Rows with an id show createDate as stored, and rows without one are reformatted to
        // "yyyy-MM-dd HH:mm". On ParseException the trace is printed and tv_time keeps whatever
        // text it already had.
        try {
            if (model.id != null){
                holder.tv_time.setText(model.createDate);
            }else {
                holder.tv_time.setText(TimeUtils.stringToString(model.createDate, "yyyy-MM-dd HH:mm"));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.tv_title.setText(model.title);
        // Listeners are rebuilt on every bind so each one captures the current final position
        // rather than the one the recycled view was first bound to.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.delete(position);
                }
            }
        });
        holder.tv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.publish(position);
                }
            }
        });
        // The picture and the row layout below both report audioPlay, so either tap plays the same
        // item.
        holder.iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.audioPlay(position);
                }
            }
        });
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.audioPlay(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds one row's view references, found once when the row is inflated.
     */
    class ItemView {
        ImageView iv_delete;
        ImageView iv_pic;
        TextView tv_time;
        TextView tv_title;
        TextView tv_publish;
        LinearLayout ll;
    }
    /**
     * Replaces any earlier listener, and passing null turns every tap into a no-op.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Each method gets the position of the tapped row, which indexes the adapter's list.
     */
    public interface ItemClickListener {
        /**
         * 播放声音
         */
        void audioPlay(int position);
        /**
         * 发布
         */
        void publish(int position);
        /**
         * 删除
         */
        void delete(int position);

    }

}
