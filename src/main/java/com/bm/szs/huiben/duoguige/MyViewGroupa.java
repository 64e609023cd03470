/*
 * Lays children out left to right and wraps them onto a new row when the running width passes the
 * group's width, leaving VIEW_MARGIN before each child plus jiange before every child after the
 * first. onMeasure counts rows with the same wrap rule and onLayout repeats it to place the
 * children, so the two must change together or the measured height and the placed rows disagree.
 */
package com.bm.szs.huiben.duoguige;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MyViewGroupa extends ViewGroup {
    /**
     * Gap in pixels left of each child, above the first row and between rows.
     */
    private static final int VIEW_MARGIN = 15;

    private int jiange = 10;

    public MyViewGroupa(Context context) {
        super(context);
    }

    public MyViewGroupa(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int count = getChildCount();
        int currentWidth = 0;
        int currentHeight = 0;
        int row = 0; // 当前所在的行
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            if (i==0){
                currentWidth = currentWidth + width + VIEW_MARGIN;
            }else {
                currentWidth = currentWidth + width + VIEW_MARGIN + jiange;
            }

            int rowHeight = height + VIEW_MARGIN;
            // E.g. width 200 with children 50 wide and 30 high: child 0 ends at x 65, child 1 at
            // 140, child 2 would reach 215 so it wraps to row 1 with right edge 65 and bottom 45 +
            // 15 + 30 = 90.
            currentHeight = row * rowHeight + VIEW_MARGIN + height;
            if (currentWidth > r - l) { // 如果当前的宽度已经超出了右边界则需要换行
                currentWidth = width + VIEW_MARGIN;
                row++;
                currentHeight = rowHeight * row + VIEW_MARGIN + height;
            }

            child.layout(currentWidth - width, currentHeight - height,currentWidth, currentHeight);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidth = MeasureSpec.getSize(widthMeasureSpec);

        int count = getChildCount();


        int childCurrentWidth = 0; // 子控件摆放时目前的宽度，用来与整个控件的宽比较，判断是否要换行
        int childCurrentHeight = 0;

        int howManyRow = 1; // 行数
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec); // 测量出来子控件的尺寸

            // Same running sum as onLayout; for the 200-wide example it gives 65, 140, then 215,
            // which starts the second row.
            childCurrentWidth = childCurrentWidth + child.getMeasuredWidth() + VIEW_MARGIN + (i == 0 ? 0 : jiange);
            childCurrentHeight = child.getMeasuredHeight();
            // A new row starts with the child's width plus VIEW_MARGIN. The row count here
            // includes jiange, as in onLayout.
            if (childCurrentWidth > mWidth) { // 子控件放不下了，要换行了
                howManyRow++;
                childCurrentWidth = child.getMeasuredWidth() + VIEW_MARGIN;
            }
        }

        // Uses only the last child's height, so the result matches onLayout only when every child
        // has the same height; in the example it is (30 + 15) * 2 = 90.
        int myOwnHeight = (childCurrentHeight + VIEW_MARGIN) * howManyRow;
        setMeasuredDimension(resolveSize(mWidth, widthMeasureSpec), resolveSize(myOwnHeight, heightMeasureSpec)); // 重新计算出控件整体的尺寸
    }
}
