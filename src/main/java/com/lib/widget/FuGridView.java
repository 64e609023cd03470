/*
 * Adds nothing to MyGridView: both constructors pass straight through, so it sizes to full content
 * height.
 */
package com.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 MyGridView 相同：不自己滚动、按全部内容撑开高度。
 */
public class FuGridView extends MyGridView {

    public FuGridView(Context context) {
        super(context);
    }

    public FuGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
