/*
 * Adapter for the not earned medal grid. It only narrows the constructor to NotObtainedBean lists
 * and reuses the parent's cells.
 */
package com.bm.szs.englishkecheng;

import android.app.Activity;

import com.bm.szs.englishkecheng.Result.MedalListResult;

import java.util.List;

/**
 * 未获得勋章的网格，格子同 XunZhangAdapter。
 */
public class XunZhangAdapter2 extends XunZhangAdapter {
    public XunZhangAdapter2(Activity activity, List<MedalListResult.NotObtainedBean> date) {
        super(activity, date);
    }
}
