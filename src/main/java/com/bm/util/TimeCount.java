/*
 * Runs a countdown that disables the given button when it is constructed, shows the remaining
 * whole seconds on each tick and restores the original label and enabled state on finish; the
 * caller still has to call start().
 */
package com.bm.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 获取验证码后的倒计时：期间按钮显示剩余秒数且不能点，结束后恢复原文字。
 * （手机号输入框由调用方自己处理。）
 */
public class TimeCount extends CountDownTimer {
	private final TextView button;
	private final CharSequence text;

	public TimeCount(long millisInFuture, long countDownInterval, TextView button, EditText phone, Context context) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.text = button.getText();
		button.setEnabled(false);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		button.setText(text);
		button.setEnabled(true);
	}
}
