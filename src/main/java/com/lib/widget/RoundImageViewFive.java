/*
 * Clips the image to a rounded rectangle covering the whole view. radius is protected and read on
 * every draw, so a subclass can replace it after this constructor.
 */
package com.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角为 5dp 的图片。
 */
public class RoundImageViewFive extends ImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();
    protected float radius;

    public RoundImageViewFive(Context context) {
        this(context, null);
    }

    public RoundImageViewFive(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 5dp in pixels, e.g. 15px at density 3.
        radius = 5 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The path is rebuilt on every draw so it follows the current size.
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
