/*
 * Holds a child's id, name, image and attendance stage as strings.
 */
package com.bm.entity;

import java.io.Serializable;

public class KidEntity implements Serializable {
	private static final long serialVersionUID = 555643807617862471L;
	public String childId;
	public String kidName;
	public String image;


	//升学阶段 1 大班 2 小班
	public String attendanceStage;

}
