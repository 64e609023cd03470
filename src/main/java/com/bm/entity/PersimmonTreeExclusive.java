/*
 * Serializable content item for articles, videos, activities and documents, carrying counts,
 * flags, author data and media references, nearly all as Strings. The class nests itself in
 * activityList and docNameList, so one item can hold child activities or document entries, and
 * serializing or printing it walks those children too. Flag fields such as isVip, isPraise and
 * isCollect are Strings, so checks compare text rather than booleans, and counts need parsing
 * before arithmetic.
 */
package com.bm.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersimmonTreeExclusive implements Serializable {

	/**
	 * Keep this fixed so serialized items still deserialize; User uses the same number, which does
	 * not link the two because Java checks it per class.
	 */
	private static final long serialVersionUID = -7819498102619483872L;
    public String isVip;
	public String priseCount;
	public String isPraise;
	public String viewCount;
	public String originate;     // 来源：0.后台爬取；1.发现专栏
    public String isGardenPlan;
    public String isMonthPlan;
    public String isWeekPlan;
    
    public String id;
    public String title;
    public String introduction;
    public String fileType;//0:是word,1是视频
    public String image;//图片
    public ArrayList<String> images;
    public String isAllowComment;
    /**
     * isCollect and the activity fields below start as empty strings rather than null, so calling
     * String methods on them before assignment does not throw.
     */
    public String isCollect="";
    public String content;
    public String createDate;
    public String userName;
    public String isAttention;  //是否关注
    public String file;   //视频
    public String fileImage;
    public String price;
    public String theme="";   //特色活动主题
    public String activityRoom="";  //特色活动城市
    public String activityArea="";  //特色活动区县
    public String label;
    /**
     * Child items of this same class; null until assigned.
     */
    public List<PersimmonTreeExclusive> activityList;
    public String activityId="";  //活动Id
    
    // 特色活动
    public String type; // type:1:代表专家  type:2:代表机构
    public String expertId;  // 作者Id
    public String userImage;  // 用户头像
    public String commentCount;
    public List<PersimmonTreeExclusive> docNameList;  // 新闻文档列表
    public String fileName; // 文档名
    public String filePath;
    public String fullPath;
    public String praiseCount;
    public String specificForm;
    /**
     * The only primitive numeric field, so it defaults to 0 and toString prints it unquoted, for
     * example groupColor=0.
     */
    public int groupColor;
    public String fileWord;
    public String fileNameWord;
    public String collectCount; // 收藏新闻数量
    public String gardenPlanId;
    public String monthPlanId;
    public String year;
    public String videoType;
    
	/**
	 * Dumps fields on one line with String values in single quotes and nulls shown as 'null';
	 * activityList, docNameList and images expand through their own toString. isAllowComment,
	 * specificForm and videoType are not printed.
	 */
	@Override
	public String toString() {
		return "PersimmonTreeExclusive{" +
				"groupColor=" + groupColor +
				", priseCount='" + priseCount + '\'' +
				", isPraise='" + isPraise + '\'' +
				", viewCount='" + viewCount + '\'' +
				", originate='" + originate + '\'' +
				", isGardenPlan='" + isGardenPlan + '\'' +
				", isMonthPlan='" + isMonthPlan + '\'' +
				", isWeekPlan='" + isWeekPlan + '\'' +
				", id='" + id + '\'' +
				", title='" + title + '\'' +
				", introduction='" + introduction + '\'' +
				", fileType='" + fileType + '\'' +
				", image='" + image + '\'' +
				", isCollect='" + isCollect + '\'' +
				", content='" + content + '\'' +
				", createDate='" + createDate + '\'' +
				", userName='" + userName + '\'' +
				", isAttention='" + isAttention + '\'' +
				", file='" + file + '\'' +
				", fileImage='" + fileImage + '\'' +
				", price='" + price + '\'' +
				", theme='" + theme + '\'' +
				", activityRoom='" + activityRoom + '\'' +
				", activityArea='" + activityArea + '\'' +
				", label='" + label + '\'' +
				", activityList=" + activityList +
				", activityId='" + activityId + '\'' +
				", type='" + type + '\'' +
				", expertId='" + expertId + '\'' +
				", userImage='" + userImage + '\'' +
				", commentCount='" + commentCount + '\'' +
				", docNameList=" + docNameList +
				", fileName='" + fileName + '\'' +
				", filePath='" + filePath + '\'' +
				", fullPath='" + fullPath + '\'' +
				", praiseCount='" + praiseCount + '\'' +
				", isVip='" + isVip + '\'' +
				", fileWord='" + fileWord + '\'' +
				", fileNameWord='" + fileNameWord + '\'' +
				", collectCount='" + collectCount + '\'' +
				", gardenPlanId='" + gardenPlanId + '\'' +
				", monthPlanId='" + monthPlanId + '\'' +
				", year='" + year + '\'' +
				", images=" + images +
				'}';
	}

}
