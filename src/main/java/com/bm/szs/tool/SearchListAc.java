/*
 * Runs a searchable, paged list screen whose page type, taken from the launching Intent, picks one
 * of six list endpoints, the request parameters and the detail screen opened on tap. onResume,
 * pull-down and the search button reset the Pager and call getDate, which dispatches to a loader.
 * Pull-up calls getDate without a reset to request the next page. Each loader's callback clears or
 * extends the shared list and calls setData to switch between the placeholder image and the list.
 * Collect taps send add or cancel requests whose replies come back through the Handler, which uses
 * the stored index to flip that row's isCollect flag.
 */
package com.bm.szs.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.SearchListAdapter;
import com.bm.entity.PersimmonTreeExclusive;
import com.bm.entity.User;
import com.bm.im.tool.Constant;
import com.bm.shizishu.R;
import com.bm.szs.julebu.ParkServiceDetailAc;
import com.bm.szs.mine.MyCollectionImgTextDetailAc;
import com.bm.szs.mine.MyCollectionVideoDetailAc;
import com.bm.util.HttpUtils;
import com.bm.util.StringUtil;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.tool.Pager;
import com.lib.widget.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 
 * @描述：搜索列表页面
 */

public class SearchListAc extends BaseActivity implements View.OnClickListener, SearchListAdapter.CollClick {
	/**
	 * Set to this activity in onCreate and passed to the adapter, the HTTP helpers and every
	 * Intent built here.
	 */
	private Context context;
	// 控件
	private ImageButton ib_left;
	private TextView tv_right;
	private EditText et_context;
	private ImageView img_search;
	private ListView lv_search;
	private RefreshViewPD refresh_view;

	// 数据
	private SearchListAdapter adapter;
	/**
	 * The one list the adapter displays; callbacks mutate it in place and then notify the adapter,
	 * so it must never be replaced by a new list object.
	 */
	private List<PersimmonTreeExclusive> list = new ArrayList<PersimmonTreeExclusive>();

	// 判断儿童歌曲以及其他页面是否有其他参数
	String strGradeCode = "";
	String strMonth = "";
	/**
	 * Shared paging state for every loader: setFirstPage resets it, isLastPage gates each request,
	 * nextPageToStr supplies pageNum, and setCurrentPage records the reply with the number of rows
	 * returned.
	 */
	public Pager pager = new Pager(10);
	/**
	 * Page-type key read from the "pageType" extra; getDate, the collect methods and getJudgeQX
	 * all branch on it.
	 */
	String strPageType = "";
	/**
	 * Search text taken from the input box only when the right-hand button is pressed, so typing
	 * alone changes no request.
	 */
	String seacherName = "";
	String strFileType = "";
	/**
	 * Filter value for the environment endpoint, set by getDate just before getEnvironmentData
	 * reads it.
	 */
	String type;
	/**
	 * Filter value for the share endpoint, set by getDate just before getShareData reads it.
	 */
	String shareType;
	// 根据type跳转页面做标记
	String strTypesetting = "";
	/**
	 * Filter value for the plan endpoint, set by getDate just before getServicePlanData reads it;
	 * two page types both set "1".
	 */
	String workType;
	/**
	 * Built by getJudgeQX for each tap and then started.
	 */
	Intent intent = null;
	/**
	 * Row position of the last collect tap, set by clickcoll and read later by the Handler when
	 * the reply arrives; it stays -1 until the first tap.
	 */
	public int index=-1;

