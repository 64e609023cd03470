package com.lib.swipemenulistview;

/**
 * 为每一行生成左滑菜单：在 create 里向 menu 加入 SwipeMenuItem。
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
