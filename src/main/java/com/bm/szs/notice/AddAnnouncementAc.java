/*
 * Lets the user compose and send an announcement made of text capped at 500 characters, up to
 * eight photos, one video, one voice recording and, for user levels 3 and 6, a set of children
 * ticked in a grid. A confirm dialog posts a message to handler or handler1, which calls getToken.
 * getToken fetches an upload token and object keys, uploads the video, then the voice, then all
 * photos through UserManager.setCon, and only then calls sendNotice to post the text and keys.
 * listImg drives the media grid and is rebuilt from videoImg and uploadListImg, while path holds
 * the recording file. The photo and video pickers check runtime permissions first, and denials
 * lead to a settings tip dialog.
 */
package com.bm.szs.notice;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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
import com.bm.base.adapter.AddAnnAdapter;
import com.bm.base.adapter.SendNewPostPicTwoAdapter;
import com.bm.dialog.ThreeButtonDialog;
import com.bm.dialog.UtilDialog;
import com.bm.entity.BabayInfo;
import com.bm.entity.ImageTag;
import com.bm.entity.User;
import com.bm.shizishu.R;
import com.bm.szs.PersimmonHelpActivity;
import com.bm.szs.StoryGame.MyTokenResult;
import com.bm.szs.notice.intent.PhotoPickerIntent;
import com.bm.szs.notice.intent.PhotoPreviewIntent;
import com.bm.util.DataCleanManager;
import com.bm.util.RecodeButton;
import com.bm.util.RecordButtonUtil;
import com.bm.util.Util;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.widget.FuGridView;
import com.pbq.imagepicker.VideoPicker;
import com.pbq.imagepicker.bean.VideoItem;
import com.pbq.imagepicker.ui.video.VideoGridActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 添加公告
 *
 */
public class AddAnnouncementAc extends BaseCaptureActivity implements SendNewPostPicTwoAdapter.OnItemClickListener,View.OnClickListener, RecodeButton.OnFinishedRecordListener, RecordButtonUtil.OnPlayListener, AddAnnAdapter.CheckChild {

    /**
     * Request code for the photo picker; its paths come back under the select_result extra.
     */
    private static final int REQUEST_CAMERA_CODE = 10;
    /**
     * Request code for the photo preview; its possibly shortened list comes back under the
     * preview_result extra.
     */
    private static final int REQUEST_PREVIEW_CODE = 20;

    private Context context;
    private FuGridView gv_person;
    /**
     * Grid adapter over list; its isCheckMap marks the ticked children and is read by sendNotice,
     * and it reports tick changes through checked.
     */
    private AddAnnAdapter adapter;
    /**
     * Select-all control; its background mirrors isCheck, so the check image shows when everything
     * is selected.
     */
    private ImageView check_all;
    private TextView tv_delete;
    /**
     * Plays back the finished recording and reports start and stop through starPlay and stopPlay,
     * which drive animationDrawable.
     */
    RecordButtonUtil buttonUtil;
    /**
     * Recording button; when a recording ends, onFinishedRecord hides it and shows the playback
     * row ll in its place.
     */
    private RecodeButton rb;
    private AnimationDrawable animationDrawable;
    private TextView tv_time;

    private LinearLayout ll;
    private ImageView iv;
    private TextView tv_recordbtn_above;
    private LinearLayout ll_persion;
    private LinearLayout ll_checkTeacher;
    private LinearLayout ll_checkParent;
    private ImageView img_checkboxP;
    private ImageView img_checkboxT;
    private TextView tv_yellow;

    private FuGridView fgv_addImage;

    private SendNewPostPicTwoAdapter adapterPic = null;
    /**
     * Tiles of the media grid, in this order: the video tile when one is picked, one tile per
     * photo, then an add tile with an empty path while fewer than eight photos are chosen.
     */
    public List<ImageTag> listImg = new ArrayList<ImageTag>();
    /**
     * Local paths of the chosen photos; in getToken the i-th path is uploaded under the i-th key
     * of imagelist.
     */
    public ArrayList<String> uploadListImg = new ArrayList<String>();
    /**
     * Refilled in getToken with the single picked video path, or left empty when no video is
     * picked.
     */
    public ArrayList<String> uploadListVideo = new ArrayList<String>();

    private String childIds;
    /**
     * Comma-joined ids of the ticked children, rebuilt on each sendNotice call.
     */
    private StringBuilder sb_kid;
    private TextView tv_num;
    private EditText et_content;
    private TextView tv_right;
    private TextView tv_save;
    private VideoPicker videoPicker;
    private ThreeButtonDialog buttonDialog;
    private boolean isShowDelete = false;

