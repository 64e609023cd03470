/*
 * Web page screen. The title extra names the bar, with a default when it is missing. The url extra
 * is loaded into a WebView with JavaScript on. A share button appears only when an id extra is
 * present.
 */
package com.bm.szs.index;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.shizishu.R;
import com.bm.util.ShareUtil;

/**
 * 通用网页：extras "title"、"url"；广告打开时还带 "id"、"advImg"，可分享
 */
public class HCommWebAc extends BaseActivity {
    private WebView webview;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_hcomm_web);
        String title = getIntent().getStringExtra("title");
        setTitleName(TextUtils.isEmpty(title) ? "详情" : title);
        id = getIntent().getStringExtra("id");
        // Without an id the right button stays as the layout set it, so clickRight is not offered.
        if (!TextUtils.isEmpty(id)) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText("分享");
        }
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webview.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Without a url the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        }
    }

    @Override
    public void clickRight() {
        super.clickRight();
        // Reads the raw title extra, so a missing title is shared as null, not as the default
        // shown in the bar. The id read in onCreate goes along with it.
        ShareUtil.showShare(this, getIntent().getStringExtra("title"), getIntent().getStringExtra("url"),
                getIntent().getStringExtra("advImg"), SZSUtil.SHARE_CONTENT, "13", id);
    }
}
