/*
 * Shows a paged list of song and story entries fetched over HTTP, filtered by a type tab and a
 * grade selector, with pull-to-refresh and a per-item collect toggle. Resuming, tapping a filter
 * or pulling down resets the pager and calls getChildrenSong, whose callback merges the response
 * into the list the adapter displays. The adapter's collect callback records the row index and
 * sends an add or cancel request, and the result comes back to the handler. The list, pager,
 * index, strType and gradeCode are the state these paths share.
 */
package com.bm.szs.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.ChildrenSongAdapter;
import com.bm.entity.PersimmonTreeExclusive;
import com.bm.entity.User;
import com.bm.im.tool.Constant;
import com.bm.shizishu.R;
import com.bm.util.HttpUtils;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.tool.Pager;
import com.lib.widget.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChildrenSongAc extends BaseActivity implements View.OnClickListener, ChildrenSongAdapter.CollClick {

	private Context context;

	private ImageView iv_yz_a, iv_yz_b, iv_hope;

	private TextView tv_a, tv_a_persimmon, tv_b, tv_b_persimmon,
			tv_c_persimmon;

	private ListView gv_song;

	private RefreshViewPD refresh_view;

	private ChildrenSongAdapter adapter;

	private Drawable drawable;

	/**
	 * The adapter is built on this same list, so changing it and then notifying the adapter is
	 * what refreshes the rows.
	 */
	private List<PersimmonTreeExclusive> list = new ArrayList<PersimmonTreeExclusive>();

	/**
	 * Sent as the "type" request parameter; the tv_a and tv_b tabs set it to "1" or "2".
	 */
	private String strType = "1";

	/**
	 * Sent as "gradeCode"; it stays empty until one of the three grade views is tapped, which sets
	 * it to "2", "3" or "4".
	 */
	private String gradeCode = "";// 阶段

	/**
	 * Tracks which page to request next; every full reload calls setFirstPage before fetching.
	 */
	public Pager pager = new Pager(10);

	/**
	 * Row whose collect request is in flight; it stays -1 until clickcoll sets it, and handler
	 * cases 2 and 4 read it to update that row.
	 */
	public int index = -1;

	/**
	 * The what codes are the last two numbers passed to HttpUtils: 1 and 2 for add, 3 and 4 for
	 * cancel. Cases 1 and 3 toast msg.obj, while 2 and 4 set the row's isCollect to "1" or "0" and
	 * refresh it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				hideProgressDialog();
				dialogToast(msg.obj.toString());
				break;
			case 2:
				list.get(index).isCollect = "1";
				adapter.myNotify(list);
				adapter.updateItemData(list.get(index));
				hideProgressDialog();
				break;
			case 3:
				hideProgressDialog();
				dialogToast(msg.obj.toString());
				break;
			case 4:
				list.get(index).isCollect = "0";
				adapter.myNotify(list);
				adapter.updateItemData(list.get(index));
				hideProgressDialog();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_childrensong);
		// setCompoundDrawables draws nothing without bounds, so they are set once here to the
		// drawable's own minimum size for later reuse in onClick.
		drawable = getResources().getDrawable(R.drawable.week_cho);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		context = this;
		setTitleName("儿歌故事");
		setIbRightImg(R.drawable.small_search);

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the foreground reloads from the first page, so the list replaces its old
		// content instead of appending.
		pager.setFirstPage();
		getChildrenSong();
	}

	/**
	 * Shows the empty-state image when nothing was loaded and hides it otherwise.
	 */
	private void isHopeVisible() {
		if (list == null || list.size() == 0) {
			iv_hope.setVisibility(View.VISIBLE);
		} else {
			iv_hope.setVisibility(View.GONE);
		}
	}

	public void checkAddCollection(int position) {
		String kidId = list.get(position).id;
		showProgressDialog();
		// Success is reported to the handler as what 2 and failure as what 1.
		HttpUtils.getAddCollection(context, kidId, "2", handler, 1, 2);
	}

	public void checkCancelCollection(int position) {
		String kidId = list.get(position).id;
		showProgressDialog();
		// Success is reported as what 4 and failure as what 3.
		HttpUtils.getCancelCollection(context, kidId, "2", handler, 3, 4);
	}

	public void clearState() {
		tv_a_persimmon.setTextColor(Color.parseColor("#999999"));
		tv_a_persimmon.setCompoundDrawables(null, null, null, null);
		tv_b_persimmon.setTextColor(Color.parseColor("#999999"));
		tv_b_persimmon.setCompoundDrawables(null, null, null, null);
		tv_c_persimmon.setTextColor(Color.parseColor("#999999"));
		tv_c_persimmon.setCompoundDrawables(null, null, null, null);
	}

	public void clearStates() {
		tv_a.setTextColor(getResources().getColor(R.color.white));
		iv_yz_a.setVisibility(View.INVISIBLE);
		tv_b.setTextColor(getResources().getColor(R.color.white));
		iv_yz_b.setVisibility(View.INVISIBLE);
	}

	@Override
	public void clickcoll(int index) {
		this.index = index;
		// An isCollect of "1" means the row is already collected, so a tap cancels it; any other
		// value, null included, adds it.
		if ("1".equals(list.get(index).isCollect)) {
			checkCancelCollection(index);
		} else {
			checkAddCollection(index);
		}
	}

	public void getChildrenSong() {
		// Stops pull-up requests once the pager reports the last page; a reset through
		// setFirstPage lets the fetch run again.
		if (pager.isLastPage()) {
			dialogToast("没有更多了!");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", strType);
		params.put("gradeCode", gradeCode);

		// userId is sent only when a user is logged in.
		if (App.getInstance().getLoginUser() != null) {
			params.put("userId", App.getInstance().getLoginUser().userId);
		}
		// Requests the page after the current one; after setFirstPage this is the first page.
		params.put("pageNum", pager.nextPageToStr());
		showProgressDialog();
		AsyncHttpHelp.httpGet(context,
				"https://www.kidsapp.example/app/kidFile/getKidFileList.do", params,
				new ServiceCallback<CommonListResult<PersimmonTreeExclusive>>() {

					@Override
					public void error(String result) {
						hideProgressDialog();
						dialogToast(result);
					}

					@Override
					public void done(
							int code,
							CommonListResult<PersimmonTreeExclusive> persimmonTreeExclusiveCommon) {
						hideProgressDialog();
						// A first-page load replaces the list, for example after a filter change;
						// later pages are appended.
						if (pager.nextPage() == 1) {
							list.clear();
						}
						if (persimmonTreeExclusiveCommon.data.size() > 0) {
							list.addAll(persimmonTreeExclusiveCommon.data);
						}
						// Moves the pager to the page just loaded and passes the number of items
						// received.
						pager.setCurrentPage(pager.nextPage(), persimmonTreeExclusiveCommon.data.size());
						adapter.notifyDataSetChanged();
						isHopeVisible();
					}
				});

	}

	@Override
	public void ibClickRight() {
		super.ibClickRight();
		Intent intent = new Intent(this, SearchListAc.class);
		intent.putExtra("pageType", Constant.CHILDREESONG);
		intent.putExtra("typesetting", "ChildrenSongAc");
		startActivity(intent);
	}

	public void initView() {
		tv_a = findTextViewById(R.id.tv_a);
		tv_b = findTextViewById(R.id.tv_b);

		iv_yz_a = findImageViewById(R.id.iv_yz_a);
		iv_yz_b = findImageViewById(R.id.iv_yz_b);

		iv_hope = findImageViewById(R.id.iv_hope);

		tv_a_persimmon = findTextViewById(R.id.tv_a_persimmon);
		tv_a_persimmon.setOnClickListener(this);
		tv_b_persimmon = findTextViewById(R.id.tv_b_persimmon);
		tv_b_persimmon.setOnClickListener(this);
		tv_c_persimmon = findTextViewById(R.id.tv_c_persimmon);
		tv_c_persimmon.setOnClickListener(this);
		gv_song = (ListView) findViewById(R.id.gv_song);
		adapter = new ChildrenSongAdapter(context, list, gv_song);
		gv_song.setAdapter(adapter);
		adapter.setCollClick(this);
		gv_song.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only logged-in users whose userLevel is "4" open the detail screen; other
				// logged-in users see no response.
				User user = App.getInstance().getLoginUser();
				if (user != null) {
					if (user.userLevel.equals("4")) {
						Intent intent = new Intent(context,
								SongDetailAc.class);
						intent.putExtra("id", list.get(position).id);
						startActivity(intent);
					}

				} else {
					App.toast("您尚未登录，无法使用该功能");
				}
			}
		});
		refresh_view = (RefreshViewPD) findViewById(R.id.refresh_views);
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		refresh_view.setListViewScrollListener(gv_song);
		refresh_view
				.addOnSnapListener(new RefreshViewPD.OnSnapListener() {

					@Override
					public void onSnapToTop(int visiblePosition) {
						// Pull-down reloads from the first page, while pull-up at the bottom
						// fetches the next page.
						pager.setFirstPage();
						getChildrenSong();
					}

					@Override
					public void onSnapToBottom(int visiblePosition) {
						getChildrenSong();
					}
				});

		tv_a.setOnClickListener(this);
		tv_b.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch resets only its own group of indicators, changes one filter, restarts paging
		// and fetches, so the other filter keeps its value.
		switch (v.getId()) {
		case R.id.tv_a:
			clearStates();
			strType = "1";
			pager.setFirstPage();
			getChildrenSong();
			tv_a.setVisibility(View.VISIBLE);
			iv_yz_a.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			break;
		case R.id.tv_b:
			clearStates();
			strType = "2";
			pager.setFirstPage();
			getChildrenSong();
			tv_b.setVisibility(View.VISIBLE);
			iv_yz_b.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			break;
		case R.id.tv_a_persimmon:
			clearState();
			gradeCode = "2";
			pager.setFirstPage();
			getChildrenSong();
			// Marks the chosen grade with an orange colour and the bounded drawable below its
			// text; clearState removes both from all three grade views.
			tv_a_persimmon.setTextColor(Color.parseColor("#ea5413"));
			tv_a_persimmon.setCompoundDrawables(null, null, null, drawable);
			adapter.notifyDataSetChanged();
			break;
		case R.id.tv_b_persimmon:
			clearState();
			gradeCode = "3";
			pager.setFirstPage();
			getChildrenSong();
			tv_b_persimmon.setTextColor(Color.parseColor("#ea5413"));
			tv_b_persimmon.setCompoundDrawables(null, null, null, drawable);
			adapter.notifyDataSetChanged();
			break;
		case R.id.tv_c_persimmon:
			clearState();
			gradeCode = "4";
			pager.setFirstPage();
			getChildrenSong();
			tv_c_persimmon.setTextColor(Color.parseColor("#ea5413"));
			tv_c_persimmon.setCompoundDrawables(null, null, null, drawable);
			adapter.notifyDataSetChanged();
			break;
		}
	}

}
