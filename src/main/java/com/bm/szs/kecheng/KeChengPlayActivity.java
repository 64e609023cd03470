/*
 * Loads a recommended list for one item from the server. The item id comes from the launching
 * intent. onCreate binds the layout and then runs initView, initData and initListener in that
 * order. initData stores the intent extras before it calls getPlay, so the query is built from the
 * id of this launch. Each request also carries the user, school, grade and child identifiers
 * whenever the app has them.
 */
package com.bm.szs.kecheng;

import android.os.Bundle;

import com.bm.app.App;
import com.bm.base.BaseActivity2;
import com.bm.shizishu.R;
import com.bm.szs.kecheng.result.KeChengPlay;
import com.bm.szs.kecheng.result.PlayKCResult;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;

import java.util.HashMap;

public class KeChengPlayActivity extends BaseActivity2 {
    String id;
    String specificForm;
    KeChengPlay keChengPlay;

    private void getPlay() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        map.put("specificForm", "firstAcademy");
        // userId, schoolId, gradeCode and gradeId are sent only when getLoginUser() returns a user;
        // otherwise the request goes out without them.
        if (App.getInstance().getLoginUser() != null) {
            map.put("userId", App.getInstance().getLoginUser().userId);
            map.put("schoolId", App.getInstance().getLoginUser().schoolId);
            map.put("gradeCode", App.getInstance().getLoginUser().gradeCode);
            map.put("gradeId", App.getInstance().getLoginUser().gradeId);
        }
        // childId is added only when a current child exists and has a non-null id.
        if (App.getInstance().getChild() != null && App.getInstance().getChild().id != null) {
            map.put("childId", App.getInstance().getChild().id);
        }
        // The callbacks run only after the response arrives, so getPlay returns before either
        // error or done is called.
        AsyncHttpHelp.httpGet(this, "https://api.example/app/redesign/getRecommendedList.do", map, new ServiceCallback<CommonResult<PlayKCResult>>() {

            @Override
            public void error(String errorNo) {
            }

            @Override
            public void done(int evt, CommonResult<PlayKCResult> result) {
            }
        });
    }

    private void initData() {
        // getStringExtra returns null when the intent lacks the key, and a null id is still put
        // into the map, because HashMap accepts null values.
        id = getIntent().getStringExtra("id");
        specificForm = getIntent().getStringExtra("specificForm");
        // getPlay is called only after both extras are stored, so the request uses the values from
        // this intent.
        getPlay();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_ketang_detail);
        initView();
        initData();
        initListener();
    }

    private void initListener() {

    }

    private void initView() {

    }

}
