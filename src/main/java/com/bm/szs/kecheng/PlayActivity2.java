/*
 * Plays one lesson video and builds the page around it: a description, a row of recommended
 * videos, collect, share, praise and a comment list with posting. onCreate calls initView to look
 * up every view, then initData to wire the player and listeners, start playback and call
 * getPlayList. The getPlayList response is stored in playKCResult, which getCommentList,
 * addComment, sharing and the comment button all read, so these only work after that first
 * response. Posting a comment runs showCommentPopWindow, then getToken, then the Qiniu uploads,
 * then addComment, then getCommentList. For "firstAcademy" content, onPause saves watch progress
 * to SharedPreferences and initData reads it back to seek.
 */
package com.bm.szs.kecheng;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity2;
import com.bm.base.adapter.CommentListAdapter;
import com.bm.base.adapter.MyCollectionAdapter;
import com.bm.entity.CommentEntity;
import com.bm.shizishu.R;
import com.bm.szs.StoryGame.MyTokenResult;
import com.bm.szs.kecheng.result.PlayKCResult;
import com.bm.szs.listenstory.MyStoryPlayActivity;
import com.bm.util.HttpUtils;
import com.bm.util.ProDialoging;
import com.bm.util.ShareUtil;
import com.bm.util.StringUtil;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.tool.Pager;
import com.lib.tool.SharedPreferencesHelper;
import com.lib.widget.CommentPopupwindow;
import com.lib.widget.HorizontalListView;
import com.lib.widget.MyListView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.song.videoplayer.DemoQSVideoView;
import org.song.videoplayer.PlayListener;
import org.song.videoplayer.media.AndroidMedia;
import com.bm.event.FinishEventMessage;

/**
 * Also acts as MyCollectionAdapter.CollClick, so praise clicks on a comment row reach clickcoll.
 */
public class PlayActivity2 extends BaseActivity2 implements MyCollectionAdapter.CollClick {


    private DemoQSVideoView demoQSVideoView;
    private static final String TAG = "MainActivity";
    private TextView zhankai, content, tvtitle, more;
    private ImageView img_collect, iv_share, back;
    private TextView tv_comment, tv_commentCount, hot_pl;
    /**
     * commentLevel is "1" for a comment on the video itself and "2" for a reply. type is passed
     * unchanged to CommentListAdapter.
     */
    private String etCommentHint = "我也来说两句~", commentLevel, type = "1";
    private MyListView lv_comment;
    private CommentListAdapter commentListAdapter;
    /**
     * Row of the comment being praised. clickcoll sets it, and checkAddPraise1 and handlerPraise1
     * read it, so the three share one value.
     */
    public int index = -1;
    private List<CommentEntity> commentList = new ArrayList<CommentEntity>();
    public ProDialoging progressDialog;
    /**
     * Page size 10. getCommentList advances it after every load.
     */
    public Pager pager = new Pager(10);
    /**
     * isFirstPage makes only the first comment load report a fixed count of 10 to the pager.
     * collect mirrors the collect icon and picks between add and cancel on click.
     */
    private boolean isFirstPage = true, collect;
    private HorizontalListView hor_list;
    private TuiJianAdapter adapter;
    private List<PlayKCResult.RecommendedVideoBean> date = new ArrayList<>();
    private RelativeLayout relativeAll;
    private LinearLayout ll_tv_comment;
    /**
     * Playback position in milliseconds. It is set from saved progress in initData, from the
     * player in onPause, and from the saved instance state.
     */
    private int mSeekPosition;
    private String id;
    private boolean isFullscreen;
    private int videoWidth, videoHeight, cachedHeight;
    /**
     * Reply target from CommentListAdapter: itemPosition is the top-level comment row.
     * commentPosition is the index in its subComList, or negative when replying to the top-level
     * comment itself.
     */
    private int commentPosition, itemPosition;
    private boolean isShouCang;
    /**
     * Next item to open when playback completes, taken from the getPlayList response. It stays
     * null until that response arrives.
     */
    private PlayKCResult.PlayTJBean playTJBean;
    boolean isFirst = true;
    /**
     * inndu is the watched percentage computed in onPause. all_po holds the duration read at the
     * same time.
     */
    int inndu, all_po;
    private String specificForm;
    private String video_path, video_name;
    private boolean praise;
    /**
     * Makes initData read saved progress at most once per instance.
     */
    private boolean isFirstBofang = true;
    /**
     * Upload keys returned by the token request. getToken replaces both lists, and addComment
     * sends them with the comment.
     */
    private List<String> imagelist = new ArrayList<>();
    private List<String> voicelist = new ArrayList<>();
    private String autoPlay, viewGrade;
    private LinearLayout lin_tuijian;

