/*
 * Shows the signed-in user's own comments on one item, whose referenceId comes from the launching
 * Intent, and lets them post a new comment made of text, up to three images, or one voice
 * recording. Every post goes through getToken first: the server returns an upload token and one
 * storage key per file, the voice file and then the images are uploaded with UserManager.setCon,
 * and addComment runs only after those succeed. A successful post clears the draft and reloads the
 * list through getMyComment. Camera/storage and audio permissions are checked before the picker or
 * the recorder opens, and the answers come back through onRequestPermissionsResult with request
 * codes 1 and 3. Deleting and liking a listed comment start from adapter callbacks; liking shares
 * the index field with handlerPraise1.
 */
package com.bm.szs.kecheng;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity2;
import com.bm.base.adapter.MyCollectionAdapter;
import com.bm.dialog.UtilDialog;
import com.bm.entity.CommentEntity;
import com.bm.shizishu.R;
import com.bm.szs.PersimmonHelpActivity;
import com.bm.szs.StoryGame.MyTokenResult;
import com.bm.szs.notice.SelectModel;
import com.bm.szs.notice.intent.PhotoPickerIntent;
import com.bm.szs.notice.intent.PhotoPreviewIntent;
import com.bm.util.HttpUtils;
import com.bm.util.ProDialoging;
import com.bm.util.RecodeButton;
import com.bm.util.StringUtil;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own click listener, the RecodeButton's finish, volume and move listener, and
 * the adapter's like callback (clickcoll), so all of these callbacks run on the UI thread against
 * the same draft fields.
 */
