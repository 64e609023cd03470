/*
 * Paged list of principals with pull-to-refresh, using the same Pager steps as the other list
 * screens. Tapping a row opens HomeDirectorDetailAc with that row's title, id and phone number,
 * but only for a logged-in user whose userLevel is "2"; other users get a message instead. The
 * adapter reports phone-button taps back through onSeckillClick, which dials that row's number.
 */
package com.bm.szs.julebu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.HomeDirectorAdapter;
import com.bm.entity.PrincipalEntity;
import com.bm.entity.User;
import com.bm.shizishu.R;
import com.bm.util.Util;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.tool.Pager;
import com.lib.widget.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeDirectorAc extends BaseActivity implements
		HomeDirectorAdapter.OnSeckillClick{

	private Context context;
	private HomeDirectorAdapter adapter;
	private ListView lv_home;
	private List<PrincipalEntity> list = new ArrayList<PrincipalEntity>();
	private RefreshViewPD refresh_view;
	/**
	 * Captured once in initView; the click handler checks this stored reference instead of asking
	 * App again on each tap.
	 */
	User  uInfo = null;
	public Pager pager = new Pager(10);

	private void getPrincipalLists() {
		if (pager.isLastPage()) {
			toast("没有更多了!");
			return;
		}
		showProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageNum", pager.nextPageToStr());
		AsyncHttpHelp.httpGet(context, "https://api.app-server.example/app/principalHome/getPrincipalList.do", params,
				new ServiceCallback<CommonListResult<PrincipalEntity>>() {
					@Override
					public void error(String text) {
						hideProgressDialog();
						dialogToast(text);
					}

					@Override
					public void done(int what, CommonListResult<PrincipalEntity> result) {
						hideProgressDialog();
						// nextPage still names the page that was requested because setCurrentPage
						// runs afterwards; for page 1, the old rows are dropped first.
						if (pager.nextPage() == 1) {
							list.clear();
						}
						if (result.data != null) {
							list.addAll(result.data);
						}
						// This call sits outside the null check, so a page-1 response with no data
						// still shows the now-cleared list.
						adapter.notifyDataSetChanged();
						// Runs even when data is null, so the pager still gets this page's row
						// count.
						pager.setCurrentPage(pager.nextPage(),result.data != null ? result.data.size() : 0);
					}
				});

	}

	public void initView() {
		lv_home = findListViewById(R.id.lv_home);
		refresh_view = (RefreshViewPD) findViewById(R.id.refresh_views);
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		refresh_view.setListViewScrollListener(lv_home);
		refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {

			@Override
			public void onSnapToTop(int scrollState) {
				pager.setFirstPage();
				getPrincipalLists();
			}

			@Override
			public void onSnapToBottom(int scrollState) {
				getPrincipalLists();
			}
		});
		adapter = new HomeDirectorAdapter(context, list);
		lv_home.setAdapter(adapter);
		adapter.setOnSeckillClick(this);
		uInfo = App.getInstance().getLoginUser();
		lv_home.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	if (uInfo != null) {
            		// Only level "2" gets through. Any other level gets the permission message,
            		// and a null uInfo gets the login message.
            		if(uInfo.userLevel.equals("2")){
            			Intent intent = new Intent(context, HomeDirectorDetailAc.class);
            			intent.putExtra("title", list.get(position).title);
            			intent.putExtra("id", list.get(position).id);
            			intent.putExtra("mobileNumber", list.get(position).mobileNumber);
            			// The incoming "tag" extra is passed on unchanged to the detail screen.
            			intent.putExtra("tag", getIntent().getStringExtra("tag"));
            			startActivity(intent);
            		}else{
            			dialogToast("您不具备该权限，无法查看该模块功能");
            		}
				}else {
					dialogToast("您尚未登录，无法使用该功能");
				}
            }
        });
		// The first load runs after the adapter is attached, so the callback can notify it.
		pager.setFirstPage();
		getPrincipalLists();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		contentView(R.layout.ac_homedirector);
		context = this;
		hideLeftText();
		// A tag of "IndexFm" selects the first title; any other tag, or no tag at all, selects the
		// second.
		if("IndexFm".equals(getIntent().getStringExtra("tag"))){
			setTitleName("友商展示");
		}else{
			setTitleName("园长之家");
		}		
		initView();
	}
	/** 电话拨打功能 */
	@Override
	public void onSeckillClick(int posotion) {
		// posotion is the adapter's row index. The stored number goes through getNullData before
		// it reaches Util.callPhone.
		Util.callPhone(getNullData(list.get(posotion).mobileNumber), context);
	}

}
