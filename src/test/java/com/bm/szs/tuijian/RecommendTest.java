/*
 * Robolectric tests drive the recommendation screens against a test server, reading and editing
 * its store to set up cases and to check what the app sent. Each test logs in as a parent, builds
 * an activity, clicks views and waits for the screen text or stored records to change. An activity
 * started by a click is picked up with nextStarted() and built in turn, so each click must come
 * before the build that uses its intent. Store reads and edits lock the store object so they don't
 * interleave with other code holding that lock.
 */
package com.bm.szs.tuijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.bm.ServerTestBase;
import com.bm.shizishu.R;
import com.bm.szs.mine.PayManagementAc;
import com.bm.szs.tool.TvCommetnAc;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import szs.server.Store;

/** Recommendations: the list, a detail with its quiz and comments, a comment's replies, and the ad that leads to buying. */
public class RecommendTest extends ServerTestBase {

    /**
     * Returns the records of one kind whose field, read as a string through Store.s, equals the
     * value; calling equals on the value means a record without that field just doesn't match.
     */
    private List<JsonObject> stored(String kind, String field, String value) {
        synchronized (server.store) {
            return server.store.where(kind, x -> value.equals(Store.s(x, field)));
        }
    }

    /**
     * Types into the most recently shown popup and submits it, so the click just before must be
     * the one that opened the comment box.
     */
    private static void comment(String text) {
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_comment)).setText(text);
        popup.findViewById(R.id.tv_submit).performClick();
    }

    @Test
    public void theListOpensARecommendation() {
        loginAs("13800000003");
        RecommendAc ac = Robolectric.buildActivity(RecommendAc.class).setup().get();
        ListView lv = ac.findViewById(R.id.lv_recommend);
        // Waiting for this title makes sure row 0 is the loaded news entry before it is clicked.
        waitFor(() -> texts(ac).contains("【柿子新闻】 | 如何培养孩子的阅读习惯"));
        shadowOf(lv).performItemClick(0);
        // The detail is built from the intent the row click started, so it gets whatever extras
        // the list passed.
        RecommendDetailAc detail = Robolectric.buildActivity(RecommendDetailAc.class, nextStarted()).setup().get();
        waitFor(() -> texts(detail).contains("专家谈亲子阅读 | 亲子阅读书单"));
        detail.findViewById(R.id.tv_link).performClick();
        Intent link = nextStarted();
        // Title and URL are joined so one assertion checks both, with the URL built on the test
        // server's base address.
        assertEquals("亲子阅读书单 " + server.url() + "/files/rc1.html", link.getStringExtra("title") + " " + link.getStringExtra("url"));
        // The list activity is still live, and row 3 is a story with no link, so its link view
        // must be hidden.
        shadowOf(lv).performItemClick(3);
        RecommendDetailAc story = Robolectric.buildActivity(RecommendDetailAc.class, nextStarted()).setup().get();
        waitFor(() -> texts(story).contains("小熊的蜂蜜"));
        assertEquals(View.GONE, story.findViewById(R.id.tv_link).getVisibility());
    }

    @Test
    public void parentAnswersTheQuizOnceForPersimmonsAndComments() {
        // Every media source reports a 100 ms duration with no preparation delay, so the detail's
        // player can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        loginAs("13800000003");
        // The chosen child is the one the quiz answer is recorded for.
        chooseChild("c1");
        RecommendDetailAc ac = Robolectric.buildActivity(RecommendDetailAc.class,
                new Intent().putExtra("id", "rc2").putExtra("imgUrl", "/files/rc2.png")).setup().get();
        waitFor(() -> texts(ac).contains("有奖问答：小熊和谁分享了蜂蜜？"));
        // The red button counts as the right answer here, so the stored answer has isRight "1".
        ac.findViewById(R.id.ibtn_red).performClick();
        waitFor(() -> stored("answer", "recommendId", "rc2").size() == 1);
        assertEquals("c1 1", Store.s(stored("answer", "recommendId", "rc2").get(0), "childId") + " "
                + Store.s(stored("answer", "recommendId", "rc2").get(0), "isRight"));
        // The right answer also stores a persimmon record, found by its introduction, with a count
        // of 2.
        assertEquals("2", Store.s(stored("persimmon", "introduction", "睡前故事").get(0), "persimmonCount"));
        ac.findViewById(R.id.ibtn_green).performClick();
        ac.findViewById(R.id.tv_comment).performClick();
        comment("小熊真大方");
        waitFor(() -> texts(ac).contains("小熊真大方"));
        assertEquals(1, stored("answer", "recommendId", "rc2").size());
        assertEquals("rc2", Store.s(stored("comment", "content", "小熊真大方").get(0), "referenceId"));
    }

    @Test
    public void aCommentsPageShowsItAndTakesAPraiseAndAReply() {
        loginAs("13800000003");
        chooseChild("c1");
        // as a video's detail opens its comments list, with its expert's comment
        Intent in = new Intent().putExtra("type_1", "0").putExtra("image", "/files/e1.png").putExtra("userName", "陈专家")
                .putExtra("updateTime", "2024-01-01").putExtra("content", "亲子共读时可以多提问。").putExtra("id", "cm2")
                .putExtra("fileType", "2").putExtra("referenceId", "ex1").putExtra("praiseNum", "0").putExtra("commentNum", "0")
                .putExtra("isPraise", "0").putExtra("isAllowComment", "1");
        Robolectric.buildActivity(TvCommetnAc.class, in).setup().get().findViewById(R.id.ll_zhuanjia_comment).performClick();
        CommentDetailAc ac = Robolectric.buildActivity(CommentDetailAc.class, nextStarted()).setup().get();
        // The header joins type label, expert name, praise count, content and time with " | ";
        // fileType "2" shows as the video label.
        waitFor(() -> texts(ac).contains("视频 | 陈专家 | 0 | 亲子共读时可以多提问。 | 2024-01-01"));
        // Splitting on the content and subtracting one counts its occurrences, e.g. "a X b" splits
        // into 2 parts giving 1, so the comment is shown exactly once.
        assertEquals(1, texts(ac).split("亲子共读时可以多提问。").length - 1);
        ac.findViewById(R.id.ll_zan).performClick();
        waitFor(() -> stored("praise", "itemsId", "cm2").size() == 1);
        ac.findViewById(R.id.tv_comment_second).performClick();
        comment("谢谢专家");
        waitFor(() -> texts(ac).contains("谢谢专家"));
        // A reply stores the comment it answers as parentId and the video as referenceId.
        assertEquals("cm2 ex1", Store.s(stored("comment", "content", "谢谢专家").get(0), "parentId") + " "
                + Store.s(stored("comment", "content", "谢谢专家").get(0), "referenceId"));
    }

    @Test
    public void theAdOnASavedBedtimeStoryLeadsToBuying() {
        loginAs("13800000003");
        chooseChild("c1");
        RecommendDetailAc ac = Robolectric.buildActivity(RecommendDetailAc.class,
                new Intent().putExtra("id", "rc2").putExtra("title", "睡前故事")).setup().get();
        // The ad frame starts hidden and is waited on until the detail shows it.
        waitFor(() -> ac.findViewById(R.id.fl_adv).getVisibility() == View.VISIBLE);
        ac.findViewById(R.id.iv_adv).performClick();
        AdvDetailAc adv = Robolectric.buildActivity(AdvDetailAc.class, nextStarted()).setup().get();
        waitFor(() -> texts(adv).contains("亲子阅读课"));
        // The ad body reaches the web view through loadDataWithBaseURL, so its data is checked for
        // the course text.
        assertTrue(shadowOf((WebView) adv.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("十节亲子阅读课"));
        adv.findViewById(R.id.tv_buy).performClick();
        assertEquals(PayManagementAc.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void shareOnARecommendationThatFailedToLoadDoesNotCrash() {
        loginAs("13800000003");
        synchronized (server.store) {
            // With rc1 gone the detail load fails and shows the not-found toast, leaving no loaded
            // content to share.
            server.store.remove("recommend", x -> "rc1".equals(Store.s(x, "id")));
        }
        RecommendDetailAc ac = Robolectric.buildActivity(RecommendDetailAc.class, new Intent().putExtra("id", "rc1")).setup().get();
        waitFor(() -> "内容不存在".equals(ShadowToast.getTextOfLatestToast()));
        ac.findViewById(R.id.iv_share).performClick();
        waitFor(() -> true);
        // Share on a failed load must start no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void tappingTheSoundOfANonVideoRecommendationLeavesNoProgressDialog() {
        loginAs("13800000003");
        RecommendDetailAc ac = Robolectric.buildActivity(RecommendDetailAc.class, new Intent().putExtra("id", "rc2")).setup().get();
        waitFor(() -> texts(ac).contains("小熊的蜂蜜"));
        // rc2 is not a video, so a tap on the video frame must not leave the progress dialog
        // showing.
        ac.findViewById(R.id.fl_video).performClick();
        assertFalse(ac.progressDialog.isShowing());
    }

    @Test
    public void scrollingToTheEndLoadsTheShortLastPageAndThenNoMore() {
        // Eight extra feed entries with feedOrder 91 to 98 give 13 rows in all: a first page of
        // 10, then a short page of 3.
        for (int n = 1; n <= 8; n++) {
            addToStore("recommend", "{\"id\": \"rx" + n + "\", \"title\": \"推荐" + n + "\", \"category\": \"柿子新闻\", \"image\": \"/files/rc1.png\","
                    + " \"fileType\": \"1\", \"specificForm\": \"recommend\", \"isVideo\": \"0\", \"feed\": \"1\", \"feedOrder\": \"9" + n + "\"}");
        }
        loginAs("13800000003");
        RecommendAc ac = Robolectric.buildActivity(RecommendAc.class).setup().get();
        ListView lv = ac.findViewById(R.id.lv_recommend);
        waitFor(() -> lv.getAdapter().getCount() == 10);
        // Selecting the last row reaches the end of the list and asks for the next page.
        lv.setSelection(9);
        waitFor(() -> lv.getAdapter().getCount() == 13);
        lv.setSelection(12);
        waitFor(() -> true);
        // The short page means no more rows exist, so the next scroll to the end only toasts.
        assertEquals("没有更多了!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCommentBoxOpensWithTheKeyboardUp() {
        loginAs("13800000003");
        RecommendDetailAc ac = Robolectric.buildActivity(RecommendDetailAc.class, new Intent().putExtra("id", "rc1")).setup().get();
        waitFor(() -> texts(ac).contains("如何培养孩子的阅读习惯"));
        ac.findViewById(R.id.tv_comment).performClick();
        // One second of main-looper time is run so a delayed request to show the keyboard gets to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(shadowOf((InputMethodManager) ac.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }
}
