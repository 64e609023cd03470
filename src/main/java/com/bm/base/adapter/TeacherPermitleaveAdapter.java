/*
 * Binds class leave requests for the teacher view: child name, leave date range, reason with its
 * type, submit time, avatar and a status button. Both dates are cut into parts and rejoined with
 * dots, and the status text and colours follow stage. Only when stage is "0" does tapping the
 * status send a Message to the Handler passed to the constructor, and that Handler's owner does
 * the handling.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseAd;
import com.bm.entity.LeaveHistoryEntity;
import com.bm.shizishu.R;
import com.bm.szs.index.TeacherPermitLeaveAc;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 老师首页-- 班级请假
 */
public class TeacherPermitleaveAdapter extends BaseAd<LeaveHistoryEntity> {
    private Context context;
    /**
     * Receives the status-tap messages and must be non-null when a stage "0" status is tapped.
     */
    Handler handler;

    public TeacherPermitleaveAdapter(Context context, List<LeaveHistoryEntity> list, Handler handler) {
        setActivity(context, list);
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected View setConvertView(View convertView, final int position) {
        final  ItemView holder;
        if (convertView == null) {
            holder = new ItemView();
            convertView = mInflater.inflate(R.layout.item_list_teacher_permitleave, null);
            holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_states = (TextView) convertView.findViewById(R.id.tv_states);
            holder.tv_posetime = (TextView) convertView.findViewById(R.id.tv_posetime);
            convertView.setTag(holder);
        } else {
            holder = (ItemView) convertView.getTag();
        }
        final LeaveHistoryEntity model = mList.get(position);
        holder.tv_name.setText(model.kidName);
        // The regex splits on a dash or a space, so a value shaped like "yyyy-MM-dd HH:mm" yields
        // year, month, day and time, and the first three become "yyyy.MM.dd". beginDate needs at
        // least three parts, or the indexing throws.
        String[] beginParts = model.beginDate.split("-| ");
        String  beginTime = beginParts[0] + "." + beginParts[1] + "." + beginParts[2];
        String  endTime = "";
        // An empty or null endDate is shown as a one-day leave that ends on the begin date.
        if (TextUtils.isEmpty(model.endDate)) {
            endTime = beginTime;
        }else {
            String[] endParts = model.endDate.split("-| ");
            endTime = endParts[0] + "." + endParts[1] + "." + endParts[2];
        }
        holder.tv_time.setText("请假时间:    " + beginTime + " - " + endTime);
        // "0" is labelled sick leave and "1" personal leave, with leaveReason appended after the
        // dash.
        if (model.leaveType.equals("0")) {
            holder.tv_reason.setText("请假原因:    病假-" + model.leaveReason);
        }else if (model.leaveType.equals("1")) {
            holder.tv_reason.setText("请假原因:    事假-" + model.leaveReason);
        }
        holder.tv_posetime.setText("提交时间:    " + model.createDate);

        // The avatar loads through Universal Image Loader with the app's head-image display
        // options.
        ImageLoader.getInstance().displayImage(model.image , holder.img_head, App.getInstance().getHeadImage());

        // "0" shows the 通过 action in gray with box_color_two, while "1" (已通过) and "2" (撤销) share
        // the border_tg colour and box_color background.
        if (model.stage.equals("0")) {
            holder.tv_states.setText("通   过");
            holder.tv_states.setTextColor(context.getResources().getColor(R.color.title_bar_background_gray));
            holder.tv_states.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.box_color_two));
        }else if (model.stage.equals("1")) {
            holder.tv_states.setText("已通过");
            holder.tv_states.setTextColor(context.getResources().getColor(R.color.border_tg));
            holder.tv_states.setBackgroundResource(R.drawable.box_color);
        }else if (model.stage.equals("2")) {
            holder.tv_states.setText("撤   销");
            holder.tv_states.setTextColor(context.getResources().getColor(R.color.border_tg));
            holder.tv_states.setBackgroundResource(R.drawable.box_color);
        }

        holder.tv_states.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // stage is read from the captured model when the tap happens, so only rows still
                // at "0" send a message.
                if(model.stage.equals("0")){
                    Message msg = new Message();
                    // arg1 carries the row position so the handler can find the entry in its own
                    // copy of the list.
                    msg.what = TeacherPermitLeaveAc.TEACHERPERMIT_STATES;
                    msg.arg1 = position;
                    handler.sendMessage(msg);
                }
            }
        });

        return convertView;
    }

    private class ItemView{
        TextView tv_name;
        TextView tv_time;
        TextView tv_reason;
        TextView tv_states;
        TextView tv_posetime;
        ImageView img_head;
    }

}
