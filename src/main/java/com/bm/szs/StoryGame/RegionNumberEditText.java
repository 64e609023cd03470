/*
 * EditText for whole numbers that, once setRegion and setTextWatcher have been called, replaces
 * any typed value outside [min, max] with the nearest bound. setRegion also switches the keyboard
 * to numeric input.
 */
package com.bm.szs.StoryGame;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class RegionNumberEditText extends EditText {
    private int max;
    private int min;
    private Context context;

    public RegionNumberEditText(Context context) {
        super(context);
        this.context = context;
    }

    public RegionNumberEditText(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
    }

    public RegionNumberEditText(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        this.context = context;
    }

    /**
     * Takes max before min; the bounds are only checked by the watcher added in setTextWatcher.
     */
    public void setRegion(int max, int min) {
        this.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.max = max;
        this.min = min;
    }


    /**
     * Each call adds another watcher, so it is meant to be called once.
     */
    public void setTextWatcher() {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //处理格式问题
                if (i >= 0 && min != -1 && max != -1) {//设定了范围
                    try {
                        // Empty or non-numeric text throws NumberFormatException, which is ignored
                        // so the text stays as typed.
                        int number = Integer.parseInt(charSequence.toString());
                        // E.g. with max 10 and min 1, typing "25" gives 25 > 10 and the text
                        // becomes "10"; that setText fires this method again, 10 is in range and
                        // it stops.
                        if (number > max) {
                            String text = String.valueOf(max);
                            RegionNumberEditText.this.setText(text);
                        } else if (number < min) {
                            String text = String.valueOf(min);
                            RegionNumberEditText.this.setText(text);
                        }
                    } catch (NumberFormatException e) {

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }
}
