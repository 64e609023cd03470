/*
 * Shows each CollectionEntity as a row with the user name, a round head image loaded through
 * ImageLoader, and a cancel label whose tap hands the row position to an OnSeckillClick listener.
 * Views are reused through an ItemView holder kept in the row's tag. The listener must be set with
 * setOnSeckillClick before any cancel label is tapped, because the click handler calls it
 * directly.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseAd;
import com.bm.entity.CollectionEntity;
import com.bm.shizishu.R;
import com.lib.widget.RoundImageViewSize;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 关注
 * 
 */
public class AttentAdapter extends BaseAd<CollectionEntity> {

	private Context context;

	public AttentAdapter(Context context, List<CollectionEntity> mList) {
		setActivity(context, mList);
		this.context = context;
	}

	@Override
	protected View setConvertView(View v, final int position) {
		ItemView item;
		if (v == null) {
			item = new ItemView();
			v = mInflater.inflate(R.layout.item_list_attent, null);
			item.img_head = (RoundImageViewSize) v.findViewById(R.id.img_head);
			item.tv_name = (TextView) v.findViewById(R.id.tv_name);
			item.tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
			// Keeping the holder in the tag lets a recycled row skip the findViewById lookups in
			// the else branch.
			v.setTag(item);
		} else {
			item = (ItemView) v.getTag();
		}
		CollectionEntity entity = mList.get(position);
		item.tv_name.setText(entity.userName);
		ImageLoader.getInstance().displayImage(entity.topImage, item.img_head,
				App.getInstance().getListViewDisplayImageOptions());
		// A new listener is attached on every bind, so a recycled row reports its current position
		// and not the one it was first created for.
		item.tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSeckillClick.onSeckillClick(position);
			}
		});
		return v;
	}

	/**
	 * Set through setOnSeckillClick; it receives the position of the row whose cancel label was
	 * tapped.
	 */
	private OnSeckillClick onSeckillClick;

	public interface OnSeckillClick {
		public void onSeckillClick(int position);
	}

	public void setOnSeckillClick(OnSeckillClick onSeckillClick) {
		this.onSeckillClick = onSeckillClick;
	}

	private class ItemView {
		RoundImageViewSize img_head;
		TextView tv_name,tv_cancel;
	}
}
