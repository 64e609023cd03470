/*
 * Drives the push-notification receiver and the keep-alive service directly, then checks which
 * screen each one starts. tap sends MyReceiver the notification-opened broadcast with a JSON
 * payload of a type and an id, and returns the next started activity. target reduces that intent
 * to its simple class name plus one extra, so a whole route fits in one string. The screen a type
 * opens depends on the logged-in user, so the tests switch users with loginAs between taps. Before
 * each tap they drain pending started activities, so that nextStarted returns the tap's own
 * intent.
 */
package com.bm.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bm.ServerTestBase;
import com.bm.szs.MainAc;
import com.bm.szs.StartAc;
import com.bm.szs.index.PrincipalLeaveStatisticsAc;
import com.bm.szs.keeplive.KeepLiveActivity;
import com.bm.szs.keeplive.KeepLiveService;
import com.bm.util.MyActivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

/** Tapped push notifications open their screen (through the launcher when the app is closed); the screen-off keep-alive page. */
public class PushTest extends ServerTestBase {

    /** What tapping a notification with these extras starts (JPush hands the tap to MyReceiver). */
    private static Intent tap(String extra) {
        // onReceive is called directly on the application context instead of sending a broadcast,
        // so no receiver registration takes part.
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA", extra);
        new MyReceiver().onReceive(RuntimeEnvironment.getApplication(), opened);
        return nextStarted();
    }

    private static String target(Intent i, String extra) {
        // The greedy pattern removes everything up to the last dot, so
        // ".index.ParentHistoryLeaveAc" and a fully qualified name both become
        // "ParentHistoryLeaveAc"; an absent extra is appended as "null".
        return i.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + i.getStringExtra(extra);
    }

    @Test
    public void whenTheAppIsClosedATapStartsTheLauncherWhichOpensTheTarget() {
        loginAs("13800000003");
        String opened = "";
        for (String type : new String[] {"4", "5"}) {
            // Emptying the activity stack before each tap is the condition under which the
            // assertion below expects StartAc; the null check covers the first pass, when there
            // may be no manager instance yet.
            if (MyActivityManager.getActivityInstance() != null) MyActivityManager.getActivityInstance().clear();
            Intent start = tap("{\"type\":\"" + type + "\",\"id\":\"sc1\"}");
            assertEquals(StartAc.class.getName(), start.getComponent().getClassName());
            Robolectric.buildActivity(StartAc.class, start).setup();
            // StartAc hands on to MainAc, and MainAc starts the target, so each started intent is
            // replayed into the next screen in that order.
            Robolectric.buildActivity(MainAc.class, nextStarted()).setup();
            Intent target = nextStarted();
            opened += target(target, "pageType") + " " + target.getStringExtra("id") + "; ";
            while (org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        }
        // Type 4 ends at ParentHistoryLeaveAc with pageType ParentSafeTravelAc and no id; type 5
        // ends at InvitationScoreAc with the id sc1 passed through and no pageType.
        assertEquals("ParentHistoryLeaveAc ParentSafeTravelAc null; InvitationScoreAc null sc1; ", opened);
    }

    @Test
    public void whenTheAppRunsATapOpensTheScreenOfItsTypeAndTheUsersRole() {
        loginAs("13800000001");
        // A leave for child c3 that begins today, at stage 1, is the single leave of the day that
        // the principal's statistics must count below.
        addToStore("leave", "{childId:'c3',beginDate:'" + LocalDate.now() + "',endDate:'',leaveType:'1',leaveReason:'事',stage:'1'}");
        Robolectric.buildActivity(MainAc.class).setup();
        while (org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        assertEquals("SmallBlackboardDetailAc n1", target(tap("{\"type\":\"1\",\"id\":\"n1\"}"), "id"));
        Intent principal = tap("{\"type\":\"2\",\"id\":\"\"}");
        assertEquals(PrincipalLeaveStatisticsAc.class.getName(), principal.getComponent().getClassName());
        PrincipalLeaveStatisticsAc stats = Robolectric.buildActivity(PrincipalLeaveStatisticsAc.class, principal).setup().get();
        waitFor(() -> texts(stats).contains("今日请假 | 1"));
        // The same type 2 payload is routed by role: the user ending 01 gets the statistics, 02
        // gets TeacherPermitLeaveAc and 03 gets KaoQinjiluAc.
        loginAs("13800000002");
        assertEquals("TeacherPermitLeaveAc null", target(tap("{\"type\":\"2\",\"id\":\"\"}"), "id"));
        loginAs("13800000003");
        assertEquals("KaoQinjiluAc null", target(tap("{\"type\":\"2\",\"id\":\"\"}"), "id"));
        chooseChild("c1");
        Intent expert = tap("{\"type\":\"3\",\"id\":\"em1\"}");
        assertEquals("ParentHistoryLeaveAc ExpertOnlineDetailAc", target(expert, "pageType"));
        // Building the screen from the tap's own intent checks that the pageType extra really
        // makes ParentHistoryLeaveAc list the expert reply to em1.
        com.bm.szs.index.ParentHistoryLeaveAc replies = Robolectric.buildActivity(com.bm.szs.index.ParentHistoryLeaveAc.class, expert).setup().get();
        waitFor(() -> texts(replies).contains("孩子不爱吃蔬菜怎么办？ | 专家回复： | 可以让孩子参与做饭。"));
        assertEquals("ParentHistoryLeaveAc ParentSafeTravelAc", target(tap("{\"type\":\"4\",\"id\":\"\"}"), "pageType"));
        assertEquals("InvitationScoreAc sc1", target(tap("{\"type\":\"5\",\"id\":\"sc1\"}"), "id"));
    }

    @Test
    public void screenOffShowsTheKeepAlivePageAndUnlockingClosesIt() {
        Robolectric.buildService(KeepLiveService.class).create();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Intent page = nextStarted();
        assertEquals(KeepLiveActivity.class.getName(), page.getComponent().getClassName());
        KeepLiveActivity keep = Robolectric.buildActivity(KeepLiveActivity.class, page).setup().get();
        // Unlocking, sent as ACTION_USER_PRESENT, must finish the page the screen-off broadcast
        // opened.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        waitFor(keep::isFinishing);
        // The keep-alive page's window has a width attribute of 1.
        assertTrue(keep.getWindow().getAttributes().width == 1);
    }
}
