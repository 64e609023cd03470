/*
 * Exercises the tools screens end to end under Robolectric against the test server. It covers the
 * weekly menu, TV column, kitchen, songs, experts, health work, plans, sign-in, teaching share,
 * environment and class circle. Each test logs in, starts a screen with setup(), and waits until
 * the server's reply shows in the view texts. It follows each recorded intent with next(), which
 * checks the target class before starting it. Results are checked both on screen and in the
 * server's store through count(), which locks the store. Picker and recorder results are fed back
 * by hand with small temp files. pause() resets the app's one-second double-tap guard wherever two
 * taps follow closely.
 */
package com.bm.szs.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.ServerTestBase;
import com.bm.entity.User;
import com.bm.shizishu.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

/** Jobs of the tools area: menus, 柿子TV, kitchen, songs, experts, environment, health, plans, class circle, sign-in. */
public class ToolTest extends ServerTestBase {

    /** Logs in as LoginAc leaves it (a parent with the child CheckBabayAc picks). */
    private User login(String phone) {
        // userLevel "4" is the level the method's comment calls a parent; a parent also needs a
        // chosen child, or child-bound requests carry none.
        User u = loginAs(phone);
        if ("4".equals(u.userLevel)) {
            chooseChild("c1");
        }
        return u;
    }

