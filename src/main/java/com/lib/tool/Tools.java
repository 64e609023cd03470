package com.lib.tool;

import android.content.Context;
import android.content.pm.PackageManager;

public class Tools {

	/** 本应用的版本名（manifest 的 versionName），取不到时为 "" */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
