/*
 * Records a spoken story to an MP3 file on external storage, lets the user pause, resume, play
 * back and send it to an editing screen, and returns the final file path to the caller. The
 * isFirst counter drives the record button: 0 starts a new MP3Recorder, 2 means recording and 1
 * means paused. Each pause calls mergeFile, which sets filePath and builds a MusicPlay for
 * playback. A background Timer updates recordTime every 300 ms under the activity's lock and posts
 * to a main-thread Handler, which moves the SeekBar and time label and forces a stop at the
 * 20-minute cap. onActivityResult from the editor updates filePath and caijianFilePath, and
 * onResume then rebuilds playback from them.
 */
package com.bm.szs.StoryGame;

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
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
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
import com.bm.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.czt.mp3recorder.MP3Recorder;
import com.lib.widget.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class StoryRecord66 extends BaseActivity implements OnClickListener {

    // 20分钟限制录音
    private static final int MAX_INTERVAL_TIME = 1000 * 60 * 20;
    /**
     * Folder under the external storage root where resolveRecord creates each new recording;
     * evaluated once, when the class loads.
     */
    public static final String AUDOI_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/szs";
    /**
     * Record-button state read by btnRecordClick: 0 means no recording is active, 2 means
     * recording and 1 means paused. The dialog's first button, ibtnBackClick and onResume reset it
     * to 0.
     */
    private int isFirst = 0;
    /**
     * Scheduled in onCreate with mTimerTask at a 300 ms period and cancelled in onDestroy.
     */
    private Timer mTimer = new Timer();
    private ImageButton ibtn_save;
    private ImageButton ib_left;
    private ImageButton ibtn_back;
    private ImageView iv_spot;
    private Button btn_record;
    private ImageView iv_round;
    private ImageView iv;
    private ScrollView scrollView;
    private ImageView woshibeij;
    private CircleImageView circleImageView;
    private ImageView relative_picture;
    private TextView text1;
    private SeekBar progress_bar;
    private ImageView btn_test;
    private TextView tv_time;
    private TextView tv_record;
    private TextView tv_total_time;
    private ThreeButtonDialog threeButtonDialog;
    private MediaRecorder mRecorder;
    private MusicPlay musicPlay;
    private ObjectAnimator roundAnimator;
    private ObjectAnimator spotAnimator;
    /**
     * MP3 written by the current MP3Recorder; a new timestamped file is made each time recording
     * starts from state 0.
     */
    private File audioFile;
    private File secondFile;
    /**
     * Wall-clock milliseconds when the current recording stretch began; set again on each start
     * and each resume.
     */
    private long startTime;
    /**
     * Total recorded milliseconds shown on the SeekBar; written on the timer thread and read on
     * the main thread by handler.
     */
    private long recordTime;
    /**
     * Milliseconds recorded before the current stretch; the timer adds the stretch's elapsed time
     * to it.
     */
    private long recordCompleteTime = 0;
    /**
     * While false, the SeekBar's touch listener consumes touches so the bar can't be dragged; the
     * playback callbacks set it to true.
     */
    private boolean canMove = false;
    private boolean isStartRecord = true;
    private boolean isRecording = false;
    /**
     * When true, the next btnPlayClick builds a new MusicPlay.
     */
    private boolean isStartPlay = true;
    /**
     * When true, btnPlayClick destroys any existing player first; onResume sets it to false.
     */
    private boolean isHeBing;
    private String imgPath = "";
    private String gametitle;
    private String textv;
    /**
     * Path to play and to return on save: the raw recording, the path returned by heBingMp3, or
     * the data URI string returned by the editor.
     */
    String filePath;
    String audioDirPath;
    /**
     * Recorder for the current file; created in resolveRecord and paused and resumed by
     * btnRecordClick.
     */
    MP3Recorder mRecorder2;

    /**
     * Set to true only after mRecorder2.start succeeds and cleared by resolveStopRecord;
     * btnRecordClick checks it to roll back a failed start.
     */
    boolean mIsRecord;

    /**
     * Checked on each record press; any that are not granted are requested with request code 1.
     */
    private String[] permissions = { Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };
    private ArrayList<String> permissionList = new ArrayList<>();
    private boolean notRefused = true; // 权限是否被拒绝
    private boolean isYouZhi;

    /**
     * Set by onActivityResult. When it is not empty, mergeFile passes it with the new recording to
     * heBingMp3, and onResume builds playback from it.
     */
    private String caijianFilePath = "";
    /**
     * Request code handled in onRequestPermissionsResult; checkPermissions requests with code 1
     * instead.
     */
    private final int RESULT_CODE_STARTCAMERA2 = 23;
    /**
     * Passed to heBingMp3 as a string and incremented after each call, so successive calls get
     * different values.
     */
    int page = 0;

    /**
     * Runs on the Timer thread every 300 ms. While recording it recomputes the total: for example,
     * 65,000 ms already recorded plus 10,000 ms since startTime gives 75,000 ms. The total is
     * clamped to the 1,200,000 ms cap, and then the main thread is asked to refresh. While not
     * recording, it copies recordTime into recordCompleteTime so the next stretch starts from the
     * saved total.
     */
    TimerTask mTimerTask = new TimerTask() {

        public void run() {
            // Same lock as the blocks in btnRecordClick and ibtnBackClick, so recordTime and
            // recordCompleteTime change together.
            synchronized (StoryRecord66.this) {
                if (isRecording) {
                    recordTime = recordCompleteTime + System.currentTimeMillis() - startTime;
                    if (recordTime >= MAX_INTERVAL_TIME) {
                        recordTime = MAX_INTERVAL_TIME;
                    }
                    // Views may only be touched on the main thread, so the refresh goes through
                    // handler.
                    handler.sendEmptyMessage(0);
                } else {
                    recordCompleteTime = recordTime;
                }
            }
        }
    };

    /**
     * Runs on the main thread for each timer tick while recording.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                progress_bar.setProgress((int) recordTime);
                // At the cap, the programmatic click runs btnRecordClick once more; from state 2
                // that pauses recording and builds a playable file. The button is then made
                // unclickable so no further stretch can be started from it.
                if (recordTime >= StoryRecord66.MAX_INTERVAL_TIME) {
                    btn_record.performClick();
                    btn_record.setClickable(false);
                    btn_record.setText("完成录音");
                }
                // The ParseException catch is needed because TimeUtils.longToString declares it.
                tv_time.setText(TimeUtils.longToString(recordTime, "mm:ss"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Passed to UtilDialog.dialogNotice together with 1; a message whose what is 1 opens
     * PersimmonHelpActivity.
     */
    private Handler requestPermissionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Intent intent = new Intent(StoryRecord66.this, PersimmonHelpActivity.class);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_record66);
        // imgPath, gametitle and textv come from the launching intent and are null when the extra
        // is absent.
        Intent intent = getIntent();
        imgPath = intent.getStringExtra("imgPath");
        gametitle = intent.getStringExtra("gametitle");
        textv = intent.getStringExtra("textv");
        // initView has to run before the timer starts and before prepareAnimation, since the
        // handler and the animators use the views it looks up.
        initView();
        // The timer runs from creation, but it only posts updates while isRecording is true.
        mTimer.schedule(mTimerTask, 0, 300);
        prepareAnimation();
        registerListener();
    }

    // 圆形图片循环旋转
    private void prepareAnimation() {
        // One full turn every 10 s, repeated without end.
        roundAnimator = ObjectAnimator.ofFloat(iv_round, "rotation", 0, 360);
        roundAnimator.setDuration(10000);
        roundAnimator.setRepeatCount(ValueAnimator.INFINITE);
        roundAnimator.setRepeatMode(ValueAnimator.RESTART);
        roundAnimator.setInterpolator(new LinearInterpolator());
        // 设置光点闪烁效果
        spotAnimator = ObjectAnimator.ofFloat(iv_spot, "alpha", 1.0f, 0.0f, 1.0f);
        // Fades the spot out and back in over 2 s and loops. Both animators are started in
        // btnRecordClick and paused there on Android 4.4 and later.
        spotAnimator.setDuration(2000);
        spotAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spotAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    /**
     * Looks up the views, hides the save and edit buttons until a recording is paused, loads the
     * cover image and builds the exit dialog.
     */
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
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        text1 = (TextView) findViewById(R.id.text1);
        circleImageView = (CircleImageView) findViewById(R.id.circleimage);
        relative_picture = (ImageView) findViewById(R.id.relative_picture);
        woshibeij = (ImageView) findViewById(R.id.woshibeij);
        // A blurred copy goes into the background view and a plain copy into relative_picture;
        // with an empty path neither load runs.
        if (!TextUtils.isEmpty(imgPath)) {
            Glide.with(this).load(imgPath).error(R.drawable.bg_story_game_record).crossFade()
                    .bitmapTransform(new BlurTransformation(this, 14, 3)).into(iv);
            Glide.with(this).load(imgPath).error(R.drawable.bg_story_game_record).into(relative_picture);
        }
        // Unlike the two loads above, this one is not guarded by the empty-path check.
        Glide.with(this).load(imgPath).error(R.drawable.round_story_game_record).crossFade().into(iv_round);

        iv_spot = findImageViewById(R.id.iv_spot);
        iv_spot.setVisibility(View.INVISIBLE);
        progress_bar = (SeekBar) findViewById(R.id.progress_bar);
        // SeekBar units are milliseconds, so its maximum is the 20-minute cap.
        progress_bar.setMax(MAX_INTERVAL_TIME);
        tv_time = findTextViewById(R.id.tv_time);
        tv_record = findTextViewById(R.id.tv_record);
        tv_total_time = findTextViewById(R.id.tv_total_time);
        btn_test = findImageViewById(R.id.btn_test);

        // Shown by ib_left once a recording exists. The first button resets the recording state
        // and deletes the file through ibtnBackClick; the second stops and closes the screen.
        threeButtonDialog = new ThreeButtonDialog(this, 1).setFirstButtonText("重新录制")
                .setBtn1Listener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        isRecording = false;
                        isFirst = 0;
                        stopRecord();
                        ibtnBackClick();
                    }
                }).setThecondButtonText("放弃录制").setBtn2Listener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        stopRecord();
                        finish();
                    }
                }).autoHide();

        // Starts in the script layout: the text and picture are visible, and the round cover and
        // play button are hidden.
        setinitData();

        if (!TextUtils.isEmpty(gametitle)) {
            text1.setText(Html.fromHtml(gametitle));
        }
    }

    private void registerListener() {
        ibtn_back.setOnClickListener(this);
        ibtn_save.setOnClickListener(this);
        ib_left.setOnClickListener(this);

        // Returning true consumes the touch, so the bar can only be dragged after a playback
        // callback has set canMove.
        progress_bar.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !canMove;
            }
        });
    }

    /**
     * Dispatches the record button, the leave button, the edit button (ibtn_back) and the save
     * button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_record:
            // A false result means permissions were just requested; the user has to press again
            // after granting them.
            if (checkPermissions()) {
                canMove = false;
                // Playback is torn down before each record step, and isStartPlay is reset so the
                // next pause builds a player for the newest filePath.
                if (musicPlay != null) {
                    musicPlay.onDestroy();
                    musicPlay = null;
                }
                isStartPlay = true;
                try {
                    btnRecordClick();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            break;
        case R.id.ib_left:
            // With no recording started, the screen closes directly; otherwise the user is asked
            // whether to re-record or discard.
            if (mRecorder == null && audioFile == null) {
                finish();
            } else {
                threeButtonDialog.show();
            }
            break;
        case R.id.ibtn_back:
            // Stops the recorder and playback, then hands filePath to MyRingdroidEditActivity with
            // request code 200; the result arrives in onActivityResult.
            if (audioFile.exists()) {
                btn_test.setImageResource(R.drawable.play_story_game_record);
                tv_record.setText("暂停播放： ");
                if (Build.VERSION.SDK_INT >= 19) {
                    roundAnimator.pause();
                }
                resolveStopRecord();
                if (musicPlay != null) {
                    musicPlay.onDestroy();
                    musicPlay = null;
                }
                Intent intent = new Intent(StoryRecord66.this, MyRingdroidEditActivity.class);
                if (filePath != null)
                    intent.putExtra("file", filePath);

                isYouZhi = false;
                startActivityForResult(intent, 200);
            } else {
                App.toast("没有录音文件");
            }
            break;
        // Returns filePath to the caller as the result data and finishes; the resets after it run
        // while the activity is finishing.
        case R.id.ibtn_save:
            ibtnSaveClick();
            canMove = false;
            isStartRecord = true;
            isStartPlay = true;
            if (musicPlay != null) {
                musicPlay.onDestroy();
                musicPlay = null;
            }
            break;
        }
    }

    // 按一次录音，再按一次暂停录音
    private void btnRecordClick() throws IOException {
        int sdk_int = Build.VERSION.SDK_INT;
        tv_total_time.setText("20:00");
        progress_bar.setMax(MAX_INTERVAL_TIME);
        progress_bar.setProgress((int) recordTime);
        try {
            tv_time.setText(TimeUtils.longToString(recordTime, "mm:ss"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Each press moves isFirst through 0, 2, 1, 2, 1 and so on: state 0 creates a new file and
        // recorder, 2 pauses and calls mergeFile, and 1 resumes the same recorder.
        if (isFirst == 0) {
            // 开始录音
            isFirst = 2;
            iv_spot.setVisibility(View.VISIBLE);
            tv_record.setText("正在录制: ");
            btn_record.setText("停止录音");
            setinitData();
            ibtn_save.setVisibility(View.GONE);
            ibtn_back.setVisibility(View.GONE);
            btn_record.setBackgroundResource(R.drawable.btn_doing_story_game_reocnd);
            roundAnimator.start();
            spotAnimator.start();
            resolveRecord();
            // resolveRecord returns without setting mIsRecord when the folder can't be created or
            // start throws, so the UI is rolled back to state 0.
            if (!mIsRecord) {
                isFirst = 0;
                iv_spot.setVisibility(View.INVISIBLE);
                tv_record.setText("准备录制: ");
                btn_record.setText("录音");
                btn_record.setBackgroundResource(R.drawable.btn_story_game_record);
                roundAnimator.cancel();
                spotAnimator.cancel();
                return;
            }
            // recordCompleteTime takes the current total so the timer continues from it;
            // resolveRecord has already set startTime.
            synchronized (this) {
                recordCompleteTime = recordTime;
                isRecording = true;
            }
        } else if (isFirst == 1) {
            // 继续录音
            isFirst = 2;
            tv_record.setText("正在录制: ");
            btn_record.setText("停止录音");
            setinitData();
            btn_record.setBackgroundResource(R.drawable.btn_doing_story_game_reocnd);
            ibtn_save.setVisibility(View.GONE);
            ibtn_back.setVisibility(View.GONE);
            iv_spot.setVisibility(View.VISIBLE);
            btn_test.setVisibility(View.GONE);
            if (sdk_int >= 19) {
                roundAnimator.resume();
                spotAnimator.resume();
            }
            if (mRecorder2 != null)
                mRecorder2.setPause(false);
            // A new stretch begins here; the timer measures from this moment and adds it to the
            // saved total.
            startTime = System.currentTimeMillis();
            synchronized (this) {
                recordCompleteTime = recordTime;
                isRecording = true;
            }
        } else if (isFirst == 2) {
            // 暂停录音
            isFirst = 1;
            tv_record.setText("准备录制: ");
            btn_record.setText("继续录音");
            setinitData2();
            btn_record.setBackgroundResource(R.drawable.btn_story_game_record);
            ibtn_save.setVisibility(View.VISIBLE);
            ibtn_back.setVisibility(View.VISIBLE);
            btn_test.setImageResource(R.drawable.play_story_game_record);
            btn_test.setVisibility(View.VISIBLE);
            iv_spot.setVisibility(View.INVISIBLE);
            if (sdk_int >= 19) {
                roundAnimator.pause();
                spotAnimator.pause();
            }
            // Pausing keeps the same MP3Recorder and file; mergeFile then chooses filePath and
            // sets up playback.
            mRecorder2.setPause(true);
            // Once isRecording is false, the timer copies recordTime into recordCompleteTime on
            // its next tick.
            isRecording = false;
            mergeFile();
        }
    }

    /**
     * Recording layout: shows the script text and picture and hides the round cover, play button
     * and circle image. setinitData2 reverses every one of these for the paused layout.
     */
    private void setinitData() {
        iv_round.setVisibility(View.GONE);
        btn_test.setVisibility(View.GONE);
        circleImageView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        woshibeij.setVisibility(View.VISIBLE);
        text1.setVisibility(View.VISIBLE);
        relative_picture.setVisibility(View.VISIBLE);
    }

    private void setinitData2() {
        iv_round.setVisibility(View.VISIBLE);
        btn_test.setVisibility(View.VISIBLE);
        circleImageView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        woshibeij.setVisibility(View.GONE);
        text1.setVisibility(View.GONE);
        relative_picture.setVisibility(View.GONE);
    }

    /**
     * Builds a MusicPlay for filePath only when isStartPlay is true, then clears the flag. The
     * callbacks unlock the SeekBar and keep the status text and round animation in step with
     * playback.
     */
    private void btnPlayClick() {
        if (isHeBing) {
            if (musicPlay != null) {
                musicPlay.onDestroy();
                musicPlay = null;
            }
        }
        if (isStartPlay) {
            // 开始播放
            isStartPlay = false;
            musicPlay = new MusicPlay(filePath, progress_bar, tv_time, tv_total_time, btn_test, null, null, this, true, true);
            musicPlay.setCompletePlayListener(new MusicPlay.CompletePlayListener() {

                @Override
                public void prepareCompled() {
                }

                @Override
                public void completePlay() {
                    canMove = true;
                    tv_record.setText("播放结束： ");
                    progress_bar.setProgress(progress_bar.getMax());
                    if (Build.VERSION.SDK_INT >= 19) {
                        roundAnimator.pause();
                    }
                }

                @Override
                public void pausePlay() {
                    canMove = true;
                    tv_record.setText("暂停播放： ");
                    if (Build.VERSION.SDK_INT >= 19) {
                        roundAnimator.pause();
                    }
                }

                @Override
                public void playing() {
                    canMove = true;
                    tv_record.setText("正在播放： ");
                    if (Build.VERSION.SDK_INT >= 19) {
                        roundAnimator.resume();
                    }
                }
            });
        }
    }

    /**
     * Deletes the current file and returns the counters, labels and buttons to the state before
     * the first recording; also called from resolveError.
     */
    private void ibtnBackClick() {
        audioFile.delete();// 删除录音文件
        isStartRecord = true;
        isStartPlay = true;
        progress_bar.setProgress(0);
        tv_record.setText("准备录制: ");
        tv_time.setText("00:00");
        tv_total_time.setText("20:00");
        // Zeroed under the lock so that a timer tick can't mix old and new values.
        synchronized (this) {
            recordCompleteTime = 0;
            recordTime = 0;
        }
        // With this cleared, the next pause uses the raw recording instead of calling heBingMp3.
        caijianFilePath = "";
        isFirst = 0;
        btn_test.setImageResource(R.drawable.play_story_game_record);
        btn_test.setVisibility(View.GONE);
        ibtn_save.setVisibility(View.GONE);
        ibtn_back.setVisibility(View.GONE);
        btn_record.setBackgroundResource(R.drawable.btn_story_game_record);
        btn_record.setText("录音");
        if (Build.VERSION.SDK_INT >= 19) {
            roundAnimator.pause();
        }
        // Stops the MP3Recorder if a recording session is still open.
        if (mIsRecord) {
            resolveStopRecord();
        }
    }

    /**
     * filePath is parsed as a URI; it holds either an absolute path or the string from the
     * editor's result data.
     */
    private void ibtnSaveClick() {
        Intent intent = new Intent();
        intent.setData(Uri.parse(filePath));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Cancels the animators and the timer, then releases playback and both recorders.
     */
    @Override
    protected void onDestroy() {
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
            }
            mRecorder.release();
            mRecorder = null;
        }
        if (mIsRecord) {
            resolveStopRecord();
        }
    }

    /**
     * Stops and releases the MediaRecorder if one is set; an exception from stop is logged and
     * release still runs.
     */
    public void stopRecord() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mRecorder.release();
            mRecorder = null;
        }

    }

    /**
     * Returns true only when all three permissions are granted or the device is below Android 6.0.
     * Otherwise it requests the missing ones with code 1 and returns false. The request is sent
     * once in either case: the loop breaks after the first permission that needs a rationale, and
     * notRefused then skips the second call.
     */
    private boolean checkPermissions() {
        permissionList.clear();
        notRefused = true;
        if (Build.VERSION.SDK_INT >= 23) {
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permissions[i]);
                }
            }
            if (permissionList.size() > 0) {
                for (int i = 0; i < permissionList.size(); i++) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionList.get(i))) { // 拒绝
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

    /**
     * For code 1, any denied permission or an empty result array shows the settings notice. A full
     * grant shows a toast, and the user then presses record again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
        case 1:
            permissionList.clear();
            // 权限回调
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(permissions[i]);
                    }
                }
            }
            if (grantResults.length > 0 && permissionList.size() == 0) {
                Toast.makeText(this, "获取权限成功", Toast.LENGTH_LONG).show();
            } else {
                showDialogTipUserGoToAppSettting();
            }
            break;
        case RESULT_CODE_STARTCAMERA2: {
            boolean storageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!storageAccepted) {
                App.toast("请开启应用录音权限");
                return;
            }
            break;
        }
        }
    }

    /**
     * 提示用户去应用设置界面手动开启权限
     */
    private void showDialogTipUserGoToAppSettting() {
        UtilDialog.dialogNotice(this, "柿子树无法获取你的录音、存储权限，请检查相关权限是否开启，如果确认已经开启，请点击下方查看帮助获取更多解决方案。", "查看帮助", "录音权限设置", requestPermissionHandler, 1);
    }

    /**
     * Rebuilds playback whenever the activity returns to the foreground, for example after the
     * editor closes. With an edited file and no open recording, it resets isFirst to 0 so the next
     * record press starts a new file, and it shows the paused layout. Otherwise, an existing
     * filePath just gets a fresh player.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (musicPlay != null) {
            musicPlay.onDestroy();
            musicPlay = null;
        }
        if (!TextUtils.isEmpty(caijianFilePath) && !mIsRecord) {
            isFirst = 0;
            isHeBing = false;
            tv_record.setText("准备录制: ");
            btn_record.setText("继续录音");
            tv_total_time.setText("20:00");
            progress_bar.setMax(MAX_INTERVAL_TIME);
            // recordTime may have just been set from the editor's duration, since onActivityResult
            // runs before onResume.
            progress_bar.setProgress((int) recordTime);
            btn_record.setBackgroundResource(R.drawable.btn_story_game_record);
            ibtn_save.setVisibility(View.VISIBLE);
            ibtn_back.setVisibility(View.VISIBLE);
            btn_test.setImageResource(R.drawable.play_story_game_record);
            btn_test.setVisibility(View.VISIBLE);
            iv_spot.setVisibility(View.INVISIBLE);
            musicPlay = new MusicPlay(caijianFilePath, progress_bar, tv_time, tv_total_time, btn_test, null, null, this,
                    true, true);
            musicPlay.setCompletePlayListener(new MusicPlay.CompletePlayListener() {

                @Override
                public void prepareCompled() {
                }

                @Override
                public void completePlay() {
                    canMove = true;
                    tv_record.setText("播放结束： ");
                    progress_bar.setProgress(progress_bar.getMax());
                    if (Build.VERSION.SDK_INT >= 19) {
                        roundAnimator.pause();
                    }
                }

                @Override
                public void pausePlay() {
                    canMove = true;
                    tv_record.setText("暂停播放： ");
                    if (Build.VERSION.SDK_INT >= 19) {
                        roundAnimator.pause();
                    }
                }

                @Override
                public void playing() {
                    canMove = true;
                    tv_record.setText("正在播放： ");
                    if (Build.VERSION.SDK_INT >= 19) {
                        roundAnimator.resume();
                    }
                }
            });
        } else if (!TextUtils.isEmpty(filePath)) {
            musicPlay = new MusicPlay(filePath, progress_bar, tv_time, tv_total_time, btn_test, null, null, this, true, true);
            musicPlay.setCompletePlayListener(new MusicPlay.CompletePlayListener() {

                @Override
                public void prepareCompled() {
                }

                @Override
                public void completePlay() {
                    canMove = true;
                    tv_record.setText("播放结束： ");
                    progress_bar.setProgress(progress_bar.getMax());
                    if (Build.VERSION.SDK_INT >= 19) {
                        roundAnimator.pause();
                    }
                }

                @Override
                public void pausePlay() {
                    canMove = true;
                    tv_record.setText("暂停播放： ");
                    if (Build.VERSION.SDK_INT >= 19) {
                        roundAnimator.pause();
                    }
                }

                @Override
                public void playing() {
                    canMove = true;
                    tv_record.setText("正在播放： ");
                    if (Build.VERSION.SDK_INT >= 19) {
                        roundAnimator.resume();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int reqestCode, int resultCode, Intent intent) {
        super.onActivityResult(reqestCode, resultCode, intent);
        // On cancel the current file stays the base, so the next recording is merged onto it.
        if (resultCode != RESULT_OK) {
            caijianFilePath = filePath;
            return;
        }
        // Request code 200 is the editor; its data URI string becomes both the playback path and
        // the path passed to heBingMp3.
        if (reqestCode == 200) {
            caijianFilePath = filePath = intent.getData().toString();
            isYouZhi = true;
            // The duration extra is in seconds, so 95 becomes 95,000 ms; -1 means the extra is
            // absent, and recordTime is then kept.
            if (intent.getIntExtra("duration", -1) != -1)
                recordTime = intent.getIntExtra("duration", -1) * 1000;
        }
    }

    /**
     * Creates the folder if needed, starts an MP3Recorder on a timestamped file and sets mIsRecord
     * only on success. If the folder or the start fails, it shows a toast and returns with
     * mIsRecord unchanged.
     */
    private void resolveRecord() {
        // 新建存放录音的文件夹
        audioDirPath = AUDOI_DIR;
        File fileDir = new File(audioDirPath);
        if (!fileDir.exists()) {
            if (!fileDir.mkdirs()) {// 新建文件夹
                Toast.makeText(this, "创建文件失败", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Millisecond timestamp names give each session its own file.
        audioFile = new File(audioDirPath + "/" + System.currentTimeMillis() + ".mp3");// 新建录音文件
        mRecorder2 = new MP3Recorder(audioFile);
        // Error code 22 from the recorder is reported as a missing microphone permission; the file
        // is deleted and the screen is reset.
        mRecorder2.setErrorHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 22) {
                    Toast.makeText(StoryRecord66.this, "没有麦克风权限", Toast.LENGTH_SHORT).show();
                    resolveError();
                    iv_spot.setVisibility(View.INVISIBLE);
                    isRecording = false;
                }
            }

        });
        try {
            mRecorder2.start();
            // startTime is set only after start has succeeded.
            startTime = System.currentTimeMillis();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "录音出现异常", Toast.LENGTH_SHORT).show();
            return;
        }
        mIsRecord = true;
    }

    /**
     * Deletes the file, stops the recorder if it is running and resets the UI through
     * ibtnBackClick.
     */
    private void resolveError() {
        audioFile.delete();
        if (mRecorder2 != null && mRecorder2.isRecording()) {
            mRecorder2.stop();
        }
        ibtnBackClick();
    }

    /**
     * Ends the session for good; called by the edit button, ibtnBackClick and onDestroy. A paused
     * recorder has its pause flag cleared before stop.
     */
    private void resolveStopRecord() {
        if (mRecorder2 != null && mRecorder2.isRecording()) {
            mRecorder2.setPause(false);
            mRecorder2.stop();
        }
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
     * Sets filePath to the raw recording when caijianFilePath is empty. Otherwise it uses the path
     * that heBingMp3 returns for caijianFilePath, the new recording and page. It then sets up
     * playback of that path.
     */
    public void mergeFile() throws IOException {
        if (TextUtils.isEmpty(caijianFilePath)) {
            filePath = audioFile.getAbsolutePath();
        } else {
            filePath = MyCaoZuoMp3Utils2.heBingMp3(caijianFilePath, audioFile.getAbsolutePath(), String.valueOf(page));
            page++;
        }
        btnPlayClick();
    }

}
