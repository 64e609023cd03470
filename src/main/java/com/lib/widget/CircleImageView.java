/*
 * Draws the image clipped to a centred circle and can spin it with a rotation animator. The
 * animator is created on the first start and then reused, so pause and resume act on that same
 * animation.
 */
package com.lib.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * 圆形图片（按宽高较小者裁成圆），可像唱片一样匀速转动。
 */
public class CircleImageView extends ImageView {

    private final Path path = new Path();
    private ObjectAnimator rotate;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The radius is half the smaller side, e.g. a 200x100 view gives radius 50 at (100, 50),
        // which trims the sides of a wide view.
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }

    /** 从头开始转动，一圈 8 秒 */
    public void roatateStart() {
        // The animator is built once and reused. Linear interpolation keeps the speed constant
        // within each turn and across repeats.
        if (rotate == null) {
            rotate = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            rotate.setDuration(8000);
            rotate.setRepeatCount(ValueAnimator.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
        }
        rotate.start();
    }

    /** 停在当前角度 */
    public void roatatePause() {
        if (rotate != null) rotate.pause();
    }

    /** true 从暂停处接着转，false 暂停 */
    public void setRoatateReversal(boolean resume) {
        // Before the first roatateStart there is no animator, so this method and roatatePause do
        // nothing.
        if (rotate == null) return;
        if (resume) rotate.resume();
        else rotate.pause();
    }
}
