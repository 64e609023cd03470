/*
 * A background service that polls the server every five seconds to find out whether the logged-in
 * account has been signed in on another device, and logs the user out if so. onCreate sends
 * message 1, which sets istrue and schedules runnable; runnable calls getData and reschedules
 * itself while istrue holds. A poll reporting isLogins clears the flag and triggers message 2, and
 * getLoginOut then calls the logout API and, on success, clears stored login data and opens
 * LoginAc. onDestroy clears the flag and removes any pending run.
 */
package com.bm.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.entity.User;
import com.bm.szs.MainAc;
import com.bm.szs.login.LoginAc;
import com.bm.util.DeviceUuidFactory;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.tool.SharedPreferencesHelper;

import java.util.HashMap;

public class SingleSignOnServer extends Service {

	private Context mContext;
	/**
	 * Polling switch shared by handler, runnable and the poll callback; runnable reschedules
	 * itself only while this is true.
	 */
	private boolean istrue;

	//开始轮询，what为2时退出登录
	private Handler handler = new Handler() {
		// What 1 from onCreate sets the flag and schedules the poll; what 2 from detection logs out.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 2){
				
				getLoginOut();
			} else {
				istrue = true;
				handler.postDelayed(runnable, 1 * 5000);  //设置延迟进行
			}
		}
	};
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			//重复执行的内容
			if (istrue == true) {
				getData();
				// Re-posts itself 5000 ms later, giving a fixed five-second cycle that ends at the
				// first run after istrue becomes false.
				handler.postDelayed(this, 1 * 5000);
			}
		}
	};

	//单点登录监听接口
	private void getData() {
		// With no logged-in user, this poll is skipped but the cycle keeps running, so polling
		// picks up again once a user is set.
		if(App.getInstance().getLoginUser()==null){
			return;
		}
		DeviceUuidFactory factory = new DeviceUuidFactory(mContext);
		String deviceId = factory.getDeviceUuid().toString();
		if(TextUtils.isEmpty(deviceId)){
			Toast.makeText(mContext, "设备id为空", Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", App.getInstance().getLoginUser().userId);
		params.put("sheBeiId", deviceId);
		UserManager.getInstance().loginDD(mContext, params, new ServiceCallback<CommonResult<User>>() {
			@Override
			public void error(String msg) {
			}
			@Override
			public void done(int id, CommonResult<User> t) {
				// Clearing istrue first stops further polls; dispatchMessage calls handleMessage
				// directly on the current thread instead of queueing, so logout starts at once.
				if(t.data.isLogins == true){
					istrue = false;
					Message msg = new Message();
					msg.what = 2;
					handler.dispatchMessage(msg);
				}
			}
		});
	}
	//退出登录
	public void getLoginOut() {
		
		HashMap<String, String> params = new HashMap<String, String>();
		// Without a logged-in user, the logout request goes out with empty params; a userLevel of
		// "4" also sends the stored baBayId as childId.
		if(App.getInstance().getLoginUser()!=null){
			params.put("userId", App.getInstance().getLoginUser().userId);
			if(App.getInstance().getLoginUser().userLevel.equals("4")){
				String baBayId = SharedPreferencesHelper.getString("baBayId");
				params.put("childId", baBayId);
				
			}
			
			params.put("type", "1");
		}
		
		UserManager.getInstance().getMemberLogout( params, new ServiceCallback<CommonResult<Object>>() {

			@Override
			public void error(String msg) {
				// On error only MainAc's progress dialog is hidden, and stored login data is left
				// in place.
				if(MainAc.instance!=null){
					MainAc.instance.hideProgressDialog();
				}
			}

			@Override
			public void done(int id, CommonResult<Object> t) {
				if(MainAc.instance!=null){
					MainAc.instance.hideProgressDialog();
					MainAc.instance.finish();
				}
				// Clears the saved login keys and App's in-memory user and child before LoginAc is
				// shown with the other-device login message.
				SharedPreferencesHelper.remove("userId");
				SharedPreferencesHelper.remove("baBayId" );
				SharedPreferencesHelper.remove("isAuto");
				App.getInstance().setUser(null);
				App.getInstance().setChild(null);
				Intent intent = new Intent(mContext, LoginAc.class);
				intent.putExtra("msg", "您的账号在其它设备上登录，若非您本人操作，请尽快修改密码！");
				// NEW_TASK is required because the activity is started from a Service context
				// rather than an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}
	@Override
	public IBinder onBind(Intent intent) {
		return  null;
	}
	@Override
	public void onCreate() {
		System.out.println("onCreate");
		mContext = SingleSignOnServer.this;

		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		istrue = false;
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
}
