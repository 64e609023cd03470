/*
 * Shows a paged list of parent-work entries fetched from the server, filtered by a grade tab, by a
 * term choice (upper term, lower term or this week) or by a month picked from a popup. Every
 * filter change updates the str* fields, resets pager to the first page and calls
 * getServicePlanData. Its callback then either replaces or appends to list2 and refreshes
 * adapterRight. Pull-down reloads page one and pull-up loads the next page. Tapping an item's
 * collect control goes through clickcoll, which stores the row in index and sends an add or cancel
 * request; handler2 flips that row's isCollect when the reply arrives.
 */
package com.bm.szs.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.PersimmonTreeExclusiveRightAdapter;
import com.bm.entity.Model;
import com.bm.entity.PersimmonTreeExclusive;
import com.bm.entity.User;
import com.bm.im.tool.Constant;
import com.bm.shizishu.R;
import com.bm.szs.julebu.ParkServiceDetailAc;
import com.bm.util.HttpUtils;
import com.bm.util.PopWindowUtil;
import com.bm.util.SpinnerUtil;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.tool.Pager;
import com.lib.tool.UITools;
import com.lib.widget.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 家长工作
 */
public class ParentsPlanAc extends BaseActivity implements View.OnClickListener,PersimmonTreeExclusiveRightAdapter.CollClick{
	
