/*
 * Records the user's voice into MP3 files in pausable segments, capped at 20 minutes, and returns
 * the final audio path to the caller as a Uri. The record button steps isFirst through 0 (new
 * file), 2 (recording) and 1 (paused). A Timer task derives recordTime every 300 ms while
 * isRecording and posts to handler, which moves the SeekBar and presses the record button itself
 * at the cap. Each pause runs mergeFile, which either plays the raw segment or joins it onto the
 * trimmed file from MyRingdroidEditActivity, then builds a MusicPlay for review. Save stops the
 * recorder and hands back whichever path is current; back-delete and the dialog reset everything
 * to the first state.
 */
package com.bm.szs.listenstory.aplay;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.bm.szs.listenstory.caijian.MyCaoZuoMp3Utils2;
import com.bm.szs.listenstory.caijian.MyRingdroidEditActivity;
import com.bm.util.MusicPlay;
import com.bm.util.MusicPlay.CompletePlayListener;
import com.bm.util.TimeUtils;
import com.bm.util.Utils;
import com.bumptech.glide.Glide;
import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Acts as the click listener for the record, back-delete, save and left buttons, dispatching on
 * view id in onClick.
 */
public class MyRecord6 extends BaseActivity implements OnClickListener {
    // 录音总时长20分钟
    private static final int MAX_INTERVAL_TIME = 20 * 60 * 1000;

    /**
     * Computed once when the class loads; resolveRecord creates the directory on demand before
     * each new file.
     */
    public static final String AUDOI_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/szs";
    /**
     * 回删 保存 返回
     */
    private ImageButton ibtn_back, ibtn_save, ib_left;

    /**
     * Cycles start, pause and resume; handler also clicks it programmatically when the time cap is
     * hit.
     */
    private Button btn_record;

    /**
     * iv shows the blurred background, iv_round the rotating cover and iv_spot the blinking
     * recording dot.
     */
    private ImageView iv, iv_round, iv_spot;
    /**
     * 流逝的时间和播放进度
     */
    private SeekBar progress_bar;
    /**
     * 流逝的时间，录制状态，总时间
     */
    private TextView tv_time, tv_record, tv_total_time;
    /**
     * 播放按钮
     */
    private ImageView btn_test;

    /**
     * 点击返回弹出三按钮录制对话框
     */
    private ThreeButtonDialog threeButtonDialog;

    /**
     * 录制时用到的定时器
     */
    private Timer mTimer = new Timer();

    /**
     * 旋转动画，光点闪烁动画
     */
    private ObjectAnimator roundAnimator, spotAnimator;

    /**
     * 音频存放的路径
     */
    String filePath;

    String s;
    /**
     * 合并文件的序号
     */
    int page;
    /**
     * 录音文件保存的路径
     */
    private File audioFile, secondFile;

    /**
     * Only checked in ib_left and stopped and released in stopRecord and onDestroy; recording
     * itself goes through mRecorder2.
     */
    private MediaRecorder mRecorder;

    /**
     * A new instance is created for each fresh recording in resolveRecord; pause and resume only
     * toggle setPause on it.
     */
    MP3Recorder mRecorder2;

    /**
     * 播放录音的工具类
     */
    private MusicPlay musicPlay;

    /**
     * 0表示第一次录制，1表示暂停录制，2表示录制中
     */
    private int isFirst = 0;
    /**
     * 录制的起始时间，最新的录制，整个文件录制的总长度
     */
    private long startTime, recordTime, recordCompleteTime = 0;

    /**
     * 是可以拖动，是否是第一次录制
     */
    private boolean canMove = false, isStartRecord = true;

    /**
     * 是否是第一次点击播放
     */
    private boolean isStartPlay = true;
    /**
     * 是否在录制
     */
    private boolean isRecording = false;
    /**
     * 图片路径
     **/
    private String imgPath = "";
    /**
     * All three must be granted for checkPermissions to return true on Android M and above.
     */
    private String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Scratch list of denied permissions, cleared at the start of every check and every permission
     * result.
     */
    private ArrayList<String> permissionList = new ArrayList<>();

