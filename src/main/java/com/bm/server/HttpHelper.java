/*
 * Sends URL-encoded form POSTs to the server and turns the replies into callbacks.
 * postFormStringNofile does the blocking request: it builds a fresh client for each call and maps
 * network exceptions to localized messages inside an HttpStringResult. The HttpStringHandler
 * overload of asyncFormPostNoFileFms runs that request on a new thread and posts the result to the
 * shared App handler. The ServiceCallback overload adds Gson parsing on top and routes the parsed
 * BaseResult to done or error, while asyncFormPostNoFile simply forwards to the threaded form.
 */
package com.bm.server;

import android.os.Handler;
import android.util.TimeFormatException;

import com.bm.app.App;
import com.bm.shizishu.R;
import com.google.gson.Gson;
import com.lib.http.HttpStringResult;
import com.lib.http.ServerConfig;
import com.lib.http.ServiceCallback;
import com.lib.http.result.BaseResult;
import com.lib.http.result.HttpResult;
import com.lib.log.Lg;
import com.lib.tool.StringUtils;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpEntityEnclosingRequestBase;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 网络连接类
 *
 */
public class HttpHelper {
	public static final String TAG = "HttpHelper";
	/**
	 * Connection timeout in milliseconds, 200000 ms = 200 s, applied to each new client as its
	 * http.connection.timeout parameter.
	 */
	public static final int TIME_OUT = 200000;
	/**
	 * Read from App once, when the class loads; every async result is posted to this handler, so
	 * callbacks run on the thread that owns its looper.
	 */
	private static Handler mHandler = App.getInstance().getHandler();
    
	public interface HttpHandler {
		public void handleResponse(HttpResult result);
	}
	public interface HttpStringHandler {
		public void handleResponse(HttpStringResult result);
	}

    /**
     * The HttpStringHandler argument selects the threaded overload, so the raw string result
     * arrives without any JSON parsing.
     */
    public static void asyncFormPostNoFile(String url,HashMap<String, String> maps, HttpStringHandler httpHandler) {
    	asyncFormPostNoFileFms(url, maps, httpHandler);
    }
    
  	/**
  	 * 异步post请求，将返回结果解析为callback.type后回调
  	 */
    @SuppressWarnings("unchecked")
	public static void asyncFormPostNoFileFms(String url,HashMap<String, String> maps,final ServiceCallback callback) {
        // Passing an HttpStringHandler picks the threaded overload, so this parsing handler runs
        // on mHandler's thread once the request finishes.
        asyncFormPostNoFileFms(url, maps,new HttpStringHandler() {
            @Override
            public void handleResponse(HttpStringResult result) {
            	BaseResult  t = null;
            	try {
            		Gson gson = new Gson();
            		// callback.type holds the full generic result type; if parsing throws or
            		// yields null, t stays null and the generic failure branch below is taken.
            		t =  gson.fromJson(result.result,callback.type);
				} catch (Exception e) {
					e.printStackTrace();
				}
            	// A reply is usable when status is 1 or msg is present. For example, status 1
            	// gives done(0, t); status 0 with msg "x" gives error("x"); status 0 with a null
            	// msg, or no parsable body, gives the connect_server_failed string.
            	if (t != null && (t.status == 1 || t.msg != null)) {
					if (t.status != 1) {
						callback.error(t.msg);
					}else {
						callback.done(0, t);
					}
				}else {
					callback.error(App.getInstance().getString(R.string.connect_server_failed));
				}
               
            }
        });
    }
    
    public static HttpStringResult postFormStringNofile(String url,
																 Map<String, String> param) {
    	Lg.i("url:",url);
		String urlParmas = new String(url);
		HttpStringResult result = new HttpStringResult();
		// Each call gets its own client, and the finally block shuts down its connection manager,
		// so no connection is kept between requests.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			httpClient.getParams().setIntParameter("http.connection.timeout",
					TIME_OUT);
			// ServerConfig.url turns the passed url into the address that is actually posted to.
			HttpEntityEnclosingRequestBase httpRequest = new HttpPost(ServerConfig.url(url));
			// 添加post的参数
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			urlParmas += "?";
			// A null map sends an empty form body.
			if (param != null) {
				Set<String> keys = param.keySet();
				for (Iterator<String> i = keys.iterator(); i.hasNext();) {
					String key = i.next();
					String value = param.get(key);
					nameValuePairs.add(new BasicNameValuePair(key, value));
					urlParmas += (key + "=" + URLEncoder.encode(param.get(key), "utf-8")+"&");
				}
			}
			httpRequest
					.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
			HttpResponse response = httpClient.execute(httpRequest);
			HttpEntity entity = response.getEntity();
			// The status code is stored as it is, and the body is read for any status, so callers
			// see non-2xx replies as ordinary results.
			result.resCode = response.getStatusLine().getStatusCode();
			result.setResult(StringUtils.readString(entity.getContent()));
		} catch (TimeFormatException e) {
		    e.printStackTrace();
		    result.setErrorMsg(e.getLocalizedMessage());
		} catch (IOException e) {
		    e.printStackTrace();
		    // Failures map to localized text: a timeout gives server_time_out, connect and socket
		    // errors give connect_failed, FileNotFoundException gives connect_server_failed, and
		    // anything else gives the exception's own message.
		    if (e instanceof SocketTimeoutException) {
	            result.setErrorMsg(App.getInstance().getString(R.string.server_time_out));
            }else if(e instanceof ConnectException || e instanceof SocketException){
                result.setErrorMsg(App.getInstance().getString(R.string.connect_failed));
            }else if (e instanceof FileNotFoundException) {
                result.setErrorMsg(App.getInstance().getString(R.string.connect_server_failed));
            }else{
                result.setErrorMsg(e.getLocalizedMessage());
		    }
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
    

    /**
     * 在子线程中执行form post，结果回到主线程处理
     */
    public static void asyncFormPostNoFileFms(final String url,final HashMap<String, String> maps, final HttpStringHandler httpHandler) {
        // Each call starts its own thread, and the blocking request runs there; only the handler
        // call is posted back through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpStringResult result = postFormStringNofile(url, maps);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        httpHandler.handleResponse(result);
                    }
                });
            }
        }).start();
    }
}
