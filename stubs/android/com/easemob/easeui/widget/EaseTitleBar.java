package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for easeui's EaseTitleBar (the project's variant with a left text): a bar with a left
 * text, the title in the middle and a right image, each side clickable on its own.
 */
public class EaseTitleBar extends LinearLayout {
    private final TextView left, title;
    private final ImageView right;

    /**
     * The attribute set goes only to LinearLayout here, so a title or images set in the layout XML
     * never show, unlike easeui's EaseTitleBar, which reads its own attributes from it.
     */
    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        left = new TextView(context);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        right = new ImageView(context);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        left.setPadding(pad, pad, pad, pad);
        right.setPadding(pad, pad, pad, pad);
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setLeftText(String text) {
        left.setText(text);
    }

    public void setRightImageResource(int resId) {
        right.setImageResource(resId);
    }

    public void setLeftLayoutVisibility(int visibility) {
        left.setVisibility(visibility);
    }

    public void setRightLayoutVisibility(int visibility) {
        right.setVisibility(visibility);
    }

    public void setLeftLayoutClickListener(OnClickListener l) {
        left.setOnClickListener(l);
    }

    public void setRightLayoutClickListener(OnClickListener l) {
        right.setOnClickListener(l);
    }
}
