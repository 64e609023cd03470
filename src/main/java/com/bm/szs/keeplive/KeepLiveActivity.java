/*
 * Opens a borderless window of one pixel in the top-left corner. The window is made this small
 * before it is passed to KeepLiveManager.pushStack.
 */
package com.bm.szs.keeplive;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 锁屏时开启的1像素页面（左上角），让应用在锁屏期间保持前台；解锁时由KeepLiveManager关闭
 */
public class KeepLiveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Gravity anchors the window to the top-left, so the zero x and y offsets below place it
        // in that corner.
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        // A width and height of one pixel keep the window effectively invisible while it exists.
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        KeepLiveManager.pushStack(this);
    }
}
