/*
 * Keeps activities on a static stack shared by every caller: pushStack adds one and creates the
 * stack on first use, getCurrentActivity reads the top, and the pop methods finish activities and
 * remove them. pushStack must have run at least once before popActivity gets a non-null activity,
 * because the stack does not exist until then.
 */
package com.bm.util;

import android.app.Activity;

import java.util.Stack;

public class MyActivityManager {

    private static Stack<Activity> activityInstance = null;
    private static MyActivityManager mm = null;

    private MyActivityManager() {

    }

    public static Stack<Activity> getActivityInstance() {
        return activityInstance;
    }

    public static Activity getCurrentActivity() {
        // No activity on the stack yet
        if (activityInstance == null || activityInstance.isEmpty()) {
            return null;
        }
        return activityInstance.lastElement();
    }

    public static MyActivityManager getInstance() {
        if (mm == null) {
            mm = new MyActivityManager();
        }
        return mm;
    }

    public static void popActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
            activityInstance.remove(activity);
        }
    }

    /**
     * Finishes activities from the top down until the top one's class equals cls, then finishes
     * that one too. With stack [A, B, C] and cls B, it pops C, stops at B, then pops B, which
     * leaves [A]. If no activity of class cls is found, the stack empties and the method returns
     * early.
     */
    public static void popAllActivityExceptOne(Class cls) {

        while (true) {
            Activity activity = getCurrentActivity();
            if (activity == null) {
                return;
            }
            if (activity.getClass().equals(cls)) {
                break;
            }
            popActivity(activity);


        }
        Activity sActivity = getCurrentActivity();
        popActivity(sActivity);

    }

    public static void pushStack(Activity activity) {
        if (activityInstance == null) {
            activityInstance = new Stack<Activity>();
        }
        activityInstance.push(activity);
    }
}
