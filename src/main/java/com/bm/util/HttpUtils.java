/*
 * Sends HTML to a WebView after making its images fit the view width, and issues GET requests that
 * add or cancel a collection, a praise or an attention on the service. Each request method builds
 * a parameter map, calls AsyncHttpHelp.httpGet and turns both ServiceCallback outcomes into a
 * Message sent to the caller's Handler. The caller picks the Message.what codes, so one Handler
 * can tell failure from success and one request kind from another. The display methods share no
 * state with the request methods.
 */
package com.bm.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.bm.app.App;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.StringResult;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import java.util.HashMap;

public class HttpUtils {
    /**
     * Parses str with Jsoup, which accepts a fragment as well as a full page and supplies the head
     * element the style rule is appended to. It then shows the view and loads the rebuilt HTML.
     */
    public static void initViewWebData(WebView mWebView, String str) {
        Elements iframeEles;
        Document doc = Jsoup.parse(str);
        // clear inline image styles and make images fit the view width
        iframeEles = doc.select("img");
        // Each img gets an empty style attribute. An inline width or height would beat a rule in a
        // head stylesheet, so without this step the img rule appended below would not take effect.
        int i = 0;
        while (i < iframeEles.size()) {
            iframeEles.get(i).attr("style", "");
            i++;
        }
        mWebView.setVisibility(View.VISIBLE);
        // The rule stretches every image to the view width and keeps its aspect ratio through
        // height:auto.
        doc.head().append("<style type=\"text/css\">img{ width:100%; height:auto; }</style>");
        // The markup is loaded as a string, with a null base URL and a null history URL.
        mWebView.loadDataWithBaseURL(null, doc.html(), "text/html", "utf-8", null);
    }


    /**
     * Same steps as the overload above, for the com.tencent.smtt.sdk WebView type, which is not an
     * android.webkit.WebView and so needs its own method.
     */
    public static void initViewWebData(com.tencent.smtt.sdk.WebView mWebView, String str) {
        Elements iframeEles;
        Document doc = Jsoup.parse(str);
        // clear inline image styles and make images fit the view width
        iframeEles = doc.select("img");
        int i = 0;
        while (i < iframeEles.size()) {
            iframeEles.get(i).attr("style", "");
            i++;
        }
        mWebView.setVisibility(View.VISIBLE);
        doc.head().append("<style type=\"text/css\">img{ width:100%; height:auto; }</style>");
        mWebView.loadDataWithBaseURL(null, doc.html(), "text/html", "utf-8", null);
    }

