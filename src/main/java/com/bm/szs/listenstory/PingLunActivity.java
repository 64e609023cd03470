/*
 * Shows the comments for one item, identified by the id intent extra, and lets a logged-in user
 * post comments or replies and like comments. onCreate binds the views, reads the extras and
 * builds the adapter, then simulates a tap on the hot tab so that getCommentList fetches and
 * replaces the whole list. A post runs through showCommentPopWindow, then getToken, which gets an
 * upload token and server keys and uploads any voice and then any images, and then addComment,
 * which sends the comment and reloads the newest list. commentLevel, itemPosition and
 * commentPosition are shared state: they are set before the popup opens and read again when the
 * comment is sent.
 */
package com.bm.szs.listenstory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity2;
import com.bm.base.adapter.CommentListAdapter;
import com.bm.base.adapter.MyCollectionAdapter;
import com.bm.entity.CommentEntity;
import com.bm.shizishu.R;
import com.bm.szs.StoryGame.MyTokenResult;
import com.bm.szs.kecheng.MyLiuYanActivity;
import com.bm.util.HttpUtils;
import com.bm.util.ProDialoging;
import com.bm.util.StringUtil;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.tool.Pager;
import com.lib.widget.CommentPopupwindow;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PingLunActivity extends BaseActivity2 implements View.OnClickListener,MyCollectionAdapter.CollClick{

	private LinearLayout xinre;
	private ImageView back;
	private TextView tvHot;//最热
	private TextView tvNew;//最新
	private ListView lv_comment;
	private CommentListAdapter commentListAdapter;
	private List<CommentEntity> commentList = new ArrayList<CommentEntity>();
	private LinearLayout ll_tv_comment;
	private TextView tv_comment;
	private RelativeLayout rl_comment;
	private TextView tv_commentCount;
	private String id;
	private ImageView iv_share;
	private ImageView img_collect;
	/**
	 * Position of the comment being liked. It stays -1 until clickcoll sets it, and handlerPraise1
	 * reads it when the like reply arrives.
	 */
	public int index=-1;
	public int lastVisibleIndex;
	/**
	 * Paging state that getCommentList updates after each successful load.
	 */
	public Pager pager = new Pager(10);
	private CommentPopupwindow commentPopupwindow;
	private ProDialoging proDialoging;
	/**
	 * Makes the first successful load record a page size of 10 instead of the number of rows
	 * returned.
	 */
	private boolean isFirstPage = true;//定义是不是首页
	/**
	 * Passed to CommentListAdapter when initDate builds it.
	 */
	private String type = "1";
	/**
	 * Index into commentList of the comment being replied to, set by onComment.
	 */
	private int itemPosition ;//条目位置

	/**
	 * The value "2" switches the page to message mode: the hot/new tabs are hidden and posting
	 * goes through MyLiuYanActivity instead of the popup.
	 */
	private String isAllowComment;
	private LinearLayout noPinglun;

	private String imgurl = "";
	private int num;
	/**
	 * Read from the specificForm extra. "firstAcademy" makes addComment send fileType 10, and any
	 * other value sends 8.
	 */
	private String SpecificForm;
	private TextView title;
	private String mytitle;

	/**
	 * Builds the popup's input hint from the reply target. Level "1" resets it to the default
	 * prompt. Level "2" names the author of commentList[itemPosition] when commentPosition is
	 * negative, or the author of that comment's sub-comment at commentPosition otherwise. Any
	 * other level keeps the last hint, because the result is stored in etCommentHint.
	 */
	private String getEtCommentHint() {
		if ("1".equals(commentLevel)) {
			etCommentHint = "我也来说两句~";
		} else if ("2".equals(commentLevel)) {
			if (commentPosition < 0) {
				etCommentHint = "回复" +  commentList.get(itemPosition).userName + ":";
			} else {
				etCommentHint = "回复" + commentList.get(itemPosition).subComList.get(commentPosition).userName + ":";
			}
		}
		return etCommentHint;
	}

	private String commentLevel;//评论级别
	/**
	 * A negative value means the reply targets the top-level comment itself. Otherwise it indexes
	 * that comment's subComList.
	 */
	private int commentPosition;//评论回复的位置
	private String etCommentHint = "我也来说两句~";//输入框的提示文字

	/**
	 * Handles the result of a like request. On what 2 it marks the comment at index as liked and
	 * raises praiseNum by one, parsing the string as a long, so "41" becomes "42". It then redraws
	 * the list.
	 */
	private Handler handlerPraise1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				commentList.get(index).isPraise = "1";
				commentList.get(index).praiseNum  = (Long.parseLong(commentList.get(index).praiseNum) + 1)+"";
				commentListAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters. initDate uses the views that initView finds, and the simulated tap in
		// initListener needs the dialog and adapter that initDate creates.
		setContentView(R.layout.ac_pinglun);
		initView();
		initDate();
		initListener();
	}

	private void initListener() {
		tvNew.setOnClickListener(this);
		tvHot.setOnClickListener(this);
		back.setOnClickListener(this);
		tv_comment.setOnClickListener(this);
		// Starts the first load as if the user tapped the hot tab: the hot tab is highlighted and
		// getCommentList("0") runs.
		tvHot.performClick();
	}

	private void initView(){
		back = (ImageView) findViewById(R.id.back);
		tvHot = (TextView) findViewById(R.id.tv_hot);
		tvNew = (TextView) findViewById(R.id.tv_new);
		lv_comment = (ListView) findViewById(R.id.lv_comment);
		ll_tv_comment = (LinearLayout) findViewById(R.id.ll_tv_comment);
		rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
		tv_commentCount = (TextView) findViewById(R.id.tv_commentCount);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		img_collect = (ImageView) findViewById(R.id.img_collect);
		tv_comment = (TextView) findViewById(R.id.tv_comment);

		xinre=(LinearLayout) findViewById(R.id.xinre);
		title= (TextView) findViewById(R.id.title);
		noPinglun= (LinearLayout) findViewById(R.id.ni_pinglun);
	}
	private void initDate(){
		// isAllowComment and specificForm are later compared with equals, so the intent must carry
		// both.
		id = getIntent().getStringExtra("id");
		isAllowComment = getIntent().getStringExtra("isAllowComment");
		SpecificForm=getIntent().getStringExtra("specificForm");
		mytitle=getIntent().getStringExtra("title");
		// In message mode the button text, button colour and page title change, and the hot/new
		// tab row is hidden.
		if (isAllowComment.equals("2")){
			tv_comment.setText("写留言");
			tv_comment.setTextColor(ContextCompat.getColor(this,R.color.blue66));
			title.setText("精选留言");
			xinre.setVisibility(View.GONE);

		}else {
			xinre.setVisibility(View.VISIBLE);
		}

		proDialoging = new ProDialoging(this);
		commentListAdapter = new CommentListAdapter(this,commentList,type);
		commentListAdapter.setCollClick(this);
		lv_comment.setAdapter(commentListAdapter);
		// Reloads the hot list when scrolling stops while lastVisibleIndex equals the adapter
		// count plus one. The reload replaces the list rather than appending to it.
		lv_comment.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastVisibleIndex == commentListAdapter.getCount() + 1) {
					getCommentList("0");
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		commentListAdapter.setOnClickCommentListener(new CommentListAdapter.OnClickCommentListener() {
			// Opens the viewer with the comment's images reordered for the third thumbnail: [a, b,
			// c] is passed as [c, a, b] and [a, b] as [b, a]. Any other image count gives an empty
			// array.
			@Override
			public void onClick3(View view, int position) {
				//三个图的
				String[] images = new String[]{};
				if (commentList.get(position).commentOnimage.size() == 1){
					images =new String[]{commentList.get(position).commentOnimage.get(0)};
				}else if (commentList.get(position).commentOnimage.size() == 2){
					images =new String[]{commentList.get(position).commentOnimage.get(1),
							commentList.get(position).commentOnimage.get(0)};
				}else if (commentList.get(position).commentOnimage.size() == 3){
					images =new String[]{commentList.get(position).commentOnimage.get(2),
							commentList.get(position).commentOnimage.get(0),
							commentList.get(position).commentOnimage.get(1)};
				}
				SZSUtil.playImageBig(images,PingLunActivity.this,0, 0);
			}

			// Same as onClick3, but for the second thumbnail: [a, b, c] becomes [b, c, a] and [a,
			// b] becomes [b, a].
			@Override
			public void onClick2(View view, int position) {
				//三个图的
				String[] images = new String[]{};
				if (commentList.get(position).commentOnimage.size() == 1){
					images =new String[]{commentList.get(position).commentOnimage.get(0)};
				}else if (commentList.get(position).commentOnimage.size() == 2){
					images =new String[]{commentList.get(position).commentOnimage.get(1),
							commentList.get(position).commentOnimage.get(0)};
				}else if (commentList.get(position).commentOnimage.size() == 3){
					images =new String[]{commentList.get(position).commentOnimage.get(1),
							commentList.get(position).commentOnimage.get(2),
							commentList.get(position).commentOnimage.get(0)};
				}
				SZSUtil.playImageBig(images,PingLunActivity.this,0, 0);
			}

			// For the first thumbnail the images keep their stored order.
			@Override
			public void onClick1(View view, int position) {
				//三个图的
				String[] images = new String[]{};
				if (commentList.get(position).commentOnimage.size() == 1){
					images =new String[]{commentList.get(position).commentOnimage.get(0)};
				}else if (commentList.get(position).commentOnimage.size() == 2){
					images =new String[]{commentList.get(position).commentOnimage.get(0),
							commentList.get(position).commentOnimage.get(1)};
				}else if (commentList.get(position).commentOnimage.size() == 3){
					images =new String[]{commentList.get(position).commentOnimage.get(0),
							commentList.get(position).commentOnimage.get(1),
							commentList.get(position).commentOnimage.get(2)};
				}
				SZSUtil.playImageBig(images,PingLunActivity.this,0,0);
			}

			// Saves the reply target before showCommentPopWindow, because the new popup's hint and
			// the later addComment both read these fields. hideImageAndVoice is called only
			// afterwards, because the popup is created inside showCommentPopWindow.
			@Override
			public void onComment(String level, int commentPos, int itemPos) {
				PingLunActivity.this.commentLevel = level;
				PingLunActivity.this.commentPosition = commentPos;
				PingLunActivity.this.itemPosition = itemPos;
				PingLunActivity.this.showCommentPopWindow();
				PingLunActivity.this.commentPopupwindow.hideImageAndVoice();
			}
		});;
	}

	/**
	 * Fetches the comments for id, with "0" for hottest and "1" for newest. The progress dialog
	 * stays up until either callback runs.
	 */
	public void getCommentList(final String isHotOrNew) {
		proDialoging.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("isHotOrNew", isHotOrNew);
		params.put("fileType", "1");
		params.put("referenceId", id);
		params.put("isAllowComment", isAllowComment);
		// userId is sent only when someone is logged in, and users who are not logged in still get
		// the list.
		if (App.getInstance().getLoginUser() != null){
			params.put("userId", App.getInstance().getLoginUser().userId);//用来判定点赞没有的
		}
		AsyncHttpHelp.httpGet(this,
				"https://www.app-host.example/app//comment/getCommentList.do", params,
				new ServiceCallback<CommonListResult<CommentEntity>>() {
					@Override
					public void error(String message) {
						// On failure the current list and count stay as they were.
						proDialoging.dismiss();
					}

					@Override
					public void done(int code, CommonListResult<CommentEntity> result) {
						// The list is replaced, not appended. The count is updated only when
						// data is non-null.
						commentList.clear();
						if (result.data != null){
							commentList.addAll(result.data);
							tv_commentCount.setText(""+result.data.size());
						}
						commentListAdapter.notifyDataSetChanged();
						// The empty-state view shows whenever the replaced list has no rows,
						// including when data is null.
						if (commentList.size()>0){
							noPinglun.setVisibility(View.GONE);
						}else {
							noPinglun.setVisibility(View.VISIBLE);
						}

						// The first successful load records a size of 10. Later loads record the
						// number of rows returned, or 0 when data is null.
						if (isFirstPage) {
							pager.setCurrentPage(pager.nextPage(), 10);
							isFirstPage = false;
						} else {
							pager.setCurrentPage(pager.nextPage(), result.data != null ? result.data.size() : 0);
						}
						proDialoging.dismiss();
					}
				});
	}

	/**
	 * 弹出评论pop
	 */
	private void showCommentPopWindow() {
		// A new popup is built on every call, so its hint reflects the current commentLevel and
		// positions, and any existing popup is destroyed first. Its submit button starts the
		// upload chain in getToken.
		if(commentPopupwindow==null){
			commentPopupwindow = new CommentPopupwindow(this, getEtCommentHint());
		}else {
			commentPopupwindow.destory();
			commentPopupwindow=null;
			commentPopupwindow = new CommentPopupwindow(this, getEtCommentHint());
		}
		commentPopupwindow.setTvSubmitClickListener(new CommentPopupwindow.TvSubmitClickListener() {
			@Override
			public void onTvSubmitClick() {
				getToken();
			}
		});
	}
	/**
	 * Asks for an upload token and sends the counts of local images and voices only when they are
	 * non-zero. For example, two images and no voice sends images=2 and no voices key.
	 */
	private void getToken() {
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("phoneType", "A");
		params.put("resourceType", "4");
		if (commentPopupwindow.getImageList().size()>0){
			params.put("images", commentPopupwindow.getImageList().size() + "");
		}
		if (commentPopupwindow.getVoiceList().size()>0){
			params.put("voices", commentPopupwindow.getVoiceList().size() + "");
		}
		AsyncHttpHelp.httpGet(this, "https://www.app-host.example/app/qiniu/getUpToken.do", params,
				new ServiceCallback<CommonResult<MyTokenResult>>() {
					@Override
					public void error(String message) {
						App.toast(message);
					}

					@Override
					public void done(int code, CommonResult<MyTokenResult> result) {
						// A response without data ends the chain silently: nothing is uploaded and
						// no comment is posted.
						if (result.data != null) {
							final String Token = result.data.getToken();
							//上传音频
							voicelist = result.data.getVoiceList();
							imagelist = result.data.getImageList();
							if (voicelist != null&&voicelist.size() > 0) {
								// Only the first recorded voice file is uploaded, under the first
								// key. Images start only after the voice upload succeeds. If the
								// voice upload fails, a toast is shown and nothing is posted.
								UserManager.getInstance().setCon(new File(commentPopupwindow.getVoiceList().get(0)), voicelist.get(0), Token, new UpCompletionHandler() {
									@Override
									public void complete(String key, ResponseInfo info, JSONObject response) {
										if (info.isOK()) {
											//上传图片
											if (imagelist != null&&imagelist.size() > 0) {
												// One-element arrays let the anonymous callbacks
												// update shared counters. The uploads run side by
												// side and can complete in any order.
												final int[] finishedCount = {0};
												final boolean[] failed = {false};
												for (int i = 0; i < commentPopupwindow.getImageList().size(); i++) {
													// Local image i is paired with server key i.
													// addComment is triggered once every image upload has
													// finished and all of them succeeded.
													UserManager.getInstance().setCon(new File(commentPopupwindow.getImageList().get(i)), imagelist.get(i), Token, new UpCompletionHandler() {
														@Override
														public void complete(String key, ResponseInfo info, JSONObject response) {
															finishedCount[0]++;
															if (!info.isOK()) {
																failed[0] = true;
																App.toast("图片上传失败");
															}
															if (finishedCount[0] == commentPopupwindow.getImageList().size() && !failed[0]) {
																addComment();
															}
														}
													});
												}
											} else {
												//图的为空，则直接上传数据
												addComment();
											}
										} else {
											App.toast("语音上传失败");
										}
									}
								});
							} else {
								// Without a voice upload the images are sent straight away under
								// the same rule. With three images, addComment runs when the third
								// callback arrives and none has failed, and any single failure
								// blocks the post.
								if (imagelist != null&&imagelist.size() > 0) {
									final int[] finishedCount = {0};
									final boolean[] failed = {false};
									for (int i = 0; i < commentPopupwindow.getImageList().size(); i++) {
										UserManager.getInstance().setCon(new File(commentPopupwindow.getImageList().get(i)), imagelist.get(i), Token, new UpCompletionHandler() {
											@Override
											public void complete(String key, ResponseInfo info, JSONObject response) {
												finishedCount[0]++;
												if (!info.isOK()) {
													failed[0] = true;
													App.toast("图片上传失败");
												}
												if (finishedCount[0] == commentPopupwindow.getImageList().size() && !failed[0]) {
													addComment();
												}
											}
										});
									}
								} else {
									// With no voice keys and no image keys, the text comment is
									// posted directly.
									addComment();
								}
							}
						}
					}
				});
	}

	/**
	 * Needs a logged-in user; onClick checks this before the popup can open. User level "4" also
	 * sends the current child's id and name. Text fields go through toUtf8OrEmpty.
	 */
	public void addComment() {
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("userId", App.getInstance().getLoginUser().userId);
		params.put("userName", StringUtil.toUtf8OrEmpty(App.getInstance().getLoginUser().userName));
		params.put("title", "");
		if (App.getInstance().getLoginUser().userLevel.equals("4")){
			params.put("childId", App.getInstance().getChild().id);
			params.put("kidName", StringUtil.toUtf8OrEmpty(App.getInstance().getChild().kidName));
		}
		// A reply sends the same id as both parentReplyId and parentId, taken from the top-level
		// comment or from its sub-comment at commentPosition. Level "1" sends neither.
		if ("2".equals(commentLevel)) {
			if (commentPosition < 0) {
				params.put("parentReplyId", commentList.get(itemPosition).id);
				params.put("parentId", commentList.get(itemPosition).id);
			} else {
				params.put("parentReplyId", commentList.get(itemPosition).subComList.get(commentPosition).id);
				params.put("parentId", commentList.get(itemPosition).subComList.get(commentPosition).id);
			}
		}
		if(SpecificForm.equals("firstAcademy")){
			params.put("fileType","10");//文件类型
		}else {
			params.put("fileType","8");//文件类型
		}
		params.put("referenceId", id);
		params.put("isAllowComment", isAllowComment);
		params.put("content", StringUtil.toUtf8OrEmpty(commentPopupwindow.getContent()));
		params.put("isAnonymous", commentPopupwindow.getIsAnonymous());
		params.put("voiceTime", commentPopupwindow.getRecordTime() + "");
		params.put("creatUser", App.getInstance().getLoginUser().userId);
		params.put("lastUpdateUser", App.getInstance().getLoginUser().userId);
		proDialoging.show();
		// imagelist and voicelist hold the server keys stored by the latest getToken response.
		UserManager.getInstance().addComment(this, params,imagelist,voicelist, new ServiceCallback<StringResult>() {
			@Override
			public void error(String message) {
				// On failure the dialog and popup close without a message.
				proDialoging.dismiss();
				commentPopupwindow.dismiss();
			}

			@Override
			public void done(int code, StringResult result) {
				proDialoging.dismiss();
				App.toast("评论成功");
				commentListAdapter.notifyDataSetChanged();
				commentPopupwindow.dismiss();
				// After posting, the new tab is highlighted and the newest list is fetched so that
				// the new comment appears.
				tvNew.setTextColor(Color.parseColor("#ea5413"));
				tvHot.setTextColor(Color.parseColor("#333333"));
				getCommentList("1");
			}
		});
	}
	/**
	 * Results from activities started by the popup are passed on to it, if a popup has been
	 * created.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (commentPopupwindow != null) {
			commentPopupwindow.onActivityResult(requestCode, resultCode, data);
		}
	}


//权限判断
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Permission results are passed on to the popup, so it must already exist when a
		// permission request completes.
		commentPopupwindow.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


	/**
	 * Server keys from the last token response. They are replaced on every successful getToken,
	 * and the upload code allows for null.
	 */
	private List<String> imagelist = new ArrayList<>();
	private List<String> voicelist = new ArrayList<>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
			case R.id.tv_comment://评论
				// Posting requires a logged-in user. addComment reads getLoginUser without checking
				// it.
				if (App.getInstance().getLoginUser() == null) {
					App.toast("您尚未登陆,无法评论");
				} else {
					// In message mode posting happens in MyLiuYanActivity, which gets the title,
					// reference id, mode and form. Otherwise a popup for a top-level comment
					// opens.
					if (isAllowComment.equals("2")){
						Intent intent=new Intent(this,MyLiuYanActivity.class);
						intent.putExtra("name",mytitle);
						intent.putExtra("referenceId",id);
						intent.putExtra("isAllowComment",isAllowComment);
						intent.putExtra("specificForm",SpecificForm);
						startActivity(intent);
					}else {
						commentLevel = "1";
						showCommentPopWindow();
					}
				}
				break;
			// A tab tap highlights that tab in orange, turns the other grey and reloads the list,
			// with "0" for hot and "1" for new.
			case R.id.tv_hot:
				tvHot.setTextColor(Color.parseColor("#ea5413"));
				tvNew.setTextColor(Color.parseColor("#333333"));
				getCommentList("0");
				break;
			case R.id.tv_new:
				tvNew.setTextColor(Color.parseColor("#ea5413"));
				tvHot.setTextColor(Color.parseColor("#333333"));
				getCommentList("1");
				break;
		}
	}

	@Override
	public void clickcoll(int i) {
		index = i;
		if (!"1".equals(commentList.get(index).isPraise)) {
			checkAddPraise1();
		}
	}

	public void checkAddPraise1() {
		// Sends the like for the comment at index and passes handlerPraise1 to receive the
		// outcome.
		HttpUtils.getAddPraise(PingLunActivity.this, commentList.get(index).id, "9", handlerPraise1, 1,2);
	}
}
