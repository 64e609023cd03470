/*
 * Plain BaseAdapter showing one leave-history row per entry: day of month, absent count, present
 * count and total. Taps on the absent count go to a TvLeaveClickListener with the row position,
 * but only when a listener is set and the count is not "0". setData swaps the backing list without
 * notifying, so callers must call notifyDataSetChanged afterwards.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.entity.LeaveHistoryEntity;
import com.bm.shizishu.R;

import java.util.ArrayList;
import java.util.List;

public class LeaveListAdapter extends BaseAdapter{
 private List<LeaveHistoryEntity> list = new ArrayList<>();
    Context context;

    public LeaveListAdapter(Context context, List<LeaveHistoryEntity> list) {
        this.context = context;
        this.list = list;
    }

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
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_leave_list, null);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_leave = (TextView) convertView.findViewById(R.id.tv_leave);
            holder.tv_come = (TextView) convertView.findViewById(R.id.tv_come);
            holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LeaveHistoryEntity leave = list.get(position);
        String date = leave.theDate;
        if (date != null) {
            // Takes the characters at index 8 and 9, which for text in yyyy-MM-dd form is the
            // two-digit day. A non-null string shorter than ten characters throws
            // StringIndexOutOfBoundsException. When the date is null, the view keeps whatever text
            // a reused row had.
            holder.tv_date.setText(date.substring(8, 10));
        }
        holder.tv_leave.setText(leave.todayNotAttendance);
        holder.tv_come.setText(leave.todayAttendance);
        holder.tv_total.setText(leave.totalNum);
        // The colour is set on every bind, so it also applies to reused rows.
        holder.tv_leave.setTextColor(Color.parseColor("#ea5413"));
        holder.tv_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is compared as the string "0"; any other text, including "00", lets
                // the tap through.
                if (!leave.todayNotAttendance.equals("0")) {
                    if (tvLeaveClickListener != null) {
                        tvLeaveClickListener.onTvLeaveClick(position);
                    }
                }
            }
        });
        return convertView;
    }

    public void setData(List<LeaveHistoryEntity> list){
        this.list = list;
    }
    TvLeaveClickListener tvLeaveClickListener;
    public void setTvLeaveClickListener(TvLeaveClickListener tvLeaveClickListener ){
        this.tvLeaveClickListener = tvLeaveClickListener;
    }
    public interface TvLeaveClickListener{
        void onTvLeaveClick(int poition);
    }
    public class ViewHolder{
        TextView tv_date,tv_leave, tv_come, tv_total;
    }
}
