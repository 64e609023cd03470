/*
 * Lets a logged-in user change the password and then logs them out. Input is validated locally,
 * both passwords are sent as MD5 hashes, and a reported success triggers a logout request, a
 * switch to a tourist user, clearing of saved login data, closing of the main screen and a jump to
 * the login screen.
 */
package com.bm.szs.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.entity.User;
import com.bm.server.HttpHelper;
import com.bm.shizishu.R;
import com.bm.szs.MainAc;
import com.bm.szs.login.LoginAc;
import com.bm.util.MD5;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.tool.SharedPreferencesHelper;

import java.util.HashMap;

/**
 * 修改密码
 * 
 */
public class UpdatePwdAc extends BaseActivity implements View.OnClickListener
{
	private Context context;

	private EditText et_oldpwd;
	private EditText et_newpwd;
	private EditText et_confirmpwd;
	private TextView tv_confirm;
	String strOldPwd;
	String strNewPwd;
	String strConfirmPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_updatepwd);
		context = this;
		setTitleName("重置密码");

		initView();
	}

	public void initView()
	{
		et_oldpwd = findEditTextById(R.id.et_oldpwd);
		et_newpwd = findEditTextById(R.id.et_newpwd);
		et_confirmpwd = findEditTextById(R.id.et_confirmpwd);
		tv_confirm = findTextViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);
	}
	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.tv_confirm)
		{
			updatePaw();
		}
	}
	/**
	 *
	 * 密码修改
	 */
	private void updatePaw()
	{
		strOldPwd=et_oldpwd.getText().toString().trim();
		strNewPwd=et_newpwd.getText().toString().trim();
		strConfirmPwd=et_confirmpwd.getText().toString().trim();
		if(strOldPwd.length()==0)
		{
			dialogToast("请输入原密码");
			return;
		}
		if(strNewPwd.length()==0)
		{
			dialogToast("请输入新密码！");
			return;
		}
		if(strConfirmPwd.length()==0)
		{
			dialogToast("请输入新密码！");
			return;
		}
		// Lengths are counted after trim, so both passwords must be 6 to 16 characters; for
		// example a 5-character old password is rejected before any request.
		if(strOldPwd.length()<6||strOldPwd.length()>16)
		{
			dialogToast("密码输入不符合规范");
			return;
		}
		if(strNewPwd.length()<6||strNewPwd.length()>16)
		{
			dialogToast("密码输入不符合规范");
			return;
		}
		// Confirmation is compared only after the length checks, so a mismatch message means both
		// lengths were valid.
		if(!strNewPwd.equals(strConfirmPwd))
		{
			dialogToast("两次密码输入不一致");
			return;
		}
		HashMap<String,String> pamas=new HashMap<>();
		pamas.put("userId", App.getInstance().getLoginUser().userId);
		// Only hashes of the trimmed passwords are sent.
		pamas.put("oldUserPassword", MD5.GetMD5Code(strOldPwd));
		pamas.put("userPassword",MD5.GetMD5Code(strNewPwd));
		showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://www.szs.example/app/member/changePassword.do", pamas, new ServiceCallback<StringResult>() {
			@Override
			public void error(String error) {
				hideProgressDialog();
				dialogToast(error);
			}

			@Override
			public void done(int code, StringResult result) {
				 // Success is reported regardless of code, and quitIM then logs the user out.
				 hideProgressDialog();
					dialogToast("密码修改成功");
					quitIM();
			}
		});
	}
	private void quitIM() {
		// The logout parameters are built immediately with the current userId, before the tourist
		// user below replaces the logged-in user.
		getLoginOut();
		User user = new User();
		// A tourist user is set so later code reading the login user finds a non-null object.
		user.isTourist = "1";
		App.getInstance().setUser(user);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Removing the stored userId and isAuto keys keeps the next launch from logging in
				// with the old account.
				SharedPreferencesHelper.remove("userId");
				SharedPreferencesHelper.remove("isAuto");
				UpdatePwdAc.this.finish();
				// The main screen is closed as well, leaving the login screen as the only one
				// opened here.
				MainAc.instance.finish();
				Intent intent = new Intent(UpdatePwdAc.this, LoginAc.class);
				startActivity(intent);
				UpdatePwdAc.this.hideProgressDialog();
			}
		});
	}

	//退出请求
	public void getLoginOut(){
		// Skipped when no user is logged in, so no request is made.
		if(null!= App.getInstance().getLoginUser()){
			HashMap<String,String> pamas=new HashMap<String,String>();
			pamas.put("userId", App.getInstance().getLoginUser().userId);
			showProgressDialog();
			HttpHelper.asyncFormPostNoFileFms("https://www.szs.example/app/member/logout.do", pamas, new ServiceCallback<CommonResult<Object>>() {
				@Override
				public void error(String error) {
					hideProgressDialog();
					dialogToast(error);
				}

				@Override
				public void done(int code, CommonResult<Object> result) {
					hideProgressDialog();
					// When the response arrives, the app user is set to null, replacing the
					// tourist user that quitIM set earlier.
					App.getInstance().setUser(null);
				}
			});
		}
	}
}
