/*
 * A ViewPager whose swipe handling is off by default; setScroll(true) hands touches back to the
 * normal ViewPager logic.
 */
package com.bm.szs.englishkecheng.CusView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoViewPager extends ViewPager {
    private boolean isScroll=false;
    public NoViewPager(Context context) {
        super(context);
    }

    public NoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while disabled lets child views keep receiving the gesture.
        if (isScroll) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled the event is consumed without any paging, so it does not pass on to the
        // parent.
        if (isScroll) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }
    public void  setScroll(boolean isScroll){
        this.isScroll=isScroll;
    }
}
