/*
 * Shows the detail page for one collected media item, fetched on every resume from one of two
 * detail endpoints chosen by the intent's pageType extra. The response fills shared fields (play
 * URL, file type, title, collect flag) through setDate, and those fields drive the play, collect
 * and comment clicks. Video playback is started once through MyTask and then toggled with
 * Player.pause, with the isFirst and resumeVideo flags kept in step across lifecycle callbacks.
 * Posting a comment chains three steps: getToken asks for upload keys, uploads any voice file and
 * then images, and addComment posts the text once every upload has reported OK.
 */
package com.bm.szs.mine;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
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
import com.bm.im.tool.Constant;
import com.bm.shizishu.R;
import com.bm.szs.MainAc;
import com.bm.szs.StoryGame.MyTokenResult;
import com.bm.szs.tool.TvCommetnAc;
import com.bm.util.CircularProgressBar;
import com.bm.util.HttpUtils;
import com.bm.util.Player;
import com.bm.util.RecordButtonUtil;
import com.bm.util.StringUtil;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.widget.CommentPopupwindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 收藏视频详情
 */
public class MyCollectionVideoDetailAc extends BaseActivity implements View.OnClickListener ,RecordButtonUtil.OnPlayListener {

	private RelativeLayout rl_comment;
	/**
	 * Starts true; setDate overwrites it from the item's isCollect value, and the handler flips it
	 * after a collect or cancel request, so a tap on img_collect picks cancel or add from this
	 * flag.
	 */
	private boolean collect=true;//收藏
	RecordButtonUtil buttonUtil ;
	private TextView tv_con;
	private Player player;
	private MyPhoneListener phoneListener;
	/**
	 * Stays empty until setDate runs; the play clicks refuse to start while its length is zero.
	 */
	String strPlayUrl = "";
	private CircularProgressBar skbProgress;
	private FrameLayout fl_video;
	private TextView tv_comment;
	private ImageView img_video;
	private ImageView img_bg;
	private ImageView img_down;
	private CommentPopupwindow commentPopupwindow;
	private Context context;
	private ImageView img_collect;
	/** 专属城堡首页content**/
	private ArrayList<CommentEntity> exclusive;
	/**
	 * Filled from the exclusive-detail response; when non-null, ToCommentList copies its entry at
	 * index i into the intent.
	 */
	private ArrayList<CommentEntity> expertComment;
	/**
	 * Whole exclusive-detail response; getCommentList reads the first entry of its exclusive list
	 * for the referenceId.
	 */
	private CommentEntity entity;
	List<CommentEntity> listComment;
	/**
	 * Set only for the kitchen page type and read by setDate and the collect calls in place of the
	 * exclusive list.
	 */
	PersimmonTreeExclusive babayInfo;
	List<PersimmonTreeExclusive> listPersimmon;
	/**
	 * Read with equals in onResume, setDate and the collect methods, so the activity expects the
	 * extra to be present.
	 */
	private String pageType;
	private LinearLayout ll_tv_comment;
	TextView tv_zancount;
	private int screenHeight = 0;
	private int keyHeight = 0;
	private String type = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_mycollection_video_detai);
		context = this;
		pageType = getIntent().getStringExtra("pageType");
		initView();
		isHaveData(false);
	}

	public void initView() {
		rl_comment=(RelativeLayout) findViewById(R.id.rl_comment);
		rl_comment.setOnClickListener(this);
		skbProgress = (CircularProgressBar) findViewById(R.id.skbProgress);

		buttonUtil=new RecordButtonUtil();
		buttonUtil.setListener(this);

		fl_video = (FrameLayout) findViewById(R.id.fl_video);
		fl_video.setOnClickListener(this);

		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_comment.setOnClickListener(this);
		tv_zancount = (TextView)findViewById(R.id.tv_zancount);

		img_collect = findImageViewById(R.id.img_collect);
		img_video=findImageViewById(R.id.img_video);
		img_bg=findImageViewById(R.id.img_bg);
		img_collect.setOnClickListener(this);
	}

	/**
	 * Opens the comment list for the item at index i, so it needs the exclusive list to be loaded;
	 * the rl_comment click checks that first.
	 */
	private void ToCommentList(){
		Intent intent1 = new Intent(context, TvCommetnAc.class);

			intent1.putExtra("fileType", "2");
			intent1.putExtra("videoType", exclusive.get(i).videoType);
			intent1.putExtra("referenceId", exclusive.get(i).id);
			intent1.putExtra("isAllowComment", exclusive.get(i).isAllowComment);
			intent1.putExtra("type_1", "0");
			// Expert-comment fields are added only when that list came back, so the next screen
			// gets the item fields alone when it is null.
			if(expertComment != null) {
				intent1.putExtra("image", expertComment.get(i).image);
				intent1.putExtra("userName", expertComment.get(i).userName);
				intent1.putExtra("updateTime", expertComment.get(i).lastUpdateDate);
				intent1.putExtra("content", expertComment.get(i).content);
				intent1.putExtra("id", expertComment.get(i).id);
				intent1.putExtra("fileType", "2");
				intent1.putExtra("praiseNum", expertComment.get(i).praiseNum);
				intent1.putExtra("commentNum", expertComment.get(i).commentNum);
				intent1.putExtra("isPraise", expertComment.get(i).isPraise);
			}

		startActivity(intent1);
	}

	private void getCommentList(String isHotOrNew) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("isHotOrNew", isHotOrNew);
		params.put("fileType", "2");
		// Uses the first exclusive entry, so this is only called after getPersimmonTreeDetail has
		// stored a non-null entity.
		params.put("referenceId", entity.exclusive.get(0).id);
		if (App.getInstance().getLoginUser() != null) {
			params.put("userId", App.getInstance().getLoginUser().userId);
		}
		params.put("isAllowComment", entity.exclusive.get(0).isAllowComment);
		showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://www.sample-host.example/app//comment/getCommentList.do", params, new ServiceCallback<CommonListResult<CommentEntity>>() {
			@Override
			public void error(String s) {
				hideProgressDialog();
				MainAc.instance.dialogToast(s);
			}
			@Override
			public void done(int i, CommonListResult<CommentEntity> commonResult) {
				hideProgressDialog();
				// Only the size of the returned list is shown, as text in tv_zancount.
				tv_zancount.setText(commonResult.data.size() + "");
			}
		});
	}

	/**
	 * Mirrors the play icon: true after ic_video_play is shown, false after icon_video.
	 */
	private boolean isPlay=false;
	/**
	 * Set in onPause to the result of Player.pause and read in onResume, which toggles the player
	 * back only when it is true.
	 */
	private boolean resumeVideo = false;

	/**
	 * Any earlier popup is destroyed and replaced, so each opening starts with an empty image
	 * list, voice list and text.
	 */
	private void showCommentPopWindow() {
		if (commentPopupwindow==null){
			commentPopupwindow = new CommentPopupwindow(this,etCommentHint);
		}else {
			commentPopupwindow.destory();
			commentPopupwindow=null;
			commentPopupwindow= new CommentPopupwindow(this,etCommentHint);
		}

		// Submit leads to getToken, which uploads attachments before addComment posts the text.
		commentPopupwindow.setTvSubmitClickListener(new CommentPopupwindow.TvSubmitClickListener() {
			@Override

			public void onTvSubmitClick() {
				if (App.getInstance().getLoginUser() == null) {
					dialogToast("您尚未登陆,无法评论");
				}
				getToken();
			}
		});

	}

	/**
	 * Requests one upload token plus server keys, sending the number of images and voices only
	 * when they are above zero, so a text-only comment asks for no keys.
	 */
	private void getToken() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phoneType", "A");
		params.put("resourceType", "4");
		if (commentPopupwindow.getImageList().size() > 0) {
			params.put("images", commentPopupwindow.getImageList().size() + "");
		}
		if (commentPopupwindow.getVoiceList().size() > 0) {
			params.put("voices", commentPopupwindow.getVoiceList().size() + "");
		}
		AsyncHttpHelp.httpGet(context, "https://www.sample-host.example/app/qiniu/getUpToken.do", params, new ServiceCallback<CommonResult<MyTokenResult>>() {
			@Override
			public void done(int i, CommonResult<MyTokenResult> commonResult) {
				if (commonResult.data != null) {
					// One token serves every upload in this round; the key lists replace the
					// fields so addComment can send the same keys.
					final String token = commonResult.data.getToken();

					voicelist = commonResult.data.getVoiceList();
					imagelist = commonResult.data.getImageList();
					// The voice goes first, and images start only from its OK callback, so an
					// image upload never begins before the voice has succeeded.
					if (voicelist != null && voicelist.size() > 0) {
						// Only the first recorded voice path is uploaded, under the first returned
						// key.
						File voicefilepath = new File(commentPopupwindow.getVoiceList().get(0));

						UserManager.getInstance().setCon(voicefilepath, voicelist.get(0), token, new UpCompletionHandler() {
							@Override
							public void complete(String key, ResponseInfo info, JSONObject response) {
								if (info.isOK()) {
									if (imagelist != null && imagelist.size() > 0) {
										// Upload callbacks can finish in any order, so an atomic
										// counter is compared with the local image count; with
										// three images, addComment runs on the third OK callback.
										final AtomicInteger uploadedCount = new AtomicInteger();
										for (int j = 0; j < commentPopupwindow.getImageList().size(); j++) {
											final int indexCopy = j ;
											File imgfampath = new File(commentPopupwindow.getImageList().get(j));
											// The j-th local file is stored under the j-th server
											// key, so the key list needs at least as many entries
											// as the popup has images.
											UserManager.getInstance().setCon(imgfampath, imagelist.get(j), token, new UpCompletionHandler() {
												@Override
												public void complete(String key, ResponseInfo info, JSONObject response) {
													if (info.isOK()) {
														// The comment is posted once every image upload
														// has reported OK.
														if ((uploadedCount.incrementAndGet() == commentPopupwindow.getImageList().size())){
															addComment();
														}

														return;
													} else {
														dialogToast("图片上传失败");
													}

												}
											});
										}

									} else {
										// A voice with no images posts the comment right after the
										// voice upload succeeds.
										addComment();
									}
								} else {
									dialogToast("语音上传失败");
								}
							}
						});

					} else if (imagelist != null && imagelist.size() > 0) {
						// This is the images-only path, with the same all-uploaded trigger as above.
						final AtomicInteger uploadedCount = new AtomicInteger();
						for (int k = 0; k < commentPopupwindow.getImageList().size(); k++) {
							final int index = k ;
							File imgfampath = new File(commentPopupwindow.getImageList().get(k));
							UserManager.getInstance().setCon(imgfampath, imagelist.get(k), token, new UpCompletionHandler() {
								@Override
								public void complete(String key, ResponseInfo info, JSONObject response) {
									if (info.isOK()) {
										if ((uploadedCount.incrementAndGet() == commentPopupwindow.getImageList().size())){
											addComment();
										}
									} else {
										dialogToast("图片上传失败");
									}
								}
							});
						}
					}else{
						// Reached when the server returned no keys for voice or images, so the
						// comment is posted with text only.
						addComment();
					}
				}
			}
			@Override
			public void error(String s) {
				dialogToast(s);
			}
		});
	}

	/**
	 * Reads the item at index i from the exclusive list and the logged-in user, so it is reached
	 * only through the comment popup, which the tv_comment click opens after both a login check
	 * and a non-null exclusive list.
	 */
	public void addComment() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("fileType", "2");
		params.put("userId", App.getInstance().getLoginUser().userId);
		params.put("userName", App.getInstance().getLoginUser().userName);
		// The item's videoType is sent as the title field.
		params.put("title", exclusive.get(i).videoType);
		if (App.getInstance().getLoginUser().userLevel.equals("4")) {// 小宝自己评论则带着小宝ID
			params.put("childId", App.getInstance().getChild().id);
		}
		params.put("referenceId", exclusive.get(i).id);
		params.put("isAllowComment", exclusive.get(i).isAllowComment);
		// Content is converted with StringUtil.toUtf8OrEmpty, so an empty popup still sends a
		// string.
		params.put("content", StringUtil.toUtf8OrEmpty(commentPopupwindow.getContent()));
		params.put("isAnonymous", commentPopupwindow.getIsAnonymous());
		params.put("voiceTime", commentPopupwindow.getRecordTime() + "");
		params.put("creatUser", App.getInstance().getLoginUser().userId);
		params.put("lastUpdateUser", App.getInstance().getLoginUser().userId);
		// The keys from getToken, not local paths, go with the comment so the server can link the
		// uploaded files.
		UserManager.getInstance().addComment(context, params, imagelist, voicelist, new ServiceCallback<StringResult>() {
			@Override
			public void error(String s) {
				commentPopupwindow.dismiss();
				dialogToast(s);
			}

			@Override
			public void done(int i, StringResult stringResult) {
				Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
				commentPopupwindow.dismiss();
				// On success the count is reloaded with "1", while the first load after a detail
				// fetch uses "0".
				getCommentList("1");
			}
		});
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Removes the call-state listener registered in MyTask so it does not outlive the
		// activity.
		if (phoneListener != null) {
			((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
		buttonUtil.stopPlay();
		if(player!=null){
			player.detory();
		}
		// Resetting this makes any later play tap build a new Player through MyTask.
		isFirst = true;
	}

	@Override
	protected void onPause() {
		// Nothing to pause before the first play has finished starting.
		if (player != null && !isFirst) {
			// A true result is treated as now paused and remembered for onResume; on false the
			// second call toggles the player into the paused state.
			resumeVideo = player.pause();
			if (!resumeVideo) {
				player.pause();
			}
		}
		img_video.setBackgroundResource(R.drawable.icon_video);
		isPlay=false;
		buttonUtil.stopPlay();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Calls pause again to toggle playback back on, only if onPause had paused a playing
		// video.
		if (resumeVideo && !isFirst) {
			player.pause();
			img_video.setBackgroundResource(R.drawable.ic_video_play);
			isPlay=true;
		}
		resumeVideo = false;
		// The detail request runs on every resume, so returning from the comment list or popup
		// refreshes the collect state and texts.
		if(pageType.equals(Constant.PERSIMMONTREEEXCUSINVE)){
			img_collect.setVisibility(View.VISIBLE);
			getPersimmonTreeDetail();
		}else if(pageType.equals(Constant.BABYKITCHEN)){
			img_collect.setVisibility(View.VISIBLE);
			getBabayDetail();
		}
	}

	/**
	 * True until MyTask finishes starting the player, and set back to true when the player reports
	 * a stop or the activity is destroyed.
	 */
	private boolean isFirst = true;
	/**
	 * 收藏/取消收藏
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The add request gets codes 1 and 2 and the cancel request 3 and 4; cases 1 and 3
			// show the message text, 2 marks the item collected, 4 marks it not collected.
			switch(msg.what) {
				case 1:
					hideProgressDialog();
					dialogToast(msg.obj.toString());
					break;
				case 2:
					hideProgressDialog();
					collect=true;
					img_collect.setImageResource(R.drawable.icon_collect);
					break;
				case 3:
					hideProgressDialog();
					dialogToast(msg.obj.toString());
					break;
				case 4:
					hideProgressDialog();
					img_collect.setImageResource(R.drawable.iv_no_collection);
					collect=false;
					break;
			}
		}
	};
	/**添加收藏*/
	public void checkAddCollection() {
		// If pageType matches neither branch, both values stay empty and no progress dialog is
		// shown, but the request is still sent.
		String referenceId = "";
		String type = "";
		if(pageType.equals(Constant.PERSIMMONTREEEXCUSINVE)) {
			referenceId = exclusive.get(i).id;
			type = "1";
			showProgressDialog();
		}
		if (pageType.equals(Constant.BABYKITCHEN)){
			referenceId = babayInfo.id;
			type = "6";
			showProgressDialog();
		}
		// The result comes back as a message to the handler, which hides the dialog and updates
		// the icon.
		HttpUtils.getAddCollection(context,referenceId, type,handler,1,2);
	}

	/** 取消收藏 */
	public void checkCancelCollection() {
		String referenceId = "";
		String type = "";
		if(pageType.equals(Constant.PERSIMMONTREEEXCUSINVE)){
			referenceId = exclusive.get(i).id;
			type = "1";
			showProgressDialog();
		}
		if (pageType.equals(Constant.BABYKITCHEN)){
			referenceId = babayInfo.id;
			type = "6";
			showProgressDialog();
		}
		// Same pageType rules as checkAddCollection, reporting through codes 3 and 4.
		HttpUtils.getCancelCollection(context,referenceId,type, handler,3,4);
	}

	int numClick=0;
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
				case R.id.img_collect:
					if (collect) {
						//已经收藏
						checkCancelCollection();
					} else {
						//还没有收藏
						checkAddCollection();
					}
					break;
				case R.id.tv_send:
					App.toast("成功发送至邮箱");
					finish();
					break;
				case R.id.fl_video:
					// Before setDate has run the URL is empty, so this also blocks taps while the
					// detail is still loading.
					if (strPlayUrl.length() == 0) {
						dialogToast("视频播放地址为空，请与后台联系");
						return;
					}
					if (strFileType.equals("3")) {//视频
						// The first tap builds and starts the player in MyTask; later taps only
						// toggle it with pause.
						if (isFirst) {
							new MyTask().execute();
						} else {
							// Player.pause returns true when it has just paused, which shows the
							// idle icon.
							if(player.pause()){
								img_video.setBackgroundResource(R.drawable.icon_video);
								isPlay=false;
							}else{
								img_video.setBackgroundResource(R.drawable.ic_video_play);
								isPlay=true;
							}
						}
					}else if (strFileType.equals("2")) {//音频
						SZSUtil.playVoice(strPlayUrl, context,strTitle);
					}
					break;
				case R.id.fl_video3://音频
					if (strPlayUrl.length() == 0) {
						dialogToast("视频播放地址为空，请与后台联系");
						return;
					}
					SZSUtil.playVoice(strPlayUrl, context,strTitle);
					break;
				case R.id.tv_comment:
					if(App.getInstance().getLoginUser()==null){
						dialogToast("您尚未登录");
						return;
					}
					// Items whose isAllowComment is "0" ignore the tap; setDate has already
					// changed tv_comment's text for them.
					if(exclusive == null || "0".equals(exclusive.get(i).isAllowComment)){

					}else {
						showCommentPopWindow();
					}
					break;
				case R.id.rl_comment:
					if (exclusive != null) {
						ToCommentList();
					}
					break;
			}
	}

	/**
	 * Hint text passed to each new CommentPopupwindow.
	 */
	private String etCommentHint = "我也来说两句~";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Once the comment popup has been opened, this forwards the result for the popup's
		// picker.
		if (commentPopupwindow != null) {
			commentPopupwindow.onActivityResult(requestCode, resultCode, data);
		}
	}

	String strTitle = "";
	String strFileType = "";
	/**
	 * 获取男神／女神的详情
	 */
	public void getPersimmonTreeDetail() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The item id comes from the intent extra and the user id is added only when someone is
		// logged in.
		params.put("id", getIntent().getStringExtra("id"));
		if (App.getInstance().getLoginUser() != null) {
			params.put("userId", App.getInstance().getLoginUser().userId);
		}

		showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://www.sample-host.example/app/exclusive/getExclusiveDetail.do", params,
				new ServiceCallback<CommonResult<CommentEntity>>() {
					@Override
					public void error(String s) {
						hideProgressDialog();
						dialogToast(s);
						isHaveData(false);
					}

					@Override
					public void done(int i, CommonResult<CommentEntity> commonResult) {
						hideProgressDialog();
						if (commonResult.data != null) {
							// entity, exclusive and expertComment are replaced together before the
							// count and the screen are refreshed.
							entity = commonResult.data;
							exclusive = entity.exclusive;
							expertComment = entity.expertComment;
							getCommentList("0");
							setDate();
						}
					}
				});
	}


	/**
	 * 获取孕育身心的详情
	 */
	public void getBabayDetail() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", getIntent().getStringExtra("id"));
		if (App.getInstance().getLoginUser() != null) {
			params.put("userId", App.getInstance().getLoginUser().userId);
		}

		showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://www.sample-host.example/app/kitchen/getKitchenDetail.do", params,
				new ServiceCallback<CommonResult<PersimmonTreeExclusive>>() {
					@Override
					public void error(String s) {
						hideProgressDialog();
						dialogToast(s);
						isHaveData(false);
					}

					@Override
					public void done(int i, CommonResult<PersimmonTreeExclusive> commonResult) {
						hideProgressDialog();
						// A null data field leaves the previous screen state and the no-data view
						// as they were.
						if (commonResult.data != null) {
							babayInfo = commonResult.data;
							setDate();
						}
					}
				});
	}

	/**
	 * Copies the loaded item into the shared play fields and updates the collect icon, background
	 * image and title; exclusive or babayInfo must have been filled for the current pageType.
	 */
	public void setDate(){
		String contente="";
		String thumbnail ="";
		String strCollect ="";
		if(pageType.equals(Constant.PERSIMMONTREEEXCUSINVE)){
			strTitle = exclusive.get(i).title;
			contente = exclusive.get(i).content;
			thumbnail = exclusive.get(i).image;
			strCollect = exclusive.get(i).isCollect;
			strPlayUrl = exclusive.get(i).file;
			strFileType = exclusive.get(i).fileType;
			if("0".equals(exclusive.get(i).isAllowComment)){
				tv_comment.setText("该文章不能评论");
			}
		}else if(pageType.equals(Constant.BABYKITCHEN)){
			strTitle = babayInfo.title;
			contente = babayInfo.content;
			thumbnail = babayInfo.image;
			strCollect = babayInfo.isCollect;
			strPlayUrl = babayInfo.file;
			strFileType = babayInfo.fileType;
		}

		// Only "0" means not collected; any other value shows the collected icon.
		if (strCollect.equals("0")) {
			img_collect.setImageResource(R.drawable.iv_no_collection);
			collect=false;
		} else {
			img_collect.setImageResource(R.drawable.icon_collect);
			collect=true;
		}
		// The thumbnail loads asynchronously into img_bg with the app's list display options.
		ImageLoader.getInstance().displayImage(thumbnail, img_bg, App.getInstance().getListViewDisplayImageOptions());
		setTitleName(strTitle);
		isHaveData(true);
	}

	/**
	 * Server-issued upload keys from getToken; they start empty and are replaced on each token
	 * response.
	 */
	private List<String> imagelist = new ArrayList<String>();
	private List<String> voicelist = new ArrayList<String>();
	/**
	 * Starts at 0 and selects the entry read from the exclusive and expertComment lists throughout
	 * the activity.
	 */
	int i =0;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results go to the popup, which handles its own picker and recorder requests.
		commentPopupwindow.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Starts video playback: onPreExecute sets up the Player and listeners on the main thread,
	 * doInBackground runs play, and onPostExecute marks the player as started.
	 */
	private class MyTask extends AsyncTask<String, Integer,String>{
		@Override
		protected void onPreExecute() {
			showProgressDialog();
			// A new Player is built on each run, replacing any earlier one.
			player = new Player(strPlayUrl, skbProgress,MyCollectionVideoDetailAc.this);
			TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);//初始化电话管理器
			// The call listener is registered once per activity and removed in onDestroy.
			if (phoneListener == null) {
				phoneListener = new MyPhoneListener();
				telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);//通过电话管理器，去监听电话的状态
			}
			// When playback ends the Player calls back here, so the next tap on fl_video runs
			// MyTask again instead of toggling.
			player.setListener(new Player.OnListener() {
				@Override
				public void stopPlay() {
					isFirst = true;
					img_video.setBackgroundResource(R.drawable.icon_video);
				}
			});
		};

		@Override
		protected String doInBackground(String... params) {
			// play runs off the main thread, with the progress dialog still showing until
			// onPostExecute.
			player.play();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			img_video.setBackgroundResource(R.drawable.ic_video_play);
			// From here on, taps and lifecycle callbacks control the existing player through
			// pause.
			isFirst = false;
			hideProgressDialog();
			super.onPostExecute(result);
		};
	}

	/**
	 * Called by RecordButtonUtil when its playback stops; it resets the icon and isPlay.
	 */
	@Override
	public void stopPlay() {
		img_video.setBackgroundResource(R.drawable.icon_video);
		isPlay=false;
	}

	/**
	 * Called by RecordButtonUtil when playback starts; it also hides any progress dialog still
	 * showing.
	 */
	@Override
	public void starPlay() {
		img_video.setBackgroundResource(R.drawable.ic_video_play);
		isPlay=true;
		hideProgressDialog();
	}

	/**
	 * Forwards call-state changes to the current Player so playback reacts to incoming calls.
	 */
	private final class MyPhoneListener extends PhoneStateListener{
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Only ringing and idle are handled; the off-hook state is ignored.
			switch(state){
				case TelephonyManager.CALL_STATE_RINGING://等待接电话
					player.callIsComing();
					break;
				case TelephonyManager.CALL_STATE_IDLE://电话挂断
					player.callIsDown();
					break;
			}
		}
	}
}