    private static <T extends Activity> T start(Class<T> c, Intent i) {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out and clickable at once.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Starts the screen the given one just opened. */
    private static <T extends Activity> T next(Activity from, Class<T> c) {
        // Robolectric only records started intents; this takes the latest one and starts it as a
        // real activity.
        Intent i = shadowOf(from).getNextStartedActivity();
        // Asserting the target class first makes a wrong navigation fail here, rather than later
        // as a confusing view lookup.
        assertEquals(c.getName(), i.getComponent().getClassName());
        return start(c, i);
    }

    /** Clicks the view showing this text (or the nearest parent that takes clicks). */
    private static void click(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static void clickItem(Activity a, int listId, int position) {
        AdapterView<?> l = a.findViewById(listId);
        shadowOf(l).performItemClick(position);
    }

    /** Picks a row of the list in the popup window shown last. */
    private static void popupItem(Activity a, int listId, int position) {
        ListView l = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(listId);
        // The shadow list has no item views until populateItems() builds them; without this,
        // performItemClick finds nothing to click.
        shadowOf(l).populateItems();
        shadowOf(l).performItemClick(position);
    }

    private long count(String kind, Predicate<JsonObject> p) {
        // The store is read under its own lock, as every other store access in these tests is.
        synchronized (server.store) {
            return server.store.where(kind, p).size();
        }
    }

    private static boolean is(JsonObject o, String f, String v) {
        // A missing field counts as no match instead of failing on a null get().
        return o.has(f) && v.equals(o.get(f).getAsString());
    }

    /** The user waits a second: the app drops a click that follows another within one. */
    private static void pause() {
        try {
            // This is plain reflection, with the same effect as setting the static field through
            // Robolectric's helper.
            java.lang.reflect.Field f = com.bm.util.Util.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void weeklyMenuShowsEachDayAndNextWeek() {
        login("13800000003");
        WeekFoodAc a = start(WeekFoodAc.class, null);
        // The nutrient summary row appears only after the week's menu has arrived.
        waitFor(() -> texts(a).contains("能量(千焦) | 5020 | 5230 | 蛋白质(克) | 35 | 30"));
        a.findViewById(R.id.tv_a).performClick();
        assertTrue(texts(a).contains("牛奶、鸡蛋 | 午餐 | 米饭、番茄炒蛋 | 点心 | 苹果"));
        a.findViewById(R.id.tv_b).performClick();
        assertTrue(texts(a).contains("豆浆、包子 | 午餐 | 面条、青菜 | 点心 | 无"));
        // The right-hand title opens a popup of weeks; item 1 switches to next week.
        a.findViewById(R.id.tv_right).performClick();
        popupItem(a, R.id.list_view, 1);
        // Waiting both for the new title and for this week's figures to vanish makes sure the
        // reload has replaced the rows, not just relabelled them.
        waitFor(() -> "下周食谱".equals(((TextView) a.findViewById(R.id.tv_right)).getText().toString()) && !texts(a).contains("5020"));
        // Next week has no menu, so every meal slot shows the empty placeholder.
        assertTrue(texts(a).contains("早点 | 无 | 午餐 | 无 | 点心 | 无"));
    }

    @Test
    public void tvColumnCollectsAndItsPictureTextItemTakesCommentsAndAShare() {
        login("13800000003");
        PersimmonTreeExclusiveAc a = start(PersimmonTreeExclusiveAc.class, null);
        waitFor(() -> texts(a).contains("园所风采"));
        // Switching category reloads the right-hand list; the first row then is the item with id
        // ex1.
        click(a, "亲子课堂");
        waitFor(() -> texts(a).contains("亲子共读"));
        ListView l = a.findViewById(R.id.lv_right);
        // The collect icon toggles: the first tap adds a collect record and sets isCollect to "1";
        // the second tap deletes it and sets it back to "0".
        l.getChildAt(0).findViewById(R.id.img_collection).performClick();
        waitFor(() -> "1".equals(((com.bm.entity.PersimmonTreeExclusive) l.getItemAtPosition(0)).isCollect));
        assertEquals(1, count("collect", c -> is(c, "itemsId", "ex1") && is(c, "userId", "u3")));
        l.getChildAt(0).findViewById(R.id.img_collection).performClick();
        waitFor(() -> "0".equals(((com.bm.entity.PersimmonTreeExclusive) l.getItemAtPosition(0)).isCollect));
        assertEquals(0, count("collect", c -> is(c, "itemsId", "ex1")));
        // Tapping the row itself, not its icon, opens the picture-text detail screen.
        shadowOf(l).performItemClick(0);
        com.bm.szs.mine.MyCollectionImgTextDetailAc d = next(a, com.bm.szs.mine.MyCollectionImgTextDetailAc.class);
        waitFor(() -> texts(d).contains("亲子共读时可以多提问。"));
        d.findViewById(R.id.tv_new).performClick();
        // The comment button opens a popup window whose edit box and submit button live in that
        // popup's content view.
        d.findViewById(R.id.tv_comment).performClick();
        View pop = shadowOf(d.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_comment)).setText("学到了");
        pop.findViewById(R.id.tv_submit).performClick();
        // After submitting, the new comment must be listed and the counter must read "2".
        waitFor(() -> texts(d).contains("学到了") && "2".equals(((TextView) d.findViewById(R.id.tv_zancount)).getText().toString()));
        assertEquals(1, count("comment", c -> is(c, "referenceId", "ex1") && is(c, "content", "学到了")));
        d.findViewById(R.id.iv_share).performClick();
        // The share button opens a dialog of targets; clicking item 0 sends the share, recorded
        // once against ex1.
        waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> count("share", x -> is(x, "referenceId", "ex1")) == 1);
    }

    @Test
    public void tvColumnLoadsForAParentWithNoChildChosen() {
        // loginAs skips chooseChild, so the list must load with no child stored.
        loginAs("13800000003");
        PersimmonTreeExclusiveAc a = start(PersimmonTreeExclusiveAc.class, null);
        waitFor(() -> texts(a).contains("园所风采"));
    }

    @Test
    public void tvVideoWithoutAnExpertCommentOpensItsComments() {
        login("13800000003");
        PersimmonTreeExclusiveAc tv = start(PersimmonTreeExclusiveAc.class, null);
        tv.findViewById(R.id.ib_right).performClick();
        SearchListAc a = next(tv, SearchListAc.class);
        waitFor(() -> texts(a).contains("亲子共读")); // the whole list has loaded, as the kitchen search test waits
        ((EditText) a.findViewById(R.id.et_context)).setText("园所");
        a.findViewById(R.id.tv_right).performClick();
        waitFor(() -> texts(a).contains("园所风采") && !texts(a).contains("亲子共读"));
        shadowOf((ListView) a.findViewById(R.id.lv_search)).performItemClick(0);
        com.bm.szs.mine.MyCollectionVideoDetailAc d = next(a, com.bm.szs.mine.MyCollectionVideoDetailAc.class);
        waitFor(() -> texts(d).contains("园所风采"));
        // The comment row opens TvCommetnAc with the item's id as referenceId.
        d.findViewById(R.id.rl_comment).performClick();
        Intent i = shadowOf(d).getNextStartedActivity();
        assertEquals(TvCommetnAc.class.getName() + " ex2", i.getComponent().getClassName() + " " + i.getStringExtra("referenceId"));
    }

    @Test
    public void kitchenFiltersByFoodTypeAndCollects() {
        login("13800000003");
        BabyKitchenAc a = start(BabyKitchenAc.class, null);
        waitFor(() -> texts(a).contains("南瓜小米粥"));
        // tv_b filters by the second food type, which drops the first dish and shows the one with
        // id kt2.
        a.findViewById(R.id.tv_b).performClick();
        waitFor(() -> texts(a).contains("番茄鸡蛋面") && !texts(a).contains("南瓜小米粥"));
        ListView l = a.findViewById(R.id.lv_right);
        l.getChildAt(0).findViewById(R.id.img_collection).performClick();
        // Kitchen collects are stored with collectType "6"; the row then shows its collect count
        // of 1.
        waitFor(() -> count("collect", c -> is(c, "itemsId", "kt2") && is(c, "collectType", "6")) == 1);
        waitFor(() -> texts(a).contains("番茄鸡蛋面 | 1"));
        l.getChildAt(0).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(com.bm.szs.mine.MyCollectionVideoDetailAc.class.getName(), i.getComponent().getClassName());
    }

    @Test
    public void songDetailCollectsAndTakesAComment() {
        login("13800000003");
        ChildrenSongAc list = start(ChildrenSongAc.class, null);
        waitFor(() -> texts(list).contains("小星星"));
        // Tapping the first song in the grid opens its detail screen, whose title is the song
        // name.
        clickItem(list, R.id.gv_song, 0);
        SongDetailAc a = next(list, SongDetailAc.class);
        waitFor(() -> "小星星".equals(((TextView) a.findViewById(R.id.tv_center)).getText().toString()));
        a.findViewById(R.id.img_collect).performClick();
        waitFor(() -> count("collect", c -> is(c, "itemsId", "sg1") && is(c, "userId", "u3")) == 1);
        a.findViewById(R.id.tv_comment).performClick();
        View pop = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_comment)).setText("宝宝很喜欢");
        pop.findViewById(R.id.tv_submit).performClick();
        // With no earlier comments, the counter reads "1" after the first one.
        waitFor(() -> "1".equals(((TextView) a.findViewById(R.id.tv_zancount)).getText().toString()));
        assertEquals(1, count("comment", c -> is(c, "referenceId", "sg1") && is(c, "content", "宝宝很喜欢")));
    }

