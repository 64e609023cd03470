/*
 * Pager adapter that builds a new ImageView for each page from an array of image URLs, loads it
 * through the shared image loader with the big-image options, and reports clicks with the page
 * index.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.app.App;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 轮播图适配器：每页一张网络图片，铺满页面，点击回调 OnItemClickListener(图片, 页号)。
 * 后三个整数是调用方的类型与设计宽高，页面大小由调用方的容器决定。
 */
public class ImagePagerAdapters280 extends PagerAdapter {

    public interface OnItemClickListener {
        void onItemClick(ImageView view, int position);
    }

    private Context context;
    private String[] pictures;
    private OnItemClickListener listener;

    public ImagePagerAdapters280(Context context, String[] pictures, int type, int width, int height) {
        this.context = context;
        this.pictures = pictures;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return pictures == null ? 0 : pictures.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageView iv = new ImageView(context);
        // FIT_XY stretches the image to fill the page without keeping its aspect ratio.
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage(pictures[position], iv, App.getInstance().getBigImageOptions());
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is read at click time, so setting it after the pages exist still works.
                if (listener != null) listener.onItemClick(iv, position);
            }
        });
        // Added with MATCH_PARENT in both directions, so the page fills the pager.
        container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are rebuilt, not reused: the removed view is dropped, and a later visit creates a
        // new one.
        container.removeView((View) object);
    }
}
