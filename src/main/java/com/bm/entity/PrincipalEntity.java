/*
 * Serializable record with question and answer text, advertisement and link fields, a video file
 * reference, counts and yes-or-no flags. All fields are Strings, so flag checks compare text and
 * counts need parsing before arithmetic.
 */
package com.bm.entity;

import java.io.Serializable;

public class PrincipalEntity implements Serializable {
    
	private static final long serialVersionUID = -600638794185021145L;
	
	public String id;
	public String introduction;
	public String specificForm;
	public String question;
	public String answer;
	public String title;
	public String advImage;  //广告图片
	public String isViewed;
	public String isShare;
	public String linkTitle;
	public String linkUrl;
	public String mobileNumber;
	public String viewCount;
	public String isPraise;
	public String content;
	public String createDate;
	public String isAnswered;
	public String isCollect;
	public String isAllowComment;
	public String file;   //视频
	public String image;
	public String praiseCount;
	public String isShowImage;  //首页显示的图片
	public String advId;
	public String fileType;//0:是问答,1是视频
	
}
