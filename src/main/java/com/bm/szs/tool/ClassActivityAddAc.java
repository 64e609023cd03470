/*
 * Screen for writing and publishing a class post: a text body capped at 500 characters, plus at
 * most one video and up to nine images (eight when a video is present), shown together in a grid.
 * Picked media are held in uploadListImg and videoImg, and notifyList or direct edits keep
 * listImg, the grid's backing list, ordered as video, then images, then an add tile. Submitting
 * goes through a confirm dialog to a Handler. The Handler fetches an upload token and per-file
 * keys, uploads the video and then the images to Qiniu storage, and calls saveClassActivity with
 * the keys. On API 23 and up, runtime permission checks must pass before either picker opens.
 */
package com.bm.szs.tool;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.SendNewPostPicTwoAdapter;
import com.bm.dialog.ThreeButtonDialog;
import com.bm.dialog.UtilDialog;
import com.bm.entity.ImageTag;
import com.bm.shizishu.R;
import com.bm.szs.PersimmonHelpActivity;
import com.bm.szs.StoryGame.MyTokenResult;
import com.bm.szs.notice.SelectModel;
import com.bm.szs.notice.intent.PhotoPickerIntent;
import com.bm.szs.notice.intent.PhotoPreviewIntent;
import com.bm.util.Util;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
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

public class ClassActivityAddAc extends BaseActivity {
    private Context context;
    private EditText et_content;
    private TextView tv_num;
    /**
     * Character limit for et_content. afterTextChanged shows num minus the current length in
     * tv_num.
     */
    private int num = 500;
    private FuGridView fgv_addImage;
    /**
     * Grid backing list shared with adapterPic. Its order is the video (if any) at index 0, then
     * one entry per image path, then an add tile with an empty path and imgTag true while fewer
     * than 8 images are held.
     */
    public List<ImageTag> listImg = new ArrayList<>();// 列表
    /**
     * Local file paths of the chosen images. Each picker or preview result replaces the whole
     * list, and during upload its order matches imagelist keys by index.
     */
    public ArrayList<String> uploadListImg = new ArrayList<>();// 图片的集合
    /**
     * Rebuilt just before each submit so it holds the single video path, if there is one.
     */
    public ArrayList<String> uploadListVideo = new ArrayList<>();// 视频的集合
    private SendNewPostPicTwoAdapter adapterPic = null;

    private ThreeButtonDialog buttonDialog;
    private ThreeButtonDialog videoButtonDialog;

    /**
     * Request codes checked in onActivityResult. The video picker uses 300 instead.
     */
    private static final int REQUEST_CAMERA_CODE = 10;
    private static final int REQUEST_PREVIEW_CODE = 20;

    /**
     * Both permission arrays hold the same two permissions. Each check method copies the missing
     * ones into its own list.
     */
    private String[] photoPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    private ArrayList<String> photoPermissionList = new ArrayList<>();
    /**
     * Set false once any missing permission needs a rationale. Nothing here sets it back to true,
     * so from then on checkPhotoPermission shows the notice dialog instead of asking the system
     * again.
     */
    private boolean notPhotoRefused = true;

    private String[] videoPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    private ArrayList<String> videoPermissionList = new ArrayList<>();
    private boolean notVideoRefused = true;

    /**
     * The one chosen video, kept outside uploadListImg. When it is non-null it is also listImg's
     * first entry.
     */
    private ImageTag videoImg;
    private VideoPicker videoPicker;

    /**
     * Upload keys returned by the token request, in the same order as the files they name.
     * saveClassActivity sends these keys, not the local paths.
     */
    private List<String> vediolist = new ArrayList<>();
    private List<String> imagelist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views. The right-hand title button is
        // the submit action handled by clickRight.
        contentView(R.layout.activity_class_add);
        context = this;

