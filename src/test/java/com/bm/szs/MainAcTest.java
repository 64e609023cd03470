/*
 * Checks the main screen, MainAc, against the test server: switching tabs, guest handling, what a
 * resume refreshes, the story-contest badge, routing of push extras and deep links, the avatar
 * upload, and the storage-permission path of the update dialog. Each test sets up server data
 * under the store's lock, builds MainAc or StartAc with Robolectric, and follows started intents
 * with nextStarted or the shadow activity. The user is chosen with loginAs per test; tests without
 * it run as a guest. Outcomes are read both from the screen's texts and from the server's store.
 */
package com.bm.szs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.ServerTestBase;
import com.bm.app.App;
import com.bm.server.SingleSignOnServer;
import com.bm.shizishu.R;
import com.bm.szs.StoryGame.StoryGame;
import com.bm.szs.index.ParentHistoryLeaveAc;
import com.bm.szs.index.TheacherParentSafeTravelAc;
import com.bm.szs.login.LoginAc;
import com.bm.szs.notice.SmallBlackboardDetailAc;
import com.bm.szs.tuijian.RecommendDetailAc;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

import cn.jpush.android.api.JPushInterface;
import szs.server.Store;

/** The main screen: tabs, session refresh, story badge, push targets, photo and permission help. */
public class MainAcTest extends ServerTestBase {

    /**
     * Builds MainAc through a full create, start and resume setup with an empty intent, as a plain
     * launch from the launcher would give it.
     */
    private static MainAc main() {
        return Robolectric.buildActivity(MainAc.class).setup().get();
    }

    /**
     * Compares fully qualified names, so a screen in another package with the same simple name
     * would not pass.
     */
    private static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A logged-in user switches between Home and Mine. */
    @Test
    public void tabsSwitchBetweenHomeAndMine() {
        loginAs("13800000002");
        MainAc main = main();
        // "引导" serves as the Home marker and "退出登录" as the Mine marker; after each click one must
        // be present and the other absent.
        waitFor(() -> texts(main).contains("引导"));
        main.findViewById(R.id.meLayout).performClick();
        waitFor(() -> texts(main).contains("退出登录"));
        assertFalse(texts(main).contains("引导"));
        main.findViewById(R.id.indexLayout).performClick();
        waitFor(() -> texts(main).contains("引导"));
        assertFalse(texts(main).contains("退出登录"));
    }

    /** A guest tapping Mine is asked to log in; "是" closes the main screen for the login screen. */
    @Test
    public void guestTappingMineIsAskedToLogIn() {
        // No loginAs here, so MainAc runs as a guest.
        MainAc main = main();
        main.findViewById(R.id.meLayout).performClick();
        alert("您当前是游客身份，是否登录").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertScreen(LoginAc.class, nextStarted());
        // Confirming the dialog both starts the login screen and finishes the main screen, and
        // Mine is never shown.
        assertTrue(main.isFinishing());
        assertFalse(texts(main).contains("退出登录"));
    }

    /** A resume reloads user and child from the server, marks a newer version, inits push and starts the sign-on watchdog. */
    @Test
    public void resumeRefreshesTheSession() {
        loginAs("13800000003");
        // Store edits are made holding the store's monitor, as every store access in these tests
        // is; a vipLevel of 2 and version 1.1 are values that can only reach the app through a
        // fresh fetch.
        synchronized (server.store) {
            server.store.get("user", "u3").addProperty("vipLevel", "2");
            server.store.all("version").get(0).addProperty("versionNumber", "1.1");
        }
        MainAc main = main();
        // Waiting on both the child and the changed vipLevel shows that the user and the child
        // were fetched again, not kept from the login.
        waitFor(() -> App.getInstance().getChild() != null && "2".equals(App.getInstance().getLoginUser().vipLevel));
        assertEquals("c1", App.getInstance().getChild().id);
        // Version 1.1 on the server counts as newer, which shows the update mark.
        waitFor(() -> main.findViewById(R.id.iv_isupdate).getVisibility() == View.VISIBLE);
        assertFalse(JPushInterface.getRegistrationID(main).isEmpty());
        boolean watchdog = false;
        // Drains every service MainAc started, since the sign-on watchdog need not be the first
        // one.
        for (Intent s; (s = shadowOf(main).getNextStartedService()) != null; ) {
            watchdog |= s.getComponent().getClassName().equals(SingleSignOnServer.class.getName());
        }
        assertTrue(watchdog);
    }

