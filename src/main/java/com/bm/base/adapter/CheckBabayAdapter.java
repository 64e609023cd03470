/*
 * Shows each BabayInfo as a row with the child's name, a sex icon, a head image loaded by
 * ImageLoader with the head-image options, and one line that combines age, grade and grade name.
 * Views are reused through an ItemView holder kept in the row's tag.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseAd;
import com.bm.entity.BabayInfo;
import com.bm.shizishu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 切换孩详情
 * 
 */
public class CheckBabayAdapter extends BaseAd<BabayInfo> {
	
	public CheckBabayAdapter(Context context, List<BabayInfo> mList) {
		setActivity(context, mList);
	}

	@Override
	protected View setConvertView(View v, int position) {
		ItemView item;
		if (v == null) {
			item = new ItemView();
			v = mInflater.inflate(R.layout.item_list_checkbabay, null);
			item.tv_nameOne = (TextView) v.findViewById(R.id.tv_nameOne);
			item.tv_describeOne = (TextView) v.findViewById(R.id.tv_describeOne);
			item.img_headOne = (ImageView) v.findViewById(R.id.img_headOne);
			item.img_sexOne = (ImageView) v.findViewById(R.id.img_sexOne);
			v.setTag(item);
		} else {
			item = (ItemView) v.getTag();
		}
		BabayInfo entity = mList.get(position);
		item.tv_nameOne.setText(BaseAd.getNullData(entity.kidName));
		// Sex "0" selects the man icon and "1" the woman icon; any other value leaves the
		// background as it already was.
		if (BaseAd.getNullData(entity.sex).equals("0")) {
			item.img_sexOne.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_man));
		} else if (BaseAd.getNullData(entity.sex).equals("1")) {
			item.img_sexOne.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_woman));
		}
		ImageLoader.getInstance().displayImage(entity.image, item.img_headOne, App.getInstance().getHeadImage());
		// When getNullData of age gives the empty string the text is "0岁"; otherwise age "5" gives
		// "5岁/" followed by grade, "/" and gradeName, which are used without getNullData.
		item.tv_describeOne.setText("".equals(BaseAd.getNullData(entity.age)) ? "0岁" : entity.age + "岁/" + entity.grade + "/" + entity.gradeName);
		return v;
	}
	
	class ItemView {
		private TextView tv_nameOne,tv_describeOne;
		private ImageView img_sexOne,img_headOne;
		
	}
}
