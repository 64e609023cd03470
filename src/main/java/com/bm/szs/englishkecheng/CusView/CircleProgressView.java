/*
 * Animates a circular progress bar from 0 up to a target with a ValueAnimator. Each integer step
 * is pushed into setProgress and then to an optional listener. Only one animator is held at a
 * time: startAnimProgress and destroy both cancel and drop the current one.
 */
package com.bm.szs.englishkecheng.CusView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.bm.util.CircularProgressBar;

/**
 * 圆环进度：startAnimProgress(进度, 时长) 让进度从 0 动画走到给定值（满为 100），
 * 每次变化回调 OnAnimProgressListener.valueUpdate。
 */
public class CircleProgressView extends CircularProgressBar {
    private ValueAnimator animator;
    private OnAnimProgressListener listener;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimProgress(int progress, int duration) {
        // Cancel any running animation first, so two animators never write progress at the same
        // time.
        destroy();
        // For example, progress 75 with duration 1000 steps the bar through the ints 0 to 75 over
        // one second. The full ring is 100.
        animator = ValueAnimator.ofInt(0, progress);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                setProgress(value);
                if (listener != null) {
                    listener.valueUpdate(value);
                }
            }
        });
        animator.start();
    }

    public void setOnAnimProgressListener(OnAnimProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Cancelling stops further update callbacks, so neither the bar nor the listener is touched
     * after this returns.
     */
    public void destroy() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public interface OnAnimProgressListener {
        void valueUpdate(int value);
    }
}
