/*
 * Lists the logged-in user's collected items page by page and lets the user cancel one. Pull-down
 * resets the pager and reloads, and pull-up fetches the next page; both run getCollectionList,
 * which fills the shared list behind the adapter. A cancel tap from the adapter stores the row in
 * index and sends the request through HttpUtils. The handler then gets message 3, whose obj is
 * shown as a toast, or message 4, which removes the row at index. A placeholder image replaces the
 * list whenever it is empty.
 */
package com.bm.szs.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.MyCollectionAdapter;
import com.bm.entity.CollectionEntity;
import com.bm.shizishu.R;
import com.bm.util.HttpUtils;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.tool.Pager;
import com.lib.widget.RefreshViewPD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCollectionAc extends BaseActivity implements MyCollectionAdapter.CollClick{
	
	private ListView lv_collection; //我的收藏
	private MyCollectionAdapter adapter;
	private List<CollectionEntity> list = new ArrayList<CollectionEntity>(); //用来装数据源
	private Context context;
	private ImageView img_none;
	private RefreshViewPD refresh_view;
	/**
	 * Page size 10, shared with the snap callbacks. setFirstPage on pull-down makes the next
	 * response replace the list.
	 */
	public Pager pager=new Pager(10); 
	/**
	 * Row chosen for cancelling. It is -1 until clickcoll sets it and is read again when message 4
	 * arrives.
	 */
	public int index=-1;
	
	/**
	 * 获取我的收藏列表
	 */
	private void getCollectionList(){
		if(pager .isLastPage()){
			toast("没有更多了!");
		}else{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", App.getInstance().getLoginUser().userId);
			map.put("pageNum", pager.nextPageToStr());
			showProgressDialog();
			AsyncHttpHelp.httpGet(context, "https://www.app.example/app/member/getCollectionList.do", map,
					new ServiceCallback<CommonListResult<CollectionEntity>>() {
						@Override
						public void error(String msg) {
							hideProgressDialog();
							dialogToast(msg);
						}
						@Override
						public void done(int method,
								CommonListResult<CollectionEntity> result) {
							hideProgressDialog();
							// Clearing only on a first-page response means pull-up appends while
							// pull-down replaces.
							if(pager.nextPage()==1){
								list.clear();
							}
							if(result.data!=null){
								
								list.addAll(result.data);
							}
							// Runs even when data is null, so an empty first page still shows the
							// placeholder.
							adapter.notifyDataSetChanged();
							isImgnoneVisible();
							// A null data counts as 0 items for the pager.
							pager.setCurrentPage(pager.nextPage(),result.data != null ? result.data.size() : 0);
						}
					});
		}
	}
	
	private void isImgnoneVisible() {
		// With the list empty, refresh_view is set to GONE, so its pull gestures cannot be used
		// until rows appear again.
		if(list.size()==0){
			img_none.setVisibility(View.VISIBLE);
			refresh_view.setVisibility(View.GONE);
		}else{
			img_none.setVisibility(View.GONE);
			refresh_view.setVisibility(View.VISIBLE);
		}
	}
	
	//取消收藏
	public void checkCancelCollection(int position) {
		String itemsId = list.get(position).itemsId;
		String collectType = list.get(position).collectType;
		showProgressDialog();
		// The handler below switches on 3 and 4; the progress dialog is closed in either case.
		HttpUtils.getCancelCollection(context, itemsId, collectType, handler, 3, 4);
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				hideProgressDialog();
				dialogToast(msg.obj.toString());
				break;
			case 4:
				// Removes the row by the stored position, not by item id, so that row must still
				// be at this position when the reply arrives.
				list.remove(index);
				isImgnoneVisible();
				adapter.notifyDataSetChanged();
				hideProgressDialog();
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_mycollection);
		context=this;
		setTitleName("我的收藏");
		initView();
	}
	
	public void initView(){
		lv_collection = findListViewById(R.id.lv_collection); //我的收藏
		img_none=findImageViewById(R.id.img_none);
		refresh_view = (RefreshViewPD) findViewById(R.id.refresh_views);
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		refresh_view.setListViewScrollListener(lv_collection);
		refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {
			@Override
			public void onSnapToTop(int index) {
				pager.setFirstPage();
				getCollectionList();
			}
			@Override
			public void onSnapToBottom(int index) {
				getCollectionList();
			}
		});
		adapter = new MyCollectionAdapter(context, list);
		adapter.setCollClick(this);
		lv_collection.setAdapter(adapter); //ListView和Adapter挂起来
		// 加速listview滑动
		lv_collection.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		getCollectionList();
	}

	@Override
	public void clickcoll(int position) {
		// index must be set before the request so the success message removes this row.
		index=position;
		checkCancelCollection(position);
	}
}
