/*
 * Shows each PrincipalEntity as a tile: an image loaded by ImageLoader with its title on a strip
 * laid over the bottom edge. Each bind sizes both views from the screen width, so three tiles fit
 * across the screen. The FrameLayout parameters are rebuilt on every bind and are not kept in the
 * holder.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseAd;
import com.bm.entity.PrincipalEntity;
import com.bm.shizishu.R;
import com.bm.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BusinessItemAdapter extends BaseAd<PrincipalEntity> {

	private Context context;

	public BusinessItemAdapter(Context context, List<PrincipalEntity> mList) {
		setActivity(context, mList);
		this.context = context;
	}

	@Override
	protected View setConvertView(View v, int position) {
		ItemView item;
		if (v == null) {
			item = new ItemView();
			v = mInflater.inflate(R.layout.list_item_index_bus, null);
			item.iv_image = (ImageView) v.findViewById(R.id.iv_image);
			item.tv_text = (TextView) v.findViewById(R.id.tv_text);
			v.setTag(item);
		} else {
			item = (ItemView) v.getTag();
		}
		PrincipalEntity entity = mList.get(position);
		item.tv_text.setText(BaseAd.getNullData(entity.title));
		// One third of the screen width less 13 px; on a 1080 px wide screen this gives 360 - 13 =
		// 347 px.
		int width = (App.getInstance().getScreenWidth() / 3) - 13;
		int height = Util.dip2px(context, 140);
		// The image is 140 dp tall, converted to pixels by Util.dip2px, with a 5 px left margin
		// added on the next line.
		item.iv_image.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		((FrameLayout.LayoutParams) item.iv_image.getLayoutParams()).setMargins(5, 0, 0, 0);

		int height2 = Util.dip2px(context, 35);
		// The title strip uses the same width as the image but is only 35 dp tall.
		item.tv_text.setLayoutParams(new FrameLayout.LayoutParams(width, height2));
		FrameLayout.LayoutParams tv_textparams = (FrameLayout.LayoutParams) item.tv_text.getLayoutParams();
		tv_textparams.setMargins(5, 0, 0, 0);
		// Bottom gravity inside the FrameLayout puts the strip over the lower edge of the image
		// instead of above it.
		tv_textparams.gravity = Gravity.BOTTOM;
		ImageLoader.getInstance().displayImage(entity.image, item.iv_image,
				App.getInstance().getListViewDisplayImageOptions());
		return v;
	}

	private class ItemView {
		ImageView iv_image;
		TextView tv_text;
	}
}
