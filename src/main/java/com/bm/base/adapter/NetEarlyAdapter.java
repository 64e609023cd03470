/*
 * Lists the articles of a term catalog, one row per article, showing its subtitle, author and
 * creation date as plain text. Rows follow the usual convertView pattern: the layout is inflated
 * once and its three text views are kept in a holder stored in the view's tag.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.entity.TermCatalogEntity;
import com.bm.shizishu.R;

import java.util.ArrayList;
import java.util.List;

public class NetEarlyAdapter extends BaseAdapter {

    private Context context;

    public NetEarlyAdapter(Context context, List<TermCatalogEntity.TermCatalog.Article> list) {
        super();
        this.context = context;
        this.list = list;
    }

    /**
     * Backing list. The constructor replaces this default with the caller's list, which getCount
     * and getView then read directly.
     */
    private List<TermCatalogEntity.TermCatalog.Article> list = new ArrayList<TermCatalogEntity.TermCatalog.Article>();

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_termcatalog_info, null);
            holder = new ViewHolder();
            // The layout's generic ids map in order: tv_1 to the title, tv_2 to the author and
            // tv_3 to the time.
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_1);
            holder.tv_author = (TextView) convertView.findViewById(R.id.tv_2);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All three texts are set on every call, so recycled rows never keep the previous
        // article's values.
        TermCatalogEntity.TermCatalog.Article bean = list.get(position);
        holder.tv_title.setText(bean.viceTitle);
        holder.tv_author.setText(bean.author);
        holder.tv_time.setText(bean.createDate);

        return convertView;
    }

    public class ViewHolder {

        private TextView tv_title;
        private TextView tv_author;
        private TextView tv_time;

    }
}
