/*
 * Adds nothing to MyListView: both constructors pass straight through, so it sizes to full content
 * height.
 */
package com.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 MyListView 相同：不自己滚动、按全部内容撑开高度。
 */
public class FuListView extends MyListView {

    public FuListView(Context context) {
        super(context);
    }

    public FuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
