/*
 * Sets the permission help layout and its title through BaseActivity's contentView and
 * setTitleName helpers.
 */
package com.bm.szs;

import android.os.Bundle;

import com.bm.base.BaseActivity;
import com.bm.shizishu.R;

/**
 * 权限帮助文档
 */
public class PersimmonHelpActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.activity_persimmon_help);
        setTitleName("权限帮助文档");
    }
}
