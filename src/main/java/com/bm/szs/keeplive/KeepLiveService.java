/*
 * Background service that owns one receiver for screen-off and user-present broadcasts for as long
 * as it runs. The receiver is registered in onCreate and unregistered in onDestroy, so each
 * service instance registers it once. The service accepts no binding.
 */
package com.bm.szs.keeplive;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * 保活服务：运行期间监听锁屏和解锁（这两个广播只能动态注册），交给KeepLiveReceiver处理
 */
public class KeepLiveService extends Service {
    private KeepLiveReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        receiver = new KeepLiveReceiver();
        // Registered once per service instance, in onCreate and not onStartCommand, so repeated
        // start calls never add a second receiver.
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, which brings the
        // receiver back.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregisters the same receiver instance that onCreate registered.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null makes the service start-only.
        return null;
    }
}
