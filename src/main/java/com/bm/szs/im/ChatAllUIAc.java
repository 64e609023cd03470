/*
 * Sends one message to several contacts at once. The contacts arrive as a list of User in the
 * "users" extra and are shown as a count and a comma-joined list of names. Text, voice, photos and
 * a video from the input menu are sent to each user's userId as separate messages. onCreate sets
 * the layout before init, which builds the input menu and its extend items. Picker results come
 * back through onActivityResult: request 10 carries image paths in "select_result", and result
 * code 1003 with request 300 carries the video. Every send goes through sendMessage, which lets an
 * optional chatFragmentListener set message attributes, sends through EMChatManager and then
 * finishes the activity.
 */
package com.bm.szs.im;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.base.BaseActivity;
import com.bm.entity.User;
import com.bm.shizishu.R;
import com.bm.szs.notice.SelectModel;
import com.bm.szs.notice.intent.PhotoPickerIntent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseBaiduMapActivity;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.widget.EaseChatExtendMenu;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.EaseVoiceRecorderView;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.easemob.util.PathUtil;
import com.pbq.imagepicker.VideoPicker;
import com.pbq.imagepicker.bean.VideoItem;
import com.pbq.imagepicker.ui.video.VideoGridActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ChatAllUIAc extends BaseActivity {

	static final int ITEM_LOCATION = 3;
	static final int ITEM_PICTURE = 2;
	static final int ITEM_TAKE_PICTURE = 1;
	private static final int REQUEST_CAMERA_CODE = 10;
	protected static final int REQUEST_CODE_CAMERA = 2;
	protected static final int REQUEST_CODE_LOCAL = 3;
	protected static final int REQUEST_CODE_MAP = 1;
	protected int[] itemIds = { 1, 2, 3 };
	/**
	 * There are only two labels, so registerExtendMenuItem registers ids 1 and 2 alone. The
	 * ITEM_LOCATION branch in onClick is never reached from the menu.
	 */
	protected int[] itemStrings = {  R.string.attach_video, R.string.attach_picture};
	protected int[] itemdrawables = {  R.drawable.em_chat_video_selector, R.drawable.ease_chat_image_selector};
	protected void registerExtendMenuItem() {
		// The loop is bounded by itemStrings, so itemdrawables and itemIds must each be at least
		// that long.
		for (int i = 0; i < itemStrings.length; i++) {
		 this.inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i],extendMenuItemClickListener);
		}
	}
	protected File cameraFile;
	protected EaseChatFragmentListener chatFragmentListener;
	/**
	 * Optional hooks. chatFragmentListener stays null unless setChatFragmentListener is called,
	 * and every use of it checks for null first.
	 */
	public interface EaseChatFragmentListener {
		void onSetMessageAttributes(EMMessage message);
		void onEnterToChatDetails();
		void onAvatarClick(String username);

		boolean onMessageBubbleClick(EMMessage message);
		void onMessageBubbleLongClick(EMMessage message);

		boolean onExtendMenuItemClick(int itemId, View view);
		/**
		 * 设置自定义chatrow提供者
		 */
		EaseCustomChatRowProvider onSetCustomChatRowProvider();
	}

	protected EaseChatInputMenu inputMenu;
	protected MyItemClickListener extendMenuItemClickListener;
	protected void selectPicFromCamera() {
		if (!EaseCommonUtils.isExitsSdcard()) {
			Toast.makeText(context, R.string.sd_card_does_not_exist,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The file name is the current chat user plus the current milliseconds plus ".jpg". mkdirs
		// creates the image directory so the camera app can write to it.
		cameraFile = new File(PathUtil.getInstance().getImagePath(),
				EMChatManager.getInstance().getCurrentUser() + System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				REQUEST_CODE_CAMERA);
	}
	protected void selectPicFromLocal() {
		Intent intent;
		// Below API 19, any image type is requested with GET_CONTENT. From API 19 on, the picker
		// opens external images with ACTION_PICK.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}
	protected EaseVoiceRecorderView voiceRecorderView;
	protected void sendFileMessage(String filePath,String toUserId) {
		sendMessage(EMMessage.createFileSendMessage(filePath, toUserId));
	}
	protected void sendImageMessage(String imagePath,String toUserId) {
		sendMessage(EMMessage.createImageSendMessage(imagePath, false,
				toUserId));
	}
	protected void sendLocationMessage(double latitude, double longitude,
			String locationAddress,String toUserId) {
		sendMessage(EMMessage.createLocationSendMessage(latitude, longitude,
				locationAddress, toUserId));
	}
	class MyItemClickListener implements
			EaseChatExtendMenu.EaseChatExtendMenuItemClickListener {

		@Override
		public void onClick(int itemId, View view) {
			// The listener gets the first chance to handle the click. If it returns true, the
			// default handling below is skipped.
			if (chatFragmentListener != null) {
				if (chatFragmentListener.onExtendMenuItemClick(itemId, view)) {
					return;
				}
			}
			switch (itemId) {
			// Id 1 opens the video picker and id 2 opens the photo picker.
			case ITEM_TAKE_PICTURE:
				toVideoPicker();
				break;
			case ITEM_PICTURE:
				toPhotoPicker();
				break;
			case ITEM_LOCATION:
				startActivityForResult(new Intent(context,
						EaseBaiduMapActivity.class), REQUEST_CODE_MAP);
				break;
			default:
				break;
			}
		}

	}

	private TextView tv_number, tv_names;

	List<User> users = new ArrayList<User>();

	private Context context;

	private void init() {
		videoPicker = VideoPicker.getInstance();
		// The "users" extra must be present, because users.size() on the next lines throws if the
		// extra is missing.
		users = (List<User>) getIntent().getSerializableExtra("users");
		tv_number = findTextViewById(R.id.tv_number);
		tv_names = findTextViewById(R.id.tv_names);
		tv_number.setText("你将向以下" + users.size() + "位好友群发信息：");
		StringBuilder sb = new StringBuilder();
		// Only the last name has no comma after it, so users A, B and C give "A,B,C".
		for (int i = 0; i < users.size(); i++) {
			sb.append(i == users.size() - 1 ? users.get(i).userName : users
					.get(i).userName + ",");  
		}
		tv_names.setText(sb.toString());
		voiceRecorderView = (EaseVoiceRecorderView) findViewById(R.id.voice_recorder);
		extendMenuItemClickListener = new MyItemClickListener();
		inputMenu = (EaseChatInputMenu) findViewById(R.id.input_menu);
		// inputMenu and extendMenuItemClickListener must already be assigned, because registration
		// passes both.
		registerExtendMenuItem();
		inputMenu.init();
		inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
			@Override
			public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
				return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {

					@Override
					public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
						// The same recorded file is sent once to each recipient.
						for (int i = 0; i < users.size(); i++) {
							sendVoiceMessage(voiceFilePath, voiceTimeLength,users.get(i).userId);
						}		
					}
				});
			}
			@Override
			public void onSendMessage(String content) {
				// Text that is empty or only whitespace is dropped without a message.
				if (content.trim().length()>0) {
					for (int i = 0; i < users.size(); i++) {
						sendTextMessage(content,users.get(i).userId);
					}	
				}
			}

		});

	}
	private void loadAdpater(ArrayList<String> list3) {
		// list is replaced by the new selection, and each path is sent to every user. For example,
		// 3 images and 4 users give 12 messages. A null list3 makes addAll throw.
		if (list != null && list.size() > 0) {
			list.clear();
		}
		list.addAll(list3);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {	
				for (int x = 0; x < users.size(); x++) {
					sendImageMessage(list.get(i),users.get(x).userId);
				}
			}
		}
	}
	List<String> list = new ArrayList<String>();
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (resultCode == RESULT_OK) {
				// Handles only the photo picker result, request 10, whose paths come in
				// "select_result".
				if (requestCode == REQUEST_CAMERA_CODE) {
					ArrayList<String> list3 = data
							.getStringArrayListExtra("select_result");
					loadAdpater(list3);
				}
			} else if (requestCode == REQUEST_CODE_MAP) { // 地图
				double latitude = data.getDoubleExtra("latitude", 0);
				double longitude = data.getDoubleExtra("longitude", 0);
				String locationAddress = data.getStringExtra("address");
				if (locationAddress != null && !locationAddress.equals("")) {
					for (int i = 0; i < users.size(); i++) {
						sendLocationMessage(latitude, longitude, locationAddress, users.get(i).userId);
					}					
				} else {
					Toast.makeText(context,
							R.string.unable_to_get_loaction, Toast.LENGTH_SHORT).show();
				}
			}
		}
		// video picker result
		if (resultCode == 1003) {
			if (data != null && requestCode == 300) {
				ArrayList<VideoItem> list2 = (ArrayList<VideoItem>) data
						.getSerializableExtra("extra_result_items");
				int dur = data.getIntExtra("dur", 0);
				// The thumbnail file is "thvideo" plus the current milliseconds, with no
				// extension, saved in the image directory.
				File out = new File(PathUtil.getInstance().getImagePath(), "thvideo"
						+ System.currentTimeMillis());
				// 1.获取视频的缩略图
				Bitmap bitmap = null;
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(out);
					// Only the first selected video is used, matching the one-video limit set in
					// toVideoPicker. Its micro thumbnail is written as JPEG at quality 100 and
					// shared as thumbPath for every recipient.
					bitmap = ThumbnailUtils.createVideoThumbnail(
							list2.get(0).path,
							MediaStore.Video.Thumbnails.MICRO_KIND);
					// 2.存到本地
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
					for (int i = 0; i < users.size(); i++) {
						sendVideoMessage(list2.get(0).path, out.getAbsolutePath(), dur,users.get(i).userId);
					}				
				} catch (Exception e) {
					e.printStackTrace();
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception ignored) {
						}
					}
				}

			}

		}
	}
	/**
	 * Every send method ends here. The listener can add attributes before sending, the send passes
	 * a null callback, and the screen is finished afterwards.
	 */
	protected void sendMessage(EMMessage message) {
		if (chatFragmentListener != null) {
			// 设置扩展属性
			chatFragmentListener.onSetMessageAttributes(message);
		}
		EMChatManager.getInstance().sendMessage(message, null);
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_chat_all_ui);
		context = this;
		setTitleName("群发");
		init();
	}
	 private VideoPicker videoPicker;

	protected void sendPicByUri(Uri selectedImage,String toUserId) {
		// The picture path is read from the DATA column. A null path or the text "null" counts as
		// not found. With no cursor, the Uri's own path is tried as a file.
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null,
				null, null);
		String cantFindPictures = getResources().getString(R.string.cant_find_pictures);
		if (cursor != null) {
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			cursor = null;
			if (picturePath == null || picturePath.equals("null")) {
				Toast toast = Toast.makeText(context, cantFindPictures, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			sendImageMessage(picturePath,toUserId);
		} else {
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(context, cantFindPictures, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				return;

			}
			sendImageMessage(file.getAbsolutePath(),toUserId);
		}

	}


	protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength,String toUserId) {
		EMMessage message = EMMessage.createVideoSendMessage(videoPath,thumbPath,videoLength,toUserId);
		sendMessage(message);
	}

	protected void sendTextMessage(String content,String toUserId) {
		sendMessage(EMMessage.createTxtSendMessage(content, toUserId));
	}

	protected void sendVoiceMessage(String filePath, int length,String toUserId) {
		sendMessage(EMMessage.createVoiceSendMessage(filePath, length,toUserId));
	}

	public void setChatFragmentListener(EaseChatFragmentListener chatFragmentListener) {
		this.chatFragmentListener = chatFragmentListener;
	}

	public void toPhotoPicker() {
		PhotoPickerIntent intent = new PhotoPickerIntent(context);
		intent.setSelectModel(SelectModel.MULTI);
		intent.setShowCarema(true); // 是否显示拍照
		// Allows up to 9 photos minus the paths already held in list. For example, after an
		// earlier pick of 4, the limit is 5.
		intent.setMaxTotal(list!=null?9-list.size():9); // 最多选择照片数量
		startActivityForResult(intent, REQUEST_CAMERA_CODE);



	  
	}
	public void toVideoPicker() {
		videoPicker.setMultiMode(true);
		videoPicker.setShowCamera(true);
		// A limit of one video matches onActivityResult, which reads only list2.get(0).
		videoPicker.setSelectLimit(1);
		videoPicker.setSelectLimitSize(10);
		videoPicker.setRecordLimitTime(10);
		videoPicker.setVideoQuality(-1);
         // Request code 300 is the one onActivityResult checks for the video result.
         startActivityForResult(new Intent(context, VideoGridActivity.class),300);
}
}
