package com.bm.szs.listenstory;

import android.content.Context;

import com.bm.szs.listenstory.storybean.MySaveResult;

import java.util.List;

/**
 * 我的收藏列表
 */
public class BfListAdapter3 extends BfBaseAdapter<MySaveResult> {
    public BfListAdapter3(Context context, List<MySaveResult> date) {
        super(context, date);
    }

    @Override
    String[] row(MySaveResult b) {
        return new String[]{b.getUrl(), b.getTitle(), b.getIntroduction(), b.getFileTimeLength(), b.getViewCount(), b.getFileType()};
    }
}
