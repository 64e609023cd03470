/*
 * Keeps a lazily created singleton plus static state: a Context set through setContext and a stack
 * of activities filled by pushStack. startKeepLiveActivity and startKeepServiceLive launch
 * KeepLiveActivity and KeepLiveService through that stored context, so setContext must run first.
 * finishKeepLiveActivity finishes activities from the top of the stack down to the first
 * KeepLiveActivity. setForeground puts one or two services into the foreground with notification
 * id 1 and stops the second one straight away.
 */
package com.bm.szs.keeplive;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Stack;

public class KeepLiveManager {
    private static KeepLiveManager single;
    private static Stack<Activity> activityInstance;
    private static Context context;

    private KeepLiveManager() {
    }

    /**
     * Although this is an instance method, it writes the static field, so the Context is shared by
     * every caller of the static start methods.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 获取唯一实例
     */
    public static KeepLiveManager getInstance() {
        if (single == null) {
            single = new KeepLiveManager();
        }
        return single;
    }

    public void setForeground(Service keepLiveService, Service keepLiveService1) {
        if (keepLiveService == null) {
            return;
        }
        // Below API 18 only the first service is put in the foreground with an empty Notification,
        // and the second service is ignored.
        if (Build.VERSION.SDK_INT < 18) {
            keepLiveService.startForeground(1, new Notification());
        } else {
            keepLiveService.startForeground(1, buildNotification(keepLiveService));
            if (keepLiveService1 != null) {
                // Both services use id 1, and the second one is stopped right after it enters the
                // foreground.
                keepLiveService1.startForeground(1, buildNotification(keepLiveService1));
                keepLiveService1.stopSelf();
            }
        }
    }

    private static Notification buildNotification(Service service) {
        // Below API 26 there are no notification channels, so an empty Notification is returned.
        if (Build.VERSION.SDK_INT < 26) {
            return new Notification();
        }
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("keep_live", "KeepLive", NotificationManager.IMPORTANCE_LOW));
        // The notification uses the application's icon as its small icon, with the low-importance
        // "keep_live" channel created just above.
        return new Notification.Builder(service, "keep_live").setSmallIcon(service.getApplicationInfo().icon).build();
    }

    /**
     * 结束指定的Activity
     */
    public static void popActivity(Activity activity) {
        if (activity != null) {
            //在从自定义集合中取出当前Activity时，也进行了Activity的关闭操作
            activity.finish();
            // Stack.remove drops the first matching element, wherever it sits in the stack.
            activityInstance.remove(activity);
        }
    }


    public static void startKeepLiveActivity() {
        Intent intent = new Intent(context, KeepLiveActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void finishKeepLiveActivity() {
        Activity activity;
        // Each activity above the first KeepLiveActivity is finished and removed. For example,
        // with the stack [A, KeepLiveActivity, B], B goes first, then the loop stops.
        while ((activity = getCurrentActivity()) != null) {
            if (activity.getClass().equals(KeepLiveActivity.class)) {
                break;
            } else {
                popActivity(activity);
            }
        }
        // This finishes the KeepLiveActivity that stopped the loop, and A stays. If none was
        // found, activity is null and nothing happens.
        popActivity(activity);
    }

    public static void startKeepServiceLive() {
        Intent intent = new Intent(context, KeepLiveService.class);
        context.startService(intent);
    }


    /**
     * 获得当前在堆栈顶上的   Activity
     */
    public static Activity getCurrentActivity() {
        Activity activity = null;
        try {
            // lastElement throws on an empty stack, and the call fails before any pushStack
            // because the stack is still null. Both cases are caught, so null is returned.
            activity = activityInstance.lastElement();
        } catch (Exception e) {

        }
        return activity;
    }

    /**
     * 向Activity堆栈中加入Activity
     */
    public static void pushStack(Activity activity) {
        // The stack is created on the first push, so it does not exist until some activity has
        // been registered.
        if (activityInstance == null) {
            activityInstance = new Stack<Activity>();
        }
        activityInstance.push(activity);
    }

    /**
     * 获得Activity实例堆栈
     */
    public static Stack<Activity> getActivityInstance() {
        return activityInstance;
    }


}
