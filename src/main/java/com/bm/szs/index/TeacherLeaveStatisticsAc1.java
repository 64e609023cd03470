/*
 * Shows a month's attendance list for a teacher's grade, with a header naming the month and a
 * footer holding totals. init builds the month choices from January up to the current month, wires
 * the header, footer and list, and requests the current month through DataProxy. Results arrive in
 * onGetLeaveListSucess, which rebinds the list, resizes it and sums the totals. Tapping the right
 * title text sends message 0 to the handler, which opens a popup of month names; choosing one
 * updates strMonth and the titles and requests that month. monthName, strMonth, listName and
 * listMonth carry the chosen month between these steps.
 */
package com.bm.szs.index;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.api.DataProxy;
import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.LeaveListAdapter;
import com.bm.entity.LeaveHistoryEntity;
import com.bm.shizishu.R;
import com.bm.util.PopWindowUtil;
import com.lib.tool.UITools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class TeacherLeaveStatisticsAc1 extends BaseActivity implements DataProxy.LeaveListListener, View.OnClickListener {
	private Context context;

	private TextView tt_come;
	private TextView tt_leave;
	private TextView tt_total;
	private LinearLayout line1;
	ImageButton ib_left;
	// 考勤统计
	private TextView tv_right;
	private TextView tv_center;
	PopWindowUtil popWindowUtil;
	View foot_view;
	View head_view;
	private TextView tv_month;
	private ListView listView;
	private LeaveListAdapter adapter;
	/**
	 * Backing list for the adapter; it is cleared and refilled on each successful response, so it
	 * holds one month's rows at a time.
	 */
	private List<LeaveHistoryEntity> leavelist = new ArrayList<>();// 用于存放考勤实体类
	private String monthName = "";
	
	private LinearLayoutManager layoutManager;
	private ScrollView scrollview;

	/**
	 * Month number sent as the month request parameter, as text from 1 to 12; it starts at the
	 * current month and changes when a month is picked.
	 */
	String strMonth = "";
	/**
	 * Parallel lists: entry i of listName is the label shown in the popup and entry i of listMonth
	 * is the value sent, both for month i+1.
	 */
	List<String> listName = new ArrayList<>();
	List<String> listMonth = new ArrayList<>();
	/**
	 * 业务接口类的实例化
	 */
	DataProxy dataProxy = new DataProxy(context);

	private void init() {
		// Calendar.MONTH counts from 0, hence the +1. In March month is 3, so the lists get 1 to 3
		// and the labels 1月份 to 3月份; later months of the year are not offered.
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH) + 1;
		strMonth = String.valueOf(month);
		Log.e("strMonth", strMonth);
		for (int i = 0; i < month; i++) {
			listMonth.add("" + (i + 1));
			listName.add((i + 1) + "月份");
		}

		ib_left = (ImageButton) findViewById(R.id.ib_left);
		ib_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		monthName = c.get(Calendar.MONTH) + 1 + "月份";
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setText("安全出勤");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setTextColor(Color.WHITE);
		tv_right.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.lv_leave);

		head_view = View.inflate(context, R.layout.lv_head, null);
		foot_view = View.inflate(context, R.layout.lv_foot, null);
		tt_come = (TextView) foot_view.findViewById(R.id.tt_come);
		tt_leave = (TextView) foot_view.findViewById(R.id.tt_leave);
		tt_total = (TextView) foot_view.findViewById(R.id.tt_total);
		tv_month = (TextView) head_view.findViewById(R.id.tv_month);
		tv_month.setText(monthName + "考勤统计");
		tv_right.setText(monthName);
		// Header and footer are added before setAdapter with isSelectable false, so they stay in
		// place on every rebind and are not clickable items.
		listView.addHeaderView(head_view, null, false);
		listView.addFooterView(foot_view, null, false);
		getDataFromNet();
		adapter = new LeaveListAdapter(context, leavelist);
		listView.setAdapter(adapter);
	}
	
	/**
	 * dp转px
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel: 25dp at density 1.5 gives 37.5 plus 0.5, which is cast to
        // 38.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5F);
    }


	/**
	 * 动态设置listview的高度
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) { 
	    if(listView == null) return; 
	       
	    ListAdapter listAdapter  = listView.getAdapter();
	    if (listAdapter == null)
	    {
	    	return;
	    }
	    int totalHeight = 0; 
	    // Measures each row with no size constraint and totals the heights.
	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目
	        View listItem = listAdapter.getView(i, null, listView); 
	        if(listItem!=null){
	        	listItem.measure(0, 0);  //计算子项View 的宽高
		        totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
	        }
	    } 

	    // For a non-empty list the measured total is replaced by a fixed 25dp per row. If that is
	    // below the screen height, the list height is set to that value plus another 25dp for each
	    // gap between rows. Example at density 2 with 3 rows: 50*3=150, then 150+50*2=250 pixels.
	    // An empty list, or a total at or above the screen height, leaves the layout height
	    // unchanged.
	    if (listAdapter.getCount() != 0) {
			View listItem = listAdapter.getView(0, null, listView);
			if(listItem!=null){
				listItem.measure(0, 0);
				totalHeight =  dip2px(context, 25)*listAdapter.getCount();
			}
       
	        DisplayMetrics metrics = new DisplayMetrics(); 
	        this.getWindowManager().getDefaultDisplay().getMetrics(metrics); 
	        int screenHeight = metrics.heightPixels; 
	      // 当动态计算的高度小于屏幕高度时，执行以下代码 
	        if(totalHeight<screenHeight) { 
	            ViewGroup.LayoutParams params2 =  listView.getLayoutParams(); 
	           params2.height = totalHeight+(dip2px(context, 25))*(listAdapter.getCount()-1); 
	            listView.setLayoutParams(params2); 
	      }
		}
	} 
	
	
	public void getDataFromNet() {
		/* 拼接请求参数 */
		HashMap<String, String> maps = new HashMap<String, String>();
		// Sends the logged-in user's id, grade code and grade id with the chosen month; the answer
		// comes back through this activity's LeaveListListener methods, both of which hide the
		// progress dialog.
		maps.put("userId", App.getInstance().getLoginUser().userId);
		maps.put("gradeCode", App.getInstance().getLoginUser().gradeCode);
		maps.put("gradeId", App.getInstance().getLoginUser().gradeId);
		maps.put("month", strMonth);

		this.showProgressDialog();
		dataProxy.getLeaveList(maps, this);
	}

	/**
	 * Message 0 builds the month picker popup anchored at tv_right, a quarter of the window wide
	 * and 500 high.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				popWindowUtil = new PopWindowUtil(context, R.layout.pop_city);
				popWindowUtil.getPopupWindowInstance(new PopWindowUtil.InitView() {

					@Override
					public void initView(View conentView, final PopupWindow mPopupWindow) {

						ListView listView = (ListView) conentView.findViewById(R.id.lv_qy);
						listView.setAdapter(new BaseAdapter() {

							@Override
							public View getView(int position, View convertView, ViewGroup parent) {
								@SuppressLint("ViewHolder")
								View view = View.inflate(context, R.layout.list_item_sx, null);
								TextView tv = (TextView) view.findViewById(R.id.tv_sx);
								tv.setText(listName.get(position));
								return view;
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
								// The row count comes from listMonth while the labels come from
								// listName; both were filled in the same loop, so their sizes
								// match.
								return listMonth.size();
							}
						});

						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// Picking a row closes the popup, stores the label and number at
								// that position, refreshes both titles and fetches that month.
								mPopupWindow.dismiss();
								monthName = listName.get(position);
								strMonth = listMonth.get(position);
								tv_month.setText(monthName + "考勤统计");
								tv_right.setText(monthName);
								getDataFromNet();
							}
						});
					}
				}, tv_right, Gravity.TOP | Gravity.RIGHT, 20, getResources().getDimensionPixelSize(R.dimen.pp_height),
						UITools.getWindowWith(context) * 1 / 4, 500);
			}
		}
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			Message msg = new Message();
			msg.what = 0;
			// dispatchMessage runs handleMessage at once on the calling thread instead of queuing
			// the message.
			handler.dispatchMessage(msg);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_teacher_leavestatistics1);
		setTitleName("请假统计");
		hideLeftText();
		context = this;
		init();
		getDataFromNet();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onGetLeaveListFailed(boolean isLogin) {
		hideProgressDialog();
		Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
	}


	@Override
	public void onGetLeaveListSucess(List<LeaveHistoryEntity> data) {
		hideProgressDialog();

		// The rows are replaced rather than appended, and a new adapter is bound, so the click
		// listener below must be set on the new instance each time.
		leavelist.clear();
		leavelist.addAll(data);
		adapter = new LeaveListAdapter(context, leavelist);
		listView.setAdapter(adapter);
		setListViewHeightBasedOnChildren(listView);

		//当天有请假时进入请假详情
		adapter.setTvLeaveClickListener(new LeaveListAdapter.TvLeaveClickListener() {

			@Override
			public void onTvLeaveClick(int position) {
				// Opens the leave detail for that row's date only when its todayNotAttendance is
				// not the string 0.
				if (!leavelist.get(position).todayNotAttendance.equals("0")) {
					Intent intent = new Intent(context,LeaveDetailAc.class);
					intent.putExtra("theDate", leavelist.get(position).theDate);
					context.startActivity(intent);
				}
			}
		});
		// a, b and c sum the attendance, absence and total counts over all rows; leavelist and
		// data are the same size here because the list was just refilled from data. Each field is
		// parsed with Integer.parseInt, so a null or non-numeric value throws
		// NumberFormatException.
		int a = 0, b = 0, c = 0;
		for (int i = 0; i < leavelist.size(); i++) {
			a = a + Integer.parseInt(data.get(i).todayAttendance);
			b = b + Integer.parseInt(data.get(i).todayNotAttendance);
			c = c + Integer.parseInt(data.get(i).totalNum);
		}
		// A zero sum shows as 0; any other sum shows its decimal value.
		if (a == 0) {
			tt_come.setText("0");
		} else {
			tt_come.setText(String.valueOf(a));
		}
		if (b == 0) {
			tt_leave.setText("0");
		} else {
			tt_leave.setText(String.valueOf(b));
		}
		if (c == 0) {
			tt_total.setText("0");
		} else {
			tt_total.setText(String.valueOf(c));
		}

	}

	/**
	 * Required by DataProxy.LeaveListListener; this screen takes no action for it.
	 */
	@Override
	public void noNoEvaluateGood() {

	}

}
