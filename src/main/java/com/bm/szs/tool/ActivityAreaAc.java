/*
 * Shows a two-column staggered grid of activity entries loaded page by page from the server,
 * filtered by grade tab, activity area and month. Tab clicks and popup list choices store a filter
 * code in a field, reset the pager and call getEnvironmentData, which sends every current filter
 * code plus the next page number. Its callback either replaces or extends list2, the list shared
 * with the RecyclerView adapter, then toggles the empty-state image. Pulling down restarts from
 * the first page; pulling up fetches the following page with the same filters.
 */
package com.bm.szs.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

/**
 * 活动区
 */
public class ActivityAreaAc extends BaseActivity implements View.OnClickListener {

	/**
	 * Grade entries from SZSUtil.classLebelData(1); onClick reads codes at indexes 0 to 3, so it
	 * must hold at least four items before a tab is tapped.
	 */
	private List<Model> list = new ArrayList<Model>();// 等级

	/**
	 * Backing list handed to MyRecycleAdapter; it is cleared and refilled in place rather than
	 * replaced, so the adapter keeps seeing the same instance.
	 */
	private List<PersimmonTreeExclusive> list2 = new ArrayList<PersimmonTreeExclusive>();

	private RecyclerView activityarea_recycler_view;

	private GridViewRefreshViewPD refresh_view;

	private MyRecycleAdapter mAdapter;

	private List<Model> prolist = new ArrayList<Model>();

	private Context context;

	private String qjName = "";// 区间

	private String monthName = "";// 月份

	private TextView tv_a_activityarea, tv_b_activityarea, tv_c_activityarea, tv_d_activityarea, tv_qj, tv_yf;// 1级,2级,3级，4级，区间,月份

	private ImageView iv_hope;// 暂无信息

	private LinearLayout ll_qj, ll_yf;// 区间,月份

	private Drawable drawable;

	PopWindowUtil popWindowUtil;

	/**
	 * Filter codes sent with each request; they start empty and keep the last choice until the
	 * user picks another.
	 */
	String strGradeCode = "";// 等级

	String strMonth = "";// 月份

	String strArea = "";// 活动区

	/**
	 * Page state built with 10; setFirstPage must run before any request that is meant to reload
	 * from the start.
	 */
	public Pager pager = new Pager(10);

