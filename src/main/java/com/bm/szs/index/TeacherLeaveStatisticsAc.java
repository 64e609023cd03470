/*
 * Shows a teacher's leave statistics screen with nine counters: leave, attendance and absence,
 * each for today, this week and this month, and each inside a tappable panel. onCreate sets the
 * layout and the context, then init binds the counters and panels, registers this activity as
 * their click handler and sends one GET request whose callback fills all nine counters. Tapping a
 * panel opens ParentLeaveStatisticsDetailAc with extras naming the category and the period.
 */
package com.bm.szs.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.entity.LeaveHistoryEntity;
import com.bm.shizishu.R;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;

import java.util.HashMap;

public class TeacherLeaveStatisticsAc extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set to this activity in onCreate before init runs; the request and every detail Intent use
	 * it, so it must be assigned first.
	 */
	private Context context;
	
	/**
	 * Counter views filled by getLeaveCount's callback; each pairs with the ll_ panel of the same
	 * period and category.
	 */
	private TextView dayCome;
	private TextView dayLeave;
	private TextView weekCome;
	private TextView weekLeave;
	private TextView monthCome;
	private TextView monthLeave;
	private TextView weekAbsent;
	private TextView dayAbsent;
	private TextView monthAbsent;
	
	/**
	 * Tappable panels around the counters; init registers this activity as listener for all nine,
	 * and onClick routes by view id.
	 */
	private LinearLayout ll_day_leave;/*日统计*/
	private LinearLayout ll_day_come;
	private LinearLayout ll_Week_leave;/*周统计*/
	private LinearLayout ll_Week_come;
	private LinearLayout ll_Month_leave;/*月统计*/
	private LinearLayout ll_Month_come;
	
	private LinearLayout ll_Week_Absent;
	private LinearLayout ll_day_Absent;
	private LinearLayout ll_Month_Absent;

	/*获取请假统计数据*/
	private void getLeaveCount() {
		// The only request parameter is the logged-in user's id, so the counts cover that user.
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("userId", App.getInstance().getLoginUser().userId);
		// The dialog is hidden in both error and done, so a request that completes either way
		// closes it.
		this.showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://www.school-app.example/app/leave/getLeaveCollect.do", maps,
				new ServiceCallback<CommonResult<LeaveHistoryEntity>>() {
					@Override
					public void error(String e) {
						hideProgressDialog();
						// On failure the counters keep whatever text they already had; only the
						// error message is shown.
						dialogToast(e);
					}

					@Override
					public void done(final int isLogin,
							final CommonResult<LeaveHistoryEntity> result) {

						hideProgressDialog();
						// When the response carries no data, the nine counters are left untouched.
						// Each value passes through getNullDataFor0 before display: the entity's
						// today, week and month fields fill the leave row, the Attendance fields
						// fill the attendance row and the NotAttendance fields fill the absent
						// row.
						if (result.data != null) {
							weekLeave.setText(getNullDataFor0(result.data.week));
							monthLeave
									.setText(getNullDataFor0(result.data.month));
							dayLeave.setText(getNullDataFor0(result.data.today));
							weekCome.setText(getNullDataFor0(result.data.weekAttendance));
							monthCome.setText(getNullDataFor0(result.data.monthAttendance));
							dayCome.setText(getNullDataFor0(result.data.todayAttendance));
							weekAbsent.setText(getNullDataFor0(result.data.weekNotAttendance));
							monthAbsent.setText(getNullDataFor0(result.data.monthNotAttendance));
							dayAbsent.setText(getNullDataFor0(result.data.todayNotAttendance));
							
						}
					}
				});
	}

	

	/**
	 * Views must be looked up before listeners are attached and before the request is sent, since
	 * the callback writes to these fields.
	 */
	private void init() {
		dayCome = findTextViewById(R.id.dayCome);
		dayLeave = findTextViewById(R.id.dayLeave);
		weekCome=findTextViewById(R.id.weekCome);
		weekLeave=findTextViewById(R.id.weekLeave);
		monthCome=findTextViewById(R.id.monthCome);
		monthLeave=findTextViewById(R.id.monthLeave);
		weekAbsent=findTextViewById(R.id.weekAbsent);
		dayAbsent=findTextViewById(R.id.dayAbsent);
		monthAbsent=findTextViewById(R.id.monthAbsent);
		
		ll_day_leave = findLinearLayoutById(R.id.ll_day_leave);
		ll_day_come = findLinearLayoutById(R.id.ll_day_come);
		ll_Week_leave = findLinearLayoutById(R.id.ll_Week_leave);
		ll_Week_come = findLinearLayoutById(R.id.ll_Week_come);
		ll_Month_leave = findLinearLayoutById(R.id.ll_Month_leave);
		ll_Month_come = findLinearLayoutById(R.id.ll_Month_come);
		ll_Week_Absent = findLinearLayoutById(R.id.ll_Week_Absent);
		ll_day_Absent = findLinearLayoutById(R.id.ll_day_Absent);
		ll_Month_Absent = findLinearLayoutById(R.id.ll_Month_Absent);
		ll_day_leave.setOnClickListener(this);
		ll_day_come.setOnClickListener(this);
		ll_Week_leave.setOnClickListener(this);
		ll_Week_come.setOnClickListener(this);
		ll_Month_leave.setOnClickListener(this);
		ll_Month_come.setOnClickListener(this);
		ll_Week_Absent.setOnClickListener(this);
		ll_day_Absent.setOnClickListener(this);
		ll_Month_Absent.setOnClickListener(this);
		getLeaveCount();
		
	}
	
	@Override
	public void onClick(View v) {
		// Every case opens the same detail screen and differs only in two extras: pageType names
		// the category (leave, attendance or absent) and type names the period. Attendance and
		// absent types reuse the response field names, e.g. the today absent panel sends
		// todayNotAttendance, while leave panels send day, week or month.
		switch(v.getId()){
			case R.id.ll_day_leave:
				Intent intent = new Intent(context,ParentLeaveStatisticsDetailAc.class);
				intent.putExtra("pageType", "TeacherLeaveStatisticsAc");
				intent.putExtra("type", "day");
				startActivity(intent);
				break;
			case R.id.ll_day_come:
				Intent intent1 = new Intent(context,ParentLeaveStatisticsDetailAc.class);
				intent1.putExtra("pageType", "AttandanceLeaveStatisticsAc");
				intent1.putExtra("type", "todayAttendance");
				startActivity(intent1);
				break;
			case R.id.ll_Week_leave:
				Intent intent2 = new Intent(context,ParentLeaveStatisticsDetailAc.class);
				intent2.putExtra("pageType", "TeacherLeaveStatisticsAc");
				intent2.putExtra("type", "week");
				startActivity(intent2);
				break;
			case R.id.ll_Week_come:
				Intent intent3 = new Intent(context,ParentLeaveStatisticsDetailAc.class);
				intent3.putExtra("pageType", "AttandanceLeaveStatisticsAc");
				intent3.putExtra("type", "weekAttendance");
				startActivity(intent3);
				break;
			case R.id.ll_Month_leave:
				Intent intent4 = new Intent(context,ParentLeaveStatisticsDetailAc.class);
				intent4.putExtra("pageType", "TeacherLeaveStatisticsAc");
				intent4.putExtra("type", "month");
				startActivity(intent4);
				break;
			case R.id.ll_Month_come:
				Intent intent5 = new Intent(context,ParentLeaveStatisticsDetailAc.class);
				intent5.putExtra("pageType", "AttandanceLeaveStatisticsAc");
				intent5.putExtra("type", "monthAttendance");
				startActivity(intent5);
				break;
			case R.id.ll_Week_Absent:
				Intent intent6 = new Intent(context,ParentLeaveStatisticsDetailAc.class);
				intent6.putExtra("pageType", "AbsentLeaveStatisticsAc");
				intent6.putExtra("type", "weekNotAttendance");
				startActivity(intent6);
				break;
			case R.id.ll_day_Absent:
				Intent intent7 = new Intent(context,ParentLeaveStatisticsDetailAc.class);
				intent7.putExtra("pageType", "AbsentLeaveStatisticsAc");
				intent7.putExtra("type", "todayNotAttendance");
				startActivity(intent7);
				break;
			case R.id.ll_Month_Absent:
				Intent intent8 = new Intent(context,ParentLeaveStatisticsDetailAc.class);
				intent8.putExtra("pageType", "AbsentLeaveStatisticsAc");
				intent8.putExtra("type", "monthNotAttendance");
				startActivity(intent8);
				break;
		}
		
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, which looks up views inside it.
		contentView(R.layout.ac_teacher_leavestatistics);
		setTitleName("请假统计");
		hideLeftText();
		context = this;
		init();
	}

}
