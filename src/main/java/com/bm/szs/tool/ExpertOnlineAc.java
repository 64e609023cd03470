/*
 * Shows a paged list of PersimmonTreeExclusive entries through an ExpertOnlineAdapter, loaded over
 * HTTP by getExpertList. initView binds the views and hooks pull-down (restart from page one) and
 * pull-up (next page), then triggers the first load, while the search button opens
 * ExpertSearchListAc. Each response replaces the list on page one and appends to it otherwise,
 * then updates the empty-state image.
 */
package com.bm.szs.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bm.base.BaseActivity;
import com.bm.base.adapter.ExpertOnlineAdapter;
import com.bm.entity.PersimmonTreeExclusive;
import com.bm.shizishu.R;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.tool.Pager;
import com.lib.widget.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 专家在线
 */
public class ExpertOnlineAc extends BaseActivity {
	private Context context;
	public Pager pager = new Pager(10);
	private ExpertOnlineAdapter adapter;
	private RefreshViewPD refresh_view;
	private ImageView iv_hope;
	private ListView lv_collection;
	/**
	 * Shared with the adapter and refilled in place, so notifyDataSetChanged is enough for the
	 * adapter to see changes.
	 */
	private List<PersimmonTreeExclusive> list = new ArrayList<PersimmonTreeExclusive>();

	/**
	 * 是否显示空白提示图片
	 */
	private void isHopeVisible() {
		// The empty-state image is shown whenever no entries are loaded.
		if (list != null && list.size() != 0) {
			iv_hope.setVisibility(View.GONE);
		} else {
			iv_hope.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取专家列表
	 */
	public void getExpertList() {
		// Once the pager reports no further page, a toast is shown instead of sending a request;
		// otherwise pageNum is the only parameter sent.
		if (pager.isLastPage()) {
			dialogToast("没有更多了!");
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("pageNum", pager.nextPageToStr());
			showProgressDialog();
			AsyncHttpHelp.httpGet(context, "https://www.app-host.example/app/expert/getExpertList.do", params,
					new ServiceCallback<CommonListResult<PersimmonTreeExclusive>>() {
						@Override
						public void error(String error) {
							hideProgressDialog();
							dialogToast(error);
						}

						@Override
						public void done(
								int action,
								CommonListResult<PersimmonTreeExclusive> result) {
							hideProgressDialog();
							// First-page results replace the list, while later pages append to it.
							if (pager.nextPage() == 1) {
								list.clear();
							}
							if (result.data.size() > 0) {
								list.addAll(result.data);
							}
							pager.setCurrentPage(pager.nextPage(),
									result.data.size());
							adapter.notifyDataSetChanged();
							isHopeVisible();
						}
					});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_expertonline);
		context = this;
		
		setIbRightImg(R.drawable.small_search);
		setTitleName("专家在线");
		initView();
	}
	@Override
	public void ibClickRight() {
		super.ibClickRight();
		startActivity(new Intent(this,ExpertSearchListAc.class));
	}

	public void initView() {
		iv_hope = findImageViewById(R.id.iv_hope);
		lv_collection = findListViewById(R.id.lv_collection);
		// The adapter must exist before the first load, because done calls notifyDataSetChanged on
		// it.
		adapter = new ExpertOnlineAdapter(context, list);
		lv_collection.setAdapter(adapter);
		refresh_view = (RefreshViewPD) findViewById(R.id.refresh_views);
		refresh_view.openPullUp();

		refresh_view.openPullDown();
		refresh_view.setListViewScrollListener(lv_collection);
		refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {

			public void onSnapToBottom(int id) {
				getExpertList();
			}

			public void onSnapToTop(int id) {
				pager.setFirstPage();
				getExpertList();
			}
		});
		// The first page is loaded once here, when the activity is created.
		pager.setFirstPage();
		getExpertList();
	}
}
