package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import cn.aigestudio.datepicker.cons.DPMode;

/**
 * Stand-in for the DatePicker fork (cn.aigestudio.datepicker): a plain month grid with "<" / ">"
 * paging. In SINGLE mode a tapped day is handed to OnDatePickedListener as "yyyy/MM/dd". In
 * activity mode a tap on the month title asks OnDateGetListener for another month.
 */
public class DatePicker extends LinearLayout {
    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    /** Fork-only: the month title was tapped. */
    public interface OnDateGetListener {
        void onDateGet();
    }

    private final TextView title;
    private final TextView[] cells = new TextView[42];
    private int year, month, pickedDay;
    private boolean activityMode, todayDisplay;
    private DPMode mode;
    private OnDatePickedListener pickedListener;
    private OnDateGetListener dateGetListener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout bar = row();
        bar.addView(pager("<", -1));
        title = cell(bar);
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityMode && dateGetListener != null) dateGetListener.onDateGet();
            }
        });
        bar.addView(pager(">", 1));
        LinearLayout week = row();
        for (String w : "日一二三四五六".split("")) cell(week).setText(w);
        for (int i = 0; i < 42; i++) {
            final TextView c = cell(i % 7 == 0 ? row() : (LinearLayout) getChildAt(getChildCount() - 1));
            c.setPadding(0, 16, 0, 16);
            c.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (c.getTag() == null || mode != DPMode.SINGLE) return;
                    pickedDay = (Integer) c.getTag();
                    refresh();
                    if (pickedListener != null)
                        pickedListener.onDatePicked(String.format("%04d/%02d/%02d", year, month, pickedDay));
                }
            });
            cells[i] = c;
        }
        Calendar now = Calendar.getInstance();
        setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
    }

    private LinearLayout row() {
        LinearLayout r = new LinearLayout(getContext());
        addView(r, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return r;
    }

    private TextView cell(LinearLayout r) {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER);
        t.setTextColor(Color.BLACK);
        r.addView(t, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return t;
    }

    private Button pager(String text, final int step) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int m = year * 12 + month - 1 + step;
                setDate(m / 12, m % 12 + 1);
            }
        });
        return b;
    }

    /** month is 1-based. */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        pickedDay = 0;
        refresh();
    }

    private void refresh() {
        title.setText(year + "年" + month + "月");
        Calendar c = Calendar.getInstance();
        int ty = c.get(Calendar.YEAR), tm = c.get(Calendar.MONTH) + 1, td = c.get(Calendar.DAY_OF_MONTH);
        c.clear();
        c.set(year, month - 1, 1);
        int first = c.get(Calendar.DAY_OF_WEEK) - 1, days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < 42; i++) {
            int d = i - first + 1;
            boolean in = d >= 1 && d <= days;
            cells[i].setText(in ? String.valueOf(d) : "");
            cells[i].setTag(in ? d : null);
            boolean today = todayDisplay && year == ty && month == tm && d == td;
            cells[i].setBackgroundColor(in && d == pickedDay ? 0xFFFF9800 : today ? 0xFFFFE0B2 : Color.TRANSPARENT);
        }
    }

    /** true: shown in an activity (title tap calls OnDateGetListener); false: in a dialog. */
    public void setActivityOrDialog(boolean activity) {
        activityMode = activity;
    }

    /** Clears the picked-day mark. */
    public void setCirAprClear(boolean clear) {
        if (clear) {
            pickedDay = 0;
            refresh();
        }
    }

    /** This stand-in shows no festivals. */
    public void setFestivalDisplay(boolean display) {
    }

    /** Marks today's cell. */
    public void setTodayDisplay(boolean display) {
        todayDisplay = display;
        refresh();
    }

    /** This stand-in shows no holidays. */
    public void setHolidayDisplay(boolean display) {
    }

    /** This stand-in shows no make-up work days. */
    public void setDeferredDisplay(boolean display) {
    }

    public void setMode(DPMode mode) {
        this.mode = mode;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        pickedListener = listener;
    }

    public void setDateGetListener(OnDateGetListener listener) {
        dateGetListener = listener;
    }
}
