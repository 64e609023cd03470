/*
 * Shows a list of strings as RecyclerView rows, each with the string as its title and a colored
 * dot chosen by position.
 */
package com.bm.szs.listenstory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.shizishu.R;

import java.util.List;

public class TestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<String> date2;
    private LayoutInflater layoutInflater;

    /**
     * Keeps the list reference, so later changes to it appear once the adapter is notified.
     */
    public TestAdapter(Context context ,List<String> date2) {
        this.context = context;
        this.date2 = date2;
        layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemCount() {
        // One row per string; an empty list shows no rows.
        return date2.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // There is only one view type, so every holder here is a ViewHolder.
            ViewHolder viewHolder1 = (ViewHolder) holder;
        viewHolder1.title.setText(date2.get(position));

        // Positions 0..5 get a fixed dot, and position 5 repeats the yellow dot of position 0.
        // From position 6 on, the yellow dot of the layout is shown.
        if (position == 0){
            viewHolder1.imageView.setImageResource(R.drawable.yellow_round);
        }else if (position == 0+1){
            viewHolder1.imageView.setImageResource(R.drawable.green_round);
        }else if (position == 0+2){
            viewHolder1.imageView.setImageResource(R.drawable.zi_round);
        }else if (position == 0+3){
            viewHolder1.imageView.setImageResource(R.drawable.red_round);
        }else if (position == 0+4){
            viewHolder1.imageView.setImageResource(R.drawable.blue_round);
        }else if (position == 0+5){
            viewHolder1.imageView.setImageResource(R.drawable.yellow_round);
        }else {
            viewHolder1.imageView.setImageResource(R.drawable.yellow_round);
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent means the row root does not get layout params from the RecyclerView.
        return new ViewHolder(layoutInflater.inflate(R.layout.item_story_pop_fenlei, null, false));
    }

    /**
     * Row views: the dot image and the title text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageview);
            title = (TextView) view.findViewById(R.id.title);
        }
    }
}
