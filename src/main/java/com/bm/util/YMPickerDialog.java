/*
 * Builds a Holo light date dialog whose day spinner is looked up by the platform's internal id
 * "day" and hidden if found. The day passed to the picker is always 1.
 */
package com.bm.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * 只选年、月的日期对话框（日固定为 1 号，日一栏隐藏）
 */
public class YMPickerDialog extends DatePickerDialog {

	public YMPickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear) {
		super(context, android.R.style.Theme_Holo_Light_Dialog, listener, year, monthOfYear, 1);
		View day = getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
		if (day != null) {
			day.setVisibility(View.GONE);
		}
	}
}
