/*
 * Shows one child's read-record details. The intent supplies the child's name and id, an item id
 * and a date range, and these go unchanged into a single server query. The list that query returns
 * fills the adapter. onCreate binds the views and then runs initData, which reads the extras,
 * titles the screen with the child's name and attaches an empty adapter. Only after that does it
 * start the request, so the adapter already exists when the response arrives.
 */
package com.bm.szs.kecheng;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.shizishu.R;
import com.bm.szs.kecheng.result.ReadResult;
import com.bm.util.ProDialoging;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 阅读记录详情
 */
public class ReadDetailAc extends Activity {
    private TextView title;
    /**
     * Starts empty so the adapter has a list before the first response, and done later swaps the
     * reference.
     */
    private List<ReadResult> date = new ArrayList<>();
    private String kidName;
    private ReadDetailAdapter adapter;
    private ImageView fanhui;
    private ListView listView;
    private ProDialoging proDialoging;
    String childId;
    String id;
    String startDate;
    String endDate;

    private void getKidViewDetailForForeignClass() {
        proDialoging.show();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("childId", childId);
        map.put("id", id);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        // Any of the four extras missing from the intent goes into the map as null.
        AsyncHttpHelp.httpGet(this, "https://api.example/app/commodity/getKidViewDetailForForeignClass.do", map, new ServiceCallback<CommonListResult<ReadResult>>() {

            @Override
            public void error(String errorNo) {
                proDialoging.dismiss();
                // The error code itself is shown to the user as a toast.
                App.toast(errorNo);
            }

            @Override
            public void done(int evt, CommonListResult<ReadResult> result) {
                proDialoging.dismiss();
                // A null result leaves the current list and rows untouched. Otherwise result.data
                // is used exactly as returned.
                if (result != null) {
                    date = result.data;
                    adapter.setData(date);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    private void initData() {
        proDialoging = new ProDialoging(this);
        kidName = getIntent().getStringExtra("kidName");
        childId = getIntent().getStringExtra("childId");
        id = getIntent().getStringExtra("id");
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");
        // A missing kidName extra turns into the text "null" in front of the suffix, through Java
        // string concatenation.
        title.setText(kidName + "阅读记录详情");
        adapter = new ReadDetailAdapter(this, date);
        listView.setAdapter(adapter);
    }


    private void initView() {
        fanhui = (ImageView) findViewById(R.id.fanhui);
        title = (TextView) findViewById(R.id.title);
        listView = (ListView) findViewById(R.id.listview);

        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_readdetail);
        initView();
        initData();
        getKidViewDetailForForeignClass();

    }

}