public class MyLiuYanActivity extends BaseActivity2 implements View.OnClickListener,
		RecodeButton.OnFinishedRecordListener, RecodeButton.OnVolumeChangeListener,
		RecodeButton.OnActionMoveListener, MyCollectionAdapter.CollClick {

	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell a picker result
	 * from a preview result.
	 */
	private static final int REQUEST_CAMERA_CODE = 10;
	private static final int REQUEST_PREVIEW_CODE = 20;

	private ImageView back, iv1, iv2, iv3, iv_delete1, iv_delete2,
			iv_delete3, iv_image, iv_voice;
	private Button liuyan;
	private LinearLayout ll_image;
	private RelativeLayout rl1, rl2, rl3;
	private EditText et_comment;
	/**
	 * Local file paths of the chosen images, at most three because the picker is capped at 3 and
	 * loadAdpater only has three slots; index i here pairs with key i in imagelist during upload.
	 */
	private ArrayList<String> imageList = new ArrayList<String>();
	/**
	 * Holds at most one path, because onFinishedRecord clears it before adding; getToken uploads
	 * only element 0.
	 */
	private ArrayList<String> voiceList = new ArrayList<String>();

	/**
	 * -1 means no finished recording; onFinishedRecord sets the length and a successful addComment
	 * puts it back to -1.
	 */
	private int recordTime = -1;
	private String etCommentHint = "我也来说两句~";
	private String[] photoPermissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA };
	/**
	 * Refilled on every check with the permissions still missing; onRequestPermissionsResult
	 * refills it again from the denied results.
	 */
	private ArrayList<String> photoPermissionList = new ArrayList<>();
	private boolean notPhotoRefused = true;
	private String[] voicePermissions = { Manifest.permission.RECORD_AUDIO,
			Manifest.permission.MODIFY_AUDIO_SETTINGS,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private ArrayList<String> voicePermissionList = new ArrayList<String>();
	private boolean notVoiceRefused = true;
	private ListView lv_comment;
	private CommentListAdapter2 commentListAdapter;
	private List<CommentEntity> commentList = new ArrayList<CommentEntity>();
	private String referenceId;
	private String type = "1";
	private String isAllowComment;
	public int lastVisibleIndex;
	private String name;
	private TextView title;

	private String specificForm;

	private String video_name;
	private String video_path;
	
	/**
	 * Returns true only when the check can pass at once: always below Android 6.0, otherwise only
	 * if none of the photo permissions is missing. When something is missing it either starts the
	 * system request or, if notPhotoRefused is false, shows the settings tip, and it returns false
	 * in both cases, so the caller does not open the picker on this tap.
	 */
	private boolean checkPhotoPermission() {
		photoPermissionList.clear();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (int i = 0; i < photoPermissions.length; i++) {
				if (ContextCompat.checkSelfPermission(this,
						photoPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
					photoPermissionList.add(photoPermissions[i]);
				}
			}
			if (photoPermissionList.size() > 0) {
				if (notPhotoRefused) {
					// Request code 1 is the value that the case 1 branch of
					// onRequestPermissionsResult matches.
					ActivityCompat
							.requestPermissions(
									this,
									photoPermissionList
											.toArray(new String[photoPermissionList
													.size()]), 1);// 第二个参数我这里写 1 来做标记
				} else {
					showDialogTipUserGoToAppSettting(0);
				}
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}
	/**
	 * Same pattern as checkPhotoPermission, for recording and storage permissions; the request
	 * code is 3 and the settings tip is variant 2.
	 */
	private boolean checkVoicePermission() {
		voicePermissionList.clear();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (int i = 0; i < voicePermissions.length; i++) {
				if (ContextCompat.checkSelfPermission(this,
						voicePermissions[i]) != PackageManager.PERMISSION_GRANTED) {
					voicePermissionList.add(voicePermissions[i]);
				}
			}
			if (voicePermissionList.size() > 0) {
				if (notVoiceRefused) {
					// Request code 3 is matched by the case 3 branch of
					// onRequestPermissionsResult.
					ActivityCompat
							.requestPermissions(
									this,
									voicePermissionList
											.toArray(new String[voicePermissionList
													.size()]), 3);
				} else {
					showDialogTipUserGoToAppSettting(2);
				}
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * t selects the wording: 0 for camera/storage, 1 for camera/microphone/storage, 2 for
	 * recording/storage; any other value shows nothing. Each variant hands the dialog
	 * requestPermissionHandler and the value 1, which is the what value that handler acts on.
	 */
	private void showDialogTipUserGoToAppSettting(int t) {
		if (t == 0) {
			UtilDialog
					.dialogNotice(
							this,
							"柿子树无法获取你的相机、存储权限，请检查相关权限是否开启，如果确认已经开启，请点击下方查看帮助获取更多解决方案。",
							"查看帮助", "拍照权限设置", requestPermissionHandler, 1);
		} else if (t == 1) {
			UtilDialog
					.dialogNotice(
							this,
							"柿子树无法获取你的相机、麦克风、存储权限，请检查相关权限是否开启，如果确认已经开启，请点击下方查看帮助获取更多解决方案。",
							"查看帮助", "录像权限设置", requestPermissionHandler, 1);
		} else if (t == 2) {
			UtilDialog
					.dialogNotice(
							this,
							"柿子树无法获取你的录音、存储权限，请检查相关权限是否开启，如果确认已经开启，请点击下方查看帮助获取更多解决方案。",
							"查看帮助", "录音权限设置", requestPermissionHandler, 1);
		} 
	}

	/**
	 * Opens PersimmonHelpActivity when it gets a message with what == 1; any other message is
	 * ignored.
	 */
	private Handler requestPermissionHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Intent intent = new Intent(MyLiuYanActivity.this,
						PersimmonHelpActivity.class);
				startActivity(intent);
			}
		}

	};

	/**
	 * These recorder views are only assigned in showLuYinDialog, so the recording callbacks that
	 * touch them rely on that dialog having been built first.
	 */
	RecodeButton rb;
	TextView tv_record;
	ImageView iv_voice_left;
	ImageView iv_voice_right;
	/**
	 * The recording dialog; addComment dismisses it on success and on error, so a voice post
	 * closes the recorder either way.
	 */
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_liuyan);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		iv_image = (ImageView) findViewById(R.id.iv_image);
		iv_voice = (ImageView) findViewById(R.id.iv_voice);
		liuyan = (Button) findViewById(R.id.liuyan);
		ll_image = (LinearLayout) findViewById(R.id.ll_image);
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		rl2 = (RelativeLayout) findViewById(R.id.rl2);
		rl3 = (RelativeLayout) findViewById(R.id.rl3);
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		iv_delete1 = (ImageView) findViewById(R.id.iv_delete1);
		iv_delete2 = (ImageView) findViewById(R.id.iv_delete2);
		iv_delete3 = (ImageView) findViewById(R.id.iv_delete3);
		et_comment = (EditText) findViewById(R.id.et_comment);
		title = (TextView) findViewById(R.id.title1);
		lv_comment = (ListView) findViewById(R.id.listview);
		back = (ImageView) findViewById(R.id.back);
	}

	private ProDialoging proDialoging;

	/**
	 * Reads the item id, the comment flag, the title and the optional video name, path and form
	 * from the Intent; video_path decides later whether leaving this screen restarts playback.
	 */
	private void initData() {
		proDialoging = new ProDialoging(this);
		referenceId = getIntent().getStringExtra("referenceId");
		isAllowComment = getIntent().getStringExtra("isAllowComment");
		name = getIntent().getStringExtra("name");
		specificForm = getIntent().getStringExtra("specificForm");
		video_name = getIntent().getStringExtra("video_name");
		video_path = getIntent().getStringExtra("video_path");
		title.setText(name);

		// type is fixed at "1" and is passed to the adapter as is.
		commentListAdapter = new CommentListAdapter2(MyLiuYanActivity.this,
				commentList, type);
		commentListAdapter.setCollClick(this);
		lv_comment.setAdapter(commentListAdapter);
		lv_comment.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Reloads the list when scrolling stops and lastVisibleIndex equals the item count
				// plus one; getMyComment replaces the whole list rather than adding a page.
				if (scrollState == SCROLL_STATE_IDLE
						&& lastVisibleIndex == commentListAdapter.getCount() + 1) {
					getMyComment();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	private void initListener() {
		iv_voice.setOnClickListener(this);
		iv_image.setOnClickListener(this);
		liuyan.setOnClickListener(this);
		iv1.setOnClickListener(this);
		iv2.setOnClickListener(this);
		iv3.setOnClickListener(this);
		iv_delete1.setOnClickListener(this);
		iv_delete2.setOnClickListener(this);
		iv_delete3.setOnClickListener(this);
		back.setOnClickListener(this);
		// The three image callbacks open only one picture of a comment, image 0, 1 or 2 of its
		// commentOnimage list, so a comment's list must hold at least that many entries for the
		// tapped slot.
		commentListAdapter
				.setOnClickCommentListener(new CommentListAdapter2.OnClickCommentListener() {
					@Override
					public void onClick1(View view, int position) {
						SZSUtil.playImageBig(new String[] { commentList.get(position)
								.commentOnimage.get(0) }, MyLiuYanActivity.this, 0,0);
					}
					@Override
					public void onClick2(View view, int position) {
						SZSUtil.playImageBig(new String[] { commentList.get(position)
								.commentOnimage.get(1) }, MyLiuYanActivity.this, 0,0);
					}
					@Override
					public void onClick3(View view, int position) {
						SZSUtil.playImageBig(new String[] { commentList.get(position)
								.commentOnimage.get(2) }, MyLiuYanActivity.this, 0,0);
					}
					@Override
					public void onDelete(View view, int position) {
						deletePingLun(position);
					}
					@Override
					public void onComment(String commentContent, int position,
							int childId) {
					}
				});
		// The first load of the list happens here, after the adapter and its listeners are in
		// place.
		getMyComment();
	}

	/**
	 * Sends the comment id to the update endpoint; when the response carries data it shows a toast
	 * and reloads the whole list, so the removed row disappears only after the server answers. An
	 * error is silently ignored.
	 */
	private void deletePingLun(int position) {
		HashMap<String, String> map = new HashMap<>();
		if (App.getInstance().getLoginUser() != null) {
			map.put("userId", App.getInstance().getLoginUser().userId);
		}
		// position indexes commentList as the adapter reported it, so the list must not have been
		// replaced between the tap and this call.
		map.put("id", commentList.get(position).id);
		AsyncHttpHelp.httpGet(MyLiuYanActivity.this,
				"https://www.app.example/app/comment/update.do", map,
				new ServiceCallback<StringResult>() {

					@Override
					public void done(int page, StringResult result) {
						if (result.data != null) {
							App.toast("删除成功");
							getMyComment();
						}
					}

					@Override
					public void error(String msg) {
					}
				});
	}

	/**
	 * Fetches the current user's comments for referenceId and replaces commentList with them. The
	 * progress dialog opened here is closed in both done and error.
	 */
	private void getMyComment() {
		HashMap<String, String> map = new HashMap<>();
		if (App.getInstance().getLoginUser() != null) {
			map.put("userId", App.getInstance().getLoginUser().userId);
		}
		map.put("referenceId", referenceId);
		map.put("isAllowComment", isAllowComment);
		proDialoging.show();
		AsyncHttpHelp.httpGet(MyLiuYanActivity.this,
				"https://www.app.example/app//comment/getSelfCommentList.do", map,
				new ServiceCallback<CommonListResult<CommentEntity>>() {

					@Override
					public void done(int page,
							CommonListResult<CommentEntity> result) {
						// The list is cleared before the null check, so a response with no data
						// leaves an empty list instead of the old rows.
						commentList.clear();
						if (result.data != null) {
							commentList.addAll(result.data);
						}
						commentListAdapter.notifyDataSetChanged();
						proDialoging.dismiss();
					}

					@Override
					public void error(String msg) {
						proDialoging.dismiss();
					}
				});
	}

	// upload keys returned by the token request
	private List<String> imagelist = new ArrayList<String>();
	private List<String> voicelist = new ArrayList<String>();
	/**
	 * Counts successful image uploads for the current post; getToken sets it back to 0 before
	 * starting a new batch.
	 */
	private int uploadedCount;

	/**
	 * Asks for an upload token, sending the number of images and voices to upload so the server
	 * can return that many storage keys. The voice file goes first; images start only after it
	 * succeeds, and addComment runs when every image has succeeded. Example: one voice and two
	 * images means the voice uploads, then two parallel image uploads raise uploadedCount to 1 and
	 * then 2, and 2 == imageList.size() starts addComment. If result.data is null nothing further
	 * happens and no message is shown.
	 */
	private void getToken() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("phoneType", "A");
		param.put("resourceType", "4");
		// The counts are left out when zero, so a text-only post sends only phoneType and
		// resourceType.
		if (imageList.size() > 0) {
			param.put("images", imageList.size() + "");
		}
		if (voiceList.size() > 0) {
			param.put("voices", voiceList.size() + "");
		}
		AsyncHttpHelp.httpGet(MyLiuYanActivity.this,
				"https://www.app.example/app/qiniu/getUpToken.do", param,
				new ServiceCallback<CommonResult<MyTokenResult>>() {

					@Override
					public void done(int page, CommonResult<MyTokenResult> result) {
						if (result.data != null) {
							final String Token = result.data.getToken();
							voicelist = result.data.getVoiceList();
							imagelist = result.data.getImageList();
							// Reset before any upload starts, so a counter left from an earlier
							// failed batch cannot add to this one.
							uploadedCount = 0;
							if (voicelist != null && voicelist.size() > 0) {
								// Local voiceList.get(0) is uploaded under the server key
								// voicelist.get(0); the two lists differ only in case, local paths
								// versus returned keys.
								UserManager.getInstance().setCon(
										new File(voiceList.get(0)),
										voicelist.get(0), Token,
										new UpCompletionHandler() {

											@Override
											public void complete(String key,
													ResponseInfo info,
													JSONObject response) {
												// A failed voice upload stops the chain with a
												// toast, so no image is uploaded and no comment is
												// posted.
												if (info.isOK()) {
													if (imagelist != null
															&& imagelist.size() > 0) {
														// The loop runs over the local paths but reads keys
														// by the same index, so the server must return at
														// least as many keys as images were announced.
														for (int i = 0; i < imageList
																.size(); i++) {
															UserManager
																	.getInstance()
																	.setCon(
																			new File(
																					imageList
																							.get(i)),
																			imagelist
																					.get(i),
																			Token,
																			new UpCompletionHandler() {

																				@Override
																				public void complete(
																						String key,
																						ResponseInfo info,
																						JSONObject response) {
																					if (info.isOK()) {
																						// Uploads run in parallel, so the comment is posted
																						// only once every image upload has succeeded.
																						if (++uploadedCount == imageList
																								.size()) {
																							addComment();
																						}

																					} else {
																						// A failed image leaves uploadedCount short of
																						// imageList.size(), so this batch never reaches
																						// addComment even if the other images succeed.
																						App.toast("图片上传失败");
																					}
																				}
																			});
														}
													} else {
														addComment();
													}
												} else {
													App.toast("语音上传失败");
												}
											}
										});

							} else {
								// No voice key: images upload straight away under the same
								// count-then-post rule.
								if (imagelist != null && imagelist.size() > 0) {
									for (int i = 0; i < imageList.size(); i++) {
										UserManager.getInstance().setCon(
												new File(imageList.get(i)),
												imagelist.get(i), Token,
												new UpCompletionHandler() {

													@Override
													public void complete(
															String key,
															ResponseInfo info,
															JSONObject response) {
														if (info.isOK()) {
															if (++uploadedCount == imageList
																	.size()) {
																addComment();
															}

														} else {
															App.toast("图片上传失败");
														}
													}
												});
									}
								} else {
									// With no keys returned, for example a text-only post, the
									// comment is posted at once without uploading.
									addComment();
								}
							}

						}
					}

					@Override
					public void error(String msg) {
						App.toast(msg);
					}
				});
	}

	/**
	 * Opens the preview on the tapped image over the whole draft list; the edited list returns as
	 * preview_result under REQUEST_PREVIEW_CODE.
	 */
	private void ivPriviewClick(int position) {
		PhotoPreviewIntent previewIntent = new PhotoPreviewIntent(this);
		previewIntent.setCurrentItem(position);
		previewIntent.setPhotoPaths(imageList);
		startActivityForResult(previewIntent, REQUEST_PREVIEW_CODE);
	}

	/**
	 * Removing an entry shifts later images down one index, and loadAdpater then redraws every
	 * slot from the shortened list.
	 */
	private void ivDeleteClick(int i) {
		imageList.remove(i);
		loadAdpater();
	}

	/**
	 * Hides all three slots, then shows one slot per image up to three and decodes each file
	 * again. Example: two paths show rl1 and rl2 and keep rl3 hidden; an empty list also hides the
	 * ll_image container.
	 */
	private void loadAdpater() {
		rl1.setVisibility(View.GONE);
		rl2.setVisibility(View.GONE);
		rl3.setVisibility(View.GONE);
		if (imageList.size() == 0) {
			ll_image.setVisibility(View.GONE);
		}
		if (imageList.size() > 0) {
			ll_image.setVisibility(View.VISIBLE);
			rl1.setVisibility(View.VISIBLE);
			Bitmap bitmap = BitmapFactory.decodeFile(imageList.get(0));
			iv1.setImageBitmap(bitmap);
		}
		if (imageList.size() > 1) {
			ll_image.setVisibility(View.VISIBLE);
			rl2.setVisibility(View.VISIBLE);
			Bitmap bitmap = BitmapFactory.decodeFile(imageList.get(1));
			iv2.setImageBitmap(bitmap);
		}
		if (imageList.size() > 2) {
			ll_image.setVisibility(View.VISIBLE);
			rl3.setVisibility(View.VISIBLE);
			Bitmap bitmap = BitmapFactory.decodeFile(imageList.get(2));
			iv3.setImageBitmap(bitmap);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same as the back button: restart playback through
		// SZSUtil.playVoice2 when a video_path was passed in, then finish. Other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& System.currentTimeMillis() - exitTime >= 2000) {
			if (!TextUtils.isEmpty(video_path)) {
				SZSUtil.playVoice2(video_path, this, video_name, referenceId, specificForm);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onFinishedRecord(String audioPath, int recordTime2) {
		iv_voice_left.setVisibility(View.INVISIBLE);
		iv_voice_right.setVisibility(View.INVISIBLE);
		voiceList.clear();
		voiceList.add(audioPath + "/audio.aac");
		recordTime = recordTime2;
		// The recording is kept in voiceList before the login check, so a signed-out user keeps
		// the draft but nothing is uploaded.
		if (App.getInstance().getLoginUser() == null) {
			App.toast("您尚未登陆,无法评论");
			return;
		}
		getToken();
	}

	/**
	 * Builds the comment fields and sends them with the uploaded image and voice keys (imagelist,
	 * voicelist from the last token response). Text is trimmed and converted with
	 * StringUtil.toUtf8OrEmpty. On success the draft text, images, voice and recordTime are reset,
	 * the slots redrawn and the list reloaded from the server.
	 */
	public void addComment() {
		HashMap<String, String> map = new HashMap<>();
		if (App.getInstance().getLoginUser() != null) {
			map.put("userId", App.getInstance().getLoginUser().userId);
		}
		map.put("userName", StringUtil.toUtf8OrEmpty(App.getInstance().getLoginUser().userName));
		map.put("title", "");
		// Only users whose userLevel is "4" also send the current child's id and name.
		if (App.getInstance().getLoginUser().userLevel.equals("4")) {
			map.put("childId", App.getInstance().getChild().id);
			map.put("kidName", StringUtil.toUtf8OrEmpty(App.getInstance().getChild().kidName));
		}
		map.put("fileType", "9");
		map.put("is_anonymous", "0");
		map.put("referenceId", referenceId);
		map.put("isAllowComment", isAllowComment);
		map.put("content", StringUtil.toUtf8OrEmpty(et_comment.getText().toString().trim()));
		// recordTime is -1 unless a recording finished since the last post, so text and image comments send -1 here.
		map.put("voiceTime", "" + recordTime);
		map.put("creatUser", App.getInstance().getLoginUser().userId);
		map.put("lastUpdateUser",
				App.getInstance().getLoginUser().userId);
		proDialoging.show();
		// The key lists are not cleared after posting; the next token response replaces them.
		UserManager.getInstance().addComment(MyLiuYanActivity.this, map,
				imagelist, voicelist, new ServiceCallback<StringResult>() {

					@Override
					public void done(int page, StringResult result) {
						proDialoging.dismiss();
						App.toast("评论成功");
						commentListAdapter.notifyDataSetChanged();
						if (dialog != null) {
							dialog.dismiss();
						}
						et_comment.setText("");
						imageList.clear();
						voiceList.clear();
						recordTime = -1;
						loadAdpater();
						getMyComment();
					}

					@Override
					public void error(String msg) {
						proDialoging.dismiss();
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
	}

	@Override
	public void onActionMove() {
		iv_voice_left.setVisibility(View.INVISIBLE);
		iv_voice_right.setVisibility(View.INVISIBLE);
		tv_record.setText("上滑取消录音");
	}

	@Override
	public void onCancleRecord() {
		voiceList.clear();
		iv_voice_left.setVisibility(View.INVISIBLE);
		iv_voice_right.setVisibility(View.INVISIBLE);
		tv_record.setText("按住说话");
	}

	@Override
	public void onVolumeChange(Dialog dialog, int volumeLevel, int durationMS) {
		iv_voice_left.setVisibility(View.VISIBLE);
		iv_voice_right.setVisibility(View.VISIBLE);
		switch (volumeLevel) {
		case 0:
		case 1:
			iv_voice_left.setImageResource(R.drawable.comment_popwindow_voiceleft1);
			iv_voice_right
					.setImageResource(R.drawable.comment_popwindow_voiceright1);
			break;
		case 2:
		case 3:
			iv_voice_left.setImageResource(R.drawable.comment_popwindow_voiceleft2);
			iv_voice_right
					.setImageResource(R.drawable.comment_popwindow_voiceright2);
			break;
		case 4:
		case 5:
			iv_voice_left.setImageResource(R.drawable.comment_popwindow_voiceleft3);
			iv_voice_right
					.setImageResource(R.drawable.comment_popwindow_voiceright3);
			break;
		default:
			iv_voice_left.setImageResource(R.drawable.comment_popwindow_voiceleft4);
			iv_voice_right
					.setImageResource(R.drawable.comment_popwindow_voiceright4);
			break;
		}
		tv_record.setText(durationMS + "s");
	}

	/**
	 * Builds a full-width dialog at the bottom of the screen that holds the RecodeButton. The
	 * button's own dialog is switched off, so its volume, move and cancel feedback lands on this
	 * dialog's views through the listeners set here. The keyboard icon only closes the dialog.
	 */
	private void showLuYinDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_luyin,
				null, false);
		dialog = new Dialog(this, R.style.MyDialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉dialog的标题
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes(); // 获得dialog的window窗口
		window.setGravity(Gravity.BOTTOM); // 设置dialog靠下显示
		ImageView iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);
		iv_voice_left = (ImageView) view.findViewById(R.id.iv_voice_left);
		iv_voice_right = (ImageView) view.findViewById(R.id.iv_voice_right);
		tv_record = (TextView) view.findViewById(R.id.tv_record);
		rb = (RecodeButton) view.findViewById(R.id.rb);
		rb.setIsShowingRecordDialog(false);
		rb.setmFinishedListerer(this);
		rb.setmVolumeListener(this);
		rb.setmOnActionMoveListener(this);
		iv_keyboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The width is taken from the screen's pixel width so the dialog spans the display; the
		// height wraps its content.
		params.width = getResources().getDisplayMetrics().widthPixels;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_image:
			if (checkPhotoPermission()) {
				toPhotoPicker();
			}
			break;
		case R.id.iv_voice:
			if (checkVoicePermission()) {
				// Starting a voice comment throws away any chosen images, so a voice post carries
				// no pictures.
				imageList.clear();
				loadAdpater();
				showLuYinDialog();
			}
			break;
		case R.id.liuyan:
			if (App.getInstance().getLoginUser() == null) {
				App.toast("您尚未登陆,无法评论");
				break;
			}
			// The post button sends only text and images; a text that is blank after trimming,
			// with no images, sends nothing and shows no message.
			if (imageList.size() > 0
					|| !TextUtils.isEmpty(et_comment.getText().toString()
							.trim())) {
				getToken();
			}
			break;
		case R.id.iv1:
			// Each slot checks only that the list is not empty before using its fixed index 0, 1
			// or 2.
			if (imageList.size() > 0) {
				ivPriviewClick(0);
			}
			break;
		case R.id.iv2:
			if (imageList.size() > 0) {
				ivPriviewClick(1);
			}
			break;
		case R.id.iv3:
			if (imageList.size() > 0) {
				ivPriviewClick(2);
			}
			break;
		case R.id.iv_delete1:
			if (imageList.size() > 0) {
				ivDeleteClick(0);
			}
			break;
		case R.id.iv_delete2:
			if (imageList.size() > 0) {
				ivDeleteClick(1);
			}
			break;
		case R.id.iv_delete3:
			if (imageList.size() > 0) {
				ivDeleteClick(2);
			}
			break;
		case R.id.back:
			if (!TextUtils.isEmpty(video_path)) {
				SZSUtil.playVoice2(video_path, this, video_name, referenceId, specificForm);
			}
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a multi-select picker with a camera option, capped at 3 and preselected with the
	 * current draft, so the result is the complete new selection and not extra images.
	 */
	public void toPhotoPicker() {
		PhotoPickerIntent intent = new PhotoPickerIntent(MyLiuYanActivity.this);
		intent.setSelectModel(SelectModel.MULTI);
		intent.setShowCarema(true);
		intent.setMaxTotal(3);
		intent.setSelectedPaths(imageList);
		startActivityForResult(intent, REQUEST_CAMERA_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored and the draft stays as it was.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CAMERA_CODE) {
				ArrayList<String> list = data
						.getStringArrayListExtra("select_result");
				// Both results replace the draft with the returned list instead of merging,
				// matching the preselected list the picker and preview were given.
				if (imageList != null && imageList.size() > 0) {
					imageList.clear();
				}
				imageList.addAll(list);
				loadAdpater();
			} else if (requestCode == REQUEST_PREVIEW_CODE) {
				ArrayList<String> ListExtra = data
						.getStringArrayListExtra("preview_result");
				if (imageList != null && imageList.size() > 0) {
					imageList.clear();
				}
				imageList.addAll(ListExtra);
				loadAdpater();
			}
		}
	}

	/**
	 * Only reports the result: all granted gives a toast, any denial shows the settings tip. The
	 * picker or recorder does not open by itself; the user has to tap again.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 1:
			// Rebuilt from the denied entries only; permissions and grantResults are read in
			// parallel by index.
			photoPermissionList.clear();
			if (grantResults.length > 0) {
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						photoPermissionList.add(permissions[i]);
					}
				}
			}
			if (photoPermissionList.size() == 0) {
				Toast.makeText(this, "获取权限成功", Toast.LENGTH_LONG).show();
			} else {
				showDialogTipUserGoToAppSettting(0);
			}
			break;
		case 3:
			voicePermissionList.clear();
			if (grantResults.length > 0) {
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						voicePermissionList.add(permissions[i]);
					}
				}
			}
			if (voicePermissionList.size() == 0) {
				Toast.makeText(this, "获取权限成功", Toast.LENGTH_LONG).show();
			} else {
				showDialogTipUserGoToAppSettting(2);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the like request's reply: what 1 only closes the progress dialog; what 2 marks the
	 * comment at index as liked and adds one to praiseNum, for example "5" becomes "6".
	 */
	private Handler handlerPraise1 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				proDialoging.dismiss();
				break;
			case 2:
				proDialoging.dismiss();
				// index is the position stored by clickcoll; the list must still be the same one
				// when the reply arrives.
				commentList.get(index).isPraise = "1";
				commentList.get(index).praiseNum = ""
						+ (Long.parseLong(commentList.get(index).praiseNum) + 1);
				commentListAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	public void checkAddPraise1() {
		// Sends the liked comment's id with type "9"; the last two ints are the what values
		// handlerPraise1 handles.
		HttpUtils.getAddPraise(this, commentList.get(index).id, 9
				+ "", handlerPraise1, 1, 2);
	}

	/**
	 * Position of the comment being liked, shared between clickcoll, checkAddPraise1 and
	 * handlerPraise1; -1 until the first like.
	 */
	public int index = -1;

	@Override
	public void clickcoll(int index) {
		this.index = index;
		if (!"1".equals(commentList.get(index).isPraise)) {
			proDialoging.show();
			checkAddPraise1();
		}
	}

	private long exitTime = 0;

}
