/*
 * A plain ScrollView whose only constructor takes attributes, so it is built from layout XML.
 */
package com.bm.szs.englishkecheng.CusView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class EChangeScrollView extends ScrollView {
    public EChangeScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

}
