/*
 * Builds a popup from a layout resource and lets the caller fill its views through the InitView
 * callback, then shows it either at a position inside a parent or as a drop-down under an anchor.
 * Both show methods toggle through the one mPopupWindow field: while the last-built window is
 * showing, a call dismisses it instead of building a new one.
 */
package com.bm.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.bm.shizishu.R;

public class PopWindowUtil {
    private int layout;
    private Context context;
    private PopupWindow mPopupWindow;

    public interface InitView {
        void initView(View view, PopupWindow popupWindow);
    }

    public PopWindowUtil(Context context, int layout) {
        this.context = context;
        this.layout = layout;
    }

    /**
     * Inflates a fresh view and window on every call and replaces mPopupWindow. The callback runs
     * last, so it receives the root view and a window that already has its focus and outside-touch
     * settings.
     */
    private void initPopuptWindow(InitView initView, int width, int height) {

        View popupWindow_view = LayoutInflater.from(context).inflate(layout, null);
        mPopupWindow= new PopupWindow(popupWindow_view, width,height);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        initView.initView(popupWindow_view,mPopupWindow);
    }

    /**
     * Works as a toggle: a call builds and shows the window when none is showing, and dismisses
     * the one that is showing otherwise.
     */
    public void getPopupWindowInstance(InitView initView, View parent, int gravity, int x, int y, int width, int height) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return;
        } else {
            initPopuptWindow(initView,width,height);
            mPopupWindow.showAtLocation(parent, gravity, x, y);
        }
    }

    /**
     * Same toggle as getPopupWindowInstance, but a new window is anchored below parent and shifted
     * by xoff and yoff pixels.
     */
    public void getPopupWindowInstance2(InitView initView, View parent,   int xoff, int yoff,int width, int height) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return;
        } else {
            initPopuptWindow(initView,width,height);
            mPopupWindow.showAsDropDown(parent, xoff, yoff);



        }
    }

}
