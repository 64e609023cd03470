/*
 * Grid adapter for a post's picked media, built on BaseAd over the caller's ImageTag list. Each
 * cell is bound in one of three ways: as the add tile, as a video showing a cached first-frame
 * thumbnail, or as an image loaded from a URL or a local file. Delete buttons appear only on image
 * cells and only while isShowDelete is on, and toggling it rebinds every cell.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseAd;
import com.bm.entity.ImageTag;
import com.bm.shizishu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 发帖选图的格子：isImgTag 的一格是"添加"，视频显示首帧，其余显示图片（本地路径或网址）。
 * setIsShowDelete(true) 时图片格右上角出现删除钮，点它回调 OnItemClickListener(删除钮, 位置)。
 */
public class SendNewPostPicTwoAdapter extends BaseAd<ImageTag> {

    public interface OnItemClickListener {
        void onItemClick(ImageView view, int position);
    }

    private boolean isShowDelete;
    private OnItemClickListener clickListener;
    /**
     * Keyed by file path and filled on the binding thread the first time a video cell binds.
     */
    private final HashMap<String, Bitmap> videoThumbs = new HashMap<String, Bitmap>();

    public SendNewPostPicTwoAdapter(Context context, List<ImageTag> list) {
        setActivity(context, list);
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setIsShowDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
        notifyDataSetChanged();
    }

    @Override
    protected View setConvertView(View convertView, final int position) {
        if (convertView == null) convertView = mInflater.inflate(R.layout.item_send_post_pic, null);
        ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
        TextView tv_add = (TextView) convertView.findViewById(R.id.tv_add);
        final ImageView iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
        ImageTag tag = mList.get(position);
        String path = getNullData(tag.getImageStr());
        // Reset first because a recycled cell may still show the button from an earlier image row.
        iv_delete.setVisibility(View.GONE);
        if (tag.isImgTag()) {
            iv_pic.setImageDrawable(null);
            tv_add.setText("＋\n添加");
            tv_add.setVisibility(View.VISIBLE);
        } else if (tag.isVideo()) {
            // containsKey is used instead of a null check, so a path whose thumbnail came back
            // null is not retried on every bind.
            if (!videoThumbs.containsKey(path))
                videoThumbs.put(path, ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND));
            iv_pic.setImageBitmap(videoThumbs.get(path));
            tv_add.setText("▶ 视频");
            tv_add.setVisibility(View.VISIBLE);
        } else {
            tv_add.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(path.startsWith("http") ? path : "file://" + path, iv_pic,
                    App.getInstance().getListViewDisplayImageOptions());
            if (isShowDelete) iv_delete.setVisibility(View.VISIBLE);
        }
        // The listener is set on every cell but can only be reached where the button is visible,
        // and position is captured at each bind.
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) clickListener.onItemClick(iv_delete, position);
            }
        });
        return convertView;
    }
}
