/*
 * Activity screen where a parent submits a leave request for the child whose id is stored under
 * "baBayId", and views that child's monthly attendance calendar. On creation, init binds the views
 * and fetches the current month's attendance; the response tags each calendar cell as attended
 * ("1") or absent ("2") before it goes to the grid adapter. Tapping the month bar opens a
 * DatePickerDialog with one field hidden, and the chosen month is fetched once, guarded by
 * isFirst. The start and end fields are filled from a separate single-date picker. Confirm checks
 * that the start date is not in the past and then calls saveLeaveInfo.
 */
package com.bm.szs.index;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.canledar.CalendarGridView;
import com.bm.canledar.CalendarGridViewAdapter;
import com.bm.canledar.CalendarTool;
import com.bm.canledar.DateEntity;
import com.bm.dialog.UtilDialog;
import com.bm.entity.MyKidEntity;
import com.bm.shizishu.R;
import com.bm.util.StringUtil;
import com.bm.util.Util;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.tool.SharedPreferencesHelper;

import cn.aigestudio.datepicker.cons.DPMode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 项目名称：szs
 * 类名称：ParentSafeTravelAc
 * 类描述：家长请假
 */
public class ParentSafeTravelAc extends BaseActivity implements OnClickListener {
	/**
	 * Assigned in onCreate before init runs; used by both HTTP calls and by the success notice
	 * dialog.
	 */
	private Context context;
	private ScrollView sv;
	private LinearLayout ll_things, ll_ill, ll_rl;
	private ImageView iv_things, iv_ill;
	private TextView tv_confirm, tv_jilu, tv_start, tv_end, tv_historyLeave;//历史请假，确定，起始日期，结束日期
	private TextView tv_Statistics;//请假统计
	private EditText et_content;
	/**
	 * Built in onCreateDialog; onDateGet reads it right after showDialog(0) to find the DatePicker
	 * inside its window.
	 */
	private Dialog mdialog;//日期对话框
	private List<DateEntity> mDateEntityList = new ArrayList<DateEntity>();
	private CalendarTool mCalendarTool;//日期控制类
	private CalendarGridView mGridView;
	private CalendarGridViewAdapter mAdapter;
	private TextView mCalendarTv;
	/**
	 * Only x is read here, and it is compared against a year range before the calendar is rebuilt.
	 */
	private Point mNowCalendarPoint;//当前日期所以实体
	/**
	 * These flags mean "the next tap on this row selects it", not "this row is selected"; both
	 * rows start with the sick-leave row selectable and thingorIll set to "1".
	 */
	boolean isThingsCheck = false;//事假checkbox
	boolean isIllCheck = true;//病假
	String thingorIll = "1";//thingorIll确认请假类型（事假1，病假0）
	/**
	 * Filled by getChildAttendanceInfo from the server response; each entry is split on "-" and
	 * its third field is read as the day of the month.
	 */
	private ArrayList<String>  attendanceDates=new ArrayList<>();//出勤日期集合
	private ArrayList<String>  absenceDays=new ArrayList<>(); //缺勤日期集合

