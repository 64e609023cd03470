/*
 * Drives MainAc's home page under Robolectric against the test server from ServerTestBase,
 * checking what each control opens and what reaches the server's store. Each test builds a fresh
 * MainAc through main(), after loginAs when an account is needed, then waits for server data to
 * load before tapping views. Started screens are checked with nextStarted and assertScreen. The
 * grid helpers read tile names by asking the adapter for each item's view, so they see every tile
 * whether or not it is laid out. Reads of server.store are done inside synchronized(server.store),
 * as throughout these tests.
 */
package com.bm.szs.fm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.ServerTestBase;
import com.bm.app.App;
import com.bm.shizishu.R;
import com.bm.entity.RecommendEntity;
import com.bm.szs.MainAc;
import com.bm.szs.index.AdvDetailAc;
import com.bm.szs.index.ParentSafeTravelAc;
import com.bm.szs.julebu.HomeDirectorAc;
import com.bm.szs.julebu.HomeDirectorDetailAc;
import com.bm.szs.kecheng.KeChengDetailActivity;
import com.bm.szs.login.CheckBabayAc;
import com.bm.szs.login.LoginAc;
import com.bm.szs.tool.AddTool;
import com.bm.szs.tool.PersimmonTreeExclusiveAc;
import com.bm.szs.tool.WeekFoodAc;
import com.bm.szs.tuijian.RecommendDetailAc;
import com.google.gson.JsonObject;
import com.lib.tool.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import cn.jpush.android.api.JPushInterface;
import szs.server.Store;

/** The home page: banners, tool grid, feed, showcase, child header, agreement and update. */
public class IndexFmTest extends ServerTestBase {

    private static MainAc main() {
        // setup() runs create, start and resume, so the page's views exist and its first requests
        // are sent when this returns; each call makes a new activity, which later tests use to see
        // state kept across launches.
        return Robolectric.buildActivity(MainAc.class).setup().get();
    }

