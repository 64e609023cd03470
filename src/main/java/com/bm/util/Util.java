/*
 * Holds stateless UI helpers: a one-second click debouncer, HTML display in a WebView through
 * Jsoup, formatting of server dates, phone and e-mail checks, dp-to-pixel conversion and opening
 * the dialer.
 */
package com.bm.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {
	private static long lastClickTime;

	/** 距上次点击不到 1 秒时返回 true（调用方据此忽略这次点击） */
	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		// The first call compares against 0, so it is never fast. Every call, fast or not,
		// restarts the window, so taps 0.8 s apart are all rejected after the first.
		boolean fast = now - lastClickTime < 1000;
		lastClickTime = now;
		return fast;
	}

	/** 显示网页内容：去掉图片的行内样式，图片适应宽度 */
	public static void initViewWebData(WebView webView, String content) {
		Document doc = Jsoup.parse(content == null ? "" : content);
		// Clearing the inline style lets the appended CSS rule size every image to the WebView
		// width.
		doc.select("img").attr("style", "");
		doc.head().append("<style type=\"text/css\">img{ width:100%; height:auto; }</style>");
		webView.setVisibility(View.VISIBLE);
		webView.loadDataWithBaseURL(null, doc.html(), "text/html", "utf-8", null);
	}

	/** 今天，形如 2024:03:05（年:月:日） */
	public static String getCurrentDateStr() {
		return new SimpleDateFormat("yyyy:MM:dd").format(new Date());
	}

	/** 今天，形如 2024/03/05 */
	public static String getCurrentDateString() {
		return new SimpleDateFormat("yyyy/MM/dd").format(new Date());
	}

	/** 服务器的日期（毫秒数或 "yyyy-MM-dd HH:mm:ss"）转成 yyyy-MM-dd */
	public static String toStringDate(String date) {
		// Nine or more digits are read as epoch milliseconds and become a yyyy-MM-dd day in the
		// device time zone. Otherwise the first ten characters are kept, so "2024-03-05 08:00:00"
		// gives "2024-03-05". date must not be null.
		if (date.matches("\\d{9,}")) {
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(date)));
		}
		return date.length() > 10 ? date.substring(0, 10) : date;
	}

	/** 按 fromFormat 解析再按 toFormat 输出，解析不了时原样返回 */
	public static String toString(String date, String fromFormat, String toFormat) {
		try {
			return new SimpleDateFormat(toFormat).format(new SimpleDateFormat(fromFormat).parse(date));
		} catch (Exception e) {
			return date;
		}
	}

	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	public static boolean isEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static int dip2px(Context context, int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel, for example 3 dp at density
		// 1.5 gives 4.5 + 0.5, which is 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dp2px(int dp, Context context) {
		return dip2px(context, dp);
	}

	/** 打开拨号界面 */
	public static void callPhone(String phone, Context context) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
