/*
 * Runs the signed-in user's profile screen: onCreateView inflates the layout, and initView wires
 * the views, hides rows by the stored user's userLevel and loginTag, starts the customer-service
 * list request and fills the header. Server calls go through AsyncHttpHelp or HttpHelper with
 * callbacks that update views, show toasts or launch other activities, and MainAc.instance
 * supplies progress dialogs, toasts, finishing and photo capture. Logout and account deletion
 * first pass through a confirm dialog and the handler, then clear stored keys and the in-memory
 * user before opening the login screen. An avatar change runs setImage, which gets an upload
 * token, uploads the first path in uploadListImg and then records the stored key through sendPics.
 * onResume rechecks the server version each time to toggle the update badge.
 */
package com.bm.szs.fm;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.dialog.ThreeButtonDialog;
import com.bm.dialog.UtilDialog;
import com.bm.entity.InvitationEntity;
import com.bm.entity.User;
import com.bm.entity.VersionCode;
import com.bm.server.HttpHelper;
import com.bm.shizishu.R;
import com.bm.szs.MainAc;
import com.bm.szs.StoryGame.MyTokenResult;
import com.bm.szs.kecheng.KeFuAdapter;
import com.bm.szs.kecheng.result.KeFuResult;
import com.bm.szs.login.LoginAc;
import com.bm.szs.login.RegisterAc;
import com.bm.szs.mine.AboutPersimmonTreeAc;
import com.bm.szs.mine.AboutSzsAc;
import com.bm.szs.mine.AttentAc;
import com.bm.szs.mine.CheckCodeResult;
import com.bm.szs.mine.InvitationAc;
import com.bm.szs.mine.MemberGradeAc;
import com.bm.szs.mine.MyCollectionAc;
import com.bm.szs.mine.MyCommentAc;
import com.bm.szs.mine.MyEmailAc;
import com.bm.szs.mine.MyPublishAc;
import com.bm.szs.mine.RegisterFlagResult;
import com.bm.szs.mine.UpdatePwdAc;
import com.bm.util.ShareUtil;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.tool.SharedPreferencesHelper;
import com.lib.tool.Tools;
import com.lib.widget.RoundImageViewSize;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的
 *
 */
@SuppressLint("NewApi")
public class MineFm extends Fragment implements OnClickListener {
    /**
     * Assigned from getActivity() in onCreateView before initView runs, then used by the requests,
     * dialogs, intents and the dp conversion that follow.
     */
    private Context context;

    private TextView tv_edit, tv_name, tv_title;
    private LinearLayout llMemberGrade, llUpdatePwd, llAttent, llCollection, llMyEmail, llKindergarten, llAboutSzs,
            ll_delete_account,
            llInvitation;
    private ImageView img_sex, img_headTwo, iv_isupdate;
    private RoundImageViewSize img_roundImage;
    private ThreeButtonDialog buttonDialog;
    private TextView tv_right;
    private CheckCodeResult checkCodeResult;//根据邀请码获取到的信息
    /**
     * Created by showDialogYaoQin and dismissed by checkCode on a successful response, so
     * checkCode relies on showDialogYaoQin having run first.
     */
    Dialog dialog;//填写邀请码和提示框弹窗
    private TextView lianxikefu;
    /**
     * Rebuilt on every showPopWindow call over the shared date list, so it shows whatever the last
     * getKFList response left in that list.
     */
    private KeFuAdapter kfAdapter;
    private View view_a, view_c, view_d, view_g, view_p;
    /**
     * Public list of local image paths read by setImage; only the first entry is uploaded, and
     * sendPics clears the whole list when its request ends, on both success and error.
     */
    public List<String> uploadListImg = new ArrayList<String>();
    private LinearLayout ll_fabu;
    private LinearLayout ll_storygame;
    private LinearLayout ll_comment;

