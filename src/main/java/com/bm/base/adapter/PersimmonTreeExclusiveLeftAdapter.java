/*
 * Renders Model names as a column in which one row, chosen by index, is highlighted. The
 * highlighted row gets the title_bar_background_gray text color and a dj_line_left_1 bottom
 * drawable, while the other rows get txt_title_detail and dj_line_left_2.
 */
package com.bm.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.Model;
import com.bm.shizishu.R;

import java.util.List;

public class PersimmonTreeExclusiveLeftAdapter extends BaseAd<Model> {
    /**
     * Index of the highlighted row. It starts at 0, so the first row stays highlighted until
     * setSelectItem is called.
     */
    private int selectItem = 0;
    private Context context;

    public PersimmonTreeExclusiveLeftAdapter(Context ctx, List<Model> l) {
        super();
        this.setActivity(ctx, l);
        context=ctx;
    }

    @SuppressLint("NewApi")
    @Override
    protected View setConvertView(View convertView, int position) {
        ItemView vh = null;
        if (convertView == null) {
            vh = new ItemView();
            convertView = mInflater.inflate(R.layout.item_list_left,
                    null);
            vh.tv = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(vh);
        } else {
            vh = (ItemView) convertView.getTag();
        }
        final Model model = mList.get(position);
        vh.tv.setText(model.name);

        if (position == selectItem) {
            vh.tv.setTextColor(context.getResources().getColor(R.color.title_bar_background_gray));
            // Both branches set the text color and the drawable, so a recycled row never keeps the
            // style of its previous position.
            vh.tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, context.getResources().getDrawable(R.drawable.dj_line_left_1));
        } else {
            vh.tv.setTextColor(context.getResources().getColor(R.color.txt_title_detail));
            vh.tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, context.getResources().getDrawable(R.drawable.dj_line_left_2));
        }

        return convertView;
    }

    private class ItemView {
        TextView tv;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        // Redraws the list so the previously highlighted row is reset and the new one is styled.
        notifyDataSetChanged();
    }

}