    /**
     * Parent target starts selected and the teacher target starts unselected; tv_save needs at
     * least one of them.
     */
    private boolean isCheckedP = true;
    private boolean isCheckedT;
    /**
     * Click counters for the two target boxes: an even value means checked. Starting at 1, the
     * first click makes 2 and turns the box on, and the second makes 3 and turns it off.
     */
    int ischeckPcount = 1;
    int ischeckTcount = 1;
    /**
     * Notice type built when tv_save is clicked and read by handler when the send is confirmed.
     */
    StringBuilder sb;
    private List<String> childList = new ArrayList<>();
    /**
     * When true, the next select-all click ticks every child; when false, it clears them all.
     */
    boolean isCheck = true;
    /**
     * File of the finished recording, or empty when there is none; getToken uploads a voice only
     * when this is not empty.
     */
    private String path = "";
    /**
     * Character limit for et_content; the counter shows num minus the current length.
     */
    private int num = 500;
    /**
     * Children loaded by getChildList and shown by adapter; its size is compared with the ticked
     * count in sendNotice.
     */
    List<BabayInfo> list = new ArrayList<>();
    /**
     * Set to "1" by sendNotice when only some children are ticked, and to "0" when all are ticked.
     */
    private String notAll = "0";
    /**
     * Tile for the picked video, or null when none is picked; when present it is always index 0 of
     * listImg.
     */
    private ImageTag videoImg;
    private boolean is_checked = true;
    private LinearLayout ll_checkChild;
    private ThreeButtonDialog videoButtonDialog;
    //拍照权限
    private String[] photoPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Scratch list reused by checkPhotoPermission and by the request-code-1 result branch to hold
     * the permissions still missing.
     */
    private ArrayList<String> photoPermissionList = new ArrayList<>();
    /**
     * While true, missing photo permissions are requested from the system instead of sending the
     * user to the settings tip.
     */
    private boolean notPhotoRefused = true;
    //视频权限
    private String[] videoPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private ArrayList<String> videoPermissionList = new ArrayList<>();
    private boolean notVideoRefused = true;

