/*
 * Robolectric tests of the listen-story screens run with native graphics on a 360x640dp xxhdpi
 * screen against the test server. Most tests log in as a parent with child c1 and reset the app's
 * tap guards first. Player tests set up MyMusicService as a bound, running service before opening
 * MyStoryPlayActivity, then wait until it plays and until every loading spinner has closed. The
 * @After method destroys that service. Helpers read server.store under its lock, call the server
 * as another client would, and compare the media player's data source with a file URL on the
 * server.
 */
package com.bm.szs.listenstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bm.ServerTestBase;
import com.bm.play.PlayAc;
import com.bm.shizishu.R;
import com.bm.szs.MainAc;
import com.bm.szs.listenstory.aplay.MyRecord6;
import com.bm.szs.listenstory.caijian.MyRingdroidEditActivity;
import com.bm.szs.login.LoginAc;
import com.bm.szs.mine.MyCollectionAc;
import com.bm.szs.zaojiao.TouGaoDetailAc;
import com.bm.util.ProDialoging;
import com.bm.util.Util;
import com.bm.util.download.DownloadService;
import com.lib.widget.CommentPopupwindow;
import com.lib.widget.HorizontalListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Collections;
import java.util.stream.IntStream;

/** The listen-story jobs: story home, search, sections, albums, the player, comments, video, persimmons, saved, contributions. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ListenStoryTest extends ServerTestBase {
    /**
     * The test application, used for services, broadcasts, popups, notifications and permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by musicService, so stopMusic destroys it only in the tests that played media.
     */
    private ServiceController<MyMusicService> music;

    /**
     * Logs in as the parent, picks child c1 and clears the tap guards so the first tap of the test
     * is not dropped.
     */
    private void parent() {
        loginAs("13800000003");
        chooseChild("c1");
        later();
    }

    /** A user's pause before a tap: the app drops taps less than a second after the last one (and a new process has seen none). */
    private static void later() {
        // Setting both stamps to zero makes the next tap look far more than a second after the
        // previous one.
        ReflectionHelpers.setStaticField(Util.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(CommentPopupwindow.class, "lastClickTime", 0L);
    }

    /** The music service as the system runs it: bound for real and listed as running; media last 3 minutes. */
    private void musicService() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        MyMusicService.mediaPlayer = new MediaPlayer(); // as a new process has it
        music = Robolectric.buildService(MyMusicService.class).create();
        ComponentName c = new ComponentName(app, MyMusicService.class);
        // Binding to the service's component hands back the real binder from onBind, so a screen
        // that binds reaches this service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(c, music.get().onBind(null));
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = c;
        // The activity manager then lists exactly this one service as running, for code that asks
        // which services are up.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    @After
    public void stopMusic() {
        // music stays null in tests that never called play, so there is nothing to destroy.
        if (music != null) {
            music.destroy();
        }
    }

    /**
     * Sets up the service before opening the player, because the player binds to it as it starts.
     * It then waits until the service reports playing and every spinner is gone, so taps in the
     * test are not made against pending replies.
     */
    private MyStoryPlayActivity play(Intent i) {
        musicService();
        MyStoryPlayActivity a = open(MyStoryPlayActivity.class, i);
        waitFor(MyMusicService::isPlay);
        settled();
        return a;
    }

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Takes the next started activity intent and fails unless it targets class c, then returns it
     * for building that screen.
     */
    private static Intent next(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private static void clickRow(ListView lv, int i) {
        // Builds the row through the adapter and passes it to performItemClick, so the list's item
        // listener gets a real row even if none is laid out.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, 0);
    }

    /** Waits until no loading spinner shows: the replies asked for so far have been handled. */
    private static void settled() {
        // Only ProDialoging dialogs are checked, so share dialogs and play-list dialogs may stay
        // open.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProDialoging && d.isShowing()));
    }

    private boolean stored(String kind, String field, String value) {
        synchronized (server.store) {
            // Records lacking the field are skipped before get(field) is read, so mixed records
            // cannot throw.
            return server.store.all(kind).stream().anyMatch(x -> x.has(field) && value.equals(x.get(field).getAsString()));
        }
    }

    private int count(String kind) {
        synchronized (server.store) {
            return server.store.all(kind).size();
        }
    }

    /** A request to the server as the app on another phone would make it. */
    private void call(String pathAndQuery) throws Exception {
        // For example, "redesign/getStoryDetail.do?id=st1&userId=u3&childId=c1" requests
        // <server>/app/redesign/getStoryDetail.do with that query. Reading the whole body makes
        // sure the request has finished before the test goes on.
        try (InputStream in = new URL(server.url() + "/app/" + pathAndQuery).openStream()) {
            in.readAllBytes();
        }
    }

    private boolean playing(String file) {
        // playing("st1.wav") is true only if the shared media player was last given
        // <server>/files/st1.wav as its source.
        return DataSource.toDataSource(server.url() + "/files/" + file).equals(shadowOf(MyMusicService.mediaPlayer).getDataSource());
    }

    /**
     * The story home shows its blocks, a story row and an album with its count. One recycler row
     * opens both a story in the player and an album. The first banner page opens st1, and a search
     * from the keyboard opens the search screen with the typed text.
     */
    @Test
    public void storyHomeShowsBlocksAndOpensStoriesAlbumsBannerAndSearch() {
        parent();
        // lastId is put in as an explicit null extra.
        ListenStoryActivity a = open(ListenStoryActivity.class, new Intent().putExtra("lastId", (String) null));
        waitFor(() -> texts(a).contains("晚安故事集") && texts(a).contains("儿童故事"));
        assertTrue(texts(a).contains("睡前故事 | 每晚一个好故事 | 小兔子乖乖"));
        assertTrue(texts(a).contains("2个"));
        RecyclerView rv = a.findViewById(R.id.recycle_story);
        // The row at adapter position 1 holds both the story entry zhuyemian and the album entry
        // zhuyemian3.
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        row.findViewById(R.id.zhuyemian).performClick();
        Intent play = next(a, MyStoryPlayActivity.class);
        assertEquals("st1", play.getStringExtra("id"));
        assertEquals("睡前故事", play.getStringExtra("category"));
        row.findViewById(R.id.zhuyemian3).performClick();
        assertEquals("al1", next(a, ZhuanJiDetailActivity.class).getStringExtra("id"));

        // The banner's first child is its ViewPager, and the pager's first child is the first
        // page.
        ViewPager banner = (ViewPager) ((ViewGroup) a.findViewById(R.id.banner)).getChildAt(0);
        banner.getChildAt(0).performClick();
        assertEquals("st1", next(a, MyStoryPlayActivity.class).getStringExtra("id"));

        EditText search = a.findViewById(R.id.search);
        search.setText("小");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("小", next(a, SearchStoryActivity.class).getStringExtra("title"));
    }

    /**
     * Searching "小" finds two stories, and the first opens in the audio player. "手指操" finds video
     * story st4, which opens VideoPlayActivity with pageType PersimmonTreeExclusiveAc. A term with
     * no match shows the no_content view.
     */
    @Test
    public void searchFindsStoriesAndOpensTheRightPlayer() {
        parent();
        SearchStoryActivity a = open(SearchStoryActivity.class, new Intent().putExtra("title", "小"));
        waitFor(() -> texts(a).contains("三只小猪"));
        ListView lv = a.findViewById(R.id.listview);
        assertEquals(2, lv.getAdapter().getCount());
        clickRow(lv, 0);
        assertEquals("st1", next(a, MyStoryPlayActivity.class).getStringExtra("id"));

        SearchStoryActivity v = open(SearchStoryActivity.class, new Intent().putExtra("title", "手指操"));
        waitFor(() -> texts(v).contains("跟着视频做手指操"));
        clickRow((ListView) v.findViewById(R.id.listview), 0);
        Intent video = next(v, VideoPlayActivity.class);
        assertEquals("st4", video.getStringExtra("id"));
        assertEquals("PersimmonTreeExclusiveAc", video.getStringExtra("pageType"));

        SearchStoryActivity none = open(SearchStoryActivity.class, new Intent().putExtra("title", "没有这个"));
        waitFor(() -> none.findViewById(R.id.no_content).getVisibility() == View.VISIBLE);
    }

    /**
     * Tapping the first section in the home bar opens a popup of columns; its one column opens
     * StoryDetailActivity for 睡前故事. That screen lists the section's stories first. The zhuanji tab
     * switches to its albums, and an album row opens the album.
     */
    @Test
    public void sectionListShowsStoriesThenAlbums() {
        parent();
        ListenStoryActivity home = open(ListenStoryActivity.class, new Intent());
        waitFor(() -> texts(home).contains("晚安故事集") && texts(home).contains("儿童故事"));
        HorizontalListView bar = home.findViewById(R.id.rec_hlist);
        bar.performItemClick(bar.getChildAt(0), 0, 0);
        RecyclerView cols = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.recycle1);
        // The popup's column list fills from a reply, so the test waits for its one column before
        // clicking.
        waitFor(() -> cols.getChildCount() == 1);
        cols.getChildAt(0).findViewById(R.id.line1).performClick();
        Intent more = next(home, StoryDetailActivity.class);
        assertEquals("睡前故事", more.getStringExtra("category"));

        StoryDetailActivity a = open(StoryDetailActivity.class, more);
        waitFor(() -> texts(a).contains("月亮船"));
        assertTrue(texts(a).contains("睡前故事") && texts(a).contains("小兔子乖乖") && !texts(a).contains("晚安故事集"));
        a.findViewById(R.id.zhuanji).performClick();
        waitFor(() -> texts(a).contains("晚安故事集") && !texts(a).contains("月亮船"));
        clickRow((ListView) a.findViewById(R.id.listview), 0);
        assertEquals("al1", next(a, ZhuanJiDetailActivity.class).getStringExtra("id"));
    }

    /**
     * Adding story st5 to album al1 raises the album's count to three. The count is checked on the
     * album page, the story home and the main feed's album badge. The album's first row is st5,
     * the story just added.
     */
    @Test
    public void albumListsAndCountsItsStories() {
        parent();
        addToStore("story", "{id:'st5',title:'小星星',introduction:'一闪一闪亮晶晶',category:'睡前故事',file:'/files/st3.wav',fileType:'1',"
                + "fileTimeLength:'60',url:'/files/st3.png',image:'/files/st3.png',specificForm:'stories',flag:'0',albumId:'al1',viewCount:'0'}");
        ZhuanJiDetailActivity a = open(ZhuanJiDetailActivity.class, new Intent().putExtra("id", "al1"));
        waitFor(() -> texts(a).contains("共3个故事"));
        assertTrue(texts(a).contains("晚安故事集 | 适合睡前听的故事"));
        ListView lv = a.findViewById(R.id.listview);
        assertEquals(3, lv.getAdapter().getCount());
        clickRow(lv, 0);
        assertEquals("st5", next(a, MyStoryPlayActivity.class).getStringExtra("id"));
        ListenStoryActivity home = open(ListenStoryActivity.class, new Intent());
        waitFor(() -> texts(home).contains("晚安故事集") && texts(home).contains("3个"));
        // Opening MainAc builds a separate screen whose recommendation list holds the album badge.
        ListView feed = open(MainAc.class, new Intent()).findViewById(R.id.lv_tuijian); // the home feed's album badge
        // Each feed row is built through the adapter, because the list may have no laid-out
        // children. The check passes once one row shows both the album title and "3个".
        waitFor(() -> IntStream.range(0, feed.getAdapter().getCount()).mapToObj(i -> feed.getAdapter().getView(i, null, feed))
                .anyMatch(row -> find(row, "晚安故事集") != null && find(row, "3个") != null));
    }

    /**
     * Playing st1 records a browse and a listening persimmon and shows the 3-minute length as
     * 03:00. The play button pauses, and the collect button adds then removes the collect record.
     */
    @Test
    public void playStoryRecordsListeningPausesAndCollects() {
        parent();
        MyStoryPlayActivity a = play(new Intent().putExtra("id", "st1").putExtra("category", "睡前故事"));
        assertTrue(playing("st1.wav"));
        assertTrue(texts(a).contains("小兔子乖乖") && texts(a).contains("03:00"));
        assertTrue(stored("browse", "itemsId", "st1"));
        assertTrue(stored("persimmon", "source", "listen"));

        a.findViewById(R.id.bofang).performClick();
        assertFalse(MyMusicService.isPlay());
        a.findViewById(R.id.shoucang).performClick();
        waitFor(() -> stored("collect", "itemsId", "st1"));
        // Lets the collect reply finish before the second tap, so the toggle starts from the
        // stored state.
        settled();
        a.findViewById(R.id.shoucang).performClick();
        waitFor(() -> !stored("collect", "itemsId", "st1"));
        settled();
    }

    /**
     * The play list shows the two stories of the category. Picking the second plays st2. The back
     * button then returns to st1 and resumes playing.
     */
    @Test
    public void playListPlaysTheOtherStoriesOfTheCategory() {
        parent();
        MyStoryPlayActivity a = play(new Intent().putExtra("id", "st1").putExtra("category", "睡前故事"));
        a.findViewById(R.id.liebiao).performClick();
        // The play list is a dialog, found among the shown dialogs as the one holding
        // R.id.listview.
        ListView lv = ShadowDialog.getShownDialogs().stream().map(d -> (ListView) d.findViewById(R.id.listview))
                .filter(v -> v != null).findFirst().get();
        // The list fills from a reply, so the test waits for both rows before building row 1.
        waitFor(() -> lv.getAdapter().getCount() == 2);
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.line1).performClick();
        waitFor(() -> playing("st2.wav") && texts(a).contains("月亮船"));
        settled(); // the loading circle of 月亮船's detail stands over the page until its reply
        // The earlier tap set the tap guard, so it is reset before the back button is tapped.
        later();
        a.findViewById(R.id.houtui).performClick();
        waitFor(() -> playing("st1.wav") && MyMusicService.isPlay() && texts(a).contains("小兔子乖乖"));
        settled();
    }

    /**
     * The service posts notification 111 titled with the story. Its play button pauses, and a
     * NOTIFICATION_START_MUSIC broadcast resumes. When the story ends, the player starts itself
     * for st2 and finishes.
     */
    @Test
    public void notificationButtonsAndTheStoryEnd() {
        parent();
        MyStoryPlayActivity a = play(new Intent().putExtra("id", "st1").putExtra("category", "睡前故事"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getNotification(111) != null);
        // The notification's remote views are inflated into a real view tree, so their buttons can
        // be clicked like ordinary views.
        View bar = shadowOf(nm).getNotification(111).contentView.apply(app, new FrameLayout(app));
        assertEquals("小兔子乖乖", ((TextView) bar.findViewById(R.id.widget_title)).getText().toString());
        bar.findViewById(R.id.widget_play).performClick();
        waitFor(() -> !MyMusicService.isPlay());
        app.sendBroadcast(new Intent("NOTIFICATION_START_MUSIC"));
        waitFor(MyMusicService::isPlay);

        // Fakes the end of the track, which moves the player to the next story in the category.
        shadowOf(MyMusicService.mediaPlayer).invokeCompletionListener();
        Intent next = next(a, MyStoryPlayActivity.class);
        assertEquals("st2", next.getStringExtra("id"));
        assertTrue(a.isFinishing());
    }

    /**
     * While a story plays, the home screen's now-playing icon is animated. Tapping it opens the
     * player with yinpin 1, which shows the playing story and its length while the same file keeps
     * playing.
     */
    @Test
    public void nowPlayingIconReturnsToTheStoryPlaying() {
        parent();
        play(new Intent().putExtra("id", "st1").putExtra("category", "睡前故事"));
        ListenStoryActivity home = open(ListenStoryActivity.class, new Intent());
        assertNotNull(home.findViewById(R.id.yinping).getAnimation());
        home.findViewById(R.id.yinping).performClick();
        Intent back = next(home, MyStoryPlayActivity.class);
        assertEquals(1, back.getIntExtra("yinpin", -1));
        MyStoryPlayActivity a = open(MyStoryPlayActivity.class, back);
        waitFor(() -> texts(a).contains("小兔子乖乖") && texts(a).contains("03:00"));
        assertTrue(playing("st1.wav") && MyMusicService.isPlay());
        // The home screen's own reply is waited for and its spinner closed, so nothing is left
        // pending when the test ends.
        waitFor(() -> texts(home).contains("晚安故事集"));
        settled();
    }

    /**
     * With external storage mounted, the download button starts DownloadService, which is run by
     * hand. The toast names the saved file, the button stops being clickable, and the file under
     * the user's download folder is longer than 44 bytes.
     */
    @Test
    public void downloadStory() {
        parent();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyStoryPlayActivity a = play(new Intent().putExtra("id", "st1"));
        a.findViewById(R.id.xiazai).performClick();
        Intent d;
        do {
            d = shadowOf(app).getNextStartedService();
        } while (!DownloadService.class.getName().equals(d.getComponent().getClassName()));
        Robolectric.buildService(DownloadService.class, d).create().startCommand(0, 1);
        waitFor(() -> "小兔子乖乖.mp3已下载".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.findViewById(R.id.xiazai).isClickable());
        assertTrue(new File(com.bm.util.download.Constant.DOWNLAOD_PATH + "/u3/小兔子乖乖.mp3").length() > 44);
    }

    /**
     * A collected TV audio record (collectType "1", fileType "3") lists in My Collections. Tapping
     * it plays ex3 in the story player, whose download button stays clickable.
     */
    @Test
    public void collectedTvAudioPlaysFromMyCollections() {
        parent();
        addToStore("collect", "{userId:'u3',itemsId:'ex3',collectType:'1',fileType:'3',title:'春天的儿歌'}");
        MyCollectionAc list = open(MyCollectionAc.class, new Intent());
        ListView lv = list.findViewById(R.id.lv_collection);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        // The row is built through the adapter and clicked directly, since the row itself carries
        // the click handler.
        lv.getAdapter().getView(0, null, lv).performClick();
        MyStoryPlayActivity a = play(next(list, MyStoryPlayActivity.class));
        assertTrue(playing("ex3.wav") && texts(a).contains("春天的儿歌"));
        assertTrue(a.findViewById(R.id.xiazai).isClickable());
    }

    /**
     * A correct answer stores one answer with isRight "1" and earns an answer persimmon. Tapping
     * the other answer afterwards adds no second answer record.
     */
    @Test
    public void quizAnswerEarnsPersimmonsOnce() {
        parent();
        MyStoryPlayActivity a = play(new Intent().putExtra("id", "st1"));
        assertTrue(texts(a).contains("有奖问答：小兔子给大灰狼开门了吗"));
        a.findViewById(R.id.red_button).performClick();
        waitFor(() -> count("answer") == 1);
        settled();
        synchronized (server.store) {
            assertEquals("1", server.store.all("answer").get(0).get("isRight").getAsString());
        }
        assertTrue(stored("persimmon", "source", "answer"));
        a.findViewById(R.id.green_button).performClick();
        settled();
        assertEquals(1, count("answer"));
    }

    /**
     * The share dialog is titled with the story, and its first item records a share of st1 with
     * shareType Wechat.
     */
    @Test
    public void shareStoryCountsTheShare() {
        parent();
        MyStoryPlayActivity a = play(new Intent().putExtra("id", "st1"));
        a.findViewById(R.id.fenxiang).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("小兔子乖乖", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> stored("share", "referenceId", "st1"));
        assertTrue(stored("share", "shareType", "Wechat"));
    }

    /**
     * A guest who taps collect is asked to log in, and accepting finishes the player and opens
     * LoginAc with nothing stored. On the comment page the comment button only shows a
     * not-logged-in toast.
     */
    @Test
    public void guestIsAskedToLogInToCollectOrComment() {
        // No login here, so the player runs as a guest.
        MyStoryPlayActivity a = play(new Intent().putExtra("id", "st1"));
        a.findViewById(R.id.shoucang).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您当前是游客身份，是否登录", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        next(a, LoginAc.class);
        assertEquals(0, count("collect"));

        PingLunActivity p = open(PingLunActivity.class, new Intent().putExtra("id", "st1").putExtra("isAllowComment", "1")
                .putExtra("specificForm", "stories").putExtra("title", "小兔子乖乖"));
        waitFor(() -> texts(p).contains("孩子每晚都要听这个故事。"));
        p.findViewById(R.id.tv_comment).performClick();
        assertEquals("您尚未登陆,无法评论", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A comment posted from the popup shows in the list and is stored. Praising the second shown
     * row sets its count to 1 and stores a praise for cm1.
     */
    @Test
    public void commentOnAStoryAndPraiseOne() {
        parent();
        MyStoryPlayActivity play = play(new Intent().putExtra("id", "st1"));
        play.findViewById(R.id.relative_pinglun).performClick();
        PingLunActivity a = open(PingLunActivity.class, next(play, PingLunActivity.class));
        waitFor(() -> texts(a).contains("孩子每晚都要听这个故事。"));
        a.findViewById(R.id.tv_comment).performClick();
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_comment)).setText("听完就睡着了");
        pop.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> texts(a).contains("听完就睡着了"));
        assertTrue(stored("comment", "content", "听完就睡着了"));

        ListView lv = a.findViewById(R.id.lv_comment);
        // The popup's submit set the tap guard, so it is reset before the praise tap.
        later();
        lv.getChildAt(1).findViewById(R.id.ll_zan).performClick();
        waitFor(() -> "1".contentEquals(((TextView) lv.getChildAt(1).findViewById(R.id.tv_zan)).getText()));
        assertTrue(stored("praise", "itemsId", "cm1"));
    }

    /**
     * A stored reply to cm1 is shown under its thread as "<author>回复<replied-to>：<text>". As the
     * teacher, tapping that reply and posting opens a new reply that names the reply's author as
     * the one replied to.
     */
    @Test
    public void aReplyToAReplyNamesItsAuthorUnderTheThread() {
        addToStore("comment", "{referenceId:'st1',parentId:'cm1',parentReplyId:'cm1',userId:'u1',userName:'王园长',referenceName:'张妈妈',"
                + "content:'欢迎常来听',isAnonymous:'0',fileType:'8',commentOnimage:[],lastUpdateDate:'2024-05-01 10:00:00'}");
        loginAs("13800000002");
        PingLunActivity a = open(PingLunActivity.class, new Intent().putExtra("id", "st1").putExtra("isAllowComment", "1")
                .putExtra("specificForm", "stories").putExtra("title", "小兔子乖乖"));
        waitFor(() -> texts(a).contains("王园长回复张妈妈：欢迎常来听"));
        // Row 0 of the comment list holds thread cm1; its nested mlistview lists the replies, and
        // item 0 is the stored one.
        shadowOf((ListView) ((ListView) a.findViewById(R.id.lv_comment)).getChildAt(0).findViewById(R.id.mlistview)).performItemClick(0);
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_comment)).setText("谢谢园长");
        pop.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> texts(a).contains("李老师回复王园长：谢谢园长"));
    }

    /**
     * The video page loads the story, whose like count starts at 0, and collecting it stores a
     * record. Tapping the video starts PlayAc with the full file URL on the server, and the
     * VideoView is given that path and started.
     */
    @Test
    public void videoStoryShowsCollectsAndPlays() {
        parent();
        VideoPlayActivity a = open(VideoPlayActivity.class, new Intent().putExtra("id", "st4").putExtra("pageType", "PersimmonTreeExclusiveAc").putExtra("page", 8));
        // The like count is set from the detail reply, so seeing "0" shows the page has loaded.
        waitFor(() -> "0".contentEquals(((TextView) a.findViewById(R.id.tv_zancount)).getText()));
        settled();
        a.findViewById(R.id.img_collect).performClick();
        waitFor(() -> stored("collect", "itemsId", "st4"));
        settled();
        a.findViewById(R.id.fl_video).performClick();
        Intent i = next(a, PlayAc.class);
        assertEquals(server.url() + "/files/st4.mp4", i.getStringExtra("video_path"));
        VideoView vv = open(PlayAc.class, i).findViewById(R.id.videoView);
        assertEquals(server.url() + "/files/st4.mp4", shadowOf(vv).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(vv).getCurrentVideoState());
    }

    /**
     * Two direct calls store one listen and one correct answer for c1. The persimmon detail screen
     * then shows its totals, a per-task tally and the story with its award. The sign-in line's
     * total is the number of days in the current month, for example 1/30 in a 30-day month.
     */
    @Test
    public void persimmonScoreDetailCountsListeningAndAnswers() throws Exception {
        parent();
        call("redesign/getStoryDetail.do?id=st1&userId=u3&childId=c1");
        call("persimmonNum/answerQuestion.do?childId=c1&recommendId=st1&answer=1&isRight=1");
        ShiZiDetailActivity a = open(ShiZiDetailActivity.class, new Intent());
        waitFor(() -> texts(a).contains("5个"));
        assertTrue(texts(a).contains("听故事 | 1/1 | 答对题 | 1/1 | 答错题 | 0/1 | 签到 | 1/" + LocalDate.now().lengthOfMonth()));
        assertTrue(texts(a).contains("小兔子乖乖") && texts(a).contains("+2"));
    }

    /**
     * After a listen of st2 and a save of st3 (collectType 11), page 0 lists only heard stories
     * and page 1 only saved ones, each row opening its story. Saving st2 elsewhere and pulling to
     * refresh then adds it to the saved list.
     */
    @Test
    public void mySavedAndHeardStories() throws Exception {
        parent();
        call("member/saveCollection.do?userId=u3&itemsId=st3&collectType=11");
        call("redesign/getStoryDetail.do?id=st2&userId=u3&childId=c1");
        MySaveActivity heard = open(MySaveActivity.class, new Intent().putExtra("page", 0));
        waitFor(() -> texts(heard).contains("月亮船"));
        assertTrue(texts(heard).contains("最近听过的") && !texts(heard).contains("三只小猪"));
        clickRow((ListView) heard.findViewById(R.id.listview), 0);
        assertEquals("st2", next(heard, MyStoryPlayActivity.class).getStringExtra("id"));

        MySaveActivity saved = open(MySaveActivity.class, new Intent().putExtra("page", 1));
        waitFor(() -> texts(saved).contains("三只小猪"));
        assertTrue(texts(saved).contains("我的收藏") && !texts(saved).contains("月亮船"));
        clickRow((ListView) saved.findViewById(R.id.listview), 0);
        assertEquals("st3", next(saved, MyStoryPlayActivity.class).getStringExtra("id"));
        call("member/saveCollection.do?userId=u3&itemsId=st2&collectType=11");
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) saved.findViewById(R.id.refreshLayout)).autoRefresh();
        // Running the main looper two seconds ahead lets the refresh layout's delayed work start
        // the reload.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        waitFor(() -> texts(saved).contains("月亮船"));
    }

    /**
     * A contribution stored through a direct call lists on TouGaoActivity; its row opens the
     * player and the picture opens the contribution detail. The recorder runs until its timer
     * shows 00:01, pauses, and hands the take to the trimmer. The trimmed file is passed back, and
     * saving returns a file that starts with "RIFF".
     */
    @Test
    public void contributionsListRecordingAndTrimming() throws Exception {
        parent();
        // The title is percent-encoded UTF-8 in the query; it is the one the list then shows.
        call("redesign/toContribute.do?title=%E6%88%91%E7%9A%84%E6%95%85%E4%BA%8B&userId=u3&fileType=1");
        TouGaoActivity a = open(TouGaoActivity.class, new Intent());
        waitFor(() -> texts(a).contains("我的故事"));
        clickRow((ListView) a.findViewById(R.id.recycle1), 0);
        assertTrue(next(a, MyStoryPlayActivity.class).hasExtra("id"));
        a.findViewById(R.id.picture).performClick();
        next(a, TouGaoDetailAc.class);

        // Media now report 2000 ms, so recording and trimming get a short length.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MyRecord6> rc = Robolectric.buildActivity(MyRecord6.class, new Intent()).setup();
        MyRecord6 r = rc.get();
        r.findViewById(R.id.btn_record).performClick();
        waitFor(() -> texts(r).contains("00:01"));
        r.findViewById(R.id.btn_record).performClick();
        assertTrue(texts(r).contains("继续录音"));
        r.findViewById(R.id.ibtn_back).performClick();
        Intent trim = next(r, MyRingdroidEditActivity.class);
        MyRingdroidEditActivity t = open(MyRingdroidEditActivity.class, trim);
        t.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
        // Robolectric does not route results between activities, so the trimmer's result intent is
        // handed to the recorder by hand.
        shadowOf(r).receiveResult(trim, Activity.RESULT_OK, shadowOf(t).getResultIntent());
        r.findViewById(R.id.ibtn_save).performClick();
        File f = new File(shadowOf(r).getResultIntent().getData().toString());
        // The recorder's result path must be the trimmed file's path.
        assertEquals(shadowOf(t).getResultIntent().getData().toString(), f.getPath());
        assertEquals("RIFF", new String(Files.readAllBytes(f.toPath()), 0, 4, "ISO-8859-1"));
        // Takes the recorder through pause, stop and destroy so its recording state is released
        // before the next test.
        rc.pause().stop().destroy();
    }

    /** The video page's title bar shows the story's title from the server. */
    @Test
    public void videoStoryKeepsTheTitleFromTheServer() {
        // Unlike the other video test, no page extra is passed. The like count shows the reply has
        // arrived before the title is read.
        parent();
        VideoPlayActivity a = open(VideoPlayActivity.class, new Intent().putExtra("id", "st4").putExtra("pageType", "PersimmonTreeExclusiveAc"));
        waitFor(() -> "0".contentEquals(((TextView) a.findViewById(R.id.tv_zancount)).getText()));
        assertEquals("手指操", ((TextView) a.findViewById(R.id.tv_center)).getText().toString());
    }

    /**
     * Story st5 is added in category 儿歌, where it is the only story. With single loop on, tapping
     * qianjin past the end leaves it in place. When the track ends, the same file, st3.wav, is
     * played again.
     */
    @Test
    public void singleLoopReplaysTheStoryAfterNextPassedTheListEnd() {
        parent();
        addToStore("story", "{id:'st5',title:'小星星',introduction:'一闪一闪亮晶晶',content:'<p>满天都是小星星。</p>',category:'儿歌',file:'/files/st3.wav',"
                + "fileType:'1',fileTimeLength:'60',url:'/files/st3.png',image:'/files/st3.png',specificForm:'stories',flag:'0',download:'0',viewCount:'0',"
                + "listenBed:'0',question:'',answer:'',isAllowComment:'1',isShare:'1'}");
        MyStoryPlayActivity a = play(new Intent().putExtra("id", "st5").putExtra("category", "儿歌"));
        a.findViewById(R.id.liebiao).performClick();
        settled();
        // The loop button lives in the play-list dialog, found as the shown dialog holding
        // R.id.danqu.
        ShadowDialog.getShownDialogs().stream().map(d -> (View) d.findViewById(R.id.danqu)).filter(v -> v != null).findFirst().get().performClick(); // 单曲循环
        // The loop tap set the tap guard, so it is reset before qianjin is tapped.
        later();
        a.findViewById(R.id.qianjin).performClick(); // past the end: "已经是第一个了", the story plays again
        settled();
        // Fakes the end of the track to trigger single-loop replay.
        shadowOf(MyMusicService.mediaPlayer).invokeCompletionListener();
        waitFor(() -> playing("st3.wav") && MyMusicService.isPlay());
        settled();
    }
}
