/*
 * Shows a WebView that loads the URL passed in the "payUrl" intent extra, which CCBUtil.ccbPay
 * builds from the order fields and MAC.
 */
package com.bm.pay.ccb;

import android.os.Bundle;
import android.webkit.WebView;

import com.bm.base.BaseActivity;
import com.bm.shizishu.R;

public class CCBPayAc extends BaseActivity {

	private WebView webview;
	private String payUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.activity_ccbpay);
		payUrl = getIntent().getStringExtra("payUrl");
		webview = (WebView) findViewById(R.id.webview);
		webview.loadUrl(payUrl);
	}
}
