/*
 * Lists teaching shares fetched page by page from a remote list service, filtered by grade, month
 * and type. Each filter change (four grade tabs, a month popup and a type popup) stores a code,
 * resets the pager to page one and calls getShareData. When a page arrives, the rows are replaced
 * or appended, the adapter is refreshed and an empty-state image is toggled. Pull-down reloads
 * page one and pull-up asks for the next page. Favourite taps call back into clickcoll, which
 * sends an add or cancel request and records the row in index so the reply handler can update that
 * row.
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
 * 名师推荐
 */

public class ActivityRecommendationAc extends BaseActivity implements PersimmonTreeExclusiveRightAdapter.CollClick, View.OnClickListener {
    /**
     * Underline marker for the selected grade tab; its bounds are set in onCreate because
     * setCompoundDrawables draws a drawable only within bounds already set on it.
     */
    private Drawable drawable;
    private PersimmonTreeExclusiveRightAdapter adapterRight;
    private PersimmonTreeExclusiveLeftAdapter adapterLeft;
    PopWindowUtil popWindowUtil;
    SpinnerUtil spinnerUtil;
    private Context context;
    private LinearLayout ll_fl;
    private TextView tv_fl;
    private LinearLayout ll_yf;
    private TextView tv_yf;
    private ListView lv_right;
    private TextView tv_a_mszd;
    private TextView tv_b_mszd;
    private TextView tv_c_mszd;
    private TextView tv_d_mszd;
    private ImageView iv_hope;
    /**
     * Shared paging state for every load. Callers reset it with setFirstPage before a fresh query,
     * getShareData sends nextPageToStr() as pageNum, and the reply records the page with
     * setCurrentPage.
     */
    public Pager pager = new Pager(10);
    private RefreshViewPD refresh_view;

    private String flName="";//类别名称
    private String monthName="";//月份名称

