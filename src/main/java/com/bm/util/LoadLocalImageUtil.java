package com.bm.util;

import android.widget.ImageView;

import com.bm.app.App;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用图片加载器显示本地的图片资源
 */
public class LoadLocalImageUtil {
	private static final LoadLocalImageUtil instance = new LoadLocalImageUtil();

	public static LoadLocalImageUtil getInstance() {
		return instance;
	}

	public void displayFromDrawable(int resId, ImageView imageView) {
		ImageLoader.getInstance().displayImage("drawable://" + resId, imageView,
				App.getInstance().getListViewDisplayImageOptions());
	}
}
