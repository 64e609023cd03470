/*
 * Serializable recommended-content item with title, image or file reference, category, visibility
 * rule and counters. Type and flag fields are Strings, so checks compare text, and storyTotal,
 * viewCount and praiseCount need parsing before arithmetic.
 */
package com.bm.entity;

import java.io.Serializable;

public class RecommendEntity implements Serializable {

	private static final long serialVersionUID = -600638794185021145L;
	
	public String id;
	public String category;
	public String image;   //图片
	public String storyTotal;
	public String title;
	public String file;
	public String fileType;//1:图片  ，0：视频
	public String introduction;
	public String specificForm;
	public String isVideo;  //区别学前推荐和儿童文学
	public String autoPlay;
	public String viewGrade; // 谁可以查看推荐学习
	public String flag; // 判断是否置顶，暂时用来给点赞和收藏的
	public String viewCount;
	public String praiseCount;
	public String isPraise;

}
