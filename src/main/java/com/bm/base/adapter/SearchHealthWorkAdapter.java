/*
 * Binds search results into grid cells that show each title next to one fixed picture. Cells reuse
 * a holder stored as the view tag. The Context is kept only to fetch that picture's drawable.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.PersimmonTreeExclusive;
import com.bm.shizishu.R;
import com.lib.widget.RoundImageViewFive;

import java.util.List;

public class SearchHealthWorkAdapter extends BaseAd<PersimmonTreeExclusive> {
    private Context context;

    public SearchHealthWorkAdapter(Context mContext, List<PersimmonTreeExclusive> getdbEntityList) {
        setActivity(mContext, getdbEntityList);
        this.context = mContext;
    }

    @Override
    protected View setConvertView(View convertView, final int pos) {
        ItemView vh;
        View view;
        if (convertView != null) {
            view = convertView;
            vh = (ItemView) view.getTag();
        } else {
            vh = new ItemView();
            view = mInflater.inflate(R.layout.item_gridview_searc_healthwork, null);
            vh.img_pic = (RoundImageViewFive) view.findViewById(R.id.img_pic);
            vh.tv_name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(vh);
        }
        // As on the health work screen, each row shows the fixed health work picture, not t.image.
        PersimmonTreeExclusive t = mList.get(pos);
        vh.tv_name.setText(getNullData(t.title));
        // The drawable is set as the view background rather than its image, so it fills the cell's
        // bounds.
        vh.img_pic.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.s));
        return view;
    }

    private class ItemView {
        RoundImageViewFive img_pic;
        TextView tv_name;
    }

}
