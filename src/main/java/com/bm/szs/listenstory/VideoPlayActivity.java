/*
 * Shows one story item's detail screen, its favourite state and its comments. When the page type
 * is the persimmon-tree constant, each resume fetches the story detail, fills the views through
 * setDate and then loads the comment list, whose size goes into the count label. Tapping the media
 * frame plays the file either through SZSUtil.playVoice or, for file type "3", through a Player
 * started on a background task. Favourite changes go through HttpUtils, which reports back to the
 * handler with codes 1 to 4. A text comment first gets an upload token, uploads its voice and
 * image files and only then posts the comment.
 */
package com.bm.szs.listenstory;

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
import com.bm.szs.listenstory.storybean.BfResult;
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

import org.json.JSONObject;

/**
 * Also serves as the RecordButtonUtil play listener, so voice playback and video playback share
 * the img_video icon and the isPlay flag.
 */
public class VideoPlayActivity extends BaseActivity implements
		View.OnClickListener, RecordButtonUtil.OnPlayListener {
	private TextView tv_con;
	private Context context;
	private ImageView img_down, img_collect, img_video, img_bg;
	private Player player;
	/**
	 * Starts true, so a tap on the favourite icon before the detail arrives asks for a cancel;
	 * setDate then sets it from the server's isCollect value.
	 */
	private boolean collect = true;
	String strPlayUrl = "";// 视频播放地址
	private FrameLayout fl_video;
	/**
	 * True while no Player has been started, so the next frame tap runs MyTask instead of toggling
	 * pause; the Player's stop callback and onDestroy set it back to true.
	 */
	private boolean isFirst = true;
	private TextView tv_comment;
	private RelativeLayout rl_comment;
	private CommentEntity entity;
	private String id;
	private int screenHeight = 0;// 屏幕高度
	private int keyHeight = 0;// 软件盘弹起后所占高度阀值
	private String pageType;
	int numClick = 0;
	private ArrayList<CommentEntity> expertComment, exclusive;
	private String type = "1";
	List<PersimmonTreeExclusive> listPersimmon;
	PersimmonTreeExclusive babayInfo;
	List<CommentEntity> listComment;
	/**
	 * Index into expertComment used by ToCommentList; nothing in this class changes it from 0.
	 */
	int i = 0;// 热评和点赞默认取第一条
	private String etCommentHint = "我也来说两句~";
	private LinearLayout ll_tv_comment;
	private CircularProgressBar skbProgress;
	TextView tv_zancount;
	String strTitle = "", strFileType = "";
	private BfResult bfResult;
	RecordButtonUtil buttonUtil;
	private CommentPopupwindow commentPopupwindow;//评论
	/**
	 * The codes come from the HttpUtils favourite calls: 1 and 2 are add failure and success, 3
	 * and 4 are cancel failure and success, and a failure message carries its text in obj.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 1://添加收藏失败
				hideProgressDialog();
				dialogToast(msg.obj.toString());
				break;
			case 2://添加收藏成功
				hideProgressDialog();
				collect = true;
				img_collect.setImageResource(R.drawable.icon_collect);
				break;
			case 3://取消收藏失败
				hideProgressDialog();
				dialogToast(msg.obj.toString());
				break;
			case 4://取消收藏成功
				hideProgressDialog();
				img_collect.setImageResource(R.drawable.iv_no_collection);
				collect = false;
				break;
		
			}
			
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_mycollection_video_detai);
		context = this;
		pageType = getIntent().getStringExtra("pageType");
		initView();
		// Starts in the no-data state; setDate switches to isHaveData(true) once the detail has
		// loaded.
		isHaveData(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// player is only non-null after the first video play, hence the null check, while
		// buttonUtil is always created in initView.
		buttonUtil.stopPlay();
		if (player != null) {
			player.detory();
		}
		isFirst = true;

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (commentPopupwindow != null) {
			commentPopupwindow.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	@Override
	protected void onPause() {
		// Resets the icon and flag to the idle state, since buttonUtil.stopPlay ends any voice
		// clip while the screen is hidden.
		img_video.setBackgroundResource(R.drawable.icon_video);
		isPlay = false;
		buttonUtil.stopPlay();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The detail is refetched on every resume, so coming back from the comment list refreshes
		// the favourite state and the comment count.
		if (pageType.equals(Constant.PERSIMMONTREEEXCUSINVE)) {
			img_collect.setVisibility(View.VISIBLE);
			getStoryDetail();

		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (commentPopupwindow != null) {
			commentPopupwindow.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void initView() {
		rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
		rl_comment.setOnClickListener(this);
		skbProgress = (CircularProgressBar) findViewById(R.id.skbProgress);

		// 语音播放与录音工具
		buttonUtil = new RecordButtonUtil();
		buttonUtil.setListener(this);
		fl_video = (FrameLayout) findViewById(R.id.fl_video);
		fl_video.setOnClickListener(this);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_comment.setOnClickListener(this);
		tv_zancount = (TextView) findViewById(R.id.tv_zancount);
		img_collect = findImageViewById(R.id.img_collect);
		img_video = findImageViewById(R.id.img_video);
		img_bg = findImageViewById(R.id.img_bg);

		img_collect.setOnClickListener(this);
		// This id is the story id sent to the detail request, the comment list, new comments and
		// persimmon-tree favourites.
		id = getIntent().getStringExtra("id");
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_video:
			// strPlayUrl stays empty until setDate copies the file address from the detail.
			if (strPlayUrl.equals("")) {
				dialogToast("视频播放地址为空，请与后台联系");
				return;
			}
			// For file type "3" the first tap starts the player; later taps call pause(), and a
			// true result shows the idle icon with isPlay false while false shows the playing
			// icon.
			if (strFileType.equals("3")) {
				if (isFirst) {
					new MyTask().execute();
				} else {
					boolean b = player.pause();
					if (b) {
						img_video.setBackgroundResource(R.drawable.icon_video);
						isPlay = false;
					} else {
						img_video
								.setBackgroundResource(R.drawable.ic_video_play);
						isPlay = true;
					}
				}
			} else if (strFileType.equals("2")) {
				SZSUtil.playVoice(strPlayUrl, context, strTitle);
			}
			break;
		case R.id.fl_video3:
			if (strPlayUrl.length() == 0) {
				dialogToast("视频播放地址为空，请与后台联系");
				return;
			}
			// 播放音频
			SZSUtil.playVoice(strPlayUrl, context, strTitle);
			break;
		case R.id.img_collect:
			if (collect) {
				checkCancelCollection();
			} else {
				checkAddCollection();
			}
			break;
		case R.id.rl_comment:
			ToCommentList();
			break;
		case R.id.tv_comment://输入文字
			if(App.getInstance().getLoginUser() ==null){
				dialogToast("您尚未登录");
			}else{
				// When the detail forbids comments ("0") the tap does nothing; setDate has already
				// put the notice text into tv_comment.
				if(bfResult != null && "0".equals(bfResult.getIsAllowComment())){
				}else{
					showCommentPopWindow();

				}
			}
			break;
		case R.id.tv_send://点击发送
			App.toast("成功发送至邮箱");
			finish();
			break;
		}

	}
	/**
	 * 文字评论
	 */
	private void showCommentPopWindow(){
		// Each opening builds a fresh popup, destroying the previous one, so the text, images and
		// voice of an earlier popup are not carried over.
		if(commentPopupwindow == null){
			commentPopupwindow = new CommentPopupwindow(this, etCommentHint);
		}else{
			commentPopupwindow.destory();
			commentPopupwindow = null;
			commentPopupwindow = new CommentPopupwindow(this, etCommentHint);
		}
		commentPopupwindow.setTvSubmitClickListener(new CommentPopupwindow.TvSubmitClickListener() {
			@Override
			public void onTvSubmitClick() {
				// Login is checked again at submit time because the popup may stay open while the
				// login state changes.
				if(App.getInstance().getLoginUser() == null){
					dialogToast("您尚未登陆,无法评论");
					return;
				}
				getToken();
			}
		});
	}
	/**
	 * Hold the upload keys the token request returns; getToken replaces them and addComment sends
	 * them with the comment.
	 */
	private List<String> imagelist = new ArrayList<>();
	private List<String> voicelist = new ArrayList<>();
	/**
	 * Sends the number of local images and voices so the server can return one upload key per
	 * file, and omits each count when it is zero.
	 */
	private void getToken() {
		HashMap<String, String> map = new HashMap<>();
		map.put("phoneType", "A");
		map.put("resourceType", "4");
		if (commentPopupwindow.getImageList().size() > 0)
			map.put("images", commentPopupwindow.getImageList().size() + "");
		if (commentPopupwindow.getVoiceList().size() > 0)
			map.put("voices", commentPopupwindow.getVoiceList().size() + "");
		AsyncHttpHelp.httpGet(context, "https://www.storyapp.example/app/qiniu/getUpToken.do", map, new ServiceCallback<CommonResult<MyTokenResult>>() {
			@Override
			public void error(String errMsg) {
				dialogToast(errMsg);
			}
			@Override
			public void done(int code, CommonResult<MyTokenResult> result) {
				if (result.data != null) {
					final String token = result.data.getToken();
					voicelist = result.data.getVoiceList();
					imagelist = result.data.getImageList();
					// Voice comes first: only the first local voice file is uploaded, under the
					// first key, and the images follow only if that upload succeeds.
					if (voicelist != null && voicelist.size() > 0) {
						// 上传音频文件
						UserManager.getInstance().setCon(new File(commentPopupwindow.getVoiceList().get(0)), voicelist.get(0), token, new UpCompletionHandler() {
							@Override
							public void complete(String key, ResponseInfo info, JSONObject res) {
								// res包含hash、key等信息，具体字段取决于上传策略的设置
								if (info.isOK()) {
									// 上传图片文件
									if (imagelist != null && imagelist.size() > 0) {
										// Callbacks may return in any order, so a counter and a
										// failure flag are used instead of the loop index; with 3
										// images where the second fails, the third callback brings
										// finished to 3, sees failed set and shows the toast
										// without posting.
										final int total = commentPopupwindow.getImageList().size();
										final int[] finished = {0};
										final boolean[] failed = {false};
										// Local image i is uploaded under key i, so the key list
										// must be at least as long as the local image list.
										for (int i = 0; i < commentPopupwindow.getImageList().size(); i++) {
											UserManager.getInstance().setCon(new File(commentPopupwindow.getImageList().get(i)), imagelist.get(i), token, new UpCompletionHandler() {
												@Override
												public void complete(String key, ResponseInfo info, JSONObject res) {
													if (!info.isOK()) {
														failed[0] = true;
													}
													// The comment is submitted once every image
													// callback has returned and all of them succeeded.
													if (++finished[0] == total)
													{
														if (failed[0]) {
															dialogToast("图片上传失败");
														} else {
															addComment();//最后一张图片上传完成后提交评论
														}
													}
												}
											});
										}
									} else {
										addComment();//点击评论的方法调用
									}
								} else {
									// A failed voice upload stops the chain: no images are
									// uploaded and no comment is posted.
									dialogToast("语音上传失败");
								}
							}
						});
					} else {
						// 上传图片文件
						if (imagelist != null && imagelist.size() > 0) {
							final int total = commentPopupwindow.getImageList().size();
							final int[] finished = {0};
							final boolean[] failed = {false};
							for (int i = 0; i < commentPopupwindow.getImageList().size(); i++) {
								UserManager.getInstance().setCon(new File(commentPopupwindow.getImageList().get(i)), imagelist.get(i), token, new UpCompletionHandler() {
									@Override
									public void complete(String key, ResponseInfo info, JSONObject res) {
										if (!info.isOK()) {
											failed[0] = true;
										}
										if (++finished[0] == total)
										{
											if (failed[0]) {
												dialogToast("图片上传失败");
											} else {
												addComment();//最后一张图片上传完成后提交评论
											}
										}
									}
								});
							}
						} else {
							addComment();//点击评论的方法调用
						}
					}
				}
			}
		});
	}

	/**
	 * 跳转评论列表
	 */
	private void ToCommentList() {
		// Opens the comment list for this story; the extras taken from expertComment are added
		// only when that list is non-null.
		Intent intent = new Intent(context, TvCommetnAc.class);
		intent.putExtra("fileType", "2");
		intent.putExtra("referenceId", id);
		intent.putExtra("type_1", "0");
		if (expertComment != null) {
			intent.putExtra("image", expertComment.get(i).image);
			intent.putExtra("userName", expertComment.get(i).userName);
			intent.putExtra("updateTime", expertComment.get(i).lastUpdateDate);
			intent.putExtra("content", expertComment.get(i).content);
			intent.putExtra("id", expertComment.get(i).id);
			intent.putExtra("fileType", "2");
			intent.putExtra("praiseNum", expertComment.get(i).praiseNum);
			intent.putExtra("commentNum", expertComment.get(i).commentNum);
			intent.putExtra("isPraise", expertComment.get(i).isPraise);
			intent.putExtra("image", expertComment.get(i).isAllowComment);
		}
		startActivity(intent);
	}

	/**
	 * 评论列表
	 *
	 * @param isHotOrNew 0-热评，1-新评
	 */
	private void getCommentList(String isHotOrNew) {
		HashMap<String, String> base = new HashMap<String, String>();
		base.put("isHotOrNew", isHotOrNew);
		base.put("fileType", "2");
		base.put("referenceId", id);
		if(App.getInstance().getLoginUser() !=null){
			base.put("userId", App.getInstance().getLoginUser().userId);
		}
		showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://www.storyapp.example/app//comment/getCommentList.do", base,
		new ServiceCallback<CommonListResult<CommentEntity>>() {

			@Override
			public void error(String errMsg) {
				hideProgressDialog();
				MainAc.instance.dialogToast(errMsg);
			}

			@Override
			public void done(int code, CommonListResult<CommentEntity> result) {
				hideProgressDialog();
				tv_zancount.setText(result.data.size()+"");
				exclusive = result.data;
			}
		});
	}

	/**
	 * Only called after the login checks, since it reads the logged-in user without a null check;
	 * users with level "4" also send the current child's id.
	 */
	public void addComment() {
		HashMap<String, String> base = new HashMap<>();
		base.put("fileType", "2");
		base.put("userId", App.getInstance().getLoginUser().userId);
		base.put("userName", App.getInstance().getLoginUser().userName);
		if (App.getInstance().getLoginUser().userLevel.equals("4")) {//家长报名
			base.put("childId", App.getInstance().getChild().id);
		}
		base.put("referenceId", id);
		// The content goes through StringUtil.toUtf8OrEmpty before it is put in the request.
		base.put("content", StringUtil.toUtf8OrEmpty(commentPopupwindow.getContent()));
		base.put("isAnonymous", commentPopupwindow.getIsAnonymous());
		// The recording time is taken from the popup as a number and sent as text.
		base.put("voiceTime", commentPopupwindow.getRecordTime()+"");
		base.put("creatUser", App.getInstance().getLoginUser().userId);
		base.put("lastUpdateUser", App.getInstance().getLoginUser().userId);
		UserManager.getInstance().addComment(context,base,imagelist,voicelist,new ServiceCallback<StringResult>() {
			@Override
			public void error(String errMsg) {
				commentPopupwindow.dismiss();
				dialogToast(errMsg);
			}
			@Override
			public void done(int code, StringResult result) {
				Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
				commentPopupwindow.dismiss();
				// Reloads with "1" (newest) so the count label reflects the comment just posted.
				getCommentList("1");
			}
		});
	}

	/**
	 * userId and childId are added only when present, so the detail can load while logged out.
	 */
	private void getStoryDetail() {
		showProgressDialog();
		HashMap<String, String> base = new HashMap<>();
		base.put("id", id);
		if(App.getInstance().getLoginUser() !=null){
			base.put("userId", App.getInstance().getLoginUser().userId);
		}
		if(App.getInstance().getChild() !=null){
			base.put("childId", App.getInstance().getChild().id);
		}
		base.put("isNewVersion", "5");
		AsyncHttpHelp.httpGet(this, "https://www.storyapp.example/app/redesign/getStoryDetail.do",
				base,
				new ServiceCallback<CommonResult<BfResult>>() {
					@Override
					public void error(String errMsg) {
						hideProgressDialog();
						dialogToast(errMsg);
						isHaveData(false);
					}

					@Override
					public void done(int code, CommonResult<BfResult> result) {
						// With null data the screen stays in its current state; only a non-null
						// result stores bfResult, loads the hot comments ("0") and fills the
						// views.
						if (result.data != null) {
							bfResult = result.data;
							getCommentList("0");
							setDate();
						}
						hideProgressDialog();
					}
				});
	}

	/**
	 * Needs bfResult to be set, which getStoryDetail does before calling it.
	 */
	public void setDate() {
		String title = bfResult.getContent();
		String fileTimeLength = bfResult.getFileTimeLength();
		setTitleName(bfResult.getTitle());
		String isCollect = bfResult.getIsCollect();

		String url = bfResult.getUrl();// 背景图片地址
		strPlayUrl = bfResult.getFile();
		// Fixing the type to "2" sends frame taps to SZSUtil.playVoice instead of the Player path.
		strFileType = "2";
		if("0".equals(bfResult.getIsAllowComment())){
			tv_comment.setText("该文章不能评论");
		}
		
		// Only "0" counts as not favourited; any other value shows the favourite icon and sets
		// collect to true.
		if (isCollect.equals("0")) {// 未收藏
			img_collect.setImageResource(R.drawable.iv_no_collection);
			collect = false;
		} else {// 已收藏
			img_collect.setImageResource(R.drawable.icon_collect);
			collect = true;
		}
		String image = url;
		ImageLoader.getInstance().displayImage(image, img_bg,
				App.getInstance().getListViewDisplayImageOptions());
		strTitle = bfResult.getTitle();
		setTitleName(strTitle);
		
		isHaveData(true);
	}
	/**
	 * 视频播放
	 */
	private class MyTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			showProgressDialog();
			player = new Player(strPlayUrl,skbProgress,VideoPlayActivity.this);
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			//调用手机的listener，监听电话的状态变化
			tm.listen(new MyPhoneListener(), PhoneStateListener.LISTEN_CALL_STATE);
			player.setListener(new Player.OnListener() {
				@Override
				public void stopPlay() {
					isFirst = true;
					img_video.setBackgroundResource(R.drawable.icon_video);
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

	private final class MyPhoneListener extends PhoneStateListener{

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Only ringing and idle are handled; other call states leave the player unchanged.
			switch (state) {
				case TelephonyManager.CALL_STATE_RINGING ://铃声响起
					player.callIsComing();
					break;
				case TelephonyManager.CALL_STATE_IDLE ://电话挂断
					player.callIsDown();
					break;
			}
		}
	}

	/**
	 * Called by RecordButtonUtil when a clip starts; it also hides the progress dialog.
	 */
	@Override
	public void starPlay() {
		img_video.setBackgroundResource(R.drawable.ic_video_play);
		isPlay = true;
		hideProgressDialog();
	}
	private boolean isPlay = false;

	@Override
	public void stopPlay() {
		img_video.setBackgroundResource(R.drawable.icon_video);
		isPlay = false;
	}

	/**
	 * 添加收藏
	 */
	public void checkAddCollection() {
		String collectId = "";
		String collectType = "";
		// The favourite id and type depend on the page: the story id with type "1" for the
		// persimmon tree, babayInfo's id with type "6" for the baby kitchen; any other page type
		// sends empty strings and shows no progress dialog.
		if (pageType.equals(Constant.PERSIMMONTREEEXCUSINVE)){ //添加至哪棵树
			collectId = id;
			showProgressDialog();
			collectType = "1";
		}
		if(pageType.equals(Constant.BABYKITCHEN)){  //添加至哪棵树(宝宝厨房)
			collectId = babayInfo.id;
			showProgressDialog();
			collectType = "6";
		}
		// Codes 1 and 2 tell the handler to report failure or to show the favourite icon.
		HttpUtils.getAddCollection(context, collectId, collectType, handler, 1, 2);
	}

	/**
	 * 取消收藏
	 * 
	 */
	public void checkCancelCollection() {
		String collectId = "";
		String collectType = "";
		if (pageType.equals(Constant.PERSIMMONTREEEXCUSINVE)){ //从哪棵树取消
			collectId = id;
			showProgressDialog();
			collectType = "1";
		}
		if(pageType.equals(Constant.BABYKITCHEN)){  //从哪棵树取消(宝宝厨房)
			collectId = babayInfo.id;
			showProgressDialog();
			collectType = "6";
		}
		// Codes 3 and 4 tell the handler to report failure or to show the not-favourited icon.
		HttpUtils.getCancelCollection(context, collectId, collectType, handler, 3, 4);
	}

}