    private static void assertScreen(Class<?> screen, Intent intent) {
        // Compares the target class name only, so callers check extras and actions themselves.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static String name(AdapterView<?> grid, int i) {
        // Builds a fresh item view from the adapter with no recycled view instead of reading
        // laid-out children, so tiles off screen are still named.
        return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_cname)).getText().toString();
    }

    /** The names of the tool grid's tiles. */
    private static String tiles(MainAc main) {
        AdapterView<?> grid = main.findViewById(R.id.fgv_pic);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Joins names with single spaces and no leading space, e.g. tiles A, B, C give "A B
            // C", the form of the expected strings below.
            b.append(i > 0 ? " " : "").append(name(grid, i));
        }
        return b.toString();
    }

    /** Taps the tool grid's tile with this name. */
    private static void tile(MainAc main, String name) {
        AdapterView<?> grid = main.findViewById(R.id.fgv_pic);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(name(grid, i))) {
                // A null view is passed with position and id both set to the index, so only the
                // grid's position or id reaches its listener.
                grid.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no tile name matches exactly, so a renamed or hidden tile fails here
        // with its name.
        throw new AssertionError("no tile " + name);
    }

    /** The first banner opens its ad detail with the server's title; sharing it is recorded. */
    @Test
    public void bannerOpensTheAdDetailWhichIsShared() {
        MainAc main = main();
        // The ad pager is filled only after the banner data arrives, so the test waits for at
        // least one child before clicking the first.
        waitFor(() -> main.findViewById(R.id.vp_ads) != null && ((ViewGroup) main.findViewById(R.id.vp_ads)).getChildCount() > 0);
        ((ViewPager) main.findViewById(R.id.vp_ads)).getChildAt(0).performClick();
        Intent ad = nextStarted();
        assertScreen(AdvDetailAc.class, ad);
        AdvDetailAc detail = Robolectric.buildActivity(AdvDetailAc.class, ad).setup().get();
        waitFor(() -> texts(detail).contains("阳光幼儿园开放日"));
        detail.findViewById(R.id.tv_right).performClick();
        // Item 0 of the share dialog is chosen; the wait below looks for a share row with the
        // Wechat share type, so that channel must be the first item.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> {
            synchronized (server.store) {
                // Requires exactly one matching share row for ad1, so a repeated share request
                // would keep this wait from succeeding.
                return server.store.where("share", s -> "ad1".equals(Store.s(s, "referenceId")) && "Wechat".equals(Store.s(s, "shareType"))).size() == 1;
            }
        });
    }

    /** A guest's grid has the free tiles, which open their pages; a member's tile asks the guest to log in. */
    @Test
    public void guestGridOpensFreeToolsAndAsksLoginForOthers() {
        MainAc main = main();
        assertEquals("早期教育 柿子TV 听故事 学习课堂 添加更多", tiles(main));
        tile(main, "柿子TV");
        assertScreen(PersimmonTreeExclusiveAc.class, nextStarted());
        tile(main, "学习课堂");
        Intent course = nextStarted();
        assertScreen(KeChengDetailActivity.class, course);
        // The course tile carries the seeded course id cd3 as its id extra.
        assertEquals("cd3", course.getStringExtra("id"));
        tile(main, "添加更多");
        alert("您当前是游客身份，是否登录").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertScreen(LoginAc.class, nextStarted());
        // Choosing to log in also finishes MainAc, not only opens LoginAc.
        assertTrue(main.isFinishing());
    }

    /** A parent's grid adds attendance, notices, class circle and sign-in; 安全考勤 opens the parent's attendance. */
    @Test
    public void parentGridOpensTheParentsAttendance() {
        loginAs("13800000003");
        MainAc main = main();
        assertEquals("安全考勤 小黑板 早期教育 班级动态 签到 听故事 学习课堂 添加更多", tiles(main));
        tile(main, "安全考勤");
        assertScreen(ParentSafeTravelAc.class, nextStarted());
    }

    /** "添加更多" hands the grid to AddTool; the tool chosen there is saved for the user and joins the grid. */
    @Test
    public void chosenToolIsSavedAndJoinsTheGrid() {
        loginAs("13800000002");
        MainAc main = main();
        tile(main, "添加更多");
        // The add tile starts AddTool for a result, so it is read from the for-result queue rather
        // than through nextStarted.
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        assertScreen(AddTool.class, forResult.intent);
        AddTool add = Robolectric.buildActivity(AddTool.class, forResult.intent).setup().get();
        AdapterView<?> tools = add.findViewById(R.id.fgv_pic);
        // Two addable tools are expected once loaded; the first is the one whose id, 9, is
        // asserted below.
        waitFor(() -> tools.getChildCount() == 2);
        tools.getChildAt(0).performClick();
        add.findViewById(R.id.tv_addTool).performClick();
        assertTrue(add.isFinishing());
        // Robolectric does not pass results between separately built activities, so AddTool's
        // result code and intent are delivered to MainAc by hand; the toast and the stored tool
        // field below show MainAc then sent the choice to the server.
        shadowOf(main).receiveResult(forResult.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor(() -> "处理成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.store) {
            assertEquals("9", Store.s(server.store.get("user", "u2"), "tool"));
        }
        // The chosen tile sits after the first two tiles rather than at the end of the grid.
        assertTrue(tiles(main).startsWith("安全考勤 小黑板 每周食谱 早期教育"));
        tile(main, "每周食谱");
        assertScreen(WeekFoodAc.class, nextStarted());
    }

    /** The feed lists the server's recommendations, a tab narrows it to its category, and an item opens. */
    @Test
    public void feedTabNarrowsTheListAndItemsOpen() {
        MainAc main = main();
        ListView feed = main.findViewById(R.id.lv_tuijian);
        // The checks below skip positions 0 and 1, so more than two entries means recommendations
        // have loaded.
        waitFor(() -> feed.getAdapter().getCount() > 2);
        int all = feed.getAdapter().getCount();
        // The tab strip is found inside the invis container; tab index 3 must be the category the
        // loop asserts for every item.
        AdapterView<?> tabs = main.findViewById(R.id.invis).findViewById(R.id.rec_hlist);
        tabs.performItemClick(null, 3, 3);
        waitFor(() -> feed.getAdapter().getCount() < all);
        // Stays -1 if rc2 is absent from the narrowed list, and the click at that position then
        // opens no detail.
        int rc2 = -1;
        for (int i = 2; i < feed.getAdapter().getCount(); i++) {
            RecommendEntity e = (RecommendEntity) feed.getAdapter().getItem(i);
            assertEquals("睡前故事", e.category);
            rc2 = "rc2".equals(e.id) ? i : rc2;
        }
        // The opened detail is identified by the item's id rc2, not by its list position.
        feed.performItemClick(null, rc2, rc2);
        Intent item = nextStarted();
        assertScreen(RecommendDetailAc.class, item);
        assertEquals("rc2", item.getStringExtra("id"));
    }

    /** The principal strip (home-page principals only) and showcase open the principals' pages for a principal only; others are told why not. */
    @Test
    public void principalShowcaseIsForPrincipalsOnly() {
        loginAs("13800000003");
        MainAc parent = main();
        // Waiting for the principal's post title ensures the strip and the showcase have loaded
        // before either is tapped.
        waitFor(() -> texts(parent).contains("王园长：让孩子在游戏中成长"));
        ((AdapterView<?>) parent.findViewById(R.id.h_list)).performItemClick(null, 0, 0);
        assertEquals("您不具备该权限，无法查看该模块功能", ShadowToast.getTextOfLatestToast());
        parent.findViewById(R.id.rl_Exhibition).performClick();
        assertEquals("您不具备该权限，无法查看该模块功能", ShadowToast.getTextOfLatestToast());
        // A second login and a new MainAc switch to the principal; the parent's activity is left
        // as it was.
        loginAs("13800000001");
        MainAc main = main();
        AdapterView<?> strip = main.findViewById(R.id.h_list);
        // The strip holds exactly one home-page principal entry, which opens as ph1.
        waitFor(() -> strip.getAdapter().getCount() == 1);
        strip.performItemClick(null, 0, 0);
        Intent detail = nextStarted();
        assertScreen(HomeDirectorDetailAc.class, detail);
        assertEquals("ph1", detail.getStringExtra("id"));
        main.findViewById(R.id.rl_Exhibition).performClick();
        Intent page = nextStarted();
        assertScreen(HomeDirectorAc.class, page);
        HomeDirectorAc home = Robolectric.buildActivity(HomeDirectorAc.class, page).setup().get();
        waitFor(() -> texts(home).contains("王园长：让孩子在游戏中成长"));
    }

    /** A parent's header shows the child from the server; tapping it reopens the picker, and the other child takes over. */
    @Test
    public void parentHeaderShowsTheChildAndSwitchesIt() {
        loginAs("13800000003");
        synchronized (server.store) {
            // Gives child c2 to user u3, so this parent has two children and the picker shows a
            // second entry.
            server.store.get("child", "c2").addProperty("userId", "u3");
        }
        // Stored before MainAc is built so the flag is in place when the home page starts.
        SharedPreferencesHelper.saveBoolean("isCheck", true);
        MainAc main = main();
        waitFor(() -> texts(main).contains("张小明 | 4岁/小班/小一班/阳光幼儿园"));
        main.findViewById(R.id.tv_child).performClick();
        Intent pick = nextStarted();
        assertScreen(CheckBabayAc.class, pick);
        CheckBabayAc check = Robolectric.buildActivity(CheckBabayAc.class, pick).setup().get();
        waitFor(() -> texts(check).contains("刘小红"));
        ((ListView) check.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        Intent again = nextStarted();
        assertScreen(MainAc.class, again);
        assertTrue(main.isFinishing());
        MainAc next = Robolectric.buildActivity(MainAc.class, again).setup().get();
        waitFor(() -> texts(next).contains("刘小红"));
        // The app-wide chosen child changes as well, not only the header text.
        assertEquals("c2", App.getInstance().getChild().id);
    }

    /** 电话 asks for the phone permission; with it held, it calls. */
    @Test
    public void phoneAsksForThePermissionThenCalls() {
        MainAc main = main();
        View phone = find(main.getWindow().getDecorView(), "电话");
        phone.performClick();
        // Robolectric records the permission request without granting it, so the first click only
        // asks.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Once the permission is held at application level, the same click starts a call intent
        // instead of asking again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        phone.performClick();
        assertEquals(Intent.ACTION_CALL, nextStarted().getAction());
    }

    /**
     * Picks the agreement among all shown dialogs by its agree button, since other dialogs may
     * also be open; null means no agreement is showing.
     */
    private static Dialog agreement() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.agree) != null) {
                return d;
            }
        }
        return null;
    }

    /** Refusing the first-launch agreement closes the app; next time it shows agreement and policy, and agreeing is kept. */
    @Test
    public void firstLaunchAgreementIsAskedUntilAgreed() {
        MainAc refused = main();
        // Refusing finishes the activity and stores nothing, so the next launch asks again.
        agreement().findViewById(R.id.noagree).performClick();
        assertTrue(refused.isFinishing());
        MainAc main = main();
        Dialog d = agreement();
        TextView content = d.findViewById(R.id.content);
        waitFor(() -> content.getText().toString().contains("用户协议：使用本应用即表示同意遵守本协议。"));
        // The zhengce button swaps the same content view from the agreement text to the privacy
        // policy text.
        d.findViewById(R.id.zhengce).performClick();
        waitFor(() -> content.getText().toString().contains("隐私政策：我们只保存提供服务所需的信息。"));
        // Before agreement, push registration has produced no registration id.
        assertTrue(JPushInterface.getRegistrationID(main).isEmpty());
        d.findViewById(R.id.agree).performClick();
        assertFalse(d.isShowing());
        assertEquals("yes", SharedPreferencesHelper.getString("isAgree"));
        // Agreeing both stores isAgree as yes and starts push registration, which then yields an
        // id.
        assertFalse(JPushInterface.getRegistrationID(main).isEmpty());
        main();
        // A third launch, after agreement, shows no agreement dialog.
        assertEquals(null, agreement());
    }

    /** A newer version offers the update; with storage allowed the apk is downloaded from the server for the installer. */
    @Test
    public void newerVersionIsDownloadedForTheInstaller() throws Exception {
        synchronized (server.store) {
            // Edits the first version row so the server reports 1.1 and the dialog shows its
            // content as the message.
            JsonObject v = server.store.all("version").get(0);
            v.addProperty("versionNumber", "1.1");
            v.addProperty("content", "修复问题");
        }
        // Granted beforehand so confirming the update downloads at once without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main();
        AlertDialog d = alert("修复问题");
        // The title is built from the server's version number, here 1.1.
        assertEquals("新版本V1.1更新", shadowOf(d).getTitle().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent points at a local file whose bytes must equal the server's app.apk
        // exactly.
        assertArrayEquals(server.store.files.get("app.apk"), Files.readAllBytes(Paths.get(install.getData().getPath())));
    }
}
