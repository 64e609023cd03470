/*
 * Opens the ShareSDK one-key share panel for a title, link, image and text, and records each share
 * with the server. When the user picks a platform, the panel's callback sends a GET request.
 * Shares of type Invitation go to the invitation endpoint with referenceId as the id, and all
 * others go to the share statistics endpoint. Both requests ignore the response and any error. The
 * three show methods differ only in which fields they set and which platforms they hide.
 */
package com.bm.util;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareThemeImpl;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.bm.app.App;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.StringResult;
import com.lib.tool.StringUtils;

import java.util.HashMap;

public class ShareUtil {

	/**
	 * userId is an empty string when nobody is logged in.
	 */
	private static void shareInvitationStatic(final Context context, String id, String userId, String shareType) {
		HashMap<String, String> map = new HashMap<>();
		map.put("userId", userId);
		map.put("id", id);
		map.put("shareType", shareType);
		AsyncHttpHelp.httpGet(context, "https://www.app.example/app/ShareRegister/sharingRegisterSta.do", map,
				new ServiceCallback<StringResult>() {
					@Override
					public void done(int rulestutes, StringResult result) {

					}

					@Override
					public void error(String error) {

					}
				});
	}

	private static void shareStatic(final Context context, String type, String shareType, String referenceId) {
		HashMap<String, String> map = new HashMap<>();
		// Without a type or a reference id, no request is sent.
		if (StringUtils.isEmpty(type) || StringUtils.isEmpty(referenceId))
			return;
		map.put("type", type);
		map.put("shareType", shareType);
		map.put("referenceId", referenceId);

		// The logged-in user and the current child are added only when present, so the request may
		// carry neither.
		if (App.getInstance().getLoginUser() != null) {
			map.put("userId", App.getInstance().getLoginUser().userId);
		}
		if (App.getInstance().getChild() != null) {
			map.put("childId", App.getInstance().getChild().id);
		}
		AsyncHttpHelp.httpGet(context, "https://www.app.example/app/share/shareStatistic.do", map,
				new ServiceCallback<StringResult>() {
					@Override
					public void done(int rulestutes, StringResult result) {

					}

					@Override
					public void error(String error) {

					}
				});
	}

	public static void showShare(final Context context, String title, String url, String imageUrl, String text, String type, String referenceId) {

		// Each call initialises the SDK before building the panel.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.setCallbackForShareStatic(new OnekeyShareThemeImpl.CallbackForShareStatic() {
			@Override
			public void onBack(String shareType) {
				// type and referenceId are captured from this call, so the statistics refer to the
				// content being shared.
				if ("Invitation".equals(type)) {
					String userId = App.getInstance().getLoginUser() != null ? App.getInstance().getLoginUser().userId : "";
					shareInvitationStatic(context, referenceId, userId, shareType);
				} else {
					shareStatic(context, type, shareType, referenceId);
				}
			}
		});
		// disable SSO authorization
		oks.disableSSOWhenAuthorize();


		oks.setTitle(title);
		// The link fields are set only when a url is given, so an empty url leaves the title link,
		// share link and site link unset.
		if (!TextUtils.isEmpty(url)) {
			oks.setTitleUrl(url);
		}
		if (!TextUtils.isEmpty(text)) {
			oks.setText(text);
		}

		if (!TextUtils.isEmpty(imageUrl)) {
			oks.setImageUrl(imageUrl);
		}
		if (!TextUtils.isEmpty(url)) {
			oks.setUrl(url);
		}
		// The title doubles as the site name.
		oks.setSite(title);
		if (!TextUtils.isEmpty(url)) {
			oks.setSiteUrl(url);
		}

		oks.show(context);
	}


	// same as showShare, but hides Sina Weibo, QQ and QZone
	public static void showShare2(final Context context, String title, String url, String imageUrl, String text, String type, String referenceId) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.setCallbackForShareStatic(new OnekeyShareThemeImpl.CallbackForShareStatic() {
			@Override
			public void onBack(String shareType) {
				if ("Invitation".equals(type)) {
					String userId = App.getInstance().getLoginUser() != null ? App.getInstance().getLoginUser().userId : "";
					shareInvitationStatic(context, referenceId, userId, shareType);
				} else {
					shareStatic(context, type, shareType, referenceId);
				}
			}
		});

		// disable SSO authorization
		oks.disableSSOWhenAuthorize();

		oks.setTitle(title);
		// Unlike showShare, the url fields are set without an emptiness check.
		oks.setTitleUrl(url);
		if (!TextUtils.isEmpty(text)) {
			oks.setText(text);
		}

		if (!TextUtils.isEmpty(imageUrl)) {
			oks.setImageUrl(imageUrl);
		}
		oks.setUrl(url);
		oks.setSite(title);
		oks.setSiteUrl(url);
		// Sina Weibo, QQ and QZone are hidden from the panel.
		oks.addHiddenPlatform(SinaWeibo.NAME);
		oks.addHiddenPlatform(QQ.NAME);
		oks.addHiddenPlatform(QZone.NAME);
		oks.show(context);
	}


	// text and image only, hides Sina Weibo, QQ, QZone and WeChat friends
	public static void showShare3(final Context context, String title, String url, String imageUrl, String text, String type, String referenceId) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.setCallbackForShareStatic(new OnekeyShareThemeImpl.CallbackForShareStatic() {
			@Override
			public void onBack(String shareType) {
				if ("Invitation".equals(type)) {
					String userId = App.getInstance().getLoginUser() != null ? App.getInstance().getLoginUser().userId : "";
					shareInvitationStatic(context, referenceId, userId, shareType);
				} else {
					shareStatic(context, type, shareType, referenceId);
				}
			}
		});
		// disable SSO authorization
		oks.disableSSOWhenAuthorize();
		oks.setTitle(title);
		// The text is set even when empty, and no link fields are set at all.
		oks.setText(text);
		if (!TextUtils.isEmpty(imageUrl)) {
			oks.setImageUrl(imageUrl);
		}
		oks.addHiddenPlatform(SinaWeibo.NAME);
		oks.addHiddenPlatform(QQ.NAME);
		oks.addHiddenPlatform(QZone.NAME);
		// WeChat friends is hidden in addition to the three platforms hidden by showShare2.
		oks.addHiddenPlatform(Wechat.NAME);
		oks.show(context);
	}
}
