/*
 * Shows the about menu with a new-version badge. On each onResume it asks the version endpoint for
 * the latest version and shows iv_isupdate when that version is newer than the installed one.
 * onClick maps the back button to finish and each row to its target activity, adding extras where
 * the target reads them.
 */
package com.bm.szs.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bm.entity.VersionCode;
import com.bm.shizishu.R;
import com.bm.szs.GuideAc;
import com.bm.szs.login.UserXieYiAc;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.tool.Tools;

import java.util.HashMap;

/**
 * 关于页面，含新版本检查
 */
public class AboutSzsAc extends Activity implements View.OnClickListener {
    ImageButton ib_left;
    Intent intent = null;
    private Context context;
    private LinearLayout ll_h;
    private LinearLayout ll_i;
    private LinearLayout ll_j;
    private LinearLayout ll_l;
    private LinearLayout ll_k;
    private ImageView iv_isupdate;

    /**
     * Holds the file path from the last version response.
     */
    String uploadUrl = null;
    private void initView() {
        iv_isupdate = (ImageView) findViewById(R.id.iv_isupdate);


        ll_h = (LinearLayout) findViewById(R.id.ll_h);
        ll_i = (LinearLayout) findViewById(R.id.ll_i);
        ll_j = (LinearLayout) findViewById(R.id.ll_j);
        ll_l = (LinearLayout) findViewById(R.id.ll_l);
        ll_k = (LinearLayout) findViewById(R.id.ll_k);

        ib_left = (ImageButton) findViewById(R.id.ib_left);
        ib_left.setOnClickListener(this);
        ll_h.setOnClickListener(this);
        ll_i.setOnClickListener(this);
        ll_j.setOnClickListener(this);
        ll_l.setOnClickListener(this);
        ll_k.setOnClickListener(this);
    }

    public void getNewVersion() {

        HashMap<String, String> map = new HashMap<String, String>();

        AsyncHttpHelp.httpGet(context, "https://www.app-backend.example/app/version/getVersion.do", map, new ServiceCallback<CommonResult<VersionCode>>() {
            public void error(String message) {
            }

            @Override
            public void done(int code, CommonResult<VersionCode> result) {
                // A null data field leaves the badge as it was, and so does a failed request,
                // since the error callback does nothing.
                if (result.data != null) {
                    int way = Integer.valueOf(result.data.way);
                    // Versions are compared by deleting the dots and reading the rest as one
                    // integer. For example, server "2.1.0" becomes 210 and installed "2.0.9"
                    // becomes 209, so 210 > 209 shows the badge.
                    int apiversion = Integer.valueOf(result.data.versionNumber.replace(".", ""));
                    int version = Integer.valueOf(Tools.getVersionName(context).replace(".", ""));
                    uploadUrl = result.data.filePath;

                    if (apiversion > version) {
                        iv_isupdate.setVisibility(View.VISIBLE);
                    } else {
                        iv_isupdate.setVisibility(View.GONE);
                    }

                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.ll_h:
                // The persimmonTree type makes AboutPersimmonTreeAc use the default about endpoint
                // and its fixed title.
                intent = new Intent(context, AboutPersimmonTreeAc.class);
                intent.putExtra("type", "persimmonTree");
                startActivity(intent);
                break;
            case R.id.ll_i:
                intent = new Intent(context, VersionUpdateAc.class);
                startActivity(intent);
                break;
            case R.id.ll_j:
                intent = new Intent(context, ProblemBackAc.class);
                startActivity(intent);
                break;
            // Opens the guide screen with pageType "MainAc".
            case R.id.ll_k:
                intent = new Intent(context, GuideAc.class);//引导界面
                intent.putExtra("pageType","MainAc");
                startActivity(intent);
                break;
            case R.id.ll_l://用户协议
                intent = new Intent(context, UserXieYiAc.class);
                // Opens UserXieYiAc with type "p".
                intent.putExtra("type", "p");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_szs);
        context = getBaseContext();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking on every resume refreshes the badge after the user returns from another screen,
        // such as the version update page.
        getNewVersion();
    }
}
