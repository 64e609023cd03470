/*
 * Lists per-child statistics for one month and lets the user switch between the current month and
 * the two before it. onCreate builds two parallel lists, labels in stringList and month numbers in
 * monthList, then loads data for monthString. Picking from the popup posts a message to handler,
 * which updates monthString and the titles and then reloads. Tapping a row's count or attendance
 * number opens LeaveDataAc or KaoQinDataAc with that child's id, that child's name and the month
 * currently selected.
 */
package com.bm.szs.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.FoodStatisticsAdapter;
import com.bm.entity.FoodStatisticsEntity;
import com.bm.shizishu.R;
import com.bm.util.PopupUtil;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 这是伙食统计页面
 *
 */
public class FoodStatisticsAc extends BaseActivity {
    private Context context;
    /**
     * Index i of stringList labels index i of monthList, and the popup's chosen index is used to
     * read both lists.
     */
    private ArrayList<String> stringList = new ArrayList<String>();
    private ArrayList<Integer> monthList = new ArrayList<Integer>();
    /**
     * Only the month number is sent, for example "3", with no year.
     */
    private String monthString;//月份
    private ListView lv;
    private FoodStatisticsAdapter adapter;
    private TextView tv_title;
    private ArrayList<FoodStatisticsEntity> list = new ArrayList<FoodStatisticsEntity>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.activity_food_statistics);
        context = this;
        hideLeftText();
        setTitleName("伙食统计");
        tv_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tab_arrow, 0);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. Each earlier month wraps from 0 to 12: in
        // January month2 becomes 12 and month3 becomes 11; in February month2 is 1 and month3
        // wraps to 12.
        int month = calendar.get(Calendar.MONTH)+1;
        monthString = month+"";
        setRightName(month + "月统计");
        stringList.add(month + "月统计");
        monthList.add(month);
        int month2 = month - 1;
        if (month2 < 1) {
            month2 = 12;
        }
        stringList.add(month2 + "月统计");
        monthList.add(month2);
        int month3 = month2 - 1;
        if (month3 < 1) {
            month3 = 12;
        }
        stringList.add(month3 + "月统计");
        monthList.add(month3);
        initView();
        regiserListener();
    }
    private void initView() {
        tv_title = findTextViewById(R.id.tv_title);
        tv_title.setText(monthList.get(0) + "月伙食统计");
        lv = findListViewById(R.id.lv);
        adapter = new FoodStatisticsAdapter(context, list);
        lv.setAdapter(adapter);
        getFoodStatistics();
    }

    private void regiserListener() {
        adapter.setOnCountClickListener(new FoodStatisticsAdapter.CountClickListener() {
            @Override
            public void onCountClickListener(int position) {
                //请假数据
                Intent intent = new Intent(FoodStatisticsAc.this,LeaveDataAc.class);
                // position indexes the same list the adapter displays. monthString is read at tap
                // time, so the detail screen gets the month selected now.
                intent.putExtra("childId",list.get(position).id);
                intent.putExtra("kidName",list.get(position).kidName);
                intent.putExtra("month",monthString);
                startActivity(intent);

            }
        });
        adapter.setOnRealCheckNumListener(new FoodStatisticsAdapter.RealCheckNumListener() {
            @Override
            public void onRealCheckNumListener(int position) {
                //出勤天数
                Intent intent = new Intent(FoodStatisticsAc.this,KaoQinDataAc.class);
                intent.putExtra("childId",list.get(position).id);
                intent.putExtra("kidName",list.get(position).kidName);
                intent.putExtra("month",monthString);
                startActivity(intent);
            }
        });
    }

    private void getFoodStatistics() {
        // With no userId, no request is made and the list keeps what it had.
        if (App.getInstance().getLoginUser().userId != null) {
            showProgressDialog();

            Map<String, String> params = new HashMap<String, String>();
            params.put("month", monthString);
            params.put("userId", App.getInstance().getLoginUser().userId);

            AsyncHttpHelp.httpGet(context, "https://www.school-portal.example/app/foodStatistics/query.do", params,new ServiceCallback<CommonListResult<FoodStatisticsEntity>>() {
                @Override
                public void error(String errorMessage) {
                    hideProgressDialog();
                    dialogToast(errorMessage);
                }
                @Override
                public void done(int resultCode, CommonListResult<FoodStatisticsEntity> result) {
                    hideProgressDialog();
                    // Cleared before filling, so switching months replaces the rows instead of
                    // adding to them. Null data leaves the list empty.
                    list.clear();
                    if (result.data != null) {
                        list.addAll(result.data);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
    @Override
    public void clickRight() {
        super.clickRight();
        // The popup gets handler and the code 100. handleMessage acts only on what 100 and reads
        // the chosen row index from arg1.
        PopupUtil.showPopupWindow(context, stringList, tv_right, handler, 100);

    }
    /**
     * Built without a Looper argument, so it binds to the thread that constructs the activity, and
     * its messages run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                // Indexes 0 to 2 match the three months built in onCreate. Any other arg1 changes
                // nothing but still reloads the same month.
                if (msg.arg1 == 0) {
                    setRightName(stringList.get(0));
                    monthString = monthList.get(0)+"";
                    tv_title.setText(monthList.get(0) + "月伙食统计");
                } else if (1 == msg.arg1) {
                    setRightName(stringList.get(1));
                    monthString = monthList.get(1)+"";
                    tv_title.setText(monthList.get(1) + "月伙食统计");
                } else if (2 == msg.arg1) {
                    setRightName(stringList.get(2));
                    monthString = monthList.get(2)+"";
                    tv_title.setText(monthList.get(2) + "月伙食统计");
                }
                getFoodStatistics();
            }
        }
    };

}