    //录音权限
    private String[] voicePermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ArrayList<String> voicePermissionList = new ArrayList<>();
    private boolean notVoiceRefused = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_addannouncement);
        this.context = this;
        setTitleName("发公告");
        // Only user level "3" gets the submit action in the title bar.
        if(App.getInstance().getLoginUser().userLevel.equals("3")){
            setRightName("提交");
            setRightImg(R.drawable.send_notice);
        }
        // Clears the base class's isCrop flag before initView builds the views.
        isCrop = false;
        initView();
    }

    /**
     * Attaches the character counter and the 500-character cap to et_content.
     */
    private void et_problemAddTextListener() {
        et_content.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }

            public void afterTextChanged(Editable s) {

                // Remaining-characters counter; for example, 480 typed characters show 20.
                int number = num - s.length();
                tv_num.setText(""+number);
                selectionStart = et_content.getSelectionStart();
                selectionEnd = et_content.getSelectionEnd();
                // When the text goes past num, the character just before the cursor is deleted;
                // for example, a 501st character typed at the end is removed, and the edited text
                // is written back into the field.
                if (temp.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    et_content.setText(s);
                    et_content.setSelection(tempSelection);
                }
            }
        });
    }

    /**
     * On API 23+, collects every photo permission not yet granted. It requests them under code 1
     * while notPhotoRefused is true; otherwise it shows the settings tip. It returns true when
     * nothing is missing. Below API 23 it returns true.
     */
    private boolean checkPhotoPermission() {
        photoPermissionList.clear();

        if (android.os.Build.VERSION.SDK_INT >= 23) {
            for (int i = 0; i < photoPermissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, photoPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    photoPermissionList.add(photoPermissions[i]);
                }
            }
            if (photoPermissionList.size() > 0) {
                if (notPhotoRefused) {
                    ActivityCompat.requestPermissions(this, photoPermissionList.toArray(new String[photoPermissionList.size()]), 1);
                } else {
                    showDialogTipUserGoToAppSettting(0);
                }
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Runs the same scan as checkPhotoPermission over videoPermissions, gated by notVoiceRefused;
     * missing permissions are requested under request code 3, otherwise the type 2 tip is shown.
     */
    private boolean checkVideoPermission() {
        videoPermissionList.clear();

        if (android.os.Build.VERSION.SDK_INT >= 23) {
            for (int i = 0; i < videoPermissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, videoPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    videoPermissionList.add(videoPermissions[i]);
                }
            }
            if (videoPermissionList.size() > 0) {
                if (notVoiceRefused) {
                    ActivityCompat.requestPermissions(this, videoPermissionList.toArray(new String[videoPermissionList.size()]), 3);
                } else {
                    showDialogTipUserGoToAppSettting(2);
                }
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Scans voicePermissions and requests any that are missing under request code 3. It returns
     * true only on API 23 or higher with everything granted, and false below API 23.
     */
    private boolean checkVoicePermission() {
        voicePermissionList.clear();

        if (android.os.Build.VERSION.SDK_INT >= 23) {
            for (int i = 0; i < voicePermissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, voicePermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    voicePermissionList.add(voicePermissions[i]);
                }
            }
            if (voicePermissionList.size() > 0) {
                if (notVoiceRefused) {
                    ActivityCompat.requestPermissions(this, voicePermissionList.toArray(new String[voicePermissionList.size()]), 3);
                } else {
                    showDialogTipUserGoToAppSettting(2);
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * The cap is 8 photos, or 7 when a video is already picked. The current paths are passed in so
     * the picker opens with them selected, and the result comes back under REQUEST_CAMERA_CODE.
     */
    public void toPhotoPicker() {
        PhotoPickerIntent intent = new PhotoPickerIntent(AddAnnouncementAc.this);
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCarema(true); // 是否显示拍照
        if (videoImg == null) {
            intent.setMaxTotal(8); // 最多选择照片数量
        } else {
            intent.setMaxTotal(7); // 最多选择照片数量
        }
        intent.setSelectedPaths(uploadListImg); // 已选中的照片地址
        startActivityForResult(intent, REQUEST_CAMERA_CODE);
    }

    /**
     * Configures the shared VideoPicker instance for one video with size limit 20, record limit 10
     * and quality 0. onActivityResult accepts the result only with request code 300 and result
     * code 1003.
     */
    public void toVideoPicker() {
        videoPicker.setMultiMode(true);
        videoPicker.setShowCamera(true);
        videoPicker.setSelectLimit(1);
        videoPicker.setSelectLimitSize(20);
        videoPicker.setRecordLimitTime(10);
        videoPicker.setVideoQuality(0);                //视频录制质量
        Intent intent = new Intent(this, VideoGridActivity.class);
        startActivityForResult(intent, 300);
    }

    /**
     * position is an index into uploadListImg, not into listImg; the grid click handler subtracts
     * one when the video tile takes slot 0.
     */
    public void toPhotoView(int position) {
        PhotoPreviewIntent intent = new PhotoPreviewIntent(this);
        intent.setCurrentItem(position);
        intent.setPhotoPaths(uploadListImg);
        startActivityForResult(intent, REQUEST_PREVIEW_CODE);
    }

    /**
     * Receives what 2 from the tv_right confirm dialog and starts the upload with notice type "4".
     */
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                getToken("4");
            }
        }
    };

    /**
     * s is the notice type that is passed through unchanged to sendNotice. An empty content stops
     * here before any network call.
     */
    private void getToken(final String s) {
        if (TextUtils.isEmpty(et_content.getText())) {
            dialogToast("内容为空");
            return;
        }

        // Holds the voice recording path, at most one entry, in the same slot order as the
        // voicelist keys.
        uploadListImg1.clear();

        if(!TextUtils.isEmpty(path)){
            uploadListImg1.add(path);
        }
        uploadListVideo.clear();
        if(videoImg != null) {
            uploadListVideo.add(videoImg.getImageStr());
        }

        // The counts tell the token service how many keys to return per kind, and kinds with
        // nothing to upload are left out. For example, two photos and a recording send images=2
        // and voices=1 with no videos entry.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phoneType", "A");
        map.put("resourceType", "2");
        if(uploadListVideo.size() > 0){
            map.put("videos", "" + uploadListVideo.size());
        }
        if(uploadListImg.size() > 0){
            map.put("images", "" + uploadListImg.size());
        }
        if(uploadListImg1.size() > 0){
            map.put("voices", "" + uploadListImg1.size());
        }

        AsyncHttpHelp.httpGet(context, "https://www.app.example/app/qiniu/getUpToken.do", map, new ServiceCallback<CommonResult<MyTokenResult>>() {
            @Override
            public void error(String s) {
                dialogToast(s);
            }

            @Override
            public void done(int code, final CommonResult<MyTokenResult> commomBean) {

                // Without data there is no token or keys, so the send stops with a toast.
                if (commomBean.data == null) {
                    dialogToast("获取上传凭证失败");
                    return;
                }
                if (commomBean.data != null) {
                    final String token = commomBean.data.getToken();
                    // Photo-completion counter kept in a one-element array so the anonymous
                    // completion handlers can increment a value shared across all the photo
                    // uploads.
                    final int[] imgDone = new int[1];
                    // These key lists are kept in fields because sendNotice posts them as the
                    // images, video and voice parameters.
                    imagelist = commomBean.data.getImageList();
                    videolist = commomBean.data.getVideoList();
                    voicelist = commomBean.data.getVoiceList();

                    // The uploads run as a chain: video first, then voice, then photos, and each
                    // stage starts only inside the previous stage's completion handler after isOK.
                    // A failed stage toasts and returns, so sendNotice is not reached.
                    if(videolist != null && videolist.size() > 0) {
                        UserManager.getInstance().setCon(new File(uploadListVideo.get(0)), videolist.get(0), token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                if (!info.isOK()) {
                                    dialogToast("上传失败");
                                    return;
                                }
                                // The voice stage runs only if the token service returned a voice
                                // key; otherwise the photos start directly after the video.
                                if(voicelist != null && voicelist.size() > 0){
                                    UserManager.getInstance().setCon(new File(uploadListImg1.get(0)), voicelist.get(0), token, new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject response) {
                                            if (!info.isOK()) {
                                                dialogToast("上传失败");
                                                return;
                                            }
                                            if(info.isOK()) {
                                                if(imagelist != null && imagelist.size() > 0) {
                                                    for (int i = 0; i < uploadListImg.size(); i++) {
                                                        UserManager.getInstance().setCon(new File(uploadListImg.get(i)), imagelist.get(i), token, new UpCompletionHandler() {
                                                            @Override
                                                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                                                if (info.isOK()) {
                                                                    // Images upload concurrently. sendNotice is called
                                                                    // once every image upload has succeeded.
                                                                    if (++imgDone[0] == uploadListImg.size()) {
                                                                        sendNotice(s);
                                                                    }
                                                                } else {
                                                                    dialogToast("上传失败");
                                                                }
                                                            }
                                                        });
                                                    }
                                                } else {
                                                    sendNotice(s);
                                                }
                                            }
                                        }
                                    });
                                }else{
                                    if(imagelist != null && imagelist.size() > 0) {
                                        for (int i = 0; i < uploadListImg.size(); i++) {
                                            UserManager.getInstance().setCon(new File(uploadListImg.get(i)), imagelist.get(i), token, new UpCompletionHandler() {
                                                @Override
                                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                                    if (info.isOK()) {
                                                        if (++imgDone[0] == uploadListImg.size()) {
                                                            sendNotice(s);
                                                        }
                                                    } else {
                                                        dialogToast("上传失败");
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        sendNotice(s);
                                    }
                                }
                            }
                        });
                    } else if(voicelist != null && voicelist.size() > 0) {
                        UserManager.getInstance().setCon(new File(uploadListImg1.get(0)), voicelist.get(0), token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                if (!info.isOK()) {
                                    dialogToast("上传失败");
                                    return;
                                }
                                if(info.isOK()) {
                                    if (imagelist != null && imagelist.size() > 0) {
                                        for (int i = 0; i < uploadListImg.size(); i++) {
                                            UserManager.getInstance().setCon(new File(uploadListImg.get(i)), imagelist.get(i), token, new UpCompletionHandler() {
                                                @Override
                                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                                    if (info.isOK()) {
                                                        if (++imgDone[0] == uploadListImg.size()) {
                                                            sendNotice(s);
                                                        }
                                                    } else {
                                                        dialogToast("上传失败");
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        sendNotice(s);
                                    }
                                }
                            }
                        });
                    } else {
                        // No video or voice key: the photos upload at once. For example, with
                        // three photos, the third successful completion raises imgDone to 3 and
                        // triggers sendNotice, and with no image keys the notice is sent straight
                        // away.
                        if (imagelist != null && imagelist.size() > 0) {
                            for (int i = 0; i < uploadListImg.size(); i++) {
                                UserManager.getInstance().setCon(new File(uploadListImg.get(i)), imagelist.get(i), token, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        if (info.isOK()) {
                                            if (++imgDone[0] == uploadListImg.size()) {
                                                sendNotice(s);
                                            }
                                        } else {
                                            dialogToast("上传失败");
                                        }
                                    }
                                });
                            }
                        } else {
                            sendNotice(s);
                        }
                    }
                }
            }
        });
    }

    /**
     * Replaces the chosen photo paths with the picker or preview result, then rebuilds the grid
     * through notifyList.
     */
    private void loadAdpater(ArrayList<String> paths) {
        if (uploadListImg != null && uploadListImg.size() > 0) {
            uploadListImg.clear();
        }
        uploadListImg.addAll(paths);
        notifyList();
    }

    /**
     * Receives what 2 from the confirm dialog opened by tv_save or clickRight and starts the
     * upload with sb's text as the notice type.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                getToken(sb.toString());
            }
        }
    };

    /**
     * Voice path list filled by getToken; the three lists below hold the object keys returned with
     * the upload token.
     */
    List<String> uploadListImg1 = new ArrayList<>();
    List<String> imagelist = new ArrayList<>();
    List<String> videolist = new ArrayList<>();
    List<String> voicelist = new ArrayList<>();

    /**
     * 发公告
     */
    final void sendNotice(String type) {
        sb_kid = new StringBuilder();
        childList.clear();
        // Children whose isCheckMap entry is missing count as unticked.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.isCheckMap.get(i) != null && adapter.isCheckMap.get(i) == true) {
                childList.add(adapter.getItem(i).id);
            }
        }
        // Joins the ids with commas and no trailing comma; for example, ids 5, 9 and 12 give
        // "5,9,12".
        for (int i = 0; i < childList.size(); i++) {
            if (i == (childList.size() - 1)) {
                sb_kid.append(childList.get(i));
            } else {
                sb_kid.append(childList.get(i));
                sb_kid.append(",");
            }
        }

        if (TextUtils.isEmpty(et_content.getText())) {
            dialogToast("内容为空");
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", App.getInstance().getLoginUser().userId);
        params.put("content", et_content.getText().toString());
        params.put("type", type);
        //未全选小朋友时，将notAll置为1并带上所选小朋友
        if (type.equals("4")){
            // All ticked means notAll "0" with no childIds. For example, with 10 children and 3
            // ticked, notAll "1" is sent with the three ids, and with none ticked the send is
            // refused. If the child list is empty and nothing is ticked, the sizes match, so "0"
            // is sent.
            if (childList.size() == list.size()){
                notAll = "0";
                params.put("notAll","0");
            }else{
                notAll = "1";
                params.put("notAll","1");
                Log.e("sb_kid", sb_kid.toString());
                if (sb_kid.toString().equals("")){
                    dialogToast("还未选择小朋友");
                    hideProgressDialog();
                    return;
                }
                params.put("childIds",sb_kid.toString());
            }
        }
        showProgressDialog();

        // The key lists from getToken go under the images, video and voice names, and empty lists
        // are passed as they are.
        AsyncHttpHelp.httpPost4(context, "https://www.app.example/app/notice/saveNotice.do", params, "images", imagelist, "video", videolist,
                "voice", voicelist, new ServiceCallback<StringResult>() {

                    @Override
                    public void error(String errorMsg) {
                        hideProgressDialog();
                        dialogToast(errorMsg);
                    }

                    @Override
                    public void done(int code, StringResult results) {
                        // On done, the progress dialog closes, a success toast shows and the
                        // activity finishes.
                        hideProgressDialog();
                        toast("发布成功");
                        finish();
                    }
                });
    }

    /**
     * type 0 is for photos, 1 for video and 2 for recording. Each dialog reports back through
     * requestPermissionHandler with code 1.
     */
    private void showDialogTipUserGoToAppSettting(int type) {
        if (type == 0) {
            UtilDialog.dialogNotice(this, "柿子树无法获取你的相机、存储权限，请检查相关权限是否开启，如果确认已经开启，请点击下方查看帮助获取更多解决方案。",
                    "查看帮助", "拍照权限设置", requestPermissionHandler, 1);
        } else if (type == 1) {
            UtilDialog.dialogNotice(this, "柿子树无法获取你的相机、麦克风、存储权限，请检查相关权限是否开启，如果确认已经开启，请点击下方查看帮助获取更多解决方案。",
                    "查看帮助", "录像权限设置", requestPermissionHandler, 1);
        } else if (type == 2) {
            UtilDialog.dialogNotice(this, "柿子树无法获取你的录音、存储权限，请检查相关权限是否开启，如果确认已经开启，请点击下方查看帮助获取更多解决方案。",
                    "查看帮助", "录音权限设置", requestPermissionHandler, 1);
        }
    }

    /**
     * Opens PersimmonHelpActivity when the permission tip dialog reports what 1.
     */
    private Handler requestPermissionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Intent intent = new Intent(AddAnnouncementAc.this, PersimmonHelpActivity.class);
                startActivity(intent);
            }
        }
    };

    /**
     * 当adapter里面的checkbox执行选中或者取消后的回调
     */
    @Override
    public void checked(int i) {

        // Fewer than adapter.getCount means not every child is ticked, so the select-all control
        // shows unchecked and its next click ticks everyone; otherwise it shows checked and the
        // next click clears all.
        if (i < adapter.getCount()) {
            Log.e("childList",""+childList.size());
            isCheck = true;
            check_all.setBackgroundResource(R.drawable.no_check);
        } else {
            isCheck = false;
            check_all.setBackgroundResource(R.drawable.check);
        }

    }

    @Override
    public void clickRight() {
        super.clickRight();
        // The "4" appended here is what handler later sends as the notice type after the confirm
        // dialog posts what 2.
        sb.append("4");
        if (Util.isFastClick()) {
            return;
        }
        UtilDialog.dialogTwoBtnContentTtile(context, "确定要发送么？", "取消", "确定", "提示", handler, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both photo results replace uploadListImg with the returned list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_CODE:
                    loadAdpater(data.getStringArrayListExtra("select_result"));
                    break;
                case REQUEST_PREVIEW_CODE:
                    loadAdpater(data.getStringArrayListExtra("preview_result"));
                    break;
            }
        } if (resultCode == 1003) {
            if (data == null || requestCode != 300){
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
                return;
            }
            ArrayList<VideoItem> videoItems = (ArrayList<VideoItem>) data.getSerializableExtra("extra_result_items");
            // The video tile always sits at index 0, so removing index 0 drops the previous video
            // before the new one is put in its place.
            if (videoImg != null) {
                listImg.remove(0);
            }
            videoImg = new ImageTag();
            videoImg.setVideo(true);
            videoImg.setImageStr(videoItems.get(0).path);
            listImg.add(0, videoImg);
            adapterPic.notifyDataSetChanged();
        }
    }

    public void initView() {
        ll_checkChild = findLinearLayoutById(R.id.ll_checkChild);
        // Level "3" users see the child selection area and a submit button in tv_right that sends
        // with type "4".
        if(App.getInstance().getLoginUser().userLevel.equals("3")){
            ll_checkChild.setVisibility(View.VISIBLE);
        }
        tv_right = findTextViewById(R.id.tv_right);
        if(App.getInstance().getLoginUser().userLevel.equals("3")){
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText("提交");
            tv_right.setTextColor(Color.parseColor("#ea5413"));
            tv_right.setBackgroundResource(R.drawable.send_notice);
            tv_right.setGravity(Gravity.CENTER);
            tv_right.setWidth(30);
            tv_right.setHeight(15);
            tv_right.setTextSize(13f);
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Util.isFastClick()) {
                        return;
                    }
                    UtilDialog.dialogTwoBtnContentTtile(context, "确定要发送么？", "取消", "确定", "提示", handler1, 2);
                }
            });
        }
        videoPicker = VideoPicker.getInstance();
        buttonUtil = new RecordButtonUtil();
        buttonUtil.setListener(this);
        rb = (RecodeButton) findViewById(R.id.rb);
        rb.setmFinishedListerer(this);
        gv_person = (FuGridView) findViewById(R.id.gv_person);
        // The adapter wraps list itself, so getChildList can refill list and call
        // notifyDataSetChanged to show the children.
        adapter = new AddAnnAdapter(context, list);
        adapter.setCheckChild(this);
        gv_person.setAdapter(adapter);

        check_all = (ImageView) findViewById(R.id.check_all);
        check_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCheck) {
                    check_all.setBackgroundResource(R.drawable.check);
                    adapter.configCheckMap(true);
                    isCheck = false;
                    adapter.notifyDataSetChanged();
                } else {
                    check_all.setBackgroundResource(R.drawable.no_check);
                    adapter.configCheckMap(false);
                    isCheck = true;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        ll = findLinearLayoutById(R.id.ll);
        tv_delete = findTextViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        iv = (ImageView) findViewById(R.id.iv);
        tv_time = (TextView) findViewById(R.id.tv_time);

        animationDrawable = (AnimationDrawable) getResources().getDrawable(
                R.drawable.animation1);
        iv.setBackgroundDrawable(animationDrawable);
        tv_recordbtn_above = findTextViewById(R.id.tv_recordbtn_above);
        ll_persion = findLinearLayoutById(R.id.ll_persion);
        img_checkboxP = findImageViewById(R.id.img_checkboxP);
        img_checkboxT = findImageViewById(R.id.img_checkboxT);
        ll_checkParent = findLinearLayoutById(R.id.ll_checkParent);
        ll_checkTeacher = findLinearLayoutById(R.id.ll_checkTeacher);
        ll_checkTeacher.setOnClickListener(this);
        ll_checkParent.setOnClickListener(this);
        tv_save = findTextViewById(R.id.tv_save);

        if(App.getInstance().getLoginUser().userLevel.equals("3")){
            tv_save.setVisibility(View.GONE);
        } else {
            tv_save.setVisibility(View.VISIBLE);
            tv_save.setOnClickListener(this);
        }

        et_content = findEditTextById(R.id.et_content);
        tv_num = findTextViewById(R.id.tv_num);
        et_problemAddTextListener();
        fgv_addImage = (FuGridView)findViewById(R.id.fgv_addImage);
        // The grid starts with only the add tile, whose image path is empty.
        ImageTag imageTag = new ImageTag();
        imageTag.setImageStr("");
        imageTag.setImgTag(true);
        listImg.add(imageTag);
        adapterPic = new SendNewPostPicTwoAdapter(context, listImg);
        fgv_addImage.setAdapter(adapterPic);
        // Picking photos or a video first checks permissions. When a permission has to be
        // requested, the picker does not open and the user has to tap again after granting.
        buttonDialog = new ThreeButtonDialog(AddAnnouncementAc.this).setFirstButtonText("图片").setBtn1Listener(new View.OnClickListener() {
            public void onClick(View v) {
                if(checkPhotoPermission()){
                    toPhotoPicker();
                }
            }
        }).setThecondButtonText("视频").setBtn2Listener(new View.OnClickListener() {
            public void onClick(View v) {
                if(checkVideoPermission()){
                    toVideoPicker();
                }
            }
        }).autoHide();

        // The preview plays the video file through SZSUtil.playVoice, and delete removes the tile
        // at index 0, which is always the video tile.
        videoButtonDialog = new ThreeButtonDialog(AddAnnouncementAc.this).setFirstButtonText("视频预览").setBtn1Listener(new View.OnClickListener() {
            public void onClick(View v) {
                SZSUtil.playVoice(videoImg.getImageStr(), context,null);
            }
        }).setThecondButtonText("视频删除").setBtn2Listener(new View.OnClickListener() {
            public void onClick(View v) {
                listImg.remove(0);
                videoImg = null;
                adapterPic.notifyDataSetChanged();
            }
        }).autoHide();
        fgv_addImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last tile is the add tile only while fewer than 8 photos are chosen. For
                // example, with a video and two photos, listImg is [video, p0, p1, add]: position
                // 3 opens the add dialog and position 2 previews uploadListImg index 1.
                if (position == listImg.size() - 1 && uploadListImg.size() != 8) {
                    buttonDialog.show();
                } else if( listImg.get(position).isVideo()) {
                    videoButtonDialog.show();
                } else {
                    toPhotoView(videoImg != null ? position - 1 : position);
                }
            }
        });
        adapterPic.setClickListener(this);

        tv_yellow = findTextViewById(R.id.tv_yellow);

        if(App.getInstance().getLoginUser() != null){
            User user = App.getInstance().getLoginUser();
            // Levels "3" and "6" pick children instead of the parent and teacher targets and load
            // the class list; level "2" sees the target checkboxes.
            if(user.userLevel.equals("3") || user.userLevel.equals("6")){
                ll_persion.setVisibility(View.GONE);
                tv_yellow.setVisibility(View.VISIBLE);
                getChildList(user.schoolId, user.gradeId, user.userId);
            } else if(user.userLevel.equals("2")){
                ll_persion.setVisibility(View.VISIBLE);
                tv_yellow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds listImg as the video tile, then the photo tiles, then the add tile. For example, 8
     * photos and a video give 9 tiles with no add tile.
     */
    public void notifyList() {
        listImg.clear();
        if (videoImg != null) {
            listImg.add(0, videoImg);
        }
        for (int i = 0; i < uploadListImg.size(); i++) {
            ImageTag imageTag = new ImageTag();
            imageTag.setImageStr(uploadListImg.get(i));
            imageTag.setImgTag(false);
            listImg.add(imageTag);
        }
        // 未满8张时在末尾保留添加按钮
        if (uploadListImg.size() < 8) {
            ImageTag imageTag = new ImageTag();
            imageTag.setImageStr("");
            imageTag.setImgTag(true);
            listImg.add(imageTag);
        }
        adapterPic.notifyDataSetChanged();
    }

    //获取小朋友列表
    public void getChildList(String schoolId, String gradeId, String userId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("schoolId", schoolId);
        params.put("gradeId", gradeId);
        params.put("userId", userId);
        AsyncHttpHelp.httpGet(context, "https://www.app.example/app/notice/getGradeChildList.do", params, new ServiceCallback<CommonListResult<BabayInfo>>() {

            @Override
            public void error(String errorMsg) {
                hideProgressDialog();
                dialogToast(errorMsg);
            }

            @Override
            public void done(int code, CommonListResult<BabayInfo> list2) {
                hideProgressDialog();
                list.clear();
                if (list2.data != null) {
                    list.addAll(list2.data);
                }
                adapter.configCheckMap(true);
                adapter.notifyDataSetChanged();
                isCheck = false;
            }
        });
    }

    @Override
    protected void onPhotoTaked(String fileUri) {

    }

    @Override
    public void starPlay() {
        // Runs the playback animation while buttonUtil plays the recording.
        animationDrawable.start();

    }

    @Override
    public void stopPlay() {
        animationDrawable.stop();

    }

    @Override
    public void onCancleRecord() {

    }

    /**
     * Stops the animation and playback, and deletes the recording cache at path, which does
     * nothing useful when path is empty.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        animationDrawable.stop();
        buttonUtil.stopPlay();
        DataCleanManager.cleanCustomCache(path);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Each click flips the parent target through the counter's parity, and the image and
            // isCheckedP follow it.
            case R.id.ll_checkParent:
                ischeckPcount++;
                if ((ischeckPcount%2)==0){
                    img_checkboxP.setImageResource(R.drawable.add_cho_on);
                    isCheckedP = true;
                }else{
                    img_checkboxP.setImageResource(R.drawable.add_cho);
                    isCheckedP = false;
                }
                break;
            case R.id.ll_checkTeacher:
                ischeckTcount++;
                if ((ischeckTcount%2)==0){
                    img_checkboxT.setImageResource(R.drawable.add_cho_on);
                    isCheckedT = true;
                }else{
                    img_checkboxT.setImageResource(R.drawable.add_cho);
                    isCheckedT = false;
                }
                break;
            // Deletes the recording, restores the record button and clears path, so getToken no
            // longer asks for a voice key.
            case R.id.tv_delete:
                DataCleanManager.cleanCustomCache(path);
                rb.setVisibility(View.VISIBLE);
                ll.setVisibility(View.GONE);
                tv_recordbtn_above.setVisibility(View.VISIBLE);
                path = "";
                break;
            // Builds the type from the two targets: parents only gives "4", teachers only gives
            // "3,6", and both give "3,4,6". The fast-click guard runs after sb is built, and the
            // confirm dialog then hands off to handler.
            case R.id.tv_save:
                if (!isCheckedP&&!isCheckedT){
                    dialogToast("请至少选择一个发送对象");
                    return;
                }
                sb = new StringBuilder();
                if (isCheckedP&&!isCheckedT){ //发布给家长
                    sb.append("4");
                }
                if (!isCheckedP&&isCheckedT){ //老师
                    sb.append("3,6");
                }
                if (isCheckedP&&isCheckedT){ //老师和家长
                    sb.append("3,4,6");
                }
                if (Util.isFastClick()) {
                    return;
                }
                UtilDialog.dialogTwoBtnContentTtile(context, "确定要发送么？", "取消", "确定", "提示", handler, 2);
                break;

        }

    }

    @Override
    public void onItemClick(ImageView imgView, int position) {
    }

    /**
     * audioPath is treated as a directory: the recording file is audio.aac inside it, and both the
     * upload path and playback use that file.
     */
    @Override
    public void onFinishedRecord(String audioPath, int secs) {
        rb.setVisibility(View.GONE);
        ll.setVisibility(View.VISIBLE);
        tv_recordbtn_above.setVisibility(View.GONE);
        tv_time.setText(secs + "");
        path = audioPath + "/audio.aac";
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonUtil.startPlay(audioPath + "/audio.aac", context);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each branch collects the permissions still denied. All granted shows a success toast;
        // otherwise the matching settings tip opens.
        switch (requestCode) {
            case 1:
                photoPermissionList.clear();

                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            photoPermissionList.add(permissions[i]);
                        }
                    }
                }
                if (photoPermissionList.size() == 0) {
                    //用户同意权限
                    Toast.makeText(this, "获取权限成功", Toast.LENGTH_LONG).show();
                } else {
                    //用户拒绝权限,给用户一个提示
                    showDialogTipUserGoToAppSettting(0);
                }
                break;
            case 2:
                videoPermissionList.clear();

                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            videoPermissionList.add(permissions[i]);
                        }
                    }
                }
                if (videoPermissionList.size() == 0) {
                    //用户同意权限
                    Toast.makeText(this, "获取权限成功", Toast.LENGTH_LONG).show();
                } else {
                    //用户拒绝权限,给用户一个提示
                    showDialogTipUserGoToAppSettting(1);
                }
                break;
            // Request code 3 is used by both checkVideoPermission and checkVoicePermission, so its
            // denials show the type 2 tip.
            case 3:
                voicePermissionList.clear();

                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            voicePermissionList.add(permissions[i]);
                        }
                    }
                }
                if (voicePermissionList.size() == 0) {
                    //用户同意权限
                    Toast.makeText(this, "获取权限成功", Toast.LENGTH_LONG).show();
                } else {
                    //用户拒绝权限,给用户一个提示
                    showDialogTipUserGoToAppSettting(2);
                }
                break;
        }
    }

}