    @Test
    public void expertIsFollowedAndAsked() {
        ExpertOnlineDetailAc a = parentOpensExpertChen();
        // The follow row toggles: the first tap adds an attention record and shows the followed
        // label; the second removes it.
        a.findViewById(R.id.ll_atter).performClick();
        waitFor(() -> count("attention", x -> is(x, "expertId", "e1") && is(x, "userId", "u3")) == 1 && texts(a).contains("已关注"));
        a.findViewById(R.id.ll_atter).performClick();
        waitFor(() -> count("attention", x -> is(x, "expertId", "e1")) == 0 && texts(a).contains("关注"));
        // An empty question is refused with a toast before any request is sent.
        a.findViewById(R.id.tv_send).performClick();
        assertEquals("询问的内容不能为空", toast());
        ((TextView) a.findViewById(R.id.et_olineContext)).setText("孩子晚上不睡觉");
        a.findViewById(R.id.tv_send).performClick();
        waitFor(() -> "发送成功".equals(toast()));
        // The question is stored with c1, the child chosen at login.
        assertEquals(1, count("expertMessage", x -> is(x, "content", "孩子晚上不睡觉") && is(x, "childId", "c1")));
    }

    @Test
    public void expertWithoutAVideoSaysItsAddressIsEmpty() {
        ExpertOnlineDetailAc a = parentOpensExpertChen();
        // This expert has no video address, so tapping play only shows a toast.
        a.findViewById(R.id.fl_videoPlay).performClick();
        assertEquals("视频播放地址为空，请与后台联系", toast());
    }

    @Test
    public void healthWorkPreviewsAndMailsTheAttachmentAndIsFoundWithItsPicture() {
        login("13800000002");
        HealthWorkAc list = start(HealthWorkAc.class, null);
        waitFor(() -> texts(list).contains("晨检记录表"));
        clickItem(list, R.id.gv_right, 0);
        HealthWorkDetailAc a = next(list, HealthWorkDetailAc.class);
        waitFor(() -> texts(a).contains("晨检记录表"));
        a.findViewById(R.id.img_pic).performClick();
        DocumentViewAc preview = next(a, DocumentViewAc.class);
        // The preview loads the attachment's path prefixed with the server base taken from the
        // szs.server system property.
        assertEquals(System.getProperty("szs.server") + "/files/hc1.doc", shadowOf((android.webkit.WebView) preview.findViewById(R.id.webview)).getLastLoadedUrl());
        a.findViewById(R.id.tv_send).performClick();
        waitFor(() -> "成功发送至邮箱,请注意查收".equals(toast()));
        // The mail goes to the logged-in teacher's address, and its document list includes the
        // attachment path.
        assertEquals(1, count("mail", m -> is(m, "to", "li@school.example") && m.get("docNameList").getAsString().contains("/files/hc1.doc")));
        a.findViewById(R.id.img_down).performClick();
        Intent s;
        // Other services may be started first, so queued service intents are skipped until the
        // download service's one.
        do s = shadowOf(a).getNextStartedService(); while (!s.getComponent().getClassName().endsWith("DownloadService"));
        assertEquals("ACTION_START", s.getAction());
        list.findViewById(R.id.ib_right).performClick();
        HealthWorkSearchListAc search = next(list, HealthWorkSearchListAc.class);
        waitFor(() -> texts(search).contains("晨检记录表"));
        // A non-null background shows the search grid's first cell got its picture.
        assertNotNull(((android.widget.GridView) search.findViewById(R.id.gv_search)).getChildAt(0).findViewById(R.id.img_pic).getBackground());
    }

