/*
 * Models a reply whose data field is a plain string.
 */
package com.lib.http.result;

public class StringResult extends BaseResult {
	public String data;
}
