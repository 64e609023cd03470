/*
 * Abstract callback for progress, a typed result or an error message.
 */
package com.lib.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ServiceCallback2<T> {
	/**
	 * Requires a subclass that directly supplies a concrete T, otherwise this cast fails.
	 */
	public Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

	public abstract void progress(long cur, long sum);

	public abstract void done(int i, T t);

	public abstract void error(String s);
}
