/*
 * Edits an existing notice: it loads the notice by id, fills the text field, and shows the video,
 * voice and images in a grid of tiles, after an AsyncTask downloads the images and the voice to
 * local files. The user can change the text, the images, the single video and the voice recording.
 * Saving runs in a fixed order: a confirmation dialog, a message to the handler, then getToken.
 * getToken uploads the video, then the voice, then all images at once through UserManager, and
 * sendNotice submits the uploaded keys. listImg is rebuilt from videoImg and uploadListImg, and
 * path holds the current voice file.
 */
package com.bm.szs.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseCaptureActivity;
import com.bm.base.adapter.SendNewPostPicTwoAdapter;
import com.bm.base.adapter.SendNewPostPicTwoAdapter.OnItemClickListener;
import com.bm.dialog.ThreeButtonDialog;
import com.bm.dialog.UtilDialog;
import com.bm.entity.ImageTag;
import com.bm.entity.NoticeEntity;
import com.bm.entity.User;
import com.bm.shizishu.R;
import com.bm.szs.StoryGame.MyTokenResult;
import com.bm.szs.notice.intent.PhotoPickerIntent;
import com.bm.szs.notice.intent.PhotoPreviewIntent;
import com.bm.util.DataCleanManager;
import com.bm.util.RecodeButton;
import com.bm.util.RecordButtonUtil;
import com.bm.util.Util;
import com.bm.util.download.Constant;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.tool.SharedPreferencesHelper;
import com.lib.widget.FuGridView;
import com.pbq.imagepicker.VideoPicker;
import com.pbq.imagepicker.bean.VideoItem;
import com.pbq.imagepicker.ui.video.VideoGridActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

