/*
 * Wraps the campus server's login, logout, address book, comment, notice, activity and
 * contribution requests, plus direct file uploads to Qiniu cloud storage. Callers get the single
 * lazily created instance through getInstance. Each request method forwards a parameter map, and
 * any file lists, to AsyncHttpHelp or HttpHelper, then returns at once; the result comes through
 * the supplied callback. Several methods drop null or empty paths before wrapping the rest as File
 * objects. Those methods need non-null lists.
 */
package com.bm.api;

import android.content.Context;
import android.text.TextUtils;

import com.bm.entity.User;
import com.bm.server.HttpHelper;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServerConfig;
import com.lib.http.ServiceCallback;
import com.lib.http.ServiceCallback2;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserManager extends BaseApi {
	static final String TAG = "UserManager";
	private static UserManager mInstance;

	/**
	 * Creates the instance on the first call; synchronized so that two threads calling at the same
	 * time cannot create two instances.
	 */
	public static synchronized UserManager getInstance() {
		if (mInstance == null) {
			mInstance = new UserManager();
		}
		return mInstance;
	}

	/**
	 * 教师，园长新增评论
	 */
	public void addComment(Context context, HashMap<String, String> params,
			List<String> imageFile, List<String> voiceFile,
			ServiceCallback<StringResult> serviceCallback) {
		// httpPost4 takes three field-name/list pairs: images go under "images", voice under
		// "voice", and the video slot is filled with nulls.
		AsyncHttpHelp.httpPost4(context, "https://www.campus-api.example/app//comment/addComment.do",
				params, "images", imageFile, null, null, "voice", voiceFile,
				serviceCallback);
	}

	/**
	 * 编辑班级通知
	 */
	public void editNotice(Context context, List<String> images,
			HashMap<String, String> params, List<String> video,
			List<String> voice, ServiceCallback<StringResult> serviceCallback) {
		// images, video and voice must be non-null because size() is called on each; null or empty
		// paths are skipped.
		List<File> images_file = new ArrayList<File>();
		for (int i = 0; i < images.size(); i++) {
			if (!TextUtils.isEmpty(images.get(i))) {
				images_file.add(new File(images.get(i)));
			}
		}
		List<File> video_file = new ArrayList<File>();
		for (int i = 0; i < video.size(); i++) {
			if (!TextUtils.isEmpty(video.get(i))) {
				video_file.add(new File(video.get(i)));
			}
		}
		List<File> voice_file = new ArrayList<File>();
		for (int i = 0; i < voice.size(); i++) {
			if (!TextUtils.isEmpty(voice.get(i))) {
				voice_file.add(new File(voice.get(i)));
			}
		}

		AsyncHttpHelp.httpPost4(context, "https://www.campus-api.example/app/notice/editNotice.do",
				params, "images", images, "video", video, "voice", voice,
				serviceCallback);
	}

	/**
	 * 发布班级活动
	 */
	public void saveClassActivity(Context context, List<String> imageFile,
			HashMap<String, String> params, List<String> videoFile,
			ServiceCallback<StringResult> serviceCallback) {
		// Images go under "images" and videos under "videos"; the third file slot is left null.
		AsyncHttpHelp.httpPost4(context, "https://www.campus-api.example/app/classActivity/saveClassActivity.do",
				params, "images", imageFile, "videos", videoFile, null, null,
				serviceCallback);
	}

	/**
	 * 发布活动内容
	 */
	public void saveActivityParticipant(Context context,
			HashMap<String, String> params, List<String> voice,
			List<String> video, ServiceCallback<StringResult> serviceCallback) {
		// voice and video must be non-null; only non-empty paths become File parts.
		List<File> voice_file = new ArrayList<File>();
		for (int i = 0; i < voice.size(); i++) {
			if (!TextUtils.isEmpty(voice.get(i))) {
				voice_file.add(new File(voice.get(i)));
			}
		}
		List<File> video_file = new ArrayList<File>();
		for (int i = 0; i < video.size(); i++) {
			if (!TextUtils.isEmpty(video.get(i))) {
				video_file.add(new File(video.get(i)));
			}
		}
		// This overload takes two field-name/File-list pairs, sent as "voice" and "video".
		AsyncHttpHelp.httpPost(context, "https://www.campus-api.example/app//activityParticipant/saveActivityParticipant.do",
				params, "voice", voice_file,
				"video", video_file, serviceCallback);
	}

	/**
	 * 修改活动内容
	 */
	public void updateActivityParticipant(Context context,
			HashMap<String, String> params, List<String> path,
			ServiceCallback<StringResult> serviceCallback) {
		// Empty entries are dropped, so a path list holding only empty strings uploads no video
		// file.
		List<File> video_file = new ArrayList<File>();
		for (int i = 0; i < path.size(); i++) {
			if (!TextUtils.isEmpty(path.get(i))) {
				video_file.add(new File(path.get(i)));
			}
		}
		// This overload takes a single pair, and the File list goes under "video".
		AsyncHttpHelp.httpPost(context, "https://www.campus-api.example/app//activityParticipant/updateActivityParticipant.do",
				params, "video", video_file, serviceCallback);
	}

	/**
	 * 
	 * @param data
	 *            文件
	 * @param path
	 *            图片名字
	 * @param token
	 *            token
	 * @param upCompletionHandler
	 *            回调
	 */
	public void setCon(File data, String path, String token,
			UpCompletionHandler upCompletionHandler) {
		// With these settings, a file up to the 1 MiB threshold goes up in one request, and a
		// larger one in 512 KiB chunks: a 3 MiB file becomes six chunks. Timeouts are in seconds.
		Configuration config = new Configuration.Builder()
				.chunkSize(512 * 1024) // 分片上传时，每片的大小
				.putThreshhold(1024 * 1024) // 启用分片上传阀值
				.connectTimeout(10) // 链接超时
				.useHttps(true) // 是否使用https上传域名
				.responseTimeout(60) // 服务器响应超时
				.recorder(null) // recorder分片上传时，已上传片记录器
				.zone(ServerConfig.zone(FixedZone.zone0)) // 设置机房
				.build();
		// A new UploadManager is built on every call, so no upload state carries over between
		// calls.
		UploadManager uploadManager = new UploadManager(config);
		// path is the storage key and token the upload token; the handler receives the result, and
		// no extra upload options are passed.
		uploadManager.put(data, path, token, upCompletionHandler, null);
	}

	/**
	 * 登录
	 */
	public void loginDD(Context context, HashMap<String, String> params,
			ServiceCallback<CommonResult<User>> callback) {
		// The login check is a GET with params in the query; the callback receives a CommonResult
		// wrapping a User.
		AsyncHttpHelp.httpGet(context, "https://www.campus-api.example/app/member/checkLoginUserId.do",
				params, callback);
	}

	/**
	 * 通讯录：学校里某一身份（userLevel）的人员
	 */
	public void getImFindaddressList(Context context, HashMap<String, String> params,
			ServiceCallback<CommonListResult<User>> callback) {
		// Uses the API_IM_GETUSERADDRESSLIST constant as the address and returns a list of User.
		AsyncHttpHelp.httpGet(context, API_IM_GETUSERADDRESSLIST, params, callback);
	}

	/**
	 * 退出登录
	 */
	public void getMemberLogout(HashMap<String, String> params, ServiceCallback<CommonResult<Object>> callback) {
		String url = "https://www.campus-api.example/app/member/logout.do";
		// Sent as a form POST without files through HttpHelper, which needs no Context.
		HttpHelper.asyncFormPostNoFileFms(url, params, callback);
	}

	/**
	 * 投稿
	 */
	public void getContribute(Context context,
			HashMap<String, String> params, List<String> path, List<String> describe, ServiceCallback2<StringResult> callback) {

		// path and describe must be non-null because size() is called on each; empty entries are
		// skipped.
		List<File> file_path = new ArrayList<File>();
		for (int i = 0; i < path.size(); i++) {
			if (!TextUtils.isEmpty(path.get(i))) {
				file_path.add(new File(path.get(i)));
			}
		}
		List<File> file_describe = new ArrayList<File>();
		for (int i = 0; i < describe.size(); i++) {
			if (!TextUtils.isEmpty(describe.get(i))) {
				file_describe.add(new File(describe.get(i)));
			}
		}

		String url="https://www.campus-api.example/app/redesign/toContribute.do";
		// Sent with httpGet2, whose callback type is ServiceCallback2 rather than ServiceCallback.
		AsyncHttpHelp.httpGet2(context, url, params, callback);
	}
}
