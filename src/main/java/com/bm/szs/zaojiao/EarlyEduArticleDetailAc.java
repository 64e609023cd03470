/*
 * Shows one early-education article with its comment thread: each resume refetches the article by
 * the intent's "articleId", puts title, author and HTML body into a header row of the comment
 * list, then loads the newest comments. Submitting a comment first asks the server for an upload
 * token and storage keys, uploads the voice clip and then the images, and posts the comment only
 * after those uploads succeed, followed by a reload of the newest list. Collecting and praising go
 * through HttpUtils, whose replies reach Handlers as message codes that update fields and icons.
 * Most click paths read `info`, so they assume the detail request has already returned.
 */
package com.bm.szs.zaojiao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.CommentListAdapter;
import com.bm.base.adapter.MyCollectionAdapter;
import com.bm.entity.CommentEntity;
import com.bm.entity.EarlyEduArticleEntity;
import com.bm.entity.User;
import com.bm.shizishu.R;
import com.bm.szs.StoryGame.MyTokenResult;
import com.bm.szs.tool.TvCommetnAc;
import com.bm.util.HttpUtils;
import com.bm.util.ShareUtil;
import com.bm.util.Util;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.tool.Pager;
import com.lib.widget.CommentPopupwindow;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements CollClick so the comment adapter can report praise taps through clickcoll.
 */
