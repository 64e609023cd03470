/*
 * Tests the Mine tab of MainAc against the test server: profile header and avatar upload, the
 * customer-service popup, logout and account deletion, and registration for a user without a
 * school. Each test logs in through ServerTestBase, then openMine builds MainAc, taps the tab,
 * waits until MineFm has a view and keeps that view in the mine field, which the test searches.
 * Server effects are read from server.store under its lock, and screens started by MainAc through
 * its shadow.
 */
package com.bm.szs.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.ServerTestBase;
import com.bm.app.App;
import com.bm.shizishu.R;
import com.bm.szs.MainAc;
import com.bm.szs.login.LoginAc;
import com.bm.szs.login.RegisterAc;
import com.lib.tool.SharedPreferencesHelper;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The Mine tab of MainAc: profile header, avatar, customer service, logout, account deletion, guest registration. */
public class MineFmTest extends ServerTestBase {

    /** Logs in the seeded parent with child c1 chosen, as LoginAc and CheckBabayAc leave it. */
    private void asParent() {
        loginAs("13800000003");
        // Choosing c1 gives the header a child to show.
        chooseChild("c1");
    }

    /** The Mine tab's view. */
    private View mine;

    /** Starts MainAc and opens the Mine tab. */
    private MainAc openMine() {
        // A new MainAc is built on each call, so mine always belongs to the latest one.
        MainAc main = Robolectric.buildActivity(MainAc.class).setup().get();
        main.findViewById(R.id.meLayout).performClick();
        // The fragment may appear after the click returns, so the wait checks both that a MineFm
        // exists and that its view has been created.
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MineFm && f.getView() != null));
        // Overwrites mine, so a second openMine in one test replaces the earlier view.
        mine = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MineFm).findFirst().get().getView();
        return main;
    }

    static void click(View root, String text) {
        View v = find(root, text);
        // Fails with the searched text instead of a NullPointerException when no view matches.
        if (v == null) throw new AssertionError("no view " + text);
        v.performClick();
    }

    private static void confirm() {
        // Presses the positive button of the most recent AlertDialog, so the dialog to confirm
        // must be the last one shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * A photo picked from the gallery is uploaded and becomes child c1's image on the server.
     */
    @Test
    public void profileShowsTheChildAndAPickedPhotoBecomesItsAvatar() {
        asParent();
        MainAc main = openMine();
        assertTrue(texts(main).contains("张小明 | 4岁/小班/小一班/阳光幼儿园"));

        mine.findViewById(R.id.img_headTwo).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择");
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 PNG is encoded so the picked uri has real image bytes to serve.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Reading the picked uri through the content resolver now returns those PNG bytes.
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> {
            synchronized (server.store) {
                // The image field ending in .jpg marks that the upload has replaced the old value.
                return server.store.get("child", "c1").get("image").getAsString().endsWith(".jpg");
            }
        });
        synchronized (server.store) {
            // Stripping the /files/ prefix gives the key under which the server keeps the uploaded
            // bytes.
            String key = server.store.get("child", "c1").get("image").getAsString().replace("/files/", "");
            // The stored file has the PNG's length, so the picked bytes reach the server whole.
            assertEquals(png.size(), server.store.files.get(key).length);
        }
    }

    /**
     * Without the chat app the first popup entry only shows a toast; once the package is installed
     * the same entry opens a chat uri.
     */
    @Test
    public void customerServiceOpensAQqChat() {
        loginAs("13800000002");
        // The package info is prepared now but installed only after the first attempt.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new android.content.pm.ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        MainAc main = openMine();
        TextView kefu = mine.findViewById(R.id.lianxikefu);
        // The entry becomes visible only after loading, so the test waits before clicking.
        waitFor(() -> kefu.getVisibility() == View.VISIBLE);
        kefu.performClick();
        ListView list = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        // populateItems makes the list create its item views so that position 0 can be clicked.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        assertEquals("本机未安装QQ应用", ShadowToast.getTextOfLatestToast());

        shadowOf(main.getPackageManager()).installPackage(qq);
        kefu.performClick();
        list = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000001&version=1", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /**
     * Logging out keeps the account on the server; deleting it removes user u2.
     */
    @Test
    public void logoutLeadsToLoginAndDeletingTheAccountRemovesIt() {
        loginAs("13800000002");
        MainAc main = openMine();
        // The full text seen is the failure message, so a mismatch shows what the tab displayed.
        assertTrue(texts(main), texts(main).contains("李老师 | 老师/小班/小一班/阳光幼儿园 | 修改密码"));
        mine.findViewById(R.id.tv_edit).performClick();
        confirm();
        waitFor(main::isFinishing);
        assertEquals(LoginAc.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Logout clears the app's login user while u2 stays in the store.
        assertNull(App.getInstance().getLoginUser());
        synchronized (server.store) {
            assertTrue(server.store.get("user", "u2") != null);
        }

        loginAs("13800000002");
        JPushInterface.init(main);
        // Push is initialised and its registration id stored as regId before the deletion runs.
        SharedPreferencesHelper.saveString("regId", JPushInterface.getRegistrationID(main));
        MainAc again = openMine();
        mine.findViewById(R.id.ll_delete_account).performClick();
        confirm();
        waitFor(again::isFinishing);
        synchronized (server.store) {
            assertNull(server.store.get("user", "u2"));
        }
        assertEquals(LoginAc.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the Mine tab's 注册 (shown to a user without a school) and returns the invitation-code dialog. */
    private Dialog registerDialog() {
        // The register entry reuses tv_right and is shown only for a user without a school, hence
        // the wait for visibility.
        TextView register = mine.findViewById(R.id.tv_right);
        waitFor(() -> register.getVisibility() == View.VISIBLE);
        register.performClick();
        // The invitation-code dialog is recognised by its yaoqingma field.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.yaoqingma) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A wrong invitation code is refused; the school's code opens RegisterAc with that school.
     */
    @Test
    public void userWithoutSchoolRegistersWithTheSchoolInvitationCode() {
        loginAs("13800000008");
        MainAc main = openMine();
        Dialog code = registerDialog();
        ((EditText) code.findViewById(R.id.yaoqingma)).setText("NOPE");
        code.findViewById(R.id.next).performClick();
        waitFor(() -> "邀请码不正确".equals(ShadowToast.getTextOfLatestToast()));
        // The dialog stays open after a refused code.
        assertTrue(code.isShowing());

        ((EditText) code.findViewById(R.id.yaoqingma)).setText(" YG2024 ");
        // The code was typed with spaces around it; registCode below shows it is sent trimmed.
        code.findViewById(R.id.next).performClick();
        waitFor(() -> !code.isShowing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RegisterAc.class.getName(), next.getComponent().getClassName());
        // The extras carry the school id matched by the code, the trimmed code and the user's
        // phone.
        assertEquals("sch1", next.getStringExtra("schoolId"));
        assertEquals("YG2024", next.getStringExtra("registCode"));
        assertEquals("13800000008", next.getStringExtra("phone"));
        // The school section is still hidden because registration has not been completed.
        assertFalse(texts(main).contains("关于幼儿园"));
    }

    /** Without a code the user picks the school and completes the account; the new child's header shows its age and grade. */
    @Test
    public void userWithoutSchoolCompletesTheAccountWithoutACode() {
        loginAs("13800000008");
        MainAc main = openMine();
        // noyaoqing skips the code and opens RegisterAc directly.
        registerDialog().findViewById(R.id.noyaoqing).performClick();
        RegisterAc ac = Robolectric.buildActivity(RegisterAc.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View area = ac.findViewById(R.id.ll_area);
        waitFor(() -> area.getVisibility() == View.VISIBLE);
        area.performClick();
        // Confirms the area dialog with its preselected value.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        pick(ac, R.id.ll_school, "阳光幼儿园");
        pick(ac, R.id.et_grade, "小班");
        pick(ac, R.id.et_class, "小一班");
        ac.findViewById(R.id.ll_date).performClick(); // born on the 1st, a year ago
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Each < steps the calendar back one month, so twelve reach the same month last year
        // before day 1 is chosen.
        for (int i = 0; i < 12; i++) clickText(picker, "<");
        clickText(picker, "1");
        ((EditText) ac.findViewById(R.id.et_pwd)).setText("abc123");
        ((EditText) ac.findViewById(R.id.et_confirmpwd)).setText("abc123");
        ac.findViewById(R.id.tv_register).performClick();
        // Registration ends with the success alert asking the user to log in again.
        alert("注册成功，请重新登录");
        String child;
        synchronized (server.store) {
            // The new child is the first child row of u6, the user behind this phone in the seeded
            // data.
            child = server.store.where("child", c -> c.get("userId").getAsString().equals("u6")).get(0).get("id").getAsString();
        }
        loginAs("13800000008");
        chooseChild(child);
        SharedPreferencesHelper.saveBoolean("isCheck", true);
        MainAc home = Robolectric.buildActivity(MainAc.class).setup().get();
        // The header shows the default child name and age 1, derived from the birth date picked
        // above.
        waitFor(() -> texts(home).contains("宝宝 | 1岁/小班/小一班/阳光幼儿园"));
    }
}
