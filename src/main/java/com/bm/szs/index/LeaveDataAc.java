/*
 * Shows one child's leave records for one month, using the childId, month and kidName extras as
 * FoodStatisticsAc sends them. initView ties an adapter to list and makes one GET request. Its
 * callback replaces the list contents and refreshes the view.
 */
package com.bm.szs.index;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.bm.base.BaseActivity;
import com.bm.base.adapter.LeaveDataAdapter;
import com.bm.entity.LeaveDataEntity;
import com.bm.shizishu.R;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 请假详情页面
 *
 */
public class LeaveDataAc extends BaseActivity {
    private Context context;
    private String childId;
    private String month;
    private ListView lv;
    private ArrayList<LeaveDataEntity> list = new ArrayList<LeaveDataEntity>();
    /**
     * Built over the same list object, so changes to list show up after notifyDataSetChanged.
     */
    private LeaveDataAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.activity_leave_data);
        context = this;
        // kidName only builds the title; the query itself uses childId and month.
        setTitleName(getIntent().getStringExtra("kidName") + "请假详情");
        childId = getIntent().getStringExtra("childId");
        month = getIntent().getStringExtra("month");
        initView();
    }

    private void initView() {
        lv = findListViewById(R.id.lv);
        adapter = new LeaveDataAdapter(context,list);
        lv.setAdapter(adapter);
        getFoodStatisticsLeaveDate();
    }

    private void getFoodStatisticsLeaveDate() {
        // The dialog opened here is closed in both callbacks, whichever one runs.
        showProgressDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("childId",childId);
        params.put("month",month);
        AsyncHttpHelp.httpGet(context, "https://www.school-portal.example/app/foodStatistics/queryLeaveData.do", params,new ServiceCallback<CommonListResult<LeaveDataEntity>>() {
            @Override
            public void error(String errorMessage) {
                hideProgressDialog();
                dialogToast(errorMessage);
            }
            @Override
            public void done(int resultCode, CommonListResult<LeaveDataEntity> result) {
                hideProgressDialog();
                // Old rows are removed before the new data is added, so only this response is
                // displayed.
                list.clear();
                list.addAll(result.data);
                adapter.notifyDataSetChanged();
            }
        });
    }

}
