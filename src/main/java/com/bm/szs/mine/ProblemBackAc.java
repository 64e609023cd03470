/*
 * Collects a problem report (text of at most 400 characters, a contact field and up to nine
 * images) and sends it to the server. On open it fetches the user's profile and prefills the
 * contact field when an email is bound. Images are chosen in a picker or preview screen, whose
 * returned path list replaces uploadListImg and rebuilds the grid cells in listImg. On submit with
 * images, it first fetches an upload token and one storage key per image, uploads every file, and
 * only after all uploads succeed posts the feedback with those keys. Photo selection is gated by a
 * runtime storage permission check on Android 6.0 and above.
 */
package com.bm.szs.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.SendNewPostPicTwoAdapter;
import com.bm.dialog.UtilDialog;
import com.bm.entity.ImageTag;
import com.bm.entity.User;
import com.bm.shizishu.R;
import com.bm.szs.PersimmonHelpActivity;
import com.bm.szs.StoryGame.MyTokenResult;
import com.bm.szs.notice.SelectModel;
import com.bm.szs.notice.intent.PhotoPickerIntent;
import com.bm.szs.notice.intent.PhotoPreviewIntent;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.widget.FuGridView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 *
 * 问题反馈界面
 *
 */
public class ProblemBackAc extends BaseActivity implements View.OnClickListener
{
	private Context context;
	private EditText et_problem;
	private EditText et_email;
	private TextView tv_num;
	private TextView tv_submit;
	/**
	 * Maximum length of the feedback text, used both for the remaining-count label and for
	 * trimming over-long input.
	 */
	private int num=400;

	//用户问题反馈界面
	String strProblem;
	//邮箱
	String email;
	//图片上传
	private FuGridView fgv_addImage;
	//选择的图片
	public  List<ImageTag> listImg=new ArrayList<>();
	/**
	 * Backs the image grid; it reads listImg, so listImg must be rebuilt before each notify.
	 */
	private SendNewPostPicTwoAdapter adapterPic=null;	// 图片的适配器
	/**
	 * Local paths of the chosen images, at most nine; listImg is derived from it by notifyList.
	 */
	public ArrayList<String> uploadListImg = new ArrayList<>();
	private static final int REQUEST_CAMERA_CODE = 10;
	private static final int REQUEST_PREVIEW_CODE = 20;

	//请求权限前，权限是否被拒绝
	private String [] photoPermissions={"android.permission.WRITE_EXTERNAL_STORAGE"};
	/**
	 * Scratch list of permissions still missing or denied, cleared before each check.
	 */
	private ArrayList<String> photoPermissionList=new ArrayList<>();
	private boolean notPhotoRefused=true;

