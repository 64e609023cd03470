/*
 * Loads an image URL into an ImageView through Glide, fetching it fresh on each call because
 * memory and disk caching are both turned off.
 */
package com.bm.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageUtil {

    public static void loadImage(Context context, String url, ImageView imageView, int errorHolder) {
        Glide.with(context).load(url).placeholder(errorHolder).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }
}
