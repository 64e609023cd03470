/*
 * Binds each Model entry into one cell of a horizontal row of tabs and highlights a single
 * selected position. The constructor reads the screen metrics once. setConvertView reuses the
 * holder stored as the view tag, colours the name and shows the marker only for the selected
 * position, then divides the screen width among all items. setSelectItem stores the position and
 * rebinds the visible rows.
 */
package com.bm.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.Model;
import com.bm.shizishu.R;

import java.util.List;

/**
 * 对单个app条目设置属性
 */

public class RecHlistAdapter extends BaseAd<Model> {
    private List<Model> prolist;
    /**
     * -1 matches no position, since positions start at 0, so no tab is highlighted until
     * setSelectItem is called.
     */
    private int selectItem = -1;
    /**
     * Filled once in the constructor; its widthPixels sets each cell width in setConvertView.
     */
    DisplayMetrics dm;
    public RecHlistAdapter(Context mContext, List<Model> prolist) {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        this.prolist = prolist;
        setActivity(mContext, prolist);
    }

    class ItemView {
        private TextView tv_name;
        private ImageView iv_yz;
        private LinearLayout lin1;
    }

    @SuppressLint("NewApi")
    @Override
    protected View setConvertView(View convertView, int pos) {
        View view = null;
        ItemView vh = null;
        if (convertView != null) {
            view = convertView;
            vh = (ItemView) view.getTag();
        } else {
            vh = new ItemView();
            view = mInflater.inflate(R.layout.item_hlist_rec, null);
            vh.tv_name = (TextView) view.findViewById(R.id.tv_name);
            vh.iv_yz = (ImageView) view.findViewById(R.id.iv_yz);
            vh.lin1 = (LinearLayout) view.findViewById(R.id.lin1);
            view.setTag(vh);
        }
        Model p = mList.get(pos);
        vh.tv_name.setText(p.name);
        // Both branches set the colour and the visibility, so a recycled row never keeps the
        // highlight of the tab it showed before.
        if (pos == selectItem) {
            vh.tv_name.setTextColor(Color.parseColor("#ea5413"));
            vh.iv_yz.setVisibility(View.VISIBLE);
        } else {
            vh.tv_name.setTextColor(Color.parseColor("#8e8f94"));
            vh.iv_yz.setVisibility(View.INVISIBLE);
        }
        LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) vh.lin1.getLayoutParams();
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Integer width split, with the first cell a little wider: 1080 px and 4 items give 1080/4
        // = 270, so the first cell is 280 px and each other cell is 263 px.
        if (pos == 0) {
            lp.width = dm.widthPixels / mList.size() + 10;
        } else {
            lp.width = dm.widthPixels / mList.size() - 7;
        }
        vh.lin1.setLayoutParams(lp);

        return view;
    }

    /**
     * The full refresh also rebinds the row that was selected before, which clears its highlight.
     */
    public void setSelectItem(final int selectItem) {
        this.selectItem = selectItem;
        notifyDataSetChanged();
    }

}
