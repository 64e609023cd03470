/*
 * Shows one commented item, whose picture, name, time, text and counts arrive as Intent extras, as
 * a header above a ListView of its comments, and lets a logged-in user praise the item, praise
 * single comments, and post comments or replies. getCommentList replaces the list from the server,
 * in hot ("0") or new ("1") order, and onResume reloads the new order each time the screen
 * returns. Posting runs from the popup's submit, to getToken for an upload token and storage keys,
 * then uploads the voice file and then the images via UserManager.setCon, then addComment. The
 * adapter's onComment callback sets commentLevel and itemPosition, which the hint and addComment
 * read later.
 */
package com.bm.szs.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.CommentListAdapter;
import com.bm.base.adapter.MyCollectionAdapter;
import com.bm.entity.CommentEntity;
import com.bm.shizishu.R;
import com.bm.szs.MainAc;
import com.bm.szs.StoryGame.MyTokenResult;
import com.bm.szs.tuijian.CommentDetailAc;
import com.bm.util.HttpUtils;
import com.bm.util.StringUtil;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.tool.Pager;
import com.lib.widget.CircleImageView;
import com.lib.widget.CommentPopupwindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mabeijianxi.camera.util.StringUtils;

import org.json.JSONObject;

/**
 * Implements CollClick so the adapter can report a praise tap on a comment row through clickcoll.
 */
public class TvCommetnAc extends BaseActivity implements View.OnClickListener, MyCollectionAdapter.CollClick {


    private CircleImageView img_pic;
    private TextView tv_name, comment_time, tv_con, tv_zan, tv_comment_count;
    private View head;
    private Context context;
    private CommentListAdapter commentListAdapter;
    private ListView lv_comment;
    String type_1;
    Intent intent = null;
    private LinearLayout ll_zhuanjia_comment;
    private TextView tv_new, tv_hot;
    private ImageView iv_zan;
    /**
     * Row of commentList whose praise request is in flight; clickcoll sets it, and checkAddPraise1
     * and handlerPraise1 read it.
     */
    public int index = -1;
    /**
     * Copied from Intent extras in initview, shown in the header, and forwarded unchanged to
     * CommentDetailAc when the header block is tapped.
     */
    String image, userName, updateTime, myContent, id, fileType, referenceId, praiseNum, commentNum, isPraise;
    /**
     * Page size 10; getCommentList advances it after every load.
     */
    public Pager pager = new Pager(10);
    public int lastVisibleIndex;
    private boolean isFirstPage = true;//首次加载数据时为true
    /**
     * Passed as-is to the CommentListAdapter constructor.
     */
    private String type = "1";
    private CommentPopupwindow commentPopupwindow;
    private int commentPosition;
    /**
     * Position of the row being replied to; getEtCommentHint and addComment index commentList with
     * it.
     */
    private int itemPosition;

