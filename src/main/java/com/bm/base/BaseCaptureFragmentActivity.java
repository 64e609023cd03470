package com.bm.base;

/**
 * 可放 Fragment 的、带标题栏和拍照/选图的基础Activity（BaseActivity 本身是 FragmentActivity）。
 */
public class BaseCaptureFragmentActivity extends BaseCaptureActivity {
}
