/*
 * Defines three platform codes as the string values "1", "2" and "3".
 */
package com.bm.util;

public class ApplicationConstants {
	
	public final static String ANDROID_PLATFORM = "1";
	public final static String IOS_PLATFORM = "2";
	public final static String PAD_PLATFORM = "3";
}
