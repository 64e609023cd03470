/*
 * Holds one environment or activity record as strings, with activityList nesting further
 * Environment records of the same shape.
 */
package com.bm.entity;

import java.util.List;

public class Environment {

	/**
	 * Most fields start as empty strings. content and label start null, and activityList is also
	 * null until it is assigned.
	 */
	public String id ="";
	public String title ="";
	public String theme ="";
	public String createDate ="";
	public String file ="";
	public String image ="";
	public String content;
	//是否绑定终端  防作弊
	public String label;
	//是否收藏
	public String isCollect= "";

	public List<Environment> activityList;
	public String activityId ="";
	public String price ="";

}
