/*
 * Renders one cell per item, each with a category name, a marker shown only at the current
 * position, and a separator view that is hidden after the last item. The screen width is read once
 * in the constructor. It is divided evenly among the cells when there are four items or fewer.
 * Clicks on a cell are passed, with the cell's position, to a listener the caller registers.
 * setCurrentItem only stores the index, so the caller must also call notifyDataSetChanged for the
 * marker to move.
 */
package com.bm.szs.kecheng;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.shizishu.R;
import com.bm.szs.kecheng.result.SZtvResult;

import java.util.List;

public class ShiZiAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<SZtvResult> date;
    private MyOnClickListener myOnClickListener;
    /**
     * Defaults to 0, so the first cell shows the marker until setCurrentItem changes it.
     */
    private int currentItem;
    DisplayMetrics outMetrics;

    public ShiZiAdapter(Context context, List<SZtvResult> date) {
        this.context = context;
        this.date = date;
        inflater = LayoutInflater.from(context);
        WindowManager wManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        outMetrics = new DisplayMetrics();
        // The metrics are read only here, and every later getView call reuses this width.
        wManager.getDefaultDisplay().getMetrics(outMetrics);

    }


    @Override
    public int getCount() {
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
            convertView = inflater.inflate(R.layout.item_shizitv_head, null, false);
            holder.bian = convertView.findViewById(R.id.viewa);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.tree = (ImageView) convertView.findViewById(R.id.tree);
            holder.lin1 = (RelativeLayout) convertView.findViewById(R.id.lin1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With four items or fewer, each cell gets an equal share of the screen width. Since
        // getView is only called for existing positions, the size here is at least 1.
        if (date.size() <= 4) {

            // The cast requires lin1 in item_shizitv_head to sit inside a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.lin1.getLayoutParams();
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            // For example, a 1080 px wide screen with 3 items gives 1080 / 3 - 5 = 355 px per
            // cell.
            lp.width = outMetrics.widthPixels / date.size() - 5;
            holder.lin1.setLayoutParams(lp);
            holder.name.setText(date.get(position).getCategory());
        }


        // A fresh listener is set on every bind, so a recycled view reports its current position
        // rather than the one it was first built for.
        holder.lin1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnClickListener != null) {
                    myOnClickListener.onClick(v, position);
                }
            }
        });

        // Both branches set visibility, so a recycled view drops the marker from its old position.
        // INVISIBLE keeps the marker's space reserved, so the cell contents do not shift.
        if (currentItem == position) {
            holder.tree.setVisibility(View.VISIBLE);
        } else {
            holder.tree.setVisibility(View.INVISIBLE);
        }
        // Only the last cell hides bian, using GONE, and every other cell shows it again in case
        // the view was recycled from the last position.
        if (position == date.size() - 1) {
            holder.bian.setVisibility(View.GONE);
        } else {
            holder.bian.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout lin1;
        TextView name;
        ImageView tree;
        View bian;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    public void setDate(List<SZtvResult> date) {
        this.date = date;
    }


    public interface MyOnClickListener {
        void onClick(View v, int position);
    }

    public void setMyOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }
}
