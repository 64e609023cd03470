/*
 * Shows saved items with exactly the rows of BfListAdapter2 and adds nothing.
 */
package com.bm.szs.listenstory;

import android.content.Context;

import com.bm.szs.listenstory.storybean.MySaveResult;

import java.util.List;

/**
 * 我的收藏列表，行同最近听过的列表
 */
public class BfListAdapter3 extends BfListAdapter2 {
    public BfListAdapter3(Context context, List<MySaveResult> date) {
        super(context, date);
    }
}
