/*
 * Shows PersimmonTreeExclusive items as grid cells with a title, an audio or video label, a
 * picture and a collect icon whose tap hands the position to a CollClick listener. updateItemData
 * replaces the item with a matching id and posts its index to a Handler, whose updateItem redraws
 * only the collect icon of that cell if it is on screen. The Handler is created when the adapter
 * is constructed and uses that thread's Looper, so updateItem runs on that thread.
 */
package com.bm.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseAd;
import com.bm.entity.PersimmonTreeExclusive;
import com.bm.shizishu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChildrenSongAdapter extends BaseAd<PersimmonTreeExclusive> {

	private Context context;
	
	/**
	 * Used only by updateItem to find the on-screen child for a position; if it is null,
	 * updateItem does nothing.
	 */
	private ListView mListView;

	public ChildrenSongAdapter(Context context, List<PersimmonTreeExclusive> mList,ListView mListView) {
		setActivity(context, mList);
		this.context = context;
		this.mListView = mListView;
	}
	
	/**
	 * Hands the new list to setActivity with the context stored by the constructor.
	 */
	public void myNotify(List<PersimmonTreeExclusive> mList){
		setActivity(context, mList);
	}

	private CollClick collClick;
	
	public void setCollClick(CollClick collClick) {
		this.collClick = collClick;
	}
	
	@Override
	protected View setConvertView(View v, final int position) {
		ItemView item;
		if (v == null) {
			item = new ItemView();
			v = mInflater.inflate(R.layout.item_gridview_childrensong, null);
			item.tv_title = (TextView) v.findViewById(R.id.tv_title);
			item.tv_type = (TextView) v.findViewById(R.id.tv_type); 
			item.img_collection = (ImageView) v.findViewById(R.id.img_collection); 
			item.iv_tp = (ImageView) v.findViewById(R.id.iv_tp); 
			v.setTag(item);
		} else {
			item = (ItemView) v.getTag();
		}
		PersimmonTreeExclusive entity = mList.get(position);
		// "0" selects collection_like and any other non-empty value selects dj_like; an empty
		// value leaves the icon a recycled cell already had.
		if (!TextUtils.isEmpty(entity.isCollect)) {
			if (entity.isCollect.equals("0")) {
				item.img_collection.setImageResource(R.drawable.collection_like);
			}
			else {
				item.img_collection.setImageResource(R.drawable.dj_like);
			}
		}
		item.tv_title.setText(getNullData(entity.title));
		// fileType "3" gets the fixed audio picture, and "2" loads entity.image; any other value
		// leaves the label and picture unchanged.
		if (entity.fileType.equals("3")) {
			item.tv_type.setText("音频");
			item.iv_tp.setImageResource(R.drawable.yipin_pic);
			item.tv_type.setBackgroundResource(R.drawable.dj_yp);
		}else if (entity.fileType.equals("2")) {
			item.tv_type.setText("视频");
			ImageLoader.getInstance().displayImage(entity.image, item.iv_tp,
					App.getInstance().getListViewDisplayImageOptions());
			item.tv_type.setBackgroundResource(R.drawable.dj_sp);
		}
		// collClick must be set through setCollClick before a tap; the listener is rebuilt on each
		// bind, so it carries the current position.
		item.img_collection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collClick.clickcoll(position);
			}
		});
		return v;
	}
	
	public interface CollClick {
		public void clickcoll(int position);
	}
	
	
	public void updateItemData(PersimmonTreeExclusive data){
		Message message = Message.obtain();
		// -1 means no match. The loop does not stop at the first match, so if ids repeat, the last
		// matching index wins.
		int pos = -1;
		for (int i = 0; i < mList.size(); i++) {
			if(mList.get(i).id == data.id){
				pos = i;
			}
		}
		// With no matching id, the list is left unchanged and no message is sent.
		if (pos == -1) {
			return;
		}
		message.arg1 = pos;
		mList.set(pos, data);
		// The index goes in arg1 and is read back by handleMessage, which passes it to updateItem.
		han.sendMessage(message);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler han = new Handler(){
		public void handleMessage(Message msg) {
			updateItem(msg.arg1);
		};
	};
	
	private  void updateItem(int position){
		if(!(mListView == null)){
			int visiblePosition = mListView.getFirstVisiblePosition();
			// ListView children hold only the visible rows, so the child index is position minus
			// the first visible position; position 7 with first visible 5 gives child 2.
			View view = mListView.getChildAt(position - visiblePosition);
			// A cell that is scrolled off screen has no child view and is skipped; it picks up the
			// new data the next time it is bound.
			if (view == null) {
				return;
			}
			//找到要更改的view
			ImageView img_coll = (ImageView) view.findViewById(R.id.img_collection);
			PersimmonTreeExclusive entity = getItem(position);
			if (!TextUtils.isEmpty(entity.isCollect)) {
				if (entity.isCollect.equals("0")) {
					img_coll.setImageResource(R.drawable.collection_like);
				}
				else {
					img_coll.setImageResource(R.drawable.dj_like);
				}
			}
		}
	}

	private class ItemView {
		TextView tv_title,tv_type; 
		ImageView img_collection,iv_tp;
	}
}
