/*
 * Lists recommendations page by page in a pull-to-refresh list and opens RecommendDetailAc for a
 * tapped item. initView wires the refresh view, the adapter and the click handler, then loads the
 * first page. Pulling down resets pager to the first page before reloading, and pulling up asks
 * for the next page. getRecommendLists sends the request; its callback either replaces the list
 * (page 1) or appends to it, then records in pager the number of items received.
 */
package com.bm.szs.tuijian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.RecommendAdapter;
import com.bm.entity.RecommendEntity;
import com.bm.entity.User;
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
 * 推荐语列表页面
 */
public class RecommendAc extends BaseActivity {
private ListView lv_recommend;
private Context context;
private List<RecommendEntity> list=new ArrayList<RecommendEntity>();
RecommendAdapter adapter;
private RefreshViewPD refresh_view;
public Pager pager = new Pager(10);
/**
 * Read once in initView, so the click handler does not see a login change made after that.
 */
User uInfo = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.contentView(R.layout.ac_recommend);
		context=this;
		setTitleName("柿子树推荐");
		initView();
	}
	public void initView(){
		lv_recommend=findListViewById(R.id.lv_recommend);
		refresh_view = (RefreshViewPD)findViewById(R.id.refresh_views);
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		refresh_view.setListViewScrollListener(lv_recommend);
		refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {
			@Override
			public void onSnapToTop(int screenId) {
				pager.setFirstPage();
				getRecommendLists();
			}
			@Override
			public void onSnapToBottom(int screenId) {
				getRecommendLists();
			}
		});
		adapter=new RecommendAdapter(context, list);
		lv_recommend.setAdapter(adapter);
		uInfo = App.getInstance().getLoginUser();
		lv_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 判断当前的用户是否为游客
				if(uInfo !=null){
					// Only a user whose loginTag and isTourist are both "1" is blocked; with no
					// logged-in user the detail page still opens.
					if(uInfo.loginTag.equals("1")&&uInfo.isTourist.equals("1")){
						dialogToast("您尚未登录，无法使用该功能");
						return;
					}
				}
				Intent intent=new Intent(context,RecommendDetailAc.class);
				intent.putExtra("id", list.get(position).id);
				startActivity(intent);
			}
		});
		getRecommendLists();
	}
	
	/**
	 * 查询所有的推荐语
	 */
	private void getRecommendLists(){
		// When pager reports the last page, the request is skipped and a message is shown.
		if (pager.isLastPage()) {
			dialogToast("没有更多了!");
			return ;
		}
		showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		if (App.getInstance().getLoginUser() != null)
			map.put("userId", App.getInstance().getLoginUser().userId);
		map.put("numPerPage", "10");
		// pageNum comes from the pager's next page, and numPerPage matches the Pager(10) size.
		map.put("pageNum", pager.nextPageToStr());
		 AsyncHttpHelp.httpGet(context , "https://app.example/app/recommend/getRecommendList.do",
		 map,new ServiceCallback<CommonListResult<RecommendEntity>>() {
		
		 @Override
		 public void error(String msg) {
			 hideProgressDialog();
			 dialogToast(msg);
		 }
		
		 @Override
		 public void done(int code, CommonListResult<RecommendEntity> result) {
			 hideProgressDialog();
			 // pager has not advanced yet here, so nextPage() still names the page that was
			 // requested. A value of 1 means a refresh, so the old items are dropped before the
			 // new page is appended.
			 if(pager.nextPage()==1){
				 list.clear();	 
			 }
			 adapter.notifyDataSetChanged();
			 if (result.data != null) {
				list.addAll(result.data);
				adapter.notifyDataSetChanged();
			}
			 // This passes the number of items in this page.
			 pager.setCurrentPage(pager.nextPage(), result.data == null ? 0 : result.data.size());
		 	}
		 });
	}
}
