/*
 * Binds class video entries to rows that show fileName under a cover image. The image is loaded by
 * Universal Image Loader with the app's big-image options, and each row reuses a holder stored as
 * the view's tag.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseAd;
import com.bm.entity.TermVideoEntity;
import com.bm.shizishu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 课堂视频
 */
public class TermVideoAdapter extends BaseAd<TermVideoEntity> {
    private Context context;

    public TermVideoAdapter(Context context, ArrayList<TermVideoEntity> list) {
        setActivity(context, list);
        this.context = context;
    }

    @Override
    protected View setConvertView(View convertView, int position) {
        TermVideoEntity model;
        ItemView holder;
        if (convertView == null) {
            holder = new ItemView();
            convertView = mInflater.inflate(R.layout.item_termvideo, null);

            holder.iv_termvideo = (ImageView) convertView.findViewById(R.id.iv_termvideo);
            holder.tv_termvideo = (TextView) convertView.findViewById(R.id.tv_termvideo);
            convertView.setTag(holder);
        } else {
            holder = (ItemView) convertView.getTag();
        }
        model = mList.get(position);

        holder.tv_termvideo.setText(model.fileName);
        // displayImage loads in the background and binds the result to this ImageView, so a
        // recycled row is pointed at the new URL.
        ImageLoader.getInstance().displayImage(model.image, holder.iv_termvideo, App.getInstance().getBigImageOptions());

        return convertView;
    }

    private class ItemView {
        ImageView iv_termvideo;
        TextView tv_termvideo;
    }
}