    @Test
    public void principalWindowOpensPlansAndSchools() {
        login("13800000001");
        PrincipalWindowAc w = start(PrincipalWindowAc.class, null);
        // Each window entry opens its screen; next() checks the class and starts it, while w stays
        // usable for the following taps.
        w.findViewById(R.id.ll_a).performClick();
        ServicePlanAc plan = next(w, ServicePlanAc.class);
        waitFor(() -> texts(plan).contains("园务工作计划"));
        w.findViewById(R.id.ll_c).performClick();
        PrincipalSchoolAc schools = next(w, PrincipalSchoolAc.class);
        waitFor(() -> texts(schools).contains("蓝天幼儿园"));
        clickItem(schools, R.id.gv_right, 1);
        // Position 1 in the schools grid is the school whose name is passed on as an extra.
        assertEquals("蓝天幼儿园", shadowOf(schools).getNextStartedActivity().getStringExtra("schoolName"));
        w.findViewById(R.id.ll_d).performClick();
        ParentsPlanAc parents = next(w, ParentsPlanAc.class);
        // This tab switches the parents plan list to the plan type whose rows are checked next.
        parents.findViewById(R.id.tv_b_serviceplan1).performClick();
        waitFor(() -> texts(parents).contains("家长工作计划"));
        clickItem(parents, R.id.lv_right, 0);
        assertEquals("pl3", shadowOf(parents).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void signInCountsTheStreakOncePerDay() {
        // Any data source the screen hands to MediaPlayer reports a 500 ms length, so playback can
        // be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        login("13800000003");
        SignInAc a = start(SignInAc.class, null);
        // Seeded check-ins give a two-day streak before today.
        waitFor(() -> texts(a).contains("您已连续签到2天"));
        pause();
        a.findViewById(R.id.iv_sign_btn).performClick();
        waitFor(() -> texts(a).contains("您已连续签到3天"));
        // Today's check-in is stored once for c1, dated by Store.day(0).
        assertEquals(1, count("checkIn", c -> is(c, "childId", "c1") && is(c, "date", szs.server.Store.day(0))));
        pause();
        // A second tap on the same day only shows the already-signed toast.
        a.findViewById(R.id.iv_sign_btn).performClick();
        assertEquals("您已签到", toast());
        // The right button opens the ranking screen.
        a.findViewById(R.id.tv_right).performClick();
        assertEquals(com.bm.szs.persimmon.PersimmonRanking6.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void teachingShareListsOpenTheirDetail() {
        login("13800000002");
        TeachingShareAc t = start(TeachingShareAc.class, null);
        t.findViewById(R.id.ll_a).performClick();
        CurriculumAc c = next(t, CurriculumAc.class);
        waitFor(() -> texts(c).contains("认识颜色"));
        // t is still the share screen; its fifth entry opens the games list.
        t.findViewById(R.id.ll_e).performClick();
        GameAc g = next(t, GameAc.class);
        waitFor(() -> texts(g).contains("丢手绢"));
    }

    @Test
    public void gameTypeTabStillFiltersAfterReturningToTheList() {
        login("13800000002");
        TeachingShareAc t = start(TeachingShareAc.class, null);
        t.findViewById(R.id.ll_e).performClick();
        // The controller is kept so the test can drive the lifecycle later, which start() does not
        // allow.
        org.robolectric.android.controller.ActivityController<GameAc> c = Robolectric.buildActivity(GameAc.class, shadowOf(t).getNextStartedActivity()).setup();
        ListView l = c.get().findViewById(R.id.lv_right);
        waitFor(() -> l.getAdapter().getCount() == 1);
        // The finger-game tab leaves no matching game, so the list empties.
        c.get().findViewById(R.id.tv_finger).performClick();
        waitFor(() -> l.getAdapter().getCount() == 0);
        // Pausing, stopping and restarting mimics leaving the list and coming back.
        c.pause().stop().restart().start().resume();
        // A wait that passes at once still lets work queued by the return run before the count is
        // read.
        waitFor(() -> true);
        // The tab's filter must still hold after the return, so the list stays empty instead of
        // refilling with every game.
        assertEquals(0, l.getAdapter().getCount());
    }

    @Test
    public void parentsPlanFilterShowsNoOldRowsWhileItsReplyIsOnTheWay() {
        login("13800000001");
        PrincipalWindowAc w = start(PrincipalWindowAc.class, null);
        w.findViewById(R.id.ll_d).performClick();
        ParentsPlanAc p = next(w, ParentsPlanAc.class);
        p.findViewById(R.id.tv_b_serviceplan1).performClick();
        waitFor(() -> texts(p).contains("家长工作计划"));
        ListView l = p.findViewById(R.id.lv_right);
        synchronized (server.store) { // the server is slow to answer
            // The server cannot answer while the store lock is held, so the filter's reply stays
            // pending during this second of main-looper time.
            p.findViewById(R.id.tv_upper).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            // The list must already be cleared instead of still showing the previous filter's
            // rows.
            assertEquals(0, l.getChildCount());
        }
    }

    /** A parent opens 陈专家 from the expert list and waits for the details. */
    private ExpertOnlineDetailAc parentOpensExpertChen() {
        login("13800000003");
        ExpertOnlineAc list = start(ExpertOnlineAc.class, null);
        waitFor(() -> texts(list).contains("陈专家"));
        click(list, "陈专家");
        ExpertOnlineDetailAc a = next(list, ExpertOnlineDetailAc.class);
        waitFor(() -> texts(a).contains("擅长亲子沟通。"));
        return a;
    }

    /** A small file on disk, as a picker hands back. */
    private static String file(String ext) throws java.io.IOException {
        // Four known bytes let upload checks compare the stored file's length against 4.
        java.io.File f = java.io.File.createTempFile("pick", ext);
        java.nio.file.Files.write(f.toPath(), new byte[]{1, 2, 3, 4});
        return f.getPath();
    }

    private static void pick(Activity a, int code, String extra, String path) {
        // The reply goes to the picker intent the screen just started, carrying the chosen path in
        // a one-element list under the given extra.
        Intent picker = shadowOf(a).getNextStartedActivity();
        java.util.ArrayList<String> l = new java.util.ArrayList<>(java.util.List.of(path));
        shadowOf(a).receiveResult(picker, code, new Intent().putStringArrayListExtra(extra, l));
    }

    @Test
    public void growthActivityEntryNeedsItsFieldsAndAVideo() throws Exception {
        login("13800000003");
        PersimmonTreeExclusiveAc tv = start(PersimmonTreeExclusiveAc.class, null);
        waitFor(() -> texts(tv).contains("成长活动"));
        click(tv, "成长活动");
        // The growth-activity category shows a header above the list; its first child opens the
        // entry form.
        assertEquals(View.VISIBLE, tv.findViewById(R.id.line1).getVisibility());
        View header = ((ViewGroup) tv.findViewById(R.id.line1)).getChildAt(0);
        // The header may not react until its data arrives, so it is tapped again on each poll
        // until a screen has been started.
        waitFor(() -> {
            header.performClick();
            return shadowOf(tv).peekNextStartedActivity() != null;
        });
        KidGrowAc a = next(tv, KidGrowAc.class);
        ((EditText) a.findViewById(R.id.edt_name)).setText("张小明");
        ((EditText) a.findViewById(R.id.edt_phone)).setText("12345");
        ((EditText) a.findViewById(R.id.edt_theme)).setText("春天");
        a.findViewById(R.id.tv_right).performClick();
        // A five-digit phone number is refused before the media check runs.
        assertEquals("请输入正确号码", toast());
        ((EditText) a.findViewById(R.id.edt_phone)).setText("13800000003");
        a.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择视频或音频", toast());
        a.findViewById(R.id.iv_pic).performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        com.pbq.imagepicker.bean.VideoItem v = new com.pbq.imagepicker.bean.VideoItem();
        v.path = file(".mp4");
        // Result code 1003 and the extra_result_items list of VideoItem are what the form reads
        // back from its video picker.
        shadowOf(a).receiveResult(picker, 1003, new Intent().putExtra("extra_result_items", new java.util.ArrayList<>(java.util.List.of(v))));
        a.findViewById(R.id.tv_right).performClick();
        waitFor(a::isFinishing);
        synchronized (server.store) {
            JsonObject p = server.store.all("participant").get(0);
            // The entry stores the activity id az1, the form fields and this device's UUID.
            assertEquals("az1 张小明 13800000003 春天 " + new com.bm.util.DeviceUuidFactory(a).getDeviceUuid(), p.get("activityId").getAsString() + " "
                    + p.get("name").getAsString() + " " + p.get("phone").getAsString() + " " + p.get("theme").getAsString() + " " + szs.server.Store.s(p, "uuid"));
            // substring(7) strips the seven characters of "/files/" to get the file key; the
            // stored upload has the temp file's 4 bytes.
            assertEquals(4, server.store.files.get(p.get("file").getAsString().substring(7)).length);
        }
        waitFor(() -> {
            header.performClick();
            return shadowOf(tv).peekNextStartedActivity() != null;
        });
        KidGrowAc again = next(tv, KidGrowAc.class);
        // Reopening the form loads the saved entry, so the phone field fills in and the save
        // button reads as an update.
        waitFor(() -> "13800000003".equals(((EditText) again.findViewById(R.id.edt_phone)).getText().toString()));
        assertEquals("更新", ((TextView) again.findViewById(R.id.tv_right)).getText().toString());
        again.findViewById(R.id.iv_pic).performClick();
        // The picture button now offers a dialog, and its delete choice removes the saved video.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "视频删除");
        java.io.File recording = java.nio.file.Files.createTempDirectory("rec").toFile();
        java.nio.file.Files.write(new java.io.File(recording, "audio.aac").toPath(), new byte[]{1, 2, 3, 4, 5});
        // Calling the recorder callback directly hands the form a five-byte audio file three
        // seconds long.
        again.onFinishedRecord(recording.getPath(), 3);
        again.findViewById(R.id.tv_right).performClick();
        waitFor(again::isFinishing);
        synchronized (server.store) {
            JsonObject p = server.store.all("participant").get(0);
            // Five bytes show the audio replaced the earlier four-byte video.
            assertEquals(5, server.store.files.get(p.get("file").getAsString().substring(7)).length);
        }
    }

    @Test
    public void environmentDetailIsPraisedCollectedAndCommented() {
        login("13800000002");
        ThematicWallAc wall = start(ThematicWallAc.class, null);
        waitFor(() -> texts(wall).contains("春天的教室"));
        click(wall, "春天的教室");
        ThematicDetailAc a = next(wall, ThematicDetailAc.class);
        waitFor(() -> texts(a).contains("春天的教室"));
        // Praise, collect and comment each leave one record tied to ac1 and the teacher u2.
        a.findViewById(R.id.iv_zan).performClick();
        waitFor(() -> "点赞成功".equals(toast()));
        assertEquals(1, count("praise", p -> is(p, "itemsId", "ac1") && is(p, "userId", "u2")));
        a.findViewById(R.id.img_collect).performClick();
        waitFor(() -> count("collect", c -> is(c, "itemsId", "ac1") && is(c, "userId", "u2")) == 1);
        a.findViewById(R.id.tv_comment).performClick();
        View pop = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_comment)).setText("布置得真好");
        pop.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> texts(a).contains("布置得真好"));
        assertEquals(1, count("comment", c -> is(c, "referenceId", "ac1") && is(c, "userId", "u2")));
    }

    @Test
    public void environmentDetailWithoutALoginTakesAShareTapCalmly() {
        // No login happens, so the screen starts with no user.
        ThematicDetailAc a = start(ThematicDetailAc.class, new Intent().putExtra("id", "ac1"));
        a.findViewById(R.id.iv_share).performClick();
        // A wait that passes at once still lets queued work run; no share may be stored without a
        // user.
        waitFor(() -> true);
        assertEquals(0, count("share", x -> true));
    }

    @Test
    public void environmentEntryIsPostedWithAPhoto() throws Exception {
        login("13800000002");
        ThematicWallAc wall = start(ThematicWallAc.class, null);
        wall.findViewById(R.id.iv_add).performClick();
        Intent add = shadowOf(wall).getNextStartedActivity();
        AddEnvirAc a = start(AddEnvirAc.class, add);
        ((EditText) a.findViewById(R.id.et_title)).setText("秋天的树叶");
        ((EditText) a.findViewById(R.id.et_jianjie)).setText("落叶拼贴");
        a.findViewById(R.id.tv_right).performClick();
        // Without an image the form stops at the first check, before the theme check.
        assertEquals("至少添加一张图片", toast());
        a.findViewById(R.id.iv_add_envir).performClick();
        pick(a, Activity.RESULT_OK, "select_result", file(".png"));
        // Idling the main looper lets the list build the row for the picked image before its
        // caption box is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) ((ListView) a.findViewById(R.id.listview)).findViewById(R.id.et_add_envir)).setText("孩子们捡的落叶");
        a.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择主题", toast());
        a.findViewById(R.id.tv_theme).performClick();
        // Each popup position is stored as the code, so positions 5, 2 and 3 come back as theme 5,
        // type 2 and grade 3.
        popupItem(a, R.id.lv_qy, 5);
        a.findViewById(R.id.tv_fenlei).performClick();
        popupItem(a, R.id.lv_qy, 2);
        a.findViewById(R.id.tv_class).performClick();
        popupItem(a, R.id.lv_qy, 3);
        a.findViewById(R.id.tv_right).performClick();
        waitFor(a::isFinishing);
        synchronized (server.store) {
            JsonObject e = server.store.all("activity").get(0);
            assertEquals("秋天的树叶 5 2 3 落叶拼贴", e.get("title").getAsString() + " " + e.get("theme").getAsString() + " "
                    + e.get("type").getAsString() + " " + e.get("gradeCode").getAsString() + " " + e.get("introduction").getAsString());
            assertEquals("孩子们捡的落叶", e.getAsJsonArray("activityList").get(0).getAsJsonObject().get("content").getAsString());
        }
        // Handing the add screen's result back to the wall makes it reload and list the new entry.
        shadowOf(wall).receiveResult(add, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        waitFor(() -> texts(wall).contains("秋天的树叶"));
    }

    @Test
    public void classCircleIsPraisedCommentedAndDeleted() {
        login("13800000002");
        ClassActivityAc a = start(ClassActivityAc.class, null);
        waitFor(() -> texts(a).contains("今天我们一起种了向日葵。"));
        ListView l = a.findViewById(R.id.list_view);
        // The praise tap is the first click, yet pause() resets the guard in case a tap earlier in
        // the run is recent.
        pause();
        l.getChildAt(0).findViewById(R.id.ll_praise_count).performClick();
        waitFor(() -> count("praise", p -> is(p, "itemsId", "ca1") && is(p, "userId", "u2")) == 1);
        l.getChildAt(0).findViewById(R.id.ll_comment_count).performClick();
        View pop = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_comment)).setText("向日葵长高了");
        pop.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> texts(a).contains("向日葵长高了"));
        pause();
        l.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        // Deleting asks for confirmation; once confirmed, both the store and the list must be
        // empty.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count("classActivity", c -> true) == 0 && l.getAdapter().getCount() == 0);
    }

    @Test
    public void classCircleTakesAPostWithAPhoto() throws Exception {
        login("13800000002");
        ClassActivityAc list = start(ClassActivityAc.class, null);
        // Granting storage and audio up front keeps the add screen from stopping to ask for
        // permission.
        shadowOf(list.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO);
        list.findViewById(R.id.tv_right).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        ClassActivityAddAc a = start(ClassActivityAddAc.class, add);
        ((EditText) a.findViewById(R.id.et_content)).setText("今天去郊游");
        // Grid position 0 is the add cell; it opens a dialog whose photo choice starts the picker.
        clickItem(a, R.id.fgv_addImage, 0);
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View photo = find(dialog, "图片");
        photo.performClick();
        pick(a, Activity.RESULT_OK, "select_result", file(".jpg"));
        pause();
        a.findViewById(R.id.tv_right).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        synchronized (server.store) {
            JsonObject c = server.store.all("classActivity").get(0);
            assertEquals("今天去郊游 g1", c.get("content").getAsString() + " " + c.get("gradeId").getAsString());
            String img = c.getAsJsonArray("images").get(0).getAsString();
            // The stored path may carry a host before "/files/", so the key is cut after that
            // marker wherever it appears.
            assertEquals(4, server.store.files.get(img.substring(img.indexOf("/files/") + 7)).length);
        }
        // Returning the add screen's result makes the list reload and show the new post.
        shadowOf(list).receiveResult(add, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        waitFor(() -> texts(list).contains("今天去郊游"));
    }

    @Test
    public void classCirclePostPreviewsItsNinthPhoto() throws Exception {
        login("13800000002");
        ClassActivityAddAc a = start(ClassActivityAddAc.class, new Intent());
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO);
        clickItem(a, R.id.fgv_addImage, 0);
        find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "图片").performClick();
        java.util.ArrayList<String> nine = new java.util.ArrayList<>();
        for (int i = 0; i < 9; i++) nine.add(file(".jpg"));
        // Nine picked files are handed back at once, which fills every grid cell with a photo.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", nine));
        // Position 8 is then the ninth photo, so its tap must open the preview instead of the
        // picker.
        clickItem(a, R.id.fgv_addImage, 8);
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(com.bm.szs.notice.PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
    }

    @Test
    public void classCircleCommentTellsWhenItsUploadCantStart() {
        login("13800000002");
        ClassActivityAc a = start(ClassActivityAc.class, null);
        waitFor(() -> texts(a).contains("今天我们一起种了向日葵。"));
        ((ListView) a.findViewById(R.id.list_view)).getChildAt(0).findViewById(R.id.ll_comment_count).performClick();
        View pop = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_comment)).setText("向日葵长高了");
        String base = System.getProperty("szs.server");
        // Port 1 on the local host refuses connections, so the comment upload cannot start.
        System.setProperty("szs.server", "http://127.0.0.1:1"); // the network is gone
        try {
            pop.findViewById(R.id.tv_submit).performClick();
            waitFor(() -> "连接失败".equals(toast()));
        } finally {
            // Restoring the base in finally keeps later tests pointed at the real test server even
            // if the wait fails.
            System.setProperty("szs.server", base);
        }
    }

    @Test
    public void kitchenSearchFindsByTitleCollectsAndOpens() {
        login("13800000003");
        BabyKitchenAc kitchen = start(BabyKitchenAc.class, null);
        kitchen.findViewById(R.id.ib_right).performClick();
        SearchListAc a = next(kitchen, SearchListAc.class);
        // Waiting for the full list first makes the later disappearance of the first dish prove
        // the search ran.
        waitFor(() -> texts(a).contains("南瓜小米粥"));
        ((EditText) a.findViewById(R.id.et_context)).setText("番茄");
        a.findViewById(R.id.tv_right).performClick();
        waitFor(() -> texts(a).contains("番茄鸡蛋面") && !texts(a).contains("南瓜小米粥"));
        ListView l = a.findViewById(R.id.lv_search);
        // The search row has its own collect icon, which stores a collect for kt2 by the parent
        // u3.
        l.getChildAt(0).findViewById(R.id.img_textCollection).performClick();
        waitFor(() -> count("collect", c -> is(c, "itemsId", "kt2") && is(c, "userId", "u3")) == 1);
        shadowOf(l).performItemClick(0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(com.bm.szs.mine.MyCollectionVideoDetailAc.class.getName(), i.getComponent().getClassName());
        // The detail screen gets the kitchen item's id under "id".
        assertEquals("kt2", i.getStringExtra("id"));
    }

    @Test
    public void commentThreadTakesOneReplyAndAPraise() {
        synchronized (server.store) {
            // A comment by the teacher on sg1 is seeded so the thread has an entry to reply to and
            // praise.
            JsonObject c = new Gson().fromJson("{\"referenceId\":\"sg1\",\"userId\":\"u2\",\"userName\":\"李老师\",\"content\":\"这首歌适合午睡前听\","
                    + "\"isAnonymous\":\"0\",\"lastUpdateDate\":\"2024-05-01 10:00:00\",\"commentOnimage\":[]}", JsonObject.class);
            server.store.add("comment", c);
        }
        login("13800000003");
        SongDetailAc song = start(SongDetailAc.class, new Intent().putExtra("id", "sg1"));
        waitFor(() -> texts(song).contains("小星星"));
        song.findViewById(R.id.rl_comment).performClick();
        TvCommetnAc a = next(song, TvCommetnAc.class);
        waitFor(() -> texts(a).contains("这首歌适合午睡前听"));
        ListView l = a.findViewById(R.id.lv_comment);
        // The seeded comment is at list position 1; its comment button opens the reply popup.
        l.getChildAt(1).findViewById(R.id.ll_comment_count).performClick();
        View pop = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_comment)).setText("谢谢老师");
        pop.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "评论成功".equals(toast()));
        waitFor(() -> texts(a).contains("谢谢老师"));
        // A reply is told apart from a top-level comment by its non-empty parentId.
        assertEquals(1, count("comment", c -> is(c, "content", "谢谢老师") && !c.get("parentId").getAsString().isEmpty()));
        pause();
        l.getChildAt(1).findViewById(R.id.ll_zan).performClick();
        // The praise updates the row's praiseNum to "1" and stores one praise by u3.
        waitFor(() -> "1".equals(((com.bm.entity.CommentEntity) l.getItemAtPosition(1)).praiseNum));
        assertEquals(1, count("praise", p -> is(p, "userId", "u3")));
    }

    @Test
    public void activityAreaListOpensTheEnvironmentDetail() {
        login("13800000002");
        ActivityAreaAc a = start(ActivityAreaAc.class, null);
        waitFor(() -> texts(a).contains("图书角"));
        click(a, "图书角");
        // Tapping a row starts the environment detail with that item's id, ac2.
        assertEquals("ac2", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
    }

    /** A tall screen shows both rows. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1500dp")
    public void environmentEntryKeepsThePhotosOfEveryPick() throws Exception {
        login("13800000002");
        AddEnvirAc a = start(AddEnvirAc.class, new Intent());
        ((EditText) a.findViewById(R.id.et_title)).setText("秋天的树叶");
        ((EditText) a.findViewById(R.id.et_jianjie)).setText("落叶拼贴");
        a.findViewById(R.id.iv_add_envir).performClick();
        pick(a, Activity.RESULT_OK, "select_result", file(".png"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView l = a.findViewById(R.id.listview);
        // The add-below button in the first row asks for another photo, which becomes a second
        // row.
        l.findViewById(R.id.tv_add_below).performClick();
        pick(a, Activity.RESULT_OK, "select_result", file(".png"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Only rows that hold a caption box get text, so other list children are skipped.
        for (int i = 0; i < l.getChildCount(); i++) {
            EditText e = l.getChildAt(i).findViewById(R.id.et_add_envir);
            if (e != null) e.setText("落叶" + i);
        }
        // Each of the three fields opens the same popup list; item 1 is picked in each.
        for (int field : new int[] {R.id.tv_theme, R.id.tv_fenlei, R.id.tv_class}) {
            a.findViewById(field).performClick();
            popupItem(a, R.id.lv_qy, 1);
        }
        a.findViewById(R.id.tv_right).performClick();
        waitFor(a::isFinishing);
        synchronized (server.store) {
            // Both picks must survive into the saved entry as two images.
            assertEquals(2, server.store.all("activity").get(0).getAsJsonArray("images").size());
        }
    }
}
