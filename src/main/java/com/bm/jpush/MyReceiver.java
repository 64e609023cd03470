/*
 * Receives JPush broadcasts and branches on the intent action. A registration event stores the
 * registration ID. A received notification reads the extra JSON's type and signals
 * IndexGridsAdapter's static handler through indexSmallReadShow. An opened notification reads type
 * and id and opens a screen directly, or StartAc with the type when MyActivityManager tracks no
 * activities. printBundle only formats the extras for the debug log.
 */
package com.bm.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bm.app.App;
import com.bm.base.adapter.IndexGridsAdapter;
import com.bm.szs.StartAc;
import com.bm.szs.index.KaoQinjiluAc;
import com.bm.szs.index.ParentHistoryLeaveAc;
import com.bm.szs.index.PrincipalLeaveStatisticsAc;
import com.bm.szs.index.TeacherPermitLeaveAc;
import com.bm.szs.mine.InvitationScoreAc;
import com.bm.szs.notice.SmallBlackboardDetailAc;
import com.bm.util.MyActivityManager;
import com.lib.tool.SharedPreferencesHelper;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * Tag used by the Log calls in this class.
     */
    private static final String TAG = "JPush";

    private String jumpValue = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            // printBundle expands the extras one key per line, including each field of the extra
            // JSON.
            Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        }
System.out.println("推送测试1");
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
           String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            // Persists the registration ID under the key regId, replacing any earlier value.
            SharedPreferencesHelper.saveString("regId", regId);
System.out.println("推送测试2");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            // processCustomMessage has an empty body, so custom messages are only logged.
            processCustomMessage(context, bundle);
