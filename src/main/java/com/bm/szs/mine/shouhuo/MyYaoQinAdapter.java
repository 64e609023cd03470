/*
 * Lays out two lists of invitation goods as rows. Row i shows list[i] in its top half and list2[i]
 * in its bottom half. When the two sizes differ, the final row is a single-item layout that shows
 * only the last list entry. Each call to getView inflates a fresh row and binds the image, name
 * and score. Each convert tap reports the row index through the top, bottom or last callback of
 * MyOnClickListener. setDate swaps both lists, and the caller then refreshes the view.
 */
package com.bm.szs.mine.shouhuo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.entity.InvitationEntity;
import com.bm.shizishu.R;
import com.squareup.picasso.Picasso;

import java.util.List;

//我的邀请listview显示图片时的adapter
public class MyYaoQinAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * list sets the row count and fills the top half of each row, or the whole last row when the
     * sizes differ.
     */
    private List<InvitationEntity.InvitationGoodsEntity> list;
    /**
     * list2 fills the bottom half. Row i pairs it with list[i], so list2 is read only at indexes
     * below its own size.
     */
    private List<InvitationEntity.InvitationGoodsEntity> list2;

    private MyOnClickListener myOnClickListener;

    public MyYaoQinAdapter(Context context, List<InvitationEntity.InvitationGoodsEntity> list, List<InvitationEntity.InvitationGoodsEntity> list2) {
        this.context = context;
        this.list = list;
        this.list2 = list2;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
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
    public int getViewTypeCount() {
        // One layout is used when every row is a pair. Two layouts are used when the last row
        // holds a lone list item.
        if (list.size() == list2.size()) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        ViewHolder2 viewHolder2;

        // Example: with 3 items in list and 2 in list2, rows 0 and 1 are paired and row 2 uses
        // item_yaoqing2 alone. With equal sizes, every row is paired.
        if (i == list.size() - 1 && list2.size() != list.size()) {
            // The passed-in view is never reused, and each call inflates a new row, so nothing
            // bound for another position carries over.
            viewHolder2 = new ViewHolder2();
            view = inflater.inflate(R.layout.item_yaoqing2, null, false);
            viewHolder2.picture = view.findViewById(R.id.picture);
            viewHolder2.name = view.findViewById(R.id.name);
            viewHolder2.tv_money = view.findViewById(R.id.tv_money);
            viewHolder2.tv_convert = view.findViewById(R.id.tv_convert);
            // A null prImage skips the load and leaves the image the freshly inflated layout
            // starts with.
            if (null != list.get(i).prImage) {
                Picasso.with(context).load(list.get(i).prImage).into(viewHolder2.picture);
            }

            viewHolder2.name.setText(list.get(i).prizeName);
            viewHolder2.tv_money.setText(list.get(i).prizeScore);

            viewHolder2.tv_convert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (myOnClickListener != null) {
                        // lastOnClick receives the row index, which is also this item's index in
                        // list.
                        myOnClickListener.lastOnClick(view, i);
                    }
                }
            });
        } else {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_yaoqing1, null, false);
            viewHolder.picture = view.findViewById(R.id.picture);
            viewHolder.name = view.findViewById(R.id.name);
            viewHolder.tv_money = view.findViewById(R.id.tv_money);
            viewHolder.tv_convert = view.findViewById(R.id.tv_convert);
            viewHolder.picture2 = view.findViewById(R.id.picture2);
            viewHolder.name2 = view.findViewById(R.id.name2);
            viewHolder.tv_money2 = view.findViewById(R.id.tv_money2);
            viewHolder.tv_convert2 = view.findViewById(R.id.tv_convert2);
            // The top half is bound on every paired row, the last one too.
            if (null != list.get(i).prImage) {
                Picasso.with(context).load(list.get(i).prImage).into(viewHolder.picture);
            }
            viewHolder.name.setText(list.get(i).prizeName);
            viewHolder.tv_money.setText(list.get(i).prizeScore);

            viewHolder.tv_convert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (myOnClickListener != null) {
                        myOnClickListener.topOnClick(view, i);
                    }
                }
            });
            // This guards rows that have no list2 partner. When list2 is two or more items shorter
            // than list, those middle rows use the paired layout with the bottom half left as
            // inflated. For example, with 3 items in list and 1 in list2, row 1 is left that way.
            if (i < list2.size()) {
                if (null != list2.get(i).prImage) {
                    Picasso.with(context).load(list2.get(i).prImage).into(viewHolder.picture2);
                }

                viewHolder.name2.setText(list2.get(i).prizeName);
                viewHolder.tv_money2.setText(list2.get(i).prizeScore);

                viewHolder.tv_convert2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (myOnClickListener != null) {
                            // bottomOnClick's position indexes list2. topOnClick's position
                            // indexes list.
                            myOnClickListener.bottomOnClick(view, i);
                        }
                    }
                });
            }
        }

        return view;
    }

    /**
     * Replaces both lists without refreshing. After the caller's notifyDataSetChanged, the row
     * count and the paired or single split follow the new sizes.
     */
    public void setDate(List<InvitationEntity.InvitationGoodsEntity> list, List<InvitationEntity.InvitationGoodsEntity> list2) {
        this.list = list;
        this.list2 = list2;
    }

    public void setMyOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }

    class ViewHolder {
        ImageView picture;
        TextView name;
        TextView tv_money;
        TextView tv_convert;
        ImageView picture2;
        TextView name2;
        TextView tv_money2;
        TextView tv_convert2;
    }

    class ViewHolder2 {
        ImageView picture;
        TextView name;
        TextView tv_money;
        TextView tv_convert;
    }

    /**
     * Each callback receives the row index. The callback tells the receiver which list to read:
     * top and last use list, bottom uses list2.
     */
    public interface MyOnClickListener {
        void topOnClick(View view, int pos);

        void bottomOnClick(View view, int pos);

        void lastOnClick(View view, int pos);
    }
}
