/*
 * Serializable notice record: text content, voice and video references with an audio time, sender
 * and child names, count fields and purchase stage data. Every scalar is a String, and images
 * stays null until assigned.
 */
package com.bm.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class NoticeEntity implements Serializable {

	private static final long serialVersionUID = -600638794185021145L;
	
	public String id;
	public String createDate;
	public String content;
	public String count;
    public String noReadUser;
	public String voice;
	public String video;
	public String kidName;
	public String userName;
	public String userType;
	public String userId;
	public String audioTime;
	public String buyDate;
	public String buyStage;
	public String type;
	public String stage;
	public ArrayList<String> images;
	
}
