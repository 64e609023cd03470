/*
 * Lets a logged-in user submit an email address, prefilled from the login user, for activation.
 * Tapping tv_confirm runs updateUserInfo, which validates the input and sends it with the user id;
 * on success a notice dialog is given handler, and any message dispatched to handler closes this
 * screen.
 */
package com.bm.szs.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.dialog.UtilDialog;
import com.bm.shizishu.R;
import com.bm.util.Util;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.StringResult;

import java.util.HashMap;

/**
 * 功能描述: 我的邮箱
 */
public class MyEmailAc extends BaseActivity implements View.OnClickListener {

    private Context context;
    private EditText et_email;
    private TextView tv_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_myemail);

        context = this;
        setTitleName("我的邮箱");
        initView();
    }

    public void initView() {
        et_email = findEditTextById(R.id.et_email);
        tv_confirm = findTextViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        if(App.getInstance().getLoginUser() != null) {
            et_email.setText(App.getInstance().getLoginUser().email);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_confirm:
                updateUserInfo();
                break;
            default:
                break;
        }

    }

    /**
     * dispatchMessage is overridden, so every message finishes the activity regardless of its what
     * code or payload.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            MyEmailAc.this.finish();
        }
    };

    private void updateUserInfo() {
        // Checks run in order: empty, then format via Util.isEmail, then login; the first failure
        // shows a message and sends nothing, so the progress dialog opens only for a valid address
        // from a logged-in user.
        if (TextUtils.isEmpty(et_email.getText())) {
            dialogToast("邮箱地址为空");
            return;
        }
        if (!Util.isEmail(et_email.getText().toString())) {
            dialogToast("邮箱不正确，请重新输入");
            return;
        }

        if (App.getInstance().getLoginUser() == null) {
            dialogToast("请先登录");
            return;
        }
        showProgressDialog();
        HashMap<String, String> map = new HashMap<String,String>();
        map.put("userId",App.getInstance().getLoginUser().userId);
        map.put("email", et_email.getText().toString());

        AsyncHttpHelp.httpGet(context, "https://www.school-app.example/app/member/sendAuthEmal.do",map, new ServiceCallback<StringResult>() {
            @Override
            public void done(int rlt, StringResult result) {
                hideProgressDialog();

                UtilDialog.dialogNotice1(context, "我们已发送激活链接至您的邮箱，赶快去激活吧", handler);
            }

            @Override
            public void error(String error) {
                // On failure no notice dialog is shown, so the screen stays open for another try.
                hideProgressDialog();
                dialogToast(error);
            }
        });
    }
}
