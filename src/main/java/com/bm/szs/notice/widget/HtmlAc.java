/*
 * Shows a "公告" screen whose WebView loads the address from the "url" extra, as sent by notice link
 * taps; the left title button finishes it.
 */
package com.bm.szs.notice.widget;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.bm.base.BaseActivity;
import com.bm.shizishu.R;

public class HtmlAc extends BaseActivity {

	private Context context;
	private WebView wv_notice;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		contentView(R.layout.activity_html);

		context = this;

		setTitleName("公告");
		initview();
	}

	private void initview() {
		String url = getIntent().getStringExtra("url");
		wv_notice = (WebView) findViewById(R.id.wv_notice);
		wv_notice.loadUrl(url);
	}

    @Override
    public void clickLeft() {
        super.clickLeft();
        finish();
    }

}
