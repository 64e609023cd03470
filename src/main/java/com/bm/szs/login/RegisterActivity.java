/*
 * Handles the phone-verification step of registration. It first requests an SMS code with a
 * 60-second countdown, then checks the entered code and opens RegisterAc. The phone, the server's
 * returned data and the school details that LoginAc placed in this activity's intent are all
 * passed on. Both requests send registerStr "1", and the screen reuses the retrieve-password
 * layout.
 */
package com.bm.szs.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.base.BaseActivity;
import com.bm.shizishu.R;
import com.bm.util.TimeCount;
import com.bm.util.Util;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.StringResult;

import java.util.HashMap;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements OnClickListener {

    private EditText et_phone;
    private EditText et_code;
    private TextView tv_next;
    private TextView tv_verifcode;
    Context context;
    TimeCount count;
    String schoolName,schoolCode,schoolpastid,registCode,registCodeStage;//家长注册邀请码中获取的学校信息
    public static RetrievePasswordAc intance;

    /*****************************************************
     * 获取验证码
     *********************************************/
    public void getAuthCode(String mobileNumber) {
        // Phone validation happens before the countdown starts, so an invalid number does not lock
        // the code button.
        if (TextUtils.isEmpty(mobileNumber)) {
            dialogToast("手机号码不能为空");
            return;
        }
        if (!Util.isMobileNO(mobileNumber)) {
            dialogToast("请输入正确的手机号码");
            return;
        }
        // This gives sixty 1000 ms ticks over 60000 ms. TimeCount receives the code button and
        // phone field, and it starts before the request whether or not the request succeeds.
        count = new TimeCount(60000L, 1000L, tv_verifcode, et_phone, context);// 初始化CountDownTimer对象
        count.start();// 启动定时器
        et_phone.setFocusable(true);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mobileNumber", mobileNumber);
        map.put("registerStr","1");
        AsyncHttpHelp.httpGet(context, "https://www.app-server.example"
                + "/app/common/getAuthCode.do", map,
                new ServiceCallback<StringResult>() {

                    // On success the progress dialog is only hidden; the running countdown is the
                    // user's only feedback.
                    @Override
                    public void done(int id, StringResult result) {
                        hideProgressDialog();
                    }

                    @Override
                    public void error(String str) {
                        hideProgressDialog();
                        dialogToast(str);
                    }
                });
    }

    /*****************************************************
     * 检查验证码
     *********************************************/
    public void getCheckAuthCode(String mobileNumber,String authCode) {
        // The same phone checks as getAuthCode apply here, plus a non-empty code check, all done
        // before any request.
        if (TextUtils.isEmpty(mobileNumber)) {
            dialogToast("手机号码不能为空");
            return;
        }
        if (!Util.isMobileNO(mobileNumber)) {
            dialogToast("请输入正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(authCode)){
            dialogToast("验证码不能为空");
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("loginName", mobileNumber);
        map.put("authCode",authCode);
        map.put("registerStr","1");
        AsyncHttpHelp.httpGet(context, "https://www.app-server.example"
                + "/app/member/checkAuthCode.do", map,
                new ServiceCallback<StringResult>() {

                    @Override
                    public void done(int status, StringResult result) {
                        // result.data is forwarded as "name" and registerFlag is "0". The school
                        // extras are read again from this activity's intent, and "schoolpastid" is
                        // passed on as "schoolId". This screen stays open underneath.
                        Intent intent = new Intent(context, RegisterAc.class);
                        intent.putExtra("name", result.data);
                        intent.putExtra("phone", et_phone.getText().toString().trim());
                        intent.putExtra("registerFlag", "0");
                        intent.putExtra("schoolName",getIntent().getStringExtra("schoolName"));
                        intent.putExtra("schoolCode",getIntent().getStringExtra("schoolCode"));
                        intent.putExtra("schoolId",getIntent().getStringExtra("schoolpastid"));
                        intent.putExtra("registCode",getIntent().getStringExtra("registCode"));
                        intent.putExtra("registCodeStage",getIntent().getStringExtra("registCodeStage"));
                        startActivity(intent);
                    }

                    @Override
                    public void error(String str) {
                        hideProgressDialog();
                        dialogToast(str);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retrieve-password layout is reused, so the view ids bound in init come from it.
        contentView(R.layout.ac_retrievepwd);
        setTitleName("验证手机");
        context = this;
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is cancelled so it does not keep ticking against views of a destroyed
        // screen.
        if (count != null) {
            count.cancel();
        }
        RetrievePasswordAc.intance = null;
    }

    public void init() {
        tv_next = findTextViewById(R.id.tv_next);
        tv_verifcode = findTextViewById(R.id.tv_verifcode);
        et_phone = findEditTextById(R.id.et_phone);
        et_code = findEditTextById(R.id.et_code);
        tv_next.setOnClickListener(this);
        tv_verifcode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both handlers read the trimmed field text at tap time, so edits made after the code was
        // sent are used.
        switch (v.getId()) {
            case R.id.tv_verifcode:
                getAuthCode(et_phone.getText().toString().trim());
                break;
            case R.id.tv_next:
                getCheckAuthCode(et_phone.getText().toString().trim(),et_code.getText().toString().trim());
                break;
        }
    }
}
