/*
 * A RecyclerView adapter over a list of StoryDetailResult rows that fills each row with the title,
 * introduction and an image loaded through ImageLoader. Taps on a row's RelativeLayout are passed
 * on to an optional myOnClickListener along with the row position.
 */
package com.bm.szs.listenstory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.shizishu.R;
import com.bm.szs.listenstory.storybean.StoryDetailResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StoryDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<StoryDetailResult> date;
    private LayoutInflater layoutInflater;
    /**
     * Optional; while it is null, row taps are ignored.
     */
    private myOnClickListener myOnClickListener;

    public StoryDetailAdapter(Context context, List<StoryDetailResult> date) {
        this.context = context;
        this.date = date;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return date.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // A new click listener is attached on every bind and holds that bind's position, so a
        // recycled row reports the position it was last bound to.
        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnClickListener != null) {
                    myOnClickListener.onClick(viewHolder.relativeLayout, position);
                }
            }
        });

        viewHolder.title.setText(date.get(position).getTitle());
        viewHolder.content.setText(date.get(position).getIntroduction());
        ImageLoader.getInstance().displayImage(date.get(position).getUrl(), viewHolder.imageView,
                App.getInstance().getListViewDisplayImageOptions());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item layout's root layout params are not applied against
        // the RecyclerView.
        View view = layoutInflater.inflate(R.layout.item_story_detail, null, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView title, content;
        RelativeLayout relativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            content = (TextView) itemView.findViewById(R.id.content);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relative);
        }
    }

    interface myOnClickListener {
        public void onClick(View view, int position);
    }

    /**
     * Only swaps the list reference; the caller must call a notify method afterwards for the rows
     * to change.
     */
    public void setDate(List<StoryDetailResult> date) {
        this.date = date;
    }

    public void setMyOnClickListener(myOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }
}
