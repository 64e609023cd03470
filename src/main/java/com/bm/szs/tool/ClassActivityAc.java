/*
 * Shows a paged feed of class activity posts and lets the user praise, comment on, reply to and
 * delete them; teachers (userLevel "3") can also open the publish screen. Pull gestures on the
 * refresh view call getClassAcList through the shared Pager, and each response either replaces or
 * extends the list the adapter draws. Adapter callbacks store the tapped post and comment position
 * in fields. The praise, delete and comment requests then patch that entry in place and notify the
 * adapter instead of reloading. A comment first fetches an upload token, uploads any voice and
 * image files under the keys it returns, and only then posts the comment and refetches that post's
 * comments.
 */
package com.bm.szs.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.ClassAcListViewAdapter;
import com.bm.dialog.UtilDialog;
import com.bm.entity.ClassActivityEntity;
import com.bm.shizishu.R;
import com.bm.szs.StoryGame.MyTokenResult;
import com.bm.util.Util;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.tool.Pager;
import com.lib.widget.CommentPopupwindow;
import com.lib.widget.RefreshViewPD;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mabeijianxi.camera.util.StringUtils;

import org.json.JSONObject;

/**
 * 类说明：班级动态
 */
public class ClassActivityAc extends BaseActivity {
    /** 分页类 */
    public Pager pager = new Pager(10);
    /** 上下拉刷新&滑动方向 */
    private RefreshViewPD refresh_view;
    /** 列表框 */
    private ListView listView;
    /** 列表适配器 */
    private ClassAcListViewAdapter adapter;
    /** 班级动态集合 */
    private ArrayList<ClassActivityEntity> list = new ArrayList<>();
    private Context context;
    /**无内容的情况下，显示内容*/
    private LinearLayout no_content;
    /**点赞弹出框*/
    private PopupWindow popupWindow;
    /**评论弹出框**/
    private CommentPopupwindow commentPopupwindow;
    /**是否匿名**/
    private String isAnonymous = "0";
    /**班级动态id**/
    private String itemId;
    /**列表的位置**/
    private int itemPosition;
    /**评论级别**/
    private String commentLevel;
    /**回复的位置**/
    private int commentPosition;
    /**官方班级动态是否允许评论*/
    private CheckBox cb_comment;
    /**评论*/
    private EditText et_comment;

    /**
     * Hint for the comment box. getEtCommentHint overwrites it for commentLevel "1" or "2" and
     * keeps the previous value for any other level.
     */
    private String etCommentHint = "我也来说两句~";/**评论的内容*/
    private String content;/**一级评论按钮**/
    private TextView tv_submit;
    InputMethodManager imm;

