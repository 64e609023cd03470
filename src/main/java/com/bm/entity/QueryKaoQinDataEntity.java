/*
 * Serializable query parameters: a single date, or a start and end date, all held as Strings.
 */
package com.bm.entity;

import java.io.Serializable;

public class QueryKaoQinDataEntity implements Serializable {

	private static final long serialVersionUID = 5474912834344189142L;
	
    public String attendanceDate; //考勤日期
    public String startAttendanceDate;
    public String endAttendanceDate;
  
}
