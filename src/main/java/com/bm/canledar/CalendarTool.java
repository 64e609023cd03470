/*
 * Builds the whole-week grid of days for a month, starting on Sunday, and remembers the last month
 * asked for as the current year and month.
 */
package com.bm.canledar;

import android.app.Activity;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日历数据类：按年月生成日历格子（整周，含上月末和下月初的日期），并记住当前显示的年月。
 */
public class CalendarTool {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /** 当前显示的年(x)月(y，从1起)，开始时为今天所在的月 */
    private Point mNowCalendar = new Point();

    public CalendarTool(Activity activity) {
        Calendar c = Calendar.getInstance();
        mNowCalendar.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
    }

    public Point getNowCalendar() {
        // Returns a copy so callers cannot change the stored year and month.
        return new Point(mNowCalendar);
    }

    /**
     * 生成year年month月(从1起)的日历，每行从周日开始；该月成为当前显示的年月。
     */
    public List<DateEntity> getDateEntityList(int year, int month) {
        mNowCalendar.set(year, month);
        Calendar today = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        // 退到本月1日所在周的周日
        c.add(Calendar.DAY_OF_MONTH, 1 - c.get(Calendar.DAY_OF_WEEK));
        List<DateEntity> list = new ArrayList<DateEntity>();
        do {
            for (int i = 0; i < 7; i++) {
                DateEntity e = new DateEntity();
                e.year = c.get(Calendar.YEAR);
                e.month = c.get(Calendar.MONTH) + 1;
                e.day = c.get(Calendar.DAY_OF_MONTH);
                e.weekDay = WEEK[i];
                e.isSelfMonthDate = e.year == year && e.month == month;
                e.isNowDate = e.year == today.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
                list.add(e);
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
        } while (c.get(Calendar.MONTH) + 1 == month);
        return list;
    }
}
