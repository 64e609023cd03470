/*
 * Shows ImageTag items as square grid cells: image items load their picture with Glide, and video
 * items show a play overlay over the play_default placeholder. The square size is worked out once
 * in the constructor by getImageItemWidth, and every bound cell is given those layout parameters.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bm.base.BaseAd;
import com.bm.entity.ImageTag;
import com.bm.shizishu.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lib.widget.RoundImageViewsix;

import java.util.ArrayList;

public class ClassAcFuGridViewAdapter extends BaseAd<ImageTag> {

	private Context context;

	private android.widget.AbsListView.LayoutParams mItemLayoutParams;
	private int mItemSize;

	public ClassAcFuGridViewAdapter(Context context, ArrayList<ImageTag> mList) {
		setActivity(context, mList);
		this.context = context;
		mItemSize = getImageItemWidth(context);
		mItemLayoutParams = new AbsListView.LayoutParams(mItemSize, mItemSize);
	}

	/**
	 * The column count is the screen width in pixels divided by densityDpi, with a minimum of 3,
	 * and a 2 dp gap is left between columns. At 1080 px, 480 dpi and density 3.0 this gives 2,
	 * raised to 3 columns, a 6 px gap and (1080 - 12) / 3 = 356 px.
	 */
	public static int getImageItemWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		int columnNumber = screenWidth / densityDpi;
		if (columnNumber < 3) {
			columnNumber = 3;
		}

		int imageItemSpacing = (int) (2 * (context.getResources().getDisplayMetrics().density));
		int width = (screenWidth - imageItemSpacing * (columnNumber - 1)) / columnNumber;

		return width;
	}

	private void loadImage(String url, ImageView rv, int res) {
		// Both memory and disk caching are turned off, so each bind fetches again and shows the
		// placeholder res while it loads.
		Glide.with(context).load(url).placeholder(res).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
				.into(rv);
	}

	@Override
	protected View setConvertView(View v, final int position) {
		ItemView item;
		if (v == null) {
			item = new ItemView();
			v = mInflater.inflate(R.layout.item_classac_fgv, null);

			item.roundImageViewsix = (RoundImageViewsix) v.findViewById(R.id.roundImageViewsix);
			item.iv_play = (ImageView) v.findViewById(R.id.iv_play);
			v.setTag(item);
		} else {
			item = (ItemView) v.getTag();
		}
		ImageTag entity = mList.get(position);

		if (entity.isVideo()) {
			item.iv_play.setVisibility(View.VISIBLE);
			// Video items show the play overlay and the play_default placeholder instead of the
			// entity's image string.
			loadImage("", item.roundImageViewsix, R.drawable.play_default);
		} else {
			item.iv_play.setVisibility(View.GONE);
			loadImage(entity.getImageStr(), item.roundImageViewsix, R.drawable.classac_iv_fvg);
		}

		// Applying the shared square parameters on each bind keeps every cell, new or recycled,
		// the same size.
		v.setLayoutParams(mItemLayoutParams);

		return v;
	}

	private class ItemView {
		private RoundImageViewsix roundImageViewsix;

		private ImageView iv_play;
	}
}
