/*
 * Paged list of experience posts with pull-to-refresh. initView wires the refresh view so that
 * pulling up loads the next page and pulling down resets the pager and reloads. onResume does the
 * same reset every time the screen returns to the front. getExperienceLists requests the page that
 * the Pager names, and its callback appends to or replaces the shared list that the adapter reads.
 * The right title button opens RelaseAcInfoAc.
 */
package com.bm.szs.julebu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.bm.base.BaseActivity;
import com.bm.base.adapter.ExperienceRelaseAdapter;
import com.bm.entity.ExperienceInfo;
import com.bm.shizishu.R;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.tool.Pager;
import com.lib.widget.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExperienceRelaseAc extends BaseActivity {

	private Context context;
	private ExperienceRelaseAdapter adapter;
	private ListView lv_relase;
	private RefreshViewPD refresh_view;
	private List<ExperienceInfo> list = new ArrayList<ExperienceInfo>();
	private String[] imgArr = new String[] {
			"http://img3.imgtn.bdimg.com/it/u=2941429165,390808136&fm=21&gp=0.jpg",
			"http://pic17.nipic.com/20111107/8532524_111803632134_2.jpg",
			"http://img.juimg.com/tuku/yulantu/131111/328703-13111105103811.jpg",
			"http://pic.nipic.com/2008-04-03/200843144832396_2.jpg",
			"http://pic3.nipic.com/20090706/2956476_142329024_2.jpg" };
	/**
	 * Shared by the request and its callback: isLastPage stops further loads, nextPageToStr fills
	 * the pageNum parameter, and setCurrentPage records what came back.
	 */
	public Pager pager = new Pager(10);

	private void getExperienceLists() {
		// Once the pager reports the last page, a pull-up only shows a toast and sends no request;
		// a pull-down still works because it calls setFirstPage first.
		if (pager.isLastPage()) {
			toast("没有更多了!");
			return;
		}
		showProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageNum", pager.nextPageToStr());
		AsyncHttpHelp.httpGet(context,
				"https://api.app-server.example/app/experience/getExperienceList.do", params,
				new ServiceCallback<CommonListResult<ExperienceInfo>>() {
					@Override
					public void done(int what, CommonListResult<ExperienceInfo> result) {
						hideProgressDialog();
						// nextPage() is read before setCurrentPage below, so it still names the
						// page that was requested. When that is page 1, the old rows are dropped,
						// so a refresh replaces the list instead of adding to it.
						if (pager.nextPage() == 1) {
							list.clear();
						}
						if (result.data != null) {
							list.addAll(result.data);
							adapter.notifyDataSetChanged();
						}
						// Runs even when data is null, so the pager is still updated with this
						// page's row count after an empty response.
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
		startActivity(new Intent(context, RelaseAcInfoAc.class));
	}

	public void initView() {
		lv_relase = findListViewById(R.id.lv_relase);
		refresh_view = (RefreshViewPD) findViewById(R.id.refresh_views);
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		refresh_view.setListViewScrollListener(lv_relase);
		refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {
			@Override
			public void onSnapToBottom(int scrollState) {
				getExperienceLists();
			}

			@Override
			public void onSnapToTop(int scrollState) {
				pager.setFirstPage();
				getExperienceLists();
			}
		});
		adapter = new ExperienceRelaseAdapter(context, list);
		lv_relase.setAdapter(adapter);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_experiencerelase);
		context = this;
		hideLeftText();
		setTitleName("经验发布");
		setRightName("我要发布");
		initView();
	}

	@Override
	protected void onResume() {
		// Resetting before loading makes the list reload from page 1 whenever the screen comes
		// back, for example after RelaseAcInfoAc closes. The adapter already exists here because
		// onCreate ran initView first.
		pager.setFirstPage();
		getExperienceLists();
		super.onResume();
	}
}
