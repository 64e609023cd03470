/*
 * Drives the early-education screens under Robolectric against the test server of ServerTestBase.
 * Each test logs in where needed, builds an activity and taps views. It then checks the extras of
 * the Intent the tap started, the texts shown, or the records in server.store. Screens are chained
 * by building the next activity from the Intent that nextStarted returns, so each one receives the
 * ids the app put there. Some tests add or remove store records before building the first screen,
 * so that screen loads the changed data.
 */
package com.bm.szs.zaojiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bm.ServerTestBase;
import com.bm.shizishu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import szs.server.Store;

/** Early education: the year shelves, a term's articles and videos, an article, and the teachers' online articles. */
public class EarlyEduTest extends ServerTestBase {

    /**
     * Counts the records of one kind whose field equals value, so a test can check what a tap
     * wrote. value is the receiver of equals, so it must not be null, while a null from Store.s
     * simply fails to match.
     */
    private long count(String kind, String field, String value) {
        synchronized (server.store) {
            return server.store.where(kind, x -> value.equals(Store.s(x, field))).size();
        }
    }

    @Test
    public void homeShowsTheShelvesOfAGradeAndOpensATermAndItsCatalogue() {
        loginAs("13800000003");
        EarlyEduAc ac = Robolectric.buildActivity(EarlyEduAc.class).setup().get();
        waitFor(() -> texts(ac).contains("2025年"));
        // The parent account first sees the 2025 shelf; after tv_small the 2024 shelf must appear,
        // and its first slot, fl_shujia1, is expected to open term tm1.
        ac.findViewById(R.id.tv_small).performClick();
        waitFor(() -> texts(ac).contains("2024年"));
        ac.findViewById(R.id.fl_shujia1).performClick();
        Intent term = nextStarted();
        assertEquals("tm1", term.getStringExtra("termId"));
        EarlyEduEditAc edit = Robolectric.buildActivity(EarlyEduEditAc.class, term).setup().get();
        waitFor(() -> texts(edit).contains("第1期 / 共1期 | 入园适应与生活习惯 | 帮助宝宝度过入园第一个月"));
        edit.findViewById(R.id.tv_catalog).performClick();
        // The catalogue is built from the Intent the tv_catalog tap started, so it shows the term
        // that the edit screen was opened for.
        EarlyEduTermAc catalog = Robolectric.buildActivity(EarlyEduTermAc.class, nextStarted()).setup().get();
        waitFor(() -> texts(catalog).contains("入园适应 | 宝宝入园第一周一一如何缓解分离焦虑 | 柿子树  陈专家 | 《早期教育》1"));
        // withText finds the view holding the title, which may be nested inside the row. Climbing
        // parents until the parent is the ListView gives the row itself, which getPositionForView
        // and performItemClick need.
        View row = withText(catalog.getWindow().getDecorView(), "自己吃饭一一培养独立进餐");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView articles = (ListView) row.getParent();
        articles.performItemClick(row, articles.getPositionForView(row), 0);
        assertEquals("ar2", nextStarted().getStringExtra("articleId"));
    }

    @Test
    public void termVideosPlayTheChosenVideo() {
        EarlyEduTermAc ac = Robolectric.buildActivity(EarlyEduTermAc.class, new Intent().putExtra("termId", "tm1")).setup().get();
        ac.findViewById(R.id.tv_shipin).performClick();
        // The condition tests for null first, since lv_termvideo may not be in the view tree yet
        // and getCount on null would throw.
        waitFor(() -> ac.findViewById(R.id.lv_termvideo) != null && ((ListView) ac.findViewById(R.id.lv_termvideo)).getCount() == 2);
        shadowOf((ListView) ac.findViewById(R.id.lv_termvideo)).performItemClick(1);
        Intent play = nextStarted();
        assertTrue(play.getStringExtra("video_path").endsWith("/files/tv2.mp4"));
    }

