/*
 * Draws a full grey ring with an orange arc over it, sized from the view. setMax and setProgress
 * only store a value and request a redraw.
 */
package com.bm.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上用橙色弧表示 progress / max。
 */
public class CircularProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int max = 100;
	private int progress;

	public CircularProgressBar(Context context) {
		this(context, null);
	}

	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setMax(int max) {
		// A maximum of zero or less falls back to 100, so onDraw never divides by zero.
		this.max = max > 0 ? max : 100;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Stroke is a twelfth of the shorter side and at least 2 px: a 120 px view gives 10 px.
		// The oval is inset by half the stroke so the ring stays inside the view.
		float stroke = Math.max(2, Math.min(getWidth(), getHeight()) / 12f);
		paint.setStrokeWidth(stroke);
		oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(0xFFFF8800);
		// Starts at the top (-90 degrees) and sweeps clockwise; progress 30000 of max 120000 gives
		// 90 degrees.
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
	}
}
