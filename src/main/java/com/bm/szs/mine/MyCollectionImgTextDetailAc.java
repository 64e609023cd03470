/*
 * Shows one item's detail in a WebView header above its comment list, for either a persimmon-tree
 * exclusive or a baby-kitchen entry, chosen by the pageType extra. onCreate reads pageType and id,
 * then initView wires the views and starts the matching detail request. Its success stores
 * treeInfo or babayInfo, fills the header through setDate and loads hot comments. Comment list,
 * posting, collection and sharing all read that stored entity, so they need the detail loaded
 * first. A new comment flows from the popup's submit to getToken, then voice and image uploads,
 * then addComment, then a reload of the newest comments.
 */
package com.bm.szs.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.CommentListAdapter;
import com.bm.base.adapter.MyCollectionAdapter;
import com.bm.entity.CommentEntity;
import com.bm.entity.PersimmonTreeExclusive;
import com.bm.entity.User;
import com.bm.im.tool.Constant;
import com.bm.shizishu.R;
import com.bm.szs.StoryGame.MyTokenResult;
import com.bm.szs.tool.TvCommetnAc;
import com.bm.util.HttpUtils;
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
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the adapter's CollClick so that praise taps on a comment row come back through
 * clickcoll with the row index.
 */
public class MyCollectionImgTextDetailAc extends BaseActivity implements View.OnClickListener, MyCollectionAdapter.CollClick {

	private ListView lv_comment;

	private TextView tv_comment, tv_zancount, tv_new, tv_hot, tv_send;

	private String type;

	/**
	 * Whether the shown item is collected. setDate sets it from the detail and the handler results
	 * change it; the collect icon tap reads it to choose between cancel and add.
	 */
	private boolean collect = false;

	/**
	 * Selects which detail request runs, which entity supplies ids and which collection type code
	 * is sent.
	 */
	private String pageType;

	private RelativeLayout rl_comment;

	private CommentListAdapter commentListAdapter;

	private String id;

	public boolean isFirst = true;

	ImageView iv_share;

	User uInfo = null;

	private View headView;
	private ImageView img_collect,img_down;

	private int num;

	// =========== 键盘判断 ==============
	private int screenHeight = 0; // 屏幕高度
	/**
	 * onCreate sets this to a third of the screen height, e.g. 1920 gives 640.
	 */
	private int keyHeight = 0; // 软件盘弹起后所占高度阀值

	int numClick = 0;

	CommentEntity treeInfo; // 柿子树

	PersimmonTreeExclusive babayInfo; // 亲子厨房

	private Context context;

	private List<CommentEntity> commentList = new ArrayList<>();

	private CommentPopupwindow commentPopupwindow;

	/**
	 * Row of the comment being praised. clickcoll sets it, checkAddPraise1 and handlerPraise1 read
	 * it, so it must stay unchanged until the praise result arrives.
	 */
	public int index = -1;

	Intent intent = null;

	/**
	 * Pages of 10. It is advanced in getCommentList's done callback.
	 */
	public Pager pager = new Pager(10);

	public int lastVisibleIndex;

	private int itemPosition; // 选中父评论位置;
	private int commentPosition; // 选中内层评论位置

	private String commentLevel; // 评论等级 1:评第一等级 2:评第二等级
	/**
	 * Makes the first successful list load record a full page of 10, however many comments came
	 * back.
	 */
	private boolean isFirstPage = true;

	String url;
	String content;
	private WebView webview;
	private String isComment = "1";
	private String etCommentHint = "我也来说两句~";
	/**
	 * Upload keys returned by the token request, in the same order as the popup's local files.
	 * getToken uploads file i under key i, and addComment sends both key lists to the server.
	 */
	private List<String> imagelist = new ArrayList<>();
	private List<String> voicelist = new ArrayList<>();
	/**
	 * Receives collection results from HttpUtils. Codes 1 and 2 are those passed by
	 * checkAddCollection and 3 and 4 those passed by checkCancelCollection; each hides the dialog
	 * and sets collect to the resulting state.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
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

				default:
					break;
			}
		}
	};

	/**
	 * Builds the popup hint from commentLevel. Level 1 uses the generic prompt; level 2 addresses
	 * the author of the comment at itemPosition, or of the nested reply at commentPosition. Any
	 * other level keeps the previous hint.
	 */
	private String getEtCommentHint() {
		if ("1".equals(commentLevel)) {
			etCommentHint = "我也来说两句~";
		} else if ("2".equals(commentLevel)) {
			// A negative child position means the reply targets the top-level comment itself.
			if (commentPosition < 0) {
				etCommentHint = "回复" + commentList.get(itemPosition).userName + ":";
			} else {
				etCommentHint = "回复" + commentList.get(itemPosition).subComList.get(commentPosition).userName
						+ ":";
			}

		}
		return etCommentHint;
	}

