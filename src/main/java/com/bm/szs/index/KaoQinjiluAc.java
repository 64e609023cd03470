/*
 * Shows the current child's check-in and check-out times at the kindergarten for one day. The
 * calendar opens on the current year and month, and today's record is requested at once. Each date
 * the user picks asks the server again, with the date's slashes turned into dashes. The two time
 * fields are blanked before each request and filled when the reply arrives.
 */
package com.bm.szs.index;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.bm.api.BaseApi;
import com.bm.base.BaseActivity;
import com.bm.entity.AttendTime;
import com.bm.shizishu.R;
import com.bm.util.Util;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.tool.SharedPreferencesHelper;

import java.util.HashMap;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

/**
 * 考勤记录：当前宝宝在所选日期（默认今天）的入园、离园打卡时间
 */
public class KaoQinjiluAc extends BaseActivity {
	private TextView tv_date, tv_begin, tv_end;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_kaoqinjilu);
		setTitleName("考勤记录");
		hideLeftText();
		tv_date = findTextViewById(R.id.tv_date);
		tv_begin = findTextViewById(R.id.tv_begin);
		tv_end = findTextViewById(R.id.tv_end);
		DatePicker picker = (DatePicker) findViewById(R.id.main_dp);
		// The first two colon-separated parts of the date string become the picker's year and
		// month.
		String[] now = Util.getCurrentDateStr().split(":");
		picker.setDate(Integer.valueOf(now[0]), Integer.valueOf(now[1]));
		picker.setTodayDisplay(true);
		picker.setMode(DPMode.SINGLE);
		picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
			@Override
			public void onDatePicked(String date) {
				getAttendRecord(date.replace("/", "-"));
			}
		});
		// Loads today's record straight away, so the screen is not blank before the user taps a
		// date.
		getAttendRecord(Util.getCurrentDateString().replace("/", "-"));
	}

	private void getAttendRecord(String date) {
		// The time fields are cleared first, so a slow or failed request never leaves the previous
		// day's times beside the new date.
		tv_date.setText(date);
		tv_begin.setText("");
		tv_end.setText("");
		showProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		// The child id comes from the value saved under the preference key "baBayId".
		params.put("childId", SharedPreferencesHelper.getString("baBayId"));
		params.put("checkDate", date);
		AsyncHttpHelp.httpGet(this, BaseApi.API_ATTEND_TIME, params, new ServiceCallback<CommonResult<AttendTime>>() {
			@Override
			public void error(String msg) {
				hideProgressDialog();
				dialogToast(msg);
			}

			@Override
			public void done(int what, CommonResult<AttendTime> result) {
				hideProgressDialog();
				AttendTime t = result.data;
				// A missing record and an empty time both show the not-checked-in text, so a day
				// with only a check-in still shows a blank check-out as not checked in.
				tv_begin.setText(t == null || TextUtils.isEmpty(t.beginDate) ? "未打卡" : t.beginDate);
				tv_end.setText(t == null || TextUtils.isEmpty(t.endDate) ? "未打卡" : t.endDate);
			}
		});
	}
}
