/*
 * Models a reply whose data field is a JSON array of T, filled by Gson.
 */
package com.lib.http.result;

import java.util.ArrayList;

public class CommonListResult<T> extends BaseResult {
	public ArrayList<T> data;
}
