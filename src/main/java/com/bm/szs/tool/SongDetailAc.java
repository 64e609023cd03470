/*
 * Shows one kid file, fetched by the id extra of its Intent. It plays the file as audio on the
 * page or hands it to SZSUtil.playVoice, and lets the user favorite, share and comment on it.
 * Loading starts in initView through getSongDetail, whose result fills songInfo. setDate and the
 * favorite, share, comment and playback handlers all read songInfo, so they depend on that request
 * having succeeded. Favorite toggles go through HttpUtils and come back as messages to handler,
 * which keeps the collect flag and icon in step. Posting a comment runs getToken, uploads the
 * recorded voice and then the picked images under the returned keys, and only then calls
 * addComment.
 */
package com.bm.szs.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.entity.CommentEntity;
import com.bm.entity.PersimmonTreeExclusive;
import com.bm.shizishu.R;
import com.bm.szs.MainAc;
import com.bm.szs.StoryGame.MyTokenResult;
import com.bm.util.CircularProgressBar;
import com.bm.util.HttpUtils;
import com.bm.util.Player;
import com.bm.util.RecordButtonUtil;
import com.bm.util.ShareUtil;
import com.bm.util.StringUtil;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.widget.CircleImageView;
import com.lib.widget.CommentPopupwindow;
import com.lib.widget.RoundImageViewFive;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class SongDetailAc extends BaseActivity implements
		android.view.View.OnClickListener,RecordButtonUtil.OnPlayListener{

	private Context context;
	private ImageView img_collect,img_video;
	ImageView iv_share;
	private FrameLayout fl_video,fl_video1,fl_video3;
	RoundImageViewFive img_bg;

	/**
	 * Whether songInfo is in the user's favorites. setDate sets it from isCollect and handler
	 * messages flip it; onClick reads it to choose between cancelling and adding.
	 */
	private boolean collect = false;
	/**
	 * Empty until setDate copies songInfo.file. The fl_video and fl_video3 branches refuse to play
	 * while its length is zero.
	 */
	String strPlayUrl = "";
	/**
	 * True while no MyTask-started playback is under way. MyTask.onPostExecute sets it to false,
	 * and the Player's stopPlay callback and onDestroy set it back to true. It decides whether an
	 * fl_video tap builds a new Player or toggles pause.
	 */
	public boolean isFirst = true;
	private int screenHeight = 0;
	private int keyHeight = 0;
	private Player player;
	private MyPhoneListener phoneListener;
	/**
	 * Set in onPause only when it paused a song that was playing, so onResume restarts just that
	 * case. onResume clears it at its end.
	 */
	private boolean resumeSong = false;
	private LinearLayout ll_collection; 
	PersimmonTreeExclusive songInfo;
	private CircularProgressBar skbProgress;
	TextView tv_zancount;
	private CheckBox cb_comment;
	private RelativeLayout rl_comment;
	private TextView tv_comment;
	private RelativeLayout rl;
	private CircleImageView img_play_bg;

	RecordButtonUtil buttonUtil;
	
	private CommentPopupwindow commentPopupwindow;
	String url;
	int numClick = 0;
	private String type = "1";
	private LinearLayout ll_tv_comment;
	int i = 0;
	private String etCommentHint = "我也来说两句~";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_songdetail);
		context = this;

		img_play_bg = (CircleImageView) findImageViewById(R.id.img_play_bg);
		// initView starts the detail request. The page is marked as having no data until setDate,
		// run from that request's success callback, calls isHaveData(true).
		initView();
		isHaveData(false);

	}


	/**
	 * Must run only after getSongDetail has stored a non-null songInfo. fileType "3" hides the
	 * cover and rl and shows the fl_video player area. "2" hides fl_video1 and fl_video, shows
	 * fl_video3 and loads songInfo.image as the cover. Any other type leaves visibility as laid
	 * out.
	 */
	public  void setDate() {
		this.setTitleName(BaseActivity.getNullData(songInfo.title));
		strPlayUrl = songInfo.file;
		if(songInfo.fileType.equals("3")){
			img_bg.setVisibility(View.INVISIBLE);
			rl.setVisibility(View.INVISIBLE);
			fl_video.setVisibility(View.VISIBLE);
			fl_video3.setVisibility(View.GONE);
		}else if(songInfo.fileType.equals("2")){
			fl_video1.setVisibility(View.INVISIBLE);
			fl_video.setVisibility(View.GONE);
			fl_video3.setVisibility(View.VISIBLE);

			ImageLoader.getInstance().displayImage(songInfo.image, img_bg,App.getInstance().getListViewDisplayImageOptions());
		}

		// Any isCollect value other than "0" counts as collected.
		if (songInfo.isCollect.equals("0")) {
			img_collect.setImageResource(R.drawable.icon_collect_off);
			collect = false;
		} else {
			img_collect.setImageResource(R.drawable.icon_collect);
			collect = true;
		}
		isHaveData(true);
	};

	private boolean isPlay = false;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 3:
					hideProgressDialog();
					dialogToast(msg.obj.toString());
					collect = true;
					break;

				case 4:
					hideProgressDialog();
					img_collect.setImageResource(R.drawable.icon_collect_off);
					collect = false;
					break;

				case 1:
					hideProgressDialog();
					dialogToast(msg.obj.toString());
					collect = false;
					break;

				case 2:
					hideProgressDialog();
					collect = true;
					img_collect.setImageResource(R.drawable.icon_collect);
					break;
			}
		};
	};

	/**
	 * Opens the full comment list for this file with fileType "4", the same value used here when
	 * fetching and posting comments.
	 */
	private void ToCommentList(){
		Intent intent = new Intent(context, TvCommetnAc.class);
		intent.putExtra("fileType", "4");
		intent.putExtra("videoType", songInfo.videoType);
		intent.putExtra("referenceId", songInfo.id);
		intent.putExtra("type_1", "0");
		intent.putExtra("isAllowComment", songInfo.isAllowComment);
		startActivity(intent);
	}
	/**
	 * Only the size of the returned list is used; it is written into tv_zancount and the list
	 * itself is not kept. Every call in this class passes "1". userId is sent only when someone is
	 * logged in.
	 */
	private void getCommentList(String isHotOrNew) {
		HashMap<String, String> params = new HashMap<>();
		params.put("isHotOrNew", isHotOrNew);
		params.put("fileType", "4");
		params.put("referenceId", songInfo.id);
		params.put("isAllowComment", songInfo.isAllowComment);
		if(App.getInstance().getLoginUser() != null){
			params.put("userId", App.getInstance().getLoginUser().userId);
		}
		showProgressDialog();
		AsyncHttpHelp.httpGet(context,
				"https://www.kidstory.example/app//comment/getCommentList.do", params,
				new ServiceCallback<CommonListResult<CommentEntity>>() {

					@Override
					public void error(String msg) {
						hideProgressDialog();
						MainAc.instance.dialogToast(msg);
					}

					@Override
					public void done(int statusCode,
									 CommonListResult<CommentEntity> result) {
						hideProgressDialog();
						tv_zancount.setText(result.data.size()+"");
					}
				});
	}

	/**
	 * Upload keys returned by getUpToken. getToken overwrites them and addComment sends them, so
	 * they must belong to the current submission.
	 */
	private List<String> imagelist = new ArrayList<>();
	private List<String> voicelist = new ArrayList<>();
	/**
	 * Sends the number of images and voices the popup holds, leaving out a kind whose count is
	 * zero, and gets back a token with one key list per kind. A failed upload shows a toast and
	 * the comment is never sent. A result whose data is null does nothing.
	 */
	private void getToken(){
		HashMap<String, String> map = new HashMap<>();
		map.put("phoneType", "A");
		map.put("resourceType","4");
		if(commentPopupwindow.getImageList().size()>0){
			map.put("images", commentPopupwindow.getImageList().size()+"");
		}
		if(commentPopupwindow.getVoiceList().size()>0){
			map.put("voices", commentPopupwindow.getVoiceList().size()+"");
		}
		AsyncHttpHelp.httpGet(context,"https://www.kidstory.example/app/qiniu/getUpToken.do",map, new ServiceCallback<CommonResult<MyTokenResult>>() {

			@Override
			public void error(String msg) {
				dialogToast(msg);
			}

			@Override
			public void done(int statusCode, CommonResult<MyTokenResult> result) {
				if(result.data!=null){
					final String Token = result.data.getToken();
					voicelist = result.data.getVoiceList();
					imagelist = result.data.getImageList();
					// Only the first recorded voice is uploaded, under voicelist.get(0), and the
					// images wait until it reports OK.
					if (voicelist != null && voicelist.size() > 0) {
						UserManager.getInstance().setCon(new File(commentPopupwindow.getVoiceList().get(0)),voicelist.get(0),Token,new UpCompletionHandler() {
							@Override
							public void complete(String key, ResponseInfo info,
												 JSONObject response) {
								if (!info.isOK()) {
									dialogToast("上传失败");
								}
								if (info.isOK()) {
									if (imagelist != null && imagelist.size() > 0) {
										// A one-element array, so the anonymous callbacks can
										// share a counter. Image i is stored under
										// imagelist.get(i), so the server must return at least as
										// many keys as there are local images. With three images,
										// the third OK callback brings the count to 3 and posts
										// the comment.
										final int[] uploaded = {0};
										for (int i = 0; i < commentPopupwindow.getImageList().size(); i++) {
											UserManager
													.getInstance()
													.setCon(
															new File(commentPopupwindow.getImageList().get(i)),
															imagelist.get(i),
															Token,
															new UpCompletionHandler() {

																@Override
																public void complete(
																		String key,
																		ResponseInfo info,
																		JSONObject response) {
																	if (!info.isOK()) {
																		dialogToast("上传失败");
																	}
																	if (info.isOK()) {
																		// The comment is sent once every image has been
																		// uploaded, not once per image.
																		if (++uploaded[0] == commentPopupwindow.getImageList().size()) {
																			addComment();
																		}
																	}
																}
															});
										}
									} else {
										addComment();
									}
								}
							}
						});
					} else {
						if (imagelist != null && imagelist.size() > 0) {
							// The same counting as in the voice branch, used when there is no
							// voice to upload first.
							final int[] uploaded = {0};
							for (int i = 0; i < commentPopupwindow.getImageList().size(); i++) {
								UserManager
										.getInstance()
										.setCon(
												new File(commentPopupwindow.getImageList().get(i)),
												imagelist.get(i),
												Token,
												new UpCompletionHandler() {

													@Override
													public void complete(
															String key,
															ResponseInfo info,
															JSONObject response) {
														if (!info.isOK()) {
															dialogToast("上传失败");
														}
														if (info.isOK()&&++uploaded[0] == commentPopupwindow.getImageList().size()) {
															addComment();
														}
													}
												});
							}
						} else {
							addComment();
						}
					}
				}
			}
		});
	}
	/**
	 *  评论弹窗
	 */
	private void showCommentPopWindow() {
		// Each tap destroys any previous popup and builds a new one with etCommentHint, so the
		// submit listener below has to be attached again every time.
		if (commentPopupwindow == null) {
			commentPopupwindow = new CommentPopupwindow(this, etCommentHint);
		}else {
			commentPopupwindow.destory();
			commentPopupwindow = null;
			commentPopupwindow = new CommentPopupwindow(this, etCommentHint);
		}
		commentPopupwindow.setTvSubmitClickListener(new CommentPopupwindow.TvSubmitClickListener() {

			@Override
			public void onTvSubmitClick() {
				// Login is checked here because addComment reads the login user's fields without
				// checking.
				if(App.getInstance().getLoginUser() == null){
					dialogToast("您尚未登陆,无法评论");
					return;
				}
					getToken();
			}
		});
	}
	/**
	 * 提交评论
	 */
	public void addComment() {
		// Relies on imagelist and voicelist from the getToken run that just finished, and on a
		// logged-in user with a selected child. The popup is closed on both success and error. On
		// success, getCommentList also refreshes the displayed count.
		HashMap<String, String> params = new HashMap<>();
		params.put("fileType", "4");//文件类型
		params.put("userId", App.getInstance().getLoginUser().userId);
		params.put("userName", App.getInstance().getLoginUser().userName);
		params.put("childId", App.getInstance().getChild().id);
		params.put("isAllowComment", songInfo.isAllowComment);
		params.put("referenceId", songInfo.id);
		// Only the content goes through StringUtil.toUtf8; the other fields are sent as they are.
		params.put("content", StringUtil.toUtf8(commentPopupwindow.getContent()));
		params.put("isAnonymous", commentPopupwindow.getIsAnonymous());
		params.put("voiceTime", commentPopupwindow.getRecordTime()+"");
		params.put("creatUser", App.getInstance().getLoginUser().userId);
		params.put("lastUpdateUser", App.getInstance().getLoginUser().userId);

		UserManager.getInstance().addComment(context, params, imagelist,voicelist, new ServiceCallback<StringResult>() {

			@Override
			public void error(String msg) {
				commentPopupwindow.dismiss();
				dialogToast(msg);
			}

			@Override
			public void done(int statusCode, StringResult result) {
				Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
				commentPopupwindow.dismiss();
				getCommentList("1");
			}
		});
	}
	/**
	 *  获取数据
	 */
	public void getSongDetail() {
		if(App.getInstance().getLoginUser() == null){
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("id", getIntent().getStringExtra("id"));
		params.put("userId", App.getInstance().getLoginUser().userId);
		showProgressDialog();
		AsyncHttpHelp.httpGet(
				context,
				"https://www.kidstory.example/app/kidFile/getKidFileDetail.do",
				params,
				new ServiceCallback<CommonResult<PersimmonTreeExclusive>>() {
					public void error(String msg) {
						hideProgressDialog();
						dialogToast(msg);
						isHaveData(false);
					}
					public void done(int statusCode, CommonResult<PersimmonTreeExclusive> result) {
						hideProgressDialog();
						if (result.data != null) {
							songInfo = result.data;
							getCommentList("1");
							setDate();
						}
					}

				});
	}
	
	/**
	 * A non-null result's data becomes url. It is shared together with songInfo's title, the
	 * Intent's imgUrl extra and the fixed share text, so songInfo must already be loaded.
	 */
	public void getUrl() {
		showProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", getIntent().getStringExtra("id"));
		params.put("type", "kidFile");

		AsyncHttpHelp.httpGet(context,"https://www.kidstory.example/app/share/getShareHtml.do", params,
				new ServiceCallback<StringResult>() {

					@Override
					public void error(String msg) {
						hideProgressDialog();
						dialogToast(msg);
					}
					public void done(int statusCode, StringResult result) {
						hideProgressDialog();
						if (result != null) {
							url = result.data;
							ShareUtil.showShare(context, songInfo.title, url,
									getIntent().getStringExtra("imgUrl"),
									SZSUtil.SHARE_CONTENT,"4",songInfo.id);
						}
                    }

				});
	}

	/**
	 * Binds the views and click handlers and creates the RecordButtonUtil with this activity as
	 * its listener. It starts getSongDetail last, so every view is bound before that request's
	 * callbacks touch them.
	 */
	public void initView() {
		rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
		rl_comment.setOnClickListener(this);
		tv_zancount = (TextView) findViewById(R.id.tv_zancount);
		// 初始化录音和播放工具;
		buttonUtil = new RecordButtonUtil();
		buttonUtil.setListener(this);
		skbProgress = (CircularProgressBar) findViewById(R.id.skbProgress);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_comment.setOnClickListener(this);
		iv_share = findImageViewById(R.id.iv_share);

		iv_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				getUrl();
			}
		});
		fl_video = (FrameLayout) findViewById(R.id.fl_video);
		fl_video1 = (FrameLayout) findViewById(R.id.fl_video1);
		fl_video.setOnClickListener(this);
		fl_video3 = (FrameLayout) findViewById(R.id.fl_video3);
		fl_video3.setOnClickListener(this);
		img_collect = findImageViewById(R.id.img_collect);
		img_video = findImageViewById(R.id.img_video);
		img_bg = (RoundImageViewFive) findImageViewById(R.id.img_bg);
		rl = findRelativeLayoutById(R.id.rl);
		img_collect.setOnClickListener(this);
		getSongDetail();
	}
	/**
	 * Starts on-page playback of strPlayUrl. onPreExecute shows the progress dialog and builds a
	 * new Player on the UI thread. doInBackground runs player.play() on a worker thread, and
	 * onPostExecute shows the playing icon and clears isFirst.
	 */
	private class MyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			showProgressDialog();
			player = new Player(strPlayUrl, skbProgress, SongDetailAc.this);
			// 设置电话侦听器 ，当有电话的时候，停止播放歌曲
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// The call-state listener is registered only once per activity, although each task
			// builds a new Player. It always acts on whatever the player field holds at that
			// moment.
			if (phoneListener == null)
				telephonyManager.listen(
						phoneListener = new MyPhoneListener(),
						PhoneStateListener.LISTEN_CALL_STATE);
			// When the Player reports that it stopped, isFirst goes back to true, so the next tap
			// starts a new task.
			player.setListener(new Player.OnListener() {

				public void stopPlay() {
					isFirst = true;
					img_video.setBackgroundResource(R.drawable.icon_video1);
				}
			});

		}

		@Override
		protected String doInBackground(String... params) {

			player.play();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			img_video.setBackgroundResource(R.drawable.ic_video_play);
			isFirst = false;
			hideProgressDialog();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_comment:
				ToCommentList();
				break;
			case R.id.tv_comment:
				showCommentPopWindow();
				break;
			case R.id.fl_video:
				// The first tap starts a MyTask and the cover rotation. Later taps call
				// player.pause(): true shows the paused icon and stops the rotation, false shows
				// the playing icon and resumes it. fileType "2" is instead handed to
				// SZSUtil.playVoice.
				if(songInfo.fileType.equals("3")){
					if (isFirst) {
						MyTask task = new MyTask();
						task.execute();
						img_play_bg.roatateStart();
					} else {
						boolean pause = player.pause();
						if (pause == true) {
							img_play_bg.roatatePause();
							img_video.setBackgroundResource(R.drawable.icon_video1);
							isPlay = false;
						} else {
							img_video.setBackgroundResource(R.drawable.ic_video_play);
							img_play_bg.setRoatateReversal(true);
							isPlay = true;
						}
					}
				}else if(songInfo.fileType.equals("2")){
					if(strPlayUrl.length()==0){
						dialogToast("视频播放地址为空，请与后台联系");
					}else{
						SZSUtil.playVoice(strPlayUrl, context, getNullData(songInfo.title));
					}
				}
				break;
			case R.id.fl_video3:
				if(strPlayUrl.length()==0){
					dialogToast("视频播放地址为空，请与后台联系");
				}else{
					SZSUtil.playVoice(strPlayUrl, context, getNullData(songInfo.title));
				}
				break;
			case R.id.img_collect:
				if (collect) {
					showProgressDialog();
					// The two trailing numbers are the message codes handler receives for this
					// request's two outcomes.
					HttpUtils.getCancelCollection(SongDetailAc.this,
							songInfo.id, "2", handler, 3, 4);
				} else {
					showProgressDialog();
					HttpUtils.getAddCollection(SongDetailAc.this,
							songInfo.id, "2", handler, 1, 2);
				}
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to the current comment popup.
		commentPopupwindow.onActivityResult(
				requestCode, resultCode, data);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		commentPopupwindow.onRequestPermissionsResult(
				requestCode, permissions, grantResults);
	}
	/**
	 * Ringing calls player.callIsComing and a return to idle calls player.callIsDown. An answered
	 * call changes nothing here, so the player stays as callIsComing left it.
	 */
	private final class MyPhoneListener extends PhoneStateListener {  

		@Override  
		public void onCallStateChanged(int state, String incomingNumber) {  
			switch (state) {  
				case TelephonyManager.CALL_STATE_RINGING://电话等待接听  
					player.callIsComing();
					break;  
				case TelephonyManager.CALL_STATE_OFFHOOK://电话接听  
					break;  
				case TelephonyManager.CALL_STATE_IDLE://电话挂机  
					player.callIsDown();
					break;  
			}  
		}  
	} 

	/**
	 * Puts the icon and isPlay into the stopped state.
	 */
	public void stopPlay() {
		img_video.setBackgroundResource(R.drawable.icon_video1);
		isPlay = false;
	}
	/**
	 * Shows the playing icon, sets isPlay and closes any progress dialog still showing.
	 */
	public void starPlay() {
		img_video.setBackgroundResource(R.drawable.ic_video_play);
		isPlay = true;
		hideProgressDialog();
	}

	/**
	 * Pauses a playing song (pause() starts a paused one, which is paused again at once), resets
	 * the play icon and flag and stops RecordButtonUtil playback; onResume plays the song on. The
	 * Player itself is released only in onDestroy.
	 */
	@Override
	protected void onPause() {
		if (player != null && !isFirst && !(resumeSong = player.pause()))
			player.pause();
		// The rotation is paused only when onPause actually stopped a playing song.
		if (resumeSong)
			img_play_bg.roatatePause();
		img_video.setBackgroundResource(R.drawable.icon_video1);
		isPlay = false;
		buttonUtil.stopPlay();
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// resumeSong is set only when onPause had a player, so player is non-null here. pause() on
		// the paused song starts it again and returns false, which restores the playing icon and
		// rotation.
		if (resumeSong && !player.pause()) {
			img_video.setBackgroundResource(R.drawable.ic_video_play);
			img_play_bg.setRoatateReversal(true);
		}
		resumeSong = false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters with LISTEN_NONE so that call-state changes stop arriving once the activity
		// is gone. It then stops RecordButtonUtil playback and releases the Player.
		if (phoneListener != null)
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		buttonUtil.stopPlay();
		if (player != null) {
			player.detory();
		}
		isFirst = true;
	}

}
