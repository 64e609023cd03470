/*
 * Application object that keeps one static instance, sets up the image loader so every network
 * image URI first passes through ServerConfig.url, and builds four shared display-option sets. The
 * logged-in user and the selected child are cached in fields and mirrored to SharedPreferences as
 * Gson JSON. A getter reloads from storage when its field is null, and a setter given null removes
 * the stored key. toast and toastLong can be called from any thread because show moves the work to
 * the main-thread Handler. getInstance returns null until onCreate has run.
 */
package com.bm.app;

import android.app.Application;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bm.entity.BabayInfo;
import com.bm.entity.User;
import com.bm.szs.keeplive.KeepLiveManager;
import com.bm.shizishu.R;
import com.google.gson.Gson;
import com.lib.http.ServerConfig;
import com.lib.tool.SharedPreferencesHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 应用：当前登录的用户和孩子（存入 SharedPreferences，重启后仍在）、图片加载参数、屏幕尺寸、
 * 主线程 Handler 和 toast。
 */
public class App extends Application {
	private static App instance;
	private Handler handler;
	private User user;
	private BabayInfo child;
	private DisplayImageOptions listOptions, bigOptions, headOptions, headOptionsZ;

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Bound to the main looper so show can post to it from worker threads.
		handler = new Handler(Looper.getMainLooper());
		// 图片地址同样经 ServerConfig 转换
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new BaseImageDownloader(this) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						return super.getStreamFromNetwork(ServerConfig.url(imageUri), extra);
					}
				}).build());
		listOptions = options(R.drawable.image_loading);
		bigOptions = options(R.mipmap.default_image);
		headOptions = options(R.drawable.huisetoup);
		headOptionsZ = options(R.drawable.ease_default_avatar);
		// 保活：服务监听锁屏/解锁
		KeepLiveManager.getInstance().setContext(this);
		KeepLiveManager.startKeepServiceLive();
	}

	/**
	 * One placeholder serves for loading, for an empty URI and for failure; RGB_565 uses 2 bytes
	 * per pixel instead of 4, which halves bitmap memory.
	 */
	private static DisplayImageOptions options(int placeholder) {
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** 未登录时为 null */
	public User getLoginUser() {
		if (user == null) {
			// The lazy reload covers a restarted process: the field starts out null, but the JSON
			// saved by setUser is still in storage.
			user = load("loginUser", User.class);
		}
		return user;
	}

	/** null 表示退出登录 */
	public void setUser(User user) {
		this.user = user;
		save("loginUser", user);
	}

	/** 当前选中的孩子，没有时为 null */
	public BabayInfo getChild() {
		if (child == null) {
			child = load("loginChild", BabayInfo.class);
		}
		return child;
	}

	public void setChild(BabayInfo child) {
		this.child = child;
		save("loginChild", child);
	}

	private static <T> T load(String key, Class<T> cls) {
		String json = SharedPreferencesHelper.getString(key);
		// A null string from storage yields null without any parsing.
		return json == null ? null : new Gson().fromJson(json, cls);
	}

	private static void save(String key, Object value) {
		// Null clears the key, so the next lazy load also returns null.
		if (value == null) {
			SharedPreferencesHelper.remove(key);
		} else {
			SharedPreferencesHelper.saveString(key, new Gson().toJson(value));
		}
	}

	public DisplayImageOptions getListViewDisplayImageOptions() {
		return listOptions;
	}

	public DisplayImageOptions getBigImageOptions() {
		return bigOptions;
	}

	public DisplayImageOptions getHeadImage() {
		return headOptions;
	}

	public DisplayImageOptions getHeadImageZ() {
		return headOptionsZ;
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	/** 大屏（large 及以上）视为平板 */
	public boolean getIsPad() {
		// The mask keeps only the screen-size bits, so both large and xlarge pass the >= test.
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public Handler getHandler() {
		return handler;
	}

	public static void toast(String msg) {
		show(msg, Toast.LENGTH_SHORT);
	}

	public static void toastLong(String msg) {
		show(msg, Toast.LENGTH_LONG);
	}

	/** 可在任意线程调用，在主线程显示 */
	private static void show(final String msg, final int duration) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(instance, msg, duration).show();
			}
		};
		// On the main thread the toast shows at once; otherwise it is queued on the main Handler,
		// which needs onCreate to have set instance.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			instance.handler.post(r);
		}
	}
}
