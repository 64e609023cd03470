/*
 * ScrollView that stops taking over a gesture once its horizontal movement has exceeded its
 * vertical movement, so horizontally scrolling children keep those touches.
 */
package com.bm.szs.huiben;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView6 extends ScrollView {
	
	/**
	 * Total absolute movement on each axis since the last ACTION_DOWN, plus the last touch
	 * position.
	 */
	private float xDistance, yDistance, xLast, yLast;
	
    public VerticalScrollView6(Context context) {
        super(context);
    }
    public VerticalScrollView6(Context context, AttributeSet attrs) {
        super(context,attrs);
    }
    public VerticalScrollView6(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context,attrs,defStyle);
    }
  
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            	// Reset on each new gesture so earlier drags do not affect this one.
            	xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();                
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                // Adds up absolute steps, e.g. moves of (+5, +2) then (-4, +1) give x 9 and y 3,
                // so the drag counts as horizontal.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                // mostly horizontal movement: leave the touch to the children
                if(xDistance > yDistance)
                {
                    return false;
                }
        }
        // Equal or mostly vertical movement, and all other actions, fall through to ScrollView's
        // own interception.
        return super.onInterceptTouchEvent(ev);
    }
     
}
