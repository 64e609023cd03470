/*
 * Shows per-child study statistics for one selected story over a date range, fetched from the
 * server and listed in a ListView with an empty-state view. onCreate binds the views, sets a
 * default range from the first of the current month to today, wires the listeners and then sends
 * the first request. Picking a date in either picker or a title in the popup updates startdate,
 * enddate or storyId and requests again. Each response replaces searlist and titlelist. A row
 * click opens ReadDetailAc with the same filter values. initData must run before initListener
 * because the adapter it creates is used there.
 */
package com.bm.szs.kecheng.result;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.aigestudio.datepicker.views.DatePicker;

import com.bm.app.App;
import com.bm.shizishu.R;
import com.bm.szs.kecheng.ReadDetailAc;
import com.bm.szs.kecheng.StudyStatisticsAdapter;
import com.bm.util.PopWindowUtil;
import com.bm.util.ProDialoging;
import com.bm.util.Util;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;

import cn.aigestudio.datepicker.cons.DPMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class StudyStatisticsAc extends Activity implements View.OnClickListener {

    private TextView startTime;
    private TextView endTime;
    private TextView no_all;

    private ListView listView;
    /**
     * Request parameters and ReadDetailAc extras; they are always read back from the matching
     * TextView so they keep the displayed text.
     */
    private String startdate, enddate;
    private StudyStatisticsAdapter adapter;
    /**
     * Replaced wholesale by each successful response; row clicks index into the current list, so
     * it must match what the adapter shows.
     */
    private List<StatisticResult.SearchListBean> searlist = new ArrayList<>();
    /**
     * Supplies the popup entries and the storyId chosen from them.
     */
    private List<StatisticResult.TitleBean> titlelist = new ArrayList<>();
    private ProDialoging proDialoging;
    private TextView title;
    private ImageView fanhui;
    /**
     * Starts null and is set only when a title is picked in the popup, so the first request
     * carries no chosen id.
     */
    private String storyId;
    /*下拉列表*/
    PopWindowUtil popWindowUtil;
    /*当前时间*/
    Calendar calendar = Calendar.getInstance();
    /**
     * Snapshot of today taken at creation, used both for the default range and as the latest date
     * the picker accepts. month is zero-based, so month + 1 is the month shown.
     */
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);

    /**
     * 获取学习统计
     */
    private void getStudyStatistic() {
        // The progress dialog is dismissed in both the error and done callbacks.
        proDialoging.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", storyId);
        params.put("startDate", startdate);
        params.put("endDate", enddate);

        // Grade and level are added only when a user is logged in; otherwise the request goes
        // without them.
        if (App.getInstance().getLoginUser() != null) {
            params.put("gradeId", App.getInstance().getLoginUser().gradeId);
            params.put("userLevel", App.getInstance().getLoginUser().userLevel);
        }

        AsyncHttpHelp.httpGet(this, "https://www.app-host.example/app/commodity/getForeignClassStatistic.do", params, new ServiceCallback<CommonResult<StatisticResult>>() {

            @Override
            public void error(String error) {
                proDialoging.dismiss();
                App.toast(error);
            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void done(int code, CommonResult<StatisticResult> result) {
                proDialoging.dismiss();
                // On a null result nothing is updated, so the list keeps its previous contents.
                if (result != null) {
                    searlist = result.data.getSearchList();
                    titlelist = result.data.getTitle();

                    // The title defaults to the first entry only while no story is chosen, so a
                    // user's pick is not overwritten.
                    if (titlelist.size() > 0 && TextUtils.isEmpty(storyId)) {
                        title.setText(titlelist.get(0).getTitle());
                    }

                    // setData is needed because searlist now points to a new list, not the one the
                    // adapter was built with.
                    adapter.setData(searlist);
                    adapter.notifyDataSetChanged();
                    // An empty result hides the list and shows no_all; any rows reverse this.
                    if (searlist.size() == 0) {
                        listView.setVisibility(View.GONE);
                        no_all.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        no_all.setVisibility(View.GONE);
                    }

                }
            }
        });

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Creates the adapter that initListener needs, so this must run first.
        proDialoging = new ProDialoging(this);
        adapter = new StudyStatisticsAdapter(this, searlist);
        listView.setAdapter(adapter);
        // Default range without zero padding: a month value of 2 and a day of 5 give "-3-1" and
        // "-3-5" after the year.
        startTime.setText(year + "-" + (month + 1) + "-" + "1");
        endTime.setText(year + "-" + (month + 1) + "-" + day);

        startdate = startTime.getText().toString();
        enddate = endTime.getText().toString();
    }

    /**
     * 点击监听
     */
    private void initListener() {
        fanhui.setOnClickListener(this);
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        title.setOnClickListener(this);
        // action is the clicked row's position in searlist; the current filters are passed on so
        // the detail page uses the same story and range.
        adapter.setMyOnClickListener(new StudyStatisticsAdapter.MyOnClickListener() {
            @Override
            public void onClick(View v, int action) {
                Intent intent = new Intent(StudyStatisticsAc.this, ReadDetailAc.class);

                intent.putExtra("childId", searlist.get(action).getId());
                intent.putExtra("id", storyId);
                intent.putExtra("startDate", startdate);
                intent.putExtra("endDate", enddate);
                intent.putExtra("kidName", searlist.get(action).getKidName());

                startActivity(intent);
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        title = findViewById(R.id.title);
        startTime = findViewById(R.id.start_time);
        endTime = findViewById(R.id.end_time);
        listView = findViewById(R.id.list);
        fanhui = findViewById(R.id.fanhui);
        no_all = findViewById(R.id.no_all);
    }

    /**
     * 日历控件
     */
    private void showMyDialog(final int i) {

        // The dialog is shown first, and its window content is then replaced by the picker.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        DatePicker picker = new DatePicker(this);
        // The picker opens on the year and month parsed from the first two colon-separated fields
        // of Util.getCurrentDateStr().
        picker.setDate(Integer.valueOf(Util.getCurrentDateStr().split(":")[0]), Integer.valueOf(Util.getCurrentDateStr().split(":")[1]));
        picker.setActivityOrDialog(false);
        picker.setFestivalDisplay(false);
        picker.setTodayDisplay(true);
        picker.setHolidayDisplay(false);
        picker.setDeferredDisplay(false);
        picker.setMode(DPMode.SINGLE);
        picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                // The picked date is split on "/" into year, month and day.
                String[] arr = date.split("/");
                int yearTime = Integer.valueOf(arr[0]);
                int monthTime = Integer.valueOf(arr[1]);
                int dayTime = Integer.valueOf(arr[2]);

                // Rejects any date after the creation-time today: a later year, a later month in
                // the same year, or a later day in the same month. A rejected pick returns before
                // dismiss, so the dialog stays open.
                if (yearTime > year) {
                    App.toast("请选择正确的日期");
                    return;
                }

                if (yearTime == year) {
                    if (monthTime > month + 1) {
                        App.toast("请选择正确的日期");
                        return;
                    }
                }

                if (yearTime == year) {
                    if (monthTime == month + 1) {
                        if (dayTime > day) {
                            App.toast("请选择正确的日期");
                            return;
                        }
                    }
                }


                // i selects the field: 0 sets the start date, any other value the end date.
                if (i == 0) {
                    startTime.setText(date.replace("/", "-"));
                    startdate = startTime.getText().toString();
                } else {
                    endTime.setText(date.replace("/", "-"));
                    enddate = endTime.getText().toString();
                }
                dialog.dismiss();

                // A request is sent only once both dates are non-empty.
                if (!TextUtils.isEmpty(startdate) && !TextUtils.isEmpty(enddate)) {
                    getStudyStatistic();
                }
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setContentView(picker, params);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回上级页面
            case R.id.fanhui:
                finish();
                break;
            case R.id.start_time:
                showMyDialog(0);

                break;
            case R.id.end_time:
                showMyDialog(1);
                break;
            case R.id.title:
                // 初始化选择框 并传入布局
                popWindowUtil = new PopWindowUtil(getBaseContext(), R.layout.pop_city);
                popWindowUtil.getPopupWindowInstance2(new PopWindowUtil.InitView() {
                    @Override
                    public void initView(View v, final PopupWindow mPopupWindow) {
                        ListView mListView = v.findViewById(R.id.lv_qy);
                        mListView.setAdapter(new BaseAdapter() {
                            public int getCount() {
                                return titlelist.size();
                            }

                            public Object getItem(int position) {
                                return null;
                            }

                            public long getItemId(int position) {
                                return 0;
                            }

                            public View getView(int position, View v, ViewGroup parent) {
                                // Every row is inflated fresh and the recycled view is ignored;
                                // each row shows only its title.
                                View view = View.inflate(StudyStatisticsAc.this, R.layout.list_item_study, null);
                                TextView tv_sx = view.findViewById(R.id.tv_sx);
                                tv_sx.setText(titlelist.get(position).getTitle());
                                return view;
                            }
                        });

                        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                                // Both the title text and storyId change, and a request follows
                                // when both dates are set.
                                mPopupWindow.dismiss();
                                title.setText(titlelist.get(position).getTitle());
                                storyId = titlelist.get(position).getId();

                                if (!TextUtils.isEmpty(startdate) && !TextUtils.isEmpty(enddate)) {
                                    getStudyStatistic();
                                }

                            }
                        });

                    }
                }, title, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, 860);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_studystatistics);
        // 初始化控件
        initView();
        // 初始化数据
        initData();
        // 点击监听
        initListener();

        getStudyStatistic();
    }
}
