/*
 * Shows one item's detail page, found by the intent's "id" extra, with its comment list below it.
 * onCreate calls initView, which builds the header view and fetches the detail; on success,
 * setData fills the header and getCommentList loads comments into the list under that header.
 * Collect and praise requests go through HttpUtils, which reports back to three Handlers using the
 * codes passed with each call. Posting a comment chains getToken, then voice and image uploads,
 * then addComment, then a reload of the newest comments. These steps share environmentInfo,
 * commentList and the commentLevel/itemPosition/commentPosition trio, so those must be set before
 * the popup is built or a request is sent.
 */
package com.bm.szs.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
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
import com.bm.dialog.TwoButtonDialog;
import com.bm.entity.CommentEntity;
import com.bm.entity.PersimmonTreeExclusive;
import com.bm.entity.User;
import com.bm.shizishu.R;
import com.bm.szs.StoryGame.MyTokenResult;
import com.bm.util.HttpUtils;
import com.bm.util.RecordButtonUtil;
import com.bm.util.ShareUtil;
import com.bm.util.StringUtil;
import com.bm.util.Util;
import com.bm.util.download.Constant;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.tool.Pager;
import com.lib.widget.CommentPopupwindow;
import com.lib.widget.FuListView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ThematicDetailAc extends BaseActivity implements View.OnClickListener, MyCollectionAdapter.CollClick {

    private WebView webview;
    private ImageView img_bg, img_collect, img_video, iv_zan, iv_play_state;
    ImageView iv_share;
    private FrameLayout fl_img;
    private LinearLayout ll_video, ll_tv_comment, ll_detail;
    private TextView tv_hot, tv_new;

    /**
     * "1" means a top-level comment on the item and "2" means a reply to the comment at
     * itemPosition. It is set before showCommentPopWindow, and both getEtCommentHint and
     * addComment read it.
     */
    private String commentLevel;

    private FuListView lv_list;

    RecordButtonUtil buttonUtil;

    String strLabel = "";

    private ImageView iv_yc;
    /**
     * Set from the detail's isPraise in setData and updated by handlerPraise. While it is true,
     * tapping iv_zan sends no request.
     */
    private boolean praise = true;// 点赞标记
    private TextView tv_comment, tv_time, tv_detail, tv_viewcount, tv_zancount, tv_title, tv_commentCount;
    private RelativeLayout rl_comment;

    private ListView lv_comment;
    private Context context;
    CommentEntity entity;
    private View headView;
    /**
     * Read once in onCreate from the default display, in pixels.
     */
    private int screenHeight = 0;// 屏幕高度
    /**
     * One third of screenHeight; for example, a 1920-pixel screen gives 640.
     */
    private int keyHeight = 0; // 软件盘弹起后所占高度阈值

    int numClick = 0;

    private List<CommentEntity> commentList = new ArrayList<>();

    /**
     * The scroll listener loads more comments when this equals the adapter's count plus one and
     * scrolling has stopped.
     */
    public int lastVisibleIndex;
    private CommentListAdapter commentListAdapter;
    /**
     * 评论pop
     */
    private CommentPopupwindow commentPopupwindow;
    /**
     * Position in commentList of the comment being praised. clickcoll sets it before
     * checkAddPraise1 and handlerPraise1 read it, so it is -1 only before the first praise tap.
     */
    public int index = -1;
    Intent intent = null;
    /**
     * Both come from the adapter's onComment callback. itemPosition selects the top-level comment;
     * a negative commentPosition means the reply targets that comment itself, otherwise it indexes
     * the comment's subComList.
     */
    private int commentPosition, itemPosition;
    /**
     * Page size 10; getCommentList moves it to the next page after every successful load.
     */
    public Pager pager = new Pager(10);
    /**
     * Lets the first successful list load report a full page of 10 to the pager whatever it
     * actually returned.
     */
    private boolean isFirstPage = true;

    TwoButtonDialog twoButtonDialog;

    /**
     * Passed unchanged to the CommentListAdapter constructor.
     */
    private String type = "1";
    private String etCommentHint = "我也来说两句~";

    /**
     * Builds the popup's input hint from commentLevel. Example: level "2", commentPosition -1,
     * itemPosition 3 gives "回复" plus commentList[3].userName plus ":"; commentPosition 0 uses that
     * comment's first sub-comment author instead. Any other level keeps the last hint, because the
     * field persists.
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

    /**
     * Receives results of checkAddPraise1, which passes codes 1 and 2. Code 2 marks the comment at
     * index as praised and raises its praise count string by one, e.g. "7" becomes "8"; code 1
     * only hides the progress dialog.
     */
    private Handler handlerPraise1 = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hideProgressDialog();
                    break;
                case 2:
                    hideProgressDialog();
                    commentList.get(index).isPraise = "1";
                    // praiseNum is kept as a string, so it is parsed as a long, incremented and
                    // turned back into text.
                    commentList.get(index).praiseNum = (Long.parseLong(commentList.get(index).praiseNum) + 1) + "";
                    commentListAdapter.notifyDataSetChanged();
                    break;
            }
        }

    };

    /**
     * Receives results for the item itself: codes 1 and 2 come from checkAddPraise, and 3 and 4
     * from checkCancelPraise. Each branch hides the progress dialog first.
     */
    private Handler handlerPraise = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hideProgressDialog();
                    dialogToast("点赞失败，请尝试登陆");
                    break;
                case 2:
                    hideProgressDialog();
                    dialogToast("点赞成功");
                    praise = true;
                    iv_zan.setImageResource(R.drawable.zan_read);
                    // An empty count is treated as zero, so the first praise shows "1"; otherwise
                    // "5" becomes "6".
                    if (TextUtils.isEmpty(environmentInfo.praiseCount)) {
                        environmentInfo.praiseCount = "1";
                    } else {
                        environmentInfo.praiseCount = (Long.parseLong(environmentInfo.praiseCount) + 1) + "";
                    }
                    tv_zancount.setText(environmentInfo.praiseCount);
                    break;
                case 3:
                    hideProgressDialog();
                    dialogToast(msg.obj.toString());
                    break;
                case 4:
                    hideProgressDialog();

                    // Code 4 clears the flag and lowers the count, e.g. "5" becomes "4", or shows
                    // "0" when the count was empty. The icon is not changed here.
                    praise = false;

                    if (TextUtils.isEmpty(environmentInfo.praiseCount)) {
                        environmentInfo.praiseCount = "0";
                    } else {
                        environmentInfo.praiseCount = (Long.parseLong(environmentInfo.praiseCount) - 1) + "";
                    }

                    tv_zancount.setText(environmentInfo.praiseCount);
                    break;
            }
        }

    };
    /**
     * Remote upload keys returned with the upload token; getToken replaces both lists. Entry i is
     * paired with the popup's i-th local file, and addComment sends both lists with the comment.
     */
    private List<String> voicelist = new ArrayList<String>();
    private List<String> imagelist = new ArrayList<String>();

    /**
     * 下载图片
     */
    private class SaveImage extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Any exception, including a failed URL, folder or stream, ends in the "保存失败！" message
            // plus the exception text instead of propagating.
            String resultMsg = "";
            File myCaptureFile = null;
            try {
                File file = null;
                if (Environment.getExternalStorageState().equals(

                        android.os.Environment.MEDIA_MOUNTED)) {

                    file = new File(Constant.DOWNLAOD_PATH + "/"
                    		+ App.getInstance().getLoginUser().userId +"/");
                } else {// 存内存

                    file = new File("/data/data/com.bm.szs/"
                            + App.getInstance().getLoginUser().userId +"/");
                }
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The extension keeps the dot, so ".../a.jpg" saves as the current milliseconds
                // followed by ".jpg". A URL with no dot makes substring(-1) throw, which produces
                // the failure message.
                int lastPrefix = strings[0].lastIndexOf(".");
                String imageType = strings[0].substring(lastPrefix);
                myCaptureFile = new File(file, new Date().getTime() + imageType);
                URL url = new URL(strings[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                InputStream inputStream = null;
                FileOutputStream outStream = null;
                // The nested finally blocks close the output stream, then the input stream, then
                // disconnect, so each step runs even if an earlier close throws.
                try {
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(20 * 1000);
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = conn.getInputStream();
                }
                // Copies in 4096-byte chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[4096];
                int len = 0;
                outStream = new FileOutputStream(myCaptureFile);
                while ((len = inputStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
                } finally {
                    try {
                        if (outStream != null) {
                            outStream.close();
                        }
                    } finally {
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        } finally {
                            conn.disconnect();
                        }
                    }
                }
                // 让系统重新扫描sd卡
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(myCaptureFile.getAbsolutePath()))));
                // Reached only after the copy and the media-scan broadcast have both completed
                // without throwing.
                resultMsg = "图片已保存至：" + myCaptureFile.getAbsolutePath();
            } catch (Exception e) {
                resultMsg = "保存失败！" + e.getLocalizedMessage();
            }
            return resultMsg;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread, so the toast can be shown directly.
            dialogToast(s);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.comment_list);
        context = this;
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); // 获取屏幕高度
        keyHeight = screenHeight / 3;// 弹起高度为屏幕高度的1/3
        initView();
        // Shows the no-data state until setData calls isHaveData(true) after a successful detail
        // load.
        isHaveData(false);
    }

    /**
     * Requires environmentInfo to be loaded. isCollect "0" means not collected and any other value
     * means collected; isPraise is handled the same way. The web content is loaded last, after the
     * page has been switched to its data state.
     */
    private void setData() {
        if (environmentInfo.isCollect.equals("0")) {
            img_collect.setImageResource(R.drawable.iv_no_collection);
            collect = false;
        } else {
            img_collect.setImageResource(R.drawable.iv_collection);
            collect = true;
        }

        setTitleName(getNullData(environmentInfo.title));

        if ("0".equals(environmentInfo.isPraise)) {
            iv_zan.setImageResource(R.drawable.zan_grey);
            praise = false;
        } else {
            iv_zan.setImageResource(R.drawable.zan_read);
            praise = true;
        }
        tv_viewcount.setText(environmentInfo.viewCount);

        tv_zancount.setText(environmentInfo.praiseCount);// 点赞数量
        isHaveData(true);

        Util.initViewWebData(webview, environmentInfo.content);
    }

    public boolean isFirst = true;

    /**
     * Decides whether clickRight and the img_collect tap cancel or add the collection. handler
     * updates it after each result.
     */
    private boolean collect = true;// 收藏标记
    /**
     * Null until getEnvironmentDetail succeeds; the share button checks it before calling getUrl.
     */
    PersimmonTreeExclusive environmentInfo;// 详情


    User uInfo = null;


    String url;

    /**
     * 评论pop
     */
    private void showCommentPopWindow() {
        if (commentPopupwindow == null) {
            commentPopupwindow = new CommentPopupwindow(this, getEtCommentHint());
        } else {
            commentPopupwindow.destory();
            commentPopupwindow = null;
            commentPopupwindow = new CommentPopupwindow(this, getEtCommentHint());
        }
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

    /**
     * Opens TvCommetnAc for this item with fileType "1" and the item's id and comment setting.
     */
    private void toCommnet() {
        Intent intent = new Intent(context, TvCommetnAc.class);
        intent.putExtra("fileType", "1");
        intent.putExtra("referenceId", environmentInfo.id);
        intent.putExtra("type_1", "1");
        intent.putExtra("isAllowComment", environmentInfo.isAllowComment);
        startActivity(intent);
    }

    /**
     * 添加评论
     */
    public void addComment() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("fileType", "1");
        params.put("userId", App.getInstance().getLoginUser().userId);
        params.put("userName", App.getInstance().getLoginUser().userName);

        // Users at level "4" also send the current child's id and name.
        if (App.getInstance().getLoginUser().userLevel.equals("4")){
            params.put("childId", App.getInstance().getChild().id);
            params.put("kidName", App.getInstance().getChild().kidName);
        }
        // For replies, both parent fields take the top-level comment's id, even when replying to
        // one of its sub-comments.
        if ("2".equals(commentLevel)) {
            params.put("parentReplyId", commentList.get(itemPosition).id);
            params.put("parentId",  commentList.get(itemPosition).id);
        }
        params.put("referenceId", environmentInfo.id);
        params.put("isAllowComment", environmentInfo.isAllowComment);
        // The text goes through StringUtil.toUtf8 before it is put in the request.
        params.put("content", StringUtil.toUtf8(commentPopupwindow.getContent()));
        params.put("isAnonymous", commentPopupwindow.getIsAnonymous());
        params.put("voiceTime", commentPopupwindow.getRecordTime() + "");
        params.put("creatUser", App.getInstance().getLoginUser().userId);
        params.put("lastUpdateUser", App.getInstance().getLoginUser().userId);
        showProgressDialog();
        UserManager.getInstance().addComment(context, params, imagelist, voicelist,
                new ServiceCallback<StringResult>() {
                    @Override
                    public void error(String arg0) {
                        hideProgressDialog();
                        commentPopupwindow.dismiss();
                        dialogToast(arg0);
                    }

                    @Override
                    public void done(int code, StringResult arg1) {
                        hideProgressDialog();
                        Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT)
                                .show();
                        // The refresh is redrawn here, but the getCommentList call below replaces
                        // the list contents when it completes.
                        commentListAdapter.notifyDataSetChanged();
                        commentPopupwindow.dismiss();
                        tv_new.setTextColor(Color.parseColor("#ea5413"));
                        tv_hot.setTextColor(Color.parseColor("#333333"));
                        getCommentList("1");
                    }
                });

    }

    /**
     * 上传图片七牛token
     */
    private void getToken() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phoneType", "A");
        params.put("resourceType", "4");
        // The count parameters are left out when the lists are empty, rather than sent as zero.
        if (commentPopupwindow.getImageList().size() > 0) {
            params.put("images", commentPopupwindow.getImageList().size() + "");
        }
        if (commentPopupwindow.getVoiceList().size() > 0) {
            params.put("voices", commentPopupwindow.getVoiceList().size() + "");
        }
        AsyncHttpHelp.httpGet(context, "https://www.app.example/app/qiniu/getUpToken.do", params,
                new ServiceCallback<CommonResult<MyTokenResult>>() {
                    public void done(int arg0, CommonResult<MyTokenResult> arg1) {
                        // A response without data stops here with no upload, no comment and no
                        // message.
                        if (null != arg1.data) {
                            final String upToken = arg1.data.getToken();
                            voicelist = arg1.data.getVoiceList();
                            imagelist = arg1.data.getImageList();
                            if (voicelist != null && voicelist.size() > 0) {

                                // Only the first recorded voice file is uploaded. Images are
                                // uploaded only after that voice upload reports OK, and if it
                                // fails the comment is not posted and a message says so.
                                UserManager
                                        .getInstance()
                                        .setCon(
                                                new File(commentPopupwindow.getVoiceList().get(0)),
                                                voicelist.get(0),
                                                upToken,
                                                new UpCompletionHandler() {
                                                    public void complete(
                                                            String key,
                                                            ResponseInfo info,
                                                            JSONObject response) {

                                                        if (info.isOK()) {
                                                            if (imagelist != null
                                                                    && imagelist
                                                                    .size() > 0) {
                                                                // A one-element array works as a mutable counter the
                                                                // anonymous callbacks can change. With 3 images, the
                                                                // third OK result calls addComment; a failed image
                                                                // shows a toast, the count never reaches 3, and no
                                                                // comment is posted.
                                                                final int[] uploaded = {0};
                                                                // The local path at k is paired with
                                                                // imagelist.get(k), so the server must return at
                                                                // least as many keys as there are selected images.
                                                                for (int k = 0; k < commentPopupwindow
                                                                        .getImageList().size(); k++) {


                                                                    UserManager
                                                                            .getInstance()
                                                                            .setCon(
                                                                                    new File(
                                                                                            commentPopupwindow
                                                                                                    .getImageList()
                                                                                                    .get(k)),
                                                                                    imagelist
                                                                                            .get(k),
                                                                                    upToken,
                                                                                    new UpCompletionHandler() {

                                                                                        public void complete(
                                                                                                String key,
                                                                                                ResponseInfo info,
                                                                                                JSONObject response) {

                                                                                            if (info.isOK()) {
                                                                                                // The comment is posted once every image upload has
                                                                                                // reported OK.
                                                                                                if (++uploaded[0] == commentPopupwindow
                                                                                                        .getImageList()
                                                                                                        .size()) {
                                                                                                    addComment();
                                                                                                }
                                                                                            } else {
                                                                                                dialogToast("图片上传失败");
                                                                                            }
                                                                                        }
                                                                                    });

                                                                }
                                                            } else {
                                                                addComment();
                                                            }
                                                        } else {
                                                            dialogToast("语音上传失败");
                                                        }
                                                    }
                                                });

                            } else {
                                if (imagelist != null && imagelist.size() > 0) {
                                    // Same counting scheme as the voice branch: addComment runs
                                    // only when every image callback has reported OK.
                                    final int[] uploaded = {0};
                                    for (int i = 0; i < commentPopupwindow.getImageList().size(); i++) {
                                        UserManager.getInstance().setCon(
                                                new File(commentPopupwindow.getImageList().get(i)),
                                                imagelist.get(i),
                                                upToken,
                                                new UpCompletionHandler() {
                                                    public void complete(
                                                            String key,
                                                            ResponseInfo info,
                                                            JSONObject response) {

                                                        if (info.isOK()) {
                                                            if (++uploaded[0] == commentPopupwindow
                                                                    .getImageList()
                                                                    .size()) {
                                                                addComment();
                                                            }

                                                        } else {
                                                            dialogToast("图片上传失败");
                                                        }
                                                    }
                                                });
                                    }
                                } else {
                                    addComment();
                                }
                            }
                        }

                    }

                    // Token request failures show the server message; the popup stays open.
                    public void error(String arg0) {
                        dialogToast(arg0);
                    }
                });
    }

    /**
     * Uses the intent's id with type "3". handler receives code 1 on failure and code 2 on
     * success.
     */
    public void checkAddCollection() {

        String id = getIntent().getStringExtra("id");//环境ID
        showProgressDialog();
        HttpUtils.getAddCollection(context, id, "3", handler, 1, 2);
    }

    /**
     * Praises the item using the intent's id and type "9"; handlerPraise cases 1 and 2 handle the
     * result.
     */
    public void checkAddPraise() {

        String id = getIntent().getStringExtra("id");//环境ID
        showProgressDialog();
        HttpUtils.getAddPraise(context, id, "9", handlerPraise, 1, 2);

    }

    /**
     * Praises the comment at index, which clickcoll must set first; results go to handlerPraise1.
     */
    public void checkAddPraise1() {

        String id = commentList.get(index).id;
        showProgressDialog();
        HttpUtils.getAddPraise(context, id, "9", handlerPraise1, 1, 2);

    }

    /**
     * Cancels the collection using the intent's id; handler receives codes 3 and 4.
     */
    public void checkCancelCollection() {

        String id = getIntent().getStringExtra("id");//环境ID
        showProgressDialog();
        HttpUtils.getCancelCollection(context, id, "3", handler, 3, 4);
    }

    /**
     * Cancels the item's praise; handlerPraise cases 3 and 4 handle the result.
     */
    public void checkCancelPraise() {

        String id = getIntent().getStringExtra("id");//环境ID
        showProgressDialog();
        HttpUtils.getCancelPraise(context, id, "9", handlerPraise, 3, 4);


    }

    /**
     * Shared by every add and cancel collection request. Codes 2 and 4 switch the icon and the
     * collect flag; codes 1 and 3 only report the problem.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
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
                    dialogToast(msg.obj.toString());
                    break;
                case 4:
                    hideProgressDialog();// 取消收藏

                    img_collect.setImageResource(R.drawable.icon_collect_off);
                    collect = false;
                    break;
            }
        }

    };

    /**
     * Inflates the detail header, binds its views and listeners, attaches the header to the
     * comment list, then sets up the adapter, the load-more scroll listener and the save-image
     * dialog, and finally starts the detail request.
     */
    public void initView() {// 初始化
        uInfo = App.getInstance().getLoginUser();
        headView = View.inflate(context, R.layout.ac_recommend_detail1, null);
        tv_title = (TextView) headView.findViewById(R.id.tv_title);// 标题

        iv_yc = (ImageView) headView.findViewById(R.id.iv_yc);

        webview = (WebView) headView.findViewById(R.id.webview);// 内容
        tv_viewcount = (TextView) headView.findViewById(R.id.tv_viewcount);// 浏览数量

        rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
        rl_comment.setOnClickListener(this);
        // Sharing needs the loaded detail for its introduction text, so taps before the load
        // finishes do nothing.
        iv_share = findImageViewById(R.id.iv_share);// 分享
        iv_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (environmentInfo != null) {
                    getUrl();
                }

            }
        });
        tv_new = (TextView) headView.findViewById(R.id.tv_new);// 最新评论
        tv_hot = (TextView) headView.findViewById(R.id.tv_hot);// 最热评论
        tv_hot.setTextColor(Color.parseColor("#ea5413"));
        tv_hot.setOnClickListener(this);
        tv_new.setOnClickListener(this);
        lv_comment = findListViewById(R.id.lv_comment);// 评论列表
        ll_tv_comment = findLinearLayoutById(R.id.ll_tv_comment);

        tv_zancount = (TextView) headView.findViewById(R.id.tv_zancount);// 点赞数量
        iv_zan = (ImageView) headView.findViewById(R.id.iv_zan);// 点赞
        iv_zan.setOnClickListener(this);
        tv_commentCount = (TextView) findViewById(R.id.tv_commentCount);// 评论数量

        img_collect = findImageViewById(R.id.img_collect); // 收藏

        img_collect.setOnClickListener(this);
        tv_right.setVisibility(View.VISIBLE);

        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_comment.setOnClickListener(this);

        // The header is added before setAdapter, which older ListView versions require.
        lv_comment.addHeaderView(headView);
        commentListAdapter = new CommentListAdapter(context, commentList, type);
        commentListAdapter.setCollClick(this);
        lv_comment.setAdapter(commentListAdapter);

        commentListAdapter.setOnClickCommentListener(new CommentListAdapter.OnClickCommentListener() {
            @Override
            public void onClick1(View v, int p) {
                // The three callbacks open the comment's first, second or third image in the
                // viewer, one image each.
                SZSUtil.playImageBig(new String[]{commentList.get(p).commentOnimage.get(0)}, ThematicDetailAc.this, 0, 0);
            }

            @Override
            public void onClick2(View v, int p) {
                SZSUtil.playImageBig(new String[]{commentList.get(p).commentOnimage.get(1)}, ThematicDetailAc.this, 0, 0);
            }

            @Override
            public void onClick3(View v, int p) {
                SZSUtil.playImageBig(new String[]{commentList.get(p).commentOnimage.get(2)}, ThematicDetailAc.this, 0, 0);
            }

            @Override
            public void onComment(String type, int i, int j) {
                commentLevel = type;
                commentPosition = i;
                itemPosition = j;
                showCommentPopWindow();
                commentPopupwindow.hideImageAndVoice();
            }

        });
        lv_comment.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Load-more requests the "0" ordering, the same one the hot tab uses.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastVisibleIndex == commentListAdapter.getCount() + 1) {
                    // 加载更多数据
                    getCommentList("0");
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        // The dialog's first button saves environmentInfo.image through SaveImage, so the detail
        // must already be loaded.
        twoButtonDialog = new TwoButtonDialog(context)
                .setFirstButtonText("保存图片").setBtn1Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        new SaveImage().execute(environmentInfo.image);
                    }
                }).autoHide();


        lv_list = (FuListView) findViewById(R.id.lv_list);
        getEnvironmentDetail();
    }

    /**
     * Returns silently when nobody is logged in, leaving the no-data state. Comments are requested
     * only after the detail arrives, because getCommentList reads environmentInfo.id and its
     * comment setting.
     */
    public void getEnvironmentDetail() {
        if (App.getInstance().getLoginUser() == null)
            return;
        Map<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        params.put("userId", App.getInstance().getLoginUser().userId);
        showProgressDialog();
        AsyncHttpHelp.httpGet(context, "https://www.app.example/app/activity/getSelfActivityDetail.do", params,
                new ServiceCallback<CommonResult<PersimmonTreeExclusive>>() {
                    @Override
                    public void error(String s) {
                        dialogToast(s);
                        hideProgressDialog();
                        isHaveData(false);
                    }

                    @Override
                    public void done(int i, CommonResult<PersimmonTreeExclusive> arg1) {
                        hideProgressDialog();
                        if (arg1.data != null) {
                            environmentInfo = arg1.data;
                            setData();
                            tv_title.setText(environmentInfo.title);
                            // The iv_yc marker is shown only when originate is "1"; it stays in
                            // its layout state otherwise.
                            if (environmentInfo.originate.equals("1")){
                                iv_yc.setVisibility(View.VISIBLE);
                            }
                            getCommentList("1");
                        }
                    }
                });
    }

    /**
     * Fetches share HTML for the intent's id with type "recommend". It then opens the share sheet
     * with the detail's introduction, the returned link and the intent's "imgUrl" image.
     */
    public void getUrl() {// 获取资讯分享的url
        showProgressDialog();
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", getIntent().getStringExtra("id"));
        map.put("type", "recommend");
        AsyncHttpHelp.httpGet(context,
                "https://www.app.example/app/share/getShareHtml.do", map,
                new ServiceCallback<StringResult>() {
                    @Override
                    public void error(String s) {
                        hideProgressDialog();
                        dialogToast(s);
                    }

                    @Override
                    public void done(int i, StringResult arg) {
                        hideProgressDialog();
                        if (arg != null) {
                            url = arg.data;
                            ShareUtil.showShare(context,
                                    environmentInfo.introduction,
                                    url,
                                    getIntent().getStringExtra("imgUrl"), SZSUtil.SHARE_CONTENT, null, null);
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_label:
                Intent intent = new Intent(context, LabelInfoAc.class);
                intent.putExtra("label", strLabel);
                intent.putExtra("pageType", environmentInfo.type);
                startActivity(intent);

                break;
            case R.id.tv_hot:// 最热点击事件
                tv_hot.setTextColor(Color.parseColor("#ea5413"));
                tv_new.setTextColor(Color.parseColor("#333333"));
                getCommentList("0");
                break;
            case R.id.tv_new:// 最新点击事件
                tv_new.setTextColor(Color.parseColor("#ea5413"));
                tv_hot.setTextColor(Color.parseColor("#333333"));
                getCommentList("1");
                break;

            case R.id.img_collect:
                if (collect) { // 已收藏
                    checkCancelCollection();
                } else { // 未收藏
                    checkAddCollection();
                }

                break;
            case R.id.iv_zan:// 点赞

                // When the item is already praised, the tap sends nothing; unpraising is not
                // reached from this button.
                if (praise == true) {// 已点赞

                } else {
                    checkAddPraise();
                }

                break;

            case R.id.tv_comment:
                // The bottom comment bar always starts a top-level comment.
                commentLevel = "1";
                showCommentPopWindow();
                break;
        }

    }

    /**
     * Builds the request from the loaded detail. The done callback replaces commentList rather
     * than appending to it. The pager is told 10 items for the first page and the real size
     * afterwards; for example, a later load of 4 calls setCurrentPage(nextPage(), 4).
     */
    public void getCommentList(String isHotOrNew) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("isHotOrNew", isHotOrNew);
        params.put("fileType", "1");
        params.put("referenceId", environmentInfo.id);
        params.put("isAllowComment", environmentInfo.isAllowComment);

        // userId is sent only when a user was logged in when initView ran.
        if (uInfo != null) {
            params.put("userId", App.getInstance().getLoginUser().userId);
        }
        showProgressDialog();
        AsyncHttpHelp.httpGet(context,
                "https://www.app.example/app//comment/getCommentList.do", params,
                new ServiceCallback<CommonListResult<CommentEntity>>() {
					public void error(String arg0) {
						hideProgressDialog();
						dialogToast(arg0);

					}

					public void done(int code, CommonListResult<CommentEntity> result) {
						hideProgressDialog();
						// When data is null the list ends up empty, but the count label keeps its
						// previous text.
						commentList.clear();
						if (result.data != null) {
							commentList.addAll(result.data);
							tv_commentCount.setText(result.data.size() + "");
						}
						commentListAdapter.notifyDataSetChanged();

						if (isFirstPage) {
							pager.setCurrentPage(pager.nextPage(), 10);
							isFirstPage = false;
						} else {
							pager.setCurrentPage(pager.nextPage(), result.data == null ? 0 : result.data.size());
						}
					}

                });

    }


    private int num;

    @Override
    public void clickRight() {
        super.clickRight();
        if (collect) {// 点击取消收藏

            showProgressDialog();
            // This path uses the loaded detail's id, whereas checkCancelCollection uses the intent
            // id, both with resource type "3".
            HttpUtils.getCancelCollection(context, environmentInfo.id, "3", handler, 3, 4);
        } else {// 点击加入收藏
            showProgressDialog();
            HttpUtils.getAddCollection(context, environmentInfo.id, "3", handler, 1, 2);

        }
    }

    @Override
    public void clickcoll(int index) {
        this.index = index;

        if (uInfo != null) {
            if (!"1".equals(commentList.get(index).isPraise)) {
                checkAddPraise1();
            }

        } else {
            Toast.makeText(context, "您尚未登录,暂无法操作", Toast.LENGTH_SHORT).show();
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
    protected void onDestroy() {
        super.onDestroy();
        commentListAdapter.destory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        commentListAdapter.destory();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        commentPopupwindow.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
