/*
 * Shows a grid of schools loaded page by page from the server, ten per page. initView wires
 * pull-down to reload page one and pull-up to fetch the next page, and it starts the first load
 * itself. Tapping a school opens its introduction screen with the school id and name.
 */
package com.bm.szs.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bm.base.BaseActivity;
import com.bm.base.adapter.PrincipalSchoolAdapter;
import com.bm.entity.AboutEntity;
import com.bm.shizishu.R;
import com.bm.szs.mine.AboutPersimmonTreeAc;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.tool.Pager;
import com.lib.widget.GridViewRefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrincipalSchoolAc extends BaseActivity {

	private PrincipalSchoolAdapter adapter;
	private GridViewRefreshViewPD refresh_view;
	private GridView gv_right;
	private Context context;

	private List<AboutEntity> list = new ArrayList<AboutEntity>();
	/**
	 * Ten rows per page; calling setFirstPage before a fetch makes the callback replace the list
	 * rather than append to it.
	 */
	public Pager pager = new Pager(10);

	private void getPrincipalSchoolData() {
		// At the last page no request is made; only a toast is shown.
		if (pager.isLastPage()) {
			toast("没有更多了!");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// The page number goes under the key "pager".
		params.put("pager", pager.nextPageToStr());
		showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://www.app-server.example/app/member/getSchoolList.do", params,
				new ServiceCallback<CommonListResult<AboutEntity>>() {

					@Override
					public void error(String msg) {
						hideProgressDialog();
						dialogToast(msg);
					}

					@Override
					public void done(int responseCode, CommonListResult<AboutEntity> response) {
						hideProgressDialog();
						// A first-page reply replaces the list and later pages append.
						// setCurrentPage records the page and row count for the next isLastPage
						// check.
						if (pager.nextPage() == 1) {
							list.clear();
						}
						if (response.data.size() > 0) {
							list.addAll(response.data);
						}
						pager.setCurrentPage(pager.nextPage(), response.data.size());
						adapter.notifyDataSetChanged();
					}
				});
	}

	public void initView() {
		gv_right = (GridView) findViewById(R.id.gv_right);
		refresh_view = (GridViewRefreshViewPD) findViewById(R.id.refresh_views);
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		refresh_view.setListViewScrollListener(gv_right);
		refresh_view.addOnSnapListener(new GridViewRefreshViewPD.OnSnapListener() {
			@Override
			public void onSnapToTop(int what) {
				pager.setFirstPage();
				getPrincipalSchoolData();
			}

			@Override
			public void onSnapToBottom(int what) {
				getPrincipalSchoolData();
			}
		});
		adapter = new PrincipalSchoolAdapter(context, list);
		gv_right.setAdapter(adapter);
		gv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, AboutPersimmonTreeAc.class);
				// Passes type "kindergarten" along with the id and name of the tapped school.
				intent.putExtra("type", "kindergarten");
				intent.putExtra("schoolId", list.get(position).id);
				intent.putExtra("schoolName", list.get(position).schoolName);
				startActivity(intent);
			}
		});
		// The first page is loaded here, after the adapter exists, because the callback refreshes
		// it.
		pager.setFirstPage();
		getPrincipalSchoolData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.activity_principal_school);
		setTitleName("园所介绍");
		// Set before initView, because the adapter and the first request use it.
		context = this;
		initView();
	}

}
