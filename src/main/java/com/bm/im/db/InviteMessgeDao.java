/*
 * Keeps no state: the constructor ignores its context and deleteMessage does nothing.
 */
package com.bm.im.db;

import android.content.Context;

/**
 * 好友邀请消息。这里的聊天没有好友申请，不会存下邀请消息，所以删除会话时没有要一起删的
 */
public class InviteMessgeDao {

	public InviteMessgeDao(Context context) {
	}

	/** 删除username的邀请消息：没有存过，无事可做 */
	public void deleteMessage(String username) {
	}
}
