/*
 * Robolectric tests cover the "mine" screens of the app: membership and fee orders, password
 * change, follows, collections, comments, posts, e-mail, the about pages, feedback, invitation
 * points and the bank card. Each test logs in a seeded account through loginAs or asParent, can
 * seed records with add, and drives the views. It then checks the started intents, the latest
 * toast or dialog, the texts shown, and records read back with all. The helper start builds and
 * sets up a screen. next and nextIntent wait for the next activity a screen starts and take it
 * from that screen's queue. rows waits for a list to reach a row count and lays its rows out.
 * Every access to server.store happens inside a block synchronized on the store.
 */
package com.bm.szs.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.ServerTestBase;
import com.bm.im.tool.Constant;
import com.bm.pay.ccb.CCBPayAc;
import com.bm.pay.weixin.PayActivity;
import com.bm.play.PlayAc;
import com.bm.shizishu.R;
import com.bm.szs.MainAc;
import com.bm.szs.login.LoginAc;
import com.bm.szs.tool.ExpertOnlineDetailAc;
import com.bm.szs.tool.ThematicDetailAc;
import com.bm.szs.tuijian.RecommendDetailAc;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import szs.server.Store;

/** The screens of com.bm.szs.mine: membership and fee payments, password, follows, collections, comments, posts, e-mail, about, feedback, invitation, bank card. */
public class MineTest extends ServerTestBase {

    /** Logs in the seeded parent with child c1 chosen, as LoginAc and CheckBabayAc leave it. */
    private void asParent() {
        // Choosing c1 after login matters because the fee, collection and comment screens are
        // tested with that child chosen.
        loginAs("13800000003");
        chooseChild("c1");
    }

    /**
     * The arguments alternate key and value, for example ("attention", "userId", "u3", "expertId",
     * "e2") gives {userId: u3, expertId: e2}. An odd count reads past the end of the array and
     * throws ArrayIndexOutOfBoundsException.
     */
    private JsonObject add(String kind, String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        synchronized (server.store) {
            return server.store.add(kind, o);
        }
    }

    /**
     * Only records that have the field and whose field equals the value as a string are kept. They
     * are deep-copied while the lock is held, so the returned list does not change if the server
     * updates the records later.
     */
    private List<JsonObject> all(String kind, String field, String value) {
        synchronized (server.store) {
            return server.store.all(kind).stream().filter(o -> o.has(field) && value.equals(o.get(field).getAsString()))
                    .map(JsonObject::deepCopy).collect(Collectors.toList());
        }
    }

    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /**
     * For screens that need no extras.
     */
    private static <T extends Activity> T start(Class<T> c) {
        return start(c, null);
    }

    /** Starts the activity that a started (its next started activity), checking its class. */
    private static <T extends Activity> T next(Activity a, Class<T> c) {
        // Peeking first waits without using up the intent. getNextStartedActivity then removes it,
        // so the next call sees the following start.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return start(c, i);
    }

    /**
     * Like next, but returns the intent alone, for targets the test inspects or builds itself.
     */
    private static Intent nextIntent(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lays out a list's rows and waits until it has n. */
    private static ListView rows(Activity a, int id, int n) {
        // This helper waits on the adapter count, which is filled from a server reply.
        // populateItems then creates the row views, so getChildAt and findViewById on a row return
        // them.
        ListView lv = a.findViewById(id);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
        shadowOf(lv).populateItems();
        return lv;
    }

    private static void confirm() {
        // Accepts whatever alert dialog was shown last, so it must be called right after the
        // action that opens the confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void membershipOrdersAreMadeAndStayUnpaid() {
        synchronized (server.store) {
            // The field is set on u3 before asParent logs in, so the session starts with this
            // value.
            server.store.get("user", "u3").addProperty("vipLevel", "1");
        }
        asParent();
        MemberGradeAc a = start(MemberGradeAc.class);
        waitFor(() -> texts(a).contains("vip会员 | 可看柿子TV视频,可聊天"));
        // Clicking row 0 of the grade list opens the payment-method dialog read on the next line.
        shadowOf((ListView) a.findViewById(R.id.lv_list)).performItemClick(0);
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.ll_wx).performClick();
        pay.findViewById(R.id.btn_confirm).performClick();
        Intent wx = nextIntent(a);
        assertEquals(PayActivity.class.getName(), wx.getComponent().getClassName());
        // PayActivity finishes right after setup and the grade screen shows the unpaid toast. The
        // order stays in the store.
        assertTrue(start(PayActivity.class, wx).isFinishing());
        waitForToast("未安装微信，订单未支付");

        // The second round picks ll_yl, which starts CCBPayAc instead of PayActivity.
        shadowOf((ListView) a.findViewById(R.id.lv_list)).performItemClick(0);
        pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.ll_yl).performClick();
        pay.findViewById(R.id.btn_confirm).performClick();
        CCBPayAc bank = next(a, CCBPayAc.class);
        // Index 0 is the bank order and index 1 the WeChat one, so the store lists the later order
        // first. The bank page's URL carries its ORDERID.
        List<JsonObject> orders = all("order", "type", "vip");
        assertEquals(2, orders.size());
        String url = shadowOf((WebView) bank.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url.contains("ORDERID=" + orders.get(0).get("orderNo").getAsString()));
        assertEquals(wx.getStringExtra("orderSn"), orders.get(1).get("orderNo").getAsString());
        // Both orders keep buyStage "0" after the two attempts.
        assertTrue(orders.stream().allMatch(o -> "0".equals(o.get("buyStage").getAsString())));

