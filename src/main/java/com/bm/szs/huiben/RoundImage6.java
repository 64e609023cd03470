/*
 * ImageView that clips its drawing to a rounded rectangle with 12-pixel corners, using the size
 * recorded in onLayout.
 */
package com.bm.szs.huiben;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class RoundImage6 extends AppCompatImageView {


    public RoundImage6(Context context) {
        this(context, null);
        this.init(context, null);
    }

    public RoundImage6(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.init(context, attrs);
    }

    public RoundImage6(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Below API 18, clipPath is not supported on hardware-accelerated canvases, so the view
        // draws in software there.
        if (Build.VERSION.SDK_INT < 18) {
            this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }


    /**
     * Zero until the first layout, so any draw before then skips clipping.
     */
    float width, height;

    /**
     * 给 ImageView  切圆角
     */

    @Override
    protected void onDraw(Canvas canvas) {

        // Clipping needs width of at least 12 and height above 12 so the corner curves fit.
        if (width >= 12 && height > 12) {


            Path path = new Path();
            path.moveTo(12, 0f);
            path.lineTo(width - 12, 0);
            // Each corner is a quadratic curve whose control point is the corner itself, e.g. from
            // (width-12, 0) to (width, 12) via (width, 0), which approximates a quarter circle.
            path.quadTo(width, 0, width, 12);//1/4圆弧   右上角
            path.lineTo(width, height - 12);
            path.quadTo(width, height, width - 12, height);//1/4圆弧   右下角
            path.lineTo(12, height);
            path.quadTo(0, height, 0, height - 12);//1/4圆弧   左下角
            path.lineTo(0, 12);
            path.quadTo(0, 0, 12, 0);//1/4圆弧   左上角


            // Applied before super.onDraw so image pixels outside the path are never drawn.
            canvas.clipPath(path);

        }


        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);


        width = getWidth();
        height = getHeight();
    }


}
