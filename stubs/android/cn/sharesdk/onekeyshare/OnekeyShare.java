package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for ShareSDK's onekeyshare panel: lists the platforms not hidden under the share title;
 * picking one hands its name to the callback, as the panel does. There is no share service, so
 * the content set here is kept and nothing leaves the machine.
 */
public class OnekeyShare {
    private static final String[][] PLATFORMS = {{"Wechat", "微信好友"}, {"WechatMoments", "微信朋友圈"},
            {"QQ", "QQ"}, {"QZone", "QQ空间"}, {"SinaWeibo", "新浪微博"}};
    private final Map<String, String> content = new HashMap<String, String>();
    private final Set<String> hidden = new HashSet<String>();
    private OnekeyShareThemeImpl.CallbackForShareStatic callback;

    public void setCallbackForShareStatic(OnekeyShareThemeImpl.CallbackForShareStatic callback) {
        this.callback = callback;
    }

    /** No sign-in happens here. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String v) {
        content.put("title", v);
    }

    public void setTitleUrl(String v) {
        content.put("titleUrl", v);
    }

    public void setText(String v) {
        content.put("text", v);
    }

    public void setImageUrl(String v) {
        content.put("imageUrl", v);
    }

    public void setUrl(String v) {
        content.put("url", v);
    }

    public void setSite(String v) {
        content.put("site", v);
    }

    public void setSiteUrl(String v) {
        content.put("siteUrl", v);
    }

    public void addHiddenPlatform(String name) {
        hidden.add(name);
    }

    public void show(Context context) {
        final List<String> names = new ArrayList<String>(), labels = new ArrayList<String>();
        for (String[] p : PLATFORMS) {
            if (hidden.contains(p[0])) continue;
            names.add(p[0]);
            labels.add(p[1]);
        }
        new AlertDialog.Builder(context).setTitle(content.get("title"))
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) callback.onBack(names.get(which));
                    }
                }).setNegativeButton("取消", null).show();
    }
}
