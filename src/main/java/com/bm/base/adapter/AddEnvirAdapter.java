/*
 * Edits an ordered list of AddEnvir entries, each a local photo with a text field. Users can
 * reorder, delete, or ask to add an entry below one. Typed text is written straight into the bound
 * AddEnvir. Moves and deletes change the shared list in place and then refresh. Photo taps and
 * add-below taps are passed out by position through ToPhotoView and ClickImage, each of which must
 * be set before its control is tapped.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.entity.AddEnvir;
import com.bm.shizishu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AddEnvirAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Public and held by reference, so callers and the move and delete buttons work on the same
	 * list.
	 */
	public List<AddEnvir> list = new ArrayList<AddEnvir>();

	public AddEnvirAdapter(Context context, List<AddEnvir> list) {
		this.context = context;
		this.list = list;
	}

	ClickImage clickImage;

	public void SelectPicture(ClickImage click) {
		this.clickImage = click;
	}

	/**
	 * Swaps the elements at a and b in place and returns the same list; for example, [A, B, C]
	 * with a 0 and b 2 becomes [C, B, A]. Both indexes must be in range.
	 */
	public static <T> List<T> indexExChange(List<T> list, int a, int b) {

		T copy = list.get(a);
		list.set(a, list.get(b));
		list.set(b, copy);
		return list;
	}

	/**
	 * 数据 量
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	ToPhotoView photoView;

	public void setPhotoView(ToPhotoView photo) {
		this.photoView = photo;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_add_envir, null);
			holder = new ViewHolder();

			holder.iv_add_envir = (ImageView) view.findViewById(R.id.iv_add_envir);
			holder.et_add_envir = (EditText) view.findViewById(R.id.et_add_envir);
			holder.tv_down = (TextView) view.findViewById(R.id.tv_down);
			holder.tv_add_below = (TextView) view.findViewById(R.id.tv_add_below);
			holder.tv_up = (TextView) view.findViewById(R.id.tv_up);
			holder.ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
			holder.iv_face = (ImageView) view.findViewById(R.id.iv_face);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The face icon shows only on the first row, so recycled rows must reset it to GONE.
		if (position == 0) {
			holder.iv_face.setVisibility(View.VISIBLE);
		} else {
			holder.iv_face.setVisibility(View.GONE);
		}
		// 添加内容
		final AddEnvir model = list.get(position);
		// The tag always holds the entry currently bound, and the watcher reads it at change time.
		// Typing therefore goes to this entry, not to one the recycled view showed before.
		holder.et_add_envir.setTag(model);
		holder.et_add_envir.clearFocus();

		final ViewHolder finalHolder = holder;
		// Removing the old watcher keeps a recycled field from gathering several watchers that
		// would all write on each keystroke.
		holder.et_add_envir.removeTextChangedListener(holder.watcher);
		holder.et_add_envir
				.addTextChangedListener(holder.watcher = new TextWatcher() {                           // 输入内容时保存到对应的条目

					@Override
					public void onTextChanged(CharSequence temp, int start,
											  int before, int count) {
						AddEnvir add = (AddEnvir) finalHolder.et_add_envir
								.getTag();
						if (temp.toString() == null) {
							add.setContent("");
						} else {
							add.setContent(temp.toString());
						}

					}


					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
		// 拍照
		holder.iv_add_envir.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				photoView.toPhoto(position);
			}
		});

		holder.tv_add_below.setOnClickListener(new View.OnClickListener() {//添加

			@Override
			public void onClick(View arg0) {
				clickImage.onclick(position);
			}
		});

		ImageLoader.getInstance().displayImage(
				"file://" + model.imgUrl,
				holder.iv_add_envir,
				App.getInstance().getListViewDisplayImageOptions());

		// The watcher is attached before this setText, so the call also runs onTextChanged and
		// writes the same text back into the entry; a null content becomes "".
		if (!TextUtils.isEmpty(model.getContent())) {

			holder.et_add_envir.setText(model.getContent());

		} else {
			holder.et_add_envir.setText("");
		}

		holder.tv_up.setOnClickListener(new View.OnClickListener() {  //向上移动功能

			@Override
			public void onClick(View v) {
				// The first row cannot move up and the last cannot move down. The list is
				// refreshed either way, so rows rebind with their current positions.
				if (position - 1 >= 0) {
					indexExChange(list, position, position - 1);
				}
				notifyDataSetChanged();
			}
		});
		holder.tv_down.setOnClickListener(new View.OnClickListener() {  //向下移动功能

			@Override
			public void onClick(View v) {
				if (position + 1 < list.size()) {
					indexExChange(list, position, position + 1);
				}
				notifyDataSetChanged();
			}
		});

		holder.ll_delete.setOnClickListener(new View.OnClickListener() {      //删除功能
			@Override
			public void onClick(View v) {
				// position is the one captured at bind time; the refresh rebinds the rows, so
				// later taps use the updated positions.
				list.remove(position);
				notifyDataSetChanged();
				// ListSize must be set with sendSize before a delete is tapped, since it is called
				// without a null check.
				size.sendSize(list.size());
			}
		});

		return view;
	}

	ListSize size;

	public void sendSize(ListSize s) {
		this.size = s;
	}

	public interface ListSize {
		void sendSize(int size);
	}

	public interface ClickImage {
		void onclick(int i);
	}

	public interface ToPhotoView {
		void toPhoto(int i);
	}

	public class ViewHolder {

		private ImageView iv_add_envir;   //照片
		private EditText et_add_envir;   //内容
		private TextView tv_add_below;   //添加
		private TextView tv_up;           //上移
		private TextView tv_down;         //下移
		private LinearLayout ll_delete;   //删除
		private ImageView iv_face;
		private TextWatcher watcher;
	}
}
