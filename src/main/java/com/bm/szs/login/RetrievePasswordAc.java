/*
 * Resets a forgotten password from a phone number, a verification code and a new password typed
 * twice. Both clickable views share onClick, which checks the phone number first and then either
 * requests a code or submits the change. Because of that order, neither request is ever sent with
 * an empty or malformed number. Each request goes through AsyncHttpHelp.httpGet with a small
 * parameter map, and a finished change closes the screen.
 */
package com.bm.szs.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.base.BaseActivity;
import com.bm.shizishu.R;
import com.bm.util.MD5;
import com.bm.util.TimeCount;
import com.bm.util.Util;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.StringResult;

import java.util.HashMap;

/**
 * 找回密码：手机号 + 验证码 + 新密码
 */
public class RetrievePasswordAc extends BaseActivity implements OnClickListener {

    /**
     * Points to the live screen between onCreate and onDestroy and is null otherwise, so other
     * code can reach this activity only while it exists.
     */
    public static RetrievePasswordAc intance;
    private EditText et_phone, et_code, et_newpwd, et_confirmpwd;
    private TextView tv_verifcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_retrievepwd);
        setTitleName("找回密码");
        intance = this;
        et_phone = findEditTextById(R.id.et_phone);
        et_code = findEditTextById(R.id.et_code);
        et_newpwd = findEditTextById(R.id.et_newpwd);
        et_confirmpwd = findEditTextById(R.id.et_confirmpwd);
        findViewById(R.id.ll_newpwd).setVisibility(View.VISIBLE);
        tv_verifcode = findTextViewById(R.id.tv_verifcode);
        tv_verifcode.setOnClickListener(this);
        findTextViewById(R.id.tv_next).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        intance = null;
    }

    @Override
    public void onClick(View v) {
        // The code button and the next button both pass through this check, so the phone number is
        // validated once for either action.
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            dialogToast("手机号码不能为空");
            return;
        }
        if (!Util.isMobileNO(phone)) {
            dialogToast("请输入正确的手机号码");
            return;
        }
        // Any view other than the code button, which here means the next button, submits the
        // password change.
        if (v.getId() == R.id.tv_verifcode) {
            getAuthCode(phone);
        } else {
            modifyPassword(phone);
        }
    }

    /** 获取验证码 */
    private void getAuthCode(String phone) {
        // The countdown starts before the request is sent, with 60000 ms in total and 1000 ms
        // steps, and it is given the code button and the phone field.
        new TimeCount(60000L, 1000L, tv_verifcode, et_phone, this).start();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mobileNumber", phone);
        AsyncHttpHelp.httpGet(this, "https://www.app-server.example/app/common/getAuthCode.do", map,
                new ServiceCallback<StringResult>() {
                    // Nothing is done with a successful reply; only the error path reacts.
                    @Override
                    public void done(int status, StringResult result) {
                    }

                    @Override
                    public void error(String str) {
                        dialogToast(str);
                    }
                });
    }

    /** 验证码正确则设置新密码 */
    private void modifyPassword(String phone) {
        String code = et_code.getText().toString().trim();
        String pwd = et_newpwd.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            dialogToast("验证码不能为空");
            return;
        }
        // The allowed length is 6 to 16 characters inclusive after trimming, so a 5 or 17
        // character password is rejected.
        if (pwd.length() < 6 || pwd.length() > 16) {
            dialogToast("密码输入不符合规范");
            return;
        }
        if (!pwd.equals(et_confirmpwd.getText().toString().trim())) {
            dialogToast("两次密码输入不一致");
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("loginName", phone);
        map.put("authCode", code);
        // Only the 32 character MD5 hex of the new password is sent, with the phone number as the
        // login name.
        map.put("userPassword", MD5.GetMD5Code(pwd));
        showProgressDialog();
        AsyncHttpHelp.httpGet(this, "https://www.app-server.example/app/member/modifyPassword.do", map,
                new ServiceCallback<StringResult>() {
                    @Override
                    public void done(int status, StringResult result) {
                        hideProgressDialog();
                        dialogToast("密码修改成功");
                        finish();
                    }

                    @Override
                    public void error(String str) {
                        hideProgressDialog();
                        dialogToast(str);
                    }
                });
    }
}