	private void init() {
		iv_things = (ImageView) findViewById(R.id.iv_things);
		iv_ill = (ImageView) findViewById(R.id.iv_ill);
		ll_things = findLinearLayoutById(R.id.ll_things);
		ll_ill = findLinearLayoutById(R.id.ll_ill);
		ll_rl = findLinearLayoutById(R.id.ll_rl);
		et_content = findEditTextById(R.id.et_content);
		tv_confirm = findTextViewById(R.id.tv_confirm); tv_confirm.setOnClickListener(this);
		tv_jilu = findTextViewById(R.id.tv_jilu); tv_jilu.setOnClickListener(this);
		tv_Statistics = findTextViewById(R.id.tv_Statistics);tv_Statistics.setOnClickListener(this);
		tv_historyLeave = findTextViewById(R.id.tv_historyLeave);tv_historyLeave.setOnClickListener(this);//历史请假
		sv = findScrollViewById(R.id.sv);
		tv_start = findTextViewById(R.id.tv_start); tv_end = findTextViewById(R.id.tv_end);
		tv_start.setOnClickListener(this);
		tv_end.setOnClickListener(this);
		// Defaults to today with any "/" turned into "-", because the confirm handler splits this
		// text on "-" and days() parses it as yyyy-MM-dd.
		tv_start.setText(Util.getCurrentDateString().replace("/", "-"));

		mCalendarTv = (TextView) findViewById(R.id.calendar_bar_tv_date);
		ll_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onDateGet();
			}
		});
		mGridView = (CalendarGridView) findViewById(R.id.calendar_gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mCalendarTool = new CalendarTool(ParentSafeTravelAc.this);
		mAdapter = new CalendarGridViewAdapter(ParentSafeTravelAc.this, getResources());
		mGridView.setAdapter(mAdapter);
		//获取当前年月的出勤日期数据，默认为当天
		String currentDateStr = Util.getCurrentDateStr();
		// The string is colon-separated with the year first and the month second; showMyDialog
		// reads it the same way.
		String[] split = currentDateStr.split(":");
 		//从服务器获得当前小孩的出勤数据
		getChildAttendanceInfo(split[0], split[1]);

		ll_things.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag alternates on each click. Only the branch that shows "check" sets
				// thingorIll and clears the other icon and flag; the other branch changes only this icon
				// and keeps the last chosen type.
				if (isThingsCheck) {
					iv_things.setBackgroundResource(R.drawable.check);
					iv_ill.setBackgroundResource(R.drawable.no_check);
					thingorIll = "1";
					isThingsCheck = false;
					isIllCheck = true;

				} else {
					iv_things.setBackgroundResource(R.drawable.no_check);
					isThingsCheck = true;
				}
			}
		});
		// Mirrors the personal-leave row: selecting sends "0" and sets isThingsCheck so that the
		// next tap on the other row selects it.
		ll_ill.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isIllCheck) {
					iv_ill.setBackgroundResource(R.drawable.check);
					iv_things.setBackgroundResource(R.drawable.no_check);
					thingorIll = "0";
					isIllCheck = false;
					isThingsCheck = true;
				} else {
					iv_ill.setBackgroundResource(R.drawable.no_check);
					isIllCheck = true;
				}
			}
		});
	}

	//从服务器获得当前小孩的出勤情况记录
	private void getChildAttendanceInfo(final String year,final String mouth){
		// Cleared before the request; on error the adapter is not updated, so the previously drawn
		// month stays on screen.
		attendanceDates.clear();
		absenceDays.clear();
		showProgressDialog();
		// Cleared so that further onDateSet callbacks from the same picker session do not trigger
		// another fetch.
		isFirst = false;
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("childId",SharedPreferencesHelper.getString("baBayId"));
		// Pads one-digit months, so month "3" is sent as "-03" while "11" stays "-11".
		if(mouth.length()==1){
			params.put("leaveMonth",year+"-0"+mouth);
		}else {
			params.put("leaveMonth",year+"-"+mouth);
		}
		AsyncHttpHelp.httpGet(context, "https://api.kinderapp.example/app/leave/getChildAttendanceInfo.do",params,new ServiceCallback<CommonResult<MyKidEntity>>() {
			@Override
			public void error(String code) {
				hideProgressDialog();
				dialogToast(code);
			}

			@Override
			public void done(int arg0, CommonResult<MyKidEntity> arg1) {
				hideProgressDialog();

				if(arg1.data.attendanceDate.size() > 0){
					for(int i=0;i<arg1.data.attendanceDate.size();i++){
						// Each server date is converted to a string whose third "-" field is the
						// day number used in the matching below.
						attendanceDates.add(Util.toStringDate(arg1.data.attendanceDate.get(i)));
					}
				}
				if(arg1.data.absenceDay.size() > 0){
					for (int i=0;i<arg1.data.absenceDay.size();i++){
						absenceDays.add(Util.toStringDate(arg1.data.absenceDay.get(i)));

					}
				}
				mDateEntityList.clear();//每次获取不同年月的数据之前必须先进行清空
				mNowCalendarPoint = mCalendarTool.getNowCalendar();
				// The guard checks today's year from CalendarTool, not the requested year.
				if (mNowCalendarPoint.x >= 1990 && mNowCalendarPoint.x < 2038) {
					mDateEntityList = mCalendarTool.getDateEntityList(Integer.valueOf(year),Integer.valueOf(mouth));

					// Cells are matched by day number only, and only those flagged
					// isSelfMonthDate, so an attendance entry ending "-05" tags day 5 of the
					// displayed month and never a filler cell from a neighbouring month.
					for(int i=0;i<mDateEntityList.size();i++){
						for (int j=0;j<attendanceDates.size();j++){
							if(mDateEntityList.get(i).day==Integer.valueOf(attendanceDates.get(j).split("-")[2]) &&
									mDateEntityList.get(i).isSelfMonthDate
							){//如果出勤日期对应上日历日期并且为本月日期
								mDateEntityList.get(i).istag="1";//1是出勤日

							}
						}
					}

					// This pass runs after the attendance pass, so a day that appears in both
					// lists ends up tagged "2".
					for(int i=0;i<mDateEntityList.size();i++){
						for (int j=0;j<absenceDays.size();j++){
							if(mDateEntityList.get(i).day==Integer.valueOf(absenceDays.get(j).split("-")[2]) &&
									mDateEntityList.get(i).isSelfMonthDate
							){//如果缺勤日期对应上日历日期并且为本月日期
								mDateEntityList.get(i).istag="2";//2是缺勤日

							}
						}
					}

					mAdapter.setDateList(mDateEntityList);
					mAdapter.notifyDataSetChanged();

					mNowCalendarPoint = mCalendarTool.getNowCalendar();
					// Integer.valueOf drops the leading zero, so "03" is shown as 3.
					mCalendarTv.setText(Integer.valueOf(year) + "年" + Integer.valueOf(mouth) + "月");

				}
			}
		});
	}

	/**
	 * 判断是否为Flyme系统
	 */
	public static boolean isMeizuFlymeOS() {
		return getMeizuFlymeOSFlag().toLowerCase().contains("flyme");
	}

	public static String getMeizuFlymeOSFlag() {
		// Returns the build display id, or "" when it cannot be read; isMeizuFlymeOS checks it
		// case-insensitively for "flyme".
		return getSystemProperty("ro.build.display.id", "");
	}

	/**
	 * 获取Android系统sdk版本
	 */
	public static int getSDKVersionNumber() {
		int sdkVersion;
		try {
			// Build.VERSION.SDK is a string; a non-numeric value gives 0, which falls into the
			// below-11 branch of onDateGet.
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			sdkVersion = 0;
		}
		return sdkVersion;
	}

	private static String getSystemProperty(String propName, String defaultValue) {
		String value = defaultValue;
		try {
			// Calls the static SystemProperties.get(String, String) through reflection, so the
			// receiver passed to invoke is ignored; any reflective failure is swallowed and
			// defaultValue is returned.
			Class c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", new Class[] {String.class, String.class} );
			value = (String)get.invoke(c, new Object[]{propName, defaultValue});
		} catch (ClassNotFoundException e) {
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
		} catch (IllegalArgumentException e) {
		} catch (InvocationTargetException e) {
		}
		return value;
	}

	private void saveLeaveInfo() {
		// "请选择" is the placeholder text and is treated the same as an empty field.
		if (TextUtils.isEmpty(tv_start.getText()) || "请选择".equals(tv_start.getText().toString())) {
			dialogToast("请假开始时间未选择");
			return;
		} else if (thingorIll == null) {
			dialogToast("请选择请假类型");
			return;
		} else if (TextUtils.isEmpty(et_content.getText())) {
			dialogToast("请假理由为空");
			return;
		}
		showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("leaveType", thingorIll);
		map.put("childId",SharedPreferencesHelper.getString("baBayId"));//默认宝宝的id
		map.put("userId", App.getInstance().getLoginUser().userId);
		map.put("beginDate", tv_start.getText().toString());
		// endDate is optional and is left out of the request when the field is empty or still
		// shows the placeholder.
		if (!TextUtils.isEmpty(tv_end.getText()) && !"请选择".equals(tv_end.getText().toString())) {
			map.put("endDate", tv_end.getText().toString());
		}
		// The reason is passed through StringUtil.toUtf8 before being sent as a GET parameter.
		map.put("leaveReason", StringUtil.toUtf8(et_content.getText().toString()));
		AsyncHttpHelp.httpGet(context, "https://api.kinderapp.example/app/leave/saveLeaveInfo.do", map,
				new ServiceCallback<StringResult>() {
					@Override
					public void error(String arg0) {
						hideProgressDialog();
						dialogToast(arg0);
					}

					@Override
					public void done(int arg0, StringResult arg1) {
						hideProgressDialog();
						// The handler given to the notice dialog has an empty dispatchMessage, so
						// closing the notice does nothing further; only the reason field is
						// cleared.
						UtilDialog.dialogNotice(context, "提交成功,等待老师审批", handler);
						et_content.setText("");
					}
				});
	}
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {

		}
	};

	/**
	 * Any message delivered to this handler runs saveLeaveInfo directly, without the past-date
	 * check in onClick.
	 */
	Handler handler1 = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			saveLeaveInfo();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because init looks up every view by id.
		contentView(R.layout.ac_safe_travel);
		setTitleName("安全考勤");
		hideLeftText();
		context = this;
		init();

	}

	/**
	 * 隐藏栏目监听
	 */
	@Override
	public void clickRight() {
		super.clickRight();
	}

	/**
	 * Returns the start date's day of year minus today's day of year; for example, today as day
	 * 100 and a start on day 98 gives -2. It throws ParseException if the text is not yyyy-MM-dd.
	 */
	public  int days() throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date nowDate = new Date();
		Date endDate = sdf.parse(tv_start.getText().toString());
		Calendar fromCalendar = Calendar.getInstance();
		fromCalendar.setTime(nowDate);
		int fromDayOfYear = fromCalendar.get(Calendar.DAY_OF_YEAR);
		Calendar toCalendar = Calendar.getInstance();
		toCalendar.setTime(endDate);
		int toDayOfYear = toCalendar.get(Calendar.DAY_OF_YEAR);
		return (toDayOfYear - fromDayOfYear);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_Statistics:
				startActivity(new Intent(this,ParentLeaveStatisticsAc.class));

				break;
			case R.id.tv_historyLeave:
				Intent intent =new Intent(ParentSafeTravelAc.this, ParentHistoryLeaveAc.class);
				intent.putExtra("pageType","ParentSafeTravelAc");
				startActivity(intent);

				break;
			case R.id.tv_confirm:
				Calendar mCalendar;  //通过Calendar获取系统时间
				mCalendar = Calendar.getInstance();
				int mYear = mCalendar.get(Calendar.YEAR); //获取当前年份
				int mhour = mCalendar.get(Calendar.HOUR_OF_DAY);
				String startData = tv_start.getText().toString();
				// Expects tv_start in yyyy-MM-dd form, with the year as the first field.
				String[] split = startData.split("-");
				int intYear =Integer.parseInt(split[0]);//开始请假年
				// For example, the same year with days() equal to -1 shows the toast, and an
				// earlier year also shows it; a later year goes straight to submission. A
				// ParseException is only printed and then falls through to saveLeaveInfo.
				try {
					// days()只比较一年中的第几天，仅在同一年内有意义
					if((mYear==intYear&&days()<0)||mYear>intYear){
						dialogToast("请假开始时间小于当前时间");
						break;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				saveLeaveInfo();

				break;
			case R.id.tv_jilu:
				startActivity(new Intent(this,KaoQinjiluAc.class));
				break;
			case R.id.tv_start:
				showMyDialog(0);
				break;
			case R.id.tv_end:
				showMyDialog(1);
				break;
			default:
				break;
		}
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener()
	{
		// 选择月份后重新获取该月的出勤数据
		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
		{
			// isFirst is true only between onDateGet and the next fetch, so one picker session
			// triggers at most one request.
			if(isFirst){
				// DatePicker months are zero-based, so choosing the third month passes 3.
				setData(year,month+1);
			}
		}

	};

	private void setData(int mYear,int mMonth){
		getChildAttendanceInfo(mYear+"",mMonth+"");
	}

	/**
	 * 生成用于选择考勤月份的DatePickerDialog对象
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Only id 0 builds a dialog; any other id returns null. Because showDialog reuses the
		// dialog it created for an id, the picker's initial date is taken when it is first
		// created.
		mdialog = null;
		switch (id)
		{
			case 0:
				calendar = Calendar.getInstance();
				mdialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, datePickerListener,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));

				break;

		}
		return mdialog;
	}
	private boolean isFirst = true;

	/**
	 * Depth-first search of the view tree that returns the first DatePicker found, or null.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	private Calendar calendar = null;

	public void onDateGet() {
		// Set before the dialog is shown so that the next date set triggers exactly one fetch.
		isFirst = true;
		//使用DatePickerDialog 实现以下效果
		showDialog(0);
		int SDKVersion = getSDKVersionNumber();
		System.out.println("SDKVersion = " + SDKVersion);
		DatePicker dp = findDatePicker((ViewGroup) mdialog.getWindow().getDecorView());
		// Hides one child at a fixed index path inside the picker so that fewer fields are shown
		// for month selection. The path differs for Flyme, for SDK below 11 and for SDK above 14;
		// SDK 11 to 14 hides nothing.
		if(isMeizuFlymeOS()){
			if (dp.getChildAt(0)!=null && ((ViewGroup) dp.getChildAt(0)).getChildAt(1)!=null &&
					((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(1)).getChildAt(4)!=null) {
				((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(1)).getChildAt(4).setVisibility(View.GONE);
			}
		}else {
			if (dp != null) {
				if (SDKVersion < 11) {
					((ViewGroup) dp.getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
				} else if (SDKVersion > 14) {
					ViewGroup datepkr = (ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0);
					datepkr.getChildAt(2).setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 *
	 * @param index 0.开始日期，1.结束日期
	 */
	private void showMyDialog(final int index){
		// The dialog is shown first, and its window content is then replaced with the picker view.
		AlertDialog dialog = new AlertDialog.Builder(ParentSafeTravelAc.this).create();
		dialog.show();
		cn.aigestudio.datepicker.views.DatePicker datePicker = new cn.aigestudio.datepicker.views.DatePicker(ParentSafeTravelAc.this);
		// The picker opens on the current year and month taken from the colon-separated date
		// string.
		datePicker.setDate(
				Integer.valueOf(Util.getCurrentDateStr().split(":")[0]),
				Integer.valueOf(Util.getCurrentDateStr().split(":")[1]));
		datePicker.setActivityOrDialog(false);//Activity显示设置为True，Dialog显示设置为False
		datePicker.setFestivalDisplay(false);//立冬 立秋 劳动节这些节日不显示
		datePicker.setTodayDisplay(true);//今日禁止设置为False，今日开放设置为True
		datePicker.setHolidayDisplay(false);//休息显示
		datePicker.setDeferredDisplay(false);//补班显示
		datePicker.setMode(DPMode.SINGLE);
		datePicker.setOnDatePickedListener(new cn.aigestudio.datepicker.views.DatePicker.OnDatePickedListener() {
			@Override
			public void onDatePicked(String date) {
				// index 0 fills the start field and 1 fills the end field, with "/" turned into
				// "-" to match the yyyy-MM-dd form read elsewhere.
				if(0==index){
					tv_start.setText(date.replace("/","-"));
				}else if(1==index){
					tv_end.setText(date.replace("/","-"));
				}
				dialog.dismiss();
			}
		});
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setContentView(datePicker, params);
		dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
	}

}
