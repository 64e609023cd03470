/*
 * Robolectric tests drive the principals' club screens against the test server in ServerTestBase.
 * Each test logs in by phone number and builds each activity from the intent the previous screen
 * started. It waits until server replies show up as text before tapping. Results are checked in
 * toasts, WebView content and started intents, and in records left in server.store. Every read of
 * the store holds the store's own lock, the same lock the tests take when they change it.
 */
package com.bm.szs.julebu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bm.ServerTestBase;
import com.bm.shizishu.R;
import com.bm.util.download.DownloadService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.List;

import szs.server.Store;

/** The principals' club: the showcase, plan and teaching-share details, experience posts and preschool news. */
public class ClubTest extends ServerTestBase {

    /**
     * Returns the records of one kind whose field, read through Store.s, equals value. Putting the
     * known value first means a null from Store.s compares false instead of throwing.
     */
    private List<JsonObject> stored(String kind, String field, String value) {
        synchronized (server.store) {
            return server.store.where(kind, x -> value.equals(Store.s(x, field)));
        }
    }

    /**
     * A teacher tapping the first showcase row gets only a permission toast. The principal reaches
     * the list through the club's home tab, opens the second row's detail and sees its HTML in the
     * WebView. The right title button then starts a tel: intent for that post's principal.
     */
    @Test
    public void onlyThePrincipalOpensAShowcaseAndCallsItsPrincipal() {
        loginAs("13800000002");
        HomeDirectorAc list = Robolectric.buildActivity(HomeDirectorAc.class, new Intent().putExtra("tag", "IndexFm")).setup().get();
        // The list is filled from a server reply, so a click before the row text appears would hit
        // an empty adapter.
        waitFor(() -> texts(list).contains("友商展示 | 王园长：让孩子在游戏中成长"));
        shadowOf((ListView) list.findViewById(R.id.lv_home)).performItemClick(0);
        assertEquals("您不具备该权限，无法查看该模块功能", ShadowToast.getTextOfLatestToast());

        loginAs("13800000001");
        DirectorClubAc club = Robolectric.buildActivity(DirectorClubAc.class).setup().get();
        club.findViewById(R.id.tv_home).performClick();
        // nextStarted yields the intent the club screen started, so the home list is built with
        // the extras the app itself chose.
        HomeDirectorAc home = Robolectric.buildActivity(HomeDirectorAc.class, nextStarted()).setup().get();
        ListView lv = home.findViewById(R.id.lv_home);
        waitFor(() -> texts(home).contains("园长之家 | 王园长：让孩子在游戏中成长"));
        shadowOf(lv).performItemClick(1);
        HomeDirectorDetailAc detail = Robolectric.buildActivity(HomeDirectorDetailAc.class, nextStarted()).setup().get();
        // The WebView is only given data once the detail reply arrives, so the last load stays
        // null until then.
        waitFor(() -> shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("家园共育经验。"));
        assertTrue(texts(detail).contains("刘园长：家园共育"));
        // ib_right is read as a field of the activity rather than looked up by id.
        detail.ib_right.performClick();
        assertEquals(Uri.parse("tel:010-65000002"), nextStarted().getData());
    }

    /**
     * A teacher opens teaching share ts1 through pageType CurriculumAc. Sending its attachments
     * records a mail whose document list names the lesson file. Collecting it stores one collect
     * record of type "4". A monthly plan's attachment row then starts DownloadService, which is
     * run by hand until its completion toast shows.
     */
    @Test
    public void teacherMailsATeachingSharesAttachmentsCollectsItAndDownloadsAPlansAttachment() {
        loginAs("13800000002");
        ParkServiceDetailAc ac = Robolectric.buildActivity(ParkServiceDetailAc.class,
                new Intent().putExtra("pageType", "CurriculumAc").putExtra("id", "ts1")).setup().get();
        waitFor(() -> texts(ac).contains("认识颜色"));
        ac.findViewById(R.id.tv_send).performClick();
        waitFor(() -> "成功发送至邮箱,请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // docNameList is stored as JSON text, so the check looks for the file name pair inside the
        // string.
        List<JsonObject> mail = stored("mail", "to", "li@school.example");
        assertTrue(Store.s(mail.get(0), "docNameList").contains("\"fileName\":\"认识颜色教案.doc\""));
        ac.findViewById(R.id.img_collect).performClick();
        waitFor(() -> stored("collect", "itemsId", "ts1").size() == 1);
        assertEquals("4", Store.s(stored("collect", "itemsId", "ts1").get(0), "collectType"));

        ParkServiceDetailAc plan = Robolectric.buildActivity(ParkServiceDetailAc.class,
                new Intent().putExtra("pageType", "MonthlyPlanAc").putExtra("id", "pl2")).setup().get();
        waitFor(() -> texts(plan).contains("三月月计划.doc | 类型：doc"));
        View row = withText(plan.getWindow().getDecorView(), "三月月计划.doc");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        row.performClick();
        Intent start;
        // Other services may have been started first, so intents are taken off the queue until the
        // one for DownloadService.
        do start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!DownloadService.class.getName().equals(start.getComponent().getClassName()));
        // Robolectric does not run a started service on its own, so the test builds it from that
        // intent and delivers one start command.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("三月月计划.doc下载完成在"));
    }

