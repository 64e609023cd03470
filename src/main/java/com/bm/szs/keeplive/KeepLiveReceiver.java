/*
 * Reacts to screen broadcasts by starting KeepLiveActivity when the screen turns off and finishing
 * it on user unlock. Every broadcast it receives then starts KeepLiveService.
 */
package com.bm.szs.keeplive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听屏幕开关，锁屏开启KeepLiveActivity，解锁关闭KeepLiveActivity
 * 然后再开启KeepLiveService，防止KeepLiveService被回收
 */

public class KeepLiveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The Context is stored first because the start methods called below read it from
        // KeepLiveManager.
        KeepLiveManager.getInstance().setContext(context);
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            KeepLiveManager.getInstance().startKeepLiveActivity();
        } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
            KeepLiveManager.getInstance().finishKeepLiveActivity();
        }
        KeepLiveManager.getInstance().startKeepServiceLive();
    }
}
