/*
 * Shows a course map for one commodity with four fixed lesson images, fetches its periods from the
 * server, and opens a video page when a tapped lesson is unlocked. onCreate binds the views, reads
 * the id extra, then registers clicks and starts the request, so commodityId is already set when
 * it goes into the query. The response replaces the period list that onClick reads. Until a
 * response arrives, that list is empty and only the back image reacts. Each lesson image maps to
 * one fixed position in the first period's lesson list.
 */
package com.bm.szs.englishkecheng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.app.App;
import com.bm.shizishu.R;
import com.bm.szs.englishkecheng.Result.EnglishTeachingResult;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KeChengMapActivity extends Activity implements View.OnClickListener {
    private ImageView back, diyiA, diyiB, diyiC, diyiD;
    private TextView guize;
    private String commodityId;
    /**
     * Starts as an empty list rather than null, so the isEmpty guard in onClick works before any
     * response. Each successful response replaces it as a whole.
     */
    private List<EnglishTeachingResult.ListBeanX> mylist = new ArrayList<>();

    private void initListener() {
        back.setOnClickListener(this);
        guize.setOnClickListener(this);
        diyiA.setOnClickListener(this);
        diyiB.setOnClickListener(this);
        diyiC.setOnClickListener(this);
        diyiD.setOnClickListener(this);
        getPeriodsList();
    }

    private void getPeriodsList() {
        HashMap<String, String> map = new HashMap<String, String>();
        // userId and childId are sent only when the app has a logged-in user or a selected child.
        // commodityId is always added, with whatever value initData read from the intent.
        if (App.getInstance().getLoginUser() != null) {
            map.put("userId", App.getInstance().getLoginUser().userId);
        }
        if (App.getInstance().getChild() != null) {
            map.put("childId", App.getInstance().getChild().id);
        }
        map.put("commodityId", commodityId);
        String benurl = "https://www.lessons.example/app/englishTeaching/getPeriodsList.do";
        AsyncHttpHelp.httpGet(KeChengMapActivity.this, benurl, map,
                new ServiceCallback<CommonResult<EnglishTeachingResult>>() {
                    @Override
                    public void error(String message) {
                        Toast.makeText(KeChengMapActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void done(int code, CommonResult<EnglishTeachingResult> data) {
                        // A null result leaves the previous list untouched. Otherwise the list
                        // from the response replaces it rather than being merged into it.
                        if (data != null) {
                            mylist = data.data.getList();
                            setData();
                        }
                    }
                });
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        guize = (TextView) findViewById(R.id.guize);
        diyiA = (ImageView) findViewById(R.id.diyi_a);
        diyiB = (ImageView) findViewById(R.id.diyi_b);
        diyiC = (ImageView) findViewById(R.id.diyi_c);
        diyiD = (ImageView) findViewById(R.id.diyi_d);
    }

    private void initData() {
        commodityId = getIntent().getStringExtra("id");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_kecheng_map);
        initView();
        initData();
        initListener();
    }

    public void setData() {

    }

    @Override
    public void onClick(View v) {
        // Back always works. Every other view is ignored until a response has filled mylist, so
        // the get(0) calls below never run on the initial empty list.
        if (v.getId() != R.id.back && mylist.isEmpty()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.diyi_a:
                // A lesson opens only when its medals value is non-empty and equals "0". Any other
                // value, including an empty one, does nothing. For example, medals "0" on lesson 0
                // starts VideoDetailActivity with the id of period 0 and the id of lesson 0.
                if (!TextUtils.isEmpty(mylist.get(0).getList().get(0).getMedals())) {
                    if (mylist.get(0).getList().get(0).getMedals().equals("0")) {
                        Intent intent = new Intent(KeChengMapActivity.this, VideoDetailActivity.class);
                        // qsId carries the period id and zyId the lesson id, and commodityId is
                        // passed on unchanged. The diyi_b, diyi_c and diyi_d branches build the
                        // same three extras.
                        intent.putExtra("qsId", mylist.get(0).getId());
                        intent.putExtra("zyId", mylist.get(0).getList().get(0).getId());
                        intent.putExtra("commodityId", commodityId);
                        startActivity(intent);
                    }
                }

                break;
            // diyi_b, diyi_c and diyi_d repeat the diyi_a check for lessons 1, 2 and 3 of the
            // first period.
            case R.id.diyi_b:
                if (!TextUtils.isEmpty(mylist.get(0).getList().get(1).getMedals())) {
                    if (mylist.get(0).getList().get(1).getMedals().equals("0")) {
                        Intent intent = new Intent(KeChengMapActivity.this, VideoDetailActivity.class);
                        intent.putExtra("qsId", mylist.get(0).getId());
                        intent.putExtra("zyId", mylist.get(0).getList().get(1).getId());
                        intent.putExtra("commodityId", commodityId);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.diyi_c:
                if (!TextUtils.isEmpty(mylist.get(0).getList().get(2).getMedals())) {
                    if (mylist.get(0).getList().get(2).getMedals().equals("0")) {
                        Intent intent = new Intent(KeChengMapActivity.this, VideoDetailActivity.class);
                        intent.putExtra("qsId", mylist.get(0).getId());
                        intent.putExtra("zyId", mylist.get(0).getList().get(2).getId());
                        intent.putExtra("commodityId", commodityId);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.diyi_d:
                if (!TextUtils.isEmpty(mylist.get(0).getList().get(3).getMedals())) {
                    if (mylist.get(0).getList().get(3).getMedals().equals("0")) {
                        Intent intent = new Intent(KeChengMapActivity.this, VideoDetailActivity.class);
                        intent.putExtra("qsId", mylist.get(0).getId());
                        intent.putExtra("zyId", mylist.get(0).getList().get(3).getId());
                        intent.putExtra("commodityId", commodityId);
                        startActivity(intent);
                    }
                }
                break;
        }
    }
}