    /**
     * The principal opens the experience list from the club and goes to the publish screen. A
     * photo is picked from the gallery, some text is typed and the post is submitted. The new post
     * and the seeded one then both show in the user's history, which the clear button empties on
     * the server.
     */
    @Test
    public void principalPublishesAnExperienceWithAPhotoAndClearsTheHistory() throws Exception {
        loginAs("13800000001");
        DirectorClubAc club = Robolectric.buildActivity(DirectorClubAc.class).setup().get();
        club.findViewById(R.id.tv_experience).performClick();
        ExperienceRelaseAc all = Robolectric.buildActivity(ExperienceRelaseAc.class, nextStarted()).setup().get();
        waitFor(() -> texts(all).contains("王园长 | 分享一次家长会的经验。"));
        all.tv_right.performClick();
        RelaseAcInfoAc ac = Robolectric.buildActivity(RelaseAcInfoAc.class, nextStarted()).setup().get();
        ac.tv_right.performClick();
        // The history screen was started by the right button just above. Its intent is taken off
        // the queue here and kept for building that screen after the post is made.
        Intent history = nextStarted();

        shadowOf((android.widget.GridView) ac.findViewById(R.id.fgv_addImage)).performItemClick(0);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择").performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(ac).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The content resolver is given bytes for the picked URI so the screen can open the photo.
        // Four bytes starting a PNG signature are enough here.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
        // Delivers the gallery's reply as if the user had chosen the photo, which fills the image
        // grid before submitting.
        shadowOf(ac).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo));
        ((EditText) ac.findViewById(R.id.et_content)).setText("开放日让家长进班观摩。");
        ac.findViewById(R.id.tv_submit).performClick();
        waitFor(ac::isFinishing);
        JsonObject post = stored("experience", "content", "开放日让家长进班观摩。").get(0);
        // One assertion checks both the author u1 and that exactly one image went up with the
        // post.
        assertEquals("u1 1", Store.s(post, "userId") + " " + post.getAsJsonArray("images").size());

        HistroyRelaseAc mine = Robolectric.buildActivity(HistroyRelaseAc.class, history).setup().get();
        waitFor(() -> texts(mine).contains("开放日让家长进班观摩。") && texts(mine).contains("分享一次家长会的经验。"));
        mine.tv_right.performClick();
        alert("确定清空数据?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the confirmation, no experience record remains for u1: neither the new post nor
        // the seeded one.
        assertEquals(0, stored("experience", "userId", "u1").size());
    }

    /**
     * The preschool news entry of the club opens a screen that shows the item's title row and
     * loads its HTML body into the WebView.
     */
    @Test
    public void preschoolNewsIsShown() {
        loginAs("13800000001");
        DirectorClubAc club = Robolectric.buildActivity(DirectorClubAc.class).setup().get();
        club.findViewById(R.id.tv_preschool).performClick();
        PreschooEucationAc ac = Robolectric.buildActivity(PreschooEucationAc.class, nextStarted()).setup().get();
        waitFor(() -> texts(ac).contains("幼教资讯 | 学前教育资讯"));
        assertTrue(shadowOf((android.webkit.WebView) ac.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("幼小衔接要注意什么。"));
    }

    @Test
    public void tappingTheSecondPhotoOfAPostOpensTheViewerAtThatPhoto() {
        // Adds a second image to seeded post xp1 before the history screen loads, so its photo
        // grid has two cells.
        synchronized (server.store) {
            server.store.get("experience", "xp1").getAsJsonArray("images").add("/files/xp2.png");
        }
        loginAs("13800000001");
        HistroyRelaseAc mine = Robolectric.buildActivity(HistroyRelaseAc.class).setup().get();
        waitFor(() -> texts(mine).contains("分享一次家长会的经验。"));
        shadowOf((android.widget.GridView) mine.findViewById(R.id.gv_pic)).performItemClick(1);
        // Tapping grid cell 1 must start the viewer with position 1, the tapped photo's index.
        assertEquals(1, nextStarted().getIntExtra("position", -1));
    }
}
