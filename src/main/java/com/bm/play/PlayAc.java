/*
 * Full-screen player page: onCreate checks the "video_path" extra, wires the controller into the
 * video view, titles it from "video_name", and starts playback in landscape full screen. onPause
 * pauses and onDestroy releases the player. The VideoViewCallback2 methods are required by the
 * interface and do nothing here.
 */
package com.bm.play;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bm.shizishu.R;

/**
 * SZSUtil.playVoice 打开的全屏播放页：播放 "video_path"（音频或视频），标题为 "video_name"。
 */
public class PlayAc extends Activity implements UniversalVideoView2.VideoViewCallback2 {
    private UniversalVideoView2 mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("video_path");
        // An empty or missing path toasts and finishes before any layout is set, which is why the
        // lifecycle methods below check mVideoView for null.
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, "播放地址为空", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.ac_videoplay);
        mVideoView = (UniversalVideoView2) findViewById(R.id.videoView);
        UniversalMediaController2 controller = (UniversalMediaController2) findViewById(R.id.media_controller);
        // The controller is attached before start so start can refresh its button and progress.
        mVideoView.setMediaController(controller);
        mVideoView.setVideoViewCallback(this);
        String name = getIntent().getStringExtra("video_name");
        // Falls back to "视频" when no name is given.
        controller.setTitle(TextUtils.isEmpty(name) ? "视频" : name);
        mVideoView.setVideoPath(path);
        mVideoView.setFullscreen(true);
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.closePlayer();
        }
    }

    @Override
    public void onScaleChange(boolean isFullscreen) {
    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {
    }
}
