/*
 * Ignores the parent's height limit and measures with AT_MOST at a size that still fits the spec's
 * size bits. The grid therefore reports the full height of all its rows and has nothing left to
 * scroll.
 */
package com.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不自己滚动、按全部行撑开高度的 GridView，放在 ScrollView 或另一列表里用。
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