public class EarlyEduArticleDetailAc extends BaseActivity implements View.OnClickListener, MyCollectionAdapter.CollClick {
    private WebView webView;
    private TextView tv_title, tv_author, tv_comment, tv_hot, tv_new;
    private int screenHeight = 0;// 屏幕高度
    private int keyHeight = 0; // 软件盘弹起后所占高度
    private CommentListAdapter commentListAdapter;
    private List<CommentEntity> commentList = new ArrayList<CommentEntity>();
    private Context context;
    int numClick = 0;
    private View headView;
    private RelativeLayout rl_comment;
    private LinearLayout ll_tv_comment;
    private CommentPopupwindow commentPopupwindow;
    /**
     * Index into commentList of the comment being replied to, set by the adapter's onComment
     * callback.
     */
    private int itemPosition;
    /**
     * Index into that comment's subComList; a negative value means the reply targets the top-level
     * comment itself (see getEtCommentHint).
     */
    private int commentPosition;
    /**
     * Null until the first detail response arrives; setData, getCommentList, the click handlers
     * and addComment all dereference it.
     */
    private EarlyEduArticleEntity info;
    String url;
    private String articleId;
    /**
     * Compared with the adapter count plus one (the extra slot is the header row) when scrolling
     * stops, to trigger another comment request.
     */
    public int lastVisibleIndex;
    public boolean isFirst = true;
    ImageView iv_share;
    private TextView tv_zancount;
    /**
     * Position of the comment being praised; clickcoll sets it and handlerPraise1 reads it again
     * when the reply arrives, so it names whichever comment was tapped last.
     */
    public int index = -1;
    /**
     * Mirrors the server's collection state for this article and decides whether a tap on
     * img_collect adds or cancels.
     */
    private boolean collect = false;
    private ImageView img_collect;
    User uInfo = null;
    Intent intent = null;
    private ListView lv_comment;
    /**
     * Pager created with a page size of 10.
     */
    public Pager pager = new Pager(10);
    private int num;
    private boolean isFirstPage = true;
    /**
     * Passed unchanged to CommentListAdapter's constructor.
     */
    private String type = "1";
    private String commentLevel;// 1:评论新闻本身 2：评论评论或者回复
    private String etCommentHint = "我也来说两句~";
    private String imgurl = "";
    /**
     * Receives the collection results: codes 1 and 2 come from the add request, 3 and 4 from the
     * cancel request. Created on the UI thread, so its cases may touch views directly.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 1:

                    hideProgressDialog();
                    dialogToast("添加收藏失败，请尝试登陆");
                    break;

                case 2:
                    hideProgressDialog();
                    collect = true;
                    img_collect.setImageResource(R.drawable.icon_collect);
                    break;

                case 3:
                    hideProgressDialog();
                    // Cancel failure shows msg.obj as text, so that reply must carry a non-null
                    // object.
                    dialogToast(msg.obj.toString());
                    break;
                case 4:
                    hideProgressDialog();
                    img_collect.setImageResource(R.drawable.icon_collect_off);
                    collect = false;
                    break;

            }

        };

    };

    /**
     * Storage keys issued by the token request for image uploads; getToken replaces the list and
     * addComment sends it with the comment.
     */
    private List<String> imagelist = new ArrayList<String>();
    /**
     * Same for voice keys; both lists stay empty until a token reply arrives.
     */
    private List<String> voicelist = new ArrayList<String>();

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout holds the comment list and the bottom bar; the article itself lives in the
        // header inflated in initView.
        contentView(R.layout.comment_list);
        setTitleName("早期教育");
        // May be null if the extra is absent; it is sent as the articleId parameter unchanged.
        articleId = getIntent().getStringExtra("articleId");
        context = this;
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases whatever the adapter holds; the adapter is created in initView, so it exists by
        // now.
        commentListAdapter.destory();
    }

    @Override
    protected void onPause() {
        super.onPause();

        commentListAdapter.destory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The article is first loaded here, not in onCreate, and is reloaded on every return to
        // this screen, which also refreshes the comments and the collect icon.
        getArticleDetail();
    }

    /**
     * Fetches the article, adding userId only when someone is logged in. On success it stores the
     * entity, switches the tab highlight to "new", requests comments and fills the header.
     */
    private void getArticleDetail() {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("articleId", articleId);
        if (App.getInstance().getLoginUser() != null) {
            params.put("userId", App.getInstance().getLoginUser().userId);
        }
        AsyncHttpHelp.httpGet(this, "https://www.app-host.example/app/earlyeducation/getArticleDetail.do", params, new ServiceCallback<CommonResult<EarlyEduArticleEntity>>() {

            @Override
            public void error(String error) {
                hideProgressDialog();
                dialogToast(error);
            }

            @Override
            public void done(int resultCode, CommonResult<EarlyEduArticleEntity> result) {
                hideProgressDialog();
                // Must be assigned before getCommentList runs, because that call reads info.id and
                // info.isAllowComment.
                info = result.data;
                // Highlights the "new" tab to match getCommentList("1"); in onClick "1" is the new
                // tab and "0" the hot tab.
                tv_new.setTextColor(Color.parseColor("#ea5413"));
                tv_hot.setTextColor(Color.parseColor("#333333"));
                getCommentList("1");
                setData();
            }
        });
    }

    /**
     * 初始化
     */
    private void initView() {
        // Login state is captured once here; clickcoll and getCommentList test this copy, not the
        // current login.
        uInfo = App.getInstance().getLoginUser();
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_comment.setOnClickListener(this);
        tv_zancount = (TextView) findViewById(R.id.tv_commentCount);
        // The article header is inflated separately and added as a list header, so body and
        // comments scroll together.
        headView = View.inflate(context, R.layout.ac_earlyedu_atricledetail, null);
        webView = (WebView) headView.findViewById(R.id.webview);
        tv_title = (TextView) headView.findViewById(R.id.tv_title);
        tv_author = (TextView) headView.findViewById(R.id.tv_author);
        rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
        rl_comment.setOnClickListener(this);
        iv_share = findImageViewById(R.id.iv_share);
        // Sharing fetches a share link first; see getUrl.
        iv_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getUrl();

            }
        });

        tv_new = (TextView) headView.findViewById(R.id.tv_new);
        tv_hot = (TextView) headView.findViewById(R.id.tv_hot);
        // Initial highlight is "hot"; the detail reply switches it to "new" before loading
        // comments.
        tv_hot.setTextColor(Color.parseColor("#ea5413"));
        tv_hot.setOnClickListener(this);
        tv_new.setOnClickListener(this);
        lv_comment = findListViewById(R.id.lv_comment);
        ll_tv_comment = findLinearLayoutById(R.id.ll_tv_comment);
        img_collect = findImageViewById(R.id.img_collect);
        img_collect.setOnClickListener(this);
        // Header is added before setAdapter; older Android versions throw if a header is added
        // after the adapter is set.
        lv_comment.addHeaderView(headView);
        // The adapter shares the commentList instance, so list mutations followed by
        // notifyDataSetChanged update the rows.
        commentListAdapter = new CommentListAdapter(context, commentList, type);
        commentListAdapter.setCollClick(this);
        lv_comment.setAdapter(commentListAdapter);
        WebSettings webSettings = webView.getSettings();
        // 告诉WebView启用JavaScript执行。默认的是false。
        webSettings.setJavaScriptEnabled(true);
        // Lets the WebView fetch remote images in the article body.
        webSettings.setBlockNetworkImage(false);
        // webview从5.0开始默认不允许混合模式,https中不能加载http资源,需要设置开启。
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The real article HTML is loaded later by Util.initViewWebData in setData.
        webView.loadUrl("");
        // 添加一个对象, 让JS可以访问该对象的方法, 该对象中可以调用JS中的方法
        webView.addJavascriptInterface(new JavascriptInterface(EarlyEduArticleDetailAc.this), "imagelistner");
        commentListAdapter.setOnClickCommentListener(new CommentListAdapter.OnClickCommentListener() {

            @Override
            public void onComment(String commentLevel, int position, int itemPosition) {
                EarlyEduArticleDetailAc.this.commentLevel = commentLevel;
                commentPosition = position;
                EarlyEduArticleDetailAc.this.itemPosition = itemPosition;
                showCommentPopWindow();
                commentPopupwindow.hideImageAndVoice();

            }

            @Override
            public void onClick3(View v, int position) {
                // Opens the third attached image full screen; the comment must carry at least
                // three entries in commentOnimage.
                SZSUtil.playImageBig(new String[] { commentList.get(position).commentOnimage.get(2) }, EarlyEduArticleDetailAc.this, 0, 0);
            }

            @Override
            public void onClick2(View v, int position) {
                // Second attached image, index 1.
                SZSUtil.playImageBig(new String[] { commentList.get(position).commentOnimage.get(1) }, EarlyEduArticleDetailAc.this, 0, 0);
            }

            @Override
            public void onClick1(View v, int position) {
                // First attached image, index 0.
                SZSUtil.playImageBig(new String[] { commentList.get(position).commentOnimage.get(0) }, EarlyEduArticleDetailAc.this, 0, 0);
            }
        });

        lv_comment.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only reacts when scrolling has stopped, and then requests the hot list ("0"),
                // replacing the current contents.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == commentListAdapter.getCount() + 1) {
                    getCommentList("0");

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /**
     * Picks the input hint from commentLevel: level "1" gives the default prompt; level "2" with
     * commentPosition -1 and itemPosition 3 gives "回复" plus the name of comment 3 and a colon;
     * with commentPosition 0 it uses the name on that comment's first sub-reply. Any other level
     * keeps the previous hint.
     */
    private String getEtCommentHint() {
        if ("1".equals(commentLevel)) {
            etCommentHint = "我也来说两句~";
        } else if ("2".equals(commentLevel)) {
            if (commentPosition < 0) {
                // 直接评论评论
                etCommentHint = "回复" + commentList.get(itemPosition).userName + ":";
            } else {
                // 回复某人
                etCommentHint = "回复" + commentList.get(itemPosition).subComList.get(commentPosition).userName + ":";
            }
        }
        return etCommentHint;
    }

    /**
     * Starts the submit chain: asks for an upload token plus one storage key per attached file,
     * then uploads and finally calls addComment. Reads the popup's lists, so commentPopupwindow
     * must exist.
     */
    private void getToken() {
        HashMap<String, String> paramsToChain = new HashMap<String, String>();
        String phoneType = "A";
        paramsToChain.put("phoneType", phoneType);
        paramsToChain.put("resourceType", "4");
        // Counts are sent only when non-zero, so a text-only comment requests a token with no
        // keys.
        if (commentPopupwindow.getImageList().size() > 0) {
            paramsToChain.put("images", "" + commentPopupwindow.getImageList().size());
        }
        if (commentPopupwindow.getVoiceList().size() > 0) {
            paramsToChain.put("voices", "" + commentPopupwindow.getVoiceList().size());
        }
        AsyncHttpHelp.httpGet(context, "https://www.app-host.example/app/qiniu/getUpToken.do", paramsToChain, new ServiceCallback<CommonResult<MyTokenResult>>() {

            @Override
            public void error(String error) {
                dialogToast(error);
            }

            @Override
            public void done(int resultCode, CommonResult<MyTokenResult> result) {

                // With no data nothing follows: no upload, no post and no message, and the popup
                // stays open.
                if (result.data != null) {
                    final String token = result.data.getToken();

                    // Server keys replace the fields here, and addComment later sends these same
                    // lists.
                    voicelist = result.data.getVoiceList();
                    imagelist = result.data.getImageList();
                    // Voice goes first and only the first local recording is uploaded, stored
                    // under the first voice key.
                    if (voicelist != null && voicelist.size() > 0) {
                        UserManager.getInstance().setCon(new File(commentPopupwindow.getVoiceList().get(0)), voicelist.get(0), token, new UpCompletionHandler() {

                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                // A failed voice upload shows a toast and stops the chain, so the
                                // comment is not posted.
                                if (!info.isOK()) {
                                    dialogToast("上传失败");
                                }
                                if (info.isOK()) {
                                    if (imagelist != null && imagelist.size() > 0) {
                                        // One-element array so the anonymous callbacks can share
                                        // and increment a counter; each success is counted against
                                        // the local image count.
                                        final int[] uploaded = {0};
                                        for (int i = 0; i < commentPopupwindow.getImageList().size(); i++) {
                                            // imagelist.get(i) needs the server to return at least
                                            // as many image keys as there are local images.
                                            UserManager.getInstance().setCon(new File(commentPopupwindow.getImageList().get(i)), imagelist.get(i), token, new UpCompletionHandler() {

                                                @Override
                                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                                    if (!info.isOK()) {
                                                        dialogToast("上传失败");
                                                    }
                                                    if (info.isOK()) {

                                                        // The comment is posted once every image upload has
                                                        // succeeded. If one fails, nothing is posted.
                                                        if (++uploaded[0] == commentPopupwindow.getImageList().size()) {
                                                            addComment();
                                                        }
                                                    }

                                                }

                                            });
                                        }

                                    } else {
                                        // Voice uploaded and no image keys, so the comment posts
                                        // right away.
                                        addComment();

                                    }

                                }

                            }
                        });

                    } else {
                        // No voice key was issued, so only images, if any, are uploaded before
                        // posting.
                        if (imagelist != null && imagelist.size() > 0) {
                            final int[] uploaded = {0};
                            for (int i = 0; i < commentPopupwindow.getImageList().size(); i++) {
                                // For example, with three local images, addComment runs when the
                                // third successful callback raises the counter to 3; any failure
                                // keeps it below 3.
                                UserManager.getInstance().setCon(new File(commentPopupwindow.getImageList().get(i)), imagelist.get(i), token, new UpCompletionHandler() {

                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        if (!info.isOK()) {
                                            dialogToast("上传失败");
                                        }
                                        if (info.isOK()) {

                                            // Same rule as the voice branch: posted once every
                                            // image upload has succeeded.
                                            if (++uploaded[0] == commentPopupwindow.getImageList().size()) {
                                                addComment();
                                            }
                                        }

                                    }

                                });
                            }

                        } else {
                            // Text-only path: no keys were issued, so the comment posts directly.
                            addComment();

                        }

                    }

                }

            }
        });
    }

    private void setData() {
        // Joins the subtitle with "一一": main "A" and vice "B" give "A一一B"; an empty or null
        // subtitle gives just "A".
        String viceTitle = TextUtils.isEmpty(info.viceTitle) ? "" : "一一" + info.viceTitle;
        tv_title.setText(info.mainTitle + viceTitle);
        tv_author.setText(info.author);
        // Loads the article HTML into the header WebView.
        Util.initViewWebData(webView, info.content);
        // Server value "1" means already collected; this sets both the icon and the collect flag
        // used by onClick.
        if ("1".equals(info.isCollect)) {
            img_collect.setImageResource(R.drawable.iv_collection);
            collect = true;
        } else {
            img_collect.setImageResource(R.drawable.iv_no_collection);
            collect = false;
        }
        // Server value "0" blocks commenting: the bar text changes here, and onClick checks the
        // same flag before opening the popup.
        if ("0".equals(info.isAllowComment)) {
            tv_comment.setText("该文章不能评论");

        }
    }

    /**
     * Object exposed to page scripts; openImage shows images through the enclosing activity rather
     * than the stored context.
     */
    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * Without this annotation the method would be hidden from JavaScript on API 17 and later.
         */
        @android.webkit.JavascriptInterface
        public void openImage(String img) {

            // The viewer takes an array, so the single tapped image is wrapped and shown at index
            // 0.
            String[] arr = { img };
            System.out.println(img);
            // 点击后启动一个图片预览的activity
            SZSUtil.playImageBig(arr, EarlyEduArticleDetailAc.this, 0, 0);

        }

    }

    /**
     * Always builds a new popup, destroying any earlier one first, so at most one exists. The hint
     * is computed at construction, so commentLevel and the positions must be set before the call.
     */
    private void showCommentPopWindow() {

        if (commentPopupwindow == null) {
            commentPopupwindow = new CommentPopupwindow(this, getEtCommentHint());

        } else {
            commentPopupwindow.destory();
            commentPopupwindow = null;
            commentPopupwindow = new CommentPopupwindow(this, getEtCommentHint());

        }
        // Submitting needs a logged-in user, because addComment reads the login user's fields
        // without a null check.
        commentPopupwindow.setTvSubmitClickListener(new CommentPopupwindow.TvSubmitClickListener() {

            @Override
            public void onTvSubmitClick() {
                if (App.getInstance().getLoginUser() == null) {
                    dialogToast("您尚未登陆,无法评论");
                    return;
                }
                getToken();

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment:// 对新闻本身进行评论
                // Direct comments on the article use level "1"; reading info here assumes the
                // detail has loaded.
                if (!"0".equals(info.isAllowComment)) {
                    commentLevel = "1";
                    showCommentPopWindow();
                }
                break;
            case R.id.img_collect:
                if (collect) {

                    checkCancelCollection();

                } else {
                    checkAddCollection();

                }
                break;
            // Tabs switch the highlight and replace the list: hot sends "0", new sends "1".
            case R.id.tv_hot:
                tv_hot.setTextColor(Color.parseColor("#ea5413"));
                tv_new.setTextColor(Color.parseColor("#333333"));
                getCommentList("0");
                break;
            case R.id.tv_new:
                tv_new.setTextColor(Color.parseColor("#ea5413"));
                tv_hot.setTextColor(Color.parseColor("#333333"));
                getCommentList("1");
                break;

        }
    }

    /*
     * 添加收藏
     */
    public void checkAddCollection() {

        String id = info.id;
        String sourceType = "10";
        showProgressDialog();
        // The handler reads code 1 as failure and code 2 as success.
        HttpUtils.getAddCollection(context, id, sourceType, handler, 1, 2);
    }

    public void checkCancelCollection() {

        String id = info.id;
        String sourceType = "10";
        showProgressDialog();
        // Codes 3 and 4 route the reply to the handler's cancel branches.
        HttpUtils.getCancelCollection(context, id, sourceType, handler, 3, 4);
    }

    // 获取评论列表
    public void getCommentList(String type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("isHotOrNew", type);
        params.put("fileType", "3");
        params.put("referenceId", info.id);
        params.put("isAllowComment", info.isAllowComment);
        // The login test uses the copy from initView, but the id comes from the current login
        // user.
        if (uInfo != null) {
            params.put("userId", App.getInstance().getLoginUser().userId);
        }

        showProgressDialog();
        AsyncHttpHelp.httpGet(context, "https://www.app-host.example/app//comment/getCommentList.do", params, new ServiceCallback<CommonListResult<CommentEntity>>() {

            @Override
            public void error(String error) {
                hideProgressDialog();
                dialogToast(error);
            }

            @Override
            public void done(int resultCode, CommonListResult<CommentEntity> result) {
                hideProgressDialog();
                Log.e("commentList", String.valueOf(result.data));
                // Cleared before adding, so a null reply empties the list while the count label
                // keeps its old value.
                commentList.clear();
                if (result.data != null) {

                    commentList.addAll(result.data);
                    // The label shows how many comments this reply contained.
                    tv_zancount.setText("" + result.data.size());
                }
                commentListAdapter.notifyDataSetChanged();
                // The first reply always records a page size of 10; later replies record the count
                // returned, 0 when data is null.
                if (isFirstPage) {
                    pager.setCurrentPage(pager.nextPage(), 10);
                    isFirstPage = false;
                } else {
                    pager.setCurrentPage(pager.nextPage(), result.data == null ? 0 : result.data.size());
                }

            }

        });
    }

    /**
     * Posts the comment with the keys gathered by getToken. The login user is dereferenced at
     * several points, so this runs only after the login check in the submit listener.
     */
    public void addComment() {
        HashMap<String, String> paramsa = new HashMap<String, String>();
        // fileType 评论文件类型
        paramsa.put("fileType", "3");
        if (App.getInstance().getLoginUser() != null) {

            paramsa.put("userId", App.getInstance().getLoginUser().userId);
            paramsa.put("userName", App.getInstance().getLoginUser().userName);

        }
        paramsa.put("title", "早期教育");
        // Users at level "4" also send the current child's id and name from App.
        if (App.getInstance().getLoginUser().userLevel.equals("4")) {
            paramsa.put("childId", App.getInstance().getChild().id);
            paramsa.put("kidName", App.getInstance().getChild().kidName);

        }

        // Replies at level "2" point both parentReplyId and parentId at the top-level comment at
        // itemPosition, even when answering a sub-reply.
        if ("2".equals(commentLevel)) {
            paramsa.put("parentReplyId", commentList.get(itemPosition).id);
            paramsa.put("parentId", commentList.get(itemPosition).id);
        }
        paramsa.put("referenceId", info.id);
        paramsa.put("isAllowComment", info.isAllowComment);
        paramsa.put("content", commentPopupwindow.getContent());
        paramsa.put("isAnonymous", commentPopupwindow.getIsAnonymous());
        // Recording length from the popup, sent as text.
        paramsa.put("voiceTime", commentPopupwindow.getRecordTime() + "");
        paramsa.put("creatUser", App.getInstance().getLoginUser().userId);// 本文件创建者
        paramsa.put("lastUpdateUser", App.getInstance().getLoginUser().userId);// 上次修改人
        showProgressDialog();
        UserManager.getInstance().addComment(context, paramsa, imagelist, voicelist, new ServiceCallback<StringResult>() {
            @Override
            public void error(String error) {
                hideProgressDialog();
                // The popup is dismissed on failure as well, after the progress dialog is hidden.
                commentPopupwindow.dismiss();
                dialogToast(error);

            }

            @Override
            public void done(int resultCode, StringResult result) {
                hideProgressDialog();
                Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                commentListAdapter.notifyDataSetChanged();
                commentPopupwindow.dismiss();
                tv_new.setTextColor(Color.parseColor("#ea5413"));
                tv_hot.setTextColor(Color.parseColor("#333333"));
                // Reloads the newest list with the "new" tab highlighted so the just-posted
                // comment can appear.
                getCommentList("1");
            }
        });

    }

    /**
     * Sends the praise for the comment at index with type "9"; handlerPraise1 treats code 1 as
     * failure and 2 as success.
     */
    public void checkAddPraise1() {
        String id = commentList.get(index).id;
        showProgressDialog();
        HttpUtils.getAddPraise(context, id, "9", handlerPraise1, 1, 2);
    }

    /*
     * 添加点赞
     */

    private Handler handlerPraise1 = new Handler() {

        // On success, updates the comment locally instead of refetching: marks it praised and
        // increments its count.
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    hideProgressDialog();
                    break;
                case 2:
                    hideProgressDialog();
                    commentList.get(index).isPraise = "1";
                    // praiseNum must hold a number string: "4" becomes "5"; any other text throws
                    // NumberFormatException.
                    commentList.get(index).praiseNum = (Long.parseLong(commentList.get(index).praiseNum) + 1) + "";
                    commentListAdapter.notifyDataSetChanged();
                    break;

            }

        };

    };

    @Override
    public void clickcoll(int p) {
        index = p;
        if (uInfo != null) {
            if (!"1".equals(commentList.get(p).isPraise)) {
                checkAddPraise1();
            }
        } else {
            Toast.makeText(context, "您尚未登录,暂无法操作", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to the popup, which must already have been created.
        commentPopupwindow.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are passed on to the popup the same way.
        commentPopupwindow.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens TvCommetnAc for this article with file type "3", the article id and its comment flag.
     */
    private void toCommnet() {
        Intent rv = new Intent(context, TvCommetnAc.class);
        rv.putExtra("fileType", "3");
        rv.putExtra("referenceId", info.id);
        rv.putExtra("type_1", "1");
        rv.putExtra("isAllowComment", info.isAllowComment);
        startActivity(rv);
    }

    /**
     * Does nothing before the article loads; otherwise fetches a share page link for the article
     * and opens the share sheet with it and the intent's "imgUrl" extra.
     */
    public void getUrl() {
        if (info == null) {
            return;
        }
        showProgressDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", info.id);
        params.put("type", "earlyEduArticle");
        AsyncHttpHelp.httpGet(context, "https://www.app-host.example/app/share/getShareHtml.do", params, new ServiceCallback<StringResult>() {

            @Override
            public void error(String error) {
                hideProgressDialog();
                dialogToast(error);
            }

            @Override
            public void done(int resultCode, StringResult result) {
                hideProgressDialog();
                // Only a non-null reply opens sharing; result.data is used as the link as
                // returned.
                if (result != null) {
                    // 点击分享
                    url = result.data;
                    ShareUtil.showShare(context, info.mainTitle, url, getIntent().getStringExtra("imgUrl"), SZSUtil.SHARE_CONTENT, "3", info.id);

                }
            }
        });
    }

}
