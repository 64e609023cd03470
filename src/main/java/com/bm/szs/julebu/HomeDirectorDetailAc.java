/*
 * Shows one principal's detail. onCreate takes the title from the intent and puts a phone icon on
 * the right. initView makes the WebView transparent and calls getPrincipalDetail with the "id"
 * extra. The returned content is rendered into the WebView, and tv_time is hidden. The right icon
 * dials the "mobileNumber" extra supplied by HomeDirectorAc.
 */
package com.bm.szs.julebu;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bm.base.BaseActivity;
import com.bm.entity.PrincipalEntity;
import com.bm.shizishu.R;
import com.bm.util.Util;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;

import java.util.HashMap;

public class HomeDirectorDetailAc extends BaseActivity {

    private Context context;
    private TextView tv_time;
    private WebView webview;
    String title;

    private void getPrincipalDetail() {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        AsyncHttpHelp.httpGet(context, "https://api.app-server.example/app/principalHome/getPrincipalDetail.do",
                params, new ServiceCallback<CommonResult<PrincipalEntity>>() {

                    @Override
                    public void done(int what, CommonResult<PrincipalEntity> result) {
                        hideProgressDialog();
                        // A response with null data leaves the page empty and shows no message.
                        if (result.data != null) {
                            setData(result.data);
                        }
                    }

                    @Override
                    public void error(String text) {
                        hideProgressDialog();
                        dialogToast(text);
                    }
                });

    }

    private void setData(PrincipalEntity item) {
        tv_time.setVisibility(View.GONE);
        Util.initViewWebData(webview, item.content);
    }

    @Override
    public void ibClickRight() {
        super.ibClickRight();
        // Uses the number from the intent rather than from the fetched item, so dialing does not
        // depend on the detail request succeeding.
        Util.callPhone(getIntent().getStringExtra("mobileNumber"), context);
    }

    public void initView() {
        tv_time = findTextViewById(R.id.tv_time);
        webview = (WebView) findViewById(R.id.webview);
        // Both the background colour and the background drawable's alpha are made transparent, so
        // the layout behind the WebView shows through.
        webview.setBackgroundColor(Color.TRANSPARENT);
        webview.getBackground().setAlpha(0);
        getPrincipalDetail();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_homedirector_detail);
        // context is assigned before initView because getPrincipalDetail passes it to the HTTP
        // call.
        context = this;
        title = getIntent().getStringExtra("title");
        setTitleName(title);
        setIbRightImg(R.drawable.top_tel);
        initView();
    }

}
