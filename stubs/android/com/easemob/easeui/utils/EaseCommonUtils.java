package com.easemob.easeui.utils;

import android.os.Environment;

/** Stand-in for easeui's EaseCommonUtils. */
public class EaseCommonUtils {
    /** true when external storage is mounted. */
    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