    /**
     * Receives messages whose what is 2 or 6, the codes onClick hands to the two confirm dialogs;
     * 2 leads to quitIM (logout) and 6 to deleteAccount, and any other code goes to the default
     * Handler handling.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {


                case 2://退出
                    quitIM();

                    break;
                case 6://删除账户
                    deleteAccount();

                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the fragment framework
        // attaches it to the container.
        View view = inflater.inflate(R.layout.fm_mine, container, false);
        context = getActivity();

        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only on first creation, so the update badge reflects the
        // server's latest version each time the screen returns.
        getNewVersion();


    }

    private void initView(View view) {
        iv_isupdate = (ImageView) view.findViewById(R.id.iv_isupdate);
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        // The right-hand text action is shown only when a user is logged in with userLevel "7" or
        // "8"; tapping it starts the registerFlag request, which decides between the
        // invitation-code dialog and the registration screen.
        if (App.getInstance().getLoginUser() != null && (App.getInstance().getLoginUser().userLevel.equals("7") || App.getInstance().getLoginUser().userLevel.equals("8"))) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    registerFlag();

                }
            });
        } else {
            tv_right.setVisibility(View.GONE);

        }


        tv_edit = (TextView) view.findViewById(R.id.tv_edit);


        llMemberGrade = (LinearLayout) view.findViewById(R.id.ll_a);
        llUpdatePwd = (LinearLayout) view.findViewById(R.id.ll_b);
        llAttent = (LinearLayout) view.findViewById(R.id.ll_c);
        llCollection = (LinearLayout) view.findViewById(R.id.ll_d);
        llMyEmail = (LinearLayout) view.findViewById(R.id.ll_f);
        llKindergarten = (LinearLayout) view.findViewById(R.id.ll_g);
        llAboutSzs = (LinearLayout) view.findViewById(R.id.ll_h);
        llInvitation = (LinearLayout) view.findViewById(R.id.ll_l);
        ll_delete_account = (LinearLayout) view.findViewById(R.id.ll_delete_account);
        ll_fabu = (LinearLayout) view.findViewById(R.id.ll_fabu);
        ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
        view_p = view.findViewById(R.id.view_p);
        view_c = view.findViewById(R.id.view_c);
        view_d = view.findViewById(R.id.view_d);
        view_g = view.findViewById(R.id.view_g);

        lianxikefu = (TextView) view.findViewById(R.id.lianxikefu);
        lianxikefu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                showPopWindow();
            }
        });
        // Same userLevel test as above, used here to hide the kindergarten row and its divider for
        // those two levels.
        if (App.getInstance().getLoginUser().userLevel.equals("7") || App.getInstance().getLoginUser().userLevel.equals("8")) {
            llKindergarten.setVisibility(View.GONE);
            view_g.setVisibility(View.GONE);


        }


        view_a = view.findViewById(R.id.view_a);
        img_sex = (ImageView) view.findViewById(R.id.img_sex);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_title = (TextView) view.findViewById(R.id.tv_title);

        img_headTwo = (ImageView) view.findViewById(R.id.img_headTwo);

        // Two-option sheet opened by tapping the avatar; the first option calls
        // MainAc.instance.takep and the second pickp, and autoHide is chained on after both
        // listeners are set.
        buttonDialog = new ThreeButtonDialog(context).setFirstButtonText("拍照")

                .setBtn1Listener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        MainAc.instance.takep();


                    }
                }).setThecondButtonText("从手机相册选择").setBtn2Listener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MainAc.instance.pickp();

                    }
                })
                .autoHide();

        tv_edit.setOnClickListener(this);

        llMemberGrade.setOnClickListener(this);
        llUpdatePwd.setOnClickListener(this);
        llAttent.setOnClickListener(this);
        llCollection.setOnClickListener(this);

        llMyEmail.setOnClickListener(this);
        llKindergarten.setOnClickListener(this);
        llAboutSzs.setOnClickListener(this);
        llInvitation.setOnClickListener(this);
        ll_delete_account.setOnClickListener(this);
        ll_fabu.setOnClickListener(this);
        ll_comment.setOnClickListener(this);


        img_headTwo.setOnClickListener(this);

        // Starts the customer-service list request; its response arrives later and only toggles
        // the contact button, so the header code below does not wait for it.
        initData();
        if (App.getInstance().getLoginUser() != null) {

            User user = App.getInstance().getLoginUser();
            // The header is filled by loginTag: "3" builds a title of grade, class name and
            // school, "2" and "6" build a title of role text and school, and all three show the
            // login user's own name, sex icon and picture; each of these hides the member grade
            // row, its divider and the attention row.
            if (user.loginTag.equals("3")) {
                llMemberGrade.setVisibility(View.GONE);
                view_a.setVisibility(View.GONE);
                llAttent.setVisibility(View.GONE);
                tv_title.setText("老师/" + App.getInstance().getLoginUser().grade + "/" + App.getInstance().getLoginUser().gradeName + "/" + App.getInstance().getLoginUser().schoolName);
                ImageLoader.getInstance().displayImage(App.getInstance().getLoginUser().topImage, img_headTwo, App.getInstance().getHeadImage());
                tv_name.setText(App.getInstance().getLoginUser().userName);
                tv_name.setCompoundDrawablesWithIntrinsicBounds(SZSUtil.getSexIdByCode(user.sex), 0, 0, 0);

            } else if (user.loginTag.equals("2")) {
                llMemberGrade.setVisibility(View.GONE);
                view_a.setVisibility(View.GONE);
                llAttent.setVisibility(View.GONE);
                tv_title.setText("园长/" + App.getInstance().getLoginUser().schoolName);
                ImageLoader.getInstance().displayImage(App.getInstance().getLoginUser().topImage, img_headTwo, App.getInstance().getHeadImage());
                tv_name.setText(App.getInstance().getLoginUser().userName);
                tv_name.setCompoundDrawablesWithIntrinsicBounds(SZSUtil.getSexIdByCode(user.sex), 0, 0, 0);

            } else if (user.loginTag.equals("6")) {//保健老师
                llMemberGrade.setVisibility(View.GONE);
                view_a.setVisibility(View.GONE);
                llAttent.setVisibility(View.GONE);
                tv_title.setText("保健老师/" + App.getInstance().getLoginUser().schoolName);
                ImageLoader.getInstance().displayImage(App.getInstance().getLoginUser().topImage, img_headTwo, App.getInstance().getHeadImage());
                tv_name.setText(App.getInstance().getLoginUser().userName);
                tv_name.setCompoundDrawablesWithIntrinsicBounds(SZSUtil.getSexIdByCode(user.sex), 0, 0, 0);

            } else {
                // Any other loginTag hides the member grade row, its divider and the collection
                // divider view_d, then shows either the login user (levels "7" and "8", with an
                // empty title) or, when a child is stored, the child's data.
                llMemberGrade.setVisibility(View.GONE);
                view_a.setVisibility(View.GONE);
                view_d.setVisibility(View.GONE);

                if (App.getInstance().getLoginUser().userLevel.equals("7") || App.getInstance().getLoginUser().userLevel.equals("8")) {
                    tv_title.setText("");
                    tv_name.setText(App.getInstance().getLoginUser().userName);
                    tv_name.setCompoundDrawablesWithIntrinsicBounds(SZSUtil.getSexIdByCode(user.sex), 0, 0, 0);

                    ImageLoader.getInstance().displayImage(App.getInstance().getLoginUser().topImage, img_headTwo, App.getInstance().getHeadImage());
                } else if (App.getInstance().getChild() != null) {
                    // An empty or null child age prints as "0", so age "" with grade "Big", class
                    // "A" and school "S" gives "0岁/Big/A/S"; the other parts are concatenated as
                    // they are.
                    tv_title.setText((TextUtils.isEmpty(App.getInstance().getChild().age) ? "0" : App.getInstance().getChild().age) + "岁/" + App.getInstance().getChild().grade + "/" + App.getInstance().getChild().gradeName + "/" + App.getInstance().getChild().schoolName);
                    tv_name.setText(App.getInstance().getChild().kidName);
                    tv_name.setCompoundDrawablesWithIntrinsicBounds(SZSUtil.getSexIdByCode(App.getInstance().getChild().sex), 0, 0, 0);
                    ImageLoader.getInstance().displayImage(App.getInstance().getChild().image, img_headTwo, App.getInstance().getHeadImage());
                }

            }


        }

    }

    /**
     * 获取注册标志：0、1 弹出邀请码弹窗，其他直接跳转注册页
     */
    private void registerFlag() {
        HashMap<String, String> map = new HashMap<>();

        // Sends no parameters; the response's registerFlag alone chooses the next screen.
        AsyncHttpHelp.httpGet(context, "https://app.example/app/member/registerFlag.do", map,
                new ServiceCallback<CommonResult<RegisterFlagResult>>() {

                    @Override
                    public void error(String errorMsg) {

                    }

                    @Override
                    public void done(int date, CommonResult<RegisterFlagResult> result) {
                        // "0" opens the invitation dialog with a button that leads straight to
                        // registration, "1" opens it with only a back button, and any other value
                        // skips the dialog and opens RegisterAc with the user's name and phone.
                        String registerFlag = result.data.getRegisterFlag();
                        if (registerFlag.equals("0")) {//根据标志直接跳转到不同的页面
                            showDialogYaoQin(0);

                        } else if (registerFlag.equals("1")) {
                            showDialogYaoQin(1);

                        } else {
                            Intent intent = new Intent(context, RegisterAc.class);
                            intent.putExtra("name", App.getInstance().getLoginUser().userName);
                            intent.putExtra("phone", App.getInstance().getLoginUser().mobileNumber);
                            startActivity(intent);
                        }

                    }
                });


    }

