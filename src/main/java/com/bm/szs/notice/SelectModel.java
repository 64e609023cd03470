package com.bm.szs.notice;

/**
 * 选图方式。PhotoPickerIntent.setSelectModel 把 toString() 转成整数放进 extra "select_count_mode"，
 * 所以每种方式的 toString() 是一个整数：多选为 1。
 */
public enum SelectModel {
    MULTI;

    @Override
    public String toString() {
        return "1";
    }
}
