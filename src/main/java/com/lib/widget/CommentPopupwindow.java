/*
 * Shows a bottom-anchored popup for writing a comment as text plus up to three images, or as one
 * voice recording, with an anonymity checkbox. The constructor inflates the layout, wires the
 * views in initView, shows the window and raises the soft keyboard after a short delay. The image
 * picker, the image preview and the permission requests all return through the host activity, so
 * the host must forward onActivityResult and onRequestPermissionsResult here for imageList and the
 * permission prompts to update. Submitting, by tapping send or by finishing a recording, only
 * fires TvSubmitClickListener, and the receiver then reads the comment through getContent,
 * getImageList, getVoiceList, getRecordTime and getIsAnonymous.
 */
package com.lib.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.dialog.UtilDialog;
import com.bm.shizishu.R;
import com.bm.szs.PersimmonHelpActivity;
import com.bm.szs.notice.SelectModel;
import com.bm.szs.notice.intent.PhotoPickerIntent;
import com.bm.szs.notice.intent.PhotoPreviewIntent;
import com.bm.util.RecodeButton;

import java.util.ArrayList;

/**
 * Implements the record button's callbacks, so that recording progress, cancel and finish drive
 * the volume indicators and label in the voice panel.
 */
@SuppressLint("NewApi")
public class CommentPopupwindow extends PopupWindow implements View.OnClickListener,RecodeButton.OnFinishedRecordListener,RecodeButton.OnVolumeChangeListener,RecodeButton.OnActionMoveListener
{
	private View view;
	private Activity activity;
	private View view_top;
	private RecodeButton rb;
	
	private RelativeLayout rl_text,rl_record_voice,rl1,rl2,rl3;
	private TextView tv_record,tv_submit;
	private EditText et_comment;
	private ImageView iv_voice,iv_keyboard,popView,iv_image;
	
	private ImageView iv1,iv2,iv3,iv_delete1,iv_delete2,iv_delete3,iv_voice_left,iv_voice_right;
	private LinearLayout ll_image;
	private CheckBox cb_comment;
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
	 * picker result from a preview result.
	 */
	private static final int REQUEST_CAMERA_CODE = 10;
	private static final int REQUEST_PREVIEW_CODE = 20;
	private static final int MIN_DELAY_TIME = 1000;  // 两次点击间隔不能少于1000ms
	/**
	 * Static, so the debounce window is shared by every popup instance; it starts at 0, so the
	 * first submit tap is never treated as fast.
	 */
	private static long lastClickTime;
	
	/**
	 * Selected image paths, shown in at most three slots; the picker caps the selection at three.
	 */
	private ArrayList<String> imageList = new ArrayList<String>();
	/**
	 * Holds at most one path, because each finished recording clears the list before adding, and
	 * switching back to keyboard mode clears it.
	 */
	private ArrayList<String> voiceList = new ArrayList<String>();
	
	/**
	 * Stays -1 until a recording finishes, then holds the length the record button reported.
	 */
	private int recordTime =-1;
	private String isAnonymous = "0";//是否匿名
	
	private InputMethodManager imm;
	private String etCommentHint = "我也来说两句~";
	
	private TvSubmitClickListener tvSubmitClickListener;
	
	/**
	 * Fired when the comment should be sent; it carries no data, so the receiver pulls the content
	 * through the getters.
	 */
	public interface TvSubmitClickListener
	{
		public void onTvSubmitClick();
	}

	public void setTvSubmitClickListener(TvSubmitClickListener tvSubmitClickListener)
	{
		this.tvSubmitClickListener = tvSubmitClickListener;
	}

