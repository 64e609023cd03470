/*
 * Runs the login screen, where a phone number and password are entered, a remember-password toggle
 * is set, and an agreement toggle must be on before login is allowed. Links open the agreement and
 * privacy documents, and the register button opens an invitation-code dialog that leads into
 * RegisterActivity. Login makes sure a JPush registration id is cached, checks the inputs, and
 * sends the MD5-hashed password together with the device UUID. On success it stores the user
 * app-wide and then goes either to CheckBabayAc (level "4") or back to MainAc. The static
 * instance, the EventBus subscription and the back and left-title handlers all decide how this
 * screen closes.
 */
package com.bm.szs.login;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.dialog.UtilDialog;
import com.bm.entity.User;
import com.bm.shizishu.R;
import com.bm.szs.MainAc;
import com.bm.szs.PersimmonHelpActivity;
import com.bm.szs.listenstory.MyMusicService;
import com.bm.szs.listenstory.TServiceUtils;
import com.bm.szs.mine.CheckCodeResult;
import com.bm.util.DeviceUuidFactory;
import com.bm.util.MD5;
import com.bm.util.Util;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.tool.SharedPreferencesHelper;
import com.lib.widget.RoundImageViewSize;

import com.bm.event.FinishEventMessage;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录界面
 */
public class LoginAc extends BaseActivity implements OnClickListener {