    /** The floating contest badge shows the child's rank, votes and gap; a tap opens the story contest. */
    @Test
    public void storyBadgeShowsRankAndOpensTheContest() {
        loginAs("13800000003");
        JsonObject w = new JsonObject();
        w.addProperty("contestId", "ct1");
        w.addProperty("childId", "c1");
        w.addProperty("kidName", "张小明");
        w.addProperty("voteCount", "10");
        synchronized (server.store) {
            // Adds a work of 10 votes for child c1 in contest ct1, which the floating badge then
            // ranks.
            server.store.add("works", w);
        }
        MainAc main = main();
        waitFor(() -> "第2名".equals(text(main, R.id.tv_rank)));
        assertEquals("票数：10", text(main, R.id.tv_vote_num));
        // Rank 2 with a gap of 2 means the work above has 12 votes: 12 − 10 = 2.
        assertEquals("距离上一名2票", text(main, R.id.tv_distance));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_suspend).getVisibility());
        main.findViewById(R.id.ll_suspend).performClick();
        Intent game = nextStarted();
        assertScreen(StoryGame.class, game);
        // The contest opens with grade code 2 for the child.
        assertEquals("2", game.getStringExtra("gradeCode"));
    }

    /** A push's type opens the notice, the attendance page of the user's role or the teacher's expert replies; a link opens its recommendation. */
    @Test
    public void pushAndLinksOpenTheirTargets() {
        loginAs("13800000002");
        // StartAc gets the push extras type 1 and id n1 and hands them on to MainAc, which then
        // opens the notice with that same id.
        Robolectric.buildActivity(StartAc.class, new Intent().putExtra("type", "1").putExtra("id", "n1")).setup();
        Intent pushed = nextStarted();
        assertScreen(MainAc.class, pushed);
        Robolectric.buildActivity(MainAc.class, pushed).setup();
        Intent notice = nextStarted();
        assertScreen(SmallBlackboardDetailAc.class, notice);
        assertEquals("n1", notice.getStringExtra("id"));
        // For the teacher logged in here, type 2 opens TheacherParentSafeTravelAc.
        Robolectric.buildActivity(MainAc.class, new Intent().putExtra("type", "2")).setup();
        assertScreen(TheacherParentSafeTravelAc.class, nextStarted());
        // The expert message belongs to u2, the teacher logged in, so type 3 lists its question
        // and reply.
        addToStore("expertMessage", "{id:'em2',userId:'u2',content:'午睡总醒怎么办？',replay:'睡前少喝水。'}");
        Robolectric.buildActivity(MainAc.class, new Intent().putExtra("type", "3")).setup();
        Activity replies = Robolectric.buildActivity(ParentHistoryLeaveAc.class, nextStarted()).setup().get();
        waitFor(() -> texts(replies).contains("午睡总醒怎么办？ | 专家回复： | 睡前少喝水。"));
        Robolectric.buildActivity(MainAc.class, new Intent(Intent.ACTION_VIEW, Uri.parse("szs://open?type=recommend&id=rc1"))).setup();
        Intent link = nextStarted();
        assertScreen(RecommendDetailAc.class, link);
        assertEquals("rc1", link.getStringExtra("id"));
    }

    /** On Mine, the avatar dialog picks a gallery photo; it is uploaded and becomes the profile picture. */
    @Test
    public void galleryPhotoBecomesTheAvatar() {
        loginAs("13800000002");
        MainAc main = main();
        main.findViewById(R.id.meLayout).performClick();
        waitFor(() -> texts(main).contains("退出登录"));
        main.findViewById(R.id.img_headTwo).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        byte[] bytes = {1, 2, 3, 4, 5};
        // The picked uri is given a stream of exactly these five bytes, so the upload's content
        // can be compared with the file the server stores.
        shadowOf(main.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(bytes));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // The upload is finished once topImage no longer holds the seeded "/files/u2.png".
        waitFor(() -> {
            synchronized (server.store) {
                return !Store.s(server.store.get("user", "u2"), "topImage").equals("/files/u2.png");
            }
        });
        synchronized (server.store) {
            // Dropping "/files/" leaves the store's file key; for the seeded "/files/u2.png" that
            // would be "u2.png".
            String key = Store.s(server.store.get("user", "u2"), "topImage").substring("/files/".length());
            assertArrayEquals(bytes, server.store.files.get(key));
        }
    }

    /** Refusing storage for the update leads, through "查看帮助", to the permission help page. */
    @Test
    public void refusedStorageLeadsToThePermissionHelp() {
        // Version 1.1 with this content makes MainAc show an update dialog whose message is the
        // content, which alert then finds.
        synchronized (server.store) {
            JsonObject v = server.store.all("version").get(0);
            v.addProperty("versionNumber", "1.1");
            v.addProperty("content", "修复问题");
        }
        MainAc main = main();
        alert("修复问题").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting the update asks for storage through the system permission request, recorded by
        // the shadow activity.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The request is answered by calling onRequestPermissionsResult directly with its own
        // request code and permissions and two denied results.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                shadowOf(main).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        alert("柿子树需要更新，无法获取你的存储权限，请检查相关权限是否开启，如果确认已经开启，请点击下方查看帮助获取更多解决方案。")
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The help button of the refusal dialog opens PersimmonHelpActivity, built here from that
        // intent.
        PersimmonHelpActivity help = Robolectric.buildActivity(PersimmonHelpActivity.class, nextStarted()).setup().get();
        assertTrue(texts(help).contains("权限帮助文档"));
    }
}
