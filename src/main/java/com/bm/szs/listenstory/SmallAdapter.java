/*
 * RecyclerView adapter that draws one small colored block per list entry. The first number blocks
 * are filled and the rest are light gray. The strings in the list are never shown; only its size
 * counts.
 */
package com.bm.szs.listenstory;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 上传进度条：横排的小格子，前 number 格涂满，其余为灰色。
 */
public class SmallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<String> date;
    /**
     * Count of filled blocks; any value at or below 0 fills none, and any value at or above the
     * list size fills all.
     */
    private int number;

    public SmallAdapter(Context context, List<String> date) {
        this.context = context;
        this.date = date;
    }

    /**
     * 涂满的格数，调用方随后 notifyDataSetChanged
     */
    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public int getItemCount() {
        // The block count follows the list size, whatever its contents.
        return date.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float d = context.getResources().getDisplayMetrics().density;
        View v = new View(context);
        // Each block is 6 dp by 14 dp with a 2 dp gap, for example 18 by 42 px at density 3.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams((int) (6 * d), (int) (14 * d));
        lp.rightMargin = (int) (2 * d);
        v.setLayoutParams(lp);
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For example, with 10 entries and number 3, positions 0 to 2 are filled and 3 to 9 are
        // gray.
        holder.itemView.setBackgroundColor(position < number ? Color.rgb(0xEA, 0x54, 0x13) : Color.LTGRAY);
    }
}
