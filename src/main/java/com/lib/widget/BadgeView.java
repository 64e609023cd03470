/*
 * Builds a red rounded badge in code and, at construction, attaches it to the given FrameLayout's
 * top-right corner, so no layout XML is needed; the setText override then shows or hides it
 * according to its text.
 */
package com.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 贴在目标 FrameLayout 右上角的红色角标（数字/文字），有文字时显示，无文字时隐藏。
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, FrameLayout target) {
        super(context);
        // Sizes are given in dp times the screen density, e.g. at density 3 the 18dp minimum width
        // becomes 54px.
        float d = getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(10 * d);
        bg.setColor(Color.RED);
        setBackground(bg);
        setTextColor(Color.WHITE);
        setTextSize(11);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (18 * d));
        setPadding((int) (5 * d), 0, (int) (5 * d), 0);
        target.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Null or empty text gives GONE, so an empty badge takes no space in the layout.
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
