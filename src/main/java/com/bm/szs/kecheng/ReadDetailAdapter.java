/*
 * Renders each read record as a row with its title and creation date, with background colors
 * alternating by position. Rows reuse convertView together with a ViewHolder stored as its tag, so
 * the three view lookups happen only when a row is first inflated. The list is held by reference
 * and replaced through setData, and the caller then calls notifyDataSetChanged.
 */
package com.bm.szs.kecheng;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.shizishu.R;
import com.bm.szs.kecheng.result.ReadResult;

import java.util.List;

public class ReadDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<ReadResult> date;

    public ReadDetailAdapter(Context context, List<ReadResult> date) {
        this.context = context;
        this.date = date;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read directly.
        return date.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_readdetail, null, false);
            holder.beijing = (LinearLayout) convertView.findViewById(R.id.beijing);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set a color, so a recycled row never keeps the background of the row it
        // showed before. For example, position 3 gets whiteyellow and position 4 gets white.
        if (isOdd(position)) {
            holder.beijing.setBackgroundColor(ContextCompat.getColor(context, R.color.whiteyellow));
        } else {
            holder.beijing.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        holder.time.setText(date.get(position).getCreateDate());
        holder.title.setText(date.get(position).getTitle());
        return convertView;
    }

    class ViewHolder {
        LinearLayout beijing;
        TextView title;
        TextView time;

    }

    public void setData(List<ReadResult> date) {
        this.date = date;
    }

    private boolean isOdd(int position) {
        // Masking the lowest bit gives 1 for odd positions: 5 & 1 = 1 and 6 & 1 = 0.
        int a = position & 0x0001;
        if (a == 1) {
            return true;
        } else {
            return false;
        }
    }
}