    /**
     * Runs play() on a later turn of the looper of the creating thread. This lets the listener
     * below pause first and then resume.
     */
    private Handler handlerPlay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 999 is only sent by the player listener in initData.
            if (msg.what == 999) {
                demoQSVideoView.play();
            }
        }
    };

    public int lastVisibleIndex;
    /**
     * Handles the result of getAddPraise. Only code 2, the second of the two codes passed in
     * checkAddPraise1, is acted on here.
     */
    private Handler handlerPraise1 = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 2:
                    // Uses the index set in clickcoll, so the praised row must not have moved
                    // since the click.
                    commentList.get(index).isPraise = "1";
                    // praiseNum is a decimal string, so it is parsed, incremented and written
                    // back; for example "12" becomes "13".
                    long junmynum = Long.parseLong(commentList.get(index).praiseNum);
                    junmynum = junmynum + 1;
                    commentList.get(index).praiseNum = junmynum + "";
                    commentListAdapter.notifyDataSetChanged();
                    break;

            }

        }
    };
    /**
     * False while the description is collapsed; each click on zhankai flips it.
     */
    boolean isShowDes;
    private CommentPopupwindow commentPopupwindow;

    /**
     * Builds the comment box hint from commentLevel and the reply target. For level "1" it is the
     * default prompt. For level "2" it names the author of the top-level comment when
     * commentPosition is negative, otherwise the author of that sub-comment. Any other level keeps
     * the previous hint.
     */
    private String getEtCommentHint() {
        if ("1".equals(commentLevel)) {
            etCommentHint = "我也来说两句~";
        } else if ("2".equals(commentLevel)) {
            if (commentPosition < 0) {
                etCommentHint = "回复" + commentList.get(itemPosition).userName + ":";
            } else {
                etCommentHint = "回复" + commentList.get(itemPosition).subComList.get(commentPosition).userName + ":";
            }
        }
        return etCommentHint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_play2);
        initView();
        initData();

    }

    /**
     * 查看推荐列表接口最新的 没有 其他视频详情 数据
     * 播放 完成以后跳转到应该是 输入视频的视频参数
     */
    private void getPlayList() {
        // The isFinishing checks keep the dialog from being shown or dismissed once the activity
        // is closing.
        if (!isFinishing()) {
            progressDialog.show();
        }
        // User and child fields are sent only when present. autoPlay and viewGrade are sent only
        // as a pair, when both came in the intent.
        HashMap<String, String> map = new HashMap<String, String>();
        if (App.getInstance().getLoginUser() != null) {
            map.put("userId", App.getInstance().getLoginUser().userId);
            map.put("schoolId", App.getInstance().getLoginUser().schoolId);
            map.put("gradeCode", App.getInstance().getLoginUser().gradeCode);
            map.put("gradeId", App.getInstance().getLoginUser().gradeId);
        }
        if (App.getInstance().getChild() != null) {
            map.put("childId", App.getInstance().getChild().id);
        }

        map.put("id", id);
        if (specificForm != null) {
            map.put("specificForm", specificForm);
        }

        if (!TextUtils.isEmpty(autoPlay) && !TextUtils.isEmpty(viewGrade)) {
            map.put("autoPlay", autoPlay);
            map.put("viewGrade", viewGrade);
        }

        AsyncHttpHelp.httpGet(this, "https://www.app-host.example/app/redesign/getRecommendedList.do", map, new ServiceCallback<CommonResult<PlayKCResult>>() {
            @Override
            public void error(String message) {
                if (!isFinishing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void done(int code, CommonResult<PlayKCResult> result) {
                if (!isFinishing()) {
                    progressDialog.dismiss();
                    // Any response with data replaces the detail, the next-item bean and the
                    // recommendation list, then refreshes the page and reloads comments.
                    if (result.data != null) {
                        playKCResult = result.data;
                        playTJBean = playKCResult.getPlayTJ();
                        date = result.data.getRecommendedVideo();
                        content.setText(Html.fromHtml(result.data.getContent()));
                        tvtitle.setText(playKCResult.getTitle());
                        adapter.setDate(date);
                        adapter.notifyDataSetChanged();
                        // Hides the whole recommendation section when the list is empty.
                        if (date.size() > 0) {
                            lin_tuijian.setVisibility(View.VISIBLE);
                        } else {
                            lin_tuijian.setVisibility(View.GONE);
                        }
                        // isAllowComment chooses the comment entry. "2" shows the message button
                        // and the featured header. "1" shows the normal comment button. "0", any
                        // other value or an empty value hides the button and keeps the
                        // hot-comments header.
                        if (!TextUtils.isEmpty(playKCResult.getIsAllowComment())) {
                            switch (playKCResult.getIsAllowComment()) {
                                case "2":
                                    tv_comment.setVisibility(View.VISIBLE);
                                    tv_comment.setText("写留言");
                                    tv_comment.setTextColor(ContextCompat.getColor(PlayActivity2.this, R.color.blue66));
                                    hot_pl.setText("精选留言");
                                    break;
                                case "0":
                                    tv_comment.setVisibility(View.GONE);
                                    hot_pl.setText("热门评论");
                                    break;
                                case "1":
                                    tv_comment.setVisibility(View.VISIBLE);
                                    tv_comment.setText("我也来说两句");
                                    tv_comment.setTextColor(ContextCompat.getColor(PlayActivity2.this, R.color.text_black));
                                    hot_pl.setText("热门评论");
                                    break;
                                default:
                                    tv_comment.setVisibility(View.GONE);
                                    hot_pl.setText("热门评论");
                                    break;
                            }
                        } else {
                            tv_comment.setVisibility(View.GONE);
                            hot_pl.setText("热门评论");
                        }
                        // The line count may still be 0 before layout, which would hide the expand
                        // button; onWindowFocusChanged checks again later.
                        if (content.getLineCount() < 4) {
                            zhankai.setVisibility(View.GONE);
                        }
                        // "0" means not collected; any other value counts as collected.
                        if (playKCResult.getIsCollect().equals("0")) {
                            collect = false;
                            img_collect.setImageResource(R.drawable.icon_collect_off);
                        } else {
                            collect = true;
                            img_collect.setImageResource(R.drawable.icon_collect);
                        }
                        // Called only here after playKCResult is set, because getCommentList reads
                        // isAllowComment from it.
                        getCommentList("0");
                    }
                }
            }
        });
    }

    /**
     * The detail response. It stays null until getPlayList succeeds, and share, comment loading
     * and comment posting depend on it.
     */
    PlayKCResult playKCResult;
    String url = "";

    /**
     * 分享的接口
     */
    public void getUrl(String specific) {
        progressDialog.show();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", getIntent().getStringExtra("id"));
        if (specific.equals("stories")) {
            map.put("type", "appAllStories");
        } else if (specific.equals("recommend")) {
            map.put("type", "recommend");
        } else if (specific.equals("exclusive") || specific.equals("firstAcademy")) {
            map.put("type", "exclusive");
        }
        AsyncHttpHelp.httpGet(this, "https://www.app-host.example/app/share/getShareHtml.do", map, new ServiceCallback<StringResult>() {
            @Override
            public void error(String message) {
                progressDialog.dismiss();
                App.toast(message);
            }

            @Override
            public void done(int code, StringResult result) {
                progressDialog.dismiss();
                if (result != null) {
                    url = result.data;
                    // The sheet opens only when the detail carries an id; otherwise the fetched
                    // URL is only stored in url.
                    if (playKCResult.getId() != null) {
                        ShareUtil.showShare(PlayActivity2.this, playKCResult.getTitle(),
                                url, playKCResult.getImage(),
                                SZSUtil.SHARE_CONTENT, "1", playKCResult.getId());

                    }
                }
            }
        });
    }


    /**
     * 添加评论的接口
     */
    public void addComment() {
        HashMap<String, String> map = new HashMap<String, String>();
        if (App.getInstance().getLoginUser() != null) {
            map.put("userId", App.getInstance().getLoginUser().userId);
        }
        map.put("userName", StringUtil.toUtf8OrEmpty(App.getInstance().getLoginUser().userName));
        map.put("title", "");
        // Level-"4" users comment on behalf of the current child, so the child id and name are
        // added.
        if (App.getInstance().getLoginUser().userLevel.equals("4")) {
            map.put("childId", App.getInstance().getChild().id);
            map.put("kidName", StringUtil.toUtf8OrEmpty(App.getInstance().getChild().kidName));
        }
        // For a reply, parentReplyId and parentId both get the id of the same target comment,
        // chosen by commentPosition in the same way as the hint.
        if ("2".equals(commentLevel)) {
            if (commentPosition < 0) {
                map.put("parentReplyId", commentList.get(itemPosition).id);
                map.put("parentId", commentList.get(itemPosition).id);
            } else {
                map.put("parentReplyId", commentList.get(itemPosition).subComList.get(commentPosition).id);
                map.put("parentId", commentList.get(itemPosition).subComList.get(commentPosition).id);
            }
        }
        map.put("is_anonymous", "0");
        // fileType by form: stories 7, exclusive 2, firstAcademy 9, recommend 12. Any other form
        // sends no fileType.
        if (specificForm != null) {
            if (specificForm.equals("stories")) {
                map.put("fileType", "7");
            } else if (specificForm.equals("exclusive")) {
                map.put("fileType", "2");
            } else if (specificForm.equals("firstAcademy")) {
                map.put("fileType", "9");
            } else if (specificForm.equals("recommend")) {
                map.put("fileType", "12");
            }
        }
        map.put("referenceId", id);
        map.put("isAllowComment", playKCResult.getIsAllowComment());
        map.put("content", StringUtil.toUtf8OrEmpty(commentPopupwindow.getContent()));
        map.put("isAnonymous", commentPopupwindow.getIsAnonymous());
        // Recording length from the popup, sent as text.
        map.put("voiceTime", commentPopupwindow.getRecordTime() + "");
        map.put("creatUser", App.getInstance().getLoginUser().userId);
        map.put("lastUpdateUser", App.getInstance().getLoginUser().userId);
        UserManager.getInstance().addComment(PlayActivity2.this, map, imagelist
                , voicelist, new ServiceCallback<StringResult>() {

                    @Override
                    public void done(int responseCode, StringResult result) {
                        progressDialog.dismiss();
                        App.toast("评论成功");
                        // The list is only reloaded by getCommentList below; this call redraws the
                        // current rows.
                        commentListAdapter.notifyDataSetChanged();
                        //关闭发布评论的窗口
                        commentPopupwindow.dismiss();
                        getCommentList("0");//刷新评论数据
                    }

                    @Override
                    public void error(String message) {
                        progressDialog.dismiss();
                        // On failure the popup is closed, so the typed text is not kept.
                        commentPopupwindow.dismiss();
                    }
                });
    }

    /**
     * 查看评论列表信息的接口
     */
    public void getCommentList(final String isHotOrNew) {
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("isHotOrNew", isHotOrNew);
        map.put("fileType", "1");
        map.put("referenceId", id);
        map.put("isAllowComment", playKCResult.getIsAllowComment());
        if (App.getInstance().getLoginUser() != null) {
            map.put("userId", App.getInstance().getLoginUser().userId);
        }
        AsyncHttpHelp.httpGet(this, "https://www.app-host.example/app//comment/getCommentList.do", map,
                new ServiceCallback<CommonListResult<CommentEntity>>() {
                    @Override
                    public void done(int responseCode, CommonListResult<CommentEntity> result) {
                        progressDialog.dismiss();
                        // Clears before checking data, so a response without data leaves the list
                        // empty.
                        commentList.clear();
                        if (result.data != null) {
                            commentList.addAll(result.data);
                            // The counter shows the number of rows returned in this response.
                            tv_commentCount.setText(result.data.size() + "");
                            if (playKCResult.getIsAllowComment() != null) {
                                commentListAdapter.setIsAllowComment(playKCResult.getIsAllowComment());
                            }
                        }
                        commentListAdapter.notifyDataSetChanged();
                        // The first load reports a fixed 10 to the pager. Later loads report the
                        // size returned, or 0 when there is no data.
                        if (isFirstPage) {
                            pager.setCurrentPage(pager.nextPage(), 10);
                            isFirstPage = false;
                        } else {
                            pager.setCurrentPage(pager.nextPage(), result.data != null ? result.data.size() : 0);
                        }
                    }

                    @Override
                    public void error(String errorMsg) {
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * 添加点赞的接口
     */
    public void checkAddPraise1() {
        HttpUtils.getAddPraise(PlayActivity2.this, commentList.get(index).id
                , "9",
                handlerPraise1, 1, 2);

    }

    /**
     * 处理添加/取消收藏的结果
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    progressDialog.dismiss();
                    App.toast("添加收藏失败，请尝试登陆");
                    break;
                case 2:
                    progressDialog.dismiss();
                    collect = true;
                    img_collect.setImageResource(R.drawable.icon_collect);
                    break;
                case 3:
                    progressDialog.dismiss();
                    // msg.obj is expected to be non-null for code 3.
                    App.toast(msg.obj.toString());
                    break;
                case 4:
                    progressDialog.dismiss();
                    img_collect.setImageResource(R.drawable.icon_collect_off);
                    collect = false;
                    break;
            }

        }
    };

    /**
     * Must run after initView, because every view field it uses is looked up there. It registers
     * with EventBus, which onDestroy undoes.
     */
    private void initData() {
        EventBus.getDefault().register(this);
        adapter = new TuiJianAdapter(PlayActivity2.this, date);
        hor_list.setAdapter(adapter);
        progressDialog = new ProDialoging(this);
        id = getIntent().getStringExtra("id");
        specificForm = getIntent().getStringExtra("specificForm");
        video_path = getIntent().getStringExtra("video_path");
        video_name = getIntent().getStringExtra("video_name");
        autoPlay = getIntent().getStringExtra("autoPlay");
        viewGrade = getIntent().getStringExtra("viewGrade");
        // Sizes the player to a 16:9 box across the screen width; for example 1080 px wide gives
        // 1080*9/16 = 607 px high after integer division.
        demoQSVideoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().widthPixels * 9 / 16));
        demoQSVideoView.enterFullMode = 3;
        demoQSVideoView.setDecodeMedia(AndroidMedia.class);
        // Releases any previous source before setUp binds the intent's video path and name.
        demoQSVideoView.release();
        demoQSVideoView.setUp(video_path, video_name);
        demoQSVideoView.setPlayListener(new PlayListener() {
            @Override
            public void onEvent(int what, Integer... obj) {
                // On player event 16 it queues a play and pauses at once, so playback resumes one
                // looper turn later.
                if (what == 16) {
                    handlerPlay.sendEmptyMessage(999);
                    demoQSVideoView.pause();
                }
            }

            @Override
            public void onMode(int mode) {
            }

            @Override
            public void onStatus(int status) {

                // 播放完成
                if (status == 5) {
                    demoQSVideoView.quitWindowFullscreen();
                    // For "firstAcademy", completion is recorded under the suffix-"2" key. The key
                    // starts with the string form of the login user when logged in, otherwise with
                    // the id alone, matching onPause.
                    if (specificForm != null && specificForm.equals("firstAcademy")) {
                        if (App.getInstance().getLoginUser() != null) {
                            SharedPreferencesHelper.saveString(App.getInstance().getLoginUser() + id + "2", "wancheng");
                        } else {
                            SharedPreferencesHelper.saveString(id + "2", "wancheng");
                        }
                    }

                    // Moves to the next item only when getPlayList has returned one. Both branches
                    // finish this page before opening the next: fileType "2" goes through
                    // SZSUtil.playVoice3, anything else opens MyStoryPlayActivity.
                    if (playTJBean != null) {
                        if (playTJBean.getFileType().equals("2")) {
                            PlayActivity2.this.finish();
                            SZSUtil.playVoice3(playTJBean.getFile(), PlayActivity2.this,
                                    playTJBean.getTitle(), playTJBean.getId(),
                                    playTJBean.getSpecificForm(),playTJBean.getAutoPlay(),playTJBean.getViewGrade());
                        } else {
                            PlayActivity2.this.finish();
                            Intent intent = new Intent(PlayActivity2.this, MyStoryPlayActivity.class);
                            intent.putExtra("category", playTJBean.getCategory());
                            intent.putExtra("id", playTJBean.getId());
                            intent.putExtra("autoPlay", playTJBean.getAutoPlay());
                            intent.putExtra("viewGrade", playTJBean.getViewGrade());
                            startActivity(intent);
                        }
                    }
                }
            }
        });


        // isFirst is a field set in this method, so play() and getPlayList run once per instance.
        if (isFirst) {
            demoQSVideoView.play();
            getPlayList();
            isFirst = false;
        }
        if (demoQSVideoView != null) {
            // Reads the saved position (suffix "1") for "firstAcademy" only, using the same key
            // prefix as onPause. The value must be a whole-number string for parseInt.
            if (specificForm != null && isFirstBofang && specificForm.equals("firstAcademy")) {
                isFirstBofang = false;
                if (App.getInstance().getLoginUser() != null) {
                    if (SharedPreferencesHelper.getString(App.getInstance().getLoginUser() + id + "1") != null) {
                        mSeekPosition = Integer.parseInt(SharedPreferencesHelper.getString(App.getInstance().getLoginUser() + id + "1"));
                    }
                } else {
                    if (SharedPreferencesHelper.getString(id + "1") != null) {
                        mSeekPosition = Integer.parseInt(SharedPreferencesHelper.getString(id + "1"));
                    }

                }
            }

        }

        // Seeks only for a positive saved position; 0 plays from the start.
        if (mSeekPosition > 0) {
            demoQSVideoView.seekTo(mSeekPosition);
        }
        commentListAdapter = new CommentListAdapter(this, commentList, type);
        commentListAdapter.setCollClick(PlayActivity2.this);
        lv_comment.setAdapter(commentListAdapter);
        lv_comment.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Reloads comments when idle and lastVisibleIndex equals the adapter count
                    // plus one.
                    if (lastVisibleIndex == commentListAdapter.getCount() + 1) {
                        //加载数据
                        getCommentList("0");
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        commentListAdapter.setOnClickCommentListener(new CommentListAdapter.OnClickCommentListener() {
            @Override
            public void onClick1(View v, int postion) {//点击图片
                // Each of the three image callbacks opens one image of the row by fixed index 0, 1
                // or 2, so that image must exist in commentOnimage.
                SZSUtil.playImageBig(new String[]{commentList.get(postion).commentOnimage.get(0)}, PlayActivity2.this, 0, 0);
            }

            @Override
            public void onClick2(View v, int postion) {
                SZSUtil.playImageBig(new String[]{commentList.get(postion).commentOnimage.get(1)}, PlayActivity2.this, 0, 0);
            }

            @Override
            public void onClick3(View v, int postion) {
                SZSUtil.playImageBig(new String[]{commentList.get(postion).commentOnimage.get(2)}, PlayActivity2.this, 0, 0);
            }

            @Override
            public void onComment(String level, int position, int itemPosition) {//点击评论
                commentLevel = level;
                commentPosition = position;
                PlayActivity2.this.itemPosition = itemPosition;
                showCommentPopWindow();
                commentPopupwindow.hideImageAndVoice();
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayActivity2.this.finish();
            }
        });
        //展开
        zhankai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsed means four lines ending in an ellipsis. Expanded removes the ellipsis
                // and the single-line limit.
                if (isShowDes) {
                    content.setEllipsize(TextUtils.TruncateAt.END);
                    content.setLines(4);
                    zhankai.setText("展开");
                } else {
                    content.setEllipsize(null);
                    content.setSingleLine(false);
                    zhankai.setText("收起");
                }
                isShowDes = !isShowDes;
            }
        });
        //收藏的点击事件
        img_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getInstance().getLoginUser() == null) {
                    App.toast("您尚未登录");
                } else {
                    // collect picks the call; the icon and flag change only when the handler
                    // receives a success code.
                    if (collect) {//取消收藏的
                        checkCancelCollection();
                    } else {
                        checkAddCollection();
                    }
                }
            }
        });
        //评论的点击事件
        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getInstance().getLoginUser() == null) {
                    App.toast("您尚未登录");
                } else {
                    // "1" opens a top-level comment popup. "2" leaves for MyLiuYanActivity with
                    // the page's identity and closes this page. Other values do nothing.
                    if (playKCResult.getIsAllowComment().equals("1")) {
                        commentLevel = "1";
                        showCommentPopWindow();
                    } else if (playKCResult.getIsAllowComment().equals("2")) {
                        Intent intent = new Intent(PlayActivity2.this, MyLiuYanActivity.class);
                        intent.putExtra("name", playKCResult.getTitle());
                        intent.putExtra("referenceId", playKCResult.getId());
                        intent.putExtra("isAllowComment", playKCResult.getIsAllowComment());
                        intent.putExtra("specificForm", specificForm);
                        intent.putExtra("video_path", video_path);
                        intent.putExtra("video_name", video_name);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
        //分享的点击事件
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getInstance().getLoginUser() == null) {
                    App.toast("您尚未登录");
                } else if (playKCResult != null) {
                    // Sharing needs login and the loaded detail, and is allowed only when isShare
                    // is "1".
                    if (playKCResult.getIsShare().equals("1")) {//是否允许分享：1：是
                        getUrl(specificForm);
                    } else {
                        App.toast("该视频不能分享");
                    }
                }
            }
        });


        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full recommendation list with the current video's details and closes
                // this page.
                Intent intent = new Intent(PlayActivity2.this, TuiJianActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("specificForm", specificForm);
                intent.putExtra("video_path", video_path);
                intent.putExtra("video_name", video_name);
                startActivity(intent);
                finish();
            }
        });

        //视频的滑动集合
        hor_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes this page before SZSUtil.playVoice2 opens the tapped recommendation, with
                // an empty title.
                PlayActivity2.this.finish();
                SZSUtil.playVoice2(date.get(position).getFile(), PlayActivity2.this, ""
                        , date.get(position).getId(), date.get(position).getSpecificForm());

            }
        });

    }

    /**
     * 添加收藏的接口
     */
    public void checkAddCollection() {
        String type = "";
        if (specificForm.equals("recommend")) {
            type = "9";
        } else if (specificForm.equals("stories")) {
            type = "11";
        } else if (specificForm.equals("exclusive")) {
            type = "1";
        } else if (specificForm.equals("firstAcademy")) {
            type = "12";
        }
        String id = getIntent().getStringExtra("id");
        progressDialog.show();
        HttpUtils.getAddCollection(PlayActivity2.this, id, type, handler, 1, 2);
    }

    /**
     * Same form-to-type mapping as checkAddCollection, but the result codes are 3 and 4 so handler
     * can tell a cancel from an add.
     */
    public void checkCancelCollection() {
        String type = "";
        if (specificForm.equals("recommend")) {
            type = "9";
        } else if (specificForm.equals("stories")) {
            type = "11";
        } else if (specificForm.equals("exclusive")) {
            type = "1";
        } else if (specificForm.equals("firstAcademy")) {
            type = "12";
        }
        String id = getIntent().getStringExtra("id");
        progressDialog.show();
        HttpUtils.getCancelCollection(PlayActivity2.this, id, type, handler, 3, 4);
    }


    /**
     * Looks up every view. Any later method that touches a view depends on this running first in
     * onCreate.
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        content = (TextView) findViewById(R.id.content);
        zhankai = (TextView) findViewById(R.id.zhankai);
        tvtitle = (TextView) findViewById(R.id.tvtitle);
        img_collect = (ImageView) findViewById(R.id.img_collect);
        tv_commentCount = (TextView) findViewById(R.id.tv_commentCount);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        lv_comment = (MyListView) findViewById(R.id.lv_comment);
        ll_tv_comment = (LinearLayout) findViewById(R.id.ll_tv_comment);
        hor_list = (HorizontalListView) findViewById(R.id.hor_list);
        more = (TextView) findViewById(R.id.more);
        relativeAll = (RelativeLayout) findViewById(R.id.relative_all);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        hot_pl = (TextView) findViewById(R.id.hot_pl);
        demoQSVideoView = (DemoQSVideoView) findViewById(R.id.qs_videoview);
        lin_tuijian = (LinearLayout) findViewById(R.id.lin_tuijian);
    }

    @Override
    public void clickcoll(int postion) {
        index = postion;
        if (!"1".equals(commentList.get(postion).isPraise)) {
            checkAddPraise1();
        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the position stored by onSaveInstanceState under SEEK_POSITION_KEY.
        mSeekPosition = savedInstanceState.getInt(SEEK_POSITION_KEY);
        Log.d(TAG, "onRestoreInstanceState Position=" + mSeekPosition);
    }

    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
    }


    @Override
    public void onBackPressed() {
        // When demoQSVideoView.onBackPressed() returns true, the back press ends there.
        if (demoQSVideoView.onBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause ");
        if (demoQSVideoView != null) {
            mSeekPosition = demoQSVideoView.getPosition();
            all_po = demoQSVideoView.getDuration();
            if (specificForm != null && specificForm.equals("firstAcademy")) {
                // Only a position before the end is saved, so a finished video keeps its
                // completion marker and its last stored position.
                if (demoQSVideoView.getPosition() < demoQSVideoView.getDuration()) {
                    // The percentage is truncated to an int; for example 30000 of 120000 ms gives
                    // 1.0*30000/120000*100 = 25, saved as "25%".
                    inndu = (int) (1.0 * demoQSVideoView.getPosition() / demoQSVideoView.getDuration() * 100);
                    if (App.getInstance().getLoginUser() != null) {
                        SharedPreferencesHelper.saveString(App.getInstance().getLoginUser() + id + "0", inndu + "%");

                        SharedPreferencesHelper.saveString(App.getInstance().getLoginUser() + id + "1", demoQSVideoView.getPosition() + "");
                        // 99 percent or more also counts as complete, the same flag that reaching
                        // the end writes in initData.
                        if (inndu >= 99) {
                            SharedPreferencesHelper.saveString(App.getInstance().getLoginUser() + id + "2", "wancheng");
                        }
                    } else {
                        SharedPreferencesHelper.saveString(id + "0", inndu + "%");
                        SharedPreferencesHelper.saveString(id + "1", demoQSVideoView.getPosition() + "");
                        if (inndu >= 99) {
                            SharedPreferencesHelper.saveString(id + "2", "wancheng");
                        }
                    }
                }

            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        EventBus.getDefault().unregister(this);
        if (demoQSVideoView != null) demoQSVideoView.release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FinishEventMessage message) {
        finish();
    }

    /**
     * Reads the video's pixel size into videoWidth and videoHeight. An existing file path is read
     * directly; anything else is opened as a network source with empty headers.
     */
    protected void getVideoSize(String videopath) throws InterruptedException {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            File file = new File(videopath);
            // 先判断是否存在 , 如果存在才用SD卡上视频
            if (file.exists()) {
                mediaMetadataRetriever.setDataSource(videopath);
                //参数为本地路径
            } else {
                HashMap<String, String> headers = new HashMap<String, String>();
                mediaMetadataRetriever.setDataSource(videopath, headers);
                //参数为视频网络路径
            }
            String height = mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            videoHeight = Integer.parseInt(height);
            videoWidth = Integer.parseInt(width);
            mediaMetadataRetriever.release(); //释放资源
        } catch (Exception ex) {
            Toast.makeText(PlayActivity2.this, "无效资源", Toast.LENGTH_LONG).show();
            Thread.sleep(1500);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (commentPopupwindow != null) {
            commentPopupwindow.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards permission results straight to the popup; this assumes one has been created.
        commentPopupwindow.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showCommentPopWindow() {
        // A new popup is built for every open and the old one is destroyed first, so the hint
        // always reflects the current commentLevel and reply target.
        if (commentPopupwindow == null) {//第一次评伦
            commentPopupwindow = new CommentPopupwindow(PlayActivity2.this, getEtCommentHint());
        } else {//之后不是第一次评论
            commentPopupwindow.destory();
            commentPopupwindow = null;
            commentPopupwindow = new CommentPopupwindow(PlayActivity2.this, getEtCommentHint());
        }

        // Submitting starts the token and upload chain, not the post itself.
        commentPopupwindow.setTvSubmitClickListener(new CommentPopupwindow.TvSubmitClickListener() {
            @Override
            public void onTvSubmitClick() {
                getToken();
            }
        });


    }

/**
 * 获取评论图片和语音上传的令牌
 */
private void getToken() {
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("phoneType", "A");//安卓为：A
    map.put("resourceType", "4");//4：评论
    if (commentPopupwindow.getImageList().size() > 0) {
        map.put("images", commentPopupwindow.getImageList().size() + "");//需要上传的图片数
    }
    if (commentPopupwindow.getVoiceList().size() > 0) {
        map.put("voices", commentPopupwindow.getVoiceList().size() + "");
    }
    progressDialog.show();
    AsyncHttpHelp.httpGet(this, "https://www.app-host.example/app/qiniu/getUpToken.do", map, new ServiceCallback<CommonResult<MyTokenResult>>() {
        @Override
        public void done(int responseCode, CommonResult<MyTokenResult> result) {
            if (result.data != null) {

                final String Token = result.data.getToken();

                //拿到需要上传的语音路径 七牛key  去口上传
                voicelist = result.data.getVoiceList();
                imagelist = result.data.getImageList();
                if (voicelist != null && voicelist.size() > 0) {
                    // Only the first recorded voice is uploaded, with the first returned key.
                    UserManager.getInstance().setCon(new File(commentPopupwindow.getVoiceList().get(0)),
                            voicelist.get(0), Token, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject res) {
                                    if (!info.isOK()) {
                                        progressDialog.dismiss();
                                        App.toast("上传失败");
                                    }
                                    if (info.isOK()) {
                                        if (imagelist != null && imagelist.size() > 0) {
                                            final int[] uploaded = {0};
                                            // Local image i is uploaded under server key i, so the
                                            // key list must be at least as long as the local list.
                                            for (int i = 0; i < commentPopupwindow.getImageList().size(); i++) {
                                                UserManager.getInstance().setCon(new File(commentPopupwindow.getImageList().get(i)),
                                                        imagelist.get(i), Token, new UpCompletionHandler() {
                                                            @Override
                                                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                                                if (!info.isOK()) {
                                                                    progressDialog.dismiss();
                                                                    App.toast("上传失败");
                                                                }
                                                                // 所有图片上传成功后提交评论
                                                                if (info.isOK() && ++uploaded[0] == commentPopupwindow.getImageList().size()) {
                                                                    addComment();
                                                                }

                                                            }
                                                        });
                                            }
                                        } else {
                                            addComment();
                                        }

                                    }

                                }
                            });
                } else if (imagelist != null && imagelist.size() > 0) {
                    // A one-element array lets the callbacks share and increment a counter from
                    // inside anonymous classes.
                    final int[] uploaded = {0};
                    for (int i = 0; i < commentPopupwindow.getImageList().size(); i++) {
                        UserManager.getInstance().setCon(new File(commentPopupwindow.getImageList().get(i)),
                                imagelist.get(i), Token, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        if (!info.isOK()) {
                                            progressDialog.dismiss();
                                            App.toast("上传失败");
                                        }
                                        if (info.isOK() && ++uploaded[0] == commentPopupwindow.getImageList().size()) {
                                            addComment();
                                        }

                                    }
                                });
                    }
                } else {
                    // Nothing to upload, so the comment is posted right away.
                    addComment();
                }
            } else {
                // A token response without data stops the chain with no post.
                progressDialog.dismiss();
            }
        }

        @Override
        public void error(String errorMsg) {
            progressDialog.dismiss();
            App.toast(errorMsg);
        }
    });
}
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The description's line count is known once the window has focus, after layout, which
        // makes this check more reliable than the one in getPlayList.
        if (hasFocus) {
            // 简介不足4行时隐藏展开按钮
            if (content.getLineCount() < 4) {
                zhankai.setVisibility(View.GONE);
            }
        }
    }
}
