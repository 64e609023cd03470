package com.lib.http.result;

/**
 * 服务器返回的公共部分：status 1 成功，0 失败（msg 为原因）
 */
public class BaseResult {
	public int status;
	public String msg;
}
