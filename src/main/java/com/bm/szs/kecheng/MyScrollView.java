package com.bm.szs.kecheng;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that takes over a gesture only when the drag is mainly vertical, so horizontal
 * swipes still reach its children.
 */
public class MyScrollView extends ScrollView {


    private GestureDetector mGestureDetector;
    View.OnTouchListener mGestureListener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(new YScrollDetector());
        // A long press would make the detector drop the rest of the gesture, so no scroll is seen.
        mGestureDetector.setIsLongpressEnabled(false);
        setFadingEdgeLength(0);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both conditions must hold. The detector sees every event, so it always tracks the
        // current gesture.
        boolean vertical = mGestureDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev) && vertical;
    }

    // Return false if we're scrolling in the x direction
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Equal distances count as horizontal. For example, dx=10 and dy=10 return false.
            if (Math.abs(distanceY) > Math.abs(distanceX)) {
                return true;
            }
            return false;
        }
    }

}
