/*
 * An image view that clips its drawing to a rectangle with curved corners. onLayout caches the
 * view's width and height in fields, and onDraw reads them to build the clip path before the image
 * draws, so nothing is clipped until the first layout has run.
 */
package com.bm.szs.englishkecheng.CusView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class MyCirImageView extends android.support.v7.widget.AppCompatImageView {
    /**
     * Zero before the first layout, which fails the size check in onDraw and leaves drawing
     * unclipped.
     */
    float width,height;
    public MyCirImageView(Context context) {
        this(context,null);
        init(context,null);
    }

    public MyCirImageView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
        init(context,attrs);
    }

    public MyCirImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs){
        // clipPath needs software rendering before API 18
        if (Build.VERSION.SDK_INT < 18) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // clip to a rounded rectangle with 50px corners
        if(width>=50&&height>50) {
            // For a 200 by 150 view the path runs from (50,0) to (150,0), curves to (200,50), goes
            // down to (200,100), curves to (150,150), goes across to (50,150), curves to (0,100),
            // goes up to (0,50) and curves back to (50,0).
            Path path = new Path();
            path.moveTo(50, 0);
            path.lineTo(width - 50, 0);
            path.quadTo(width, 0, width, 50);
            path.lineTo(width, height - 50);
            path.quadTo(width, height, width - 50, height);
            path.lineTo(50, height);
            path.quadTo(0, height, 0, height - 50);
            path.lineTo(0, 50);
            path.quadTo(0, 0, 50, 0);
            canvas.clipPath(path);
        }
        // clipPath was applied first, so the image drawn here is cut to the path.
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width= getWidth();
        height=getHeight();
    }
}
