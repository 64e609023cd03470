/*
 * Binds a list of Model items to rows that show only each item's name. Recycled rows keep their
 * TextView in an ItemView holder stored as the view tag, so it is not looked up again.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.Model;
import com.bm.shizishu.R;

import java.util.List;

public class EducationAdapter extends BaseAd<Model> {
    private Context context;

    public EducationAdapter(Context c, List<Model> list) {
        setActivity(c, list);
        this.context = c;
    }

    @Override
    protected View setConvertView(View convertView, int position) {
        // A null convertView means no row can be reused, so one is inflated and its holder tagged
        // onto it; otherwise the holder comes back from that tag.
        ItemView iv = null;
        View views = convertView;
        if (convertView == null) {
            iv = new ItemView();
            views = mInflater.inflate(R.layout.item_list_education, null);
            iv.tv_titleName = (TextView) views.findViewById(R.id.tv_titleName);
            views.setTag(iv);
        } else {
            iv = (ItemView) views.getTag();
        }
        Model model = mList.get(position);
        iv.tv_titleName.setText(model.name);

        return views;
    }

    private class ItemView {
        TextView tv_titleName;
    }

}
