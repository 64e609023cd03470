/*
 * Hosts a single conversation with one user: onCreate checks voice recording permissions, keeps
 * the userId extra and adds a ChatFragment built from the same extras. A static field points at
 * the live instance between onCreate and onDestroy. A new intent for another user finishes this
 * screen and starts a fresh one, so only one chat screen stays open. Back presses and title
 * refreshes on resume are handed to the fragment.
 */
package com.bm.szs.im;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.bm.base.BaseFragmentActivity;
import com.bm.dialog.UtilDialog;
import com.bm.im.fm.ChatFragment;
import com.bm.shizishu.R;
import com.bm.szs.PersimmonHelpActivity;
import com.easemob.easeui.ui.EaseChatFragment;

import java.util.ArrayList;

public class ChatActivity66 extends BaseFragmentActivity {
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null when no chat screen is alive.
	 */
	public static ChatActivity66 activityInstance;
	private EaseChatFragment chatFragment;
	String toChatUsername;

	// 申请录音权限需要用到的字段以及Handler
	private String[] voicePermissions = { "android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS", "android.permission.WRITE_EXTERNAL_STORAGE" };
	/**
	 * Permissions found missing by the latest check; cleared at the start of each check.
	 */
	private ArrayList<String> voicePermissionList = new ArrayList<String>();
	// 为false时不再请求权限，而是显示帮助提示对话框
	private boolean notVoiceRefused = true;
	/**
	 * The help dialog is given this handler with what value 1; that message opens the help screen.
	 */
	private Handler requestPermissionHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Intent intent = new Intent(ChatActivity66.this, PersimmonHelpActivity.class);
				startActivity(intent);
			}
		}
	};

	/**
	 * 检查录音所需权限
	 * 
	 * @return
	 */
	private boolean checkVoicePermission() {
		voicePermissionList.clear();// 清空没有通过的权限
		// Runtime permission checks apply from API 23; below that the method returns false without
		// checking.
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			for (int i = 0; i < voicePermissions.length; i++) {
				if (ContextCompat.checkSelfPermission(this, voicePermissions[i]) != PackageManager.PERMISSION_GRANTED) {
					voicePermissionList.add(voicePermissions[i]);
				}
			}

			if (voicePermissionList.size() > 0) {
				if (notVoiceRefused) {
					String[] permissions = voicePermissionList.toArray(new String[voicePermissionList.size()]);// 将List转为数组
					// Asks only for the missing permissions, under request code 3.
					ActivityCompat.requestPermissions(ChatActivity66.this, permissions, 3);// 权限请求
				} else {
					// When requests are switched off, shows the recording-help dialog (code 2)
					// instead.
					showDialogTipUserGoToAppSettting(2);
				}
				return false;
			} else {// 全部权限通过，可以进行下一步操作
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * 提示用户引导帮助的对话框
	 * 
	 * @param from
	 *            0：拍照，1：录像，2：录音
	 */
	private void showDialogTipUserGoToAppSettting(int from) {
		String message = null;
		String title = null;
		if (from == 0) {// 拍照
			message = "柿子树无法获取你的相机、存储权限，请检查相关权限是否开启，如果确认已经开启，请点击下方查看帮助获取更多解决方案。";
			title = "拍照权限设置";
		} else if (from == 1) {// 录像
			message = "柿子树无法获取你的相机、麦克风、存储权限，请检查相关权限是否开启，如果确认已经开启，请点击下方查看帮助获取更多解决方案。";
			title = "录像权限设置";
		} else if (from == 2) {// 录音
			message = "柿子树无法获取你的录音、存储权限，请检查相关权限是否开启，如果确认已经开启，请点击下方查看帮助获取更多解决方案。";
			title = "录音权限设置";
		} else {
			// Any code other than 0, 1 or 2 returns without showing a dialog.
			return;
		}
		// Passing the handler and 1 makes the dialog's button post what value 1, which opens help.
		UtilDialog.dialogNotice(this, message, "查看帮助", title, requestPermissionHandler, 1);
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	@Override
	public void onBackPressed() {
		// Handled by the fragment; the activity's default back behaviour is not called here.
		chatFragment.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_chat);
		checkVoicePermission();
		// Set after the permission check, so the static reference exists before the fragment is
		// added.
		activityInstance = this;

		// 进入单聊页面获取用户id
		toChatUsername = getIntent().getExtras().getString("userId");
		// Declared as EaseChatFragment but created as ChatFragment; onResume casts back to call
		// refushTitle.
		chatFragment = new ChatFragment();
		// 传入参数
		chatFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityInstance = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// 保证只有一个聊天页面
		String username = intent.getStringExtra("userId");
		// Same user keeps this screen. For "a" open and an intent for "b", this screen finishes
		// and a new one starts for "b".
		if (toChatUsername.equals(username))
			super.onNewIntent(intent);
		else {
			finish();
			// finish comes first so the old screen closes while the new intent opens a fresh one.
			startActivity(intent);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		((ChatFragment) chatFragment).refushTitle();
	}

}
