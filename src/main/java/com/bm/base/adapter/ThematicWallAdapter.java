/*
 * Grid adapter shared by several pages, where pageType picks both the item layout and the image
 * source. "LabelAc" and "HealthWorkAc" get their own layouts and any other value gets the
 * environment layout. Every layout must contain img_pic and tv_name, because the same holder
 * lookups run for all three.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseAd;
import com.bm.entity.PersimmonTreeExclusive;
import com.bm.shizishu.R;
import com.lib.widget.RoundImageViewFive;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 专属、标注、主题墙、健康工作GridView
 */

public class ThematicWallAdapter extends BaseAd<PersimmonTreeExclusive> {
    private Context context;
    /**
     * Compared with equals, so it must be non-null. It is fixed for the adapter's life, which
     * keeps every recycled view on the same layout.
     */
    private String pageType;

    public ThematicWallAdapter(Context context, List<PersimmonTreeExclusive> list, String pageType) {
        setActivity(context, list);
        this.context = context;
        this.pageType = pageType;
    }

    @Override
    protected View setConvertView(View convertView, int position) {
        ItemView holder;
        if (convertView == null) {
            holder = new ItemView();
            // The layout is only chosen when a view is inflated. Reused views keep theirs, which
            // works because pageType never changes.
            if (pageType.equals("LabelAc")) {
                convertView = mInflater.inflate(R.layout.item_gridview_label, null);
            }else if (pageType.equals("HealthWorkAc")) {
                convertView = mInflater.inflate(R.layout.item_gridview_thematicwall, null);
            }else{//专属园区
                convertView = mInflater.inflate(R.layout.item_gridview_environment1, null);
            }
            holder.img_pic = (RoundImageViewFive) convertView.findViewById(R.id.img_pic);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ItemView) convertView.getTag();
        }
        PersimmonTreeExclusive model = mList.get(position);
        // The title goes through getNullData from the base class before it is shown.
        holder.tv_name.setText(getNullData(model.title));
        if (pageType.equals("HealthWorkAc")) {
            // Health-work pages ignore model.image and always draw the fixed drawable s as the
            // background.
            holder.img_pic.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.s));
        }else{
            ImageLoader.getInstance().displayImage(model.image, holder.img_pic, App.getInstance().getListViewDisplayImageOptions());
        }

        return convertView;
    }

    private class ItemView {
        RoundImageViewFive img_pic;
        TextView tv_name;
    }
}
