/*
 * Cycles through announcement lines in a TextSwitcher. start shows the current line at once and
 * posts next, which advances the index, animates in the following line and reposts itself every
 * timer milliseconds. setData only swaps the list and resets the index, so start must be called
 * afterwards. Detaching from the window stops the cycle.
 */
package com.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bm.entity.AdvertisementObject;

import java.util.ArrayList;

/**
 * 一行一条、每隔 setTimer 毫秒向上滚到下一条的文字公告（标题 + 内容），循环播放。
 */
public class MainScrollUpAdvertisementView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private ArrayList<AdvertisementObject> data = new ArrayList<AdvertisementObject>();
    private int index, timer = 3000;
    private float textSize = 14;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (data.isEmpty()) return;
            // The index wraps to the first line, e.g. with 3 items index 2 becomes 0.
            index = (index + 1) % data.size();
            setText(line(index));
            postDelayed(this, timer);
        }
    };

    public MainScrollUpAdvertisementView(Context context) {
        this(context, null);
    }

    public MainScrollUpAdvertisementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        // The new line slides up from one own-height below while the old one moves up out of view,
        // each in 400 ms.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float from, float to) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        a.setDuration(400);
        return a;
    }

    @Override
    public View makeView() {
        TextView tv = new TextView(getContext());
        // textSize is read when the switcher creates its TextViews. setTextSize updates views that
        // already exist by hand.
        tv.setTextSize(textSize);
        tv.setSingleLine(true);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        return tv;
    }

    private String line(int i) {
        AdvertisementObject o = data.get(i);
        // Title and info are joined with nothing between them, and a null part counts as empty.
        return (o.title == null ? "" : o.title) + (o.info == null ? "" : o.info);
    }

    public void setData(ArrayList<AdvertisementObject> list) {
        data = list;
        index = 0;
    }

    public void setTextSize(int size) {
        textSize = size;
        for (int i = 0; i < getChildCount(); i++) ((TextView) getChildAt(i)).setTextSize(size);
    }

    /** 每条停留的毫秒数 */
    public void setTimer(int ms) {
        timer = ms;
    }

    public void start() {
        // Removing the callback first keeps repeated start calls from running two cycles at once.
        removeCallbacks(next);
        if (data.isEmpty()) return;
        setCurrentText(line(index));
        postDelayed(next, timer);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(next);
    }
}
