/*
 * Lists attachments by file name and type, and reports row taps by position through
 * OnSeckillClick.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.PersimmonTreeExclusive;
import com.bm.shizishu.R;

import java.util.List;

/**
 * 附件适配器
 */
public class AttachmentAdapter extends BaseAd<PersimmonTreeExclusive> {

	private OnSeckillClick onSeckillClick;
	private Context context;

	public AttachmentAdapter(Context context, List<PersimmonTreeExclusive> list) {
		setActivity(context, list);
		this.context = context;
	}

	/**
	 * 数据的绑定
	 */
	@Override
	protected View setConvertView(View convertView, final int position) {
		final ItemView itemView;
		if (convertView == null) {
			itemView = new ItemView();
			convertView = mInflater.inflate(R.layout.item_list_attachment,
					null);
			itemView.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);// 标题
			itemView.tv_type = (TextView) convertView.findViewById(R.id.tv_type);//类型
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		final PersimmonTreeExclusive model = mList.get(position);
		itemView.tv_title.setText(model.fileName);
		// The type is shown as the 类型： label followed by fileType.
		itemView.tv_type.setText("类型："+model.fileType);
		// setOnSeckillClick must be called before a row is tapped, because the callback runs
		// without a null check.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onSeckillClick.onSeckillClick(position);
			}
		});
		return convertView;
	}

	public void setOnSeckillClick(OnSeckillClick onSeckillClick) {
		this.onSeckillClick = onSeckillClick;
	}

	/**
	 * 详情点击事件的监听
	 */
	public interface OnSeckillClick {
		void onSeckillClick(int position);
	}

	private class ItemView {
		TextView tv_title;
		TextView tv_type;
		ImageView img_head;
	}
}
