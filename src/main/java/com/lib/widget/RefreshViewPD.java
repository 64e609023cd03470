/*
 * Turns vertical drags the wrapped list cannot take into a pull. onInterceptTouchEvent claims the
 * gesture at the list's top or bottom, onTouchEvent shifts the whole container by half the finger
 * distance, and release springs back through the Scroller. A release at least threshold away fires
 * snap, and so does the list arriving at its end, which checkEnd detects. Pulls stay off until
 * openPullDown or openPullUp is called.
 */
package com.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新/上拉加载容器：包住一个列表（第一个子View，或 setListViewScrollListener 给定的那个）。
 * openPullDown() 后列表在顶部再下拉、松手超过阈值时回调 onSnapToTop；
 * openPullUp() 后列表在底部再上拉时、或滚动到底时回调 onSnapToBottom。回调后自己弹回。
 */
public class RefreshViewPD extends LinearLayout {

    public interface OnSnapListener {
        void onSnapToTop(int screenId);

        void onSnapToBottom(int screenId);
    }

    private final List<OnSnapListener> listeners = new ArrayList<OnSnapListener>();
    /**
     * atEnd records whether the last check found the list at its end, so arriving there fires only
     * once.
     */
    private boolean pullDown, pullUp, atEnd;
    private View target;
    private final Scroller scroller;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int slop, threshold;
    private float downY;
    /** 0 无，1 下拉中，-1 上拉中 */
    private int dragging;

    public RefreshViewPD(Context context) {
        this(context, null);
    }

    public RefreshViewPD(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new Scroller(context);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        float d = getResources().getDisplayMetrics().density;
        // This is 60dp of pull: at density 2 it is 120px of scroll, which takes 240px of finger
        // travel because of the halving.
        threshold = (int) (60 * d);
        paint.setColor(Color.GRAY);
        paint.setTextSize(14 * d);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void openPullDown() {
        pullDown = true;
    }

    public void openPullUp() {
        pullUp = true;
    }

    public void addOnSnapListener(OnSnapListener l) {
        listeners.add(l);
    }

    /** 以此列表判断顶/底，并在滚动到底时加载更多 */
    public void setListViewScrollListener(AbsListView lv) {
        target = lv;
        // setOnScrollListener holds a single listener, so this replaces any listener the list
        // already had.
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                onListViewScroll(view);
            }
        });
    }

    public void setRecycleViewScrollListener(RecyclerView rv) {
        target = rv;
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkEnd(recyclerView);
            }
        });
    }

    /** 列表自己的滚动监听里调用：滚到底（且列表是滚动过来的）时回调一次 onSnapToBottom */
    public void onListViewScroll(AbsListView lv) {
        target = lv;
        checkEnd(lv);
    }

    private void checkEnd(View v) {
        // The list must be able to scroll upward, so a list that fits on screen never counts as at
        // its end.
        boolean end = v.canScrollVertically(-1) && !v.canScrollVertically(1);
        // Fires only on the change into the end state, e.g. several onScroll calls at the bottom
        // give one onSnapToBottom. atEnd is updated even when pull-up is off.
        if (end && !atEnd && pullUp) snap(false);
        atEnd = end;
    }

    private View target() {
        return target != null ? target : getChildAt(0);
    }

    private void snap(boolean top) {
        // Iterates over a copy so a listener can add listeners during the callback. screenId is 0
        // for the top and 1 for the bottom.
        for (OnSnapListener l : new ArrayList<OnSnapListener>(listeners)) {
            if (top) l.onSnapToTop(0);
            else l.onSnapToBottom(1);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View t = target();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (t == null || Math.abs(dy) < slop) break;
                // A downward pull counts only when the list cannot scroll further up, and an
                // upward pull only when it cannot scroll further down.
                if (dy > 0 && pullDown && !t.canScrollVertically(-1)) dragging = 1;
                else if (dy < 0 && pullUp && !t.canScrollVertically(1)) dragging = -1;
                if (dragging != 0) {
                    // Restarting from here drops the slop distance, so the pull begins at zero
                    // offset.
                    downY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragging == 0) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int dy = (int) ((ev.getY() - downY) / 2);
                // A negative scroll reveals space above the content and a positive one space
                // below. max() stops a reversed pull from moving the other way, e.g. a down pull
                // with dy -30 stays at 0.
                scrollTo(0, dragging > 0 ? -Math.max(dy, 0) : Math.max(-dy, 0));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel never fires, and neither does a release short of threshold.
                boolean fire = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(getScrollY()) >= threshold;
                boolean top = dragging > 0;
                dragging = 0;
                // Springs back to 0 in 300 ms. The callback runs after the return has begun.
                scroller.startScroll(0, getScrollY(), 0, -getScrollY(), 300);
                invalidate();
                if (fire) snap(top);
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    /** 在拉出的空白处写提示 */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int sy = getScrollY();
        if (sy == 0) return;
        boolean over = Math.abs(sy) >= threshold;
        String s = sy < 0 ? (over ? "松开刷新" : "下拉刷新") : (over ? "松开加载更多" : "上拉加载更多");
        // Centres the text in the gap: for sy = -100 the gap spans -100..0, so y is -50. For a
        // pull-up the gap lies below the bottom edge.
        float y = sy < 0 ? sy / 2f : getHeight() + sy / 2f;
        // Subtracting half of ascent plus descent puts the text's vertical middle on y instead of
        // its baseline.
        canvas.drawText(s, getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
