/*
 * Shows one activity's detail by rendering the content field of an ActivityZoneEntity in a WebView
 * through Util.initViewWebData.
 */
package com.bm.szs.tool;

import android.os.Bundle;
import android.webkit.WebView;

import com.bm.base.BaseActivity;
import com.bm.entity.ActivityZoneEntity;
import com.bm.shizishu.R;
import com.bm.util.Util;

/**
 * 活动区--活动详情
 */
public class ActivityDetailAc extends BaseActivity {

    private WebView webview;

    private ActivityZoneEntity activityZone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.activity_detail);
        // The starting Intent must carry this entity as a serializable extra under "ActivityZone".
        activityZone = (ActivityZoneEntity) getIntent().getSerializableExtra("ActivityZone");
        setTitleName("活动详情");
        webview = (WebView) findViewById(R.id.webview);
        Util.initViewWebData(webview, activityZone.content);
    }

}
