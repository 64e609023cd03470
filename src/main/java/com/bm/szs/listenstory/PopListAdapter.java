/*
 * Lists category names in a RecyclerView, each row with a coloured round marker, and reports a tap
 * on a row to an optional listener along with the row's position. The list passed in is held as
 * is, so getItemCount follows its current size.
 */
package com.bm.szs.listenstory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.shizishu.R;
import com.bm.szs.listenstory.storybean.LunBoResult;

import java.util.List;

public class PopListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private LayoutInflater layoutInflater;
    private List<LunBoResult.AppColumnBean> date2;

    public PopListAdapter(Context context, List<LunBoResult.AppColumnBean> date2) {
        this.context = context;
        this.date2 = date2;
        layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getItemCount() {
        return date2.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder mholder = (ViewHolder) holder;

        mholder.title.setText(date2.get(position).getCategory());
        // Markers cycle through five drawables by position modulo 5. For example, position 7 gives
        // 2 and uses zi_round.
        int i = position % 5;
        if (i == 0) {
            mholder.imageView.setImageResource(R.drawable.yellow_round);
        } else if (i == 1) {
            mholder.imageView.setImageResource(R.drawable.green_round);
        } else if (i == 2) {
            mholder.imageView.setImageResource(R.drawable.zi_round);
        } else if (i == 3) {
            mholder.imageView.setImageResource(R.drawable.red_round);
        } else {
            mholder.imageView.setImageResource(R.drawable.blue_round);
        }

        // The listener is read at click time, so a listener set after binding still receives
        // clicks. With none set, taps do nothing.
        mholder.linear1.setOnClickListener(new View.OnClickListener() {//点击事件

            @Override
            public void onClick(View v) {
                if (myOnClickListener != null) {

                    myOnClickListener.onClick(v, position);
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the inflater does not apply layout params from
        // the item's root view.
        return new ViewHolder(layoutInflater.inflate(R.layout.item_story_pop_fenlei, null, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView title;
        LinearLayout linear1;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageview);
            title = (TextView) itemView.findViewById(R.id.title);
            linear1 = (LinearLayout) itemView.findViewById(R.id.line1);
        }
    }

    private MyOnClickListener myOnClickListener;

    /**
     * Receives the clicked view and the position captured when the row was bound.
     */
    interface MyOnClickListener {
        void onClick(View v, int position);
    }

    public void setMyOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }

}