    /**
     * Starts true; checkPermissions sets it false when a rationale is due, and the second request
     * call there runs only while it is still true.
     */
    private boolean notRefused = true;

    /**
     * Handled in onRequestPermissionsResult next to request code 1, which is the code
     * checkPermissions uses.
     */
    private final int RESULT_CODE_STARTCAMERA2 = 23;

    /**
     * 录制中的计时器
     */

    private Handler handler = new Handler() {
        // Runs on the main thread, where the activity created it, so the timer thread can update
        // views only through these messages.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                progress_bar.setProgress((int) (recordTime));
                // The timer clamps recordTime to exactly MAX_INTERVAL_TIME, so this fires at the
                // cap: performClick runs onClick synchronously and, with isFirst at 2, takes the
                // pause branch and merges; disabling the button afterwards prevents resuming past
                // the cap.
                if (recordTime >= MAX_INTERVAL_TIME) {
                    btn_record.performClick();
                    btn_record.setClickable(false);
                    btn_record.setText("完成录音");
                }
                tv_time.setText(TimeUtils.longToString(recordTime, "mm:ss"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * 权限提示对话框的回调
     */
    private Handler requestPermissionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 opens the help screen; any other value is ignored.
            if (msg.what == 1) {
                //看帮助
                Intent intent = new Intent(MyRecord6.this, PersimmonHelpActivity.class);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_myrecord);
        // May be null when the caller sends no extra; initView checks for emptiness before the
        // blurred load.
        imgPath = getIntent().getStringExtra("imgPath");
        initView();

        // Zero delay, 300 ms period, for the activity's whole life; the task only advances
        // recordTime while isRecording is true, so idle ticks are harmless.
        mTimer.schedule(mTimerTask, 0, 300);
        // Must follow initView, because the animators target iv_round and iv_spot, which are
        // looked up there.
        prepareAnimation();
        registerListener();
    }

    private void initView() {
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        // Back-delete and save stay hidden until the first pause makes them visible.
        ibtn_back.setVisibility(View.GONE);
        ibtn_save = (ImageButton) findViewById(R.id.ibtn_save);
        ibtn_save.setVisibility(View.GONE);
        ib_left = (ImageButton) findViewById(R.id.ib_left);
        btn_record = findButtonById(R.id.btn_record);
        btn_record.setOnClickListener(this);
        iv_round = findImageViewById(R.id.iv_round);
        iv = findImageViewById(R.id.iv);
        if (!TextUtils.isEmpty(imgPath)) {
            Glide.with(this).load(imgPath)
                    .error(R.drawable.bg_story_game_record)
                    .crossFade()
                    .bitmapTransform(new BlurTransformation(this, 14, 3))
                    .into(iv);
        }
        // Loaded without the emptiness check, with round_story_game_record as the error image.
        Glide.with(this).load(imgPath)
                .error(R.drawable.round_story_game_record)
                .crossFade()
                .into(iv_round);
        iv_spot = findImageViewById(R.id.iv_spot);
        iv_spot.setVisibility(View.INVISIBLE);
        progress_bar = (SeekBar) findViewById(R.id.progress_bar);
        progress_bar.setMax(MAX_INTERVAL_TIME);
        tv_time = findTextViewById(R.id.tv_time);
        tv_record = findTextViewById(R.id.tv_record);
        tv_total_time = findTextViewById(R.id.tv_total_time);
        btn_test = findImageViewById(R.id.btn_test);
        // Shown from ib_left once a recording exists: the first button resets for a fresh take,
        // the second discards and closes.
        threeButtonDialog = new ThreeButtonDialog(MyRecord6.this, 1)
                .setFirstButtonText("重新录制")
                .setBtn1Listener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clearing isRecording first stops the timer from advancing; ibtnBackClick
                        // then deletes audioFile, zeroes the times and stops the MP3 recorder if
                        // mIsRecord is set.
                        isRecording = false;
                        isFirst = 0;
                        stopRecord();
                        ibtnBackClick();
                    }
                }).setThecondButtonText("放弃录制")
                .setBtn2Listener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // stopRecord touches only mRecorder; the MP3 recorder is stopped later in
                        // onDestroy when mIsRecord is still true.
                        stopRecord();
                        finish();
                    }
                }).autoHide();
    }

    /**
     * 准备所需要用到的动画 旋转动画，闪烁动画
     */
    private void prepareAnimation() {
        // One full turn every 10 seconds, played while recording or playing and paused otherwise.
        roundAnimator = ObjectAnimator.ofFloat(iv_round, "rotation", 0,
                360);
        roundAnimator.setDuration(10000); // 持续时长
        roundAnimator.setRepeatCount(ValueAnimator.INFINITE); // 无限重复
        roundAnimator.setRepeatMode(ObjectAnimator.RESTART); // 重新, 每次都从初始状态开始
        roundAnimator.setInterpolator(new LinearInterpolator()); // 匀速

        // Fades 1 → 0 → 1 over 2 seconds, so the dot blinks once per cycle.
        spotAnimator = ObjectAnimator.ofFloat(iv_spot, "alpha", 1f, 0f, 1f);
        spotAnimator.setDuration(2000); // 持续时长
        spotAnimator.setRepeatCount(ValueAnimator.INFINITE); // 无限重复
        spotAnimator.setRepeatMode(ObjectAnimator.RESTART); // 重新, 每次都从初始状态开始
    }


    private void registerListener() {
        ibtn_back.setOnClickListener(this);
        ibtn_save.setOnClickListener(this);
        ib_left.setOnClickListener(this);
        progress_bar.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the SeekBar cannot be dragged while
                // recording; only the playback callbacks set canMove to true, and the record and
                // save clicks clear it.
                return !canMove;
            }
        });
    }

    /**
     * 定时器 task，300ms一次任务增加recordTime
     */
    TimerTask mTimerTask = new TimerTask() {

        @Override
        public void run() {
            // Runs on the Timer's own thread; view updates are left to handler.
            if (isRecording) {
                // Time banked from earlier segments plus time since the last start. Example:
                // paused at 30,000 ms, so recordCompleteTime is 30,000; resuming resets startTime,
                // and 5 s later recordTime is 35,000.
                recordTime = recordCompleteTime
                        + (System.currentTimeMillis() - startTime);

                // Clamping to exactly 1,200,000 keeps progress at the bar's maximum and satisfies
                // the handler's >= check.
                if (recordTime >= MAX_INTERVAL_TIME) {
                    recordTime = MAX_INTERVAL_TIME;
                }
                handler.sendEmptyMessage(0);
            } else {
                // While paused, each tick banks the last recordTime as the base for the next
                // segment. It also picks up a duration written by onActivityResult, or the zero
                // set by ibtnBackClick, within 300 ms.
                recordCompleteTime = recordTime;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_record:
                // On M and above, a missing permission makes checkPermissions issue a request and
                // return false, so this click does nothing else and the user taps again after
                // granting.
                if (checkPermissions()) {
                    canMove = false;
                    // Any review player is torn down before recording; resetting isStartPlay lets
                    // btnPlayClick build a new one at the next pause.
                    if (musicPlay != null) {
                        musicPlay.onDestroy();
                        musicPlay = null;
                    }
                    isStartPlay = true;
                    try {
                        btnRecordClick();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "录音出现异常", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ibtn_back:
                // resolveError and ibtnBackClick delete audioFile, so the file may be gone even
                // though the object is set.
                if(!audioFile.exists()){
                    App.toast("没有录音文件");
                }else {
                    btn_test.setImageResource(R.drawable.play_story_game_record);
                    tv_record.setText("暂停播放： ");
                    // ObjectAnimator pause and resume exist only from API 19 (KITKAT), hence this
                    // guard here and throughout.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        roundAnimator.pause();
                    }
                    // Stops the MP3 recorder before the editor opens and clears mIsRecord, which
                    // onResume requires before it rebuilds the player on the trimmed file.
                    resolveStopRecord();
                    if (musicPlay != null) {
                        musicPlay.onDestroy();
                        musicPlay = null;
                    }
                    Intent intent = new Intent(MyRecord6.this, MyRingdroidEditActivity.class);

                    if (filePath != null) {
                        // If the last edit produced a trimmed file and no new segment was merged
                        // onto it since, the editor gets that file; otherwise it gets filePath,
                        // which is the raw or merged file.
                        if (isYouZhi && !isHeBing) {
                            intent.putExtra("file", caijianFilePath);
                        } else {
                            intent.putExtra("file", filePath);
                        }
                        String m = "";

                        try {
                            // Passes the current length to the editor as an mm:ss string; on a
                            // parse failure an empty string is sent.
                            m = TimeUtils.longToString(recordTime, "mm:ss");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        intent.putExtra("lasttime", m);
                    }
                    // onActivityResult sets this again only if the editor returns RESULT_OK.
                    isYouZhi = false;
                    // Request code 200 is the one onActivityResult checks before reading the
                    // trimmed path.
                    startActivityForResult(intent, 200);
                }
                break;
            case R.id.ibtn_save:
                // ibtnSaveClick calls finish, but the resets below still run before the activity
                // is torn down.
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
                // With nothing recorded the screen closes at once; otherwise the dialog asks
                // whether to re-record or give up.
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
     * 点击播放按钮开始播放，判断是否有混合文件 到播放情况
     */
    private void btnPlayClick() {
        // After a merge, filePath names a new file, so the old player is discarded; a new one is
        // built below only if isStartPlay was reset by the record click.
        if (isHeBing) {
            if (musicPlay != null) {
                musicPlay.onDestroy();
                musicPlay = null;
            }
        }
        // Guards against building a second player within one pause; the record, save and
        // back-delete paths set it back to true.
        if (isStartPlay) {
            isStartPlay = false;
            // The bar and time labels are handed to MusicPlay, and the callbacks below keep the
            // status text and cover rotation in step with playback.
            musicPlay = new MusicPlay(filePath, progress_bar, tv_time,
                    tv_total_time, btn_test, null, null, MyRecord6.this, true, true);
            musicPlay.setCompletePlayListener(new CompletePlayListener() {

                @Override
                public void prepareCompled() {

                }

                @Override
                public void playing() {
                    // Seeking is allowed only once playback has started, via the touch listener in
                    // registerListener.
                    canMove = true;
                    tv_record.setText("正在播放： ");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        roundAnimator.resume();
                    }
                }

                @Override
                public void pausePlay() {
                    canMove = true;
                    tv_record.setText("暂停播放： ");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        roundAnimator.pause();
                    }
                }

                @Override
                public void completePlay() {
                    canMove = true;
                    tv_record.setText("播放结束： ");
                    // Forces the bar to full at the end of playback.
                    progress_bar.setProgress(progress_bar.getMax());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        roundAnimator.pause();
                    }
                }
            });
        }
    }



    /**
     * 点击录音按钮：开始、暂停或继续录音
     */
    private void btnRecordClick() throws IOException {

        int versionCode = Build.VERSION.SDK_INT;
        // Puts the labels and bar back on the 20-minute recording scale before the state switch,
        // since they are shared with playback.
        tv_total_time.setText("20:00");
        progress_bar.setMax(MAX_INTERVAL_TIME);
        progress_bar.setProgress((int) (recordTime));
        try {
            tv_time.setText(TimeUtils.longToString(recordTime, "mm:ss"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // State 0 starts a new file; if resolveRecord failed to create the directory or start the
        // recorder, mIsRecord stays false and the UI is left unchanged.
        if (isFirst == 0) {
            resolveRecord();
            if (!mIsRecord) {
                return;
            }
            isFirst = 2;
            iv_spot.setVisibility(View.VISIBLE);
            tv_record.setText("正在录制: ");
            btn_record.setText("停止录音");
            ibtn_save.setVisibility(View.GONE);
            ibtn_back.setVisibility(View.GONE);
            btn_test.setVisibility(View.GONE);
            btn_record.setBackgroundResource(R.drawable.btn_doing_story_game_reocnd);
            roundAnimator.start();
            spotAnimator.start();
            // Set last, so the timer counts from the startTime that resolveRecord just stored.
            isRecording = true;

        } else if (isFirst == 1) {
            // Resume from pause: startTime is reset so the paused interval is not counted, while
            // recordCompleteTime already holds the earlier total.
            isFirst = 2;
            tv_record.setText("正在录制: ");
            btn_record.setText("停止录音");

            btn_record.setBackgroundResource(R.drawable.btn_doing_story_game_reocnd);
            ibtn_save.setVisibility(View.GONE);
            ibtn_back.setVisibility(View.GONE);
            iv_spot.setVisibility(View.VISIBLE);
            btn_test.setVisibility(View.GONE);
            // 19 is API level KITKAT, the first with animator pause and resume.
            if (versionCode >= 19) {
                roundAnimator.resume();
                spotAnimator.resume();
            }
            if (mRecorder2 != null) {
                mRecorder2.setPause(false);
            }
            startTime = System.currentTimeMillis();
            isRecording = true;

        } else if (isFirst == 2) {
            // Pause: shows save, back-delete and play, stops the clock, pauses the recorder and
            // then runs mergeFile to prepare the file for review.
            isFirst = 1;
            tv_record.setText("准备录制: ");
            btn_record.setText("继续录音");
            btn_record.setBackgroundResource(R.drawable.btn_story_game_record);
            ibtn_save.setVisibility(View.VISIBLE);
            ibtn_back.setVisibility(View.VISIBLE);
            btn_test.setImageResource(R.drawable.play_story_game_record);
            btn_test.setVisibility(View.VISIBLE);
            iv_spot.setVisibility(View.INVISIBLE);
            if (versionCode >= 19) {
                roundAnimator.pause();
                spotAnimator.pause();
            }
            // mRecorder2 is set by resolveRecord in state 0, which always comes before state 2.
            mRecorder2.setPause(true);
            isRecording = false;
            mergeFile();
        }
    }


    /**
     * 是否在录制
     */
    boolean mIsRecord = false;

    /**
     * Creates the directory, a new MP3 file and its recorder, then starts it; mIsRecord becomes
     * true only if start did not throw.
     */
    private void resolveRecord() {
        File dir = new File(AUDOI_DIR);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Toast.makeText(this, "创建文件失败", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Named by the current millisecond time, so each fresh recording gets its own file.
        audioFile = new File(AUDOI_DIR + "/" + System.currentTimeMillis() + ".mp3");
        mRecorder2 = new MP3Recorder(audioFile);
        // Created on the main thread, so the error callback may touch views directly.
        mRecorder2.setErrorHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 22: 录音出错（没有麦克风权限）
                if (msg.what == 22) {
                    Toast.makeText(MyRecord6.this, "没有麦克风权限", Toast.LENGTH_SHORT).show();
                    // Deletes the file, stops the recorder and resets the screen to its first
                    // state through ibtnBackClick.
                    resolveError();
                    iv_spot.setVisibility(View.INVISIBLE);
                    isRecording = false;
                }
            }
        });
        try {
            mRecorder2.start();
            startTime = System.currentTimeMillis();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "录音出现异常", Toast.LENGTH_SHORT).show();
            return;
        }

        mIsRecord = true;
    }

    private void resolveError() {
        audioFile.delete();
        if (mRecorder2 != null && mRecorder2.isRecording())
            mRecorder2.stop();
        ibtnBackClick();
    }

    private void resolveStopRecord() {
        if (mRecorder2 != null && mRecorder2.isRecording()) {
            mRecorder2.setPause(false);
            mRecorder2.stop();
        }
        // Marks that no MP3 recorder is active; onResume, ibtnBackClick and onDestroy all check
        // it.
        mIsRecord = false;
    }

    private void resolvePause() {
        if (mRecorder2.isPause()) {
            mRecorder2.setPause(false);
        } else {
            mRecorder2.setPause(true);
        }
    }


    /**
     * True once filePath names a merged file; cleared by back-delete and by onResume after an
     * edit.
     */
    private boolean isHeBing;

    /**
     * 停止并释放MediaRecorder
     */
    public void stopRecord() {
        if (mRecorder != null) {
            try {
                // MediaRecorder.stop throws when it is in the wrong state or has no valid data, so
                // it is wrapped, and release still runs.
                mRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * With no trimmed file, the raw segment is the file to play. Otherwise the new segment is
     * joined onto the trimmed file via heBingMp3, and its result becomes filePath. page is passed
     * and then incremented, so successive merges get 0, 1, 2 and so on. btnPlayClick then builds
     * the review player.
     */
    public void mergeFile() throws IOException {

        if (TextUtils.isEmpty(caijianFilePath)) {
            filePath = audioFile.getAbsolutePath();
        } else {
            filePath = MyCaoZuoMp3Utils2.heBingMp3(caijianFilePath, audioFile.getAbsolutePath(),
                    String.valueOf(page));
            page++;
            isHeBing = true;
        }

        btnPlayClick();
    }
    /**
     * 裁剪后的录音文件的路径
     */
    private String caijianFilePath = "";
    /**
     * True after the editor returns RESULT_OK with a trimmed file; it selects that file for the
     * editor and for save until a merge supersedes it.
     */
    private boolean isYouZhi = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK for request 200, the returned Uri string becomes the trimmed path. The
        // duration extra is in seconds, so 42 becomes 42,000 ms, and the timer then banks it so
        // the next segment continues from there. Any other result makes the current file the base
        // for later merges.
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                caijianFilePath = data.getData().toString();
                isYouZhi = true;
                if (data.getIntExtra("duration", -1) != -1)
                    recordTime = data.getIntExtra("duration", -1) * 1000;
                tv_time.setText(Utils.getMusicDuration((int) recordTime));
            }
        } else {
            caijianFilePath = filePath;
        }
    }

    /**
     * 点击回删清空数据，恢复原样
     */
    private void ibtnBackClick() {
        // Deletes only the latest raw segment file, then returns every flag, label and button to
        // the never-recorded state.
        audioFile.delete();
        caijianFilePath = "";
        isYouZhi = false;
        isHeBing = false;
        progress_bar.setProgress(0);
        isStartRecord = true;
        isStartPlay = true;
        tv_record.setText("准备录制: ");
        tv_time.setText("00:00");
        tv_total_time.setText("20:00");
        // Both are zeroed, or the timer would copy the old recordTime back into
        // recordCompleteTime.
        recordCompleteTime = recordTime = 0;
        isFirst = 0;
        btn_test.setImageResource(R.drawable.play_story_game_record);
        btn_test.setVisibility(View.GONE);
        ibtn_save.setVisibility(View.GONE);
        ibtn_back.setVisibility(View.GONE);
        btn_record.setBackgroundResource(R.drawable.btn_story_game_record);
        btn_record.setText("录音");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            roundAnimator.pause();
        }
        // Stops the MP3 recorder only when one is still active.
        if (mIsRecord) {
            resolveStopRecord();
        }
    }

    /**
     * 点击保存返回到准备页面的时候把录音的音频返回出去
     */
    private void ibtnSaveClick() {
        // Stops the recorder before the path is returned. A trimmed file that no new segment was
        // merged onto takes precedence over filePath, and the chosen path goes back as the result
        // Uri.
        resolveStopRecord();
        Intent intent = new Intent();
        if (!isHeBing && isYouZhi)
            filePath = caijianFilePath;
        intent.setData(Uri.parse(filePath));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android delivers onActivityResult before onResume, so after the editor returns,
        // caijianFilePath is set (trimmed on OK, filePath otherwise). With the recorder stopped,
        // the screen enters the paused layout but with isFirst at 0, so the next record click
        // starts a new file that mergeFile joins onto the trimmed one.
        if (!TextUtils.isEmpty(caijianFilePath)) {
            if (!mIsRecord) {
                isFirst = 0;
                isHeBing = false;
                tv_record.setText("准备录制: ");
                btn_record.setText("继续录音");
                btn_record.setClickable(true);
                tv_total_time.setText("20:00");
                progress_bar.setMax(MAX_INTERVAL_TIME);
                progress_bar.setProgress((int) (recordTime));
                btn_record.setBackgroundResource(R.drawable.btn_story_game_record);
                ibtn_save.setVisibility(View.VISIBLE);
                ibtn_back.setVisibility(View.VISIBLE);
                btn_test.setImageResource(R.drawable.play_story_game_record);
                btn_test.setVisibility(View.VISIBLE);
                iv_spot.setVisibility(View.INVISIBLE);
                // The previous player is destroyed and replaced by one that plays the trimmed
                // file.
                if (musicPlay != null) {
                    musicPlay.onDestroy();
                }
                musicPlay = new MusicPlay(caijianFilePath, progress_bar, tv_time,
                        tv_total_time, btn_test, null, null, MyRecord6.this, true, true);
                musicPlay.setCompletePlayListener(new CompletePlayListener() {

                    @Override
                    public void prepareCompled() {

                    }

                    @Override
                    public void playing() {
                        canMove = true;
                        tv_record.setText("正在播放： ");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            roundAnimator.resume();
                        }
                    }

                    @Override
                    public void pausePlay() {
                        canMove = true;
                        tv_record.setText("暂停播放： ");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            roundAnimator.pause();
                        }
                    }

                    @Override
                    public void completePlay() {
                        canMove = true;
                        tv_record.setText("播放结束： ");
                        progress_bar.setProgress(progress_bar.getMax());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            roundAnimator.pause();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the animators and the timer so no further ticks post to the handler after it is
        // cleared.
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
            }
            mRecorder.release();
            mRecorder = null;
        }
        // Stops the MP3 recorder if a recording was still open when the screen closed.
        if (mIsRecord) {
            resolveStopRecord();
        }
    }

    /**
     * 申请麦克风权限
     *
     * @return
     */
    private boolean checkPermissions() {
        // Below M, permissions are granted at install time, so it returns true. On M and above it
        // collects the missing permissions; if there are any, it requests them and returns false,
        // and the result arrives in onRequestPermissionsResult.
        permissionList.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permissions[i]);//添加还未授予的权限
                }
            }
            if (permissionList.size() > 0) {
                for (int i = 0; i < permissionList.size(); i++) {
                    // The first permission that needs a rationale triggers the request and clears
                    // notRefused, which skips the second request call below.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionList.get(i))) {
                        notRefused = false;
                        requestPermissions(permissionList.toArray(new String[permissionList.size()]), 1);
                        break;
                    }
                }
                if (notRefused) {
                    requestPermissions(permissionList.toArray(new String[permissionList.size()]), 1);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // For request 1, only the permissions the user denied are collected. If none are
                // denied, a success toast asks nothing more and the user taps record again; any
                // denial opens the help dialog instead.
                permissionList.clear();
                /**
                 * 判断是否允许权限开放
                 */
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            permissionList.add(permissions[i]);
                        }
                    }
                }
                if (permissionList.size() == 0) {
                    Toast.makeText(this, "获取权限成功", Toast.LENGTH_LONG).show();
                } else {
                    showDialogTipUserGoToAppSettting();
                }
                break;
            case RESULT_CODE_STARTCAMERA2:
                // For this request code only the first result is checked, and a denial produces a
                // toast.
                boolean granted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                if (!granted) {
                    App.toast("请开启应用录音权限");
                }
        }
    }

    /**
     * 提示用户检查权限或查看帮助
     */

    private void showDialogTipUserGoToAppSettting() {
        // Passes requestPermissionHandler and 1; that handler opens the help screen only for
        // message 1.
        UtilDialog.dialogNotice(MyRecord6.this,
                "柿子树无法获取你的录音、存储权限，请检查相关权限是否开启，如果确认已经开启，请点击下方查看帮助获取更多解决方案。",
                "查看帮助", "录音权限设置", requestPermissionHandler, 1);
    }
}
