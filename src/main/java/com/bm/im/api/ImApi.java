/*
 * In-memory cache of chat users keyed by userId, shared by every caller; both methods synchronize
 * on the class, and a repeated userId replaces the earlier entry.
 */
package com.bm.im.api;

import com.bm.entity.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天对象的资料（名字、头像），从通讯录点开聊天时记下，聊天页和会话列表据此显示名字
 */
public class ImApi {
	private static final Map<String, User> users = new HashMap<String, User>();

	public static synchronized void syncUserInfo(User user) {
		users.put(user.userId, user);
	}

	/** 记下的资料，没有时为null */
	public static synchronized User getUser(String userId) {
		return users.get(userId);
	}
}
