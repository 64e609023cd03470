/*
 * Formats milliseconds as zero-padded minutes:seconds, for example 125000 gives 02:05.
 */
package com.bm.util;

public class Utils {

	/** 毫秒数转 mm:ss */
	public static String getMusicDuration(int ms) {
		int s = ms / 1000;
		return String.format("%02d:%02d", s / 60, s % 60);
	}
}
