/*
 * Opens a preview screen that loads the address passed in the intent extra "url" into a WebView;
 * the layout is set in onCreate before initView looks the view up.
 */
package com.bm.szs.tool;

import android.os.Bundle;
import android.webkit.WebView;

import com.bm.base.BaseActivity;
import com.bm.shizishu.R;

/**
 * 文档预览
 */
public class DocumentViewAc extends BaseActivity {
	private WebView webview;

	public void initView() {
		webview = (WebView) findViewById(R.id.webview);
		// 附件地址，由 HealthWorkDetailAc 传入
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.activity_document_view);
		setTitleName("预览");
		initView();
	}
}
