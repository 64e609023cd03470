/*
 * Shows a paged list of kitchen recipes filtered by a food type (five tabs) and an age group (two
 * tabs), and lets the user collect or uncollect each recipe. A filter change, resume or pull-down
 * resets the pager to the first page and calls getBabayDate, which fetches one page into list2.
 * Pull-up fetches the next page with the same filters. clickcoll records the tapped row in index
 * and sends a collect or cancel request through HttpUtils. The shared Handler's cases 2 and 4
 * update that row's flag and count, then refresh the adapter. The right toolbar button opens the
 * search screen.
 */
package com.bm.szs.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.PersimmonTreeBabyRightAdapter;
import com.bm.base.adapter.PersimmonTreeExclusiveLeftAdapter;
import com.bm.entity.Model;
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

//宝贝厨房
public class BabyKitchenAc extends BaseActivity implements PersimmonTreeBabyRightAdapter.CollClick, View.OnClickListener{

	private Context context;
	
	private ListView lv_right;
	
	/**
	 * Shared by every fetch. Calling setFirstPage before getBabayDate makes the reply replace
	 * list2 rather than extend it.
	 */
	public Pager pager = new Pager(10);
	private List<Model> list = new ArrayList<>();//左边ListView的数据
	
	/**
	 * Rows shown by the right adapter. The collection handler reaches them through index.
	 */
	private List<PersimmonTreeExclusive> list2 = new ArrayList<>();//右边ListView的数据
	
	private PersimmonTreeExclusiveLeftAdapter adapterLeft;
	private PersimmonTreeBabyRightAdapter adapterRight;
	
	private RefreshViewPD refresh_view;
	
	private TextView tv_a,tv_b,tv_c,tv_d,tv_e;
	TextView age_a,age_b;
	private ImageView iv_yz_a,iv_yz_b,iv_yz_c,iv_yz_d,iv_yz_e,iv_hope;
	
	/**
	 * Values "1" to "5" follow tv_a to tv_e. strAgeGroup uses "1" for age_a and "2" for age_b.
	 * Both are sent with every page request.
	 */
	String strFoodType = "1";//食谱类型
	String strAgeGroup = "1";//年龄段
	
