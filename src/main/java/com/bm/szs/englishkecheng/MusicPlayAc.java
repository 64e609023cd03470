/*
 * Plays one audio track named in the launching Intent and shows its cover image twice: plain on a
 * rotating disc, and blurred as the background. A MusicPlay helper drives the play button, seek
 * bar and time labels. onCreate reads the extras and then calls initView, prepareAnimation and
 * initData in that order, because the MusicPlay listener set up last uses the views and the
 * animator created first. Each time playback pauses or ends, a browse record is sent to the
 * server, and the returned flag can show a medal dialog and play a medal sound through the
 * separate player mp. onDestroy cancels the animator, shuts down MusicPlay and releases mp.
 */
package com.bm.szs.englishkecheng;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.shizishu.R;
import com.bm.szs.englishkecheng.Result.BrowseRecordsResult;
import com.bm.util.MusicPlay;
import com.bm.util.MyActivityManager;
import com.bumptech.glide.Glide;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class MusicPlayAc extends Activity {

    private SeekBar progress_bar;
    private TextView tv_center, tv_time, tv_record, tv_total_time;
    private ImageButton ib_left;
    /**
     * All three come from Intent extras; title falls back to a default label in onCreate when it
     * is null or empty.
     */
    private String audioPath, imgPath, title;
    private MediaPlayer mp;
    private ObjectAnimator roundAnimator;
    private ImageView iv_round, iv;
    private TextView btn_test;
    private MusicPlay musicPlay;
    /**
     * True from a playing() callback until the next pause or completion callback; the record
     * button reads it to decide whether to stop playback before leaving.
     */
    private boolean isPlay;
    private boolean netImage = false;
    private TextView luzhi;
    /**
     * id, referenceId and fileType are sent unchanged as query parameters by updateBrowseRecords;
     * id is also forwarded to the recording screen.
     */
    private String id;
    private String referenceId;
    private String fileType;


    /**
     * MusicPlay and its listener are built only when an audioPath extra was given; without it, the
     * animator stays paused and no browse record is ever sent, because updateBrowseRecords is
     * reached only from this listener.
     */
    private void initData() {
        if (audioPath != null) {
            musicPlay = new MusicPlay(audioPath, progress_bar, tv_time, tv_total_time, btn_test, null, null, this, true);
            musicPlay.setCompletePlayListener(new MusicPlay.CompletePlayListener() {

                @Override
                public void prepareCompled() {

                }

                @Override
                public void playing() {
                    // Animator pause and resume exist only from API 19 (KITKAT), so on older
                    // devices the disc keeps the continuous spin that prepareAnimation started.
                    isPlay = true;
                    tv_record.setText("正在播放： ");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        roundAnimator.resume();
                    }
                }

                @Override
                public void pausePlay() {
                    isPlay = false;
                    tv_record.setText("暂停播放： ");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        roundAnimator.pause();
                    }
                    // Every pause sends its own browse record, so pausing several times sends
                    // several requests.
                    updateBrowseRecords();
                }

                @Override
                public void completePlay() {
                    isPlay = false;
                    tv_record.setText("播放结束： ");
                    // Sets the bar to its maximum so it reads full once the track has ended,
                    // whatever position MusicPlay last reported.
                    progress_bar.setProgress(progress_bar.getMax());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        roundAnimator.pause();
                    }
                    updateBrowseRecords();
                }
            });
        }

    }

    private void initView() {
        iv_round = (ImageView) findViewById(R.id.iv_round);
        iv = (ImageView) findViewById(R.id.iv);
        if (netImage) {
            Glide.with(this).load(imgPath).error(R.drawable.round_story_game_record)
                    .crossFade()
                    .into(iv_round);
            // The background copy is blurred with radius 14 and downsampling 3, and falls back to
            // its own rectangular drawable on error, while the disc copy uses the round one.
            Glide.with(this).load(imgPath).error(R.drawable.bg_story_game_record).crossFade()
                    .bitmapTransform(new BlurTransformation(this, 14, 3))
                    .into(iv);
        } else {
            Glide.with(this).load(imgPath).error(R.drawable.round_story_game_record)
                    .crossFade()
                    .into(iv_round);
            Glide.with(this).load(imgPath).error(R.drawable.bg_story_game_record).crossFade()
                    .bitmapTransform(new BlurTransformation(this, 14, 3))
                    .into(iv);
        }
        // Created empty so that release() in playVoice and in onDestroy always has an
        // instance, even if no medal sound ever plays.
        mp = new MediaPlayer();
        btn_test = (TextView) findViewById(R.id.btn_test);
        progress_bar = (SeekBar) findViewById(R.id.progress_bar);
        tv_center = (TextView) findViewById(R.id.tv_center);
        tv_center.setText(title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_record = (TextView) findViewById(R.id.tv_record);
        tv_total_time = (TextView) findViewById(R.id.tv_total_time);
        ib_left = (ImageButton) findViewById(R.id.ib_left);

        luzhi = (TextView) findViewById(R.id.luzhi);

        // Opens the recording screen with the same image, title, audio path and id.
        luzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MusicPlayAc.this, BanZouRecordActivity2.class);
                intent.putExtra("imgPath", imgPath);
                intent.putExtra("title", title);
                intent.putExtra("musicFile", audioPath);
                intent.putExtra("id", id);
                startActivity(intent);
                // While audio is playing, this simulates a tap on btn_test, the control handed to
                // MusicPlay; if that tap pauses playback, it also sends a browse record through
                // pausePlay.
                if (isPlay) {
                    btn_test.performClick();
                }
            }
        });

        ib_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The seek bar only displays progress: it can't be dragged or focused, so only MusicPlay
        // moves it.
        progress_bar.setClickable(false);
        progress_bar.setEnabled(false);
        progress_bar.setSelected(false);
        progress_bar.setFocusable(false);

    }

    /**
     * Releases the current player and replaces mp with a new one. create() prepares the player
     * before returning, so start() can follow straight away.
     */
    private void playVoice(Uri uri) {
        MediaPlayer next = MediaPlayer.create(this, uri);
        // MediaPlayer.create returns null when the source can't be opened or prepared; in that
        // case the current mp is kept and nothing plays.
        if (next == null) {
            return;
        }
        mp.release();
        mp = next;
        mp.start();

    }

    /**
     * Same swap-and-start as playVoice, but for a bundled raw resource; it plays the sound for
     * flag "3".
     */
    private void playVoice2(int res) {
        MediaPlayer next = MediaPlayer.create(this, res);
        if (next == null) {
            return;
        }
        mp.release();
        mp = next;
        mp.start();
    }

    /**
     * Turns the disc from 0 to 360 degrees every 10000 ms forever. The linear interpolator keeps
     * the speed constant, and RESTART gives a seamless loop because 360 degrees looks the same as
     * 0. Starting and then pausing at once parks it at 0 degrees on API 19+ until playing()
     * resumes it.
     */
    private void prepareAnimation() {
        roundAnimator = ObjectAnimator.ofFloat(iv_round, "rotation", 0f, 360.0f);
        roundAnimator.setDuration(10000);
        roundAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        roundAnimator.setRepeatMode(ObjectAnimator.RESTART);
        roundAnimator.setInterpolator(new LinearInterpolator());
        roundAnimator.start();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            roundAnimator.pause();
        }
    }

    /**
     * Shows a medal image in a dialog at the top of the screen; a tap on the picture or outside
     * the dialog closes it.
     */
    private void showDialogYaoQin(String path) {
        final Dialog dialog = new Dialog(MusicPlayAc.this, R.style.MyDialogStyle);
        View view = LayoutInflater.from(MusicPlayAc.this).inflate(R.layout.dialog_jinbitankuang, null, false);
        dialog.setContentView(view);
        // 设置点击dialog外部消失
        dialog.setCanceledOnTouchOutside(true);
        ImageView picture = (ImageView) view.findViewById(R.id.picture);

        // 图片宽度为屏幕宽度，高度按459:375的比例计算
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        lp.width = width;
        // Integer math: on a 1080 px wide screen, 1080 * 459 / 375 = 495720 / 375, which truncates
        // to 1321 px.
        lp.height = width * 459 / 375;
        picture.setLayoutParams(lp);

        Picasso.with(MusicPlayAc.this).load(path).into(picture);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.show();
    }


    /**
     * userId and childId are added only when a login user or child exists, but id, referenceId and
     * fileType are always put, even if null. Network errors are ignored.
     */
    private void updateBrowseRecords() {
        HashMap<String, String> params = new HashMap<String, String>();
        if (App.getInstance().getLoginUser() != null) {
            params.put("userId", App.getInstance().getLoginUser().userId);
        }
        if (App.getInstance().getChild() != null) {
            params.put("childId", App.getInstance().getChild().id);
        }
        params.put("id", id);
        params.put("referenceId", referenceId);
        params.put("fileType", fileType);

        AsyncHttpHelp.httpGet(this, "https://api.service.example/app/englishTeaching/updateBrowseRecords.do",
                params, new ServiceCallback<CommonResult<BrowseRecordsResult>>() {
                    @Override
                    public void done(int code, CommonResult<BrowseRecordsResult> bean) {
                        if (bean != null) {
                            // Flag "2" plays the medal sound from the URL the server returns, flag
                            // "3" plays the bundled finish_all sound, and any other flag does
                            // nothing; both cases show the medal image only when one is given.
                            if (bean.data.getFlag().equals("2")) {
                                if (!TextUtils.isEmpty(bean.data.getMedalImage())) {
                                    showDialogYaoQin(bean.data.getMedalImage());
                                }
                                playVoice(Uri.parse(bean.data.getMedalFile()));
                            } else if (bean.data.getFlag().equals("3")) {
                                if (!TextUtils.isEmpty(bean.data.getMedalImage())) {
                                    showDialogYaoQin(bean.data.getMedalImage());
                                }
                                playVoice2(R.raw.finish_all);
                            }
                        }
                    }

                    @Override
                    public void error(String msg) {

                    }
                }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_musicplay);
        // Registered with MyActivityManager here and removed again in onDestroy.
        MyActivityManager.getInstance().pushStack(this);
        audioPath = getIntent().getStringExtra("audioPath");
        imgPath = getIntent().getStringExtra("imgPath");
        title = getIntent().getStringExtra("title");
        netImage = getIntent().getBooleanExtra("netImage", false);
        id = getIntent().getStringExtra("id");
        referenceId = getIntent().getStringExtra("referenceId");
        fileType = getIntent().getStringExtra("fileType");

        if (TextUtils.isEmpty(title)) {
            title = "播放";
        }
        initView();
        prepareAnimation();
        initData();

    }

    /**
     * mp is never null here, because initView creates it and playVoice only swaps in a player that
     * create() returned non-null. musicPlay is null when no audioPath was given.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        roundAnimator.cancel();
        roundAnimator = null;
        if (musicPlay != null) {
            musicPlay.onDestroy();
        }
        // Stops only a player that is currently playing, then releases it in every case.
        if (mp.isPlaying()) {
            mp.stop();
        }
        mp.release();
        MyActivityManager.getInstance().popActivity(this);
    }

}
