/*
 * Shows a paged grid of healthcare items from a remote list endpoint, filtered by two independent
 * values. healthcareType is picked in the horizontal list h_list, whose options come from
 * SZSUtil.frequencyLebelData. frequencyType is picked by seven tabs, whose options come from
 * SZSUtil.healthcareLebelData. Each selection stores its code, resets the shared Pager and calls
 * getHealthWorkData, which replaces list2 on page one and appends on later pages, then refreshes
 * the grid and the empty placeholder. The first load runs at the end of initView during onCreate,
 * and there is no onResume reload, so coming back to the screen keeps its rows.
 */
package com.bm.szs.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.BabyKitchAdapter;
import com.bm.base.adapter.PersimmonTreeExclusiveLeftAdapter;
import com.bm.base.adapter.ThematicWallAdapter;
import com.bm.entity.Model;
import com.bm.entity.PersimmonTreeExclusive;
import com.bm.shizishu.R;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.tool.Pager;
import com.lib.widget.GridViewRefreshViewPD;
import com.lib.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 保健工作
public class HealthWorkAc extends BaseActivity implements View.OnClickListener {

    private Context context;
    /**
     * Sent as healthcareType. It stays empty until an h_list item is tapped, then holds that
     * item's code from prolist.
     */
    String strHealthcareType = "";
    /**
     * Sent as frequencyType. It stays empty until a tab is tapped, then holds a code from list.
     */
    String strFrequencyType = "";

    private GridView gv_right;
    private ThematicWallAdapter adapterRight;

    /**
     * Paging state shared by the first load, both snaps and every filter change. done() clears
     * list2 when nextPage() is 1.
     */
    public Pager pager = new Pager(10);
    private GridViewRefreshViewPD refresh_view;
    /**
     * Tab options from SZSUtil.healthcareLebelData(). The seven tabs read indexes 0 to 6, so it
     * needs at least seven entries.
     */
    private List<Model> list = new ArrayList<Model>();

    /**
     * Given to adapterRight as the same object, so it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    private List<PersimmonTreeExclusive> list2 = new ArrayList<PersimmonTreeExclusive>();

    private TextView tv_a_healthwork;
    private TextView tv_b_healthwork;
    private TextView tv_c_healthwork;
    private TextView tv_d_healthwork;
    private TextView tv_e_healthwork;
    private TextView tv_f_healthwork;
    private TextView tv_g_healthwork;
    /**
     * Marker under the selected tab. Its bounds are set in onCreate, which setCompoundDrawables
     * needs.
     */
    private Drawable drawable;

    private ImageView iv_hope;
    private HorizontalListView h_list;
    private BabyKitchAdapter topadapter;
    /**
     * Options for h_list. The same object goes to topadapter and is read by the click handler, so
     * a tapped position maps directly to its code.
     */
    private List<Model> prolist = new ArrayList<Model>();

    private PersimmonTreeExclusiveLeftAdapter adapterLeft;

    /**
     * Shows iv_hope when list2 is empty and hides it otherwise. It runs after each successful
     * load.
     */
    private void isHopeVisible() {
        if (list2 == null || list2.size() == 0) {
            iv_hope.setVisibility(View.VISIBLE);
        } else {
            iv_hope.setVisibility(View.GONE);
        }
    }

