package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the JPush client. There is no push server: init registers this install under a
 * random registration id kept in preferences, alias and tags are stored there too and answered at
 * once through the callback (code 0). No push ever arrives.
 */
public class JPushInterface {
    private static boolean debug;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        SharedPreferences p = prefs(context);
        if (!p.contains("registrationId"))
            p.edit().putString("registrationId", UUID.randomUUID().toString().replace("-", "")).commit();
        if (debug) Log.d("JPush", "registration id " + p.getString("registrationId", ""));
    }

    /** "" until init has run. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registrationId", "");
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        SharedPreferences.Editor e = prefs(context).edit();
        if (alias != null) e.putString("alias", alias);
        if (tags != null) e.putStringSet("tags", new HashSet<String>(tags));
        e.commit();
        if (callback != null) callback.gotResult(0, alias, tags);
    }
}
