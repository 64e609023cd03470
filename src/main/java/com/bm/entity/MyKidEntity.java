/*
 * Serializable holder for two lists of day strings, absence days and attendance dates, each null
 * until assigned.
 */
package com.bm.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MyKidEntity implements Serializable {

	private static final long serialVersionUID = 555643807617862471L;

	public ArrayList<String> absenceDay;
    public ArrayList<String> attendanceDate;
    
}