        // Changing buyStage of the WeChat order to "1" stands for a completed payment.
        synchronized (server.store) { // as a payment completed for the first order
            server.store.where("order", o -> o.get("orderNo").getAsString().equals(wx.getStringExtra("orderSn"))).get(0).addProperty("buyStage", "1");
        }
        a.findViewById(R.id.tv_right).performClick();
        // Exactly one row is expected, so the order whose buyStage is still "0" does not appear in
        // the purchase records.
        rows(next(a, PurchaseRecordsAc.class), R.id.lv_list, 1);
    }

    @Test
    public void feeOrderStaysUnpaidAndOnlyPaidOnesShowInThePaymentRecords() {
        asParent();
        // A paid order for pay item pi1 is seeded for this child, so the records screen has
        // something to list.
        add("order", "userId", "u3", "childId", "c1", "payId", "pi1", "payItem", "三月伙食费", "price", "300.00", "buyStage", "1", "buyDate", Store.now()); // paid before
        PayManagementAc a = start(PayManagementAc.class);
        // The fee items come from the server; interaction waits until the screen's progress dialog
        // is closed.
        waitFor(() -> !a.progressDialog.isShowing());
        a.findViewById(R.id.ll_paym_choose).performClick();
        ListView items = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_qy);
        shadowOf(items).populateItems();
        // Picking row 1 of the popup list selects the pay item that this test expects to be pi2,
        // the 1500.00 fee shown next.
        shadowOf(items).performItemClick(1);
        assertTrue(texts(a), texts(a).contains("春季保育费 | 一学期 | 缴费金额： | 1500.00 | 使用支付宝支付，"));
        a.findViewById(R.id.tv_paym_comfirm).performClick();
        waitForToast("无法使用支付宝，订单未支付");
        // Exactly one order for pi2 exists for child c1, and its buyStage is still "0".
        List<JsonObject> orders = all("order", "payId", "pi2");
        assertEquals(1, orders.size());
        assertEquals("c1", orders.get(0).get("childId").getAsString());
        assertEquals("0", orders.get(0).get("buyStage").getAsString());

        a.findViewById(R.id.tv_right).performClick();
        PayRecordsAc records = next(a, PayRecordsAc.class);
        rows(records, R.id.lv_list, 1);
        // The pattern expects the item name, a date made of digits, dashes, colons and spaces, and
        // the price. With one row expected, only the paid pi1 order shows and the unpaid pi2 order
        // does not.
        assertTrue(texts(records), texts(records).matches(".*三月伙食费 [|] [-0-9: ]+ [|] 300.00.*"));
    }

    @Test
    public void changingThePasswordChecksItThenLogsOut() {
        loginAs("13800000002");
        // MainAc is started first so the test can see that the password change also finishes it.
        MainAc main = start(MainAc.class);
        UpdatePwdAc a = start(UpdatePwdAc.class);
        fill(a, R.id.et_oldpwd, "123456");
        fill(a, R.id.et_newpwd, "654321");
        // A confirmation that differs is caught locally, which is why that toast is asserted
        // without waiting.
        fill(a, R.id.et_confirmpwd, "654322");
        a.findViewById(R.id.tv_confirm).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        // The new passwords now match, so the wrong old password reaches the server and the test
        // has to wait for its refusal.
        fill(a, R.id.et_oldpwd, "111111");
        fill(a, R.id.et_confirmpwd, "654321");
        a.findViewById(R.id.tv_confirm).performClick();
        waitForToast("原密码错误");

        fill(a, R.id.et_oldpwd, "123456");
        a.findViewById(R.id.tv_confirm).performClick();
        // On success both the password screen and MainAc finish, and LoginAc is started.
        waitFor(() -> a.isFinishing() && main.isFinishing());
        assertEquals(LoginAc.class.getName(), nextIntent(a).getComponent().getClassName());
        // The server stores the new password as Store.md5 of its text.
        assertEquals(Store.md5("654321"), all("user", "userId", "u2").get(0).get("_pwd").getAsString());
    }

    @Test
    public void followedExpertsOpenAndCanBeUnfollowed() {
        asParent();
        // The follow to e2 is added before e1. Row 1 opening e2 shows that the later record is
        // listed first.
        add("attention", "userId", "u3", "expertId", "e2");
        add("attention", "userId", "u3", "expertId", "e1");
        AttentAc a = start(AttentAc.class);
        ListView lv = rows(a, R.id.lv_attent, 2);
        assertTrue(texts(a), texts(a).contains("陈专家 | 取消关注 | 周医生"));
        shadowOf(lv).performItemClick(1);
        Intent open = nextIntent(a);
        assertEquals(ExpertOnlineDetailAc.class.getName(), open.getComponent().getClassName());
        assertEquals("e2", open.getStringExtra("id"));

        // tv_cancel on row 0 removes the follow to e1 once the confirmation is accepted; the
        // follow to e2 stays.
        lv.getChildAt(0).findViewById(R.id.tv_cancel).performClick();
        confirm();
        waitFor(() -> lv.getAdapter().getCount() == 1);
        assertTrue(all("attention", "expertId", "e1").isEmpty());
        assertEquals(1, all("attention", "expertId", "e2").size());
    }

    @Test
    public void collectionsOpenTheirItemAndCanBeRemoved() {
        asParent();
        // A collection record that points at rc1 with collectType "9" and fileType "1"; clicking
        // it opens RecommendDetailAc with id rc1.
        add("collect", "userId", "u3", "itemsId", "rc1", "collectType", "9", "fileType", "1", "title", "如何培养孩子的阅读习惯", "content", "专家谈亲子阅读");
        MyCollectionAc a = start(MyCollectionAc.class);
        ListView lv = rows(a, R.id.lv_collection, 1);
        assertTrue(texts(a), texts(a).contains("如何培养孩子的阅读习惯"));
        lv.getChildAt(0).performClick();
        Intent open = nextIntent(a);
        assertEquals(RecommendDetailAc.class.getName(), open.getComponent().getClassName());
        assertEquals("rc1", open.getStringExtra("id"));

        // img_collection2 on the row removes the collection. With the list empty, the img_none
        // placeholder becomes visible.
        lv.getChildAt(0).findViewById(R.id.img_collection2).performClick();
        waitFor(() -> a.findViewById(R.id.img_none).getVisibility() == View.VISIBLE);
        assertTrue(all("collect", "userId", "u3").isEmpty());
    }

    @Test
    public void recipeDetailShowsTheRecipeItsCommentsAndTogglesTheCollection() {
        asParent();
        // A comment on kt1 with fileType "5" is seeded, so the comment list of the recipe shows
        // it.
        add("comment", "userId", "u2", "userName", "李老师", "referenceId", "kt1", "fileType", "5", "content", "宝宝很爱喝",
                "isAnonymous", "0", "lastUpdateDate", Store.now());
        MyCollectionImgTextDetailAc a = start(MyCollectionImgTextDetailAc.class, new Intent().putExtra("pageType", Constant.BABYKITCHEN)
                .putExtra("id", "kt1").putExtra("title", "南瓜小米粥"));
        waitFor(() -> texts(a).contains("南瓜小米粥"));
        // The recipe's WebView is found through the comment ListView, so it sits inside that
        // list's view tree.
        WebView web = ((ListView) a.findViewById(R.id.lv_comment)).findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("南瓜切块"));
        waitFor(() -> texts(a).contains("李老师"));
        assertTrue(texts(a), texts(a).contains("宝宝很爱喝"));
        // The first tap creates one collect record for kt1 with collectType "6". The second tap,
        // made after the first request's progress dialog closes, removes it again.
        a.findViewById(R.id.img_collect).performClick();
        waitFor(() -> all("collect", "itemsId", "kt1").size() == 1);
        assertEquals("6", all("collect", "itemsId", "kt1").get(0).get("collectType").getAsString());
        waitFor(() -> !a.progressDialog.isShowing());
        a.findViewById(R.id.img_collect).performClick();
        waitFor(() -> all("collect", "itemsId", "kt1").isEmpty());
    }

    @Test
    public void recipeVideoDetailPlaysTheVideo() {
        asParent();
        MyCollectionVideoDetailAc a = start(MyCollectionVideoDetailAc.class, new Intent().putExtra("pageType", Constant.BABYKITCHEN).putExtra("id", "kt2"));
        waitFor(() -> texts(a).contains("番茄鸡蛋面"));
        a.findViewById(R.id.fl_video).performClick();
        Intent play = nextIntent(a);
        assertEquals(PlayAc.class.getName(), play.getComponent().getClassName());
        // The play intent's video_path ends with the server's file path for kt2.
        assertTrue(play.getStringExtra("video_path").endsWith("/files/kt2.mp4"));
    }

    @Test
    public void myCommentOpensTheCommentedArticle() {
        asParent();
        add("comment", "userId", "u3", "userName", "张妈妈", "referenceId", "rc1", "referenceName", "如何培养孩子的阅读习惯", "fileType", "1",
                "content", "每天读十分钟", "isAnonymous", "0", "lastUpdateDate", Store.now());
        MyCommentAc a = start(MyCommentAc.class);
        // Two rows are expected: the comment added here and one already in the seeded data.
        ListView lv = rows(a, R.id.lv_my_comment, 2);
        assertTrue(texts(a), texts(a).contains("每天读十分钟 | 原文:如何培养孩子的阅读习惯"));
        shadowOf(lv).performItemClick(0);
        Intent open = nextIntent(a);
        assertEquals(RecommendDetailAc.class.getName(), open.getComponent().getClassName());
        assertEquals("rc1", open.getStringExtra("id"));
    }

    @Test
    public void teachersPostOpensItsDetail() {
        loginAs("13800000002");
        MyPublishAc a = start(MyPublishAc.class);
        // The teacher's seeded post ac1 is the only row, and clicking it opens ThematicDetailAc
        // with that id.
        ListView lv = rows(a, R.id.lv_publish, 1);
        assertTrue(texts(a), texts(a).contains("春天的教室"));
        shadowOf(lv).performItemClick(0);
        Intent open = nextIntent(a);
        assertEquals(ThematicDetailAc.class.getName(), open.getComponent().getClassName());
        assertEquals("ac1", open.getStringExtra("id"));
    }

    @Test
    public void emailIsCheckedThenAnActivationMailIsSent() {
        asParent();
        MyEmailAc a = start(MyEmailAc.class);
        fill(a, R.id.et_email, "zhang@home");
        a.findViewById(R.id.tv_confirm).performClick();
        // The first address is refused locally with a toast asserted at once. The second one is
        // sent to the server.
        assertEquals("邮箱不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        fill(a, R.id.et_email, "zhang@home.example");
        a.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Acceptance stores exactly one mail record to the address and saves it on u3 before the
        // alert appears; confirming the alert finishes the screen.
        assertEquals(1, all("mail", "to", "zhang@home.example").size());
        assertEquals("zhang@home.example", all("user", "userId", "u3").get(0).get("email").getAsString());
        confirm();
        waitFor(a::isFinishing);
    }

    @Test
    public void aboutPagesShowTheKindergartenWithItsVoiceIntroAndTheApp() {
        loginAs("13800000001");
        List<DataSource> played = new CopyOnWriteArrayList<>();
        // ShadowMediaPlayer needs media info for each data source it is given. This provider
        // records every source and reports a 1000 ms duration with no preparation delay, which
        // lets the test see which audio file was played.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        ActivityController<AboutPersimmonTreeAc> page = Robolectric.buildActivity(AboutPersimmonTreeAc.class, new Intent()
                .putExtra("type", "kindergarten").putExtra("schoolId", "sch1").putExtra("schoolName", "阳光幼儿园")).setup();
        AboutPersimmonTreeAc school = page.get();
        WebView web = school.findViewById(R.id.webview);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("阳光幼儿园创办于2001年"));
        assertTrue(texts(school), texts(school).contains("阳光幼儿园"));
        school.findViewById(R.id.fl_video).performClick();
        // Tapping fl_video plays the school's audio file from the test server's /files path.
        waitFor(() -> played.contains(DataSource.toDataSource(server.url() + "/files/school.wav")));
        // The kindergarten page is paused, stopped and destroyed before the next page is opened.
        page.pause().stop().destroy();

        AboutSzsAc about = start(AboutSzsAc.class);
        about.findViewById(R.id.ll_h).performClick();
        // ll_h opens the same AboutPersimmonTreeAc, here showing the app's own introduction.
        AboutPersimmonTreeAc app = next(about, AboutPersimmonTreeAc.class);
        WebView appWeb = app.findViewById(R.id.webview);
        waitFor(() -> shadowOf(appWeb).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(appWeb).getLastLoadDataWithBaseURL().data.contains("柿子树是面向幼儿园"));
        assertTrue(texts(app), texts(app).contains("关于柿子树"));
    }

    @Test
    public void newerServerVersionIsOfferedAsAnUpdate() {
        loginAs("13800000002");
        AboutSzsAc about = start(AboutSzsAc.class);
        about.findViewById(R.id.ll_i).performClick();
        VersionUpdateAc same = next(about, VersionUpdateAc.class);
        // With the seeded version record unchanged, tv_update reports that the app is up to date.
        same.findViewById(R.id.tv_update).performClick();
        waitForToast("当前为最新版本");

        synchronized (server.store) {
            // Raising versionNumber to 1.1 makes the server version newer. The iv_isupdate marker
            // then appears on both about screens, and the dialog title names V1.1.
            server.store.all("version").get(0).addProperty("versionNumber", "1.1");
        }
        AboutSzsAc again = start(AboutSzsAc.class);
        waitFor(() -> again.findViewById(R.id.iv_isupdate).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.ll_i).performClick();
        VersionUpdateAc a = next(again, VersionUpdateAc.class);
        waitFor(() -> a.findViewById(R.id.iv_isupdate).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.tv_update).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("新版本V1.1更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void feedbackWithAPhotoIsStored() throws Exception {
        loginAs("13800000002");
        AboutSzsAc about = start(AboutSzsAc.class);
        about.findViewById(R.id.ll_j).performClick();
        ProblemBackAc a = next(about, ProblemBackAc.class);
        // The e-mail field is filled from the server with the account's address before the form is
        // used.
        waitFor(() -> "li@school.example".equals(((TextView) a.findViewById(R.id.et_email)).getText().toString()));
        // The storage permission is granted just before the add-image cell is tapped.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((AdapterView<?>) a.findViewById(R.id.fgv_addImage)).performItemClick(null, 0, 0);
        // The picker's intent is kept so that receiveResult delivers the result to the same
        // request.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        File photo = new File(a.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8x8 PNG is written to the cache directory as the picked photo.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The picked path goes back under the key "select_result" as a string list.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        fill(a, R.id.et_problem, "通知页面打不开");
        a.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> !all("feedback", "content", "通知页面打不开").isEmpty());
        JsonObject f = all("feedback", "content", "通知页面打不开").get(0);
        assertEquals("li@school.example", f.get("eMail").getAsString());
        // The stored image path minus "/files/" is the key of the uploaded bytes, whose length
        // must equal the file's.
        String key = f.getAsJsonArray("images").get(0).getAsString().replace("/files/", "");
        synchronized (server.store) {
            assertEquals(photo.length(), server.store.files.get(key).length);
        }
    }

    @Test
    public void invitationIsSharedAndItsPointsBuyAPrizeThatShowsInTheHistories() {
        asParent();
        // A registration score of 40 is added. The screen then shows 60, so the account already
        // held 20 before.
        add("score", "userId", "u3", "loginName", "13800000007", "flag", "regist", "score", "40", "add", "40", "date", Store.day(0));
        InvitationAc a = start(InvitationAc.class);
        waitFor(() -> texts(a).contains("我的积分：60"));
        ListView prizes = rows(a, R.id.listview, 1);
        prizes.getChildAt(0).findViewById(R.id.tv_convert).performClick();
        confirm();
        // Each tv_convert of row 0 takes 20 points in this test: 60 becomes 40, then 20, and two
        // award records are made.
        waitFor(() -> texts(a).contains("我的积分：40"));
        prizes.getChildAt(0).findViewById(R.id.tv_convert).performClick();
        confirm();
        waitFor(() -> texts(a).contains("我的积分：20"));
        assertEquals(2, all("award", "prizeName", "绘本一本").size());
        prizes.getChildAt(0).findViewById(R.id.tv_convert2).performClick();
        confirm();
        // tv_convert2 is refused with the points at 20, and the total stays unchanged.
        waitForToast("积分不足");
        assertTrue(texts(a).contains("我的积分：20"));
        a.findViewById(R.id.btn_invate).performClick();
        // Item 0 of the share dialog records one share of invitation iv1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> all("share", "referenceId", "iv1").size() == 1);

        a.findViewById(R.id.tv_right).performClick();
        InvitationScoreAc score = next(a, InvitationScoreAc.class);
        // The score history lists five rows, among them the 20-point entries and the prize name.
        rows(score, R.id.lv, 5);
        assertTrue(texts(score), texts(score).contains("$ 20 积分"));
        assertTrue(texts(score), texts(score).contains("绘本一本"));
        a.findViewById(R.id.tv_history).performClick();
        InvitationConvertHistoryAc history = next(a, InvitationConvertHistoryAc.class);
        // The conversion history shows the two prizes exchanged above.
        rows(history, R.id.lv, 2);
        assertTrue(texts(history), texts(history).contains("绘本一本 | $ 20 积分"));
    }

    @Test
    public void bankCardIsSavedForTheChild() {
        asParent();
        MyDownloadAc a = start(MyDownloadAc.class);
        waitFor(() -> !a.progressDialog.isShowing());
        // With every field empty, the name check refuses first and shows a toast.
        a.findViewById(R.id.tv_confirm).performClick();
        assertEquals("姓名未填写", ShadowToast.getTextOfLatestToast());
        // On this screen et_oldpwd, et_newpwd and et_confirmpwd hold the name, the card number and
        // the bank.
        fill(a, R.id.et_oldpwd, "张妈妈");
        fill(a, R.id.et_newpwd, "6222000011112222");
        fill(a, R.id.et_confirmpwd, "工商银行");
        a.findViewById(R.id.tv_confirm).performClick();
        waitForToast("修改成功");
        // A fresh screen loads the saved card from the server, which shows the change was stored
        // and not only displayed.
        MyDownloadAc again = start(MyDownloadAc.class);
        waitFor(() -> texts(again).contains("张妈妈 | 6222000011112222 | 工商银行"));
    }

    @Test
    public void cancelledFeeMethodChoiceKeepsTheShownMethod() {
        asParent();
        PayManagementAc a = start(PayManagementAc.class);
        waitFor(() -> !a.progressDialog.isShowing());
        a.findViewById(R.id.ll_paym_choose).performClick();
        ListView items = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_qy);
        shadowOf(items).populateItems();
        // Row 0 of the fee popup is chosen; the method dialog opened next is cancelled after ll_yl
        // is picked.
        shadowOf(items).performItemClick(0);
        a.findViewById(R.id.tv_pay_choose).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.ll_yl).performClick();
        pay.findViewById(R.id.btn_cancel).performClick();
        // Cancelling keeps the method that was shown before, so confirming still goes the Alipay
        // way and starts no activity.
        assertTrue(texts(a), texts(a).contains("使用支付宝支付，"));
        a.findViewById(R.id.tv_paym_comfirm).performClick();
        waitForToast("无法使用支付宝，订单未支付");
        assertEquals(null, shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void recipeVideoCommentBarTapsKeepTheDetailOpen() {
        asParent();
        MyCollectionVideoDetailAc a = start(MyCollectionVideoDetailAc.class, new Intent().putExtra("pageType", Constant.BABYKITCHEN).putExtra("id", "kt2"));
        waitFor(() -> texts(a).contains("番茄鸡蛋面"));
        // Tapping tv_comment and then rl_comment leaves the detail screen showing the recipe
        // title.
        a.findViewById(R.id.tv_comment).performClick();
        a.findViewById(R.id.rl_comment).performClick();
        assertTrue(texts(a), texts(a).contains("番茄鸡蛋面"));
    }
}
