/*
 * Streams one audio URL through MediaPlayer and mirrors its position on an optional
 * CircularProgressBar. play prepares synchronously, then starts a Timer that posts a progress
 * update to the UI thread every 500 ms. Completion and a failed start both end in stop, which
 * releases everything, resets the bar and tells the listener. pause, callIsComing and callIsDown
 * act only on the player that play created. After detory the player is null, so the call methods
 * do nothing and pause returns true.
 */
package com.bm.util;

import android.app.Activity;
import android.media.MediaPlayer;

import com.lib.http.ServerConfig;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放网络音频，进度显示在 CircularProgressBar 上。play() 会阻塞到开始播放，应在子线程调用。
 */
public class Player {
	public interface OnListener {
		/** 播放完或出错停止 */
		void stopPlay();
	}

	private final String url;
	private final CircularProgressBar progressBar;
	private final Activity activity;
	private MediaPlayer mediaPlayer;
	private Timer timer;
	private OnListener listener;
	private boolean pausedByCall;

	public Player(String url, CircularProgressBar progressBar, Activity activity) {
		this.url = url;
		this.progressBar = progressBar;
		this.activity = activity;
	}

	public void setListener(OnListener listener) {
		this.listener = listener;
	}

	public void play() {
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(ServerConfig.url(url));
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stop();
				}
			});
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			// The failure path runs stop on the UI thread because stop touches the progress bar
			// and the listener.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					stop();
				}
			});
			return;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mediaPlayer != null && progressBar != null) {
							// Max is the duration in ms and progress is the position, so the ring
							// fills as playback advances.
							progressBar.setMax(mediaPlayer.getDuration());
							progressBar.setProgress(mediaPlayer.getCurrentPosition());
						}
					}
				});
			}
		}, 0, 500);
	}

	/** 播放中则暂停并返回 true，已暂停则继续并返回 false */
	public boolean pause() {
		if (mediaPlayer == null) {
			// With no player, pause reports a paused state.
			return true;
		}
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			return true;
		}
		mediaPlayer.start();
		return false;
	}

	/** 来电时暂停 */
	public void callIsComing() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			// The flag lets callIsDown resume only playback that the call interrupted, not
			// playback the user paused.
			pausedByCall = true;
		}
	}

	/** 挂断后继续来电前的播放 */
	public void callIsDown() {
		if (mediaPlayer != null && pausedByCall) {
			pausedByCall = false;
			mediaPlayer.start();
		}
	}

	private void stop() {
		// Releases first, so the timer stops posting updates before the bar is reset to zero.
		detory();
		if (progressBar != null) {
			progressBar.setProgress(0);
		}
		if (listener != null) {
			listener.stopPlay();
		}
	}

	/** 释放播放器 */
	public void detory() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
