/*
 * Tests the questionnaire screen opened with an advertisement id, against the test server. A
 * parent picks answers one question at a time, and the test then checks what the server stores:
 * one survey record per child with the answers encoded, plus a persimmon award. A survey with no
 * questions must still open. stored filters the server's records by one field, and choose clicks
 * the row holding an option's label.
 */
package com.bm.szs.QuestionnaireSurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.bm.ServerTestBase;
import com.bm.shizishu.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import szs.server.Store;

/** The survey a home-page banner opens: one question at a time, then one submission per child. */
public class QuestionnaireTest extends ServerTestBase {

    /**
     * Reads records of one kind whose given field equals value, holding the store's monitor.
     */
    private List<JsonObject> stored(String kind, String field, String value) {
        synchronized (server.store) {
            return server.store.where(kind, x -> value.equals(Store.s(x, field)));
        }
    }

    /**
     * Clicks the parent of the view showing the label, which is the option's row; labels must
     * match exactly, leading spaces included.
     */
    private static void choose(QuestionnaireSurveyAc ac, String option) {
        ((android.view.View) withText(ac.getWindow().getDecorView(), option).getParent()).performClick();
    }

    @Test
    public void parentAnswersEachQuestionAndSubmitsOnce() throws Exception {
        // Every media source reports a 100 ms length, so any audio the survey prepares has a
        // duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        loginAs("13800000003");
        chooseChild("c1");
        QuestionnaireSurveyAc ac = Robolectric.buildActivity(QuestionnaireSurveyAc.class, new Intent().putExtra("advId", "ad2")).setup().get();
        waitFor(() -> texts(ac).contains("家长满意度调查 | Q1: 您对伙食满意吗？"));
        String intro = shadowOf((WebView) ac.findViewById(R.id.tv_intrduction)).getLastLoadedUrl();
        // The WebView renders nothing under Robolectric, so the introduction page it was given is
        // fetched from the test server and its text is checked.
        assertTrue(new String(new URL(intro).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("请花一分钟填写"));
        ac.findViewById(R.id.tv_next).performClick();
        // Next without a chosen answer only shows a toast and stays on Q1.
        assertEquals("请选择您的答案", ShadowToast.getTextOfLatestToast());
        // B then A on Q1 keeps only A, while B and C on Q2 are both kept, as the stored "A/BC"
        // shows: questions are separated by "/" and choices within one run together.
        choose(ac, "  B  一般");
        choose(ac, "  A  满意");
        ac.findViewById(R.id.tv_next).performClick();
        waitFor(() -> texts(ac).contains("Q2: 您希望增加哪些活动？"));
        choose(ac, "  B  阅读");
        choose(ac, "  C  手工");
        ac.findViewById(R.id.tv_next).performClick();
        waitFor(() -> stored("survey", "surveyId", "sv1").size() == 1);
        assertEquals("A/BC c1", Store.s(stored("survey", "surveyId", "sv1").get(0), "questionnairAnswer") + " "
                + Store.s(stored("survey", "surveyId", "sv1").get(0), "childId"));
        // Submitting awards 3 persimmons with source "questionnaire".
        assertEquals("3", Store.s(stored("persimmon", "source", "questionnaire").get(0), "persimmonCount"));
        ac.findViewById(R.id.tv_next).performClick();
        // A further tap after submitting is refused, and the record count stays at 1.
        waitFor(() -> "已提交过".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, stored("survey", "surveyId", "sv1").size());
    }

    @Test
    public void aSurveyWithoutQuestionsOpensAndItsButtonDoesNothing() {
        synchronized (server.store) {
            server.store.remove("questionnaire", x -> true);
        }
        loginAs("13800000003");
        QuestionnaireSurveyAc ac = Robolectric.buildActivity(QuestionnaireSurveyAc.class, new Intent().putExtra("advId", "ad2")).setup().get();
        waitFor(() -> true);
        ac.findViewById(R.id.tv_next).performClick();
        // With no questions, only the two buttons' labels are on screen, and the tap leaves them
        // as they were.
        assertEquals("返回 | 下一题", texts(ac));
    }
}
