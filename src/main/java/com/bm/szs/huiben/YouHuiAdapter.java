/*
 * Binds a list of YouHui.ListBean items to rows of R.layout.item_youhui, reusing row views through
 * a ViewHolder stored in each view's tag. An adapter-wide useIdentity, set in the constructor or
 * by setDate, picks the action label and background: "0" and "2" give the same red style with a
 * use-now or claim-now label, while any other value falls back to each item's own getUseIdentity
 * to show not started, expired or used. Taps on the label reach the MyOnClickListener given to
 * setMyOnClickListener, and only in modes "0" and "2".
 */
package com.bm.szs.huiben;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.shizishu.R;
import com.bm.szs.huiben.result.YouHui;

import java.util.List;

public class YouHuiAdapter extends BaseAdapter {
    private Context context;
    private List<YouHui.ListBean> date;
    private LayoutInflater inflater;

    private String useIdentity;

    public YouHuiAdapter(Context context, List<YouHui.ListBean> date, String useIdentity) {
        this.context = context;
        this.date = date;
        this.useIdentity = useIdentity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // date must be non-null; an empty list gives zero rows.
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A row is inflated and its five views looked up only when no recycled view is given;
        // otherwise the holder saved with setTag is read back, so every recycled row must have
        // been built by this adapter.
        ViewHolder viewHolder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_youhui, null, false);
            viewHolder = new ViewHolder();
            viewHolder.price = (TextView) view.findViewById(R.id.price);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.time = (TextView) view.findViewById(R.id.time);
            viewHolder.isUse = (TextView) view.findViewById(R.id.isuse);
            viewHolder.youhuibeijing = (LinearLayout) view.findViewById(R.id.youhuibeijing);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.price.setText(date.get(position).getPrice());
        viewHolder.name.setText(date.get(position).getContent());
        viewHolder.time.setText(date.get(position).getBeginDate() + "-" + date.get(position).getEndDate());
        // useIdentity must be non-null, since equals is called on it; e.g. "0" shows 立即使用 on
        // youhui1 and "2" shows 立即领取 on youhui1, both in red2.
        if (useIdentity.equals("0")) {
            viewHolder.isUse.setText("立即使用");
            viewHolder.isUse.setTextColor(ContextCompat.getColor(context, R.color.red2));
            viewHolder.youhuibeijing.setBackgroundResource(R.drawable.youhui1);
        } else if (useIdentity.equals("2")) {
            viewHolder.isUse.setText("立即领取");
            viewHolder.isUse.setTextColor(ContextCompat.getColor(context, R.color.red2));
            viewHolder.youhuibeijing.setBackgroundResource(R.drawable.youhui1);
        } else {
            // The per-item value must also be non-null here: "3" gives 未开始 on youhui2, "2" gives
            // 已过期 on youhui3 in black2, and any other value, including "0", gives 已使用 on youhui4.
            if (date.get(position).getUseIdentity().equals("3")) {
                viewHolder.isUse.setText("未开始");
                viewHolder.isUse.setTextColor(ContextCompat.getColor(context, R.color.red2));
                viewHolder.youhuibeijing.setBackgroundResource(R.drawable.youhui2);
            } else if (date.get(position).getUseIdentity().equals("2")) {
                viewHolder.isUse.setText("已过期");
                viewHolder.isUse.setTextColor(ContextCompat.getColor(context, R.color.black2));
                viewHolder.youhuibeijing.setBackgroundResource(R.drawable.youhui3);
            } else {
                viewHolder.isUse.setText("已使用");
                viewHolder.isUse.setTextColor(ContextCompat.getColor(context, R.color.black2));
                viewHolder.youhuibeijing.setBackgroundResource(R.drawable.youhui4);
            }
        }
        // A fresh listener is attached on every bind so a recycled row reports its current
        // position, not the one it was first built for; for any useIdentity other than "0" and "2"
        // the tap does nothing.
        viewHolder.isUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myOnClickListener != null) {
                    if (useIdentity.equals("0")) {
                        myOnClickListener.use(view, position);
                    }
                    if (useIdentity.equals("2")) {
                        myOnClickListener.lingqu(view, position);
                    }
                }
            }
        });
        return view;
    }

    /**
     * Only swaps the list and mode; the caller has to call notifyDataSetChanged afterwards for the
     * rows to redraw with them.
     */
    public void setDate(List<YouHui.ListBean> data, String useIdentity) {
        date = data;
        this.useIdentity = useIdentity;
    }

    class ViewHolder {
        TextView price;
        TextView name;
        TextView time;
        TextView isUse;
        LinearLayout youhuibeijing;
    }

    /**
     * Package-private, so only classes in com.bm.szs.huiben can implement it; use answers mode "0"
     * and lingqu answers mode "2".
     */
    interface MyOnClickListener {
        void use(View view, int position);

        void lingqu(View view, int position);
    }

    private MyOnClickListener myOnClickListener;

    public void setMyOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }
}
