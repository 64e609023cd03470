/*
 * Shows a list of users as rows with an avatar and a name whose bracketed part gets its own text
 * style, and, when activityType is "right", a checkbox per row. Check state lives in isCheckMap
 * keyed by row position; both constructors and notifi reset every position to false through
 * configCheckMap before rows are drawn.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.entity.User;
import com.bm.shizishu.R;
import com.easemob.easeui.widget.EaseRoundImageViewSize;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天的联系人
 */
public class ChatPhoneAdapter extends BaseAdapter {
	private Context context;
	private String activityType = "";
	private List<User> list = new ArrayList<User>();
	String state;
	/**
	 * Keyed by position rather than by user, so replacing the list must reset it, which notifi
	 * does.
	 */
	public Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

	public ChatPhoneAdapter(Context context, List<User> list,
							String activityType) {
		this.context = context;
		this.activityType = activityType;
		this.list = list;
		configCheckMap(false);
	}

	public ChatPhoneAdapter(Context context, List<User> list,
							String activityType, String state) {
		this.context = context;
		this.activityType = activityType;
		this.list = list;
		this.state = state;
		configCheckMap(false);
	}

	/**
	 * 初始化Map
	 *
	 * @param falg
	 */
	public void configCheckMap(boolean falg) {
		for (int i = 0; i < list.size(); i++) {
			isCheckMap.put(i, falg);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public User getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ItemView itemView = null;
		// Rows are inflated once and their views cached in the tag, so recycled rows skip the
		// findViewById lookups.
		if (view == null) {
			itemView = new ItemView();
			view = View.inflate(context, R.layout.item_list_chat_phone, null);
			itemView.avatar = (EaseRoundImageViewSize) view.findViewById(R.id.avatar);
			itemView.tv_name = (TextView) view.findViewById(R.id.tv_name);
			itemView.cbCheck = (CheckBox) view.findViewById(R.id.cbCheckBox);
			view.setTag(itemView);
		} else
			itemView = (ItemView) view.getTag();
		User user = list.get(position);
		//括号内外设置不同的字体样式
		SpannableString sp_count = new SpannableString(user.userName);
		// For "Ann(Mom)", indexOf("(") is 3 and indexOf(")") is 7, so style0 covers "Ann" (0 to 3)
		// and style1 covers "(Mom)" (3 to 8, end exclusive).
		if (user.userName.contains("(") && user.userName.contains(")")) {
			sp_count.setSpan(new TextAppearanceSpan(context,
							R.style.style0), 0, user.userName.indexOf("("),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp_count.setSpan(new TextAppearanceSpan(context,
							R.style.style1), user.userName.indexOf("("),
					user.userName.indexOf(")") + 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		itemView.tv_name.setText(sp_count, TextView.BufferType.SPANNABLE);

		ImageLoader.getInstance().displayImage(user.topImage, itemView.avatar,
				App.getInstance().getHeadImageZ());
		// For any other activityType the checkbox keeps whatever visibility the layout gives it.
		if ("right".equals(activityType)) {
			itemView.cbCheck.setVisibility(View.VISIBLE);
			// The listener is replaced before setChecked, so a recycled checkbox writes into this
			// row's position and not the one it showed before.
			itemView.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
											 boolean isChecked) {
					isCheckMap.put(position, isChecked);
				}

			});
			// A missing key would unbox null in setChecked below, so it defaults to unchecked.
			if(isCheckMap.get(position)==null){
				isCheckMap.put(position, false);
			}
			itemView.cbCheck.setChecked(isCheckMap.get(position));
		}
		return view;
	}


	// 通知更新
	public void notifi(List<User> list) {
		this.list = list;
		configCheckMap(false);
		notifyDataSetChanged();
	}



	public static class ItemView {
		EaseRoundImageViewSize avatar;
		TextView tv_name,kid_name;
		public CheckBox cbCheck = null;
	}

}
