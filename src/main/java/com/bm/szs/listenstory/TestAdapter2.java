/*
 * Supplies a list view with one row per entry of the given string list, each row a fresh inflation
 * of the item_story_pop_fenlei layout; only the list's size reaches the rows.
 */
package com.bm.szs.listenstory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.shizishu.R;

import java.util.List;


public class TestAdapter2 extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Context context;
	private List<String> date2;

	public TestAdapter2(Context context, List<String> date2) {
		this.context =context;
		this.date2=date2;
		// The inflater is taken once from the context so that getView can reuse it for every row.
		layoutInflater=LayoutInflater.from(context);
		
	}
	@Override
	public int getCount() {
		// The row count is the list's size, read on each call, so the list passed in must not be
		// null.
		return date2.size();
	}
	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// A new row view is inflated on every call, with no parent attached.
		view = layoutInflater.inflate(R.layout.item_story_pop_fenlei,null,false);	
		return view;
	}
	class ViewHoler{
		TextView textView;
	}
}
