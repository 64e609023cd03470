/*
 * Binds AboutEntity items to rows that show a school name and a rounded picture loaded by
 * ImageLoader with the app's list display options.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseAd;
import com.bm.entity.AboutEntity;
import com.bm.shizishu.R;
import com.lib.widget.RoundImageViewFive;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PrincipalSchoolAdapter extends BaseAd<AboutEntity> {
	private Context context;
	public PrincipalSchoolAdapter(Context ctx, List<AboutEntity> l) {
		super();
		this.setActivity(ctx, l);
		context=ctx;
	}

	@Override
	protected View setConvertView(View convertView, int position) {
		ItemView vh = null;
		// The views are looked up once per inflated row and read back from the tag for recycled
		// rows.
		if (convertView == null) {
			vh = new ItemView();
			convertView = mInflater.inflate(R.layout.item_list_principalschool, null);
			vh.img_pic = (RoundImageViewFive) convertView
					.findViewById(R.id.img_pic);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(vh);
		} else {
			vh = (ItemView) convertView.getTag();
		}
		AboutEntity model = mList.get(position);
		// The school name passes through getNullData before it is shown, the same helper used for
		// other fields that may be missing.
		vh.tv_name.setText(getNullData(model.schoolName));
		ImageLoader.getInstance().displayImage(model.image, vh.img_pic, App.getInstance().getListViewDisplayImageOptions());
		return convertView;
	}

	private class ItemView {
		RoundImageViewFive img_pic; /*照片*/
		TextView tv_name;/*学校名称*/
	}

	
}
