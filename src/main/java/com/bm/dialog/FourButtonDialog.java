/*
 * Shows a bottom-anchored, full-width dialog with cancel and confirm buttons and three selectable
 * rows, ll_zfb, ll_wx and ll_yl, each holding a SmoothCheckBox. The constructors set the window
 * style, slide-up animation and gravity. onCreate inflates the layout, finds the views, hides rows
 * not allowed by payWay and wires the click handlers. Tapping a row or its box first forwards the
 * click to the caller's listener for that row; clearStates then unchecks all three boxes and only
 * the tapped box is checked again. The setters return this for chaining, and the handlers read the
 * listener fields at click time, so setting a listener after show() still takes effect.
 */
package com.bm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bm.shizishu.R;
import com.bm.util.SmoothCheckBox;

public class FourButtonDialog extends Dialog {
	static final String TAG = FourButtonDialog.class.getSimpleName();
	private Button btn_cancel;
	private Button btn_confirm;
	private LinearLayout ll_wx;
	private LinearLayout ll_zfb;
	private LinearLayout ll_yl;
	private String btn1Text = null;
	private String btn2Text = null;
	private String btn3Text = null;
	/**
	 * The digits "1", "2" and "3" in this string keep ll_zfb, ll_wx and ll_yl visible; it is read
	 * only in onCreate, so it must be set before the dialog is first shown.
	 */
	private String payWay = null;
	/**
	 * When true, the cancel and confirm handlers dismiss the dialog before calling their listener;
	 * the listener is still called after the dismiss.
	 */
	private boolean autoHide = false;
	private View.OnClickListener confirmListener;
	private View.OnClickListener cancelListener;
	private View.OnClickListener ll_zfbListener;
	private View.OnClickListener ll_ylListener;
	private View.OnClickListener ll_wxListener;
	private SmoothCheckBox scb_wx;
	private SmoothCheckBox scb;
	private SmoothCheckBox scb_zfb;

	public FourButtonDialog autoHide() {
		this.autoHide = true;
		return this;
	}

	/**
	 * Unchecks all three boxes and gives each a touch listener that returns false, so touches are
	 * not consumed and taps still reach the click handlers. It uses box fields that are assigned
	 * in onCreate, so calling it before the dialog is created throws a NullPointerException.
	 */
	public void clearStates(){
		scb_zfb.setChecked(false,false);
		scb.setChecked(false,false);
		scb_wx.setChecked(false,false);
		scb_zfb.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		scb_wx.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		scb.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_four_button);

		View root = findViewById(R.id.root);
		// The cast assumes root's layout params are FrameLayout params, and a different parent
		// type would throw ClassCastException. Setting the width to the display's pixel width
		// makes the bottom-gravity window span the whole screen.
		android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) root.getLayoutParams();
		lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
		root.setLayoutParams(lp);

		btn_cancel = (Button) findViewById(R.id.btn_cancel);//取消
		btn_confirm = (Button) findViewById(R.id.btn_confirm);//确定
		ll_yl = (LinearLayout) findViewById(R.id.ll_yl);//银联支付
		ll_wx = (LinearLayout) findViewById(R.id.ll_wx);//微信支付
		ll_zfb = (LinearLayout) findViewById(R.id.ll_zfb);//支付宝

		// Each box is looked up inside its own row, so each id only has to be unique within that
		// row.
		scb=(SmoothCheckBox) ll_yl.findViewById(R.id.scb);
		scb_wx=(SmoothCheckBox)ll_wx.findViewById(R.id.scb_wx);
		scb_zfb=(SmoothCheckBox)ll_zfb.findViewById(R.id.scb_zfb);

		// With a null payWay all three rows stay visible. Otherwise a row is hidden unless its
		// digit appears anywhere in the string: "13" hides only ll_wx, and an empty string hides
		// all three.
		if (payWay!=null){
			if (!payWay.contains("1")){
				ll_zfb.setVisibility(View.GONE);
			}
			if (!payWay.contains("2")){
				ll_wx.setVisibility(View.GONE);
			}
			if (!payWay.contains("3")){
				ll_yl.setVisibility(View.GONE);
			}
		}
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (autoHide) {
					dismiss();
				}
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
			}
		});
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (autoHide) {
					dismiss();
				}
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}
			}
		});
		ll_yl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The caller's listener runs before clearStates, so it still sees the previous
				// selection checked. The box below gets an identical handler, so tapping the box
				// behaves like tapping the row.
				if(ll_ylListener != null) {
					ll_ylListener.onClick(view);
				}
				clearStates();
				scb.setChecked(true,true);
			}
		});
		scb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(ll_ylListener != null) {
					ll_ylListener.onClick(view);
				}
				clearStates();
				scb.setChecked(true,true);
			}
		});
		ll_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(ll_wxListener != null) {
					ll_wxListener.onClick(view);
				}
				clearStates();
				scb_wx.setChecked(true,true);
			}
		});
		scb_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(ll_wxListener != null) {
					ll_wxListener.onClick(view);
				}
				clearStates();
				scb_wx.setChecked(true,true);
			}
		});
		ll_zfb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(ll_zfbListener != null) {
					ll_zfbListener.onClick(view);
				}
				clearStates();
				scb_zfb.setChecked(true,true);
			}
		});
		scb_zfb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(ll_zfbListener != null) {
					ll_zfbListener.onClick(view);
				}
				clearStates();
				scb_zfb.setChecked(true,true);
			}
		});

	}

	/**
	 * Window settings are applied here, before onCreate, so the dialog opens at the bottom centre
	 * with the slide-up animation; tapping outside the dialog cancels it.
	 */
	public FourButtonDialog(Context context) {
		super(context, R.style.MyDialog);
		getWindow().getAttributes().windowAnimations = R.style.SlideUpDialogAnimation;
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		getWindow().setAttributes(layoutParams);
		setCanceledOnTouchOutside(true);
	}
	/**
	 * Same as the one-argument constructor, but it also stores payWay, which onCreate uses to hide
	 * rows.
	 */
	public FourButtonDialog(Context context,String payWay) {
		super(context, R.style.MyDialog);
		this.payWay=payWay;
		getWindow().getAttributes().windowAnimations = R.style.SlideUpDialogAnimation;
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		getWindow().setAttributes(layoutParams);
		setCanceledOnTouchOutside(true);
	}

	public FourButtonDialog setCancelListener(android.view.View.OnClickListener listener) {
		this.cancelListener = listener;
		return this;
	}

	public FourButtonDialog setConfirmListener(android.view.View.OnClickListener listener) {
		this.confirmListener = listener;
		return this;
	}

	/**
	 * Sets the listener that runs for the ll_zfb row and its box. setTwoListener maps to ll_wx and
	 * setThreeListener maps to ll_yl.
	 */
	public FourButtonDialog setFirstListener(android.view.View.OnClickListener listener) {
		this.ll_zfbListener = listener;
		return this;
	}

	public FourButtonDialog setThreeListener(android.view.View.OnClickListener listener) {
		this.ll_ylListener = listener;
		return this;
	}
	public FourButtonDialog setTwoListener(android.view.View.OnClickListener listener) {
		this.ll_wxListener = listener;
		return this;
	}
}
