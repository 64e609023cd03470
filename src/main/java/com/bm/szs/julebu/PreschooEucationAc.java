/*
 * Shows the preschool-education article: one parameterless request fetches it, and the title, date
 * and HTML content are placed into two text views and a transparent web view. onCreate sets
 * context and the fixed title before initView, which starts the request, because the request uses
 * context.
 */
package com.bm.szs.julebu;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.bm.base.BaseActivity;
import com.bm.entity.PerschoolInfo;
import com.bm.shizishu.R;
import com.bm.util.Util;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;

import java.util.HashMap;

public class PreschooEucationAc extends BaseActivity {
    private Context context;
    private TextView tv_time;
    private TextView tv_title;
    private WebView webview;

    /**
     * The parameter map is sent empty, so the server returns the same article for every user. On
     * error a toast shows the message, and a response with null data changes nothing on screen.
     */
    private void getPerschoolInfo() {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        AsyncHttpHelp.httpGet(this.context, "https://www.school-app.example/app/perschool/getPerschoolInfo.do", map, new ServiceCallback<CommonResult<PerschoolInfo>>() {
            @Override
            public void error(String strError) {
                PreschooEucationAc.this.hideProgressDialog();
                PreschooEucationAc.this.dialogToast(strError);
            }

            @Override
            public void done(int requestCode, CommonResult<PerschoolInfo> xResult) {
                PreschooEucationAc.this.hideProgressDialog();
                if (xResult.data != null) {
                    PreschooEucationAc.this.setData(xResult.data);
                }
            }
        });
    }

    /**
     * getNullData guards the title and date text, while content is passed straight to the shared
     * web helper.
     */
    private void setData(PerschoolInfo data) {
        this.tv_title.setText(getNullData(data.title));
        this.tv_time.setText(getNullData(data.createDate));
        Util.initViewWebData(this.webview, data.content);
    }

    public void initView() {
        this.tv_title = findTextViewById(R.id.tv_title);
        this.tv_time = findTextViewById(R.id.tv_time);
        this.webview = (WebView) findViewById(R.id.webview);
        // The transparent background and zero alpha let the page background show through the web
        // content.
        this.webview.setBackgroundColor(Color.TRANSPARENT);
        this.webview.getBackground().setAlpha(0);
        getPerschoolInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_preschooeucation);
        this.context = this;
        hideLeftText();
        setTitleName("幼教资讯");
        initView();
    }
}
