/*
 * Turns the button into a hold-to-record control: a press checks permissions, opens a recording
 * dialog and starts RecordButtonUtil writing audio.aac into a fixed directory, and the release
 * finishes or cancels the take. While recording, an ObtainDecibelThread polls the volume every 300
 * ms and posts each level to ShowVolumeHandler. The handler updates the dialog's level image,
 * passes level and elapsed seconds to the volume listener, and finishes the take at the 60-second
 * limit. The static mRecordDialog and isCanUp are shared with RecordButtonUtil, which cancels the
 * dialog and blocks the next release if the recorder fails to start.
 */
package com.bm.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bm.dialog.UtilDialog;
import com.bm.shizishu.R;
import com.bm.szs.PersimmonHelpActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressLint("AppCompatCustomView")
public class RecodeButton extends Button {
	/**
	 * Maximum recording time, the recording is finished automatically after it
	 */
	private static final int MAX_INTERVAL_TIME = 60 * 1000;
	/**
	 * Recordings shorter than this are discarded
	 */
	private static final int MIN_INTERVAL_TIME = 2 * 1000;
	/**
	 * Set at the start of each press; the polling thread, the volume handler and finishRecord all
	 * measure elapsed time from it, so it must be set before the thread starts.
	 */
	private Long mStartTime;
	/**
	 * Static so RecordButtonUtil can cancel it when the recorder fails to start; a new dialog is
	 * created on every press.
	 */
	public static Dialog mRecordDialog;
	/**
	 * Level image inside the current dialog, replaced on each press and updated by
	 * ShowVolumeHandler.
	 */
	public ImageView iv_voice;
	/** Last touch X position */
	private float eventX;
	/** Last touch Y position */
	private float eventY;

	/**
	 * Permissions needed for recording
	 */
	private String[] voicePermissions = {"android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS",
			"android.permission.WRITE_EXTERNAL_STORAGE"};
	/**
	 * Rebuilt on each permission check with only the permissions not yet granted.
	 */
	private ArrayList<String> voicePermissionList = new ArrayList<>();
	/**
	 * When true, missing permissions are requested from the system; when false, a dialog pointing
	 * to help is shown instead.
	 */
	private boolean notVoiceRefused = true;

	/**
	 * Cleared by RecordButtonUtil when the recorder fails to start and set again on the next
	 * start; while false, releases are not treated as finish or cancel.
	 */
	public static boolean isCanUp = true;
	/**
	 * A directory, not a file: the recording is written as audio.aac inside it, and this same
	 * directory path is what the finished listener receives.
	 */
	private String mAudioFile;
	/** True once the current recording has been finished or cancelled */
	private boolean isRecordFinished = true;
	/**
	 * Recorder helper reused for every press of this button.
	 */
	private RecordButtonUtil mAudioUtil;
	/**
	 * When false the dialog is still created but hidden, because finishRecord and the volume
	 * handler rely on it and its image.
	 */
	private boolean isShowingRecordDialog = true;

	private Handler mVolumeHandler;

	private OnVolumeChangeListener mVolumeListener;

	private OnFinishedRecordListener mFinishedListerer;

	private OnActionMoveListener mOnActionMoveListener;

	public void setmOnActionMoveListener(OnActionMoveListener mOnActionMoveListener) {
		this.mOnActionMoveListener = mOnActionMoveListener;
	}

	public void setmVolumeListener(OnVolumeChangeListener mVolumeListener) {
		this.mVolumeListener = mVolumeListener;
	}

	/**
	 * Thread polling the recording volume
	 */
	private ObtainDecibelThread mThread;
	/**
	 * Content view of the recording dialog
	 */
	private View view;

