/*
 * Shows a principal's monthly attendance statistics as a list with a total footer, filtered by
 * grade, class and month chosen from three popup lists. Each click on a picker row goes through
 * onClick to a Handler, which builds a PopupWindow whose item click updates shared filter state
 * (mgradeCode, bj/bjCode, strMonth) and calls getLeaveCount. getLeaveCount sends the current
 * filters through DataProxy with this activity as LeaveListListener, and the success callback
 * rebuilds the list adapter and the footer sums. Choosing a grade also starts getGradeList, which
 * refills the class arrays that the class popup reads when it is next opened.
 */
package com.bm.szs.index;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.api.DataProxy;
import com.bm.api.DataProxy.LeaveListListener;
import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.LeaveListAdapter;
import com.bm.base.adapter.LeaveListAdapter.TvLeaveClickListener;
import com.bm.entity.GradeEntity;
import com.bm.entity.LeaveHistoryEntity;
import com.bm.entity.Model;
import com.bm.shizishu.R;
import com.bm.util.PopWindowUtil;
import com.bm.util.PopWindowUtil.InitView;
import com.bm.util.SpinnerUtil;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.tool.UITools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PrincipalLeaveStatisticsAc1 extends BaseActivity implements
		OnClickListener, LeaveListListener {
	private Context context;

	private TextView tv_nj, tv_bj;
	private LinearLayout ll_nj, ll_bj;
	private String qjName = "";
	private String monthName = "";
	String[] qjArr = new String[] { "选择班级", "一年级", "二年级", "三年级", "四年级",
			"五年级", "六年级" };
	String[] qjCode = new String[] { "0", "1", "2", "3", "4", "5", "6" };
	private List<Model> list = new ArrayList<Model>();
	private List<Model> list2 = new ArrayList<Model>();
	/**
	 * Labels for the grade popup, with a placeholder at index 0; the grade code sent to the server
	 * is looked up from the chosen label, not taken from this array's index.
	 */
	String[] monthArr = new String[] { "选择年级", "全园", "大班", "中班", "小班", "托班" };
	String[] monthCode = new String[] { "0", "1", "2", "3" };
	String strTypeName = "";
	String strMonth = "";

	List<String> listName = new ArrayList<String>();
	List<String> listMonth = new ArrayList<String>();
	PopWindowUtil popWindowUtil;
	View head_view;
	View foot_view;
	private ListView listView;
	SpinnerUtil spinnerUtil;
	private List<LeaveHistoryEntity> leavelist = new ArrayList<LeaveHistoryEntity>();
	private LeaveListAdapter adapter;
	private TextView tt_come, tt_leave, tt_total;
	private TextView tv_right;
	private TextView tv_month;
	/**
	 * Called synchronously through dispatchMessage from onClick, so the popup is built on the UI
	 * thread at the moment of the tap.
	 */
	Handler handlerNJ = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// The screen position of the grade row places the popup just below it, half the
				// window wide and 500 pixels high.
				final int[] location = new int[2];
				ll_nj.getLocationOnScreen(location);
				popWindowUtil = new PopWindowUtil(context, R.layout.pop_city);
				popWindowUtil.getPopupWindowInstance(new InitView() {
					@Override
					public void initView(View v, final PopupWindow mPopupWindow) {
						ListView lv = (ListView) v.findViewById(R.id.lv_qy);
						lv.setAdapter(new BaseAdapter() {
							@Override
							public View getView(int position,
									View convertView,
									ViewGroup parent) {
								convertView = View.inflate(context,
										R.layout.list_item_sx, null);
								TextView tv_sx = (TextView) convertView
										.findViewById(R.id.tv_sx);
								tv_sx.setText(monthArr[position]);
								return convertView;
							}

							@Override
							public long getItemId(int position) {
								return 0;
							}

							@Override
							public Object getItem(int position) {
								return null;
							}

							@Override
							public int getCount() {
								return monthArr.length;
							}
						});
						lv.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								mPopupWindow.dismiss();
								qjName = monthArr[position];
								tv_nj.setText(qjName);
								tv_bj.setText("选择班级");
								// A new grade invalidates any class list loaded for the previous
								// grade, so the class arrays go back to the placeholder only until
								// getGradeList answers.
								bj = new String[] { "选择班级" };
								bjCode = new String[] { "" };
								// Index 0 is the placeholder; choosing it keeps the cleared class
								// list instead of loading one.
								if (position != 0) {
									getGradeList(SZSUtil
											.getNJCodeByName(qjName));
								} else {
									mgradeCode = "";
								}
								// Runs right after getGradeList starts, so the statistics request
								// and the class list request are in flight together; the
								// statistics are filtered by grade only, since no class can be
								// picked yet.
								getLeaveCount(
										SZSUtil.getNJCodeByName(qjName), "");
							}
						});
					}
				}, ll_nj, Gravity.NO_GRAVITY, location[0], location[1]
						+ ll_nj.getHeight(), UITools.getWindowWith(context)
						* (1 * 1) / (2), 500);
			}
		}
	};

	/**
	 * Fetches the classes of one grade and stores them in bj/bjCode for the class popup; it does
	 * not refresh the statistics itself.
	 */
	private void getGradeList(String code) {
		// Stored before the request, so a later class pick filters with this grade even if the
		// request fails.
		mgradeCode = code;
		String url = "https://api.example/app/leave/getGradeList.do";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", App.getInstance().getLoginUser().userId);
		map.put("schoolId", App.getInstance().getLoginUser().schoolId);
		map.put("gradeCode", code);
		showProgressDialog();
		AsyncHttpHelp.httpGet(context, url, map,
				new ServiceCallback<CommonListResult<GradeEntity>>() {
					@Override
					public void error(String msg) {
						hideProgressDialog();
						dialogToast(msg);
					}

					@Override
					public void done(int arg1, CommonListResult<GradeEntity> result) {
						hideProgressDialog();
						// Keeps index 0 as the placeholder, so position i in the popup maps to
						// result item i - 1; for example two classes returned give arrays of
						// length 3.
						if (result.data != null && result.data.size() > 0) {
							bj = new String[result.data.size() + 1];
							bjCode = new String[result.data.size() + 1];
							for (int i = 1; i < result.data.size() + 1; i++) {
								bj[0] = "选择班级";
								bj[i] = result.data.get(i - 1).gradeName;
								bjCode[0] = "-1";
								bjCode[i] = result.data.get(i - 1).id;
							}
						} else {
							// A null or empty result leaves the class popup with only its
							// placeholder row.
							bj = new String[] { "选择班级" };
							bjCode = new String[] { "" };
						}

					}
				});
	}

	/**
	 * Same popup pattern as the grade picker, but its rows come from bj, so what it shows depends
	 * on the last getGradeList result.
	 */
	Handler handlerBJ = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				final int[] location = new int[2];
				ll_bj.getLocationOnScreen(location);
				popWindowUtil = new PopWindowUtil(context, R.layout.pop_city);
				popWindowUtil.getPopupWindowInstance(new InitView() {
					@Override
					public void initView(View v, final PopupWindow mPopupWindow) {
						ListView lv = (ListView) v.findViewById(R.id.lv_qy);
						lv.setAdapter(new BaseAdapter() {
							@Override
							public View getView(int position,
									View convertView,
									ViewGroup parent) {
								convertView = View.inflate(context,
										R.layout.list_item_sx, null);
								TextView tv_sx = (TextView) convertView
										.findViewById(R.id.tv_sx);
								tv_sx.setText(bj[position]);
								return convertView;
							}

							@Override
							public long getItemId(int position) {
								return 0;
							}

							@Override
							public Object getItem(int position) {
								return null;
							}

							@Override
							public int getCount() {

								return bj.length;
							}
						});
						lv.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								mPopupWindow.dismiss();
								monthName = bj[position];
								tv_bj.setText(monthName);
								// Position 0 is the placeholder, and an empty gradeId is dropped
								// by getLeaveCount, so the query covers the whole grade.
								if (position == 0) {
									getLeaveCount(mgradeCode, "");
								} else {
									getLeaveCount(mgradeCode, bjCode[position]);
								}
							}
						});
					}
				}, ll_bj, Gravity.NO_GRAVITY, location[0], location[1]
						+ ll_nj.getHeight(), UITools.getWindowWith(context)
						* (1 * 1) / (2), 500);
			}
		}
	};
	DataProxy dataProxy = new DataProxy(context);

	/**
	 * Empty grade or class values are left out of the request rather than sent blank, while the
	 * month is always sent; the progress dialog shown here is hidden by whichever listener
	 * callback DataProxy calls.
	 */
	private void getLeaveCount(String gradeCode, String gradeId) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", App.getInstance().getLoginUser().userId);
		if (!TextUtils.isEmpty(gradeCode))
			param.put("gradeCode", gradeCode);
		if (!TextUtils.isEmpty(gradeId))
			param.put("gradeId", gradeId);
		param.put("month", strMonth);
		showProgressDialog();
		dataProxy.getLeaveList(param, this);
	}

	@Override
	public void noNoEvaluateGood() {
	}

	/**
	 * Each picker opens through its Handler with what set to 0, the only value the handlers act
	 * on.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			Message msg3 = new Message();
			msg3.what = 0;
			handler.dispatchMessage(msg3);
			break;
		case R.id.ll_nj:
			Message msg1 = new Message();
			msg1.what = 0;
			handlerNJ.dispatchMessage(msg1);
			break;
		case R.id.ll_bj:
			Message msg2 = new Message();
			msg2.what = 0;
			handlerBJ.dispatchMessage(msg2);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_principal_leavestatistics1);
		setTitleName("安全考勤");
		hideLeftText();
		context = this;
		init();
		isHaveData(false);
	}

	/**
	 * Grade code used for class-level queries; set by getGradeList and cleared when the grade
	 * placeholder is chosen.
	 */
	String mgradeCode = "";
	/**
	 * Class labels and their ids, kept index-aligned with a placeholder at index 0; replaced
	 * whole, never edited in place.
	 */
	String[] bj = new String[] { "选择班级" };
	String[] bjCode = new String[] { "" };

	private void init() {
		Calendar c = Calendar.getInstance();
		Date date = new Date();
		c.setTime(date);
		// Calendar.MONTH counts from 0, so in May it is 4, strMonth becomes "5", and the month
		// lists get five entries.
		int month = c.get(Calendar.MONTH);
		strMonth = String.valueOf(month + 1);
		Log.e("strMonth", strMonth);
		// one entry per month from January up to the current month
		for (int i = 0; i < month + 1; i++) {
			listMonth.add((i + 1) + "");
		}
		for (int i = 0; i < month + 1; i++) {
			listName.add((i + 1) + "月份");
		}

		ib_left = (ImageButton) findViewById(R.id.ib_left);
		ib_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Calendar calendar = Calendar.getInstance();
		monthName = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		monthName = monthName + "月份";
		ll_nj = findLinearLayoutById(R.id.ll_nj);
		ll_nj.setOnClickListener(this);
		ll_bj = findLinearLayoutById(R.id.ll_bj);
		ll_bj.setOnClickListener(this);
		tv_nj = findTextViewById(R.id.tv_nj);
		tv_bj = findTextViewById(R.id.tv_bj);
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setText("安全出勤");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setTextColor(Color.WHITE);
		tv_right.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.lv_leave);
		// The header shows the chosen month's title and the footer holds the three total fields
		// filled after each load.
		head_view = View.inflate(context, R.layout.lv_head, null);
		foot_view = View.inflate(context, R.layout.lv_foot, null);
		tt_come = (TextView) foot_view.findViewById(R.id.tt_come);
		tt_leave = (TextView) foot_view.findViewById(R.id.tt_leave);
		tt_total = (TextView) foot_view.findViewById(R.id.tt_total);
		tv_month = (TextView) head_view.findViewById(R.id.tv_month);
		tv_month.setText(monthName + "考勤统计");
		tv_right.setText(monthName);
		// Header and footer are added before any adapter is set and passed as non-selectable, so
		// they stay on the list when the success callback later replaces the adapter.
		listView.addHeaderView(head_view, null, false);
		listView.addFooterView(foot_view, null, false);
		// First load has no grade or class filter and uses the current month.
		getLeaveCount("", "");
	}

	@Override
	public void onGetLeaveListSucess(List<LeaveHistoryEntity> leavelist2) {
		hideProgressDialog();
		leavelist.clear();
		leavelist.addAll(leavelist2);
		adapter = new LeaveListAdapter(context, leavelist);
		listView.setAdapter(adapter);
		adapter.setTvLeaveClickListener(new TvLeaveClickListener() {
			@Override
			public void onTvLeaveClick(int position) {
				// Only days with at least one absence open the detail screen, which receives just
				// the date of that row.
				if (!leavelist.get(position).todayNotAttendance.equals("0")) {
					Intent intent = new Intent(context, YuanzhangLeaveChildAc.class);
					intent.putExtra("theDate", leavelist.get(position).theDate);
					context.startActivity(intent);
				}
			}
		});
		// Footer totals are sums of the per-day strings; for days with 30 and 28 present the come
		// total is 58, and any non-numeric value makes Integer.parseInt throw.
		int totalCome = 0;
		int totalLeave = 0;
		int total = 0;

		// leavelist was just filled from leavelist2, so both lists have the same size and items
		// here.
		for (int i = 0; i < leavelist.size(); i++) {
			totalCome += Integer.parseInt(leavelist2.get(i).todayAttendance);
			totalLeave += Integer.parseInt(leavelist2.get(i).todayNotAttendance);
			total += Integer.parseInt(leavelist2.get(i).totalNum);
		}

		if (totalCome == 0) {
			tt_come.setText("0");
		} else {
			tt_come.setText(String.valueOf(totalCome));
		}
		if (totalLeave == 0) {
			tt_leave.setText("0");
		} else {
			tt_leave.setText(String.valueOf(totalLeave));
		}
		if (total == 0) {
			tt_total.setText("0");
		} else {
			tt_total.setText(String.valueOf(total));
		}
	}

	@Override
	public void onGetLeaveListFailed(boolean flag) {
		hideProgressDialog();
		Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Month picker: the popup anchors to the top right, a quarter of the window wide, offset by
	 * the pp_height dimension.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 0)
				return;
			popWindowUtil = new PopWindowUtil(context, R.layout.pop_city);
			popWindowUtil.getPopupWindowInstance(new InitView() {
				@Override
				public void initView(View v, final PopupWindow mPopupWindow) {
					ListView lv = (ListView) v.findViewById(R.id.lv_qy);
					lv.setAdapter(new BaseAdapter() {
						@Override
						public View getView(int position, View convertView,
								ViewGroup parent) {
							convertView = View.inflate(context,
									R.layout.list_item_sx, null);
							TextView tv_sx = (TextView) convertView
									.findViewById(R.id.tv_sx);
							tv_sx.setText(listName.get(position));
							return convertView;
						}

						@Override
						public long getItemId(int position) {
							return 0;
						}

						@Override
						public Object getItem(int position) {
							return null;
						}

						@Override
						public int getCount() {
							return listMonth.size();
						}
					});
					lv.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							mPopupWindow.dismiss();
							monthName = listName.get(position);
							// strMonth changes before the request is built, so getLeaveCount picks
							// up the new month.
							strMonth = listMonth.get(position);
							tv_month.setText(monthName + "考勤统计");
							tv_right.setText(monthName);
							// The reload is sent without grade or class, whatever the grade and
							// class rows still show.
							getLeaveCount("", "");
						}
					});
				}
			}, tv_right, Gravity.RIGHT | Gravity.TOP, 20,
					getResources().getDimensionPixelSize(R.dimen.pp_height),
					UITools.getWindowWith(context) * (1 * 1) / (4),
					500);
		}
	};
}
