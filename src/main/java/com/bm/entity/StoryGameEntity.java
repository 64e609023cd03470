/*
 * Serializable record used at several levels of story game data: entries with their votes and
 * timing, school and grade, and dropdown and group options. Four list fields hold more instances
 * of this same class, so one object can carry a tree of entries and options, and serializing it
 * writes the whole tree.
 */
package com.bm.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class StoryGameEntity implements Serializable {

    private static final long serialVersionUID = 6326265942455587533L;
    public String id;   //编号
    public String stage; //期数
    public String worksId;
    public String userId;
    public String title;
    public String file;
    public String image;   //图片
    public String voteCount; //投票次数
    public String distance; //距离结束时间
    public String endTime;  //结束时间
    public String startTime;  //开始时间
    public String flag;
    public String schoolName;
    public String schoolId;
    public String kidName;      //儿童姓名
    public String gradeName;
    public String gradeId;
    public String isShare;  //是否分享
    /**
     * Nested entries of this same class; null until assigned.
     */
    public ArrayList<StoryGameEntity> arrList;
    public String type;
    public ArrayList<StoryGameEntity> dropDownBoxOption; //下拉框选项
    public String content;
    public ArrayList<StoryGameEntity> dropdownBox; //下拉框内容

    public String deleteFlag;  //是否已删除
    public String createUser;
    public String createDate;
    public String lastUpdateUser;
    public String lastUpdateDate;
    public String ranking;  //排名
    public String serverTime;  //返回系统时间
    public String grading;   //是否晋级
    public String childId;
    public String gradeCode;
    private String specific_school;

    public String role;  //角色类型
    public String distanceTime; //倒计时时间
    public String serialNumber;  //序号
    /**
     * A primitive boolean, so unlike the String fields it is never null and starts false.
     */
    public boolean isPlaying = false;  //视频是否是在播放状态
    public String numberVotes;
    public ArrayList<StoryGameEntity> matchGroup; //组别信息
    private String group_name;  //组别名称
    public String displayTimeType;  //显示时间段的方式(0:显示距离报名开始时间；1:显示距离报名结束时间；2显示距离投票结束)
    public String victoriousNumber;  //跳转到那一个Activity

}
