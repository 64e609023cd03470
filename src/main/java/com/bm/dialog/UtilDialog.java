/*
 * Builds common AlertDialogs whose answer goes back to a Handler as an empty message whose what
 * identifies the button, or, for the text-input dialog, as a message carrying a Model. Every
 * method goes through builder for the title and message and through send for click listeners.
 * Buttons given a null listener just close the dialog without sending anything.
 */
package com.bm.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;

import com.bm.entity.Model;

/**
 * 常用提示框。按钮点击后对话框关闭；需要回应的按钮向 handler 发送 what 消息。
 */
public class UtilDialog {

	/**
	 * The title is set only when non-empty, so null or "" gives a dialog without a title; the
	 * message is set as given.
	 */
	private static AlertDialog.Builder builder(Context context, String title, String content) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			b.setTitle(title);
		}
		return b.setMessage(content);
	}

	/**
	 * The listener ignores which dialog and button fired and only sends what, so one value can
	 * serve several dialogs; the dialog still closes by itself after the click.
	 */
	private static DialogInterface.OnClickListener send(final Handler handler, final int what) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handler.sendEmptyMessage(what);
			}
		};
	}

	/** 左按钮取消，右按钮发送 what */
	public static void dialogTwoBtnContentTtile(Context context, String content, String leftText, String rightText,
			String title, Handler handler, int what) {
		builder(context, title, content).setNegativeButton(leftText, null)
				.setPositiveButton(rightText, send(handler, what)).show();
	}

	/** 权限等说明，唯一的按钮（如“查看帮助”）发送 what */
	public static void dialogNotice(Context context, String content, String btnText, String title, Handler handler, int what) {
		builder(context, title, content).setPositiveButton(btnText, send(handler, what)).show();
	}

	/** 必须点“确定”关闭，随后发送消息 0 */
	public static void dialogNotice(Context context, String content, Handler handler) {
		// Not cancelable, so back and outside taps do nothing and "确定" is the only way out, which
		// means message 0 is always sent.
		builder(context, "提示", content).setCancelable(false).setPositiveButton("确定", send(handler, 0)).show();
	}

	/** 同 dialogNotice(context, content, handler)，无标题 */
	public static void dialogNotice1(Context context, String content, Handler handler) {
		builder(context, null, content).setCancelable(false).setPositiveButton("确定", send(handler, 0)).show();
	}

	/** 新版本：“现在更新”发送 101；强制更新时没有“稍后再说”，也不能取消 */
	public static void dialogVersion(boolean forced, Context context, String title, String content, String laterText,
			String nowText, Handler handler) {
		// When forced, the dialog cannot be cancelled and has only the positive button, so the
		// user must tap it and 101 is always sent; otherwise back or the later button closes it
		// with no message.
		AlertDialog.Builder b = builder(context, title, content).setCancelable(!forced)
				.setPositiveButton(nowText, send(handler, 101));
		if (!forced) {
			b.setNegativeButton(laterText, null);
		}
		b.show();
	}

	/** 兑换确认：yesText 发送 what，noText 取消 */
	public static void dialogInvitationConvert(Context context, String content, String yesText, String noText,
			String title, Handler handler, int what) {
		builder(context, title, content).setPositiveButton(yesText, send(handler, what))
				.setNegativeButton(noText, null).show();
	}

	public static void dialogText(Context context, String title, String content) {
		builder(context, title, content).setPositiveButton("确定", null).show();
	}

	/** 注册成功的提示，点“确定”后发送消息 0 */
	public static void dialogInvitationNotice(Context context, Handler handler) {
		dialogNotice(context, "注册成功，请重新登录", handler);
	}

	/** btn1 取消；btn2 发送 what - 1，btn3 发送 what（代请假：病假 0，事假 1） */
	public static void dialogThreeBtnContentTtile(Context context, String content, String btn1, String btn2, String btn3,
			String title, Handler handler, int what) {
		// Example: with what 1, btn2 sends 0 and btn3 sends 1, while btn1 sends nothing.
		builder(context, title, content).setNegativeButton(btn1, null).setNeutralButton(btn2, send(handler, what - 1))
				.setPositiveButton(btn3, send(handler, what)).show();
	}

	/** 输入框：“确定”发送 what，obj 为 Model，content 为输入的文字 */
	public static void dialogEditButton(Context context, String title, final Handler handler, final int what) {
		// The EditText is created here and captured by the listener, which reads it only when "确定"
		// is tapped.
		final EditText et = new EditText(context);
		builder(context, title, null).setView(et).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Model model = new Model();
						// Surrounding whitespace is trimmed, so input of only spaces arrives as an
						// empty string rather than null.
						model.content = et.getText().toString().trim();
						handler.sendMessage(handler.obtainMessage(what, model));
					}
				}).show();
	}
}
