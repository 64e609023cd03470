/*
 * Plays one audio clip taken from the intent extras while showing its image as a spinning disc
 * over a blurred backdrop. onCreate reads the extras, then initView binds the views and loads the
 * images, prepareAnimation builds the rotation on the disc view, and initData hands the views to
 * MusicPlay. That order matters because the animator needs iv_round and the playback callbacks
 * need roundAnimator. MusicPlay's listener drives both the status label and the disc, pausing the
 * spin on pause or completion and resuming it while playing. onDestroy stops the animator and
 * player and removes the activity from the manager stack it joined in onCreate.
 */
package com.bm.szs.StoryGame;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bm.base.BaseActivity;
import com.bm.shizishu.R;
import com.bm.util.MusicPlay;
import com.bm.util.MyActivityManager;
import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class StoryGamePlay extends BaseActivity {

    private String audioPath;
    private String imgPath;
    private String title;
    private boolean netImage = false;

    private SeekBar progress_bar;
    private ImageButton ib_left;
    private ImageView btn_test;
    private TextView tv_time;
    private TextView tv_total_time;
    private TextView tv_center;
    private ImageView iv;
    private ImageView iv_round;
    private TextView tv_record;


    /**
     * Created only when an audio path is given, so it may stay null and every use of it must check
     * for that.
     */
    private MusicPlay musicPlay;

    // 视图自身旋转动画
    private ObjectAnimator roundAnimator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_game_play);
        MyActivityManager.getInstance().pushStack(this);
        audioPath = getIntent().getStringExtra("audioPath");
        imgPath = getIntent().getStringExtra("imgPath");
        title = getIntent().getStringExtra("title");
        netImage = getIntent().getBooleanExtra("netImage", false);
        // An empty or missing title falls back to a fixed label, so the header text is never
        // blank.
        if (TextUtils.isEmpty(title)) {
            title = "播放";
        }
        initView();
        prepareAnimation();
        initData();

    }

    private void initData() {
        if (audioPath != null) {
            // MusicPlay receives the seek bar, time labels and play button bound in initView, so
            // initView must run before this.
            musicPlay = new MusicPlay(audioPath, progress_bar, tv_time, tv_total_time, btn_test, null, null, this, true);
            musicPlay.setCompletePlayListener(new MusicPlay.CompletePlayListener() {
                @Override
                public void completePlay() {
                    tv_record.setText("播放结束： ");
                    // Forces the bar to full on completion, so it reads as finished even if the
                    // last progress update stopped short of the end.
                    progress_bar.setProgress(progress_bar.getMax());
                    // Animator pause and resume exist only from API 19; on older devices the disc
                    // keeps spinning through pauses and after the end.
                    if (Build.VERSION.SDK_INT >= 19) {
                        roundAnimator.pause();
                    }
                }

                @Override
                public void pausePlay() {
                    tv_record.setText("暂停播放： ");
                    if (Build.VERSION.SDK_INT >= 19) {
                        roundAnimator.pause();
                    }
                }

                @Override
                public void playing() {
                    tv_record.setText("正在播放： ");
                    if (Build.VERSION.SDK_INT >= 19) {
                        roundAnimator.resume();
                    }
                }

                @Override
                public void prepareCompled() {
                    // Playback is ready at this point, so the waiting dialog is dismissed here
                    // rather than in onCreate.
                    hideProgressDialog();
                }
            });
        }
    }

    private void initView() {
        iv_round = findImageViewById(R.id.iv_round);
        iv = findImageViewById(R.id.iv);
        // Each image is loaded twice, sharp into the round disc view and blurred into the
        // background view, and each load has its own fallback drawable if it fails.
        if (netImage) {
            Glide.with(this).load(imgPath).error(R.drawable.round_story_game_record).crossFade().into(iv_round);
            Glide.with(this).load(imgPath).error(R.drawable.bg_story_game_record).crossFade()
                    .bitmapTransform(new BlurTransformation(StoryGamePlay.this, 14, 3)).into(iv);
        } else {
            Glide.with(this).load(imgPath).error(R.drawable.round_story_game_record).crossFade().into(iv_round);
            Glide.with(this).load(imgPath).error(R.drawable.bg_story_game_record).crossFade()
                    .bitmapTransform(new BlurTransformation(StoryGamePlay.this, 14, 3)).into(iv);
        }

        btn_test = findImageViewById(R.id.btn_test);

        progress_bar = (SeekBar) findViewById(R.id.progress_bar);
        tv_center = findTextViewById(R.id.tv_center);
        tv_center.setText(title);
        tv_time = findTextViewById(R.id.tv_time);
        tv_record = findTextViewById(R.id.tv_record);
        tv_total_time = findTextViewById(R.id.tv_total_time);

        ib_left = (ImageButton) findViewById(R.id.ib_left);
        ib_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     *
     * 准备动画
     */
    private void prepareAnimation() {

        // 自身旋转动画 循环播放
        roundAnimator = ObjectAnimator.ofFloat(iv_round, "rotation", 0f, 360f);
        // One full turn every 10 seconds with a linear interpolator gives a steady 36 degrees per
        // second, restarting from 0 after 360 forever.
        roundAnimator.setDuration(10 * 1000);
        roundAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        roundAnimator.setRepeatMode(ObjectAnimator.RESTART);
        roundAnimator.setInterpolator(new LinearInterpolator());
        // Started and then paused at once, so the disc rests at 0 degrees until the playing
        // callback resumes it.
        roundAnimator.start();

        if (Build.VERSION.SDK_INT >= 19) {
            roundAnimator.pause();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled before the reference is dropped, so the infinite animation does not keep
        // running against a destroyed view.
        roundAnimator.cancel();
        roundAnimator = null;
        if (musicPlay != null)
            musicPlay.onDestroy();
        MyActivityManager.getInstance().popActivity(this);
    }
}