    /**
     * Needs context, list and drawable from onCreate. Unlike GameAc, it ends by sending the first
     * request itself.
     */
    public void initView() {
        gv_right = (GridView) findViewById(R.id.gv_right);
        h_list = (HorizontalListView) findViewById(R.id.h_list);
        tv_a_healthwork = findTextViewById(R.id.tv_a_heathwork);
        tv_a_healthwork.setOnClickListener(this);
        tv_b_healthwork = findTextViewById(R.id.tv_b_heathwork);
        tv_b_healthwork.setOnClickListener(this);
        tv_c_healthwork = findTextViewById(R.id.tv_c_heathwork);
        tv_c_healthwork.setOnClickListener(this);
        tv_d_healthwork = findTextViewById(R.id.tv_d_heathwork);
        tv_d_healthwork.setOnClickListener(this);
        tv_e_healthwork = findTextViewById(R.id.tv_e_heathwork);
        tv_e_healthwork.setOnClickListener(this);
        tv_f_healthwork = findTextViewById(R.id.tv_f_heathwork);
        tv_f_healthwork.setOnClickListener(this);
        tv_g_healthwork = findTextViewById(R.id.tv_g_heathwork);
        tv_g_healthwork.setOnClickListener(this);
        iv_hope = findImageViewById(R.id.iv_hope);

        refresh_view = (GridViewRefreshViewPD) findViewById(R.id.refresh_views);
        refresh_view.openPullUp();
        refresh_view.openPullDown();
        refresh_view.setListViewScrollListener(gv_right);
        refresh_view.addOnSnapListener(new GridViewRefreshViewPD.OnSnapListener() {
            @Override
            public void onSnapToTop(int scrollY) {
                // Pull-down restarts at page one so that done() replaces the rows.
                pager.setFirstPage();
                getHealthWorkData();
            }

            @Override
            public void onSnapToBottom(int scrollY) {
                // Pull-up fetches the pager's next page. It is refused with a toast once the last
                // page has been reached.
                getHealthWorkData();

            }
        });

        // prolist is replaced before the adapter is built, so the adapter and the click handler
        // share this list.
        prolist = SZSUtil.frequencyLebelData();
        topadapter = new BabyKitchAdapter(context, prolist);
        h_list.setAdapter(topadapter);
        h_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long rowId) {
                // Highlights the tapped item, keeps the current frequencyType and reloads from
                // page one.
                topadapter.setSelectItem(position);
                strHealthcareType = prolist.get(position).code;
                pager.setFirstPage();
                getHealthWorkData();
            }
        });

        // Passes list2 and the tag "HealthWorkAc" to the grid adapter.
        adapterRight = new ThematicWallAdapter(context, list2, "HealthWorkAc");
        gv_right.setAdapter(adapterRight);

        gv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long rowId) {
                // The detail screen opens only for logged-in users and receives the tapped row's
                // id. Guests get a toast.
                if (App.getInstance().getLoginUser() != null) {
                    Intent it = new Intent(context, HealthWorkDetailAc.class);
                    it.putExtra("id", list2.get(position).id);
                    startActivity(it);
                } else {
                    App.toast("您尚未登录，无法使用该功能");
                }
            }
        });
        // Initial load with both filters still empty strings.
        pager.setFirstPage();
        getHealthWorkData();
    }

    public void getHealthWorkData() {
        if (pager.isLastPage()) {
            toast("没有更多了!");
            return;

        }
        // Unlike getShareData in GameAc, no userId is sent; only the two filters and the page
        // number go out.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("healthcareType", strHealthcareType);
        params.put("frequencyType", strFrequencyType);
        params.put("pageNum", pager.nextPageToStr());
        showProgressDialog();
        AsyncHttpHelp.httpGet(context, "https://www.kidsgarden.example/app/healthcare/getHealthCareList.do", params, new ServiceCallback<CommonListResult<PersimmonTreeExclusive>>() {

            @Override
            public void error(String errMsg) {
                hideProgressDialog();
                dialogToast(errMsg);

            }

            @Override
            public void done(int statusCode, CommonListResult<PersimmonTreeExclusive> data) {
                hideProgressDialog();
                // Page 1 means a fresh query, so the old rows are dropped before the new ones are
                // added.
                if (pager.nextPage() == 1) {
                    list2.clear();
                }
                if (data.data.size() > 0) {
                    list2.addAll(data.data);
                }
                // Stores the page just loaded and its row count for the next isLastPage check.
                pager.setCurrentPage(pager.nextPage(), data.data.size());
                // 通知适配器，数据有改动
                adapterRight.notifyDataSetChanged();
                isHopeVisible();
            }
        });

    }

    @Override
    public void ibClickRight() {
        super.ibClickRight();
        // Opens the healthcare search screen without extras.
        Intent it = new Intent(this, HealthWorkSearchListAc.class);
        startActivity(it);
    }

    @Override
    public void onClick(View v) {
        // Each tab takes the code at its own index in list, keeps healthcareType and restarts at
        // page one. For example, tv_c sends frequencyType = list.get(2).code.
        switch (v.getId()) {
            case R.id.tv_a_heathwork:
                clearState();
                tv_a_healthwork.setTextColor(Color.parseColor("#ea5413"));
                tv_a_healthwork.setCompoundDrawables(null, null, null, drawable);
                strFrequencyType = list.get(0).code;
                pager.setFirstPage();
                getHealthWorkData();
                break;
            case R.id.tv_b_heathwork:
                clearState();
                tv_b_healthwork.setTextColor(Color.parseColor("#ea5413"));
                tv_b_healthwork.setCompoundDrawables(null, null, null, drawable);
                strFrequencyType = list.get(1).code;
                pager.setFirstPage();
                getHealthWorkData();
                break;
            case R.id.tv_c_heathwork:
                clearState();
                tv_c_healthwork.setTextColor(Color.parseColor("#ea5413"));
                tv_c_healthwork.setCompoundDrawables(null, null, null, drawable);
                strFrequencyType = list.get(2).code;
                pager.setFirstPage();
                getHealthWorkData();
                break;
            case R.id.tv_d_heathwork:
                clearState();
                tv_d_healthwork.setTextColor(Color.parseColor("#ea5413"));
                tv_d_healthwork.setCompoundDrawables(null, null, null, drawable);
                strFrequencyType = list.get(3).code;
                pager.setFirstPage();
                getHealthWorkData();
                break;
            case R.id.tv_e_heathwork:
                clearState();
                tv_e_healthwork.setTextColor(Color.parseColor("#ea5413"));
                tv_e_healthwork.setCompoundDrawables(null, null, null, drawable);
                strFrequencyType = list.get(4).code;
                pager.setFirstPage();
                getHealthWorkData();
                break;
            case R.id.tv_f_heathwork:
                clearState();
                tv_f_healthwork.setTextColor(Color.parseColor("#ea5413"));
                tv_f_healthwork.setCompoundDrawables(null, null, null, drawable);
                strFrequencyType = list.get(5).code;
                pager.setFirstPage();
                getHealthWorkData();
                break;
            case R.id.tv_g_heathwork:
                clearState();
                tv_g_healthwork.setTextColor(Color.parseColor("#ea5413"));
                tv_g_healthwork.setCompoundDrawables(null, null, null, drawable);
                strFrequencyType = list.get(6).code;
                pager.setFirstPage();
                getHealthWorkData();
                break;

            default:
                break;
        }

    }

    /**
     * Turns all seven tabs grey and removes their markers before one tab is highlighted again.
     */
    public void clearState() {

        tv_a_healthwork.setTextColor(Color.parseColor("#999999"));
        tv_a_healthwork.setCompoundDrawables(null, null, null, null);
        tv_b_healthwork.setTextColor(Color.parseColor("#999999"));
        tv_b_healthwork.setCompoundDrawables(null, null, null, null);
        tv_c_healthwork.setTextColor(Color.parseColor("#999999"));
        tv_c_healthwork.setCompoundDrawables(null, null, null, null);
        tv_d_healthwork.setTextColor(Color.parseColor("#999999"));
        tv_d_healthwork.setCompoundDrawables(null, null, null, null);
        tv_e_healthwork.setTextColor(Color.parseColor("#999999"));
        tv_e_healthwork.setCompoundDrawables(null, null, null, null);
        tv_f_healthwork.setTextColor(Color.parseColor("#999999"));
        tv_f_healthwork.setCompoundDrawables(null, null, null, null);
        tv_g_healthwork.setTextColor(Color.parseColor("#999999"));
        tv_g_healthwork.setCompoundDrawables(null, null, null, null);
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // The layout must be set before initView looks up its views.
        contentView(R.layout.ac_healthwork);
        drawable = getResources().getDrawable(R.drawable.week_cho);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        context = HealthWorkAc.this;
        setTitleName("保健工作");
        setIbRightImg(R.drawable.small_search);

        // Fills list before initView, whose first request and tab handlers rely on it.
        list = SZSUtil.healthcareLebelData();

        initView();

    }


}
