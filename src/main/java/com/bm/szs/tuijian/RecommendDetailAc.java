/*
 * Shows the detail page of one recommendation, picked by the "id" intent extra. The page covers
 * the header, HTML body, media area, a two-button quiz and a comment list. onCreate calls
 * initView, which binds views and listeners, and then getRecommendDetail. When that request
 * succeeds it stores the result in info, renders it through setData and loads the newest comments.
 * Praise and collection toggles go through HttpUtils, and their outcome comes back as Handler
 * messages that flip the praise/collect flags and icons. Posting a comment runs getToken, which
 * uploads any voice file, then the images, and only then calls addComment. The reply target is
 * kept in shared fields: commentLevel, commentPosition and itemPosition.
 */
package com.bm.szs.tuijian;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.CommentListAdapter;
import com.bm.base.adapter.MyCollectionAdapter;
import com.bm.entity.CommentEntity;
import com.bm.entity.PrincipalEntity;
import com.bm.entity.User;
import com.bm.shizishu.R;
import com.bm.szs.StoryGame.MyTokenResult;
import com.bm.szs.index.HCommWebAc;
import com.bm.szs.persimmon.PersimmonRanking6;
import com.bm.szs.tool.TvCommetnAc;
import com.bm.util.HttpUtils;
import com.bm.util.MusicPlay;
import com.bm.util.MyActivityManager;
import com.bm.util.RecordButtonUtil;
import com.bm.util.ShareUtil;
import com.bm.util.StringUtil;
import com.bm.util.Util;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.tool.Pager;
import com.lib.widget.CommentPopupwindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import mabeijianxi.camera.util.StringUtils;

import org.json.JSONObject;

/**
 * 精彩推荐 ----详情
 */
