/*
 * Tests the English course screens against the test server as the parent with child c1 chosen: the
 * course map, a lesson's resources and coin ranking, playing a video or audio, answering
 * questions, the finish page, medals, reading along and the coin shop. Seen resources are
 * browseRecord entries, which heard seeds and the players add, and the map and medals derive
 * locking from them. lesson builds the extras of the lesson Hello, which several tests reuse with
 * their own target class. Clock-driven steps move on with later inside waitFor conditions. The
 * voice question is answered by feeding synthetic audio into the shadow microphone.
 */
package com.bm.szs.englishkecheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.ServerTestBase;
import com.bm.play.UniversalVideoView2;
import com.bm.shizishu.R;
import com.bm.szs.StoryGame.StoryGamePublish;
import com.google.gson.JsonObject;
import com.lib.tool.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;

/** English courses: the course map, a lesson's resources and ranking, watching, answering, the finish page, medals, reading along. */
public class EnglishTest extends ServerTestBase {

    /**
     * Runs before every test: every media source lasts 1000 ms, so one second of clock ends any
     * track, and the parent with c1 is set up.
     */
    @Before
    public void parent() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        loginAs("13800000003");
        chooseChild("c1");
    }

    static void itemClick(AdapterView<?> list, int pos) {
        // Passes the drawn child at that position as the clicked view, so the position must
        // already be on screen, and uses 0 as the item id.
        list.performItemClick(list.getChildAt(pos), pos, 0);
    }

    /** Lets the clock run (players, animations). */
    static boolean later(int seconds) {
        // Returns true so it can lead a waitFor condition with &&, moving the clock a further
        // second on each check until the rest holds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return true;
    }

    long count(String kind) {
        synchronized (server.store) {
            return server.store.all(kind).size();
        }
    }

    /**
     * Marks resources as already seen by c1, one browseRecord each, with the resource id stored in
     * id2.
     */
    void heard(String... resources) {
        synchronized (server.store) {
            for (String r : resources) {
                JsonObject b = new JsonObject();
                b.addProperty("childId", "c1");
                b.addProperty("id2", r);
                server.store.add("browseRecord", b);
            }
        }
    }

    /** What VideoDetailActivity hands on for the lesson Hello of the first period. */
    static Intent lesson(Class<?> c) {
        // Giving the target class lets the same extras start any screen of the lesson.
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("qsId", "pd1").putExtra("zyId", "pd2").putExtra("commodityId", "cd3");
    }

    @Test
    public void mapOpensOnlyUnlockedLessons() {
        KeChengMapActivity2 m = Robolectric.buildActivity(KeChengMapActivity2.class, new Intent().putExtra("id", "cd3")).setup().get();
        waitFor(() -> m.findViewById(R.id.aaa) != null);
        // bbb is locked at first: tapping it starts nothing.
        m.findViewById(R.id.bbb).performClick();
        assertNull(shadowOf(m).getNextStartedActivity());
        m.findViewById(R.id.aaa).performClick();
        Intent detail = shadowOf(m).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("pd2", detail.getStringExtra("zyId"));
        assertEquals("pd1", detail.getStringExtra("qsId"));

        // rs1 and rs3 are the lesson's two resources, at grid positions 0 and 1 in the next test;
        // once both are seen, bbb opens pd3.
        heard("rs1", "rs3");
        KeChengMapActivity2 n = Robolectric.buildActivity(KeChengMapActivity2.class, new Intent().putExtra("id", "cd3")).setup().get();
        waitFor(() -> n.findViewById(R.id.bbb) != null);
        n.findViewById(R.id.bbb).performClick();
        assertEquals("pd3", shadowOf(n).getNextStartedActivity().getStringExtra("zyId"));
    }

    @Test
    public void lessonShowsItsResourcesAndTheCoinRanking() {
        VideoDetailActivity d = Robolectric.buildActivity(VideoDetailActivity.class, lesson(VideoDetailActivity.class)).setup().get();
        // Both the resources and the ranking's child must load before the grid has items to click.
        waitFor(() -> texts(d).contains("Hello chant") && texts(d).contains("张小明"));
        itemClick(d.findViewById(R.id.gridview), 0);
        Intent video = shadowOf(d).getNextStartedActivity();
        assertEquals(VideoPlayAc.class.getName(), video.getComponent().getClassName());
        assertEquals("rs1", video.getStringExtra("id"));
        itemClick(d.findViewById(R.id.gridview), 1);
        Intent audio = shadowOf(d).getNextStartedActivity();
        assertEquals(MusicPlayAc.class.getName(), audio.getComponent().getClassName());
        assertEquals("rs3", audio.getStringExtra("id"));
    }

    @Test
    public void watchingAVideoLeadsToItsQuestionsAndTheFinishPage() {
        VideoDetailActivity d = Robolectric.buildActivity(VideoDetailActivity.class, lesson(VideoDetailActivity.class)).setup().get();
        waitFor(() -> texts(d).contains("Hello song"));
        itemClick(d.findViewById(R.id.gridview), 0);
        VideoPlayAc v = Robolectric.buildActivity(VideoPlayAc.class, shadowOf(d).getNextStartedActivity()).setup().get();
        UniversalVideoView2 view = v.findViewById(R.id.videoView);
        // Firing the completion listener directly stands for the video having played to its end.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        waitFor(() -> v.isFinishing());
        Intent finish = shadowOf(v).getNextStartedActivity();
        assertEquals(KeChengFinishActivity.class.getName(), finish.getComponent().getClassName());

        KeChengFinishActivity f = Robolectric.buildActivity(KeChengFinishActivity.class, finish).setup().get();
        f.findViewById(R.id.dati).performClick();
        ProblemAnsActivity p = Robolectric.buildActivity(ProblemAnsActivity.class, shadowOf(f).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(p).contains("Which one says hello?"));
        itemClick(p.findViewById(R.id.listview), 0);
        // Each check moves the clock a further second until the answer's dialog appears.
        waitFor(() -> later(1) && ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.relative).performClick();
        Intent done = shadowOf(p).getNextStartedActivity();
        assertEquals(RenWuFinishActivity.class.getName(), done.getComponent().getClassName());
        // A right answer gives gold 3 and numCorrect 1; the wrong-answer test below gives 1 and 0.
        assertEquals("3", done.getStringExtra("gold"));
        assertEquals("1", done.getStringExtra("numCorrect"));
    }

    @Test
    public void leavingAVideoHalfWayRecordsNoViewing() throws Exception {
        Intent i = lesson(VideoPlayAc.class).putExtra("id", "rs1").putExtra("referenceId", "pd2").putExtra("fileType", "2")
                .putExtra("video_path", server.url() + "/files/rs1.mp4");
        ActivityController<VideoPlayAc> c = Robolectric.buildActivity(VideoPlayAc.class, i).setup();
        // Pausing halfway, then 20 rounds of a 25 ms sleep and a looper idle give background work
        // about half a second of real time to post back; still no viewing is stored and nothing is
        // started.
        c.pause();
        for (int n = 0; n < 20; n++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, count("browseRecord"));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void listeningToTheLastResourceOfALessonGivesItsMedal() {
        // With rs1 already seen, rs3 is the lesson's last unseen resource.
        heard("rs1");
        Intent i = lesson(MusicPlayAc.class).putExtra("id", "rs3").putExtra("referenceId", "pd2").putExtra("fileType", "1")
                .putExtra("audioPath", server.url() + "/files/rs3.wav").putExtra("title", "Hello chant").putExtra("imgPath", "/files/rs3.png");
        MusicPlayAc m = Robolectric.buildActivity(MusicPlayAc.class, i).setup().get();
        // "00:01" is the 1000 ms length as the player displays it.
        waitFor(() -> texts(m).contains("00:01"));
        m.findViewById(R.id.btn_test).performClick();
        assertTrue(texts(m).contains("正在播放"));
        // The clock moves a second at a time until the track ends and its dialog shows.
        waitFor(() -> later(1) && ShadowDialog.getLatestDialog() != null);
        // Two records: the seeded rs1 plus the rs3 just played.
        assertEquals(2, count("browseRecord"));
    }

    @Test
    public void finishPageSharesTheResultAndRedoesTheQuestions() {
        Intent i = lesson(RenWuFinishActivity.class).putExtra("gold", "3").putExtra("numCorrect", "1").putExtra("aavId", "rs1")
                .putExtra("shareText", "张小明学完了英语课《Hello》，答对1题").putExtra("shareImage", "/files/md2.png");
        RenWuFinishActivity f = Robolectric.buildActivity(RenWuFinishActivity.class, i).setup().get();
        // "x3" shows the gold of 3 passed in.
        assertTrue(texts(f).contains("x3"));
        f.findViewById(R.id.fenxiang).performClick();
        ClipboardManager cm = (ClipboardManager) f.getSystemService(Context.CLIPBOARD_SERVICE);
        // Sharing puts shareText on the clipboard, read back here.
        assertEquals("张小明学完了英语课《Hello》，答对1题", cm.getPrimaryClip().getItemAt(0).getText().toString());
        f.findViewById(R.id.xue_again).performClick();
        Intent again = shadowOf(f).getNextStartedActivity();
        assertEquals(ProblemAnsActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("rs1", again.getStringExtra("aavId"));
    }

    @Test
    public void medalsOfLearntLessonsAreAcquired() {
        heard("rs1", "rs3");
        MyXunZhangActivity x = Robolectric.buildActivity(MyXunZhangActivity.class, new Intent().putExtra("commodityId", "cd3")).setup().get();
        GridView got = x.findViewById(R.id.gridview1), not = x.findViewById(R.id.gridview2);
        // With both of the lesson's resources seen, one medal is acquired and three are not, and
        // woxunzhang is hidden.
        waitFor(() -> not.getAdapter().getCount() == 3);
        assertEquals(1, got.getAdapter().getCount());
        assertEquals(View.GONE, x.findViewById(R.id.woxunzhang).getVisibility());
        itemClick(got, 0);
        // Tapping an acquired medal shows a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void readingAlongRecordsUntilTheTrackEndsAndGoesOnToPublish() {
        Intent i = lesson(MusicPlayAc.class).putExtra("id", "rs2").putExtra("referenceId", "pd3").putExtra("fileType", "1")
                .putExtra("audioPath", server.url() + "/files/rs2.wav").putExtra("title", "Colors song");
        MusicPlayAc m = Robolectric.buildActivity(MusicPlayAc.class, i).setup().get();
        m.findViewById(R.id.luzhi).performClick();
        // Permissions are granted after luzhi starts the next screen but before that screen is
        // built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BanZouRecordActivity2 b = Robolectric.buildActivity(BanZouRecordActivity2.class, shadowOf(m).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(b).contains("Red, red, the apple is red."));
        b.findViewById(R.id.btn_record).performClick();
        // btn_record2 becomes visible once recording has run to the end of the one-second track.
        waitFor(() -> b.findViewById(R.id.btn_record2).getVisibility() == View.VISIBLE);
        b.findViewById(R.id.btn_record2).performClick();
        assertEquals(StoryGamePublish.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        // The saved entry begins with the track's title and "#", ahead of whatever follows.
        assertTrue(SharedPreferencesHelper.getString("StoryGameJoin", "").startsWith("Colors song#"));
    }

    @Test
    public void aWrongAnswerIsCountedAndStillEndsTheTask() {
        Intent i = lesson(ProblemAnsActivity.class).putExtra("aavId", "rs1").putExtra("title", "Hello song");
        ProblemAnsActivity p = Robolectric.buildActivity(ProblemAnsActivity.class, i).setup().get();
        waitFor(() -> texts(p).contains("Which one says hello?"));
        itemClick(p.findViewById(R.id.listview), 1);
        waitFor(() -> later(1) && ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.relative).performClick();
        Intent done = shadowOf(p).getNextStartedActivity();
        assertEquals("1", done.getStringExtra("gold"));
        assertEquals("0", done.getStringExtra("numCorrect"));
    }

    /**
     * Set by speak and read by the spoken-answer test after speak returns, to check the intent the
     * task ends with.
     */
    ProblemAnsActivity p;

    /** Answers the voice question "Say: red" by 说, two seconds of a square wave this loud into the microphone; gives the stored answer. */
    JsonObject speak(int level) {
        AtomicLong fed = new AtomicLong();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
                // Writes 16-bit little-endian samples, low byte first; the sign flips every 100
                // bytes (50 samples), giving a square wave. For example, 8000 (0x1F40) is written
                // as 0x40, 0x1F, and −8000 as 0xC0, 0xE0. The bound off + n − 1 keeps each pair
                // whole.
                for (int i = off; i < off + n - 1; i += 2) {
                    int v = i / 100 % 2 == 0 ? level : -level;
                    b[i] = (byte) v;
                    b[i + 1] = (byte) (v >> 8);
                }
                // Counts every byte handed out, which the wait below measures.
                fed.addAndGet(n);
                return n;
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // zyId pd3 with resource rs2 holds the voice question.
        Intent i = lesson(ProblemAnsActivity.class).putExtra("zyId", "pd3").putExtra("aavId", "rs2").putExtra("title", "Colors song");
        p = Robolectric.buildActivity(ProblemAnsActivity.class, i).setup().get();
        waitFor(() -> texts(p).contains("Say: red"));
        // The count from before speaking lets the wait tell a newly stored answer from existing
        // ones.
        long before = count("englishAnswer");
        // frames wait for the clock, so the circle (and the recording) lasts until the microphone has given two seconds
        ShadowChoreographer.setPaused(true);
        p.findViewById(R.id.say).performClick();
        // 2 × 44100 × 2 = 176400 bytes: two seconds of 2-byte samples at 44100 a second.
        waitFor(() -> fed.get() > 2 * 44100 * 2);
        waitFor(() -> later(1) && count("englishAnswer") > before);
        synchronized (server.store) {
            // Hands back the first answer in the store.
            return server.store.all("englishAnswer").get(0);
        }
    }

    @Test
    public void aSpokenAnswerIsRecordedScoredStoredAndEndsTheTask() {
        JsonObject a = speak(8000);
        assertEquals("1", a.get("right").getAsString());
        assertTrue(a.get("score").getAsInt() >= 60);
        // The stored recording is longer than 44100 × 2 = 88200 bytes, one second of such samples.
        assertTrue(server.store.files.get(a.get("filePath").getAsString()).length > 44100 * 2);
        waitFor(() -> later(1) && ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.relative).performClick();
        assertEquals("1", shadowOf(p).getNextStartedActivity().getStringExtra("numCorrect"));
    }

    @Test
    public void aSilentAnswerScoresBelowTheRangeAndIsStoredWrong() {
        // Level 0 feeds only zero samples, so the answer is silence.
        JsonObject a = speak(0);
        assertTrue(a.get("score").getAsInt() < 60);
        assertEquals("0", a.get("right").getAsString());
    }

    @Test
    public void coinsBuyAnItemWhileTheyLast() {
        VideoDetailActivity d = Robolectric.buildActivity(VideoDetailActivity.class, lesson(VideoDetailActivity.class)).setup().get();
        d.findViewById(R.id.jinbi).performClick();
        JinBiActivity j = Robolectric.buildActivity(JinBiActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        ListView list = j.findViewById(R.id.listview);
        waitFor(() -> list.getChildCount() == 2);
        TextView all = j.findViewById(R.id.all_jinbi);
        // 5 coins at the start; buying the first item leaves 2, so it costs 3; the second is 18
        // short, so it costs 20; the history then lists the −3.
        assertEquals("5", all.getText().toString());
        list.getChildAt(0).findViewById(R.id.duihuan).performClick();
        waitFor(() -> "2".equals(all.getText().toString()));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        list.getChildAt(1).findViewById(R.id.duihuan).performClick();
        waitFor(() -> "金币不足，还差18金币".equals(ShadowToast.getTextOfLatestToast()));
        j.findViewById(R.id.jilu).performClick();
        waitFor(() -> texts(j).contains("-3金币"));
    }

    @Test
    public void aCourseWithoutLessonsYetOpensAnEmptyMap() {
        // Course cd4 has no lessons: the map's adapter is set but empty.
        KeChengMapActivity2 m = Robolectric.buildActivity(KeChengMapActivity2.class, new Intent().putExtra("id", "cd4")).setup().get();
        ListView map = m.findViewById(R.id.listview);
        waitFor(() -> map.getAdapter() != null);
        assertEquals(0, map.getAdapter().getCount());
    }

    @Test
    public void aLastQuestionWorthTwoCoinsCanBeClosed() {
        synchronized (server.store) {
            // pb1 now awards 2 for a right answer; after answering, xia shows, and tapping it
            // finishes the question screen.
            server.store.get("problem", "pb1").addProperty("right_award", "2");
        }
        Intent i = lesson(ProblemAnsActivity.class).putExtra("aavId", "rs1").putExtra("title", "Hello song");
        ProblemAnsActivity p = Robolectric.buildActivity(ProblemAnsActivity.class, i).setup().get();
        waitFor(() -> texts(p).contains("Which one says hello?"));
        itemClick(p.findViewById(R.id.listview), 0);
        waitFor(() -> later(1));
        View next = p.findViewById(R.id.xia);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        assertTrue(p.isFinishing());
    }
}
