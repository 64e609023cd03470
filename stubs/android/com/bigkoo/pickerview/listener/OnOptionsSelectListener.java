package com.bigkoo.pickerview.listener;

import android.view.View;

/** Stand-in for PickerView 4's options listener: the chosen index of each of the three lists. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
