/*
 * Collects the buttons that a SwipeMenuCreator adds for one row; SwipeMenuListView builds each
 * row's button strip from items in list order.
 */
package com.lib.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的左滑菜单，按加入顺序从左到右排列菜单项。
 */
public class SwipeMenu {

    final Context context;
    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    SwipeMenu(Context context) {
        this.context = context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