public class RecommendDetailAc extends BaseActivity implements View.OnClickListener,
		RecordButtonUtil.OnPlayListener, MyCollectionAdapter.CollClick {
	private TextView tv_link, tv_persimmon_more, tv_detail, tv_viewcount;
	String url;
	private Context context;
	private int num;
	public boolean isFirst = true;
	private RelativeLayout rl_comment;
	private LinearLayout ll_music, ll_video, ll_tv_comment;
	private WebView webview;
	private ImageView img_collect, img_bg, iv_zan, img_video;
	private TextView tv_zancount, tv_commentCount;
	/**
	 * Media address copied from info.file in setData; the fl_video click returns early while this
	 * is still empty.
	 */
	String strPlayUrl = "";
	/**
	 * collect and praise mirror the server state and decide whether the next click adds or
	 * cancels; setData and the Handler success cases keep them in step with the icons.
	 */
	private boolean collect = true;
	private boolean praise = true;
	private TextView tv_comment;

	/**
	 * Requests a share-page address for this recommendation (type "recommend") and opens the share
	 * sheet with the introduction, that address and the "imgUrl" extra. A fresh request is made on
	 * every share click.
	 */
	public void getUrl() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", getIntent().getStringExtra("id"));
		param.put("type", "recommend");
		AsyncHttpHelp.httpGet(context,
				"https://www.service.example/app/share/getShareHtml.do", param,
				new ServiceCallback<StringResult>() {
					@Override
					public void done(int code, StringResult ent) {
						if (ent != null) {
							url = ent.data;
							
							// The share button can be tapped before the detail request returns;
							// until info and its id exist, the returned address is stored but no
							// sheet is shown.
							if (info != null && info.id != null) {
								
								ShareUtil.showShare(context, info.introduction,
										url, getIntent().getStringExtra("imgUrl"),
										SZSUtil.SHARE_CONTENT, "1",info.id);
								
							}
						}
					}

					@Override
					public void error(String err) {
						dialogToast(err);
					}
				});

	}

	/**
	 * Snapshot of the logged-in user, taken once in initView; getCommentList and clickcoll read
	 * this instead of asking App again.
	 */
	User uInfo = null;

	int numClick = 0;
	private List<CommentEntity> commentList = new ArrayList<CommentEntity>();
	private CommentListAdapter commentListAdapter;
	private String type = "1";
	CommentEntity entity;
	/**
	 * The scroll listener compares this with the adapter count plus one to decide when to reload
	 * comments.
	 */
	public int lastVisibleIndex;
	/**
	 * Page size 10; advanced after every comment response in getCommentList.
	 */
	public Pager pager = new Pager(10);
	private boolean isFirstPage = true;
	/**
	 * Loads comments for this recommendation; IsHotOrNew is "1" from the newest tab and "0" from
	 * the hot tab and the scroll reload. The response replaces the whole list rather than
	 * appending, and the count label shows the size of the returned list. userId is sent only when
	 * a user was logged in at initView time.
	 */
	public void getCommentList(String IsHotOrNew) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("isHotOrNew", IsHotOrNew);
		param.put("fileType", 1 + "");
		if (info != null) {
			if (info.id != null) {
				param.put("referenceId", info.id);
			}
			if (info.isAllowComment != null) {
				param.put("isAllowComment", info.isAllowComment);
			}
		}
		if (uInfo != null) {
			param.put("userId", App.getInstance().getLoginUser().userId);
		}

		AsyncHttpHelp.httpGet(context,
				"https://www.service.example/app//comment/getCommentList.do", param,
				new ServiceCallback<CommonListResult<CommentEntity>>() {

					@Override
					public void done(int code,
							CommonListResult<CommentEntity> result) {
						// Clearing before adding means each response replaces the shown list; if
						// data is null the list ends up empty but the count label keeps its old
						// text.
						commentList.clear();
						if (result.data != null) {
							commentList.addAll(result.data);
							tv_commentCount.setText(result.data.size() + "");
						}
						commentListAdapter.notifyDataSetChanged();
						// On the first response the pager is advanced with a fixed size of 10;
						// later responses pass the returned size, or 0 when data is null.
						if (isFirstPage) {
							pager.setCurrentPage(pager.nextPage(), 10);
							isFirstPage = false;
						} else {
							pager.setCurrentPage(pager.nextPage(),
									result.data == null ? 0 : result.data.size());
						}
					}

					@Override
					public void error(String err) {
						dialogToast(err);

					}
				});
	}

	/**
	 * Filled only by a successful getRecommendDetail; stays null until then, and click handlers
	 * such as the quiz and video ones read it directly.
	 */
	PrincipalEntity info;
	private TextView tv_time;
	private ImageButton ibtn_red, ibtn_green;
	private ImageView iv_adv, iv_add1, iv_add2;
	private FrameLayout fl_adv,fl_video;
	/**
	 * "0" means the quiz is still open and "1" means it was answered. It is copied from info only
	 * when the server value is non-empty, and set to "1" after answerQuestion succeeds; any other
	 * value makes the quiz buttons do nothing.
	 */
	private String isAnswered;
	private boolean isCurrentDate;

	/**
	 * Fetches the detail with the id extra, adding userId and childId only when a user or child is
	 * set, plus isNewVersion "5". On success it renders the data and switches to the
	 * newest-comments tab; a null data payload leaves the page unrendered.
	 */
	private void getRecommendDetail() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", getIntent().getStringExtra("id"));
		if (App.getInstance().getLoginUser() != null) {
			param.put("userId", App.getInstance().getLoginUser().userId);
		}
		if (App.getInstance().getChild() != null) {
			param.put("childId", App.getInstance().getChild().id);
		}
		param.put("isNewVersion", "5");
		AsyncHttpHelp.httpGet(context,
				"https://www.service.example/app/recommend/getRecommendDetail.do",
				param, new ServiceCallback<CommonResult<PrincipalEntity>>() {
					@Override
					public void done(int code, CommonResult<PrincipalEntity> ent) {
						if (ent.data != null) {
							info = ent.data;
							setData();
							// Highlights the "new" tab before requesting ordering "1", so the tab
							// colours match the list that arrives.
							tv_new.setTextColor(Color.parseColor("#ea5413"));
							tv_hot.setTextColor(Color.parseColor("#333333"));
							getCommentList("1");
						}
					}

					@Override
					public void error(String err) {
						dialogToast(err);
					}
				});
	}

	/**
	 * Reformats info.createDate from yyyy-MM-dd to yyyy-MM and compares it with the current month;
	 * a detail created in the current month gives true, anything else false. The result is both
	 * cached and returned.
	 */
	private boolean isCurrentDate() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
		String currentMonth = format.format(new Date());
		if (currentMonth.equals(Util.toString(info.createDate, "yyyy-MM-dd",
				"yyyy-MM"))) {
			isCurrentDate = true;
		} else {
			isCurrentDate = false;
		}
		return isCurrentDate;
	}

	/**
	 * Pushes every field of info into the views; the media branch at the end needs strPlayUrl set
	 * just before it.
	 */
	private void setData() {
		// An empty server value leaves isAnswered as it was, null on the first load.
		if (!TextUtils.isEmpty(info.isAnswered)) {
			isAnswered = info.isAnswered;
		}
		isCurrentDate();
		if (!TextUtils.isEmpty(info.createDate)) {
			tv_time.setText(Util.toString(info.createDate, "yyyy-MM-dd",
					"yyyy-MM-dd"));
		}
		if (TextUtils.isEmpty(info.introduction)) {
			tv_detail.setVisibility(View.GONE);
		} else {
			tv_detail.setVisibility(View.VISIBLE);
			tv_detail.setText(info.introduction);
			music_folder_name.setText(info.introduction);
		}
		if(App.getInstance().getLoginUser()!=null){
			
			// The advert frame is shown only for a logged-in user of level "4", when advId is
			// non-empty and the "title" extra equals the fixed title literal.
			if(App.getInstance().getLoginUser().userLevel.equals("4")){
				if (StringUtils.isNotEmpty(info.advId)&&"睡前故事".equals(getIntent().getStringExtra("title"))) {
					fl_adv.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(info.advImage, iv_adv,
							App.getInstance().getListViewDisplayImageOptions());
				}
			}
		
		}
		 // isShowImage "0" hides the video frame and any other value shows it; null leaves the
		 // layout default.
		 String isShowImage = info.isShowImage;
		if(isShowImage!=null){
			if(isShowImage.equals("0")){
				fl_video.setVisibility(View.GONE);
			}else{
				fl_video.setVisibility(View.VISIBLE);
			}
		}
		tv_persimmon_more.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(info.title)) {
			ll_question.setVisibility(View.GONE);
		} else {
			// The quiz row needs the fixed title literal and a selected child; the question text
			// gets a red prefix.
			if (info.title.equals("睡前故事") && App.getInstance().getChild()!=null) {
				if (StringUtils.isNotEmpty(info.question)) {
					ll_question.setVisibility(View.VISIBLE);
					String str = "有奖问答：" + info.question;
					SpannableStringBuilder style = new SpannableStringBuilder(
							str);
					// The span covers characters 0 to 5, which is exactly the five-character
					// prefix added just above, so only the prefix turns red.
					style.setSpan(new ForegroundColorSpan(Color.RED), 0, 5,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置的文字颜色
					tv_question.setText(style);
				}
				// For an unviewed detail from the current month, the add1 animation plays without
				// sound.
				if ("0".equals(info.isViewed)&&isCurrentDate()) {
					answerError(false);
				}
			}
		}
		// isShare "0" hides the title-bar share button; null keeps the visibility initView set.
		String isShare = info.isShare;
		if(isShare!=null){
			if(isShare.equals("0")){
				tv_right.setVisibility(View.GONE);
			}else{
				tv_right.setVisibility(View.VISIBLE);
			}
		}
		if(TextUtils.isEmpty(info.linkTitle)){
			tv_link.setVisibility(View.GONE);
		}else{
			tv_link.setVisibility(View.VISIBLE);
			tv_link.setText(info.linkTitle);
		}	
		// Only the label changes here; the tv_comment click checks isAllowComment again before
		// opening the editor.
		if ("0".equals(info.isAllowComment)) {
			tv_comment.setText("该文章不能评论");
		}
		// Sets the collect icon and flag from isCollect ("0" means not collected); an empty value
		// leaves the defaults.
		if (!TextUtils.isEmpty(info.isCollect)) {
			if (info.isCollect.equals("0")) {
				img_collect.setImageResource(R.drawable.iv_no_collection);
				collect = false;
			} else {
				img_collect.setImageResource(R.drawable.iv_collection);
				collect = true;
			}
		}
		if (!TextUtils.isEmpty(info.image)) {
			Picasso.with(context).load(info.image).into(img_bg);
		}
		if (!TextUtils.isEmpty(info.title)) {
			setTitleName(BaseActivity.getNullData(info.title));
		}
		// Sets the praise icon and flag from isPraise the same way as the collect state.
		if (!TextUtils.isEmpty(info.isPraise)) {
			if ("0".equals(info.isPraise)) {
				iv_zan.setImageResource(R.drawable.zan_grey);
				praise = false;
			} else {
				iv_zan.setImageResource(R.drawable.zan_read);
				praise = true;
			}
		}
		if(!TextUtils.isEmpty(info.viewCount)){
			tv_viewcount.setText(info.viewCount);
		}
		if(!TextUtils.isEmpty(info.praiseCount)){
			tv_zancount.setText(info.praiseCount);
		}
		
		isHaveData(true);
		if (!TextUtils.isEmpty(info.content)) {
			webview.loadDataWithBaseURL(null, info.content, "text/html", "utf-8", null);
		}
		tv_zancount.setText(info.praiseCount);
		if (!TextUtils.isEmpty(info.file)) {
			strPlayUrl = info.file;
		} else {
			strPlayUrl = "";
		}
		// fileType "1" shows the video area with the play icon hidden, and "2" shows it with the
		// icon visible. "3" shows the audio bar and builds a MusicPlay bound to strPlayUrl and the
		// seek bar, time labels and play buttons. Other values leave both areas as laid out.
		if (info.fileType.equals("1")) {
			ll_video.setVisibility(View.VISIBLE);
			ll_music.setVisibility(View.GONE);
			img_video.setVisibility(View.INVISIBLE);
		} else if(info.fileType.equals("2")){
			ll_video.setVisibility(View.VISIBLE);
			ll_music.setVisibility(View.GONE);
			img_video.setVisibility(View.VISIBLE);
		}else if(info.fileType.equals("3")){
			ll_video.setVisibility(View.GONE);
			ll_music.setVisibility(View.VISIBLE);
			musicPlay = new MusicPlay(strPlayUrl, sbProgress,
					txtStartTime, txtEndTime, ivPlayState, ivPlayLeft,
					ivPlayRight, context,false);
			
		}
	
	}

	Intent intent = null;
	private ListView lv_comment;
	ImageView iv_share;

	/**
	 * Its OnPlayListener callbacks, starPlay and stopPlay in this class, switch the video icon.
	 */
	RecordButtonUtil buttonUtil;
	private TextView tv_new, tv_hot,tv_question;
	private String mySpecificForm;

	/**
	 * Binds all views and listeners. It must run before getRecommendDetail, because setData writes
	 * to these fields. The comment adapter is given the same commentList instance that
	 * getCommentList fills.
	 */
	public void initView() {
		uInfo = App.getInstance().getLoginUser();
		tv_viewcount = (TextView)findViewById(R.id.tv_viewcount);
		rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
		rl_comment.setOnClickListener(this);
		iv_share = findImageViewById(R.id.iv_share);
		iv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getUrl();

			}
		});
		tv_new = (TextView) findViewById(R.id.tv_new);
		tv_hot = (TextView) findViewById(R.id.tv_hot);
		// The hot tab starts highlighted; a successful detail load switches the highlight to the
		// new tab.
		tv_hot.setTextColor(Color.parseColor("#ea5413"));
		tv_hot.setOnClickListener(this);
		tv_new.setOnClickListener(this);
		lv_comment = findListViewById(R.id.lv_comment);
		ll_tv_comment = findLinearLayoutById(R.id.ll_tv_comment);
		buttonUtil = new RecordButtonUtil();
		buttonUtil.setListener(this);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		music_folder_name = (TextView) findViewById(R.id.music_folder_name);
		ll_music = (LinearLayout) findViewById(R.id.ll_music);
		ll_video = (LinearLayout) findViewById(R.id.ll_video);
		ll_question = (LinearLayout) findViewById(R.id.ll_question);
		tv_question = (TextView) findViewById(R.id.tv_question);
		tv_persimmon_more = (TextView) findViewById(R.id.tv_persimmon_more);
		tv_persimmon_more.setOnClickListener(this);
		ibtn_red = (ImageButton) findViewById(R.id.ibtn_red);
		ibtn_red.setOnClickListener(this);
		ibtn_green = (ImageButton) findViewById(R.id.ibtn_green);
		ibtn_green.setOnClickListener(this);
		fl_adv = (FrameLayout)findViewById(R.id.fl_adv);
		iv_adv = (ImageView)findViewById(R.id.iv_adv);
		iv_adv.setOnClickListener(this);
		iv_add1 = findImageViewById(R.id.iv_add1);
		iv_add2 = findImageViewById(R.id.iv_add2);
		sbProgress = (SeekBar) findViewById(R.id.sb_progress);
		txtStartTime = (TextView) findViewById(R.id.txt_start_time);
		txtEndTime = (TextView) findViewById(R.id.txt_end_time);
		ivPlayState = (ImageView) findViewById(R.id.iv_play_state);
		ivPlayLeft = (ImageView) findViewById(R.id.iv_play_left);
		ivPlayRight = (ImageView) findViewById(R.id.iv_play_right);
		fl_video = (FrameLayout) findViewById(R.id.fl_video);
		fl_video.setOnClickListener(this);
		img_video = (ImageView) findViewById(R.id.img_video);
		img_bg = (ImageView) findViewById(R.id.img_bg);
		img_bg.setOnClickListener(this);
		webview = (WebView) findViewById(R.id.webview);
		// JavaScript is enabled so the page's scripts can call the interface registered below.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBlockNetworkImage(false);
		// Mixed-content mode and the hardware layer need API 21, so older devices skip both calls.
		if (Build.VERSION.SDK_INT >= 21) {
			webview.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		// Page scripts reach JavascriptInterface.openImage through the global name "imagelistner".
		webview.addJavascriptInterface(new JavascriptInterface(this),
				"imagelistner");
		webview.loadUrl("");
		tv_link = (TextView) findViewById(R.id.tv_link);
		tv_link.setOnClickListener(this);
		tv_zancount = (TextView) findViewById(R.id.tv_zancount);
		iv_zan = (ImageView) findViewById(R.id.iv_zan);
		iv_zan.setOnClickListener(this);
		tv_commentCount = (TextView) findViewById(R.id.tv_commentCount);
		img_collect = findImageViewById(R.id.img_collect);
		img_collect.setOnClickListener(this);
		// tv_right is the share button from the base layout; setData may hide it again when
		// isShare is "0".
		tv_right.setVisibility(View.VISIBLE);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_comment.setOnClickListener(this);
		commentListAdapter = new CommentListAdapter(context, commentList, type);
		commentListAdapter.setCollClick(this);
		lv_comment.setAdapter(commentListAdapter);

		// When scrolling stops and lastVisibleIndex equals the adapter count plus one, the hot
		// ordering ("0") is requested again, which replaces the list.
		lv_comment.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView listView, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE
						&& lastVisibleIndex == commentListAdapter.getCount() + 1) {
					getCommentList("0");
				}
			}

			@Override
			public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		// 评论图片及回复点击监听
		commentListAdapter
				.setOnClickCommentListener(new CommentListAdapter.OnClickCommentListener() {

					// onClick1, onClick2 and onClick3 open the first, second and third image of
					// the tapped comment full screen.
					@Override
					public void onClick1(View v, int position) {
						SZSUtil.playImageBig(new String[]{commentList.get(position).commentOnimage.get(0)}, RecommendDetailAc.this, 0, 0);
					}

					@Override
					public void onClick2(View v, int position) {
						SZSUtil.playImageBig(new String[]{commentList.get(position).commentOnimage.get(1)}, RecommendDetailAc.this, 0, 0);
					}

					@Override
					public void onClick3(View v, int position) {
						SZSUtil.playImageBig(new String[]{commentList.get(position).commentOnimage.get(2)}, RecommendDetailAc.this, 0, 0);
					}

					// The reply target is stored before showCommentPopWindow, because
					// getEtCommentHint reads these fields to build the popup hint. Image and voice
					// input is then hidden for replies.
					@Override
					public void onComment(String commentLevel,
							int commentPosition, int position) {
						RecommendDetailAc.this.commentLevel = commentLevel;
						RecommendDetailAc.this.commentPosition = commentPosition;
						RecommendDetailAc.this.itemPosition = position;
						if (App.getInstance().getLoginUser() == null) {
							dialogToast("您尚未登录");
						} else {
							showCommentPopWindow();
							commentPopupwindow.hideImageAndVoice();
						}
					}
				});
	}

	/** 添加评论 */
	public void addComment() {
		HashMap<String, String> par = new HashMap<String, String>();
		par.put("fileType", "1");
		par.put("userId", App.getInstance().getLoginUser().userId);
		par.put("userName",
				StringUtil.toUtf8OrEmpty(App.getInstance().getLoginUser().userName));
		par.put("title", info.introduction);
		par.put("isAllowComment", info.isAllowComment);

		if (App.getInstance().getLoginUser().userLevel.equals("4")) {
			par.put("childId", App.getInstance().getChild().id);
			par.put("kidName",
					StringUtil.toUtf8OrEmpty(App.getInstance().getChild().kidName));
		}
		// For a reply, a negative commentPosition targets the top-level comment at itemPosition.
		// Otherwise it targets a sub-comment: itemPosition 3 with commentPosition 1 uses
		// commentList.get(3).subComList.get(1).id for both parent keys.
		if ("2".equals(commentLevel)) {
			if (commentPosition < 0) {
				par.put("parentReplyId", commentList.get(itemPosition).id);
				par.put("parentId", commentList.get(itemPosition).id);
			} else {
				par.put("parentReplyId",
						commentList.get(itemPosition).subComList
								.get(commentPosition).id);
				par.put("parentId", commentList.get(itemPosition).subComList
						.get(commentPosition).id);
			}
		}
		par.put("fileType", "1");
		par.put("referenceId", info.id);
		par.put("content",
				StringUtil.toUtf8OrEmpty(commentPopupwindow.getContent()));
		par.put("isAnonymous", commentPopupwindow.getIsAnonymous());
		par.put("voiceTime", commentPopupwindow.getRecordTime() + "");
		par.put("creatUser", App.getInstance().getLoginUser().userId);
		par.put("lastUpdateUser", App.getInstance().getLoginUser().userId);
		UserManager.getInstance().addComment(context, par, imagelist, voicelist,
                new ServiceCallback<StringResult>() {

					@Override
					public void done(int code, StringResult info) {
						Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
						commentListAdapter.notifyDataSetChanged();
						commentPopupwindow.dismiss();
						tv_new.setTextColor(Color.parseColor("#ea5413"));
						tv_hot.setTextColor(Color.parseColor("#333333"));
						getCommentList("1");
					}

					@Override
					public void error(String err) {
						commentPopupwindow.dismiss();
						dialogToast(err);
					}
				});
	}

	/**
	 * Recreated on every showCommentPopWindow call; activity and permission results are forwarded
	 * to the current instance.
	 */
	private CommentPopupwindow commentPopupwindow;
	private CheckBox cb_comment;
	/**
	 * "1" marks a top-level comment and "2" a reply; commentPosition below zero means the reply
	 * targets the item itself, not one of its sub-comments.
	 */
	private String commentLevel;
	private int commentPosition;
	private int itemPosition;

	private String imgurl = "";

	/**
	 * Asks for an upload token, sending the image and voice counts only when they are non-zero.
	 * The response supplies one key per file. The first voice file is uploaded first, then all
	 * images in parallel. addComment runs once, after the last successful upload, or straight away
	 * when nothing needs uploading.
	 */
	private void getToken() {
		HashMap<String, String> par = new HashMap<String, String>();
		par.put("phoneType", "A");
		par.put("resourceType", "4");
		if (commentPopupwindow.getImageList().size() > 0) {
			par.put("images", commentPopupwindow.getImageList().size() + "");

		}
		if (commentPopupwindow.getVoiceList().size() > 0) {
			par.put("voices", commentPopupwindow.getVoiceList().size() + "");

		}
        AsyncHttpHelp.httpGet(context, "https://www.service.example/app/qiniu/getUpToken.do", par, new ServiceCallback<CommonResult<MyTokenResult>>() {
            @Override
            public void error(String err) {
                dialogToast(err);
            }

            @Override
            public void done(int code, CommonResult<MyTokenResult> info) {
                if (info.data != null) {
                    final String token = info.data.getToken();
                    // The server keys replace imagelist and voicelist, which addComment then sends
                    // with the comment.
                    voicelist = info.data.getVoiceList();
                    imagelist = info.data.getImageList();

                    if (voicelist != null && voicelist.size() > 0) {
                        // Only the first recorded voice file is uploaded, under the first voice
                        // key.
                        File file = new File(commentPopupwindow.getVoiceList()
                                .get(0));
                        UserManager.getInstance().setCon(file,
                                voicelist.get(0), token,
                                new UpCompletionHandler() {

                                    @Override
                                    public void complete(String key,
                                                         ResponseInfo info, JSONObject response) {
                                        if (!info.isOK()) {
                                            dialogToast("上传失败");
                                        }
                                        if (info.isOK()) {
                                            if (imagelist != null
                                                    && imagelist.size() > 0) {
                                                // A one-element array lets the anonymous callbacks
                                                // raise a shared counter from inside the loop.
                                                final int[] uploaded = {0};
                                                for (int i = 0; i < commentPopupwindow
                                                        .getImageList().size(); i++) {
                                                    UserManager
                                                            .getInstance()
                                                            .setCon(
                                                                    new File(
                                                                            commentPopupwindow
                                                                                    .getImageList()
                                                                                    .get(i)),
                                                                    imagelist
                                                                            .get(i),
                                                                    token,
                                                                    new UpCompletionHandler() {

                                                                        @Override
                                                                        public void complete(
                                                                                String key,
                                                                                ResponseInfo info,
                                                                                JSONObject response) {
                                                                            if (!info.isOK()) {
                                                                                dialogToast("上传失败");
                                                                            }
                                                                            // Only successful uploads count. With 3 images, the
                                                                            // successes bring the counter to 1, 2 and 3, and
                                                                            // addComment runs at 3. A failed image shows a
                                                                            // toast, and the count never reaches the total.
                                                                            if (info.isOK()
                                                                                    && ++uploaded[0] == commentPopupwindow
                                                                                    .getImageList()
                                                                                    .size()) {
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
                                });
                    } else {
                        // The no-voice path: images are uploaded with the same counting rule, or
                        // the comment is posted directly.
                        if (imagelist != null && imagelist.size() > 0) {
                            final int[] uploaded = {0};
                            for (int i = 0; i < commentPopupwindow
                                    .getImageList().size(); i++) {
                                UserManager
                                        .getInstance()
                                        .setCon(
                                                new File(
                                                        commentPopupwindow
                                                                .getImageList()
                                                                .get(i)),
                                                imagelist.get(i), token,
                                                new UpCompletionHandler() {

                                                    @Override
                                                    public void complete(
                                                            String key,
                                                            ResponseInfo info,
                                                            JSONObject response) {
                                                        if (!info.isOK()) {
                                                            dialogToast("上传失败");
                                                        }
                                                        if (info.isOK()
                                                                && ++uploaded[0] == commentPopupwindow
                                                                .getImageList()
                                                                .size()) {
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
	 * A new popup is built each time, so its hint always reflects the reply target stored at call
	 * time; the old one is destroyed first. Its submit button starts the upload flow in getToken.
	 */
	private void showCommentPopWindow() {
		if (commentPopupwindow == null) {
			commentPopupwindow = new CommentPopupwindow(RecommendDetailAc.this,
					getEtCommentHint());
		} else {
			commentPopupwindow.destory();
			commentPopupwindow = null;
			commentPopupwindow = new CommentPopupwindow(RecommendDetailAc.this,
					getEtCommentHint());
		}
		commentPopupwindow
				.setTvSubmitClickListener(new CommentPopupwindow.TvSubmitClickListener() {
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
	 * Opens the comment screen for this recommendation with fileType "1", the recommendation id
	 * and its comment permission; it needs info to be loaded.
	 */
	private void toCommnet() {
		Intent intent = new Intent(context, TvCommetnAc.class);
		intent.putExtra("fileType", "1");
		intent.putExtra("referenceId", info.id);
		intent.putExtra("type_1", "1");
		intent.putExtra("isAllowComment", info.isAllowComment);
		startActivity(intent);
	}

	/** 评论提示 */
	private String etCommentHint = "我也来说两句~";
	private List<String> imagelist = new ArrayList<String>();;
	private List<String> voicelist = new ArrayList<String>();

	/** 判断提示 */
	private String getEtCommentHint() {
		if ("1".equals(commentLevel)) {
			etCommentHint = "我也来说两句~";
		} else if ("2".equals(commentLevel)) {
			if (commentPosition < 0) {
				etCommentHint = "回复" + commentList.get(itemPosition).userName
						+ ":";
			} else {
				etCommentHint = "回复"
						+ commentList.get(itemPosition).subComList
								.get(commentPosition).userName + ":";
			}

		}
		return etCommentHint;
	}

	/**
	 * Results are handed on to the comment popup unchanged after the base class handles them.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		commentPopupwindow.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Permission results go only to the comment popup.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		commentPopupwindow.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
	}

	private int screenHeight = 0;// 屏幕高度
	private int keyHeight = 0; // 软件盘弹起后所占高度阀值

	/**
	 * ADJUST_PAN makes the window pan rather than resize when the keyboard opens. context is set
	 * before initView, because the comment adapter is built with it. The detail request starts
	 * only after every view is bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		contentView(R.layout.ac_recommend_detail);
		MyActivityManager.getInstance().pushStack(this);

		context = this;
		// The threshold is one third of the display height, for example 1920 / 3 = 640 pixels.
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); // 阀值设置为屏幕高度的1/3
		keyHeight = screenHeight / 3;

		initView();
		getRecommendDetail();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_zan:
			if (App.getInstance().getLoginUser() == null) {
				dialogToast("您尚未登录");
			} else {
				// A praised article cancels on click, otherwise it adds. Results arrive in
				// handlerPraise; messages 3 and 4 come from cancel and 1 and 2 from add.
				if (praise) {
					checkCancelPraise();
				} else {
					checkAddPraise();
				}
			}
			break;
		case R.id.img_collect:
			if (App.getInstance().getLoginUser() == null) {
				dialogToast("您尚未登录");
			} else {
				if (collect) {
					checkCancelCollection();
				} else {
					checkAddCollection();
				}
			}
			break;

		// The link is ignored until the detail has loaded; it opens the web screen with linkTitle
		// and linkUrl.
		case R.id.tv_link:
			Intent intent = new Intent(RecommendDetailAc.this, HCommWebAc.class);
			if (info != null) {
				intent.putExtra("title", info.linkTitle);
				intent.putExtra("url", info.linkUrl);
				startActivity(intent);
			}

			break;

		case R.id.tv_comment:
			if (App.getInstance().getLoginUser() == null) {
				dialogToast("您尚未登录");
			} else {
				// Before the detail arrives, commenting is allowed. Afterwards, isAllowComment "0"
				// makes the click do nothing.
				if (info == null) {
					commentLevel = "1";
					showCommentPopWindow();
				} else {
					if (!"0".equals(info.isAllowComment)) {
						commentLevel = "1";
						showCommentPopWindow();
					}
				}
			}

			break;
		// The red button submits answer "1" and the green one answer "2". canClick is cleared so
		// repeated taps are ignored, and answerQuestion sets it back. For a detail created in the
		// current month the answer is sent, so red with info.answer "1" sends ("1","1"). For older
		// months only the right or wrong sound plays.
		case R.id.ibtn_red:
			if (canClick) {
				if ("0".equals(isAnswered)) {
					canClick = false;
					if (info.answer.equals("1")) {
						if (isCurrentDate()) {
							answerQuestion("1", "1");
						}else {
							playVoice(R.raw.question_right);
						}

					} else {
						if (isCurrentDate()) {
							answerQuestion("1", "0");
						}else {
							playVoice(R.raw.question_false);
						}

					}
				} else if ("1".equals(isAnswered)) {
					playVoice(R.raw.question_answered);
				}
			}
			break;
		case R.id.ibtn_green:
			if (canClick) {
				if ("0".equals(isAnswered)) {
					canClick = false;
					if (info.answer.equals("2")) {
						if (isCurrentDate()) {
							answerQuestion("2", "1");
						}else {
							playVoice(R.raw.question_right);
						}
					} else {
						if (isCurrentDate()) {
							answerQuestion("2", "0");
						}else {
							playVoice(R.raw.question_false);
						}
					}
				} else if ("1".equals(isAnswered)) {
					playVoice(R.raw.question_answered);
				}
			}

			break;
		case R.id.tv_persimmon_more:
			startActivity(new Intent(this, PersimmonRanking6.class));
			break;
		// The hot tab requests ordering "0" and the new tab ordering "1"; each highlights itself
		// and greys the other.
		case R.id.tv_hot:
			tv_hot.setTextColor(Color.parseColor("#ea5413"));
			tv_new.setTextColor(Color.parseColor("#333333"));
			getCommentList("0");

			break;
		case R.id.tv_new:
			tv_new.setTextColor(Color.parseColor("#ea5413"));
			tv_hot.setTextColor(Color.parseColor("#333333"));
			getCommentList("1");
			break;
		case R.id.iv_adv:
			Intent intent1 = new Intent(this,AdvDetailAc.class);
			intent1.putExtra("advId", info.advId);
			startActivity(intent1);
			break;
		// Opens the header image full screen without its query string: "a.jpg?w=100" becomes
		// "a.jpg". When "?" is missing, or at position 0, the whole address is used.
		case R.id.img_bg:
			if(info!=null ){
				if(info.image!=null){
					int index = info.image.lastIndexOf("?");
					String[] apkHtml = new String[]{};
					if(index<=0){
						apkHtml = new String[]{info.image};
					}else{
						apkHtml = new String[]{info.image.substring(0, index)};
					}
					
					SZSUtil.playImageBig(apkHtml,RecommendDetailAc.this,0,0);
				}
			}
			break;
			
		// Only fileType "2" starts playback here, passing the title; the progress dialog is shown
		// and dismissed within the same click.
		case R.id.fl_video:
			progressDialog.show();
			if (strPlayUrl.length() == 0) {
				progressDialog.dismiss();
				return;
			}
			if(info.fileType.equals("2")){
				SZSUtil.playVoice(strPlayUrl, context, BaseActivity.getNullData(info.title));
			}
			progressDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Form type "9" is sent with handler; handler treats message 1 as a failed add and 2 as a
	 * successful one.
	 */
	public void checkAddCollection() {
		String id = getIntent().getStringExtra("id");
		showProgressDialog();
		HttpUtils.getAddCollection(context, id, "9", handler, 1, 2);

	}

	public void checkAddPraise() {
		String id = getIntent().getStringExtra("id");
		showProgressDialog();
		HttpUtils.getAddPraise(context, id, "9", handlerPraise, 1, 2);

	}
	/** 给评论点赞 */
	public void checkAddPraise1() {
		String id = commentList.get(index).id;
		showProgressDialog();
		HttpUtils.getAddPraise(context, id, "9", handlerPraise1, 1, 2);

	}

	/**
	 * Form type is "9" unless mySpecificForm is "firstAcademy", in which case it is "1". handler
	 * treats message 3 as a failed cancel and 4 as a successful one.
	 */
	public void checkCancelCollection() {
		String formTypeStr = "9";
		if (!TextUtils.isEmpty(mySpecificForm)
				&& mySpecificForm.equals("firstAcademy")) {
			formTypeStr = "1";
		}
		String id = getIntent().getStringExtra("id");
		showProgressDialog();
		HttpUtils.getCancelCollection(context, id, formTypeStr, handler, 3, 4);

	}

	public void checkCancelPraise() {

		String id = getIntent().getStringExtra("id");
		showProgressDialog();
		HttpUtils.getCancelPraise(context, id, "9", handlerPraise, 3, 4);

	}

	/**
	 * 评论点赞
	 */
	private Handler handlerPraise1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				hideProgressDialog();
				break;
			case 2:
				hideProgressDialog();

				commentList.get(index).isPraise = "1";
				commentList.get(index).praiseNum = Long.parseLong(commentList
						.get(index).praiseNum) + 1 + "";
				commentListAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * 点赞
	 */
	private Handler handlerPraise = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				hideProgressDialog();
				dialogToast("点赞失败，请尝试登陆");
				break;
			case 2:
				hideProgressDialog();
				dialogToast("点赞成功");
				praise = true;
				iv_zan.setImageResource(R.drawable.zan_read);
				if (TextUtils.isEmpty(info.praiseCount)) {
					info.praiseCount = "1";
				}else {
					info.praiseCount = Long.parseLong(info.praiseCount)+1+"";
				}
				tv_zancount.setText(info.praiseCount);
				break;
			case 3:
				hideProgressDialog();
				dialogToast(msg.obj.toString());
				break;
			case 4:
				hideProgressDialog();

				praise = false;
				iv_zan.setImageResource(R.drawable.zan_grey);
				if (TextUtils.isEmpty(info.praiseCount)) {
					info.praiseCount = "0";
				}else {
					info.praiseCount = Long.parseLong(info.praiseCount)-1+"";
				}
				
				tv_zancount.setText(info.praiseCount);
				break;
			}
		}
	};

	/**
	 * 收藏
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				hideProgressDialog();
				dialogToast("添加收藏失败，请尝试登陆");
				break;
			case 2:
				hideProgressDialog();
				collect = true;
				img_collect.setImageResource(R.drawable.icon_collect);
				break;
			case 3:
				hideProgressDialog();
				dialogToast(msg.obj.toString());
				break;
			case 4:
				hideProgressDialog();
				img_collect.setImageResource(R.drawable.icon_collect_off);
				collect = false;
				break;
			}
		}
	};

	/**
	 * The annotated method is the only member page scripts can call through the "imagelistner"
	 * name.
	 */
	public class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		@android.webkit.JavascriptInterface
		public void openImage(String img) {
			// Cuts the query string with the same rule as the header image; for example
			// "b.png?x=1" opens as "b.png".
			String[] apkHtml = new String[]{};		
			// 去掉图片地址中?后的参数
			int index = img.lastIndexOf("?");
			if(index<=0){
				apkHtml = new String[]{img};
			}else{
				apkHtml = new String[]{img.substring(0, index)};
			}
			System.out.println(img);
			SZSUtil.playImageBig(apkHtml,
					RecommendDetailAc.this, 0, 0);
		}
	}

	/**
	 * 当前点赞的评论位置
	 */
	public int index = -1;

	/**
	 * Adapter callback for praising a comment. Only comments not already praised ("1") send a
	 * request, so there is no un-praise path. Login is judged from the uInfo snapshot.
	 */
	@Override
	public void clickcoll(int index) {
		this.index = index;
		if (uInfo != null) {
			if (!"1".equals(commentList.get(index).isPraise)) {
				checkAddPraise1();
			}
		} else {
			Toast.makeText(context, "您尚未登录,暂无法操作", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Created only for fileType "3" in setData, so onDestroy checks it for null.
	 */
	private MusicPlay musicPlay;

	private SeekBar sbProgress;
	private TextView music_folder_name;

	private TextView txtStartTime;

	private TextView txtEndTime;

	private ImageView ivPlayState;

	private ImageView ivPlayLeft;

	private ImageView ivPlayRight;

	/**
	 * Stops the audio player, releases the sound-effect player and removes this activity from the
	 * manager's stack.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (musicPlay != null) {
			musicPlay.onDestroy();
		}
		if (mp.isPlaying()) {
			mp.stop();
		}
		mp.release();
		MyActivityManager.getInstance().popActivity(this);
		commentListAdapter.destory();
	}

	/**
	 * Leaving the screen resets the video icon and stops any playback started through buttonUtil.
	 */
	@Override
	protected void onPause() {
		img_video.setBackgroundResource(R.drawable.icon_video);
		isPlay = false;
		buttonUtil.stopPlay();
		commentListAdapter.destory();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private boolean isPlay = false;

	/**
	 * RecordButtonUtil callbacks: stopPlay restores the idle icon, and starPlay switches to the
	 * playing icon and hides the progress dialog.
	 */
	@Override
	public void stopPlay() {
		img_video.setBackgroundResource(R.drawable.icon_video);
		isPlay = false;
	}

	@Override
	public void starPlay() {
		img_video.setBackgroundResource(R.drawable.icon_video_play);
		isPlay = true;
		hideProgressDialog();
	}

	/**
	 * Blocks further quiz taps while an answer request is in flight.
	 */
	private boolean canClick = true;
	private AnimatorSet animaSet = new AnimatorSet();
	
	private LinearLayout ll_question;

	/**
	 * answerRight pops iv_add2 with the right-answer sound; answerError pops iv_add1 and plays its
	 * sound only when asked.
	 */
	private void answerRight() {
		myAniSer(iv_add2);
		playVoice(R.raw.answer_right);
	}

	private void answerError(boolean b) {
		myAniSer(iv_add1);
		if(b){
			playVoice(R.raw.answer_error);
		}
	}

	/**
	 * Sends the child, recommendation, chosen answer and isRight flag, with the current year and
	 * month (Calendar months start at 0, hence + 1). The creation year and month come from
	 * splitting createDate on "-". A "YYYY-MM-DD" value gives three parts, and the first two are
	 * sent. On success the quiz is marked answered and the matching feedback plays.
	 */
	public void answerQuestion(String answer, final String isRight) {
		showProgressDialog();
		HashMap<String, String> par = new HashMap<String, String>();
		par.put("childId", App.getInstance().getChild().id);
		par.put("recommendId", getIntent().getStringExtra("id"));
		par.put("answer", answer);
		par.put("isRight", isRight);
		Calendar cal = Calendar.getInstance();// 使用日历类
		Date date = new Date();
		cal.setTime(date);
		int year = cal.get(Calendar.YEAR);// 得到年
		int month = cal.get(Calendar.MONTH) + 1;// 得到月，因为从0开始的，所以要加1

		par.put("year", year + "");
		par.put("month", month + "");

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");

		// 得到当前的 年月（推荐创建时间）
		String mouthTime = info.createDate;
		String[] time = mouthTime.split("-");

		par.put("createYear", time[0]);
		par.put("createMonth", time[1]);

		AsyncHttpHelp.httpGet(context,
				"https://www.service.example/app/persimmonNum/answerQuestion.do",
				par, new ServiceCallback<StringResult>() {
					@Override
					public void done(int code, StringResult ent) {
						hideProgressDialog();
						// Marking the quiz answered here makes later taps play only the answered
						// sound.
						isAnswered = "1";
						canClick = true;
						if (isRight.equals("0")) {
							answerError(true);
						} else if (isRight.equals("1")) {
							answerRight();
						}
					}

					@Override
					public void error(String err) {
						hideProgressDialog();
						canClick = true;
						dialogToast(err);
					}
				});
	}

	/**
	 * Shows the image, scales X and Y together from 0 to 1, and then fades it out. setDuration on
	 * the set applies 2000 ms to each child, so the sequence takes about 4000 ms. At the end the
	 * view is hidden and its alpha reset to 1 so the next run starts opaque.
	 */
	private void myAniSer(final ImageView iv) {
		iv.setVisibility(View.VISIBLE);
		animaSet = new AnimatorSet();

		ObjectAnimator scaleX = ObjectAnimator.ofFloat(iv, "scaleX", 0f, 1.0f);

		ObjectAnimator scaleY = ObjectAnimator.ofFloat(iv, "scaleY", 0f, 1.0f);

		ObjectAnimator anim2 = ObjectAnimator.ofFloat(iv, "alpha", 1.0f, 0.0f);

		// 同时放大缩小，然后透明度变化
		animaSet.play(scaleX).with(scaleY).before(anim2);

		animaSet.setDuration(2000);
		animaSet.start();

		animaSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				iv.setVisibility(View.GONE);
				iv.setAlpha(1f);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	/**
	 * Sound-effect player; playVoice releases the current instance before building a new one from
	 * the raw resource and starting it.
	 */
	private MediaPlayer mp = new MediaPlayer();

	private void playVoice(int voiceId) {
		mp.release();
		mp = MediaPlayer.create(this, voiceId);
		mp.start();
	}

	/**
	 * Reports a persimmon count with the current and creation year and month, split from
	 * createDate as in answerQuestion. In done, info is the callback's StringResult. With isAnswer
	 * true, "1" plays the wrong-answer feedback and "2" the right one; with false, the silent add1
	 * animation plays.
	 */
	public void increasePersimmonNum(String persimmonNum, final boolean isAnswer) {
		HashMap<String, String> par = new HashMap<String, String>();
		par.put("childId", App.getInstance().getChild().id);
		Calendar cal = Calendar.getInstance();// 使用日历类
		Date date = new Date();
		cal.setTime(date);
		int year = cal.get(Calendar.YEAR);// 得到年
		int month = cal.get(Calendar.MONTH) + 1;// 得到月，因为从0开始的，所以要加1

		par.put("year", year + "");
		par.put("month", month + "");
		par.put("persimmonNum", persimmonNum);

		final String num = persimmonNum;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
		// 得到当前的 年月（推荐创建时间）
		String mouthTime = info.createDate;
		String[] time = mouthTime.split("-");

		par.put("createYear", time[0]);
		par.put("createMonth", time[1]);
		AsyncHttpHelp
				.httpGet(context,
						"https://www.service.example/app/persimmonNum/increasePersimmonNum.do",
						par, new ServiceCallback<StringResult>() {

							@Override
							public void error(String err) {
								dialogToast(err);
							}

							@Override
							public void done(int code, StringResult info) {
								if (isAnswer) {
									if (num.equals("1")) {
										answerError(true);
									} else if (num.equals("2")) {
										answerRight();
									}
								}else {
									answerError(false);
								}

							}
						});
	}
}
