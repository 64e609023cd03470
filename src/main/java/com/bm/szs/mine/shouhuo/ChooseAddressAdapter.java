/*
 * Builds one ListView row per ShouHuoResult and reuses inflated rows through a ViewHolder kept as
 * the view's tag. Taps on a row's bianji and xuanmeixuan views are passed to the MyOnClickListener
 * that the owning screen sets, together with the row position. That screen indexes its own list
 * with the position, so the adapter and the screen must hold the same list object. setData swaps
 * that list, and the caller then asks for a redraw.
 */
package com.bm.szs.mine.shouhuo;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.shizishu.R;

import java.util.List;

//我的地址列表
public class ChooseAddressAdapter extends BaseAdapter {

    private Context context;
    /**
     * This is the list the owning screen indexes with the positions passed to the callbacks, so it
     * must be the same object the screen holds. Only the constructor and setData set it.
     */
    private List<ShouHuoResult> date;
    private LayoutInflater layoutInflater;
    private MyOnClickListener myOnClickListener;

    public ChooseAddressAdapter(Context context, List<ShouHuoResult> date) {
        this.date = date;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count follows whatever list is held now. A list passed in through setData shows
        // only after the caller calls notifyDataSetChanged.
        return date.size();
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means there is no recycled row, so one is inflated and its child views are
        // cached in a ViewHolder tag. A recycled row gets its holder back from the tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_shouhuo_address2, null, false);
            viewHolder = new ViewHolder();
            viewHolder.name = view.findViewById(R.id.name);
            viewHolder.tel = view.findViewById(R.id.tel);
            viewHolder.moren = view.findViewById(R.id.moren);
            viewHolder.bianji = view.findViewById(R.id.bianji);
            viewHolder.address = view.findViewById(R.id.address);
            viewHolder.xuanmeixuan = view.findViewById(R.id.xuanmeixuan);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // bianji is hidden on every row, whether new or recycled. Its listener is still attached
        // and would forward OnClick with this position.
        viewHolder.bianji.setVisibility(View.GONE);
        viewHolder.bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myOnClickListener != null) {
                    myOnClickListener.OnClick(view, i);
                }
            }
        });
        viewHolder.xuanmeixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The xuanle image is set on the tapped row before the listener receives
                // onIntentOnclik with the row's position.
                viewHolder.xuanmeixuan.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.xuanle));

                if (myOnClickListener != null) {
                    myOnClickListener.onIntentOnclik(view, i);
                }
            }
        });

        if (date.size() > 0) {
            viewHolder.name.setText(date.get(i).getConsignee());
            viewHolder.tel.setText(date.get(i).getContactNumber());
            // Only a defaultAddress of "0" shows the moren label. Any other value hides it, which
            // also clears a label left visible on a recycled row.
            if (date.get(i).getDefaultAddress().equals("0")) {
                viewHolder.moren.setVisibility(View.VISIBLE);
            } else {
                viewHolder.moren.setVisibility(View.GONE);
            }
            // The shown address is locationName followed directly by detailedAddress, with nothing
            // between them.
            viewHolder.address.setText(date.get(i).getLocationName() + date.get(i).getDetailedAddress());
        }

        return view;
    }

    class ViewHolder {
        TextView name;
        TextView tel;
        TextView moren;
        TextView bianji;
        TextView address;
        ImageView xuanmeixuan;
    }

    /**
     * Swaps the list reference without refreshing, so the caller must follow with
     * notifyDataSetChanged.
     */
    public void setData(List<ShouHuoResult> date) {
        this.date = date;
    }

    public void setMyOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }

    /**
     * Both callbacks receive the row position. The owner uses it to index its own list.
     */
    interface MyOnClickListener {
        void OnClick(View view, int position);

        void onIntentOnclik(View view, int position);
    }
}