    /**
     * 注销操作
     */
    private void quitIM() {
        MainAc.instance.showProgressDialog();
        getLoginOut();
    }

    /**
     * Customer-service entries shared between getKFList, which refills it, and showPopWindow,
     * whose adapter and click handler read it by position.
     */
    private List<KeFuResult> date = new ArrayList<>();

    private void initData() {
        getKFList();
    }

    /**
     * 获取客服列表
     */
    private void getKFList() {
        HashMap<String, String> map = new HashMap<>();
        AsyncHttpHelp.httpGet(context, "https://app.example/app/commodity/getCustomerService.do", map, new ServiceCallback<CommonListResult<KeFuResult>>() {

            @Override
            public void done(int date, CommonListResult<KeFuResult> result) {


                // Clearing before adding keeps repeated responses from stacking duplicates; a null
                // data field leaves the list empty, which hides the contact button below.
                MineFm.this.date.clear();
                if (result.data != null)
                    MineFm.this.date.addAll(result.data);
                if (MineFm.this.date.size() > 0) {
                    lianxikefu.setVisibility(View.VISIBLE);
                } else {
                    lianxikefu.setVisibility(View.GONE);
                }


            }

            @Override
            public void error(String errorMsg) {

            }
        });
    }

    /**
     * 校验邀请码
     *
     * @param msg 邀请码
     */
    private void checkCode(String msg) {
        HashMap<String, String> map = new HashMap<>();
        // The code arrives already trimmed and non-empty, because the dialog's next button checks
        // it before calling here.
        map.put("verificationCode", msg);

        AsyncHttpHelp.httpGet(context, "https://app.example/app/member/checkCode.do", map,
                new ServiceCallback<CommonResult<CheckCodeResult>>() {

                    @Override
                    public void error(String errorMsg) {
                        App.toast("邀请码不正确");
                    }

                    @Override
                    public void done(int errorNum, CommonResult<CheckCodeResult> result) {
                        // A non-null result counts as a valid code: the invitation dialog closes,
                        // the returned school data is kept in checkCodeResult and copied into the
                        // registration intent.
                        if (result != null) {
                            dialog.dismiss();
                            checkCodeResult = result.data;

                            //跳转页面传值

                            Intent intent = new Intent(context, RegisterAc.class);
                            intent.putExtra("name", App.getInstance().getLoginUser().userName);
                            intent.putExtra("phone", App.getInstance().getLoginUser().mobileNumber);
                            // This path always passes registerFlag "0" together with the school
                            // name, id, registration code and code stage from the check result.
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
     * Shows the progress dialog before posting; both callbacks of sendDeleteAccountRequest hide it
     * again.
     */
    private void deleteAccount() {
        MainAc.instance.showProgressDialog();
        sendDeleteAccountRequest();
    }

    @Override
    public void onClick(View v) {
        // Row clicks map layout ids to actions: most open a single activity, while logout, account
        // deletion, the invitation entry and the avatar go through dialogs or a request first.
        switch (v.getId()) {

            case R.id.tv_edit:

                // Code 2 is the what value the handler maps to quitIM, so logout only starts after
                // the user confirms.
                UtilDialog.dialogTwoBtnContentTtile(context, "确定要退出当前账号么？", "取消", "确定", "提示", handler, 2);

                break;
            case R.id.ll_a:
                startActivity(new Intent(context, MemberGradeAc.class));
                break;
            case R.id.ll_b:
                startActivity(new Intent(context, UpdatePwdAc.class));
                break;
            case R.id.ll_c:
                startActivity(new Intent(context, AttentAc.class));
                break;
            case R.id.ll_comment:
                startActivity(new Intent(context, MyCommentAc.class));
                break;
            case R.id.ll_d:
                startActivity(new Intent(context, MyCollectionAc.class));

                break;
            case R.id.ll_fabu:
                startActivity(new Intent(context, MyPublishAc.class));

                break;
            case R.id.ll_f:
                startActivity(new Intent(context, MyEmailAc.class));
                break;
            case R.id.ll_g:
                // Opens the shared about-page activity in "kindergarten" mode for the login user's
                // own school id and name.
                Intent intent1 = new Intent(context, AboutPersimmonTreeAc.class);
                intent1.putExtra("type", "kindergarten");
                intent1.putExtra("schoolId", App.getInstance().getLoginUser().schoolId);
                intent1.putExtra("schoolName", App.getInstance().getLoginUser().schoolName);

                startActivity(intent1);

                break;
            case R.id.ll_h:
                Intent intent2 = new Intent(context, AboutSzsAc.class);
                intent2.putExtra("type", "persimmonTree");
                startActivity(intent2);
                break;
            case R.id.ll_l:
                //活动入口 判断入口的值 为0直接跳到分享页面 否则跳到邀请码页面
                getShareEntrance();


                break;
            case R.id.ll_delete_account:

                // Code 6 is the what value the handler maps to deleteAccount.
                UtilDialog
                        .dialogTwoBtnContentTtile(context, "删除账号后将无法登入，数据不可恢复，确定删除？", "取消",
                                "确定", "提示", handler, 6);

                break;
            case R.id.img_headTwo:
                buttonDialog.show();
                break;


            default:
                break;
        }
    }

    /**
     * Without a logged-in user no request is made and only the "未登录" toast shows; otherwise the
     * response's arbitrarily field picks between the share sheet and the invitation-code screen.
     */
    private void getShareEntrance() {
        HashMap<String, String> map = new HashMap<>();
        if (App.getInstance().getLoginUser() != null) {
            map.put("userId", App.getInstance().getLoginUser().userId);
            AsyncHttpHelp.httpGet(context, "https://app.example/app/ShareRegister/shareEntrance.do", map,
                    new ServiceCallback<CommonResult<InvitationEntity>>() {

                        @Override
                        public void error(String errorMsg) {
                            MainAc.instance.dialogToast(errorMsg);
                        }

                        @Override
                        public void done(int errorNum, CommonResult<InvitationEntity> result) {
                            // Only the exact string "0" opens the share sheet with the returned
                            // link, image and id; any other value, including null, opens
                            // InvitationAc.
                            if ("0".equals(result.data.arbitrarily)) {
                                //跳 arbitrarilyTwo
                                ShareUtil.showShare(context, "邀请好友", result.data.arbitrarilyTwo, result.data.image, SZSUtil.SHARE_CONTENT, "Invitation", result.data.id);
                            } else {
                                //跳 邀请码页
                                Intent intent = new Intent(context, InvitationAc.class);
                                startActivity(intent);
                            }
                        }
                    });
        } else {
            MainAc.instance.dialogToast("未登录");
        }

    }

    public void getLoginOut() {
        HashMap<String, String> map = new HashMap<>();
        if (App.getInstance().getLoginUser() != null) {
            map.put("userId", App.getInstance().getLoginUser().userId);

            // The push registration id read from preferences is sent only for userLevel "4"; every
            // logged-in logout also sends type "0".
            if (App.getInstance().getLoginUser().userLevel.equals("4")) {
                map.put("regId", SharedPreferencesHelper.getString("regId"));
            }

            map.put("type", "0");
        }

        HttpHelper.asyncFormPostNoFileFms("https://app.example/app/member/logout.do", map,
                new ServiceCallback<CommonResult<Object>>() {
                    @Override
                    public void error(String errorMsg) {
                        MainAc.instance.hideProgressDialog();
                        MainAc.instance.dialogToast(errorMsg);
                    }

                    @Override
                    public void done(int errorNum, CommonResult<Object> result) {
                        // The order on success is: hide progress, finish the main activity, remove
                        // the stored login keys, clear the in-memory user and child, then open
                        // LoginAc.
                        MainAc.instance.hideProgressDialog();
                        MainAc.instance.finish();

                        // Removing these keys keeps the next launch from restoring the old session
                        // from preferences.
                        SharedPreferencesHelper.remove("userId");
                        SharedPreferencesHelper.remove("baBayId");
                        SharedPreferencesHelper.remove("isAuto");

                        App.getInstance().setUser(null);
                        App.getInstance().setChild(null);
                        startActivity(new Intent(context, LoginAc.class));

                    }
                });

    }

    public void sendDeleteAccountRequest() {
        HashMap<String, String> map = new HashMap<>();
        if (App.getInstance().getLoginUser() != null) {
            map.put("userId", App.getInstance().getLoginUser().userId);
            // Unlike logout, deletion sends the stored regId whatever the userLevel.
            map.put("regId", SharedPreferencesHelper.getString("regId"));
        }
        HttpHelper.asyncFormPostNoFileFms("https://app.example/app/member/deleteAccountByUserId.do", map,
                new ServiceCallback<CommonResult<Object>>() {
                    @Override
                    public void error(String errorMsg) {
                        MainAc.instance.hideProgressDialog();
                        MainAc.instance.dialogToast(errorMsg);
                    }

                    @Override
                    public void done(int errorNum, CommonResult<Object> result) {
                        MainAc.instance.hideProgressDialog();
                        MainAc.instance.finish();

                        SharedPreferencesHelper.remove("userId");
                        SharedPreferencesHelper.remove("baBayId");
                        SharedPreferencesHelper.remove("isAuto");
                        // Deletion also removes the stored phone and password, which logout leaves
                        // in place.
                        SharedPreferencesHelper.remove("phone");
                        SharedPreferencesHelper.remove("password");

                        App.getInstance().setUser(null);
                        App.getInstance().setChild(null);

                        startActivity(new Intent(context, LoginAc.class));

                    }
                });
    }


    /**
     * Download address from the latest version response, overwritten on each getNewVersion reply
     * that carries data.
     */
    String uploadUrl = null;

    public void getNewVersion() {
        HashMap<String, String> map = new HashMap<>();


        AsyncHttpHelp.httpGet(context, "https://app.example/app/version/getVersion.do", map, new ServiceCallback<CommonResult<VersionCode>>() {

            @Override
            public void error(String errorMsg) {

            }

            @Override
            public void done(int errorNum, CommonResult<VersionCode> result) {
                if (result.data == null) {

                } else {
                    // Both versions become integers by deleting the dots: server "2.1.3" gives 213
                    // and a local "2.1.0" gives 210, so 213 > 210 shows the update badge.
                    int way = Integer.valueOf(result.data.way);
                    String versionNumber = result.data.versionNumber;
                    int onlineNum = Integer.valueOf(versionNumber.replace(".", ""));
                    String localVer = Tools.getVersionName(context);
                    localVer= localVer.replace(".", "");
                    int localNum = Integer.valueOf(localVer);
                    uploadUrl = result.data.filePath;

                    // The badge shows only when the server number is strictly greater; equal or
                    // smaller numbers hide it.
                    if (onlineNum > localNum) {
                        iv_isupdate.setVisibility(View.VISIBLE);

                    } else {
                        iv_isupdate.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    /**
     * @param pos 0 显示“没有邀请码?”按钮并可跳转注册页，1 显示“返回”按钮
     */
    private void showDialogYaoQin(int pos) {
        dialog = new Dialog(context, R.style.MyDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_yaoqingma, null, false);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        final EditText yaoqingma = (EditText) view.findViewById(R.id.yaoqingma);//填写邀请码

        Button next = (Button) view.findViewById(R.id.next);
        Button noyaoqing = (Button) view.findViewById(R.id.noyaoqing);
        // Both branches show both buttons and differ only in the second button's text; pos is used
        // again in its click handler to decide whether tapping it opens registration.
        if (pos == 0) {
            noyaoqing.setVisibility(View.VISIBLE);
            noyaoqing.setText("没有邀请码?");
            next.setVisibility(View.VISIBLE);
        } else {
            noyaoqing.setVisibility(View.VISIBLE);
            noyaoqing.setText("返回");
            next.setVisibility(View.VISIBLE);
        }

        next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty and shows the "邀请码不能为空" toast instead of
                // sending a check.
                if (!TextUtils.isEmpty(yaoqingma.getText().toString().trim())) {
                    checkCode(yaoqingma.getText().toString().trim());
                } else {
                    App.toast("邀请码不能为空");
                }


            }
        });

        noyaoqing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With pos 0 the user goes to registration without a code; with pos 1 the dialog
                // just closes.
                if (pos == 0) {//跳转注册页
                    Intent intent = new Intent(context, RegisterAc.class);

                    intent.putExtra("name", App.getInstance().getLoginUser().userName);
                    intent.putExtra("phone", App.getInstance().getLoginUser().mobileNumber);
                    startActivity(intent);
                }
                dialog.dismiss();

            }
        });


        dialog.show();


    }

    /**
     * 弹出客服列表
     */
    private void showPopWindow() {

        // A new popup, list view and adapter are built on every tap, so nothing from an earlier
        // popup is reused.
        final PopupWindow popupWindow = new PopupWindow(context);


        View view = LayoutInflater.from(context)
                .inflate(R.layout.pop_kefu, null, false);

        final ListView listView = (ListView) view
                .findViewById(R.id.list);
        kfAdapter = new KeFuAdapter(context, date);
        listView.setAdapter(kfAdapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                if (checkApkExist(context, "com.tencent.mobileqq")) {
                    // The chat URI carries the account of the tapped entry, looked up in date by
                    // the list position; the popup is dismissed before the app check runs.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + date.get(position).getQqAccount() + "&version=1"));
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
                }


            }
        });


        popupWindow.setContentView(view);
        // Setting a background drawable lets the focusable popup be closed by the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        //外部不可触摸
        popupWindow.setOutsideTouchable(false);

        //设置可获取焦点
        popupWindow.setFocusable(true);


        // 设置宽度
        popupWindow.setWidth(dip2px(80));
        // 设置高度
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Measuring with 0, 0 (unspecified) lets the content compute its natural size before it is
        // shown.
        popupWindow.getContentView().measure(0, 0);


        // Drops below the contact button, shifted 20 pixels to the right.
        popupWindow.showAsDropDown(lianxikefu, 20, 0);
    }

    /**
     * 判断设备是否安装指定应用
     *
     * @return
     */
    public boolean checkApkExist(Context context, String packageName) {
        // A null or empty package name returns false without asking the package manager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES widens the lookup to packages uninstalled with their data
            // kept; any name the package manager does not know throws NameNotFoundException, which
            // returns false.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 80 dp at density 1.5 gives
        // 120.5, cast to 120; at density 2.0 it gives 160.5, cast to 160.
        return (int) (dip * scale + 0.5);
    }

    /**
     * 上传服务器
     */
    public void setImage() {


        // Does nothing when no image path is queued.
        if (uploadListImg != null && uploadListImg.size() > 0) {
            HashMap<String, String> mapTwo = new HashMap<>();
            // Asks for a token for a single image, which matches uploading only
            // uploadListImg.get(0) below.
            mapTwo.put("phoneType", "A");
            mapTwo.put("resourceType", "1");
            mapTwo.put("images", "1");
            AsyncHttpHelp.httpGet(context, "https://app.example/app/qiniu/getUpToken.do", mapTwo, new ServiceCallback<CommonResult<MyTokenResult>>() {
                @Override
                public void done(int errorNum, CommonResult<MyTokenResult> result) {
                    if (result == null) {
                        return;
                    }
                    // The first returned key is kept in myimage so the upload callback can pass it
                    // to sendPics after the file transfer finishes.
                    myimage = result.data.getImageList().get(0);
                    File mFile = new File(uploadListImg.get(0));
                    // Uploads the first queued file under the returned key with the returned
                    // token; only a response with info.isOK() goes on to sendPics, and any other
                    // result shows "上传失败".
                    UserManager.getInstance().setCon(mFile, result.data.getImageList().get(0), result.data.getToken(), new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                sendPics(myimage);

                            } else {
                                App.toast("上传失败");
                            }
                        }
                    });
                }

                @Override
                public void error(String errorMsg) {
                    MainAc.instance.dialogToast(errorMsg);
                }

            });


        }
    }

