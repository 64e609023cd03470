/*
 * Serializable summary for one stage: end time, time remaining, vote count, ranking, flag and
 * grade code, all as Strings.
 */
package com.bm.entity;

import java.io.Serializable;

public class StoryEntranceEntity implements Serializable {

	private static final long serialVersionUID = -7944736286164601628L;

	public String id;   //编号
	public String stage; //期数
    public String endTime;//止息时间
	public String distance; //距离结束时间
	public String voteCount;  //票数
	public String ranking;  //排名
	public String flag;
	public String gradeCode;
	
}