	/**
	 * Set to this in onCreate before initView runs, because the adapter and the intents built in
	 * initView take it.
	 */
	private Context context;
	SpinnerUtil spinnerUtil;
    PopWindowUtil popWindowUtil;
	/**
	 * Underline shown below the selected grade tab; onCreate sets its bounds because
	 * setCompoundDrawables draws a drawable only when bounds are set.
	 */
	private Drawable drawable;
	private LinearLayout ll_yf;
	private TextView tv_yf,tv_week,tv_lower,tv_upper,tv_a_serviceplan1,tv_b_serviceplan1,tv_c_serviceplan1,tv_d_serviceplan1,tv_e_serviceplan1;
	private Spinner sp_xznf;
	private ImageView iv_yz_a,iv_yz_b,iv_yz_c,iv_yz_d,iv_hope;
	private ListView lv_right;
	private RefreshViewPD refresh_view;
	private PersimmonTreeExclusiveRightAdapter adapterRight;
	/**
	 * Query filters sent by getServicePlanData. strGradeCode starts at "5" until a grade tab
	 * replaces it with a code from list, strTerm is "1" for upper and "2" for lower term,
	 * strIsWeek is "1" for this week, and strMonth holds a month code; empty strings are sent as
	 * they are.
	 */
	String strGradeCode="5",strMonth="",strTerm="",strIsWeek="";//strTerm对应学期
	/**
	 * Ten rows per page; calling setFirstPage before a fetch makes the callback replace list2
	 * instead of appending to it.
	 */
	public Pager pager = new Pager(10);
	/**
	 * Grade entries; the five grade tabs read indexes 0 to 4, so this list must hold at least
	 * five.
	 */
	private List<Model> list = new ArrayList<Model>();//班级数据
	private List<PersimmonTreeExclusive> list2 = new ArrayList<PersimmonTreeExclusive>();//服务动态
	private String monthName = "";
	/***
	 * 初始化控件
	 */
	private void initView(){
		ll_yf = findLinearLayoutById(R.id.ll_yf);
		ll_yf.setOnClickListener(this);
		tv_yf = findTextViewById(R.id.tv_yf);
		tv_week = findTextViewById(R.id.tv_week);//本周
		tv_lower = findTextViewById(R.id.tv_lower);//下学期
		tv_upper = findTextViewById(R.id.tv_upper);//上学期
		tv_upper.setOnClickListener(this);
		tv_week.setOnClickListener(this);
		tv_lower.setOnClickListener(this);
		sp_xznf = (Spinner)findViewById(R.id.sp_xznf);

		tv_a_serviceplan1 = findTextViewById(R.id.tv_a_serviceplan1);
		tv_a_serviceplan1.setOnClickListener(this);
		tv_b_serviceplan1 = findTextViewById(R.id.tv_b_serviceplan1);
		tv_b_serviceplan1.setOnClickListener(this);
		tv_c_serviceplan1 = findTextViewById(R.id.tv_c_serviceplan1);
		tv_c_serviceplan1.setOnClickListener(this);
		tv_d_serviceplan1 = findTextViewById(R.id.tv_d_serviceplan1);
		tv_d_serviceplan1.setOnClickListener(this);
		tv_e_serviceplan1 = findTextViewById(R.id.tv_e_serviceplan1);
		tv_e_serviceplan1.setOnClickListener(this);
		
		iv_yz_a = findImageViewById(R.id.iv_yz_a);
		iv_yz_b = findImageViewById(R.id.iv_yz_b);
		iv_yz_c = findImageViewById(R.id.iv_yz_c);
		iv_yz_d = findImageViewById(R.id.iv_yz_d);
		iv_hope = findImageViewById(R.id.iv_hope);
		
		lv_right = (ListView)findViewById(R.id.lv_right);
        list = SZSUtil.classLebelData(0);
        refresh_view = (RefreshViewPD) findViewById(R.id.refresh_views);
        // Both pull directions are enabled: pulling down restarts from page one, and pulling up
        // asks for the page after the last one loaded.
        refresh_view.openPullUp();
        refresh_view.openPullDown();
        refresh_view.setListViewScrollListener(lv_right);
        refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {
			@Override
			public void onSnapToTop(int what) {
				pager.setFirstPage();
				getServicePlanData();
			}
			@Override
			public void onSnapToBottom(int what) {
				getServicePlanData();
			}
		});
        adapterRight = new PersimmonTreeExclusiveRightAdapter(context, list2,Constant.PARENTSPLANAC,lv_right);
	    lv_right.setAdapter(adapterRight);
	    adapterRight.setCollClick(this);
	    // Only logged-in users whose userLevel is "3" or "2" open the detail screen, which gets
	    // the row id; other levels get no response, and a logged-out user gets a toast.
	    lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				User user = App.getInstance().getLoginUser();
				if (user != null) 
				{
					if (user.userLevel.equals("3")
								|| user.userLevel.equals("2")) 
		            {
						Intent intent = new Intent(context, ParkServiceDetailAc.class);
						intent.putExtra("pageType", Constant.PARENTSPLANAC);
						intent.putExtra("id", list2.get(position).id);
						startActivity(intent);
					}
				}else {
					App.toast("您尚未登录，无法使用该功能");
				}
			}
		});
	    // The month label starts at the first entry of the month label array, with no month
	    // filter.
	    tv_yf.setText(SZSUtil.mymonthLebelLebelTwos[0]);
	    strMonth ="";
	}
	
	
	/***
	 * 没数据时展示
	 */
	private void isHopeVisible(){
   	    // Shows the empty placeholder image when no rows are loaded, for example after a filter
   	    // returns an empty first page.
   	    if(list2 == null||list2.size()== 0){
   		    iv_hope.setVisibility(View.VISIBLE);
   	    }else{
   	      iv_hope.setVisibility(View.GONE);
   	    }

	}
	
	/***
	 * 收藏
	 */
	public void checkAddCollection(int position){
		String mainId = list2.get(position).id;
		showProgressDialog();
	    // The row id is sent with collection type "5"; reply codes 1 and 2 come back to handler2.
	    HttpUtils.getAddCollection(context,  mainId, "5",handler2, 1, 2);
	}

	/**
	 * 取消收藏
	 */
	 public void checkCancelCollection(int position){
	 		String mainIds = list2.get(position).id;
	 		showProgressDialog();
	 		// Reply codes 3 and 4 come back to handler2 for the cancel request.
	 		HttpUtils.getCancelCollection(context,mainIds, "5", handler2, 3, 4);

	 }

	    /**
	     * Row being collected or uncollected. clickcoll sets it before any request, and handler2
	     * reads it when the reply arrives, so it must still point at the same row by then.
	     */
	    public int index = -1;
	    private Handler handler2 = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            // Codes 1 and 3 show the text from msg.obj. Code 2 marks the row at index as
	            // collected ("1") and code 4 marks it as not collected ("0"); both then refresh
	            // the adapter with the list and the changed row.
	            switch (msg.what) {
	                case 1:
	                    hideProgressDialog();
	                    dialogToast(msg.obj.toString());
	                    break;
	                case 2:
	                    list2.get(index).isCollect = "1";
	                	adapterRight.myNotify(list2);
	                    adapterRight.updateItemData(list2.get(index));
	                    hideProgressDialog();
	                    break;
	                case 3:
	                    hideProgressDialog();
	                    dialogToast(msg.obj.toString());
	                    break;
	                case 4:
	                    list2.get(index).isCollect = "0";
	                	adapterRight.myNotify(list2);
	                    adapterRight.updateItemData(list2.get(index));
	                    hideProgressDialog();
	                    break;
	            }

	        }
	    };
	    
	    @Override
	    public void clickcoll(int postion) {
	        index=postion;
	        // An isCollect of "1" means the row is already collected, so the tap cancels it; any
	        // other value, including null, adds it.
	        if ("1".equals(list2.get(postion).isCollect)) {
	            checkCancelCollection(postion);
	        } else {
	            checkAddCollection(postion);
	        }
	    }
	    

	
	/***
	 * 切换学期数据刷新
	 */
	public void getDataRefresh(String strTerm,String strIsWeek){
		this.strIsWeek  = strIsWeek;
	    this.strTerm = strTerm;
	    // Clearing and notifying before the fetch empties the list on screen at once, so rows from
	    // the old filter do not stay visible while the request runs.
	    list2.clear();
	    adapterRight.notifyDataSetChanged();
	    pager.setFirstPage();
	    getServicePlanData();
	    
	}
	
	/**
	 * 服务动态
	 */
	public void getServicePlanData(){
		// Once pager reports the last page, a pull-up only shows a toast and sends no request.
		if (pager.isLastPage()) {
			dialogToast("没有更多了!");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// userId is added only when a user is logged in; the other parameters are always sent,
		// with workType fixed at "4".
		if (App.getInstance().getLoginUser() != null) {
			params.put("userId", App.getInstance().getLoginUser().userId);
		}
		params.put("workType", "4");//家长工作
		params.put("term", strTerm);		
		params.put("isWeek", strIsWeek);
		params.put("title","");
		params.put("month",strMonth);
		params.put("gradeCode",strGradeCode);
		params.put("pageNum", pager.nextPageToStr());
		showProgressDialog();
  		AsyncHttpHelp.httpGet(context, "https://www.app-server.example/app/principalWindow/getPrincipalList.do", params , new ServiceCallback<CommonListResult<PersimmonTreeExclusive>>() {

			@Override
			public void error(String msg) {
				hideProgressDialog();
				dialogToast(msg);
			}

			@Override
			public void done(int responseCode, CommonListResult<PersimmonTreeExclusive> response) {
				 hideProgressDialog();
				 // A reply for page one replaces the list; replies for later pages append to it.
				 if(pager.nextPage() == 1){
			     list2.clear();
				 }
			     if(response.data.size() > 0){
			      list2.addAll(response.data);
				 }
			     // Feeds the loaded page number and row count back to pager, whose isLastPage
			     // check uses them on the next call.
			     pager.setCurrentPage(pager.nextPage(), response.data.size());
			     adapterRight.notifyDataSetChanged();
			     isHopeVisible();

			}
		});
		
	}
	
	
	/***
	 * 跳搜索界面
	 */
	public void ibClickRight(){
		// Opens the search screen with this page's type and a single-row layout.
		super.ibClickRight();
		Intent intent = new Intent(this, SearchListAc.class);
		intent.putExtra("pageType", Constant.PARENTSPLANAC);
		intent.putExtra("typesetting", "SingleRow");
		startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_serviceplan1);
		drawable = getResources().getDrawable(R.drawable.week_cho);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		context = this;
		hideLeftText();
		setTitleName("家长工作");
		setIbRightImg(R.drawable.small_search);
		list = SZSUtil.classLebelData(0);
		initView();		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate as well, so this is where the first page is loaded, and returning to
		// the screen reloads from page one.
		pager.setFirstPage();
		getServicePlanData();
	}


	@Override
	public void onClick(View v) {
		Message msg = null;
		switch (v.getId()) {
		// The message is dispatched synchronously to handler, which builds and shows the month
		// popup anchored at ll_yf.
		case R.id.ll_yf:
			msg = new Message();
			msg.what = 0;
			handler.dispatchMessage(msg);
			break;
		case R.id.tv_a_serviceplan1:
			// Each grade tab resets all five tabs to gray, then highlights itself in orange with
			// the underline. It takes its grade code from list (tab a uses index 0, through tab e
			// at index 4) and reloads page one.
			clearState();
		    //当按下的时候图片
			tv_a_serviceplan1.setTextColor(Color.parseColor("#ea5413"));
			tv_a_serviceplan1.setCompoundDrawables(null, null, null,drawable);
			strGradeCode = list.get(0).code;
			pager.setFirstPage();
			getServicePlanData();
			break;
		case R.id.tv_b_serviceplan1:
			clearState();
			//当按下的时候图片
			tv_b_serviceplan1.setTextColor(Color.parseColor("#ea5413"));
			tv_b_serviceplan1.setCompoundDrawables(null, null, null,drawable);
			strGradeCode = list.get(1).code;
			pager.setFirstPage();
			getServicePlanData();
			break;
		case R.id.tv_c_serviceplan1:
			clearState();
			//当按下的时候图片
			tv_c_serviceplan1.setTextColor(Color.parseColor("#ea5413"));
			tv_c_serviceplan1.setCompoundDrawables(null, null, null,drawable);
			strGradeCode = list.get(2).code;
			pager.setFirstPage();
			getServicePlanData();
			break;
		case R.id.tv_d_serviceplan1:
			clearState();
			//当按下的时候图片
			tv_d_serviceplan1.setTextColor(Color.parseColor("#ea5413"));
			tv_d_serviceplan1.setCompoundDrawables(null, null, null,drawable);
			strGradeCode = list.get(3).code;
			pager.setFirstPage();
			getServicePlanData();
			break;
		case R.id.tv_e_serviceplan1:
			clearState();
			//当按下的时候图片
			tv_e_serviceplan1.setTextColor(Color.parseColor("#ea5413"));
			tv_e_serviceplan1.setCompoundDrawables(null, null, null,drawable);
			strGradeCode = list.get(4).code;
			pager.setFirstPage();
			getServicePlanData();
			break;
		// Each term button resets the month label and strMonth, reloads through getDataRefresh and
		// shows its own indicator. Lower sends term "2" and shows iv_yz_b, upper sends term "1"
		// and shows iv_yz_a, and week sends isWeek "1" and shows iv_yz_d.
		case R.id.tv_lower:
			clearStates();
			tv_yf.setText(SZSUtil.mymonthLebelLebelTwos[0]);
			strMonth = "";
			getDataRefresh("2", "");
			iv_yz_b.setVisibility(View.VISIBLE);;
			break;
		case R.id.tv_upper:
			clearStates();
			tv_yf.setText(SZSUtil.mymonthLebelLebelTwos[0]);
			strMonth = "";
			getDataRefresh("1", "");
			iv_yz_a.setVisibility(View.VISIBLE);;
			break;
		case R.id.tv_week:
			clearStates();
			tv_yf.setText(SZSUtil.mymonthLebelLebelTwos[0]);
			strMonth = "";
			getDataRefresh("", "1");
			iv_yz_d.setVisibility(View.VISIBLE);;
			break;
		default:
			break;
		}

	}
	
	/**
	 * Resets the term, week and month labels to white and hides all four indicators; the caller
	 * then shows one.
	 */
	public void clearStates(){
		tv_upper.setTextColor(getResources().getColor(R.color.white));
		tv_lower.setTextColor(getResources().getColor(R.color.white));
		tv_week.setTextColor(getResources().getColor(R.color.white));
		tv_yf.setTextColor(getResources().getColor(R.color.white));
		iv_yz_a.setVisibility(View.INVISIBLE);;
		iv_yz_b.setVisibility(View.INVISIBLE);;
		iv_yz_c.setVisibility(View.INVISIBLE);;
		iv_yz_d.setVisibility(View.INVISIBLE);;
	}
	
	/**
	 * 取消状态
	 */
	public void clearState(){
		// Only the five grade tabs are reset here; the term row is reset by clearStates.
		tv_a_serviceplan1.setTextColor(Color.parseColor("#999999"));
		tv_a_serviceplan1.setCompoundDrawables(null, null, null,null);
		tv_b_serviceplan1.setTextColor(Color.parseColor("#999999"));
		tv_b_serviceplan1.setCompoundDrawables(null, null, null,null);
		tv_c_serviceplan1.setTextColor(Color.parseColor("#999999"));
		tv_c_serviceplan1.setCompoundDrawables(null, null, null,null);
		tv_d_serviceplan1.setTextColor(Color.parseColor("#999999"));
		tv_d_serviceplan1.setCompoundDrawables(null, null, null,null);
		tv_e_serviceplan1.setTextColor(Color.parseColor("#999999"));
		tv_e_serviceplan1.setCompoundDrawables(null, null, null,null);
	}

	// 月份选择弹窗
	Handler handler = new Handler() {
		// Message 0 is the only one acted on; each time, it creates a new popup listing every
		// month label.
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				popWindowUtil = new PopWindowUtil(context, R.layout.pop_city);
				// Half and a third of the value from UITools.getWindowWith are passed as popup
				// dimensions (540 and 360 when it returns 1080), along with the height dimension
				// resource and 500.
				popWindowUtil.getPopupWindowInstance(new PopWindowUtil.InitView() {

					@Override
					public void initView(View v, final PopupWindow mPopupWindow) {
						ListView lv = (ListView) v.findViewById(R.id.lv_qy);
						final BaseAdapter adapter = new BaseAdapter() {

							@Override
							@SuppressLint("ViewHolder")
							public View getView(int position, View convertView, ViewGroup parent) {
								// A new row view is inflated for every position, without reusing
								// convertView.
								convertView = View.inflate(context, R.layout.list_item_sx, null);
								TextView tv_hc = (TextView) convertView.findViewById(R.id.tv_sx);
								tv_hc.setText(SZSUtil.mymonthLebelLebelTwos[position]);
								return convertView;
							}

							@Override
							public long getItemId(int position) {
								return 0;
							}

							@Override
							public Object getItem(int position) {
								return null;
							}

							@Override
							public int getCount() {
								return SZSUtil.mymonthLebelLebelTwos.length;
							}
						};
						lv.setAdapter(adapter);
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								mPopupWindow.dismiss();
								clearStates();
								iv_yz_c.setVisibility(View.VISIBLE);;
						    	// The clicked position indexes both month arrays, so the label
						    	// array and the code array must have the same length. Choosing a
						    	// month clears the term and week filters.
						    	monthName = SZSUtil.mymonthLebelLebelTwos[position];
						        strMonth = SZSUtil.mymonthLebelLebelCodeTwo[position];
						        tv_yf.setText(monthName);
						        getDataRefresh("","");
							}
						});
					}

				}, ll_yf, Gravity.TOP | Gravity.LEFT, UITools.getWindowWith(context) * 1 / 2,
						getResources().getDimensionPixelSize(R.dimen.height), UITools.getWindowWith(context) * 1 / 3, 500);
			}
		};
	};

}
