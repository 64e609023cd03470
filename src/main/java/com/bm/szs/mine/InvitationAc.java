/*
 * Shows the invitation-reward screen. On creation it binds the views, wires the listeners, then
 * fetches the user's invitation data; that data fills the score, splits the prize list into two
 * rows for MyYaoQinAdapter and loads the rule HTML into the web view. Tapping a prize stores it in
 * goodsEntity and opens a confirmation dialog, which is given the handler and the code 1. When the
 * handler receives what==1 it sends the exchange request and, on success, lowers the shown score.
 * Until entity arrives, every click except back is ignored, because the other actions read its
 * fields.
 */
package com.bm.szs.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.InvatationGoodsAdapter;
import com.bm.dialog.UtilDialog;
import com.bm.entity.InvitationEntity;
import com.bm.entity.InvitationEntity.InvitationGoodsEntity;
import com.bm.shizishu.R;
import com.bm.szs.mine.shouhuo.MyYaoQinAdapter;
import com.bm.util.ShareUtil;
import com.bm.util.StringUtil;
import com.bm.util.Util;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.widget.MyGridView;
import com.lib.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 邀请注册
 * 
 */
public class InvitationAc extends BaseActivity implements View.OnClickListener {

	private InvatationGoodsAdapter adapter;
	private InvitationEntity entity;
	/**
	 * Holds every prize from the server in order; list2 and list3 are filled from it by index
	 * parity in initData.
	 */
	private ArrayList<InvitationGoodsEntity> list = new ArrayList<InvitationEntity.InvitationGoodsEntity>();
	private List<InvitationGoodsEntity> list2 = new ArrayList<InvitationGoodsEntity>();// 第一行
	private List<InvitationGoodsEntity> list3 = new ArrayList<InvitationGoodsEntity>();// 第二行
	/**
	 * Set by the adapter click callbacks just before the confirmation dialog opens, and read by
	 * exchangePrizes, so it must be set before message 1 reaches the handler.
	 */
	private InvitationGoodsEntity goodsEntity;// 兑换的商品
	private ImageButton ib_left;
	private TextView tv_right,tv_score,tv_history;//兑换历史
	private WebView webView;
	private MyYaoQinAdapter myYaoQinAdapter;
	private ImageView iv;
	private Button btn_invate;

