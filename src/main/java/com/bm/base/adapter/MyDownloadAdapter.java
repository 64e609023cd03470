/*
 * Binds downloaded-file entries into list rows, using a base adapter class that supplies the
 * inflater and the backing list. Each row shows the entry's file name and date. It then picks the
 * row's icon from the entry's type code: an image thumbnail, a fixed file icon or a fixed video
 * icon.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.MyZoneEntity;
import com.bm.file.FileMamagerUtil;
import com.bm.shizishu.R;

import java.util.List;

public class MyDownloadAdapter extends BaseAd<MyZoneEntity> {

    public MyDownloadAdapter(Context ctx, List<MyZoneEntity> list) {
        setActivity(ctx, list);
    }

    @Override
    protected View setConvertView(View convertView, int position) {
        // Row views are looked up once, when a row is first inflated, and kept in the view's tag,
        // so recycled rows skip findViewById.
        ItemView view;
        if (convertView == null) {
            view = new ItemView();
            convertView = mInflater.inflate(R.layout.item_my_download, null);
            view.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            view.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            view.iv = (ImageView) convertView.findViewById(R.id.iv);
            view.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            convertView.setTag(view);
        } else {
            view = (ItemView) convertView.getTag();
        }

        MyZoneEntity ent = mList.get(position);// 设置数据

        view.tv_name.setText(getNullData(ent.fileName));
        view.tv_date.setText(getNullData(ent.date));

        // Type "3" decodes a 60×60 thumbnail from the file path into iv_img and hides iv. Types
        // "2", "4" and "5" do the reverse and show a drawable in iv. Each branch sets both
        // visibilities because a recycled row may have last shown the other kind of icon.
        if ("3".equals(ent.type)) {
            view.iv.setVisibility(View.GONE);
            view.iv_img.setVisibility(View.VISIBLE);
            view.iv_img.setImageBitmap(FileMamagerUtil
                    .getImageThumbnail(ent.filePath, 60, 60));
        } else if ("2".equals(ent.type)) {
            view.iv_img.setVisibility(View.GONE);
            view.iv.setVisibility(View.VISIBLE);
            view.iv.setImageResource(R.drawable.file_file);
        } else if ("4".equals(ent.type) || "5".equals(ent.type)) {
            view.iv_img.setVisibility(View.GONE);
            view.iv.setVisibility(View.VISIBLE);
            view.iv.setImageResource(R.drawable.video);
        }
        return convertView;
    }

    class ItemView {

        private TextView tv_name;
        private TextView tv_date;
        private ImageView iv;
        private ImageView iv_img;

    }
}
