/*
 * Base list adapter for the shared story row. A subclass supplies row(), which turns one item into
 * six strings. setConvertView reuses or inflates the row layout and binds those strings by fixed
 * index.
 */
package com.bm.szs.listenstory;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseAd;
import com.bm.shizishu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 故事播放列表的公共行（item_story_detail）：封面、标题、简介、时长、播放次数，fileType "2"（视频）显示角标。
 * 子类只说明各自的数据怎样取出这些字段。
 */
abstract class BfBaseAdapter<T> extends BaseAd<T> {

    BfBaseAdapter(Context context, List<T> date) {
        setActivity(context, date);
    }

    /**
     * 只换引用，调用方随后 notifyDataSetChanged
     */
    public void setDate(List<T> date) {
        // Only the list reference changes, so the rows stay stale until the caller triggers a
        // redraw.
        mList = date;
    }

    /**
     * 依次返回：封面地址、标题、简介、时长、播放次数、fileType
     */
    abstract String[] row(T item);

    @Override
    protected View setConvertView(View convertView, int position) {
        if (convertView == null) {
            // Inflates only when there is no recycled row, so scrolling reuses rows.
            convertView = mInflater.inflate(R.layout.item_story_detail, null, false);
        }
        // The six-string layout is fixed: cover, title, intro, duration, play count, file type; a
        // subclass must return all six or the reads below go out of range.
        String[] r = row(mList.get(position));
        ImageLoader.getInstance().displayImage(r[0], (ImageView) convertView.findViewById(R.id.image),
                App.getInstance().getListViewDisplayImageOptions());
        ((TextView) convertView.findViewById(R.id.title)).setText(r[1]);
        ((TextView) convertView.findViewById(R.id.content)).setText(r[2]);
        ((TextView) convertView.findViewById(R.id.time)).setText(r[3]);
        ((TextView) convertView.findViewById(R.id.number)).setText(r[4]);
        // A file type of "2" shows the badge; any other value, null included, hides it.
        convertView.findViewById(R.id.biaoqian).setVisibility("2".equals(r[5]) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
