/*
 * Bottom-anchored, full-width dialog with one option button and a cancel button. The setters
 * return this for chaining, and setCanceledOnTouchOutside is left unchanged.
 */
package com.bm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bm.shizishu.R;

/**
 * 底部弹出的选择框：一个选项按钮和“取消”。
 */
public class TwoButtonDialog extends Dialog {
	private Button btn1;
	private View.OnClickListener btn1Listener;
	private boolean autoHide;

	public TwoButtonDialog(Context context) {
		super(context, R.style.MyDialog);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		btn1 = new Button(context);
		Button cancel = new Button(context);
		cancel.setText("取消");
		root.addView(btn1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// autoHide dismisses the dialog before btn1Listener runs; without it, the dialog
				// stays open after the click unless the listener closes it.
				if (autoHide) {
					dismiss();
				}
				// With a null listener the click does nothing beyond the optional dismiss.
				if (btn1Listener != null) {
					btn1Listener.onClick(v);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel always just closes the dialog.
				dismiss();
			}
		});
		setContentView(root);
		getWindow().setWindowAnimations(R.style.SlideUpDialogAnimation);
		getWindow().setGravity(Gravity.BOTTOM);
		// Full width at the bottom edge, and only as tall as the two buttons.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** 点选项后先关闭对话框 */
	public TwoButtonDialog autoHide() {
		autoHide = true;
		return this;
	}

	public TwoButtonDialog setFirstButtonText(String text) {
		btn1.setText(text);
		return this;
	}

	/**
	 * Can be set before or after show, because the listener is read at click time.
	 */
	public TwoButtonDialog setBtn1Listener(View.OnClickListener listener) {
		btn1Listener = listener;
		return this;
	}
}