        setTitleName("发布动态");
        setRightName("提交");
        tv_right.setTextColor(Color.parseColor("#ea5413"));
        tv_right.setGravity(Gravity.CENTER);
        setRightImg(R.drawable.class_ac_public);
        initView();
        initListener();

    }

    private void initListener() {


        fgv_addImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The last cell is the add tile unless 8 or more images are held, since notifyList
                // then omits it and the last cell is an image.
                if (i == listImg.size() - 1 && uploadListImg.size() < 8) {
                    buttonDialog.show();
                } else {
                    // 判断是否是视频
                    if (listImg.get(i).isVideo()) {
                        videoButtonDialog.show();
                    } else {
                        // Example: with a video and three images, grid position 2 is the second
                        // image, so index 1 is passed.
                        toPhotoView(videoImg != null ? i - 1 : i);
                    }
                }
            }
        });

        // 编辑框的监听
        et_content.addTextChangedListener(new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count can dip below zero, e.g. 500 - 501 = -1, before the trim below runs.
                int number = num - s.length();
                tv_num.setText("" + number);
                selectionStart = et_content.getSelectionStart();
                selectionEnd = et_content.getSelectionEnd();

                // temp is the text captured in onTextChanged. Example: with 500 characters and the
                // cursor at the end, typing one more gives selectionStart 501, so the range 500 to
                // 501 (the character just typed) is deleted.
                if (temp.length() > num) {
                    dialogToast("超出" + num + "字");
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    // setText fires this watcher again with the trimmed text, which refreshes
                    // tv_num.
                    et_content.setText(s);
                    et_content.setSelection(tempSelection);
                }
            }
        });

    }

    private void initView() {
        // Shared picker instance. toVideoPicker configures it just before launching.
        videoPicker = VideoPicker.getInstance();

        et_content = findEditTextById(R.id.et_content);
        tv_num = findTextViewById(R.id.tv_num);
        fgv_addImage = (FuGridView) findViewById(R.id.fgv_addImage);
        // Seed the grid with only the add tile, so a new post shows one tappable cell.
        ImageTag imgTag = new ImageTag();
        imgTag.setImageStr("");
        imgTag.setImgTag(true);
        listImg.add(imgTag);
        adapterPic = new SendNewPostPicTwoAdapter(this, listImg);

        fgv_addImage.setAdapter(adapterPic);

        // Shown from the add tile. Each option first checks its permissions, and on false the
        // picker is not opened, so after granting, the user taps again.
        buttonDialog = new ThreeButtonDialog(context).setFirstButtonText("图片").setBtn1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPhotoPermission()) {
                    toPhotoPicker();
                }
            }
        }).setThecondButtonText("视频").setBtn2Listener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkVideoPermission()) {
                    toVideoPicker();
                }
            }
        }).autoHide();

        // Shown when the video cell is tapped. Deleting removes index 0 because the video is
        // always first in listImg. Clearing videoImg leaves the video out of the next submit and
        // lets the photo picker allow 9 again.
        videoButtonDialog = new ThreeButtonDialog(context).setFirstButtonText("视频预览").setBtn1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SZSUtil.playVoice(videoImg.getImageStr(), context, null);
            }
        }).setThecondButtonText("视频删除").setBtn2Listener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listImg.remove(0);
                videoImg = null;
                adapterPic.notifyDataSetChanged();
            }
        }).autoHide();
    }

    /**
     * Runs the publish flow when it gets message 1, the code passed with this handler to the
     * confirm dialog in clickRight. Empty text stops the flow. With no media the post is saved at
     * once; otherwise a token request comes before the uploads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
                    dialogToast("内容为空");
                    return;
                }

                uploadListVideo.clear();
                if (videoImg != null) {
                    uploadListVideo.add(videoImg.getImageStr());
                }

                if (uploadListImg.size() <= 0 && uploadListVideo.size() <= 0) {
                    saveClassActivity();
                } else {
                    // The counts sent here go with the token request. The reply's key lists are
                    // then read by index, one key per file.
                    final HashMap<String, String> param = new HashMap<>();
                    param.put("phoneType", "A"); // 设备类型
                    param.put("resourceType", "3"); // 资源类型
                    if (uploadListVideo.size() > 0) {
                        param.put("videos", uploadListVideo.size() + "");
                    }

                    if (uploadListImg.size() > 0) {
                        param.put("images", uploadListImg.size() + "");
                    }

                    AsyncHttpHelp.httpGet(context, "https://www.app.example/app/qiniu/getUpToken.do", param, new ServiceCallback<CommonResult<MyTokenResult>>() {
                        @Override
                        public void done(int i, CommonResult<MyTokenResult> myTokenResultCommonResult) {
                            if (myTokenResultCommonResult != null) {
                                vediolist = myTokenResultCommonResult.data.getVideoList();
                                imagelist = myTokenResultCommonResult.data.getImageList();
                                final String Token = myTokenResultCommonResult.data.getToken();
                                // A one-element array lets the anonymous upload callbacks
                                // increment a counter held by this final local.
                                final int[] imgDone = new int[1];

                                // The video goes first: image uploads start only from the video's
                                // success callback, so a failed video upload means no image
                                // uploads and no save.
                                if (vediolist != null && vediolist.size() > 0) {
                                    File file = new File(uploadListVideo.get(0));
                                    UserManager.getInstance().setCon(file, vediolist.get(0), Token, new UpCompletionHandler() {
                                        @Override
                                        public void complete(String keys, ResponseInfo responseInfo, JSONObject response) {
                                            if (responseInfo.isOK()) {
                                                if (uploadListImg.size() > 0) {
                                                    // All image uploads are started in this loop without
                                                    // waiting. Each uses the key at its own index in
                                                    // imagelist.
                                                    for (int j = 0; j < uploadListImg.size(); j++) {
                                                        File file = new File(uploadListImg.get(j));
                                                        UserManager.getInstance().setCon(file, imagelist.get(j), Token, new UpCompletionHandler() {
                                                            @Override
                                                            public void complete(String keys, ResponseInfo responseInfo, JSONObject response) {
                                                                if (responseInfo.isOK()) {
                                                                    // The save runs once every image upload has
                                                                    // succeeded.
                                                                    if (++imgDone[0] == uploadListImg.size()) {
                                                                        saveClassActivity();
                                                                    }
                                                                } else {
                                                                    dialogToast("上传失败");
                                                                }
                                                            }
                                                        });
                                                    }
                                                } else {
                                                    // A video with no images is saved as soon as the
                                                    // video upload succeeds.
                                                    saveClassActivity();
                                                }
                                            } else {
                                                dialogToast("上传失败");
                                            }

                                        }
                                    });

                                } else {
                                    // When no video keys come back, the images are uploaded
                                    // directly, with the same counting rule before the save.
                                    for (int j = 0; j < uploadListImg.size(); j++) {
                                        File file = new File(uploadListImg.get(j));
                                        UserManager.getInstance().setCon(file, imagelist.get(j), myTokenResultCommonResult.data.getToken(), new UpCompletionHandler() {
                                            @Override
                                            public void complete(String keys, ResponseInfo responseInfo, JSONObject response) {
                                                if (responseInfo.isOK()) {
                                                    if (++imgDone[0] == uploadListImg.size()) {
                                                        saveClassActivity();
                                                    }
                                                } else {
                                                    dialogToast("上传失败");
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }

                        @Override
                        public void error(String s) {
                            // Token request failures only show the message. Nothing is uploaded
                            // and the screen stays open.
                            dialogToast(s);
                        }
                    });
                }

            }
        }
    };

    private void saveClassActivity() {
        // The progress dialog is hidden in both callbacks, whether the save succeeds or fails.
        showProgressDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", App.getInstance().getLoginUser().userId);
        param.put("content", et_content.getText().toString().trim());

        // The key lists hold whatever the latest token response gave, or the empty lists the
        // fields start as when nothing was uploaded. On success the activity returns result code 0
        // with an empty intent and closes.
        UserManager.getInstance().saveClassActivity(context, imagelist, param, vediolist, new ServiceCallback<StringResult>() {
            @Override
            public void error(String s) {
                hideProgressDialog();
                dialogToast(s);
            }

            @Override
            public void done(int i, StringResult stringResult) {
                hideProgressDialog();
                toast("发布成功");
                Intent intent = new Intent();
                setResult(0, intent);
                finish();
            }
        });
    }

    @Override
    public void clickRight() {
        super.clickRight();
        // When Util.isFastClick() returns true the tap is ignored, so the confirm dialog is not
        // opened for it.
        if (Util.isFastClick()) {
            return;
        }
        // The dialog is given handler and the code 1, which is the message code handler acts on.
        UtilDialog.dialogTwoBtnContentTtile(context, "确定要发送么？", "取消", "确定", "提示", handler, 1);
    }

    /**
     * Rebuilds listImg from videoImg and uploadListImg. Example: a video plus 8 images gives 9
     * cells and no add tile; no video and 3 images gives 3 images plus the add tile, 4 cells.
     */
    public void notifyList() {
        listImg.clear();
        if (videoImg != null) {
            listImg.add(0, videoImg);
        }
        for (int j = 0; j < uploadListImg.size(); j++) {
            ImageTag imgTag = new ImageTag();
            imgTag.setImageStr(uploadListImg.get(j));
            imgTag.setImgTag(false);
            listImg.add(imgTag);
        }
        if (uploadListImg.size() < 8) {
            ImageTag imgTag = new ImageTag();
            imgTag.setImageStr("");
            imgTag.setImgTag(true);
            listImg.add(imgTag);
        }
        adapterPic.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Both photo results replace the whole image list, since the picker is seeded with the
            // current selection and the preview returns the paths it kept.
            switch (requestCode) {
                case REQUEST_CAMERA_CODE:
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");

                    loadAdpater(list);
                    break;
                case REQUEST_PREVIEW_CODE:
                    ArrayList<String> ListExtra = data.getStringArrayListExtra("preview_result");
                    loadAdpater(ListExtra);
                    break;
            }
        }


        // The video picker answers with result code 1003 under request 300, and only the first
        // returned item is used.
        if (resultCode == 1003) {
            if (null != data && requestCode == 300) {
                //得到返回结果
                ArrayList<VideoItem> images = (ArrayList<VideoItem>) data.getSerializableExtra("extra_result_items");

                // The old video cell is dropped first so a second pick replaces it rather than
                // stacking.
                if (videoImg != null) {
                    listImg.remove(0);
                }
                videoImg = new ImageTag();
                videoImg.setVideo(true);
                videoImg.setImageStr(images.get(0).path);
                listImg.add(0, videoImg);
                adapterPic.notifyDataSetChanged();

            } else {
                // This toast shows for result code 1003 when the data is null or the request code
                // is not 300.
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void loadAdpater(ArrayList<String> paths) {
        // Clearing first makes the result the full selection rather than an addition to it.
        if (uploadListImg != null && uploadListImg.size() > 0) {
            uploadListImg.clear();
        }
        uploadListImg.addAll(paths);
        notifyList();

    }


    //判断照相机的权限
    private boolean checkPhotoPermission() {
        // Returns true only when nothing is missing. Otherwise it asks the system (request code 1)
        // or, once a rationale was flagged, shows the notice dialog, and it returns false either
        // way.
        photoPermissionList.clear();

        // 判断是否为android6.0系统版本，如果是，需要动态添加权限
        if (Build.VERSION.SDK_INT >= 23) {
            // 是否已有所需权限
            for (int i = 0; i < photoPermissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this,
                        photoPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    photoPermissionList.add(photoPermissions[i]);
                }
            }
            if (photoPermissionList.size() > 0) {
                for (int i = 0; i < photoPermissionList.size(); i++) {

                    // Any missing permission that wants a rationale switches this flow to the
                    // notice dialog, for this call and later ones.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            photoPermissionList.get(i))) {
                        notPhotoRefused = false;
                    }
                }
                if (notPhotoRefused) {
                    ActivityCompat.requestPermissions(this, photoPermissionList.toArray(new String[photoPermissionList.size()]), 1);
                } else {
                    // 没有授权，需要跳转到设置页面手动设置
                    showDialogTipUserGoToAppSettting(0);
                }
                return false;
            } else {
                return true;
            }
        } else {
            // 是android6.0以下版本，不需要动态权限
            return true;
        }
    }

    //判断录像的权限
    private boolean checkVideoPermission() {
        // Same steps as checkPhotoPermission, using request code 2 and notice type 1.
        videoPermissionList.clear();

        // 判断是否为android6.0系统版本，如果是，需要动态添加权限
        if (Build.VERSION.SDK_INT >= 23) {
            // 是否已有所需权限
            for (int i = 0; i < videoPermissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this,
                        videoPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    videoPermissionList.add(videoPermissions[i]);
                }
            }
            if (videoPermissionList.size() > 0) {
                for (int i = 0; i < videoPermissionList.size(); i++) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            videoPermissionList.get(i))) {
                        notVideoRefused = false;
                    }
                }
                if (notVideoRefused) {
                    ActivityCompat.requestPermissions(this, videoPermissionList.toArray(new String[videoPermissionList.size()]), 2);
                } else {
                    // 没有授权，需要跳转到设置页面手动设置
                    showDialogTipUserGoToAppSettting(1);
                }
                return false;
            } else {
                return true;
            }
        } else {
            // 是android6.0以下版本，不需要动态权限
            return true;
        }

    }

    // 我们自定义了一个弹窗提示用户，然后再跳转窗口
    private void showDialogTipUserGoToAppSettting(int number) {
        // number picks the notice text: 0 for the photo flow, 1 for the video flow, 2 for a
        // recording wording. All three route the help button through requestPermissionHandler with
        // code 1.
        if (number == 0) {
            UtilDialog.dialogNotice(this, "柿子树无法获取你的相机、存储权限，请检查相关权限是否开启，如果确认已经开启，请点击下方查看帮助获取更多解决方案。", "查看帮助", "拍照权限设置",
                    requestPermissionHandler, 1);
        } else if (number == 1) {
            UtilDialog.dialogNotice(this, "柿子树无法获取你的相机、麦克风、存储权限，请检查相关权限是否开启，如果确认已经开启，请点击下方查看帮助获取更多解决方案。", "查看帮助", "录像权限设置",
                    requestPermissionHandler, 1);
        } else if (number == 2) {
            UtilDialog.dialogNotice(this, "柿子树无法获取你的录音、存储权限，请检查相关权限是否开启，如果确认已经开启，请点击下方查看帮助获取更多解决方案。", "查看帮助", "录音权限设置",
                    requestPermissionHandler, 1);
        }


    }

    /**
     * Opens the help screen when the notice dialog delivers message 1.
     */
    private Handler requestPermissionHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Intent intent = new Intent(ClassActivityAddAc.this, PersimmonHelpActivity.class);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes 1 and 2 match checkPhotoPermission and checkVideoPermission. A full grant
        // only shows a toast and does not open the picker; any denial shows the matching notice.
        switch (requestCode) {
            case 1:
                photoPermissionList.clear();

                // An empty grantResults leaves the list empty, so the code treats it as success.
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            photoPermissionList.add(permissions[i]);
                        }
                    }
                }
                if (photoPermissionList.size() == 0) {
                    Toast.makeText(this, "获取权限成功", Toast.LENGTH_LONG).show();

                } else {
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
                    Toast.makeText(this, "获取权限成功", Toast.LENGTH_LONG).show();

                } else {
                    showDialogTipUserGoToAppSettting(1);
                }
                break;
        }
    }

    public void toPhotoPicker() {
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCarema(true); // 是否显示拍照
        // The video takes one of nine slots, so the limit drops to 8 while videoImg is set.
        if (videoImg == null) {
            intent.setMaxTotal(9); // 最多选择照片数量
        } else {
            intent.setMaxTotal(8);
        }

        // Passing the current paths pre-selects them, which is why the result replaces the list
        // rather than adding to it.
        intent.setSelectedPaths(uploadListImg); // 已选中的照片地址， 用于回显选中状态
        startActivityForResult(intent, REQUEST_CAMERA_CODE);
    }

    public void toPhotoView(int index) {
        PhotoPreviewIntent intent = new PhotoPreviewIntent(this);
        // The index is the photo's place in uploadListImg, passed as the preview's starting item.
        intent.setCurrentItem(index);
        // The preview gets the image paths only, without the video, which is why onItemClick
        // shifts the position by one when a video is present.
        intent.setPhotoPaths(uploadListImg);
        startActivityForResult(intent, REQUEST_PREVIEW_CODE);
    }

    public void toVideoPicker() {
        // Selection is capped at one video even in multi mode. Of the two setShowCamera calls, the
        // later one, false, is in effect when the picker opens.
        videoPicker.setMultiMode(true);
        videoPicker.setShowCamera(true);
        videoPicker.setSelectLimit(1);
        videoPicker.setSelectLimitSize(20);
        videoPicker.setRecordLimitTime(10);
        videoPicker.setVideoQuality(0);
        videoPicker.setShowCamera(false);
        Intent intent = new Intent(ClassActivityAddAc.this, VideoGridActivity.class);
        // Request code 300 is the value onActivityResult checks, together with result code 1003.
        startActivityForResult(intent, 300);
    }
}
