/*
 * Reads the override base from a system property on every call, so a change applies to the next
 * request. It uses that base both to rewrite HTTP addresses and to send Qiniu uploads to the same
 * place.
 */
package com.lib.http;

import com.qiniu.android.common.Zone;

import java.util.regex.Matcher;

/**
 * 唯一的设置：系统属性 szs.server（如 http://127.0.0.1:8080）。设置后，主机名以 .example 结尾的
 * 地址（https://www.xxx.example/path?query）改发到 base/path?query；未设置时地址不变。
 */
public class ServerConfig {

	/** 未设置时返回 null，末尾的 / 去掉 */
	public static String base() {
		String base = System.getProperty("szs.server");
		if (base == null || base.length() == 0) {
			return null;
		}
		return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
	}

	public static String url(String url) {
		String base = base();
		if (base == null || url == null) {
			return url;
		}
		return url.replaceFirst("^https?://[^/?#]+\\.example(?=[/?#]|$)", Matcher.quoteReplacement(base));
	}

	/** 七牛上传机房：设置后上传到 base（表单上传 POST base），否则用给定的机房 */
	public static Zone zone(final Zone zone) {
		final String base = base();
		if (base == null) {
			return zone;
		}
		return new Zone() {
			@Override
			public String upHost(String token, boolean useHttps, String frozenDomain) {
				return base;
			}

			@Override
			public void frozenDomain(String upHostUrl) {
			}

			@Override
			public void preQuery(String token, QueryHandler complete) {
				// Completes the pre-query at once, so uploads skip the zone lookup and go straight
				// to base.
				complete.onSuccess();
			}

			@Override
			public boolean preQuery(String token) {
				return true;
			}
		};
	}
}
