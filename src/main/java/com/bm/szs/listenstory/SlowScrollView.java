/*
 * A ScrollView subclass whose fling override passes the velocity unchanged to ScrollView, so it
 * scrolls exactly like one. Its three constructors allow creation from code or from an XML layout.
 */
package com.bm.szs.listenstory;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SlowScrollView extends ScrollView {

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
    }

    public SlowScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SlowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlowScrollView(Context context) {
        super(context);
    }
}
