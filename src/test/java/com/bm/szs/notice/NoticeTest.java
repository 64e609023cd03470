/*
 * Drives the notice-board screens under Robolectric against the test server: it logs in as a
 * principal, teacher or parent and then acts only through real views and intents. Each test starts
 * a screen and waits until the server's data shows in its view texts. It moves to the next screen
 * by starting the intent the previous one recorded, and ends by checking the server's store. Every
 * store read or edit happens while holding the lock on server.store. The two helpers at the end
 * read a child row's unread badge and find a swipe-menu row's delete button.
 */
package com.bm.szs.notice;

import static com.bm.szs.huiben.Ui.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bm.ServerTestBase;
import com.bm.shizishu.R;
import com.bm.szs.MainAc;
import com.bm.szs.notice.widget.HtmlAc;
import com.bm.util.Util;
import com.google.gson.JsonObject;
import com.lib.tool.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The notice board (小黑板): list, read, post. */
public class NoticeTest extends ServerTestBase {

    /** Util.isFastClick keeps the time of the last tap in a static field; a tap in an earlier test must not swallow this test's first one. */
    @Before
    public void noEarlierTap() {
        // Zero is far enough in the past that the first tap of any test always passes the
        // one-second guard.
        ReflectionHelpers.setStaticField(Util.class, "lastClickTime", 0L);
    }

    /**
     * One teacher does two removals. Hiding a notice from the main list only marks it for that
     * user, while deleting their own notice from history removes the record.
     */
    @Test
    public void teacherHidesANoticeFromTheListAndDeletesHisOwnFromHistory() {
        loginAs("13800000002");
        SmallBlackboardAc a = start(SmallBlackboardAc.class, new Intent().putExtra("pageType", "IndexFm"));
        // The list has loaded only once the server's row, with its poster label and content, is in
        // the view texts.
        waitFor(() -> texts(a).contains("【园长：王园长】 | 下周一开家长会，请准时参加。"));
        menu(row(a, R.id.listView, "下周一开家长会，请准时参加。")).performClick();
        waitFor(() -> !texts(a).contains("下周一开家长会"));

        // Robolectric only records the intent the history button fires, so the test starts that
        // screen itself from the recorded intent.
        a.findViewById(R.id.tv_right).performClick();
        SmallBlackboardAc h = start(SmallBlackboardAc.class, shadowOf(a).getNextStartedActivity());
        waitFor(() -> texts(h).contains("【老师：李老师】 | 明天请给孩子带一件外套。"));
        menu(row(h, R.id.listView, "明天请给孩子带一件外套。")).performClick();
        waitFor(() -> !texts(h).contains("明天请给孩子带一件外套。"));
        // n2 is gone from the store entirely, while n1 survives and only lists this teacher's id
        // u2 in hiddenFor.
        synchronized (server.store) {
            assertEquals(null, server.store.get("notice", "n2"));
            assertEquals("[\"u2\"]", field(server.store.get("notice", "n1"), "hiddenFor"));
        }
    }

