/*
 * Binds the articles of one catalog theme as three text lines: the title with an optional
 * subtitle, the organization and author, and the journal issue.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.TermCatalogEntity;
import com.bm.shizishu.R;

import java.util.ArrayList;

public class TermCatalogInfoAdapter extends BaseAd<TermCatalogEntity.TermCatalog.Article> {

    private Context context;
    /**
     * Overwritten on each bind and only read within that same setConvertView call.
     */
    private TermCatalogEntity.TermCatalog.Article info;

    public TermCatalogInfoAdapter(Context context, ArrayList<TermCatalogEntity.TermCatalog.Article> articles) {
        setActivity(context, articles);
        this.context = context;
    }

    @Override
    protected View setConvertView(View convertView, int position) {
        ItemView holder;
        if (convertView == null) {
            holder = new ItemView();
            convertView = mInflater.inflate(R.layout.item_termcatalog_info, null);

            holder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
            holder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
            holder.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
            convertView.setTag(holder);
        } else {
            holder = (ItemView) convertView.getTag();
        }

        info = mList.get(position);

        // An empty or null viceTitle adds nothing. Otherwise mainTitle "A" with viceTitle "B"
        // shows "A一一B".
        String tips = "";
        if (TextUtils.isEmpty(  info.viceTitle)) {
            tips = "";
        }else{
            tips = "一一" + info.viceTitle;
        }

        holder.tv_1.setText(info.mainTitle + tips  );
        // Organization and author are joined by two spaces. String concatenation prints a null
        // field as "null".
        holder.tv_2.setText(info.organization + "  " + info.author  );
        // The issue number follows the fixed journal name 《早期教育》.
        holder.tv_3.setText("《早期教育》" +  info.termNum);

        return convertView;
    }

    private class ItemView {
        TextView tv_1,tv_2,tv_3;
    }


}
