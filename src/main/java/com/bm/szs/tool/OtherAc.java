/*
 * Shows a paged, two-column staggered grid of activity items fetched over HTTP, filtered by a
 * grade and a month picked from popup lists. initView wires pull-to-refresh and loads the first
 * page, and every reload (pull up, pull down, choosing a filter) goes through getEnvironmentData.
 * That method reads the shared pager and the filter codes strGradeCode and strMonth. Responses are
 * written into list2, the same list the recycler adapter holds, so the adapter only needs
 * notifyDataSetChanged. Pull-down and filter picks call pager.setFirstPage before fetching, and
 * done clears list2 only when pager.nextPage() is 1.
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
import com.bm.base.adapter.BabyKitchAdapter;
import com.bm.base.adapter.MyRecycleAdapter;
import com.bm.base.adapter.PersimmonTreeExclusiveLeftAdapter;
import com.bm.base.adapter.ThematicWallAdapter;
import com.bm.entity.Model;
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

public class OtherAc extends BaseActivity implements View.OnClickListener {


	private RecyclerView rv_other;
	private MyRecycleAdapter mAdapter;

	private GridViewRefreshViewPD refresh_view;
	private Context context;
	private LinearLayout ll_nj, ll_yf;
	private ImageView iv_hope;
	private TextView tv_nj, tv_yf;

	private PersimmonTreeExclusiveLeftAdapter adapterLeft;
	private ThematicWallAdapter adapterRight;

	private List<Model> list = new ArrayList<Model>();
	/**
	 * Shared paging state: getEnvironmentData reads it for the last-page check and the pageNum
	 * parameter, done advances it, and pull-down and filter picks reset it.
	 */
	public Pager pager = new Pager(10);
	/**
	 * Held by reference inside MyRecycleAdapter, so it is changed in place with clear and addAll;
	 * assigning a new list here would leave the adapter showing the old one.
	 */
	private List<PersimmonTreeExclusive> list2 = new ArrayList<PersimmonTreeExclusive>();
	private List<Model> prolist = new ArrayList<>();
	private String gradeName = "", monthName = "";

	PopWindowUtil popWindowUtil;

	SpinnerUtil spinnerUtil;

	private BabyKitchAdapter topadapter;

	/**
	 * Filter codes sent as month and gradeCode; they stay empty strings until a popup row is
	 * picked, so the first request goes out with both empty.
	 */
	String strGradeCode = "", strMonth = "", strActivity = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_other);
		context = this;
		setTitleName("其他");
		setIbRightImg(R.drawable.small_search);
		list = SZSUtil.classLebelData(1);
		prolist = SZSUtil.monthLebelLebelData();
		initView();

	}

	@Override
	public void ibClickRight() {
		super.ibClickRight();
		Intent intent = new Intent(this, SearchListAc.class);
		intent.putExtra("pageType", Constant.OTHERAC);
		intent.putExtra("typesetting", "DoubleRow");
		startActivity(intent);
	}

	private void initRecyclerAdapter(RecyclerView recyclerView) {
		recyclerView.setAdapter(mAdapter = new MyRecycleAdapter(list2, context, Constant.OTHERAC));
		mAdapter.setOnItemClickListener(new MyRecycleAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, PersimmonTreeExclusive data) {
				// Only a logged-in user whose userLevel is "3" or "2" opens ThematicDetailAc with
				// the item's id; other logged-in users get no reaction, and a missing login gets a
				// toast.
				User user = App.getInstance().getLoginUser();
				if (user != null) {

					if(user.userLevel.equals("3") || user.userLevel.equals("2")){
						Intent intent = new Intent(context, ThematicDetailAc.class);
						intent.putExtra("id", data.id);
						startActivity(intent);
					}

				} else {
					App.toast("您尚未登录，无法使用该功能");
				}
			}
		});
	}


	private void initRecyclerLayoutManager(RecyclerView recyclerView) {
		// Two columns, scrolling vertically.
		StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(
				2,
				StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(manager);
	}


	private void initRecyclerView(RecyclerView recyclerView) {
		recyclerView.setHasFixedSize(true);

		initRecyclerLayoutManager(recyclerView); // define layout manager
		initRecyclerAdapter(recyclerView); // define adapter
	}

	public void initView() {
		rv_other = (RecyclerView) findViewById(R.id.other_recycler_view);
		ll_nj = findLinearLayoutById(R.id.ll_nj);
		ll_nj.setOnClickListener(this);
		tv_nj = findTextViewById(R.id.tv_nj);
		ll_yf = findLinearLayoutById(R.id.ll_yf);
		ll_yf.setOnClickListener(this);
		tv_yf = findTextViewById(R.id.tv_yf);
		iv_hope = findImageViewById(R.id.iv_hope);


		refresh_view = (GridViewRefreshViewPD) findViewById(R.id.refresh_views);
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		// Attaches the refresh container to rv_other's scrolling so pulls past either end fire the
		// snap callbacks below.
		refresh_view.setRecycleViewScrollListener(rv_other);
		refresh_view.addOnSnapListener(new GridViewRefreshViewPD.OnSnapListener() {
			@Override
			public void onSnapToBottom(int i) {
				// Pull-up fetches the next page without resetting the pager, so its items are
				// appended to list2.
				getEnvironmentData();
			}
			@Override
			public void onSnapToTop(int i) {
				// Pull-down restarts from the first page so the response replaces the current
				// items.
				pager.setFirstPage();
				getEnvironmentData();
			}
		});


		// mAdapter must exist before any response reaches done, which calls notifyDataSetChanged
		// on it.
		initRecyclerView(rv_other);

		pager.setFirstPage();
		getEnvironmentData();
	}

	/**
	 * onClick calls dispatchMessage directly, so this runs at once on the calling thread instead
	 * of being queued; only what 0 builds the month popup.
	 */
	Handler handlerYF = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					final int location[] = new int[2];
					// The popup is placed at the view's x and just under its bottom edge, e.g. a
					// view at (0, 300) with height 80 gives (0, 380); its width is half the screen
					// and its height 500.
					ll_yf.getLocationOnScreen(location);
					popWindowUtil = new PopWindowUtil(context, R.layout.pop_city);
					popWindowUtil.getPopupWindowInstance(new PopWindowUtil.InitView() {
						@Override
						public void initView(View view, final PopupWindow mPopupWindow) {
							ListView cityListView = (ListView) view.findViewById(R.id.lv_qy);
							// Rows come straight from SZSUtil.monthLebelLebelTwo; getView inflates
							// a new row each call without reusing convertView, and the click
							// listener indexes the arrays directly rather than using getItem.
							cityListView.setAdapter(new BaseAdapter() {
								@Override
								public int getCount() {
									return SZSUtil.monthLebelLebelTwo.length;
								}

								@SuppressLint("ViewHolder")
								@Override
								public View getView(int position, View convertView, ViewGroup parent) {
									convertView = View.inflate(context, R.layout.list_item_sx, null);
									TextView tv_sx = (TextView) convertView.findViewById(R.id.tv_sx);
									tv_sx.setText(SZSUtil.monthLebelLebelTwo[position]);
									return convertView;
								}

								@Override
								public Object getItem(int position) {
									return null;
								}

								@Override
								public long getItemId(int position) {
									return 0;
								}
							});
							cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
									mPopupWindow.dismiss();
									// The same index picks the label and the code from two
									// parallel arrays, so both must have the same length and
									// order.
									monthName = SZSUtil.monthLebelLebelTwo[postion];
									strMonth = SZSUtil.monthLebelLebelCodeTwo[postion];
									tv_yf.setText(monthName);
									// A new filter restarts paging so done clears the items loaded
									// under the previous filter.
									pager.setFirstPage();
									getEnvironmentData();
								}
							});
						}
					}, ll_yf, 0, location[0], location[1] + ll_yf.getHeight(),
							UITools.getWindowWith(context) * 1 / 2, 500);
					break;
				default:
					break;
			}
		}

		;
	};

	/**
	 * Grade popup, built like handlerYF but from classLebelTwos and classLebelCodeTwos and
	 * anchored under ll_nj.
	 */
	Handler handlerNJ = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					final  int location[] = new int[2];
					ll_nj.getLocationOnScreen(location);
					popWindowUtil = new PopWindowUtil(context, R.layout.pop_city);
					popWindowUtil.getPopupWindowInstance(new PopWindowUtil.InitView() {
						@Override
						public void initView(View view, final PopupWindow mPopupWindow) {
							ListView cityListView = (ListView) view.findViewById(R.id.lv_qy);
							cityListView.setAdapter(new BaseAdapter() {
								@Override
								public int getCount() {
									return SZSUtil.classLebelTwos.length;
								}

								@SuppressLint("ViewHolder")
								@Override
								public View getView(int position, View convertView, ViewGroup parent) {
									convertView = View.inflate(context, R.layout.list_item_sx, null);
									TextView tv_sx = (TextView) convertView.findViewById(R.id.tv_sx);
									tv_sx.setText(SZSUtil.classLebelTwos[position]);

									return convertView;
								}

								@Override
								public Object getItem(int position) {
									return null;
								}

								@Override
								public long getItemId(int position) {
									return 0;
								}
							});
							cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
									mPopupWindow.dismiss();
									// The label and code are again taken by one index from
									// parallel arrays.
									gradeName = SZSUtil.classLebelTwos[postion];
									strGradeCode = SZSUtil.classLebelCodeTwos[postion];
									tv_nj.setText(gradeName);
									pager.setFirstPage();
									getEnvironmentData();
								}
							});
						}
					}, ll_nj, 0, location[0], location[1] + ll_nj.getHeight(),
							UITools.getWindowWith(context) * 1 / 2, 500);
					break;
				default:
					break;
			}
		}

		;
	};

	private void isHopeVisible(){
		// iv_hope is shown only while list2 holds no items, and hidden as soon as any arrive.
		if (list2 == null || list2.size() == 0 ) {
			iv_hope.setVisibility(View.VISIBLE);
		} else {
			iv_hope.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取活动列表
	 */
	public void getEnvironmentData() {
		// Once the pager reports the last page, no request is sent and only a toast appears;
		// pull-down and filter picks reset the pager first, so they pass this check.
		if (pager.isLastPage()) {
			dialogToast("没有更多了!");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// type is always "4"; pageNum comes from the pager's next page.
		params.put("type", "4");
		params.put("month", strMonth);
		params.put("gradeCode", strGradeCode);
		params.put("pageNum", pager.nextPageToStr());

		// The progress dialog is hidden in both error and done, so each request shows it exactly
		// once.
		showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://www.app.example/app/activity/getSelfActivityList.do", params,
				new ServiceCallback<CommonListResult<PersimmonTreeExclusive>>() {
					@Override
					public void error(String errorMsg) {
						hideProgressDialog();
						dialogToast(errorMsg);
					}

					@Override
					public void done(int code, CommonListResult<PersimmonTreeExclusive> result) {
						hideProgressDialog();
						// A next page of 1 means this response is the first page, so earlier items
						// are dropped before the new ones are added.
						if (pager.nextPage() == 1) {
							list2.clear();
						}
						if (result.data.size() > 0) {
							list2.addAll(result.data);
						}
						// Records the fetched page and how many items it returned; the pager uses
						// this for later isLastPage checks.
						pager.setCurrentPage(pager.nextPage(), result.data.size());
						mAdapter.notifyDataSetChanged();
						isHopeVisible();
					}
				}
		);
	}

	@Override
	public void onClick(View arg0) {
		// Only ll_nj and ll_yf are registered with this listener; each sends what 0 to its own
		// handler to open the matching popup.
		int i = arg0.getId();
		if (i == R.id.ll_nj) {
			Message msg = new Message();
			msg.what = 0;
			handlerNJ.dispatchMessage(msg);

		} else if (i == R.id.ll_yf) {
			Message msg2 = new Message();
			msg2.what = 0;
			handlerYF.dispatchMessage(msg2);
		}

	}

}
