/*
 * Binds home-page tool entries to rows of icon plus name. On each bind isImgTag is called on the
 * entry before name and drawlabImg are read.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.ImageTag;
import com.bm.shizishu.R;

import java.util.List;

/**
 * 首页--工具
 */

public class ToolAdapter extends BaseAd<ImageTag> {
    private Context context;

    public ToolAdapter(Context context, List<ImageTag> list) {
        setActivity(context, list);
        this.context = context;
    }

    @Override
    protected View setConvertView(View convertView, int position) {
        ItemView holder;
        if (convertView == null) {
            holder = new ItemView();
            convertView = mInflater.inflate(R.layout.list_item_index_tool, null);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ItemView) convertView.getTag();
        }
        ImageTag model = mList.get(position);
        // Called ahead of reading drawlabImg. Its return value is not used here.
        model.isImgTag();
        holder.tv_name.setText(model.name);
        // drawlabImg is used as a drawable resource id, so it must be a valid id or
        // Resources.NotFoundException is thrown.
        holder.iv_image.setImageResource(model.drawlabImg);

        return convertView;
    }

    private class ItemView {
        ImageView iv_image;
        TextView tv_name;
    }
}
