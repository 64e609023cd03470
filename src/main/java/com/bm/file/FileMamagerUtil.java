/*
 * Makes a fixed-size thumbnail from an image file in two decoding passes: the first reads only the
 * bounds to choose a subsampling factor, so the full-resolution image is never loaded.
 */
package com.bm.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

/**
 * 文件管理工具：本地图片缩略图
 */
public class FileMamagerUtil {

	/** 按给定宽高取图片文件的缩略图，解不出时返回 null */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		// Width and height must be positive or this divides by zero. Example: a 4000x3000 file for
		// 200x200 gives min(20, 15) = 15; a file smaller than the target gives 0, raised to 1
		// below.
		int be = Math.min(options.outWidth / width, options.outHeight / height);
		options.inSampleSize = be < 1 ? 1 : be;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
