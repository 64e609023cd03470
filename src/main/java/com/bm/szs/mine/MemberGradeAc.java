/*
 * Shows the user's membership level and one purchasable package, and starts payment for it. The
 * level text is first set from the cached login user, then reloaded from the server on every
 * onResume and on a handler message. Tapping the package, only when vipLevel is "1", opens a
 * four-button dialog. Its first three buttons pick payType (2 Alipay, 3 WeChat, 1 CCB), and its
 * confirm button calls getPay. saveOrder requests an order number, and its callback hands that
 * number to the payment path chosen by payType.
 */
package com.bm.szs.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.MemberGradeAdapter;
import com.bm.dialog.FourButtonDialog;
import com.bm.entity.Model;
import com.bm.entity.Order;
import com.bm.entity.User;
import com.bm.entity.WeixinInfo;
import com.bm.pay.alipay.AlipayUtil;
import com.bm.pay.ccb.CCBConfig;
import com.bm.pay.ccb.CCBUtil;
import com.bm.pay.weixin.PayActivity;
import com.bm.shizishu.R;
import com.bm.szs.MainAc;
import com.google.gson.Gson;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.tool.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MemberGradeAc extends BaseActivity {


	private Context context;
	private ListView lv_list;
	private MemberGradeAdapter adapter;
	private List<Model> list = new ArrayList<Model>();
	private TextView tv_level, tv_qx,tv_confirm;
	private FourButtonDialog buttonDialog;

	/***************************************************************************
	 * 生成订单
	 ****************************************************************************/
	public void saveOrder() {
		/***** 生成订单 *****/
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", App.getInstance().getLoginUser().userId);
		params.put("type", "1");
		showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://www.app.example/app/member/checkLoginUserId.do", params, new ServiceCallback<StringResult>() {
			@Override
			public void error(String msg) {
				hideProgressDialog();
				dialogToast(msg);
			}

			@Override
			public void done(int method, StringResult result) {
				hideProgressDialog();
				// Only a non-null order id goes on. It is turned into a string with "" + and sent
				// down one path chosen by payType; any other payType value leaves the order
				// unused.
				if (result.data != null) {
					/*********** 跳转会员支付 **********/
					if (payType == 1) {
						// CCB支付类
						CCBConfig config = new CCBConfig();
						config.setORDERID("" + result.data);
						config.setPAYMENT("0.01");
						CCBUtil.ccbPay(config, MemberGradeAc.this);
					} else if (payType == 2) { 
						Order order = new Order();
						order.bookId=""+result.data;
						order.productName="buy one month vip";
						order.amount="0.01";
						// myHandler is passed so the Alipay flow can post back; a message with
						// what 1 reloads the user info.
						AlipayUtil.pay(order, MemberGradeAc.this, myHandler);
					} else if (payType == 3) {
						// WeChat needs a second request for payment data before the pay screen can
						// open.
						wxPayinfo(""+result.data);
					}
				
				}
			}
		});
	}

	
	private void getUserInfo() {
		User user = App.getInstance().getLoginUser();
		HashMap<String, String> params = new HashMap<>();
		// No request is made when no login user is cached. When the cached user has no userId, the
		// id saved in SharedPreferences is used instead.
		if(user!=null){
			if (user.userId != null) {
				params.put("userId", user.userId);
			} else {
				params.put("userId", SharedPreferencesHelper.getString("userId"));
			}
			AsyncHttpHelp.httpGet(context, "https://www.app.example/app/member/getUserInfo.do", params, new ServiceCallback<CommonResult<User>>() {

				@Override
				public void error(String msg) {
					// Errors are shown through the main activity's static instance, not through
					// this screen.
					MainAc.instance.toast(msg);
				}

				@SuppressLint("ResourceAsColor")
				@Override
				public void done(int method, CommonResult<User> result) {
					if (result != null && result.data != null) {
						// The cached user is replaced by the server copy before the level text is
						// read back from it. loginTag is copied from userLevel and isTourist is
						// forced to "0".
						App.getInstance().setUser(null);
						result.data.loginTag = result.data.userLevel;
						result.data.isTourist = "0";
						App.getInstance().setUser(result.data);
						// Repeats initView's level display so the labels follow the refreshed
						// vipLevel.
						if ("1".equals(App.getInstance().getLoginUser().vipLevel)) {
							tv_level.setText("vip会员");
							tv_qx.setText("可看柿子TV视频,可聊天");
							tv_level.setTextColor(getResources().getColor(R.color.red));
						} else {
							tv_qx.setText("不能看柿子TV视频,不能聊天");
							tv_level.setText("普通会员");
						}
					} else {
						dialogToast("获取数据失败");
						MainAc.instance.toast("获取数据失败");
					}

				}
			});

		}
	}
	
	//套餐列表
	private void setData() {
		// The loop runs once, for i = 0, giving a single package whose price text is (0 + 1) +
		// "0元/月", which is "10元/月".
		for (int i = 0; i < 1; i++) {
			Model m = new Model();
			m.name = "开通柿子TV视频功能";
			m.propertyOne = (i + 1) + "0元/月";
			list.add(m);
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void clickRight() {
		super.clickRight();
		// The title bar's right button, labelled in onCreate, opens the purchase-record screen.
		openActivity(PurchaseRecordsAc.class);
	}
	
	public void getPay() {
		// Each of 1, 2 and 3 leads to saveOrder. saveOrder reads payType only when its response
		// arrives, not when the request is sent.
		if (payType == 1) {
			saveOrder();
		} else if(payType == 2) {
			saveOrder();
		} else if(payType == 3){
			saveOrder();
		}
	}
	
	
	@SuppressLint("ResourceAsColor")
	public void initView(){
		// The three option listeners only set payType; nothing is charged until the confirm button
		// runs getPay.
		buttonDialog = new FourButtonDialog(context).setFirstListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payType = 2;// 支付宝一行（saveOrder 里 2 是支付宝）
			}
		}).setTwoListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payType = 3;// 微信一行
			}
		}).setThreeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payType = 1;// 银联（建行）一行
			}
		}).setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPay();
			}
		}).autoHide();
		
		tv_level = findTextViewById(R.id.tv_level);
		tv_qx = findTextViewById(R.id.tv_qx);
		if ("1".equals(App.getInstance().getLoginUser().vipLevel)) {
			tv_level.setText("vip会员");
			tv_qx.setText("可看柿子TV视频,可聊天");
			tv_level.setTextColor(getResources().getColor(R.color.red));
		} else {
			tv_qx.setText("不能看柿子TV视频,不能聊天");
			tv_level.setText("普通会员");
		}
		lv_list = (ListView) findViewById(R.id.lv_list);
		// The adapter gets the vipLevel held at this moment; later refreshes in getUserInfo do not
		// pass it again.
		adapter = new MemberGradeAdapter(context, list,App.getInstance().getLoginUser().vipLevel);
		lv_list.setAdapter(adapter);
		
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The payment dialog opens only for users whose vipLevel is "1"; taps from other
				// users do nothing.
				if ("1".equals(App.getInstance().getLoginUser().vipLevel)) {
					buttonDialog.show();
				}
			}
		});
		
		setData();
	}
	 /**
	  * Defaults to 1 (CCB) until a dialog option is chosen.
	  */
	 int payType=1;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_membergrade);
		context = this;
		setTitleName("会员等级");
		setRightName("购买记录");
		initView();
	}
	
	@Override
	protected void onResume() {
		// Runs on every return to the screen, including the first one after onCreate, so the level
		// labels are refreshed from the server each time.
		getUserInfo();
		super.onResume();
	}
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 1 triggers a reload; other messages are ignored.
			if (1 == msg.what) {
				getUserInfo();
			}
		};
	};
	 private void weichatPay(WeixinInfo info,String orderSn) { 
	        // The JSON is only printed to standard output. putExtra requires WeixinInfo to be
	        // Serializable or Parcelable, and the intent also carries pageType "1" and the order
	        // number.
	        String json =new Gson().toJson(info); 
	        System.out.println("json:"+json); 
	        Intent intent=new Intent(this,PayActivity.class); 
	        intent.putExtra("info", info);
	        intent.putExtra("pageType", "1");
	         intent.putExtra("orderSn", orderSn);
	        startActivity(intent); 
	    } 
	 public void wxPayinfo(final String orderSn){ 
		 	 HashMap<String, String> params = new HashMap<String, String>();
		 	 params.put("orderNo", orderSn);
		 	 // goodsAmount is a fixed string for the one-month package and is not taken from the
		 	 // order.
		 	 params.put("goodsAmount", "10.00");//就一个月vip
		 			showProgressDialog();
		 			AsyncHttpHelp.httpGet(context, "https://www.app.example/app/payMent/wxPayinfo.do",params,
		 					new ServiceCallback<CommonResult<WeixinInfo>>() {
		 						@Override
		 						public void error(String msg) {
		 							hideProgressDialog();
		 							dialogToast(msg);
		 						}
		 						@Override
		 						public void done(
		 								int method,
		 								CommonResult<WeixinInfo> result) { 
		 							hideProgressDialog();
		 							// Without data the pay screen is not opened, and only the
		 							// progress dialog is closed.
		 							if(result.data!=null){
		 								//调起微信支付 
		 				            	weichatPay(result.data,orderSn);
		 							}
		 						}
		 					});
	        
	    } 
}
