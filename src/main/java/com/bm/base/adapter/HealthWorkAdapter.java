/*
 * Binds each Model to a row with a rounded image and an img_down button, and forwards button taps
 * by row position to an OnSeckillClick handler set through setOnSeckillClick. The image URL is a
 * constant in the code, not a Model field, so every row loads the same picture with the App's
 * list-view display options.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseAd;
import com.bm.entity.Model;
import com.bm.shizishu.R;
import com.lib.widget.RoundImageViewFive;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HealthWorkAdapter extends BaseAd<Model> {
	private Context context;
	private OnSeckillClick onSeckillClick;

	public HealthWorkAdapter(Context c, List<Model> list) {
		setActivity(c, list);
		this.context = c;
	}

	@Override
	protected View setConvertView(View convertView, final int position) {
		ItemView iv = null;
		View views = convertView;
		if (convertView == null) {
			iv = new ItemView();
			views = mInflater.inflate(R.layout.item_list_healthwork, null);
			iv.img_pic = (RoundImageViewFive) views.findViewById(R.id.img_pic);
			iv.tv_time = (TextView) views.findViewById(R.id.tv_time);
			iv.img_down = (ImageView) views.findViewById(R.id.img_down);
	
			views.setTag(iv);
		} else {
			iv = (ItemView) views.getTag();
		}
		Model model=mList.get(position);
		ImageLoader.getInstance().displayImage("http://a.hiphotos.baidu.com/zhidao/wh%3D450%2C600/sign=b6a11fbe087b02080c9c37e557e9dee5/80cb39dbb6fd526608b10b0fa918972bd4073616.jpg", iv.img_pic, App.getInstance().getListViewDisplayImageOptions());
		// The listener is reset on each bind so that the captured position matches the row now
		// shown. A handler must be set through setOnSeckillClick before any tap, since the click
		// calls it directly.
		iv.img_down.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onSeckillClick.onSeckillClick(position);
			}});
		return views;
	}

	private class ItemView {
		RoundImageViewFive img_pic;
		TextView tv_time;
		ImageView img_down;
	}

	public  interface OnSeckillClick{
		void onSeckillClick(int position);
	}
	public void setOnSeckillClick(OnSeckillClick onSeckillClick){
		this.onSeckillClick=onSeckillClick;
	}
}
