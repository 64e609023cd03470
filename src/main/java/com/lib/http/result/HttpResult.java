package com.lib.http.result;

/**
 * HttpHelper.HttpHandler 的参数类型；没有调用方读取其成员。
 */
public class HttpResult {
}
