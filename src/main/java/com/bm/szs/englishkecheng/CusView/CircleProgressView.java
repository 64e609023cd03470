package com.bm.szs.englishkecheng.CusView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：startAnimProgress(进度, 时长) 让进度从 0 动画走到给定值（满为 100），
 * 每次变化回调 OnAnimProgressListener.valueUpdate。
 */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;
    private ValueAnimator animator;
    private OnAnimProgressListener listener;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void startAnimProgress(int progress, int duration) {
        destroy();
        animator = ValueAnimator.ofInt(0, progress);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CircleProgressView.this.progress = (Integer) animation.getAnimatedValue();
                if (listener != null) {
                    listener.valueUpdate(CircleProgressView.this.progress);
                }
                invalidate();
            }
        });
        animator.start();
    }

    public void setOnAnimProgressListener(OnAnimProgressListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(w);
        rect.set(w / 2, w / 2, getWidth() - w / 2, getHeight() - w / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(rect, 0, 360, false, paint);
        paint.setColor(Color.rgb(255, 140, 0));
        canvas.drawArc(rect, -90, progress * 3.6f, false, paint);
    }

    public interface OnAnimProgressListener {
        void valueUpdate(int value);
    }
}
