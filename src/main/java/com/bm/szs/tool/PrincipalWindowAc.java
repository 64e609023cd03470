/*
 * Shows a menu of three tiles, each opening another screen: the service plan list, the school grid
 * or the parent-work list. The layout is chosen by whether the app runs on a pad.
 */
package com.bm.szs.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.entity.Model;
import com.bm.im.tool.Constant;
import com.bm.shizishu.R;

import java.util.ArrayList;
import java.util.List;

/****
 * 园长工作
 */
public class PrincipalWindowAc extends BaseActivity implements View.OnClickListener {


	private Context context;
	private LinearLayout ll_a, ll_c, ll_d;
	private List<Model> list = new ArrayList<Model>();



	/**
	 * getData turns each of these names into a Model appended to list; each call appends them
	 * again.
	 */
	private String[] educationName = {"英语教学", "蒙台梭利教"};

	public void getData() {
		for (int i = 0; i < educationName.length; i++) {
			Model m = new Model();
			m.name = educationName[i];
			list.add(m);
		}

	}

	public void initView() {
		ll_a = findLinearLayoutById(R.id.ll_a);
		ll_c = findLinearLayoutById(R.id.ll_c);
		ll_d = findLinearLayoutById(R.id.ll_d);

		ll_a.setOnClickListener(this);
		ll_c.setOnClickListener(this);
		ll_d.setOnClickListener(this);
		getData();

	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_a:
			// Tile a opens the service plan list with its page type, tile c opens the school grid
			// with type "kindergarten", and tile d opens the parent-work list with no extras.
			Intent intent = new Intent(context, ServicePlanAc.class);
			intent.putExtra("pageType", Constant.SERVICEPLANAC);
			startActivity(intent);
			break;
		case R.id.ll_c:
			intent = new Intent(context, PrincipalSchoolAc.class);
			intent.putExtra("type", "kindergarten");
			startActivity(intent);
			break;

		case R.id.ll_d:
			intent = new Intent(context, ParentsPlanAc.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Pads get a separate layout; both layouts must provide ll_a, ll_c and ll_d for initView.
		if (App.getInstance().getIsPad()) {
			contentView(R.layout.ac_principal_window1);
		} else {
			contentView(R.layout.ac_principal_window);
		}
		// onClick builds its intents from context, so it must be set before any tile is tapped.
		context = this;
		setTitleName("园长之窗");
		initView();

	}

}
