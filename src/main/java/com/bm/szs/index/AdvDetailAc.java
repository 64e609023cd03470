/*
 * Shows one item fetched by the "id" extra: its title goes to the title bar, and its content is
 * passed with the WebView to Util.initViewWebData. The right-hand button shares the item. Two GET
 * requests run in a chain: the detail callback starts getUrl, which fetches a share link for the
 * same id. The callbacks fill info and url, which clickRight reads later. The progress dialog
 * opened before the first request is closed by the second request's callback, or earlier on an
 * error or a null result.
 */
package com.bm.szs.index;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.entity.AdvEntity;
import com.bm.shizishu.R;
import com.bm.util.ShareUtil;
import com.bm.util.Util;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 这是广告详情页面
 *
 */
public class AdvDetailAc extends BaseActivity {
    private Context context;
    private String advImg;
    private WebView webview;
    /**
     * Null until the detail request returns data; clickRight branches on it.
     */
    private AdvEntity info;
    /**
     * Stays null until getUrl's callback stores the share link, so a share tapped before then
     * passes null.
     */
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_adv_detail);
        context = this;
        initView();
    }

    public void initView()

    {
        webview = (WebView) findViewById(R.id.webview);
        // setBackgroundColor installs a background drawable first, so getBackground on the next
        // line has one whose alpha it can set to zero.
        webview.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        webview.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("分享");
        getAdvDetials();
    }

    private void getAdvDetials() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", getIntent().getStringExtra("id"));
        showProgressDialog();
        // 广告详情
        AsyncHttpHelp.httpGet(context, "https://www.school-portal.example/app/advertisement/getAdv.do", params,
                new ServiceCallback<CommonResult<AdvEntity>>() {

                    @Override
                    public void error(String errorMessage) {
                        hideProgressDialog();
                        dialogToast(errorMessage);
                    }

                    @Override
                    public void done(int resultCode, CommonResult<AdvEntity> result) {
                        // A null result.data ends loading here. A null or empty title falls
                        // back to "详情", because TextUtils.isEmpty accepts null.
                        info = result.data;
                        if (info == null) {
                            hideProgressDialog();
                            return;
                        }
                        if (!TextUtils.isEmpty(info.title)) {
                            setTitleName(info.title);
                        } else {
                            setTitleName("详情");
                        }
                        // Started only after the details arrive, so the dialog stays up through
                        // both requests and is hidden in getUrl's callback.
                        getUrl();
                        Util.initViewWebData(webview, info.content);
                    }
                });
    }

    @Override
    public void clickRight() {
        super.clickRight();
        // If the details have not loaded yet, the share falls back to an empty title and id. The
        // image comes from the "advImg" extra either way, and "13" is passed as given.
        if (info != null) {
            ShareUtil.showShare(context, info.title, url, getIntent().getStringExtra("advImg"), SZSUtil.SHARE_CONTENT, "13",info.id);

        } else {
            ShareUtil.showShare(context, "", url, getIntent().getStringExtra("advImg"), SZSUtil.SHARE_CONTENT, "13","");

        }


    }

    public void getUrl() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", getIntent().getStringExtra("id"));
        params.put("type", "adv");
        AsyncHttpHelp.httpGet(context, "https://www.school-portal.example/app/share/getShareHtml.do", params,
                new ServiceCallback<StringResult>() {

                    @Override
                    public void error(String errorMessage) {
                        hideProgressDialog();
                        dialogToast(errorMessage);
                    }

                    @Override
                    public void done(int resultCode, StringResult result) {
                        hideProgressDialog();
                        // A null result leaves url as it was.
                        if (result != null) {
                            url = result.data;
                        }
                    }
                });
    }
}
