/*
 * A ScrollView that takes over a gesture only when it moves more vertically than horizontally from
 * the down point, so horizontal swipes stay with child views.
 */
package com.bm.szs.listenstory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyNewScrollView extends ScrollView
{
	private float mDownX, mDownY;

	public MyNewScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MyNewScrollView(Context context)
	{
		super(context);
	}


	public MyNewScrollView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}



	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		boolean intercept = true;
		switch (ev.getAction())
		{
			// 只拦截上下滑动，左右滑动交给子控件处理
			case MotionEvent.ACTION_MOVE:
			{
				float diffX = ev.getX() - mDownX;
				// Example: down at (100,100), move to (130,110) gives |dy| 10 < |dx| 30, so the
				// child keeps the swipe; a tie also goes to the child.
				if (Math.abs(ev.getY() - mDownY) > Math.abs(diffX))
				{
					intercept = true;
				} else
				{
					intercept = false;
				}
			}
			break;

			case MotionEvent.ACTION_UP:
			{
				mDownX = 0;
				mDownY = 0;
			}
			break;
			case MotionEvent.ACTION_DOWN:
			{
				mDownX = ev.getX();
				mDownY = ev.getY();
			}
			break;

			case MotionEvent.ACTION_CANCEL:
				mDownX = 0;
				mDownY = 0;
				break;
			default:
				break;
		}

		// Combined with super, so a gesture is intercepted only when ScrollView itself would also
		// take it.
		return super.onInterceptTouchEvent(ev) && intercept;
	}
}
