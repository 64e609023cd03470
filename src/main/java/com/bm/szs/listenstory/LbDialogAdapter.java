/*
 * Binds a list of MySaveResult items to rows that show a title and an image loaded by Universal
 * Image Loader. A click on a row's container is passed to the registered MyOnClickListener along
 * with the row position.
 */
package com.bm.szs.listenstory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.shizishu.R;
import com.bm.szs.listenstory.storybean.MySaveResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LbDialogAdapter extends BaseAdapter {
    /**
     * This callback is the only way a row click reaches the caller. It receives the clicked view
     * and the adapter position.
     */
    interface MyOnClickListener{
        void OnClick(View view, int position);
    }

    private MyOnClickListener myOnClickListener;
    private Context context;
    private List<MySaveResult> date;
    private LayoutInflater layoutInflater;

    public LbDialogAdapter(Context context, List<MySaveResult> date) {
        this.context = context;
        this.date = date;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must be non-null, because the row count is read from it directly.
        return date.size();
    }

    @Override
    public Object getItem(int position) {
        // No item or stable id is exposed, so callers must look items up in their own list by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Row views are reused through a ViewHolder tag, so the three child views are looked up
        // only when a row is first inflated.
        if (convertView == null){
            convertView=layoutInflater.inflate(R.layout.item_dialog_liebiao,null,false);
            holder=new ViewHolder();
            holder.line1=convertView.findViewById(R.id.line1);
            holder.name=convertView.findViewById(R.id.name);
            holder.picture=convertView.findViewById(R.id.picture);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        // The listener is replaced on every bind so that the captured position matches the row's
        // current item rather than the one it showed before recycling.
        holder.line1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnClickListener!=null){
                    myOnClickListener.OnClick(v,position);
                }
            }
        });
        holder.name.setText(date.get(position).getTitle());
        // Display options come from the App singleton and are shared with other list views.
        ImageLoader.getInstance().displayImage(date.get(position).getUrl(),holder.picture, App.getInstance().getListViewDisplayImageOptions());
        return convertView;
    }
    class ViewHolder{
        LinearLayout line1;
        TextView name;
        ImageView picture;
    }

    /**
     * This only swaps the list, and rows show the new data only after notifyDataSetChanged is
     * called.
     */
    public void setDate(List<MySaveResult> date) {
        this.date = date;
    }

    public void setMyOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }
}
