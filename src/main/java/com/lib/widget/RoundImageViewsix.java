/*
 * Reuses RoundImageViewFive's rounded clipping and only replaces the radius after the parent
 * constructor has set 5dp, e.g. 18px at density 3.
 */
package com.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角为 6dp 的图片。
 */
public class RoundImageViewsix extends RoundImageViewFive {

    public RoundImageViewsix(Context context) {
        this(context, null);
    }

    public RoundImageViewsix(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 6 * getResources().getDisplayMetrics().density;
    }
}
