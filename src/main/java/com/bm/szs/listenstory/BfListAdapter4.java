/*
 * Adapts StoryDetailResult search items to the shared story row.
 */
package com.bm.szs.listenstory;

import android.content.Context;

import com.bm.szs.listenstory.storybean.StoryDetailResult;

import java.util.List;

/**
 * 搜索结果列表
 */
public class BfListAdapter4 extends BfBaseAdapter<StoryDetailResult> {
    public BfListAdapter4(Context context, List<StoryDetailResult> date) {
        super(context, date);
    }

    @Override
    String[] row(StoryDetailResult b) {
        // Fields are returned in the order the base class reads them.
        return new String[]{b.getUrl(), b.getTitle(), b.getIntroduction(), b.getFileTimeLength(), b.getViewCount(), b.getFileType()};
    }
}
