/*
 * Robolectric tests drive the login, registration, password-reset, privacy-policy and
 * single-sign-on flows of the app against the test server that ServerTestBase provides. Each test
 * builds a screen, fills or clicks its views, and then checks the result through the intent of the
 * next started activity, the latest toast, the logged-in user held by App, SharedPreferences, or
 * records in server.store. Screens reached by an intent are built from that captured intent, so
 * its extras carry the flow from one screen to the next. Every read or write of server.store
 * happens inside a block synchronized on the store.
 */
package com.bm.szs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.ServerTestBase;
import com.bm.app.App;
import com.bm.server.SingleSignOnServer;
import com.bm.shizishu.R;
import com.bm.szs.MainAc;
import com.google.gson.JsonObject;
import com.lib.tool.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import szs.server.Store;

/** Login, registration and the session. */
public class LoginTest extends ServerTestBase {

    /** The login screen with the fields filled; its network permissions are granted as at install. */
    private static LoginAc loginScreen(String phone, String pwd) {
        // The permissions are granted before buildActivity, so any check the screen makes while it
        // is being set up already sees them as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET);
        // setup() takes the activity through create, start and resume, so its views can be found
        // and clicked straight away.
        LoginAc ac = Robolectric.buildActivity(LoginAc.class).setup().get();
        type(ac, R.id.et_phone, phone);
        type(ac, R.id.et_pwd, pwd);
        return ac;
    }

    private static void type(Activity ac, int id, String text) {
        ((EditText) ac.findViewById(id)).setText(text);
    }

