/*
 * Shows a paged list of exclusive content rows, filtered by a column type held in strVideoType
 * and, for type "1", by an age group. getHead fills the horizontal column bar. Picking a column, a
 * tab or an age option resets the shared Pager and reloads through getPersimmonTreeDate; pull-down
 * reloads from the first page and pull-up appends the next one. For type "3", each list load is
 * followed by getActivityZone, which fills the header image and the join button. Collect toggles
 * go through HttpUtils, and the results come back to handler keyed by the row saved in index.
 */
package com.bm.szs.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.PersimmonTreeExclusiveLeftAdapter;
import com.bm.base.adapter.PersimmonTreeExclusiveRightAdapter;
import com.bm.dialog.UtilDialog;
import com.bm.entity.ActivityZoneEntity;
import com.bm.entity.Model;
import com.bm.entity.PersimmonTreeExclusive;
import com.bm.entity.User;
import com.bm.im.tool.Constant;
import com.bm.shizishu.R;
import com.bm.szs.huiben.result.HuiBen;
import com.bm.szs.kecheng.KeChengAdapter;
import com.bm.szs.kecheng.ShiZiAdapter;
import com.bm.szs.kecheng.result.SZtvResult;
import com.bm.szs.listenstory.MyMusicService;
import com.bm.szs.listenstory.TServiceUtils;
import com.bm.szs.login.LoginAc;
import com.bm.szs.mine.MyCollectionImgTextDetailAc;
import com.bm.util.HttpUtils;
import com.bm.util.ImageUtil;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.CommonResult;
import com.lib.tool.Pager;
import com.lib.widget.HorizontalListView;
import com.lib.widget.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersimmonTreeExclusiveAc extends BaseActivity implements View.OnClickListener, PersimmonTreeExclusiveRightAdapter.CollClick {
	private Context context;
	private TextView tv_a, tv_b, tv_c, tv_d;
	private TextView tv_a_persimmon, tv_b_persimmon, tv_c_persimmon, tv_d_persimmon;
	private ImageView iv_yz_a, iv_yz_b, iv_yz_c, iv_yz_d,iv_hope;
	private Drawable drawable;
	/**
	 * Paging state shared by every load; each filter change calls setFirstPage before
	 * getPersimmonTreeDate, so results from different filters are not appended to each other.
	 */
	public Pager pager = new Pager(10);
	private LinearLayout linear1,ll_age;

	//headview Imageview
	private ImageView ivTp;

	private HorizontalListView hlistView;
	private KeChengAdapter adapter;
	private PersimmonTreeExclusiveLeftAdapter adapterLeft;
	private PersimmonTreeExclusiveRightAdapter adapterRight;
	private RefreshViewPD refresh_view;
	private ListView lv_right;
	/**
	 * Age-group entries from SZSUtil.classLebelData(2); the age options read the codes at
	 * positions 0, 1 and 2, so this list needs at least three entries.
	 */
	private List<Model> list = new ArrayList<>();
	/**
	 * Rows shown by adapterRight; row clicks, collect toggles and the handler all index into this
	 * same list by position.
	 */
	private List<PersimmonTreeExclusive> list2 = new ArrayList<>();
	/**
	 * Sent as videoType; "1" also sends ageGroup, and "3" shows the activity header and triggers
	 * getActivityZone after each list load.
	 */
	String strVideoType = "4";
	String strAgeGroup = "";
	private Intent intent;
	private ActivityZoneEntity activityZone;


	//header container
	private View presimmonTvHeader;

	private List<SZtvResult> date = new ArrayList<>();
	private List<HuiBen> kcdate = new ArrayList<>();
	private ShiZiAdapter SZadapter;
	/**
	 * Given to the login prompt in clickcoll; on any message it closes this screen and opens
	 * LoginAc.
	 */
	private Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			finish();
			Intent intent = new Intent(PersimmonTreeExclusiveAc.this, LoginAc.class);
			startActivity(intent);
		}
	};
	Intent intentService;
	/**
	 * Set once in initView; the row click stops MyMusicService when this is true.
	 */
	boolean isCunZai;

	/**
	 * Row whose collect state is being changed; clickcoll sets it before the request, and cases 2
	 * and 4 of handler write to list2.get(index).
	 */
	public int index = -1;
	/**
	 * HttpUtils reports back with the what codes chosen in checkAddCollection and
	 * checkCancelCollection: 1 and 2 for adding, 3 and 4 for cancelling; cases 1 and 3 show
	 * msg.obj as text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					hideProgressDialog();
					dialogToast(msg.obj.toString());
					break;
				case 2:
					// Marks the row as collected, then refreshes both the whole list and that
					// row's own view.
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

		;
	};

	/***
	 * 获取课程
	 */
	private void getFirstKc() {
		// Sends userId, or an empty one for a guest. A non-null result replaces kcdate and is
		// pushed to adapter; iv_hope shows whenever kcdate is empty, including when data is null
		// and kcdate was still empty. Errors are ignored.
		HashMap<String, String> map = new HashMap<String, String>();
		if (App.getInstance().getLoginUser() != null) {
			map.put("userId", App.getInstance().getLoginUser().userId);
		} else {
			map.put("userId", "");
		}
		AsyncHttpHelp.httpGet(context, "https://api.example/app/commodity/getCommodityList.do", map, new ServiceCallback<CommonListResult<HuiBen>>() {
			@Override
			public void done(int code, CommonListResult<HuiBen> result) {
				ArrayList<HuiBen> data = result.data;
				if (data != null) {
					kcdate = data;
					adapter.setDate(kcdate);
					adapter.notifyDataSetChanged();
				}
				if (kcdate.size() == 0){
					iv_hope.setVisibility(View.VISIBLE);
				}else{
					iv_hope.setVisibility(View.GONE);
				}

			}

			@Override
			public void error(String error) {

			}
		});
	}

	private void initView() {

		tv_a = findTextViewById(R.id.tv_a);
		tv_b = findTextViewById(R.id.tv_b);
		tv_c = findTextViewById(R.id.tv_c);
		tv_d = findTextViewById(R.id.tv_d);
		tv_a.setOnClickListener(this);
		tv_b.setOnClickListener(this);
		tv_c.setOnClickListener(this);
		tv_d.setOnClickListener(this);
		tv_a_persimmon = findTextViewById(R.id.tv_a_persimmon);
		tv_a_persimmon.setOnClickListener(this);
		tv_b_persimmon = findTextViewById(R.id.tv_b_persimmon);
		tv_b_persimmon.setOnClickListener(this);
		tv_c_persimmon = findTextViewById(R.id.tv_c_persimmon);
		tv_c_persimmon.setOnClickListener(this);
		tv_d_persimmon = findTextViewById(R.id.tv_d_persimmon);
		tv_d_persimmon.setOnClickListener(this);
		iv_yz_a = findImageViewById(R.id.iv_yz_a);
		iv_yz_b = findImageViewById(R.id.iv_yz_b);
		iv_yz_c = findImageViewById(R.id.iv_yz_c);
		iv_yz_d = findImageViewById(R.id.iv_yz_d);
		iv_hope = findImageViewById(R.id.iv_hope);
		linear1 = (LinearLayout) findViewById(R.id.line1);
		hlistView = (HorizontalListView) findViewById(R.id.h_list);
		//加载头布局
		presimmonTvHeader = View.inflate(context, R.layout.persimmon_tv_header, null);
		linear1.addView(presimmonTvHeader);
		linear1.setVisibility(View.GONE);
		tvParticipant = (TextView)presimmonTvHeader. findViewById(R.id.tv_participant);
		ivTp = (ImageView) presimmonTvHeader.findViewById(R.id.iv_tp);

		lv_right = (ListView) findViewById(R.id.lv_right);
		ll_age= findLinearLayoutById(R.id.ll_age);
		refresh_view = (RefreshViewPD) findViewById(R.id.refresh_views);
		// Pull-up loads the next page without resetting; pull-down calls setFirstPage first, so
		// the load replaces list2.
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		//为RefreshView设置ListView的滚动监听
		refresh_view.setListViewScrollListener(lv_right);
		refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {
			@Override
			public void onSnapToBottom(int state) {
				getPersimmonTreeDate();
			}

			@Override
			public void onSnapToTop(int state) {
				pager.setFirstPage();
				getPersimmonTreeDate();
			}
		});
		isCunZai = false;
		intentService = new Intent(context, MyMusicService.class);
		// Checked only once, here; later row clicks check the service again on their own before
		// playing.
		if (TServiceUtils.isServiceRunning(context, "com.bm.szs.listenstory.MyMusicService")) {
			isCunZai = true;
		} else {
			isCunZai = false;
		}
		//栏目列表
		SZadapter = new ShiZiAdapter(context, date);
		hlistView.setAdapter(SZadapter);

		// A column click takes its type from that column's fileType and clears the age group. For
		// "1" it clicks tv_b_persimmon, which picks list.get(0).code and does the load; any other
		// type loads with no age filter.
		SZadapter.setMyOnClickListener(new ShiZiAdapter.MyOnClickListener() {
			@Override
			public void onClick(View view, int item) {
				//设置当前item
				SZadapter.setCurrentItem(item);
				//刷新ListView
				SZadapter.notifyDataSetChanged();

				//刷新内容
				strVideoType = date.get(item).getFileType();
				strAgeGroup = "";
				// The activity header belongs to type "3", as under the old tab tv_c.
				linear1.setVisibility(strVideoType.equals("3") ? View.VISIBLE : View.GONE);
				if (strVideoType.equals("1")) {
					pager.setFirstPage();
					tv_b_persimmon.performClick();
					ll_age.setVisibility(View.VISIBLE);
				} else {
					pager.setFirstPage();
					getPersimmonTreeDate();
					ll_age.setVisibility(View.GONE);
				}
			}
		});


		//右布局
		adapterRight = new PersimmonTreeExclusiveRightAdapter(context, list2, Constant.PERSIMMONTREEEXCUSINVE, lv_right);
		lv_right.setAdapter(adapterRight);
		adapterRight.setCollClick(this);

		// Acts only when the type is "3" and getActivityZone has already stored a zone; stage "1"
		// opens KidGrowAc with the zone, and any other stage shows an ended notice.
		presimmonTvHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (strVideoType.equals("3")) {
				if (activityZone != null) {
				if ("1".equals(activityZone.stage)) {
					intent = new Intent(PersimmonTreeExclusiveAc.this, KidGrowAc.class);
					intent.putExtra("ActivityZone", activityZone);
					startActivity(intent);
				} else {
					dialogToast("活动已结束");
				}
			}}
		}
		});

		// fileType "1" opens the image-text detail by id. "2" and "3" stop any running music
		// service and then play the file, and rows with isVip "1" need a logged-in user whose
		// vipLevel is "1". Other fileType values do nothing.
		lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				User user = App.getInstance().getLoginUser();
				if (isCunZai) {
					stopService(intentService);
				}
				if (list2.get(position).fileType.equals("1")) {

					Intent intent = new Intent(context, MyCollectionImgTextDetailAc.class);
					intent.putExtra("pageType", Constant.PERSIMMONTREEEXCUSINVE);
					intent.putExtra("id", list2.get(position).id);
					context.startActivity(intent);
				} else if (list2.get(position).fileType.equals("2") || list2.get(position).fileType.equals("3")) {
					Intent intentService = new Intent(context, MyMusicService.class);
					if (TServiceUtils.isServiceRunning(context, "com.bm.szs.listenstory.MyMusicService")) {
						context.stopService(intentService);
					}
					// The first clause of the check skips guests before vipLevel is read.
					if ("1".equals(list2.get(position).isVip)) {        //1是vip视频
						if (user != null && user.vipLevel.equals("1")) {            //如果是vip用户直接播放
							SZSUtil.playVoice2(list2.get(position).file, context, "", list2.get(position).id, list2.get(position).specificForm);
						} else {
							App.toast("您是普通会员，无法查看该视频，快去购买吧~");
						}
					} else {          //不是vip视频直接播放
						Intent intentService1 = new Intent(context, MyMusicService.class);
						if (TServiceUtils.isServiceRunning(context, "com.bm.szs.listenstory.MyMusicService")) {
							context.stopService(intentService1);
						}
						SZSUtil.playVoice2(list2.get(position).file, context, "", list2.get(position).id, list2.get(position).specificForm);
					}

				}
			}
		});
	}

	private void isHopeVisible() {
		// The placeholder image shows when list2 is empty for any type except "3"; for "3" its
		// visibility is left unchanged.
		if (!"3".equals(strVideoType)) {
			if (list2 == null || list2.size() == 0) {
				iv_hope.setVisibility(View.VISIBLE);
			}else{
				iv_hope.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResume() {
		// Only rewinds the pager, so the next pull or filter change starts again from page one.
		pager.setFirstPage();
		super.onResume();
	}

	public void checkAddCollection(int position) {
		// position must be valid in list2; the progress dialog is hidden by handler on either
		// outcome.
		String id = list2.get(position).id;
		showProgressDialog();
		HttpUtils.getAddCollection(context, id, "1", handler, 1, 2);

	}

	public void checkCancelCollection(int position) {
		String id = list2.get(position).id;
		showProgressDialog();
		HttpUtils.getCancelCollection(context, id, "1", handler, 3, 4);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_persimmon_tree_exclusive);
		// setCompoundDrawables draws nothing useful unless the drawable has bounds, so they are
		// set once here to its minimum size and reused as the selected-age underline.
		drawable = getResources().getDrawable(R.drawable.week_cho);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		// Must be assigned before initView and the requests, all of which use context.
		context = this;
		hideLeftText();
		setTitleName("柿子TV");

		// The age list must be filled before initView, whose column click can trigger
		// tv_b_persimmon and read list.get(0).
		list = SZSUtil.classLebelData(2);
		initView();
		// The column request and the first list load run in parallel; the first load uses the
		// default type "4".
		getHead();
		getPersimmonTreeDate();

	}

	@Override
	public void onClick(View view) {
		// Each tab resets the age and tab styles, sets its type, clears the age group, shows its
		// marker, shows or hides the age row and the header, then reloads from page one.
		switch (view.getId()) {
			case R.id.tv_a:
				clearState();
				clearStates();
				strVideoType = "1";
				strAgeGroup = "";
				ll_age.setVisibility(View.VISIBLE);
				iv_yz_a.setVisibility(View.VISIBLE);
				linear1.setVisibility(View.GONE);
				pager.setFirstPage();
				getPersimmonTreeDate();
				tv_a.setTextColor(getResources().getColor(R.color.white));
				break;
			case R.id.tv_b:
				clearState();
				clearStates();
				strVideoType = "2";
				strAgeGroup = "";
				ll_age.setVisibility(View.GONE);
				iv_yz_b.setVisibility(View.VISIBLE);
				linear1.setVisibility(View.GONE);
				pager.setFirstPage();
				getPersimmonTreeDate();
				tv_b.setTextColor(getResources().getColor(R.color.white));
				break;
			case R.id.tv_c:
				clearState();
				clearStates();
				strVideoType = "3";
				strAgeGroup = "";
				ll_age.setVisibility(View.GONE);
				iv_yz_c.setVisibility(View.VISIBLE);
				linear1.setVisibility(View.VISIBLE);
				pager.setFirstPage();
				getPersimmonTreeDate();
				tv_c.setTextColor(getResources().getColor(R.color.white));
				break;
			case R.id.tv_d:
				clearState();
				clearStates();
				strVideoType = "4";
				strAgeGroup = "";
				ll_age.setVisibility(View.GONE);
				iv_yz_d.setVisibility(View.VISIBLE);
				linear1.setVisibility(View.GONE);
				pager.setFirstPage();
				getPersimmonTreeDate();
				tv_c.setTextColor(getResources().getColor(R.color.white));
				break;

			// The three age options map to list entries 0, 1 and 2 in order; each one highlights
			// itself in orange with the underline and reloads from page one.
			case R.id.tv_b_persimmon:
				clearState();
				tv_b_persimmon.setTextColor(Color.parseColor("#ea5413"));
				tv_b_persimmon.setCompoundDrawables(null, null, null, drawable);
				strAgeGroup = list.get(0).code;
				pager.setFirstPage();
				getPersimmonTreeDate();
				break;
			case R.id.tv_c_persimmon:
				clearState();
				tv_c_persimmon.setTextColor(Color.parseColor("#ea5413"));
				tv_c_persimmon.setCompoundDrawables(null, null, null, drawable);
				strAgeGroup = list.get(1).code;
				pager.setFirstPage();
				getPersimmonTreeDate();
				break;
			case R.id.tv_d_persimmon:
				clearState();
				tv_d_persimmon.setTextColor(Color.parseColor("#ea5413"));
				tv_d_persimmon.setCompoundDrawables(null, null, null, drawable);
				strAgeGroup = list.get(2).code;
				pager.setFirstPage();
				getPersimmonTreeDate();
				break;
			default:
				break;
		}
	}

	/**
	 * 重置年龄选项样式
	 */
	public void clearState() {

		// Returns all four age options to grey with no underline, before one of them is
		// highlighted again.
		tv_a_persimmon.setTextColor(Color.parseColor("#999999"));
		tv_a_persimmon.setCompoundDrawables(null, null, null, null);

		tv_b_persimmon.setTextColor(Color.parseColor("#999999"));
		tv_b_persimmon.setCompoundDrawables(null, null, null, null);

		tv_c_persimmon.setTextColor(Color.parseColor("#999999"));
		tv_c_persimmon.setCompoundDrawables(null, null, null, null);

		tv_d_persimmon.setTextColor(Color.parseColor("#999999"));
		tv_d_persimmon.setCompoundDrawables(null, null, null, null);
	}

	public void clearStates() {
		// Resets every tab to white text and hides all four selection markers, so a tab can then
		// mark only itself.
		lv_right.removeHeaderView(presimmonTvHeader);
		tv_a.setTextColor(getResources().getColor(R.color.white));
		iv_yz_a.setVisibility(View.INVISIBLE);

		tv_b.setTextColor(getResources().getColor(R.color.white));
		iv_yz_b.setVisibility(View.INVISIBLE);

		tv_c.setTextColor(getResources().getColor(R.color.white));
		iv_yz_c.setVisibility(View.INVISIBLE);

		tv_d.setTextColor(getResources().getColor(R.color.white));
		iv_yz_d.setVisibility(View.INVISIBLE);
	}

	/***
	 * 获取头部
	 */
	public void getHead() {
		// Asks for the columns whose parent is the same title as this screen. A non-null result
		// replaces date and the adapter's data; the column click reads date.get(item), so both
		// must stay the same list. Errors are ignored.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("parentType", "柿子TV");
		AsyncHttpHelp.httpGet(context, "https://api.example/app/redesign/getColumnList.do", map, new ServiceCallback<CommonListResult<SZtvResult>>() {
			@Override
			public void error(String s) {
			}
			@Override
			public void done(int i, CommonListResult<SZtvResult> SZtvResultCommonResult) {
				ArrayList<SZtvResult> data = SZtvResultCommonResult.data;

				if(data != null) {
					date = data;
					SZadapter.setDate(date);
					SZadapter.notifyDataSetChanged();
				}


			}
		});
	}

	@Override
	public void ibClickRight() {
		super.ibClickRight();
		Intent intent = new Intent(this, SearchListAc.class);
		intent.putExtra("pageType", Constant.PERSIMMONTREEEXCUSINVE);
		intent.putExtra("typesetting", "SingleRow");
		startActivity(intent);
	}

	@Override
	public void clickcoll(int position) {
		// A guest gets a login prompt whose "yes" goes through handler2. A logged-in user toggles
		// on isCollect: "1" cancels, and anything else adds.
		User user = App.getInstance().getLoginUser();
		if (user == null) {
			UtilDialog.dialogTwoBtnContentTtile(this, "您当前是游客身份，是否登录", "否", "是", "提示", handler2, 0);
		} else {
			index = position;
			if ("1".equals(list2.get(position).isCollect)) {
				checkCancelCollection(position);
			} else {
				checkAddCollection(position);
			}
		}

	}

	public void getPersimmonTreeDate() {

		// Once the pager reports the last page, a pull or a filter change only shows a toast until
		// setFirstPage is called.
		if(pager.isLastPage()) {
			dialogToast("没有更多了!");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("videoType", strVideoType);
		// The age group is only sent for type "1", so a stale strAgeGroup never affects other
		// types.
		if (strVideoType.equals("1")) {
			map.put("ageGroup", strAgeGroup);
		}
		if (App.getInstance().getLoginUser() != null) {
			map.put("userId",App.getInstance().getLoginUser().userId);
		} else {
			map.put("userId","");
		}

		map.put("pageNum", pager.nextPageToStr());
		// A guest, or a level "4" user with no child selected, sends empty school and grade. A
		// level "4" user with a child sends the child's values, and every other user sends their
		// own.
		if ((App.getInstance().getLoginUser() == null) || (App.getInstance().getLoginUser().userLevel.equals("4") && App.getInstance().getChild() == null)) {
			map.put("schoolId", "");
			map.put("gradeId", "");
			map.put("gradeCode", "");
		} else if(App.getInstance().getLoginUser().userLevel.equals("4")){
			map.put("schoolId", App.getInstance().getChild().schoolId);
			map.put("gradeId", App.getInstance().getChild().gradeId);
			map.put("gradeCode", App.getInstance().getChild().gradeCode);
		}else{
			map.put("schoolId", App.getInstance().getLoginUser().schoolId);
			map.put("gradeId", App.getInstance().getLoginUser().gradeId);
			map.put("gradeCode", App.getInstance().getLoginUser().gradeCode);
		}
		showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://api.example/app/exclusive/getExclusiveList.do", map, new ServiceCallback<CommonListResult<PersimmonTreeExclusive>>() {

			@Override
			public void error(String s) {
				hideProgressDialog();
				dialogToast(s);
			}

			@Override
			public void done(int code, CommonListResult<PersimmonTreeExclusive> searchResultCommonResult) {

				// For type "3" the progress dialog stays up until getActivityZone finishes, so
				// both requests share one dialog.
				if (strVideoType.equals("3")){
					getActivityZone();
				}else {
					hideProgressDialog();
				}
				// A next page of 1 means the first page was requested, so the old rows are
				// dropped; otherwise, for example on page 3, the new rows are appended.
				if(pager.nextPage() == 1) {
					list2.clear();
				}
				if (searchResultCommonResult.data != null && searchResultCommonResult.data.size() > 0) {
					list2.addAll(searchResultCommonResult.data);
				}

				// Records the page just loaded and its row count, with 0 for null data, which is
				// what later isLastPage checks rely on.
				pager.setCurrentPage(pager.nextPage(), searchResultCommonResult.data == null ? 0 : searchResultCommonResult.data.size());
				adapterRight.notifyDataSetChanged();
				isHopeVisible();
			}
		});
	}

	private TextView tvParticipant;

	public void getActivityZone() {
		// Takes no parameters; the result feeds the header click and the header's look.
		AsyncHttpHelp.httpGet(context, "https://api.example/app//activityZone/getActivityZone.do", null, new ServiceCallback<CommonResult<ActivityZoneEntity>>() {

			@Override
			public void error(String s) {
				hideProgressDialog();
				dialogToast(s);

			}

			@Override
			public void done(int code, CommonResult<ActivityZoneEntity> activityZoneCommonResult) {
				hideProgressDialog();
				// A null result leaves any earlier zone in place, so the header click still uses
				// the last zone it loaded.
				ActivityZoneEntity data = activityZoneCommonResult.data;

				if (data != null) {
					activityZone = data;
					ImageUtil.loadImage(context, activityZone.image, ivTp, R.drawable.persimmontv_bg);
					// Stage "0" greys the join button and stage "1" gives it the button
					// background; any other stage leaves the button as it was.
					if ("0".equals(activityZone.stage)) {
						tvParticipant.setBackgroundColor(Color.parseColor("#cccccc"));
					} else if ("1".equals(activityZone.stage)) {
						tvParticipant.setBackgroundResource(R.drawable.btn_participant);
					}

				}
			}
		});
	}
}