	/**
	 * Points at the live login screen. It is set in onCreate and cleared in onDestroy only while
	 * it still refers to this activity, so a newer LoginAc is not wiped out.
	 */
	public static LoginAc instance;
	String strPhone = "";
	String strPassWord = "";
	private ImageView img_checkbox;
	private TextView tv_forgetpwd;
	private EditText et_phone;
	private TextView tv_right;
	private EditText et_pwd;
	private TextView tv_login;
	private TextView xieyi;
	private TextView zhengce;
	private LinearLayout ll_checkpwd;
	private RoundImageViewSize iv_login;
	/**
	 * Starts true in initView and is then overwritten from the saved "isCheck" preference; it
	 * decides whether the password is saved after login.
	 */
	private boolean isChecked;// 判断是否记住
	private ImageView is_Agree;// 判断是否同意
	int loginCount = 1;
	Intent intent = null;
	private Context context;
	/**
	 * Starts false on every creation, so the user must tap the agreement image each time before
	 * tv_login will proceed.
	 */
	private boolean isAgree = false;
	/**
	 * Both are requested together in checkStoragePermission, but only the first entry is checked
	 * to decide whether to ask.
	 */
	private String[] permissions = { Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET};
	private ArrayList<String> permissionList = new ArrayList<>();
	//家长输入邀请码-临时
	private CheckCodeResult checkCodeResult;
	Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.contentView(R.layout.ac_login);
		context = this;
		this.setTitleName("登录");
		instance = this;
		initView();
		// EventBus rejects registering the same subscriber twice, so the registration is guarded.
		if (!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * The back key always opens MainAc and finishes this screen instead of doing a plain back;
	 * false is returned for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				intent = new Intent(this, MainAc.class);
				startActivity(intent);
				finish();
				break;
		}
		return false;
	}

	public void initView() {
		// A non-empty "msg" extra, for example a reason the user was sent here, is shown as a
		// dialog before the views are bound.
		if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("msg"))) {
			dialogToast(getIntent().getStringExtra("msg") + "");
		}
		iv_login = (RoundImageViewSize) findViewById(R.id.iv_login);
		et_phone = findEditTextById(R.id.et_phone);
		et_pwd = findEditTextById(R.id.et_pwd);
		tv_login = findTextViewById(R.id.tv_login);
		tv_forgetpwd = findTextViewById(R.id.tv_forgetpwd);
		img_checkbox = findImageViewById(R.id.img_checkbox);
		ll_checkpwd = findLinearLayoutById(R.id.ll_checkpwd);
		is_Agree = (ImageView) findViewById(R.id.isagree);
		is_Agree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isAgree) {
					isAgree = false;
					is_Agree.setImageResource(R.drawable.notselect);
				} else {
					isAgree = true;
					is_Agree.setImageResource(R.drawable.select);
				}
			}
		});
		// Defaults to remembering. It stays true if neither "isCheck" nor a saved phone exists;
		// the preference branches below may change it.
		isChecked = true;
		tv_forgetpwd.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG);
		tv_right = findTextViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("注册");
		tv_right.setTextColor(Color.WHITE);
		tv_right.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Mode 1 labels the second dialog button "返回"; either button label only
						// dismisses the dialog.
						showDialogYaoQin(1);
					}
				}
		);
		xieyi = (TextView) findViewById(R.id.xieyi);
		zhengce = (TextView) findViewById(R.id.zhengce);
		xieyi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserXieYiAc.class);
				// "a" and "p" choose which document UserXieYiAc requests and which title it shows.
				intent.putExtra("type", "a");
				startActivity(intent);
			}
		});
		zhengce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserXieYiAc.class);
				intent.putExtra("type", "p");
				startActivity(intent);
			}
		});
		tv_forgetpwd.setOnClickListener(this);
		ll_checkpwd.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		// 记住密码时填入保存的账号和密码
		if (SharedPreferencesHelper.getBoolean("isCheck")) {
			if (SharedPreferencesHelper.contain("phone")
					&& SharedPreferencesHelper.contain("password")) {
				strPhone = SharedPreferencesHelper.getString("phone");
				strPassWord = SharedPreferencesHelper.getString("password");
				et_phone.setText(strPhone);
				et_pwd.setText(strPassWord);
				img_checkbox.setImageResource(R.drawable.select);
				isChecked = true;
				loginCount++;
			}
		} else if (SharedPreferencesHelper.contain("phone")) {
			strPhone = SharedPreferencesHelper.getString("phone");
			et_phone.setText(strPhone);
			img_checkbox.setImageResource(R.drawable.notselect);
			isChecked = false;
		}
		// The music service is looked up by its fully qualified class name and stopped whenever
		// this screen is built.
		Intent it = new Intent(context, MyMusicService.class);
		if (TServiceUtils.isServiceRunning(context,
				"com.bm.szs.listenstory.MyMusicService")) {
			// 暂停播放
			context.stopService(it);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_checkpwd:
			loginCount++;
			if (!isChecked) {
				img_checkbox.setImageResource(R.drawable.select);
				isChecked = true;
			} else {
				img_checkbox.setImageResource(R.drawable.notselect);
				isChecked = false;
			}
			break;
		case R.id.tv_forgetpwd:
			intent = new Intent(context, RetrievePasswordAc.class);
			startActivity(intent);
			break;
		case R.id.tv_login:
			// Login is refused, with a toast, until the agreement toggle has been switched on.
			if (!isAgree){
				App.toast("请同意用户协议与隐私政策");
				return;
			}
			loginApp();
			break;
		case R.id.agree:// 选择是否同意
			if (isAgree) {
				isAgree = false;
				is_Agree.setImageResource(R.drawable.notselect);
			} else {
				isAgree = true;
				is_Agree.setImageResource(R.drawable.select);
			}
			break;
		}
	}


	/*************************************
	 * 登录
	 *****************************************/
	private void loginApp() {

		// The registration id is read from preferences first. Only when it is missing are
		// permissions requested and JPush asked; an empty answer aborts the login, and a non-empty
		// one is cached so later logins skip this step.
		String regId;
		regId = SharedPreferencesHelper.getString("regId");
		if (TextUtils.isEmpty(regId)) {
			// requestPermissions returns at once, so the id lookup below does not wait for the
			// user's answer.
			checkStoragePermission();
			regId = JPushInterface.getRegistrationID(getApplicationContext());
			if (TextUtils.isEmpty(regId)) {
				toast("regId为空");
				return;
			} else {
				SharedPreferencesHelper.saveString("regId", regId);
			}
		}
		// Spaces are removed everywhere in the phone number, so "139 1234 5678" becomes
		// "13912345678"; the password is only trimmed at its ends.
		final String phone = et_phone.getText().toString().replace(" ", "")
				.trim();
		final String pwd = et_pwd.getText().toString().trim();
		if (phone.length() == 0) {
			dialogToast("手机号码不能为空");
			return;
		}
		if (!Util.isMobileNO(phone)) {
			dialogToast("手机号码不正确");
			return;

		}
		if (pwd.length() == 0) {
			dialogToast("密码不能为空");
			return;
		}
		// This device UUID is sent as sheBeiId; an empty value stops the login before any request
		// is made.
		String sheBeiId = new DeviceUuidFactory(context).getDeviceUuid()
				.toString();
		if (TextUtils.isEmpty(sheBeiId)) {
			Toast.makeText(context, "设备ID为空", Toast.LENGTH_SHORT).show();
			return;
		}
		showProgressDialog();
		HashMap<String, String> map = new HashMap<>();
		map.put("registrationId", regId);
		map.put("deviceType", "1");// 1：安卓
		map.put("loginName", phone);
		// Only the MD5 hash is sent, while the plain pwd is kept for saving to preferences or
		// passing to CheckBabayAc.
		map.put("userPassword", MD5.GetMD5Code(pwd));
		map.put("sheBeiId", sheBeiId);
		AsyncHttpHelp.httpGet(context, "https://www.app-server.example/app/member/login.do", map,
				new ServiceCallback<CommonResult<User>>() {

					@Override
					public void error(String str) {
						dialogToast(str);
						hideProgressDialog();
					}

					@Override
					public void done(int id, CommonResult<User> result) {
						hideProgressDialog();
						if (result != null && result.data != null) {
							SharedPreferencesHelper.saveString("userId",
									result.data.userId);
							User uData = result.data;
							// loginTag copies userLevel and isTourist "0" marks a signed-in
							// account. setUser must come first, because getLoginUser on the next
							// line reads this same object.
							uData.loginTag=result.data.userLevel;
							uData.isTourist = "0";
							App.getInstance().setUser(uData);

							// Level "4" goes to CheckBabayAc with the credentials and remember
							// flag, and nothing is saved to preferences here. This screen stays
							// open on that path.
							if ("4".equals(App.getInstance().getLoginUser().userLevel)) {
								intent = new Intent(context,
										CheckBabayAc.class);
								intent.putExtra("isCheck", isChecked);
								intent.putExtra("phone", phone);
								intent.putExtra("pwd", pwd);
								intent.putExtra("userId", result.data.userId);
								intent.putExtra("uInfo", result.data);
								startActivity(intent);

								if (MainAc.instance != null) {
									MainAc.instance.finish();// 如果MainAc存在，关闭它
								}
							} else {
								// Remembering saves both phone and password. Not remembering still
								// saves the phone but stores an empty password, which initView
								// later restores as phone only.
								if(isChecked){
									SharedPreferencesHelper.saveBoolean(
											"isCheck", true);
									SharedPreferencesHelper.saveString("phone",
											phone);
									SharedPreferencesHelper.saveString("password",
											pwd);
								}else{
									SharedPreferencesHelper.saveBoolean(
											"isCheck", false);
									SharedPreferencesHelper.saveString("phone",
											phone);
									SharedPreferencesHelper.saveString("password",
											"");
								}
								// Any existing MainAc is closed before a new one starts, so only
								// one remains and back does not return to the stale one.
								if (MainAc.instance != null) {
									MainAc.instance.finish();// 如果MainAc存在，关闭它
								}
								intent = new Intent(context, MainAc.class);
								startActivity(intent);
								finish();
							}


						} else {
							// A null result or null data both count as failure; in either case the
							// progress dialog has already been hidden above.
							dialogToast("登录失败");
						}
					}

				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush is initialised on every resume, before any login tap can read its registration id.
		JPushInterface.init(this);
	}
	/**
	 * This handler is given to the permission notice dialog together with code 1, and message 1
	 * opens the help screen.
	 */
	private Handler requestPermissionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Intent intent = new Intent(LoginAc.this,PersimmonHelpActivity.class);
				startActivity(intent);
			}

		}
	};

	/*******************************************
	 * 检测网络权限
	 *******************************************/
	private void checkStoragePermission() {
		// Runtime permission checks run only on API 23 and above. Request code 1 here is the one
		// matched in onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int checkpermission=ContextCompat.checkSelfPermission(LoginAc.this,permissions[0]);
			if (checkpermission != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(LoginAc.this, permissions, 1);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Every denied permission is collected. An empty grantResults array, as from a cancelled
		// request, leaves the list empty and shows the success toast; any denial opens the
		// settings notice instead.
		if (requestCode == 1) {
			permissionList.clear();
			if (grantResults.length > 0) {
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						permissionList.add(permissions[i]);
					}
				}
			}
			if (permissionList.size() == 0) {
				Toast.makeText(this, "获取权限成功", Toast.LENGTH_LONG).show();
			} else {
				showDialogTipUserGoToAppSettting();
			}
		}
	}

	/**
	 * Any FinishEventMessage posted on the bus closes this screen, and it is delivered on the main
	 * thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(FinishEventMessage msg){
		finish();
	}

	private void showDialogTipUserGoToAppSettting() {
		UtilDialog.dialogNotice(this, "小花园需要获位置和访问手机状态权限来给您发考勤推送信息","查看帮助","权限申请",requestPermissionHandler,1);
	}


	/*******************************************************
	 * 请求邀请码
	 * ***************************************************/
	private void showDialogYaoQin(int t) {
		// The dialog is kept in a field so that checkCode can dismiss it after a valid code.
		// Tapping outside it cancels it.
		dialog = new Dialog(context, R.style.MyDialogStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_yaoqingma, null, false);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		TextView title = (TextView) view.findViewById(R.id.tv_loginRegisterTTText);
		title.setText("家长用户联系幼儿园老师添加账号信息\n或添加微信garden_demo申请邀请码");
		final EditText yaoqingma =  (EditText) view.findViewById(R.id.yaoqingma);
		Button next_yaoqing = (Button) view.findViewById(R.id.next);
		Button yaoqing = (Button) view.findViewById(R.id.noyaoqing);
		// Both modes show both buttons; they differ only in the second button's label.
		if (t == 0) {
			yaoqing.setVisibility(View.VISIBLE);
			yaoqing.setText("没有邀请码?");
			next_yaoqing.setVisibility(View.VISIBLE);
		} else {
			yaoqing.setVisibility(View.VISIBLE);
			yaoqing.setText("返回");
			next_yaoqing.setVisibility(View.VISIBLE);
		}
		next_yaoqing.setOnClickListener(new OnClickListener() {//确定邀请码
			@Override
			public void onClick(View v) {
				// The code is trimmed; an empty code gets a toast and no request is made.
				if (!TextUtils.isEmpty(yaoqingma.getText().toString().trim())){
					checkCode(yaoqingma.getText().toString().trim());
				}else{
					App.toast("邀请码不能为空");
				}
			}
		});
		yaoqing.setOnClickListener(new OnClickListener() {//关闭对话框
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/****************************************************
	 * 验证邀请码
	 *******************************************************/

	private void checkCode(final String code){
		// On success the dialog is closed and the school data is passed to RegisterActivity, with
		// getId forwarded under "schoolpastid". An error or empty data gives the same toast and
		// leaves the dialog open for another try.
		HashMap<String, String> map = new HashMap<>();
		map.put("verificationCode", code);
		AsyncHttpHelp.httpGet(context,"https://www.app-server.example/app/member/checkCode.do", map, new ServiceCallback<CommonResult<CheckCodeResult>>() {
			@Override
			public void error(String str) {
				App.toast("邀请码不正确");
			}

			@Override
			public void done(int id, CommonResult<CheckCodeResult>result) {
				if (result!=null && result.data!=null){
					dialog.dismiss();
					checkCodeResult = result.data;
					Intent intent = new Intent(context,RegisterActivity.class);
					intent.putExtra("schoolName", checkCodeResult.getSchoolName());
					intent.putExtra("schoolCode", checkCodeResult.getSchoolCode());
					intent.putExtra("schoolpastid", checkCodeResult.getId());
					intent.putExtra("registCode", checkCodeResult.getRegistCode());
					intent.putExtra("registCodeStage", checkCodeResult.getRegistCodeStage());
					startActivity(intent);
				}else{
					App.toast("邀请码不正确");
				}
			}
		});
	}

	/**
	 * Like the back key, the title's left button opens MainAc and finishes this screen before the
	 * base handling runs.
	 */
	@Override
	public void clickLeft() {
		intent = new Intent(context, MainAc.class);
		startActivity(intent);
		finish();
		super.clickLeft();
	}
}
