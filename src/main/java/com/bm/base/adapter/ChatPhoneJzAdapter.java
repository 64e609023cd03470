/*
 * Shows users in an expandable list, one group per grade name, with each group's children taken
 * from the map entry for that name. Check-box state is kept apart from the rows in isCheckMap,
 * keyed by each user's index in the flat list, so state follows the user rather than the recycled
 * view. Check boxes appear only when activityType is "right". The constructor and notifi reset
 * every flat-list index to unchecked; getChildView reads and writes the same keys.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.entity.User;
import com.bm.shizishu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatPhoneJzAdapter extends BaseExpandableListAdapter {

	private Context context;
	private String activityType = "";
	/**
	 * Flat user list whose indexes are the keys of isCheckMap; getChildView matches users to it by
	 * userId.
	 */
	public List<User> list = new ArrayList<User>();
	/**
	 * Children per grade name; every name in gradeNames needs an entry here, or getChild,
	 * getChildrenCount and getGroupView fail on a null list.
	 */
	private Map<String, ArrayList<User>> map = new HashMap<String, ArrayList<User>>();
	private List<String> gradeNames = new ArrayList<String>();
	/**
	 * Check state per flat-list index; rows read and update it, so it outlives view recycling.
	 */
	public Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

	public ChatPhoneJzAdapter(Context context, List<User> list,
			Map<String, ArrayList<User>> map, List<String> gradeNames,
			String activityType) {

		this.context = context;
		this.activityType = activityType;
		this.list = list;
		this.map = map;
		this.gradeNames = gradeNames;
		configCheckMap(false);
	}

	/**
	 * Puts the given value for keys 0 to list.size()-1; keys at or above the current size keep
	 * their old value.
	 */
	public void configCheckMap(boolean bool) {
		for (int i = 0; i < list.size(); i++) {
			isCheckMap.put(i, bool);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Resolves the group's grade name first, then indexes into that grade's list.
		return map.get(gradeNames.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ItemView holder = null;
		// Reuses the holder stored in the view's tag so lookups by id run only when a new row is
		// inflated.
		if (convertView == null) {
			holder = new ItemView();
			convertView = View.inflate(context, R.layout.item_list_chat_phone,
					null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.cbCheck = (CheckBox) convertView
					.findViewById(R.id.cbCheckBox);
			convertView.setTag(holder);
		} else {
			holder = (ItemView) convertView.getTag();
		}

		final User model = map.get(gradeNames.get(groupPosition)).get(
				childPosition);

		holder.tv_name.setText(model.userName);
		ImageLoader.getInstance().displayImage(model.topImage, holder.avatar,
				App.getInstance().getHeadImageZ());

		if ("right".equals(activityType)) {

			holder.cbCheck.setVisibility(View.VISIBLE);

			// Position of this user in the flat list, used as the check-state key
			int pos = 0;
			// Scans the whole flat list; if a userId occurs twice, the last match wins. For flat
			// list [A, B, C] and child B, pos becomes 1.
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j).userId.equals(model.userId))
					pos = j;
			}
			final int finalPosition = pos;
			// The listener is replaced before setChecked below, so on a recycled row the state set
			// here is written under this user's key, not under the previous user's.
			holder.cbCheck
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							isCheckMap.put(finalPosition, isChecked);
						}
					});

			// Defaults missing keys to false so setChecked never unboxes a null Boolean.
			if (null == isCheckMap.get(pos)) {
				isCheckMap.put(pos, false);
			}
			holder.cbCheck.setChecked(isCheckMap.get(pos));
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return map.get(gradeNames.get(groupPosition)).size();
	}

	/**
	 * Not part of the expandable adapter contract; reports the flat list's size, or 0 when the
	 * list is null.
	 */
	public int getCount() {
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return gradeNames.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return gradeNames.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupItemView holder = null;
		if (convertView == null) {
			holder = new GroupItemView();
			convertView = View.inflate(context,
					R.layout.item_expandlist_jzcourse, null);
			holder.tv_groupname = (TextView) convertView
					.findViewById(R.id.tv_groupname);
			holder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (GroupItemView) convertView.getTag();
		}
		holder.tv_groupname.setText(gradeNames.get(groupPosition));
		// The count label shows how many children the grade's list holds.
		holder.tv_count.setText("" + map.get(gradeNames.get(groupPosition))
				.size());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Swaps only the flat list; map and gradeNames stay, and all check states reset to false
	 * before the redraw.
	 */
	public void notifi(List<User> list) {
		this.list = list;
		configCheckMap(false);
		this.notifyDataSetChanged();
	}

	public static class ItemView {
		ImageView avatar;
		public CheckBox cbCheck = null;
		TextView tv_name;
	}

	public static class GroupItemView {
		TextView tv_groupname, tv_count;
	}
}
