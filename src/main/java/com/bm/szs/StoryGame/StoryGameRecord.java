/*
 * Records microphone audio in segments that the user can pause and resume, plays the recording
 * back, and returns the finished file to the caller. A tap on btn_record passes through
 * checkPermissions into btnRecordClick, a state machine on isFirst: 0 starts the first segment, 2
 * stops the current segment, merges it and prepares playback, and 1 resumes into secondFile. A
 * Timer task ticks every 300 ms on a background thread, computes the total elapsed time and posts
 * to the main-thread handler, which updates the seek bar and stops recording automatically at the
 * 20-minute cap. Save returns the merged file with RESULT_OK, and redo deletes the files and
 * resets every counter.
 */
package com.bm.szs.StoryGame;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.dialog.ThreeButtonDialog;
import com.bm.dialog.UtilDialog;
import com.bm.shizishu.R;
import com.bm.szs.PersimmonHelpActivity;
import com.bm.util.FileUtil;
import com.bm.util.MusicPlay;
import com.bm.util.TimeUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * 简述：小故事游戏录音
 */
@SuppressLint("NewApi")
public class StoryGameRecord extends BaseActivity implements View.OnClickListener {

    /**
     * 20 * 60 * 1000 = 1,200,000 ms; it serves as both the seek bar max and the recording cap, and
     * it fits in an int, so the casts to int for progress are lossless.
     */
    private static final int MAX_INTERVAL_TIME = 20 * 60 * 1000;    // 录制的最大时间20分钟

    private ImageButton ib_left;            // 退出按钮
    private ImageButton ibtn_back;          // 重新录制按钮
    private ImageButton ibtn_save;          // 保存记录按钮
    private TextView tv_record;             // 记录各个状态下的标题
    private TextView tv_time;               // 时间标记
    private TextView tv_total_time;         // 总的能录制的时间的标记
    private Button btn_record;              // 记录录制的状态
    private ImageView btn_test;             // 确认切换播放状态的一个按钮
    private SeekBar progress_bar;           // 进度条
    private ObjectAnimator roundAnimator;   // 音频转盘的动画
    private ObjectAnimator spotAnimator;    // 转盘上面的一个光点闪烁动画
    private ImageView iv_round, iv, iv_spot;// 背景上面的转盘，上面的一个闪烁点
    private ThreeButtonDialog threeButtonDialog;
    private MusicPlay musicPlay;

    private File audioFile;                 // 录音存储的文件
    private MediaRecorder mRecorder;        // 录音类
    /**
     * Built once when the class loads, from the external storage root; startRecord creates the
     * folder with mkdir when it is missing.
     */
    public static final String AUDOI_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/szs";                // 文件保存的路径

    /**
     * Set only after mRecorder.start() succeeds, so the timer measures the current segment from
     * the moment audio actually starts.
     */
    private long startTime;                 // 录制开始的时间
    /**
     * Written by the timer thread and read by the main-thread handler and by btnRecordClick;
     * resets happen inside blocks synchronized on mTimerTask.
     */
    private long recordTime;                // 录制总时间
    private int isFirst = 0;                // 是否是第一次录制,0表示首次录制状态，1表示暂停录制状态，2表示开始录制状态
    private Timer mTimer = new Timer();// 计时器
    private File secondFile;                // 点击继续录制之后，录制的文件
    /**
     * Sum of all finished segments. The timer adds the running segment on top: a first segment of
     * 30 s leaves 30000 here, and 5 s into the next segment the timer computes 30000 + 5000 =
     * 35000.
     */
    private long recordCompleteTime = 0;    // 之前录制完的时间
    /**
     * Read by the seek bar touch listener; only the playback callbacks set it to true.
     */
    private boolean canMove = false;        // 是否可以拖动，播放的时候可以拖动
    /**
     * True means the next startRecord creates a fresh file pair and writes into audioFile; false
     * means it writes into secondFile.
     */
    private boolean isStartRecord = true;               // 是否第一次录制，用于生成第一个录制文件
    private volatile boolean isRecording = false;       // 是否正在录制
    private boolean isStartPlay = true;                 // 是否是第一次播放

