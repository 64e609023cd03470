package com.bm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.entity.BabayInfo;
import com.bm.entity.User;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lib.tool.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import szs.server.Server;

/** Starts the server replacement on a free loopback port (or uses the one szs.server names) and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected Server server;
    private String given;

    @Before
    public void startServer() {
        // storage is mounted, as on a phone: files go to the test's own folders, not the host's /data
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // the app's one-second double-tap guards are static: each test starts as a user who has waited
        for (Class<?> c : new Class<?>[] {com.bm.util.Util.class, com.lib.widget.CommentPopupwindow.class, com.bm.szs.mine.MyCommentAc.class}) {
            org.robolectric.util.ReflectionHelpers.setStaticField(c, "lastClickTime", 0L);
        }
        given = System.getProperty("szs.server");
        if (given == null) {
            server = Server.start(0);
            System.setProperty("szs.server", server.url());
        }
    }

    @After
    public void stopServer() {
        // replies still on their way are handled in this test, not in the next one
        waitFor(() -> true);
        if (server != null) {
            server.stop();
            System.clearProperty("szs.server");
        }
    }

    /** Logs in as the seeded user with this phone number, as LoginAc leaves it: the user kept by App, with loginTag and isTourist. */
    protected User loginAs(String phone) {
        User user;
        synchronized (server.store) {
            user = new Gson().fromJson(server.store.all("user").stream()
                    .filter(u -> phone.equals(u.get("loginName").getAsString())).findFirst().get(), User.class);
        }
        user.loginTag = user.userLevel;
        user.isTourist = "0";
        SharedPreferencesHelper.saveString("userId", user.userId);
        App.getInstance().setUser(user);
        return user;
    }

    /** Makes this seeded child the current one, as the app keeps it after CheckBabayAc and MainAc: App's child and "baBayId". */
    protected void chooseChild(String childId) {
        BabayInfo child;
        synchronized (server.store) {
            child = new Gson().fromJson(server.store.get("child", childId), BabayInfo.class);
        }
        App.getInstance().setChild(child);
        SharedPreferencesHelper.saveString("baBayId", childId);
    }

    /** Adds a record, given as JSON text, to the server's store (front of its kind). */
    protected JsonObject addToStore(String kind, String json) {
        synchronized (server.store) {
            return server.store.add(kind, JsonParser.parseString(json).getAsJsonObject());
        }
    }

    /** The first view under v, shown or not, whose text is exactly this, or null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Clicks every view under v whose text is exactly this. */
    protected static void clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                clickText(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }

    /** The first visible view under root that shows exactly this text, or null. */
    protected static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = withText(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Taps a field that drops down a list (lv_qy rows of tv_sx), waits for the entry and picks it. */
    protected static void pick(Activity ac, int field, String entry) {
        ac.findViewById(field).performClick();
        android.widget.ListView lv = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.bm.shizishu.R.id.lv_qy);
        waitFor(() -> index(lv, entry) >= 0);
        lv.performItemClick(null, index(lv, entry), 0);
    }

    private static int index(android.widget.ListView lv, String entry) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (entry.equals(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(com.bm.shizishu.R.id.tv_sx)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs the main looper until the condition holds once the app's replies on their way have landed (as a user looks
     * at a screen that has finished loading: a later reply can't change it after the test has looked), 10 s at most.
     */
    protected static void waitFor(BooleanSupplier condition) {
        java.util.Map<?, java.util.List<com.loopj.android.http.RequestHandle>> requests = org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.util.ReflectionHelpers.getStaticField(com.lib.http.AsyncHttpHelp.class, "client"), "requestMap");
        long end = System.currentTimeMillis() + 10000;
        BooleanSupplier landed = () -> {
            synchronized (requests) {
                if (!requests.values().stream().allMatch(l -> l.stream().allMatch(h -> h.isFinished() || h.isCancelled()))) {
                    return false;
                }
            }
            // HttpHelper (logout, password, child list) and the other clients send from threads of their own
            return Thread.getAllStackTraces().values().stream().flatMap(java.util.Arrays::stream).map(StackTraceElement::getClassName)
                    .noneMatch(c -> c.startsWith("com.bm.server.HttpHelper") || c.startsWith("com.loopj.android.http.AsyncHttpRequest"));
        };
        while (true) {
            boolean before = landed.getAsBoolean(); // then the looper takes their replies, which may send more
            shadowOf(Looper.getMainLooper()).idle();
            if (before && landed.getAsBoolean() && condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until some screen has started an activity, and returns (and takes) that intent. */
    protected static android.content.Intent nextStarted() {
        org.robolectric.shadows.ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        waitFor(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    /** Waits for a showing alert dialog with this message and returns it. */
    protected static android.app.AlertDialog alert(String message) {
        android.app.AlertDialog[] found = new android.app.AlertDialog[1];
        waitFor(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d instanceof android.app.AlertDialog && d.isShowing()
                        && message.equals(String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage()))) {
                    found[0] = (android.app.AlertDialog) d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The texts of the visible TextViews (buttons and edits too) under the activity's window. */
    protected static String texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return String.join(" | ", out);
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Prints the screen's texts and saves a picture of it under target/screens. */
    protected static void show(Activity activity, String name) {
        System.out.println("== " + name + ": " + texts(activity));
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
