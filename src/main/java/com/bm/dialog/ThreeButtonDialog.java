/*
 * Bottom-anchored, full-width dialog with two option buttons and a cancel button that slides up
 * when shown. The setters return this so calls can be chained.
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
 * 底部弹出的选择框：两个选项按钮和“取消”。
 */
public class ThreeButtonDialog extends Dialog {
	private Button btn1, btn2;
	private View.OnClickListener btn1Listener, btn2Listener;
	private boolean autoHide;

	public ThreeButtonDialog(Context context) {
		this(context, 0);
	}

	/** type 1：点对话框外面不关闭，只能用按钮（录音界面） */
	public ThreeButtonDialog(Context context, int type) {
		super(context, R.style.MyDialog);
		// Type 1 disables dismissal by touching outside; any other type keeps it.
		setCanceledOnTouchOutside(type != 1);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		// button gives each new button a listener that only dismisses; btn1 and btn2 have theirs
		// replaced below, so only the third button keeps the plain dismiss.
		btn1 = button(root);
		btn2 = button(root);
		button(root).setText("取消");
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click(v, btn1Listener);
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click(v, btn2Listener);
			}
		});
		setContentView(root);
		getWindow().setWindowAnimations(R.style.SlideUpDialogAnimation);
		// Bottom gravity with MATCH_PARENT width makes the dialog span the screen along its bottom
		// edge.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** 加一个按钮；没有设置监听的按钮（取消）只关闭对话框 */
	private Button button(LinearLayout root) {
		Button b = new Button(getContext());
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(b, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return b;
	}

	private void click(View v, View.OnClickListener listener) {
		// With autoHide the dialog is dismissed before the listener runs; without it, the listener
		// must close the dialog itself.
		if (autoHide) {
			dismiss();
		}
		if (listener != null) {
			listener.onClick(v);
		}
	}

	/** 点选项后先关闭对话框 */
	public ThreeButtonDialog autoHide() {
		autoHide = true;
		return this;
	}

	public ThreeButtonDialog setFirstButtonText(String text) {
		btn1.setText(text);
		return this;
	}

	public ThreeButtonDialog setThecondButtonText(String text) {
		btn2.setText(text);
		return this;
	}

	/**
	 * With a null listener the button does nothing unless autoHide is on.
	 */
	public ThreeButtonDialog setBtn1Listener(View.OnClickListener listener) {
		btn1Listener = listener;
		return this;
	}

	public ThreeButtonDialog setBtn2Listener(View.OnClickListener listener) {
		btn2Listener = listener;
		return this;
	}
}
