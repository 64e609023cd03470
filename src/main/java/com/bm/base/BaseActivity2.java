/*
 * Plain Activity base whose only job is to drop the system title bar, which it requests before
 * super.onCreate so that it applies before any content is set.
 */
package com.bm.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * 无系统标题栏的基础Activity，标题栏由页面自己的布局画出。
 */
public class BaseActivity2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
