/*
 * Shows leave-history entries in one of two layouts chosen by strPageType: leave requests with a
 * cancel button for "ParentSafeTravelAc", or messages with expert replies for
 * "ExpertOnlineDetailAc". A cancel tap only posts TEACHERPERMIT_STATES with the row position to
 * the handler supplied by the host. updateItemData then swaps in the changed entry and, through an
 * internal handler, restyles just that row's cancel button if the row is on screen.
 */
package com.bm.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.LeaveHistoryEntity;
import com.bm.shizishu.R;
import com.bm.szs.index.ParentHistoryLeaveAc;
import com.bm.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryLeaveAdapter extends BaseAd<LeaveHistoryEntity> {
	private Context context;
	Handler handler;// 请假撤销
	/**
	 * Any value other than the two page names hides the cancel button and sets no texts or layout
	 * sections.
	 */
	String strPageType = "";
	/**
	 * mListView is used only to reach a visible row's view. When it is null, updates change the
	 * data but not the screen.
	 */
	ListView mListView;

	public HistoryLeaveAdapter(Context c, List<LeaveHistoryEntity> list, String strPageType, Handler handler, ListView mlistView) {
		setActivity(c, list);
		this.handler = handler;
		this.context = c;
		this.strPageType = strPageType;
		this.mListView = mlistView;
	}

	@SuppressLint("HandlerLeak")
	private Handler itemUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			updateItem(msg.arg1);
		}
	};

	private void updateItem(int index) {

		if (mListView == null) // 如果listView没有放上去，也就是没有给他赋值的话就返回了。
		{
			return;
		}

		// ListView children are indexed from the first visible row, so list index 12 with first
		// visible position 10 maps to child 2; an out-of-range offset gives null.
		int visibleFirstPosi = mListView.getFirstVisiblePosition();
		View child = mListView.getChildAt(index - visibleFirstPosi);
		if (child == null) // 该item不在可见范围内
		{
			return;
		}
		TextView kp = (TextView) child.findViewById(R.id.cancel_leave);
		LeaveHistoryEntity model = getItem(index);
		// Stage "2" marks the button cancelled and unclickable, and any other non-empty stage
		// restores the active style; an empty stage leaves the button untouched.
		if (!TextUtils.isEmpty(model.stage)) {
			if (!model.stage.equals("2")) {
				kp.setText("撤销");
				kp.setTextColor(Color.parseColor("#ea5413"));
				kp.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.box_color_two));
			} else {
				kp.setText("已撤销");
				kp.setTextColor(context.getResources().getColor(R.color.border_tg));
				kp.setBackgroundResource(R.drawable.box_color);
				kp.setClickable(false);
			}
		}

	}

	@Override
	protected View setConvertView(View convertView, final int position) {
		ItemView iv = null;
		View views = convertView;
		if (convertView == null) {
			iv = new ItemView();
			views = mInflater.inflate(R.layout.item_list_historyleave, null);
			iv.tv_reasonName = (TextView) views.findViewById(R.id.tv_reasonName);

			iv.tv_timeName = (TextView) views.findViewById(R.id.tv_timeName);
			iv.tv_Reason = (TextView) views.findViewById(R.id.tv_Reason);
			iv.tv_time = (TextView) views.findViewById(R.id.tv_time);
			iv.tv_teacherReply = (TextView) views.findViewById(R.id.tv_teacherReply);
			iv.ll_expert = (LinearLayout) views.findViewById(R.id.ll_expert);
			iv.ll_teacher = (LinearLayout) views.findViewById(R.id.ll_teacher);
			iv.tv_expertReply = (TextView) views.findViewById(R.id.tv_expertReply);
			iv.cancel_leave = (TextView) views.findViewById(R.id.cancel_leave);
			iv.ll_posetime = (LinearLayout) views.findViewById(R.id.ll_posetime);
			iv.tv_posetime = (TextView) views.findViewById(R.id.tv_posetime);
			views.setTag(iv);
		} else {
			iv = (ItemView) views.getTag();
		}
		final LeaveHistoryEntity model = mList.get(position);
		if (strPageType.equals("ParentSafeTravelAc")) {// 家长安全出行撤销
			// Year, month and day are cut from beginDate at offsets 0-4, 5-7 and 8-10 and joined
			// into a yyyyMMdd integer. Numeric order then equals calendar order against today's
			// date in the same form. beginDate needs at least ten characters.
			StringBuffer date = new StringBuffer();
			String year = getNullData(model.beginDate).substring(0, 4);
			String month = getNullData(model.beginDate).substring(5, 7);
			String day = getNullData(model.beginDate).substring(8, 10);
			int leaveDate = Integer.parseInt(date.append(year).append(month).append(day).toString());
			String to = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
			int nowDate = Integer.parseInt(to);
			System.out.print(to + "当前时间");

			if (model.stage.equals("2")) {
				iv.cancel_leave.setText("已撤销");
				iv.cancel_leave.setTextColor(context.getResources().getColor(R.color.border_tg));
				iv.cancel_leave.setBackgroundResource(R.drawable.box_color);
				iv.cancel_leave.setClickable(false);
			} else {
				// A leave that began before today keeps the "撤销" text but is styled inactive and
				// made unclickable; one starting today or later stays cancellable.
				if (nowDate > leaveDate) {// 当前时间大于请假时间不可撤销，当前时间小于请假时间可以撤销
					iv.cancel_leave.setText("撤销");
					iv.cancel_leave.setTextColor(context.getResources().getColor(R.color.border_tg));
					iv.cancel_leave.setBackgroundResource(R.drawable.box_color);
					iv.cancel_leave.setClickable(false);
				} else {
					iv.cancel_leave.setText("撤销");
					iv.cancel_leave.setTextColor(Color.parseColor("#ea5413"));
					iv.cancel_leave.setClickable(true);
					iv.cancel_leave.setBackgroundDrawable(views.getResources().getDrawable(R.drawable.box_color_two));
					iv.cancel_leave.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!model.stage.equals("2")) {
								// A new Message carries the row position in arg1 to the host's
								// handler.
								Message msg = new Message();
								msg.what = ParentHistoryLeaveAc.TEACHERPERMIT_STATES;
								msg.arg1 = position;
								handler.sendMessage(msg);
							}
						}
					});
				}
			}
		} else {// 专家在线撤销
			iv.cancel_leave.setVisibility(View.GONE);
		}
		if (strPageType.equals("ParentSafeTravelAc")) {
			iv.ll_expert.setVisibility(View.GONE);
			iv.ll_teacher.setVisibility(View.VISIBLE);
			iv.ll_posetime.setVisibility(View.VISIBLE);
			iv.tv_timeName.setText("请假时间：");
			iv.tv_reasonName.setText("请假原因：");

			// Dates are reformatted to yyyy.MM.dd by Util.toString, and " - end" is appended only
			// when endDate is non-empty.
			String beginTime = Util.toString(getNullData(model.beginDate), "yyyy-MM-dd HH:ss", "yyyy.MM.dd");
			String endTime = Util.toString(getNullData(model.endDate), "yyyy-MM-dd HH:ss", "yyyy.MM.dd");
			String strendTime = "";
			if (!TextUtils.isEmpty(getNullData(model.endDate))){
				strendTime=" - " + endTime;
			}
			iv.tv_time.setText(beginTime + strendTime );
			iv.tv_Reason.setText(Html.fromHtml(getNullData(model.leaveReason)));
			iv.tv_teacherReply.setText(Html.fromHtml(getNullData(model.leaveReply)));
			iv.tv_teacherReply.setTextColor(Color.parseColor("#ea5413"));
			iv.tv_posetime.setText(model.createDate);
		} else if (strPageType.equals("ExpertOnlineDetailAc")) {//专家在线沟通
			iv.ll_teacher.setVisibility(View.GONE);
			iv.ll_expert.setVisibility(View.VISIBLE);

			iv.ll_posetime.setVisibility(View.GONE);
			iv.tv_timeName.setText("私信时间：");
			iv.tv_reasonName.setText("私信内容：");
			iv.tv_expertReply.setText(Html.fromHtml(getNullData(model.replay)));
			iv.tv_time.setText(Util.toString(getNullData(model.createDate), "yyyy-MM-dd HH:ss", "yyyy.MM.dd"));
			iv.tv_Reason.setText(Html.fromHtml(getNullData(model.content)));
		}

		return views;
	}

	/**
	 * Finds the entry whose id matches by ==; with duplicates the last match wins. The restyle
	 * happens when itemUpdateHandler processes the message, not inside this call.
	 */
	public void updateItemData(LeaveHistoryEntity bean) {
		Message msg = Message.obtain();
		int index = -1;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).id == bean.id) {
				index = i;
			}
		}
		msg.arg1 = index;// 将改变的值的索引传递过去
		mList.set(index, bean);
		itemUpdateHandler.sendMessage(msg);// 把被改变的item的索引放入handler
	}

	private class ItemView {
		TextView tv_reasonName;
		TextView tv_timeName;
		TextView tv_Reason;
		LinearLayout ll_teacher;
		LinearLayout ll_expert;
		LinearLayout ll_posetime;
		TextView tv_posetime;
		TextView tv_expertReply;
		TextView tv_teacherReply;
		TextView tv_time;
		TextView cancel_leave;
	}

}
