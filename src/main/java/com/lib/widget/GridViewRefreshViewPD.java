package com.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 包住 GridView 或 RecyclerView 的下拉刷新/上拉加载容器，用法与 RefreshViewPD 相同
 * （GridViewRefreshViewPD.OnSnapListener 即 RefreshViewPD.OnSnapListener）。
 */
public class GridViewRefreshViewPD extends RefreshViewPD {

    public GridViewRefreshViewPD(Context context) {
        super(context);
    }

    public GridViewRefreshViewPD(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