	//存放需要申请的权限
	@SuppressLint("NewApi")
	private String[] photoPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
	/**
	 * Scratch list, rebuilt on each check and on each permission result, holding the permissions
	 * still missing.
	 */
	private ArrayList<String> photoPermissionList = new ArrayList<String>();
	/**
	 * Chooses between asking the system again and showing the help dialog; it starts true.
	 */
	private boolean notPhotoRefused = true;
	//去设置帮助页面
	private Handler requestPermissionHandler = new Handler() {
		public void handleMessage(Message message) {
			if (message.what == 1) {
				Intent intentx = new Intent(activity, PersimmonHelpActivity.class);
				activity.startActivity(intentx);
			}
		};
	};
	
	/**
	 * Returns true only when the storage permission is already granted or the device is below API
	 * 23. Otherwise it starts a request with code 1, which is answered in
	 * onRequestPermissionsResult, and returns false, so the caller skips opening the picker and
	 * the user must tap again after granting.
	 */
	private boolean checkPhotoPermission(){
		photoPermissionList.clear();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//如果是6.0以下的版本，无需运行时权限申请
			for (int i = 0; i < photoPermissions.length; i++)
			{
				if (ContextCompat.checkSelfPermission(activity, photoPermissions[i]) != PackageManager.PERMISSION_GRANTED) {//权限没有被授予
					photoPermissionList.add(photoPermissions[i]);
				}								
			}
			if (photoPermissionList.size() > 0)
			{//有权限没有被授予
				if(notPhotoRefused){
					ActivityCompat.requestPermissions(activity, photoPermissionList.toArray(new String[photoPermissionList.size()]), 1);
				}else{
					showDialogTipUserGoToAppSettting(0);
				}
				return false;
			}else{//权限都被授予了				
				return true;
			}
		} else	{
			return true;
		}
	}
	
	//存放需要申请的权限
	@SuppressLint("NewApi")
	private String[] voicePermissions = {Manifest.permission.RECORD_AUDIO,Manifest.permission.MODIFY_AUDIO_SETTINGS,Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private ArrayList<String> voicePermissionList = new ArrayList<String>();
	private boolean notVoiceRefused = true;
	
	/**
	 * Same flow as checkPhotoPermission, with request code 3 and help state 2.
	 */
	private boolean checkVoicePermission(){
		voicePermissionList.clear();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//如果是6.0以下的版本，无需运行时权限申请
			for (int i = 0; i < voicePermissions.length; i++)
			{
				if (ContextCompat.checkSelfPermission(activity, voicePermissions[i]) != PackageManager.PERMISSION_GRANTED) {//权限没有被授予
					voicePermissionList.add(voicePermissions[i]);
				}								
			}
			if (voicePermissionList.size() > 0)
			{//有权限没有被授予
				if(notVoiceRefused){
					ActivityCompat.requestPermissions(activity, voicePermissionList.toArray(new String[voicePermissionList.size()]), 3);
				}else{
					showDialogTipUserGoToAppSettting(2);
				}
				return false;
			}else{//权限都被授予了				
				return true;
			}
		} else	{
			return true;
		}
	}
	
	/**
	 * Shows the popup right away at the bottom of the window; the dismiss listener resets the
	 * activity window's alpha to fully opaque.
	 */
	@SuppressLint("InflateParams")
    @SuppressWarnings("deprecation")
	public CommentPopupwindow(Activity activity,String etCommentHint){
        LayoutInflater inflater =(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        view = inflater.inflate(R.layout.comment_popupwindow, null);
        this.activity = activity;
        // Must be assigned before initView runs, because initView reads it; a null or empty hint
        // keeps the layout's own hint.
        this.etCommentHint = etCommentHint;
        this.setContentView(view);        
        initView();
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setBackgroundDrawable(new ColorDrawable(55000000));
        this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupInputMethodWindow();
        this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = activity.getWindow().getAttributes();   
				params.alpha = 1f;
				activity.getWindow().setAttributes(params);
			}
			});
    }
	
	public void destory(){
	}
	
	/**
	 * Looks up every view, and hides the voice panel, the keyboard toggle, the volume indicators
	 * and all three image slots so the popup opens in text mode; it routes all taps to onClick.
	 */
	private void initView(){
		view_top = view.findViewById(R.id.view_top);
		view_top.setOnClickListener(this);
		
		cb_comment = (CheckBox) view.findViewById(R.id.cb_comment);
		et_comment = (EditText) view.findViewById(R.id.et_comment);
		if(!TextUtils.isEmpty(etCommentHint)){
			et_comment.setHint(etCommentHint);
		}
		tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		tv_record = (TextView) view.findViewById(R.id.tv_record);
		iv_image = (ImageView) view.findViewById(R.id.iv_image);
		iv_voice = (ImageView) view.findViewById(R.id.iv_voice);
		iv_voice_left = (ImageView) view.findViewById(R.id.iv_voice_left);
		iv_voice_left.setVisibility(View.GONE);
		iv_voice_right = (ImageView) view.findViewById(R.id.iv_voice_right);
		iv_voice_right.setVisibility(View.GONE);
		iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);
		iv_keyboard.setVisibility(View.GONE);
		ll_image = (LinearLayout) view.findViewById(R.id.ll_image);
		ll_image.setVisibility(View.GONE);
		rl_text = (RelativeLayout) view.findViewById(R.id.rl_text);
		rl_record_voice = (RelativeLayout) view.findViewById(R.id.rl_record_voice);
		rl_record_voice.setVisibility(View.GONE);
		
		rl1 = (RelativeLayout) view.findViewById(R.id.rl1);
		rl1.setVisibility(View.GONE);
		iv1 = (ImageView) view.findViewById(R.id.iv1);
		iv1.setOnClickListener(this);
		iv_delete1 = (ImageView) view.findViewById(R.id.iv_delete1);
		iv_delete1.setOnClickListener(this);
		rl2 = (RelativeLayout) view.findViewById(R.id.rl2);
		rl2.setVisibility(View.GONE);
		iv2 = (ImageView) view.findViewById(R.id.iv2);
		iv2.setOnClickListener(this);
		iv_delete2 = (ImageView) view.findViewById(R.id.iv_delete2);
		iv_delete2.setOnClickListener(this);
		rl3 = (RelativeLayout) view.findViewById(R.id.rl3);
		rl3.setVisibility(View.GONE);
		iv3 = (ImageView) view.findViewById(R.id.iv3);
		iv3.setOnClickListener(this);
		iv_delete3 = (ImageView) view.findViewById(R.id.iv_delete3);
		iv_delete3.setOnClickListener(this);
		popView = (ImageView) view.findViewById(R.id.view);
		popView.setVisibility(View.GONE);
		
		cb_comment.setOnClickListener(this);
		iv_image.setOnClickListener(this);
		iv_voice.setOnClickListener(this);
		iv_keyboard.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		
		rb = (RecodeButton) view.findViewById(R.id.rb);
		// Turns off the button's own record dialog, so progress shows only through this popup's
		// indicators and label via the listeners set below.
		rb.setIsShowingRecordDialog(false);
		rb.setmFinishedListerer(this);
		rb.setmVolumeListener(this);
		rb.setmOnActionMoveListener(this);
	}
	
	//防止重复点击的方法。主要通过上一次的点击时间和这次的点击时间时间差来处理，如果小于指定时间，就认为是快速点击
	@SuppressWarnings("static-access")
	public static boolean isFastClick() {
	    long currentTime = System.currentTimeMillis();
	    boolean isMoreThanOneSeconds = (currentTime - lastClickTime) < MIN_DELAY_TIME;
	    lastClickTime = currentTime;
	    return isMoreThanOneSeconds;
	}
	
	/**
	 * Removes by index and re-renders, so later images shift left into the freed slot.
	 */
	private void ivDeleteClick(int i){
		imageList.remove(i);
		loadAdpater();
	}
	
	/**
	 * Opens the preview at image i with the whole list; the list the preview returns replaces
	 * imageList in onActivityResult.
	 */
	private void ivPriviewClick(int i){
		PhotoPreviewIntent intent = new PhotoPreviewIntent(activity);
        intent.setCurrentItem(i);
        intent.setPhotoPaths(imageList);
        activity.startActivityForResult(intent, REQUEST_PREVIEW_CODE);
	}
	
	/**
	 * Hides all slots, then shows one slot per image, up to three, decoding each file at full
	 * size. With two images, rl1 and rl2 show and rl3 stays hidden; with none, the strip container
	 * is hidden. popView shows whenever at least one image exists.
	 */
	private void loadAdpater(){
		rl1.setVisibility(View.GONE);
		rl2.setVisibility(View.GONE);
		rl3.setVisibility(View.GONE);
		popView.setVisibility(View.GONE);
		if(imageList.size() == 0){
			ll_image.setVisibility(View.GONE);
		}
		if(imageList.size() > 0){
			ll_image.setVisibility(View.VISIBLE);
			rl1.setVisibility(View.VISIBLE);
			iv1.setImageBitmap(BitmapFactory.decodeFile(imageList.get(0)));
			popView.setVisibility(View.VISIBLE);
		}
		if(imageList.size() > 1){
			ll_image.setVisibility(View.VISIBLE);
			rl2.setVisibility(View.VISIBLE);
			iv2.setImageBitmap(BitmapFactory.decodeFile(imageList.get(1)));			
		}
		if(imageList.size() > 2){
			ll_image.setVisibility(View.VISIBLE);
			rl3.setVisibility(View.VISIBLE);
			iv3.setImageBitmap(BitmapFactory.decodeFile(imageList.get(2)));			
		}
	}
	
    /**
     * Toggles the keyboard 400 ms after the popup is shown. It also stores imm, which the
     * voice-mode switch uses to hide the keyboard and skips while it is still null.
     */
    private void popupInputMethodWindow() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 400);
    }

	@Override
	public void onFinishedRecord(String pathFile, int recordTime)
	{
		iv_voice_left.setVisibility(View.INVISIBLE);
		iv_voice_right.setVisibility(View.INVISIBLE);		
		voiceList.clear();
		voiceList.add(pathFile+"/audio.aac");
		this.recordTime = recordTime;
		tvSubmitClickListener.onTvSubmitClick();
	}
	
	@Override
	public void onCancleRecord()
	{
		voiceList.clear();
		iv_voice_left.setVisibility(View.INVISIBLE);
		iv_voice_right.setVisibility(View.INVISIBLE);
		tv_record.setText("按住说话");
	}
	
	@Override
	public void onActionMove()
	{
		iv_voice_left.setVisibility(View.INVISIBLE);
		iv_voice_right.setVisibility(View.INVISIBLE);
		tv_record.setText("上滑取消录音");
	}
	
	@Override
	public void onVolumeChange(Dialog dialog, int volumeLevel, int recodeTime)
	{
		iv_voice_left.setVisibility(View.VISIBLE);
		iv_voice_right.setVisibility(View.VISIBLE);
		switch (volumeLevel)
		{
		case 0:
		case 1:
			iv_voice_left.setImageResource(R.drawable.comment_popwindow_voiceleft1);
			iv_voice_right.setImageResource(R.drawable.comment_popwindow_voiceright1);
			break;
		case 2:
		case 3:
			iv_voice_left.setImageResource(R.drawable.comment_popwindow_voiceleft2);
			iv_voice_right.setImageResource(R.drawable.comment_popwindow_voiceright2);
			break;
		case 4:
		case 5:
			iv_voice_left.setImageResource(R.drawable.comment_popwindow_voiceleft3);
			iv_voice_right.setImageResource(R.drawable.comment_popwindow_voiceright3);
			break;
		default:
			iv_voice_left.setImageResource(R.drawable.comment_popwindow_voiceleft4);
			iv_voice_right.setImageResource(R.drawable.comment_popwindow_voiceright4);
			break;
		}	
		tv_record.setText(recodeTime + "s");
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.view_top:
			dismiss();
			break;
		case R.id.cb_comment://是否匿名评论:0不匿名  1匿名
			// The checkbox has already toggled by the time the click arrives, so this branch only
			// mirrors its state into isAnonymous.
			if(cb_comment.isChecked()){
				cb_comment.setChecked(true);
				isAnonymous = "1";
			}else{
				cb_comment.setChecked(false);
				isAnonymous = "0";
			}
			break;
		// Each slot acts only if an image exists at its index, so a tap on an empty slot does
		// nothing.
		case R.id.iv1:
			if(imageList.size() > 0){
				ivPriviewClick(0);
			}
			break;
		case R.id.iv2:
			if(imageList.size() > 1){
				ivPriviewClick(1);
			}			
			break;
		case R.id.iv3:
			if(imageList.size() > 2){
				ivPriviewClick(2);
			}
			break;
		case R.id.iv_delete1:
			if(imageList.size() > 0){
				ivDeleteClick(0);
			}
			break;
		case R.id.iv_delete2:
			if(imageList.size() > 1){
				ivDeleteClick(1);
			}
			break;
		case R.id.iv_delete3:
			if(imageList.size() > 2){
				ivDeleteClick(2);
			}
			break;
		case R.id.iv_image:
			// When permission is missing, checkPhotoPermission has already shown the request or
			// the help dialog, and the picker stays closed.
			if(checkPhotoPermission()){
				toPhotoPicker();
			}
			break;
		case R.id.iv_voice:
			// Entering voice mode discards the typed text and the selected images, so a comment
			// carries either text and images or a voice clip.
			if(checkVoicePermission()){
				imageList.clear();
				et_comment.setText("");
				iv_image.setVisibility(View.GONE);
				iv_voice.setVisibility(View.GONE);
				iv_keyboard.setVisibility(View.VISIBLE);
				rl_text.setVisibility(View.GONE);
				rl_record_voice.setVisibility(View.VISIBLE);
				tv_submit.setVisibility(View.GONE);
				loadAdpater();
				if(imm != null){
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
			break;
		case R.id.iv_keyboard:
			// Returning to text mode discards any recording; text and images cleared on entering
			// voice mode stay cleared.
			voiceList.clear();
			iv_keyboard.setVisibility(View.GONE);
			iv_image.setVisibility(View.VISIBLE);
			iv_voice.setVisibility(View.VISIBLE);
			rl_text.setVisibility(View.VISIBLE);
			rl_record_voice.setVisibility(View.GONE);
			tv_submit.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_submit:
			if(!isFastClick()){//防止暴力点击
				// Blocks submission only when voice, images and trimmed text are all empty, so
				// text made only of whitespace counts as empty.
				if(getVoiceList().size() == 0 && getImageList().size() == 0 && TextUtils.isEmpty(et_comment.getText().toString().trim())){
					Toast.makeText(activity, "请输入评论内容", Toast.LENGTH_SHORT).show();
					return;
				}
				if(tvSubmitClickListener != null){
					tvSubmitClickListener.onTvSubmitClick();
				}
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Both request codes replace imageList wholesale with the returned list and re-render it;
	 * results that are not OK, and unknown codes, leave the list unchanged.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_CODE:
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    if(imageList != null && imageList.size() > 0)
                    	imageList.clear();
                    imageList.addAll(list);
                    loadAdpater();
                    break;
                case REQUEST_PREVIEW_CODE:
                    ArrayList<String> ListExtra = data.getStringArrayListExtra("preview_result");
                    if(imageList != null && imageList.size() > 0)
                    	imageList.clear();
                    imageList.addAll(ListExtra);
                    loadAdpater();
                    break;
            }
        }
    }
	
	/**
	 * Rebuilds the list of still-denied permissions from the results. If that list is empty,
	 * including when grantResults is empty, a success toast shows; otherwise the help dialog for
	 * that permission group appears.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		switch (requestCode) {		
		case 1:
			photoPermissionList.clear();
	        if(grantResults.length > 0){
	            for(int i = 0;i<grantResults.length;i++){
	                if(grantResults[i]!= PackageManager.PERMISSION_GRANTED){
	                	photoPermissionList.add(permissions[i]);
	                }
	            }
	            
	        }
	        if(photoPermissionList.size() == 0){
	        	Toast.makeText(activity, "获取权限成功", Toast.LENGTH_LONG).show();
	        }else{
	        	showDialogTipUserGoToAppSettting(0);
	        }
			break;
		case 3:
			voicePermissionList.clear();
	        if(grantResults.length > 0){
	            for(int i = 0;i<grantResults.length;i++){
	                if(grantResults[i]!= PackageManager.PERMISSION_GRANTED){
	                	voicePermissionList.add(permissions[i]);
	                }
	            }
	            
	        }
	        if(voicePermissionList.size() == 0){
	        	Toast.makeText(activity, "获取权限成功", Toast.LENGTH_LONG).show();
	        }else{
	        	showDialogTipUserGoToAppSettting(2);
	        }
			break;
		default:
			break;
		}
	}
	
	/**
	 * Chooses the message text for the denied group; every branch passes requestPermissionHandler
	 * and 1, which the handler maps to opening the help activity.
	 */
	private void showDialogTipUserGoToAppSettting(int state) {// 提示帮助
		if(state == 0){// 0:拍照权限申请拒绝  1:录像权限申请拒绝  2:录音权限申请拒绝
			UtilDialog.dialogNotice(activity, "柿子树无法获取你的相机、存储权限，请检查相关权限是否开启，如果确认已经开启，请点击下方查看帮助获取更多解决方案。", "查看帮助", "拍照权限设置", requestPermissionHandler,1);
		}else if(state == 1){
			UtilDialog.dialogNotice(activity, "柿子树无法获取你的相机、麦克风、存储权限，请检查相关权限是否开启，如果确认已经开启，请点击下方查看帮助获取更多解决方案。", "查看帮助", "录像权限设置", requestPermissionHandler,1);
		}else if(state == 2){
			UtilDialog.dialogNotice(activity, "柿子树无法获取你的录音、存储权限，请检查相关权限是否开启，如果确认已经开启，请点击下方查看帮助获取更多解决方案。", "查看帮助", "录音权限设置", requestPermissionHandler,1);
		}
	}

	/**
	 * Opens a multi-select picker with a camera option, a cap of three and the current selection
	 * preselected; the result returns under REQUEST_CAMERA_CODE.
	 */
	public void toPhotoPicker() {
        PhotoPickerIntent intent = new PhotoPickerIntent(activity);
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCarema(true); // 是否显示拍照
        intent.setMaxTotal(3); // 最多选择照片数量
        intent.setSelectedPaths(imageList); // 已选中的照片地址
        activity.startActivityForResult(intent, REQUEST_CAMERA_CODE);
    }
	
	public String getContent(){
		return et_comment.getText().toString().trim();
	}
	
	public ArrayList<String> getImageList(){
		// Returns the live list, not a copy, so changes made by a caller show up at the next
		// render.
		return imageList;
	}
	
	public ArrayList<String> getVoiceList(){
		return voiceList;
	}
	
	public int getRecordTime(){		
		return recordTime;
	}
	
	public String getIsAnonymous(){
		return isAnonymous;
	}
	
	/**
	 * Hides only the two entry buttons; images already selected stay in the list and on screen.
	 */
	public void hideImageAndVoice(){
		iv_image.setVisibility(View.GONE);
		iv_voice.setVisibility(View.GONE);
	}
	
}
