/*
 * Serializable record that carries leave and attendance data: counts per day by leave type,
 * attendance totals for the day, week and month, one leave request with its dates, reason and
 * reply, and a message with its reply. Every scalar is a String, so counts and dates need parsing
 * before any arithmetic or comparison. The leaveList field nests more instances of this same
 * class, so one object can hold a whole list, and serializing or printing it also walks every
 * nested entry.
 */
package com.bm.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class LeaveHistoryEntity implements Serializable {

	/**
	 * Keep this fixed; changing it makes instances serialized earlier fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -6096659798927228251L;

	public String theDate;
	public String totalNum;
	public String sickCount;
	public String casualCount;
	public String noLeaveCount;
	public String className;
	public String leaveType;
	 
	
	public String todayAttendance;
	public String todayNotAttendance;
	public String weekAttendance;
	public String weekNotAttendance;
	public String monthAttendance;
	public String monthNotAttendance;
	
	public String userNo;
	public String childId;
	public String gradeName;
	public String id;
	public String beginDate;
	public String endDate;
	public String leaveReason;
	public String leaveReply;
	public String today;  //今日考勤
	public String week;   //本周考勤
	public String month; //本月考勤
	public String term;  //学期考勤
	public String leaveDate;
	public String createDate;
	public String stage; //期数
	
	public String content;  //留言内容
	public String replay;  //回复内容
	
	/**
	 * Entries are instances of this same class, so lists can nest to any depth; it stays null
	 * until assigned.
	 */
	public ArrayList<LeaveHistoryEntity> leaveList;
	public String total;
	
    public String image;
    
    public String kidName;
	
	/**
	 * Builds a one-line dump of every field in declaration order, with each String in single
	 * quotes. A null field prints as 'null', for example theDate='null', and leaveList expands by
	 * calling toString on each nested entry.
	 */
	@Override
	public String toString() {
		return "LeaveHistoryEntity{" +
				"theDate='" + theDate + '\'' +
				", totalNum='" + totalNum + '\'' +
				", sickCount='" + sickCount + '\'' +
				", casualCount='" + casualCount + '\'' +
				", noLeaveCount='" + noLeaveCount + '\'' +
				", className='" + className + '\'' +
				", leaveType='" + leaveType + '\'' +
				", todayAttendance='" + todayAttendance + '\'' +
				", todayNotAttendance='" + todayNotAttendance + '\'' +
				", weekAttendance='" + weekAttendance + '\'' +
				", weekNotAttendance='" + weekNotAttendance + '\'' +
				", monthAttendance='" + monthAttendance + '\'' +
				", monthNotAttendance='" + monthNotAttendance + '\'' +
				", userNo='" + userNo + '\'' +
				", childId='" + childId + '\'' +
				", gradeName='" + gradeName + '\'' +
				", id='" + id + '\'' +
				", beginDate='" + beginDate + '\'' +
				", endDate='" + endDate + '\'' +
				", leaveReason='" + leaveReason + '\'' +
				", leaveReply='" + leaveReply + '\'' +
				", today='" + today + '\'' +
				", week='" + week + '\'' +
				", month='" + month + '\'' +
				", term='" + term + '\'' +
				", leaveDate='" + leaveDate + '\'' +
				", createDate='" + createDate + '\'' +
				", stage='" + stage + '\'' +
				", content='" + content + '\'' +
				", replay='" + replay + '\'' +
				", leaveList=" + leaveList +
				", total='" + total + '\'' +
				", image='" + image + '\'' +
				", kidName='" + kidName + '\'' +
				'}';
	}
}
