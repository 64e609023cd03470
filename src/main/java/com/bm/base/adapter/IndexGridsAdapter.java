/*
 * Binds ImageTag entries to grid cells that show an icon and a label, and shows a message badge on
 * the cells named 小黑板 or 安全考勤 when their flag is on. The flags change through messages posted to
 * the static handler. SBLACK and SAFETRA switch a badge on, and SBLACK_CLICK and SAFETRA_CLICK
 * switch it off. Each change calls notifyDataSetChanged so the visible cells rebind. The
 * constructor creates the handler, so the adapter must be built on a thread that has a Looper.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.ImageTag;
import com.bm.shizishu.R;

import java.util.List;

public class IndexGridsAdapter extends BaseAd<ImageTag> {

	private Context context;

	private boolean isShowDelete;
	/**
	 * Static: each new adapter replaces it, so messages sent here reach only the most recently
	 * built adapter. isSmallBlack_show is static as well and outlives the adapter, while
	 * isSafeTravel_show is per instance and starts false.
	 */
	public static Handler handler;
	public static boolean isSmallBlack_show = false;
	private boolean isSafeTravel_show = false;  //安全考勤的消息图标是否显示

	public static final int SBLACK = 1; // 小黑板
	public static final int SBLACK_CLICK = 2;
	public static final int SAFETRA = 3;
	public static final int SAFETRA_CLICK = 4;

	public IndexGridsAdapter(Context context, List<ImageTag> list) {
		setActivity(context, list);
		this.context = context;
		initHandler();
	}

	private void initHandler() {
		// Handler() with no arguments binds to the calling thread's Looper, so handleMessage, and
		// with it notifyDataSetChanged, runs on the thread that built the adapter.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SBLACK:
					isSmallBlack_show = true;
					notifyDataSetChanged();
					break;
				case SBLACK_CLICK:
					isSmallBlack_show = false;
					notifyDataSetChanged();
					break;
				case SAFETRA:
					isSafeTravel_show = true;
					notifyDataSetChanged();
					break;
				case SAFETRA_CLICK:
					isSafeTravel_show = false;
					notifyDataSetChanged();
					break;
				// Any other what value is ignored and causes no redraw.
				default:
					break;
				}
			}
		};
	}

	/** Item 点击事件 */
	private OnItemClickListener clickListener;

	public OnItemClickListener getClickListener() {
		return clickListener;
	}


	public void setClickListener(OnItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	protected View setConvertView(View convertView, int position) {

		ItemView itemview;
		if (convertView == null) {
			itemview = new ItemView();
			convertView = mInflater.inflate(
					R.layout.list_item_index_cat, null);
			itemview.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			itemview.tv_cname = (TextView) convertView.findViewById(R.id.tv_cname);
			itemview.bb_msg = (ImageView) convertView.findViewById(R.id.bb_msg);

			convertView.setTag(itemview);
		} else {
			itemview = (ItemView) convertView.getTag();
		}
		final ImageTag model = mList.get(position);

		model.isImgTag();

		// model.name must be non-null. Only these two names can show bb_msg.
		itemview.bb_msg.setVisibility(View.GONE);
		// The GONE set just above clears a badge left on a reused cell. These two branches then
		// apply it again only from isSmallBlack_show or isSafeTravel_show.
		if (model.name.equals("小黑板")) {
			if (isSmallBlack_show) { // 有消息
				itemview.bb_msg.setVisibility(View.VISIBLE);
			} else {
				itemview.bb_msg.setVisibility(View.GONE); // 不显示消息
			}
		}
		if (model.name.equals("安全考勤")) {
			if(isSafeTravel_show){ // 有消息
				itemview.bb_msg.setVisibility(View.VISIBLE);
			}else{
				itemview.bb_msg.setVisibility(View.GONE);
			}
		}

		String drawable = "drawable://" + model.drawlabImg;
		// drawlabImg is used directly as a drawable resource id for the cell icon.
		itemview.iv_pic.setImageResource(model.drawlabImg);
		itemview.tv_cname.setText(model.name);


		return convertView;
	}
	/**
	 * Holder stored as the cell's tag so recycled cells skip the view lookups.
	 */
	private class ItemView {
		ImageView iv_pic;
		ImageView iv_delete;
		TextView tv_cname;
		ImageView bb_msg;
	}

	/**
	 * Callback type held by clickListener; it receives a delete icon view and a position.
	 */
	public interface OnItemClickListener {

		public void onItemClick(ImageView delete, int position);

	}

	/**
	 * Stores the flag and calls notifyDataSetChanged so every visible cell rebinds.
	 */
	public void setIsShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
		notifyDataSetChanged();
	}

}
