/*
 * Binds KidEntity items to rows that show the child's name, a head image, and an attendance badge
 * chosen from attendanceStage. The head image is loaded through ImageLoader with the app's
 * head-image options.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseAd;
import com.bm.entity.KidEntity;
import com.bm.shizishu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PersonnelAdapter extends BaseAd<KidEntity> {
	private Context context;
	public PersonnelAdapter(Context ctx, List<KidEntity> l) {
		super();
		this.setActivity(ctx, l);
		context=ctx;
	}

	@Override
	protected View setConvertView(View convertView, int position) {
		ItemView vh = null;
		// The child views are found once per inflated row and reused from the tag when the row is
		// recycled.
		if (convertView == null) {
			vh = new ItemView();
			convertView = mInflater.inflate(R.layout.item_list_personnel, null);
			vh.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			vh.img_states = (ImageView) convertView
					.findViewById(R.id.img_states);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(vh);
		} else {
			vh = (ItemView) convertView.getTag();
		}
		KidEntity model = mList.get(position);
		vh.tv_name.setText(model.kidName);
		ImageLoader.getInstance().displayImage(model.image, vh.img_head, App.getInstance().getHeadImage());
		// "1" shows kq_qd, "0" shows kq_wqd, and any other value falls through to qj_wqj.
		// attendanceStage must be non-null because equals is called on it.
		if (model.attendanceStage.equals("1")) {
			vh.img_states.setBackgroundDrawable(context.getResources().getDrawable( R.drawable.kq_qd));
		} else if(model.attendanceStage.equals("0")){
			vh.img_states.setBackgroundDrawable(context.getResources().getDrawable( R.drawable.kq_wqd));
		}else {
			vh.img_states.setBackgroundDrawable(context.getResources().getDrawable( R.drawable.qj_wqj));
		}
		
		return convertView;
	}

	private class ItemView {
		ImageView img_head; /*头像*/
		ImageView img_states; /*考勤状态*/
		TextView tv_name;/*姓名*/
	}

	
}
