/*
 * Adds nothing to CircleImageView: it clips to the centred circle and can spin the same way.
 */
package com.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 随自身大小裁成圆形的图片（头像）。
 */
public class RoundImageViewSize extends CircleImageView {

    public RoundImageViewSize(Context context) {
        super(context);
    }

    public RoundImageViewSize(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
