/*
 * A ListView adapter that draws StoryDetailResult rows for StoryDetailActivity, reusing row views
 * through a ViewHolder kept in each view's tag. The tab value fenlei decides which row fields are
 * shown and what turns on the biaoqian badge. setDate swaps the list and tab together so each bind
 * reads both from the same load.
 */
package com.bm.szs.listenstory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.shizishu.R;
import com.bm.szs.listenstory.storybean.StoryDetailResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StoryDetailAdapter2 extends BaseAdapter {
    private Context context;
    private List<StoryDetailResult> date;
    private LayoutInflater layoutInflater;
    private StoryDetailAdapter.myOnClickListener myOnClickListener;
    /**
     * Tab value matching the activity: "0" for zhuanji rows, anything else for story rows.
     */
    private String fenlei;

    public StoryDetailAdapter2(Context context, List<StoryDetailResult> date, String fenlei) {
        this.context = context;
        this.date = date;
        this.fenlei = fenlei;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return date.size();
    }

    /**
     * No item or id is offered; click handlers look up rows in their own list by position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row view is inflated only when there is none to reuse; pads get the
        // item_story_detail333 layout. The holder saved in the tag spares findViewById calls on
        // reused views.
        if (convertView == null) {
            if (App.getInstance().getIsPad()) {
                convertView = layoutInflater.inflate(R.layout.item_story_detail333, null, false);
            } else {
                convertView = layoutInflater.inflate(R.layout.item_story_detail, null, false);
            }
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relative);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.number = (TextView) convertView.findViewById(R.id.number);
            viewHolder.biaoqian = (ImageView) convertView.findViewById(R.id.biaoqian);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(date.get(position).getTitle());
        viewHolder.content.setText(date.get(position).getIntroduction());
        ImageLoader.getInstance().displayImage(date.get(position).getUrl(), viewHolder.imageView,
                App.getInstance().getListViewDisplayImageOptions());
        viewHolder.number.setText(date.get(position).getViewCount());
        viewHolder.time.setText(date.get(position).getFileTimeLength());
        // The badge is hidden on every bind first. A reused view whose row has a null isVideo or
        // fileType would otherwise keep the badge from the row it showed before.
        viewHolder.biaoqian.setVisibility(View.GONE);
        // Tab "0" rows hide time and view count and show the badge when isVideo is "0". Story rows
        // show both and show the badge when fileType is "2", the same value the activity uses to
        // play a row directly.
        if (fenlei.equals("0")) {
            viewHolder.time.setVisibility(View.GONE);
            viewHolder.number.setVisibility(View.GONE);
            if (date.get(position).getIsVideo() != null) {
                if (date.get(position).getIsVideo().equals("0")) {
                    viewHolder.biaoqian.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.biaoqian.setVisibility(View.GONE);
                }
            }
        } else {
            viewHolder.time.setVisibility(View.VISIBLE);
            viewHolder.number.setVisibility(View.VISIBLE);
            if (date.get(position).getFileType() != null) {
                if (date.get(position).getFileType().equals("2")) {
                    viewHolder.biaoqian.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.biaoqian.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        ImageView biaoqian;
        TextView title, content;
        TextView time;
        TextView number;
        RelativeLayout relativeLayout;
    }


    /**
     * Sets list and tab together; the caller still has to call notifyDataSetChanged.
     */
    public void setDate(List<StoryDetailResult> date, String fenlei) {
        this.date = date;
        this.fenlei = fenlei;
    }
}
