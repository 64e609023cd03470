/*
 * Serializable school-filter data: one school's codes and name, a list, and two String-keyed maps
 * of lists. HashMap returns null for an absent key, so lookups in a or c need a null check.
 * CityAreaEntity is a non-static inner class that holds a reference to its outer object.
 */
package com.bm.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 封装筛选园所界面的实体类
 */
public class ThreeLevelLinkageEntity implements Serializable {

	private static final long serialVersionUID = 3060967251911274769L;

	public String id;
	
	public String registCode;

	public String registCodeStage;

	public String schoolCode;

	public String schoolName;

	public String flag;
	
	public ArrayList<String> p; // 省份
	
	public HashMap<String, ArrayList<CityAreaEntity>> a; // 市区
	
	public HashMap<String, ArrayList<String>> c; // 县城
	
	/**
	 * 省份下属的县城的实体类
	 * 
	 */
	public class CityAreaEntity implements Serializable {

		private static final long serialVersionUID = 2381862813144459158L;

		public String areaId;
		
		public String areaName;
		

	}
}