    private void sendPics(String picUrls) {
        MainAc.instance.showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        User user = App.getInstance().getLoginUser();
        if (user != null) {
            // For userLevel "4" the userId sent is the stored baBayId instead of the login user's
            // userId; a missing user sends only the images parameter.
            if (user.userLevel.equals("4")) {//是宝爸
                map.put("userId", SharedPreferencesHelper.getString("baBayId"));
            } else {
                map.put("userId", App.getInstance().getLoginUser().userId);
            }
            map.put("userLevel", App.getInstance().getLoginUser().userLevel);
        }
        map.put("images", picUrls);
        AsyncHttpHelp.httpGet(context, "https://app.example/app/member/updateUserInfo.do", map,
                new ServiceCallback<StringResult>() {

                    @Override
                    public void error(String errorMsg) {
                        MainAc.instance.hideProgressDialog();
                        MainAc.instance.dialogToast(errorMsg);
                        uploadListImg.clear();
                    }

                    @Override
                    public void done(int errorNum, StringResult result) {
                        MainAc.instance.hideProgressDialog();
                        ImageLoader.getInstance().displayImage(
                                "file://" + uploadListImg.get(0), img_headTwo, App.getInstance().getHeadImage());
                        uploadListImg.clear();
                        MainAc.instance.getUserInfo();
                    }
                });
    }

    /**
     * Storage key of the image being uploaded, set in setImage's token callback and read in the
     * upload completion handler.
     */
    private String myimage;
}
