/*
 * Wraps one private preferences file in static methods and fetches it from the application
 * instance on every call. Writes use apply(), which updates memory at once and writes to disk in
 * the background.
 */
package com.lib.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.bm.app.App;

/**
 * 应用的键值存储（SharedPreferences "szs"）
 */
public class SharedPreferencesHelper {

	private static SharedPreferences sp() {
		return App.getInstance().getSharedPreferences("szs", Context.MODE_PRIVATE);
	}

	/** 没有该键时返回 null */
	public static String getString(String key) {
		return sp().getString(key, null);
	}

	public static String getString(String key, String defValue) {
		return sp().getString(key, defValue);
	}

	public static void saveString(String key, String value) {
		sp().edit().putString(key, value).apply();
	}

	public static boolean getBoolean(String key) {
		// A missing key reads as false, so it cannot be told apart from a stored false without
		// calling contain().
		return sp().getBoolean(key, false);
	}

	public static void saveBoolean(String key, boolean value) {
		sp().edit().putBoolean(key, value).apply();
	}

	public static boolean contain(String key) {
		return sp().contains(key);
	}

	public static void remove(String key) {
		sp().edit().remove(key).apply();
	}
}
