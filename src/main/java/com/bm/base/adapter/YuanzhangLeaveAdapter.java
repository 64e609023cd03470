/*
 * Plain BaseAdapter listing absence totals per class: sick, personal and unexcused counts under a
 * heading built from the class name. It keeps the caller's list reference rather than copying it,
 * so the caller's changes appear after notifyDataSetChanged.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.entity.LeaveHistoryEntity;
import com.bm.shizishu.R;

import java.util.ArrayList;
import java.util.List;

public class YuanzhangLeaveAdapter extends BaseAdapter {
    private Context context;
    /**
     * The empty default is replaced by the constructor argument. Passing null makes getCount
     * throw.
     */
    private List<LeaveHistoryEntity> list = new ArrayList<>();

    public YuanzhangLeaveAdapter(Context context, List<LeaveHistoryEntity> list) {
        super();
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The inflater comes from the stored context, not from a base class.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_yuanzhang_leavechild, null);
            holder.leave_ill = (TextView) convertView.findViewById(R.id.leave_ill);
            holder.leave_things = (TextView) convertView.findViewById(R.id.leave_things);
            holder.leave_no_reason = (TextView) convertView.findViewById(R.id.leave_no_reason);
            holder.tv_class_name = (TextView) convertView.findViewById(R.id.tv_class_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LeaveHistoryEntity model = list.get(position);
        // Each count is shown exactly as stored on the entity.
        holder.leave_ill.setText(model.sickCount);
        holder.leave_things.setText(model.casualCount);
        holder.leave_no_reason.setText(model.noLeaveCount);
        // The class name is followed by the fixed 缺勤人数统计 label.
        holder.tv_class_name.setText(model.className + "缺勤人数统计");
        return convertView;
    }

    /**
     * Caches one row's four text views as its tag.
     */
    public class ViewHolder {
        private TextView leave_ill;// 病假
        private TextView leave_things;// 事假
        private TextView leave_no_reason;// 未请假
        private TextView tv_class_name;// 班级
    }

}
