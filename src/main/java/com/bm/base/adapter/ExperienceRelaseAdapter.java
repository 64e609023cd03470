/*
 * Renders each ExperienceInfo as a row with the author name, content, creation date and a nested
 * grid of its images. On every bind, the image URLs are wrapped into ImageTag objects and handed
 * to a new RelasePicAdapter on the row's GridView. Tapping a grid cell opens ImageViewActivity
 * with the entry's image paths, query strings removed, and the tapped index as "position".
 */
package com.bm.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.ExperienceInfo;
import com.bm.entity.ImageTag;
import com.bm.shizishu.R;
import com.bm.szs.ImageViewActivity;

import java.util.ArrayList;
import java.util.List;

public class ExperienceRelaseAdapter extends BaseAd<ExperienceInfo> {
	private Context context;

	public ExperienceRelaseAdapter(Context c, List<ExperienceInfo> list) {
		setActivity(c, list);
		this.context = c;
	}

	@Override
	protected View setConvertView(View convertView, int position) {
		ItemView iv = null;
		View views = convertView;
		if (convertView == null) {
			iv = new ItemView();
			views = mInflater.inflate(R.layout.item_list_experiencerelase, null);
			iv.tv_name = (TextView) views.findViewById(R.id.tv_name);
			iv.tv_con = (TextView) views.findViewById(R.id.tv_con);
			iv.tv_time = (TextView) views.findViewById(R.id.tv_time);
			iv.gv_pic = (GridView) views.findViewById(R.id.gv_pic);

			views.setTag(iv);
		} else {
			iv = (ItemView) views.getTag();
		}
		final ExperienceInfo model = mList.get(position);
		iv.tv_name.setText(model.userName);
		iv.tv_con.setText(model.content);
		iv.tv_time.setText(model.createDate);

		String uris[] = new String[model.images.size()];
		ArrayList<ImageTag> imgList = new ArrayList<ImageTag>();
		for (int i = 0; i < model.images.size(); i++) {
			uris[i] = model.images.get(i);
			ImageTag mark = new ImageTag();
			mark.setImageStr(model.images.get(i));
			imgList.add(mark);
		}
		// A new grid adapter is built on each bind because the GridView may belong to a recycled
		// row that last showed another entry's images.
		RelasePicAdapter adapter = new RelasePicAdapter(context, imgList);
		iv.gv_pic.setAdapter(adapter);

		// The listener is also replaced on every bind, so a click reads the images of the entry
		// now shown in this row, captured through the final model.
		iv.gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				int deleteNum = model.images.size();
				String[] paths = new String[deleteNum];
				for (int i = 0; i < model.images.size(); i++) {
					paths[i] = model.images.get(i);
				}

				Intent intent = new Intent(context, ImageViewActivity.class);
				Bundle bundle = new Bundle();
				String[] pic = new String[deleteNum];
				for (int i = 0; i < pic.length; i++) {
					// Everything from the last '?' onward is cut, e.g. "a.jpg?w=100" becomes
					// "a.jpg"; a '?' at index 0 or no '?' at all (-1) leaves the path unchanged.
					int firstPosition = paths[i].lastIndexOf("?");
					if (firstPosition <= 0) {
						pic[i] = paths[i];
					} else {
						pic[i] = paths[i].substring(0, firstPosition);
					}
				}
				bundle.putSerializable("images", pic);
				bundle.putInt("position", pos);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		return views;
	}

	private class ItemView {
		private GridView gv_pic;
		ImageView img_head;
		TextView tv_name;
		TextView tv_con;
		TextView tv_time;
	}
}
