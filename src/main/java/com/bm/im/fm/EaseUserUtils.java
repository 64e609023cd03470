/*
 * Fills chat views with a user's name or avatar by asking IMService for that user's details, using
 * the first record returned. Each lookup is asynchronous; the view is updated later in the
 * callback, and every failure path, including an empty result or an error, falls back to showing
 * the raw id or a default avatar. Local profiles come from the EaseUI provider, which is read once
 * when the class loads.
 */
package com.bm.im.fm;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.api.IMService;
import com.bm.entity.User;
import com.bm.shizishu.R;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class EaseUserUtils {

	/**
	 * Read once in the static block, so a provider registered with EaseUI after this class loads
	 * is not picked up.
	 */
	static EaseUI.EaseUserProfileProvider userProvider;

	static {
		userProvider = EaseUI.getInstance().getUserProfileProvider();
	}

	/**
	 * 设置用户昵称
	 * 
	 * @param toChatUsername
	 */
	public static void setUserNick(final Context context, String toChatUsername, TextView tv) {

		// Delegates to getName.
		getName(context, toChatUsername, tv);

	}

	public static void getName(final Context context, final String toChatUsername, final TextView tv) {
		HashMap<String, String> maps = new HashMap<String, String>();
		// The single id goes in as userIdList, so only the first returned record is used.
		maps.put("userIdList", toChatUsername);
		IMService.getInstance().getImUserInfoList(context, maps, new ServiceCallback<CommonListResult<User>>() {

			public void done(int initialCode, CommonListResult<User> data) {
				if (null != data.data && data.data.size() > 0) {
					// Falls back to the raw id when the name is empty, the list is empty or null,
					// or the call fails.
					if (!TextUtils.isEmpty(data.data.get(0).userName)) {
						tv.setText(data.data.get(0).userName);
					} else {
						tv.setText("" + toChatUsername);
					}
				} else {
					tv.setText("" + toChatUsername);
				}
			}

			@Override
			public void error(String message) {
				tv.setText("" + toChatUsername);
			}

		});
	}

	/**
	 * 获取用户信息
	 * 
	 * @param username
	 */
	public static EaseUser getUserInfo(String username) {
		// Returns null when no provider was registered at class load.
		if (userProvider != null)
			return userProvider.getUser(username);

		return null;
	}

	/**
	 * 设置用户头像
	 * 
	 * @param toChatUsername
	 */
	public static void setUserAvatar(final Context context, String toChatUsername, final ImageView imageView) {
		// The result is not used here; the avatar always comes from the server lookup in getImage.
		getUserInfo(toChatUsername);

		// Options show the default avatar while loading, for an empty URI and on failure, cache in
		// memory and on disk, and decode as RGB_565, which uses two bytes per pixel instead of
		// four.
		getImage(toChatUsername, imageView, context, new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ease_default_avatar)
				.showImageForEmptyUri(R.drawable.ease_default_avatar).showImageOnFail(R.drawable.ease_default_avatar).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build());
	}

	public static void getImage(final String toChatUsername, final ImageView imageView, final Context context, final DisplayImageOptions headOptions) {
		HashMap<String, String> maps = new HashMap<String, String>();

		maps.put("userIdList", toChatUsername);
		IMService.getInstance().getImUserInfoList(context, maps, new ServiceCallback<CommonListResult<User>>() {

			public void done(int initialCode, CommonListResult<User> data) {
				if (null != data.data && data.data.size() > 0) {
					// A non-empty topImage is loaded through ImageLoader with the given options;
					// otherwise Picasso puts the bundled default avatar into the view.
					if (!TextUtils.isEmpty(data.data.get(0).topImage)) {
						ImageLoader.getInstance().displayImage(data.data.get(0).topImage, imageView, headOptions);
					} else {
						Picasso.with(context).load(R.drawable.ease_default_avatar).into(imageView);

					}
				} else {
					Picasso.with(context).load(R.drawable.ease_default_avatar).into(imageView);

				}
			}

			@Override
			public void error(String message) {
				Picasso.with(context).load(R.drawable.ease_default_avatar).into(imageView);
			}
		});
	}
}
