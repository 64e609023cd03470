/*
 * Fetches kindergarten leave and absence lists and early-education articles from the campus server
 * over HTTP, and passes the parsed results to listener interfaces that the caller supplies. Each
 * method sends a GET or POST through the one shared AsyncHttpClient. Methods that take a map first
 * copy its values into RequestParams. The response handler reads the "data" member of the JSON
 * body and turns it into entities with Gson. Calls return at once and results arrive later through
 * the listener's success or failure method. For list requests, an empty list is reported as a
 * failure, the same as a network or JSON error.
 */
package com.bm.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bm.entity.LeaveHistoryEntity;
import com.bm.entity.TermCatalogEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.http.ServerConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataProxy {
    /**
     * Shared by every request method, so the retry and timeout settings made in the constructor
     * apply to all calls.
     */
    AsyncHttpClient client;
    private Context context;
    /**
     * Only getNet uses this field; the other handlers create their own Gson.
     */
    private Gson gson=new Gson();
    public DataProxy(Context context) {
        client=new AsyncHttpClient();
        this.context=context;
        // Allows one retry after a failed attempt, waiting the library's default retry sleep
        // between tries.
        client.setMaxRetriesAndTimeout(1, AsyncHttpClient.DEFAULT_RETRY_SLEEP_TIME_MILLIS);
        // The response timeout is in milliseconds: 1,000,000 ms is about 16.7 minutes before a
        // stalled response ends in onFailure.
        client.setResponseTimeout(1000000);
    }

    /**
     * 获取离园的幼儿
     */
    public void getLeaveChild(HashMap<String, String> params, final LeaveChildListener listener) {
        // Expects userId, gradeCode, gradeId and theDate in params and copies them as given.
        RequestParams ps = new RequestParams();
        ps.add("userId", params.get("userId"));
        ps.add("gradeCode", params.get("gradeCode"));
        ps.put("gradeId", params.get("gradeId"));
        ps.put("theDate", params.get("theDate"));

        // The handler runs once the response arrives, after getLeaveChild has already returned.
        client.post(ServerConfig.url("https://www.campus-api.example/app//leave/getNotAttendanceList.do"), ps, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform default charset.
                String data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The list must sit under "data". If the body is not JSON or has no such key,
                    // the catch below runs and reports a failure to the listener.
                    String str_result = jsonObject.getString("data");
                    // getString returns the JSON text of the array under "data", and Gson parses
                    // that text again into LeaveHistoryEntity objects.
                    Gson g = new Gson();
                    List<LeaveHistoryEntity> list = g.fromJson(str_result,
                            new TypeToken<ArrayList<LeaveHistoryEntity>>() {
                            }.getType());
                    // A non-200 status, a null result or an empty list all go to onFailue, so the
                    // caller gets the same message for "no children" as for an error.
                    if (statusCode == 200 && list != null && list.size() > 0) {
                        // The listener may be null, so each callback is guarded.
                        if (listener != null) {
                            listener.onSuccess(list);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailue("获取数据失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailue("获取数据失败");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Transport errors and timeouts arrive here and get the same message as parse
                // failures.
                if (listener != null) {
                    listener.onFailue("获取数据失败");
                }
            }

        });
    }

    /**
     * 获取请假列表
     */
    public void getLeaveList(HashMap<String, String> params, final LeaveListListener listener) {
        RequestParams ps = new RequestParams();
        ps.add("userId", params.get("userId"));
        // gradeCode and gradeId are sent as an empty string when missing or empty, so both keys
        // are always present; userId and month are passed as given.
        ps.add("gradeCode",TextUtils.isEmpty(params.get("gradeCode"))?"":params.get("gradeCode"));
        ps.put("gradeId", TextUtils.isEmpty(params.get("gradeId"))?"":params.get("gradeId"));
        ps.put("month", params.get("month"));

        // Unlike getLeaveChild, this request is a GET, so the parameters travel in the query
        // string.
        client.get(ServerConfig.url("https://www.campus-api.example/app/leave/getLeaveCollect.do"), ps, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String str_result = jsonObject.getString("data");
                    Gson g = new Gson();
                    List<LeaveHistoryEntity> list = g.fromJson(str_result,
                            new TypeToken<ArrayList<LeaveHistoryEntity>>() {
                            }.getType());
                    // Every failure path in this method calls onGetLeaveListFailed(false), so the
                    // flag does not carry the reason.
                    if (statusCode == 200 && list != null && list.size() > 0) {
                        if (listener != null) {
                            listener.onGetLeaveListSucess(list);
                        }
                    } else {
                        if (listener != null) {
                            listener.onGetLeaveListFailed(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onGetLeaveListFailed(false);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (listener != null) {
                    listener.onGetLeaveListFailed(false);
                }
            }

        });
    }

    /***
     * 获取要闻
     */
    public void getNet(final NetListener listener) {
        // Sends no parameters; the article list comes back under "data".
        client.get(ServerConfig.url("https://www.campus-api.example/app/earlyeducation/getEarlyEduNetArticleList.do"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseString = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // Only a 200 status goes on to parse the list; any other status reports
                    // failure.
                    if (statusCode == 200 && !"".equals(responseString)) {
                        String data = jsonObject.getString("data");
                        // Uses the shared gson field rather than a local instance.
                        List<TermCatalogEntity.TermCatalog.Article> articles = gson.fromJson(data, new TypeToken<ArrayList<TermCatalogEntity.TermCatalog.Article>>() {
                        }.getType());

                        if (articles != null && articles.size() > 0) {
                            if (listener != null) {
                                listener.onSuccess(articles);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailue("获取数据失败");
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailue("获取数据失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailue("获取数据失败");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Reports a transport failure with the same message as the other failure paths.
                listener.onFailue("获取数据失败");
            }
        });
    }


    public void getNetDetail(final NetDetailListener listener) {
        // Fetches one article without parameters and hands only its content field to the listener.
        client.get(ServerConfig.url("https://www.campus-api.example/app//earlyeducation/getEarlyEduNetDetail.do"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String str_data = jsonObject.getString("data");
                    Gson gson = new Gson();
                    TermCatalogEntity.TermCatalog.Article article = gson.fromJson(str_data, TermCatalogEntity.TermCatalog.Article.class);
                    // A null Article from Gson is reported as failure, and the method returns
                    // before content is read.
                    if (article == null) {
                        listener.onFailue("获取数据失败");
                        return;
                    }
                    String content = article.content;
                    // content is passed on unchanged, so it is null when the article has no such
                    // field.
                    listener.onSuccess(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailue("获取数据失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailue("获取数据失败");
            }
        });
    }

    /**
     * 园长查看替换班离园的幼儿
     */
    public void getYuanzhangLeaveChild(HashMap<String, String> params, final YuanzhangLeaveChildListener listener) {
        RequestParams ps = new RequestParams();
        ps.add("userId", params.get("userId"));
        // gradeCode and gradeId fall back to an empty string only when absent from the map; an
        // empty string already in the map is sent as is.
        if (params.get("gradeCode") != null) {
            ps.add("gradeCode", params.get("gradeCode"));
        } else {
            ps.add("gradeCode", "");
        }
        if(params.get("gradeId") != null) {
            ps.put("gradeId", params.get("gradeId"));
        }else {
            ps.put("gradeId","");
        }
        ps.put("theDate", params.get("theDate"));
        // Logs the assembled parameters at error level on every call.
        Log.e("params",ps.toString());

        // Handles the response like getLeaveChild: "data" is parsed into a LeaveHistoryEntity
        // list, and an empty or failed result goes to onFailue.
        client.post(ServerConfig.url("https://www.campus-api.example/app//leave/getGardenNotAttendanceDetailList.do"), ps, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String str_result = jsonObject.getString("data");
                    Gson g = new Gson();
                    List<LeaveHistoryEntity> list = g.fromJson(str_result,
                            new TypeToken<ArrayList<LeaveHistoryEntity>>() {
                            }.getType());
                    if (statusCode == 200 && list != null && list.size() > 0) {
                        if (listener != null) {
                            listener.onSuccess(list);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailue("获取数据失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailue("获取数据失败");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (listener != null) {
                    listener.onFailue("获取数据失败");
                }
            }

        });
    }

    /**
     * Callback for getNet; onSuccess only ever receives a non-empty article list.
     */
    public interface NetListener {
        void onFailue(String message);

        void onSuccess(List<TermCatalogEntity.TermCatalog.Article> articles);

    }
    /**
     * Callback for getNetDetail; onSuccess receives the article's content string.
     */
    public interface NetDetailListener {
        void onFailue(String message);

        void onSuccess(String content);

    }


    /**
     * Callback for getLeaveChild; onSuccess only receives a non-empty list.
     */
    public interface LeaveChildListener {
        void onFailue(String message);

        void onSuccess(List<LeaveHistoryEntity> list);
    }

    /**
     * Callback for getLeaveList; onGetLeaveListSucess only receives a non-empty list, and the
     * failure callback is always given false here.
     */
    public interface LeaveListListener {
        void onGetLeaveListFailed(boolean flag);

        void onGetLeaveListSucess(List<LeaveHistoryEntity> list);

        void noNoEvaluateGood();
    }
    /**
     * Callback for getYuanzhangLeaveChild, with the same contract as LeaveChildListener.
     */
    public interface YuanzhangLeaveChildListener {
        void onFailue(String message);

        void onSuccess(List<LeaveHistoryEntity> list);
    }
}