    /**
     * The delete confirmation dialog receives this handler together with code 1. A message whose
     * what is 1 runs deleteClassActivity for the post stored in itemId and itemPosition; other
     * codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                deleteClassActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.activity_class_activity);
        context = this;
        setTitleName("班级动态");
        // Only teachers (userLevel "3") get the orange publish button in the title bar; tapping it
        // reaches clickRight, which opens the publish screen.
        if("3".equals(App.getInstance().getLoginUser().userLevel)){
            setRightName("发布");
            tv_right.setTextColor(Color.parseColor("#ea5413"));
            tv_right.setGravity(Gravity.CENTER);
            setRightImg(R.drawable.class_ac_add);
        }
        // initView must run before the first load, because the list callback uses the adapter, the
        // refresh view and the empty-state layout that it sets up.
        initView();
        getClassAcList();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards permission results to the comment popup that showCommentPopWindow creates.
        commentPopupwindow.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Wires the adapter callbacks and the refresh gestures. The adapter is given the same list
     * instance this activity edits, so changing an entry in place and calling notifyDataSetChanged
     * redraws the row.
     */
    private void initView() {
        findTextViewById(R.id.tv);
        listView = findListViewById(R.id.list_view);
        no_content = (LinearLayout) this.findViewById(R.id.no_content);
        adapter = new ClassAcListViewAdapter(context, list);
        listView.setAdapter(adapter);
        // The post id and row are stored before the fast-click check. The actual request runs only
        // from the handler when it receives code 1.
        adapter.setOnClickDeleteListener(new ClassAcListViewAdapter.OnClickDeleteListener() {
            @Override
            public void onDelete(String id, int position) {
                itemId = id;
                itemPosition = position;
                if (Util.isFastClick()) {
                    return;
                }
                UtilDialog.dialogTwoBtnContentTtile(context, "确定要删除么？", "取消", "确定",
                        "提示", handler, 1);
            }
        });
        adapter.setOnClickPraiseListener(new ClassAcListViewAdapter.OnClickPraiseListener() {
            @Override
            public void onPraise(int position, String isPraise, String userId, String itemsId, String praiseType) {
                if(Util.isFastClick()){
                    return;
                }
                // isPraise "1" means the current user has already praised the post, so the tap
                // cancels it. Any other value, including null, sends a new praise.
                if ("1".equals(isPraise)) {// 取消点赞
                    getMemberCanclePraise(position,userId,itemsId,praiseType);
                } else {// 点赞
                    getMemberSavePraise(position,userId,itemsId,praiseType);
                }
            }
        });
        // id is the comment level, position is the comment tapped and itemPosition is the post.
        // All three must be stored before showCommentPopWindow, because the hint is built from
        // them. Level "2" makes both the hint and the request refer to the comment at position.
        adapter.setOnClickCommentListener(new ClassAcListViewAdapter.OnClickCommentListener() {
            @Override
            public void onComment(String id, int position, int itemPosition) {
                commentLevel = id;
                commentPosition = position;
                ClassActivityAc.this.itemPosition = itemPosition;
                showCommentPopWindow();
                commentPopupwindow.hideImageAndVoice();
            }
        });
            // Pull-up loads the next page. Pull-down resets the pager to the first page before
            // loading, so the response replaces the list instead of extending it.
            refresh_view = (RefreshViewPD) findViewById(R.id.refresh_views);
            refresh_view.openPullUp();
            refresh_view.openPullDown();
            refresh_view.setListViewScrollListener(listView);
            refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {
                @Override
                public void onSnapToBottom(int code) {
                    getClassAcList();
                }

                @Override
                public void onSnapToTop(int code) {
                    pager.setFirstPage();
                    getClassAcList();
                }
            });
    }

    /**
     * 班级动态列表接口
     */
    private void getClassAcList() {
        // Returns with a notice, and sends no request, when the pager reports the last page.
        if (pager.isLastPage()) {
            toast("没有更多了!");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // Teachers send only their userId. Parents (level "4") also send the selected child's id.
        // Any other level sends neither.
        if ("3".equals(App.getInstance().getLoginUser().userLevel)) {//教师用户
            map.put("userId", App.getInstance().getLoginUser().userId);
        } else if ("4".equals(App.getInstance().getLoginUser().userLevel)) {//家长
            map.put("userId", App.getInstance().getLoginUser().userId);
            map.put("childId", App.getInstance().getChild().id);
        }
        // A page size of 10 matches the Pager(10) that the field was created with.
        map.put("numPerPage", "10");
        map.put("pageNum", pager.nextPageToStr());
        showProgressDialog();

        AsyncHttpHelp.httpGet(context, "https://api.kidsclass.example/app/classActivity/getClassActivityList.do", map,
                new ServiceCallback<CommonListResult<ClassActivityEntity>>() {
                    @Override
                    public void error(String error) {
                        hideProgressDialog();
                        dialogToast(error);
                    }

                    @Override
                    public void done(int i, CommonListResult<ClassActivityEntity> result) {
                        // When the requested page is 1, the old rows are dropped first, so a
                        // refresh replaces the list; later pages append. An empty data list adds
                        // nothing.
                        if (pager.nextPage() == 1) {
                            list.clear();
                        }
                        if (result.data.size() > 0) {
                            list.addAll(result.data);
                        }
                        adapter.notifyDataSetChanged();
                        hideProgressDialog();
                        // Stores the page number just loaded and its row count in the pager before
                        // the next request reads it.
                        pager.setCurrentPage(pager.nextPage(), result.data.size());
                        // The empty-state layout replaces the list only when no rows are loaded at
                        // all, not when a later page comes back empty.
                        if (list.size() > 0) {
                            refresh_view.setVisibility(View.VISIBLE);
                            no_content.setVisibility(View.GONE);
                        } else {
                            refresh_view.setVisibility(View.GONE);
                            no_content.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * 点赞
     */
    private void getMemberSavePraise(final int postion, final String userId, String itemsId,String praiseType) {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("itemsId", itemsId);
        map.put("praiseType", praiseType);
        AsyncHttpHelp.httpGet(context, "https://api.kidsclass.example/app/member/savePraise.do", map,
                new ServiceCallback<StringResult>() {
                    @Override
                    public void error(String error) {
                        hideProgressDialog();
                        dialogToast(error);
                    }

                    @Override
                    public void done(int i, StringResult result) {
                        hideProgressDialog();
                        // The post is updated locally once the server accepts the praise, with no
                        // refetch. The flag is set, the count goes up by one and the current
                        // user's name is put first in the comma-separated list. Example: count "4"
                        // and praisers "Ann,Bo" become "5" and "Me,Ann,Bo" for user Me.
                        // praiseCount must hold an integer string, or parseInt throws.
                        list.get(postion).isPraise = "1";
                        list.get(postion).praiseCount = (Integer.parseInt(list.get(postion).praiseCount) + 1) + "";
                        if(StringUtils.isNotEmpty(list.get(postion).praiseUser)){
                            list.get(postion).praiseUser = App.getInstance().getLoginUser().userName + "," + list.get(postion).praiseUser;
                        }else{
                            list.get(postion).praiseUser = App.getInstance().getLoginUser().userName ;
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 取消点赞
     */
    private void getMemberCanclePraise(final int postion, String userId, String itemsId,final String praiseType) {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("itemsId", itemsId);
        map.put("praiseType", praiseType);
        AsyncHttpHelp.httpGet(context, "https://api.kidsclass.example/app/member/cancelPraise.do", map,
                new ServiceCallback<StringResult>() {
                    @Override
                    public void error(String error) {
                        hideProgressDialog();
                        dialogToast(error);
                    }

                    @Override
                    public void done(int i, StringResult result) {
                        hideProgressDialog();
                        // Reverses the praise locally. The count goes down by one, and every entry
                        // equal to the current user name is removed from praiseUser before the
                        // rest are joined with commas again. Example: "Me,Ann,Bo" becomes
                        // "Ann,Bo", and a list holding only "Me" becomes empty.
                        list.get(postion).isPraise = "0";
                        list.get(postion).praiseCount = (Integer.parseInt(list.get(postion).praiseCount) - 1) + "";
                        String nameString = "";
                        String[] string = list.get(postion).praiseUser.split(",");
                        for (int i1 = 0; i1 < string.length; i1++) {
                            if (!string[i1].equals(App.getInstance().getLoginUser().userName)) {
                                // The first name kept is added without a leading comma; each later
                                // one gets one.
                                if (StringUtils.isEmpty(nameString)) {
                                    nameString = nameString + string[i1];
                                } else {
                                    nameString = nameString + "," + string[i1];
                                }
                            }
                        }
                        list.get(postion).praiseUser = nameString;
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 显示评论框
     */
    private void showCommentPopWindow() {
        // A new popup is built on every open, and any old one is destroyed first. The hint is
        // passed only to the constructor, and it depends on the current commentLevel and
        // positions.
        if(commentPopupwindow == null){
            commentPopupwindow = new CommentPopupwindow(ClassActivityAc.this,getEtCommentHint());
        }else{
            commentPopupwindow.destory();
            commentPopupwindow = null;
            commentPopupwindow = new CommentPopupwindow(ClassActivityAc.this,getEtCommentHint());
        }
        commentPopupwindow.setTvSubmitClickListener(new CommentPopupwindow.TvSubmitClickListener() {
            @Override
            public void onTvSubmitClick() {

                // Login is checked at submit time. With a user present, getToken starts the upload
                // chain that ends in addComment.
                if(App.getInstance().getLoginUser() == null){
                  dialogToast("您尚未登陆,无法评论");
                  return;
                }

                getToken();
            }
        });
    }

    private String getEtCommentHint(){
        // Example: for level "2", where the comment at commentPosition was written by user Li, the
        // hint becomes "回复Li:".
        if("1".equals(commentLevel)){
            etCommentHint = "我也来说两句~";
        }else if("2".equals(commentLevel)){
            etCommentHint =  "回复" + list.get(itemPosition).comment.get(commentPosition).userName + ":";
        }
        return etCommentHint;
    }

    @Override
    public void clickRight() {
        super.clickRight();
        Intent intent = new Intent(this,ClassActivityAddAc.class);
        // onActivityResult matches request code 0 to reload the feed when this screen returns.
        startActivityForResult(intent,0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 returning result code 0 resets the pager and reloads the feed from page one.
        if(requestCode == 0 && resultCode == 0){
            pager.setFirstPage();
            getClassAcList();
        }
        // Any result that carries data is also forwarded to the comment popup, whatever its
        // request code, if a popup has been opened.
        if(data != null){
            if(commentPopupwindow != null){
                commentPopupwindow.onActivityResult(requestCode,resultCode,data);
            }
        }
    }

    /**
     * These hold the storage keys returned with the upload token, not local paths. Files are
     * uploaded under these keys, and addComment sends the keys with the comment.
     */
    private List<String> imagelist = new ArrayList<>();
    private List<String> voicelist = new ArrayList<>();

    /**
     * Asks for one upload token. The image and voice counts are sent only when the popup holds
     * files of that kind, and the key lists read from the response are matched one to one with
     * those files.
     */
    private void getToken() {
        HashMap<String, String> mapToken = new HashMap<>();
        mapToken.put("phoneType", "A");//手机类型
        mapToken.put("resourceType", "4");// 存放资源类型
        if (commentPopupwindow.getImageList().size() > 0) {
            mapToken.put("images", commentPopupwindow.getImageList().size() + "");// 照片数量
        }
        if(commentPopupwindow.getVoiceList().size() > 0){
            mapToken.put("voices", commentPopupwindow.getVoiceList().size() + "");// 语音数量
        }
        AsyncHttpHelp.httpGet(context, "https://api.kidsclass.example/app/qiniu/getUpToken.do", mapToken,
                new ServiceCallback<CommonResult<MyTokenResult>>() {
                    @Override
                    public void error(String error) {
                        dialogToast(error);
                    }

                    @Override
                    public void done(int i, CommonResult<MyTokenResult> result) {
                        // When the response has no data, nothing is uploaded and no comment is
                        // posted.
                        if (result.data != null) {
                            final String token = result.data.getToken();
                            voicelist = result.data.getVoiceList();
                            imagelist = result.data.getImageList();

                            // Only the first picked voice file is uploaded, under the first
                            // returned key. Images start only after that upload reports OK. If it
                            // does not, the comment is not posted and a message says so.
                            if(voicelist != null && voicelist.size() > 0){
                                // 语音上传
                                UserManager.getInstance().setCon(new File(commentPopupwindow.getVoiceList().get(0)), voicelist.get(0), token,
                                        new UpCompletionHandler() {
                                            @Override
                                            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                                if (responseInfo.isOK()) {

                                                    //图片上传
                                                    if(imagelist != null && imagelist.size() > 0){
                                                        // The counter is a one-element array so the
                                                        // anonymous callbacks can change it, and every image
                                                        // callback in this batch shares it.
                                                        final int[] uploaded = {0};
                                                        // Local image j is uploaded under key j, so the key
                                                        // list needs at least as many entries as the popup
                                                        // has images.
                                                        for (int j = 0; j < commentPopupwindow.getImageList().size(); j++) {
                                                            UserManager.getInstance().setCon(
                                                                    new File(commentPopupwindow.getImageList().get(j)), imagelist.get(j), token,
                                                                    new UpCompletionHandler() {
                                                                        @Override
                                                                        public void complete(String s, ResponseInfo responseInfo,
                                                                                             JSONObject jsonObject) {
                                                                            if (responseInfo.isOK()) {
                                                                                // addComment is triggered once every image upload
                                                                                // has reported OK.
                                                                                if (++uploaded[0] == commentPopupwindow.getImageList().size()) {
                                                                                    addComment();
                                                                                }
                                                                            } else {
                                                                                // A failed image does not add to the count, so this
                                                                                // batch never reaches addComment after a failure.
                                                                                dialogToast("图片上传失败");
                                                                            }

                                                                        }
                                                                    });
                                                        }
                                                    }else{
                                                        // The voice upload succeeded and there are no image
                                                        // keys, so the comment is posted straight away.
                                                        addComment();
                                                    }

                                                } else {
                                                    dialogToast("语音上传失败");
                                                }
                                            }
                                        });
                            }else if(imagelist != null && imagelist.size() > 0){
                                    //图片上传
                                    final int[] uploaded = {0};
                                    // Images without voice use the same counting as above. With 2
                                    // images, addComment runs when the second OK arrives, in
                                    // whichever order the uploads finish.
                                    for (int j = 0; j < commentPopupwindow.getImageList().size(); j++) {
                                        UserManager.getInstance().setCon(
                                                new File(commentPopupwindow.getImageList().get(j)), imagelist.get(j), token,
                                                new UpCompletionHandler() {
                                                    @Override
                                                    public void complete(String s, ResponseInfo responseInfo,
                                                                         JSONObject jsonObject) {
                                                        if (responseInfo.isOK()) {
                                                            if (++uploaded[0] == commentPopupwindow.getImageList().size()) {
                                                                addComment();
                                                            }
                                                        } else {
                                                            dialogToast("图片上传失败");
                                                        }

                                                    }
                                                });
                                    }
                            }else{
                                // With no voice keys and no image keys there is nothing to upload,
                                // so the comment is posted at once.
                                addComment();
                            }

                        }
                    }
                });

    }

    /**
     * 添加评论
     */
    public void addComment() {
        // On success, the comment-list request hides this progress dialog; on failure, the error
        // callback here hides it.
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("fileType", "11");
        map.put("userId", App.getInstance().getLoginUser().userId);
        map.put("userName", App.getInstance().getLoginUser().userName);
        // Parents (level "4") also send the child's id and name.
        if (App.getInstance().getLoginUser().userLevel.equals("4")) {
            map.put("childId", App.getInstance().getChild().id);
            map.put("kidName", App.getInstance().getChild().kidName);
        }
        // For a reply, the tapped comment's id and its author's id say what is being answered. A
        // top-level comment sends neither.
        if("2".equals(commentLevel)){
            map.put("parentReplyId", list.get(itemPosition).comment.get(commentPosition).id);
            map.put("parentId",  list.get(itemPosition).comment.get(commentPosition).userId );
        }
        // referenceId ties the comment to the post at itemPosition. isAllowComment is forwarded
        // only when the post has a non-empty value.
        map.put("referenceId",  list.get(itemPosition).id);// 动态ID
        if(!TextUtils.isEmpty(list.get(itemPosition).isAllowComment)){
            map.put("isAllowComment",  list.get(itemPosition).isAllowComment);
        }
        map.put("content", commentPopupwindow.getContent());
        map.put("isAnonymous", commentPopupwindow.getIsAnonymous());
        map.put("voiceTime", commentPopupwindow.getRecordTime() + "");
        map.put("creatUser",App.getInstance().getLoginUser().userId);
        map.put("lastUpdateUser",App.getInstance().getLoginUser().userId);

        // imagelist and voicelist hold the keys from getToken, which links the files uploaded
        // there to this comment.
        UserManager.getInstance().addComment(context, map,imagelist,
                voicelist,new ServiceCallback<StringResult>() {
                    @Override
                    public void error(String error) {
                        hideProgressDialog();
                        commentPopupwindow.dismiss();
                        dialogToast(error);
                    }

                    @Override
                    public void done(int i, StringResult result) {
                        commentPopupwindow.dismiss();
                        Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                        // The comment count is raised locally. The post's comments are then
                        // refetched instead of inserting the new one by hand.
                        list.get(itemPosition).commentCount = Integer.parseInt(list.get(itemPosition).commentCount)+1+"";
                        getClassActivityCommentList();
                    }
                });
    }

    /**
     * 班级动态评论列表接口
     */
    public void getClassActivityCommentList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("referenceId", list.get(itemPosition).id);
        AsyncHttpHelp.httpGet(context, "https://api.kidsclass.example/app/classActivity/getClassActivityCommentList.do", map,
                new ServiceCallback<CommonListResult<ClassActivityEntity.CommentClassEntity>>() {
                    @Override
                    public void error(String error) {
                        hideProgressDialog();
                        dialogToast(error);
                    }

                    @Override
                    public void done(int i, CommonListResult<ClassActivityEntity.CommentClassEntity> result) {
                        hideProgressDialog();
                        // The post's comments are replaced only when the server returns at least
                        // one. An empty result keeps the comments already shown.
                        if (result.data.size() > 0) {
                            list.get(itemPosition).comment.clear();
                            list.get(itemPosition).comment.addAll(result.data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * 删除班级动态接口
     */
    private void deleteClassActivity() {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", itemId);
        AsyncHttpHelp.httpGet(context, "https://api.kidsclass.example/app/classActivity/deleteClassActivity.do", map,
                new ServiceCallback<StringResult>() {
                    @Override
                    public void error(String error) {
                        hideProgressDialog();
                        dialogToast(error);
                    }

                    @Override
                    public void done(int i, StringResult result) {
                        hideProgressDialog();
                        // Opening a comment also sets itemPosition, so the row removed is the one
                        // stored by the latest delete tap or comment tap.
                        list.remove(itemPosition);
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
