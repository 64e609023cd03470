package com.bm.util;

/**
 * 只被声明为字段类型（各计划界面的 spinnerUtil），没有调用方使用其成员。
 */
public class SpinnerUtil {
}
