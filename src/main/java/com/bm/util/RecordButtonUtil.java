/*
 * Wraps one MediaRecorder and one MediaPlayer for voice messages. RecodeButton sets the output
 * directory, calls recordAudio, polls getVolumn while recording and calls stopRecord, which
 * releases the recorder so the next take builds a fresh one. Playback is separate: startPlay
 * prepares asynchronously and reports start and end to an OnPlayListener, and the player is
 * released on completion or in stopPlay.
 */
package com.bm.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.bm.app.App;

import java.io.File;

/**
 * Recording and playback helper
 */
public class RecordButtonUtil {

	private OnPlayListener listener;

	/** Whether audio is playing */
	private boolean mIsPlaying;
	/** Whether audio is being recorded */
	private boolean mIsRecording;

	private String mAudioPath;

	/**
	 * Fixed directory under external storage; each take writes audio.aac inside it, replacing the
	 * previous file.
	 */
	public static final String AUDOI_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/szs";

	/**
	 * Audio recorder
	 */
	private MediaRecorder mRecorder;

	/** Audio player */
	private MediaPlayer mPlayer;

	/**
	 * Returns the current maximum amplitude scaled down to a volume level
	 *
	 * @return int
	 */
	public int getVolumn() {
		int ret = 0;
		if (mRecorder != null && mIsRecording) {
			// getMaxAmplitude gives the peak since the last call, at most 32767, so levels run
			// from 0 to 12; e.g. 8100 gives 3.
			ret = mRecorder.getMaxAmplitude() / 2700;
		}
		return ret;
	}

	/**
	 * Creates and starts the recorder
	 */
	@SuppressLint("InlinedApi")
	private void initRecorder() {
		// Without mounted storage no recorder is created, so getVolumn returns 0 and stopRecord
		// does nothing.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		// An existing recorder is left as it is; stopRecord clears it so the next call builds a
		// new one.
		if (mRecorder == null) {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// AAC ADTS output
			mRecorder.setOutputFormat(6);
			mRecorder.setAudioEncoder(3);
			mRecorder.setAudioEncodingBitRate(16000);
			mRecorder.setAudioSamplingRate(44100);
			File f = new File(mAudioPath);
			if (!f.exists()) {
				// mkdir creates only the last directory level.
				f.mkdir();
			}
			mIsRecording = true;
			mRecorder.setOutputFile(mAudioPath + "/audio" + ".aac");
			// Reset on every start so an earlier failure does not keep blocking releases.
			RecodeButton.isCanUp = true;
			try {
				mRecorder.prepare();
				mRecorder.start();
			} catch (Exception ex) {
				// On failure the shared dialog is cancelled, which stops polling through its
				// dismiss listener, and isCanUp is cleared so the release is ignored.
				Dialog mRecordDialog = RecodeButton.mRecordDialog;
				if (mRecordDialog != null) {
					mRecordDialog.cancel();
					RecodeButton.isCanUp = false;
				}
				Toast.makeText(App.getInstance(), "\u65e0\u5f55\u97f3\u6743\u9650\uff0c\u8bf7\u5f00\u542f\u6743\u9650", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Plays an audio file
	 *
	 * @param audioFilePath
	 *          file path or url
	 */

	public void startPlay(final String audioFilePath, Context context) {
		// Ignored while a file is playing; mIsPlaying becomes true only once preparation finishes.
		if (!mIsPlaying) {
			if (TextUtils.isEmpty(audioFilePath)) {
				return;
			}
			if (mPlayer != null) {
				// Any previous player is released before a new one is made.
				mPlayer.release();
			}
			mPlayer = new MediaPlayer();
			try {
				mPlayer.setDataSource(audioFilePath);
				mPlayer.prepareAsync();
				mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
						if (listener != null) {
							listener.starPlay();
						}
						mIsPlaying = true;
					}
				});
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						if (listener != null) {
							listener.stopPlay();
						}
						// The player frees itself at the end, so a later stopPlay finds no player.
						mp.release();
						mPlayer = null;
						mIsPlaying = false;
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
				mPlayer.release();
				mPlayer = null;
			}
		}
	}

	/**
	 * Stops playback
	 */
	public void stopPlay() {
		// Only acts while playing; a player still preparing is left alone.
		if (mPlayer != null && mPlayer.isPlaying()) {
			if (listener != null) {
				listener.stopPlay();
			}

			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;

			mIsPlaying = false;
		}
	}

	/**
	 * Starts recording
	 */
	public void recordAudio() {
		initRecorder();
	}

	/**
	 * Stops recording
	 */
	public void stopRecord(Context context) {
		if (mRecorder != null) {
			try {
				// stop() throws when no valid audio was captured. The exception is logged and the
				// recorder is released and its reference dropped anyway.
				mRecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mRecorder.release();
			mRecorder = null;
			mIsRecording = false;
		}
	}

	public interface OnPlayListener {
		public void starPlay();

		public void stopPlay();
	}

	public void setAudioPath(String strFileAndPath) {
		mAudioPath = strFileAndPath;

	}

	public void setListener(OnPlayListener listener) {
		this.listener = listener;
	}
}
