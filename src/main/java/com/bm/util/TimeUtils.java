/*
 * Converts between epoch milliseconds, Date and formatted strings, creating a new SimpleDateFormat
 * on each call with the default locale and time zone; parse failures propagate as ParseException
 * to the caller.
 */
package com.bm.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	public static String longToString(long time, String format) throws ParseException {
		return new SimpleDateFormat(format).format(new Date(time));
	}

	public static Date stringToDate(String date, String format) throws ParseException {
		return new SimpleDateFormat(format).parse(date);
	}

	public static long dateToLong(Date date) {
		return date.getTime();
	}

	/** "yyyy-MM-dd HH:mm:ss" 的时间按 format 输出，解析不了时原样返回 */
	public static String stringToString(String date, String format) throws ParseException {
		return new SimpleDateFormat(format).format(stringToDate(date, "yyyy-MM-dd HH:mm:ss"));
	}
}
