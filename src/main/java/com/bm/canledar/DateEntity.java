/*
 * Serializable value for one calendar cell: its date parts, weekday, flags for in-month and today,
 * and a tag string defaulting to "0".
 */
package com.bm.canledar;

import java.io.Serializable;

public class DateEntity implements Serializable {
    private static final long serialVersionUID = -6053739977785155088L;
    public int day;
    public int year;
    public int month;
    public String weekDay;
    public boolean isSelfMonthDate;
    public boolean isNowDate;
    public String istag = "0";
}
