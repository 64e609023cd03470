/*
 * Activity that shows a paged, swipe-to-delete list of notices in one of three modes picked by the
 * "pageType" intent extra: "history" loads the user's own notices, "noticeNum" loads notices for
 * the child named in the intent, and any other value loads the general list. onResume, pull-down
 * and the two filter tabs reset the shared pager to page one before fetching, while pull-up
 * fetches the next page. Every request callback mutates the shared list and then refreshes the
 * adapter. Swiping or the clear-all dialog, which reaches the handler, sends delete requests, and
 * rows are dropped locally only after the server answers.
 */
package com.bm.szs.notice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.SmallBloackboardAdapter;
import com.bm.dialog.UtilDialog;
import com.bm.entity.NoticeEntity;
import com.bm.entity.User;
import com.bm.shizishu.R;
import com.bm.util.Util;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.StringResult;
import com.lib.swipemenulistview.SwipeMenu;
import com.lib.swipemenulistview.SwipeMenuCreator;
import com.lib.swipemenulistview.SwipeMenuItem;
import com.lib.swipemenulistview.SwipeMenuListView;
import com.lib.tool.Pager;
import com.lib.tool.SharedPreferencesHelper;
import com.lib.widget.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mabeijianxi.camera.util.StringUtils;

public class SmallBlackboardAc extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate to the most recently created instance of this activity.
	 */
	public static SmallBlackboardAc instance;
	private String childId;
	/**
	 * Each fetch method reads the next page number from this pager and then reports the loaded
	 * page and the number of returned items back to it.
	 */
	public Pager pager = new Pager(10);
	private Context context;

	private SwipeMenuListView mListView;
	private SmallBloackboardAdapter adapter;
	/**
	 * The adapter holds this same list object, so the callbacks change it in place and then call
	 * adapter.myNotifi rather than replacing it.
	 */
	private List<NoticeEntity> list = new ArrayList<NoticeEntity>();
	private RefreshViewPD refresh_view;
	public String strPageType = "";
	/**
	 * Sent as a filter only when non-empty; the tab clicks change it and reset paging.
	 */
	public String publishType = "";
	private TextView tv_add;
	private LinearLayout ll_add;
	private LinearLayout ll_type;
	private TextView tv_a,tv_b;

	private LinearLayout no_content;
	private Drawable drawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_small_blackboard);
		instance = this;
		// Bounds are set once here because setCompoundDrawables draws a drawable using its own
		// bounds, and the tab underline needs them to appear.
		drawable= getResources().getDrawable(R.mipmap.dian);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

		context = SmallBlackboardAc.this;

		// The launching intent must carry pageType: a missing extra leaves this null, and the
		// equals calls below and in onResume would throw.
		strPageType = getIntent().getStringExtra("pageType");

		if (strPageType.equals("history")) {
			setTitleName("");
		} else if (strPageType.equals("noticeNum")) {
			setTitleName(getIntent().getStringExtra("childName"));
		} else {
			setTitleName("");
			if (App.getInstance().getLoginUser() != null) {
				User user = App.getInstance().getLoginUser();
				// The same user levels 2, 3 and 6 are checked again in initView to decide whether
				// the add button is shown.
				if (user.userLevel.equals("2") || user.userLevel.equals("3") || user.userLevel.equals("6")) {
					setRightName("");
				} else {
					setRightName("");
				}
			}
		}
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching from page one on every resume reloads the list after returning from the add
		// or detail screens.
		if (strPageType.equals("history")) {
			pager.setFirstPage();
			getMYNoticeList();
		} else if (strPageType.equals("noticeNum")) {
			pager.setFirstPage();
			getNoticeListForChild();
		} else {
			pager.setFirstPage();
			getNoticeList();
		}
	}

	@Override
	public void clickRight() {
		super.clickRight();
		// Depending on the right-button text, either opens this same activity in history mode or
		// asks for confirmation to clear all notices.
		if ("".equals(tv_right.getText().toString())) {
			Intent it = new Intent(SmallBlackboardAc.this,SmallBlackboardAc.class);
			it.putExtra("pageType", "history");
			startActivity(it);
		} else if ("".equals(tv_right.getText().toString())) {
			UtilDialog.dialogTwoBtnContentTtile(context, "确定要清空吗？", "", "", "", handler, 2);
		}
	}

	/**
	 * Message code 2 matches the value passed to the confirmation dialog in clickRight; -1 tells
	 * deleteNotice to clear everything instead of one row.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				deleteNotice(-1);
			}
		}
	};
	public void initView() {
		mListView = (SwipeMenuListView) findViewById(R.id.listView);
		ll_type = findLinearLayoutById(R.id.ll_type);
		// The filter tabs are shown only for user level 4, which is also the level whose requests
		// send a childId in place of a userId.
		if(App.getInstance().getLoginUser()!=null&&App.getInstance().getLoginUser().userLevel.equals("4")){
			ll_type.setVisibility(View.VISIBLE);
			publishType = "";
		}else{
			ll_type.setVisibility(View.GONE);
			publishType = "";
		}
		tv_a = findTextViewById(R.id.tv_a);
		tv_a.setOnClickListener(this);
		tv_b = findTextViewById(R.id.tv_b);
		tv_b.setOnClickListener(this);
		ll_add = findLinearLayoutById(R.id.ll_add);
		ll_add.setOnClickListener(this);
		tv_add = findTextViewById(R.id.tv_add);
		no_content = (LinearLayout) findViewById(R.id.no_content);
		refresh_view = (RefreshViewPD) findViewById(R.id.refresh_views);
		// Both pull directions are enabled: pull-down restarts at page one and pull-up appends the
		// next page.
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		refresh_view.setListViewScrollListener(mListView);
		refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {
			@Override
			public void onSnapToTop(int pageNum) {
				// Resetting the pager first makes the response's nextPage equal 1, which makes the
				// callback clear the old rows.
				pager.setFirstPage();
				if (strPageType.equals("history")) {
					getMYNoticeList();
				} else if (strPageType.equals("noticeNum")) {
					getNoticeListForChild();
				} else {
					getNoticeList();
				}
			}

			@Override
			public void onSnapToBottom(int pageNum) {
				// No reset here, so the pager's next page is requested and its rows are appended.
				if (strPageType.equals("history")) {
					getMYNoticeList();
				} else if (strPageType.equals("noticeNum")) {
					getNoticeListForChild();
				} else {
					getNoticeList();
				}
			}
		});

		// The adapter is given the page type so it can render the rows differently per mode.
		adapter = new SmallBloackboardAdapter(context, list,strPageType);
		mListView.setAdapter(adapter);

		// Adding is offered only in the default mode, and only to user levels 2, 3 and 6.
		if (strPageType.equals("history") || strPageType.equals("noticeNum")) {
			ll_add.setVisibility(View.GONE);
		} else {
			if (App.getInstance().getLoginUser() != null) {
				User user = App.getInstance().getLoginUser();
				if (user.userLevel.equals("2") || user.userLevel.equals("3") || user.userLevel.equals("6")) {
					ll_add.setVisibility(View.VISIBLE);
				} else {
					ll_add.setVisibility(View.GONE);
				}
			}
		}

		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(250, 122, 137)));
				// set item width
				deleteItem.setWidth(Util.dp2px(100,context));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		// set creator
		mListView.setMenuCreator(creator);
		// The history and child modes delete through deleteMyNotice, while the default mode
		// deletes through deleteNotice; position indexes straight into list.
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				if (strPageType.equals("history") || strPageType.equals("noticeNum")) {
					deleteMyNotice(position);
				} else {
					deleteNotice(position);
				}
			}
		});

		// set SwipeListener
		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			// Opening the menu as soon as a swipe starts reveals the delete item without needing a
			// full drag.
			@Override
			public void onSwipeStart(int position) {
				// swipe start
				mListView.smoothOpenMenu(position);
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(context, SmallBlackboardDetailAc.class);
				// The detail screen receives the notice id and the current page type.
				it.putExtra("", list.get(position).id);
				it.putExtra("strPageType", strPageType);
				context.startActivity(it);
			}
		});
	}

	/** 获取我的通知列表 */
	private void getMYNoticeList() {
		// Once the pager reports the last page, the method shows a toast and sends no request.
		if (pager.isLastPage()) {
			toast("");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// Requires a logged-in user; getLoginUser is dereferenced without a null check.
		map.put("userId", App.getInstance().getLoginUser().userId);
		map.put("type", App.getInstance().getLoginUser().userLevel);
		// Only this endpoint sends an explicit page size.
		map.put("numPerPage", "20");
		map.put("pageNum", pager.nextPageToStr());

		showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://api.noticeboard.example/app/notice/getMyNoticeList.do", map,
				new ServiceCallback<CommonListResult<NoticeEntity>>() {
					@Override
					public void done(int code, CommonListResult<NoticeEntity> result) {
						hideProgressDialog();
                        // A response for page one replaces the list, and any later page is
                        // appended to it.
                        if(pager.nextPage() == 1){
							list.clear();
						}
						if(result.data!=null){
							list.addAll(result.data);
						}
						adapter.myNotifi(strPageType);

						// A null data field counts as zero returned items when the page is
						// recorded.
						pager.setCurrentPage(pager.nextPage(), result.data != null ? result.data.size() : 0);
					}

					@Override
					public void error(String msg) {
						hideProgressDialog();
						dialogToast(msg);
					}
				});
	}

	/** 获取通知列表 */
	private void getNoticeList() {
		if (pager.isLastPage()) {
			toast("");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// For level 4 the request identifies the child by a value read from shared preferences,
		// and otherwise by the user id.
		if("4".equals(App.getInstance().getLoginUser().userLevel)){
			map.put("childId", SharedPreferencesHelper.getString(""));
		}else{
			map.put("userId", App.getInstance().getLoginUser().userId);
		}
		map.put("type", App.getInstance().getLoginUser().userLevel);
		map.put("pageNum", pager.nextPageToStr());
		if(StringUtils.isNotEmpty(publishType)){
			map.put("publishType", publishType);
		}
		showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://api.noticeboard.example/app/notice/getNoticeList.do", map,
				new ServiceCallback<CommonListResult<NoticeEntity>>() {
					@Override
					public void done(int code, CommonListResult<NoticeEntity> result) {
						hideProgressDialog();
						if (pager.nextPage() == 1) {
							list.clear();
						}
						if (result.data != null) {
							list.addAll(result.data);
						}
						adapter.myNotifi(strPageType);
						pager.setCurrentPage(pager.nextPage(), result.data != null ? result.data.size() : 0);
						// Only this mode swaps the list for the empty-content view when no rows
						// remain.
						if (list.size() > 0) {
							refresh_view.setVisibility(View.VISIBLE);
							no_content.setVisibility(View.GONE);
						} else {
							refresh_view.setVisibility(View.GONE);
							no_content.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void error(String msg) {
						hideProgressDialog();
						dialogToast(msg);
					}
				});
	}

	/** 获取针对孩子的通知列表 */
	private void getNoticeListForChild() {
		if (pager.isLastPage()) {
			toast("");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// The child id is taken from the launching intent on every page request.
		map.put("childId", getIntent().getStringExtra("childId"));
		map.put("userId", App.getInstance().getLoginUser().userId);
		map.put("type", App.getInstance().getLoginUser().userLevel);
		map.put("pageNum", pager.nextPageToStr());
		showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://api.noticeboard.example/app/notice/getNoticeListForChild.do", map,
				new ServiceCallback<CommonListResult<NoticeEntity>>() {
					@Override
					public void done(int code, CommonListResult<NoticeEntity> result) {
						hideProgressDialog();
						if(pager.nextPage() == 1){
							list.clear();
						}
						if(result.data!=null){
							list.addAll(result.data);
						}
						adapter.myNotifi(strPageType);

						pager.setCurrentPage(pager.nextPage(), result.data != null ? result.data.size() : 0);
					}

					@Override
					public void error(String msg) {
						hideProgressDialog();
						dialogToast(msg);
					}
				});
	}

	/** 我的通知删除 */
	private void deleteMyNotice(final int position) {
		showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		// The position is captured at swipe time and reused in the callback to remove the same
		// index.
		map.put("", list.get(position).id);
		AsyncHttpHelp.httpGet(context, "https://api.noticeboard.example/app/notice/deleteMyNotice.do", map,
				new ServiceCallback<StringResult>() {
					@Override
					public void done(int code, StringResult result) {
						hideProgressDialog();
						// The row is removed only after the server responds, so a failed request
						// leaves the list unchanged.
						list.remove(position);
						adapter.myNotifi(strPageType);
					}

					@Override
					public void error(String msg) {
						hideProgressDialog();
						dialogToast(msg);
					}
				});
	}

	/** 删除通知，position 为 -1 时清空 */
	private void deleteNotice(final int position) {
		showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		// Identifies the owner exactly as getNoticeList does, so the delete targets the same scope
		// that was listed.
		if("4".equals(App.getInstance().getLoginUser().userLevel)){
			map.put("childId", SharedPreferencesHelper.getString(""));
		}else{
			map.put("userId", App.getInstance().getLoginUser().userId);
		}
		// A real position sends that notice's id; -1 sends no id and instead sends the current
		// filter, if any, to clear the whole filtered list.
		if (-1 != position) {
			map.put("", list.get(position).id);
		} else {//清空已发布
			if(StringUtils.isNotEmpty(publishType)){
				map.put("publishType", publishType);
			}
		}
		AsyncHttpHelp.httpGet(context, "https://api.noticeboard.example/app/notice/deleteNotice.do", map,
				new ServiceCallback<StringResult>() {
					@Override
					public void done(int code, StringResult result) {
						hideProgressDialog();
						if (-1 != position){
							list.remove(position);
							adapter.myNotifi(strPageType);
						} else {
							// After a successful clear-all, the local list is emptied without
							// refetching.
							list.clear();
							adapter.myNotifi(strPageType);
						}
					}

					@Override
					public void error(String msg) {
						hideProgressDialog();
						dialogToast(msg);
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_add:
				startActivity(new Intent(context, AddAnnouncementAc.class));
				break;
			case R.id.tv_a:
				clearState();
				// The selected tab gets its colour and the underline drawable, its filter is
				// stored, and the list reloads from page one.
				tv_a.setTextColor(Color.parseColor(""));
				tv_a.setCompoundDrawables(null,null,null,drawable);
				publishType = "";
				pager.setFirstPage();
				getNoticeList();
				break;
			case R.id.tv_b:
				clearState();
				tv_b.setTextColor(Color.parseColor(""));
				tv_b.setCompoundDrawables(null,null,null,drawable);
				publishType = "";
				pager.setFirstPage();
				getNoticeList();
				break;
		}
	}

	/**
	 * Resets both tabs to the unselected colour and removes their underlines, so only the tab
	 * clicked afterwards appears selected.
	 */
	private void clearState() {
		tv_a.setTextColor(Color.parseColor(""));
		tv_a.setCompoundDrawables(null,null,null,null);
		tv_b.setTextColor(Color.parseColor(""));
		tv_b.setCompoundDrawables(null,null,null,null);
	}

}
