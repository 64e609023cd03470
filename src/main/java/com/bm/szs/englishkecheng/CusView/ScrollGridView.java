/*
 * A grid that keeps vertical drags from the view two levels up while it can still scroll, and
 * releases them at an edge. A down event forbids that ancestor to intercept, and each move is
 * compared with lastY to learn the direction.
 */
package com.bm.szs.englishkecheng.CusView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class ScrollGridView extends GridView {

    private float lastY;

    public ScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            getParent().getParent().requestDisallowInterceptTouchEvent(true);

        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {

            if (lastY > ev.getY()) { // 手指往上滑

                // canScrollList(1) is false at the bottom, so with lastY 300 and y 280 there, this
                // returns false and frees the ancestor.
                if (!canScrollList(1)) {
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            } else if (ev.getY() > lastY) { // 手指往下滑

                if (!canScrollList(-1)) {
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            }
        }
        // Skipped on the early returns, so lastY keeps its older value there.
        lastY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }
}
