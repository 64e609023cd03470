/*
 * Shows a paged list of shared teaching items for one teaching type, passed in as the "typeName"
 * extra, and lets the user filter them by grade, month and either activity form or field. Every
 * filter change, pull gesture and resume goes through getShareData, which builds the query from
 * the shared filter fields and the pager and refills list2, the list backing the right-hand
 * adapter. The two popup pickers run through their own handlers, and favourite toggles go through
 * HttpUtils, whose replies come back to a third handler keyed by message codes. onCreate must set
 * up the drawable, context and grade list before initView, because initView and the tab clicks
 * read them.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.PersimmonTreeExclusiveLeftAdapter;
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
 * 特色教育
 */
public class CharacteristicEducationAc extends BaseActivity implements
		PersimmonTreeExclusiveRightAdapter.CollClick,View.OnClickListener {
	private String[] lebel = { "托班", "小班", "中班", "大班" };
	private LinearLayout ll_nj,ll_yf;
	private ListView lv_right;
	private RefreshViewPD refresh_view;
	private PersimmonTreeExclusiveLeftAdapter adapterLeft;
	private PersimmonTreeExclusiveRightAdapter adapterRight;
	private TextView tv_a_characteristic,tv_b_characteristic,tv_c_characteristic,tv_d_characteristic,
			tv_nj,tv_yf;

	private ImageView iv_hope;
	private Context context;

	/**
	 * One pager is shared by pull-up, pull-down, filter changes and onResume, so any of them
	 * resetting it restarts paging for all.
	 */
	public Pager pager = new Pager(10);

	private String qjName = "";
	private String monthName = "";
	private Drawable drawable;
	/**
	 * The three filter codes start empty and are sent as they are, so an unfiltered request sends
	 * empty strings rather than leaving the keys out.
	 */
	String strGradeCode = "";
	String strMonth = "";
	String strType = "";
	/**
	 * Grade entries for the four grade tabs, which read indexes 0 to 3; onCreate replaces this
	 * list with SZSUtil.classLebelData(1), so that call must return at least four entries.
	 */
	private List<Model>	list	= new ArrayList<Model>();
	/**
	 * Rows currently shown; the right adapter and the favourite handler both index into this same
	 * list, so it is cleared and appended in place rather than reassigned.
	 */
	private List<PersimmonTreeExclusive> list2 = new ArrayList<PersimmonTreeExclusive>();
	SpinnerUtil spinnerUtil;

	String strTypeName = "";//特色教育类型，如"英语教学"

	PopWindowUtil popWindowUtil;

	/**
	 * Expects a "typeName" extra; the exact string "英语教学" switches the screen into activity-form
	 * mode, and any other value uses field mode, both here and in getShareData and handlerNJ.
	 */
	private void initView() {
		strTypeName = getIntent().getStringExtra("typeName");
		setTitleName(strTypeName);
		ll_nj = findLinearLayoutById(R.id.ll_nj);
		ll_nj.setOnClickListener(this);
		tv_nj = findTextViewById(R.id.tv_nj);
		if (strTypeName.equals("英语教学")) {
			tv_nj.setText("选择活动形式");
		} else {
			tv_nj.setText("选择领域");
		}

		ll_yf = findLinearLayoutById(R.id.ll_yf);
		ll_yf.setOnClickListener(this);
		tv_yf = findTextViewById(R.id.tv_yf);

		lv_right = (ListView) findViewById(R.id.lv_right);
		tv_a_characteristic =findTextViewById(R.id.tv_a_characteristic);
		tv_a_characteristic.setOnClickListener(this);
		tv_b_characteristic =findTextViewById(R.id.tv_b_characteristic);
		tv_b_characteristic.setOnClickListener(this);
		tv_c_characteristic =findTextViewById(R.id.tv_c_characteristic);
		tv_c_characteristic.setOnClickListener(this);
		tv_d_characteristic =findTextViewById(R.id.tv_d_characteristic);
		tv_d_characteristic.setOnClickListener(this);

		iv_hope = findImageViewById(R.id.iv_hope);
		adapterLeft = new PersimmonTreeExclusiveLeftAdapter(context,list);
		refresh_view = (RefreshViewPD) findViewById(R.id.refresh_views);
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		refresh_view.setListViewScrollListener(lv_right);

		// Reaching the bottom asks for the next page; reaching the top resets the pager first so
		// the reply replaces the list instead of appending to it.
		refresh_view
				.addOnSnapListener(new RefreshViewPD.OnSnapListener() {
					@Override
					public void onSnapToBottom(int totalItemCount) {
						getShareData();
					}

					@Override
					public void onSnapToTop(int firstVisibleItem) {
						pager.setFirstPage();
						getShareData();
					}
				});
		adapterRight = new PersimmonTreeExclusiveRightAdapter(context, list2,Constant.CHARACTERISTICEDUCATIONAC,lv_right);
		lv_right.setAdapter(adapterRight);
		adapterRight.setCollClick(this);

		// A row opens the detail page only for logged-in users whose userLevel is "3" or "2";
		// other logged-in users get no response, and only a missing login shows a toast.
		lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				User user=App.getInstance().getLoginUser();
				if(user!=null)
				{
					if(user.userLevel.equals("3")||user.userLevel.equals("2"))
					{
						Intent	intent=new 	Intent(context, ParkServiceDetailAc.class);
						intent.putExtra("pageType", Constant.CHARACTERISTICEDUCATIONAC);
						intent.putExtra("id",list2.get(position).id);
						intent.putExtra("teachingName",strTypeName);
						startActivity(intent);
					}
				}
				else
					App.toast("您尚未登录，无法使用该功能");

			}
		});
	}

	/**
	 * Shows the placeholder image whenever nothing is listed, so it is called after each
	 * successful load.
	 */
	private void isHopeVisible(){
		if (list2==null||list2.size()==0){
			iv_hope.setVisibility(View.VISIBLE);
		}else {
			iv_hope.setVisibility(View.GONE);
		}
	}

	/**
	 * Both favourite calls send type "4" and pass the handler with a failure code and a success
	 * code: 1 and 2 for adding, 3 and 4 for removing.
	 */
	public void checkAddCollection(int index){
		String id=list2.get(index).id;
		showProgressDialog();
		HttpUtils.getAddCollection(context,id,"4",handler,1,2);
	}
	public void checkCancelCollection(int index){
		String id=list2.get(index).id;
		showProgressDialog();
		HttpUtils.getCancelCollection(context,id,"4",handler,3,4);
	}
	public void clearState() {  //清空班级选项的选中状态
		tv_a_characteristic.setTextColor(Color.parseColor("#999999"));
		tv_a_characteristic.setCompoundDrawables(null, null, null, null);

		tv_b_characteristic.setTextColor(Color.parseColor("#999999"));
		tv_b_characteristic.setCompoundDrawables(null, null, null, null);

		tv_c_characteristic.setTextColor(Color.parseColor("#999999"));
		tv_c_characteristic.setCompoundDrawables(null, null, null, null);

		tv_d_characteristic.setTextColor(Color.parseColor("#999999"));
		tv_d_characteristic.setCompoundDrawables(null, null, null, null);
	}

	/**
	 * Row being toggled; the handler reads it when the reply arrives, so a second toggle before
	 * that reply changes which row gets updated.
	 */
	public int index = -1;

	@Override
	public void clickcoll(int index) {
		this.index =index;
		if("1".equals(list2.get(index).isCollect))
		{
			//		取消收藏
			checkCancelCollection(index);
		}
		else{
			//		增加收藏
			checkAddCollection(index);
		}
	}

	/**
	 * Stops with a toast when the pager reports the last page; otherwise it asks for the pager's
	 * next page using the current filters.
	 */
	public void getShareData(){
		if (pager.isLastPage()) {
				dialogToast("没有更多了!");
			return;
		}
		HashMap<String,String> params = new HashMap<String,String>();
		if(App.getInstance().getLoginUser()!=null)
			params.put("userId",App.getInstance().getLoginUser().userId);
		params.put("shareType","3");
		params.put("month",strMonth);
		params.put("gradeCode",strGradeCode);
		params.put("pageNum",pager.nextPageToStr());
		// English teaching sends teachingType "1" with the filter as gameType; every other type
		// sends "2" with it as teachingField.
		if (strTypeName.equals("英语教学")) {
			params.put("teachingType","1");
			params.put("gameType",strType);
		} else {
			params.put("teachingType","2");
			params.put("teachingField",strType);
		}

		showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://www.school-portal.example/app/teachingShare/getShareList.do", params,
				new ServiceCallback<CommonListResult<PersimmonTreeExclusive>>() {
					@Override
					public void error(String msg) {
						hideProgressDialog();
						dialogToast(msg);
					}

					@Override
					public void done(int arg0,
									 CommonListResult<PersimmonTreeExclusive> obj) {
						hideProgressDialog();
						// A reply for page 1 replaces the old rows; later pages are appended.
						if (pager.nextPage() == 1) {
							list2.clear();
						}
						if (obj.data.size() > 0) {
							list2.addAll(obj.data);
						}
						// Records the page just loaded and how many rows it returned; the pager
						// uses this to decide what isLastPage reports next time.
						pager.setCurrentPage(pager.nextPage(), obj.data.size());
						adapterRight.notifyDataSetChanged();
						isHopeVisible();
					}
				});
	}

	@Override
	public void ibClickRight() {
		super.ibClickRight();
		Intent intent = new Intent(this,SearchListAc.class);
		intent.putExtra("pageType",Constant.CHARACTERISTICEDUCATIONAC);
		intent.putExtra("typesetting","SingleRow");
		intent.putExtra("strTypeName",strTypeName);
		startActivity(intent);
	}
	/**
	 * The pickers are opened by calling dispatchMessage directly, which runs handleMessage at once
	 * on this thread instead of queuing the message.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_yf:
				Message message = new Message();
				message.what = 0;
				handlerYF.dispatchMessage(message);
				break;
			case R.id.ll_nj:
				Message message2= new Message();
				message2.what = 0;
				handlerNJ.dispatchMessage(message2);
				break;
			// Each grade tab clears the others, highlights itself with the underline drawable,
			// takes its grade code from the same index in list, and reloads from page 1.
			case R.id.tv_a_characteristic:
				clearState();
				tv_a_characteristic.setTextColor(Color.parseColor("#ea5413"));
				tv_a_characteristic.setCompoundDrawables(null, null, null, drawable);
				strGradeCode = list.get(0).code;
				pager.setFirstPage();
				getShareData();
				break;
			case R.id.tv_b_characteristic:
				clearState();
				tv_b_characteristic.setTextColor(Color.parseColor("#ea5413"));
				tv_b_characteristic.setCompoundDrawables(null, null, null, drawable);
				strGradeCode = list.get(1).code;
				pager.setFirstPage();
				getShareData();
				break;
			case R.id.tv_c_characteristic:
				clearState();
				tv_c_characteristic.setTextColor(Color.parseColor("#ea5413"));
				tv_c_characteristic.setCompoundDrawables(null, null, null, drawable);
				strGradeCode = list.get(2).code;
				pager.setFirstPage();
				getShareData();
				break;
			case R.id.tv_d_characteristic:
				clearState();
				tv_d_characteristic.setTextColor(Color.parseColor("#ea5413"));
				tv_d_characteristic.setCompoundDrawables(null, null, null, drawable);
				strGradeCode = list.get(3).code;
				pager.setFirstPage();
				getShareData();
				break;
			default:
				break;
		}
	}

	/**
	 * Opens the month picker under ll_yf: its x position matches the bar and its y is the bar's
	 * screen top plus its height, with a width of half the screen and a height of 500.
	 */
	Handler	handlerYF	= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// 0 选择月份
				int[] location = new int[2];
				ll_yf.getLocationOnScreen(location);
				popWindowUtil = new PopWindowUtil(context, R.layout.pop_city);
				popWindowUtil.getPopupWindowInstance(new PopWindowUtil.InitView() {
					@Override
					public void initView(View view, final PopupWindow pw_display) {
						ListView gv_list_ie = (ListView) view.findViewById(R.id.lv_qy);

						gv_list_ie.setAdapter(new BaseAdapter() {

							@Override
							public int getCount() {
								return SZSUtil.monthLebelLebelTwo.length;
							}

							@SuppressLint("ViewHolder")
							@Override
							public View getView(int position, View convertView,ViewGroup parent) {
								View layout = View.inflate(context,	R.layout.list_item_sx, null);
								TextView	tv_sx	= (TextView) layout.findViewById(R.id.tv_sx);
								tv_sx.setText(SZSUtil.monthLebelLebelTwo[position]);
								return layout;
							}

							@Override
							public Object getItem(int position) {
								return null;
							}

							@Override
							public long getItemId(int position) {
								return 0;
							}
						});
						gv_list_ie.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
													View view, int position, long id) {
								pw_display.dismiss();
								// The month label and month code are read at the same position, so
								// the two SZSUtil arrays must line up entry for entry.
								monthName = SZSUtil.monthLebelLebelTwo[position];
								strMonth = SZSUtil.monthLebelLebelCodeTwo[position];
								tv_yf.setText(monthName);
								pager.setFirstPage();
								getShareData();
							}
						});
					}
				}, ll_yf, 0, location[0], location[1]+ll_yf.getHeight(), UITools.getWindowWith(context)*1/2,500);
			}
		}
	};

	/**
	 * Opens the activity-form or field picker under ll_nj, sized the same way as the month picker.
	 */
	Handler handlerNJ = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// 0 选择领域或活动形式
				int[] location = new int[2];
				ll_nj.getLocationOnScreen(location);
				popWindowUtil = new PopWindowUtil(context, R.layout.pop_city);
				popWindowUtil.getPopupWindowInstance(new PopWindowUtil.InitView() {
					@Override
					public void initView(View view, final PopupWindow pw_display) {
						ListView gv_list_ie = (ListView) view
								.findViewById(R.id.lv_qy);
						gv_list_ie.setAdapter(new BaseAdapter() {

							@Override
							public int getCount() {
								// The row count comes from classLebelTwos while the labels come
								// from activityFormLebelArr or fieldArtLebelArr, so the label
								// array in use must be at least that long.
								return SZSUtil.classLebelTwos.length;
							}

							@SuppressLint("ViewHolder")
							@Override
							public View getView(int position, View convertView,
												ViewGroup parent) {
								View layout = View.inflate(context,
										R.layout.list_item_sx, null);
								TextView tv_sx = (TextView) layout
										.findViewById(R.id.tv_sx);
								if (strTypeName.equals("英语教学")) {
									tv_sx.setText(SZSUtil.activityFormLebelArr[position]);
								} else {
									tv_sx.setText(SZSUtil.fieldArtLebelArr[position]);
								}
								return layout;
							}

							@Override
							public Object getItem(int position) {
								return null;
							}

							@Override
							public long getItemId(int position) {
								return 0;
							}
						});
						gv_list_ie
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent,
															View view, int position, long id) {
										pw_display.dismiss();
										// The label shown and the code sent are taken at the same
										// position: activity-form labels pair with
										// activityFormLebelCode, and field labels pair with
										// qjLebelCode.
										if (strTypeName.equals("英语教学")) {
											qjName = SZSUtil.activityFormLebelArr[position];
											strType = SZSUtil.activityFormLebelCode[position];
										} else {
											qjName = SZSUtil.fieldArtLebelArr[position];
											strType = SZSUtil.qjLebelCode[position];
										}
										tv_nj.setText(qjName);
										pager.setFirstPage();
										getShareData();
									}
								});
					}
				}, ll_nj, 0, location[0], location[1] + ll_nj.getHeight(), UITools.getWindowWith(context) * 1 / 2, 500);
			}
		}
	};

	/**
	 * Receives the favourite replies: 1 and 3 are failures whose msg.obj text is shown, 2 and 4
	 * are successes that set the row at index to "1" or "0".
	 */
	private Handler	handler	= new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					hideProgressDialog();
					dialogToast(msg.obj.toString());
					break;
				case 2:
					// 收藏
					list2.get(index).isCollect = "1";
					// The adapter gets the whole list again and then the single changed row, so
					// the heart icon for that row is redrawn.
					adapterRight.myNotify(list2);
					adapterRight.updateItemData(list2.get(index));
					hideProgressDialog();
					break;
				case 3:
					hideProgressDialog();
					dialogToast(msg.obj.toString());
					break;
				case 4:
					// 取消收藏
					list2.get(index).isCollect = "0";
					adapterRight.myNotify(list2);
					adapterRight.updateItemData(list2.get(index));
					hideProgressDialog();
					break;
				default:
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_characteristic_education);
		// The selection underline needs explicit bounds, because setCompoundDrawables draws using
		// the bounds the drawable already has.
		drawable = getResources().getDrawable(R.drawable.week_cho); // 选中标记图片
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		// context is assigned before initView, since the adapters and listeners created there
		// capture it.
		context = this;
		hideLeftText();
		setIbRightImg(R.drawable.small_search);
		list = SZSUtil.classLebelData(1);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 on every resume, including the first start, so returning from the
		// detail or search page shows fresh data.
		pager.setFirstPage();
		getShareData();
	}

}
