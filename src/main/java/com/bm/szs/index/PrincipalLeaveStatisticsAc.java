/*
 * Shows month, week and day leave totals for the logged-in user, filtered by a grade and
 * optionally a class picked from two popup lists. Tapping the grade or class row sends a message
 * to one of two handlers, and each handler builds a list popup anchored under that row. Picking a
 * grade resets the class choice, requests the class list for that grade and requests fresh totals.
 * Picking a class requests totals with the stored grade code and that class's id. The class popup
 * reads the shared fields mgradeCode, bj and bjCode, so it only offers real classes after
 * getGradeList's response has filled them.
 */
package com.bm.szs.index;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.entity.GradeEntity;
import com.bm.entity.LeaveHistoryEntity;
import com.bm.entity.Model;
import com.bm.shizishu.R;
import com.bm.util.PopWindowUtil;
import com.bm.util.SpinnerUtil;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.CommonResult;
import com.lib.tool.UITools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrincipalLeaveStatisticsAc extends BaseActivity implements View.OnClickListener {
	private TextView tv_teacherMoneth,tv_teacherWeek,tv_teacherDay;
	private Context context;
	private LinearLayout ll_nj,ll_bj,ll_Moneth,ll_Week,ll_day;
	PopWindowUtil popWindowUtil;
	SpinnerUtil spinnerUtil;
	private TextView tv_nj,tv_bj;
	/**
	 * Label of the chosen grade; SZSUtil.getNJCodeByName turns it into the grade code sent with
	 * both requests.
	 */
	private String qjName = "";
	/**
	 * Label of the chosen class; emptied whenever the grade changes.
	 */
	private String monthName="";
	String[] qjArr = {"选择班级","一年级","二年级","三年级","四年级","五年级","六年级"};
	String[] qjCode = {"0","1","2","3","4","5","6"};
	private List<Model> list = new ArrayList<Model>();
	private List<Model> list2 = new ArrayList<Model>();
	/**
	 * Rows of the grade popup; index 0 is the placeholder row that clears the grade filter.
	 */
	String[] monthArr = {"选择年级","全园","大班","中班","小班","托班"};
	String[] monthCode = {"0","1","2","3"};

	String strTypeName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_principal_leavestatistics);
		setTitleName("安全考勤");
		hideLeftText();
		context = this;
		init();
		// init has already started the first request; its callback calls isHaveData(true) once a
		// response arrives.
		isHaveData(false);
	}


	/**
	 * Builds the grade popup from monthArr each time the grade row is tapped.
	 */
	Handler handlerNJ = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				int[] location = new int[2];
				// The row's screen x and its bottom edge give the popup's placement, with half the
				// screen width and 500 as its size.
				ll_nj.getLocationOnScreen(location);
				popWindowUtil = new PopWindowUtil(context,R.layout.pop_city);
				popWindowUtil.getPopupWindowInstance(new PopWindowUtil.InitView() {
					@Override
					public void initView(View inflate, final PopupWindow mPopupWindow) {
						ListView listView = (ListView) inflate.findViewById(R.id.lv_qy);
						listView.setAdapter(new BaseAdapter() {
							@Override
							@SuppressLint("ViewHolder")
							public View getView(final int position, View arg1, ViewGroup arg2) {
								View view = View.inflate(context, R.layout.list_item_sx, null);
								TextView tv_zy = (TextView) view.findViewById(R.id.tv_sx);
								tv_zy.setText(monthArr[position]);
								return view;
							}

							@Override
							public long getItemId(int arg0) {
								return 0;
							}

							@Override
							public Object getItem(int arg0) {
								return null;
							}

							@Override
							public int getCount() {
								return monthArr.length;
							}
						});
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
								mPopupWindow.dismiss();
								qjName = monthArr[arg2];
								tv_nj.setText(qjName);
								// Changing grade drops the old class choice, so the class popup
								// cannot offer classes of the previous grade.
								monthName = "";
								tv_bj.setText("选择班级");
								bj = new String[]{"选择班级"};
								bjCode = new String[]{""};
								if (arg2 != 0) {
									// The class list is replaced only when this response arrives;
									// until then the class popup shows only the placeholder.
									getGradeList(SZSUtil.getNJCodeByName(qjName));
								} else {
									// Choosing the placeholder clears the stored grade code, so a
									// later class choice sends no gradeCode.
									mgradeCode = "";
									bj = new String[]{"选择班级"};
									bjCode = new String[]{""};
								}
								// Totals are requested at once with the grade code and no class
								// id, at the same time as the class list request.
								getLeaveCount(SZSUtil.getNJCodeByName(qjName), "");
							}
						});

					}
				}, ll_nj, 0, location[0], location[1] + ll_nj.getHeight(), UITools.getWindowWith(context) * 1 / 2, 500);
			}
		};
	};

	/**
	 * Builds the class popup from whatever bj holds at tap time.
	 */
	Handler handlerBJ = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0 ) {
				int[] location = new int[2];
				ll_bj.getLocationOnScreen(location);
				popWindowUtil = new PopWindowUtil(context,R.layout.pop_city);
				popWindowUtil.getPopupWindowInstance(new PopWindowUtil.InitView() {
					@Override
					public void initView(View inflate, final PopupWindow mPopupWindow) {
						ListView listView = (ListView) inflate.findViewById(R.id.lv_qy);
						listView.setAdapter(new BaseAdapter() {
							@Override
							@SuppressLint("ViewHolder")
							public View getView(final int position, View arg1, ViewGroup arg2) {
								View view = View.inflate(context, R.layout.list_item_sx, null);
								TextView tv_zy = (TextView) view.findViewById(R.id.tv_sx);
								tv_zy.setText(bj[position]);
								return view;
							}

							@Override
							public long getItemId(int arg0) {
								return 0;
							}

							@Override
							public Object getItem(int arg0) {
								return null;
							}

							@Override
							public int getCount() {
								return bj.length;
							}
						});
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
								mPopupWindow.dismiss();
								monthName = bj[arg2];
								tv_bj.setText(monthName);
								// Row 0 is the placeholder, so only the grade filter is sent. For
								// any other row, bjCode[arg2] is the id of server item arg2 - 1;
								// with three classes, tapping row 2 sends the id of data.get(1).
								if (arg2 == 0) {
									getLeaveCount(mgradeCode, "");
								} else {
									getLeaveCount(mgradeCode, bjCode[arg2]);
								}
							}
						});

					}
				}, ll_bj, 0, location[0], location[1] + ll_nj.getHeight(), UITools.getWindowWith(context) * 1 / 2, 500);
			}
		};
	};


	/**
	 * mgradeCode is the grade code kept for the class popup. bj and bjCode are parallel arrays of
	 * class labels and ids that always have the same length, with the placeholder at index 0.
	 */
	String mgradeCode = "";
	String[] bj = {"选择班级"};
	String[] bjCode = {""};
	/**
	 * 获取年级列表
	 */
	private void getGradeList(String gradeCode) {
		// Stored before the request, so a class choice uses this grade even if the class list
		// request fails.
		mgradeCode = gradeCode;
		HashMap<String,String> hashMap = new HashMap<>();
		hashMap.put("userId",App.getInstance().getLoginUser().userId);
		hashMap.put("schoolId",App.getInstance().getLoginUser().schoolId);
		hashMap.put("gradeCode",gradeCode);
		showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://api.example/app/leave/getGradeList.do", hashMap, new ServiceCallback<CommonListResult<GradeEntity>>() {
			@Override
			public void error(String msg) {
				hideProgressDialog();
				dialogToast(msg);
			}

			@Override
			public void done(int code, CommonListResult<GradeEntity> result) {
				hideProgressDialog();
				// A null or empty list leaves only the placeholder, so the class popup shows a
				// single row.
				if (result.data != null && result.data.size() > 0) {
					bj = new String[result.data.size() + 1];
					bjCode = new String[result.data.size() + 1];
					// Slot 0 is rewritten on each pass, and the loop runs at least once because
					// size > 0. With two classes, bj ends as placeholder, name0, name1.
					for (int i = 1; i < result.data.size() + 1; i++) {
						bj[0] = "选择班级";
						bj[i] = result.data.get(i - 1).gradeName;
						bjCode[0] = "-1";
						bjCode[i] = result.data.get(i - 1).id;
					}
				}else{
					bj = new String[]{"选择班级"};
					bjCode = new String[]{""};
				}
			}
		});
	}


	/**
	 * 获取考勤数据
	 */
	private void getLeaveCount(String grade,String gradeId){
		HashMap<String,String> hashMap = new HashMap<>();
		hashMap.put("userId",App.getInstance().getLoginUser().userId);
		// Empty arguments are left out of the query, so getLeaveCount("", "") sends only userId
		// and asks for unfiltered totals.
		if(!TextUtils.isEmpty(grade)){
			hashMap.put("gradeCode",grade);
		}
		if(!TextUtils.isEmpty(gradeId)){
			hashMap.put("gradeId", gradeId);
		}
		showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://api.example/app/leave/getLeaveCollect.do", hashMap, new ServiceCallback<CommonResult<LeaveHistoryEntity>>() {
			@Override
			public void error(String msg) {
				hideProgressDialog();
				dialogToast(msg);
				// A failed request hides the statistics area.
				isHaveData(false);
			}

			@Override
			public void done(int code, CommonResult<LeaveHistoryEntity> result) {
				hideProgressDialog();
				// Without data all three totals show 0. Otherwise each value passes through
				// getNullDataFor0 before it is displayed.
				if(result.data != null){
					tv_teacherWeek.setText(getNullDataFor0(result.data.week));   //周考勤
					tv_teacherMoneth.setText(getNullDataFor0(result.data.month)); //月考勤
					tv_teacherDay.setText(getNullDataFor0(result.data.today));    //日考勤
				}else{
					tv_teacherWeek.setText("0");
					tv_teacherMoneth.setText("0");
					tv_teacherDay.setText("0");
				}
				// Any response, even one with null data, makes the statistics area visible.
				isHaveData(true);

			}
		});
	}

	private void init(){
		tv_teacherMoneth=findTextViewById(R.id.tv_teacherMoneth);
		tv_teacherWeek=findTextViewById(R.id.tv_teacherWeek);
		tv_teacherDay=findTextViewById(R.id.tv_teacherDay);

		ll_nj = findLinearLayoutById(R.id.ll_nj);
		ll_nj.setOnClickListener(this);
		ll_bj = findLinearLayoutById(R.id.ll_bj);
		ll_bj.setOnClickListener(this);
		tv_nj = findTextViewById(R.id.tv_nj);
		tv_bj = findTextViewById(R.id.tv_bj);

		ll_Moneth=findLinearLayoutById(R.id.ll_Moneth);
		ll_Week=findLinearLayoutById(R.id.ll_Week);
		ll_day=findLinearLayoutById(R.id.ll_day);
		ll_Moneth.setOnClickListener(this);
		ll_Week.setOnClickListener(this);
		ll_day.setOnClickListener(this);

		// First load is unfiltered, since no grade or class has been chosen yet.
		getLeaveCount("","");
	}


	@Override
	public void onClick(View arg0) {
		// dispatchMessage calls handleMessage directly on this thread rather than queueing the
		// message, so the popup is built within the click.
		Message msg;
		switch (arg0.getId()) {
			case R.id.ll_bj:
				msg = new Message();
				msg.what = 0;
				handlerBJ.dispatchMessage(msg);
				break;
			case R.id.ll_nj:
				msg = new Message();
				msg.what = 0;
				handlerNJ.dispatchMessage(msg);
				break;
		}
	}

}