    /**
     * The three query filters start empty and are sent exactly as stored until a tab or popup row
     * replaces them. The other two keep their values when one changes.
     */
    String strGradeCode = "";
    String strMonth = "";//月份
    String strType = "";//类型
    /**
     * Grade models whose codes the four tabs read by index 0 to 3, so this list needs at least
     * four entries before any tab is tapped.
     */
    private List<Model> list = new ArrayList<>();
    /**
     * Rows shown in the list: cleared when page one arrives and extended by later pages.
     * List-click and favourite positions index straight into it.
     */
    private List<PersimmonTreeExclusive> list2 = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_activity_recommendation);
        // setBounds gives the drawable its minimum width and height, which lets it appear under a
        // tab when setCompoundDrawables is called.
        drawable = getResources().getDrawable(R.drawable.week_cho);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        context = this;
        hideLeftText();
        setTitleName("名师指导");
        setIbRightImg(R.drawable.small_search);


        // Filled before any click can reach onClick, which reads grade codes from this list.
        list = SZSUtil.classLebelData(1);
        initView();
    }

    //修改初始状态
    public void clearState() {
        // Greys all four grade tabs and removes their underline, so onClick can then highlight
        // only the tapped one.
        tv_a_mszd.setTextColor(Color.parseColor("#999999"));
        tv_a_mszd.setCompoundDrawables(null, null, null, null);

        tv_b_mszd.setTextColor(Color.parseColor("#999999"));
        tv_b_mszd.setCompoundDrawables(null, null, null, null);

        tv_c_mszd.setTextColor(Color.parseColor("#999999"));
        tv_c_mszd.setCompoundDrawables(null, null, null, null);

        tv_d_mszd.setTextColor(Color.parseColor("#999999"));
        tv_d_mszd.setCompoundDrawables(null, null, null, null);
    }

    //初始化View
    private void initView() {
        ll_fl = findLinearLayoutById(R.id.ll_fl);
        ll_fl.setOnClickListener(this);
        tv_fl = findTextViewById(R.id.tv_fl);
        ll_yf = findLinearLayoutById(R.id.ll_yf);
        ll_yf.setOnClickListener(this);
        tv_yf = findTextViewById(R.id.tv_yf);
        lv_right = (ListView) findViewById(R.id.lv_right);
        tv_a_mszd = findTextViewById(R.id.tv_a_mszd);
        tv_a_mszd.setOnClickListener(this);
        tv_b_mszd = findTextViewById(R.id.tv_b_mszd);
        tv_b_mszd.setOnClickListener(this);
        tv_c_mszd = findTextViewById(R.id.tv_c_mszd);
        tv_c_mszd.setOnClickListener(this);
        tv_d_mszd = findTextViewById(R.id.tv_d_mszd);
        tv_d_mszd.setOnClickListener(this);
        iv_hope = findImageViewById(R.id.iv_hope); //无内容
        refresh_view = (RefreshViewPD) findViewById(R.id.refresh_views);


        // Both pull directions are enabled. The snap listener below decides whether a pull
        // restarts paging or continues it.
        refresh_view.openPullUp();
        refresh_view.openPullDown();
        refresh_view.setListViewScrollListener(lv_right);
        refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {
            @Override
            public void onSnapToTop(int position) {
                // Pull-down resets to page one, so the reply replaces the rows instead of
                // appending.
                pager.setFirstPage();
                getShareData();
            }

            @Override
            public void onSnapToBottom(int position) {
                // Pull-up continues from the pager's next page. getShareData stops with a toast
                // once the pager reports the last page.
                getShareData();
            }
        });

        adapterRight = new PersimmonTreeExclusiveRightAdapter(context, list2, Constant.ACTIVITYRECOMMENDATIONAC, lv_right);
        lv_right.setAdapter(adapterRight);
        // Favourite taps in a row come back to clickcoll with the row position.
        adapterRight.setCollClick(this);
        lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a logged-in user with level "3" or "2" opens the detail screen. Other
                // logged-in levels get no response, and a missing user gets a not-logged-in toast.
                User user = App.getInstance().getLoginUser();
                if (user!=null){
                    if (user.userLevel.equals("3") || user.userLevel.equals("2")) {
                        Intent intent2 = new Intent(context, ParkServiceDetailAc.class);
                        intent2.putExtra("pageType", Constant.ACTIVITYRECOMMENDATIONAC);
                        intent2.putExtra("id", list2.get(position).id);
                        startActivity(intent2);
                    }
                }else {
                    App.toast("您尚未登录，无法使用该功能");
                }

            }
        });

    }

    //无内容
    private void isHopeVisible() {
        // Runs after each successful load, so the empty-state image follows the latest row count.
        if (list2 == null || list2.size() == 0) {
            iv_hope.setVisibility(View.VISIBLE);
        } else {
            iv_hope.setVisibility(View.GONE);
        }
    }

    /* 点击标题栏右侧 */
    @Override
    public void ibClickRight() {
        super.ibClickRight();
        // Opens search with the same pageType this screen passes to its detail screen, plus a
        // single-row layout flag.
        Intent intent = new Intent(this, SearchListAc.class);
        intent.putExtra("pageType", Constant.ACTIVITYRECOMMENDATIONAC);
        intent.putExtra("typesetting", "SingleRow");
        startActivity(intent);
    }

    /**
     * 获取共享 年级 月份 名称 服务类型
     */
    public void getShareData() {
        // Guard for pull-up loads. On the last page, no request is sent and the progress dialog is
        // never shown.
        if (pager.isLastPage()) {
            dialogToast("没有更多了!");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // userId is added only when someone is logged in. All other parameters are always sent.
        if (App.getInstance().getLoginUser() != null) {

            params.put("userId", App.getInstance().getLoginUser().userId);
        }
        params.put("shareType", "2");
        params.put("month", strMonth);
        params.put("gradeCode", strGradeCode);
        params.put("type", strType);
        // The page number comes from the pager. The reply later confirms it with setCurrentPage.
        params.put("pageNum", pager.nextPageToStr());
        // Both callbacks hide this dialog, on failure and on success.
        showProgressDialog();
        AsyncHttpHelp.httpGet(context, "https://www.service.example/app/teachingShare/getShareList.do", params, new ServiceCallback<CommonListResult<PersimmonTreeExclusive>>() {

            @Override
            public void error(String result) {
                hideProgressDialog();
                dialogToast(result);
            }

            @Override
            public void done(int resultCode, CommonListResult<PersimmonTreeExclusive> results) {
                hideProgressDialog();
                // This check runs before setCurrentPage updates the pager. A page-one reply
                // replaces the old rows, for example after a filter change, and later pages are
                // appended.
                if (pager.nextPage() == 1) {
                    list2.clear();
                }
                if (results.data.size() > 0) {
                    list2.addAll(results.data);
                }
                // Records the requested page and how many rows came back, e.g. page 2 with 7 rows.
                // The pager's later isLastPage answer is based on this.
                pager.setCurrentPage(pager.nextPage(), results.data.size());
                adapterRight.notifyDataSetChanged();
                isHopeVisible();
            }

        });
    }



    @Override
    protected void onResume() {
        // onResume always follows onCreate, so this reload also does the screen's first load. Each
        // later return to the screen reloads from page one as well.
        super.onResume();
        pager.setFirstPage();
        getShareData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fl://点击分类弹框
                Message message = new Message();
                message.what = 0;
                // dispatchMessage runs handleMessage at once on the click thread rather than
                // queuing it, so the popup opens during this click.
                handlerFL.dispatchMessage(message);
                break;
            case R.id.ll_yf://点击月份弹框
                Message message1 = new Message();
                message1.what = 0;
                handlerYF.dispatchMessage(message1);
                break;
            // Tabs a to d map to grade list entries 0 to 3. Tapping c, for example, highlights c,
            // sets strGradeCode to list.get(2).code and reloads page one, keeping the current
            // month and type filters.
            case R.id.tv_a_mszd:
                clearState();
                tv_a_mszd.setTextColor(Color.parseColor("#ea5413"));
                tv_a_mszd.setCompoundDrawables(null, null, null, drawable);
                strGradeCode = list.get(0).code;
                pager.setFirstPage();
                getShareData();
                break;
            case R.id.tv_b_mszd:
                clearState();
                tv_b_mszd.setTextColor(Color.parseColor("#ea5413"));
                tv_b_mszd.setCompoundDrawables(null, null, null, drawable);
                strGradeCode = list.get(1).code;
                pager.setFirstPage();
                getShareData();
                break;
            case R.id.tv_c_mszd:
                clearState();
                tv_c_mszd.setTextColor(Color.parseColor("#ea5413"));
                tv_c_mszd.setCompoundDrawables(null, null, null, drawable);
                strGradeCode = list.get(2).code;
                pager.setFirstPage();
                getShareData();
                break;
            case R.id.tv_d_mszd:
                clearState();
                tv_d_mszd.setTextColor(Color.parseColor("#ea5413"));
                tv_d_mszd.setCompoundDrawables(null, null, null, drawable);
                strGradeCode = list.get(3).code;
                pager.setFirstPage();
                getShareData();
                break;

        }
    }

    //月份弹窗
    Handler handlerYF = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                // Half the screen width, e.g. 1080 px gives 540. The popup is anchored at the
                // month row's left screen edge and at its bottom edge (screen y plus height), with
                // 500 as the final argument.
                int width = UITools.getWindowWith(context) * 1 / 2;
                int[] location = new int[2];
                ll_yf.getLocationOnScreen(location);
                popWindowUtil = new PopWindowUtil(context, R.layout.pop_city);
                popWindowUtil.getPopupWindowInstance(new PopWindowUtil.InitView() {

                    @Override
                    public void initView(View contentView, final PopupWindow mPopupWindow) {
                        ListView lv_qy = (ListView) contentView.findViewById(R.id.lv_qy);
                        lv_qy.setAdapter(new BaseAdapter() {

                            @Override
                            public int getCount() {
                                // Row count and labels come from monthLebelLebelTwo, so the month
                                // code array must hold a code at each of those positions.
                                return SZSUtil.monthLebelLebelTwo.length;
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
                                // Each row inflates a fresh view instead of reusing convertView,
                                // which is why the ViewHolder lint check is suppressed.
                                convertView = View.inflate(context, R.layout.list_item_sx, null);
                                TextView tv_sx = (TextView) convertView.findViewById(R.id.tv_sx);
                                tv_sx.setText(SZSUtil.monthLebelLebelTwo[position]);
                                return convertView;
                            }
                        });
                        lv_qy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                mPopupWindow.dismiss();
                                // The label and the code are read from two arrays at the same
                                // position. The label goes on the month row and the code goes into
                                // the query, and paging restarts.
                                monthName=SZSUtil.monthLebelLebelTwo[position];
                                strMonth = SZSUtil.monthLebelLebelCodeTwo[position];
                                tv_yf.setText(monthName);
                                pager.setFirstPage();
                                getShareData();
                            }
                        });
                    }
                }, ll_yf, Gravity.NO_GRAVITY, location[0], ll_yf.getHeight() + location[1], width, 500);

            }
        }

    };

    //分类弹窗
    Handler handlerFL = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                // Same placement as the month popup, anchored below the type row instead.
                int width = UITools.getWindowWith(context) * 1 / 2;
                int[] location = new int[2];
                ll_fl.getLocationOnScreen(location);
                popWindowUtil = new PopWindowUtil(context, R.layout.pop_city);
                popWindowUtil.getPopupWindowInstance(new PopWindowUtil.InitView() {

                    @Override
                    public void initView(View contentView, final PopupWindow mPopupWindow) {
                        ListView lv_qy = (ListView) contentView.findViewById(R.id.lv_qy);
                        lv_qy.setAdapter(new BaseAdapter() {

                            @Override
                            public int getCount() {
                                // The row count comes from classLebelTwos, but labels come from
                                // fieldLebelArr and codes from qjLebelCode, so both of those need
                                // at least as many entries.
                                return SZSUtil.classLebelTwos.length;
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
                                convertView = View.inflate(context, R.layout.list_item_sx, null);
                                TextView tv_sx = (TextView) convertView.findViewById(R.id.tv_sx);
                                tv_sx.setText(SZSUtil.fieldLebelArr[position]);
                                return convertView;
                            }
                        });
                        lv_qy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                mPopupWindow.dismiss();
                                flName=SZSUtil.fieldLebelArr[position];
                                // The type code is taken from qjLebelCode at the tapped row's
                                // position, paired with the label from fieldLebelArr.
                                strType = SZSUtil.qjLebelCode[position];
                                tv_fl.setText(flName);
                                pager.setFirstPage();
                                getShareData();
                            }
                        });
                    }
                }, ll_fl, Gravity.NO_GRAVITY, location[0], ll_fl.getHeight() + location[1], width, 500);

            }
        }

    };

    @Override
    public void clickcoll(int position) {
        // Stores the position because the reply handler's success branches read index, not the
        // position passed here.
        index = position;

        String collect = list2.get(index).isCollect;

        // isCollect "1" sends a cancel request. Any other value, null included, sends an add
        // request.
        if ("1".equals(collect)) { //取消
            checkCancelCollection(position);
        } else { //添加
            checkAddCollection(position);
        }


    }

    /**
     * Holds -1 until the first favourite tap. After that it holds the most recent tapped row,
     * which is the row the handler updates when a reply arrives.
     */
    public int index = -1;

    /**
     * 添加收藏
     *
     * @param position
     */
    public void checkAddCollection(int position) {
        String idData = list2.get(position).id;
        showProgressDialog();
        // Type "4" is sent with the row id. The handler treats reply code 1 as add failure and 2
        // as add success.
        HttpUtils.getAddCollection(context, idData, "4", handler, 1, 2);
    }

    /**
     * 取消收藏
     *
     * @param position
     */
    public void checkCancelCollection(int position) {
        String idData = list2.get(position).id;
        showProgressDialog();
        // The same type "4" is used for cancelling. Replies come back as code 3 for failure and 4
        // for success.
        HttpUtils.getCancelCollection(context, idData, "4", handler, 3, 4);

    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Failures show the reply text from msg.obj. Successes flip isCollect on the stored
            // row locally and push it to the adapter without refetching. Every handled code hides
            // the progress dialog.
            switch (msg.what) {
                case 1: // 添加失败
                    hideProgressDialog();
                    dialogToast(msg.obj.toString());
                    break;

                case 2: // 添加成功
                    // Marks the row as collected ("1"), so the next tap on it sends a cancel.
                    list2.get(index).isCollect = "1";
                    adapterRight.myNotify(list2);
                    adapterRight.updateItemData(list2.get(index));
                    hideProgressDialog();
                    break;

                case 3: // 取消失败
                    hideProgressDialog();
                    dialogToast(msg.obj.toString());
                    break;

                case 4: // 取消成功
                    // Marks the row as not collected ("0"), so the next tap on it sends an add.
                    list2.get(index).isCollect = "0";
                    adapterRight.myNotify(list2);
                    adapterRight.updateItemData(list2.get(index));
                    hideProgressDialog();
                    break;

                default:
                    break;
            }
        }
    };
}