    @Test
    public void parentReadsANoticeFromItsPushAndOpensItsLink() {
        loginAs("13800000003");
        // The chosen child is read from this preference; the read record checked below must carry
        // c1.
        SharedPreferencesHelper.saveString("baBayId", "c1");
        synchronized (server.store) {
            // Putting a URL at the very start of the content gives the detail text a link where
            // the test taps.
            server.store.get("notice", "n2").addProperty("content", "http://www.school.example/coat 明天请给孩子带一件外套。");
        }
        // A push opens MainAc with type "1" and the notice id; MainAc forwards to the detail
        // screen, whose intent nextStarted() returns.
        start(MainAc.class, new Intent().putExtra("type", "1").putExtra("id", "n2"));
        SmallBlackboardDetailAc d = start(SmallBlackboardDetailAc.class, nextStarted());
        waitFor(() -> texts(d).contains("http://www.school.example/coat 明天请给孩子带一件外套。"));
        assertEquals("3", text(d, R.id.tv_voiceTime));
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl).getVisibility());
        synchronized (server.store) {
            assertEquals("c1", field(server.store.all("noticeRead").get(0), "childId"));
        }
        View content = d.findViewById(R.id.tv_content);
        // A DOWN then UP just inside the padding lands on the first characters, which are the URL,
        // so the link handler fires and starts HtmlAc.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            content.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, content.getPaddingLeft() + 2, content.getPaddingTop() + 2, 0));
        }
        Intent link = nextStarted();
        assertEquals(HtmlAc.class.getName() + " http://www.school.example/coat", link.getComponent().getClassName() + " " + link.getStringExtra("url"));
    }

    /** The history list hands the notice's id under an emptied (hidden) key, so the test puts "id" on its intent, as the push does. */
    @Test
    public void principalEditsHisNoticeAndKeepsItsPhoto() {
        loginAs("13800000001");
        SmallBlackboardAc h = start(SmallBlackboardAc.class, new Intent().putExtra("pageType", "history"));
        waitFor(() -> texts(h).contains("下周一开家长会，请准时参加。"));
        shadowOf((ListView) h.findViewById(R.id.listView)).performItemClick(0);
        SmallBlackboardDetailAc d = start(SmallBlackboardDetailAc.class, shadowOf(h).getNextStartedActivity().putExtra("id", "n1"));
        waitFor(() -> texts(d).contains("下周一开家长会，请准时参加。"));
        d.findViewById(R.id.tv_right).performClick();
        EditAnnouncementAc e = start(EditAnnouncementAc.class, shadowOf(d).getNextStartedActivity());
        // Saving is only safe once the notice's existing photo has loaded into uploadListImg;
        // otherwise the edit would be saved with no image.
        waitFor(() -> e.uploadListImg.size() == 1);
        e.findViewById(R.id.tv_save).performClick();
        // Saving asks for confirmation first; the positive button sends the edit.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(e::isFinishing);
        synchronized (server.store) {
            // The stored path starts with "/files/"; stripping it gives the file key, whose bytes
            // must equal the original n1.png, so the photo was kept rather than lost.
            String image = server.store.get("notice", "n1").getAsJsonArray("images").get(0).getAsString();
            assertArrayEquals(server.store.files.get("n1.png"), server.store.files.get(image.replace("/files/", "")));
        }
    }

    @Test
    public void teacherPostsANoticeToTheChosenChildren() {
        loginAs("13800000002");
        // A read record for n2 by c1 makes c1's unread count one lower than the other child's,
        // which the badge check relies on.
        addToStore("noticeRead", "{noticeId:'n2',childId:'c1'}");
        AddAnnouncementAc a = start(AddAnnouncementAc.class, new Intent());
        waitFor(() -> texts(a).contains("刘小红"));
        // Badges are read from the two child rows in the order c1, then the second child; "1 2"
        // reflects the read record added above.
        assertEquals("1 2", badge(row(a, R.id.gv_person, "张小明")) + " " + badge(row(a, R.id.gv_person, "刘小红")));
        ((CheckBox) row(a, R.id.gv_person, "刘小红").findViewById(R.id.child_check)).setChecked(false);
        ((EditText) a.findViewById(R.id.et_content)).setText("周五穿运动鞋。");
        a.findViewById(R.id.tv_right).performClick();
        // Publishing asks for confirmation; the positive button sends it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        assertEquals("发布成功", toast());
        synchronized (server.store) {
            JsonObject n = server.store.all("notice").get(0);
            // Because one child was unchecked, notAll is "1" and childIds holds c1 alone; gradeId
            // is the teacher's class g1.
            assertEquals("周五穿运动鞋。 4 1 [\"c1\"] g1", field(n, "content") + " " + field(n, "type") + " " + field(n, "notAll")
                    + " " + field(n, "childIds") + " " + field(n, "gradeId"));
        }
    }

    @Test
    public void principalMustChooseWhoGetsTheNotice() {
        loginAs("13800000001");
        AddAnnouncementAc a = start(AddAnnouncementAc.class, new Intent());
        ((EditText) a.findViewById(R.id.et_content)).setText("全园消毒。");
        // Two taps leave the parent toggle where it began, and the save that follows still finds
        // no target chosen.
        a.findViewById(R.id.ll_checkParent).performClick();
        a.findViewById(R.id.ll_checkParent).performClick();
        a.findViewById(R.id.tv_save).performClick();
        assertEquals("请至少选择一个发送对象", toast());
        // With the teacher toggle on, saving goes through; type then holds the chosen group codes
        // joined by a comma.
        a.findViewById(R.id.ll_checkTeacher).performClick();
        a.findViewById(R.id.tv_save).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        synchronized (server.store) {
            assertEquals("全园消毒。 3,6", field(server.store.all("notice").get(0), "content") + " " + field(server.store.all("notice").get(0), "type"));
        }
    }

    /** A child row's count of unread notices, as shown ("" when hidden). */
    private static String badge(View row) {
        View v = row.findViewById(R.id.child_num);
        // A hidden badge yields "", so a row with nothing unread compares equal to the empty
        // string.
        return v.getVisibility() == View.VISIBLE ? ((android.widget.TextView) v).getText().toString() : "";
    }

    /** The delete button of a swipe-menu row. */
    static View menu(View row) {
        // The row's second child holds the swipe menu, and that menu's first child is the delete
        // button.
        return ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0);
    }

    @Test
    public void parentOpensTheTappedPhotoOfANoticeWithAVideo() {
        loginAs("13800000003");
        chooseChild("c1");
        synchronized (server.store) {
            // The stored notice is changed before the screen opens so the detail loads a video and
            // two photos.
            JsonObject n = server.store.get("notice", "n1");
            n.addProperty("video", "/files/n1.mp4");
            n.add("images", json("{a:['/files/n1.png','/files/n1b.png']}").get("a"));
        }
        SmallBlackboardDetailAc d = start(SmallBlackboardDetailAc.class, new Intent().putExtra("id", "n1"));
        waitFor(() -> texts(d).contains("下周一开家长会，请准时参加。"));
        // With a video present, tapping grid position 1 must open the viewer on the first of the
        // two photos, shown as "1/2".
        shadowOf((android.widget.GridView) d.findViewById(R.id.gv_pic)).performItemClick(1);
        assertEquals("1/2", text(start(com.bm.szs.ImageViewActivity.class, nextStarted()), R.id.tv_index));
    }
}
