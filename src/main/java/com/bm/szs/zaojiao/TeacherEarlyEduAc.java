/*
 * Entry screen with two image buttons. iv_net opens NetEarlyAc, iv_teacher opens EarlyEduAc, and
 * ib_left finishes the activity. It keeps no data of its own; the context field only holds this
 * activity so the anonymous listeners can build their intents.
 */
package com.bm.szs.zaojiao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bm.shizishu.R;

public class TeacherEarlyEduAc extends Activity {
	private ImageView iv_net, iv_teacher;
	private Context context;
	private ImageButton ib_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_early_edu);
		context = this;
		initView();
	}

	private void initView() {
		iv_net = (ImageView) findViewById(R.id.iv_net);
		iv_net.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NetEarlyAc.class);
				startActivity(intent);
			}
		});
		iv_teacher = (ImageView) findViewById(R.id.iv_teacher);
		iv_teacher.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EarlyEduAc.class);
				startActivity(intent);
			}
		});
		ib_left = (ImageButton) findViewById(R.id.ib_left);
		ib_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