	SpinnerUtil spinnerUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.contentView(R.layout.ac_activityarea);
		// Bounds are set once here because setCompoundDrawables only draws a drawable whose bounds
		// are already set; this one instance marks whichever grade tab is selected.
		drawable = getResources().getDrawable(R.drawable.week_cho);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		context = this;
		setTitleName("活动区");
		setIbRightImg(R.drawable.small_search);
		list = SZSUtil.classLebelData(1);
		this.initView();		
	}

	public void initView() {
		activityarea_recycler_view = (RecyclerView) this.findViewById(R.id.activityarea_recycler_view);
		tv_a_activityarea = this.findTextViewById(R.id.tv_a_activityarea);
		tv_a_activityarea.setOnClickListener(this);
		tv_b_activityarea = this.findTextViewById(R.id.tv_b_activityarea);
		tv_b_activityarea.setOnClickListener(this);
		tv_c_activityarea = this.findTextViewById(R.id.tv_c_activityarea);
		tv_c_activityarea.setOnClickListener(this);
		tv_d_activityarea = this.findTextViewById(R.id.tv_d_activityarea);
		tv_d_activityarea.setOnClickListener(this);
		ll_qj = this.findLinearLayoutById(R.id.ll_qj);
		ll_qj.setOnClickListener(this);
		tv_qj = this.findTextViewById(R.id.tv_qj);
		ll_yf = this.findLinearLayoutById(R.id.ll_yf);
		ll_yf.setOnClickListener(this);
		tv_yf = this.findTextViewById(R.id.tv_yf);
		iv_hope = this.findImageViewById(R.id.iv_hope);
		refresh_view = (GridViewRefreshViewPD) this.findViewById(R.id.refresh_views);
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		refresh_view.setRecycleViewScrollListener(activityarea_recycler_view);
		refresh_view.addOnSnapListener(new GridViewRefreshViewPD.OnSnapListener() {

			@Override
			public void onSnapToBottom(int time) {
				// Reaching the bottom fetches the next page without resetting the pager, so
				// results are appended to list2.
				getEnvironmentData();
			}

			@Override
			public void onSnapToTop(int time) {
				// Resetting first makes the callback clear list2, so a pull-down replaces the
				// shown entries.
				pager.setFirstPage();
				getEnvironmentData();

			}
		});
		initRecyclerView(activityarea_recycler_view);
		// Initial load: the first page with every filter at its starting value.
		pager.setFirstPage();
		getEnvironmentData();
	}

	private void initRecyclerView(RecyclerView mRecyclerView) {
		// Declares that adapter changes do not alter the RecyclerView's own size.
		mRecyclerView.setHasFixedSize(true);
		initRecyclerLayoutManager(mRecyclerView);

		initRecyclerAdapter(mRecyclerView);

	}

	private void initRecyclerLayoutManager(RecyclerView mRecyclerView) {
		// Two columns stacked vertically; items of different heights are placed into whichever
		// column is currently shorter.
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
	}

	private void initRecyclerAdapter(RecyclerView mRecyclerView) {
		// The adapter receives list2 itself, which is why later updates only need
		// notifyDataSetChanged.
		mAdapter = new MyRecycleAdapter(list2, context, Constant.ACTIVITYAREAAC);
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new MyRecycleAdapter.OnRecyclerViewItemClickListener() {

			@Override
			public void onItemClick(View view, PersimmonTreeExclusive data) {

				// Opening details needs a logged-in user whose userLevel is not "4"; a level-4
				// user's tap does nothing and a missing user gets a toast.
				User us = App.getInstance().getLoginUser();
				if (us != null) {

					String usertype = us.userLevel;
					if (!usertype.equals("4")) {
						Intent mIntent = new Intent(context, ThematicDetailAc.class);
						// The detail screen is given only the entry id, under the key "id".
						mIntent.putExtra("id", data.id);
						startActivity(mIntent);
					}

				} else {
					App.toast("您尚未登录，无法使用该功能");
				}

			}
		});

	}

	@Override
	public void ibClickRight() {
		super.ibClickRight();
		Intent toSearchIntent = new Intent(ActivityAreaAc.this, SearchListAc.class);
		toSearchIntent.putExtra("pageType", Constant.ACTIVITYAREAAC);
		toSearchIntent.putExtra("typesetting", "DoubleRow");// 双行
		startActivity(toSearchIntent);
	}

	/**
	 * Shows the no-data image when list2 is empty after a load, and hides it otherwise.
	 */
	private void isHopeVisible() {
		if (list2 == null || list2.size() == 0) {
			iv_hope.setVisibility(View.VISIBLE);
		} else {
			iv_hope.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		Message msg;
		// The four grade tabs share one pattern: reset every tab style, highlight the tapped one
		// with the accent color and underline drawable, take the code at its index in list, and
		// reload from page one.
		switch (v.getId()) {
			case R.id.tv_a_activityarea:
				clearState();
				tv_a_activityarea.setTextColor(Color.parseColor("#ea5413"));
				tv_a_activityarea.setCompoundDrawables(null, null, null, drawable);
				strGradeCode = list.get(0).code;
				pager.setFirstPage();
				this.getEnvironmentData();
				break;
			case R.id.tv_b_activityarea:
				clearState();
				tv_b_activityarea.setTextColor(Color.parseColor("#ea5413"));
				tv_b_activityarea.setCompoundDrawables(null, null, null, drawable);
				strGradeCode = list.get(1).code;
				pager.setFirstPage();
				this.getEnvironmentData();
				break;
			case R.id.tv_c_activityarea:
				clearState();
				tv_c_activityarea.setTextColor(Color.parseColor("#ea5413"));
				tv_c_activityarea.setCompoundDrawables(null, null, null, drawable);
				strGradeCode = list.get(2).code;
				pager.setFirstPage();
				this.getEnvironmentData();
				break;
			case R.id.tv_d_activityarea:
				clearState();
				tv_d_activityarea.setTextColor(Color.parseColor("#ea5413"));
				tv_d_activityarea.setCompoundDrawables(null, null, null, drawable);
				strGradeCode = list.get(3).code;
				pager.setFirstPage();
				this.getEnvironmentData();
				break;

			case R.id.ll_qj:
				// dispatchMessage calls handleMessage directly on the current thread, so the popup
				// opens within this click instead of being queued.
				msg = new Message();
				msg.what = 0;
				handlerQJ.dispatchMessage(msg);
				break;

			case R.id.ll_yf:
				msg = new Message();
				msg.what = 0;
				handlerYF.dispatchMessage(msg);
				break;

			default:
				break;

		}

	}

	/**
	 * Returns all four tabs to grey text with no bottom drawable, so exactly one stays highlighted
	 * after a tab click.
	 */
	public void clearState() {
		tv_a_activityarea.setTextColor(Color.parseColor("#999999"));
		tv_a_activityarea.setCompoundDrawables(null, null, null, null);
		tv_b_activityarea.setTextColor(Color.parseColor("#999999"));
		tv_b_activityarea.setCompoundDrawables(null, null, null, null);
		tv_c_activityarea.setTextColor(Color.parseColor("#999999"));
		tv_c_activityarea.setCompoundDrawables(null, null, null, null);
		tv_d_activityarea.setTextColor(Color.parseColor("#999999"));
		tv_d_activityarea.setCompoundDrawables(null, null, null, null);
	}

	/**
	 * Builds and shows the month popup under ll_yf when it receives what == 0; any other message
	 * is ignored.
	 */
	Handler handlerYF = new Handler() {

		public void handleMessage(Message msg) {
			int[] location = new int[2];
			if (msg.what == 0) {
				// Screen coordinates of the anchor; the popup's y is its top plus its height, so
				// the list appears just under the month selector, and the next argument is half
				// the window width, e.g. 540 for a 1080-wide window.
				ll_yf.getLocationOnScreen(location);
				popWindowUtil = new PopWindowUtil(context, R.layout.pop_city);

				popWindowUtil.getPopupWindowInstance(new PopWindowUtil.InitView() {

					@Override
					public void initView(View contentView, final PopupWindow mPopupWindow) {
						ListView lv_qy = (ListView) contentView.findViewById(R.id.lv_qy);
						lv_qy.setAdapter(new BaseAdapter() {

							@Override
							@SuppressLint("ViewHolder")
							public View getView(int position, View convertView, ViewGroup parent) {
								View view = View.inflate(context, R.layout.list_item_sx, null);
								TextView grade = (TextView) view.findViewById(R.id.tv_sx);
								grade.setText(SZSUtil.monthLebelLebelTwo[position]);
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
								return SZSUtil.monthLebelLebelTwo.length;
							}
						});

						lv_qy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								mPopupWindow.dismiss();

								// Label and code are read from two parallel arrays at the same
								// position, so the code array must be at least as long as the
								// label array.
								monthName = SZSUtil.monthLebelLebelTwo[position];
								strMonth = SZSUtil.monthLebelLebelCodeTwo[position];
								tv_yf.setText(monthName);

								pager.setFirstPage();
								getEnvironmentData();

							}
						});

					}
				}, ll_yf, 0, location[0], location[1] + ll_yf.getHeight(), 1 * UITools.getWindowWith(context) / 2, 500);
			}
		}
	};

	/**
	 * Same flow as handlerYF but for the activity area: anchored under ll_qj, listing
	 * SZSUtil.qjLebelArr and storing the matching qjLebelCode into strArea.
	 */
	Handler handlerQJ = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int[] location = new int[2];
			if (msg.what == 0) {
				ll_qj.getLocationOnScreen(location);
				popWindowUtil = new PopWindowUtil(context, R.layout.pop_city);

				popWindowUtil.getPopupWindowInstance(new PopWindowUtil.InitView() {

					@Override
					public void initView(View contentView, final PopupWindow mPopupWindow) {
						ListView lv_qy = (ListView) contentView.findViewById(R.id.lv_qy);
						lv_qy.setAdapter(new BaseAdapter() {

							@Override
							@SuppressLint("ViewHolder")
							public View getView(int position, View convertView, ViewGroup parent) {
								View view = View.inflate(context, R.layout.list_item_sx, null);
								TextView grade = (TextView) view.findViewById(R.id.tv_sx);
								grade.setText(SZSUtil.qjLebelArr[position]);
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
								return SZSUtil.qjLebelArr.length;
							}
						});

						lv_qy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

								mPopupWindow.dismiss();
								qjName = SZSUtil.qjLebelArr[position];
								// qjLebelCode is indexed in parallel with qjLebelArr and needs at
								// least as many entries.
								strArea = SZSUtil.qjLebelCode[position];
								tv_qj.setText(qjName);
								pager.setFirstPage();
								getEnvironmentData();
							}
						});

					}
				}, ll_qj, 0, location[0], location[1] + ll_qj.getHeight(), 1 * UITools.getWindowWith(context) / 2, 500);
			}
		};
	};

	public void getEnvironmentData() {
		// Stops before any request once the pager reports the last page, so pulling up at the end
		// only shows a toast; filter changes and pull-down call setFirstPage before reaching here.
		if (pager.isLastPage()) {
			dialogToast("没有更多了!");
			return;
		}

		HashMap<String, String> httpParams = new HashMap<String, String>();
		// type is "2" for every request from this screen; the other three filters come from the
		// stored codes and pageNum from the pager.
		httpParams.put("type", "2");
		httpParams.put("month", strMonth);
		httpParams.put("gradeCode", strGradeCode);
		httpParams.put("activityArea", strArea);
		httpParams.put("pageNum", pager.nextPageToStr());

		// The progress dialog is hidden in both callback branches.
		this.showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://api.example/app/activity/getSelfActivityList.do", httpParams, new ServiceCallback<CommonListResult<PersimmonTreeExclusive>>() {

			@Override
			public void error(String errorMessage) {
				hideProgressDialog();
				dialogToast(errorMessage);
			}

			@Override
			public void done(int code, CommonListResult<PersimmonTreeExclusive> result) {
				hideProgressDialog();
				// If nextPage() still reports 1, the page requested after setFirstPage, old
				// entries are dropped so filter changes and pull-down replace the list instead of
				// extending it.
				if (pager.nextPage() == 1) {
					list2.clear();
				}
				if (result.data.size() > 0) {
					list2.addAll(result.data);
				}
				// The pager advances only here, after data arrives, with the returned item count;
				// a failed request leaves it on the same page so the next pull requests that page
				// again.
				pager.setCurrentPage(pager.nextPage(), result.data.size());
				mAdapter.notifyDataSetChanged();
				isHopeVisible();

			}
		});

	}

}