    /**
     * isHotOrNew is "0" from the hot tab and the scroll listener, and "1" from the new tab,
     * onResume and a posted comment. userId is added only when someone is logged in.
     */
    private void getCommentList(String isHotOrNew) {
        HashMap<String, String> params = new HashMap<>();
        params.put("isHotOrNew", isHotOrNew);
        params.put("fileType", fileType);
        params.put("referenceId", referenceId);
        params.put("isAllowComment", isAllowComment);
        if (App.getInstance().getLoginUser() != null) {
            params.put("userId", App.getInstance().getLoginUser().userId);
        }
        showProgressDialog();
        AsyncHttpHelp.httpGet(context, "https://www.appserver.example/app//comment/getCommentList.do", params, new ServiceCallback<CommonListResult<CommentEntity>>() {

            @Override
            public void error(String msg) {
                hideProgressDialog();
                MainAc.instance.dialogToast(msg);
            }

            @Override
            public void done(int arg0, CommonListResult<CommentEntity> result) {
                hideProgressDialog();
                // Clear before addAll, so each response replaces the list rather than appending to
                // it; a null data field leaves the list empty.
                commentList.clear();
                if (result.data != null) {
                    commentList.addAll(result.data);
                }
                commentListAdapter.notifyDataSetChanged();
                // The first load records a page of 10 whatever came back; later loads record the
                // real count, e.g. 4 rows give 4, and null data gives 0.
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
     * "2" marks a reply to commentList[itemPosition] and "1" a plain comment; it is set from the
     * type passed to onComment.
     */
    private String commentLevel;
    private List<CommentEntity> commentList = new ArrayList<CommentEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.activity_tv_commetn);
        context = this;
        type_1 = getIntent().getStringExtra("type_1");
        if (type_1.equals("1")) {
            setTitleName("文章");
        } else {

            setTitleName("视频");
        }
        // Runs after contentView, because initview looks up views from the inflated layout.
        initview();
    }

    /**
     * True once the header item counts as praised; an iv_zan tap sends a request only while this
     * is false.
     */
    private boolean praise = true;

    private void initview() {
        lv_comment = findListViewById(R.id.lv_comment);
        fileType = getIntent().getStringExtra("fileType");
        referenceId = getIntent().getStringExtra("referenceId");
        image = getIntent().getStringExtra("image");
        userName = getIntent().getStringExtra("userName");
        updateTime = getIntent().getStringExtra("updateTime");
        myContent = getIntent().getStringExtra("content");
        id = getIntent().getStringExtra("id");
        fileType = getIntent().getStringExtra("fileType");
        referenceId = getIntent().getStringExtra("referenceId");
        commentNum = getIntent().getStringExtra("commentNum");
        praiseNum = getIntent().getStringExtra("praiseNum");

        isPraise = getIntent().getStringExtra("isPraise");// 1：不可以点赞 0：可以点赞

        isAllowComment = getIntent().getStringExtra("isAllowComment");

        // The header is a separate layout added to the ListView, so its rows sit one position
        // after the adapter's own positions.
        head = View.inflate(context, R.layout.zhaunjia_comment, null);
        ll_zhuanjia_comment = (LinearLayout) head.findViewById(R.id.ll_zhuanjia_comment);


        // With no image extra the header block is hidden and gets no click listener, so the detail
        // screen cannot be opened.
        if (image == null) {
            ll_zhuanjia_comment.setVisibility(View.GONE);
        } else {
            ll_zhuanjia_comment.setVisibility(View.VISIBLE);
            ll_zhuanjia_comment.setOnClickListener(this);
        }

        iv_zan = (ImageView) head.findViewById(R.id.iv_zan);
        iv_zan.setOnClickListener(this);
        // Only an exact "0" leaves praise enabled; null or any other value shows the done icon and
        // blocks the request.
        if ("0".equals(isPraise)) {
            iv_zan.setImageResource(R.drawable.zan_grey);
            praise = false;
        } else {
            iv_zan.setImageResource(R.drawable.iv_zan_ok);
            praise = true;
        }

        tv_new = (TextView) head.findViewById(R.id.tv_new);
        tv_hot = (TextView) head.findViewById(R.id.tv_hot);
        // Hot starts highlighted, but onResume runs right after onCreate and switches the
        // highlight to new before the first load.
        tv_hot.setTextColor(Color.parseColor("#ea5413"));
        tv_hot.setOnClickListener(this);
        tv_new.setOnClickListener(this);
        img_pic = (CircleImageView) head.findViewById(R.id.img_pic);
        tv_name = (TextView) head.findViewById(R.id.tv_name);
        comment_time = (TextView) head.findViewById(R.id.comment_time);
        tv_con = (TextView) head.findViewById(R.id.tv_con);
        tv_zan = (TextView) head.findViewById(R.id.tv_zan);
        tv_comment_count = (TextView) head.findViewById(R.id.tv_comment_count);
        ImageLoader.getInstance().displayImage(image, img_pic, App.getInstance().getListViewDisplayImageOptions());
        tv_name.setText(userName);
        tv_con.setText(myContent);
        comment_time.setText(updateTime);
        tv_zan.setText(praiseNum);
        tv_comment_count.setText(commentNum);

        // The header is added before setAdapter; on older platform versions adding a header after
        // the adapter throws.
        lv_comment.addHeaderView(head);
        commentListAdapter = new CommentListAdapter(context, commentList, type);
        commentListAdapter.setCollClick(this);
        lv_comment.setAdapter(commentListAdapter);
        // onClick1, onClick2 and onClick3 open the first, second or third entry of the row's
        // commentOnimage at full size, so each assumes the list holds that many entries.
        commentListAdapter.setOnClickCommentListener(new CommentListAdapter.OnClickCommentListener() {
            @Override
            public void onClick3(View v, int position) {
                SZSUtil.playImageBig(new String[]{commentList.get(position).commentOnimage.get(2)}, TvCommetnAc.this, 0, 0);
            }

            @Override
            public void onClick2(View v, int position) {
                SZSUtil.playImageBig(new String[]{commentList.get(position).commentOnimage.get(1)}, TvCommetnAc.this, 0, 0);
            }

            @Override
            public void onClick1(View v, int position) {
                SZSUtil.playImageBig(new String[]{commentList.get(position).commentOnimage.get(0)}, TvCommetnAc.this, 0, 0);
            }

            @Override
            public void onComment(String type, int position, int itemPos) {
                // These are stored before the login check, so the values persist even when the
                // popup is not shown.
                commentLevel = type;
                commentPosition = position;
                itemPosition = itemPos;
                if (App.getInstance().getLoginUser() == null) {
                    dialogToast("您尚未登录");
                    return;
                }
                showCommentPopWindow();
                // Called after showCommentPopWindow because it acts on the popup instance created
                // there.
                commentPopupwindow.hideImageAndVoice();
            }
        });

        lv_comment.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Once scrolling stops on the last item, the hot list is reloaded. With 10
                // comments, getCount is 10, so the check looks for 11: header plus rows.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (lastVisibleIndex == commentListAdapter.getCount() + 1) {//最后一项可视项position

                        getCommentList("0");
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


    }


    private String etCommentHint = "我也来说两句~";

    /**
     * For level "1" the hint is the plain prompt, and for "2" it is a reply prefix plus the target
     * row's userName. Any other level keeps whatever hint the field held last, starting from its
     * initial value.
     */
    private String getEtCommentHint() {

        if ("1".equals(commentLevel)) {
            etCommentHint = "我也来说两句";
        } else if ("2".equals(commentLevel)) {
            etCommentHint = "回复" + commentList.get(itemPosition).userName + ":";
        }
        return etCommentHint;
    }

    private void showCommentPopWindow() {

        // Both branches build a new popup, destroying any old one first, so the hint always
        // matches the current commentLevel and itemPosition.
        if (commentPopupwindow == null) {
            commentPopupwindow = new CommentPopupwindow(this,
                    getEtCommentHint());
        } else {
            commentPopupwindow.destory();
            commentPopupwindow = null;
            commentPopupwindow = new CommentPopupwindow(this,
                    getEtCommentHint());
        }
        commentPopupwindow
                .setTvSubmitClickListener(new CommentPopupwindow.TvSubmitClickListener() {
                    @Override
                    public void onTvSubmitClick() {
                        // Login is checked again at submit time before any upload starts.
                        if (App.getInstance().getLoginUser() == null) {
                            dialogToast("您尚未登陆,无法评论");
                            return;
                        }
                        getToken();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded only when a popup exists, so the popup can handle results
        // of activities it started.
        if (commentPopupwindow != null) {
            commentPopupwindow.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        commentPopupwindow.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    private String isAllowComment;

    /**
     * Hold the storage keys the server returns with the upload token; addComment sends them with
     * the comment. Both start empty.
     */
    private List<String> imagelist = new ArrayList<String>();
    private List<String> voicelist = new ArrayList<String>();

    private void getToken() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The image and voice counts are sent only when non-zero, so the server can return that
        // many keys.
        params.put("phoneType", "A");
        params.put("resourceType", "4");
        if (commentPopupwindow.getImageList().size() > 0) {
            params.put("images", "" + commentPopupwindow.getImageList().size());
        }
        if (commentPopupwindow.getVoiceList().size() > 0) {
            params.put("voices", "" + commentPopupwindow.getVoiceList().size());
        }

        AsyncHttpHelp.httpGet(context, "https://www.appserver.example/app/qiniu/getUpToken.do", params, new ServiceCallback<CommonResult<MyTokenResult>>() {

            @Override
            public void done(int arg0, CommonResult<MyTokenResult> result) {

                // The branch depends on the server's key lists, not the local ones: the i-th local
                // file goes up under the i-th key.
                if (result.data != null) {
                    final String token = result.data.getToken();
                    voicelist = result.data.getVoiceList();
                    imagelist = result.data.getImageList();
                    if (voicelist == null || voicelist.size() <= 0) {
                        if (imagelist == null || imagelist.size() <= 0) {
                            addComment();
                        } else {
                            // A one-element array so the anonymous handlers can increment a shared
                            // counter. With 3 images, addComment runs when the third successful
                            // completion brings it to 3.
                            final int[] uploaded = {0};
                            for (int i = 0; i < commentPopupwindow.getImageList().size(); i++) {
                                UserManager.getInstance().setCon(
                                        new File(commentPopupwindow.getImageList().get(i)),
                                        imagelist.get(i),
                                        token,
                                        new UpCompletionHandler() {
                                            @Override
                                            public void complete(String arg0, ResponseInfo info, JSONObject response) {
                                                // addComment is triggered once every image upload has
                                                // succeeded. A failed upload stops the comment and
                                                // shows a message.
                                                if (info.isOK()) {
                                                    if (++uploaded[0] == commentPopupwindow.getImageList().size()) {
                                                        addComment();
                                                    }
                                                } else {
                                                    dialogToast("图片上传失败");
                                                }
                                            }
                                        }
                                );
                            }
                        }
                    } else {
                        // Only the first local voice file is uploaded, under the first key. Image
                        // uploads start only inside its completion, so voice always finishes
                        // first.
                        UserManager.getInstance().setCon(new File(commentPopupwindow.getVoiceList().get(0)),
                                voicelist.get(0), token, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String arg0, ResponseInfo info, JSONObject response) {
                                        if (info.isOK()) {
                                            if (imagelist == null || imagelist.size() <= 0) {
                                                addComment();
                                            } else {
                                                final int[] uploaded = {0};
                                                for (int i = 0; i < commentPopupwindow.getImageList().size(); i++) {
                                                    UserManager.getInstance().setCon(
                                                            new File(commentPopupwindow.getImageList().get(i)),
                                                            imagelist.get(i),
                                                            token,
                                                            new UpCompletionHandler() {
                                                                @Override
                                                                public void complete(String arg0, ResponseInfo info, JSONObject response) {
                                                                    if (info.isOK()) {
                                                                        if (++uploaded[0] == commentPopupwindow.getImageList().size()) {
                                                                            addComment();
                                                                        }
                                                                    } else {
                                                                        dialogToast("图片上传失败");
                                                                    }
                                                                }
                                                            }
                                                    );
                                                }

                                            }
                                        } else {
                                            dialogToast("语音上传失败");
                                        }
                                    }
                                });
                    }
                }
            }

            @Override
            public void error(String msg) {
                dialogToast(msg);
            }
        });

    }

    /**
     * Requires a logged-in user, because getLoginUser() is dereferenced without a check. Callers
     * check login before reaching here.
     */
    public void addComment() {

        // Built only after every upload has finished, so the keys in imagelist and voicelist refer
        // to files already stored.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("fileType", fileType);

        params.put("userId", App.getInstance().getLoginUser().userId);
        params.put("userName", App.getInstance().getLoginUser().userName);
        params.put("isAllowComment", isAllowComment);

        // A non-empty videoType extra is sent as the comment title.
        if (StringUtils.isNotEmpty(getIntent().getStringExtra("videoType"))) {
            params.put("title", getIntent().getStringExtra("videoType"));
        }


        // For user level "4" the current child's id and kidName from App.getChild() are added as
        // well.
        if (App.getInstance().getLoginUser().userLevel.equals("4")) {
            params.put("childId", App.getInstance().getChild().id);
            params.put("kidName", App.getInstance().getChild().kidName);
        }

        // For a reply, parentReplyId and parentId are both set to the target row's id.
        if ("2".equals(commentLevel)) {
            params.put("parentReplyId", commentList.get(itemPosition).id);
            params.put("parentId", commentList.get(itemPosition).id);
        }
        params.put("referenceId", referenceId);
        // The text goes through StringUtil.toUtf8 before being sent; voiceTime is the popup's
        // record time turned into a string.
        params.put("content", StringUtil.toUtf8(commentPopupwindow.getContent()));
        params.put("isAnonymous", commentPopupwindow.getIsAnonymous());
        params.put("voiceTime", commentPopupwindow.getRecordTime() + "");
        params.put("creatUser", App.getInstance().getLoginUser().userId);
        params.put("lastUpdateUser", App.getInstance().getLoginUser().userId);
        showProgressDialog();
        UserManager.getInstance().addComment(context, params, imagelist, voicelist, new ServiceCallback<StringResult>() {

            @Override
            public void done(int arg0, StringResult result) {
                hideProgressDialog();
                Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                commentListAdapter.notifyDataSetChanged();
                commentPopupwindow.dismiss();
                tv_new.setTextColor(Color.parseColor("#ea5413"));
                tv_hot.setTextColor(Color.parseColor("#333333"));
                getCommentList("1");

            }

            @Override
            public void error(String msg) {

                hideProgressDialog();
                commentPopupwindow.dismiss();
                dialogToast(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_zan:

                // Sends a praise only while the header is not yet praised, so repeated taps after
                // success send nothing.
                if (!praise) {
                    checkAddPraise();
                }


                break;
            case R.id.ll_zhuanjia_comment:
                // Opens the detail screen with this item's data. type_1 is "0" there.
                intent = new Intent(context, CommentDetailAc.class);
                intent.putExtra("type_1", "0");
                intent.putExtra("image", image);
                intent.putExtra("userName", userName);
                intent.putExtra("updateTime", updateTime);
                intent.putExtra("content", myContent);
                intent.putExtra("id", id);
                intent.putExtra("fileType", fileType);
                intent.putExtra("referenceId", referenceId);
                intent.putExtra("praiseNum", praiseNum);
                intent.putExtra("commentNum", commentNum);
                intent.putExtra("isPraise", isPraise);
                intent.putExtra("isAllowComment", isAllowComment);
                // The detail screen always gets "0" here, whatever the popup's choice was.
                intent.putExtra("isAnonymous", "0");
                startActivity(intent);
                break;
            case R.id.tv_hot:
                // Tab color shows which order is loaded, and each tap refetches from scratch.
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

    /**
     * Praises the header item by its id; HttpUtils reports 1 or 2 back through handlerPraise.
     */
    public void checkAddPraise() {
        showProgressDialog();
        HttpUtils.getAddPraise(context, id, "9", handlerPraise, 1, 2);
    }

    /**
     * Praises commentList[index], the row chosen in clickcoll, and reports back through
     * handlerPraise1.
     */
    public void checkAddPraise1() {
        String praiseId = commentList.get(index).id;
        showProgressDialog();
        HttpUtils.getAddPraise(context, praiseId, "9", handlerPraise1, 1, 2);
    }

    private Handler handlerPraise = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            switch (msg.what) {
                case 1:
                    hideProgressDialog();
                    dialogToast("添加收藏失败，请尝试登陆");


                    break;
                // On 2 the button is locked and the count goes up locally instead of being
                // refetched.
                case 2:
                    hideProgressDialog();
                    dialogToast("点赞成功");
                    praise = true;
                    iv_zan.setImageResource(R.drawable.iv_zan_ok);
                    // An empty count becomes "1"; otherwise it is parsed and incremented, e.g. "7"
                    // gives "8". A count that is not numeric makes Long.parseLong throw.
                    if (TextUtils.isEmpty(praiseNum)) {
                        praiseNum = "1";
                    } else {
                        praiseNum = (Long.parseLong(praiseNum) + 1) + "";
                    }

                    tv_zan.setText(praiseNum);
                    break;

            }


        }


    };

    private Handler handlerPraise1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            switch (msg.what) {
                case 1:
                    hideProgressDialog();


                    break;

                // Marks the row's isPraise "1" so clickcoll will not send again, and increments
                // its count, e.g. "3" gives "4". praiseNum must parse as a long.
                case 2:
                    hideProgressDialog();

                    commentList.get(index).isPraise = "1";
                    commentList.get(index).praiseNum = (Long.parseLong(commentList.get(index).praiseNum) + 1) + "";
                    commentListAdapter.notifyDataSetChanged();


                    break;

            }


        }


    };

    @Override
    protected void onPause() {
        super.onPause();
        // The adapter's destory is called on pause and again in onDestroy.
        commentListAdapter.destory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        commentListAdapter.destory();
    }

    @Override
    public void clickcoll(int position) {

        // The index is stored before the login check; a request goes out only for a logged-in user
        // and a row whose isPraise is not "1".
        this.index = position;

        if (App.getInstance().getLoginUser() != null) {
            if (!"1".equals(commentList.get(index).isPraise)) {
                checkAddPraise1();
            }
        } else {
            Toast.makeText(context, "您尚未登录,暂无法操作", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onResume() {
        // Runs after onCreate and on every return to the screen, so the list is refetched in new
        // order and the tab colors are reset each time.
        super.onResume();
        tv_new.setTextColor(Color.parseColor("#ea5413"));
        tv_hot.setTextColor(Color.parseColor("#333333"));
        getCommentList("1");
    }

}
