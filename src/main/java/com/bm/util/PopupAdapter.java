/*
 * List adapter that shows each string of a list in one text row. Rows are recycled: an ItemView
 * holder is stored as the row's tag, so a row is inflated only when the list view passes no
 * convertView.
 */
package com.bm.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.shizishu.R;

import java.util.List;

public class PopupAdapter extends BaseAd<String> {
    public List<String> msg;

    public PopupAdapter(Context context, List<String> messages) {
        setActivity(context, messages);
        this.msg = messages;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected View setConvertView(View convertView, int position) {
        ItemView itemView = null;
        if (convertView == null) {
            itemView = new ItemView();
            convertView = mInflater.inflate(R.layout.item_list_pop_text, null);
            itemView.secName = (TextView) convertView.findViewById(R.id.secName);
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }
        // Reads from msg, the same list handed to setActivity, and passes the text through
        // BaseAd's getNullData before setting it.
        String listS = msg.get(position);


        itemView.secName.setText(getNullData(listS));
        return convertView;
    }

    class ItemView {
        private TextView secName;
    }
}
