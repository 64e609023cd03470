/*
 * Shows a paged list of PersimmonTreeExclusive entries fetched over HTTP, which four grade tabs
 * and two popup pickers can narrow. Every load goes through getShareData, which sends the current
 * strGradeCode, strMonth and strType with the next page number. Its callback either replaces list2
 * (first page) or appends to it, then refreshes the adapter and the empty-state image. Pulling
 * down, any filter change and onResume all reset the pager to page one before loading, while
 * pulling up fetches the following page. A star tap stores the row in index and posts an add or
 * cancel request, and handler flips that row's isCollect flag when the request succeeds.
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
 * 课程列表
 */
public class CurriculumAc extends BaseActivity implements PersimmonTreeExclusiveRightAdapter.CollClick, View.OnClickListener {

    /**
     * The activity itself, stored in onCreate and used for inflation, intents and HTTP calls; it
     * is null until onCreate runs.
     */
    private Context context;
    private LinearLayout ll_ly, ll_yf;
    private TextView tv_ly, tv_yf;
    private ListView lv_right;
    private RefreshViewPD refresh_view;
    private TextView tv_a_curriculum, tv_b_curriculum, tv_c_curriculum, tv_d_curriculum;
    private Drawable drawable;
    private ImageView iv_hope;

    /**
     * Page size 10; the pager supplies the page number sent with each request, and each filter
     * change calls setFirstPage before reloading.
     */
    public Pager pager = new Pager(10);
    PopWindowUtil popWindowUtil;
    SpinnerUtil spinnerUtil;
    private List<Model> prolist = new ArrayList<Model>();
    /**
     * Labels of the last picked popup entries, shown in tv_ly and tv_yf.
     */
    private String lyName = "";
    private String monthName = "";

    /**
     * Query filters sent with every request; they keep their last value across reloads, so picking
     * a grade tab leaves the month and the other popup choice in force.
     */
    String strGradeCode = "";
    String strMonth = "";
    String strType = "";

