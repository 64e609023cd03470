package com.lib.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求回调：AsyncHttpHelp 按 type 解析返回的 JSON，status 为 1 时调 done，否则调 error。
 */
public abstract class ServiceCallback<T> {
	/**
	 * Needs a direct subclass naming T, like ServiceCallback2.
	 */
	public Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

	public abstract void done(int i, T t);

	public abstract void error(String s);
}
