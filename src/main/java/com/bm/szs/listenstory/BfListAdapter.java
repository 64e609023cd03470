/*
 * Adapts album detail items to the shared story row; six getters of each item fill the row.
 */
package com.bm.szs.listenstory;

import android.content.Context;

import com.bm.szs.listenstory.storybean.ZhuanJiDetailResult.AlbumDetailBean;

import java.util.List;

/**
 * 专辑详情页的播放列表
 */
public class BfListAdapter extends BfBaseAdapter<AlbumDetailBean> {
    public BfListAdapter(Context context, List<AlbumDetailBean> date) {
        super(context, date);
    }

    @Override
    String[] row(AlbumDetailBean b) {
        // Fields are returned in the order the base class reads them.
        return new String[]{b.getUrl(), b.getTitle(), b.getIntroduction(), b.getFileTimeLength(), b.getViewCount(), b.getFileType()};
    }
}
