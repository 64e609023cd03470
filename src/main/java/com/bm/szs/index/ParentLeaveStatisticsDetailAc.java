/*
 * Shows a paged list of leave, attendance or absence records, configured by the "type" and
 * "pageType" intent extras. init reads both extras, sets the column headers, the title and the
 * numeric type code, then binds the shared list to the adapter and makes the first request. The
 * list and pager are shared by the four loaders; pageType chooses which one runs. Pulling down
 * resets the pager and reloads, and pulling up requests the next page. Each loader clears the list
 * when its response belongs to page 1 and appends otherwise.
 */
package com.bm.szs.index;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.LeaveStatistioncsDetailAdapter;
import com.bm.entity.LeaveHistoryEntity;
import com.bm.shizishu.R;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.tool.Pager;
import com.lib.tool.SharedPreferencesHelper;
import com.lib.widget.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParentLeaveStatisticsDetailAc extends BaseActivity {
	private TextView tv_name,tv_states, tv_time;
	String strType="",strPageType="";
	/**
	 * The single backing list for the adapter; every loader writes into it, so only one data
	 * source is ever shown.
	 */
	private List<LeaveHistoryEntity> list = new ArrayList<LeaveHistoryEntity>();
	private LeaveStatistioncsDetailAdapter adapter;
	private RefreshViewPD refresh_view;
	private ListView lv_leavestatistics;
	private String type="1";//1周，2月，3学期,4日
	/**
	 * Pager built with 10; the shown code never sends a page number in its request parameters.
	 */
	public Pager pager = new Pager(10);
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_leavestatistics_detail);
		hideLeftText();
		context = this;
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only rewinds the pager; no request is made here, so returning to the screen does not
		// reload the list.
		pager.setFirstPage();

	}

	//设置数据
	private void init(){
		tv_states = findTextViewById(R.id.tv_states);
		tv_time = findTextViewById(R.id.tv_time);
		tv_name = findTextViewById(R.id.tv_name);

		// pageType 决定表头、标题和要请求的列表
		strType = getIntent().getStringExtra("type");
		strPageType = getIntent().getStringExtra("pageType");
		// An unmatched type string sets no title and leaves type at its default "1". An unmatched
		// pageType leaves the layout headers unchanged, yet the dispatches below still fall
		// through to getLeaveDetail.
		if (strPageType.equals("ParentLeaveStatisticsAc")) {
			tv_name.setText("请假日期");
			tv_time.setText("标记");
			tv_states.setText("申请时间");
			if (strType.equals("month")) {
				setTitleName("本月请假明细");
				type = "2";
			} else if (strType.equals("week")) {
				setTitleName("本周请假明细");
				type = "1";
			}else if(strType.equals("semester")){
				setTitleName("本学期请假明细");
				type = "3";
			}else if(strType.equals("day")){
				setTitleName("本日请假明细");
				type = "4";
			}
		}else if (strPageType.equals("AttandanceLeaveStatisticsAc")){
			tv_name.setText("姓名");
			tv_time.setText("班级");
			tv_states.setText("工号");
			// Attendance and absence pages map week to "1", month to "2" and today to "4"; they
			// have no semester case, unlike the leave pages.
			if (strType.equals("weekAttendance")) {
				setTitleName("本周出勤明细");
				type = "1";
			} else if (strType.equals("monthAttendance")) {
				setTitleName("本月出勤明细");
				type = "2";
			}else if(strType.equals("todayAttendance")){
				setTitleName("本日出勤明细");
				type = "4";
			}
		}else if (strPageType.equals("AbsentLeaveStatisticsAc")){
			tv_name.setText("姓名");
			tv_time.setText("班级");
			tv_states.setText("工号");
			if (strType.equals("weekNotAttendance")) {
				setTitleName("本周缺勤明细");
				type = "1";
			} else if (strType.equals("monthNotAttendance")) {
				setTitleName("本月缺勤明细");
				type = "2";
			}
			else if(strType.equals("todayNotAttendance")){
				setTitleName("本日缺勤明细");
				type = "4";
			}

		}else if (strPageType.equals("TeacherLeaveStatisticsAc")){
			Log.i("absentlist","absentlist");
			tv_name.setText("请假日期");
			tv_time.setText("标记");
			tv_states.setText("申请时间");
			if (strType.equals("month")) {
				setTitleName("本月请假明细");
				type = "2";
			} else if (strType.equals("week")) {
				setTitleName("本周请假明细");
				type = "1";
			}else if(strType.equals("semester")){
				setTitleName("本学期请假明细");
				type = "3";
			}else if(strType.equals("day")){
				setTitleName("本日请假明细");
				type = "4";
			}
		}

		lv_leavestatistics = findListViewById(R.id.lv_leavestatistics);
		refresh_view = (RefreshViewPD) findViewById(R.id.refresh_views);
		// Both pull directions are enabled: pull-down reloads from page 1 and pull-up fetches
		// more.
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		refresh_view.setListViewScrollListener(lv_leavestatistics);
		refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {
			@Override
			public void onSnapToTop(int margin) {
				// Rewinds the pager before loading, so the isLastPage guard passes and the
				// response clears the old rows.
				pager.setFirstPage();
				if (strPageType.equals("ParentLeaveStatisticsAc")){
					getLeaveDetailList();
				}else if (strPageType.equals("AbsentLeaveStatisticsAc")){
					getAbsentList();
				}else if (strPageType.equals("AttandanceLeaveStatisticsAc")){
					getComeList();
				}else {
					getLeaveDetail();
				}
			}

			@Override
			public void onSnapToBottom(int margin) {
				// No reset here, so the loader continues from the pager's current position and
				// stops with the toast once isLastPage is true.
				if (strPageType.equals("ParentLeaveStatisticsAc")){
					getLeaveDetailList();
				}else if (strPageType.equals("AbsentLeaveStatisticsAc")){
					getAbsentList();
				}else if (strPageType.equals("AttandanceLeaveStatisticsAc")){
					getComeList();
				}else {
					getLeaveDetail();
				}
			}
		});
		// The adapter holds this same list object, which is why the loaders mutate it in place and
		// then call notifyDataSetChanged instead of replacing it.
		adapter = new LeaveStatistioncsDetailAdapter(context,list,strPageType);
		lv_leavestatistics.setAdapter(adapter);
		// This dispatch is the same as in both snap callbacks; a new pageType must be added in all
		// three places.
		if (strPageType.equals("ParentLeaveStatisticsAc")){
			getLeaveDetailList();
		}else if (strPageType.equals("AbsentLeaveStatisticsAc")){
			getAbsentList();
		}else if (strPageType.equals("AttandanceLeaveStatisticsAc")){
			getComeList();
		}else {
			getLeaveDetail();
		}
	}

	//获取请假本周本月详情
	private void getLeaveDetail(){
		// Guard shared by all four loaders; once the pager reports the last page, no request is
		// sent until setFirstPage is called.
		if (pager.isLastPage()) {
			toast("没有更多了!");
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		// Keyed by the logged-in user, whereas getLeaveDetailList uses the stored child id.
		params.put("userId", App.getInstance().getLoginUser().userId);
		params.put("type", type);
		showProgressDialog();
		AsyncHttpHelp.httpGet(context,"https://www.school-portal.example/app/leave/getLeaveDetail.do" , params, new ServiceCallback<CommonListResult<LeaveHistoryEntity>>() {
			@Override
			public void error(String t) {
				hideProgressDialog();
				dialogToast(t);
			}

			@Override
			public void done(int type, CommonListResult<LeaveHistoryEntity> d) {
				hideProgressDialog();
				// If the page about to be recorded is 1, this is a fresh load: the old rows are
				// dropped before the new ones are appended, so a refresh does not duplicate
				// entries.
				if (pager.nextPage() == 1) {
					list.clear();
				}
				// A null data field leaves the list as it stands but still advances the pager
				// below.
				if (d.data != null) {
					list.addAll(d.data);
				}
				adapter.notifyDataSetChanged();
				Log.i("absentlist",list.size()+"");
				// Records the page just loaded; the second argument is passed as 0 in every
				// loader.
				pager.setCurrentPage(pager.nextPage(), 0);
			}
		});
}

	//获取家长本周 本月请假详情
	private void getLeaveDetailList(){
		// Used for the parent page; its headers show leave date, mark and application time.
		if (pager.isLastPage()) {
			toast("没有更多了!");
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		// The child id is read from shared preferences rather than from the login user.
		params.put("childId", SharedPreferencesHelper.getString("baBayId"));
		params.put("type", type);
		showProgressDialog();
		AsyncHttpHelp.httpGet(context,"https://www.school-portal.example/app/leave/getLeaveDetailList.do", params, new ServiceCallback<CommonListResult<LeaveHistoryEntity>>() {
			@Override
			public void error(String t) {
				hideProgressDialog();
				dialogToast(t);
			}

			@Override
			public void done(int type, CommonListResult<LeaveHistoryEntity> d) {
				hideProgressDialog();
				if (pager.nextPage() == 1) {
					list.clear();
				}
				if (d.data != null) {
					list.addAll(d.data);
				}
				adapter.notifyDataSetChanged();
				pager.setCurrentPage(pager.nextPage(), 0);
			}
		});
	}

	// 获取缺勤列表
	public void getAbsentList() {
		if (pager.isLastPage()) {
			toast("没有更多了!");
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", App.getInstance().getLoginUser().userId);
		params.put("type",type);
		showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://www.school-portal.example/app/leave/getNotAttendanceDetailList.do", params,
				new ServiceCallback<CommonListResult<LeaveHistoryEntity>>() {
					@Override
					public void error(String t) {
						hideProgressDialog();
						dialogToast(t);
					}

					@Override
					public void done(int i, CommonListResult<LeaveHistoryEntity> d) {
						hideProgressDialog();
						if (pager.nextPage() == 1) {
							list.clear();
						}
						// Also skips empty batches; either way, the pager advances before the
						// adapter refresh.
						if (d.data != null && d.data.size() > 0) {
							list.addAll(d.data);
						}
						pager.setCurrentPage(pager.nextPage(), 0);
						adapter.notifyDataSetChanged();
					}
				});
	}
	// 获取出勤列表
	public void getComeList() {
		// Loads the attendance list for the logged-in user using the same type code and paging
		// flow as getAbsentList.
		if (pager.isLastPage()) {
			toast("没有更多了!");
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", App.getInstance().getLoginUser().userId);
		params.put("type",type);
		showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://www.school-portal.example/app/leave/getAttendanceDetailList.do", params,
				new ServiceCallback<CommonListResult<LeaveHistoryEntity>>() {
					@Override
					public void error(String t) {
						hideProgressDialog();
						dialogToast(t);
					}

					@Override
					public void done(int i, CommonListResult<LeaveHistoryEntity> d) {
						hideProgressDialog();
						// Same first-page rule as the other loaders: page 1 replaces the rows, and
						// later pages append to them.
						if (pager.nextPage() == 1) {
							list.clear();
						}
						if (d.data != null) {
							list.addAll(d.data);
						}
						adapter.notifyDataSetChanged();
						pager.setCurrentPage(pager.nextPage(), 0);
					}
				});
	}



}
