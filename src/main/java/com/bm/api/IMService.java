/*
 * Lazily created singleton that sends a GET request for chat users' names and avatars, handing the
 * caller's parameters and callback straight to AsyncHttpHelp.
 */
package com.bm.api;

import android.content.Context;

import com.bm.entity.User;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;

import java.util.HashMap;

/**
 * 聊天用的用户资料
 */
public class IMService extends BaseApi {
	private static IMService mInstance;

	/**
	 * synchronized so two threads calling it for the first time at once cannot each create an
	 * instance.
	 */
	public static synchronized IMService getInstance() {
		if (mInstance == null) {
			mInstance = new IMService();
		}
		return mInstance;
	}

	/**
	 * 按聊天账号（userIdList，逗号分隔）查用户的名字和头像
	 */
	public void getImUserInfoList(Context context, HashMap<String, String> params,
			ServiceCallback<CommonListResult<User>> callback) {
		AsyncHttpHelp.httpGet(context, API_IM_GETIMUSERINFOLIST, params, callback);
	}
}
