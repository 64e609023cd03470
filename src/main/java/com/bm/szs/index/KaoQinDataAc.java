/*
 * Shows the attendance records of one child for one month. It uses the childId, month and kidName
 * extras as FoodStatisticsAc sends them. initView binds an adapter to list and fires a single GET
 * request, whose result replaces the list contents.
 */
package com.bm.szs.index;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.bm.base.BaseActivity;
import com.bm.base.adapter.KaoQinDataAdapter;
import com.bm.entity.QueryKaoQinDataEntity;
import com.bm.shizishu.R;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 出勤详情页面
 *
 */
public class KaoQinDataAc extends BaseActivity {
    private Context context;
    private String childId;
    private String month;
    private ListView lv;
    private ArrayList<QueryKaoQinDataEntity> list = new ArrayList<QueryKaoQinDataEntity>();
    /**
     * Shares the same list instance, so changing list and calling notifyDataSetChanged is all a
     * refresh needs.
     */
    private KaoQinDataAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.activity_kao_qin_data);
        context = this;
        // The name extra only labels the title; the request uses childId and month.
        setTitleName(getIntent().getStringExtra("kidName") + "出勤天数详情");
        childId = getIntent().getStringExtra("childId");
        month = getIntent().getStringExtra("month");
        initView();
    }
    private void initView() {
        lv = findListViewById(R.id.lv);
        adapter = new KaoQinDataAdapter(context,list);
        lv.setAdapter(adapter);
        getFoodStatisticsKaoQinDate();
    }

    private void getFoodStatisticsKaoQinDate() {
        // childId and month go out exactly as they were received from the intent.
        showProgressDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("childId",childId);
        params.put("month",month);
        AsyncHttpHelp.httpGet(context, "https://www.school-portal.example/app/foodStatistics/queryKaoQinData.do", params,new ServiceCallback<CommonListResult<QueryKaoQinDataEntity>>() {
            @Override
            public void error(String errorMessage) {
                hideProgressDialog();
                dialogToast(errorMessage);
            }
            @Override
            public void done(int resultCode, CommonListResult<QueryKaoQinDataEntity> result) {
                hideProgressDialog();
                // Cleared first so the screen shows only this response.
                list.clear();
                list.addAll(result.data);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
