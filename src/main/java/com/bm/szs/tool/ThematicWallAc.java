/*
 * Shows a two-column staggered grid of environment-setup entries loaded from a server and filtered
 * by three dropdowns: theme, fenlei and grade. initView wires the views, opens pull-up and
 * pull-down refresh on GridViewRefreshViewPD, attaches the adapter and makes the first request.
 * Each later trigger calls getEnvironmentData again, which replaces the contents of list2 that the
 * adapter renders: picking a filter entry, either pull gesture, or coming back from the add screen
 * with result code 1. The three filter popups write the shared themeNo, fenleiNo and classNo
 * fields that become the request parameters.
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
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.bm.base.adapter.BabyKitchAdapter;
import com.bm.base.adapter.MyRecycleAdapter1;
import com.bm.entity.Model;
import com.bm.entity.PersimmonTreeExclusive;
import com.bm.entity.User;
import com.bm.im.tool.Constant;
import com.bm.shizishu.R;
import com.bm.util.PopWindowUtil;
import com.bm.util.SpinnerUtil;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.tool.Pager;
import com.lib.tool.UITools;
import com.lib.widget.GridViewRefreshViewPD;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles clicks for the add button and the three filter bars itself; the filter bars are routed
 * through one Handler per dropdown.
 */
public class ThematicWallAc extends BaseActivity implements View.OnClickListener {
    private Context context;
    private TextView tv_a_thematicwall;
    private TextView tv_b_thematicwall;
    private TextView tv_c_thematicwall;
    private BabyKitchAdapter topadapter;
    private ImageView iv_add;
    private TextView tv_nj, tv_yf;
    private ImageView iv_hope;
    private LinearLayout ll_theme;
    private LinearLayout ll_fenlei;
    private LinearLayout ll_class;
    private TextView tv_theme;
    private TextView tv_fenlei;
    private TextView tv_class;
    private RecyclerView test_recycler_view;
    private MyRecycleAdapter1 mAdapter;
    /**
     * Backing list shared by reference with mAdapter, so it is cleared and refilled in place
     * rather than reassigned, and notifyDataSetChanged then shows the new rows.
     */
    private List<PersimmonTreeExclusive> list2 = new ArrayList<PersimmonTreeExclusive>();
    private GridViewRefreshViewPD refresh_view;
    private Drawable drawable;
    private List<Model> prolist = new ArrayList<>();
    PopWindowUtil popWindowUtil;
    SpinnerUtil spinnerUtil;
    /**
     * Passed to the adapter and used as the search screen's pageType extra; both use the same
     * Constant value.
     */
    private String pageType = Constant.THEMATICWALLAC;
    String themeName;
    String themeNo;
    String fenleiName;
    String fenleiNo;
    /**
     * The code fields stay null until the user picks an entry in the matching popup, so the first
     * request puts null values into the parameter map.
     */
    String className = null;
    String classNo = null;
    /**
     * Each label array is parallel to the code array below it, matched by index. Position 0 is the
     * placeholder label and maps to an empty code. themeArr and themeCode hold 12 entries each,
     * fenleiArr and fenleiCode 8, classArr and classCode 5; adding a label without its code would
     * make the click handler throw ArrayIndexOutOfBounds.
     */
    String[] themeArr = {"选择主题", "环保", "生命成长", "动物", "食物", "自然", "科学认知", "社会交往", "节日", "现代生活", "中国文化", "幼小链接"};
    String[] themeCode = {"", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
    String[] fenleiArr = {"选择分类", "活动室", "主题墙", "区角", "走廊", "大厅", "作品墙", "自制教玩具"};
    String[] fenleiCode = {"", "1", "2", "3", "4", "5", "6", "7"};
    String[] classArr = {"选择年级", "大班", "中班", "小班", "托班"};
    String[] classCode = {"", "1", "2", "3", "4"};

    /**
     * Paging state holding 10 items per page; pulling down resets it to the first page, and each
     * successful response advances it.
     */
    public Pager pager = new Pager(10);
    private String gradeName = "";
    private String monthName = "";
    String strGradeCode = "";
    String strMonth = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_thematicwall);
        // The bounds are set from the drawable's minimum size because setCompoundDrawables draws
        // using the bounds already set rather than measuring the drawable.
        drawable = this.getResources().getDrawable(R.drawable.week_cho);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        this.context = this;
        setTitleName("环境创设");
        setIbRightImg(R.drawable.small_search);
        this.prolist = SZSUtil.monthLebelLebelData();
        // Must run after contentView, because initView looks up the views in that layout and
        // immediately starts the first request.
        initView();
    }

    /**
     * Binds MyRecycleAdapter1 to list2. It opens the detail screen for a tapped item only when a
     * user is logged in and their userLevel is "2" or "3".
     */
    private void initRecyclerAdapter(RecyclerView recyclerView) {
        this.mAdapter = new MyRecycleAdapter1(this.list2, this.context, pageType);
        recyclerView.setAdapter(this.mAdapter);
        this.mAdapter.setOnItemClickListener(new MyRecycleAdapter1.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, PersimmonTreeExclusive mData) {

                User userinfo = App.getInstance().getLoginUser();
                if(userinfo!=null){
                    String userLevel = userinfo.userLevel;
                    // A logged-in user with any other level gets no reaction and no message; only
                    // a null login user sees the toast.
                    if (userLevel.equals("3") || userLevel.equals("2")) {
                        Intent intent = new Intent(context, ThematicDetailAc.class);
                        // The detail screen receives only the item's id under the key "id" and
                        // presumably loads the rest itself.
                        intent.putExtra("id", mData.id);
                        startActivity(intent);
                    }
                }else{
                    App.toast("您尚未登录，无法使用该功能");
                }
            }
        });
    }

    private void initRecyclerLayoutManager(RecyclerView recyclerView) {
        // Two columns stacked vertically, so cells of different heights pack into the shorter
        // column.
        StaggeredGridLayoutManager linearLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Order matters: the layout manager is set before the adapter so that the first bind has a
     * layout to measure against.
     */
    private void initRecyclerView(RecyclerView recyclerView) {
        // Fixed size lets the RecyclerView skip re-measuring itself when adapter contents change;
        // its size comes from the layout, not the item count.
        recyclerView.setHasFixedSize(true);
        initRecyclerLayoutManager(recyclerView);
        initRecyclerAdapter(recyclerView);
    }

    /**
     * Shows the iv_hope placeholder image when there are no results and hides it otherwise; it is
     * called after every successful load.
     */
    private void isHopeVisible() {
        if (list2 != null && list2.size() != 0) {
            this.iv_hope.setVisibility(View.GONE);
        } else {
            this.iv_hope.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the three tab labels to grey #999999 and removes their compound drawables.
     */
    public void clearState() {
        this.tv_a_thematicwall.setTextColor(Color.parseColor("#999999"));
        this.tv_a_thematicwall.setCompoundDrawables(null, null, null, null);
        this.tv_b_thematicwall.setTextColor(Color.parseColor("#999999"));
        this.tv_b_thematicwall.setCompoundDrawables(null, null, null, null);
        this.tv_c_thematicwall.setTextColor(Color.parseColor("#999999"));
        this.tv_c_thematicwall.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Sends the current three filter codes as a GET and shows a progress dialog until either
     * callback hides it. On error the reason is shown in a dialog and list2 keeps its previous
     * rows.
     */
    public void getEnvironmentData() {
        HashMap<String, String> param2 = new HashMap<>();
        param2.put("type", fenleiNo);
        param2.put("theme", themeNo);
        param2.put("gradeCode", classNo);
        showProgressDialog();
        AsyncHttpHelp.httpGet(context, "https://www.service.example/app/activity/getSelfActivityList.do", param2, new ServiceCallback<CommonListResult<PersimmonTreeExclusive>>() {
            @Override
            public void error(String reason) {
                hideProgressDialog();
                dialogToast(reason);
            }

            @Override
            public void done(int code, CommonListResult<PersimmonTreeExclusive> results) {
                hideProgressDialog();
                // The list is cleared before the null check, so a response whose data is null
                // empties the grid and the placeholder image appears.
                list2.clear();
                if (results.data != null) {
                    list2.addAll(results.data);
                }
                Log.d("aabbcc", "" + results.data);
                mAdapter.notifyDataSetChanged();
                // Advances the pager using the number of rows now loaded; for example, 10 rows
                // from a page size of 10 records a full page.
                pager.setCurrentPage(pager.nextPage(), list2.size());
                isHopeVisible();
            }
        });
    }

    /**
     * 搜索
     */
    @Override
    public void ibClickRight() {
        // Opens the search screen with the same page type and the "DoubleRow" typesetting extra,
        // presumably so results use the same two-column layout.
        super.ibClickRight();
        Intent intent = new Intent(this, SearchListAc.class);
        intent.putExtra("pageType", Constant.THEMATICWALLAC);
        intent.putExtra("typesetting", "DoubleRow");
        startActivity(intent);
    }

    /**
     * Each filter label starts on its placeholder entry at index 0, matching the null or empty
     * code state.
     */
    public void initView() {
        this.tv_theme = (TextView) findViewById(R.id.tv_theme);
        tv_theme.setText(themeArr[0]);
        this.tv_fenlei = (TextView) findViewById(R.id.tv_fenlei);
        tv_fenlei.setText(fenleiArr[0]);
        this.tv_class = (TextView) findViewById(R.id.tv_class);
        tv_class.setText(classArr[0]);
        this.iv_add = findImageViewById(R.id.iv_add);
        iv_add.setOnClickListener(this);
        this.tv_a_thematicwall = findTextViewById(R.id.tv_a_thematicwall);
        tv_a_thematicwall.setOnClickListener(this);
        this.tv_b_thematicwall = findTextViewById(R.id.tv_b_thematicwall);
        tv_b_thematicwall.setOnClickListener(this);
        this.tv_c_thematicwall = findTextViewById(R.id.tv_c_thematicwall);
        tv_c_thematicwall.setOnClickListener(this);
        this.ll_theme = (LinearLayout) findViewById(R.id.ll_theme);
        this.ll_fenlei = (LinearLayout) findViewById(R.id.ll_fenlei);
        this.ll_class = (LinearLayout) findViewById(R.id.ll_class);
        ll_theme.setOnClickListener(this);
        ll_fenlei.setOnClickListener(this);
        ll_class.setOnClickListener(this);
        this.tv_nj = findTextViewById(R.id.tv_nj);
        this.tv_yf = findTextViewById(R.id.tv_yf);
        this.iv_hope = findImageViewById(R.id.iv_hope);
        this.test_recycler_view = (RecyclerView) findViewById(R.id.test_recycler_view);
        this.refresh_view = (GridViewRefreshViewPD) findViewById(R.id.refresh_views);
        // Both gestures are enabled. Pull-up and pull-down each refetch through the snap listener
        // below, and setRecycleViewScrollListener lets the refresh view follow the RecyclerView's
        // scroll position.
        refresh_view.openPullUp();
        refresh_view.openPullDown();
        refresh_view.setRecycleViewScrollListener(test_recycler_view);
        this.refresh_view.addOnSnapListener(new GridViewRefreshViewPD.OnSnapListener() {
            @Override
            public void onSnapToBottom(int whichTime) {
                // Pull-up at the bottom refetches with the same filters; the request carries no
                // page number, so the whole filtered list is reloaded.
                getEnvironmentData();
            }

            @Override
            public void onSnapToTop(int whichTime) {
                // Pull-down resets paging to the first page before refetching.
                pager.setFirstPage();
                getEnvironmentData();
            }
        });

        // The adapter must exist before getEnvironmentData runs, because the done callback calls
        // mAdapter.notifyDataSetChanged.
        initRecyclerView(test_recycler_view);
        this.pager.setFirstPage();
        getEnvironmentData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used when launching AddEnvirAc from onClick. The list reloads
        // only when that screen returns result code 1; any other result leaves it unchanged.
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                    getEnvironmentData();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                Intent intent = new Intent(context, AddEnvirAc.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_theme:
                // Message.what 0 is the only case the filter handlers act on.
                Message msgTheme = new Message();
                msgTheme.what = 0;
                // dispatchMessage runs handleMessage immediately on the calling UI thread instead
                // of queueing the message, so the popup opens inside this click.
                themeHandler.dispatchMessage(msgTheme);
                break;
            case R.id.ll_fenlei:
                Message msgF = new Message();
                msgF.what = 0;
                fenleiHandler.dispatchMessage(msgF);
                break;
            case R.id.ll_class:
                Message msgC = new Message();
                msgC.what = 0;
                classHandler.dispatchMessage(msgC);
                break;
        }
    }

    /**
     * Builds the theme dropdown below ll_theme. Its width is a quarter of the value from
     * UITools.getWindowWith, using integer math, so 1080 gives 270; 800 is passed where the fenlei
     * and grade popups pass 500.
     */
    Handler themeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    popWindowUtil = new PopWindowUtil(context, R.layout.pop_city);
                    popWindowUtil.getPopupWindowInstance2(new PopWindowUtil.InitView() {
                        @Override
                        public void initView(View view, final PopupWindow popWindow) {
                            ListView listView = (ListView) view.findViewById(R.id.lv_qy);
                            // A new row view is inflated for every call instead of reusing arg1,
                            // which the lint suppression allows; the list has only 12 rows.
                            listView.setAdapter(new BaseAdapter() {

                                @Override
                                @SuppressLint("ViewHolder")
                                public View getView(int position, View arg1, ViewGroup arg2) {
                                    View inflate = View.inflate(context, R.layout.list_item_sx, null);
                                    TextView tv = (TextView) inflate.findViewById(R.id.tv_sx);
                                    tv.setText(themeArr[position]);
                                    return inflate;
                                }

                                @Override
                                public long getItemId(int position) {
                                    // The click handler reads position directly, so item ids and
                                    // item objects are never needed.
                                    return 0;
                                }

                                @Override
                                public Object getItem(int position) {
                                    return null;
                                }

                                @Override
                                public int getCount() {
                                    return themeArr.length;
                                }
                            });
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The popup closes before the label and code are updated, then
                                    // the list reloads with the new theme; choosing position 0
                                    // stores the empty code "".
                                    popWindow.dismiss();
                                    themeName = themeArr[position];
                                    themeNo = themeCode[position];
                                    tv_theme.setText(themeName);
                                    getEnvironmentData();
                                }
                            });
                        }
                    }, ll_theme, 20, 0, UITools.getWindowWith(context) * 1 / 4, 800);
                    break;
            }
        }
    };
    /**
     * Fenlei dropdown anchored to ll_fenlei. It follows the same pattern as the theme popup, with
     * 8 entries and 500 as the final size argument.
     */
    Handler fenleiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    popWindowUtil = new PopWindowUtil(context, R.layout.pop_city);
                    popWindowUtil.getPopupWindowInstance2(new PopWindowUtil.InitView() {
                        @Override
                        public void initView(View view, final PopupWindow popWindow) {
                            ListView listView = (ListView) view.findViewById(R.id.lv_qy);
                            listView.setAdapter(new BaseAdapter() {

                                @Override
                                @SuppressLint("ViewHolder")
                                public View getView(int position, View arg1, ViewGroup arg2) {
                                    // Rows are inflated anew on each call; there are only 8, so
                                    // reuse is skipped.
                                    View inflate = View.inflate(context, R.layout.list_item_sx, null);
                                    TextView tv = (TextView) inflate.findViewById(R.id.tv_sx);
                                    tv.setText(fenleiArr[position]);
                                    return inflate;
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
                                    return fenleiArr.length;
                                }
                            });
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Records the chosen fenlei label and code at the same index,
                                    // shows the label, and reloads using the other two filters as
                                    // they currently stand.
                                    popWindow.dismiss();
                                    fenleiName = fenleiArr[position];
                                    fenleiNo = fenleiCode[position];
                                    tv_fenlei.setText(fenleiName);
                                    getEnvironmentData();
                                }
                            });
                        }
                    }, ll_fenlei, 20, 0, UITools.getWindowWith(context) * 1 / 4, 500);
                    break;
            }
        }
    };
    /**
     * Grade dropdown anchored to ll_class, with 5 entries. The chosen code is sent as the
     * gradeCode parameter.
     */
    Handler classHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    popWindowUtil = new PopWindowUtil(context, R.layout.pop_city);
                    popWindowUtil.getPopupWindowInstance2(new PopWindowUtil.InitView() {
                        @Override
                        public void initView(View view, final PopupWindow popWindow) {
                            ListView listView = (ListView) view.findViewById(R.id.lv_qy);
                            listView.setAdapter(new BaseAdapter() {

                                @Override
                                @SuppressLint("ViewHolder")
                                public View getView(int position, View arg1, ViewGroup arg2) {
                                    // A new row view is inflated for each position, which is cheap
                                    // for five entries.
                                    View inflate = View.inflate(context, R.layout.list_item_sx, null);
                                    TextView tv = (TextView) inflate.findViewById(R.id.tv_sx);
                                    tv.setText(classArr[position]);
                                    return inflate;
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
                                    return classArr.length;
                                }
                            });
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Dismisses the popup, stores the grade label and its code
                                    // from classCode at the same index, and reloads the grid.
                                    popWindow.dismiss();
                                    className = classArr[position];
                                    classNo = classCode[position];
                                    tv_class.setText(className);
                                    getEnvironmentData();
                                }
                            });
                        }
                    }, ll_class, 20, 0, UITools.getWindowWith(context) * 1 / 4, 500);
                    break;
            }
        }
    };
}