    /**
     * On failure the Handler gets what=strError with the error string in obj. On completion it
     * gets what=strSuc with result.data in obj, whatever status the callback reports. userId is
     * sent only when someone is logged in, so a logged-out call still goes out with just itemsId
     * and collectType.
     */
    public static void getAddCollection(Context context, String itemId, String collectType, final Handler handler, final int strError, final int strSuc){
        HashMap<String,String> params = new HashMap<>();
        if (null != App.getInstance().getLoginUser()) {
            params.put("userId", App.getInstance().getLoginUser().userId);
        }
        params.put("itemsId",itemId);
        params.put("collectType",collectType);
        AsyncHttpHelp.httpGet(context, "https://www.service.example/app/member/saveCollection.do", params, new ServiceCallback<StringResult>() {
            @Override
            public void error(String error) {
                // The reply reaches the Handler's handleMessage on that Handler's own looper
                // thread, whichever thread this callback runs on.
                Message msg = new Message();
                msg.what = strError;
                msg.obj = error;
                handler.sendMessage(msg);
            }

            @Override
            public void done(int status, StringResult result) {
                Message msg = new Message();
                msg.what = strSuc;
                msg.obj = result.data;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Precondition: getLoginUser() must be non-null, because its userId is read without a check. The
     * replies follow the same what/obj scheme as getAddCollection.
     */
    public static void getCancelCollection(Context context, String itemId, String collectType ,final Handler handler, final int strError, final int strSuc){
        HashMap<String,String> params = new HashMap<>();
        params.put("itemsId",itemId);
        params.put("userId",App.getInstance().getLoginUser().userId );
        params.put("collectType",collectType );
        AsyncHttpHelp.httpGet(context, "https://www.service.example/app/member/cancelCollection.do", params, new ServiceCallback<StringResult>() {
            @Override
            public void error(String error) {
                Message msg = new Message();
                msg.what = strError;
                msg.obj = error;
                handler.sendMessage(msg);
            }

            @Override
            public void done(int status, StringResult result) {
                Message msg = new Message();
                msg.what = strSuc;
                msg.obj = result.data;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Same message scheme and logged-out behaviour as getAddCollection, with praiseType in place
     * of collectType.
     */
    public static void getAddPraise(Context context, String itemId , String praiseType , final Handler handler, final int strError, final int strSuc){
        HashMap<String,String> params = new HashMap<>();
        if (null != App.getInstance().getLoginUser()) {
            params.put("userId", App.getInstance().getLoginUser().userId);
        }
        params.put("itemsId",itemId);
        params.put("praiseType",praiseType);
        AsyncHttpHelp.httpGet(context, "https://www.service.example/app/member/savePraise.do", params, new ServiceCallback<StringResult>() {
            @Override
            public void error(String error) {
                Message msg = new Message();
                msg.what = strError;
                msg.obj = error;
                handler.sendMessage(msg);
            }

            @Override
            public void done(int status, StringResult result) {
                Message msg = new Message();
                msg.what = strSuc;
                msg.obj = result.data;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Precondition: getLoginUser() must be non-null, because it is dereferenced unchecked.
     */
    public static void getCancelPraise(Context context, String itemId ,String praiseType , final Handler handler, final int strError, final int strSuc){
        HashMap<String,String> params = new HashMap<>();
        params.put("itemsId",itemId);
        params.put("userId",App.getInstance().getLoginUser().userId );
        params.put("praiseType",praiseType );
        AsyncHttpHelp.httpGet(context, "https://www.service.example/app/member/cancelPraise.do", params, new ServiceCallback<StringResult>() {
            @Override
            public void error(String error) {
                Message msg = new Message();
                msg.what = strError;
                msg.obj = error;
                handler.sendMessage(msg);
            }

            @Override
            public void done(int status, StringResult result) {
                Message msg = new Message();
                msg.what = strSuc;
                msg.obj = result.data;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * The userId argument is sent as expertId, while the logged-in user's id, when there is one,
     * goes under userId. Replies follow the getAddCollection scheme.
     */
    public static void getAddAttention(Context context, String userId, final Handler handler, final int strError, final int strSuc){
        HashMap<String,String> params = new HashMap<>();
        if (null != App.getInstance().getLoginUser()) {
            params.put("userId", App.getInstance().getLoginUser().userId);
        }
        params.put("expertId",userId);
        AsyncHttpHelp.httpGet(context, "https://www.service.example/app/member/saveAttention.do", params, new ServiceCallback<StringResult>() {
            @Override
            public void error(String error) {
                Message msg = new Message();
                msg.what = strError;
                msg.obj = error;
                handler.sendMessage(msg);
            }

            @Override
            public void done(int status, StringResult result) {
                Message msg = new Message();
                msg.what = strSuc;
                msg.obj = result.data;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Sends only the given id under the key id, with no userId. It makes no getLoginUser call, so
     * it runs the same when nobody is logged in. Replies follow the getAddCollection scheme.
     */
    public static void getCancelAttention(Context context, String expertId, final Handler handler, final int strError, final int strSuc){
        HashMap<String,String> params = new HashMap<>();
        params.put("id",expertId);
        AsyncHttpHelp.httpGet(context, "https://www.service.example/app/member/cancelAttention.do", params, new ServiceCallback<StringResult>() {
            @Override
            public void error(String error) {
                Message msg = new Message();
                msg.what = strError;
                msg.obj = error;
                handler.sendMessage(msg);
            }

            @Override
            public void done(int status, StringResult result) {
                Message msg = new Message();
                msg.what = strSuc;
                msg.obj = result.data;
                handler.sendMessage(msg);
            }
        });
    }

}
