/*
 * Binds one row per term-catalog theme, showing the theme title above a nested MyListView of that
 * theme's articles, filled by a new TermCatalogInfoAdapter on each bind. Tapping a nested article
 * starts EarlyEduArticleDetailAc with that article's articleId in the "articleId" extra.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.TermCatalogEntity;
import com.bm.shizishu.R;
import com.bm.szs.zaojiao.EarlyEduArticleDetailAc;
import com.lib.widget.MyListView;

import java.util.ArrayList;

public class TermCatalogAdapter extends BaseAd<TermCatalogEntity.TermCatalog> {
    private Context context;

    /**
     * Reassigned on every bind, so it only refers to the nested adapter of the most recently bound
     * row.
     */
    public TermCatalogInfoAdapter adapter;

    public TermCatalogAdapter(Context context, ArrayList<TermCatalogEntity.TermCatalog> termCatalogs) {
        setActivity(context, termCatalogs);
        this.context = context;
    }

    @Override
    protected View setConvertView(View convertView, int position) {
        final TermCatalogEntity.TermCatalog info ;
        ItemView holder;
        if (convertView == null) {
            holder = new ItemView();
            convertView = mInflater.inflate(R.layout.item_termcatalog, null);

            holder.mlistview_termcatalog = (MyListView) convertView.findViewById(R.id.mlistview_termcatalog);
            holder.tv_theme = (TextView) convertView.findViewById(R.id.tv_theme);
            holder.view = convertView.findViewById(R.id.view);
            convertView.setTag(holder);
        } else {
            holder = (ItemView) convertView.getTag();
        }
        info = mList.get(position);

        // holder.view is hidden on the first row and shown on every later row. Setting it both
        // ways resets recycled views.
        if (position == 0) {
            holder.view.setVisibility(View.GONE);
        }else{
            holder.view.setVisibility(View.VISIBLE);
        }

        holder.tv_theme.setText(info.theme );
        // A fresh nested adapter per bind means a recycled row never shows the previous theme's
        // articles.
        adapter = new TermCatalogInfoAdapter( context , info.articleList );
        holder.mlistview_termcatalog.setAdapter( adapter);

        holder.mlistview_termcatalog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, EarlyEduArticleDetailAc.class);
                intent.putExtra("articleId", info.articleList.get(position).articleId);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    private class ItemView {
        MyListView mlistview_termcatalog;
        TextView tv_theme;
        View view;
    }


}
