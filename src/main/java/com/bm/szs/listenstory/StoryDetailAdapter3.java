/*
 * Adapts contributed story items to the shared story row for a ListView.
 */
package com.bm.szs.listenstory;

import android.content.Context;

import com.bm.szs.listenstory.storybean.TouGaoResult.ContributeStoryBean;

import java.util.List;

/**
 * 投稿故事列表（ListView 用；StoryDetailAdapter 是 RecyclerView 的，数据类型也不同）
 */
public class StoryDetailAdapter3 extends BfBaseAdapter<ContributeStoryBean> {
    public StoryDetailAdapter3(Context context, List<ContributeStoryBean> date) {
        super(context, date);
    }

    @Override
    String[] row(ContributeStoryBean b) {
        // Fields are returned in the order the base class indexes them.
        return new String[]{b.getUrl(), b.getTitle(), b.getIntroduction(), b.getFileTimeLength(), b.getViewCount(), b.getFileType()};
    }
}
