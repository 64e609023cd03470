/*
 * Shows one advertisement's detail page. onCreate reads the "advId" extra and wires the views, and
 * every onResume calls getAdv, which fetches the entry by that id. On a non-null result getAdv
 * stores it in entity and renders it through setData. Because the fetch sits in onResume, coming
 * back from the purchase screen that tv_buy opens loads the entry again.
 */
package com.bm.szs.tuijian;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bm.base.BaseActivity;
import com.bm.entity.AdvEntity;
import com.bm.shizishu.R;
import com.bm.szs.mine.PayManagementAc;
import com.bm.util.Util;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;

import java.util.HashMap;

/**
 * 活动详情
 */
public class AdvDetailAc extends BaseActivity implements View.OnClickListener {

	private TextView tv_buy;
	private WebView webView;
	private String id;
	private AdvEntity entity;

	private void getAdv() {
		showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		// The id is the only query parameter. A successful reply with null data leaves the page as
		// it was, only hiding the progress dialog.
		AsyncHttpHelp.httpGet(this, "https://app.example/app/advertisement/getAdv.do", map,
				new ServiceCallback<CommonResult<AdvEntity>>() {
					@Override
					public void error(String msg) {
						hideProgressDialog();
						dialogToast(msg);
					}

					@Override
					public void done(int code, CommonResult<AdvEntity> result) {
						hideProgressDialog();
						AdvEntity advEntity = result.data;
						if (advEntity == null) {
							return;
						}
						entity = advEntity;
						setData();
					}
				});

	}
	
	private void initView(){
		tv_buy=findTextViewById(R.id.tv_buy);
		tv_buy.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview);
		// The alpha of 0 on the next line clears the background drawable too.
		webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBackground().setAlpha(0);
	}
	
	/**
	 * Needs entity to be set; done calls it only after the null check. The title goes to the title
	 * bar, and the content is loaded into the WebView through Util.initViewWebData.
	 */
	private void setData(){
		setTitleName(entity.title);
		Util.initViewWebData(webView, entity.content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_buy:
			startActivity(new Intent(this,PayManagementAc.class));
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.activity_adv_detail);
		id=getIntent().getStringExtra("advId");
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		getAdv();
	}
}
