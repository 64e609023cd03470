/*
 * Draws an image view clipped to a rounded rectangle whose corners curve over 40 pixels on each
 * axis. onLayout stores the view's current size, and onDraw builds the outline path from that size
 * before letting the parent draw the image inside it. On API levels below 18, each constructor
 * switches the view to a software layer so that clipPath can be used.
 */
package com.bm.szs.listenstory.CusView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class RoundImageView3 extends AppCompatImageView {

    /**
     * Size in pixels, copied in onLayout; both stay 0 until the first layout pass, so onDraw does
     * not clip before then.
     */
    float width, height;


    public RoundImageView3(Context context) {
        this(context, null);
        init(context,null);
    }


    /*低版本使用软件绘制,以支持clipPath*/
    private void init(Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT < 18) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }


    public RoundImageView3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public RoundImageView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Clips only when the view is at least 40 wide and more than 40 tall; smaller views draw
        // the image with square corners.
        if (width >= 40 && height > 40) {

            // Traces the outline clockwise, and each quadTo uses the corner itself as the control
            // point; for a 200x100 view, the top-right curve runs from (160,0) through control
            // (200,0) to (200,40).
            Path path = new Path();
            path.moveTo(40, 0);
            path.lineTo(width - 40, 0);
            path.quadTo(width, 0, width, 40);
            path.lineTo(width, height - 40);
            path.quadTo(width, height, width - 40, height);
            path.lineTo(40, height);
            path.quadTo(0, height, 0, height - 40);
            path.lineTo(0, 40);
            path.quadTo(0, 0, 40, 0);

            // The clip must be set before super.onDraw so that the image is painted only inside
            // the rounded outline.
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
