/*
 * Lists the user's published entries; each row shows a short date, the title, collect and comment
 * counts, and a nested grid of up to six images. For every bound row a fresh MyPublishGrideAdapter
 * is built from the capped image list and the full image count, so the grid can mark its sixth
 * cell with the total. The nested grid is made non-clickable, unpressed and disabled.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.entity.PersimmonTreeExclusive;
import com.bm.shizishu.R;
import com.lib.widget.FuGridView;

import java.util.ArrayList;
import java.util.List;

public class MyPublishAdapter extends BaseAdapter {

    private Context context;

    public MyPublishAdapter(Context context, List<PersimmonTreeExclusive> list) {
        super();
        this.context = context;
        this.list = list;
    }

    /**
     * Backing list. Field initializers run before the constructor body, so the constructor
     * replaces this default with the caller's list and the adapter reads that list directly.
     */
    private List<PersimmonTreeExclusive> list = new ArrayList<PersimmonTreeExclusive>();
    /**
     * Holds only the grid adapter of the most recently bound row, because each getView call
     * overwrites it.
     */
    private MyPublishGrideAdapter adapter;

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
                    R.layout.item_my_publish, null);
            holder = new ViewHolder();

            holder.tv_date = (TextView) convertView
                    .findViewById(R.id.tv_publish_date);
            holder.tv_jianjie = (TextView) convertView
                    .findViewById(R.id.tv_jianjie);
            holder.tv_collection = (TextView) convertView
                    .findViewById(R.id.tv_collection);
            holder.tv_comment_count = (TextView) convertView
                    .findViewById(R.id.tv_comment_count);
            holder.fv_publishi = (FuGridView) convertView
                    .findViewById(R.id.fv_publish);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PersimmonTreeExclusive bean = list.get(position);
        // createDate is read as yyyy-MM-dd, so it needs at least ten characters: characters 5–7
        // give the month and 8–10 give the day. For example, month "03" with day "08" becomes
        // "3月·08".
        if (bean.createDate != null) {
            // month without its leading zero
            String month = bean.createDate.substring(5, 7);
            if (month.startsWith("0")) month = month.substring(1);
            holder.tv_date.setText(month + "月" + "·"
                    + bean.createDate.substring(8, 10));
        }
        holder.tv_jianjie.setText(bean.title);
        holder.tv_collection.setText(bean.collectCount + "");
        holder.tv_comment_count.setText(bean.commentCount + "");
        // Copies at most the first six image paths, so nine images give six cells and four images
        // give four. images must be non-null.
        List<String> imgList = new ArrayList<>();
        if (bean.images.size() > 6) {
            for (int i = 0; i < 6; i++) {
                imgList.add(bean.images.get(i));
            }
        } else {
            for (int i = 0; i < bean.images.size(); i++) {
                imgList.add(bean.images.get(i));
            }

        }
        // Passing the uncapped size lets the grid show the full total on its sixth cell when the
        // entry has more than six images.
        adapter = new MyPublishGrideAdapter(imgList, context, bean.images.size());
        holder.fv_publishi.setAdapter(adapter);
        holder.fv_publishi.setClickable(false);
        holder.fv_publishi.setPressed(false);
        holder.fv_publishi.setEnabled(false);
        return convertView;
    }

    class ViewHolder {

        private TextView tv_date;
        private TextView tv_jianjie;
        private TextView tv_collection;
        private TextView tv_comment_count;
        private FuGridView fv_publishi;

    }

}
