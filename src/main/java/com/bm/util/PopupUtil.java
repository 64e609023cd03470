/*
 * Shows a list of strings as a drop-down under an anchor view and reports the chosen row back
 * through a Handler. The window wraps its content, takes focus and closes on an outside touch.
 * Each tap posts one Message and then dismisses the window, so the caller's handler sees at most
 * one choice per window.
 */
package com.bm.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bm.shizishu.R;

import java.util.List;

public class PopupUtil {
    public static void showPopupWindow(Context context, final List<String> list, View view, final Handler handler, final int code) {
        View contentView = null;
        contentView = ((LayoutInflater) context.
                getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.pop_custom_list, null);
        ListView shareListView = (ListView) contentView.findViewById(R.id.list_view);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Colour 0 gives a fully transparent background, so only the list layout itself is
        // visible.
        ColorDrawable cd = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        PopupAdapter popupAdapter = new PopupAdapter(context, list);
        shareListView.setAdapter(popupAdapter);

        // Drops the window 4 pixels below the anchor's bottom edge.
        popupWindow.showAsDropDown(view, 0, 4);

        shareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the third row with code 5 sends what=5, arg1=2 and obj=list.get(2). The
                // handler receives it on its own thread.
                Message msg = new Message();
                msg.what = code;
                msg.arg1 = position;
                msg.obj = list.get(position);
                handler.sendMessage(msg);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }
}
