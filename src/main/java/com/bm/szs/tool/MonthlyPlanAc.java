/*
 * Shows a paged list of rows from a remote service on the right, filtered by a grade picked in the
 * left list and by a term, week or month picked in the header, and lets the user collect or
 * uncollect each row. The filter lives in four string fields that every request reads. Any filter
 * change resets the pager and calls getServicePlanData, whose callback replaces or appends rows in
 * list2. Pull-down, pull-up and onResume reload through the same method. A collect toggle stores
 * its row in index, which handler2 reads when the reply arrives.
 */
package com.bm.szs.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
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
import java.util.Map;

/**
 * 月计划
 */
public class MonthlyPlanAc extends BaseActivity implements View.OnClickListener,
        PersimmonTreeExclusiveRightAdapter.CollClick {
    /**
     * Set to this in onCreate; the adapters, the popup and the HTTP calls all use it.
     */
    private Context context;
    private TextView tv_upper, tv_lower, tv_week, tv_yf;
    private Spinner sp_xznf;
    SpinnerUtil spinnerUtil;
    /**
     * 等级code
     */
    String strGradeCode = "1";
    /**
     * 月份
     */
    String strMonth = "";
    /**
     * 周期code 1:上学期，2:下学期
     */
    String strTerm = "1";
    /**
     * 周期code
     */
    String strIsWeek = "";
    /**
     * Holds the page to request next; setFirstPage is called before every reload so that pageNum
     * starts over and done() replaces the old rows instead of appending.
     */
    public Pager pager = new Pager(10);

    private LinearLayout ll_yf;
    private ListView lv_left, lv_right;
    private RefreshViewPD refresh_view;
    private PersimmonTreeExclusiveLeftAdapter adapterLeft;
    private PersimmonTreeExclusiveRightAdapter adapterRight;
    /**
     * Grade entries for the left list, replaced in initView by SZSUtil.classLebelData(0); the code
     * of the tapped entry becomes strGradeCode.
     */
    private List<Model> list = new ArrayList<Model>();
    /**
     * Rows of the right list; they are changed in place and then notifyDataSetChanged is called,
     * so the adapter must be told after every change.
     */
    private List<PersimmonTreeExclusive> list2 = new ArrayList<PersimmonTreeExclusive>();
    /**
     * Label of the month last picked in the popup; only the popup's item click sets it.
     */
    private String monthName = "";
    PopWindowUtil popWindowUtil;
    /**
     * Message what 0 builds the month popup anchored at ll_yf; onClick sends it when ll_yf is
     * tapped.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                popWindowUtil = new PopWindowUtil(context, R.layout.pop_city);
                popWindowUtil.getPopupWindowInstance(new PopWindowUtil.InitView() {
                    @Override
                    public void initView(View view, final PopupWindow mPopupWindow) {
                        ListView lv_qy = (ListView) view.findViewById(R.id.lv_qy);
                        lv_qy.setAdapter(new BaseAdapter() {

                            @Override
                            public View getView(final int position, View convertView, ViewGroup parent) {
                                @SuppressLint("ViewHolder") View mView = View.inflate(context, R.layout.list_item_sx, null);
                                TextView tv_sx = (TextView) mView.findViewById(R.id.tv_sx);
                                // The row position indexes two parallel arrays: the label comes
                                // from mymonthLebelLebelTwos here, and the click handler takes the
                                // code from mymonthLebelLebelCodeTwo at the same position, so both
                                // arrays must stay the same length and order.
                                tv_sx.setText(SZSUtil.mymonthLebelLebelTwos[position]);
                                return mView;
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
                        });
                        lv_qy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                mPopupWindow.dismiss();
                                // Removes the highlight from all four header controls and then
                                // highlights only the month control, so only one filter looks
                                // active.
                                clearStates();
                                tv_yf.setTextColor(getResources().getColor(R.color.txt_song_color));
                                monthName = SZSUtil.mymonthLebelLebelTwos[position];
                                strMonth = SZSUtil.mymonthLebelLebelCodeTwo[position];
                                tv_yf.setText(monthName);

                                // Passing empty term and week clears those filters, so only month
                                // and grade apply; for example, picking position 0 sends month set
                                // to mymonthLebelLebelCodeTwo[0] with empty term and isWeek.
                                getDataRefresh("", "");
                            }
                        });
                    }
                }, ll_yf, Gravity.LEFT | Gravity.TOP, UITools.getWindowWith(context) * 1 / 2,
                        context.getResources().getDimensionPixelSize(R.dimen.height), UITools.getWindowWith(context) * 1 / 3, 500);
            }
        }

        ;
    };
    /**
     * Stays -1 until clickcoll stores the tapped row; handler2 uses it to find the row to update
     * when a collect reply arrives.
     */
    public int index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_serviceplan);
        context = this;
        hideLeftText();
        setTitleName("月计划");
        setIbRightImg(R.drawable.small_search);

        initView();
    }

    /***
     * 初始化布局
     */
    private void initView() {
        ll_yf = findLinearLayoutById(R.id.ll_yf);
        ll_yf.setOnClickListener(this);
        tv_yf = findTextViewById(R.id.tv_yf);
        tv_week = findTextViewById(R.id.tv_week);
        tv_lower = findTextViewById(R.id.tv_lower);
        tv_upper = findTextViewById(R.id.tv_upper);
        tv_upper.setOnClickListener(this);
        tv_week.setOnClickListener(this);
        tv_lower.setOnClickListener(this);
        sp_xznf = (Spinner) findViewById(R.id.sp_xznf);

        lv_left = (ListView) findViewById(R.id.lv_left);
        lv_right = (ListView) findViewById(R.id.lv_right);

        // Fills the left column; the row's code drives the gradeCode parameter, which starts as
        // "1" before any tap.
        list = SZSUtil.classLebelData(0);
        adapterLeft = new PersimmonTreeExclusiveLeftAdapter(context, list);
        lv_left.setAdapter(adapterLeft);
        lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only the grade changes here; term, week and month stay as they were. The rows
                // are not cleared at once, because done() replaces them when page 1 comes back.
                adapterLeft.setSelectItem(position);
                String selectType = list.get(position).code;
                strGradeCode = selectType;
                pager.setFirstPage();
                getServicePlanData();
            }
        });

        refresh_view = (RefreshViewPD) findViewById(R.id.refresh_views);
        refresh_view.openPullUp();
        refresh_view.openPullDown();
        refresh_view.setListViewScrollListener(lv_right);
        refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {

            @Override
            public void onSnapToTop(int index) {
                // Pull-down restarts from the first page, so the reply replaces the list.
                pager.setFirstPage();
                getServicePlanData();
            }

            @Override
            public void onSnapToBottom(int index) {
                // Pull-up does not reset the pager, so the next page is appended; once the pager
                // reports the last page, getServicePlanData shows a toast and sends nothing.
                getServicePlanData();
            }
        });

        adapterRight = new PersimmonTreeExclusiveRightAdapter(context, list2, Constant.MONTHLYPLANAC, lv_right);
        lv_right.setAdapter(adapterRight);
        adapterRight.setCollClick(this);
        lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only logged-in users whose userLevel is "3" or "2" open the detail screen; a
                // logged-in user with another level sees nothing happen.
                User user = App.getInstance().getLoginUser();
                if (user != null) {

                    if (user.userLevel.equals("3") || user.userLevel.equals("2")) {
                        Intent intent = new Intent(context, ParkServiceDetailAc.class);
                        intent.putExtra("pageType", Constant.MONTHLYPLANAC);
                        intent.putExtra("id", list2.get(position).id);
                        startActivity(intent);
                    }
                } else {
                    App.toast("您尚未登录，无法使用该功能");
                }

            }
        });
        // At start the month label is entry 0 and the month code is empty, so the first load from
        // onResume has no month filter.
        tv_yf.setText(SZSUtil.mymonthLebelLebelTwos[0]);
        strMonth = "";
    }

    /**
     * Sends the add request; its reply comes to handler2 as what 1 or 2.
     */
    public void checkAddCollection(int position) {
        String id = list2.get(position).id;

        showProgressDialog();
        HttpUtils.getAddCollection(context, id, "5", handler2, 1, 2);
    }

    /**
     * Sends the cancel request; its reply comes to handler2 as what 3 or 4.
     */
    public void checkCancelCollection(int position) {
        String id = list2.get(position).id;
        showProgressDialog();
        HttpUtils.getCancelCollection(context, id, "5", handler2, 3, 4);
    }

    private Handler handler2 = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 1:
                    hideProgressDialog();

                    // Codes 1 and 3 show the text carried in msg.obj and leave the row unchanged.
                    dialogToast(msg.obj.toString());
                    break;
                case 2:
                    // Marks the row that clickcoll stored in index as collected, then refreshes
                    // the adapter and that single item so its icon changes.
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

                    // Same as case 2 but clears the flag, which turns the row back to uncollected.
                    list2.get(index).isCollect = "0";
                    adapterRight.myNotify(list2);
                    adapterRight.updateItemData(list2.get(index));

                    hideProgressDialog();
                    break;

                default:
                    break;
            }

        }

        ;
    };

    /**
     * Resets all four header controls to white; callers then highlight the control they chose.
     */
    public void clearStates() {
        tv_upper.setTextColor(getResources().getColor(R.color.white));
        tv_lower.setTextColor(getResources().getColor(R.color.white));
        tv_week.setTextColor(getResources().getColor(R.color.white));
        tv_yf.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void clickcoll(int position) {
        // The position must be stored before the request, because handler2 reads index only when
        // the reply arrives.
        this.index = position;
        if ("1".equals(list2.get(position).isCollect)) {
            checkCancelCollection(position);
        } else {
            checkAddCollection(position);
        }
    }

    /**
     * 动态添加数据
     *
     * @param term
     */
    public void getDataRefresh(String term, String week) {
        // Term buttons pass ("1", "") or ("2", "") and the week button passes ("", "1"), so term
        // and week are never sent together from these callers.
        strIsWeek = week;
        strTerm = term;
        // Rows are cleared at once, and the list view is told right away so it shows no old rows.
        list2.clear();
        adapterRight.notifyDataSetChanged();
        pager.setFirstPage();
        getServicePlanData();

    }

    /**
     * Builds the query from the four filter fields and the pager, then merges the reply into
     * list2.
     */
    public void getServicePlanData() {
        // This guard also stops reloads that come right after setFirstPage if the pager still
        // reports the last page.
        if (pager.isLastPage()) {
            dialogToast("没有更多了!");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        // userId is sent only when someone is logged in; anonymous users get the list without it.
        if (App.getInstance().getLoginUser() != null) {
            params.put("userId", App.getInstance().getLoginUser().userId);
        }
        params.put("workType", "2");
        params.put("term", strTerm); // 1:上学期，2:下学期
        params.put("isWeek", strIsWeek);
        params.put("month", strMonth);// 月份
        params.put("gradeCode", strGradeCode);
        // pageNum is the pager's next page, as text; the pager is only advanced in done(), after
        // the reply arrives.
        params.put("pageNum", pager.nextPageToStr()); // 页数
        showProgressDialog();
        AsyncHttpHelp.httpGet(context, "https://www.service-host.example/app/principalWindow/getPrincipalList.do", params,
                new ServiceCallback<CommonListResult<PersimmonTreeExclusive>>() {
                    @Override
                    public void error(String error) {
                        hideProgressDialog();
                        dialogToast(error);
                    }

                    @Override
                    public void done(int code, CommonListResult<PersimmonTreeExclusive> data) {
                        hideProgressDialog();
                        // A reply for page 1 replaces the rows, so a reload after setFirstPage
                        // does not duplicate old rows.
                        if (pager.nextPage() == 1) {
                            list2.clear();
                        }
                        if (data.data.size() > 0) {
                            list2.addAll(data.data);
                        }
                        // Records the page just loaded together with its row count, so the next
                        // request asks for the page after it.
                        pager.setCurrentPage(pager.nextPage(), data.data.size());
                        adapterRight.notifyDataSetChanged();

                    }

                });
    }

    @Override
    public void ibClickRight() {
        super.ibClickRight();
        Intent intent = new Intent(this, SearchListAc.class);
        intent.putExtra("pageType", Constant.MONTHLYPLANAC);
        intent.putExtra("typesetting", "SingleRow");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_week:
                clearStates();
                // Each term or week choice resets the month label to entry 0 and the month code to
                // empty, so month and term or week filters are never combined.
                tv_yf.setText(SZSUtil.mymonthLebelLebelTwos[0]);
                strMonth = "";
                getDataRefresh("", "1");
                tv_week.setTextColor(getResources().getColor(R.color.txt_song_color));
                break;
            case R.id.tv_upper:
                clearStates();
                tv_yf.setText(SZSUtil.mymonthLebelLebelTwos[0]);
                strMonth = "";
                getDataRefresh("1", "");
                tv_upper.setTextColor(getResources().getColor(R.color.txt_song_color));
                break;
            case R.id.tv_lower:
                clearStates();
                tv_yf.setText(SZSUtil.mymonthLebelLebelTwos[0]);
                strMonth = "";
                getDataRefresh("2", "");
                tv_lower.setTextColor(getResources().getColor(R.color.txt_song_color));
                break;
            case R.id.ll_yf:
                Message createYGMsg = new Message();
                createYGMsg.what = 0;
                // dispatchMessage calls handleMessage at once on this thread instead of queuing
                // the message, so the popup opens before onClick returns.
                handler.dispatchMessage(createYGMsg);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page each time the screen returns to the front, so the list also
        // shows collect changes made in the detail or search screens.
        pager.setFirstPage();
        getServicePlanData();
    }

}
