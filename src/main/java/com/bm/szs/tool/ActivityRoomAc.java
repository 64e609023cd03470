/*
 * Shows a two-column staggered grid of activity entries, loaded page by page from a remote list
 * endpoint and filtered by a month code and an activity-room code picked from two drop-down
 * popups. initView wires the views, the pull-to-refresh callbacks and the adapter, then loads the
 * first page. Every load goes through getEnvironmentData, which reads the shared pager and the
 * strMonth and strActivity fields. Pull-down and each filter choice reset the pager first, so the
 * grid is replaced; pull-up appends the next page. Tapping an item opens a detail screen for
 * logged-in users of level 2 or 3.
 */
package com.bm.szs.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.MyRecycleAdapter;
import com.bm.entity.PersimmonTreeExclusive;
import com.bm.entity.User;
import com.bm.im.tool.Constant;
import com.bm.shizishu.R;
import com.bm.util.PopWindowUtil;
import com.bm.util.SpinnerUtil;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.tool.Pager;
import com.lib.tool.UITools;
import com.lib.widget.GridViewRefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityRoomAc extends BaseActivity implements View.OnClickListener {

	private RecyclerView activityroom_recycler_view;
	private GridViewRefreshViewPD refresh_view;

	/**
	 * The adapter holds this same instance, so rows change only by clearing and adding in place,
	 * followed by notifyDataSetChanged.
	 */
	private List<PersimmonTreeExclusive> list = new ArrayList<>();
	/**
	 * Shared paging state: getEnvironmentData checks it before each request and updates it after
	 * each successful response.
	 */
	public Pager pager = new Pager(10);
	private MyRecycleAdapter mAdapter;
	private ImageView iv_hope;
	private LinearLayout ll_hds;
	private TextView tv_hds;
	private LinearLayout ll_yf;
	private TextView tv_yf;
	private Context context;
	SpinnerUtil spinnerUtil;
	PopWindowUtil popWindowUtil;

	private String hdsName = "";
	private String monthName = "";

	/**
	 * Both filter codes start empty and go into every request as they stand until an item is
	 * chosen in the matching popup.
	 */
	String strMonth = "";
	String strActivity = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_activityroom);
		context = this;
		setTitleName("活动室");
		setIbRightImg(R.drawable.small_search);
		initView();
	}

	private void initRecyclerAdapter(RecyclerView rv) {
		rv.setAdapter(mAdapter = new MyRecycleAdapter(list, context, Constant.ACTIVITYROOMAC));
		mAdapter.setOnItemClickListener(new MyRecycleAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, PersimmonTreeExclusive data) {
                // Only levels "3" and "2" navigate. Other logged-in levels get no response at all,
                // and only a missing login shows a toast.
                User user = App.getInstance().getLoginUser();
				if (user != null){
					if(user.userLevel.equals("3")||user.userLevel.equals("2")){
						Intent intent = new Intent(context, ThematicDetailAc.class);
						intent.putExtra("id", data.id);
						startActivity(intent);
					}
				}else {
					App.toast("您尚未登录，无法使用该功能");
				}
			}
		});
	}

	private void initRecyclerLayoutManager(RecyclerView rv) {
		StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		rv.setLayoutManager(gridLayoutManager);
	}

	private void initRecyclerView(RecyclerView rv) {
		// Fixed size tells the RecyclerView that content changes do not resize the view itself, so
		// it can skip remeasuring.
		rv.setHasFixedSize(true);
		initRecyclerLayoutManager(rv);
		initRecyclerAdapter(rv);
	}


	private void isHopeVisible(){
		// The empty-state image appears whenever the list holds nothing, including after a reload
		// that returns zero rows.
		if (list != null && list.size() != 0) {
			iv_hope.setVisibility(View.GONE);
		} else {
			iv_hope.setVisibility(View.VISIBLE);
		}
	}

	public void getEnvironmentData() {
		// After the last page, no request is sent until something calls setFirstPage, as the
		// pull-down handler and both popup selections do.
		if (pager.isLastPage()) {
			dialogToast("没有更多了!");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "3");
		map.put("month", strMonth);
		map.put("activityRoom", strActivity);
		// The requested page number comes from the pager. The same nextPage() value is compared in
		// done() to decide between replacing and appending.
		map.put("pageNum", pager.nextPageToStr());
		showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://www.app-host.example/app/activity/getSelfActivityList.do", map, new ServiceCallback<CommonListResult<PersimmonTreeExclusive>>() {
			@Override
			public void error(String msg) {
				// On failure only the progress dialog closes, and the list and pager stay as they
				// were.
				hideProgressDialog();
				dialogToast(msg);
			}

			@Override
			public void done(int status, CommonListResult<PersimmonTreeExclusive> data) {
				hideProgressDialog();
				// When the page just fetched is page 1, old rows are dropped first, so a refresh
				// or a new filter replaces the grid instead of extending it.
				if (pager.nextPage() == 1) {
					list.clear();
				}
				if (data.data.size() > 0){
					list.addAll(data.data);
				}
				// The loaded page and its row count are recorded even when zero rows arrive.
				pager.setCurrentPage(pager.nextPage(), data.data.size());
				mAdapter.notifyDataSetChanged();
				isHopeVisible();
			}
		});
	}

	@Override
	public void ibClickRight() {
		super.ibClickRight();
		// The search screen is told which page type it serves and to use the two-column layout.
		Intent intent = new Intent(this, SearchListAc.class);
		intent.putExtra("pageType", Constant.ACTIVITYROOMAC);
		intent.putExtra("typesetting", "DoubleRow");
		startActivity(intent);
	}

	public void initView() {
		activityroom_recycler_view = (RecyclerView) findViewById(R.id.activityroom_recycler_view);
		ll_hds = findLinearLayoutById(R.id.ll_hds);
		ll_hds.setOnClickListener(this);
		tv_hds = findTextViewById(R.id.tv_hds);
		ll_yf = findLinearLayoutById(R.id.ll_yf);
		ll_yf.setOnClickListener(this);
		tv_yf = findTextViewById(R.id.tv_yf);
		iv_hope = findImageViewById(R.id.iv_hope);
		refresh_view = (GridViewRefreshViewPD) findViewById(R.id.refresh_views);
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		// Lets the refresh container follow the recycler view's scroll position, which it uses to
		// detect pulls at the top and bottom.
		refresh_view.setRecycleViewScrollListener(activityroom_recycler_view);
		refresh_view.addOnSnapListener(new GridViewRefreshViewPD.OnSnapListener() {
			@Override
			public void onSnapToTop(int type) {
				// Pull-down restarts from page 1, while pull-up keeps the current pager and
				// fetches the next page.
				pager.setFirstPage();
				getEnvironmentData();
			}

			@Override
			public void onSnapToBottom(int type) {
				getEnvironmentData();
			}
		});
		// The adapter must exist before the first load, because done() calls notifyDataSetChanged
		// on it.
		initRecyclerView(activityroom_recycler_view);
		pager.setFirstPage();
		getEnvironmentData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_hds:
				Message m1 = new Message();
				m1.what = 0;
				// dispatchMessage runs handleMessage at once on the calling UI thread, instead of
				// queueing the message.
				handlerHDS.dispatchMessage(m1);
				break;
			case R.id.ll_yf:
				Message m5 = new Message();
				m5.what = 0;
				handlerYF.dispatchMessage(m5);
				break;
		}
	}

	Handler handlerYF = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				int[] locat = new int[2];
				ll_yf.getLocationOnScreen(locat);
				popWindowUtil = new PopWindowUtil(context, R.layout.pop_city);
				// The popup is placed at the tab's screen x and just below its bottom edge. Its
				// width is half the window width, for example 1080 becomes 540, and its height is
				// 500.
				popWindowUtil.getPopupWindowInstance(new PopWindowUtil.InitView() {
					@Override
					public void initView(View view, final PopupWindow popupWindow) {
						ListView lv_qy = (ListView) view.findViewById(R.id.lv_qy);
						lv_qy.setAdapter(new BaseAdapter() {
							@Override
							public int getCount() {
								return SZSUtil.monthLebelLebelTwo.length;
							}
							@Override
							public Object getItem(int i) {
								return null;
							}
							@Override
							public long getItemId(int i) {
								return 0;
							}
							@SuppressLint("ViewHolder")
							@Override
							public View getView(int i, View view, ViewGroup viewGroup) {
								// A fresh row view is inflated for every position, and the
								// recycled view argument is ignored.
								View view1 = View.inflate(context, R.layout.list_item_sx, null);
								TextView tv_sx = (TextView) view1.findViewById(R.id.tv_sx);
								tv_sx.setText(SZSUtil.monthLebelLebelTwo[i]);
								return view1;
							}
						});
						lv_qy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
								popupWindow.dismiss();
								// The label and the code are read at the same index from two
								// arrays, so both arrays must keep the same order and the code
								// array needs at least as many entries.
								monthName = SZSUtil.monthLebelLebelTwo[position];
								strMonth = SZSUtil.monthLebelLebelCodeTwo[position];
								tv_yf.setText(monthName);
								// A new month filter restarts paging, so the next response
								// replaces the grid.
								pager.setFirstPage();
								getEnvironmentData();
							}
						});
					}
				}, ll_yf, 0, locat[0], locat[1] + ll_yf.getHeight(), UITools.getWindowWith(context) * 1 / 2, 500);
			}
		}
	};
	/**
	 * Works like handlerYF but for the activity-room filter, writing hdsName, strActivity and
	 * tv_hds.
	 */
	Handler handlerHDS = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				int[] locat = new int[2];
				ll_hds.getLocationOnScreen(locat);
				popWindowUtil = new PopWindowUtil(context, R.layout.pop_city);
				popWindowUtil.getPopupWindowInstance(new PopWindowUtil.InitView() {
					@Override
					public void initView(View view, final PopupWindow popupWindow) {
						ListView lv_qy = (ListView) view.findViewById(R.id.lv_qy);
						lv_qy.setAdapter(new BaseAdapter() {
							@Override
							public int getCount() {
								return SZSUtil.activityLebelArr.length;
							}
							@Override
							public Object getItem(int i) {
								return null;
							}
							@Override
							public long getItemId(int i) {
								return 0;
							}
							@SuppressLint("ViewHolder")
							@Override
							public View getView(int i, View view, ViewGroup viewGroup) {
								View view1 = View.inflate(context, R.layout.list_item_sx, null);
								final TextView tv_sx = (TextView) view1.findViewById(R.id.tv_sx);
								tv_sx.setText(SZSUtil.activityLebelArr[i]);
								return view1;
							}
						});
						lv_qy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
								popupWindow.dismiss();
								hdsName = SZSUtil.activityLebelArr[position];
								// The label comes from activityLebelArr, while the code comes from
								// qjLebelCode at the same position.
								strActivity = SZSUtil.qjLebelCode[position];
								tv_hds.setText(hdsName);
								pager.setFirstPage();
								getEnvironmentData();
							}
						});
					}
				}, ll_hds, 0, locat[0], locat[1] + ll_hds.getHeight(), UITools.getWindowWith(context) * 1 / 2, 500);
			}
		}
	};
}
