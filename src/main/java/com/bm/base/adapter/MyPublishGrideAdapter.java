/*
 * Supplies the cells of the image grid nested in each published-entry row. Each cell loads its
 * image path through the shared ImageLoader with the app's list display options. The sixth cell
 * can also overlay the entry's full image count. The list holds the capped paths while length
 * holds the uncapped total, so the count appears only when some images were left out.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.shizishu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyPublishGrideAdapter extends BaseAdapter {

    private List<String> list = new ArrayList<String>();

    private Context context;
    /**
     * Total number of images on the entry, which may be larger than the list size. It is only
     * compared with 6 and shown as text.
     */
    int length;

    public MyPublishGrideAdapter(List<String> list, Context context, int length) {
        super();
        this.list = list;
        this.context = context;
        this.length = length;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated cells keep their image and count views in the tag, so recycled cells reuse them
        // without another lookup.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_fv_publish, null);
            holder = new ViewHolder();
            holder.iv_publish = (ImageView) convertView
                    .findViewById(R.id.iv_publish);
            holder.tv_publish_count = (TextView) convertView
                    .findViewById(R.id.tv_publish_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String imagePath = list.get(position);
        // Only the sixth cell (position 5) shows the total, and only when the entry has more than
        // six images: length 9 shows "9". Every other cell hides the count view, so a recycled cell
        // does not keep a stale total.
        if (length > 6 && position == 5) {
            holder.tv_publish_count.setVisibility(View.VISIBLE);
            holder.tv_publish_count.setText(length + "");
        } else {
            holder.tv_publish_count.setVisibility(View.GONE);
        }
        // The loader is handed the cell's own ImageView, so a recycled cell is redrawn with the
        // path for its current position.
        ImageLoader.getInstance()
                .displayImage(imagePath, holder.iv_publish,
                        App.getInstance().getListViewDisplayImageOptions());
        return convertView;
    }

    class ViewHolder {

        ImageView iv_publish;
        TextView tv_publish_count;
    }
}
