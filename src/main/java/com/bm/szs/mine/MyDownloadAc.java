/*
 * Shows and edits bank account details for a child whose id is read from shared preferences under
 * "baBayId". onCreate binds the three edit fields before getdataforzl requests the stored details,
 * whose reply fills them; tapping tv_confirm runs updatePaw, which validates the same three fields
 * and sends them back. et_oldpwd holds the account holder name, et_newpwd the account number and
 * et_confirmpwd the bank name.
 */
package com.bm.szs.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.base.BaseActivity;
import com.bm.shizishu.R;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.tool.SharedPreferencesHelper;

import java.util.HashMap;

/**
 * 我的银行卡
 */

public class MyDownloadAc extends BaseActivity implements
        View.OnClickListener {
    private TextView tv_confirm, tv_name, tv_name2, tv_name3, card_name;
    private TextView cardnumber, cardaddress;
    private Context context;
    private EditText et_oldpwd, et_newpwd, et_confirmpwd;
    String strOldPwd, strNewPwd, strConfirmPwd;
    /**
     * Last details received from the server; updatePaw sends what is on screen, not this object.
     */
    private BankInfo zlbankInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_my_download);
        setTitleName("我的银行卡");
        context = this;
        init();
        // Must come after init, because the reply writes into the edit fields that init looks up.
        getdataforzl();

    }

    private void getdataforzl() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("childId", SharedPreferencesHelper.getString("baBayId"));
        showProgressDialog();
        AsyncHttpHelp.httpGet(context,
                "https://www.school-app.example/app/bank/getBankInfo.do", params,
                new ServiceCallback<CommonResult<BankInfo>>() {

                    @Override
                    public void done(int rlt, CommonResult<BankInfo> result) {

                        // With no data the fields stay blank for the user to fill in; the progress
                        // dialog is closed in either case.
                        if (result.data != null) {
                            zlbankInfo = result.data;
                            et_oldpwd.setText(zlbankInfo.getACCOUNT_NAME());
                            et_newpwd.setText(zlbankInfo.getBANK_ACCOUNT());
                            et_confirmpwd.setText(zlbankInfo.getBANK_NAME());
                        }
                        hideProgressDialog();
                    }

                    @Override
                    public void error(String error) {
                        hideProgressDialog();
                        dialogToast(error);

                    }
                });


    }


    /**
     * Checks the fields in screen order and stops at the first empty one with a message, so a
     * request is sent only when all three are non-empty after trimming. Mapping: et_oldpwd to
     * accountName, et_newpwd to bankAccount, et_confirmpwd to bankName.
     */
    private void updatePaw() {
        strOldPwd = et_oldpwd.getText().toString().trim();
        strNewPwd = et_newpwd.getText().toString().trim();
        strConfirmPwd = et_confirmpwd.getText().toString().trim();
        if (strOldPwd.length() == 0) {
            dialogToast("姓名未填写");
            return;
        }
        if (strNewPwd.length() == 0) {
            dialogToast("银行卡卡号未填写");
            return;
        }
        if (strConfirmPwd.length() == 0) {
            dialogToast("开户行地址未填写");
            return;
        }


        HashMap<String, String> params = new HashMap<String, String>();
        params.put("childId", SharedPreferencesHelper.getString("baBayId"));
        params.put("accountName", strOldPwd);
        params.put("bankName", strConfirmPwd);
        params.put("bankAccount", strNewPwd);

        showProgressDialog();
        AsyncHttpHelp.httpGet(context,
                "https://www.school-app.example/app/bank/updateBank.do", params,
                new ServiceCallback<StringResult>() {

                    @Override
                    public void done(int rlt, StringResult result) {
                        hideProgressDialog();
                        // Success is shown for any done callback; the StringResult content is not
                        // inspected.
                        dialogToast("修改成功");
                    }

                    @Override
                    public void error(String error) {
                        hideProgressDialog();
                        dialogToast(error);
                    }
                });
    }

    @Override
    public void clickLeft() {

        // The activity is finished before the base handler runs.
        finish();
        super.clickLeft();

    }

    public void init() {

        et_oldpwd = findEditTextById(R.id.et_oldpwd);
        et_newpwd = findEditTextById(R.id.et_newpwd);
        et_confirmpwd = findEditTextById(R.id.et_confirmpwd);
        tv_confirm = findTextViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_confirm:
                updatePaw();
                break;

            default:
                break;
        }
    }
}