	private Drawable drawable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_babykitchen);
		drawable = getResources().getDrawable(R.drawable.week_cho);
		// setCompoundDrawables draws a drawable with the bounds it already has, so bounds are set
		// once here before the age tabs use it as an underline.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		context = this;
		hideLeftText();
		setTitleName("宝贝厨房");
		setIbRightImg(R.drawable.small_search);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading from page one on each resume refreshes the rows, including their collection
		// flags, after returning from another screen.
		pager.setFirstPage();
		getBabayDate();
	}
	
	private void initView() {
		lv_right = (ListView) findViewById(R.id.lv_right);//右侧的listview
		
		tv_a = findTextViewById(R.id.tv_a);
		tv_b = findTextViewById(R.id.tv_b);
		tv_c = findTextViewById(R.id.tv_c);
		tv_d = findTextViewById(R.id.tv_d);
		tv_e = findTextViewById(R.id.tv_e);
		
		tv_a.setOnClickListener(this);
		tv_b.setOnClickListener(this);
		tv_c.setOnClickListener(this);
		tv_d.setOnClickListener(this);
		tv_e.setOnClickListener(this);
		
		iv_yz_a = findImageViewById(R.id.iv_yz_a);
		iv_yz_b = findImageViewById(R.id.iv_yz_b);
		iv_yz_c = findImageViewById(R.id.iv_yz_c);
		iv_yz_d = findImageViewById(R.id.iv_yz_d);
		iv_yz_e = findImageViewById(R.id.iv_yz_e);
		iv_hope = findImageViewById(R.id.iv_hope);
		age_a = findTextViewById(R.id.age_a);
		age_b = findTextViewById(R.id.age_b);
		
		age_a.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both age tabs are reset to grey with no underline before the chosen one is
				// highlighted, so only one stays marked.
				clearStates1();
				strAgeGroup = "1";
				pager.setFirstPage();
				getBabayDate();
				
				age_a.setTextColor(Color.parseColor("#ea5413"));
				age_a.setCompoundDrawables(null, null, null, drawable);
			}
		});
		
		age_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearStates1();
				strAgeGroup = "2";
				pager.setFirstPage();
				getBabayDate();
				
				age_b.setTextColor(Color.parseColor("#ea5413"));
				age_b.setCompoundDrawables(null, null, null, drawable);
			}
		});
		
		list = SZSUtil.getAgeDatat();//左边的listview的数据源
		adapterLeft = new PersimmonTreeExclusiveLeftAdapter(context, list);
		
		adapterRight = new PersimmonTreeBabyRightAdapter(context, list2,lv_right);
		lv_right.setAdapter(adapterRight);
		adapterRight.setCollClick(this);
		
		refresh_view = (RefreshViewPD) findViewById(R.id.refresh_views);
		// Pull-down restarts at page one; pull-up appends the next page.
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		refresh_view.setListViewScrollListener(lv_right);
		refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {
			@Override
			public void onSnapToTop(int viewID) {
				pager.setFirstPage();
				getBabayDate();
			}
			@Override 
			public void onSnapToBottom(int viewID) {
				getBabayDate();
			}
		});
	}
	
	/**
	 * The placeholder image shows only when no rows are loaded.
	 */
	private void isHopeVisible(){
		if(list2==null||list2.size()==0){
			iv_hope.setVisibility(View.VISIBLE);
		}else{
			iv_hope.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Position of the row whose collect or cancel reply is awaited. It is set in clickcoll before
	 * the request, and the handler reads it when the reply arrives.
	 */
	public int index = -1;
	/**宝贝厨房收藏接口
	 * @param position
	 */
	public void checkAddCollection(int position){
		String strJxContentId = list2.get(position).id;
		showProgressDialog();
		// The what codes 1 and 2 are the cases the handler branches on: case 1 shows msg.obj as a
		// toast, and case 2 marks the row collected.
		HttpUtils.getAddCollection(context, strJxContentId,"6",handler,1,2);
	}
	
	/**取消收藏
	 * @param position
	 */
	public void checkCancelCollection(int position){
		String strJxContentId = list2.get(position).id;
		showProgressDialog();
		HttpUtils.getCancelCollection(context, strJxContentId,"6",handler,3,4);
	}
	
	private Handler handler = new Handler(){//处理收藏结果
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 1:
				hideProgressDialog();
				dialogToast(msg.obj.toString());
				break;
			case 2:
				// The count is kept as a string. For example, "4" becomes "5", and an empty count
				// becomes "1".
				list2.get(index).isCollect = "1";
				if(!TextUtils.isEmpty(list2.get(index).collectCount))
				list2.get(index).collectCount = (Integer.valueOf(list2.get(index).collectCount)+1)+"";
				else
					list2.get(index).collectCount = "1";
				adapterRight.myNotify(list2);
				adapterRight.updateItemData(list2.get(index));
				hideProgressDialog();
				break;
				
			case 3:
				hideProgressDialog();
				dialogToast(msg.obj.toString());
				break;
			case 4:
				// For example, "1" becomes "0". An empty count is left empty.
				list2.get(index).isCollect = "0";
				if(!TextUtils.isEmpty(list2.get(index).collectCount))
				list2.get(index).collectCount = (Integer.valueOf(list2.get(index).collectCount)-1)+"";
				adapterRight.myNotify(list2);
				adapterRight.updateItemData(list2.get(index));
				hideProgressDialog();
				break;
			}
		};
	};
	
	@Override
	public void clickcoll(int position) {
		//收藏和取消收藏
		index = position;
		// An isCollect of "1" means collected, so a tap toggles the state: collected rows send a
		// cancel request and all others send an add request.
		if("1".equals(list2.get(position).isCollect))
			checkCancelCollection(position);
		else
			checkAddCollection(position);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_a:
			clearStates();
			strFoodType = "1";
			pager.setFirstPage();
			getBabayDate();
			
			// clearStates hid every indicator, so only this tab's indicator is shown afterwards.
			tv_a.setTextColor(getResources().getColor(R.color.white));
			iv_yz_a.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_b:
			clearStates();
			strFoodType = "2";
			pager.setFirstPage();
			getBabayDate();
			
			tv_b.setTextColor(getResources().getColor(R.color.white));
			iv_yz_b.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_c:
			clearStates();
			strFoodType = "3";
			pager.setFirstPage();
			getBabayDate();
			
			tv_c.setTextColor(getResources().getColor(R.color.white));
			iv_yz_c.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_d:
			clearStates();
			strFoodType = "4";
			pager.setFirstPage();
			getBabayDate();
			
			tv_d.setTextColor(getResources().getColor(R.color.white));
			iv_yz_d.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_e:
			clearStates();
			strFoodType = "5";
			pager.setFirstPage();
			getBabayDate();
			
			tv_e.setTextColor(getResources().getColor(R.color.white));
			iv_yz_e.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Resets all five food tabs to white text with hidden indicators. The caller then shows the
	 * indicator of the chosen tab.
	 */
	public void clearStates() {
		tv_a.setTextColor(getResources().getColor(R.color.white));
		iv_yz_a.setVisibility(View.INVISIBLE);
		tv_b.setTextColor(getResources().getColor(R.color.white));
		iv_yz_b.setVisibility(View.INVISIBLE);
		tv_c.setTextColor(getResources().getColor(R.color.white));
		iv_yz_c.setVisibility(View.INVISIBLE);
		tv_d.setTextColor(getResources().getColor(R.color.white));
		iv_yz_d.setVisibility(View.INVISIBLE);
		tv_e.setTextColor(getResources().getColor(R.color.white));
		iv_yz_e.setVisibility(View.INVISIBLE);
	}
	
	public void clearStates1() {
		age_a.setTextColor(Color.parseColor("#999999"));
		age_a.setCompoundDrawables(null, null, null, null);
		age_b.setTextColor(Color.parseColor("#999999"));
		age_b.setCompoundDrawables(null, null, null, null);
	}
	
	public void getBabayDate(){
		// Once the pager reports the last page, no request is sent and a toast tells the user
		// there is no more.
		if (pager.isLastPage()) {
			dialogToast("没有更多了!");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("foodType", strFoodType);
		map.put("ageGroup", strAgeGroup);
		User user = App.getInstance().getLoginUser();
		if(user!=null){
			map.put("userId", user.userId);
		}
		// The page number comes from the pager, so the same call serves both a refresh and a
		// load-more.
		map.put("pageNum", pager.nextPageToStr());
		showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://app.example/app/kitchen/getKitchenList.do", map, new ServiceCallback<CommonListResult<PersimmonTreeExclusive>>() {
			@Override
			public void error(String error) {
				hideProgressDialog();
				dialogToast(error);
			}
			@Override
			public void done(int code, CommonListResult<PersimmonTreeExclusive> result) {
				hideProgressDialog();
				// A reply for page one clears the old rows first. Later pages are appended.
				// setCurrentPage then gets the page just loaded and how many rows came back.
				if (pager.nextPage() == 1)
					list2.clear();
				if (result.data.size() > 0)
					list2.addAll(result.data);
				pager.setCurrentPage(pager.nextPage(), result.data.size());
				adapterRight.notifyDataSetChanged();
				isHopeVisible();
			}
		});
	}
	
	//搜索跳转
		@Override
		public void ibClickRight() {
			super.ibClickRight();
			// Opens the search screen with this page's type and a single-row layout.
			Intent intent = new Intent(this,SearchListAc.class);
			intent.putExtra("pageType", Constant.BABYKITCHEN);
			intent.putExtra("typesetting", "SingleRow");
			startActivity(intent);
		}
}
