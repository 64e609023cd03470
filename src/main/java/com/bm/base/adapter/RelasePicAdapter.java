/*
 * Shows a grid of ImageTag pictures and marks each video with a play icon. getView inflates a new
 * cell on every call and does not reuse convertView. loadImage then hands the path to Glide with a
 * placeholder chosen by media type. The list is the caller's own list, so the grid reflects
 * whatever the caller has put in it when it is rebound.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bm.entity.ImageTag;
import com.bm.shizishu.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lib.widget.RoundImageViewFive;

import java.util.ArrayList;

public class RelasePicAdapter extends BaseAdapter {
    /**
     * The empty list is replaced by the constructor argument, so a null argument leaves list null
     * and getCount would throw.
     */
    private ArrayList<ImageTag> list = new ArrayList<ImageTag>();
    private Context context;

    public RelasePicAdapter(Context context, ArrayList<ImageTag> arrayList) {
        this.list = arrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the item.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemView vh;
        View view;
        vh = new ItemView();
        view = LayoutInflater.from(context).inflate(R.layout.item_gridview_pic, null);
        vh.img_pic = (RoundImageViewFive) view.findViewById(R.id.img_pic);
        vh.iv_play = (ImageView) view.findViewById(R.id.iv_play);
        view.setTag(vh);
        ImageTag imageTag = list.get(position);
        String imagepath = imageTag.getImageStr();
        // Videos get the play overlay and a play-style placeholder. Images get the default
        // picture.
        if (imageTag.isVideo()) {
            vh.iv_play.setVisibility(View.VISIBLE);
            loadImage(imagepath, vh.img_pic, R.drawable.play_default);
        } else {
            vh.iv_play.setVisibility(View.GONE);
            loadImage(imagepath, vh.img_pic, R.mipmap.default_image);
        }
        return view;
    }

    /**
     * Memory and disk caches are both skipped, so each bind loads from the path again and content
     * written again under the same path is shown as it is now.
     */
    private void loadImage(String str, ImageView img, int default_resource) {
        Glide.with(context).load(str).placeholder(default_resource)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(img);
    }

    class ItemView {
        private RoundImageViewFive img_pic;
        private ImageView iv_play;
    }

}
