/*
 * Routes the launch and finishes: a non-empty "type" extra forwards all incoming extras to MainAc,
 * otherwise GuideAc opens with pageType "StartAc".
 */
package com.bm.szs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 启动页：推送（带 type/id）直接进 MainAc 并带上参数；否则进引导页，
 * GuideAc 第一次显示引导，以后直接进 MainAc
 */
public class StartAc extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent;
		if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
			intent = new Intent(this, MainAc.class);
			intent.putExtras(getIntent());
		} else {
			intent = new Intent(this, GuideAc.class);
			intent.putExtra("pageType", "StartAc");
		}
		startActivity(intent);
		// Finishing removes this page from the back stack.
		finish();
	}
}
