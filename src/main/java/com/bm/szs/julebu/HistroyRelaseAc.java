/*
 * Lists the logged-in user's own experience posts page by page and lets the user delete them.
 * getMyExperience loads pages into the shared list through the Pager; it is driven by the refresh
 * view and by one initial call in initView. Swiping a row reveals a delete item, and clicking it
 * calls deleteMyExperience for that row. The right title button shows a confirm dialog, and that
 * dialog's Handler message triggers deleteAllMyExperience. Both deletes change the local list only
 * in their success callback.
 */
package com.bm.szs.julebu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.HistroyRelaseAdapter;
import com.bm.dialog.UtilDialog;
import com.bm.entity.ExperienceInfo;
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
import com.lib.widget.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistroyRelaseAc extends BaseActivity implements View.OnClickListener {

	private Context context;
	private SwipeMenuListView mListView;
	private HistroyRelaseAdapter adapter;
	private RefreshViewPD refresh_view;

	public Pager pager = new Pager(10);
	private List<ExperienceInfo> list = new ArrayList<ExperienceInfo>();
	private String[] imgArr = new String[] {
			"http://img3.imgtn.bdimg.com/it/u=2941429165,390808136&fm=21&gp=0.jpg",
			"http://pic17.nipic.com/20111107/8532524_111803632134_2.jpg",
			"http://img.juimg.com/tuku/yulantu/131111/328703-13111105103811.jpg",
			"http://pic.nipic.com/2008-04-03/200843144832396_2.jpg",
			"http://pic3.nipic.com/20090706/2956476_142329024_2.jpg" };

	/**
	 * Sends only the user id, to the same endpoint that a single delete calls with an item id. On
	 * success it empties the local list in one step.
	 */
	private void deleteAllMyExperience() {
		showProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", App.getInstance().getLoginUser().userId);
		AsyncHttpHelp.httpGet(context,
				"https://api.app-server.example/app/experience/deleteExperience.do", params,
				new ServiceCallback<StringResult>() {
					@Override
					public void done(int what, StringResult result) {
						hideProgressDialog();
						dialogToast("删除成功");
						list.clear();
						adapter.notifyDataSetChanged();
					}

					@Override
					public void error(String text) {
						hideProgressDialog();
						dialogToast(text);
					}
				});

	}

	/**
	 * pos is final so the callback can remove the row at that index once the server confirms; on
	 * error the row stays in the list.
	 */
	private void deleteMyExperience(final int pos) {
		showProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", list.get(pos).id);
		AsyncHttpHelp.httpGet(context,
				"https://api.app-server.example/app/experience/deleteExperience.do", params,
				new ServiceCallback<StringResult>() {
					@Override
					public void done(int what, StringResult result) {
						hideProgressDialog();
						dialogToast("删除成功");
						list.remove(pos);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void error(String text) {
						hideProgressDialog();
						dialogToast(text);
					}
				});
	}

	/**
	 * Uses the same paging as getExperienceLists in ExperienceRelaseAc: a last-page check, then
	 * pageNum from the pager. It also adds the logged-in user's id to the request.
	 */
	private void getMyExperience() {
		if (pager.isLastPage()) {
			toast("没有更多了!");
			return;
		}
		showProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageNum", pager.nextPageToStr());
		params.put("userId", App.getInstance().getLoginUser().userId);
		AsyncHttpHelp.httpGet(context, "https://api.app-server.example/app/experience/getMyExperience.do",
				params, new ServiceCallback<CommonListResult<ExperienceInfo>>() {
					@Override
					public void done(int what, CommonListResult<ExperienceInfo> result) {
						hideProgressDialog();
						// nextPage still names the requested page because setCurrentPage runs
						// afterwards; when that page is 1, the old rows are cleared before the new
						// ones are added.
						if (pager.nextPage() == 1) {
							list.clear();
						}
						if (result.data != null) {
							list.addAll(result.data);
							adapter.notifyDataSetChanged();
						}
						// Runs even when data is null, so the pager still gets this page's row
						// count.
						pager.setCurrentPage(pager.nextPage(),result.data != null ? result.data.size() : 0);
					}

					@Override
					public void error(String text) {
						hideProgressDialog();
						dialogToast(text);
					}
				});

	}

	@Override
	public void clickRight() {
		super.clickRight();
		// Nothing is deleted here. deleteAllMyExperience runs only when a message whose what is 2
		// reaches the handler below, and 2 is the value handed to the dialog.
		UtilDialog.dialogTwoBtnContentTtile(context, "确定清空数据?", "取消", "确定",
				"提示", handler, 2);
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the activity, and handleMessage runs there. Any what value other than 2 is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 2) {
				deleteAllMyExperience();
			}
		};
	};

	public void initView() {
		mListView = (SwipeMenuListView) findViewById(R.id.lv_histroy);
		refresh_view = (RefreshViewPD) findViewById(R.id.refresh_views);
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		refresh_view.setListViewScrollListener(mListView);
		refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {
			@Override
			public void onSnapToBottom(int scrollState) {
				getMyExperience();
			}

			@Override
			public void onSnapToTop(int scrollState) {
				pager.setFirstPage();
				getMyExperience();
			}
		});

		adapter = new HistroyRelaseAdapter(context, list);
		mListView.setAdapter(adapter);
		// First load of page 1. Unlike ExperienceRelaseAc, this screen has no onResume reload, so
		// every later load comes from a pull on the refresh view.
		getMyExperience();

		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(250, 122,
						137)));
				// set item width
				deleteItem.setWidth(Util.dp2px(100, context));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// listener for menu item clicks
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// index is not checked because the creator adds exactly one item, so any
						// menu click on a row deletes that row.
						deleteMyExperience(position);
					}
				});

		// set SwipeListener
		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_histroyrelase);
		context = this;
		hideLeftText();
		setTitleName("历史发布");
		setRightName("清空");
		initView();
	}
}
