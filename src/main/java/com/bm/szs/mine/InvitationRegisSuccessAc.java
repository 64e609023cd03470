/*
 * Shows the registration-success screen with two choices: log in, or complete registration.
 * Completing asks the server for a register flag. "0" and "1" open the invitation-code dialog,
 * while any other value goes straight to RegisterAc with the name and phone. A code entered in the
 * dialog is verified by the server; a non-null result closes the dialog and opens RegisterAc with
 * the school and code data. The dialog field is shared between showDialogYaoQin, which creates it,
 * and checkCode, which dismisses it.
 */
package com.bm.szs.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.shizishu.R;
import com.bm.szs.login.LoginAc;
import com.bm.szs.login.RegisterAc;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;

import java.util.HashMap;

/**
 * Class：注册成功提示页面
 * 
 */
public class InvitationRegisSuccessAc extends BaseActivity implements View.OnClickListener {

	private TextView tv_login, tv_perfect;
	private Context context;

	private String phoneNum;
	private String userName;
	/**
	 * Holds the school data returned for the last verified invitation code.
	 */
	private CheckCodeResult checkCodeResult;

	/**
	 * Only assigned in showDialogYaoQin; checkCode dismisses it, so checkCode is only reached from
	 * that dialog.
	 */
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.activity_invitation_regis_success);
		setTitleName("注册成功");
		context = this;
		// Both extras are forwarded to RegisterAc on every path out of this screen.
		phoneNum = getIntent().getStringExtra("phone");
		userName = getIntent().getStringExtra("name");
		initViews();
	}

	private void initViews() {
		tv_login = findTextViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		tv_perfect = findTextViewById(R.id.tv_perfect);
		tv_perfect.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			startActivity(new Intent(context, LoginAc.class));

			break;
		case R.id.tv_perfect:
			registerFlag();

			break;
		default:
			break;
		}
	}

	/**
	 * 获取注册标识
	 */
	private void registerFlag() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Sends no parameters; the flag alone decides which path registration takes.
		AsyncHttpHelp.httpGet(context, "https://www.school-app.example/app/member/registerFlag.do", map, new ServiceCallback<CommonResult<RegisterFlagResult>>() {

			@Override
			public void done(int code, CommonResult<RegisterFlagResult> t) {
				String strgetRegisterFlag = t.data.getRegisterFlag();
				// "0" and "1" both require the code dialog and differ only in its second button;
				// any other flag skips the code step.
				if (strgetRegisterFlag.equals("0")) {
					showDialogYaoQin(0);
				} else if (strgetRegisterFlag.equals("1")) {
					showDialogYaoQin(1);

				} else {
					Intent intent = new Intent(context, RegisterAc.class);
					intent.putExtra("name", userName);
					intent.putExtra("phone", phoneNum);
					startActivity(intent);
				}
			}

			@Override
			public void error(String error) {
				App.toast("网络请求失败，请重试");
			}
		});
	}

	/**
	 * 验证邀请码
	 * 
	 * @param code
	 */
	private void checkCode(String code) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("verificationCode", code);
		AsyncHttpHelp.httpGet(context, "https://www.school-app.example/app/member/checkCode.do", map, new ServiceCallback<CommonResult<CheckCodeResult>>() {

			@Override
			public void error(String error) {
				App.toast("邀请码不正确");
			}

			@Override
			public void done(int code, CommonResult<CheckCodeResult> t) {
				// Any non-null result counts as a valid code; the error callback shows the same
				// "invalid code" message.
				if (t != null) {
					dialog.dismiss();
					checkCodeResult = t.data;
					Intent intent = new Intent(context, RegisterAc.class);
					intent.putExtra("name", userName);
					intent.putExtra("phone", phoneNum);
					// The code path always sends registerFlag "0", whatever flag the server
					// returned.
					intent.putExtra("registerFlag", "0");
					intent.putExtra("schoolName", checkCodeResult.getSchoolName());
					intent.putExtra("schoolId", checkCodeResult.getId());
					intent.putExtra("registCode", checkCodeResult.getRegistCode());
					intent.putExtra("registCodeStage", checkCodeResult.getRegistCodeStage());
					startActivity(intent);
				} else {
					App.toast("邀请码不正确");
				}
			}
		});
	}

	/**
	 * 显示邀请码dialog
	 * 
	 * @param pos
	 */
	private void showDialogYaoQin(final int pos) {
		dialog = new Dialog(context, R.style.MyDialogStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_yaoqingma, null, false);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);

		final EditText yaoqingma = (EditText) view.findViewById(R.id.yaoqingma);
		Button next = (Button) view.findViewById(R.id.next);

		// Both branches show the same two buttons; only the label of the second button differs.
		if (pos == 0) {
			Button noyaoqing = (Button) view.findViewById(R.id.noyaoqing);
			noyaoqing.setVisibility(View.VISIBLE);
			noyaoqing.setText("没有邀请码?");
			next.setVisibility(View.VISIBLE);
		} else {
			Button noyaoqing = (Button) view.findViewById(R.id.noyaoqing);
			noyaoqing.setVisibility(View.VISIBLE);
			noyaoqing.setText("返回");
			next.setVisibility(View.VISIBLE);

		}
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Blank or whitespace-only input is rejected locally and no request is sent.
				if (!TextUtils.isEmpty(yaoqingma.getText().toString().trim())) {
					checkCode(yaoqingma.getText().toString().trim());
				} else {
					App.toast("邀请码不能为空");
				}

			}
		});
		((Button) view.findViewById(R.id.noyaoqing)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With flag 0, the "no code?" button goes on to RegisterAc without school data; in
				// both cases the dialog closes.
				if (pos == 0) {
					Intent intent = new Intent(context, RegisterAc.class);
					intent.putExtra("name", userName);
					intent.putExtra("phone", phoneNum);
					startActivity(intent);
				}
				dialog.dismiss();

			}
		});
		dialog.show();
	}

}
