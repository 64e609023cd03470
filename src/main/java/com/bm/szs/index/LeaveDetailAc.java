/*
 * Shows the leave records for one date, grouped by leaveType. getChildList sends the login user's
 * grade and user ids plus the "theDate" extra through DataProxy, with the activity itself as
 * listener. onSuccess sorts each record into one of four lists, binds each list to its horizontal
 * list view, and writes each list's size into the matching TextView. onFailue shows the message as
 * a toast.
 */
package com.bm.szs.index;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.api.DataProxy;
import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.entity.LeaveHistoryEntity;
import com.bm.shizishu.R;
import com.bumptech.glide.Glide;
import com.lib.widget.HorizontalListView;
import com.lib.widget.RoundImageViewSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaveDetailAc extends BaseActivity implements DataProxy.LeaveChildListener {
	Context context;
	private View view = null;
	DataProxy dataProxy;
	/**
	 * Holds a copy of the latest response; the four lists below are filled from it.
	 */
	List<LeaveHistoryEntity> listChild = new ArrayList<LeaveHistoryEntity>();
	/**
	 * Each list starts empty, and onSuccess only appends to it.
	 */
	List<LeaveHistoryEntity> listIll = new ArrayList<LeaveHistoryEntity>();
	List<LeaveHistoryEntity> listThings = new ArrayList<LeaveHistoryEntity>();
	List<LeaveHistoryEntity> listNoreason = new ArrayList<LeaveHistoryEntity>();
	List<LeaveHistoryEntity> listOther = new ArrayList<LeaveHistoryEntity>();
	LeaveChildAdapter adpter = null;
	private TextView leave_ill, leave_no_reason, leave_other, leave_things;
	HorizontalListView hl_ill, hl_no_reason, hl_other, hl_things;
	private String month;

	private void getChildList() {
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("gradeCode", App.getInstance().getLoginUser().gradeCode);
		params.put("gradeId", App.getInstance().getLoginUser().gradeId);
		params.put("userId", App.getInstance().getLoginUser().userId);
		params.put("theDate", getIntent().getStringExtra("theDate"));

		dataProxy.getLeaveChild(params, this);

	}


	private void init() {
		leave_things = (TextView) findViewById(R.id.leave_things);
		leave_ill = (TextView) findViewById(R.id.leave_ill);
		leave_no_reason = (TextView) findViewById(R.id.leave_no_reason);
		leave_other = (TextView) findViewById(R.id.leave_other);
		hl_ill = (HorizontalListView) findViewById(R.id.hl_ill);
		hl_things = (HorizontalListView) findViewById(R.id.hl_things);
		hl_no_reason = (HorizontalListView) findViewById(R.id.hl_no_reason);
		hl_other = (HorizontalListView) findViewById(R.id.hl_other);


		// Must exist before getChildList runs a few lines below. It uses context, which onCreate
		// sets before calling init.
		dataProxy = new DataProxy(context);
		 month = getIntent().getStringExtra("month");
		getChildList();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.leave_detail);
		setTitleName("缺勤人数");
		context = this;
		init();

	}


	@Override
	public void onFailue(String msg) {
		hideProgressDialog();
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();;
	}

	@Override
	public void onSuccess(List<LeaveHistoryEntity> informationnList) {
		hideProgressDialog();
		listChild.clear();
		listChild.addAll(informationnList);

		for (LeaveHistoryEntity entity : listChild) {
			// A String switch compares with equals: "0" goes to ill, "1" to things, an empty
			// string to no reason and "2" to other. Any other value is left out of every list and
			// count.
			switch (entity.leaveType) {
				case "0":
					listIll.add(entity);
					Log.e("list111", listIll.size() + "listIll");
					// A new adapter over the same growing list is set after each add, so the view
					// ends up showing every match. With three "0" records, three adapters are
					// built and the last one shows all three.
					adpter = new LeaveChildAdapter(listIll);
					hl_ill.setAdapter(adpter);
					break;
				case "1":
					listThings.add(entity);
					Log.e("list111", listThings.size() + "listThings");
					adpter = new LeaveChildAdapter(listThings);
					hl_things.setAdapter(adpter);
					break;
				case "":
					listNoreason.add(entity);
					Log.e("list111", listNoreason.size() + "listNoreason");
					adpter = new LeaveChildAdapter(listNoreason);
					hl_no_reason.setAdapter(adpter);
					break;
				case "2":
					listOther.add(entity);
					adpter = new LeaveChildAdapter(listOther);
					hl_other.setAdapter(adpter);
					break;

			}
		}
		// Both branches give the same text that size() gives, so an empty list shows "0" and two
		// records show "2".
		if (listIll.size() != 0) {
			leave_ill.setText(listIll.size() + "");
		} else {
			leave_ill.setText("0");
		}
		if (listThings.size() != 0) {
			leave_things.setText(listThings.size() + "");
		} else {
			leave_things.setText("0");

		}
		if (listNoreason.size() != 0) {
			leave_no_reason.setText(listNoreason.size() + "");
		} else {
			leave_no_reason.setText("0");
		}
		if (listOther.size() != 0) {
			leave_other.setText(listOther.size() + "");
		} else {
			leave_other.setText("0");
		}
	}

	/**
	 * Keeps the passed list by reference without copying it, so it sees later appends. As an inner
	 * class it uses the activity's context to inflate rows and load images.
	 */
	public class LeaveChildAdapter extends BaseAdapter {

		List<LeaveHistoryEntity> list = new ArrayList<LeaveHistoryEntity>();

		public LeaveChildAdapter(List<LeaveHistoryEntity> list) {
			this.list = list;
		}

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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row is inflated only when no recycled view is offered. The ViewHolder kept in the
			// tag saves repeated findViewById calls.
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_view_child, null);

				viewHolder.img_head = (RoundImageViewSize) convertView
						.findViewById(R.id.img_head);// 头像
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);// 宝贝名字
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			LeaveHistoryEntity info = list.get(position);

			// A null image shows the default picture. Otherwise Glide loads the URL and falls back
			// to the same picture on error.
			if (info.image == null) {
				viewHolder.img_head.setImageResource(R.drawable.user_picone);
			} else {
				Glide.with(context).load(info.image).error(R.drawable.user_picone).crossFade().into(viewHolder.img_head);
			}

			viewHolder.tv_name.setText(info.kidName);

			return convertView;
		}

		class ViewHolder {
			private RoundImageViewSize img_head;
			private TextView tv_name;
		}

	}
}