    private String imgPath = "";            // 图片地址
    private String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE};  // 需要的权限
    private ArrayList<String> permissionList = new ArrayList<>();                   // 请求的危险权限
    private boolean notRefused = true;

    /**
     * Runs every 300 ms on the Timer thread and is synchronized on the task itself, which is the
     * same monitor used by btnRecordClick and ibtnBackClick, so a reset cannot interleave with a
     * computation. While not recording, it copies recordTime into recordCompleteTime so the next
     * segment continues from the total.
     */
    TimerTask mTimerTask = new TimerTask() {

        public synchronized void run() {
            if (isRecording) {
                recordTime = recordCompleteTime + (System.currentTimeMillis() - startTime);
                if (recordTime >= MAX_INTERVAL_TIME) {
                    recordTime = MAX_INTERVAL_TIME;
                }
                // Views may not be touched from the Timer thread, so the update goes through the
                // handler created on the main thread.
                handler.sendEmptyMessage(0);
            } else {
                recordCompleteTime = recordTime;
            }
        }
    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_game_record);
        imgPath = getIntent().getStringExtra("imgPath");           // 获取本地图片

        initView();

        // No initial delay and a 300 ms period; the task keeps running for the activity's whole
        // life and stops only when onDestroy cancels it.
        mTimer.schedule(mTimerTask, 0, 300);

        prepareAnimation();

        registerListener();
    }

    //  初始化试图
    private void initView() {
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        ibtn_back.setVisibility(View.GONE);
        ibtn_save = (ImageButton) findViewById(R.id.ibtn_save);
        ibtn_save.setVisibility(View.GONE);
        ib_left = (ImageButton) findViewById(R.id.ib_left);
        btn_record = findButtonById(R.id.btn_record);
        btn_record.setOnClickListener(this);

        iv_round = findImageViewById(R.id.iv_round);
        iv = findImageViewById(R.id.iv);
        // The blurred background is loaded only when a path was passed in. For the turntable
        // image, a null path becomes an empty string, because new File(null) would throw a
        // NullPointerException.
        if (!TextUtils.isEmpty(imgPath)) {
            // 背景图做模糊处理
            Glide.with(this)
                    .load(imgPath)
                    .error(R.drawable.bg_story_game_record)
                    .crossFade()
                    .bitmapTransform(new BlurTransformation(this, 14, 3))
                    .into(iv);
        }

        Glide.with(this)
                .load(Uri.fromFile(new File(imgPath == null ? "" : imgPath)))
                .error(R.drawable.round_story_game_record)
                .crossFade()
                .into(iv_round);

        iv_spot = findImageViewById(R.id.iv_spot);
        iv_spot.setVisibility(View.INVISIBLE);

        progress_bar = (SeekBar) findViewById(R.id.progress_bar);
        // The max is in milliseconds, so recordTime is used directly as progress.
        progress_bar.setMax(MAX_INTERVAL_TIME);
        tv_time = findTextViewById(R.id.tv_time);
        tv_record = findTextViewById(R.id.tv_record);
        tv_total_time = findTextViewById(R.id.tv_total_time);

        btn_test = findImageViewById(R.id.btn_test);

        // 点击重新录制回到最初状态的提示框
        threeButtonDialog = new ThreeButtonDialog(this, 1).setFirstButtonText("重新录制").setBtn1Listener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isRecording = false;
                isFirst = 0;
                stopRecord();
                ibtnBackClick();
            }
        }).setThecondButtonText("放弃录制").setBtn2Listener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopRecord();
                if (audioFile != null) {
                    audioFile.delete();
                    secondFile.delete();
                }
                finish();
            }
        }).autoHide();
    }

    //  设置两个动画的配置信息
    @SuppressLint("ObjectAnimatorBinding")
    private void prepareAnimation() {
        // One linear turn every 10 s, repeating without end. pause() and resume() exist only from
        // API 19, which is why every call to them is guarded by an SDK check.
        roundAnimator = ObjectAnimator.ofFloat(iv_round, "rotation", 0f, 360.0f);
        roundAnimator.setDuration(10000L);
        roundAnimator.setRepeatCount(ValueAnimator.INFINITE);
        roundAnimator.setRepeatMode(ObjectAnimator.RESTART);
        roundAnimator.setInterpolator(new LinearInterpolator());

        // The spot fades out and back in once every 2 s.
        spotAnimator = ObjectAnimator.ofFloat(iv_spot, "alpha", 1.0f, 0.0f, 1.0f);
        spotAnimator.setDuration(2000L);
        spotAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spotAnimator.setRepeatMode(ObjectAnimator.RESTART);
    }

    //  注册按钮监听
    private void registerListener() {
        ibtn_back.setOnClickListener(this);
        ibtn_save.setOnClickListener(this);
        ib_left.setOnClickListener(this);

        progress_bar.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the seek bar cannot be dragged until a
                // playback callback sets canMove.
                return !canMove;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Acts only when every permission is already granted; otherwise checkPermissions has
            // started a request and the user must tap again. Any playback player is released, and
            // the next stop is marked to build a new one.
            case R.id.btn_record:
                if (checkPermissions()) {
                    canMove = false;
                    if (musicPlay != null) {
                        musicPlay.onDestroy();
                        musicPlay = null;
                    }

                    isStartPlay = true;
                    btnRecordClick();
                }

                break;
            // Resets the flags so the next start creates a new file pair and the next stop builds
            // a new player.
            case R.id.ibtn_back:    // 重新录制
                ibtnBackClick();
                canMove = false;
                isStartRecord = true;
                isStartPlay = true;
                if (musicPlay != null) {
                    musicPlay.onDestroy();
                    musicPlay = null;
                }
                break;
            // ibtnSaveClick finishes the activity; the flag resets and the player release still
            // run before the activity goes away.
            case R.id.ibtn_save:    // 保存录制
                ibtnSaveClick();
                canMove = false;
                isStartRecord = true;
                isStartPlay = true;
                if (musicPlay != null) {
                    musicPlay.onDestroy();
                    musicPlay = null;
                }
                break;
            case R.id.ib_left:
                // Exits directly only when nothing is being recorded and no file exists; otherwise
                // it asks through the dialog.
                if (mRecorder == null && audioFile == null) {
                    finish();
                } else {
                    threeButtonDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles each timer tick on the main thread. Once recordTime reaches the cap while recording
     * (isFirst 2), btnRecordClick takes its stop branch, which ends the segment, merges the files
     * and prepares playback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                progress_bar.setProgress((int) recordTime);
                tv_time.setText(TimeUtils.longToString(recordTime, "mm:ss"));// 进度条显示长度
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (recordTime >= MAX_INTERVAL_TIME && isFirst == 2 && mTimer != null) {
                btnRecordClick();
            }
        }

        ;
    };

    // 按钮状态转换
    private void btnRecordClick() {

        // Read below to guard the animator pause and resume calls, which need API 19.
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        tv_total_time.setText("20:00"); // 设置总的能录制的时间
        progress_bar.setMax(MAX_INTERVAL_TIME);
        progress_bar.setProgress((int) recordTime);
        try {
            tv_time.setText(TimeUtils.longToString(recordTime, "mm:ss"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // On the first start, isStartRecord is true, so startRecord creates a new file pair. A
        // null mRecorder afterwards means storage was not mounted or prepare/start failed, and the
        // state is left unchanged so the user can retry.
        if (isFirst == 0) {       // 开始录制
            startRecord();
            if (mRecorder == null) {
                return;
            }
            isFirst = 2;
            iv_spot.setVisibility(View.VISIBLE);
            tv_record.setText("正在录制: ");
            btn_record.setText("停止录音");
            btn_record.setBackgroundResource(R.drawable.btn_doing_story_game_reocnd);
            roundAnimator.start();
            spotAnimator.start();
            isRecording = true;
        } else if (isFirst == 1) {  // 继续录音
            startRecord();
            if (mRecorder == null) {
                return;
            }
            isFirst = 2;
            tv_record.setText("正在录制: ");
            btn_record.setText("停止录音");
            btn_record.setBackgroundResource(R.drawable.btn_doing_story_game_reocnd);
            ibtn_save.setVisibility(View.GONE);
            ibtn_back.setVisibility(View.GONE);
            iv_spot.setVisibility(View.VISIBLE);
            btn_test.setVisibility(View.GONE);
            if (sdkVersion >= 19) {
                roundAnimator.resume();
                spotAnimator.resume();
            }
            isRecording = true;
        } else if (isFirst == 2) {  // 停止录音
            isFirst = 1;
            tv_record.setText("准备录制: ");
            btn_record.setText("继续录音");
            btn_record.setBackgroundResource(R.drawable.btn_story_game_record);
            ibtn_save.setVisibility(View.VISIBLE);
            ibtn_back.setVisibility(View.VISIBLE);
            btn_test.setImageResource(R.drawable.play_story_game_record);
            btn_test.setVisibility(View.VISIBLE);
            iv_spot.setVisibility(View.INVISIBLE);
            if (sdkVersion >= 19) {
                roundAnimator.pause();
                spotAnimator.pause();
            }
            stopRecord();
            synchronized (mTimerTask) {
                isRecording = false;
                recordCompleteTime = recordTime;
            }
            mergeFile();
            btnPlayClick();
        }
    }

    /**
     * 播放录音
     */
    private void btnPlayClick() {
        // Builds a player only once per recorded state; record, redo and save set isStartPlay back
        // to true so that a new player is built on the newly merged file.
        if (isStartPlay) {
            isStartPlay = false;
            musicPlay = new MusicPlay(audioFile.getAbsolutePath(), progress_bar, tv_time, tv_total_time, btn_test,
                    null, null, StoryGameRecord.this, true, true);
            musicPlay.setCompletePlayListener(new MusicPlay.CompletePlayListener() {
                @Override
                public void prepareCompled() {

                }

                @Override
                public void completePlay() {
                    // Each playback callback enables dragging and keeps the turntable rotation in
                    // step with the playback state.
                    canMove = true;
                    tv_record.setText("播放结束： ");
                    // Forces the bar to its end so it shows full at completion.
                    progress_bar.setProgress(progress_bar.getMax());
                    if (android.os.Build.VERSION.SDK_INT >= 19) {
                        roundAnimator.pause();
                    }
                }

                @Override
                public void pausePlay() {
                    canMove = true;
                    tv_record.setText("暂停播放： ");
                    if (android.os.Build.VERSION.SDK_INT >= 19) {
                        roundAnimator.pause();
                    }
                }

                @Override
                public void playing() {
                    canMove = true;
                    tv_record.setText("正在播放： ");
                    if (android.os.Build.VERSION.SDK_INT >= 19) {
                        roundAnimator.resume();
                    }
                }
            });
        }
    }

    /**
     * 重新录制
     */
    private void ibtnBackClick() {
        // Deletes both segment files and resets the flags so the next start creates a new pair.
        // isFirst is not changed here: from the redo button it stays 1, and the next tap takes the
        // resume branch, which, with isStartRecord true, starts a fresh pair anyway.
        audioFile.delete();
        secondFile.delete();
        isStartRecord = true;
        isStartPlay = true;

        progress_bar.setProgress(0);
        tv_record.setText("准备录制: ");
        tv_time.setText("00:00");
        tv_total_time.setText("20:00");
        // Cleared under the task lock so a timer tick cannot copy an old total back into
        // recordCompleteTime.
        synchronized (mTimerTask) {
            recordCompleteTime = 0;
            recordTime = 0;
        }
        btn_test.setImageResource(R.drawable.play_story_game_record);
        btn_test.setVisibility(View.GONE);
        ibtn_save.setVisibility(View.GONE);
        ibtn_back.setVisibility(View.GONE);
        btn_record.setBackgroundResource(R.drawable.btn_story_game_record);
        btn_record.setText("录音");

        if (android.os.Build.VERSION.SDK_INT >= 19) {
            roundAnimator.pause();
        }
    }

    /**
     * 保存录制文件的
     */
    private void ibtnSaveClick() {
        Intent intent = new Intent();
        // The merged file's absolute path is parsed as-is into the result data Uri, so it carries
        // no file scheme.
        intent.setData(Uri.parse(audioFile.getAbsolutePath()));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 将两个文件进行合成
     */
    public void mergeFile() {
        // Paths are passed in recording order: the accumulated audio first, then the latest
        // segment. The merged path then replaces audioFile and both inputs are deleted. audioFile
        // therefore always holds the whole recording so far, and each resume reuses the secondFile
        // path for only the newest segment.
        List<String> filePathList = new ArrayList<>();
        filePathList.add(audioFile.getAbsolutePath());
        filePathList.add(secondFile.getAbsolutePath());
        String mergeFilePath = FileUtil.mergerFiles(filePathList);
        audioFile.delete();
        secondFile.delete();
        audioFile = new File(mergeFilePath);
        filePathList.clear();
    }

    /**
     * 开始录制
     */
    public void startRecord() {
        // When storage is not mounted, nothing happens and mRecorder stays null, which
        // btnRecordClick treats as a failure.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (isStartRecord) {
                // 创建录音文件
                audioFile = new File(AUDOI_DIR + "/" + System.currentTimeMillis() + ".aac");
                // Both names use the current millisecond; the "temp" suffix keeps them distinct
                // even when both calls fall in the same millisecond.
                secondFile = new File(AUDOI_DIR + "/" + System.currentTimeMillis() + "temp" + ".aac");
                try {
                    secondFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // stopRecord sets mRecorder to null after every segment, so each segment gets a
            // freshly configured recorder. The setup order required by MediaRecorder is kept:
            // source, then output format, then encoder, then output file, prepare and start.
            if (mRecorder == null) {
                mRecorder = new MediaRecorder();
                // 录音源为麦克风
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                // 录制的内容输出格式， 录出来的类似mp4
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                // AAC
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                // 设置录音的比特率
                mRecorder.setAudioEncodingBitRate(16000);
                // 设置录音的采样率
                mRecorder.setAudioSamplingRate(44100);

                File dirFile = new File(AUDOI_DIR);
                // mkdir creates only the last folder, whose parent is the external storage root.
                if (!dirFile.exists())
                    dirFile.mkdir();

                // If prepare or start throws, isStartRecord is restored so the retry writes the
                // first segment to audioFile again instead of to secondFile.
                boolean firstSegment = isStartRecord;
                if (isStartRecord) {
                    isStartRecord = false;
                    mRecorder.setOutputFile(audioFile.getAbsolutePath());
                } else {
                    mRecorder.setOutputFile(secondFile.getAbsolutePath());
                }

                try {
                    mRecorder.prepare();
                    mRecorder.start();
                    startTime = System.currentTimeMillis();
                } catch (Exception e) {
                    Toast.makeText(App.getInstance(), "无录音权限，请开启权限", Toast.LENGTH_SHORT).show();
                    mRecorder.release();
                    mRecorder = null;
                    isStartRecord = firstSegment;
                }
            }
        }
    }


    /**
     * 停止录音的过程
     */
    public void stopRecord() {
        if (mRecorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // for example when it is stopped right after starting; release still runs in
                // finally.
                mRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mRecorder.release();
            }
            mRecorder = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 1 matches the requestPermissions call in checkPermissions.
            case 1:
                permissionList.clear();
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            permissionList.add(permissions[i]);// 添加还未授予的权限
                        }
                    }
                }
                if (permissionList.size() == 0) { // 如果没有权限被拒绝
                    Toast.makeText(this, "获取权限成功", Toast.LENGTH_LONG).show();
                } else {
                    showDialogTipUserGoToAppSettting();
                }

                break;
        }
    }

    /**
     * Returns true only below API 23 or when all three permissions are already granted; otherwise
     * it returns false. notRefused is only ever set to false, so once a rationale case has
     * occurred, this activity instance no longer issues the system permission request.
     */
    private boolean checkPermissions() {
        permissionList.clear();
        if (Build.VERSION.SDK_INT >= 23) {
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permissions[i]);// 添加还未授予的权限
                }
            }
            // 申请权限
            if (permissionList.size() > 0) {// 有权限没有通过，需要申请
                for (int j = 0; j < permissionList.size(); j++) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionList.get(j))) {
                        showDialogTipUserGoToAppSettting();
                        notRefused = false;
                    }
                }
                if (notRefused) {
                    requestPermissions(permissionList.toArray(new String[permissionList.size()]), 1);
                }
                return false;
            } else {
                //说明权限都已经通过
                return true;
            }
        } else {
            // 权限永远可用
            return true;
        }
    }

    /**
     * Only what == 1 opens PersimmonHelpActivity; any other value is ignored.
     */
    private Handler requestPermissionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what 第几个弹窗
            if (msg.what == 1) {
                Intent intent = new Intent(StoryGameRecord.this, PersimmonHelpActivity.class);
                startActivity(intent);
            }
        }
    };

    //  显示权限弹窗
    private void showDialogTipUserGoToAppSettting() {
        // requestPermissionHandler and the value 1 are passed to UtilDialog, the same value that
        // requestPermissionHandler checks before opening the help screen.
        UtilDialog.dialogNotice(this,
                "柿子树无法获取你的录音、存储权限，请检查相关权限是否开启，如果确认已经开启，请点击下方查看帮助获取更多解决方案。",
                "查看帮助", "录音权限设置", requestPermissionHandler, 1);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDestroy() {
        // Cancels the animators, the timer and its task so no further ticks post to the handler,
        // then releases the player and any active recorder with the same stop-and-release steps as
        // stopRecord. Recorded files are not deleted here.
        super.onDestroy();
        roundAnimator.cancel();
        roundAnimator = null;
        spotAnimator.cancel();
        spotAnimator = null;
        mTimer.cancel();
        mTimer = null;
        mTimerTask.cancel();
        mTimer = null;
        handler = null;
        if (musicPlay != null) {
            musicPlay.onDestroy();
        }
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mRecorder.release();
            }
            mRecorder = null;
        }
    }

}
