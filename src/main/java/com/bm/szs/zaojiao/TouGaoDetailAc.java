/*
 * Shows one text fetched through DataProxy.getNetDetail, acting as the NetDetailListener.
 * onSuccess puts the string into tv_detail, and onFailue shows the message as a short toast. No
 * progress dialog is shown.
 */
package com.bm.szs.zaojiao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.api.DataProxy;
import com.bm.api.DataProxy.NetDetailListener;
import com.bm.shizishu.R;

public class TouGaoDetailAc extends Activity implements NetDetailListener {
	private ImageButton ib_left;
	private Context context;
	private TextView tv_detail;

	DataProxy dataProxy = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tou_gao_detail);
		context = this;
		initview();
	}

	private void initview() {
		ib_left = (ImageButton) findViewById(R.id.ib_left);
		ib_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// dataProxy and tv_detail are set before getData, because the request and the success
		// callback use them.
		dataProxy = new DataProxy(context);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		getData();
	}

	private void getData() {
		dataProxy.getNetDetail(this);
	}

	@Override
	public void onSuccess(String str) {
		tv_detail.setText(str);
	}

	@Override
	public void onFailue(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

}
