/*
 * Adds refushTitle to the library chat fragment, setting the host activity's center title to the
 * peer's name; the host must be a BaseActivity or the cast fails.
 */
package com.bm.im.fm;

import android.text.TextUtils;
import android.widget.TextView;

import com.bm.base.BaseActivity;
import com.bm.entity.User;
import com.bm.im.api.ImApi;
import com.easemob.easeui.ui.EaseChatFragment;

/**
 * 单聊页面，标题为对方的名字
 */
public class ChatFragment extends EaseChatFragment {

	/** 标题显示对方名字：通讯录里记下的，否则向服务器查（查不到显示账号） */
	public void refushTitle() {
		TextView title = ((BaseActivity) getActivity()).tv_center;
		User user = ImApi.getUser(toChatUsername);
		if (user != null && !TextUtils.isEmpty(user.userName)) {
			title.setText(user.userName);
		} else {
			EaseUserUtils.setUserNick(getActivity(), toChatUsername, title);
		}
	}
}
