/*
 * Binds HuiBen items to item_kecheng rows like KeChengAdapter, but looks up xiangqing as a Button.
 * The picture prefers getThumbnailUrl and falls back to getImage. Name and introduction come from
 * the item, and a tap on relative_all reports (view, position). setMyOnClickListener takes
 * KeChengAdapter.MyOnClickListener rather than the interface declared here. That lets one callback
 * type serve both adapters. setDate swaps the list without notifying, so callers refresh the view
 * themselves.
 */
package com.bm.szs.kecheng;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.shizishu.R;
import com.bm.szs.huiben.result.HuiBen;
import com.bm.szs.listenstory.CusView.RoundImageView3;
import com.squareup.picasso.Picasso;

import java.util.List;

public class KeChengAdapter2 extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list reference is read by getCount and getView and must be non-null.
     */
    private List<HuiBen> date;

    public KeChengAdapter2(Context context, List<HuiBen> date) {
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
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_kecheng, null, false);
            viewHolder.picture = (RoundImageView3) view.findViewById(R.id.picture);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.content = (TextView) view.findViewById(R.id.content);
            // The xiangqing view in item_kecheng must be a Button or subclass for this cast to
            // succeed; KeChengAdapter's TextView cast also works then, since Button extends
            // TextView.
            viewHolder.xiangqing = (Button) view.findViewById(R.id.xiangqing);
            viewHolder.relativeAll = (RelativeLayout) view.findViewById(R.id.relative_all);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The thumbnail wins when non-empty. For example, an empty thumbnail with a non-empty
        // image loads the image. When both are empty nothing loads, and the recycled row keeps its
        // old picture.
        if (!TextUtils.isEmpty(date.get(i).getThumbnailUrl())) {
            Picasso.with(context).load(date.get(i).getThumbnailUrl()).into(viewHolder.picture);
        } else {
            if (!TextUtils.isEmpty(date.get(i).getImage())) {
                Picasso.with(context).load(date.get(i).getImage()).into(viewHolder.picture);
            }
        }
        // Text fields are reset on every bind so reused rows drop the previous item's name and
        // introduction.
        viewHolder.name.setText(date.get(i).getCommodityName());
        viewHolder.content.setText(date.get(i).getIntroduction());
        // The listener is recreated each bind so the captured i tracks the row's current item.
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
        Button xiangqing;
        RelativeLayout relativeAll;

    }

    /**
     * Only the reference changes; call notifyDataSetChanged afterwards so the list redraws with
     * the new items.
     */
    public void setDate(List<HuiBen> date) {
        this.date = date;
    }


    public interface MyOnClickListener {
        void onClick(View v, int position);
    }

    /**
     * Declared with KeChengAdapter's interface type; null until set, in which case taps do
     * nothing.
     */
    private KeChengAdapter.MyOnClickListener myOnClickListener;

    public void setMyOnClickListener(KeChengAdapter.MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }
}
