/*
 * Trim screen for a recording, with both seek bars in milliseconds of the file's length. It
 * measures the file first and closes if that fails or gives zero. Moving either bar keeps start at
 * or before end. Preview plays from start and a delayed task stops it at end. Saving asks
 * MyCaoZuoMp3Utils2 to cut the chosen span and reports the new file.
 */
package com.bm.szs.listenstory.caijian;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bm.base.BaseActivity;
import com.bm.shizishu.R;
import com.bm.util.Utils;

import java.io.IOException;

/**
 * 裁剪录音。打开者用 "file" 传录音文件路径（"lasttime" 为录制时长 mm:ss，可没有），
 * 两个进度条选出要保留的起止位置，可以试听。保存后结果为 RESULT_OK：data 是新文件路径的 Uri，
 * "duration" 是新文件的时长（秒）。不保存就返回时结果为 RESULT_CANCELED。
 */
public class MyRingdroidEditActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private String file;
    private SeekBar sbStart, sbEnd;
    private TextView tvStart, tvEnd;
    private Button btnPlay;
    private MediaPlayer player;
    private Handler handler = new Handler();
    /**
     * Posted with a delay equal to the selection length, so preview stops at the end mark.
     */
    private Runnable stop = new Runnable() {
        @Override
        public void run() {
            stopPlay();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_ringdroid_edit);
        setTitleName("裁剪录音");
        file = getIntent().getStringExtra("file");
        int ms = 0;
        try {
            // The length is measured from the audio bytes, and any failure leaves 0 so the screen
            // closes.
            ms = (int) (MyCaoZuoMp3Utils2.duration(file) * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ms <= 0) {
            toast("没有录音文件");
            finish();
            return;
        }
        String last = getIntent().getStringExtra("lasttime");
        // The recorded length passed by the caller is preferred, and the measured length is the
        // fallback.
        findTextViewById(R.id.tv_length).setText("录音时长 " + (TextUtils.isEmpty(last) ? Utils.getMusicDuration(ms) : last));
        tvStart = findTextViewById(R.id.tv_start);
        tvEnd = findTextViewById(R.id.tv_end);
        sbStart = (SeekBar) findViewById(R.id.sb_start);
        sbEnd = (SeekBar) findViewById(R.id.sb_end);
        sbStart.setMax(ms);
        sbEnd.setMax(ms);
        // The end bar starts at the full length, so saving at once keeps the whole recording.
        sbEnd.setProgress(ms);
        sbStart.setOnSeekBarChangeListener(this);
        sbEnd.setOnSeekBarChangeListener(this);
        // Called by hand to fill both time labels before any bar moves.
        onProgressChanged(sbStart, 0, false);
        btnPlay = findButtonById(R.id.btn_play);
        btnPlay.setOnClickListener(this);
        findButtonById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // 开始不能晚于结束
        if (seekBar == sbStart && progress > sbEnd.getProgress()) {
            // setProgress fires this listener again for the other bar, but that inner call meets
            // no condition and only refreshes the labels.
            sbEnd.setProgress(progress);
        } else if (seekBar == sbEnd && progress < sbStart.getProgress()) {
            sbStart.setProgress(progress);
        }
        tvStart.setText("开始 " + Utils.getMusicDuration(sbStart.getProgress()));
        tvEnd.setText("结束 " + Utils.getMusicDuration(sbEnd.getProgress()));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Preview stops when either bar is touched, so it never keeps playing an old selection.
        stopPlay();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play:
                // The button toggles: with a player it stops, without one it starts.
                if (player != null) {
                    stopPlay();
                } else {
                    play();
                }
                break;
            case R.id.btn_save:
                save();
                break;
        }
    }

    /**
     * 只播放选中的一段
     */
    private void play() {
        try {
            player = new MediaPlayer();
            player.setDataSource(file);
            player.prepare();
            // Playback starts at the start mark in milliseconds, the same unit as the bars.
            player.seekTo(sbStart.getProgress());
            player.start();
            handler.postDelayed(stop, sbEnd.getProgress() - sbStart.getProgress());
            btnPlay.setText("停止");
        } catch (Exception e) {
            // On any failure the partly built player is released and the button text reset.
            stopPlay();
            toast("无法播放");
        }
    }

    /**
     * Safe to call with no player; it cancels the timed stop before releasing.
     */
    private void stopPlay() {
        handler.removeCallbacks(stop);
        if (player != null) {
            player.release();
            player = null;
        }
        btnPlay.setText("试听");
    }

    private void save() {
        int s = sbStart.getProgress(), e = sbEnd.getProgress();
        // Below 1000 ms nothing is cut, for example start 2300 and end 3100 gives 800 and is
        // refused.
        if (e - s < 1000) {
            toast("请至少保留1秒");
            return;
        }
        stopPlay();
        try {
            // Bar values are converted from milliseconds to the seconds that cut expects.
            String out = MyCaoZuoMp3Utils2.cut(file, s / 1000.0, e / 1000.0);
            Intent data = new Intent();
            // The Uri holds the plain file path as returned by cut.
            data.setData(Uri.parse(out));
            // The new file's length is measured again and rounded to whole seconds.
            data.putExtra("duration", (int) Math.round(MyCaoZuoMp3Utils2.duration(out)));
            setResult(RESULT_OK, data);
            finish();
        } catch (IOException ex) {
            ex.printStackTrace();
            // On failure the screen stays open and no result is set.
            toast("裁剪失败");
        }
    }

    @Override
    protected void onDestroy() {
        // The pending stop is removed and the player released, so nothing runs after the screen is
        // gone.
        handler.removeCallbacks(stop);
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }
}
