/*
 * Records the user's voice as MP3 while a backing track plays, then lets them play back, trim and
 * save the take. onCreate starts a 300 ms timer and fetches the lesson's problem list, and the
 * record button is enabled only by a reply with at least one item. Taps on the record button move
 * isFirst through not started, recording and paused. Each pause runs mergeFile, which sets
 * filePath and builds a MusicPlay on it. The timer task computes elapsed time off the UI thread
 * and posts to two handlers that refresh the bar and stop at the cap, and saving writes the take's
 * keys to SharedPreferences before opening the publish screen.
 */
package com.bm.szs.englishkecheng;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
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
import com.bm.szs.StoryGame.StoryGamePublish;
import com.bm.szs.englishkecheng.Result.ProblemListResult;
import com.bm.szs.listenstory.caijian.MyCaoZuoMp3Utils2;
import com.bm.szs.listenstory.caijian.MyRingdroidEditActivity;
import com.bm.util.MusicPlay;
import com.bm.util.TimeUtils;
import com.bm.util.Utils;
import com.bumptech.glide.Glide;
import com.czt.mp3recorder.MP3Recorder;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.tool.SharedPreferencesHelper;
import com.lib.widget.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class BanZouRecordActivity2 extends BaseActivity implements View.OnClickListener {
    private Button btn_record;
    /**
     * Set once mergeFile has joined a take onto an earlier or edited file; it makes btnPlayClick
     * drop the old player and makes the editor receive filePath.
     */
    private boolean isHeBing;
    private Button btn_record2;
    private ObjectAnimator roundAnimator;
    private ObjectAnimator spotAnimator;
    private ImageView iv, iv_round, iv_spot;
    private ImageView btn_test;
    private SeekBar progress_bar;
    private TextView tv_time, tv_total_time;
    private TextView tv_record;
    // 前一次录音完成的总时间
    private long recordCompleteTime = 0;
    // 前整段录音的总时间
    private long recordTime;
    private long startTime;
    private TextView text1;
    private ImageView relative_picture;
    // 最大录音时长限制
    private int MAX_INTERVAL_TIME = 1200000;
    private ThreeButtonDialog threeButtonDialog;
    private ImageButton ibtn_back, ibtn_save, ib_left;


    /**
     * Drives mTimerTask every 300 ms from onCreate until onDestroy cancels it.
     */
    private Timer mTimer = new Timer();
    private File secondFile;
    private File audioFile;
    /**
     * Gates touches on progress_bar; MusicPlay callbacks set it true, and record and save taps set
     * it false.
     */
    private boolean canMove = false;
    private boolean isStartRecord = true;
    private boolean isRecording = false;
    /**
     * When true, the next btnPlayClick builds a new MusicPlay; record and save taps set it back to
     * true.
     */
    private boolean isStartPlay = true;
    private ImageView woshibeij;
    private String imgPath = "";
    /**
     * Checked on every record tap by checkPermissions; the missing ones are requested together.
     */
    private String[] permissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ArrayList<String> permissionList = new ArrayList<>();
    /**
     * Becomes false when a rationale-driven request has already been issued in this check.
     */
    private boolean notRefused = true;
    private final int RESULT_CODE_STARTCAMERA2 = 23;
    /**
     * Runs on the main thread when the timer task reports the cap. With permissions granted, the
     * click pauses recording (state 2 to 1) and merges the take, then the record button is hidden
     * and btn_record2, whose tap saves, takes its place.
     */
    private Handler handler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            btn_record.performClick();
            btn_record.setText("完成录制");
            btn_record.setEnabled(false);
            btn_record.setClickable(false);
            btn_record.setVisibility(View.GONE);
            btn_record2.setVisibility(View.VISIBLE);


        }
    };


    /**
     * Runs on the Timer's own thread, so it only computes recordTime and hands all view work to
     * handler and handler2 by message.
     */
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (isRecording) {
                // Example: a first take is paused at 30,000 ms, so recordCompleteTime becomes
                // 30000; resuming resets startTime, and 5 s later recordTime = 30000 + 5000 =
                // 35000.
                recordTime = recordCompleteTime + System.currentTimeMillis() - startTime;
                if (recordTime >= MAX_INTERVAL_TIME) {
                    recordTime = MAX_INTERVAL_TIME;
                    handler2.sendEmptyMessage(0);
                }

                // Read once into a local because onDestroy sets handler to null on the main thread
                // while this task may still be running.
                Handler tickHandler = handler;
                if (tickHandler != null) {
                    tickHandler.sendEmptyMessage(0);
                }
            } else {
                // While paused, every tick copies recordTime here, so a length set by
                // onActivityResult after trimming becomes the base the next resume counts from.
                recordCompleteTime = recordTime;
            }
        }
    };
    private String musicFile;
    /**
     * Main-thread half of each tick: moves the bar and the elapsed label to recordTime.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                progress_bar.setProgress((int) recordTime);
                // Compares against the fixed 1,200,000 ms (20 minutes), not MAX_INTERVAL_TIME, so
                // a shorter cap taken from the track is handled by handler2.
                if (recordTime >= 1200000) {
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
     * Builds a MusicPlay for filePath that drives progress_bar, tv_time and btn_test, and maps its
     * callbacks to the status text, canMove and the cover animation. A player is created only
     * while isStartPlay is true, and after a merge any previous player is destroyed first so the
     * merged file is the one loaded.
     */
    private void btnPlayClick() {

        if (isHeBing) {
            if (musicPlay != null) {
                musicPlay.onDestroy();
                musicPlay = null;
            }
        }

        if (isStartPlay) {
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
                    // Animator.pause and resume exist only from API 19, so older devices leave the
                    // cover turning.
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
     * resolveRecord writes each take here as a file named by the current millis with an .mp3
     * suffix.
     */
    public static final String AUDOI_DIR = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/szs";

    /**
     * Handles the record button as a three-state machine on isFirst: 0 starts a new MP3 take and
     * the backing track, 2 pauses both and merges the take, 1 resumes both. The bar and labels are
     * first put back on the recording range because progress_bar is shared with MusicPlay
     * playback.
     */
    private void btnRecordClick() throws IOException {
        int sdkVersion = android.os.Build.VERSION.SDK_INT;

        tv_total_time.setText(Utils.getMusicDuration(MAX_INTERVAL_TIME));
        progress_bar.setMax(MAX_INTERVAL_TIME);
        progress_bar.setProgress((int) recordTime);
        try {
            tv_time.setText(TimeUtils.longToString(recordTime, "mm:ss"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (isFirst == 0) {
            resolveRecord();
            // resolveRecord leaves mIsRecord false when the folder can't be made or the recorder
            // fails to start, so the state stays 0 and a later tap tries again.
            if (!mIsRecord) {
                return;
            }
            isFirst = 2;                 //2开始录制
            iv_spot.setVisibility(View.VISIBLE);  //录制红点显示
            tv_record.setText("正在录制: ");                //录制提示文字
            btn_record.setText("停止录音");//开始录制（暂停录制）（开始提交）文字
            ibtn_save.setVisibility(View.GONE);
            ibtn_back.setVisibility(View.GONE);
            btn_test.setVisibility(View.GONE);
            btn_record.setBackgroundResource(R.drawable.btn_doing_story_game_reocnd);
            roundAnimator.start();
            spotAnimator.start();
            isRecording = true;
            // The backing track starts on the same tap as the recorder; mp is null here only if
            // MediaPlayer.create returned null in playVoice2.
            if (mp != null) {
                mp.start();
            }
        } else {
            if (isFirst == 1) { //继续开始
                isFirst = 2;
                tv_record.setText("正在录制: ");
                btn_record.setText("停止录音");
                btn_record.setBackgroundResource(R.drawable.btn_doing_story_game_reocnd);
                ibtn_save.setVisibility(View.GONE);   //保存录音按钮
                ibtn_back.setVisibility(View.GONE);//重录按钮
                iv_spot.setVisibility(View.VISIBLE);  //红点
                btn_test.setVisibility(View.GONE);//播放按钮
                if (sdkVersion >= 19) {
                    roundAnimator.resume();
                    spotAnimator.resume();
                }
                if (mp != null) {
                    mp.start();
                }
                if (mRecorder2 != null) {
                    mRecorder2.setPause(false);
                }
                // A fresh startTime makes the timer add only the time since this resume to
                // recordCompleteTime.
                startTime = System.currentTimeMillis();
                isRecording = true;
            } else if (isFirst == 2) { //暂停录音
                isFirst = 1;
                tv_record.setText("准备录制: ");
                btn_record.setText("继续录音");
                btn_record.setBackgroundResource(R.drawable.btn_story_game_record);
                ibtn_back.setVisibility(View.GONE);
                btn_test.setImageResource(R.drawable.play_story_game_record);
                btn_test.setVisibility(View.VISIBLE);
                iv_spot.setVisibility(View.INVISIBLE);

                if (sdkVersion >= 19) {
                    roundAnimator.pause();
                    spotAnimator.pause();
                }
                if (mp != null) {
                    mp.pause();
                }
                // State 2 is entered only after resolveRecord has created mRecorder2, which is why
                // this call has no null check.
                mRecorder2.setPause(true);
                isRecording = false;
                // Each pause produces a playable file: mergeFile sets filePath and builds the
                // player behind the btn_test shown above.
                mergeFile();
            }
        }
    }

    private MediaPlayer mp;
    private MediaRecorder mRecorder;
    MP3Recorder mRecorder2;
    /**
     * Record state: 0 not started or reset, 2 recording, 1 paused; btnRecordClick moves it
     * forward, and ibtnBackClick and the re-record dialog button set it back to 0.
     */
    private int isFirst = 0;
    private CircleImageView circleImageView;
    private MusicPlay musicPlay;
    private String mytitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_game_record);
        imgPath = getIntent().getStringExtra("imgPath");
        mytitle = getIntent().getStringExtra("title");
        musicFile = getIntent().getStringExtra("musicFile");
        id = getIntent().getStringExtra("id");
        initView();
        // The first tick runs at once, then every 300 ms.
        mTimer.schedule(mTimerTask, 0, 300);
        prepareAnimation();
        registerListener();
        // Recording stays disabled until getProblemList returns at least one item.
        btn_record.setEnabled(false);
        btn_record.setClickable(false);
        getProblemList();

    }

    /**
     * Sends the user, child and lesson id. A reply with at least one item enables recording, loads
     * the intent's musicFile as the backing track and sizes the bar to it. It then replaces
     * musicFile with the first problem's question file and shows that problem's content in text1.
     * Errors and empty replies leave the record button disabled.
     */
    private void getProblemList() {
        HashMap<String, String> map = new HashMap<>();
        // userId and childId are added only when a user or child is set; id comes from the intent
        // and is added even if null.
        if (App.getInstance().getLoginUser() != null) {
            map.put("userId", App.getInstance().getLoginUser().userId);
        }
        if (App.getInstance().getChild() != null) {
            map.put("childId", App.getInstance().getChild().id);
        }
        map.put("id", id);
        AsyncHttpHelp.httpGet(this, "https://api.example/app/englishTeaching/getProblemList.do", map,
                new ServiceCallback<CommonListResult<ProblemListResult>>() {
                    @Override
                    public void done(int code, CommonListResult<ProblemListResult> result) {
                        if (result != null && result.data.size() >= 1) {
                            btn_record.setEnabled(true);
                            btn_record.setClickable(true);
                            playVoice2(Uri.parse(musicFile));
                            // When the track loads, the progress bar and the cap in the timer task
                            // use its length in ms instead of 1,200,000.
                            if (mp != null) {
                                MAX_INTERVAL_TIME = mp.getDuration();
                            }
                            tv_total_time.setText(Utils.getMusicDuration(MAX_INTERVAL_TIME));
                            progress_bar.setMax(MAX_INTERVAL_TIME);
                            progress_bar.setProgress((int) recordTime);
                            // From here on musicFile names the question file; the track already
                            // loaded into mp still comes from the intent's value.
                            musicFile = result.data.get(0).getQuestionFile();
                            String content = result.data.get(0).getContent();
                            text1.setText(content);
                        }
                    }

                    @Override
                    public void error(String msg) {

                    }
                });
    }

    /**
     * Called from the problem-list reply with the intent's backing track.
     */
    private void playVoice2(Uri path) {
        // The old player is reset and released before the reference is replaced. MediaPlayer.create
        // returns an already prepared player, so its duration can be read straight after.
        mp.reset();
        mp.release();
        mp = MediaPlayer.create(this, path);
    }

    /**
     * The cover rotates 0 to 360 degrees in 10 s, repeating without end at constant speed; the red
     * dot fades 1 to 0 to 1 over 2 s. Both are built once here, driven by the record and playback
     * code, and cancelled in onDestroy.
     */
    private void prepareAnimation() {
        roundAnimator = ObjectAnimator.ofFloat(iv_round, "rotation", 0, 360);
        roundAnimator.setDuration(10000);
        roundAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        roundAnimator.setRepeatMode(ObjectAnimator.RESTART);
        roundAnimator.setInterpolator(new LinearInterpolator());

        spotAnimator = ObjectAnimator.ofFloat(iv_spot, "alpha", 1.0f, 0f, 1.0f);
        spotAnimator.setDuration(2000);
        spotAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        spotAnimator.setRepeatMode(ObjectAnimator.RESTART);
    }

    /**
     * Binds the views, loads the cover and blurred background, and builds the re-record/abandon
     * dialog. It then calls setinitData to switch to the text layout.
     */
    private void initView() {

        // An empty player exists from the start so playVoice2 can reset and release it before the
        // first track is created.
        mp = new MediaPlayer();
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        ibtn_back.setVisibility(View.GONE);
        ibtn_save = (ImageButton) findViewById(R.id.ibtn_save);
        ibtn_save.setVisibility(View.GONE);
        ib_left = (ImageButton) findViewById(R.id.ib_left);
        btn_record = findButtonById(R.id.btn_record);
        btn_record2 = (Button) findViewById(R.id.btn_record2);
        btn_record.setOnClickListener(this);
        btn_record2.setOnClickListener(this);
        iv_round = findImageViewById(R.id.iv_round);
        iv = findImageViewById(R.id.iv);
        relative_picture = (ImageView) findViewById(R.id.relative_picture);
        woshibeij = (ImageView) findViewById(R.id.woshibeij);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        circleImageView = (CircleImageView) findViewById(R.id.circleImageView);
        text1 = (TextView) findViewById(R.id.text1);

        // Blurred background only for a non-empty path: blur radius 14, with the bitmap
        // downsampled by 3 before blurring.
        if (!TextUtils.isEmpty(imgPath)) {
            Glide.with(this)
                    .load(imgPath)
                    .error(R.drawable.bg_story_game_record)
                    .crossFade()
                    .bitmapTransform(new BlurTransformation(this, 14, 3))
                    .into(iv);
        }
        // Loaded without the empty check, so a failed or missing image falls back to the round
        // placeholder drawable.
        Glide.with(this)
                .load(imgPath)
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

        // The first button resets to a fresh take; the second stops and leaves the screen.
        threeButtonDialog = new ThreeButtonDialog(this, 1).setFirstButtonText("重新录制")
                .setBtn1Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // isRecording is cleared before the reset so the timer task stops
                        // advancing recordTime and copies the zeroed value instead.
                        isRecording = false;
                        isFirst = 0;
                        stopRecord();
                        ibtnBackClick();

                    }
                })
                .setThecondButtonText("放弃录制")
                .setBtn2Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        stopRecord();
                        finish();

                    }
                }).autoHide();
        setinitData();
    }

    /**
     * Shows the text layout: the cover, play button and round avatar are hidden, and the scroll
     * view, lesson text and pictures are shown; getProblemList fills text1 later.
     */
    private void setinitData() {

        iv_round.setVisibility(View.GONE);
        btn_test.setVisibility(View.GONE);
        circleImageView.setVisibility(View.GONE);
        scrollview.setVisibility(View.VISIBLE);
        woshibeij.setVisibility(View.VISIBLE);
        text1.setVisibility(View.VISIBLE);
        relative_picture.setVisibility(View.VISIBLE);
    }

    private void registerListener() {
        ibtn_back.setOnClickListener(this);
        ibtn_save.setOnClickListener(this);
        ib_left.setOnClickListener(this);
        progress_bar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true swallows the touch, so the bar can't be dragged while recording;
                // once MusicPlay reports playing, paused or done, touches pass through to seeking.
                if (!canMove) return true;
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            // Opens the trimming editor on the current take after stopping the MP3 recorder and
            // any playback; the result comes back to onActivityResult under request code 200.
            case R.id.ibtn_back:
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
                    Intent intent = new Intent(this, MyRingdroidEditActivity.class);
                    if (filePath != null) {
                        // The edited file is sent only when the last edit returned a file and no
                        // merge has happened since; otherwise the latest single or merged take in
                        // filePath is sent.
                        if (isYouZhi && !isHeBing) {
                            intent.putExtra("file", caijianFilePath);
                        } else {
                            intent.putExtra("file", filePath);
                        }
                        String lastTime;
                        try {
                            lastTime = TimeUtils.longToString(recordTime, "mm:ss");
                        } catch (ParseException e) {
                            e.printStackTrace();
                            lastTime = "";
                        }
                        intent.putExtra("lasttime", lastTime);
                    }
                    // Cleared before the editor opens, so only a fresh OK result from it sets the
                    // flag again.
                    isYouZhi = false;
                    startActivityForResult(intent, 200);
                } else {
                    App.toast("没有录音文件");
                }
                break;
            case R.id.ibtn_save:
                ibtnSaveClick();
                // These resets run after ibtnSaveClick has already called finish.
                canMove = false;
                isStartRecord = true;
                isStartPlay = true;
                if (musicPlay != null) {
                    musicPlay.onDestroy();
                    musicPlay = null;
                }
                break;
            case R.id.btn_record:
                // checkPermissions returns false after requesting any missing permission, so this
                // tap does nothing else and the user taps again once they are granted.
                if (checkPermissions()) {
                    canMove = false;
                    if (musicPlay != null) {
                        musicPlay.onDestroy();
                        musicPlay = null;
                    }
                    // Playback is torn down and isStartPlay reset so the next pause builds a
                    // player on the newly merged file.
                    isStartPlay = true;
                    try {
                        btnRecordClick();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Shown in place of btn_record once the cap is reached; it saves exactly like
            // ibtn_save.
            case R.id.btn_record2:
                ibtnSaveClick();
                canMove = false;
                isStartRecord = true;
                isStartPlay = true;
                if (musicPlay != null) {
                    musicPlay.onDestroy();
                    musicPlay = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the current take path into file, which btnSaveClick reads, then closes the screen.
     */
    private void ibtnSaveClick() {
        Intent it = new Intent();
        it.setData(Uri.parse(filePath));
        file = filePath;

        btnSaveClick();
        finish();
    }

    String file;
    String s;
    private String id;
    private ScrollView scrollview;

    /**
     * Records the take for the publish screen in SharedPreferences: a comma list of keys under
     * StoryGameJoin, newest first, plus three entries derived from the key. Example: title "Song"
     * at millis 1000 gives key "Song#1000" and list "Song#1000," followed by the old list.
     * "Song#1000" stores imgPath#file, "Song#1000Song#1000" stores "1", and the key four times
     * stores "hide".
     */
    private void btnSaveClick() {

        // With no take path nothing is stored and the publish screen is not opened.
        if (TextUtils.isEmpty(file)) {
            dialogToast("未选择音频");
            return;
        }
        String oldJoin = SharedPreferencesHelper.getString("StoryGameJoin", "");
        mytitle = mytitle + "#" + System.currentTimeMillis();
        SharedPreferencesHelper.saveString("StoryGameJoin", mytitle + "," + oldJoin);
        SharedPreferencesHelper.saveString(mytitle, imgPath + "#" + file);
        SharedPreferencesHelper.saveString(mytitle + mytitle, "1");
        SharedPreferencesHelper.saveString(mytitle + mytitle + mytitle + mytitle, "hide");

        startActivity(new Intent(BanZouRecordActivity2.this, StoryGamePublish.class));
        finish();
    }

    /**
     * Returns the screen to state 0: deletes the current take file, zeroes both time counters,
     * shows 20:00 (the 1,200,000 ms default) as the total and restores the record button. It also
     * stops the MP3 recorder if a take is open. It is used by the re-record button and by
     * resolveError.
     */
    private void ibtnBackClick() {
        audioFile.delete();
        isStartRecord = true;
        isStartPlay = true;
        progress_bar.setProgress(0);
        tv_record.setText("准备录制: ");
        tv_time.setText("00:00");
        tv_total_time.setText("20:00");
        recordCompleteTime = 0;
        recordTime = 0;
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
        if (mIsRecord) {
            resolveStopRecord();
        }
    }

    /**
     * When the permission dialog sends what 1, the value passed to it in
     * showDialogTipUserGoToAppSettting, the help screen opens.
     */
    private Handler requestPermissionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Intent intent = new Intent(BanZouRecordActivity2.this, PersimmonHelpActivity.class);
                BanZouRecordActivity2.this.startActivity(intent);
            }

        }
    };

    /**
     * Code 1 answers the request from checkPermissions: denied permissions are collected, and any
     * denial shows the help dialog, otherwise a success toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1:
                permissionList.clear();
                if (grantResults.length > 0){
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            // grantResults and permissions share indices, so the denied name is
                            // taken from the same position.
                            permissionList.add(permissions[i]);

                        }
                    }
                }
                if (permissionList.size() == 0) {
                    Toast.makeText(this,"获取权限成功",Toast.LENGTH_LONG).show();
                }else {
                    showDialogTipUserGoToAppSettting();
                }
                break;
            case RESULT_CODE_STARTCAMERA2:
                // For this code only the first result is read.
                boolean isSuccess = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (!isSuccess) {
                    App.toast("请开启应用录音权限");
                }
                break;
        }
    }

    /**
     * Returns true below API 23 or when all three permissions are already granted. Otherwise it
     * requests the missing ones with code 1 and returns false, so recording waits for
     * onRequestPermissionsResult and another tap.
     */
    private boolean checkPermissions() {

        permissionList.clear();
        notRefused = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            for (int i = 0; i < permissions.length; i++) {
                if(ContextCompat.checkSelfPermission(this,permissions[i]) != PackageManager.PERMISSION_GRANTED){
                    permissionList.add(permissions[i]);
                }
            }
            if (permissionList.size() > 0) {
                for (int i = 0; i < permissionList.size(); i++) {
                    if(ActivityCompat.shouldShowRequestPermissionRationale(this,permissionList.get(i))){
                        // The first permission that needs a rationale issues one request for the
                        // whole list. notRefused then stays false until the next check.
                        notRefused = false;
                        //申请
                        requestPermissions(permissionList.toArray(new String[permissionList.size()]),1);
                        break;
                    }
                }
                // No missing permission needed a rationale, so the single request is made here
                // instead of in the loop.
                if (notRefused) {
                    requestPermissions(permissionList.toArray(new String[permissionList.size()]),1);
                }
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    private void showDialogTipUserGoToAppSettting() {
        UtilDialog.dialogNotice(this, "柿子树无法获取你的录音、存储权限，请检查相关权限是否开启，" +
                        "如果确认已经开启，请点击下方查看帮助获取更多解决方案。",
                "查看帮助",
                "录音权限设置",
                requestPermissionHandler, 1);
    }

    /**
     * True from a successful resolveRecord start until resolveStopRecord; it decides whether a
     * reset or onDestroy must stop mRecorder2.
     */
    boolean mIsRecord = false;

    /**
     * Creates the output folder if needed, opens a new MP3Recorder on a millis-named file and
     * starts it, then sets startTime for the timer. A failure shows a toast and returns before
     * mIsRecord is set, which btnRecordClick checks to stay in state 0.
     */
    private void resolveRecord() {
        String dirPath = AUDOI_DIR;
        File file = new File(dirPath);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Toast.makeText(this, "创建文件失败", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        audioFile = new File(dirPath + "/" + System.currentTimeMillis() + ".mp3");

        mRecorder2 = new MP3Recorder(audioFile);


        // The recorder reports errors through this handler; on what 22 the take is discarded, the
        // screen is reset by resolveError and the timer stops counting.
        mRecorder2.setErrorHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 22) {
                    Toast.makeText(BanZouRecordActivity2.this, "没有麦克风权限", Toast.LENGTH_SHORT).show();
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

    /**
     * Stops and frees the platform MediaRecorder if one exists. stop can throw when nothing was
     * captured, so the exception is caught and release still runs. The MP3 take is stopped by
     * resolveStopRecord instead.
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
     * Deletes the take file, stops the MP3 recorder if it is still running, then resets the screen
     * to state 0.
     */
    private void resolveError() {
        audioFile.delete();
        if (mRecorder2 != null) {
            if (mRecorder2.isRecording()) {
                mRecorder2.stop();
            }
        }

        ibtnBackClick();
    }

    /**
     * A paused recorder is unpaused before stop; mIsRecord is cleared even when the recorder had
     * already stopped.
     */
    private void resolveStopRecord() {
        if (mRecorder2 != null) {
            if (mRecorder2.isRecording()) {
                mRecorder2.setPause(false);
                mRecorder2.stop();
            }
        }
        mIsRecord = false;
    }

    /**
     * Toggles the MP3 recorder between paused and running; mRecorder2 must already exist.
     */
    private void resolvePause() {
        if (mRecorder2.isPause()) {
            mRecorder2.setPause(false);
        } else {
            mRecorder2.setPause(true);
        }
    }

    /**
     * Tears down in order: animators, then timer and task, then the tick handler so a late timer
     * run finds it null. After that come the players and the platform recorder, and last the MP3
     * recorder if a take is still open.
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
        if (mp != null) {
            mp.release();
            mp = null;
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
     * Playable file for the current take, either the raw segment or the latest merge; playback,
     * the editor and save all read it.
     */
    String filePath;
    /**
     * Passed to each merge and increased after it, so successive merges receive 0, 1, 2 and so on.
     */
    int page = 0;


    /**
     * Decides what filePath holds after a pause. With caijianFilePath empty the raw take is used
     * as is. Otherwise heBingMp3 joins caijianFilePath and the raw take, in that order, and the
     * result becomes filePath. A player is then built on it.
     */
    public void mergeFile() throws IOException {


        if (TextUtils.isEmpty(caijianFilePath)) {
            filePath = audioFile.getAbsolutePath();
        } else {
            filePath = MyCaoZuoMp3Utils2.heBingMp3(caijianFilePath, audioFile.getAbsolutePath(), String.valueOf(page));
            page++;
            isHeBing = true;
        }

        btnPlayClick();
    }

    /**
     * Base file for the next merge: the editor's returned Uri string after an OK edit, or the
     * current filePath after a cancelled one; it stays empty until the editor has returned once.
     */
    private String caijianFilePath = "";
    private boolean isYouZhi = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled edit makes the current take the merge base, so the next pause joins onto
            // it.
            caijianFilePath = filePath;
            return;
        }

        if (requestCode == 200) {
            Uri uri = data.getData();
            caijianFilePath = uri.toString();
            isYouZhi = true;

            if (data.getIntExtra("duration", -1) != -1) {
                // The editor returns whole seconds: 42 becomes 42,000 ms, which the label shows
                // and the paused timer then copies into recordCompleteTime.
                recordTime = data.getIntExtra("duration", -1) * 1000;
            }
            tv_time.setText(Utils.getMusicDuration((int) recordTime));

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
