/*
 * Routes every request through one shared AsyncHttpClient. The public methods build RequestParams,
 * rewrite the address through ServerConfig.url and pass a Reply carrying the callback's reflected
 * result type. Reply turns the text body into a BaseResult subclass with Gson. It sends each
 * outcome to whichever of ServiceCallback or ServiceCallback2 it was given. All POST variants go
 * through post, which takes alternating name and list pairs.
 */
package com.lib.http;

import android.content.Context;
import android.text.TextUtils;

import com.bm.app.App;
import com.bm.shizishu.R;
import com.google.gson.Gson;
import com.lib.http.result.BaseResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.File;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 异步请求（android-async-http）。返回的 JSON 按回调的泛型类型解析：status 为 1 时
 * done(status, result)，否则 error(msg)；网络失败或无法解析时 error(提示文字)。
 * 地址经 ServerConfig.url 转换。
 */
public class AsyncHttpHelp {
	/**
	 * Because the client is shared, the timeout and retry settings in the static block apply to
	 * every request.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient() {
		// 每个请求用自己的 HttpContext：库里共用的那一个让同时进行的请求读到彼此的连接（Connection has been shut down）
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient c, HttpContext shared, HttpUriRequest request, String contentType,
				ResponseHandlerInterface handler, Context context) {
			// The shared context becomes the parent, so its attributes stay readable, while each
			// request's writes land in its own child context.
			return super.newAsyncHttpRequest(c, new BasicHttpContext(shared), request, contentType, handler, context);
		}
	};
	static {
		// Sets both the connect and response timeouts to 30000 ms.
		client.setTimeout(30000);
		// Allows one retry, with a 1000 ms wait between attempts.
		client.setMaxRetriesAndTimeout(1, 1000);
	}

	/** GET，参数放在地址的查询串里 */
	public static <T extends BaseResult> void httpGet(Context context, String url, Map<String, String> params, ServiceCallback<T> callback) {
		client.get(context, ServerConfig.url(url), new RequestParams(params), new Reply<T>(callback.type, callback, null));
	}

	/** 同 httpGet，另把传输进度交给 callback.progress */
	public static <T extends BaseResult> void httpGet2(Context context, String url, Map<String, String> params, ServiceCallback2<T> callback) {
		// Passing null as the first callback makes Reply use callback2 for every outcome: success,
		// error and progress.
		client.get(context, ServerConfig.url(url), new RequestParams(params), new Reply<T>(callback.type, null, callback));
	}

	/** POST multipart，files 以 name 为字段名上传 */
	public static <T extends BaseResult> void httpPost(Context context, String url, Map<String, String> params, String name, List<File> files, ServiceCallback<T> callback) {
		post(context, url, params, callback, name, files);
	}

	public static <T extends BaseResult> void httpPost(Context context, String url, Map<String, String> params, String name1, List<File> files1,
			String name2, List<File> files2, ServiceCallback<T> callback) {
		post(context, url, params, callback, name1, files1, name2, files2);
	}

	/**
	 * Accepts up to three file fields; post skips a pair whose name or list is null, so callers
	 * can leave later pairs unused.
	 */
	public static <T extends BaseResult> void httpPostUrls(Context context, String url, Map<String, String> params, String name1, List<File> files1,
			String name2, List<File> files2, String name3, List<File> files3, ServiceCallback<T> callback) {
		post(context, url, params, callback, name1, files1, name2, files2, name3, files3);
	}

	/** POST，keys 是已上传到七牛的文件名，以逗号连接后作为字段 name 的值 */
	public static <T extends BaseResult> void httpPost3(Context context, String url, Map<String, String> params, String name, List<String> keys, ServiceCallback<T> callback) {
		// The strings go through the same loop in post, which drops empty entries, so ["a.jpg",
		// "", "b.jpg"] is sent as "a.jpg,b.jpg".
		post(context, url, params, callback, name, keys);
	}

	public static <T extends BaseResult> void httpPost4(Context context, String url, Map<String, String> params, String name1, List<String> keys1,
			String name2, List<String> keys2, String name3, List<String> keys3, ServiceCallback<T> callback) {
		post(context, url, params, callback, name1, keys1, name2, keys2, name3, keys3);
	}

	/** parts 为 (字段名, List&lt;File&gt; 或 List&lt;String&gt;) 对；名字或列表为 null 的跳过 */
	private static <T extends BaseResult> void post(Context context, String url, Map<String, String> params, ServiceCallback<T> callback, Object... parts) {
		RequestParams rp = new RequestParams(params);
		try {
			// The loop steps two at a time through name and list pairs. An odd count or a wrong
			// type throws here. That error reaches callback.error on the calling thread, and no
			// request is sent.
			for (int i = 0; i < parts.length; i += 2) {
				String name = (String) parts[i];
				List<?> list = (List<?>) parts[i + 1];
				if (name == null || list == null) {
					continue;
				}
				// Each list is split by element type, so one field name can carry files, a joined
				// string, or both.
				List<File> files = new ArrayList<File>();
				List<String> keys = new ArrayList<String>();
				// Null elements and empty strings are dropped; anything that is not a File is sent
				// through toString().
				for (Object o : list) {
					if (o instanceof File) {
						files.add((File) o);
					} else if (o != null && o.toString().length() > 0) {
						keys.add(o.toString());
					}
				}
				if (!files.isEmpty()) {
					// Files under one name go up as an array, which the library sends as several
					// parts with the same field name.
					rp.put(name, files.toArray(new File[files.size()]));
				}
				if (!keys.isEmpty()) {
					rp.put(name, TextUtils.join(",", keys));
				}
			}
		} catch (Exception e) {
			callback.error(e.getMessage());
			return;
		}
		client.post(context, ServerConfig.url(url), rp, new Reply<T>(callback.type, callback, null));
	}

	/**
	 * Holds the target type and the one callback kind it was built with; the other callback field
	 * is null.
	 */
	private static class Reply<T extends BaseResult> extends TextHttpResponseHandler {
		private final Type type;
		private final ServiceCallback<T> callback;
		private final ServiceCallback2<T> callback2;

		Reply(Type type, ServiceCallback<T> callback, ServiceCallback2<T> callback2) {
			this.type = type;
			this.callback = callback;
			this.callback2 = callback2;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String body) {
			T t = null;
			try {
				// Gson returns null for an empty body and throws on malformed JSON or a type
				// mismatch; both cases end in the generic server-failure message below.
				t = new Gson().fromJson(body, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (t == null) {
				error(App.getInstance().getString(R.string.connect_server_failed));
			} else if (t.status != 1) {
				error(t.msg != null ? t.msg : App.getInstance().getString(R.string.connect_server_failed));
			} else if (callback != null) {
				// The status passed to done is always 1 here.
				callback.done(t.status, t);
			} else {
				callback2.done(t.status, t);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String body, Throwable e) {
			// 有 HTTP 状态码表示服务器出错，否则是连接失败或超时
			int id = statusCode != 0 ? R.string.connect_server_failed
					: e instanceof SocketTimeoutException ? R.string.server_time_out : R.string.connect_failed;
			error(App.getInstance().getString(id));
		}

		@Override
		public void onProgress(long bytesWritten, long totalSize) {
			// Only ServiceCallback2 receives progress; for ServiceCallback users these events are
			// dropped.
			if (callback2 != null) {
				callback2.progress(bytesWritten, totalSize);
			}
		}

		/**
		 * Picks whichever callback this Reply was built with, matching the routing in onSuccess.
		 */
		private void error(String msg) {
			if (callback != null) {
				callback.error(msg);
			} else {
				callback2.error(msg);
			}
		}
	}
}
