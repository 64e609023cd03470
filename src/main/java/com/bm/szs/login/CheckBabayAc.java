/*
 * Shows the logged-in user's children fetched from the server. When one is tapped, it saves that
 * child's id under "baBayId", restores the login state and opens MainAc. The "fromIndex" extra,
 * read in onCreate before initView, picks between two paths. When it is false, getBabayInfo drops
 * the saved userId and the App user, and a tap rebuilds the user from the "uInfo" extra and
 * finishes LoginAc. When it is true, a tap finishes the running MainAc and starts a new one. The
 * role buttons in onClick instead set loginTag and isTourist on uInfo before opening MainAc.
 */
package com.bm.szs.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.CheckBabayAdapter;
import com.bm.entity.BabayInfo;
import com.bm.entity.User;
import com.bm.server.HttpHelper;
import com.bm.shizishu.R;
import com.bm.szs.MainAc;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.CommonResult;
import com.lib.tool.SharedPreferencesHelper;

import com.bm.event.FinishEventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CheckBabayAc extends BaseActivity implements View.OnClickListener {

    /**
     * This backing list is shared with CheckBabayAdapter, and ListView positions index into it, so
     * its order must stay in step with the adapter.
     */
    private List<BabayInfo> list = new ArrayList<>();
    private CheckBabayAdapter adapter;
    private ListView listView;
    private boolean fromIndex = false;

    /**
     * Holds the user passed in the "uInfo" extra. onClick changes its loginTag and isTourist and
     * hands it to App, so the extra must be present for those buttons.
     */
    User uInfo = null;

    /**
     * Passes type on to getLoginOut, which uses it as an index into list, so it must be a valid
     * child position.
     */
    private void quitIM(int type) {
        showProgressDialog();
        hideProgressDialog();
        getLoginOut(type);
    }

    /**
     * Requests the current user's children and appends them to list, so each call adds to whatever
     * is already there.
     */
    public void getBabayInfo() {
        if (App.getInstance().getLoginUser() == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // userId is copied into the request before the user may be cleared below, so the request
        // still carries it.
        map.put("userId", App.getInstance().getLoginUser().userId);
        // When the screen is not opened from the index page, the saved userId and the App user are
        // dropped here, and a child tap later restores them from the intent extras.
        if (!fromIndex) {
            SharedPreferencesHelper.remove("userId");
            App.getInstance().setUser(null);
        }
        AsyncHttpHelp.httpGet(context,
                "https://www.kidstory.example/app/member/findChild.do", map,
                new ServiceCallback<CommonListResult<BabayInfo>>() {
                    @Override
                    public void error(String s) {
                        CheckBabayAc.this.dialogToast(s);
                    }

                    @Override
                    public void done(int code, CommonListResult<BabayInfo> result) {
                        // An empty result leaves both list and the view unchanged.
                        if (result.data.size() > 0) {
                            list.addAll(result.data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Posts a logout carrying the current userId, plus the stored regId when userLevel is "4";
     * with no user, the form goes out empty. On success it restarts MainAc and stores the id of
     * the child at position as the new baBayId.
     */
    public void getLoginOut(final int position) {
        HashMap<String, String> map = new HashMap<>();
        if (App.getInstance().getLoginUser() != null) {
            map.put("userId", App.getInstance().getLoginUser().userId);
            if (App.getInstance().getLoginUser().userLevel.equals("4")) {
                map.put("regId", SharedPreferencesHelper.getString("regId"));
            }
            map.put("type", "0");
        }
        HttpHelper.asyncFormPostNoFileFms(
                "https://www.kidstory.example/app/member/logout.do", map,
                new ServiceCallback<CommonResult<Object>>() {
                    @Override
                    public void error(String s) {
                        hideProgressDialog();
                        CheckBabayAc.this.dialogToast(s);
                    }

                    @Override
                    public void done(int code, CommonResult<Object> result) {
                        hideProgressDialog();
                        // Finishes the running MainAc before starting a new one, so only the new
                        // instance remains; this relies on MainAc.instance being set.
                        MainAc.instance.finish();
                        SharedPreferencesHelper.remove("baBayId");
                        App.getInstance().setChild(null);
                        Intent intent = new Intent(context, MainAc.class);
                        startActivity(intent);
                        // position selects the child whose id becomes the stored baBayId.
                        SharedPreferencesHelper.saveString("baBayId",list.get(position).id);
                        finish();
                    }
                }
        );
    }

    private static CheckBabayAc instance;
    private TextView tv_yk, tv_nameOne, tv_describeOne, tv_nameTwo, tv_describeTwo, tv_teacher;
    private LinearLayout ll_babayOne, ll_babayTwo;
    private ImageView img_headOne, img_headTwo, img_sexOne, img_sexTwo;
    private Context context;
    private TextView tv_care, tv_yz;

    /**
     * Binds the views, attaches the adapter to list, starts the child fetch and installs the tap
     * handler. context must already be set, because the adapter is built with it.
     */
    public void initView() {
        listView = findListViewById(R.id.listView);
        tv_yk = findTextViewById(R.id.tv_yk);
        tv_yk.setOnClickListener(this);
        tv_nameOne = findTextViewById(R.id.tv_nameOne);
        tv_describeOne = findTextViewById(R.id.tv_describeOne);
        img_headOne = findImageViewById(R.id.img_headOne);
        img_headTwo = findImageViewById(R.id.img_headTwo);
        ll_babayTwo = findLinearLayoutById(R.id.ll_babayTwo);
        ll_babayOne = findLinearLayoutById(R.id.ll_babayOne);
        ll_babayOne.setOnClickListener(this);
        ll_babayTwo.setOnClickListener(this);
        tv_teacher = findTextViewById(R.id.tv_teacher);
        tv_yz = findTextViewById(R.id.tv_yz);
        tv_teacher.setOnClickListener(this);
        tv_yz.setOnClickListener(this);
        adapter = new CheckBabayAdapter(context, list);
        listView.setAdapter(adapter);
        // The fetch is asynchronous, so taps reach entries only after the response has filled
        // list.
        getBabayInfo();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // When "isCheck" is set, the phone and the "pwd" extra are both saved. Otherwise
                // only the phone is kept and the saved password is blanked.
                if (getIntent().getBooleanExtra("isCheck", false)) {
                    SharedPreferencesHelper.saveBoolean("isCheck", true);
                    SharedPreferencesHelper.saveString("phone", getIntent().getStringExtra("phone"));
                    SharedPreferencesHelper.saveString("password", getIntent().getStringExtra("pwd"));
                } else {
                    SharedPreferencesHelper.saveBoolean("isCheck", false);
                    SharedPreferencesHelper.saveString("phone", getIntent().getStringExtra("phone"));
                    SharedPreferencesHelper.saveString("password", "");
                }
                // Restores the userId that getBabayInfo removed when the screen was not opened
                // from the index page.
                SharedPreferencesHelper.saveString("userId", getIntent().getStringExtra("userId"));
                EventBus.getDefault().post(new FinishEventMessage());
                if (fromIndex) {
                    MainAc.instance.finish();
                    // The old baBayId and the App child are cleared before the new child's id is
                    // saved, so only the picked child's id remains.
                    SharedPreferencesHelper.remove("baBayId");
                    App.getInstance().setChild(null);
                    Intent intent = new Intent(context, MainAc.class);

                    startActivity(intent);
                    SharedPreferencesHelper.saveString("baBayId", list.get(position).id);
                    finish();
                } else {
                    // Reads a fresh copy of the user from the intent, shadowing the field.
                    // loginTag takes that user's userLevel and isTourist becomes "0".
                    User uInfo = (User) getIntent().getSerializableExtra("uInfo");
                    uInfo.loginTag = ((User) getIntent().getSerializableExtra("uInfo")).userLevel;
                    uInfo.isTourist = "0";
                    App.getInstance().setUser(uInfo);
                    Intent intent = new Intent(context, MainAc.class);
                    context.startActivity(intent);
                    SharedPreferencesHelper.saveString("baBayId", list.get(position).id);
                    // LoginAc may already be gone, so it is finished only when its instance is
                    // set.
                    if (LoginAc.instance != null) {
                        LoginAc.instance.finish();
                    }
                    finish();
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Posted before the switch, so every click sends it, including one that falls through to
        // the default case.
        EventBus.getDefault().post(new FinishEventMessage());
        switch (view.getId()) {
            case R.id.tv_yk:
                // tv_yk alone sets isTourist to "1", with role code "1". tv_teacher, tv_yz and
                // tv_care below use codes "2", "3" and "6" with isTourist "0".
                uInfo.loginTag = "1";
                uInfo.isTourist = "1";
                App.getInstance().setUser(uInfo);
                startActivity(new Intent(context, MainAc.class));
                LoginAc.instance.finish();
                finish();
                break;
            case R.id.ll_babayOne:
                // Child rows only open MainAc and leave both uInfo and App's user unchanged.
                startActivity(new Intent(context, MainAc.class));
                LoginAc.instance.finish();
                finish();
                break;
            case R.id.ll_babayTwo:
                startActivity(new Intent(context, MainAc.class));
                LoginAc.instance.finish();
                finish();
                break;
            case R.id.tv_teacher:
                uInfo.loginTag = "2";
                uInfo.isTourist = "0";
                App.getInstance().setUser(uInfo);
                startActivity(new Intent(context, MainAc.class));
                LoginAc.instance.finish();
                finish();
                break;
            case R.id.tv_yz:
                uInfo.loginTag = "3";
                uInfo.isTourist = "0";
                App.getInstance().setUser(uInfo);
                startActivity(new Intent(context, MainAc.class));
                LoginAc.instance.finish();
                finish();
                break;
            case R.id.tv_care:
                uInfo.loginTag = "6";
                uInfo.isTourist = "0";
                App.getInstance().setUser(uInfo);
                startActivity(new Intent(context, MainAc.class));
                LoginAc.instance.finish();
                finish();
                break;
            // Any other view simply closes this screen.
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_checkbabay);
        // The extras are read before initView, because getBabayInfo, which it calls, branches on
        // fromIndex.
        fromIndex = getIntent().getBooleanExtra("fromIndex", false);
        uInfo = (User) getIntent().getSerializableExtra("uInfo");
        // context must be assigned before initView, which passes it to the adapter and to the HTTP
        // call.
        context = this;
        setTitleName("选择宝宝");
        instance = this;
        initView();
    }
}
