/*
 * Shows the activity rules by loading the HTML passed in the "content" intent extra into a web
 * view through Util.initViewWebData; the back button closes the screen.
 */
package com.bm.szs.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.bm.base.BaseActivity;
import com.bm.shizishu.R;
import com.bm.util.Util;

/**
 * 活动规则
 * 
 */
public class InvitationRuleAc extends BaseActivity {

	private ImageButton ib_left;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invatation_rule);

		ib_left = (ImageButton) findViewById(R.id.ib_left);
		ib_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		// The caller must supply the rule HTML as the "content" extra.
		Util.initViewWebData(webView, this.getIntent().getStringExtra("content"));
	}

}