    private PersimmonTreeExclusiveRightAdapter adapterRight;
    /**
     * Grade tab entries from SZSUtil.classLebelData(1); tabs a to d read the codes at indices 0 to
     * 3, so it must hold at least four items.
     */
    private List<Model> list = new ArrayList<Model>();
    /**
     * Rows shown in lv_right; the adapter is built on this same list, so it is cleared and
     * refilled in place rather than reassigned.
     */
    private List<PersimmonTreeExclusive> list2 = new ArrayList<PersimmonTreeExclusive>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_curriculum);
        // Kept in a field so the same highlight drawable can be attached under whichever tab is
        // selected.
        drawable = this.getResources().getDrawable(R.drawable.week_cho);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//这一步必须要做,否则不会显示.
        context = this;
        hideLeftText();
        setTitleName("课程");

        setIbRightImg(R.drawable.small_search);
        // Loaded before initView so the tab codes are ready by the time a tab can be clicked.
        list = SZSUtil.classLebelData(1);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets to page one and reloads each time the activity comes to the foreground, which
        // also performs the first load after onCreate and refreshes the list on return from detail
        // or search.
        pager.setFirstPage();
        getShareData();
    }

    private void initView() {
        ll_ly = findLinearLayoutById(R.id.ll_ly);
        ll_ly.setOnClickListener(this);
        tv_ly = findTextViewById(R.id.tv_ly);
        ll_yf = findLinearLayoutById(R.id.ll_yf);
        ll_yf.setOnClickListener(this);
        tv_yf = findTextViewById(R.id.tv_yf);
        lv_right = (ListView) findViewById(R.id.lv_right);
        tv_a_curriculum = findTextViewById(R.id.tv_a_curriculum);
        tv_a_curriculum.setOnClickListener(this);
        tv_b_curriculum = findTextViewById(R.id.tv_b_curriculum);
        tv_b_curriculum.setOnClickListener(this);
        tv_c_curriculum = findTextViewById(R.id.tv_c_curriculum);
        tv_c_curriculum.setOnClickListener(this);
        tv_d_curriculum = findTextViewById(R.id.tv_d_curriculum);
        tv_d_curriculum.setOnClickListener(this);
        iv_hope = findImageViewById(R.id.iv_hope);
        refresh_view = (RefreshViewPD) findViewById(R.id.refresh_views);
        // Both directions are enabled: pulling up loads the next page, while pulling down restarts
        // from page one.
        refresh_view.openPullUp();
        refresh_view.openPullDown();
        refresh_view.setListViewScrollListener(lv_right);

        refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {

            public void onSnapToBottom(int id) {
                getShareData();
            }

            public void onSnapToTop(int id) {
                pager.setFirstPage();
                getShareData();
            }
        });

        // The adapter wraps list2 itself and reports star taps back through clickcoll.
        adapterRight = new PersimmonTreeExclusiveRightAdapter(context, list2, Constant.CURRICULUMAC,
                lv_right);
        lv_right.setAdapter(adapterRight);
        adapterRight.setCollClick(this);
        lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                // With no logged-in user a toast is shown. A logged-in user whose level is not 2
                // or 3 gets no response, and otherwise the row id is read from list2 at the
                // clicked position.
                User user = App.getInstance().getLoginUser();
                if (user != null) {
                    // 仅用户等级为 2 或 3 时可进入详情
                    if (user.userLevel.equals("3") || user.userLevel.equals("2")) {
                        Intent in = new Intent(context, ParkServiceDetailAc.class);
                        in.putExtra("pageType", Constant.CURRICULUMAC);
                        in.putExtra("id", list2.get(position).id);
                        startActivity(in);
                    }
                } else {
                    App.toast("您尚未登录，无法使用该功能");
                }
            }
        });
    }

    /**
     * 是否显示空白提示图片
     */
    private void isHopeVisible() {
        // Shows the empty-state image when no rows are loaded, for example after a first-page
        // response with no data.
        if (list2 != null && list2.size() != 0) {
            iv_hope.setVisibility(View.GONE);
        } else {
            iv_hope.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 加入收藏
     */
    public void checkAddCollection(int position) {
        // The two trailing numbers are the message codes handled in handler: 1 carries a result
        // text and 2 marks the row at index as collected.
        String collId = list2.get(position).id;
        showProgressDialog();
        HttpUtils.getAddCollection(context, collId, "4", handler, 1, 2);
    }

    /**
     * 取消收藏
     */
    public void checkCancelCollection(int position) {
        // Uses codes 3 and 4 so handler can tell a cancel outcome from an add outcome.
        String collId = list2.get(position).id;
        showProgressDialog();
        HttpUtils.getCancelCollection(context, collId, "4", handler, 3, 4);
    }

    /**
     * Greys all four tabs and removes their drawable, so after a click only the tab styled next
     * stays highlighted.
     */
    public void clearState() {
        tv_a_curriculum.setTextColor(Color.parseColor("#999999"));
        tv_a_curriculum.setCompoundDrawables(null, null, null, null);
        tv_b_curriculum.setTextColor(Color.parseColor("#999999"));
        tv_b_curriculum.setCompoundDrawables(null, null, null, null);
        tv_c_curriculum.setTextColor(Color.parseColor("#999999"));
        tv_c_curriculum.setCompoundDrawables(null, null, null, null);
        tv_d_curriculum.setTextColor(Color.parseColor("#999999"));
        tv_d_curriculum.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Position of the row whose star was last tapped; handler cases 2 and 4 update list2 at this
     * position, and it is -1 until the first tap.
     */
    public int index = -1;
    //星星点击事件
    @Override
    public void clickcoll(int position) {
        index = position;
        // "1" means already collected, so the tap toggles: it cancels when the row is collected
        // and adds otherwise, and handler later writes the opposite value back.
        if ("1".equals(list2.get(position).isCollect)) {
            //已收藏
            checkCancelCollection(position);
        } else {
            //未收藏
            checkAddCollection(position);
        }
    }

    public void getShareData() {
        System.out.println("wang1");
        // Once the pager reports the last page, only a toast is shown and no request is sent.
        if (pager.isLastPage()) {
            dialogToast("没有更多了!");
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            // userId is added only when someone is logged in; the filter values are always sent as
            // they currently stand.
            if (App.getInstance().getLoginUser() != null) {
                params.put("userId", App.getInstance().getLoginUser().userId);
            }
            params.put("shareType", "1");
            params.put("month", strMonth);
            params.put("gradeCode", strGradeCode);
            params.put("type", strType);
            // pageNum is taken from the pager, which right after setFirstPage yields the first
            // page.
            params.put("pageNum", pager.nextPageToStr());
            showProgressDialog();
            AsyncHttpHelp.httpGet(context, "https://www.app-host.example/app/teachingShare/getShareList.do", params,
                    new ServiceCallback<CommonListResult<PersimmonTreeExclusive>>() {
                        @Override
                        public void error(String error) {
                            hideProgressDialog();
                            dialogToast(error);
                        }

                        @Override
                        public void done(int action,
                                         CommonListResult<PersimmonTreeExclusive> result) {
                            hideProgressDialog();
                            // A first-page result replaces list2, so a refresh or filter change
                            // does not pile new rows onto old ones; later pages append.
                            if (pager.nextPage() == 1) {
                                list2.clear();
                            }
                            if (result.data.size() > 0) {
                                list2.addAll(result.data);
                            }
                            // Stores the loaded page number and its row count in the pager before
                            // the adapter is notified and the empty-state image is updated.
                            pager.setCurrentPage(pager.nextPage(), result.data.size());
                            adapterRight.notifyDataSetChanged();
                            isHopeVisible();
                        }
                    });
        }

    }

    @Override
    public void ibClickRight() {
        super.ibClickRight();
        // Search opens with the same pageType as this list and asks for a single-row layout.
        Intent in = new Intent(this, SearchListAc.class);
        in.putExtra("pageType", Constant.CURRICULUMAC);
        in.putExtra("typesetting", "SingleRow");
        startActivity(in);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_ly:
                Message m = new Message();
                m.what = 0;
                // dispatchMessage runs handleMessage directly on the calling thread, so the popup
                // opens synchronously inside the click.
                handlerLY.dispatchMessage(m);
                break;
            case R.id.ll_yf:
                Message msg = new Message();
                msg.what = 0;
                handlerYF.dispatchMessage(msg);
                break;
            case R.id.tv_a_curriculum:
                clearState();
                tv_a_curriculum.setTextColor(Color.parseColor("#ea5413"));
                tv_a_curriculum.setCompoundDrawables(null, null, null, drawable);
                // Each tab takes the code at its fixed index in list, resets paging and reloads,
                // while the month and the other popup filter are kept.
                strGradeCode = list.get(0).code;
                pager.setFirstPage();
                getShareData();
                break;
            case R.id.tv_b_curriculum:
                clearState();
                tv_b_curriculum.setTextColor(Color.parseColor("#ea5413"));
                tv_b_curriculum.setCompoundDrawables(null, null, null, drawable);
                strGradeCode = list.get(1).code;
                pager.setFirstPage();
                getShareData();
                break;
            case R.id.tv_c_curriculum:
                clearState();
                tv_c_curriculum.setTextColor(Color.parseColor("#ea5413"));
                tv_c_curriculum.setCompoundDrawables(null, null, null, drawable);
                strGradeCode = list.get(2).code;
                pager.setFirstPage();
                getShareData();
                break;
            case R.id.tv_d_curriculum:
                clearState();
                tv_d_curriculum.setTextColor(Color.parseColor("#ea5413"));
                tv_d_curriculum.setCompoundDrawables(null, null, null, drawable);
                strGradeCode = list.get(3).code;
                pager.setFirstPage();
                getShareData();
                break;
            default:
                break;
        }
    }

    Handler handlerYF = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                int[] location = new int[2];
                // The popup is placed at the left edge of ll_yf and just below its bottom on
                // screen, and is half the window width.
                ll_yf.getLocationOnScreen(location);
                // A new PopWindowUtil is built each time the picker opens, replacing the previous
                // one in popWindowUtil.
                popWindowUtil = new PopWindowUtil(context, R.layout.pop_city);
                popWindowUtil.getPopupWindowInstance(new PopWindowUtil.InitView() {

                    @Override
                    public void initView(View view, final PopupWindow mPopupWindow) {
                        ListView lv_qy = (ListView) view.findViewById(R.id.lv_qy);
                        lv_qy.setAdapter(new BaseAdapter() {

                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                @SuppressLint("ViewHolder")
                                View view = View.inflate(context, R.layout.list_item_sx, null);
                                TextView tv_sx = (TextView) view.findViewById(R.id.tv_sx);
                                tv_sx.setText(SZSUtil.monthLebelLebelTwo[position]);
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
                                return SZSUtil.monthLebelLebelTwo.length;
                            }
                        });
                        lv_qy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                mPopupWindow.dismiss();
                                // Label and code are read from two arrays at the same index, so
                                // monthLebelLebelTwo and monthLebelLebelCodeTwo must stay aligned;
                                // picking row 2, for example, shows label [2] and sends code [2]
                                // as month.
                                monthName = SZSUtil.monthLebelLebelTwo[arg2];
                                strMonth = SZSUtil.monthLebelLebelCodeTwo[arg2];
                                tv_yf.setText(monthName);
                                pager.setFirstPage();
                                getShareData();
                            }
                        });
                    }
                }, ll_yf, 0, location[0],
                        ll_yf.getHeight() + location[1], UITools.getWindowWith(context) * 1 / 2, 500);
            }
        }
    };

    Handler handlerLY = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                int[] location = new int[2];
                ll_ly.getLocationOnScreen(location);
                popWindowUtil = new PopWindowUtil(context, R.layout.pop_city);
                popWindowUtil.getPopupWindowInstance(new PopWindowUtil.InitView() {

                    @Override
                    public void initView(View view, final PopupWindow mPopupWindow) {
                        ListView lv_qy = (ListView) view.findViewById(R.id.lv_qy);
                        lv_qy.setAdapter(new BaseAdapter() {

                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                @SuppressLint("ViewHolder")
                                View view = View.inflate(context, R.layout.list_item_sx, null);
                                TextView tv_sx = (TextView) view.findViewById(R.id.tv_sx);
                                tv_sx.setText(SZSUtil.fieldLebelArr[position]);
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
                                // The row count comes from classLebelTwos, so fieldLebelArr and
                                // qjLebelCode must have at least that many entries, or getView and
                                // onItemClick would index past their end.
                                return SZSUtil.classLebelTwos.length;
                            }
                        });
                        lv_qy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                mPopupWindow.dismiss();
                                // The label from fieldLebelArr and the code from qjLebelCode at
                                // the same index become tv_ly's text and the type filter.
                                lyName = SZSUtil.fieldLebelArr[arg2];
                                strType = SZSUtil.qjLebelCode[arg2];
                                tv_ly.setText(lyName);
                                pager.setFirstPage();
                                getShareData();
                            }
                        });
                    }
                }, ll_ly, 0, location[0], ll_ly.getHeight()
                        + location[1], UITools.getWindowWith(context) * 1 / 2, 500);
            }
        }
    };

    /**
     * Receives collection outcomes under the codes passed in checkAddCollection and
     * checkCancelCollection; the success cases rewrite isCollect on the row at index, and each of
     * the four cases closes the progress dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 收藏-结果
                case 1:
                    hideProgressDialog();
                    // Shows the text carried in msg.obj; the row flag is left unchanged in this
                    // case.
                    dialogToast(msg.obj.toString());
                    break;
                // 收藏成功
                case 2:
                    // Sets the flag to "1" so the next star tap on this row takes the cancel path
                    // in clickcoll.
                    list2.get(index).isCollect = "1";
                    adapterRight.myNotify(list2);
                    adapterRight.updateItemData(list2.get(index));
                    hideProgressDialog();
                    break;
                // 取消收藏-结果
                case 3:
                    hideProgressDialog();
                    dialogToast(msg.obj.toString());
                    break;
                // 取消收藏成功
                case 4:
                    // Resets the flag to "0", so the next tap on this row adds it again.
                    list2.get(index).isCollect = "0";
                    adapterRight.myNotify(list2);
                    adapterRight.updateItemData(list2.get(index));
                    hideProgressDialog();
                    break;
            }
        }
    };
}