	// 请求权限跳转帮助文档
	private Handler requestPermissionHandler  = new Handler() {
		// Only what==1 opens the help screen; that is the value handed to dialogNotice in
		// showDialogTipUserGoToAppSettting.
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				//跳转帮助文档
				Intent intent=new Intent(ProblemBackAc.this, PersimmonHelpActivity.class);
				startActivity(intent);
			}
		}
	};
	// 请求权限返回的写入内存的回调值
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Request code 1 matches the one passed to requestPermissions in checkPhotoPermission.
		if(requestCode==1){
			//获取权限的检测
			photoPermissionList.clear();
			if(grantResults.length>0){
				//获取到拒绝的权限
				for(int i=0;i<grantResults.length;i++){
					//被拒绝的权限
					if(grantResults[i]!=0){
						photoPermissionList.add(permissions[i]);
					}
				}
			}
			// The picker is not opened here on success, so the user taps the add cell again after
			// granting.
			if(photoPermissionList.size()==0){
				Toast.makeText(ProblemBackAc.this,"获取权限成功",Toast.LENGTH_LONG).show();
			}else{
				//请求了相关权限，但是被拒绝了
				showDialogTipUserGoToAppSettting();
			}
		}
	}

	/**
	 *
	 * 检查选择照片所需的权限
	 */
	private boolean checkPhotoPermission() {
		photoPermissionList.clear();
		// Below API 23 permissions are granted at install time, so the check returns true without
		// asking.
		if(android.os.Build.VERSION.SDK_INT>=23){
			//安卓版本大于6.0，请求权限
			for(int i=0;i<photoPermissions.length;i++){
				if(ContextCompat.checkSelfPermission(ProblemBackAc.this,photoPermissions[i])!= PackageManager.PERMISSION_GRANTED){//没有权限，申请权限
					photoPermissionList.add(photoPermissions[i]);
				}
			}
			//申请权限
			if(photoPermissionList.size()>0){
				//有权限没有通过，需要申请
				if(notPhotoRefused){
					ActivityCompat.requestPermissions(ProblemBackAc.this,photoPermissionList.toArray(new String[photoPermissionList.size()]),1);
				}else{
					showDialogTipUserGoToAppSettting();
				}
			}else{
				//说明权限都已经通过，可以做你想做的事情去
				return true;
			}
			// Any missing permission yields false so the caller does not open the picker yet.
			return false;
		}else{
			return true;
		}
	}

	private void showDialogTipUserGoToAppSettting() {
		UtilDialog.dialogNotice(this,
				"\u67ff\u5b50\u6811\u65e0\u6cd5\u83b7\u53d6\u4f60\u7684\u76f8\u673a\u3001\u5b58\u50a8\u6743\u9650\uff0c\u8bf7\u68c0\u67e5\u76f8\u5173\u6743\u9650\u662f\u5426\u5f00\u542f\uff0c\u5982\u679c\u786e\u8ba4\u5df2\u7ecf\u5f00\u542f\uff0c\u8bf7\u70b9\u51fb\u4e0b\u65b9\u67e5\u770b\u5e2e\u52a9\u83b7\u53d6\u66f4\u591a\u89e3\u51b3\u65b9\u6848\u3002",
				"\u67e5\u770b\u5e2e\u52a9", "\u62cd\u7167\u6743\u9650\u8bbe\u7f6e", requestPermissionHandler, 1);
	}


	/**
	 * 意见内容字数监听
	 */
	private void et_problemAddTextListener()
	{
		et_problem.addTextChangedListener(new TextWatcher()
		{
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// temp holds the same editable text as s, so its length is the new text length.
				temp=s;
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Example: typing the 401st character shows -1, deletes one character before the
				// cursor, and the setText call runs this watcher again, which then shows 0.
				int number = num - s.length();
				tv_num.setText("" + number);
				selectionStart = et_problem.getSelectionStart();
				selectionEnd = et_problem.getSelectionEnd();
				if (temp.length() > num)
				{
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					et_problem.setText(s);
					et_problem.setSelection(tempSelection);
				}
			}
		});
	}
	/**
	 * 获取用户邮箱
	 */
	private void getMemberGetUserInfo() {
		showProgressDialog();
		HashMap<String, String> pamas = new HashMap<String, String>();
		pamas.put("userId", App.getInstance().getLoginUser().userId);
		AsyncHttpHelp.httpGet(context,"https://www.szs.example/app/member/getUserInfo.do", pamas, new ServiceCallback<CommonResult<User>>() {

			@Override
			public void error(String error) {
				hideProgressDialog();
				dialogToast(error);
			}

			@Override
			public void done(int code, CommonResult<User> result) {
				hideProgressDialog();
				if (result != null && result.data != null) {
					User myuser = result.data;
					// The email is prefilled only when emailStage is "1"; otherwise the field
					// stays as the user left it.
					if ("1".equals(myuser.emailStage)) {
						//已经绑定邮箱
						et_email.setText(myuser.email);
					}
				}

			}
		});
	}

	/**
	 * load方法
	 */
	private void loadAdpater(ArrayList<String> paths){
		// The returned list is the full selection, not an addition, so it replaces the old paths.
		if(uploadListImg!=null&&uploadListImg.size()>0){
			uploadListImg.clear();
		}
		uploadListImg.addAll(paths);
		notifyList();
	}


	/**
	 * Any message closes the screen; it is passed to the thank-you dialog after a submission.
	 */
	Handler handler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			finish();
		}
	};
	Handler handler1=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			Intent intent = new Intent(context, MyEmailAc.class);
			startActivity(intent);
		}
	};
	/**
	 * 提交
	 */
	private List<String> imagelist=new ArrayList<>();
	private void problemSubmit() {
		strProblem=et_problem.getText().toString().trim();
		// Content and contact are checked in that order, and the first empty one stops the
		// submission with a prompt.
		if(strProblem.length()==0)
		{
			dialogToast("请填写反馈信息");
			return;
		}
		email=et_email.getText().toString().trim();
		if(email.length()==0){
			dialogToast("请填写联系方式");
			return;
		}
		showProgressDialog();
		HashMap<String,String> pamas=new HashMap<>();
		pamas.put("userId",App.getInstance().getLoginUser().userId);
		pamas.put("userName", App.getInstance().getLoginUser().userName);
		pamas.put("content", strProblem);
		pamas.put("eMail", email);
		pamas.put("mobileNumber", App.getInstance().getLoginUser().mobileNumber);
		pamas.put("schoolName", App.getInstance().getLoginUser().schoolName);
		AsyncHttpHelp.httpPost3(context, "https://www.szs.example/app/problemFeedback/insert.do", pamas, "images", imagelist, new ServiceCallback<StringResult>() {
			@Override
			public void error(String error) {
				hideProgressDialog();
				dialogToast(error);
			}

			@Override
			public void done(int code, StringResult result) {
				// Success is reported regardless of code; the text is cleared and closing the
				// dialog finishes the screen through handler.
				hideProgressDialog();
				et_problem.setText("");
				UtilDialog.dialogNotice1(context,"谢谢您的反馈！", handler);
			}
		});

	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_problem_back);
		context = this;
		setTitleName("问题反馈");

		initView();
		// The user info request runs after initView so et_email exists when its callback fills it.
		getMemberGetUserInfo();
	}

	public void initView()
	{
		et_problem = findEditTextById(R.id.et_problem);
		et_email = findEditTextById(R.id.et_email);
		tv_num = findTextViewById(R.id.tv_num);
		tv_submit = findTextViewById(R.id.tv_submit);
		et_problemAddTextListener();
		tv_submit.setOnClickListener(this);
		//图片上传
		fgv_addImage= (FuGridView) findViewById(R.id.fgv_addImage);
		// The grid starts with a single add cell: an ImageTag with an empty path and imgTag true.
		ImageTag imag=new ImageTag();
		imag.setImageStr("");
		imag.setImgTag(true);
		listImg.add(imag);
		adapterPic = new SendNewPostPicTwoAdapter(ProblemBackAc.this,listImg);
		fgv_addImage.setAdapter(adapterPic);//设置参数
		fgv_addImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The last cell is the add cell only while fewer than nine images exist; with
				// nine, notifyList adds no add cell, so the last cell is an image and opens the
				// preview.
				if (position == listImg.size() - 1 && uploadListImg.size() != 9) {
					if (checkPhotoPermission()) {
						toPhotoPicker();
					}
				} else {
					toPhotoView(position);
				}
			}
		});
	}

	// 上传列表图片封装
	public void notifyList() {
		// Rebuilds the cells from uploadListImg: one image cell per path, then an add cell if
		// under nine; for example three paths give four cells.
		listImg.clear();
		for (int i = 0; i < uploadListImg.size(); i++) {
			ImageTag imag = new ImageTag();
			imag.setImageStr(uploadListImg.get(i));
			imag.setImgTag(false);
			listImg.add(imag);
		}
		if (uploadListImg.size() < 9) {
			ImageTag imageTag = new ImageTag();
			imageTag.setImageStr("");
			imageTag.setImgTag(true);
			listImg.add(imageTag);
		}
		adapterPic.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks leave the current selection untouched.
		if (resultCode == Activity.RESULT_OK) {
			//添加图片到列表
			switch (requestCode) {
				// 照片选择返回
				case REQUEST_CAMERA_CODE:
					// Picker and preview return their lists under different extra keys but both
					// replace the selection.
					loadAdpater(data.getStringArrayListExtra("select_result"));
					break;
				// 调用预览
				case REQUEST_PREVIEW_CODE:
					loadAdpater(data.getStringArrayListExtra("preview_result"));
					break;
			}
		}
	}


	/**
	 * 调转到照片选择
	 */
	public void toPhotoPicker() {
		PhotoPickerIntent intent = new PhotoPickerIntent(ProblemBackAc.this);

		intent.setSelectModel(SelectModel.MULTI);
		intent.setShowCarema(true); // 是否显示拍照
		intent.setMaxTotal(9); // 最多选择照片数量
		// Passing the current paths keeps them marked, so the result holds the whole selection.
		intent.setSelectedPaths(uploadListImg); // 已选中的照片地址， 用于回显选中状态
		startActivityForResult(intent, REQUEST_CAMERA_CODE);
	}

	/**
	 * 调转到预览界面
	 */
	public void toPhotoView(int i) {
		PhotoPreviewIntent intent = new PhotoPreviewIntent(ProblemBackAc.this);
		// The position maps directly to uploadListImg because image cells come before the add
		// cell.
		intent.setCurrentItem(i);
		intent.setPhotoPaths(uploadListImg);
		startActivityForResult(intent, REQUEST_PREVIEW_CODE);
	}

	@Override
	public void onClick(View view)
	{
		if (view.getId()==R.id.tv_submit)
		{
			if (uploadListImg.size() > 0) {
				HashMap<String, String> pmap = new HashMap<>();
				pmap.put("phoneType", "A");
				pmap.put("resourceType", "7");
				// Asks the server for a token plus as many storage keys as there are images.
				pmap.put("images", "" +uploadListImg.size());
				AsyncHttpHelp.httpGet(context, "https://www.szs.example/app/qiniu/getUpToken.do", pmap, new ServiceCallback<CommonResult<MyTokenResult>>() {

					@Override
					public void error(String error) {
						dialogToast(error);
					}

					@Override
					public void done(int code, CommonResult<MyTokenResult> result) {
						if (result != null && result.data != null) {
							imagelist.clear();
							// Key i is used for image i, so the key list order must match
							// uploadListImg.
							imagelist.addAll(result.data.getImageList());
							final int total = uploadListImg.size();
							// Single-element arrays act as mutable counters shared by all upload
							// callbacks, since the anonymous classes can only capture final
							// locals.
							final int[] finished = {0};
							final boolean[] failed = {false};
							for (int i = 0; i < uploadListImg.size(); i++) {
								UserManager.getInstance().setCon(new File(uploadListImg.get(i)), imagelist.get(i), result.data.getToken(), new UpCompletionHandler() {
									@Override
									public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {

										finished[0]++;
										if (!responseInfo.isOK()) {
											failed[0] = true;
										}
										// Only the last completing upload decides: any failure
										// shows a message, otherwise the feedback is posted with
										// imagelist.
										if (finished[0] == total) {
											if (failed[0]) {
												dialogToast("图片上传失败");
											} else {
												//问题反馈提交
												problemSubmit();
											}
										}
									}
								});
							}
						}
					}
				});
			} else {
				// Without images the feedback is posted directly and imagelist is sent as it
				// stands.
				problemSubmit();
			}
		}
	}
}