    @Test
    public void aTermVideoWithoutAFileIsTappedAndNothingOpens() {
        // Adds a third video for tm1 with no file field, so the list is expected to grow to three
        // rows and a tap must start no activity.
        addToStore("termVideo", "{\"id\": \"tv3\", \"termId\": \"tm1\", \"index\": \"3\", \"termMainInfo\": \"户外活动\"}");
        EarlyEduTermAc ac = Robolectric.buildActivity(EarlyEduTermAc.class, new Intent().putExtra("termId", "tm1")).setup().get();
        ac.findViewById(R.id.tv_shipin).performClick();
        waitFor(() -> ac.findViewById(R.id.lv_termvideo) != null && ((ListView) ac.findViewById(R.id.lv_termvideo)).getCount() == 3);
        shadowOf((ListView) ac.findViewById(R.id.lv_termvideo)).performItemClick(0);
        waitFor(() -> true);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void parentCollectsAndCommentsOnAnArticle() {
        loginAs("13800000003");
        chooseChild("c1");
        EarlyEduArticleDetailAc ac = Robolectric.buildActivity(EarlyEduArticleDetailAc.class, new Intent().putExtra("articleId", "ar1")).setup().get();
        waitFor(() -> texts(ac).contains("宝宝入园第一周一一如何缓解分离焦虑 | 陈专家"));
        ImageView collect = ac.findViewById(R.id.img_collect);
        collect.performClick();
        // The icon's source resource tells the two states apart: icon_collect once collected,
        // icon_collect_off after the second tap, with one and then zero collect records for ar1.
        waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.icon_collect);
        assertEquals(1, count("collect", "itemsId", "ar1"));
        ac.findViewById(R.id.tv_comment).performClick();
        // A PopupWindow's content is not part of the activity's view tree, so the comment box is
        // reached through the shadow application's latest popup.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_comment)).setText("很有用的方法");
        popup.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> texts(ac).contains("很有用的方法"));
        assertEquals(1, count("comment", "referenceId", "ar1"));
        collect.performClick();
        waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.icon_collect_off);
        assertEquals(0, count("collect", "itemsId", "ar1"));
    }

    @Test
    public void teacherReadsOnlineArticlesAndTheContributionNotice() {
        loginAs("13800000002");
        TeacherEarlyEduAc ac = Robolectric.buildActivity(TeacherEarlyEduAc.class).setup().get();
        ac.findViewById(R.id.iv_net).performClick();
        NetEarlyAc net = Robolectric.buildActivity(NetEarlyAc.class, nextStarted()).setup().get();
        ListView lv = net.findViewById(R.id.lv_net);
        waitFor(() -> lv.getAdapter() != null && texts(net).contains("培养独立进餐"));
        shadowOf(lv).performItemClick(0);
        assertEquals("ar2", nextStarted().getStringExtra("articleId"));
        net.findViewById(R.id.iv_tougao).performClick();
        TouGaoDetailAc notice = Robolectric.buildActivity(TouGaoDetailAc.class, nextStarted()).setup().get();
        waitFor(() -> texts(notice).contains("投稿须知：来稿请注明作者"));
    }

    @Test
    public void sixTermsOfAYearFillExactlyTwoShelfRows() {
        // Adds terms tx2 to tx6 as numbers 2 to 6 of the 2024 小班 year. With tm1, which the first
        // test opens from that shelf, the year holds six terms, and the year list is expected to
        // report two rows.
        for (int n = 2; n <= 6; n++) {
            addToStore("term", "{\"id\": \"tx" + n + "\", \"grade\": \"小班\", \"year\": \"2024\", \"termNum\": \"" + n + "\", \"image\": \"/files/tm1.png\"}");
        }
        loginAs("13800000003");
        EarlyEduAc ac = Robolectric.buildActivity(EarlyEduAc.class).setup().get();
        waitFor(() -> texts(ac).contains("2025年"));
        ac.findViewById(R.id.tv_small).performClick();
        waitFor(() -> texts(ac).contains("2024年"));
        assertEquals(2, ((ListView) ac.findViewById(R.id.mlistview_year_earlyedu)).getAdapter().getCount());
    }

    @Test
    public void shareOnAnArticleThatFailedToLoadDoesNotCrash() {
        loginAs("13800000003");
        synchronized (server.store) {
            // Removes ar1 before the detail screen loads, so its fetch ends with the 文章不存在 toast.
            // A share tap must then neither throw nor start an activity.
            server.store.remove("article", x -> "ar1".equals(Store.s(x, "id")));
        }
        EarlyEduArticleDetailAc ac = Robolectric.buildActivity(EarlyEduArticleDetailAc.class, new Intent().putExtra("articleId", "ar1")).setup().get();
        waitFor(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
        ac.findViewById(R.id.iv_share).performClick();
        waitFor(() -> true);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
