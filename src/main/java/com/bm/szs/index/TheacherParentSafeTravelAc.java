/*
 * Shows class attendance for one day and lets the teacher file a leave or a check-in for a pupil.
 * Picking a day in the calendar stores it in mData and calls getAttendanceInfo, which reloads
 * listPerson for the grid; onResume repeats that load for mData. Tapping a pupil whose
 * attendanceStage is "0" opens a three-button dialog. Its first button leads to a confirm dialog
 * that reports to handler, which calls saveLeaveInfo; its second leads to one that reports to
 * handler1, which calls saveKaoQinInfo. Both buttons first record the tapped index in tag, and
 * both requests reload the day's list on success.
 */
package com.bm.szs.index;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.aigestudio.datepicker.views.DatePicker;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.PersonnelAdapter;
import com.bm.dialog.ThreeButtonDialog;
import com.bm.dialog.UtilDialog;
import com.bm.entity.KidEntity;
import com.bm.shizishu.R;
import com.bm.util.StringUtil;
import com.bm.util.Util;
import com.bm.util.YMPickerDialog;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.StringResult;
import com.lib.widget.FuGridView;

import cn.aigestudio.datepicker.cons.DPMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 班级考勤
 *
 */
public class TheacherParentSafeTravelAc extends BaseActivity implements
		DatePicker.OnDateGetListener {

	private Context context;
	private FuGridView gv_person;
	private PersonnelAdapter registrAdapter;
	private List<KidEntity> listPerson = new ArrayList<KidEntity>();
	private ScrollView sv;
	private TextView tv_Statistics;
	private TextView tv_foodStatistics;
	private TextView tv_number;
	/**
	 * Index into listPerson of the pupil the save requests act on; set from selectedPosition when
	 * a dialog button is pressed, and -1 until then.
	 */
	int tag = -1;
	/**
	 * Index of the grid cell tapped last.
	 */
	int selectedPosition = 0;
	private DatePicker picker;
	/**
	 * Day currently shown, separated by dashes; the save requests and onResume all use it.
	 */
	private String mData = "";

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.what from the leave confirm dialog is passed on unchanged as the leaveType
			// value, "0" or "1".
			case 0:
				saveLeaveInfo(mData, "0");
				break;
			case 1:
				saveLeaveInfo(mData, "1");
				break;
			}
		};
	};

	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only code 1, the confirmation from the check-in dialog, starts a request.
			case 1:
				saveKaoQinInfo(mData);
				break;
			}
		};
	};

	/**
	 * 获取学生考勤信息
	 */
	private void getAttendanceInfo(String date) {

		showProgressDialog();

		// The grid is emptied before the request, so rows from the previous day are not shown
		// while loading or after a failure.
		listPerson.clear();
		registrAdapter.notifyDataSetChanged();
		HashMap<String, String> map = new HashMap<String, String>();
		// Expects at least three parts separated by dashes and zero-pads a one-digit month or day,
		// e.g. yyyy-3-5 becomes yyyy-03-05 and yyyy-12-5 becomes yyyy-12-05; other lengths are
		// sent unchanged.
		String[] ss = date.split("-");
				if(ss[1].length() == 1 && ss[2].length() == 1){
					map.put("leaveDate", ss[0]+"-0"+ss[1]+"-0"+ss[2]);
				}else if(ss[1].length() == 1 && ss[2].length() == 2){
					map.put("leaveDate", ss[0]+"-0"+ss[1]+"-"+ss[2]);
				}else if(ss[1].length() == 2 && ss[2].length() == 1){
					map.put("leaveDate", ss[0]+"-"+ss[1]+"-0"+ss[2]);
				}else {
					map.put("leaveDate", date);
				}
		map.put("userId", App.getInstance().getLoginUser().userId);
		AsyncHttpHelp.httpGet(context, "https://www.school-app.example/app/leave/getAttendanceInfo.do",
				map, new ServiceCallback<CommonListResult<KidEntity>>() {

					@Override
					public void error(String errorMsg) {
						hideProgressDialog();
						dialogToast(errorMsg);
					}

					@Override
					public void done(int code,
							CommonListResult<KidEntity> result) {
						hideProgressDialog();
						if (result.data != null) {
							listPerson.addAll(result.data);
						}
						// The count shows whatever arrived, so it reads 0人 when data is null.
						tv_number.setText(listPerson.size() + "人");
						registrAdapter.notifyDataSetChanged();

					}
				});
	}

	/**
	 * 代请假
	 * 
	 * @param beginDate
	 *            请假日期
	 */
	private void saveLeaveInfo(String beginDate, String leaveType) {
		showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		// tag must index the pupil chosen when the dialog opened; beginDate goes out as given,
		// without the padding that getAttendanceInfo applies.
		map.put("childId", listPerson.get(tag).childId);
		map.put("userId", App.getInstance().getLoginUser().userId);
		map.put("beginDate", beginDate);
		map.put("leaveReason", StringUtil.toUtf8("老师代请假"));
		map.put("leaveType", leaveType);
		AsyncHttpHelp.httpGet(context, "https://www.school-app.example/app/leave/saveLeaveInfo.do",
				map, new ServiceCallback<StringResult>() {

					@Override
					public void error(String errorMsg) {
						hideProgressDialog();
						dialogToast(errorMsg);
					}

					@Override
					public void done(int code, StringResult result) {
						hideProgressDialog();
						toast("代请假提交成功");
						// Reloads the same day so the pupil's new state appears in the grid.
						getAttendanceInfo(beginDate);

					}
				});
	}

	/**
	 * 考勤代打卡
	 * 
	 * @param beginDate
	 *            打卡日期
	 */
	private void saveKaoQinInfo(String beginDate) {
		showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		// Uses the same tag index as saveLeaveInfo; checkDate is the day shown, as stored in
		// mData.
		map.put("childId", listPerson.get(tag).childId);
		map.put("userId", App.getInstance().getLoginUser().userId);
		map.put("leaveReason", "老师代打卡");
		map.put("checkDate", beginDate);
		AsyncHttpHelp.httpGet(context,
				"https://www.school-app.example/app/leave/insteadPushCard.do", map,
				new ServiceCallback<StringResult>() {

					@Override
					public void error(String errorMsg) {
						hideProgressDialog();
						dialogToast(errorMsg);
					}

					@Override
					public void done(int code, StringResult result) {
						hideProgressDialog();
						toast("代打卡提交成功");
						getAttendanceInfo(beginDate);

					}
				});
	}

	/**
	 * Parses the string form of the API level and returns 0 if it is not numeric.
	 */
	public static int getSDKVersionNumber() {
		int sdkVersion;
		try {
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			sdkVersion = 0;
		}
		return sdkVersion;
	}

	private ThreeButtonDialog buttonDialog;

	/**
	 * Hides the day column of a platform DatePicker so that it offers only year and month.
	 */
	private void hideDay(android.widget.DatePicker mDatePicker) {
		try {
			/* API 16 及以上按系统资源 id 查找日控件 */
			if (Build.VERSION.SDK_INT >= 16) {
				// From API 16 the day spinner is found by the system id named "day"; a 0 id or a
				// missing view leaves the picker unchanged.
				int daySpinnerId = Resources.getSystem().getIdentifier("day",
						"id", "android");
				if (daySpinnerId != 0) {
					View daySpinner = mDatePicker.findViewById(daySpinnerId);
					if (daySpinner != null) {
						daySpinner.setVisibility(View.GONE);
					}
				}
			} else {
				// Older releases reach the day spinner by reflection on the private field that
				// holds it.
				Field[] datePickerfFields = mDatePicker.getClass()
						.getDeclaredFields();
				for (Field datePickerField : datePickerfFields) {
					if ("mDaySpinner".equals(datePickerField.getName())
							|| ("mDayPicker").equals(datePickerField.getName())) {
						datePickerField.setAccessible(true);
						Object dayPicker = new Object();
						try {
							dayPicker = datePickerField.get(mDatePicker);
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
						((View) dayPicker).setVisibility(View.GONE);
					}
				}
			}

		} catch (Exception e) {
			// Any failure is only logged, which leaves the day column visible.
			e.printStackTrace();
		}
	}

	private void init() {

		tv_number = findTextViewById(R.id.tv_number);
		tv_foodStatistics = findTextViewById(R.id.tv_foodStatistics);
		tv_foodStatistics.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, FoodStatisticsAc.class);
				startActivity(in);
			}
		});

		tv_Statistics = findTextViewById(R.id.tv_Statistics);
		tv_Statistics.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(context,
						TeacherLeaveStatisticsAc1.class);
				startActivity(in);
			}
		});

		gv_person = (FuGridView) findViewById(R.id.gv_person);
		registrAdapter = new PersonnelAdapter(context,
				listPerson);
		gv_person.setAdapter(registrAdapter);

		picker = (DatePicker) findViewById(R.id.main_dp);

		// Util.getCurrentDateStr is read as colon-separated with the year first and the month
		// second, the same string that onCreate turns into mData.
		picker.setDate(Integer.valueOf(Util
				.getCurrentDateStr().split(":")[0]), Integer.valueOf(Util.getCurrentDateStr().split(":")[1]));

		picker.setActivityOrDialog(true);
		picker.setFestivalDisplay(false);
		picker.setTodayDisplay(true);
		picker.setHolidayDisplay(false);
		picker.setDeferredDisplay(false);
		picker.setMode(DPMode.SINGLE);
		// Registers this activity for onDateGet, which opens the month chooser.
		picker.setDateGetListener(this);
		picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {

			@Override
			public void onDatePicked(String date) {

				// Slashes from the picker become dashes so the string matches the form
				// getAttendanceInfo splits.
				mData = date.replace("/", "-");
				Log.e("mData", "" + mData);
				getAttendanceInfo(date.replace("/", "-"));
			}

		});

		buttonDialog = new ThreeButtonDialog(context);

		buttonDialog.setFirstButtonText("代请假").setBtn1Listener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// tag is set here, when the button is pressed, so the reply from the confirm
				// dialog acts on the pupil that opened this dialog.
				tag = selectedPosition;
				UtilDialog.dialogThreeBtnContentTtile(context,
						"确定要为此学生请假么？", "取消", "病假", "事假", "代请假",
						handler, 1);
			}
		}).setThecondButtonText("代打卡").setBtn2Listener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tag = selectedPosition;
				UtilDialog
						.dialogTwoBtnContentTtile(context, "确定要为此学生打卡么？",
								"取消", "确定", "代打卡", handler1, 1);
				
			}
		}).autoHide();

		gv_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedPosition = position;
				// Only pupils with attendanceStage "0" get the dialog; taps on other pupils do
				// nothing.
				if ("0".equals(listPerson.get(selectedPosition).attendanceStage)) {
					buttonDialog.show();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_theacher_safe_travel);
		setTitleName("安全考勤");
		hideLeftText();
		context = this;
		setRightName("批假");
		// mData starts as today so the first onResume load has a day to query.
		mData = Util.getCurrentDateStr().replace(":", "-");
		// init must run before onResume, because getAttendanceInfo uses registrAdapter.
		init();
	}

	@Override
	public void clickRight() {
		super.clickRight();
		// Opens the leave approval list; when the user comes back, onResume reloads this day.
		Intent in = new Intent(this, TeacherPermitLeaveAc.class);
		startActivity(in);
	}

	@Override
	public void onDateGet() {
		ymPickerDialog = new YMPickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(
							android.widget.DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// DatePickerDialog months are zero-based while picker.setDate takes 1-based
						// months. The -1 below converts the other way.
						picker.setDate(year, monthOfYear + 1);
						// The display options are set again after the month changes, with today
						// highlighting turned off here, unlike in init.
						picker.setCirAprClear(true);
						picker.setActivityOrDialog(true);
						picker.setFestivalDisplay(false);
						picker.setTodayDisplay(false);
						picker.setHolidayDisplay(false);
						picker.setDeferredDisplay(false);
						picker.setMode(DPMode.SINGLE);

					}
				}, Integer.valueOf(Util.getCurrentDateStr().split(":")[0]),
				Integer.valueOf(Util.getCurrentDateStr().split(":")[1]) - 1);
		// The chooser opens on the current year and month taken from Util.getCurrentDateStr.
		ymPickerDialog.show();

	}

	private YMPickerDialog ymPickerDialog = null;

	@Override
	protected void onResume() {
		// Reloads on every resume, including after returning from the statistics or approval
		// screens.
		getAttendanceInfo(mData);
		super.onResume();
	}

}
