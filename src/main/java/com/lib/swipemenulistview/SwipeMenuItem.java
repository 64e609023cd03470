/*
 * Holds settings that SwipeMenuListView.Row reads directly: width becomes the button's layout
 * width in pixels, an icon of 0 means no image, and background may be null.
 */
package com.lib.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 左滑菜单里的一个按钮：背景、宽度（像素）和图标。
 */
public class SwipeMenuItem {

    final Context context;
    Drawable background;
    int width, icon;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
