/*
 * Searches experts by name and shows the results in a paged list that loads more on pull-up and
 * restarts from the first page on pull-down or a new search. getExpertList is the single loader:
 * it sends the current query and the next page number, and its callback either replaces or extends
 * the shared list before setData refreshes the adapter and chooses between the list and a
 * placeholder image. seacherName keeps the last submitted query, so later pages use it even after
 * the text box changes.
 */
package com.bm.szs.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
 * 在线专家搜索列表
 * 
 */

public class ExpertSearchListAc extends BaseActivity implements View.OnClickListener {

	private RefreshViewPD refresh_view;
	private ListView lv_search;
	private ImageView img_search;

	private EditText et_context;
	private ImageButton ib_left;
	private TextView tv_right;

	private Context context;
	private ExpertOnlineAdapter adapter;
	/**
	 * The adapter is built over this same instance, so the list is changed in place and never
	 * reassigned.
	 */
	private List<PersimmonTreeExclusive> list = new ArrayList<PersimmonTreeExclusive>();
	public Pager pager = new Pager(10);

	Intent intent = null;

	String seacherName = "";

	private void setData() {

		// An empty result shows the img_search placeholder and hides the list.
		if (list.size() == 0) {
			img_search.setVisibility(View.VISIBLE);
			lv_search.setVisibility(View.GONE);
		} else {
			img_search.setVisibility(View.GONE);
			lv_search.setVisibility(View.VISIBLE);
		}

		adapter.notifyDataSetChanged();

	}

	/**
	 * 获取在线专家列表
	 */
	public void getExpertList() {
		// Once the pager reports the last page, a pull-up only shows a toast; callers that want
		// fresh results call setFirstPage first so this check passes.
		if (pager.isLastPage()) {
			dialogToast("没有更多了!");
			return;
		}

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userName", seacherName);

		map.put("pageNum", pager.nextPageToStr());
		showProgressDialog();

		AsyncHttpHelp.httpGet(context, "https://www.app.example/app/expert/getExpertList.do", map,
				new ServiceCallback<CommonListResult<PersimmonTreeExclusive>>() {

					@Override
					public void error(String msg) {
						hideProgressDialog();
						dialogToast(msg);
					}

					@Override
					public void done(
							int i,
							CommonListResult<PersimmonTreeExclusive> t) {
						hideProgressDialog();
						// This runs before setCurrentPage, so it still refers to the page just
						// requested; a first-page result replaces the old rows instead of being
						// appended.
						if (pager.nextPage() == 1) {
							list.clear();
						}
						if (t.data.size() > 0) {
							list.addAll(t.data);
						}
						
						pager.setCurrentPage(pager.nextPage(), t.data.size());
						setData();
					}
				});

	}

	public void initView() {

		ib_left = (ImageButton) findViewById(R.id.ib_left);
		et_context = findEditTextById(R.id.et_context);
		tv_right = findTextViewById(R.id.tv_right);
		img_search = findImageViewById(R.id.img_search);
		lv_search = findListViewById(R.id.lv_search);
		ib_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);

		refresh_view = (RefreshViewPD) findViewById(R.id.refresh_views);
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		refresh_view.setListViewScrollListener(lv_search);
		refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {

			@Override
			public void onSnapToTop(int position) {// 下拉刷新
				pager.setFirstPage();

				getExpertList();
			}

			@Override
			public void onSnapToBottom(int position) {// 上啦加载
				getExpertList();
			}
		});

		adapter = new ExpertOnlineAdapter(context, list);
		lv_search.setAdapter(adapter);
		et_context.setHint("请输入专家名称搜索");
		pager.setFirstPage();
		// The first load sends an empty userName, since seacherName starts as "".
		getExpertList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_searchlist);
		context = this;
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			finish();
			break;
		case R.id.tv_right:
			// Storing the trimmed query and resetting to the first page makes a new search replace
			// the current list instead of extending it.
			seacherName = et_context.getText().toString().trim();
			pager.setFirstPage();
			getExpertList();
			break;
		}
	}
}
