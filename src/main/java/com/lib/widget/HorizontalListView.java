/*
 * Lays out every adapter row side by side and scrolls by shifting the children's left edges, not
 * by view scrolling. A GestureDetector fed from dispatchTouchEvent turns drags into setOffset
 * calls and flings into a Scroller run that computeScroll steps frame by frame. onLayout sets the
 * content width that bounds the offset. fill rebuilds all rows whenever the adapter is set or
 * reports a change.
 */
package com.lib.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向滚动的列表：适配器的各行从左到右排开，手指左右拖动/甩动，点一行回调 OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    /**
     * offset is how many pixels the content is shifted left, 0 at the start. total is the summed
     * row width from the last layout.
     */
    private ListAdapter adapter;
    private int offset, total;
    private final Scroller scroller;
    private final GestureDetector gesture;
    /**
     * Both change and invalidation rebuild every row. offset is kept and gets clamped at the next
     * layout.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // When the drag is mostly horizontal, ancestors are asked not to intercept, so an
                // enclosing vertical scroller cannot steal the gesture.
                if (Math.abs(dx) > Math.abs(dy)) getParent().requestDisallowInterceptTouchEvent(true);
                // dx is the previous position minus the current one, so it is positive when the
                // finger moves left, which increases offset.
                setOffset(offset + (int) dx);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // The velocity is negated because a leftward fling (negative vx) must increase
                // offset. The Scroller is bounded to 0..maxOffset.
                scroller.fling(offset, 0, (int) -vx, 0, 0, maxOffset(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect r = new Rect();
                // The child index equals the adapter position because fill adds one child per
                // item, in order.
                for (int i = 0; i < getChildCount(); i++) {
                    View c = getChildAt(i);
                    c.getHitRect(r);
                    if (r.contains((int) e.getX(), (int) e.getY())) {
                        performItemClick(c, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter a) {
        if (adapter != null) adapter.unregisterDataSetObserver(observer);
        adapter = a;
        if (a != null) a.registerDataSetObserver(observer);
        offset = 0;
        fill();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /** 按适配器重建全部行 */
    private void fill() {
        removeAllViewsInLayout();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // No convertView is offered, so nothing is reused between rebuilds.
            View v = adapter.getView(i, null, this);
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp == null) lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addViewInLayout(v, -1, lp, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int hMode = MeasureSpec.getMode(heightMeasureSpec), hSize = MeasureSpec.getSize(heightMeasureSpec), maxH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            ViewGroup.LayoutParams lp = c.getLayoutParams();
            // Rows with a fixed width get exactly that width. The others are measured
            // unconstrained and keep their natural width.
            int ws = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int hs = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : hMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(hSize, MeasureSpec.AT_MOST);
            c.measure(ws, hs);
            maxH = Math.max(maxH, c.getMeasuredHeight());
        }
        // EXACTLY uses the given height. AT_MOST uses the tallest row capped by the limit, e.g.
        // rows up to 150 within a 200 limit give 150. Otherwise the tallest row is used. The width
        // always comes from the spec.
        int h = hMode == MeasureSpec.EXACTLY ? hSize : hMode == MeasureSpec.AT_MOST ? Math.min(maxH, hSize) : maxH;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            c.layout(x - offset, 0, x - offset + c.getMeasuredWidth(), c.getMeasuredHeight());
            x += c.getMeasuredWidth();
        }
        total = x;
        // If the content shrank, e.g. total drops to 600 in a 400-wide view with offset 350,
        // offset is clamped to 200.
        if (offset > maxOffset()) setOffset(maxOffset());
    }

    private int maxOffset() {
        // E.g. 900px of rows in a 400-wide view allow 500px of scrolling. Content narrower than
        // the view gives 0.
        return Math.max(0, total - getWidth());
    }

    private void setOffset(int o) {
        o = Math.max(0, Math.min(o, maxOffset()));
        // Every child moves by the change instead of being laid out again, e.g. going from offset
        // 100 to 150 shifts each child 50px left.
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).offsetLeftAndRight(offset - o);
        offset = o;
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setOffset(scroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before the children do. The event counts as handled if
        // either the detector or the children consumed it.
        boolean handled = gesture.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev) | handled;
    }
}
