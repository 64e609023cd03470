/*
 * Binds each ExperienceInfo to a history row showing the user name, content, creation date and a
 * grid of the entry's images. setConvertView inflates item_list_histroyrelase only when no
 * recycled view is passed, and keeps the looked-up child views in an ItemView tag. On every bind
 * it builds ImageTag objects for a fresh RelasePicAdapter. Tapping a grid image starts
 * ImageViewActivity with the entry's image URLs, query strings removed, and the tapped index. The
 * constructor hands the list and context to BaseAd through setActivity, and binding then reads
 * mList, mInflater and context from there.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.ExperienceInfo;
import com.bm.entity.ImageTag;
import com.bm.shizishu.R;
import com.bm.szs.ImageViewActivity;

import java.util.ArrayList;
import java.util.List;

public class HistroyRelaseAdapter extends BaseAd<ExperienceInfo> {

    public HistroyRelaseAdapter(Context context,
                                List<ExperienceInfo> list) {
        setActivity(context, list);

    }

    @Override
    protected View setConvertView(View convertView, final int position) {
        ItemView itemview;

        // A null convertView means there is no row to reuse, so the layout is inflated and each
        // child view is looked up once; a reused row gets the ItemView stored in its tag instead.
        if (convertView == null) {
            itemview = new ItemView();
            convertView = mInflater.inflate(
                    R.layout.item_list_histroyrelase, null);
            itemview.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            itemview.tv_con = (TextView) convertView
                    .findViewById(R.id.tv_con);
            itemview.tv_time = (TextView) convertView
                    .findViewById(R.id.tv_time);
            itemview.gv_pic = (GridView) convertView.findViewById(R.id.gv_pic);
            itemview.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
            convertView.setTag(itemview);
        } else {
            itemview = (ItemView) convertView.getTag();
        }
        final ExperienceInfo model = mList.get(position);
        itemview.tv_name.setText(model.userName);
        itemview.tv_con.setText(model.content);
        itemview.tv_time.setText(model.createDate);
        String[] images = new String[model.images.size()];
        ArrayList<ImageTag> imageTags = new ArrayList<>();
        for (int i = 0; i < model.images.size(); i++) {
            images[i] = model.images.get(i);
            ImageTag imageTag = new ImageTag();
            imageTag.setImageStr(model.images.get(i));
            imageTags.add(imageTag);
        }
        // A new grid adapter is built on every bind, so a reused row shows the current entry's
        // images rather than those of the item it last displayed.
        RelasePicAdapter mAdpter = new RelasePicAdapter(context,  imageTags);
        itemview.gv_pic.setAdapter(mAdpter);
        // The listener captures this row's model and is replaced on every bind, so a recycled row
        // always opens its own entry's images.
        itemview.gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                int size = model.images.size();
                String[] images = new String[size];
                for (int i1 = 0; i1 < model.images.size(); i1++) {
                    images[i1] = model.images.get(i1);
                }
                Intent intent = new Intent(context, ImageViewActivity.class);
                Bundle bundle = new Bundle();
                String[] imgs = new String[size];
                // strip the query part of each image URL
                for (int j = 0; j < size; j++) {
                    // Worked case: for "p/a.jpg?w=1", x is 7 and imgs[j] becomes "p/a.jpg". A
                    // string with no "?" gives -1, and one whose only "?" is at index 0 gives 0,
                    // so both are copied unchanged.
                    int x = images[j].lastIndexOf("?");
                    if (x > 0) {
                        imgs[j] = images[j].substring(0, x);
                    } else {
                        imgs[j] = images[j];
                    }
                }
                // ImageViewActivity gets the stripped URL array under "images" and the tapped grid
                // index under "position". The index points into that same array because the grid
                // and the array both follow model.images order.
                bundle.putSerializable("images", imgs);

                bundle.putInt("position", i);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holder kept as the row's tag so findViewById runs only when a row is first inflated.
     */
    class ItemView {


        private TextView tv_con;

        private GridView gv_pic;

        private TextView tv_time;

        private TextView tv_name;
        private ImageView img_head;
        RelativeLayout item_right;

    }
}
