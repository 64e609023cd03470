/*
 * A list adapter for column entries in which only items whose isMain is "0" are shown; every other
 * item keeps its position but is collapsed to GONE. Each shown item gets an equal share of the
 * screen width, measured once at construction and divided by mainCount. The count is worked out in
 * setDate, so rows drawn before setDate divide the width as if there were a single main column.
 */
package com.bm.szs.listenstory;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.shizishu.R;
import com.bm.szs.listenstory.storybean.LunBoResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StoryHListAdapter extends BaseAdapter {
    private Context context;
    private List<LunBoResult.AppColumnBean> date;
    private LayoutInflater layoutInflater;
    /**
     * Display size read once in the constructor; a later rotation or size change does not update
     * it.
     */
    DisplayMetrics outMetrics;
    /**
     * Number of items whose isMain is "0"; it is set only in setDate and stays 0 until setDate
     * runs.
     */
    private int mainCount;

    public StoryHListAdapter(Context context, List<LunBoResult.AppColumnBean> date) {
        this.context = context;
        this.date = date;
        this.layoutInflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
    }

    @Override
    public int getCount() {
        // Counts every item, main or not; non-main items are returned as GONE views so they take
        // no space.
        return date.size();
    }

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
        View v = convertView;
        if (v == null) {
            viewHolder = new ViewHolder();
            v = layoutInflater.inflate(R.layout.item_story_hlist, null, false);
            viewHolder.imageView = (ImageView) v.findViewById(R.id.image);
            viewHolder.textView = (TextView) v.findViewById(R.id.text);
            viewHolder.line1 = (LinearLayout) v.findViewById(R.id.line1);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        // Rows are only filled while the list has items; otherwise the view comes back as inflated
        // or as last used.
        if (date.size() > 0) {
            // Share the screen width evenly among the main columns
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.line1.getLayoutParams();
            linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // For example, 1080 px and 4 main columns give 1080 / 4 - 5 = 265 px. mainCount is
            // only counted in setDate, so setDate must run before rows are drawn; a count of 0 is
            // treated as 1.
            linearParams.width = outMetrics.widthPixels / Math.max(mainCount, 1) - 5;
            viewHolder.line1.setLayoutParams(linearParams);
            // getIsMain() is compared directly, so each item needs a non-null isMain. The three
            // views are switched back to VISIBLE here because a reused view may have been hidden
            // for a non-main item.
            if (date.get(position).getIsMain().equals("0")) {
                viewHolder.textView.setVisibility(View.VISIBLE);
                viewHolder.imageView.setVisibility(View.VISIBLE);
                viewHolder.line1.setVisibility(View.VISIBLE);
                viewHolder.textView.setText(date.get(position).getCategory());
                ImageLoader.getInstance().displayImage(date.get(position).getUrl(), viewHolder.imageView,
                        App.getInstance().getListViewDisplayImageOptions());
            } else {
                viewHolder.textView.setVisibility(View.GONE);
                viewHolder.imageView.setVisibility(View.GONE);
                viewHolder.line1.setVisibility(View.GONE);
            }
        }
        return v;
    }

    class ViewHolder {
        TextView textView;
        LinearLayout line1;
        ImageView imageView;
    }

    public void setDate(List<LunBoResult.AppColumnBean> date) {
        this.date = date;
        // The count is cleared before recounting, so calling setDate again with a new list doesn't
        // add to the old total; for example, two calls with a list holding 3 main items leave 3,
        // not 6.
        if (mainCount != 0) {
            mainCount = 0;
        }
        // Counts the same isMain "0" test that getView uses to show an item, so the width share
        // matches the number of visible columns.
        for (int i = 0; i < date.size(); i++) {
            if (date.get(i).getIsMain().equals("0")) {
                mainCount += 1;
            }
        }
    }
}
