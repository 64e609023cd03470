package com.lib.tool;

import android.content.Context;

import com.bm.app.App;

public class UITools {

	/** 屏幕宽度（像素） */
	public static int getWindowWith(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(int dip) {
		return (int) (dip * App.getInstance().getResources().getDisplayMetrics().density + 0.5f);
	}
}
