/*
 * Pairs a school-year string with a list of EarlyEduListEntity.EarlyEduEntity items; the list is
 * null until it is assigned.
 */
package com.bm.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class EarlyEduYearShujiaEntity implements Serializable {
	private static final long serialVersionUID = -3726096309761595055L;
	//学年
	public String year;
	//数据列表
	public ArrayList<EarlyEduListEntity.EarlyEduEntity> shujiaList;
}
