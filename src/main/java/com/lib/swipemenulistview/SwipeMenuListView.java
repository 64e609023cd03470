/*
 * Wraps the caller's adapter so every row becomes a Row. A Row lays the caller's view across the
 * full width and the menu buttons just past its right edge, revealing them by scrolling
 * horizontally. onInterceptTouchEvent and onTouchEvent decide whether a gesture is a horizontal
 * swipe, a tap that only closes the open menu, or a normal list gesture. Shared state: touchRow
 * and swiping are reset on each ACTION_DOWN. openRow persists across gestures. blocked lasts until
 * the gesture that set it ends.
 */
package com.lib.swipemenulistview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可左滑出菜单的 ListView：每行右侧藏着由 SwipeMenuCreator 生成的按钮，向左滑打开、向右滑或点别处关闭，
 * 点按钮回调 OnMenuItemClickListener(行号, 菜单, 按钮序号)。
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    /**
     * Must be set before rows are built: each Row calls it once in its constructor, so a later
     * change affects only new rows.
     */
    private SwipeMenuCreator creator;
    private OnMenuItemClickListener menuListener;
    private OnSwipeListener swipeListener;
    /**
     * touchRow is the row under the current gesture's down point; openRow is the single row whose
     * menu is open or opening, or null.
     */
    private Row touchRow, openRow;
    private float downX, downY;
    /**
     * swiping means this gesture is moving a row sideways; blocked means this gesture only closed
     * a menu, and its remaining events are swallowed.
     */
    private boolean swiping, blocked;
    /**
     * This is the platform touch slop in pixels; horizontal movement below it never starts a
     * swipe.
     */
    private final int slop;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
        menuListener = l;
    }

    public void setOnSwipeListener(OnSwipeListener l) {
        swipeListener = l;
    }

    /** 打开第 position 行的菜单（该行在屏幕上时） */
    public void smoothOpenMenu(int position) {
        // For an off-screen position getChildAt returns null, and headers are not Rows, so the
        // call does nothing for them.
        View v = getChildAt(position - getFirstVisiblePosition());
        if (!(v instanceof Row)) return;
        // Keeps one menu open at a time: a different open row is closed first.
        if (openRow != null && openRow != v) openRow.smoothTo(0);
        openRow = (Row) v;
        // Uses the menu's laid-out width, so the row must already have been laid out; scrolling by
        // that width shows the whole strip.
        openRow.smoothTo(openRow.menuView.getWidth());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter is wrapped, so the list's adapter is never the caller's own object.
        super.setAdapter(adapter == null ? null : new Wrapper(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // Headers and footers are not Rows and leave touchRow null, so they never swipe.
                int p = pointToPosition((int) downX, (int) downY);
                View v = p == INVALID_POSITION ? null : getChildAt(p - getFirstVisiblePosition());
                touchRow = v instanceof Row ? (Row) v : null;
                // A down counts as elsewhere if it lands on another row or on the open row's
                // content. With a 1080 px list and a 300 px menu, x below 780 on the open row
                // closes it.
                if (openRow != null && (openRow != touchRow || downX < getWidth() - openRow.menuView.getWidth())) {
                    // 菜单开着时点在别处：只关菜单
                    openRow.smoothTo(0);
                    openRow = null;
                    blocked = true;
                    // Returning true takes the gesture, so the list never sees a click for this
                    // tap; blocked then makes onTouchEvent swallow events until UP or CANCEL.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes over a horizontal drag that a child, such as a row's content, would
                // otherwise keep.
                if (startSwipe(ev)) return true;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean startSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX, dy = ev.getY() - downY;
        // Once a swipe has started, later moves keep returning true. A swipe needs a row with at
        // least one button, horizontal travel of at least the slop, and at least twice the
        // vertical travel. For example, dx 40 with dy 15 starts a swipe; dx 40 with dy 25 does
        // not.
        if (swiping || touchRow == null || touchRow.menuView.getChildCount() == 0
                || Math.abs(dx) < slop || Math.abs(dx) < Math.abs(dy) * 2) return swiping;
        swiping = true;
        // Stops scrolling parents from taking the drag away.
        getParent().requestDisallowInterceptTouchEvent(true);
        // The synthetic CANCEL clears ListView's pressed state and any pending click or
        // long-press, so a swipe never also clicks the row.
        MotionEvent c = MotionEvent.obtain(ev);
        c.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(c);
        c.recycle();
        if (swipeListener != null) swipeListener.onSwipeStart(touchRow.position);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int a = ev.getActionMasked();
        if (blocked) {
            if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) blocked = false;
            return true;
        }
        if (a == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            int w = touchRow.menuView.getWidth();
            // The offset follows the finger from where the row started: menu width if it was open,
            // 0 if closed. It is clamped to [0, w], so with w 300 and a closed row, 120 px left
            // gives scrollX 120.
            int x = (touchRow == openRow ? w : 0) - (int) (ev.getX() - downX);
            // While a smoothTo animation runs, drags do not move the row, so the two never fight
            // over scrollX.
            if (touchRow.anim == null || !touchRow.anim.isRunning()) touchRow.scrollTo(Math.max(0, Math.min(w, x)), 0);
            return true;
        }
        if ((a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) && swiping) {
            swiping = false;
            // 向左滑为开，向右滑为关
            boolean open = ev.getX() < downX;
            // Only the direction decides, however short the drag: ending left of the down point
            // opens fully, and ending right closes.
            touchRow.smoothTo(open ? touchRow.menuView.getWidth() : 0);
            // A swipe on another row cannot reach here while a menu is open, because that down
            // already closed the menu and blocked the gesture.
            openRow = open ? touchRow : null;
            if (swipeListener != null) swipeListener.onSwipeEnd(touchRow.position);
            return true;
        }
        // Gestures that never became swipes go to the list for normal scrolling and clicks.
        return super.onTouchEvent(ev);
    }

    /** 一行：内容占满宽度，菜单排在其右侧，横向滚动露出菜单 */
    private class Row extends ViewGroup {
        final View content;
        final LinearLayout menuView;
        final SwipeMenu menu;
        /**
         * Refreshed on every getView, so button clicks report the row's current adapter position.
         */
        int position;
        /**
         * Keeps the running scroll animation so that a new smoothTo can cancel it and drags can
         * check it.
         */
        ObjectAnimator anim;

        Row(View content) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            // A content view that still has another parent must be detached first, because addView
            // throws for a view that already has one.
            if (content.getParent() instanceof ViewGroup) ((ViewGroup) content.getParent()).removeView(content);
            addView(content);
            menu = new SwipeMenu(getContext());
            // Runs once per Row, so the buttons stay fixed for the life of a Row even as it is
            // reused across positions.
            if (creator != null) creator.create(menu);
            menuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                ImageView iv = new ImageView(getContext());
                iv.setBackground(item.background);
                if (item.icon != 0) iv.setImageResource(item.icon);
                iv.setScaleType(ImageView.ScaleType.CENTER);
                // Captures the button's order of addition, 0 for the first, for the click
                // callback.
                final int index = i;
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the row before notifying, so the listener sees no open menu.
                        smoothTo(0);
                        openRow = null;
                        if (menuListener != null) menuListener.onMenuItemClick(position, menu, index);
                    }
                });
                menuView.addView(iv, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
        }

        void smoothTo(int x) {
            if (anim != null) anim.cancel();
            // Animates View.scrollX over 200 ms: 0 shows the content, and the menu width shows the
            // whole menu.
            anim = ObjectAnimator.ofInt(this, "scrollX", x).setDuration(200);
            anim.start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            LayoutParams lp = content.getLayoutParams();
            // The content gets the list's width spec. A fixed positive layout height is applied
            // exactly; wrap or match parent is measured unbounded, so the content takes its
            // natural height.
            content.measure(widthMeasureSpec, lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = content.getMeasuredHeight();
            // The strip takes its natural width, the sum of item widths, and exactly the content's
            // height.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            // The Row reports only the list width, so the menu lies outside its bounds and is
            // reached by scrolling.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = r - l, h = b - t;
            content.layout(0, 0, w, h);
            // Places the menu just right of the content, from x = w to w plus the menu width.
            menuView.layout(w, 0, w + menuView.getMeasuredWidth(), h);
        }
    }

    /** 把调用方的适配器的每行包进 Row；数据变化仍由调用方的适配器通知 */
    private class Wrapper extends BaseAdapter {
        final ListAdapter a;

        Wrapper(ListAdapter a) {
            this.a = a;
        }

        @Override
        public int getCount() {
            return a.getCount();
        }

        @Override
        public Object getItem(int position) {
            return a.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return a.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return a.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return a.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return a.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return a.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return a.areAllItemsEnabled();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the caller's adapter, so its notifyDataSetChanged
            // reaches the list directly.
            a.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            a.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = (Row) convertView;
            // The caller gets its own earlier view as convertView, so its usual view recycling
            // works unchanged.
            View content = a.getView(position, row == null ? null : row.content, parent);
            // A new Row is built only when the caller returns a different view from the one the
            // Row holds, for example when it ignores convertView.
            if (row == null || row.content != content) row = new Row(content);
            row.position = position;
            // Recycled rows always appear closed; if the open row is reused, openRow is dropped so
            // no stale row counts as open.
            row.scrollTo(0, 0);
            if (row == openRow) openRow = null;
            return row;
        }
    }
}
