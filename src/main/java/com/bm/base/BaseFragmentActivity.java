package com.bm.base;

/**
 * 可放 Fragment 的基础Activity，带 BaseActivity 的标题栏、进度框和提示。
 */
public class BaseFragmentActivity extends BaseActivity {
}
