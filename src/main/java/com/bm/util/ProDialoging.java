/*
 * Spinner-only dialog in the MyDialog style that ignores touches outside it; by default the back
 * key can still cancel it.
 */
package com.bm.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.bm.shizishu.R;

/**
 * 加载中的转圈对话框
 */
public class ProDialoging extends Dialog {

	public ProDialoging(Activity activity) {
		super(activity, R.style.MyDialog);
		setContentView(new ProgressBar(activity));
		setCanceledOnTouchOutside(false);
	}
}
