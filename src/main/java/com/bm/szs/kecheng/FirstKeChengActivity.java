/*
 * Shows a list of courses fetched from the server and opens a detail screen when a row is tapped.
 * onCreate runs initView, initData and initListener in that order. initData needs listView from
 * initView, and initListener needs the adapter that initData creates. getFirstKc sends a GET
 * request whose callback replaces kcdate, hands the list to the adapter and toggles iv_hope for
 * the empty case. A row tap stops MyMusicService if it was found running at setup, then starts
 * KeChengDetailActivity for the tapped item.
 */
package com.bm.szs.kecheng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bm.app.App;
import com.bm.shizishu.R;
import com.bm.szs.huiben.result.HuiBen;
import com.bm.szs.listenstory.MyMusicService;
import com.bm.szs.listenstory.TServiceUtils;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首推课程
 */
public class FirstKeChengActivity extends Activity implements View.OnClickListener {
    private ImageView back;
    private ListView listView;
    private KeChengAdapter adapter;
    /**
     * kcdate starts as an empty list so the adapter has something to count before the request
     * returns; the click handler always indexes whichever list is current.
     */
    private List<HuiBen> kcdate = new ArrayList<HuiBen>();
    private ImageView iv_hope;
    private Intent intentService;
    /**
     * Within this class only initListener sets isCunZai, once at creation, so a click checks
     * whether the service was running then, not at the moment of the tap.
     */
    boolean isCunZai = false;

    /**
     * 获取首页课程
     */
    private void getFirstKc() {
        // The request always carries a userId key; a guest sends an empty string rather than
        // omitting it.
        HashMap<String, String> data = new HashMap<>();
        if (App.getInstance().getLoginUser() != null) {
            data.put("userId", App.getInstance().getLoginUser().userId);
        } else {
            data.put("userId", "");
        }
        AsyncHttpHelp.httpGet(this, "https://www.courses.example/app/commodity/getCommodityList.do", data, new ServiceCallback<CommonListResult<HuiBen>>() {
            @Override
            public void done(int resultCode, CommonListResult<HuiBen> result) {
                // A null data list keeps the previous kcdate and adapter contents, and the empty
                // check below still runs on them.
                ArrayList<HuiBen> data = result.data;
                if (data != null) {
                    // kcdate is replaced rather than filled, so the click listener's
                    // kcdate.get(position) reads the same list the adapter now shows.
                    kcdate = data;
                    adapter.setDate(kcdate);
                    adapter.notifyDataSetChanged();
                }
                // On a first load that returns null or an empty list, kcdate stays at size 0 and
                // iv_hope becomes visible.
                if (kcdate.size() == 0) {
                    iv_hope.setVisibility(View.VISIBLE);
                } else {
                    iv_hope.setVisibility(View.GONE);
                }
            }

            @Override
            public void error(String message) {
            }
        });
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        listView = (ListView) findViewById(R.id.listview2);
        iv_hope = (ImageView) findViewById(R.id.iv_hope);

    }

    private void initData() {

        adapter = new KeChengAdapter(this, kcdate);
        listView.setAdapter(adapter);
        getFirstKc();

    }

    private void initListener() {
        back.setOnClickListener(this);
        isCunZai = false;
        // Built once here and reused by every click to stop the service.
        intentService = new Intent(FirstKeChengActivity.this, MyMusicService.class);
        isCunZai = TServiceUtils.isServiceRunning(this, "com.bm.szs.listenstory.MyMusicService");
        if (isCunZai) {//是否播放
            isCunZai = true;
        } else {
            isCunZai = false;
        }
        adapter.setMyOnClickListener(new KeChengAdapter.MyOnClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (isCunZai) {
                    stopService(intentService);
                }
                Intent intent = new Intent(FirstKeChengActivity.this, KeChengDetailActivity.class);
                // position indexes kcdate; the detail screen receives the item's id under "id" and
                // its getStage() value under "state".
                intent.putExtra("id", kcdate.get(position).getId());
                intent.putExtra("state", kcdate.get(position).getStage());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back view is handled; clicks from any other view fall through the switch and do
        // nothing.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_firstkecheng);
        initView();
        initData();
        initListener();


    }
}
