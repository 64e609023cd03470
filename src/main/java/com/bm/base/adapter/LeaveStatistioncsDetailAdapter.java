/*
 * Fills each row of a leave-statistics list with three text fields taken from a
 * LeaveHistoryEntity. The page-type string given to the constructor decides which entity fields go
 * into which text view. Date-like strings longer than ten characters are cut to their first ten. A
 * recycled row gets its view references back from the holder stored in its tag, so findViewById
 * runs only when a row is first inflated.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.LeaveHistoryEntity;
import com.bm.shizishu.R;

import java.util.List;

public class LeaveStatistioncsDetailAdapter extends BaseAd<LeaveHistoryEntity> {
    private Context context;
    /**
     * Compared by equals against three page names in setConvertView. Any other value, including
     * this empty default, picks the final branch.
     */
    String strPageType = "";//  根据页面标题>>显示不同内容
    /**
     * Context and list go to the base class through setActivity. The type string is kept only to
     * choose the field mapping for each row.
     */
    public LeaveStatistioncsDetailAdapter(Context context,
                                          List<LeaveHistoryEntity> list,String type) {
        super();
        setActivity(context, list);
        this.context=context;
        strPageType=type;
    }

    @Override
    protected View setConvertView(View view, int position) {
        ItemView holder;
        // A new row is inflated only when there is no recycled view. The holder tag keeps the
        // three lookups for later reuse.
        if (view == null) {
            holder = new ItemView();
            view = mInflater
                    .inflate(R.layout.item_list_leavestatistics_detail, null);

            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_states = (TextView) view.findViewById(R.id.tv_states);
            view.setTag(holder);
        } else {
            holder = (ItemView) view.getTag();
        }
        LeaveHistoryEntity model = mList.get(position);
        // In this branch tv_states shows the creation date, tv_name the leave date and tv_time the
        // stage, so the view ids don't match what they hold.
        if(strPageType.equals("ParentLeaveStatisticsAc")){// 家长请假统计
            // Only values longer than ten characters are cut. A 19-character timestamp keeps its
            // first 10 characters, and a value of 10 or fewer is shown whole.
            if(getNullData(model.createDate).length()>10){
                holder.tv_states.setText(getNullData(model.createDate).substring(0, 10));
            }else {
                holder.tv_states.setText(getNullData(model.createDate));
            }

            if(getNullData(model.leaveDate).length()>10){
                holder.tv_name.setText(getNullData(model.leaveDate).substring(0, 10));
            }else {
                holder.tv_name.setText(getNullData(model.leaveDate));
            }
            holder.tv_time.setText(getNullData(model.stage));

        }else if(strPageType.equals("AbsentLeaveStatisticsAc")){//缺勤请假
            holder.tv_name.setText(getNullData(model.kidName));
            holder.tv_states.setText(getNullData(model.userNo));
            holder.tv_time.setText(getNullData(model.gradeName));

        }else if(strPageType.equals("AttandanceLeaveStatisticsAc")){//考勤统计
            holder.tv_name.setText(getNullData(model.kidName));
            holder.tv_states.setText(getNullData(model.userNo));
            holder.tv_time.setText(getNullData(model.gradeName));
        }else {//正常请假按统计
            holder.tv_name.setText(getNullData(model.kidName));
            holder.tv_states.setText(getNullData(model.stage));

            if(getNullData(model.leaveDate).length()>10){
                holder.tv_time.setText(getNullData(model.leaveDate).substring(0, 10));
            }else {
                holder.tv_time.setText(getNullData(model.leaveDate));
            }
        }

        return view;
    }

    private class ItemView {
        TextView tv_name;
        TextView tv_states;
        TextView tv_time;

    }
}
