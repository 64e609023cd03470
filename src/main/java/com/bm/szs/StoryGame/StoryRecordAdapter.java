/*
 * Binds a list of theme entries to rows showing a title, an image loaded with Picasso and two
 * tappable views, bofang and luzhi, with at most one row highlighted. The caller supplies the
 * list, the highlighted position and a listener. getView reads all three each time a row is drawn
 * and hands taps to the listener with the row position.
 */
package com.bm.szs.StoryGame;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.shizishu.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StoryRecordAdapter extends BaseAdapter {
    private Context context;
    private List<StoryGameListResult.ThemeListBean> date;
    private LayoutInflater inflater;
    /**
     * Position of the highlighted row. The value -1 matches no position, so no row is highlighted
     * until setCurrent is called.
     */
    private int current=-1;
    private MyOnClickListener myOnClickListener;

    public void setMyOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }

    /**
     * Neither setter redraws the list, so the caller must call notifyDataSetChanged afterwards for
     * the change to show.
     */
    public void setCurrent(int current) {
        this.current = current;
    }

    public void setData(List<StoryGameListResult.ThemeListBean> date) {
        this.date = date;
    }

    public StoryRecordAdapter(Context context, List<StoryGameListResult.ThemeListBean> date) {
        this.context = context;
        this.date = date;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return date.size();
    }

    /**
     * getItem exposes no rows, so callers look entries up in their own list by the position the
     * listener passes.
     */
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
        // Child views are looked up only for a new row. A recycled row reuses the ViewHolder in
        // its tag, so every view below must be set again for the new position.
        if (view == null) {
            view = inflater.inflate(R.layout.item_choosestoryrecord, null, false);
            viewHolder = new ViewHolder();

            viewHolder.bofang = (ImageView) view.findViewById(R.id.bofang);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.luzhi = (TextView) view.findViewById(R.id.luzhi);
            viewHolder.picture = (ImageView) view.findViewById(R.id.picture);
            viewHolder.beijing = (ImageView) view.findViewById(R.id.beijing);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Listeners are replaced on every bind. Otherwise a recycled row would still report the
        // position it last showed.
        viewHolder.luzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnClickListener != null) {
                    myOnClickListener.LuZhi(v,i);
                }
            }
        });

        viewHolder.bofang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnClickListener != null) {
                    myOnClickListener.BoFang(v,i);
                }
            }
        });

        viewHolder.name.setText(date.get(i).getTitle());

        if (!TextUtils.isEmpty(date.get(i).getImage())) {
            Picasso.with(context).load(date.get(i).getImage()).into(viewHolder.picture);
        } else {
            Picasso.with(context).cancelRequest(viewHolder.picture);
            viewHolder.picture.setImageDrawable(null);
        }

        // Both branches set the icon and the beijing visibility, so a recycled row that was
        // highlighted is reset when it shows another position.
        if (i == current) {
            viewHolder.bofang.setImageResource(R.drawable.luzhi_jixu);
            viewHolder.beijing.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bofang.setImageResource(R.drawable.luzhizanting);
            viewHolder.beijing.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        ImageView bofang, picture, beijing;
        TextView name, luzhi;
    }

    public interface MyOnClickListener {
        void BoFang(View v, int i);

        void LuZhi(View v, int i);
    }
}
