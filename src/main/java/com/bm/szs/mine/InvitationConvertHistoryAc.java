/*
 * Shows a paged list of the user's prize-exchange records, ten per page. onCreate reads the id
 * extra, sets up the list and the pull-refresh view, then loads the first page. Pulling down
 * resets the pager and reloads; pulling up requests the next page. Each response is appended to
 * the list that the adapter displays, and page one clears it first.
 */
package com.bm.szs.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.InvitationConvertHistoryAdapter;
import com.bm.entity.InvitationConvertEntity;
import com.bm.shizishu.R;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.tool.Pager;
import com.lib.widget.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class：兑换记录历史
 */
public class InvitationConvertHistoryAc extends BaseActivity{

	private Context context;
	private ListView lv;
	private RefreshViewPD refresh_view;
	/**
	 * Page size 10; nextPage and the last-page check depend on the row counts recorded after each
	 * response.
	 */
	private Pager pager = new Pager(10);
	private InvitationConvertHistoryAdapter adapter;
	private ArrayList<InvitationConvertEntity> list = new ArrayList<InvitationConvertEntity>();
	private ImageButton ib_left;
	private String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation_convert_history);
		context = this;
		id = getIntent().getStringExtra("id");
		initView();
		getDetailsOfTheAward();
	}
	
	/**
	 * 获取兑换历史记录
	 */
	private void getDetailsOfTheAward(){
		// Once the pager reports the last page, pulling up only shows "no more" and sends no
		// request.
		if (pager.isLastPage()) {
			toast("没有更多了!");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("userId", App.getInstance().getLoginUser().userId);
		// Requests the page after the current one; after setFirstPage this is page 1.
		map.put("pageNum", pager.nextPageToStr());
		showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://www.school-app.example/app/ShareRegister/getdetailsOfTheAward.do",map, new ServiceCallback<CommonListResult<InvitationConvertEntity>>() {

			@Override
			public void error(String error) {
				hideProgressDialog();
				dialogToast(error);
			}

			@Override
			public void done(int code,
					CommonListResult<InvitationConvertEntity> t) {
				hideProgressDialog();
				// A next page of 1 means an initial load or a pull-down refresh, so old rows are
				// dropped before the new ones are added.
				if (pager.nextPage() == 1)
					list.clear();
				if (t.data != null) {
					if (pager.nextPage() == 1 && !t.data.isEmpty())
						t.data.remove(t.data.size()-1);
					list.addAll(t.data);
					adapter.notifyDataSetChanged();
				}
				// The pager advances only after a response, with this page's row count.
				pager.setCurrentPage(pager.nextPage(),
						t.data != null ? t.data.size() : 0);
			}
		});
	}
	
	
	
	
	private void initView(){
		ib_left = (ImageButton)findViewById(R.id.ib_left);
		ib_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		
		lv = findListViewById(R.id.lv);
		adapter = new InvitationConvertHistoryAdapter(context, list);
		lv.setAdapter(adapter);
		
		refresh_view = (RefreshViewPD) findViewById(R.id.refresh_views);
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		// Lets the refresh view see the list's scroll position, so it knows when a pull starts at
		// the top or bottom.
		refresh_view.setListViewScrollListener(lv);
		refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {

			@Override
			public void onSnapToTop(int duration) {
				pager.setFirstPage();
				getDetailsOfTheAward();
			}

			@Override
			public void onSnapToBottom(int duration) {
				getDetailsOfTheAward();
			}
		});
	}
}
