/*
 * Binds CookBook entries to three-column rows. The first column is a nutrition category label
 * looked up by code through SZSUtil, followed by the intake and recommended values.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bm.app.SZSUtil;
import com.bm.base.BaseAd;
import com.bm.entity.CookBook;
import com.bm.shizishu.R;

import java.util.List;

public class FoodCategoryAdapter extends BaseAd<CookBook> {
    private Context context;

    public FoodCategoryAdapter(Context c, List<CookBook> list) {
        setActivity(c, list);
        this.context = c;
    }

    @Override
    protected View setConvertView(View convertView, int position) {
        ItemView iv = null;
        View views = convertView;
        if (convertView == null) {
            iv = new ItemView();
            views = mInflater.inflate(R.layout.list_item_food_catetory, null);
            iv.tv_label = (TextView) views.findViewById(R.id.tv_label);
            iv.tv_a = (TextView) views.findViewById(R.id.tv_a);
            iv.tv_b = (TextView) views.findViewById(R.id.tv_b);
            views.setTag(iv);
        } else {
            iv = (ItemView) views.getTag();
        }
        CookBook item = mList.get(position);
        // An empty or null nutritionType falls back to code "1", so the label lookup always gets a
        // non-empty code; e.g. nutritionType "" shows the label for "1".
        String code = "1";
        if (!TextUtils.isEmpty(item.nutritionType))
            code = item.nutritionType;
        iv.tv_label.setText(SZSUtil.getYYSNameByCode(code));

        // Intake and recommended pass through getNullData, while the label relies on the code
        // fallback above.
        iv.tv_a.setText(getNullData(item.intake));
        iv.tv_b.setText(getNullData(item.recommended));

        return views;
    }

    private class ItemView {
        TextView tv_label;
        TextView tv_a;
        TextView tv_b;

    }
}
