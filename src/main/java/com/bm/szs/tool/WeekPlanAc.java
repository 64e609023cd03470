/*
 * Shows a paged list of weekly work-plan entries from a remote endpoint, filtered by a grade
 * picked in the left list and by a term, week or month picked in the header row. The filter fields
 * (strGradeCode, strTerm, strIsWeek, strMonth) are shared state that getServicePlanData reads each
 * time it builds a request. Each filter change, resume or pull-down resets the pager and reloads
 * page one, while pull-up appends the next page to list2, which backs the right-hand adapter.
 * Toggling an entry's collect state goes through HttpUtils, whose reply arrives on handler2 and
 * updates the row stored at index.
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

public class WeekPlanAc extends BaseActivity implements View.OnClickListener,
        PersimmonTreeExclusiveRightAdapter.CollClick {
    /**
     * 下拉刷新
     */
    private RefreshViewPD refresh_view;
    /**
     * Grade sent as gradeCode; starts at "1" and is replaced by the code of whichever left-list
     * row is tapped.
     */
    String strGradeCode = "1";
    /**
     * Sent as the month parameter; it is empty until a month is picked from the popup and is
     * emptied again whenever a term or week tab is tapped.
     */
    String strMonth = "";
    /**
     * Term parameter; getDataRefresh sets it to "1", "2" or "" (week tab and month picks).
     */
    String strTerm = "1";
    /**
     * isWeek parameter; only the week tab sets it to "1", and every other refresh passes "".
     */
    String strIsWeek = "";
    /**
     * Paging state shared by every fetch: setFirstPage restarts it, nextPageToStr supplies the
     * page number sent, and setCurrentPage records the page just loaded with its row count.
     */
    public Pager pager = new Pager(10);
    private Context context;
    private ListView lv_left;
    private ListView lv_right;
    private PersimmonTreeExclusiveLeftAdapter adapterLeft;
    private PersimmonTreeExclusiveRightAdapter adapterRight;
    private List<Model> list = new ArrayList<Model>();
    /**
     * Rows of the right list; the same list object is handed to adapterRight, so it is mutated in
     * place and followed by a notify call.
     */
    private List<PersimmonTreeExclusive> list2 = new ArrayList<PersimmonTreeExclusive>();
    private TextView tv_week;
    private TextView tv_lower;
    private TextView tv_upper;

    private TextView tv_yf;
    private Spinner sp_xznf;
    private LinearLayout ll_yf;

    private String monthName = "";


    SpinnerUtil spinnerUtil;


    /**
     * Refuses to send a request when the pager reports the last page, so repeated pull-ups past
     * the end only show a toast. The userId is added only when someone is logged in.
     */
    private void getServicePlanData() {
        if (pager.isLastPage()) {
            dialogToast("没有更多了!");
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        if (App.getInstance().getLoginUser() != null)
            params.put("userId", App.getInstance().getLoginUser().userId);
        params.put("workType", "3");
        params.put("term", strTerm);
        params.put("isWeek", strIsWeek);
        params.put("title", "");
        params.put("month", strMonth);
        params.put("gradeCode", strGradeCode);
        params.put("pageNum",  pager.nextPageToStr());
        showProgressDialog();
        AsyncHttpHelp.httpGet(context, "https://www.app-host.example/app/principalWindow/getPrincipalList.do", params,
                new ServiceCallback<CommonListResult<PersimmonTreeExclusive>>() {
                    @Override
                    public void done(int result_code, CommonListResult<PersimmonTreeExclusive> result) {
                        hideProgressDialog();
                        // When the page just requested is the first, the old rows are dropped so a
                        // reload replaces the list instead of appending to it; this check must run
                        // before setCurrentPage below.
                        if (pager.nextPage() == 1) {
                            list2.clear();
                        }
                        // An empty page appends nothing, but setCurrentPage still receives the
                        // count of zero.
                        if (result.data.size() > 0) {
                            list2.addAll(result.data);
                        }
                        pager.setCurrentPage(pager.nextPage(), result.data.size());
                        adapterRight.notifyDataSetChanged();
                    }

                    @Override
                    public void error(String error_message) {
                        hideProgressDialog();
                        dialogToast(error_message);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_serviceplan);
        context = this;
        hideLeftText();
        setTitleName("周工作手册");
        setIbRightImg(R.drawable.small_search);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume, including the first after onCreate, restarts from page one and refetches.
        pager.setFirstPage();
        getServicePlanData();
    }

    PopWindowUtil popWindowUtil;
    /**
     * Message 0 builds the month popup anchored at ll_yf. onClick delivers it with
     * dispatchMessage, so handleMessage runs at once on the calling thread instead of being
     * queued.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                popWindowUtil = new PopWindowUtil(context, R.layout.pop_city);
                popWindowUtil.getPopupWindowInstance(new PopWindowUtil.InitView() {

                    @Override
                    public void initView(View view, final PopupWindow mPopupWindow) {
                        ListView listview = (ListView) view.findViewById(R.id.lv_qy);
                        listview.setAdapter(new BaseAdapter() {

                            @Override
                            @SuppressLint("ViewHolder")
                            public View getView(int position, View convertView, ViewGroup parent) {
                                // A new row is inflated for every position without reusing
                                // convertView.
                                View view = View.inflate(context, R.layout.list_item_sx, null);
                                TextView tv_sx = (TextView) view.findViewById(R.id.tv_sx);
                                tv_sx.setText(SZSUtil.mymonthLebelLebelTwos[position]);
                                return view;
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
                                // Row count equals the label array length; the label array and the
                                // code array are read with the same position when a row is picked,
                                // so both must stay the same length and order.
                                return SZSUtil.mymonthLebelLebelTwos.length;
                            }
                        });
                        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position,
                                                    long id) {
                                mPopupWindow.dismiss();
                                // Picking a month clears all header highlights, marks only the
                                // month label, then refreshes with empty term and isWeek, so a
                                // month filter replaces any term or week filter.
                                clearStates();
                                tv_yf.setTextColor(getResources().getColor(R.color.txt_song_color));
                                monthName = SZSUtil.mymonthLebelLebelTwos[position];
                                strMonth = SZSUtil.mymonthLebelLebelCodeTwo[position];
                                tv_yf.setText(monthName);
                                getDataRefresh("", "");
                            }
                        });
                    }
                }, ll_yf, Gravity.TOP | Gravity.LEFT,
                        UITools.getWindowWith(context) * 1 / 2,
                        getResources().getDimensionPixelSize(R.dimen.height),
                        UITools.getWindowWith(context) * 1 / 3, 500);
            }
        }
    };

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

        // Grade rows come from SZSUtil; each row's code becomes strGradeCode when tapped.
        list = SZSUtil.classLebelData(0);
        adapterLeft = new PersimmonTreeExclusiveLeftAdapter(this, list);
        lv_left.setAdapter(adapterLeft);

        lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Highlights the tapped grade and reloads from page one; list2 is not cleared
                // here, so old rows stay until the first page of the new grade arrives.
                adapterLeft.setSelectItem(position);
                strGradeCode = list.get(position).code;
                pager.setFirstPage();
                getServicePlanData();
            }

        });

        refresh_view = (RefreshViewPD) findViewById(R.id.refresh_views);
        refresh_view.openPullUp(); // 打开上拉
        refresh_view.openPullDown(); // 打开下拉
        refresh_view.setListViewScrollListener(lv_right);
        // Pulling down restarts at page one; pulling up asks for the next page, which
        // getServicePlanData refuses once the last page is reached.
        refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {
            @Override
            public void onSnapToTop(int orientation) {
                pager.setFirstPage();
                getServicePlanData();
            }

            @Override
            public void onSnapToBottom(int orientation) {
                getServicePlanData();
            }
        });
        adapterRight = new PersimmonTreeExclusiveRightAdapter(this, list2, Constant.WEEKPLANAC,lv_right);
        lv_right.setAdapter(adapterRight);
        adapterRight.setCollClick(this);
        lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only users whose userLevel is "3" or "2" open the detail screen for the tapped
                // entry; other logged-in users get no response, and a missing login shows a toast.
                User user = App.getInstance().getLoginUser();
                if (user != null) {
                    if (user.userLevel.equals("3") || user.userLevel.equals("2")) {
                        Intent intent = new Intent(context, ParkServiceDetailAc.class);
                        intent.putExtra("pageType", Constant.WEEKPLANAC);
                        intent.putExtra("id", list2.get(position).id);
                        startActivity(intent);
                    }
                } else {
                    App.toast("您尚未登录，无法使用该功能");
                }
            }

        });

        // Starts the month label on the first entry of the month labels while the month parameter
        // stays empty.
        tv_yf.setText(SZSUtil.mymonthLebelLebelTwos[0]);
        strMonth = "";
    }

    @Override
    public void ibClickRight() {
        super.ibClickRight();
        Intent intent = new Intent(this, SearchListAc.class);
        intent.putExtra("pageType", Constant.WEEKPLANAC);
        intent.putExtra("typesetting", "SingleRow");
        startActivity(intent);
    }

    /**
     * Position of the row whose collect toggle was last tapped; handler2 reads it when the reply
     * arrives, and each clickcoll overwrites it.
     */
    public int index = -1;

    /**
     * Reply codes match those handed to HttpUtils: 1 and 2 are add failure and success, 3 and 4
     * are cancel failure and success. Failures toast msg.obj; successes set isCollect of the row
     * at index to "1" or "0" and push it to the adapter.
     */
    private Handler handler2 = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 收藏失败
                    hideProgressDialog();
                    dialogToast(msg.obj.toString());
                    break;

                case 2:// 收藏成功
                    list2.get(index).isCollect = "1";
                    adapterRight.myNotify(list2);
                    adapterRight.updateItemData(list2.get(index));
                    hideProgressDialog();
                    break;
                case 3:// 取消收藏失败
                    hideProgressDialog();
                    dialogToast(msg.obj.toString());
                    break;
                case 4:// 取消收藏成功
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

    public void checkAddCollection(int position) {
        String pid = list2.get(position).id;
        showProgressDialog();
        // Codes 1 and 2 tell handler2 which message marks failure and which marks success for an
        // add.
        HttpUtils.getAddCollection(context, pid, "5", handler2, 1, 2);
    }

    public void checkCancelCollection(int position) {
        String pid = list2.get(position).id;
        showProgressDialog();
        // Codes 3 and 4 route the cancel outcome to the cancel branches of handler2.
        HttpUtils.getCancelCollection(context, pid, "5", handler2, 3, 4);
    }

    @Override
    public void clickcoll(int position) {
        // The row position is stored before the request so handler2 can update that row later.
        // Only an isCollect of exactly "1" leads to a cancel; any other value, null included,
        // leads to an add.
        index = position;
        if ("1".equals(list2.get(position).isCollect))
            checkCancelCollection(position);
        else
            checkAddCollection(position);
    }


    /**
     * Resets all four header labels to white so that afterwards at most one can be highlighted.
     */
    public void clearStates() {
        tv_upper.setTextColor(getResources().getColor(R.color.white));
        tv_lower.setTextColor(getResources().getColor(R.color.white));
        tv_week.setTextColor(getResources().getColor(R.color.white));
        tv_yf.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Sets the term and week filters but leaves strMonth to the caller. Rows are cleared and the
     * adapter notified at once, so the old results vanish before the new request returns, then
     * paging restarts at page one.
     */
    public void getDataRefresh(String Term,String IsWeek){
        strIsWeek=IsWeek;
        strTerm=Term;
        list2.clear();
        adapterRight.notifyDataSetChanged();
        pager.setFirstPage();
        getServicePlanData();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // First-term tab: term "1", month reset to the first label and emptied; its label is
            // highlighted after the refresh call.
            case R.id.tv_upper:
                clearStates();
                tv_yf.setText(SZSUtil.mymonthLebelLebelTwos[0]);
                strMonth = "";
                getDataRefresh("1","");
                tv_upper.setTextColor(getResources().getColor(R.color.txt_song_color));
                break;
            // Second-term tab: term "2", with the same month reset.
            case R.id.tv_lower:
                clearStates();
                tv_yf.setText(SZSUtil.mymonthLebelLebelTwos[0]);
                strMonth = "";
                getDataRefresh("2","");
                tv_lower.setTextColor(getResources().getColor(R.color.txt_song_color));
                break;
            // Week tab: isWeek "1" with an empty term, with the same month reset.
            case R.id.tv_week:
                clearStates();
                tv_yf.setText(SZSUtil.mymonthLebelLebelTwos[0]);
                strMonth = "";
                getDataRefresh("","1");
                tv_week.setTextColor(getResources().getColor(R.color.txt_song_color));
                break;
            case R.id.ll_yf:
                // Opens the month popup by running handler message 0 directly.
                Message msg = new Message();
                msg.what = 0;
                handler.dispatchMessage(msg);
                break;
            default:
                break;
        }
    }
}