	public RecodeButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		mVolumeHandler = new ShowVolumeHandler(this);
		mAudioUtil = new RecordButtonUtil();
		initSavePath();
	}

	public RecodeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		mVolumeHandler = new ShowVolumeHandler(this);
		mAudioUtil = new RecordButtonUtil();
		initSavePath();
	}

	public RecodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mVolumeHandler = new ShowVolumeHandler(this);
		mAudioUtil = new RecordButtonUtil();
		initSavePath();

	}

	/**
	 * Periodically reads the volume and checks the time limit
	 */
	private class ObtainDecibelThread extends Thread {

		/**
		 * Volatile so a call to exit from the main thread is seen by the loop on its next pass.
		 */
		private volatile boolean running = true;

		public void exit() {
			running = false;
		}

		@Override
		public void run() {
			// Each pass sleeps 300 ms, then checks the time limit and posts one volume level; the
			// loop ends at the first pass after exit is called.
			while (running) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				int volumn = 0;

				long interval = System.currentTimeMillis() - mStartTime;
				// Only signals the limit; the thread runs on until finishRecord, on the main
				// thread, calls stopRecording, so a further -1 may arrive and finishRecord then
				// returns early.
				if (interval >= MAX_INTERVAL_TIME) {
					mVolumeHandler.sendEmptyMessage(-1);
				}
				if (mAudioUtil != null && running) {
					volumn = mAudioUtil.getVolumn();
					// The level travels as the message code; getMaxAmplitude is never negative, so
					// a level cannot be mistaken for the -1 limit code.
					mVolumeHandler.sendEmptyMessage(volumn);
				} else {
					exit();
				}
			}
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the button, so the polling thread never
	 * touches views directly; the weak reference keeps queued messages from holding the button.
	 */
	class ShowVolumeHandler extends Handler {
		private final WeakReference<RecodeButton> mOuterInstance;

		public ShowVolumeHandler(RecodeButton mainActivity) {
			mOuterInstance = new WeakReference<RecodeButton>(mainActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			RecodeButton mOuterService = mOuterInstance.get();
			switch (msg.what) {
				// time limit reached
				case -1:
					mOuterService.finishRecord();
					break;
				default:
					if (mOuterService.mVolumeListener != null) {
						// Elapsed time is in whole seconds, e.g. 7,800 ms since the press gives 7.
						mOuterService.mVolumeListener.onVolumeChange(RecodeButton.mRecordDialog, msg.what, (int) ((System.currentTimeMillis() - mStartTime) / 1000));
					}
					// Maps levels to five images: 0 to 2, 3 to 5, 6 to 7, 8 to 9, and 10 or more;
					// e.g. an amplitude of 20000 gives level 7 and the third image.
					switch (msg.what) {
						case 0:
						case 1:
						case 2:
							iv_voice.setImageResource(R.drawable.pop_juxing_1);
							break;
						case 3:
						case 4:
						case 5:
							iv_voice.setImageResource(R.drawable.pop_juxing_2);
							break;
						case 6:
						case 7:
							iv_voice.setImageResource(R.drawable.pop_juxing_3);
							break;
						case 8:
						case 9:
							iv_voice.setImageResource(R.drawable.pop_juxing_4);
							break;
						default:
							iv_voice.setImageResource(R.drawable.pop_juxing_5);
							break;
					}
					break;
			}
		}
	}

	/**
	 * Sets the directory the recording is saved in
	 */
	private void initSavePath() {
		// The path is built from a static constant, so mAudioFile is set for every constructed
		// button.
		mAudioFile = mAudioUtil.AUDOI_DIR;
	}

	private Context context;

	/**
	 * Press starts recording, release finishes it, releasing above the button cancels it
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a save directory the touch is not consumed, so no recording can start.
		if (mAudioFile == null) {
			return false;
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Stored as the reference point for the first move event.
				eventX = event.getX();
				eventY = event.getY();
				// When any permission is missing, this press only triggers the request or the help
				// dialog; the user must press again after granting.
				if (checkVoicePermission()) {
					initlization();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// notify when the finger moved more than 10 pixels
				if ((event.getX() - eventX < -10) || (event.getX() - eventX > 10) || (event.getY() - eventY < -10) || (event.getY() - eventY > 10)) {
					if (mOnActionMoveListener != null) {
						mOnActionMoveListener.onActionMove();
					}
				}
				// The reference point follows every move, so the threshold applies to the step
				// between two events, not the total distance; e.g. x going from 100 to 112
				// notifies, 100 to 105 to 110 does not.
				eventX = event.getX();
				eventY = event.getY();
				break;
			case MotionEvent.ACTION_UP:

				// False after a failed recorder start; returning false leaves the release
				// unconsumed and skips finish and cancel.
				if (isCanUp) {
					// getY is relative to the button, so only a release more than 50 px above its
					// top edge cancels; a release anywhere else finishes.
					if (event.getY() < -50) {
						cancelRecord();
					} else {
						finishRecord();
					}

					break;
				} else {
					return false;
				}
			case MotionEvent.ACTION_CANCEL:
				// Only a take still running is cancelled, so a cancel event after release does not
				// delete a finished file.
				if (isCanUp && !isRecordFinished) {
					cancelRecord();
				}
				break;
		}
		return true;
	}

	/**
	 * Finishes the recording and passes the local path to the listener
	 */
	private void finishRecord() {
		// Stopping first closes the recorder before the file is kept or deleted, and still runs
		// when the early return below is taken.
		stopRecording();
		// Guards against a second finish, e.g. a limit message arriving after the user already
		// released.
		if (mRecordDialog == null || isRecordFinished) {
			return;
		}
		isRecordFinished = true;
		mRecordDialog.dismiss();
		// Example: a release after 1,500 ms is below the 2,000 ms minimum and is discarded; after
		// 5,400 ms the listener gets the directory and 5 seconds.
		long intervalTime = System.currentTimeMillis() - mStartTime;

		if (intervalTime < MIN_INTERVAL_TIME) {
			// recording too short, show a hint and discard it
			if (smallDialog == null) {
				// The hint dialog is built once and reused; its dismiss listener also calls
				// stopRecording, which does nothing once the recorder is released.
				View view = View.inflate(getContext(), R.layout.ac_small_voice, null);
				smallDialog = new Dialog(getContext(), R.style.MyDialog);
				smallDialog.setOnDismissListener(onDismiss);
				smallDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

				smallDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			}
			smallDialog.show();
			new File(mAudioFile, "audio.aac").delete();
			// The hint stays up for one second, then it is dismissed and the short take is
			// reported as a cancel.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					smallDialog.dismiss();
					if (mFinishedListerer != null) {
						mFinishedListerer.onCancleRecord();
					}
				}
			}, 1000);
		} else {
			if (mFinishedListerer != null)
				mFinishedListerer.onFinishedRecord(mAudioFile, (int) (intervalTime / 1000));

		}
	}

	/**
	 * Cancels the recording
	 */
	private void cancelRecord() {
		// Marked finished first, so a later cancel event or limit message does not act on this
		// take again.
		isRecordFinished = true;
		stopRecording();
		mRecordDialog.dismiss();
		// Removes the partial file; the listener receives no path.
		new File(mAudioFile, "audio.aac").delete();
		if (mFinishedListerer != null) {
			mFinishedListerer.onCancleRecord();
		}
	}

	// called when a recording is finished or cancelled
	public interface OnFinishedRecordListener {
		public void onFinishedRecord(String audioPath, int audioTime);

		public void onCancleRecord();
	}

	// called with the current volume and the elapsed recording time in seconds
	public interface OnVolumeChangeListener {
		public void onVolumeChange(Dialog dialog, int volume, int duration);
	}

	// called when the finger moves while pressed
	public interface OnActionMoveListener {
		public void onActionMove();
	}

	public void setmFinishedListerer(OnFinishedRecordListener mFinishedListerer) {
		this.mFinishedListerer = mFinishedListerer;
	}

	/**
	 * Shows the recording dialog and starts recording
	 */

	private void initlization() {
		// The start time and the unfinished flag are set before the recorder starts, so the
		// polling thread and the release handling see this take.
		mStartTime = System.currentTimeMillis();
		isRecordFinished = false;
		view = inflate(getContext(), R.layout.ac_play_madia, null);
		iv_voice = ((ImageView) view.findViewById(R.id.iv_voice));
		mRecordDialog = new Dialog(getContext(), R.style.MyDialog);
		// Dismissing the dialog by any route, including the back key, stops the thread and
		// recorder through onDismiss.
		mRecordDialog.setOnDismissListener(onDismiss);
		mRecordDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mRecordDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		if (isShowingRecordDialog) {
			mRecordDialog.show();
		} else {
			mRecordDialog.hide();
		}

		// If the recorder cannot start, RecordButtonUtil cancels this dialog and clears isCanUp.
		startRecording();

	}

	/**
	 * Starts recording
	 */
	private void startRecording() {
		// The helper is given the directory and appends the file name itself.
		mAudioUtil.setAudioPath(mAudioFile);
		mAudioUtil.recordAudio();
		// One new polling thread per take; stopRecording tells the old one to exit and drops the
		// reference.
		mThread = new ObtainDecibelThread();
		mThread.start();
	}

	/**
	 * Stops recording
	 */
	private void stopRecording() {
		// Each part is skipped when already stopped, so finish, cancel and both dismiss listeners
		// can call this in turn.
		if (mThread != null) {
			mThread.exit();
			mThread = null;
		}
		if (mAudioUtil != null) {
			mAudioUtil.stopRecord(context);
		}
	}

	/** Hint shown when the recording is too short */
	Dialog smallDialog;

	/**
	 * Shared by the recording dialog and the hint dialog.
	 */
	private final DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			stopRecording();
		}
	};
	/** Requests missing recording permissions, returns true if all are granted */
	private boolean checkVoicePermission() {
		// Cleared first so permissions granted since the last press are not requested again.
		voicePermissionList.clear();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (int i = 0; i < voicePermissions.length; i++) {
				if (ContextCompat.checkSelfPermission(context, voicePermissions[i]) != PackageManager.PERMISSION_GRANTED) {
					voicePermissionList.add(voicePermissions[i]);
				}
			}
			if (voicePermissionList.size() > 0) {
				if (notVoiceRefused) {
					// The cast requires the button to sit in an Activity context; the grant result
					// goes to that Activity, and recording starts only on a later press.
					ActivityCompat.requestPermissions((Activity) context, voicePermissionList.toArray(new String[voicePermissionList.size()]), 3);
				} else {
					showDialogTipUserGoToAppSettting();
				}
				return false;
			} else {
				return true;
			}
		} else {
			// permissions are granted at install time before Android 6.0
			return true;
		}
	}

	private void showDialogTipUserGoToAppSettting() {
		// requestPermissionHandler opens the help screen when it receives message code 1.
		UtilDialog.dialogNotice(context,
				"\u67ff\u5b50\u6811\u65e0\u6cd5\u83b7\u53d6\u4f60\u7684\u5f55\u97f3\u3001\u5b58\u50a8\u6743\u9650\uff0c\u8bf7\u68c0\u67e5\u76f8\u5173\u6743\u9650\u662f\u5426\u5f00\u542f\uff0c\u5982\u679c\u786e\u8ba4\u5df2\u7ecf\u5f00\u542f\uff0c\u8bf7\u70b9\u51fb\u4e0b\u65b9\u67e5\u770b\u5e2e\u52a9\u83b7\u53d6\u66f4\u591a\u89e3\u51b3\u65b9\u6848\u3002",
				"\u67e5\u770b\u5e2e\u52a9", "\u5f55\u97f3\u6743\u9650\u8bbe\u7f6e", requestPermissionHandler, 1);
	}

	/** Opens the permission help page */
	private Handler requestPermissionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Intent i = new Intent(context, PersimmonHelpActivity.class);
				context.startActivity(i);
			}
		}
	};

	/**
	 * Takes effect from the next press, when the dialog is created.
	 */
	public void setIsShowingRecordDialog(boolean isShowingRecordDialog) {
		this.isShowingRecordDialog = isShowingRecordDialog;
	}
}
