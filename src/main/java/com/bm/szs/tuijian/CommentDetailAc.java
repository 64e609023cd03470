/*
 * Displays one top-level comment, passed in as intent extras, as the header of a list of its
 * replies, and lets the user like that comment or a reply and post a new reply. onCreate builds
 * the header from the extras, and each onResume reloads the replies with getCommentList. Posting
 * runs in a chain: showCommentPopWindow, then getToken for an upload token, then the voice and
 * image uploads, then addComment, which reloads the list on success. Several fields link these
 * steps: clickcoll sets index before the reply-like request and its handler reads it, and getToken
 * fills the key lists that addComment sends.
 */
package com.bm.szs.tuijian;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.CommentListAdapter;
import com.bm.base.adapter.MyCollectionAdapter;
import com.bm.entity.CommentEntity;
import com.bm.shizishu.R;
import com.bm.szs.StoryGame.MyTokenResult;
import com.bm.util.HttpUtils;
import com.bm.util.StringUtil;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.tool.Pager;
import com.lib.widget.CircleImageView;
import com.lib.widget.CommentPopupwindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CommentDetailAc extends BaseActivity implements
		View.OnClickListener, MyCollectionAdapter.CollClick {

	private ListView lv_comment;
	private CommentListAdapter commentListAdapter;

	private View headView;
	private CircleImageView img_pic;
	private TextView tv_name, comment_time, tv_con, tv_zan, tv_comment_count;
	private ImageView iv_zan;
	private LinearLayout ll_zan;

	private TextView tv_comment_second;
	// 评论
	private CommentPopupwindow commentPopupwindow;

	private Context context;
	public boolean isFirst = true;
	
	private List<CommentEntity> commentList = new ArrayList<CommentEntity>();

	/**
	 * These hold the header comment's extras. id is that comment's id and is sent as parentId when
	 * listing and posting replies, which ties every reply to it.
	 */
	String image, userName, updateTime, myContent, id, fileType, referenceId,
			commentNnm;
	String isPraise;// 是否已点赞赞0表示没赞，1表示已赞
	/**
	 * Position in commentList of the reply last tapped for a like; it stays -1 until clickcoll
	 * sets it.
	 */
	int index = -1;
	String praiseNum;// 点赞数
	String isNiming, isAllowComment;
	String isAnonymous = "0";
	/**
	 * Updated after each list load. No request in this class sends a page number taken from it.
	 */
	public Pager pager = new Pager(10);
	/**
	 * Stays true until the first list load finishes; that load records a count of 10 in pager
	 * whatever the size of the reply.
	 */
	private boolean isFirstPage = true;
	private int num;
	/**
	 * Passed unchanged to CommentListAdapter.
	 */
	private String type="0";
	/**
	 * 加载界面数据
	 */
	public void initView() {
		lv_comment = findListViewById(R.id.lv_comment);
		image = getIntent().getStringExtra("image");
		userName = getIntent().getStringExtra("userName");
		updateTime = getIntent().getStringExtra("updateTime");
		myContent = getIntent().getStringExtra("content");
		id = getIntent().getStringExtra("id");
		fileType = getIntent().getStringExtra("fileType");
		referenceId = getIntent().getStringExtra("referenceId");
		commentNnm = getIntent().getStringExtra("commentNum");
		praiseNum = getIntent().getStringExtra("praiseNum");
		isPraise = getIntent().getStringExtra("isPraise");
		// The isAnonymous extra is kept in isNiming. "0" shows the author's name in the header and
		// the reply hint; any other value shows the anonymous label.
		isNiming = getIntent().getStringExtra("isAnonymous");
		isAllowComment = getIntent().getStringExtra("isAllowComment");
		
		Log.d("isPraise11",  String.valueOf(isPraise));
		headView = View.inflate(context, R.layout.my_comment, null);
		img_pic = (CircleImageView) headView.findViewById(R.id.img_pic);
		tv_name = (TextView) headView.findViewById(R.id.tv_name);
		comment_time = (TextView) headView.findViewById(R.id.comment_time);
		tv_con = (TextView) headView.findViewById(R.id.tv_con);
		tv_zan = (TextView) headView.findViewById(R.id.tv_zan);
		iv_zan = (ImageView) headView.findViewById(R.id.iv_zan);
		ll_zan = (LinearLayout) headView.findViewById(R.id.ll_zan);
		tv_comment_count = (TextView) headView
				.findViewById(R.id.tv_comment_count);
		// Any value other than "0", including a missing extra, counts as already liked. In that
		// case praise starts true and taps on ll_zan send nothing.
		if ("0".equals(isPraise)) {
			iv_zan.setImageResource(R.drawable.iv_zan);
			praise = false;
		} else {
			iv_zan.setImageResource(R.drawable.iv_zan_ok);
			praise = true;
		}
		ll_zan.setOnClickListener(this);

		ImageLoader.getInstance().displayImage(image, img_pic,
				App.getInstance().getListViewDisplayImageOptions());
		if(isNiming.equals("0")){
			tv_name.setText(userName);
		}else{
			tv_name.setText("匿名用户");
		}
		tv_con.setText(myContent);
		comment_time.setText(updateTime);
		tv_zan.setText(praiseNum);
		tv_comment_count.setText(commentNnm);
		// The header is added before setAdapter, which older Android versions require for header
		// views.
		lv_comment.addHeaderView(headView);
		commentListAdapter = new CommentListAdapter(context, commentList,type);
		commentListAdapter.setCollClick(this);
		lv_comment.setAdapter(commentListAdapter);

		tv_comment_second = (TextView) findViewById(R.id.tv_comment_second);
		if(isNiming.equals("0")){
			tv_comment_second.setHint("回复"+userName+":");
		}else{
			tv_comment_second.setHint("回复匿名用户:");
		}

		tv_comment_second.setOnClickListener(this);

	}

	// 是否已点赞
	private boolean praise = true;

	/**
	 * 点赞接口返回（2为成功，1为失败）
	 */
	private Handler handlerPraise = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				hideProgressDialog();
				dialogToast("点赞成功");
				praise = true;
				iv_zan.setImageResource(R.drawable.iv_zan_ok);
				// Increments the count text: an empty count becomes "1", and "12" becomes "13".
				if (TextUtils.isEmpty(praiseNum)) {
					praiseNum = "1";
				} else {
					long n = Long.parseLong(praiseNum) + 1;
					praiseNum = "" + n;
				}
				tv_zan.setText(praiseNum);
				break;
			case 1:
				hideProgressDialog();
				dialogToast("添加收藏失败，请尝试登陆");
				break;

			}
		};
	};
	/**
	 * 点赞接口（一级评论）
	 */
	public void checkAddPraise() {
		// Sends a like for the header comment: its id and "10" go to HttpUtils.getAddPraise, which
		// answers on handlerPraise with what 1 on failure and 2 on success.
		String code = id;
		showProgressDialog();
		HttpUtils.getAddPraise(context, code, "10", handlerPraise,
				1, 2);
	}

	/**
	 * 二级评论点赞接口返回（2为成功，1为失败）
	 */
	private Handler handlerPraise1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				hideProgressDialog();
				// Uses whatever index holds when the reply arrives, which is the position from the
				// latest clickcoll. For example, a praiseNum of "4" becomes "5".
				commentList.get(index).isPraise="1";
				commentList.get(index).praiseNum=""+(Long.parseLong(commentList.get(index).praiseNum)+1);
				commentListAdapter.notifyDataSetChanged();
				break;
			case 1:
				hideProgressDialog();
				break;

			}
		};
	};

	/**
	 * 二级评论点赞操作接口
	 */
	public void checkAddPraise1() {
		// Same call as checkAddPraise, but with the tapped reply's id and "9", and the answer
		// arrives on handlerPraise1.
		String code = commentList.get(index).id;
		showProgressDialog();
		HttpUtils.getAddPraise(context, code, "9", handlerPraise1,
				1, 2);
	}

	/**
	 * Upload keys from the token response, one per file. addComment sends them with the comment,
	 * so getToken must fill them first.
	 */
	private List<String> imagelist = new ArrayList<String>();
	private List<String> voicelist =new ArrayList<String>();
	/**
	 * 获取上传凭证，上传语音和图片后提交评论
	 */
	private void getToken() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The counts of picked images and voices are sent so that the token response carries that
		// many keys. A zero count leaves the parameter out.
		map.put("phoneType", "A");
		map.put("resourceType", "4");
		if(commentPopupwindow.getImageList().size()>0){
			map.put("images",""+commentPopupwindow.getImageList().size() );
		}
		if(commentPopupwindow.getVoiceList().size()>0){
			map.put("voices", ""+commentPopupwindow.getVoiceList().size());
		}
		 AsyncHttpHelp.httpGet(context , "https://app.example/app/qiniu/getUpToken.do",
		 map,new ServiceCallback<CommonResult<MyTokenResult>>() {
		
		 // A token failure shows its message to the user.
		 @Override
		 public void error(String msg) {
			 dialogToast(msg);
		 }
		
		 @Override
		 public void done(int code, CommonResult<MyTokenResult> result) {
			 MyTokenResult myTokenResult = result.data;
			 if (myTokenResult != null) {
				 final String token=myTokenResult.getToken();
				 // These replace the field lists, so addComment sends the keys from this response.
				 voicelist=result.data.getVoiceList();
				 imagelist=result.data.getImageList();
				 if(voicelist!=null&&voicelist.size()>0){
				 // Only the first recorded voice is uploaded, under the first voice key. Images
				 // start only after that upload succeeds; a failed voice upload shows a message
				 // and stops the chain.
				 UserManager.getInstance().setCon(new File(commentPopupwindow.getVoiceList().get(0)), voicelist.get(0), token, new UpCompletionHandler() {
						
						@Override
						public void complete(String key, ResponseInfo info, JSONObject response) {
							if(!info.isOK()){
								dialogToast("上传失败");
							}
							if(info.isOK()){
								if(imagelist!=null&&imagelist.size()>0){
									// A one-element array lets the anonymous callbacks increment a
									// shared counter. Images upload in parallel, with file i
									// stored under key i.
									final int[] uploaded = {0};
									for(int i=0;i<commentPopupwindow.getImageList().size();i++){
										UserManager.getInstance().setCon(new File(commentPopupwindow.getImageList().get(i)), imagelist.get(i), token, new UpCompletionHandler() {
											
											@Override
											public void complete(String imageKey, ResponseInfo imageInfo, JSONObject imageResponse) {
												if(!imageInfo.isOK()){
													dialogToast("上传失败");
												}
												if(imageInfo.isOK()){
													// The comment is posted once every image upload has
													// succeeded. A failed upload posts nothing and shows
													// a message.
													if(++uploaded[0]==commentPopupwindow.getImageList().size()){
														addComment();
													}
													
												}
												
												
											}
										});
									}
								}
								else{
									// With no image keys, the comment is posted right after the
									// voice upload.
									addComment();
								}
								
							}
							
						}
					});
				 }
				 else if(imagelist!=null&&imagelist.size()>0){
					final int[] uploaded = {0};
					for(int i=0;i<commentPopupwindow.getImageList().size();i++){
						UserManager.getInstance().setCon(new File(commentPopupwindow.getImageList().get(i)), imagelist.get(i), token, new UpCompletionHandler() {
							
							@Override
							public void complete(String imageKey, ResponseInfo imageInfo, JSONObject imageResponse) {
								if(!imageInfo.isOK()){
									dialogToast("上传失败");
								}
								if(imageInfo.isOK()){
									if(++uploaded[0]==commentPopupwindow.getImageList().size()){
										addComment();
									}
								}
							}
						});
					}
				 }
				 else{
					 // With no voice or image keys, only the text comment is posted.
					 addComment();
				 }
			}
		 }
		 });
	}

	/**
	 * 显示本地评论框
	 */
	private String etCommentHint = "我也来说两句~";

	/**
	 * Each call builds a new popup, calling destory on any earlier one first, and attaches the
	 * submit listener. Submitting without a logged-in user shows a message and uploads nothing.
	 */
	private void showCommentPopWindow() {
		if (commentPopupwindow == null) {
			commentPopupwindow = new CommentPopupwindow(
					CommentDetailAc.this, etCommentHint);
		} else {
			commentPopupwindow.destory();
			commentPopupwindow = null;
			commentPopupwindow = new CommentPopupwindow(
					CommentDetailAc.this, etCommentHint);
		}
		commentPopupwindow
				.setTvSubmitClickListener(new CommentPopupwindow.TvSubmitClickListener() {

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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.comment_detail);
		context = this;
		// The "type_1" extra picks the title: "1" gives the article title, and any other value
		// gives the video title.
		if (getIntent().getStringExtra("type_1").equals("1")) {
			setTitleName("文章");
		} else {
			setTitleName("视频");
		}
		initView();
	}

	/**
	 * 提交评论(含录音时间参数voiceTime)
	 */
	public void addComment() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("fileType", fileType);
		// Needs a logged-in user; the popup's submit listener checks for one before getToken
		// starts the chain.
		map.put("userId", App.getInstance().getLoginUser().userId);
		map.put("userName", App.getInstance().getLoginUser().userName);
		// For userLevel "4", the current child's id and name are added.
		if(App.getInstance().getLoginUser().userLevel.equals("4")){
			map.put("childId", App.getInstance().getChild().id);
			map.put("kidName", App.getInstance().getChild().kidName);
		}
		map.put("parentId", id);
		map.put("referenceId", referenceId);
		map.put("isAllowComment", isAllowComment);
		// The content and the values below come from the popup, so it must still exist here; it is
		// dismissed only in the callbacks.
		map.put("content", StringUtil.toUtf8(commentPopupwindow.getContent()));
		map.put("isAnonymous", commentPopupwindow.getIsAnonymous());// 0是不匿名，1是匿名
		map.put("voiceTime", commentPopupwindow.getRecordTime()+"");
		map.put("creatUser", App.getInstance().getLoginUser().userId);
		map.put("lastUpdateUser", App.getInstance().getLoginUser().userId);
		UserManager.getInstance().addComment(context, map,imagelist,voicelist, new ServiceCallback<StringResult>() {

			@Override
			public void error(String msg) {
				commentPopupwindow.dismiss();
				dialogToast(msg);
			}

			@Override
			public void done(int code, StringResult result) {
				Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
				// On success, getCommentList refetches the replies from the server, and the new
				// reply appears when that load finishes.
				commentListAdapter.notifyDataSetChanged();
				commentPopupwindow.dismiss();
				getCommentList();
			}
		});
	}

	/**
	 * 查询所有的评论信息
	 */
	public void getCommentList() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("fileType", fileType);
		map.put("referenceId", referenceId);
		map.put("parentId", id);
		map.put("isAllowComment", isAllowComment);
		if (App.getInstance().getLoginUser() != null)
			map.put("userId", App.getInstance().getLoginUser().userId);
		showProgressDialog();
		AsyncHttpHelp.httpGet(context , "https://app.example/app//comment/getCommentList.do",
		 map,new ServiceCallback<CommonListResult<CommentEntity>>() {
		
		 @Override
		 public void error(String msg) {
			 hideProgressDialog();
			 dialogToast(msg);
		 }
		
		 @Override
		 public void done(int code, CommonListResult<CommentEntity> result) {
			 hideProgressDialog();
			 // Each load clears commentList and refills it with the full reply set; null data
			 // leaves the list empty.
			 commentList.clear();
			 if (result.data != null) {
				commentList.addAll(result.data);
			}
			 commentListAdapter.notifyDataSetChanged();
			 // The first load records 10 as the count; later loads record the actual count, or 0
			 // when data is null.
			 if (isFirstPage) {
					pager.setCurrentPage(pager.nextPage(), 10);
					isFirstPage=false;
				} else {
					pager.setCurrentPage(pager.nextPage(),result.data == null ? 0 : result.data.size());
				}
		 }
		 });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_zan:
			// A like is sent only while praise is false.
			if (!praise) {
				checkAddPraise();
			}
			break;
		case R.id.tv_comment_second:// 二级评论窗口弹出
			showCommentPopWindow();
			// The reply popup opened here has its image and voice controls hidden.
			commentPopupwindow.hideImageAndVoice();
			break;

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		getCommentList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		commentListAdapter.destory();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onPause also calls destory, so it runs twice when the activity finishes.
		commentListAdapter.destory();
	}

	@Override
	public void clickcoll(int index) {
		// CommentListAdapter calls this through CollClick with a row position. The position is
		// stored for checkAddPraise1 and handlerPraise1.
		this.index = index;
		// 点赞
		if (App.getInstance().getLoginUser() != null) {
			// Replies already marked "1" are not liked again, and a user who is not logged in gets
			// a toast instead.
			if (!"1".equals(commentList.get(index).isPraise)) {
				checkAddPraise1();
			}
		} else {
			Toast.makeText(context, "您尚未登录,暂无法操作", Toast.LENGTH_SHORT).show();
		}

	}

}