// 编辑公告
public class EditAnnouncementAc extends BaseCaptureActivity implements OnItemClickListener,OnClickListener, RecodeButton.OnFinishedRecordListener,
        RecordButtonUtil.OnPlayListener {
    /**
     * Request code for the photo picker; its result carries the full selection under
     * "select_result".
     */
    private static final int REQUEST_CAMERA_CODE   = 10;
    /**
     * Request code for the photo preview; its result carries the kept paths under
     * "preview_result".
     */
    private static final int REQUEST_PREVIEW_CODE = 20;
    private Context context;
    private LinearLayout ll_checkTeacher;
    private LinearLayout ll_checkParent;
    private EditText et_content;
    private ImageView img_checkboxP;
    private ImageView img_checkboxT;
    private TextView tv_num;
    private FuGridView fgv_addImage;
    /**
     * Video tile, or null when the notice has no video; whenever it is set it sits at index 0 of
     * listImg, which the item-click index shift and the delete handler rely on.
     */
    private ImageTag videoImg;
    private SendNewPostPicTwoAdapter adapterPic = null;
    /**
     * Grid backing list: the optional video tile first, then one tag per path in uploadListImg,
     * then an empty "add" tile (imgTag true) while there are fewer than 8 images.
     */
    public List<ImageTag> listImg = new ArrayList<ImageTag>();
    /**
     * Local file paths of the images; at upload the j-th path is sent under the j-th key of
     * imagelist, so the order matters.
     */
    public ArrayList<String>uploadListImg = new ArrayList<>();
    /**
     * Rebuilt in getToken with at most the one video string from videoImg.
     */
    public ArrayList<String>uploadListVideo = new ArrayList<>();
    private ImageView iv;
    private boolean isShowDelete = false;
    private boolean isCheckedT;//是否选择了老师
    private boolean isCheckedP=true;//是否选择了家长
    int ischeckPcount=1;
    int ischeckTcount=1;
    private TextView tv_save;
    private RecodeButton rb;
    private LinearLayout ll;
    private TextView tv_delete;
    private TextView tv_time;
    private LinearLayout ll_persion;
    private AnimationDrawable animationDrawable;
    /**
     * Local voice file, from a new recording or from the downloaded notice voice; an empty string
     * means no voice, and getToken then skips the voice upload.
     */
    private String path="";
    StringBuilder sb;
    private int num = 500;
    /**
     * Stays "0" until a video is picked or deleted, then becomes "1"; sendNotice passes it so the
     * server knows whether the video changed.
     */
    private String videoIsChange = "0";

    /**
     * Receives what == 2 from the confirmation dialog opened in onClick, so the upload only starts
     * after the user confirms.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==2){
                getToken();
            }
        }
    };
    /**
     * Notice loaded by getNoticeDetials; it is assigned before setData runs because SaveImage
     * reads data.voice to tell whether the last download is the voice.
     */
    NoticeEntity data;
    // 记录编辑框当前内容
    private void et_problemAddTextListener() {
        // The watcher only keeps the latest text in temp and does not update tv_num.
        et_content.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    private void getNoticeDetials(){
        HashMap<String, String> maps = new HashMap<>();
        // The same intent extra "id" identifies the notice again in sendNotice.
        maps.put("id", getIntent().getStringExtra("id"));
        // Users of level "4" send the child id stored under "baBayId" in preferences; every other
        // level sends its own userId.
        if ("4".equals(App.getInstance().getLoginUser().userLevel)) {
            maps.put("childId", SharedPreferencesHelper.getString("baBayId"));
        } else {
            maps.put("userId", App.getInstance().getLoginUser().userId);
        }
        // This dialog is hidden on error or on an empty result; on success it stays open until
        // SaveImage.onPostExecute hides it after the downloads.
        showProgressDialog();
        AsyncHttpHelp.httpGet(context, "https://www.notice-service.example/app/notice/getNoticeDetail.do", maps, new ServiceCallback<CommonResult<NoticeEntity>>() {

            @Override
            public void error(String msg) {
                hideProgressDialog();
                dialogToast(msg);
                isHaveData(false);
            }

            @Override
            public void done(int id, CommonResult<NoticeEntity> result) {
                // With data, the progress dialog is left open on purpose, because setData starts
                // the downloads that close it.
                if (result.data != null) {
                    data = result.data;
                    setData(result.data);
                } else {
                    hideProgressDialog();
                }
            }
        });
    }
    /**
     * 上传图片+视频获取七牛token
     */
    private void getToken() {
        // Empty text stops the save before any token request or upload.
        if (TextUtils.isEmpty(et_content.getText())) {
            dialogToast("内容为空");
            return;
        }
        // The voice list is rebuilt on every attempt, so a retry does not add the same path twice;
        // it holds at most one entry.
        uploadListImg1.clear();
        if(!TextUtils.isEmpty(path)){
            uploadListImg1.add(path);
        }
        uploadListVideo.clear();
        // The video entry is either a newly picked local path or the string kept from entity.video
        // in setData.
        if(videoImg!=null) {
            uploadListVideo.add(videoImg.getImageStr());
        }
        // The server is asked for one key per file of each type, and types with no files are left
        // out. Example: one video, three images and no voice send videos=1 and images=3 and no
        // voices field.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneType","A");
        params.put("resourceType","2");
        if(uploadListVideo.size()>0){
            params.put("videos",uploadListVideo.size()+"");
        }
        if(uploadListImg.size()>0){
            params.put("images",uploadListImg.size()+"");
        }
        if(uploadListImg1.size()>0){
            params.put("voices",uploadListImg1.size()+"");
        }
        AsyncHttpHelp.httpGet(context, "https://www.notice-service.example/app/qiniu/getUpToken.do", params, new ServiceCallback<CommonResult<MyTokenResult>>() {
            @Override
            public void done(int id, CommonResult<MyTokenResult> data) {
                // When the token result has no data, nothing is uploaded and no message is shown.
                if(data.data!=null){
                    // One token serves every upload of this round.
                    final String token = data.data.getToken();
                    imagelist = data.data.getImageList();
                    videolist = data.data.getVideoList();
                    voicelist = data.data.getVoiceList();
                    // The image counters are reset before any image upload starts, so a retry
                    // counts from zero.
                    imageDone = 0;
                    imageFailed = false;
                    // The chain runs in stages: video first, then voice, then all images at once,
                    // then sendNotice; a stage runs only if the server returned keys for that
                    // type.
                    if (videolist != null && videolist.size() > 0) {
                        // The first video path is uploaded under the first video key.
                        UserManager.getInstance().setCon(new File(uploadListVideo.get(0)), videolist.get(0), token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                if (voicelist != null && voicelist.size() > 0) {
                                    // The voice file in uploadListImg1 is uploaded under the first
                                    // voice key.
                                    UserManager.getInstance().setCon(new File(uploadListImg1.get(0)), voicelist.get(0), token, new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject response) {
                                            // A failed voice upload shows a toast and ends the
                                            // chain, so no image is sent and sendNotice is not
                                            // called.
                                            if(info.isOK()){
                                                if (imagelist != null && imagelist.size() > 0) {
                                                    // Each local image path j goes under image key j,
                                                    // and every completion feeds the shared counter in
                                                    // onImageUploaded.
                                                    for (int j = 0; j < uploadListImg.size(); j++) {
                                                        final int i = j;
                                                        UserManager.getInstance().setCon(new File(uploadListImg.get(j)), imagelist.get(j), token, new UpCompletionHandler() {
                                                            @Override
                                                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                                                // All uploads start at once. sendNotice fires once
                                                                // every image has reported, and only when all of
                                                                // them report OK, whatever order the callbacks
                                                                // finish in.
                                                                onImageUploaded(info.isOK());

                                                            }
                                                        });
                                                    }
                                                } else {
                                                    // With no image keys, the edit is submitted right
                                                    // after the voice finishes.
                                                    sendNotice();
                                                }
                                            } else {
                                                dialogToast("上传失败");
                                            }

                                        }
                                    });
                                } else {
                                    // A video but no voice: the chain goes straight from the video
                                    // to the images.
                                    if (imagelist != null && imagelist.size() > 0) {
                                        for (int j = 0; j < uploadListImg.size(); j++) {
                                            final int i = j;
                                            UserManager.getInstance().setCon(new File(uploadListImg.get(j)), imagelist.get(j), token, new UpCompletionHandler() {
                                                @Override
                                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                                    onImageUploaded(info.isOK());

                                                }
                                            });
                                        }
                                    } else {
                                        sendNotice();
                                    }
                                }
                            }
                        });
                    } else if (voicelist != null && voicelist.size() > 0) {
                            UserManager.getInstance().setCon(new File(uploadListImg1.get(0)), voicelist.get(0), token, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    if(info.isOK()){
                                        if (imagelist != null && imagelist.size() > 0) {
                                            for (int j = 0; j < uploadListImg.size(); j++) {
                                                final int i = j;
                                                UserManager.getInstance().setCon(new File(uploadListImg.get(j)), imagelist.get(j), token, new UpCompletionHandler() {
                                                    @Override
                                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                                        onImageUploaded(info.isOK());

                                                    }
                                                });
                                            }
                                        } else {
                                            sendNotice();
                                        }
                                    } else {
                                        dialogToast("上传失败");
                                    }

                                }
                            });
                        } else{
                        // With neither video nor voice keys, only images are uploaded, or the edit
                        // is sent at once if there are none.
                        if (imagelist != null && imagelist.size() > 0) {
                            for (int j = 0; j < uploadListImg.size(); j++) {
                                final int i = j;
                                UserManager.getInstance().setCon(new File(uploadListImg.get(j)), imagelist.get(j), token, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        onImageUploaded(info.isOK());

                                    }
                                });
                            }
                        } else {
                            sendNotice();
                        }
                    }

                }

            }

            @Override
            public void error(String msg) {
                // If the token request fails, a toast shows the message and nothing is uploaded.
                dialogToast(msg);
            }
        });
    }
    /**
     * Number of image completions reported in this round; reset in getToken.
     */
    private int imageDone;
    /**
     * Once any image fails, this stays true for the rest of the round.
     */
    private boolean imageFailed;
    /**
     * Counts image completions and acts only on the last one. Example: with three images where the
     * second fails, the count goes 1, 2, 3 and imageFailed is true at 3, so a toast shows and the
     * edit is not sent.
     */
    private void onImageUploaded(boolean ok) {
        imageDone++;
        if (!ok) {
            imageFailed = true;
        }
        // The total is read from uploadListImg, so that list must not change while the uploads
        // run.
        if (imageDone == uploadListImg.size()) {
            if (imageFailed) {
                dialogToast("上传失败");
            } else {
                sendNotice();
            }
        }
    }
    /**
     * Submits the edit with the keys returned by the token request, then closes the screen on
     * success.
     */
    private void sendNotice(){
        showProgressDialog();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("id", getIntent().getStringExtra("id"));
        maps.put("userId", App.getInstance().getLoginUser().userId);
        maps.put("content", et_content.getText().toString());
        // "1" tells the server the video was replaced or removed; "0" means keep it.
        maps.put("videoIsChange", videoIsChange);
        // The keys the files were uploaded under are passed, as AddAnnouncementAc sends them:
        // images, video and voice (the device paths once passed here were stored as the images).
        UserManager.getInstance().editNotice(context,imagelist, maps, videolist,voicelist,
                new ServiceCallback<StringResult>() {

                    @Override
                    public void error(String msg) {
                        hideProgressDialog();
                        dialogToast(msg);
                    }

                    @Override
                    public void done(int id, StringResult result) {
                        // The done branch does not inspect the result; it hides the dialog, shows
                        // the success toast and finishes the activity.
                        hideProgressDialog();
                        EditAnnouncementAc.this.toast("编辑成功");
                        finish();
                    }
                });
    }
    private ThreeButtonDialog buttonDialog;
    private ThreeButtonDialog videoButtonDialog;
    private VideoPicker videoPicker;
    /**
     * Binds the views, listeners and dialogs; onCreate runs it before getNoticeDetials so that
     * setData finds every view in place.
     */
    public void initView(){
        videoPicker = VideoPicker.getInstance();
        // The playback helper reports through starPlay and stopPlay, which start and stop the
        // animation on iv.
        buttonUtil = new RecordButtonUtil();
        buttonUtil.setListener(this);
        rb = (RecodeButton) findViewById(R.id.rb);
        rb.setmFinishedListerer(this);
        ll = findLinearLayoutById(R.id.ll);
        tv_delete = findTextViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        iv = (ImageView) findViewById(R.id.iv);
        tv_time = (TextView) findViewById(R.id.tv_time);
        // The frame animation is set as iv's background and runs only while the voice plays.
        animationDrawable= (AnimationDrawable) getResources().getDrawable(R.drawable.animation1);
        iv.setBackgroundDrawable(animationDrawable);
        ll_persion=findLinearLayoutById(R.id.ll_persion);
        img_checkboxP = findImageViewById(R.id.img_checkboxP);//家长
        img_checkboxT = findImageViewById(R.id.img_checkboxT);
        ll_checkParent = findLinearLayoutById(R.id.ll_checkParent);
        ll_checkTeacher = findLinearLayoutById(R.id.ll_checkTeacher);
        ll_checkTeacher.setOnClickListener(this);
        ll_checkParent.setOnClickListener(this);
        tv_save = findTextViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        et_content = findEditTextById(R.id.et_content);
        tv_num = findTextViewById(R.id.tv_num);
        et_problemAddTextListener();
        fgv_addImage = (FuGridView) findViewById(R.id.fgv_addImage);
        // A lone add tile makes the grid usable before the details arrive; notifyList replaces it
        // later.
        ImageTag imageTag = new ImageTag();
        imageTag.setImageStr("");
        imageTag.setImgTag(true);
        listImg.add(imageTag);
        adapterPic = new SendNewPostPicTwoAdapter(context, listImg);
        fgv_addImage.setAdapter(adapterPic);
        // The dialog opened from the add tile offers either the image picker or the video picker.
        buttonDialog = new ThreeButtonDialog(context).setFirstButtonText("图片")
                .setBtn1Listener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        toPhotoPicker();
                    }
                }).setThecondButtonText("视频").setBtn2Listener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toVideoPicker();
                    }

                }).autoHide();
        // The dialog opened from the video tile offers a preview or a delete.
        videoButtonDialog = new ThreeButtonDialog(context).setFirstButtonText("视频预览")
                .setBtn1Listener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The video preview passes the video string to SZSUtil.playVoice.
                        SZSUtil.playVoice(videoImg.getImageStr(), context, null);
                    }
                }).setThecondButtonText("视频删除").setBtn2Listener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index 0 is removed because the video tile is kept at the head of
                        // listImg; the flag marks the change for the server.
                        listImg.remove(0);
                        videoIsChange = "1";
                        videoImg = null;
                        adapterPic.notifyDataSetChanged();
                    }

                }).autoHide();
        fgv_addImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last item is the add tile unless 8 images are already chosen; then it is the
                // 8th image. Example: a video and 3 images make 5 items, so position 4 opens the
                // add dialog and position 2 previews image 1.
                if ((position == listImg.size() - 1) && uploadListImg.size() != 8) {
                    buttonDialog.show();
                } else {
                    if (listImg.get(position).isVideo()) {
                        videoButtonDialog.show();
                    } else {
                        // When a video tile is at the head, the grid position is shifted down by
                        // one to index uploadListImg.
                        toPhotoView(videoImg != null ? position - 1 : position);
                    }
                }
            }
        });
        adapterPic.setClickListener(this);

        // Users of level "2" or "3" do not see the recipient panel.
        if (App.getInstance().getLoginUser() != null) {
            User user = App.getInstance().getLoginUser();
            if (user.userLevel.equals("3")) {
                ll_persion.setVisibility(View.GONE);
            } else if (user.userLevel.equals("2")) {
                ll_persion.setVisibility(View.GONE);
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView();
        context = EditAnnouncementAc.this;
        setTitleName("编辑公告");
        isCrop = false;
        initView();
        // Details are requested last, after the views and the adapter exist.
        getNoticeDetials();
    }
    private void setView() {
        contentView(R.layout.ac_editannouncement);
    }
    /**
     * Rebuilds the grid from videoImg and uploadListImg. Example: a video and 8 images give 9
     * tiles with no add tile; no video and no images give just the add tile.
     */
    public void notifyList() {
        listImg.clear();
        if(videoImg!=null){
            listImg.add(0,videoImg);
        }
        for (int i = 0; i < uploadListImg.size(); i++) {
            ImageTag tag = new ImageTag();
            tag.setImageStr(uploadListImg.get(i));
            tag.setImgTag(false);
            listImg.add(tag);
        }
        if (uploadListImg.size() < 8) {
            ImageTag tag = new ImageTag();
            tag.setImageStr("");
            tag.setImgTag(true);
            listImg.add(tag);
        }
        adapterPic.notifyDataSetChanged();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the picker and the preview return the whole selection, which replaces the current
        // list.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA_CODE) {
                loadAdpater(data.getStringArrayListExtra("select_result"));
            } else if (requestCode == REQUEST_PREVIEW_CODE) {
                loadAdpater(data.getStringArrayListExtra("preview_result"));
            }
        }
        // Result code 1003 with request 300 comes from the video picker; only the first returned
        // item is used.
        if (resultCode == 1003) {
            if ((data != null) && (requestCode == 300)) {
                ArrayList<VideoItem> images = (ArrayList<VideoItem>) data
                        .getSerializableExtra("extra_result_items");
                // An existing video tile is removed first, so the grid never holds two videos.
                if(videoImg!=null){
                    listImg.remove(0);
                }
                videoIsChange = "1";
                videoImg = new ImageTag();
                videoImg.setVideo(true);
                videoImg.setImageStr(images.get(0).path);
                listImg.add(0,videoImg);
                adapterPic.notifyDataSetChanged();
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Replaces the image selection instead of adding to it; this keeps earlier images because the
     * picker was given the current selection.
     */
    private void loadAdpater(ArrayList<String> paths) {
        if (uploadListImg != null && uploadListImg.size() > 0) {
            uploadListImg.clear();
        }
        uploadListImg.addAll(paths);
        notifyList();
    }

    @Override
    public void onItemClick(ImageView view, int position) {
    }
    public void toPhotoPicker() {
        PhotoPickerIntent intent = new PhotoPickerIntent(EditAnnouncementAc.this);
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCarema(true); // 是否显示拍照
        // The video takes one of the 8 tile slots, so the image limit drops to 7 when a video is
        // present.
        if(videoImg==null){
            intent.setMaxTotal(8); // 最多选择照片数量
        }else{
            intent.setMaxTotal(7); // 最多选择照片数量
        }
        // Passing the current paths lets the returned list keep the images already chosen,
        // including downloaded ones.
        intent.setSelectedPaths(uploadListImg); // 已选中的照片地址
        startActivityForResult(intent, REQUEST_CAMERA_CODE);
    }
    /**
     * The position must already be an index into uploadListImg; the grid click handler applies the
     * video shift before calling this.
     */
    public void toPhotoView(int position) {
        PhotoPreviewIntent intent = new PhotoPreviewIntent(EditAnnouncementAc.this);
        intent.setCurrentItem(position);
        intent.setPhotoPaths(uploadListImg);
        startActivityForResult(intent, REQUEST_PREVIEW_CODE);

    }
    /**
     * Opens the video picker limited to one selection; the result is handled in onActivityResult
     * under request code 300.
     */
    public void toVideoPicker(){
        videoPicker.setMultiMode(true);
        videoPicker.setShowCamera(true);
        videoPicker.setSelectLimit(1);
        videoPicker.setSelectLimitSize(20);
        videoPicker.setRecordLimitTime(10);
        videoPicker.setVideoQuality(0);
        Intent intent = new Intent(this, VideoGridActivity.class);
        startActivityForResult(intent, 300);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_delete) {// 公告语音的删除事件
            // Deleting the voice removes its file, brings back the record button and empties path,
            // so the next save skips the voice upload.
            DataCleanManager.cleanCustomCache(path);
            rb.setVisibility(View.VISIBLE);
            ll.setVisibility(View.GONE);
            path="";
        }else if (id == R.id.tv_save) {
            // A second quick tap is ignored so that the confirmation dialog does not open twice.
            if (Util.isFastClick()) {
                return;
            }
            // On confirm, the dialog sends what == 2 to the handler, which calls getToken.
            UtilDialog.dialogTwoBtnContentTtile(context, "确定要发送么？","取消", "确定", "提示", handler, 2);
            
        }
    }
    RecordButtonUtil buttonUtil;
    @Override
    public void onFinishedRecord(String audioPath, int secs) {
        rb.setVisibility(View.GONE);
        ll.setVisibility(View.VISIBLE);
        tv_time.setText(secs + "");
        // audioPath is treated as a folder that holds audio.aac.
        path=audioPath+"/audio.aac";
    }

    @Override
    public void onCancleRecord() {
    }
    @Override
    public void starPlay() {
        animationDrawable.start();
    }
    @Override
    public void stopPlay() {
        animationDrawable.stop();
    }
    /**
     * Voice path list for the upload, filled from path in getToken.
     */
    List<String>uploadListImg1=new ArrayList<>();
    @Override
    protected void onPhotoTaked(String filePath) {
        //不做任何处理
    }
    /**
     * Removes every image downloaded by SaveImage from disk, as well as the file or folder at
     * path.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback and the animation are stopped before any files are deleted.
        animationDrawable.stop();
        buttonUtil.stopPlay();
        // Only files that SaveImage created are deleted, so images the user picked from the device
        // stay untouched.
        for (int i = 0; i < downloadedImg.size(); i++) {
            if(!TextUtils.isEmpty(downloadedImg.get(i))){
                File f = new File(downloadedImg.get(i));
                f.delete();
            }
        }
        DataCleanManager.cleanCustomCache(path);// 清除自定义文件夹
    }

    private List<String>downloadedImg=new ArrayList<>();
    private List<String>imagelist=new ArrayList<>();
    private List<String>videolist=new ArrayList<>();
    private List<String>voicelist=new ArrayList<>();

    /**
     * Fills the form from the loaded notice and starts downloading its images, and its voice if
     * there is one.
     */
    private void setData(NoticeEntity entity){
        et_content.setText(entity.content);
        // Puts the cursor after the loaded text.
        et_content.setSelection(entity.content.length());
        // The video is kept as the stored string and is not downloaded; its tile appears when
        // notifyList runs after the downloads.
        if(!TextUtils.isEmpty(entity.video)){
            videoImg = new ImageTag();
            videoImg.setVideo(true);
            videoImg.setImageStr(entity.video);
        }
        // args holds the image URLs, plus the voice URL as the last element when there is a voice.
        // Example: 2 images and a voice give [img0, img1, voice]; SaveImage uses the same
        // last-index rule.
        String[] args;
        if(TextUtils.isEmpty(entity.voice)){
            rb.setVisibility(View.VISIBLE);
            ll.setVisibility(View.GONE);
            args = new String[entity.images.size()];
            for (int i = 0; i < args.length; i++) {
                args[i] = entity.images.get(i);
            }
        }else{
            rb.setVisibility(View.GONE);
            ll.setVisibility(View.VISIBLE);
            args = new String[entity.images.size()+1];
            for (int i = 0; i < args.length; i++) {
                if(i == args.length-1){
                    args[i] = entity.voice;
                }else{
                    args[i] = entity.images.get(i);
                }
            }
        }
        // A tap plays whatever path holds at that moment: the downloaded voice, or a later
        // recording.
        ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonUtil.startPlay(path, context);
            }
        });
        // The progress dialog from getNoticeDetials stays open until this task finishes.
        new SaveImage().execute(args);
    }
    // 下载公告的图片和语音到本地
    private class SaveImage extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Holds only the outcome of the last file; onPostExecute does not use it.
            String result = "";
            File file = null;
            // Files go under a folder named after the user id, on external storage when it is
            // mounted and under the app's data directory otherwise.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 判断SDCard是否存在
                file = new File(Constant.DOWNLAOD_PATH + "/" + App.getInstance().getLoginUser().userId + "/");// 获得SDCard的配置文件夹
            } else { // 不存在SDCard则以存储器为路径
                file = new File("/data/data/com.bm.szs" + "/"+ App.getInstance().getLoginUser().userId + "/");// 获得存储器中的配置文件夹
            }
            if (!file.exists()) { // 存放资源的文件夹不存在的话新建
                file.mkdirs();
            }
            // s is the length of the current response, while downloadSize keeps growing across all
            // files, so the percentage spans files; onProgressUpdate ignores it anyway.
            int s = 0;
            int downloadSize = 0; // 已下载图片大小
            for(int i=0;i<params.length;i++){
                File file2;
                HttpURLConnection conn = null;
                InputStream inputStream = null;
                FileOutputStream fos = null;
                // With no voice, every parameter is treated as an image.
                if(TextUtils.isEmpty(data.voice)){
                    try {
                        // A random UUID name keeps downloads from overwriting one another.
                        file2 = new File(file, "/" + UUID.randomUUID() + ".jpg");// 下载保存在SDCard的图片
                        URL url = new URL(params[i]);
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("GET");
                        // The connection gives up after 20 seconds.
                        conn.setConnectTimeout(20 * 1000);
                        if (conn.getResponseCode() == 200) {
                            s = conn.getContentLength(); // 总的长度
                            inputStream = conn.getInputStream();
                        }
                        byte[] buffer = new byte[4096];
                        int len = 0;
                        fos = new FileOutputStream(file2);
                        while ((len = inputStream.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            downloadSize += len;
                            publishProgress((int) (((float) downloadSize / s) * 100));
                        }
                        fos.close();
                        // Paths are added in download order, which keeps the server's image order;
                        // downloadedImg records them for deletion in onDestroy.
                        uploadListImg.add(file2.getAbsolutePath());
                        downloadedImg.add(file2.getAbsolutePath());
                        result = "已保存至：" + file2.getAbsolutePath();
                    } catch (Exception ex) {
                        result = "保存失败！" + ex.getLocalizedMessage();
                    } finally {
                        closeAll(inputStream, fos, conn);
                    }
                }else{
                    // With a voice, only the last parameter is the voice, as setData placed it
                    // there.
                    if(i==params.length-1){
                        try {
                            // The voice file keeps the last URL segment as its name, taken from
                            // the final '/' onwards.
                            file2 = new File(file, "/" +params[i].substring(params[i].lastIndexOf("/"),params[i].length()));// 下载保存在SDCard的语音
                            URL url = new URL(params[i]);
                            conn = (HttpURLConnection) url.openConnection();
                            conn.setRequestMethod("GET");
                            conn.setConnectTimeout(20 * 1000);
                            if (conn.getResponseCode() == 200) {
                                s = conn.getContentLength(); // 总的长度
                                inputStream = conn.getInputStream();
                            }
                            byte[] buffer = new byte[4096];
                            int len = 0;
                            fos = new FileOutputStream(file2);
                            while ((len = inputStream.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                                downloadSize += len;
                                publishProgress((int) (((float) downloadSize / s) * 100));
                            }
                            fos.close();
                            // Setting path lets playback and the next upload use the downloaded
                            // voice; the file is not in downloadedImg, and onDestroy removes it
                            // through cleanCustomCache(path).
                            path = file2.getAbsolutePath();
                            result = "已保存至：" + file2.getAbsolutePath();
                        } catch (Exception ex) {
                            result = "保存失败！" + ex.getLocalizedMessage();
                        } finally {
                            closeAll(inputStream, fos, conn);
                        }
                    }else{
                        try {
                            file2 = new File(file, "/" + UUID.randomUUID() + ".jpg");// 下载保存在SDCard的图片
                            URL url = new URL(params[i]);
                            conn = (HttpURLConnection) url.openConnection();
                            conn.setRequestMethod("GET");
                            conn.setConnectTimeout(20 * 1000);
                            if (conn.getResponseCode() == 200) {
                                s = conn.getContentLength(); // 总的长度
                                inputStream = conn.getInputStream();
                            }
                            byte[] buffer = new byte[4096];
                            int len = 0;
                            fos = new FileOutputStream(file2);
                            while ((len = inputStream.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                                downloadSize += len;
                                publishProgress((int) (((float) downloadSize / s) * 100));
                            }
                            fos.close();
                            uploadListImg.add(file2.getAbsolutePath());
                            downloadedImg.add(file2.getAbsolutePath());
                            result = "已保存至：" + file2.getAbsolutePath();
                        } catch (Exception ex) {
                            result = "保存失败！" + ex.getLocalizedMessage();
                        } finally {
                            closeAll(inputStream, fos, conn);
                        }
                    }

                }
            }
            return result;
        }
        /**
         * Closes the output and then the input, ignoring errors so one failure does not skip the
         * rest, and then disconnects; on success the output stream has already been closed once.
         */
        private void closeAll(InputStream in, FileOutputStream out, HttpURLConnection c) {
            try { if (out != null) out.close(); } catch (Exception e) { }
            try { if (in != null) in.close(); } catch (Exception e) { }
            if (c != null) c.disconnect();
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread: the grid is rebuilt from the downloaded images and the video
            // tile, then the dialog opened in getNoticeDetials is hidden.
            notifyList();
            hideProgressDialog();
        }
    }
}
