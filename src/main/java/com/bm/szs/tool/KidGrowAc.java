/*
 * Lets the user enter a name, phone number and theme for an activity, attach a picked video and/or
 * a recorded audio clip, and submit them. On create it asks the server for an existing entry for
 * this activity and device uuid; if one comes back, the form is filled and the right button
 * becomes an update. Tapping the right button runs getData, which validates the fields and sets
 * tag; clickRight then calls saveActPart when no entry was loaded, or updateActivityParticipant
 * otherwise. videoStr and voicePath hold the current video and audio paths, shared by the picker
 * result, recording callbacks, video dialog and both submit paths.
 */
package com.bm.szs.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.api.UserManager;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.dialog.ThreeButtonDialog;
import com.bm.entity.ActivityParticipantEntity;
import com.bm.entity.ActivityZoneEntity;
import com.bm.shizishu.R;
import com.bm.util.DataCleanManager;
import com.bm.util.DeviceUuidFactory;
import com.bm.util.ImageUtil;
import com.bm.util.RecodeButton;
import com.bm.util.RecordButtonUtil;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.widget.RoundImageViewsix;
import com.pbq.imagepicker.VideoPicker;
import com.pbq.imagepicker.bean.VideoItem;
import com.pbq.imagepicker.ui.video.VideoGridActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class KidGrowAc extends BaseActivity implements View.OnClickListener, RecodeButton.OnFinishedRecordListener, RecordButtonUtil.OnPlayListener {

    private Context context;
    private EditText edtName;
    private EditText edtPhone;
    private EditText edtTheme;
    private RoundImageViewsix ivPic;
    private ImageView ivPreview;
    private TextView tvDetail;
    private ImageView ivPlay;
    private RecodeButton rb;
    private LinearLayout ll;
    private TextView tv_delete;
    private TextView tv_recordbtn_above;
    private ImageView iv;
    private AnimationDrawable animationDrawable;
    private TextView tv_time;
    private String name;
    private String phone;
    private String theme;
    private ThreeButtonDialog videoButtonDialog;
    private ActivityZoneEntity activityZone;
    private ActivityParticipantEntity activityParticipant;
    private String activityId;
    private String uuid;
    private String ufp;
    private String videoStr;
    private String videoIsChange = "0";//0为没有改动，1为改动
    /**
     * Result of the last getData run; clickRight submits only when it is true and resets it to
     * false afterwards.
     */
    private boolean tag = false;
    /**
     * Shared picker instance that toVideoPicker configures before each launch.
     */
    private VideoPicker videoPicker = VideoPicker.getInstance();
    /**
     * Empty until a recording finishes and reset to empty when the recording is deleted, so
     * getData treats an empty value as no audio.
     */
    private String voicePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.activity_kid_grow);
        context = this;
        // The device uuid is sent with both the fetch and the submit, which ties the entry to this
        // device.
        uuid = new DeviceUuidFactory(context).getDeviceUuid().toString();
        // Must be passed under the key "ActivityZone"; initView and getActPart read its image and
        // id right away.
        activityZone = (ActivityZoneEntity) getIntent().getSerializableExtra("ActivityZone");
        setTitleName("填写信息");
        setRightName("提交");
        tv_right.setBackgroundResource(R.drawable.bg_btn_kidgrow);
        tv_right.setGravity(Gravity.CENTER);
        tv_right.setTextColor(Color.parseColor("#ea5413"));
        // initView must run before getActPart, because setDate writes into the views that initView
        // looks up.
        initView();
        getActPart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the playback animation and any playing clip before the recording file is removed.
        animationDrawable.stop();
        buttonUtil.stopPlay();
        //删除音频文件
        DataCleanManager.cleanCustomCache(voicePath);
    }

    /**
     * Fetches the entry matching this activity id and device uuid. A null data field leaves
     * activityParticipant null, so the form stays empty and a later submit creates a new entry;
     * otherwise setDate fills the form and later submits update that entry.
     */
    private void getActPart() {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("activityId", activityZone.id);
        map.put("uuid", uuid);
        AsyncHttpHelp.httpGet(context, "https://api.kidapp.example/app//activityParticipant/getActivityParticipant.do", map, new ServiceCallback<CommonResult<ActivityParticipantEntity>>() {
            @Override
            public void error(String e) {
                hideProgressDialog();
                dialogToast(e);
            }

            @Override
            public void done(int id, CommonResult<ActivityParticipantEntity> result) {
                hideProgressDialog();
                activityParticipant = result.data;
                if (activityParticipant != null) {
                    setDate();
                }
            }
        });
    }

    private void initView() {
        edtName = findEditTextById(R.id.edt_name);
        edtPhone = findEditTextById(R.id.edt_phone);
        edtTheme = findEditTextById(R.id.edt_theme);
        ivPic = (RoundImageViewsix) findViewById(R.id.iv_pic);
        ivPic.setOnClickListener(this);
        ivPreview = findImageViewById(R.id.iv_preview);
        ivPreview.setOnClickListener(this);
        ImageUtil.loadImage(context, activityZone.image, ivPreview, R.drawable.persimmontv_bg);
        tvDetail = findTextViewById(R.id.tv_detail);
        tvDetail.setOnClickListener(this);
        ivPlay = findImageViewById(R.id.iv_play);
        // Shown when the picture is tapped while a video is already set: the first button plays
        // videoStr and the second clears it.
        videoButtonDialog = new ThreeButtonDialog(context)
                .setFirstButtonText("视频预览")
                .setBtn1Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SZSUtil.playVoice(videoStr, context, null);
                    }
                })
                .setThecondButtonText("视频删除")
                .setBtn2Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With videoStr cleared, the next tap on the picture opens the picker
                        // again, and getData then needs a recording before it will submit.
                        videoStr = null;
                        ivPic.setImageResource(R.drawable.icon_video_participant);
                        ivPlay.setVisibility(View.GONE);
                    }
                })
                .autoHide();
        //音频
        rb = (RecodeButton) findViewById(R.id.rb);
        rb.setmFinishedListerer(this);
        ll = findLinearLayoutById(R.id.ll);
        tv_delete = findTextViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        tv_recordbtn_above = findTextViewById(R.id.tv_recordbtn_above);
        iv = (ImageView) findViewById(R.id.iv);
        tv_time = (TextView) findViewById(R.id.tv_time);
        //动画
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.animation1);
        iv.setBackgroundDrawable(animationDrawable);
        buttonUtil = new RecordButtonUtil();
        buttonUtil.setListener(this);
    }

    RecordButtonUtil buttonUtil;

    /**
     * Reads the trimmed fields into name, phone and theme and checks them in order: a non-empty
     * name, a phone passing isChinaPhoneLegal, a non-empty theme, and at least one of videoStr or
     * voicePath. The first failing check shows its message and returns with tag false; tag becomes
     * true only when every check passes.
     */
    private void getData() {
        this.activityId = activityZone.id;
        this.name = edtName.getText().toString().trim();
        this.phone = edtPhone.getText().toString().trim();
        this.theme = edtTheme.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            dialogToast("请输入姓名");
            tag = false;
            return;
        }
        if (!isChinaPhoneLegal(phone)) {
            dialogToast("请输入正确号码");
            tag = false;
            return;
        }
        if (TextUtils.isEmpty(theme)) {
            dialogToast("请输入主题");
            tag = false;
            return;
        }
        if ((TextUtils.isEmpty(videoStr)) && (TextUtils.isEmpty(voicePath))) {
            dialogToast("请选择视频或音频");
            tag = false;
            return;
        }
        tag = true;
    }

    /**
     * 判断是否为手机号的正则表达式
     *
     * @param phoneNumber 手机号
     * @return 判断结果
     * @throws PatternSyntaxException 异常
     */
    public static boolean isChinaPhoneLegal(String phoneNumber) throws PatternSyntaxException {
        // Accepts exactly 11 digits, a three-digit prefix from the listed groups followed by eight
        // digits. For example 13812345678 matches through 13[0-9], while 15412345678 fails because
        // 15[^4] excludes 154.
        String regExp = "^((13[0-9])|(15[^4])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }

    /**
     * Puts videoStr then voicePath into the upload list; either may be empty, because getData
     * requires only one of them. The text fields go with ufp set to videoStr, and on success the
     * screen shows a toast and closes.
     */
    private void saveActPart() {
        showProgressDialog();
        List<String> img = new ArrayList<>();
        img.add(videoStr);
        ArrayList<String> activityParticipant = new ArrayList<>();
        img.add(voicePath);
        HashMap<String, String> map = new HashMap<>();
        map.put("activityId", activityId);
        map.put("name", name);
        map.put("phone", phone);
        map.put("theme", theme);
        map.put("uuid", uuid);
        //这里拿视频或音频的路径
        map.put("ufp", videoStr);
        UserManager.getInstance().saveActivityParticipant(context, map, activityParticipant, img, new ServiceCallback<StringResult>() {
            @Override
            public void error(String e) {
                hideProgressDialog();
                dialogToast(e);
            }

            @Override
            public void done(int id, StringResult result) {
                hideProgressDialog();
                toast("上传成功");
                finish();
            }
        });
    }

    /**
     * Fills the form from the fetched entry and relabels the right button as an update. videoStr
     * takes the entry's file value but is replaced by ufp when ufp names a file that exists on
     * this device, so a local copy of the video is shown in preference to the file value.
     */
    private void setDate() {
        setRightName("更新");
        edtName.setText(activityParticipant.name.trim());
        edtPhone.setText(activityParticipant.telephone.trim());
        edtTheme.setText(activityParticipant.theme);
        ufp = activityParticipant.ufp;
        videoStr = activityParticipant.file;
        File file = new File(ufp);
        if (file.exists()) {
            videoStr = ufp;
        }
        ivPlay.setVisibility(View.VISIBLE);
        ImageUtil.loadImage(context, videoStr, ivPic, R.drawable.play_default);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1003 is handled. Within it, request 300 with data replaces the video and
        // marks videoIsChange, while a missing intent or any other request code shows the no-data
        // toast.
        if (resultCode == 1003) {
            if (data != null && requestCode == 300) {
                videoIsChange = "1";
                ArrayList<VideoItem> images = (ArrayList<VideoItem>) data.getSerializableExtra("extra_result_items");
                // toVideoPicker limits selection to one item, so the first entry is the chosen
                // video.
                VideoItem item = images.get(0);
                videoStr = item.path;
                ivPlay.setVisibility(View.VISIBLE);
                ImageUtil.loadImage(context, videoStr, ivPic, R.drawable.play_default);
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sets up the shared picker for a single video, with the camera option, and opens the grid
     * with request code 300, which onActivityResult matches.
     */
    private void toVideoPicker() {
        videoPicker.setMultiMode(true);
        videoPicker.setShowCamera(true);
        videoPicker.setSelectLimit(1);
        videoPicker.setSelectLimitSize(300);
        videoPicker.setRecordLimitTime(300);
        videoPicker.setMinTime(10);
        videoPicker.setVideoQuality(0);
        Intent intent = new Intent(this, VideoGridActivity.class);
        startActivityForResult(intent, 300);
    }

    /**
     * The update always sends ufp, but attaches the video file only when it was picked again in
     * this screen. A recording follows it, as in saveActPart.
     */
    private void updateActivityParticipant() {
        showProgressDialog();
        List<String> img = new ArrayList<>();
        // When no video was picked on this screen, the list holds only voicePath and videoIsChange
        // is sent as "0".
        if ("1".equals(videoIsChange)) {
            //视频有改动
            img.add(videoStr);
        }
        img.add(voicePath);
        HashMap<String, String> map = new HashMap<>();
        // The entry's id selects the record to update; this path runs only after getActPart has
        // loaded an entry.
        map.put("id", activityParticipant.id);
        map.put("activityId", activityZone.id);
        map.put("name", name);
        map.put("phone", phone);
        map.put("theme", theme);
        map.put("uuid", uuid);
        map.put("ufp", videoStr);
        //videoIsChange 为是否改变视频标识改变为1，不改为0
        map.put("videoIsChange", videoIsChange);
        UserManager.getInstance().updateActivityParticipant(context, map,  img, new ServiceCallback<StringResult>() {
            @Override
            public void error(String e) {
                hideProgressDialog();
                dialogToast(e);
            }

            @Override
            public void done(int id, StringResult result) {
                hideProgressDialog();
                toast("上传成功");
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pic:
                // The first tap with no video opens the picker; once a video is set, the tap opens
                // the preview/delete dialog instead.
                if (TextUtils.isEmpty(videoStr)) {
                    toVideoPicker();
                } else {
                    videoButtonDialog.show();
                }
                break;
            case R.id.iv_preview:
                // The preview needs a video; otherwise it only prompts the user to choose one.
                if (TextUtils.isEmpty(videoStr)) {
                    dialogToast("请选择视频");
                    return;
                }
                SZSUtil.playVoice(videoStr, context, null);
                break;
            case R.id.tv_detail:
                Intent intent = new Intent(this, ActivityDetailAc.class);
                intent.putExtra("ActivityZone", activityZone);
                startActivity(intent);
                break;
            //音频删除按钮
            case R.id.tv_delete:
                //删除音频文件
                DataCleanManager.cleanCustomCache(voicePath);
                // Brings back the record button, hides the playback row and clears voicePath, so
                // getData and both submit paths see no audio.
                rb.setVisibility(View.VISIBLE);
                ll.setVisibility(v.GONE);
                tv_recordbtn_above.setVisibility(View.VISIBLE);
                voicePath="";
                break;
        }
    }

    @Override
    public void clickRight() {
        super.clickRight();
        // getData must run first, because tag only reflects the fields as they are at this tap.
        getData();
        if (tag) {
            // A loaded entry means this device has already submitted, so the entry is updated;
            // otherwise a new one is saved.
            if (activityParticipant == null) {
                saveActPart();
            } else {
                updateActivityParticipant();
            }
            tag = false;
        }
    }


    /**
     * 播放录音
     */
    @Override
    public void starPlay() {
        // RecordButtonUtil calls this and stopPlay around playback, so the animation runs only
        // while a clip plays.
        animationDrawable.start();

    }

    @Override
    public void stopPlay() {
        animationDrawable.stop();
    }

    /**
     * 录音完成的监听
     *
     * @param audioPath
     * @param time
     */
    @Override
    public void onFinishedRecord(final String audioPath, int time) {
        // Swaps the record button for the playback row and shows the length. The file is stored as
        // audio.aac under audioPath; for example, audioPath /x/rec gives voicePath
        // /x/rec/audio.aac, the same path that a tap on the row plays.
        rb.setVisibility(View.GONE);
        ll.setVisibility(View.VISIBLE);
        tv_recordbtn_above.setVisibility(View.GONE);
        tv_time.setText(time + "");
        voicePath = audioPath + "/audio.aac";
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonUtil.startPlay(audioPath + "/audio.aac", context);

            }
        });
    }

    /**
     * 录音取消的监听
     */
    @Override
    public void onCancleRecord() {

    }

}