	/**
	 * Asks for an upload token and one key per attached file, sending the popup's counts. For
	 * example, two images and no voice send images=2 and no voices entry.
	 */
	private void getToken() {
		HashMap params = new HashMap<>();
		params.put("phoneType", "A");
		params.put("resourceType", "4");
		if (commentPopupwindow.getImageList().size() > 0) {
			params.put("images", "" + commentPopupwindow.getImageList().size());
		}
		if (commentPopupwindow.getVoiceList().size() > 0) {
			params.put("voices", "" + commentPopupwindow.getVoiceList().size());
		}

		AsyncHttpHelp.httpGet(context, "https://www.service.example/app/qiniu/getUpToken.do", params, new ServiceCallback<CommonResult<MyTokenResult>>() {

			@Override
			public void error(String errorMsg) {
				dialogToast(errorMsg);
			}

			@Override
			public void done(int total, CommonResult<MyTokenResult> result) {
				// With null data nothing follows and no comment is posted.
				if (result.data != null) {
					final String token = result.data.getToken();
					voicelist = result.data.getVoiceList();
					imagelist = result.data.getImageList();
					// 先上传语音,再上传图片,最后一张图片上传成功后提交评论
					if (voicelist != null && voicelist.size() > 0) {
						// Only the first recorded voice file is uploaded, under the first returned
						// voice key.
						UserManager.getInstance().setCon(new File(commentPopupwindow.getVoiceList().get(0)),
								voicelist.get(0), token, new UpCompletionHandler() {
									@Override
									public void complete(String key, ResponseInfo info, JSONObject response) {
										// Images start only after the voice upload reports OK. A
										// failed voice upload shows a toast and stops without
										// posting.
										if (info.isOK()) {
											if (imagelist != null && imagelist.size() > 0) {
												// left counts unfinished uploads and failed records
												// any error; one-element arrays let the callbacks
												// change them. The loop runs over the popup's list
												// but reads keys from imagelist, so imagelist must
												// be at least as long.
												final int[] left = {commentPopupwindow.getImageList().size()};
												final boolean[] failed = {false};
												for (int i = 0; i < commentPopupwindow.getImageList().size(); i++) {
													UserManager.getInstance().setCon(
															new File(commentPopupwindow.getImageList().get(i)),
															imagelist.get(i), token, new UpCompletionHandler() {
																@Override
																public void complete(String key, ResponseInfo info,
																					 JSONObject response) {
																	// addComment runs once every image upload has
																	// finished, and only if all of them report OK.
																	// Image uploads are started together in one loop.
																	if (!info.isOK()) {
																		failed[0] = true;
																		dialogToast("图片上传失败");
																	}
																	// With three images, the third callback to finish
																	// brings left to 0. If any of the three failed,
																	// nothing is posted.
																	if (--left[0] == 0 && !failed[0]) {
																		addComment();
																	}
																}
															});
												}
											} else {
												addComment();
											}
										} else {
											dialogToast("语音上传失败");
										}
									}
								});
					} else {
						// Without voice keys, the same parallel image upload starts at once. When
						// no image keys came back either, the comment is posted directly.
						if (imagelist != null && imagelist.size() > 0) {
							final int[] left = {commentPopupwindow.getImageList().size()};
							final boolean[] failed = {false};
							for (int i = 0; i < commentPopupwindow.getImageList().size(); i++) {
								UserManager.getInstance().setCon(new File(commentPopupwindow.getImageList().get(i)),
										imagelist.get(i), token, new UpCompletionHandler() {
											@Override
											public void complete(String key, ResponseInfo info, JSONObject response) {
												if (!info.isOK()) {
													failed[0] = true;
													dialogToast("图片上传失败");
												}
												if (--left[0] == 0 && !failed[0]) {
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
	 * Recreates the popup on every call so its hint matches the current commentLevel, destroying
	 * the old one first. Callers must set commentLevel, and the positions for replies, beforehand.
	 * Submit checks login at tap time and then starts getToken.
	 */
	private void showCommentPopWindow() {
		if (commentPopupwindow == null) {
			commentPopupwindow = new CommentPopupwindow(this, getEtCommentHint());
		} else {
			commentPopupwindow.destory();
			commentPopupwindow = null;
			commentPopupwindow = new CommentPopupwindow(this, getEtCommentHint());
		}
		commentPopupwindow.setTvSubmitClickListener(new CommentPopupwindow.TvSubmitClickListener() {

			@Override
			public void onTvSubmitClick() {
				if (App.getInstance().getLoginUser() == null) {
					dialogToast("您尚未登陆,无法评论");
					return;
				}

				getToken();
			}
		});

	}

	/**
	 * Opens TvCommetnAc for the kitchen item. It reads babayInfo, so the kitchen detail must be
	 * loaded.
	 */
	private void toCommnet() {// 评论
		Intent intent = new Intent(context, TvCommetnAc.class);
		intent.putExtra("fileType", "5");
		intent.putExtra("referenceId", babayInfo.id);
		intent.putExtra("type_1", "1");
		startActivity(intent);
	}

	/**
	 * Posts the text, anonymity flag, voice length and the upload keys from getToken. On success
	 * it switches to the new tab and reloads that list. It needs a logged-in user and the loaded
	 * detail; a tree page uses the first exclusive entry's id as referenceId.
	 */
	public void addComment() {
		HashMap params = new HashMap<>();
		params.put("fileType", "5");

		params.put("userId", App.getInstance().getLoginUser().userId);
		params.put("userName", App.getInstance().getLoginUser().userName);
		// 宝宝身份 提交孩子信息
		if (App.getInstance().getLoginUser().userLevel.equals("4")) {
			params.put("childId", App.getInstance().getChild().id);
			params.put("kidName", App.getInstance().getChild().kidName);
		}
		// A reply sends the parent comment's id in both parent fields, even when it answers a
		// nested reply; commentPosition is not sent.
		if ("2".equals(commentLevel)) {
			params.put("parentReplyId", commentList.get(itemPosition).id);
			params.put("parentId", commentList.get(itemPosition).id);
		}
		// Any pageType other than the tree constant takes its values from babayInfo.
		params.put("referenceId", pageType.equals(Constant.PERSIMMONTREEEXCUSINVE) ? treeInfo.exclusive.get(0).id : babayInfo.id);
		params.put("isAllowComment", pageType.equals(Constant.PERSIMMONTREEEXCUSINVE) ? treeInfo.exclusive.get(0).isAllowComment : babayInfo.isAllowComment);
		params.put("content", StringUtil.toUtf8(commentPopupwindow.getContent()));
		params.put("isAnonymous", commentPopupwindow.getIsAnonymous());
		params.put("voiceTime", commentPopupwindow.getRecordTime() + "");
		params.put("creatUser", App.getInstance().getLoginUser().userId);
		params.put("lastUpdateUser", App.getInstance().getLoginUser().userId);

		showProgressDialog();
		UserManager.getInstance().addComment(context, params, imagelist, voicelist, new ServiceCallback<StringResult>() {
			@Override
			public void error(String errorMsg) {
				hideProgressDialog();
				// The popup is dismissed on failure as well as success.
				commentPopupwindow.dismiss();
				dialogToast(errorMsg);
			}

			@Override
			public void done(int total, StringResult result) {
				hideProgressDialog();
				Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
				// getCommentList("1") then replaces the list with the newest comments, and the tab
				// colors are set to match.
				commentListAdapter.notifyDataSetChanged();
				commentPopupwindow.dismiss();
				tv_new.setTextColor(Color.parseColor("#ea5413"));
				tv_hot.setTextColor(Color.parseColor("#333333"));
				getCommentList("1");
			}
		});
	}

	/**
	 * 给评论点赞
	 */
	private Handler handlerPraise1 = new Handler() {
		// Code 1 only hides the dialog. Code 2 marks the comment at index as praised and adds one
		// to its count, e.g. "7" becomes "8"; praiseNum must parse as a long.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					hideProgressDialog();
					break;
				case 2:

					hideProgressDialog();

					commentList.get(index).isPraise = "1";
					commentList.get(index).praiseNum = (Long.parseLong(commentList.get(index).praiseNum) + 1) + "";
					commentListAdapter.notifyDataSetChanged();

					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// pageType and id are read before initView, which needs pageType to choose the detail
		// request. The page stays in the no-data state until setDate runs.
		super.onCreate(savedInstanceState);
		contentView(R.layout.comment_list);
		this.context = this;
		this.pageType = getIntent().getStringExtra("pageType");
		this.id = getIntent().getStringExtra("id");
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); // 获取屏幕高度
		keyHeight = screenHeight / 3;// 弹起高度为屏幕高度的1/3
		initView();
		isHaveData(false);
	}

	/**
	 * Sends the praise for the comment at index with the type value "9"; handlerPraise1 receives
	 * codes 1 and 2.
	 */
	public void checkAddPraise1() {
		String id = commentList.get(index).id;
		showProgressDialog();
		HttpUtils.getAddPraise(context, id, "9", handlerPraise1, 1, 2);
	}

	/**
	 * Praise is sent only if a user was logged in when initView ran and the comment is not already
	 * praised. Taps on a praised row therefore do nothing.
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
	 * Takes the id and collection type from pageType: "1" with the tree id, "6" with the kitchen
	 * id. Results arrive in handler as codes 1 and 2.
	 */
	public void checkAddCollection() {
		String collId = "";
		String collType = "";
		if (pageType.equals(Constant.PERSIMMONTREEEXCUSINVE)) {
			collId = treeInfo.exclusive.get(0).id;
			showProgressDialog();
			collType = "1";
		}

		if (pageType.equals(Constant.BABYKITCHEN)) {
			collId = babayInfo.id;
			showProgressDialog();
			collType = "6";
		}
		HttpUtils.getAddCollection(context, collId, collType, handler, 1, 2);
	}

	/**
	 * Same choice of id and type as checkAddCollection, with results arriving in handler as codes
	 * 3 and 4.
	 */
	public void checkCancelCollection() {
		String collId = "";
		String collType = "";
		if (pageType.equals(Constant.PERSIMMONTREEEXCUSINVE)) {
			collId = treeInfo.exclusive.get(0).id;
			showProgressDialog();
			collType = "1";
		}

		if (pageType.equals(Constant.BABYKITCHEN)) {
			collId = babayInfo.id;
			showProgressDialog();
			collType = "6";
		}
		HttpUtils.getCancelCollection(context, collId, collType, handler, 3, 4);
	}

	// 针对柿子树的请求
	public void getPersimmonTreeDetail() {
		// Loads the tree detail by the intent id, adding userId when logged in. Success stores
		// treeInfo, fills the header and loads the hot comments.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);

		if (App.getInstance().getLoginUser() != null) {
			params.put("userId", App.getInstance().getLoginUser().userId);
		}
		showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://www.service.example/app/exclusive/getExclusiveDetail.do", params,
				new ServiceCallback<CommonResult<CommentEntity>>() {

					@Override
					public void error(String errorMsg) {
						hideProgressDialog();
						dialogToast(errorMsg);
						isHaveData(false);
					}

					@Override
					public void done(int total, CommonResult<CommentEntity> result) {
						hideProgressDialog();
						if (result.data != null) {
							// Null data leaves the page in its current state and requests no
							// comments.
							treeInfo = result.data;
							setDate();
							getCommentList("0");
						}
					}
				});
	}

	/**
	 * Same flow for the kitchen item, storing babayInfo. It reads the id extra directly, the same
	 * value onCreate put in id.
	 */
	public void getBabayDetail() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", getIntent().getStringExtra("id"));
		if (App.getInstance().getLoginUser() != null) {
			params.put("userId", App.getInstance().getLoginUser().userId);
		}
		showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://www.service.example/app/kitchen/getKitchenDetail.do", params,
				new ServiceCallback<CommonResult<PersimmonTreeExclusive>>() {

					@Override
					public void error(String errorMsg) {
						hideProgressDialog();
						dialogToast(errorMsg);
						isHaveData(false);
					}

					@Override
					public void done(int total, CommonResult<PersimmonTreeExclusive> result) {
						hideProgressDialog();
						if (result.data != null) {
							babayInfo = result.data;
							setDate();
							getCommentList("0");
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the comment popup, if one has been created.
		if (commentPopupwindow != null) {
			commentPopupwindow.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		// Forwards permission results to the comment popup; commentPopupwindow must be non-null
		// here.
		commentPopupwindow.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * type "0" means hot and "1" means new. This reads the page's item (treeInfo or babayInfo), so
	 * the detail must be loaded first.
	 */
	public void getCommentList(String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("isHotOrNew", type);
		params.put("fileType", "5");

		// referenceId and isAllowComment come from the same entity as in addComment.
		params.put("referenceId", pageType.equals(Constant.PERSIMMONTREEEXCUSINVE) ? treeInfo.exclusive.get(0).id : babayInfo.id);
		params.put("isAllowComment", pageType.equals(Constant.PERSIMMONTREEEXCUSINVE) ? treeInfo.exclusive.get(0).isAllowComment : babayInfo.isAllowComment);
		// userId is added only if a user was logged in when initView ran.
		if (uInfo != null) {
			params.put("userId", App.getInstance().getLoginUser().userId);
		}
		showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://www.service.example/app//comment/getCommentList.do", params,
				new ServiceCallback<CommonListResult<CommentEntity>>() {

					@Override
					public void error(String errorMsg) {
						hideProgressDialog();
						dialogToast(errorMsg);
					}

					@Override
					public void done(int total, CommonListResult<CommentEntity> result) {
						hideProgressDialog();
						// Each load replaces the whole list rather than appending. The count view
						// is set to the number of comments returned, overwriting the praise count
						// from setDate.
						commentList.clear();
						if (result.data != null) {
							commentList.addAll(result.data);
							tv_zancount.setText(result.data.size() + "");
						}
						commentListAdapter.notifyDataSetChanged();

						// The first load records a full page of 10. Later loads pass the returned
						// size, or 0 when data is null.
						if (isFirstPage) {
							pager.setCurrentPage(pager.nextPage(), 10);
							isFirstPage = false;
						} else {
							pager.setCurrentPage(pager.nextPage(), result.data == null ? 0 : result.data.size());
						}
					}
				});
	}

	public void initView() {
		// Attaches the header holding the WebView and tabs, sets up the adapter and listeners,
		// then chooses the detail request by pageType. The hot tab starts highlighted, matching
		// the first list load with "0".
		uInfo = App.getInstance().getLoginUser();
		tv_right.setText("分享");

		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_comment.setOnClickListener(this);
		tv_zancount = (TextView) findViewById(R.id.tv_zancount);

		headView = View.inflate(context, R.layout.ac_mycollection_imgtext_detail, null);

		webview = (WebView) headView.findViewById(R.id.webview);

		webview.setBackgroundColor(Color.TRANSPARENT);
		webview.getBackground().setAlpha(0);

		rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
		rl_comment.setOnClickListener(this);

		iv_share = findImageViewById(R.id.iv_share);
		// Sharing goes through getUrl, which returns at once until a detail has loaded.
		iv_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				getUrl();
			}
		});

		tv_new = (TextView) headView.findViewById(R.id.tv_new);
		tv_hot = (TextView) headView.findViewById(R.id.tv_hot);
		tv_hot.setTextColor(Color.parseColor("#ea5413"));
		tv_hot.setOnClickListener(this);
		tv_new.setOnClickListener(this);

		lv_comment = findListViewById(R.id.lv_comment);

		img_collect = findImageViewById(R.id.img_collect);
		img_collect.setOnClickListener(this);

		// The header is added before setAdapter, so ListView positions include the header row.
		lv_comment.addHeaderView(headView);

		img_down = (ImageView) headView.findViewById(R.id.img_down);
		img_collect = findImageViewById(R.id.img_collect);

		tv_send = (TextView) headView.findViewById(R.id.tv_send);

		System.out.println("pageType=" + pageType);

		commentListAdapter = new CommentListAdapter(context, commentList, isComment);
		commentListAdapter.setCollClick(this);
		lv_comment.setAdapter(commentListAdapter);
		commentListAdapter.setOnClickCommentListener(new CommentListAdapter.OnClickCommentListener() {

			@Override
			public void onClick1(View v, int position) {
				// Each image tap opens one image in the large viewer. onClick2 and onClick3 need
				// at least two and three images on that comment.
				SZSUtil.playImageBig(
						new String[]{commentList.get(position).commentOnimage.get(0)
						}, MyCollectionImgTextDetailAc.this, 0, 0);
			}

			@Override
			public void onClick2(View v, int position) {
				SZSUtil.playImageBig(
						new String[]{commentList.get(position).commentOnimage.get(1)
						}, MyCollectionImgTextDetailAc.this, 0, 0);
			}

			@Override
			public void onClick3(View v, int position) {
				SZSUtil.playImageBig(
						new String[]{commentList.get(position).commentOnimage.get(2)
						}, MyCollectionImgTextDetailAc.this, 0, 0);
			}

			@Override
			public void onComment(String level, int childPosition, int parentPosition) {

				// Stores the reply target before showCommentPopWindow, which reads it for the
				// hint. Replies then hide the popup's image and voice inputs.
				commentLevel = level;
				commentPosition = childPosition;
				itemPosition = parentPosition;

				showCommentPopWindow();
				commentPopupwindow.hideImageAndVoice();
			}
		});
		lv_comment.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops and lastVisibleIndex equals the item count plus the header,
				// the hot list is requested again.
				if (scrollState == SCROLL_STATE_IDLE) {
					if (lastVisibleIndex == commentListAdapter.getCount() + 1) {
						getCommentList("0");
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// Tree and kitchen pages show the collect icon and load their detail. The "MyCollectionAc"
		// type only shows the send view and starts no request, leaving type unset.
		if (pageType.equals(Constant.PERSIMMONTREEEXCUSINVE)) {
			tv_send.setVisibility(View.GONE);
			img_collect.setVisibility(View.VISIBLE);
			img_down.setVisibility(View.GONE);
			type = "exclusive";
			getPersimmonTreeDetail();
		} else if (pageType.equals("MyCollectionAc")) {
			tv_send.setVisibility(View.VISIBLE);
			img_down.setVisibility(View.GONE);
		} else if (pageType.equals(Constant.BABYKITCHEN)) {
			tv_send.setVisibility(View.GONE);
			img_down.setVisibility(View.GONE);
			img_collect.setVisibility(View.VISIBLE);
			type = "kitchen";
			getBabayDetail();
		}
	}

	@Override
	public void onClick(View v) {
		// A tab tap recolors both tabs and reloads with "0" for hot or "1" for new. The collect
		// icon cancels or adds depending on collect.
		switch (v.getId()) {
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

			case R.id.tv_comment:
				// Level 1 marks a top-level comment; getEtCommentHint and addComment read no
				// positions at this level.
				commentLevel = "1";
				showCommentPopWindow();
				break;
			case R.id.img_collect:
				if (collect) {
					checkCancelCollection();
				} else {
					checkAddCollection();
				}
				break;

			default:
				break;
		}

	}

	/**
	 * Copies the title, HTML content, collect flag and praise count from the entity pageType
	 * selects into the header and title bar, then leaves the no-data state.
	 */
	public void setDate() {
		String title = "";
		String content = "";
		String collect = "";
		String praiseCount = "";
		if (pageType.equals(Constant.PERSIMMONTREEEXCUSINVE)) {
			title = treeInfo.exclusive.get(0).title;
			content = treeInfo.exclusive.get(0).content;
			collect = treeInfo.exclusive.get(0).isCollect;
			praiseCount = treeInfo.exclusive.get(0).praiseNum;
		}
		if (pageType.equals(Constant.BABYKITCHEN)) {
			title = babayInfo.title;
			content = babayInfo.content;
			Util.toString(babayInfo.createDate, "yyyy-MM-dd HH:ss", "yyyy-MM-dd HH:ss");
			collect = babayInfo.isCollect;
			praiseCount = babayInfo.praiseCount;
		}

		// Any value other than "0", including the empty default, counts as collected.
		if (collect.equals("0")) {
			img_collect.setImageResource(R.drawable.iv_no_collection);
			this.collect = false;
		} else {
			img_collect.setImageResource(R.drawable.iv_collection);
			this.collect = true;
		}
		this.setTitleName(title);

		// Without content the WebView is shrunk to zero size instead of loading.
		if (content != null) {
			Util.initViewWebData(webview, content + "");
		} else {
			android.widget.LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, 0);
			webview.setLayoutParams(p);
		}

		tv_zancount.setText(praiseCount);
		isHaveData(true);
	}

	public void getUrl() {
		// Requests the share page address for id and type. The share sheet then gets the title and
		// image from the intent extras and the entity id from the loaded detail.
		if (treeInfo == null && babayInfo == null) {
			return;
		}
		showProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);

		params.put("type", type);
		AsyncHttpHelp.httpGet(context, "https://www.service.example/app/share/getShareHtml.do", params, new ServiceCallback<StringResult>() {

			@Override
			public void error(String errorMsg) {
				hideProgressDialog();
				dialogToast(errorMsg);
			}

			@Override
			public void done(int total, StringResult result) {
				hideProgressDialog();
				if (result != null) {
					url = result.data;
					ShareUtil.showShare(context, getIntent().getStringExtra("title"), url,
							getIntent().getStringExtra("imgUrl"), SZSUtil.SHARE_CONTENT, "5",
							pageType.equals(Constant.PERSIMMONTREEEXCUSINVE) ? treeInfo.exclusive.get(0).id : babayInfo.id);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		commentListAdapter.destory();
	}

	@Override
	protected void onPause() {
		super.onPause();
		commentListAdapter.destory();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
