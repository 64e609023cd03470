package com.easemob.easeui.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for easeui's EaseBaiduMapActivity (a Baidu map location picker). The map SDK can't be
 * had, so it closes at once with no location (RESULT_CANCELED); the caller then sends nothing.
 */
public class EaseBaiduMapActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