System.out.println("推送测试3");
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // Bundle.getInt returns 0 when the key is absent.
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            Log.i("123",bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
System.out.println("推送测试4");
            // The extra is a JSON string whose type field picks the index signal: "1" sends
            // SBLACK, "2" sends SAFETRA, and any other type sends nothing.
            String extras = bundle.getString("cn.jpush.android.EXTRA");
System.out.println("ccccccccccccc:"+extras);
            try {
                // Invalid JSON or a missing type field throws JSONException, which is printed, so
                // no signal is sent.
                JSONObject json = new JSONObject(extras);
                String type = json.getString("type");
                if (type.equals("1")) {
                    indexSmallReadShow(IndexGridsAdapter.SBLACK);
                } else if (type.equals("2")) {

                    indexSmallReadShow(IndexGridsAdapter.SAFETRA);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
	        Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
System.out.println("推送测试5");

            //打开自定义的Activity
	        String extras = bundle.getString("cn.jpush.android.EXTRA");
            Log.i("1234",extras);
            try {
                // Only the literal "{}" is skipped. Any other extra must parse and must contain
                // both type and id, even for types 2 and 4, which never use id; otherwise
                // getString throws, the catch below prints it and nothing opens.
                if(!extras.equals("{}")) {
                    JSONObject json = new JSONObject(extras);
                    String type = json.getString("type");
                    String id = json.getString("id");
System.out.println("推送测试6"+type+","+id);
                    // Stays null until a branch picks a target screen; a type outside "1" to "5"
                    // opens nothing.
                    Intent i = null;
                    // The return value is discarded; only the static activity list checked below
                    // decides the path.
                    MyActivityManager.getInstance();
                    // Example: {"type":"1","id":"42"} opens SmallBlackboardDetailAc with id "42"
                    // while activities are tracked, otherwise StartAc with type "1" and id "42".
                    if (type.equals("1")) {



                        // No tracked activities means the app is not running. StartAc is launched
                        // with the type, and with the id for types "1" and "5", instead of opening
                        // the target directly.
                        if (MyActivityManager.getActivityInstance() == null || MyActivityManager.getActivityInstance().size() <= 0) {
                            // 应用没有在运行
                            Intent intent2 = new Intent(context,StartAc.class);
                            intent2.putExtra("id",id+"");
                            intent2.putExtra("type",type+"");
                            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
                            // receiver's non-activity context; EXCLUDE_FROM_RECENTS keeps the
                            // opened screen out of the recents list.
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent2);

                        } else {
                            i = new Intent(context, SmallBlackboardDetailAc.class);
                            i.putExtra("id",id+"");
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(i);

                        }
                    } else if (type.equals("3")) {
                        // For a cold start, type 3 passes only the type, so StartAc gets no id.
                        if (MyActivityManager.getActivityInstance() == null || MyActivityManager.getActivityInstance().size() <= 0) {
                            // 应用没有在运行
                            Intent intent2 = new Intent(context,StartAc.class);
                            intent2.putExtra("type",type+"");
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent2);

                        } else {
                            i = new Intent(context, ParentHistoryLeaveAc.class);
                            // The pageType extra tells ParentHistoryLeaveAc which page variant to
                            // show.
                            i.putExtra("pageType", "ExpertOnlineDetailAc");
                            i.putExtra("id",id+"");
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(i);

                        }

                    } else if (type.equals("2")) {
                        if (MyActivityManager.getActivityInstance() == null || MyActivityManager.getActivityInstance().size() <= 0) {
                            // 应用没有在运行
                            Intent intent2 = new Intent(context,StartAc.class);
                            intent2.putExtra("type",type+"");
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent2);
                        } else {
                            // With no logged-in user, nothing opens. userLevel "4", "3" or "2"
                            // picks attendance, teacher leave or principal statistics.
                            if (App.getInstance().getLoginUser() != null) {
                                String userLevel = App.getInstance().getLoginUser().userLevel;
                                if (userLevel.equals("4")) {
                                    i = new Intent(context, KaoQinjiluAc.class);
                                } else if (userLevel.equals("3")) {
                                    i = new Intent(context, TeacherPermitLeaveAc.class);
                                } else if (userLevel.equals("2")) {
                                    i = new Intent(context, PrincipalLeaveStatisticsAc.class);
                                }
                                // other user levels have no leave page to open
                                if (i != null) {
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    context.startActivity(i);
                                }
                            }
                        }

                    }else if(type.equals("4")){
                        // Type 4 needs a logged-in user and opens ParentHistoryLeaveAc in its
                        // ParentSafeTravelAc variant without an id.
                        if (MyActivityManager.getActivityInstance() == null || MyActivityManager.getActivityInstance().size() <= 0) {
                            // 应用没有在运行
                            Intent intent2 = new Intent(context,StartAc.class);
                            intent2.putExtra("type",type+"");
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent2);
                        } else {
                            if (App.getInstance().getLoginUser() != null) {
                                i = new Intent(context, ParentHistoryLeaveAc.class);
                                i.putExtra("pageType", "ParentSafeTravelAc");
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                context.startActivity(i);
                            }
                        }
                    }else if(type.equals("5")){
                        // Type 5 matches type 1 for a cold start by passing the id to StartAc;
                        // otherwise it opens InvitationScoreAc with the id, for logged-in users
                        // only.
                        if (MyActivityManager.getActivityInstance() == null || MyActivityManager.getActivityInstance().size() <= 0) {
                            // 应用没有在运行
                            Intent intent2 = new Intent(context,StartAc.class);
                            intent2.putExtra("id",id+"");
                            intent2.putExtra("type",type+"");
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent2);
                        } else {
                            if (App.getInstance().getLoginUser() != null) {
                                i = new Intent(context, InvitationScoreAc.class);
                                i.putExtra("id", id + "");
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                context.startActivity(i);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }



        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            // Rich push callbacks are only logged.
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the connection extra is missing.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
            // Any other action is only logged.
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one "\nkey:…, value:…" line per bundle key. Typed getters are used for the
        // notification ID and the connection flag, because getString returns null for values not
        // stored as strings.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty extra is logged and skipped; continue avoids parsing "" as JSON.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        // Example: an extra of {"type":"1","id":"42"} appends "[type - 1]" and
                        // "[id - 42]" lines, in the order JSONObject.keys yields them.
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A malformed extra is only logged; the remaining keys are still printed.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        // Each entry starts with a newline; an empty bundle yields "".
        return sb.toString();
    }

    // 自定义消息暂不处理
    private void processCustomMessage(Context context, Bundle bundle) {
    }
    /**
     * Sends a Message with the given what code to IndexGridsAdapter.handler from a new thread. The
     * handler runs it on its own looper, so the worker thread only hands the message off.
     */
    public static void indexSmallReadShow(final int what){
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Message.obtain takes a message from the shared pool instead of allocating one.
                Message msg = Message.obtain();
                msg.what = what;
                // The static handler is read when the thread runs; if it is null, the message is
                // dropped.
                Handler handler = IndexGridsAdapter.handler;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        };
        thread.start();

    }
}
