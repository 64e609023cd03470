/*
 * Shows spec options, each with its name and an optional picture, and highlights at most one as
 * selected. A tap is reported through MyOnClickListener. The host then calls setCurrentItem and
 * setClick and refreshes the adapter. getView highlights a row only when its position equals
 * mCurrentItem and isClick is true.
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
import com.bm.szs.huiben.result.HuiBenDetail;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GuiGeApapter2 extends BaseAdapter {
    private Context context;
    private List<HuiBenDetail.SpGroupBean.SpListBean> date;
    private LayoutInflater inflater;
    private MyOnClickListener myOnClickListener;
    /**
     * -1 matches no position, so nothing is highlighted until a position is set.
     */
    private int mCurrentItem = -1;
    private boolean isClick = false;

    public GuiGeApapter2(Context context, List<HuiBenDetail.SpGroupBean.SpListBean> date) {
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
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_dialog_guige, null, false);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.picture = (RoundImage6) view.findViewById(R.id.picture);
            holder.beijing = (LinearLayout) view.findViewById(R.id.beijing);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Picasso is called only when the option has a non-null image.
        if (date.get(i).getImage() != null) {
            Picasso.with(context).load(date.get(i).getImage()).into(holder.picture);
        }
        holder.name.setText(date.get(i).getSpecificationName());
        // The listener is set on every bind so a recycled view reports its current position; taps
        // before setMyOnClickListener are ignored.
        holder.beijing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myOnClickListener!=null){
                    myOnClickListener.onClick(view,i);
                }
            }
        });
        // Both styles are set on every bind, so recycled views lose an old highlight. Example:
        // mCurrentItem 2 with isClick true makes row 2 blue on the selected frame; with isClick
        // false, every row is black on the plain background.
        if (!((mCurrentItem == i) && isClick)) {
            holder.name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.beijing.setBackgroundResource(R.drawable.di8);
        } else {
            holder.name.setTextColor(ContextCompat.getColor(context, R.color.blue));
            holder.beijing.setBackgroundResource(R.drawable.xuanzhongkuang);
        }

        return view;
    }
    /**
     * Only replaces the list; refresh with notifyDataSetChanged.
     */
    public void setDate(List<HuiBenDetail.SpGroupBean.SpListBean> date){
        this.date=date;
    }

    class ViewHolder {
        TextView name;
        RoundImage6 picture;
        LinearLayout beijing;

    }
    public interface MyOnClickListener{
        void onClick(View view,int i);
    }
    public void setMyOnClickListener(MyOnClickListener myOnClickListener){
        this.myOnClickListener=myOnClickListener;
    }

    /**
     * 设置下标
     */
    public void setCurrentItem(int mCurrentItem) {
        this.mCurrentItem = mCurrentItem;
    }

    /**
     * 设置是否被选择
     */
    public void setClick(boolean isClick) {
        this.isClick = isClick;
    }
}
