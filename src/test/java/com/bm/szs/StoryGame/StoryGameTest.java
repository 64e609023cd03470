/*
 * Tests the story contest and the persimmon ranking against the test server, as a parent with
 * child c1 chosen. contest opens the contest home for grade 2 and waits until the works list is
 * drawn; the tests then vote or score through a work's dialog, join by choosing a theme story,
 * record and publish, and check both the screen and the server's store. Scoring mode is switched
 * on by setting grading on contest ct1 before the screen loads. The seeded work wk1 starts at 12
 * and wk2 at 7, values the counts below build on.
 */
package com.bm.szs.StoryGame;

import static com.bm.szs.huiben.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.ServerTestBase;
import com.bm.shizishu.R;
import com.bm.szs.listenstory.ShiZiDetailActivity;
import com.bm.szs.persimmon.PersimmonRanking6;
import com.bm.util.Util;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.LocalDate;

/** The story contest (vote, join, record and publish) and the persimmon ranking. */
public class StoryGameTest extends ServerTestBase {

    /** Util.isFastClick keeps the time of the last tap in a static field; a tap in an earlier test must not swallow this test's first one. */
    @Before
    public void noEarlierTap() {
        ReflectionHelpers.setStaticField(Util.class, "lastClickTime", 0L);
    }

