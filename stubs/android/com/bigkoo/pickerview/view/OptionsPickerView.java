/*
 * The picker is built on a platform Dialog, with NumberPicker wheels and fixed 取消/确定 labels.
 * PickerView draws its own wheels and takes its labels, title and colours from its builder.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for PickerView 4's OptionsPickerView: a bottom dialog with three linked wheels
 * (platform NumberPickers); "确定" hands the three chosen indexes to the listener.
 */
public class OptionsPickerView<T> {
    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<T> o1 = Collections.emptyList();
    private List<List<T>> o2;
    private List<List<List<T>>> o3;

    public OptionsPickerView(Context context, final OnOptionsSelectListener listener) {
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.END);
        Button cancel = new Button(context), ok = new Button(context);
        cancel.setText("取消");
        ok.setText("确定");
        bar.addView(cancel);
        bar.addView(ok);
        root.addView(bar);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        wheels[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                fill(1, 0);
                fill(2, 0);
            }
        });
        wheels[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                fill(2, 0);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null)
                    listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), v);
            }
        });
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * setPicker here always puts each wheel back on its first item. PickerView keeps a selection
     * set before setPicker, so here setSelectOptions has to come after setPicker to preset a
     * choice.
     */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        o1 = options1;
        o2 = options2;
        o3 = options3;
        setSelectOptions(0, 0, 0);
    }

    /** Shows the items of one wheel for the current choice of the wheels before it. */
    private void fill(int wheel, int value) {
        int a = wheels[0].getValue(), b = wheels[1].getValue();
        List<T> items = wheel == 0 ? o1
                : wheel == 1 ? (o2 != null && a < o2.size() ? o2.get(a) : null)
                : (o3 != null && a < o3.size() && b < o3.get(a).size() ? o3.get(a).get(b) : null);
        if (items == null) items = Collections.emptyList();
        List<String> names = new ArrayList<String>();
        for (T t : items) names.add(String.valueOf(t));
        if (names.isEmpty()) names.add("");
        NumberPicker w = wheels[wheel];
        w.setDisplayedValues(null);
        w.setMinValue(0);
        w.setMaxValue(names.size() - 1);
        w.setDisplayedValues(names.toArray(new String[0]));
        w.setValue(Math.min(value, names.size() - 1));
        w.setVisibility(wheel == 0 || !items.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        fill(0, option1);
        fill(1, option2);
        fill(2, option3);
    }

    public void show() {
        dialog.show();
    }
}