    /**
     * The check compares component class names, so the intent must name an explicit component; an
     * intent without one throws NullPointerException instead of failing the assertion.
     */
    private static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * Waits instead of asserting at once because these toasts follow a server reply. Only the most
     * recent toast is compared.
     */
    private static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A teacher logs in and goes straight to the main screen; the account is remembered. */
    @Test
    public void teacherLogsInToTheMainScreen() {
        LoginAc ac = loginScreen("13800000002", "123456");
        // The agreement box has to be ticked before tv_login is clicked; otherwise the screen
        // stops at the agreement toast, as the next test shows.
        ac.findViewById(R.id.isagree).performClick();
        ac.findViewById(R.id.tv_login).performClick();
        assertScreen(MainAc.class, nextStarted());
        assertTrue(ac.isFinishing());
        assertEquals("李老师", App.getInstance().getLoginUser().userName);
        // A second, fresh LoginAc shows that the phone and password were stored at login and are
        // refilled when the screen is created.
        LoginAc again = Robolectric.buildActivity(LoginAc.class).setup().get();
        assertEquals("13800000002", ((EditText) again.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.et_pwd)).getText().toString());
    }

    /** Login needs the agreement ticked, a mobile number and the right password. */
    @Test
    public void loginIsRefusedWithoutAgreementOrWithAWrongPassword() {
        // The wrong password stays in the field while the two local checks are tried. The
        // agreement check comes before the phone-format check, and both come before any server
        // call.
        LoginAc ac = loginScreen("13800000002", "654321");
        ac.findViewById(R.id.tv_login).performClick();
        // Asserted without waiting because this refusal is raised locally and the toast is already
        // shown when performClick returns.
        assertEquals("请同意用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        ac.findViewById(R.id.isagree).performClick();
        // A five-digit number fails the phone check, which comes before the password is sent.
        type(ac, R.id.et_phone, "12345");
        ac.findViewById(R.id.tv_login).performClick();
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
        type(ac, R.id.et_phone, "13800000002");
        ac.findViewById(R.id.tv_login).performClick();
        // Unlike the two local refusals, the wrong password is reported by the server, so the test
        // has to wait for the toast.
        waitToast("用户名或密码错误");
        assertNull(App.getInstance().getLoginUser());
        assertFalse(ac.isFinishing());
    }

    /** A parent logs in, picks the child, and the main screen opens for that child. */
    @Test
    public void parentLogsInAndPicksTheChild() {
        LoginAc ac = loginScreen("13800000003", "123456");
        ac.findViewById(R.id.isagree).performClick();
        ac.findViewById(R.id.tv_login).performClick();
        // The parent account is sent to CheckBabayAc instead of MainAc. The captured intent is
        // used to build that screen, so its extras reach the child picker.
        Intent pick = nextStarted();
        assertScreen(CheckBabayAc.class, pick);
        CheckBabayAc check = Robolectric.buildActivity(CheckBabayAc.class, pick).setup().get();
        // The row is clicked only after its text appears, because the child list is filled from a
        // server reply.
        waitFor(() -> texts(check).contains("4岁/小班/小一班"));
        ListView list = check.findViewById(R.id.listView);
        // Clicks row 0 with its view, position 0 and id 0; the row must already be laid out, which
        // the wait above ensures.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertScreen(MainAc.class, nextStarted());
        // The chosen child is kept under the preference key "baBayId", and the logged-in user
        // remains u3.
        assertEquals("c1", SharedPreferencesHelper.getString("baBayId"));
        assertEquals("u3", App.getInstance().getLoginUser().userId);
        assertTrue(ac.isFinishing() && check.isFinishing());
    }

    /** "注册" asks for the kindergarten's invitation code; a known code opens phone verification for that school. */
    @Test
    public void invitationCodeOpensRegistrationForItsSchool() {
        LoginAc ac = Robolectric.buildActivity(LoginAc.class).setup().get();
        // tv_right opens the invitation-code dialog; getLatestDialog returns the most recently
        // shown dialog, which is that one.
        ac.findViewById(R.id.tv_right).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText code = d.findViewById(R.id.yaoqingma);
        code.setText("NOPE");
        d.findViewById(R.id.next).performClick();
        // An unknown code leaves the dialog open, so the same EditText is reused for the second
        // try.
        waitToast("邀请码不正确");
        code.setText("YG2024");
        d.findViewById(R.id.next).performClick();
        // The school that matches the code reaches RegisterActivity through the extras schoolName
        // and schoolpastid.
        Intent reg = nextStarted();
        assertScreen(RegisterActivity.class, reg);
        assertEquals("阳光幼儿园", reg.getStringExtra("schoolName"));
        assertEquals("sch1", reg.getStringExtra("schoolpastid"));
        assertFalse(d.isShowing());
    }

    private String smsCode(String phone) {
        // The lock matches every other access to the store in these tests, so the server's
        // handlers and the test never touch it at the same time.
        synchronized (server.store) {
            // Returns the "_code" of the first authCode record for the number, or null while the
            // server has not made one yet; callers wait on the null.
            return server.store.where("authCode", o -> phone.equals(Store.s(o, "mobileNumber"))).stream()
                    .map(o -> Store.s(o, "_code")).findFirst().orElse(null);
        }
    }

    /** The phone number is verified with the SMS code the server sent, then registration opens. */
    @Test
    public void phoneIsVerifiedBySmsCode() {
        // The intent is built by hand with the same extras the invitation dialog passes, so the
        // test starts directly at phone verification.
        Intent in = new Intent(App.getInstance(), RegisterActivity.class).putExtra("schoolName", "阳光幼儿园")
                .putExtra("schoolCode", "YG01").putExtra("schoolpastid", "sch1").putExtra("registCode", "YG2024");
        RegisterActivity ac = Robolectric.buildActivity(RegisterActivity.class, in).setup().get();
        type(ac, R.id.et_phone, "13900000009");
        ac.findViewById(R.id.tv_verifcode).performClick();
        // The code is read only after the server has stored it, because tv_verifcode triggers an
        // asynchronous request.
        waitFor(() -> smsCode("13900000009") != null);
        // "x" cannot be the stored code, so the server reports the mismatch with a toast.
        type(ac, R.id.et_code, "x");
        ac.findViewById(R.id.tv_next).performClick();
        waitToast("验证码错误");
        type(ac, R.id.et_code, smsCode("13900000009"));
        ac.findViewById(R.id.tv_next).performClick();
        // The verified phone and the school id are handed to RegisterAc through the extras checked
        // below.
        Intent next = nextStarted();
        assertScreen(RegisterAc.class, next);
        assertEquals("13900000009", next.getStringExtra("phone"));
        assertEquals("0", next.getStringExtra("registerFlag"));
        assertEquals("sch1", next.getStringExtra("schoolId"));
    }

    private JsonObject user(String phone) {
        synchronized (server.store) {
            // Returns the first user record whose loginName equals the phone, or null if none
            // exists.
            return server.store.where("user", o -> phone.equals(Store.s(o, "loginName"))).stream().findFirst().orElse(null);
        }
    }

    /** A parent registers at the school of the invitation code, picking grade and class; then logs in anew. */
    @Test
    public void parentRegistersAtTheInvitedSchool() {
        // These are the extras that RegisterActivity passes on; registCode and schoolId tie the
        // new account to sch1.
        Intent in = new Intent(App.getInstance(), RegisterAc.class).putExtra("phone", "13900000009").putExtra("registerFlag", "0")
                .putExtra("schoolName", "阳光幼儿园").putExtra("schoolId", "sch1").putExtra("registCode", "YG2024");
        RegisterAc ac = Robolectric.buildActivity(RegisterAc.class, in).setup().get();
        pick(ac, R.id.et_grade, "小班");
        pick(ac, R.id.et_class, "小一班");
        type(ac, R.id.et_pwd, "abc123");
        type(ac, R.id.et_confirmpwd, "abc124");
        ac.findViewById(R.id.tv_register).performClick();
        // The mismatch is caught before any request is sent, so the toast is asserted at once.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(ac, R.id.et_confirmpwd, "abc123");
        ac.findViewById(R.id.tv_register).performClick();
        // LoginAc starts only after the positive button of the success alert is clicked.
        alert("注册成功，请重新登录").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertScreen(LoginAc.class, nextStarted());
        JsonObject u = user("13900000009");
        // Joining the three fields into one string puts all of their values in the message when
        // the assertion fails.
        assertEquals("4|sch1|g1", Store.s(u, "userLevel") + "|" + Store.s(u, "schoolId") + "|" + Store.s(u, "gradeId"));
        synchronized (server.store) {
            // Registration also creates exactly one child record for the new user, in grade g1 and
            // with the kidName "宝宝".
            assertEquals(1, server.store.where("child", c -> Store.s(c, "userId").equals(Store.s(u, "userId"))
                    && "宝宝".equals(Store.s(c, "kidName")) && "g1".equals(Store.s(c, "gradeId"))).size());
        }
    }

    /** Without a code, a teacher picks area, kindergarten, grade and class; the account is saved and the home header shows them. */
    @Test
    public void teacherRegistersPickingAreaAndSchool() {
        // Without registCode or schoolId, the teacher must pick area and kindergarten on the
        // screen.
        Intent in = new Intent(App.getInstance(), RegisterAc.class).putExtra("name", "周老师").putExtra("phone", "13900000008");
        RegisterAc ac = Robolectric.buildActivity(RegisterAc.class, in).setup().get();
        ac.findViewById(R.id.tv_teacher).performClick();
        View area = ac.findViewById(R.id.ll_area);
        // The area row is tapped only after it becomes visible; choosing the teacher role shows
        // it, and the wait covers any server reply that comes first.
        waitFor(() -> area.getVisibility() == View.VISIBLE);
        area.performClick();
        // Confirming the area dialog without changing it keeps the default choice; the field then
        // shows the three levels joined without separators.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("北京市北京市海淀区", ((TextView) ac.findViewById(R.id.et_area)).getText().toString());
        pick(ac, R.id.ll_school, "阳光幼儿园");
        pick(ac, R.id.et_grade, "小班");
        pick(ac, R.id.et_class, "小一班");
        type(ac, R.id.et_pwd, "abc123");
        type(ac, R.id.et_confirmpwd, "abc123");
        ac.findViewById(R.id.tv_register).performClick();
        alert("保存成功，重新登录").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertScreen(LoginAc.class, nextStarted());
        JsonObject u = user("13900000008");
        assertEquals("3|周老师|sch1|g1", Store.s(u, "userLevel") + "|" + Store.s(u, "userName") + "|" + Store.s(u, "schoolId") + "|" + Store.s(u, "gradeId"));
        // Logging in as the new account lets MainAc load its header from the saved registration.
        loginAs("13900000008");
        MainAc home = Robolectric.buildActivity(MainAc.class).setup().get();
        waitFor(() -> texts(home).contains("周老师 | 老师/小班/小一班/阳光幼儿园"));
    }

    /** The privacy policy opens from the login screen with the server's text. */
    @Test
    public void privacyPolicyShowsTheServersText() {
        LoginAc ac = Robolectric.buildActivity(LoginAc.class).setup().get();
        ac.findViewById(R.id.zhengce).performClick();
        // The privacy screen is built from the intent LoginAc started, so it receives whatever
        // that intent carries to fetch the text.
        UserXieYiAc p = Robolectric.buildActivity(UserXieYiAc.class, nextStarted()).setup().get();
        waitFor(() -> texts(p).contains("隐私政策 | 隐私政策：我们只保存提供服务所需的信息。"));
    }

    /** A forgotten password is reset with an SMS code, and the new one logs in. */
    @Test
    public void forgottenPasswordIsResetBySmsCode() {
        // The password field already holds 654321, which is wrong now. After the reset makes it
        // correct, the same screen logs in without retyping.
        LoginAc ac = loginScreen("13800000002", "654321");
        ac.findViewById(R.id.tv_forgetpwd).performClick();
        RetrievePasswordAc r = Robolectric.buildActivity(RetrievePasswordAc.class, nextStarted()).setup().get();
        type(r, R.id.et_phone, "13800000002");
        r.findViewById(R.id.tv_verifcode).performClick();
        waitFor(() -> smsCode("13800000002") != null);
        type(r, R.id.et_code, smsCode("13800000002"));
        type(r, R.id.et_newpwd, "654321");
        type(r, R.id.et_confirmpwd, "654321");
        r.findViewById(R.id.tv_next).performClick();
        // The reset is sent to the server, so the test waits for the screen to finish before
        // reading the toast.
        waitFor(r::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        ac.findViewById(R.id.isagree).performClick();
        ac.findViewById(R.id.tv_login).performClick();
        assertScreen(MainAc.class, nextStarted());
    }

    /** The watchdog polls every 5 s; a login on another device logs this one out to the login screen. */
    @Test
    public void loginOnAnotherDeviceLogsThisOneOut() {
        // Marks a different device on u2's server record, the state a login elsewhere leaves
        // behind.
        loginAs("13800000002");
        synchronized (server.store) {
            server.store.get("user", "u2").addProperty("_device", "another-phone");
        }
        // Only create() is called, which is enough to start the service's polling.
        Robolectric.buildService(SingleSignOnServer.class).create();
        // Advancing the main looper's clock by five seconds runs tasks posted with up to that
        // delay, so the device check happens once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent login = nextStarted();
        assertScreen(LoginAc.class, login);
        assertNull(App.getInstance().getLoginUser());
        synchronized (server.store) {
            assertEquals("", Store.s(server.store.get("user", "u2"), "_device"));
        }
        // Building LoginAc from the logout intent lets its extras produce the notice toast about
        // the other device.
        Robolectric.buildActivity(LoginAc.class, login).setup();
        assertEquals("您的账号在其它设备上登录，若非您本人操作，请尽快修改密码！", ShadowToast.getTextOfLatestToast());
    }

    /** With 记住密码 unticked at one login, the next login from the refilled phone does not store the password anywhere either. */
    @Test
    public void uncheckedRememberBoxKeepsThePasswordUnsaved() {
        LoginAc ac = loginScreen("13800000002", "123456");
        // Clicking ll_checkpwd turns off the remember-password box before the first login.
        ac.findViewById(R.id.ll_checkpwd).performClick();
        ac.findViewById(R.id.isagree).performClick();
        ac.findViewById(R.id.tv_login).performClick();
        assertScreen(MainAc.class, nextStarted());
        // loginScreen types the phone and password again for the second login.
        LoginAc again = loginScreen("13800000002", "123456");
        again.findViewById(R.id.isagree).performClick();
        again.findViewById(R.id.tv_login).performClick();
        assertScreen(MainAc.class, nextStarted());
        assertEquals("", SharedPreferencesHelper.getString("password"));
        // Searching every value in the "szs" preferences file catches the password under any key,
        // not just "password".
        assertFalse(again.getSharedPreferences("szs", android.content.Context.MODE_PRIVATE).getAll().containsValue("123456"));
    }
}
