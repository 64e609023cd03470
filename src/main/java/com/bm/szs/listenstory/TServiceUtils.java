/*
 * Helper that tells whether a service with a given fully qualified class name is running.
 */
package com.bm.szs.listenstory;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 服务工具：判断某个服务（按完整类名）是否在运行
 */
public class TServiceUtils {

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the longest list the system will return.
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
        if (list == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : list) {
            // The match is on the exact class name string, so a simple name without the package
            // never matches.
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