    @Test
    public void contestHomeCountsAVoteAndOpensTheContestDetail() {
        StoryGame g = contest();
        // rl_btn1 on a work's row opens the vote dialog, which names the work's number and child.
        row(g, R.id.fgv, "刘小红").findViewById(R.id.rl_btn1).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("2号 刘小红", text(d, R.id.name));
        d.findViewById(R.id.bt_toupiao).performClick();
        // wk2 goes from 7 to 8, and the row and the store agree.
        waitFor(() -> texts(g).contains("刘小红 | 2号 | 8票"));
        assertEquals("投票成功", toast());
        synchronized (server.store) {
            assertEquals("8", field(server.store.get("works", "wk2"), "voteCount"));
        }
        ((ListView) g.findViewById(R.id.fgv)).setSelection(0);
        // Scrolling back to the top brings the header holding iv_pic into view; the first picture
        // inside it opens the contest detail.
        waitFor(() -> g.findViewById(R.id.iv_pic) != null);
        ((ViewGroup) ((ViewGroup) g.findViewById(R.id.iv_pic)).getChildAt(0)).getChildAt(0).performClick();
        Intent detail = shadowOf(g).getNextStartedActivity();
        assertEquals(StoryGameDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("第一届故事大王比赛", detail.getStringExtra("storyGameTitle"));
    }

    @Test
    public void scoresAreCappedAndStopAtTheDailyLimit() {
        // grading 1 with scoreValue 10 turns the dialog into a score entry capped at 10.
        synchronized (server.store) {
            JsonObject c = server.store.get("contest", "ct1");
            c.addProperty("grading", "1");
            c.addProperty("scoreValue", "10");
        }
        StoryGame g = contest();
        row(g, R.id.fgv, "刘小红").findViewById(R.id.rl_btn1).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.pinfen)).setText("15");
        // Typing 15 reads back as 10, the cap.
        assertEquals("10", text(d, R.id.pinfen));
        d.findViewById(R.id.bt_toupiao).performClick();
        // wk2 goes from 7 to 17 with the capped score of 10.
        waitFor(() -> texts(g).contains("刘小红 | 2号 | 17分"));
        row(g, R.id.fgv, "赵小亮").findViewById(R.id.rl_btn1).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pinfen)).setText("3");
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_toupiao).performClick();
        // The second score on the same day is refused with the daily-limit toast, and wk1 keeps
        // its 12.
        waitFor(() -> "今日可投票数已用完".equals(toast()));
        Dialog last = ShadowDialog.getLatestDialog();
        row(g, R.id.fgv, "赵小亮").findViewById(R.id.rl_btn1).performClick();
        // After the limit a further tap opens no new dialog: the latest is still the one from
        // before the tap.
        assertTrue(last == ShadowDialog.getLatestDialog());
        synchronized (server.store) {
            assertEquals("12", field(server.store.get("works", "wk1"), "voteCount"));
        }
    }

    @Test
    public void joiningStartsFromAThemeStoryWhosePreviewMayFailToLoad() {
        StoryGame g = contest();
        g.findViewById(R.id.view_join).performClick();
        ChooseStoryRecordAc c = start(ChooseStoryRecordAc.class, shadowOf(g).getNextStartedActivity());
        waitFor(() -> texts(c).contains("三只小猪 | 录制"));
        // Preparing the preview's sound throws IOException, so the preview fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(server.url() + "/files/st3.wav"), new IOException("unreachable"));
        row(c, R.id.list1, "三只小猪").findViewById(R.id.bofang).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog must close after the failure, and a second tap shows it again, so a
        // failed preview does not leave the row stuck.
        waitFor(() -> !loading.isShowing());
        row(c, R.id.list1, "三只小猪").findViewById(R.id.bofang).performClick();
        assertTrue(loading.isShowing());
        // Recording opens StoryGameJoin with the story's title and text and finishes the chooser.
        row(c, R.id.list1, "三只小猪").findViewById(R.id.luzhi).performClick();
        Intent join = shadowOf(c).getNextStartedActivity();
        assertEquals(StoryGameJoin.class.getName(), join.getComponent().getClassName());
        assertEquals("三只小猪", join.getStringExtra("gametitle"));
        assertEquals("猪大哥盖了草房子。", join.getStringExtra("content"));
        assertTrue(c.isFinishing());
    }

    @Test
    public void recordedStoryIsPublishedIntoTheContest() {
        contest();
        // These are the extras the chooser hands on, plus the story's picture from the test
        // server.
        StoryGameJoin j = start(StoryGameJoin.class, new Intent().putExtra("gametitle", "三只小猪")
                .putExtra("content", "猪大哥盖了草房子。").putExtra("storyimage", server.url() + "/files/st3.png"));
        // Once loaded, StoryGameJoin starts the recorder for a result by itself.
        waitFor(() -> shadowOf(j).peekNextStartedActivityForResult() != null);
        IntentForResult rec = shadowOf(j).getNextStartedActivityForResult();
        // Permissions are granted before StoryRecord66 is built, so the recorder starts with them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        StoryRecord66 r = start(StoryRecord66.class, rec.intent);
        assertEquals("猪大哥盖了草房子。", text(r, R.id.text1));
        r.findViewById(R.id.btn_record).performClick();
        // The button's label changes while recording, and a second tap stops it before saving.
        assertEquals("停止录音", text(r, R.id.btn_record));
        r.findViewById(R.id.btn_record).performClick();
        r.findViewById(R.id.ibtn_save).performClick();
        // The recorder's result code and intent are passed back by hand, which sends StoryGameJoin
        // on to StoryGamePublish.
        shadowOf(j).receiveResult(rec.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        StoryGamePublish p = start(StoryGamePublish.class, shadowOf(j).getNextStartedActivity());
        waitFor(() -> texts(p).contains("三只小猪"));
        find(p.findViewById(R.id.lv), "上传").performClick();
        waitFor(p::isFinishing);
        synchronized (server.store) {
            JsonObject w = server.store.all("works").get(0);
            assertEquals("c1 三只小猪", field(w, "childId") + " " + field(w, "title"));
            // "file" holds "/files/" followed by the key, so dropping those 7 characters gives the
            // key of the uploaded recording.
            assertTrue(server.store.files.containsKey(field(w, "file").substring(7)));
        }
    }

    @Test
    public void rankingShowsTheChildsPlaceAndLastMonthsWinners() {
        LocalDate last = LocalDate.now().minusMonths(1);
        synchronized (server.store) {
            // A record of 9 persimmons for c2, dated last month, must appear only in last month's
            // lists below.
            server.store.add("persimmon", json("{'childId':'c2','persimmonCount':'9','createDate':'" + last + " 10:00:00'}"));
        }
        parent();
        PersimmonRanking6 r = start(PersimmonRanking6.class, new Intent());
        // This month's list has 5 above 2, and the child's own count of 2 is also shown on its
        // own.
        waitFor(() -> texts(r).contains("赵小亮 | 阳光幼儿园 | 5 | 张小明 | 阳光幼儿园 | 2"));
        assertEquals("2", text(r, R.id.tv_mpersimmon_num));
        waitFor(() -> texts(r).contains("1. 刘小红（阳光幼儿园）9个柿子"));
        // The child's own ranking row opens ShiZiDetailActivity.
        r.findViewById(R.id.ll_mpersimmon_ranking).performClick();
        assertEquals(ShiZiDetailActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());

        r.findViewById(R.id.tv_right).performClick();
        DatePickerDialog pick = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so the month value is lowered by one; the day is
        // irrelevant.
        pick.updateDate(last.getYear(), last.getMonthValue() - 1, 1);
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Picking last month switches the list and its title to that month.
        waitFor(() -> texts(r).contains("刘小红 | 阳光幼儿园 | 9"));
        assertTrue(texts(r).contains(last.getYear() + "年" + last.getMonthValue() + "月柿子树排行榜"));
    }

    /** The parent with her child chosen (as CheckBabayAc leaves it), on the contest home with its works listed. */
    StoryGame contest() {
        // Shared setup for all contest tests: the parent is logged in and c1 is chosen.
        parent();
        // Grade code 2 is what MainAc's badge passes.
        StoryGame g = start(StoryGame.class, new Intent().putExtra("gradeCode", "2"));
        waitFor(() -> texts(g).contains("第一届故事大王比赛"));
        ((ListView) g.findViewById(R.id.fgv)).setSelection(1);
        // Selecting row 1 scrolls the list so the works are drawn; wk1 shows as number 1 with 12.
        waitFor(() -> texts(g).contains("赵小亮 | 1号 | 12"));
        return g;
    }

    void parent() {
        loginAs("13800000003");
        chooseChild("c1");
    }

    @Test
    public void scoringWithoutAScoreSendsNothing() {
        synchronized (server.store) {
            server.store.get("contest", "ct1").addProperty("grading", "1");
        }
        StoryGame g = contest();
        row(g, R.id.fgv, "刘小红").findViewById(R.id.rl_btn1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_toupiao).performClick();
        // With grading on and no score typed, sending changes nothing, and wk2 keeps its 7.
        waitFor(() -> true);
        assertTrue(texts(g).contains("刘小红 | 2号 | 7分"));
        synchronized (server.store) {
            assertEquals("7", field(server.store.get("works", "wk2"), "voteCount"));
        }
    }
}
