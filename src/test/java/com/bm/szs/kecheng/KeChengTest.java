/*
 * Robolectric tests of the course screens run by default as a parent with child c1 chosen, and
 * some tests log in again as a teacher. Screens are built from intents the previous screen
 * started, or from the intent lesson() makes for the player. Checks look at started intents, shown
 * text and counts of records in server.store. Every media source reports a 1000 ms length with no
 * prepare delay, so the player screens get a length without waiting.
 */
package com.bm.szs.kecheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.ServerTestBase;
import com.bm.app.App;
import com.bm.shizishu.R;
import com.bm.szs.kecheng.result.StudyStatisticsAc;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Courses (学习课堂): the course list, a course's lessons, watching a lesson, recommended lessons, messages. */
public class KeChengTest extends ServerTestBase {

    /**
     * Runs before each test: sets the media length, logs in as the parent and chooses child c1.
     */
    @Before
    public void parent() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        loginAs("13800000003");
        chooseChild("c1");
    }

    /** Clicks the nearest clickable view holding the text. */
    static void click(Activity a, String text) {
        // find looks up the view showing the text, and the loop climbs to the nearest ancestor
        // with a click listener. A tap on a label inside a row therefore reaches the row's own
        // handler.
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Counts records of one kind matching p, holding the store's lock while the list is built.
     */
    long count(String kind, java.util.function.Predicate<JsonObject> p) {
        synchronized (server.store) {
            return server.store.where(kind, p).size();
        }
    }

    /** What KeChengDetailActivity (through SZSUtil.playVoice2) hands the player for a lesson. */
    static Intent lesson(String id, String title) {
        // The path is relative, /files/<id>.mp4. For example lesson("ls1", title) gives video_path
        // "/files/ls1.mp4", id "ls1" and specificForm "firstAcademy".
        return new Intent(RuntimeEnvironment.getApplication(), PlayActivity2.class).putExtra("video_path", "/files/" + id + ".mp4")
                .putExtra("video_name", title).putExtra("id", id).putExtra("specificForm", "firstAcademy");
    }

    /**
     * The course list opens course cd3. Its detail lists lessons and starts PlayActivity2 for
     * lesson ls1 with specificForm firstAcademy, the same extras lesson() builds.
     */
    @Test
    public void courseListOpensACourseAndItsLesson() {
        FirstKeChengActivity list = Robolectric.buildActivity(FirstKeChengActivity.class).setup().get();
        waitFor(() -> texts(list).contains("快乐英语"));
        click(list, "快乐英语");
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals("cd3", detail.getStringExtra("id"));

        KeChengDetailActivity course = Robolectric.buildActivity(KeChengDetailActivity.class, detail).setup().get();
        waitFor(() -> texts(course).contains("英文儿歌第二课"));
        click(course, "英文儿歌第一课");
        Intent play = shadowOf(course).getNextStartedActivity();
        assertEquals(PlayActivity2.class.getName(), play.getComponent().getClassName());
        assertEquals("ls1", play.getStringExtra("id"));
        assertEquals("firstAcademy", play.getStringExtra("specificForm"));
    }

    @Test
    public void watchingALessonCollectsCommentsPraisesAndShares() {
        PlayActivity2 p = Robolectric.buildActivity(PlayActivity2.class, lesson("ls1", "英文儿歌第一课")).setup().get();
        waitFor(() -> texts(p).contains("我也来说两句"));
        // The second lesson's title also shows on the first lesson's page, as one of its other
        // lessons.
        assertTrue(texts(p).contains("英文儿歌第二课"));
        p.findViewById(R.id.img_collect).performClick();
        // Waits for exactly one collect record for ls1, not just one or more.
        waitFor(() -> count("collect", x -> "ls1".equals(x.get("itemsId").getAsString())) == 1);

        click(p, "我也来说两句");
        // The comment box opens as a PopupWindow, so it is reached through the application's
        // latest popup, not the activity's views.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) w.getContentView().findViewById(R.id.et_comment)).setText("孩子跟着唱了");
        w.getContentView().findViewById(R.id.tv_submit).performClick();
        waitFor(() -> texts(p).contains("孩子跟着唱了"));
        // A lesson comment is stored with fileType "9" against referenceId ls1; exactly one such
        // record must exist.
        assertEquals(1, count("comment", x -> "ls1".equals(x.get("referenceId").getAsString()) && "9".equals(x.get("fileType").getAsString())));

        p.findViewById(R.id.ll_zan).performClick();
        // A lesson praise is stored with praiseType "9".
        waitFor(() -> count("praise", x -> "9".equals(x.get("praiseType").getAsString())) == 1);

        p.findViewById(R.id.iv_share).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("英文儿歌第一课", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Choosing the first share target in the dialog titled with the lesson name records one
        // share for ls1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> count("share", x -> "ls1".equals(x.get("referenceId").getAsString())) == 1);
    }

    /**
     * "更多" starts the recommended list and finishes the player. Picking another lesson there
     * starts the player for ls2 and finishes the list too.
     */
    @Test
    public void moreOpensRecommendedLessonsAndOneOfThemPlays() {
        PlayActivity2 p = Robolectric.buildActivity(PlayActivity2.class, lesson("ls1", "英文儿歌第一课")).setup().get();
        waitFor(() -> texts(p).contains("更多"));
        click(p, "更多");
        Intent more = shadowOf(p).getNextStartedActivity();
        assertTrue(p.isFinishing());

        TuiJianActivity t = Robolectric.buildActivity(TuiJianActivity.class, more).setup().get();
        waitFor(() -> texts(t).contains("英文儿歌第二课"));
        click(t, "英文儿歌第二课");
        Intent next = shadowOf(t).getNextStartedActivity();
        assertEquals(PlayActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("ls2", next.getStringExtra("id"));
        assertTrue(t.isFinishing());
    }

    /**
     * With isAllowComment set to "2" on the stored lesson, the player shows a write-message entry
     * that opens MyLiuYanActivity in place of the comment popup.
     */
    @Test
    public void aMessageBoardLessonTakesAndDeletesMessages() {
        synchronized (server.store) {
            server.store.get("lesson", "ls1").addProperty("isAllowComment", "2");
        }
        PlayActivity2 p = Robolectric.buildActivity(PlayActivity2.class, lesson("ls1", "英文儿歌第一课")).setup().get();
        waitFor(() -> texts(p).contains("写留言"));
        click(p, "写留言");
        MyLiuYanActivity m = Robolectric.buildActivity(MyLiuYanActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
        EditText et = m.findViewById(R.id.et_comment);
        et.setText("老师好");
        m.findViewById(R.id.liuyan).performClick();
        // Waits both for the input box to be cleared and for the message to appear in the list
        // after posting.
        waitFor(() -> et.length() == 0 && texts(m).contains("老师好"));
        assertEquals(1, count("comment", x -> "ls1".equals(x.get("referenceId").getAsString())));

        m.findViewById(R.id.delete22).performClick();
        waitFor(() -> !texts(m).contains("老师好"));
        assertEquals(0, count("comment", x -> "ls1".equals(x.get("referenceId").getAsString())));
    }

    /**
     * The bought tab starts without the course, and the recommended tab lists it. After an order
     * with payId cd3 and buyStage "1" is added for u3, the bought tab shows the course and a tap
     * opens cd3.
     */
    @Test
    public void myCoursesListBoughtAndRecommendedCourses() {
        MyKeChengActivity m = Robolectric.buildActivity(MyKeChengActivity.class).setup().get();
        // isFinishing is checked too, so the screen must still be open when its bought tab
        // appears.
        waitFor(() -> !m.isFinishing() && texts(m).contains("已购课程"));
        assertFalse(texts(m).contains("快乐英语"));
        m.findViewById(R.id.tj).performClick();
        waitFor(() -> texts(m).contains("快乐英语"));
        synchronized (server.store) {
            JsonObject o = new JsonObject();
            o.addProperty("userId", "u3");
            o.addProperty("payId", "cd3");
            o.addProperty("buyStage", "1");
            server.store.add("order", o);
        }
        m.findViewById(R.id.yg).performClick();
        waitFor(() -> texts(m).contains("快乐英语"));
        click(m, "快乐英语");
        assertEquals("cd3", shadowOf(m).getNextStartedActivity().getStringExtra("id"));
    }

    /**
     * A teacher sees reading counts per child on the statistics screen. One browse record for c1
     * makes the count "1", and tapping it opens that child's reading details.
     */
    @Test
    public void teacherSeesReadingCountsAndAChildsReadingRecords() {
        loginAs("13800000002");
        // Clears the child chosen for the parent in the @Before method, since this test runs as a
        // teacher.
        App.getInstance().setChild(null);
        synchronized (server.store) {
            JsonObject b = new JsonObject();
            b.addProperty("childId", "c1");
            b.addProperty("id2", "rs1");
            b.addProperty("referenceId", "pd2");
            server.store.add("browseRecord", b);
        }
        StudyStatisticsAc s = Robolectric.buildActivity(StudyStatisticsAc.class).setup().get();
        waitFor(() -> texts(s).contains("张小明"));
        // "1" is the child's reading count, from the single browse record added above.
        click(s, "1");
        Intent read = shadowOf(s).getNextStartedActivity();
        assertEquals("c1", read.getStringExtra("childId"));
        ReadDetailAc r = Robolectric.buildActivity(ReadDetailAc.class, read).setup().get();
        waitFor(() -> texts(r).contains("Hello song"));
        assertTrue(texts(r).contains("张小明阅读记录详情"));
    }

    /**
     * With lesson ls1 removed from the store, the player's detail request finds nothing. Tapping
     * share must then open no dialog and not throw.
     */
    @Test
    public void shareOnALessonThatFailedToLoadDoesNotCrash() {
        synchronized (server.store) {
            server.store.remove("lesson", x -> "ls1".equals(x.get("id").getAsString()));
        }
        PlayActivity2 p = Robolectric.buildActivity(PlayActivity2.class, lesson("ls1", "英文儿歌第一课")).setup().get();
        waitFor(() -> true);
        p.findViewById(R.id.iv_share).performClick();
        waitFor(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