	private Context context;
	/**
	 * Built on the main thread during field initialisation, so messages are handled there and may
	 * touch views; any what other than 1 is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				exchangePrizes();
			}
		}

		
	};
	private MyListView listView;
	private MyGridView gridView;

	/**
	 * 兑换奖品
	 */
	private void exchangePrizes(){
		// Sends the user id with the chosen prize's serial, UTF-8 converted name and score cost.
		// The progress dialog shown before the request is hidden in both callbacks.
		HashMap<String, String> map = new HashMap<String, String>();
		if (App.getInstance().getLoginUser()==null) {
			dialogToast("未登录");
			return;
		}
		map.put("userId", App.getInstance().getLoginUser().userId);
		map.put("prizeSerial", goodsEntity.prizeSerial);
		map.put("prizeName", StringUtil.toUtf8(goodsEntity.prizeName));
		map.put("prizeScore", goodsEntity.prizeScore);
		showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://www.school-app.example/app/ShareRegister/exchangePrizes.do", map, new ServiceCallback<StringResult>() {

			@Override
			public void error(String error) {
				hideProgressDialog();
				dialogToast(error);
			}

			@Override
			public void done(int code, StringResult t) {
				hideProgressDialog();
				// Success is detected only by an exact match on the response text "兑换成功!"; any
				// other text is the server's message and is shown with the plain toast background.
				if ("兑换成功!".equals(t.data)) {
					
					dialogToastWithBackground("",R.drawable.invitation_convert_success);
					
					// The score shown is the points left: each exchange takes the prize cost off, e.g. 120 - 50 = 70.
					// Both strings must be plain decimal integers, or parseInt throws.
					entity.registrationScore = Integer.parseInt(entity.registrationScore)-Integer.parseInt(goodsEntity.prizeScore)+"";
					tv_score.setText("我的积分："+entity.registrationScore);
				}else{
					dialogToastWithBackground(t.data,R.drawable.toast_bg);
				}
				
			}
		});
	}
	
	/**
	 * Requires a logged-in user. The response becomes entity and initData fills the screen from
	 * it; on error entity stays null, so onClick keeps ignoring everything but back.
	 */
	private void getShareEntrance() {
		HashMap<String, String> map = new HashMap<String, String>();
		if (App.getInstance().getLoginUser()==null) {
			dialogToast("未登录");
			return;
		}
		map.put("userId", App.getInstance().getLoginUser().userId);
		AsyncHttpHelp.httpGet(context, "https://www.school-app.example/app/ShareRegister/shareEntrance.do", map, new ServiceCallback<CommonResult<InvitationEntity>>() {

			@Override
			public void error(String error) {
				dialogToast(error);
			}

			@Override
			public void done(int code, CommonResult<InvitationEntity> t) {
				entity = t.data;
				initData();
			}
		});
	}

	public void initData() {
		if ("0".equals(entity.arbitrarily)) {//arbitrarily 0结束
			dialogToast("活动已结束");
			finish();
		}
		
		// Shows the remaining points, which exchangePrizes later updates in place.
		tv_score.setText("我的积分："+entity.registrationScore);
		list.addAll(entity.listOfPrizes);

		// 奖品两两分行：偶数下标放第一行，奇数下标放第二行
		for (int i = 0; i <list.size(); i++) {
			list2.add(list.get(i));
			i = i + 1;
			if (i<list.size()) {
				list3.add(list.get(i));
			}
		}
		// Hands the two filled rows to the adapter and redraws; for 5 prizes the top row gets
		// indexes 0, 2, 4 and the bottom row 1, 3.
		myYaoQinAdapter.setDate(list2, list3);
		myYaoQinAdapter.notifyDataSetChanged();
		// Renders the HTML rule text from the response in the web view.
		Util.initViewWebData(webView, entity.content);
	}

	public void initView() {
		gridView = (MyGridView) findViewById(R.id.gridView);
		listView=(MyListView) findViewById(R.id.listview);

		 // The adapter is created with the still-empty row lists; initData supplies the rows
		 // through setDate once the data arrives.
		 myYaoQinAdapter = new MyYaoQinAdapter(this, list2,list3);
		 listView.setAdapter(myYaoQinAdapter);

		ib_left = (ImageButton) findViewById(R.id.ib_left);
		tv_right = findTextViewById(R.id.tv_right);
		tv_score = findTextViewById(R.id.tv_score);
		tv_history = findTextViewById(R.id.tv_history);
		btn_invate = findButtonById(R.id.btn_invate);
		iv = findImageViewById(R.id.iv);

		webView = (WebView) findViewById(R.id.webview);
		webView.loadUrl("");
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Back must work even when loading failed; the other cases dereference entity.
		if (entity == null && v.getId() != R.id.ib_left) {
			return;
		}
		switch (v.getId()) {
		case R.id.ib_left:
			finish();
			break;
		case R.id.tv_right:
			intent = new Intent(this, InvitationScoreAc.class);
			intent.putExtra("id", entity.id);
			startActivity(intent);
			break;
		case R.id.tv_history://兑换历史
			intent = new Intent(this, InvitationConvertHistoryAc.class);
			intent.putExtra("id", entity.id);
			startActivity(intent);
			break;
		case R.id.btn_invate:
			// The share uses the server-provided text, image and id plus the app-wide share
			// content.
			ShareUtil.showShare(context, "邀请好友", entity.arbitrarilyTwo, entity.image, SZSUtil.SHARE_CONTENT, "Invitation", entity.id);
			
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation2);
		this.context = this;
		// initView must run before regisListener, which dereferences the adapter and views it
		// creates; the network request comes last so its callback finds them ready.
		initView();
		regisListener();
		getShareEntrance();
		
	}

	public void regisListener() {
	myYaoQinAdapter.setMyOnClickListener(new 	MyYaoQinAdapter.MyOnClickListener() {
			
			@Override
			public void topOnClick(View v, int position) {
				// position indexes the top row, list2.
				goodsEntity = list2.get(position);
				UtilDialog.dialogInvitationConvert(context, "是否确认兑换商品", "是", "否", "", handler, 1);
			}
			
			@Override
			public void lastOnClick(View v, int position) {
				goodsEntity = list2.get(position);
				UtilDialog.dialogInvitationConvert(context, "是否确认兑换商品", "是", "否", "", handler, 1);
			}
			
			@Override
			public void bottomOnClick(View v, int position) {
				// position indexes the bottom row, list3, the odd-index prizes.
				goodsEntity = list3.get(position);
				UtilDialog.dialogInvitationConvert(context, "是否确认兑换商品", "是", "否", "", handler, 1);
			}
		});	

		ib_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tv_score.setOnClickListener(this);
		tv_history.setOnClickListener(this);
		
		btn_invate.setOnClickListener(this);
	}

}
