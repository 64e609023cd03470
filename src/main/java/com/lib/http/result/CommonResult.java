/*
 * Models a reply whose data field is a single JSON value of type T.
 */
package com.lib.http.result;

public class CommonResult<T> extends BaseResult {
	public T data;
}