	/**
	 * Only builds the views; the first load happens in onResume, which Android calls after
	 * onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_searchlist);
		context = this;
		initView();
	}

	/**
	 * Reloading from page one on every resume refreshes the list, including collect flags, when
	 * the user returns from a detail screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		pager.setFirstPage();
		getDate();
	}

	/**
	 * 加载当前布局下的控件
	 */
	public void initView() {
		// Both extras are read before the adapter is created because the adapter receives them in
		// its constructor.
		strPageType = getIntent().getStringExtra("pageType");
		strTypesetting = getIntent().getStringExtra("typesetting");
		ib_left = (ImageButton) findViewById(R.id.ib_left);
		et_context = findEditTextById(R.id.et_context);
		tv_right = findTextViewById(R.id.tv_right);
		img_search = findImageViewById(R.id.img_search);
		lv_search = findListViewById(R.id.lv_search);
		// The placeholder image starts visible; setData hides it once a response contains rows.
		img_search.setVisibility(View.VISIBLE);

		ib_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		// 设置上下拉刷新
		refresh_view = (RefreshViewPD) findViewById(R.id.refresh_views);
		// Pull-down resets the pager before loading, so the first-page callback clears the list;
		// pull-up calls getDate without a reset, so the next page is requested and appended.
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		refresh_view.setListViewScrollListener(lv_search);
		refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {

			@Override
			public void onSnapToTop(int id) {
				// 刷新
				pager.setFirstPage();
				getDate();
			}

			@Override
			public void onSnapToBottom(int id) {
				// 加载更多
				getDate();
			}
		});
		// List
		adapter = new SearchListAdapter(context, list, strTypesetting, strPageType, lv_search);
		// The adapter reports collect-button taps back through clickcoll on this activity.
		lv_search.setAdapter(adapter);
		adapter.setCollClick(this);
		// Row taps go to getJudgeQX, which picks the detail screen from the user's level and the
		// page type.
		lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				getJudgeQX(position);
			}

		});
	}

	/**
	 * 控件点击事件的监听
	 */
	@Override
	public void onClick(View v) {
		// The back button closes the screen; the right-hand text button starts a new search.
		switch (v.getId()) {
		case R.id.ib_left:
			finish();
			break;
		case R.id.tv_right:
			// Trimming means a query of only spaces is sent as an empty title.
			seacherName = et_context.getText().toString().trim();
			pager.setFirstPage();
			getDate();
			break;
		default:
			break;
		}
	}

	/**
	 * 根据不同的标识，请求不同的接口
	 */
	public void getDate() {
		// 梦想树云专属
		if (strPageType.equals(Constant.PERSIMMONTREEEXCUSINVE)) {
			// Each branch sets the filter field its loader reads, then calls it; a page type
			// matching no branch sends no request. For example THEMATICWALLAC sets type to "1" and
			// ACTIVITYAREAAC sets it to "2", both calling getEnvironmentData.
			getPersimmonTreeDate();
			// 宝宝厨房
		} else if (strPageType.equals(Constant.BABYKITCHEN)) {
			getBabayDate();
			// 儿童歌曲
		} else if (strPageType.equals(Constant.CHILDREESONG)) {
			getChildrenSong();
			// 主题文化墙
		} else if (strPageType.equals(Constant.THEMATICWALLAC)) {
			type = "1";
			getEnvironmentData();
			// 区角活动
		} else if (strPageType.equals(Constant.ACTIVITYAREAAC)) {
			type = "2";
			getEnvironmentData();
			// 区域资源区
		} else if (strPageType.equals(Constant.ACTIVITYROOMAC)) {
			type = "3";
			getEnvironmentData();
			// 其他活动
		} else if (strPageType.equals(Constant.OTHERAC)) {
			type = "4";
			getEnvironmentData();
			// 特色课程
		} else if (strPageType.equals(Constant.CURRICULUMAC)) {
			// The four share page types map to shareType "1" to "4" in order.
			shareType = "1";
			getShareData();
			// 活动推荐
		} else if (strPageType.equals(Constant.ACTIVITYRECOMMENDATIONAC)) {
			shareType = "2";
			getShareData();
			// 特色教育
		} else if (strPageType.equals(Constant.CHARACTERISTICEDUCATIONAC)) {
			shareType = "3";
			getShareData();
			// 游戏
		} else if (strPageType.equals(Constant.GAMEAC)) {
			shareType = "4";
			getShareData();
			// 服务
		} else if (strPageType.equals(Constant.SERVICEPLANAC)) {
			// Plan page types map to workType "1" to "4"; GARDENINFORMATION reuses "1", so it
			// sends the same request as SERVICEPLANAC.
			workType = "1";
			getServicePlanData();
		} else if (strPageType.equals(Constant.MONTHLYPLANAC)) {
			workType = "2";
			getServicePlanData();
		} else if (strPageType.equals(Constant.WEEKPLANAC)) {
			workType = "3";
			getServicePlanData();
		} else if (strPageType.equals(Constant.PARENTSPLANAC)) {
			workType = "4";
			getServicePlanData();
		} else if (strPageType.equals(Constant.GARDENINFORMATION)) {
			workType = "1";
			getServicePlanData();
		}
	}

	/**
	 * 梦想树专属的列表
	 */
	public void getPersimmonTreeDate() {
		// Needs a logged-in user because userId is required; with no user it returns with no
		// request and no message.
		User user = App.getInstance().getLoginUser();
		if (user == null) {
			return;
		} else {
			// Once the pager reports the last page, a pull-up shows a toast instead of sending a
			// request.
			if (pager.isLastPage()) {
				dialogToast("没有更多了!");
				return;
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", seacherName);
				map.put("userId", App.getInstance().getLoginUser().userId);
				// The page number comes from the pager, so after setFirstPage this asks for the
				// first page and afterwards for the page following the last recorded one.
				map.put("pageNum", pager.nextPageToStr());
				showProgressDialog();
				AsyncHttpHelp.httpGet(context, "https://www.service.example/app/exclusive/getExclusiveList.do", map,
						new ServiceCallback<CommonListResult<PersimmonTreeExclusive>>() {
							@Override
							public void error(String msg) {
								hideProgressDialog();
								dialogToast(msg);
							}

							@Override
							public void done(int code, CommonListResult<PersimmonTreeExclusive> o) {
								hideProgressDialog();
								// A reply to the first page clears the list so new search results
								// replace the old ones instead of being appended after them.
								if (pager.nextPage() == 1) {
									list.clear();
								}
								// An empty page adds nothing, but setData still runs, so an empty
								// first page shows the placeholder image.
								if (o.data.size() > 0) {
									list.addAll(o.data);
								}
								setData();
								// Recording the page together with its row count is what lets
								// isLastPage stop the next pull-up.
								pager.setCurrentPage(pager.nextPage(), o.data.size());
								adapter.notifyDataSetChanged();
							}
						});
			}
		}
	}

	/**
	 * 宝宝厨房数据
	 */
	public void getBabayDate() {
		// Same flow as the exclusive list, but the last-page check runs before the login check,
		// and a missing user returns silently.
		if (pager.isLastPage()) {
			dialogToast("没有更多了!");
			return;
		} else {
			User user = App.getInstance().getLoginUser();
			if (user != null) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", seacherName);
				map.put("userId", App.getInstance().getLoginUser().userId);
				map.put("pageNum", pager.nextPageToStr());
				showProgressDialog();
				AsyncHttpHelp.httpGet(context, "https://www.service.example/app/kitchen/getKitchenList.do", map,
						new ServiceCallback<CommonListResult<PersimmonTreeExclusive>>() {
							@Override
							public void error(String msg) {
								hideProgressDialog();
								dialogToast(msg);
							}

							@Override
							public void done(int code, CommonListResult<PersimmonTreeExclusive> o) {
								hideProgressDialog();
								if (pager.nextPage() == 1) {
									list.clear();
								}
								if (o.data.size() > 0) {
									list.addAll(o.data);
								}
								setData();
								pager.setCurrentPage(pager.nextPage(), o.data.size());
								adapter.notifyDataSetChanged();
							}
						});
			} else {
				return;
			}
		}
	}

	/**
	 * 儿童歌曲
	 */
	public void getChildrenSong() {
		// Works without login: userId is added only when a user exists, while title and pageNum
		// are always sent.
		if (pager.isLastPage()) {
			toast("没有更多了!");
			return;
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", seacherName);
			// The user object is read a second time inside the check, since no local copy is kept.
			if (App.getInstance().getLoginUser() != null) {
				map.put("userId", App.getInstance().getLoginUser().userId);
			}
			map.put("pageNum", pager.nextPageToStr());
			showProgressDialog();
			AsyncHttpHelp.httpGet(context, "https://www.service.example/app/kidFile/getKidFileList.do", map,
					new ServiceCallback<CommonListResult<PersimmonTreeExclusive>>() {
						@Override
						public void error(String msg) {
							hideProgressDialog();
							dialogToast(msg);
						}

						@Override
						public void done(int code, CommonListResult<PersimmonTreeExclusive> o) {
							hideProgressDialog();
							if (pager.nextPage() == 1) {
								list.clear();
							}
							if (o.data.size() > 0) {
								list.addAll(o.data);
							}
							setData();
							pager.setCurrentPage(pager.nextPage(), o.data.size());
							adapter.notifyDataSetChanged();

						}
					});
		}
	}

	/**
	 * 环境列表 主题文化墙 区角活动 区域资源
	 */
	public void getEnvironmentData() {
		// Sends no userId; the type set by getDate selects the category.
		if (pager.isLastPage()) {
			toast("没有更多了!");
			return;
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			// Only this loader runs the title through StringUtil.toUtf8; the other loaders send
			// seacherName unchanged.
			map.put("title", StringUtil.toUtf8(seacherName));
			map.put("type", type);
			map.put("pageNum", pager.nextPageToStr());
			showProgressDialog();
			AsyncHttpHelp.httpGet(context, "https://www.service.example/app/activity/getSelfActivityList.do", map,
					new ServiceCallback<CommonListResult<PersimmonTreeExclusive>>() {
						@Override
						public void error(String msg) {
							hideProgressDialog();
							dialogToast(msg);
						}

						@Override
						public void done(int code, CommonListResult<PersimmonTreeExclusive> o) {
							hideProgressDialog();
							if (pager.nextPage() == 1) {
								list.clear();
							}
							if (o.data.size() > 0) {
								list.addAll(o.data);
							}
							setData();

							// No explicit adapter notify is needed after this line because setData
							// already calls notifyDataSetChanged.
							pager.setCurrentPage(pager.nextPage(), o.data.size());
						}
					});

		}

	}

	/**
	 * 发现-活动方案 园务计划 月计划 周行事历 家长工作
	 */
	public void getServicePlanData() {
		// Requires a logged-in user, checked before the last-page test, so a logged-out user gets
		// no message at all.
		App.getInstance();
		if (App.getInstance().getLoginUser() == null) {
			return;
		} else {
			if (pager.isLastPage()) {
				dialogToast("没有更多了!");
				return;
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userId", App.getInstance().getLoginUser().userId);
				map.put("workType", workType);
				map.put("title", seacherName);
				// strMonth and strGradeCode are sent as their current values; no code here assigns
				// them after the declaration.
				map.put("month", strMonth);
				map.put("gradeCode", strGradeCode);
				map.put("pageNum", pager.nextPageToStr());
				showProgressDialog();
				AsyncHttpHelp.httpGet(context, "https://www.service.example/app/principalWindow/getPrincipalList.do", map,
						new ServiceCallback<CommonListResult<PersimmonTreeExclusive>>() {
							@Override
							public void error(String msg) {
								hideProgressDialog();
								dialogToast(msg);
							}

							@Override
							public void done(int code, CommonListResult<PersimmonTreeExclusive> o) {
								hideProgressDialog();
								if (pager.nextPage() == 1) {
									list.clear();
								}
								if (o.data.size() > 0) {
									list.addAll(o.data);
								}

								setData();
								pager.setCurrentPage(pager.nextPage(), o.data.size());
							}
						});
			}
		}
	}

	/**
	 * 朋友圈-特色课程 活动推荐 游戏
	 */
	public void getShareData() {
		// Requires login; besides shareType it may add teachingType, taken from the "strTypeName"
		// extra.
		App.getInstance();
		if (App.getInstance().getLoginUser() == null) {
			return;
		} else {
			if (pager.isLastPage()) {
				dialogToast("没有更多了!");
				return;
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userId", App.getInstance().getLoginUser().userId);
				map.put("shareType", shareType);
				map.put("title", seacherName);
				map.put("pageNum", pager.nextPageToStr());
				// Only the two exact strTypeName values compared here add teachingType ("1" or
				// "2"); any other value, or a missing extra, leaves the parameter out.
				if ("英语教学".equals(getIntent().getStringExtra("strTypeName"))) {
					map.put("teachingType", "1");
				} else if ("蒙台梭利教学".equals(getIntent().getStringExtra("strTypeName"))) {
					map.put("teachingType", "2");
				}
				showProgressDialog();
				AsyncHttpHelp.httpGet(context, "https://www.service.example/app/teachingShare/getShareList.do", map,
						new ServiceCallback<CommonListResult<PersimmonTreeExclusive>>() {
							@Override
							public void error(String msg) {
								hideProgressDialog();
								dialogToast(msg);
							}

							@Override
							public void done(int code, CommonListResult<PersimmonTreeExclusive> o) {
								hideProgressDialog();
								if (pager.nextPage() == 1) {
									list.clear();
								}
								if (o.data.size() > 0) {
									list.addAll(o.data);
								}
								setData();
								pager.setCurrentPage(pager.nextPage(), o.data.size());
							}
						});

			}
		}
	}

	/**
	 * 数据列表
	 */
	private void setData() {
		// Called from every done callback: an empty list shows the placeholder image and hides the
		// list, while any rows do the reverse.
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
	 * Receives collect replies: what 1 and 3 carry a message in obj shown as a toast, while 2 and
	 * 4 set the tapped row's isCollect to "1" or "0".
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 收藏数据
			case 1:
				// Cases 1 and 3 convert obj with toString, so those messages must carry a non-null
				// obj.
				hideProgressDialog();
				dialogToast(msg.obj.toString());
				break;
			case 2:
				// Uses the index saved by clickcoll, so list positions must stay unchanged between
				// the tap and this message.
				list.get(index).isCollect = "1";
				adapter.myNotify(list);
				adapter.updateItemData(list.get(index));
				hideProgressDialog();
				break;
			case 3:
				hideProgressDialog();
				dialogToast(msg.obj.toString());
				break;
			// Case 4 mirrors case 2 but sets the flag to "0", which makes the next tap on this row
			// call checkAddCollection.
			case 4:
				list.get(index).isCollect = "0";
				adapter.myNotify(list);
				adapter.updateItemData(list.get(index));
				hideProgressDialog();
				break;
			default:
				break;
			}

		};
	};

	/**
	 * Stores the position for the Handler, then chooses the request from the row's flag: "1"
	 * cancels, anything else, including null, adds.
	 */
	@Override
	public void clickcoll(int position) {
		index = position;
		// Putting the literal first keeps a null isCollect from throwing and sends it to the add
		// branch.
		if ("1".equals(list.get(position).isCollect)) {
			checkCancelCollection(position);
		} else {
			checkAddCollection(position);
		}
	}

	/**
	 * Picks collectType from the user's level and the page type, shows the progress dialog, then
	 * sends the add request whose replies use what 1 (message) and 2 (success).
	 */
	public void checkAddCollection(int position) {
		String id = "";
		String collectType = "";
		// 当前用户
		User user = App.getInstance().getLoginUser();
		// Users whose level is not "4" can collect environment pages (type "3"), share pages ("4")
		// and plan pages ("5").
		if (null != user) {
			if (!user.userLevel.equals("4")) {
				if (strPageType.equals(Constant.THEMATICWALLAC)) {
					id = list.get(position).id;
					collectType = "3";
					showProgressDialog();
				} else if (strPageType.equals(Constant.ACTIVITYAREAAC)) {
					id = list.get(position).id;
					collectType = "3";
					showProgressDialog();
				} else if (strPageType.equals(Constant.ACTIVITYROOMAC)) {
					id = list.get(position).id;
					collectType = "3";
					showProgressDialog();
				} else if (strPageType.equals(Constant.OTHERAC)) {
					id = list.get(position).id;
					collectType = "3";
					showProgressDialog();
				} else if (strPageType.equals(Constant.CURRICULUMAC)) {
					id = list.get(position).id;
					collectType = "4";
					showProgressDialog();
				} else if (strPageType.equals(Constant.ACTIVITYRECOMMENDATIONAC)) {
					id = list.get(position).id;
					collectType = "4";
					showProgressDialog();
				} else if (strPageType.equals(Constant.CHARACTERISTICEDUCATIONAC)) {
					id = list.get(position).id;
					collectType = "4";
					showProgressDialog();
				} else if (strPageType.equals(Constant.GAMEAC)) {
					id = list.get(position).id;
					collectType = "4";
					showProgressDialog();
				} else if (strPageType.equals(Constant.SERVICEPLANAC)) {
					id = list.get(position).id;
					collectType = "5";
					showProgressDialog();
				} else if (strPageType.equals(Constant.MONTHLYPLANAC)) {
					id = list.get(position).id;
					collectType = "5";
					showProgressDialog();
				} else if (strPageType.equals(Constant.WEEKPLANAC)) {
					id = list.get(position).id;
					collectType = "5";
					showProgressDialog();
				} else if (strPageType.equals(Constant.PARENTSPLANAC)) {
					id = list.get(position).id;
					collectType = "5";
					showProgressDialog();
				} else if (strPageType.equals(Constant.GARDENINFORMATION)) {
					id = list.get(position).id;
					collectType = "5";
					showProgressDialog();
				}
			} else if (user.isTourist.equals("0")) {
				// Level-"4" users with isTourist "0" can collect the exclusive list ("1"), kitchen
				// ("6") and children's songs ("2").
				if (strPageType.equals(Constant.PERSIMMONTREEEXCUSINVE)) {
					id = list.get(position).id;
					collectType = "1";
					showProgressDialog();
				} else if (strPageType.equals(Constant.BABYKITCHEN)) {
					id = list.get(position).id;
					collectType = "6";
					showProgressDialog();
				} else if (strPageType.equals(Constant.CHILDREESONG)) {
					id = list.get(position).id;
					collectType = "2";
					showProgressDialog();
				}
			}
		}
		// Runs for every path, including when no branch matched and id and collectType are still
		// empty; the numbers 1 and 2 match the Handler's add cases.
		HttpUtils.getAddCollection(context, id, collectType, handler, 1, 2);
	}

	/**
	 * Mirror of checkAddCollection with the same page-type to collectType mapping, but it sends
	 * the cancel request, whose replies use what 3 and 4.
	 */
	public void checkCancelCollection(int position) {
		String id = "";
		String collectType = "";
		User user = App.getInstance().getLoginUser();
		if (null != user) {
			if (!user.userLevel.equals("4")) {
				if (strPageType.equals(Constant.THEMATICWALLAC)) {
					id = list.get(position).id;
					collectType = "3";
					showProgressDialog();
				} else if (strPageType.equals(Constant.ACTIVITYAREAAC)) {
					id = list.get(position).id;
					collectType = "3";
					showProgressDialog();
				} else if (strPageType.equals(Constant.ACTIVITYROOMAC)) {
					id = list.get(position).id;
					collectType = "3";
					showProgressDialog();
				} else if (strPageType.equals(Constant.OTHERAC)) {
					id = list.get(position).id;
					collectType = "3";
					showProgressDialog();
				} else if (strPageType.equals(Constant.CURRICULUMAC)) {
					id = list.get(position).id;
					collectType = "4";
					showProgressDialog();
				} else if (strPageType.equals(Constant.ACTIVITYRECOMMENDATIONAC)) {
					id = list.get(position).id;
					collectType = "4";
					showProgressDialog();
				} else if (strPageType.equals(Constant.CHARACTERISTICEDUCATIONAC)) {
					id = list.get(position).id;
					collectType = "4";
					showProgressDialog();
				} else if (strPageType.equals(Constant.GAMEAC)) {
					id = list.get(position).id;
					collectType = "4";
					showProgressDialog();
				} else if (strPageType.equals(Constant.SERVICEPLANAC)) {
					id = list.get(position).id;
					collectType = "5";
					showProgressDialog();
				} else if (strPageType.equals(Constant.MONTHLYPLANAC)) {
					id = list.get(position).id;
					collectType = "5";
					showProgressDialog();
				} else if (strPageType.equals(Constant.WEEKPLANAC)) {
					id = list.get(position).id;
					collectType = "5";
					showProgressDialog();
				} else if (strPageType.equals(Constant.PARENTSPLANAC)) {
					id = list.get(position).id;
					collectType = "5";
					showProgressDialog();
				} else if (strPageType.equals(Constant.GARDENINFORMATION)) {
					id = list.get(position).id;
					collectType = "5";
					showProgressDialog();
				}
			} else if (user.isTourist.equals("0")) {
				if (strPageType.equals(Constant.PERSIMMONTREEEXCUSINVE)) {
					id = list.get(position).id;
					collectType = "1";
					showProgressDialog();
				} else if (strPageType.equals(Constant.BABYKITCHEN)) {
					id = list.get(position).id;
					collectType = "6";
					showProgressDialog();
				} else if (strPageType.equals(Constant.CHILDREESONG)) {
					id = list.get(position).id;
					collectType = "2";
					showProgressDialog();
				}
			}
		}
		// The numbers 3 and 4 select the Handler's cancel cases, where a success sets isCollect
		// back to "0".
		HttpUtils.getCancelCollection(context, id, collectType, handler, 3, 4);
	}

	/**
	 * 判断权限
	 */
	private void getJudgeQX(int position) {
		// 当前用户
		User user = App.getInstance().getLoginUser();
		// A tap with no logged-in user does nothing.
		if (null != user) {
			// Level "4" users open detail screens for the exclusive list, kitchen, expert and song
			// pages, but only when isTourist is "0"; all other levels follow the page-type table
			// below.
			if (user.userLevel.equals("4")) {
				if (user.isTourist.equals("0")) {
					// fileType "1" opens the image-text detail, and "2" or "3" opens the video
					// detail; for the exclusive list, a "1" row also calls SZSUtil.playVoice2 with
					// the row's file, id and specificForm.
					if (list.get(position).fileType.equals("1")) {
						intent = new Intent(context, MyCollectionImgTextDetailAc.class);
						if (strPageType.equals(Constant.PERSIMMONTREEEXCUSINVE)) {
							intent.putExtra("pageType", Constant.PERSIMMONTREEEXCUSINVE);
							intent.putExtra("id", list.get(position).id);
							SZSUtil.playVoice2(list.get(position).file, context, "", list.get(position).id,
									list.get(position).specificForm);

						} else if (strPageType.equals(Constant.BABYKITCHEN)) {
							intent.putExtra("pageType", Constant.BABYKITCHEN);
							intent.putExtra("imgUrl", list.get(position).image);
							intent.putExtra("title", list.get(position).title);// 标题
							intent.putExtra("id", list.get(position).id);
						}
					} else if (list.get(position).fileType.equals("2") || list.get(position).fileType.equals("3")) {
						// The video detail receives only pageType and id, while the image-text
						// detail for the kitchen also gets the image URL and title.
						intent = new Intent(context, MyCollectionVideoDetailAc.class);
						// 梦想树云专属
						if (strPageType.equals(Constant.PERSIMMONTREEEXCUSINVE)) {
							intent.putExtra("pageType", Constant.PERSIMMONTREEEXCUSINVE);
							intent.putExtra("id", list.get(position).id);
							// 宝宝厨房
						} else if (strPageType.equals(Constant.BABYKITCHEN)) {
							intent.putExtra("pageType", Constant.BABYKITCHEN);
							intent.putExtra("id", list.get(position).id);
						}
					}
					// 儿童歌曲
					if (strPageType.equals(Constant.EXPERTONLINEAC)) {
						// These page-type checks run after the fileType branch and replace any
						// Intent it built, so expert and song rows always open their own screens.
						intent = new Intent(context, ExpertOnlineDetailAc.class);
						intent.putExtra("id", list.get(position).id);
					} else if (strPageType.equals(Constant.CHILDREESONG)) {
						intent = new Intent(context, SongDetailAc.class);
						intent.putExtra("imgUrl", list.get(position).image);
						intent.putExtra("id", list.get(position).id);
					}
					// Starts whichever Intent the last matching branch assigned.
					startActivity(intent);
				} else {
					// Level "4" users whose isTourist is not "0" get this toast and no screen.
					App.toast("您尚未登录，无法使用该功能");
				}
			} else {
				// The four environment page types open ThematicDetailAc, and the share and plan
				// types open ParkServiceDetailAc; each passes its page type so the detail screen
				// can branch the same way.
				if (strPageType.equals(Constant.THEMATICWALLAC)) {
					intent = new Intent(context, ThematicDetailAc.class);
					intent.putExtra("pageType", Constant.THEMATICWALLAC);
					intent.putExtra("id", list.get(position).id);
				} else if (strPageType.equals(Constant.ACTIVITYAREAAC)) {
					intent = new Intent(context, ThematicDetailAc.class);
					intent.putExtra("pageType", Constant.ACTIVITYAREAAC);
					intent.putExtra("id", list.get(position).id);
				} else if (strPageType.equals(Constant.ACTIVITYROOMAC)) {
					intent = new Intent(context, ThematicDetailAc.class);
					intent.putExtra("pageType", Constant.ACTIVITYROOMAC);
					intent.putExtra("id", list.get(position).id);
				} else if (strPageType.equals(Constant.OTHERAC)) {
					intent = new Intent(context, ThematicDetailAc.class);
					intent.putExtra("pageType", Constant.OTHERAC);
					intent.putExtra("id", list.get(position).id);
					// 园级分享详情
				} else if (strPageType.equals(Constant.CURRICULUMAC)) {
					intent = new Intent(context, ParkServiceDetailAc.class);
					intent.putExtra("pageType", Constant.CURRICULUMAC);
					intent.putExtra("id", list.get(position).id);
				} else if (strPageType.equals(Constant.ACTIVITYRECOMMENDATIONAC)) {
					intent = new Intent(context, ParkServiceDetailAc.class);
					intent.putExtra("id", list.get(position).id);
					intent.putExtra("pageType", Constant.ACTIVITYRECOMMENDATIONAC);
				} else if (strPageType.equals(Constant.CHARACTERISTICEDUCATIONAC)) {
					intent = new Intent(context, ParkServiceDetailAc.class);
					intent.putExtra("id", list.get(position).id);
					intent.putExtra("pageType", Constant.CHARACTERISTICEDUCATIONAC);
				} else if (strPageType.equals(Constant.GAMEAC)) {
					intent = new Intent(context, ParkServiceDetailAc.class);
					intent.putExtra("id", list.get(position).id);
					intent.putExtra("pageType", Constant.GAMEAC);
				} else if (strPageType.equals(Constant.SERVICEPLANAC)) {
					intent = new Intent(context, ParkServiceDetailAc.class);
					intent.putExtra("id", list.get(position).id);
					intent.putExtra("pageType", Constant.SERVICEPLANAC);
				} else if (strPageType.equals(Constant.MONTHLYPLANAC)) {
					intent = new Intent(context, ParkServiceDetailAc.class);
					intent.putExtra("id", list.get(position).id);
					intent.putExtra("pageType", Constant.MONTHLYPLANAC);
				} else if (strPageType.equals(Constant.WEEKPLANAC)) {
					intent = new Intent(context, ParkServiceDetailAc.class);
					intent.putExtra("id", list.get(position).id);
					intent.putExtra("pageType", Constant.WEEKPLANAC);
				} else if (strPageType.equals(Constant.PARENTSPLANAC)) {
					intent = new Intent(context, ParkServiceDetailAc.class);
					intent.putExtra("id", list.get(position).id);
					intent.putExtra("pageType", Constant.PARENTSPLANAC);
				} else if (strPageType.equals(Constant.GARDENINFORMATION)) {
					intent = new Intent(context, ParkServiceDetailAc.class);
					intent.putExtra("id", list.get(position).id);
					intent.putExtra("pageType", Constant.GARDENINFORMATION);
				}
				// Started after the page-type chain.
				startActivity(intent);
			}
		}
	}

}
