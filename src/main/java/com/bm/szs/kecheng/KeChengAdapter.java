/*
 * Binds HuiBen items to item_kecheng rows showing picture, commodity name and introduction. A tap
 * on relative_all is reported as (view, position). FirstKeChengActivity hands in its kcdate at
 * construction. After each load it calls setDate, then notifyDataSetChanged. The list reference is
 * stored as given, so the adapter shows whatever list it was last handed.
 */
package com.bm.szs.kecheng;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.shizishu.R;
import com.bm.szs.huiben.result.HuiBen;
import com.bm.szs.listenstory.CusView.RoundImageView3;
import com.squareup.picasso.Picasso;

import java.util.List;

public class KeChengAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * getCount and getView read this list directly, so it must be non-null and each requested
     * position must be below its size.
     */
    private List<HuiBen> date;

    public KeChengAdapter(Context context, List<HuiBen> date) {
        this.context = context;
        this.date = date;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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
        if (view == null) {
            // The holder caches child lookups so recycled rows skip findViewById; it is stored as
            // the row's tag and read back on reuse.
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_kecheng, null, false);
            viewHolder.picture = (RoundImageView3) view.findViewById(R.id.picture);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.content = (TextView) view.findViewById(R.id.content);
            viewHolder.xiangqing = (TextView) view.findViewById(R.id.xiangqing);
            viewHolder.relativeAll = (RelativeLayout) view.findViewById(R.id.relative_all);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // An empty image clears the recycled row's previous picture and any pending load.
        if (!TextUtils.isEmpty(date.get(i).getImage())) {
            Picasso.with(context).load(date.get(i).getImage()).into(viewHolder.picture);
        } else {
            Picasso.with(context).cancelRequest(viewHolder.picture);
            viewHolder.picture.setImageDrawable(null);
        }
        // Name and introduction are set on every bind, so recycled rows never show a previous
        // item's text.
        viewHolder.name.setText(date.get(i).getCommodityName());
        viewHolder.content.setText(date.get(i).getIntroduction());
        // A fresh listener captures the final i, so a recycled row reports the position it is now
        // showing.
        viewHolder.relativeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myOnClickListener != null) {
                    myOnClickListener.onClick(view, i);
                }
            }
        });
        return view;
    }

    class ViewHolder {
        RoundImageView3 picture;
        TextView name;
        TextView content;
        TextView xiangqing;
        RelativeLayout relativeAll;

    }

    /**
     * setDate only swaps the reference; getFirstKc follows it with notifyDataSetChanged so the
     * rows redraw.
     */
    public void setDate(List<HuiBen> date) {
        this.date = date;
    }


    public interface MyOnClickListener {
        void onClick(View v, int position);
    }

    /**
     * Null until setMyOnClickListener is called; taps are then ignored.
     */
    private MyOnClickListener myOnClickListener;

    public void setMyOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }
}
