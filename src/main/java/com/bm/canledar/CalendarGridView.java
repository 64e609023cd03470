/*
 * Seven-column grid that takes the height of all its rows.
 */
package com.bm.canledar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 日历格子：每行7天，放在ScrollView里时按全部行的高度显示。
 */
public class CalendarGridView extends GridView {

    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(7);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets every row be measured, and shifting right by 2 keeps the
        // size within the 30 bits a MeasureSpec can hold.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
