/*
 * A list that keeps vertical drags from the view two levels up until it reaches an edge. A down
 * event forbids that ancestor to intercept, and each move event is compared with lastY to learn
 * the drag direction.
 */
package com.bm.szs.englishkecheng.CusView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ScrollListview extends ListView {

    private float lastY;



    public ScrollListview(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    @Override

    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            getParent().getParent().requestDisallowInterceptTouchEvent(true);

        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {

            if (lastY > ev.getY()) { // 手指往上滑

                if (!canScrollList(1)) {
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);

                    return false;
                }
            } else if (ev.getY() > lastY) { // 手指往下滑

                // With lastY 100 and y 130 at the top, canScrollList(-1) is false, so the ancestor
                // may take over and this move is not passed to the list.
                if (!canScrollList(-1)) {
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);

                    return false;
                }
            }

        }

        lastY = ev.getY();

        return super.dispatchTouchEvent(ev);

    }

}
