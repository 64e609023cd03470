/*
 * Overlay controls for a UniversalVideoView2: the view calls setPlayer when the controller is
 * attached, and calls update on prepare, start, pause and close. update repaints the button, seek
 * bar and time, and reschedules itself every 500 ms while playing. The play button and seek bar
 * drive the player in turn. With touch off, the overlay consumes every touch, so neither its
 * children nor the video beneath get any.
 */
package com.bm.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bm.shizishu.R;
import com.bm.util.Utils;

/**
 * 盖在 UniversalVideoView2 上的控制条：标题、播放/暂停、进度条和时间。setTouch(false) 时不响应任何触摸。
 */
public class UniversalMediaController2 extends FrameLayout {
    private UniversalVideoView2 player;
    private TextView title, time, play;
    private SeekBar seekBar;
    private boolean touch = true;
    /**
     * One shared Runnable, so removeCallbacks can cancel the single pending refresh.
     */
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    public UniversalMediaController2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_media_controller2, this);
        title = (TextView) findViewById(R.id.uvv_title);
        time = (TextView) findViewById(R.id.uvv_time);
        play = (TextView) findViewById(R.id.uvv_play);
        seekBar = (SeekBar) findViewById(R.id.uvv_seekbar);
        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setPlayer do nothing.
                if (player == null) return;
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, so the setProgress inside update never feeds back into
                // seekTo.
                if (fromUser && player != null) player.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    void setPlayer(UniversalVideoView2 player) {
        this.player = player;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true when touch is off takes the event from the children and sends it to
        // onTouchEvent, which also returns true to consume it.
        return !touch || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !touch || super.onTouchEvent(event);
    }

    /**
     * 刷新按钮、进度和时间；播放中每半秒刷新一次
     */
    void update() {
        // Cancelling any pending tick first means repeated calls from start or pause never leave
        // two refresh loops running.
        removeCallbacks(tick);
        if (player == null) return;
        boolean playing = player.isPlaying();
        // A negative (unknown) duration is clamped to 0 so the seek bar max stays valid.
        int pos = player.getCurrentPosition(), dur = Math.max(0, player.getDuration());
        play.setText(playing ? "暂停" : "播放");
        seekBar.setMax(dur);
        seekBar.setProgress(pos);
        time.setText(Utils.getMusicDuration(pos) + "/" + Utils.getMusicDuration(dur));
        // Example: while playing, a refresh now schedules one in 500 ms, and so on; after pause,
        // update runs once and schedules nothing.
        if (playing) postDelayed(tick, 500);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so no tick runs after the view leaves the window.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
