package com.lib.http.result;

import java.util.List;

public class CommonListResult<T> extends BaseResult {
	public List<T> data;
}
