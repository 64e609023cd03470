/*
 * Binds a list of ShouHuoResult records to rows that show the consignee, the phone, a default
 * marker, and the area name followed by the detailed address. Rows are recycled through a
 * ViewHolder kept in the view tag. A tap on each row's edit text is reported, with the row
 * position, to the listener set through setMyOnClickListener; if no listener is set, the tap is
 * ignored. setData only swaps the list reference, so the owner has to call notifyDataSetChanged
 * for the rows to redraw.
 */
package com.bm.szs.mine.shouhuo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.shizishu.R;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Backing list, used both for getCount and for binding each position. It can be replaced later
	 * through setData.
	 */
	private List<ShouHuoResult> date;

	public AddressAdapter(Context context, List<ShouHuoResult> date) {
		super();
		this.date = date;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return date.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_shouhuo_address, null, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.tel = (TextView) convertView.findViewById(R.id.tel);
			holder.moren = (TextView) convertView.findViewById(R.id.moren);
			holder.bianji = (TextView) convertView.findViewById(R.id.bianji);
			holder.address = (TextView) convertView.findViewById(R.id.address);


			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is rebound on every call, not only when the row is inflated, so a recycled
		// row reports its current position rather than the one it was created with.
		holder.bianji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(myOnClickListener!=null)
					myOnClickListener.OnClick(v,position);
			}
		});
		if(date.size()>0){
			holder.name.setText(date.get(position).getConsignee());
			holder.tel.setText(date.get(position).getContactNumber());
			if(date.get(position).getDefaultAddress().equals("0")) //ShouHuoResult状态： 0默认地址，1不是默认地址
			{
				holder.moren.setVisibility(View.VISIBLE);
			}else {
				holder.moren.setVisibility(View.GONE);
			}
			// Area name and detailed address are joined with no separator between them.
			holder.address.setText(date.get(position).getLocationName()+date.get(position).getDetailedAddress());

		}

		return convertView;
	}
	/**
	 * Set from outside the adapter. While it is null, taps on the edit text do nothing.
	 */
	private MyOnClickListener myOnClickListener;
	public void setData(List<ShouHuoResult> date)
	{
		this.date = date;
	}
	public void setMyOnClickListener(MyOnClickListener myOnClickListener)
	{
		this.myOnClickListener = myOnClickListener;
	}

	class ViewHolder{
		TextView name;
		TextView tel;
		TextView moren;
		TextView bianji;
		TextView address;
	}
	interface MyOnClickListener {
		public void OnClick(View view, int po);
	}
	
}
