/*
 * A VideoView that notifies an attached UniversalMediaController2 and an optional
 * VideoViewCallback2. It keeps the MediaPlayer handed over in onPrepared so start and pause can
 * pass it to the callback. Setting the controller also links the controller back to this view.
 */
package com.bm.play;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.VideoView;

/**
 * 播放器视图：VideoView 加上自己的控制条（UniversalMediaController2）、全屏切换和播放状态回调。
 */
public class UniversalVideoView2 extends VideoView {

    /**
     * 播放状态回调，由播放页实现
     */
    public interface VideoViewCallback2 {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    private UniversalMediaController2 controller;
    private VideoViewCallback2 callback;
    /**
     * Null until onPrepared and again after closePlayer, so the callback's onStart or onPause may
     * receive null.
     */
    private MediaPlayer mediaPlayer;

    public UniversalVideoView2(Context context) {
        this(context, null);
    }

    public UniversalVideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                // Refreshes the controller once the player is prepared and its duration is known.
                if (controller != null) controller.update();
            }
        });
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Only the two buffering codes reach the callback; returning false reports the
                // info as not handled.
                if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    callback.onBufferingStart(mp);
                } else if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    callback.onBufferingEnd(mp);
                }
                return false;
            }
        });
    }

    public void setMediaController(UniversalMediaController2 controller) {
        this.controller = controller;
        // The link goes both ways so the controller's button and seek bar can drive this view.
        controller.setPlayer(this);
    }

    public void setVideoViewCallback(VideoViewCallback2 callback) {
        this.callback = callback;
    }

    /**
     * 全屏：横屏并隐藏状态栏；退出全屏回到竖屏。页面在 onScaleChange 里调整播放区大小。
     */
    public void setFullscreen(boolean fullscreen) {
        // Orientation and the full-screen window flag change only when the context is an Activity;
        // the callback is told either way.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            activity.setRequestedOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (fullscreen) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        if (callback != null) callback.onScaleChange(fullscreen);
    }

    @Override
    public void start() {
        super.start();
        // If playback has begun, isPlaying is true here and update starts the controller's 500 ms
        // refresh loop.
        if (controller != null) controller.update();
        if (callback != null) callback.onStart(mediaPlayer);
    }

    @Override
    public void pause() {
        super.pause();
        if (controller != null) controller.update();
        if (callback != null) callback.onPause(mediaPlayer);
    }

    /**
     * 停止播放并释放播放器
     */
    public void closePlayer() {
        stopPlayback();
        mediaPlayer = null;
        // Refreshing after release shows the stopped state and lets the controller's loop end.
        if (controller != null) controller.update();
    }
}
