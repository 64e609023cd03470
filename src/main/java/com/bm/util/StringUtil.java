/*
 * Encodes request text as UTF-8 URL form, for example "a b" becomes "a+b".
 */
package com.bm.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 中文等文字作为请求参数前先做 UTF-8 URL 编码（服务器收到后解码一次）。
 */
public class StringUtil {

	public static String toUtf8(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run; it returns the raw text.
			return s;
		}
	}

	/** 同 toUtf8，null 时为 "" */
	public static String toUtf8OrEmpty(String s) {
		return s == null ? "" : toUtf8(s);
	}
}
