/*
 * Backs a RecyclerView with one image row per string plus one extra trailing row from a second
 * layout. Nothing is bound in onBindViewHolder, so each row shows only what its layout contains.
 */
package com.bm.szs.huiben;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.shizishu.R;

import java.util.List;

public class GuiGeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEAD=0;//底部布局
    private static final int BODY=1;//内容布局
    private List<String> date;
    private LayoutInflater inflater;
    private Context context;

    public GuiGeAdapter(Context context, List<String> date) {
        this.context = context;
        this.date = date;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // The trailing row is added only for a non-empty list: 3 strings give 4 items, and none
        // give 0.
        if (date.size()>0){
            return date.size()+1;
        }else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the data, e.g. 3 for three strings, is the trailing row; all
        // earlier positions use the image layout.
        if (position==date.size()){
            return HEAD;
        }
        return BODY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType==HEAD){
            return new ViewHolder2(inflater.inflate(R.layout.item_guige2,null,false));
        }
        return new ViewHolder1(inflater.inflate(R.layout.item_guige,null,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
    class ViewHolder1 extends RecyclerView.ViewHolder{
        ImageView picture;
        public ViewHolder1(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.picture);
        }
    }
    class ViewHolder2 extends RecyclerView.ViewHolder{

        public ViewHolder2(View itemView) {
            super(itemView);
        }
    }
}
