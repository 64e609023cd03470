/*
 * Records the user's voice over an accompaniment track in one or more takes and joins the takes
 * into a single AAC file. onCreate disables the record button until a problem-list request returns
 * at least one item. That response loads the accompaniment, sets the recording limit to its length
 * and shows the question text. The integer isFirst drives btnRecordClick through three states:
 * never started, recording, and paused between takes. A 300 ms timer adds up the recorded time
 * across takes and posts progress updates, and the save path hands the merged file to
 * StoryGamePublish through shared preferences.
 */
package com.bm.szs.englishkecheng;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
import com.bm.util.FileUtil;
import com.bm.util.MusicPlay;
import com.bm.util.TimeUtils;
import com.bm.util.Utils;
import com.bumptech.glide.Glide;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class BanZouRecordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Folder for every take and merged recording; startRecord creates it when it is missing.
	 */
	public static final String AUDOI_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/szs";
	// 返回按钮、重录按钮、保存按钮
	private ImageButton ib_left,ibtn_back, ibtn_save;
	/**
	 * Record-button state: 0 before the first take, 2 while the microphone is recording, 1 when
	 * paused with audio already kept.
	 */
	private int isFirst = 0;
	// 默认20分钟
	private int MAX_INTERVAL_TIME = 1200 * 1000;
	// 时间显示
	private TextView tv_time, tv_record, tv_total_time;
	/**
	 * Runs mTimerTask off the main thread; the task only reads and writes the time fields and
	 * posts to handlers.
	 */
	private Timer mTimer = new Timer();
	/**
	 * Times are in milliseconds: startTime marks the start of the current take, recordTime is the
	 * total shown, and recordCompleteTime is the total of earlier takes.
	 */
	private long startTime, recordTime, recordCompleteTime = 0;//暂停
	// 播放按钮
	private ImageView btn_test;
	// 转的圈、闪烁的点
	private ImageView iv_round, iv_spot;
	private SeekBar progress_bar;
	// 开始按钮
	private Button btn_record,btn_record2;
	// 录音器，录音文件，是否能拖动进度条
	private MediaRecorder mRecorder;
	/**
	 * audioFile holds everything recorded so far and secondFile receives the newest take until
	 * mergeFile joins them.
	 */
	private File audioFile, secondFile;
	/**
	 * While false, the seek bar's touch listener consumes every event, so the bar cannot be
	 * dragged; MusicPlay callbacks set it true during playback.
	 */
	private boolean canMove = false;
	// 转、闪烁动画
	private ObjectAnimator roundAnimator, spotAnimator;
	private MusicPlay musicPlay;

	// 上传文件、文件路径，是否第一次录音、是否正在录音
	String file, filePath;
	/**
	 * isStartRecord true means the next startRecord begins a fresh recording with new file names;
	 * isRecording is volatile because the timer thread reads it.
	 */
	private volatile boolean isStartRecord = true, isRecording = false;
	private boolean isStartPlay=true;
	/**
	 * Accompaniment player; it is replaced by playVoice2 and started or paused in step with the
	 * microphone.
	 */
	private MediaPlayer mp;
	private ThreeButtonDialog threeButtonDialog;
	//头像、父描述
	private CircleImageView circleImageView;
	private String mytitle,musicFile,id;
	private String imgPath = "";
	private ImageView iv,woshibeij,relative_picture;
	private TextView text1;
	private ScrollView scrollview;
	private boolean isFinish;

	private String [] permissions={Manifest.permission.RECORD_AUDIO,Manifest.permission.MODIFY_AUDIO_SETTINGS,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private ArrayList<String > permissionList=new ArrayList<>();

	/**
	 * Once false, checkPermissions shows the settings dialog instead of calling
	 * requestPermissions.
	 */
	private boolean notRefused=true;
	/**
	 * Background tick every 300 ms that keeps the shown duration summed across takes.
	 */
	TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			if (isRecording) {
				// Example: takes of 5000 ms already kept give recordCompleteTime 5000, and 2000 ms
				// into the next take recordTime is 7000.
				recordTime = recordCompleteTime + (System.currentTimeMillis() - startTime);
				// Clamps at the limit and asks handler2 to stop recording on the main thread.
				if (recordTime >= MAX_INTERVAL_TIME) {
					recordTime = MAX_INTERVAL_TIME;
					handler2.sendEmptyMessage(0);
				}
				//发消息，更新进度条，进度条上面的时间
				Handler h = handler;
				// handler is set to null in onDestroy, so a tick that arrives after that posts
				// nothing.
				if (h != null) {
					h.sendEmptyMessage(0);
				}
			} else {
				// While paused, the last total is kept as the base that the next take adds to.
				recordCompleteTime = recordTime;
			}
		}
	};

	/**
	 * Reached only when the limit is hit; the check on state 2 ignores ticks that arrive after
	 * recording has already stopped.
	 */
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isFirst != 2) {
				return;
			}
			// Clicking the button runs the normal stop path (state 2 to 1, merge and playback).
			// Then the button is replaced by btn_record2, which saves.
			btn_record.performClick();
			btn_record.setText("完成录制");
			btn_record.setEnabled(false);
			btn_record.setClickable(false);
			btn_record.setVisibility(View.GONE);
			btn_record2.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Playback callbacks from MusicPlay; each one allows seeking and updates the status label.
	 */
	private MusicPlay.CompletePlayListener completePlayListener = new MusicPlay.CompletePlayListener() {

		@Override
		public void prepareCompled() {
		}

		@Override
		public void completePlay() {
			canMove = true;
			tv_record.setText("播放结束： ");
			progress_bar.setProgress(progress_bar.getMax());
			// ObjectAnimator pause and resume exist only from API 19, so older devices keep the
			// disc spinning.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				roundAnimator.pause();
			}
		}

		@Override
		public void playing() {
			canMove = true;
			tv_record.setText("正在播放： ");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				roundAnimator.resume();
			}
		}

		@Override
		public void pausePlay() {
			canMove = true;
			tv_record.setText("暂停播放： ");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				roundAnimator.pause();
			}

		}
	};
	/**
	 * Main-thread UI update for each timer tick: seek bar position and mm:ss elapsed time.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				progress_bar.setProgress((int) recordTime);
				tv_time.setText(TimeUtils.longToString(recordTime, "mm:ss"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_game_record);
		//标题、图片
		imgPath = getIntent().getStringExtra("imgPath");
		mytitle=getIntent().getStringExtra("title");
		musicFile=getIntent().getStringExtra("musicFile");
		id=getIntent().getStringExtra("id");

		initView();
		// Ticks start right away, but time only adds up while isRecording is true.
		mTimer.schedule(mTimerTask, 0, 300);
		prepareAnimation();
		registerListener();

		//获取到问题列表后才能开始录音
		btn_record.setEnabled(false);
		// getProblemList turns the button back on when its request returns at least one item.
		btn_record.setClickable(false);

		//接口
		getProblemList();
	}

	@Override
	public void onClick(View v) {
		// Save, finish and re-record all tear down the playback player and reset the flags, so the
		// next recording starts a new file and the next stop builds a new player.
		switch (v.getId()) {
			case R.id.btn_record2:
				ibtnSaveClick();
				canMove = false;
				isStartRecord = true;
				isStartPlay=true;
				if (musicPlay != null) {
					musicPlay.onDestroy();
					musicPlay = null;
				}
				break;
			case R.id.ibtn_save:
				ibtnSaveClick();
				canMove = false;
				isStartRecord = true;
				isStartPlay=true;
				if (musicPlay != null) {
					musicPlay.onDestroy();
					musicPlay = null;
				}
				break;
			case R.id.ibtn_back:
				ibtnBackClick();
				canMove = false;
				isStartRecord = true;
				isStartPlay=true;
				if (musicPlay != null) {
					musicPlay.onDestroy();
					musicPlay = null;
				}
				break;
			case R.id.ib_left:
				finish();
				break;
			case R.id.btn_record://开始、暂停,播放
				// Nothing happens when a permission is missing; after granting, the user has to
				// tap again.
				if (checkPermissions()) {
					canMove = false;
					if (musicPlay != null) {
						musicPlay.onDestroy();
						musicPlay = null;
					}
					isStartPlay=true;
					btnRecordClick();
				}
				break;
		}
	}
	/**
	 * Returns true only when the recording and storage permissions are all granted, or below API
	 * 23 where they are granted at install time. Otherwise it either explains via the settings
	 * dialog or sends request code 1, and returns false.
	 */
	private boolean checkPermissions(){
		permissionList.clear();
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			for (int i = 0; i < permissions.length; i++) {
				if (ContextCompat.checkSelfPermission(this,permissions[i]) != PackageManager.PERMISSION_GRANTED){
					permissionList.add(permissions[i]);
				}
			}
			if (permissionList.size()>0){
				for (int i = 0; i < permissionList.size(); i++) {
					// A rationale flag for any missing permission means it was denied before, so
					// the user is sent toward settings instead.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionList.get(i))){
						showDialogTipUserGoToAppSettting();
						notRefused=false;
					}
				}
				if (notRefused){//申请权限
					requestPermissions(permissionList.toArray(new String[permissionList.size()]),1);
				}

				return false;
			}else {
				return true;
			}
		}else {
			return true;
		}
	}
	/**
	 * Opens the help screen for a message whose what is 1, the code passed with this handler to
	 * the notice dialog.
	 */
	private Handler requestPermissionHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1){
				Intent intent = new Intent(BanZouRecordActivity.this,PersimmonHelpActivity.class);
				startActivity(intent);
			}
		}
	};
	/**
	 * Moves the isFirst state machine one step. It refreshes the limit and the elapsed time first
	 * so the labels are right in every branch.
	 */
	private void btnRecordClick() {
		int version = Build.VERSION.SDK_INT;
		tv_total_time.setText(Utils.getMusicDuration(MAX_INTERVAL_TIME));
		progress_bar.setMax(MAX_INTERVAL_TIME);
		progress_bar.setProgress((int) recordTime);
		try {
			tv_time.setText(TimeUtils.longToString(recordTime, "mm:ss"));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// First take: startRecord writes to a new audioFile, and isRecording is set only if the
		// recorder actually started.
		if (isFirst == 0) {
			isFirst = 2;
			iv_spot.setVisibility(View.VISIBLE);
			tv_record.setText("正在录制: ");
			btn_record.setText("停止录音");
			btn_record.setBackgroundResource(R.drawable.btn_doing_story_game_reocnd);
			roundAnimator.start();
			spotAnimator.start();
			startRecord();
			isRecording = mRecorder != null;
			//录音的时候播放
			if (mp!=null){
				mp.start();
			}

		} else if (isFirst == 1) {
			// Resuming: isStartRecord is already false, so startRecord writes this take to
			// secondFile.
			isFirst = 2;
			tv_record.setText("正在录制: ");
			btn_record.setText("停止录音");
			btn_record.setBackgroundResource(R.drawable.btn_doing_story_game_reocnd);
			ibtn_save.setVisibility(View.GONE);
			ibtn_back.setVisibility(View.GONE);
			iv_spot.setVisibility(View.VISIBLE);
			btn_test.setVisibility(View.GONE);
			if (version >= Build.VERSION_CODES.KITKAT) {
				roundAnimator.resume();
				spotAnimator.resume();
			}

			//录音的时候播放
			if (mp!=null){
				mp.start();
			}

			startRecord();
			isRecording = mRecorder != null;
		} else if (isFirst == 2){
			// Stopping: the recorder must be released before mergeFile reads the take from disk,
			// and playback is built from the merged file.
			isFirst = 1;
			tv_record.setText("准备录制: ");
			btn_record.setText("继续录音");
			btn_record.setBackgroundResource(R.drawable.btn_story_game_record);
			ibtn_back.setVisibility(View.GONE);
			btn_test.setImageResource(R.drawable.play_story_game_record);
			btn_test.setVisibility(View.VISIBLE);
			iv_spot.setVisibility(View.INVISIBLE);
			if (version >= Build.VERSION_CODES.KITKAT) {
				roundAnimator.pause();
				spotAnimator.pause();
			}

			//停止录音时暂停伴奏
			if (mp!=null){
				mp.pause();
			}

			stopRecord();
			isRecording = false;
			mergeFile();
			btnPlayClick();//拼接播放录音
		}
	}

	/**
	 * Only the first call after isStartPlay is reset creates a player. onClick resets the flag
	 * before every record click, so each stop gets a player for the new merged file.
	 */
	private void btnPlayClick(){
		//1:播放器播放录音文件
		if (isStartPlay){
			isStartPlay=false;
			musicPlay = new MusicPlay(audioFile.getAbsolutePath(), progress_bar, tv_time,
					tv_total_time, btn_test, null, null, this, true, true);
			musicPlay.setCompletePlayListener(completePlayListener);
		}

	}

	/**
	 * Publishes the recording through shared preferences, then opens StoryGamePublish.
	 */
	private void btnSaveClick() {
		if (TextUtils.isEmpty(file)) {
			dialogToast("未选择音频");
			return;
		}
		String SzsUserJoin = SharedPreferencesHelper.getString("StoryGameJoin", "");
		// Example: title "A" at time 1234 becomes "A#1234", and the join list changes from "B#9"
		// to "A#1234,B#9". The key is unique per save, so the same title can be saved more than
		// once.
		mytitle+= "#"+System.currentTimeMillis();
		SharedPreferencesHelper.saveString("StoryGameJoin", mytitle+ "," + SzsUserJoin);
		SharedPreferencesHelper.saveString(mytitle, imgPath + "#" + file);
		// Flag keys are built by repeating the unique title twice and four times.
		SharedPreferencesHelper.saveString(mytitle+mytitle, "1");
		SharedPreferencesHelper.saveString(mytitle+mytitle+mytitle+mytitle, "hide");
		startActivity(new Intent(BanZouRecordActivity.this, StoryGamePublish.class));
		finish();
	}

	private void ibtnSaveClick() {
		Intent intent = new Intent();
		intent.setData(Uri.parse(audioFile.getAbsolutePath()));
		// file must be set before btnSaveClick, which refuses an empty path.
		file = audioFile.getAbsolutePath();
		btnSaveClick();
		finish();
	}

	/**
	 * Discards the recording and resets the screen to a fresh start.
	 */
	private void ibtnBackClick() {
		// Builds a new accompaniment player so the next take plays from the beginning. musicFile
		// now holds the question file that getProblemList stored.
		playVoice2(Uri.parse(musicFile));
		// State 1, so the next record click takes the resume branch and hides the back, save and
		// play buttons.
		isFirst = 1;
		audioFile.delete();
		secondFile.delete();
		// With isStartRecord true again, startRecord makes new file names instead of adding to the
		// deleted ones.
		isStartRecord=true;
		isStartPlay=true;
		// 进度条为0
		progress_bar.setProgress(0);
		tv_record.setText("准备录制: ");
		tv_time.setText("00:00");
		tv_total_time.setText("20:00");
		recordCompleteTime = 0;
		recordTime = 0;
		btn_test.setImageResource(R.drawable.play_story_game_record);
		btn_test.setVisibility(View.GONE);
		ibtn_save.setVisibility(View.GONE);
		ibtn_back.setVisibility(View.GONE);
		btn_record.setBackgroundResource(R.drawable.btn_story_game_record);
		btn_record.setText("录音");
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			roundAnimator.pause();
		}
	}

	private void initView() {
		ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
		ibtn_back.setVisibility(View.GONE);
		ibtn_save = (ImageButton) findViewById(R.id.ibtn_save);
		ibtn_save.setVisibility(View.GONE);
		ib_left = (ImageButton) findViewById(R.id.ib_left);

		btn_record =  findButtonById(R.id.btn_record);
		btn_record2 = (Button) findViewById(R.id.btn_record2);
		btn_record.setOnClickListener(this);
		btn_record2.setOnClickListener(this);
		iv_round = findImageViewById(R.id.iv_round);
		relative_picture = (ImageView) findViewById(R.id.relative_picture);
		woshibeij = (ImageView) findViewById(R.id.woshibeij);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		circleImageView=(CircleImageView) findViewById(R.id.circleImageView);
		text1=(TextView) findViewById(R.id.text1);
		iv=findImageViewById(R.id.iv);
		// Placeholder player so mp is never null; playVoice2 releases it once the accompaniment is
		// known.
		mp = new MediaPlayer();
		if (!TextUtils.isEmpty(imgPath)){
			Glide.with(BanZouRecordActivity.this)
					.load(imgPath)
					.error(R.drawable.bg_story_game_record)
					.crossFade()
					.bitmapTransform(new BlurTransformation(this, 14,3))
					.into(iv);
			Glide.with(BanZouRecordActivity.this)
					.load(imgPath)
					.error(R.drawable.bg_story_game_record)
					.into(relative_picture);
		}
		// A null imgPath becomes an empty file path, so the error drawable is shown on the disc.
		Glide.with(BanZouRecordActivity.this)
				.load(Uri.fromFile(new File(imgPath == null ? "" : imgPath)))
				.error(R.drawable.round_story_game_record)
				.crossFade()
				.into(iv_round);

		iv_spot = findImageViewById(R.id.iv_spot);
		iv_spot.setVisibility(View.INVISIBLE);

		progress_bar = (SeekBar) findViewById(R.id.progress_bar);
		progress_bar.setMax(MAX_INTERVAL_TIME);// 默认音频长度为几分钟
		tv_time = findTextViewById(R.id.tv_time);
		tv_record = findTextViewById(R.id.tv_record);
		tv_total_time = findTextViewById(R.id.tv_total_time);
		btn_test = findImageViewById(R.id.btn_test);

		threeButtonDialog = new ThreeButtonDialog(this, 1)
				.setFirstButtonText("重新录制")
				.setBtn1Listener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isRecording = false;
						// ibtnBackClick, called below, then sets isFirst to 1, so the record
						// button resumes in state 1.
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
				})
				.autoHide();
		setinitData();
	}

	private void prepareAnimation() {
		roundAnimator = ObjectAnimator.ofFloat(iv_round, "rotation",
				new float[] { 0, 360f });
		// The disc turns once every 10 s at a constant speed, and the dot fades out and back every
		// 2 s; both repeat until paused or cancelled.
		roundAnimator.setDuration(10000);
		roundAnimator.setRepeatCount(ValueAnimator.INFINITE);// 无限循环
		roundAnimator.setRepeatMode(ValueAnimator.RESTART); // 重新播放
		roundAnimator.setInterpolator(new LinearInterpolator()); // 匀速
		spotAnimator = ObjectAnimator.ofFloat(iv_spot, "alpha", new float[] { 1,
				0f, 1f });
		spotAnimator.setDuration(2000);
		spotAnimator.setRepeatCount(ValueAnimator.INFINITE);// 无限循环
		spotAnimator.setRepeatMode(ValueAnimator.RESTART); // 重新播放
	}

	private void registerListener() {
		ibtn_back.setOnClickListener(this);
		ibtn_save.setOnClickListener(this);
		ib_left.setOnClickListener(this);
		// 禁止手动拖动进度条
		progress_bar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch, which blocks dragging while canMove is false.
				return !canMove;
			}
		});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The accompaniment is stopped and released before the animators, timer and handler are
		// torn down.
		if(mp.isPlaying()){
			mp.stop();
		}
		mp.release();
		roundAnimator.cancel();
		roundAnimator=null;
		spotAnimator.cancel();
		spotAnimator=null;
        mTimer.cancel();
        mTimer=null;
        mTimerTask.cancel();
        mTimer=null;
        // Clearing handler makes a timer tick already running skip its UI post.
        handler=null;
        if (musicPlay != null) {
			musicPlay.onDestroy();
        }
		// Stops a recording still in progress; stop can throw if little or no audio was captured,
		// so release runs regardless.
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

	//动态权限通知处理
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode){
			// Code 1 matches the requestPermissions call in checkPermissions.
			case 1:
				permissionList.clear();
				if (grantResults.length>0){
					for (int i = 0; i < grantResults.length; i++) {
						if (grantResults[i]!= PackageManager.PERMISSION_GRANTED){
							permissionList.add(permissions[i]);
						}
					}
				}
				// Every permission was granted; recording still waits for the next tap.
				if (permissionList.size()==0){
					Toast.makeText(this, "获取权限成功", Toast.LENGTH_LONG).show();
				}else {
					showDialogTipUserGoToAppSettting();
				}
				break;
			default:
				break;
		}
	}

	private void showDialogTipUserGoToAppSettting(){
		UtilDialog.dialogNotice(this, "柿子树无法获取你的录音、存储权限，" +
						"请检查相关权限是否开启，如果确认已经开启，请点击下方查看帮助获取更多解决方案。",
				"查看帮助", "录音权限设置",requestPermissionHandler,1);
	}

	/**
	 * Does nothing if external storage is not mounted; mRecorder then stays null, so the caller
	 * leaves isRecording false.
	 */
	public void startRecord() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return;
		}
		File directory = null;
		// A new recording gets fresh millisecond-named files. secondFile is created empty so that
		// the first mergeFile has two existing paths.
		if (isStartRecord) {
			directory = new File(AUDOI_DIR);
			audioFile = new File(directory + "/" + System.currentTimeMillis()
					+ ".aac");
			secondFile=new File(directory + "/" + System.currentTimeMillis()
					+ "temp.aac");
			if (!directory.exists()) {
				directory.mkdirs();
			}
			try {
				secondFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The setters below run in the order MediaRecorder requires (source, format, encoder, then
		// output) before prepare and start.
		if (mRecorder == null) {
			mRecorder = new MediaRecorder();

			/* 设置音频来源 */
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			/* 设置输出格式 */
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			/* 设置编码方式 */
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			// AAC at 16 kbit/s and 44.1 kHz.
			mRecorder.setAudioEncodingBitRate(16000);
			mRecorder.setAudioSamplingRate(44100);
			File path = new File(AUDOI_DIR);
			if (!path.exists()) {
				path.mkdir();
			}
			// Only the first take of a recording goes to audioFile; every later take goes to
			// secondFile.
			if (isStartRecord) {
				isStartRecord = false;
				mRecorder.setOutputFile(audioFile.getAbsolutePath());
			}else {
				mRecorder.setOutputFile(secondFile.getAbsolutePath());
			}
			try {
				mRecorder.prepare();
				mRecorder.start();
				// The timer measures the current take from here, after the recorder has actually
				// started.
				startTime = System.currentTimeMillis();
			} catch (Exception e) {
				Toast.makeText(App.getInstance(), "无录音权限，请开启权限", Toast.LENGTH_SHORT).show();
				// On failure the recorder is dropped, so mRecorder == null tells the caller that
				// recording did not start.
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	/**
	 * Release always follows stop, even when stop throws, so no recorder stays open.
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
	 * Joins the kept audio and the newest take, in that order, into one file via
	 * FileUtil.mergerFiles. Both inputs are deleted, and audioFile points at the result for the
	 * next merge or playback.
	 */
	public void mergeFile(){
		List<String> phonePathList = new ArrayList<String>();
		phonePathList.add(audioFile.getAbsolutePath());
		phonePathList.add(secondFile.getAbsolutePath());
		String path = FileUtil.mergerFiles(phonePathList);
		audioFile.delete();
		secondFile.delete();
		audioFile=new File(path);
		phonePathList.clear();
	}

	/**
	 * Initial layout that shows the question text, scroll area and picture, and hides the disc,
	 * avatar and play button.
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

	/**
	 * Opposite layout to setinitData: disc, avatar and play button are visible, and the question
	 * area is hidden.
	 */
	private void setinitData2() {
		iv_round.setVisibility(View.VISIBLE);
		btn_test.setVisibility(View.VISIBLE);
		circleImageView.setVisibility(View.VISIBLE);
		scrollview.setVisibility(View.GONE);

		woshibeij.setVisibility(View.GONE);
		text1.setVisibility(View.GONE);
		relative_picture.setVisibility(View.GONE);
	}

	//获取问题列表
	private void getProblemList(){
		// userId and childId are sent only when a user or child is present; id comes from the
		// launching intent.
		HashMap<String, String> params=new HashMap<>();
		if(App.getInstance().getLoginUser()!=null){
			params.put("userId",App.getInstance().getLoginUser().userId);
		}
		if (App.getInstance().getChild()!=null){
			params.put("childId", App.getInstance().getChild().id);
		}
		params.put("id",id);
		AsyncHttpHelp.httpGet(this, "https://www.app-server.example/app/englishTeaching/getProblemList.do", params, new ServiceCallback<CommonListResult<ProblemListResult>>() {
			@Override
			public void done(int code, CommonListResult<ProblemListResult> javaBeans) {
				// A null result, or a list with no items, leaves the record button disabled.
				if (javaBeans!=null&&javaBeans.data.size()>=1){
					btn_record.setEnabled(true);
					btn_record.setClickable(true);
					// Loads the accompaniment named by the intent. Its duration in milliseconds
					// becomes the recording limit and seek bar maximum.
					playVoice2(Uri.parse(musicFile));
					MAX_INTERVAL_TIME = mp.getDuration();

					tv_total_time.setText(Utils.getMusicDuration(MAX_INTERVAL_TIME));
					progress_bar.setMax(MAX_INTERVAL_TIME);
					progress_bar.setProgress((int) recordTime);

					// musicFile is replaced only after the accompaniment has been loaded; later
					// playVoice2 calls use this question file.
					musicFile=javaBeans.data.get(0).getQuestionFile();
					String content = javaBeans.data.get(0).getContent();
					text1.setText(content);
				}
			}

			@Override
			public void error(String msg) {

			}
		});
	}

	/**
	 * Replaces the accompaniment player. The old one is reset and released before
	 * MediaPlayer.create builds an already-prepared player for uri.
	 */
	private void playVoice2(Uri uri) {
		mp.reset();//重置
		mp.release();
		mp = MediaPlayer.create(BanZouRecordActivity.this, uri);
	}
}
