package cn.sharesdk.framework;

import android.content.Context;

/** Stand-in for ShareSDK: there is no share service here, so there is nothing to set up. */
public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
