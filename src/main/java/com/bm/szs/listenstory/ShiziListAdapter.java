/*
 * Renders rows of the score history: introduction text, creation date and a "+count" number. The
 * count is drawn in black for file type "5" and in red for all other types, and the icon depends
 * on file types "1" to "5". The adapter reads the list reference it holds. setDate only swaps that
 * reference, so the caller must then call notifyDataSetChanged, as ShiZiDetailActivity does.
 */
package com.bm.szs.listenstory;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.shizishu.R;
import com.bm.szs.listenstory.storybean.ShiZiResult;

import java.util.List;

public class ShiziListAdapter extends BaseAdapter {

    private Context context;
    private List<ShiZiResult.DetailBean> date;
    private LayoutInflater layoutInflater;

    public ShiziListAdapter(Context context,List<ShiZiResult.DetailBean> date){
        this.context=context;
        this.date=date;
        layoutInflater=LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return date.size();
    }

    @Override
    public Object getItem(int position) {
        // No row object or id is exposed. Click handling in the activity reads the shared list
        // directly instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // New rows are inflated once, and their child views are cached in a ViewHolder kept in the
        // tag. Recycled rows reuse the holder instead of calling findViewById again.
        if(convertView==null){
            convertView=layoutInflater.inflate(R.layout.item_shizi_detail,null,false);
            holder=new ViewHolder();
            holder.picture=(ImageView)convertView.findViewById(R.id.picture);
            holder.title=(TextView)convertView.findViewById(R.id.title);
            holder.time=(TextView)convertView.findViewById(R.id.time);
            holder.number=(TextView)convertView.findViewById(R.id.number);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // Every field is rewritten on each bind so a recycled row drops its old text and colour.
        if(date.size()>0){
            holder.title.setText(date.get(position).getIntroduction());
            holder.time.setText(date.get(position).getCreateDate());
            holder.number.setText("+"+date.get(position).getPersimmonCount());
            if(date.get(position).getFileType().equals("5")){
                holder.number.setTextColor(ContextCompat.getColor(context,R.color.text_black));
            }else{
                holder.number.setTextColor(ContextCompat.getColor(context,R.color.red));
            }
            // A file type outside "1" to "5" sets no icon, so a recycled row keeps whatever image
            // it showed before.
            if(date.get(position).getFileType().equals("1")){
                holder.picture.setImageResource(R.drawable.qiandao);
            }
            else if(date.get(position).getFileType().equals("2")){
                holder.picture.setImageResource(R.drawable.tinggushi);
            }
            else if(date.get(position).getFileType().equals("3")){
                holder.picture.setImageResource(R.drawable.huidazhengque);
            }
            else if(date.get(position).getFileType().equals("4")){
                holder.picture.setImageResource(R.drawable.wenjuan);
            }
            else if(date.get(position).getFileType().equals("5")){
                holder.picture.setImageResource(R.drawable.huidacuowu);
            }
        }
        return convertView;
    }

    class ViewHolder{
        TextView title;
        ImageView picture;
        TextView time;
        TextView number;
    }

    /**
     * Replaces the list reference without notifying the view. The next notifyDataSetChanged makes
     * the list view read the new rows.
     */
    public void setDate(List<ShiZiResult.DetailBean> date){
        this.date=date;
    }
}
