/*
 * Round check mark view driven by setChecked. The checked state flips immediately, while fraction
 * moves between 0 and 1, either at once or over 200 ms. onDraw scales the green fill by fraction.
 * Nothing in this class reacts to touch.
 */
package com.bm.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形勾选框：选中时绿色实心圆里一个白勾，未选中时灰色圆圈。选中状态只由 setChecked 改变。
 */
public class SmoothCheckBox extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean checked;
	/** 0 未选中 … 1 选中，用于动画 */
	private float fraction;

	public SmoothCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked, boolean animate) {
		this.checked = checked;
		float to = checked ? 1f : 0f;
		if (!animate) {
			fraction = to;
			invalidate();
			return;
		}
		// Animates from the current fraction, so reversing midway continues from wherever the fill
		// is.
		ValueAnimator a = ValueAnimator.ofFloat(fraction, to).setDuration(200);
		a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				fraction = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		a.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius leaves 2 px for the grey 3 px stroke; a 40 px view gives r of 18.
		float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2f - 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.GRAY);
		canvas.drawCircle(w / 2, h / 2, r, paint);
		// The tick shows as soon as fraction is above 0, and only the fill grows. The tick stroke
		// is r/5, which is 3.6 px for r of 18.
		if (fraction > 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFF2EB24A);
			canvas.drawCircle(w / 2, h / 2, r * fraction, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(r / 5);
			canvas.drawLine(w / 2 - r / 2, h / 2, w / 2 - r / 8, h / 2 + r / 3, paint);
			canvas.drawLine(w / 2 - r / 8, h / 2 + r / 3, w / 2 + r / 2, h / 2 - r / 3, paint);
		}
	}
}
