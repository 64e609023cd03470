/*
 * Shows plan entries for a chosen year and term as a three-level tree. Entries fetched from the
 * server are sorted into garden, month and week plans, with month plans linked under garden plans
 * and week plans under month plans through docNameList. The year comes from a popup built in
 * handler, and the term comes from two tabs. Both of these, and onResume, reload through
 * getServicePlanData, whose callback fills list2 and rebuilds the tree shown by ParentAdapter.
 * Collect taps go through clickcoll, which stores index, and handler2 updates list2 at that index
 * when the request reports back.
 */
package com.bm.szs.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.base.ParentAdapter;
import com.bm.base.adapter.PersimmonTreeExclusiveLeftAdapter;
import com.bm.base.adapter.PersimmonTreeExclusiveRightAdapter;
import com.bm.entity.Model;
import com.bm.entity.PersimmonTreeExclusive;
import com.bm.im.tool.Constant;
import com.bm.shizishu.R;
import com.bm.util.HttpUtils;
import com.bm.util.PopWindowUtil;
import com.bm.util.SpinnerUtil;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.tool.Pager;
import com.lib.tool.UITools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServicePlanAc extends BaseActivity implements View.OnClickListener,
		PersimmonTreeExclusiveRightAdapter.CollClick, ParentAdapter.OnChildTreeViewClickListener, ExpandableListView.OnGroupExpandListener
	 {
	private TextView tv_upper;
	private TextView tv_lower;
	private TextView tv_week;
	private Context context;
	/**
	 * Reset to its first page before every load; getServicePlanData stops with a toast when it
	 * reports the last page.
	 */
	public Pager pager = new Pager(10);

	String strGradeCode = "1";
	String strYear = "";
	/**
	 * Sent as the "term" request parameter. The upper tab sets "1" and the lower tab sets "2",
	 * while picking a year from the popup sets it to "".
	 */
	String strTerm = "1";
	String strIsWeek = "";

	private List<Model> list = new ArrayList<Model>();


	private TextView tv_yf;
	private LinearLayout ll_yf;

	private Spinner sp_xznf;
	private String yearName;
	private ExpandableListView lv_right;

	private PersimmonTreeExclusiveLeftAdapter adapterLeft;
	private PersimmonTreeExclusiveRightAdapter adapterRight;


	private ArrayList<PersimmonTreeExclusive> list2 = new ArrayList<PersimmonTreeExclusive>();

	String strPageType = "";

	SpinnerUtil spinnerUtil;
	PopWindowUtil popWindowUtil;



	/**
	 * Message 0 builds the year popup, anchored to ll_yf. onClick dispatches it directly, so it
	 * runs at once on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0://年份
					popWindowUtil = new PopWindowUtil(context, R.layout.pop_city);
					popWindowUtil.getPopupWindowInstance(new PopWindowUtil.InitView() {
						@Override
						public void initView(View contentView, final PopupWindow mPopupWindow) {
							ListView lv = (ListView) contentView.findViewById(R.id.lv_qy);
							lv.setAdapter(new BaseAdapter() {
								@Override
								public int getCount() {
									// One row for each entry of myGardenWindowsYear, with the same
									// index used for the label and for the pick.
									return SZSUtil.myGardenWindowsYear.length;
								}

								@Override
								public Object getItem(int position) {
									return null;
								}

								@Override
								public long getItemId(int position) {
									return 0;
								}

								@SuppressLint("ViewHolder")
								@Override
								public View getView(int position, View convertView, ViewGroup parent) {
									// A new row is inflated on each call, so convertView is never
									// reused.
									convertView = View.inflate(context, R.layout.list_item_sx, null);
									TextView tv_sx = (TextView) convertView.findViewById(R.id.tv_sx);
									tv_sx.setText(SZSUtil.myGardenWindowsYear[position]);
									return convertView;
								}
							});
							lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									mPopupWindow.dismiss();
									yearName = SZSUtil.myGardenWindowsYear[position];
									tv_yf.setText(yearName);
									// Reloads with an empty term, so the request then sends term
									// "" for the picked year.
									getDataRefresh("",yearName);
								}
							});
						}
					}, ll_yf, Gravity.TOP | Gravity.LEFT, UITools.getWindowWith(context) * 1 / 8, getResources().getDimensionPixelSize(R.dimen.height), UITools.getWindowWith(context) * 1 / 5, 500);
					break;

			}
		}
	};

	/**
	 * 初始化ExpandableListView
	 */
	private void initEList() {
		// The adapter's top level is gardenList; month and week levels are reached through each
		// entry's docNameList.
		lv_right = (ExpandableListView) findViewById(R.id.lv_right);
		lv_right.setOnGroupExpandListener(this);
		// Removes the default expand arrow drawn beside each group.
		lv_right.setGroupIndicator(null);
		adapter=new ParentAdapter(context, gardenList);
		lv_right.setAdapter(adapter);
		adapter.setOnChildTreeViewClickListener(this);
	}


	/**
	 * Created in initEList, which onCreate runs before onResume first calls getServicePlanData,
	 * and that method notifies this adapter.
	 */
	private ParentAdapter adapter;

	private void initView() {
		// The launching intent must carry "pageType", since equals is called on the value; both
		// branches set the same title.
		strPageType = getIntent().getStringExtra("pageType");
		if (strPageType.equals(Constant.GARDENINFORMATION)) {
			setTitleName("园务计划");
		} else {
			setTitleName("园务计划");
		}
		ll_yf = findLinearLayoutById(R.id.ll_yf);
		ll_yf.setOnClickListener(this);
		tv_yf = findTextViewById(R.id.tv_yf);
		// The label and yearName start from the same entry. myGardenWindowsYear needs at least six
		// entries, and yearName changes again when a year is picked from the popup.
		yearName = SZSUtil.myGardenWindowsYear[5];
		tv_yf.setText(yearName);
		tv_lower = findTextViewById(R.id.tv_lower);
		tv_upper = findTextViewById(R.id.tv_upper);
		tv_upper.setOnClickListener(this);
		tv_lower.setOnClickListener(this);

		sp_xznf = (Spinner) findViewById(R.id.sp_xznf);
	}

	/**
	 * Stores the term and year that getServicePlanData sends, then restarts from the first page.
	 */
	public void getDataRefresh(String strTerm,String yearName) {
		this.yearName = yearName;
		this.strTerm = strTerm;
		list2.clear();
		pager.setFirstPage();
		getServicePlanData();
	}
	/**
	 * Each request is given a failure code and a success code: 1 and 2 for adding, 3 and 4 for
	 * cancelling. Failures show msg.obj as text. Successes flip isCollect on list2 at index, which
	 * clickcoll set before the request.
	 */
	private Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:// 添加收藏（失败）
					hideProgressDialog();
					dialogToast(msg.obj.toString());
					break;
				case 2:
					list2.get(index).isCollect = "1";
					adapterRight.myNotify(list2);
					adapterRight.updateItemData(list2.get(index) );
					hideProgressDialog();
					break;
				case 3:// 取消收藏 （失败）
					hideProgressDialog();
					dialogToast(msg.obj.toString());
					break;
				case 4:
					list2.get(index).isCollect = "0";
					adapterRight.myNotify(list2);
					adapterRight.updateItemData(list2.get(index) );
					hideProgressDialog();
					break;
			}
		};
	};

	/**
	 * 添加收藏
	 */
	public void checkAddCollection(int index) {
		String id = list2.get(index).id;
		showProgressDialog();
		// handler2 receives 1 on failure and 2 on success.
		HttpUtils.getAddCollection(context, id, "5", handler2, 1, 2);
	}

	/**
	 * 取消收藏
	 */
	public void checkCancelCollection(int index) {
		String id = list2.get(index).id;
		showProgressDialog();
		// handler2 receives 3 on failure and 4 on success.
		HttpUtils.getCancelCollection(context, id, "5", handler2, 3, 4);
	}

	private boolean isFirst = true;



	/**
	 * Runs on first start after onCreate and on each return to this screen, so the list is
	 * reloaded every time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		pager.setFirstPage();
		getServicePlanData();
	}
	/**
	 * 获取园务计划列表
	 */
	public void getServicePlanData() {
		// getList only appends, so all four lists are emptied first; otherwise each reload would
		// duplicate entries. Notifying here shows an empty tree while the request is pending.
		list2.clear();
		gardenList.clear();
		monthList.clear();
		weekList.clear();
		adapter.notifyDataSetChanged();
		// Returns with the lists already cleared, so the tree stays empty.
		if (pager.isLastPage()) {
			dialogToast("没有更多了!");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// userId is sent only when a user is logged in.
		if (App.getInstance().getLoginUser() != null) {
			params.put("userId", App.getInstance().getLoginUser().userId);
		}
		params.put("workType", "1");
		params.put("term", strTerm);
		params.put("year", yearName);
		showProgressDialog();
		String url = "https://www.app-server.example/app/principalWindow/getPrincipalList.do";
		AsyncHttpHelp.httpGet(context, url, params,
				new ServiceCallback<CommonListResult<PersimmonTreeExclusive>>() {
					@Override
					public void error(String msg) {
						hideProgressDialog();
						dialogToast(msg);
					}

					@Override
					public void done(int code, CommonListResult<PersimmonTreeExclusive> result) {
						hideProgressDialog();
						if (pager.nextPage() == 1) {
							list2.clear();
						}
						// An empty result leaves the cleared tree empty; otherwise the tree is
						// rebuilt from the whole of list2.
						if (result.data.size() > 0) {
							list2.addAll(result.data);
							getList(list2);
						}
						adapter.notifyDataSetChanged();
					};
		});
	}

	public ArrayList<PersimmonTreeExclusive> gardenList = new ArrayList<>();
	public ArrayList<PersimmonTreeExclusive> monthList = new ArrayList<>();
	public ArrayList<PersimmonTreeExclusive> weekList = new ArrayList<>();
	/**
	 * Sorts entries by which plan flag is non-empty; an entry with several flags lands in several
	 * lists. For example, G (garden flag, id "g1"), M (month flag, gardenPlanId "g1", id "m1") and
	 * W (week flag, monthPlanId "m1") give gardenList [G], G.docNameList [M] and M.docNameList
	 * [W]. Month entries need a non-null gardenPlanId and week entries a non-null monthPlanId,
	 * since equals is called on them.
	 */
	public void getList(ArrayList<PersimmonTreeExclusive> list2) {
		for (PersimmonTreeExclusive entity : list2) {
			if (!TextUtils.isEmpty(entity.isGardenPlan)) {
				gardenList.add(entity);
			}
			if (!TextUtils.isEmpty(entity.isMonthPlan)) {
				monthList.add(entity);
			}
			if (!TextUtils.isEmpty(entity.isWeekPlan)) {
				weekList.add(entity);
			}
		}

		for (PersimmonTreeExclusive entity : gardenList) {
			// Replaced on every run, so children from an earlier load never stay attached.
			entity.docNameList = new ArrayList<>();
			for (PersimmonTreeExclusive entity2 : monthList) {
				if (entity2.gardenPlanId.equals(entity.id)) {
					entity.docNameList.add(entity2);
				}
			}
		}

		for (PersimmonTreeExclusive entity : monthList) {
			entity.docNameList = new ArrayList<>();
			for (PersimmonTreeExclusive entity2 : weekList) {
				if (entity2.monthPlanId.equals(entity.id)) {
					entity.docNameList.add(entity2);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		Message msg;
		switch (v.getId()) {
		case R.id.ll_yf:
			msg = new Message();
			msg.what = 0;
			handler.dispatchMessage(msg);
			break;
		case R.id.tv_upper: // tab1
			// Greys both tabs first, so only the chosen tab is highlighted afterwards.
			clearStates();
			strYear = "";
			getDataRefresh("1",yearName);
			tv_upper.setTextColor(Color.parseColor("#e1673d"));
			break;
		case R.id.tv_lower: // tab2
			clearStates();
			strYear = "";
			getDataRefresh("2",yearName);
			tv_lower.setTextColor(Color.parseColor("#e1673d"));
			break;
		}
	}

	public void clearStates() {
		tv_upper.setTextColor(Color.parseColor("#999999"));
		tv_lower.setTextColor(Color.parseColor("#999999"));
		tv_yf.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * Stays -1 until clickcoll runs; handler2 reads it to find the entry it updates.
	 */
	public int index = -1;
	@Override
	public void clickcoll(int index) {
		this.index = index;
		// "1" counts as collected and is cancelled; any other value, null included, is added.
		if ("1".equals(list2.get(index).isCollect)) {
			checkCancelCollection(index);
		} else {
			checkAddCollection(index);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_serviceplan);
		context = this;
		hideLeftText();
		setIbRightImg(R.drawable.small_search);
		initView();
		initEList();
	}


	@Override
	public void ibClickRight() {
		super.ibClickRight();
		Intent intent = new Intent(this, SearchListAc.class);
		intent.putExtra("pageType", strPageType);
		intent.putExtra("typesetting", "SingleRow"); // 显示样式1行
		startActivity(intent);
	}

	@Override
	public void onClickPosition(int parentPosition, int groupPosition, int childPosition)
	{
		// Walks the three levels: garden entry, then its month entry, then that month's week
		// entry.
		String data= gardenList.get(parentPosition).docNameList.get(groupPosition).docNameList.get(childPosition).toString();
		Toast.makeText(context, "点击的下标为： parentPosition="+parentPosition+"   groupPosition="+groupPosition+"   childPosition="+childPosition+"\n点击的是："+data, Toast.LENGTH_SHORT).show();
	}


	@Override
	public void onGroupExpand(int groupPosition) {
		for(int i=0;i<gardenList.size();i++) {
			if(i != groupPosition) {
				lv_right.collapseGroup(i);
			}
		}
	}
}
