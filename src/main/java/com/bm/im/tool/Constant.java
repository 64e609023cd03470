/*
 * String constants shared across the app: identifiers for special contact-list items, a robot
 * message attribute name, broadcast action names, account-state values and a set of page keys.
 * Nothing here runs; the class only holds values.
 */
package com.bm.im.tool;

public class Constant {

    /**
     * These four values are plain identifiers, each distinct, so they can be compared with equals
     * against a username or item key without clashing.
     */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";

    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";


    /**
     * The constant names spell CHANAGED while their values spell changed; refer to them by name
     * exactly as written.
     */
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
    public static final String ACTION_GROUP_QUIT = "action_group_quit";


    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String ACCOUNT_CONFLICT = "conflict";

    /**
     * Unlike the constants above, these fields are not final. Any code can reassign them at
     * runtime, and every reader sees the current value rather than a copy fixed when compiled.
     */
    public static  String ACTIVITYROOMAC = "ActivityRoomAc";//活动室
    public static  String ACTIVITYAREAAC = "ActivityAreaAc";//活动区
    public static  String WEEKPLANAC = "WeekPlanAc";//周计划
    public static  String MONTHLYPLANAC = "MonthlyPlanAc";//月计划
    public static  String PARENTSPLANAC = "ParentsPlanAc";//家长计划
    public static  String SERVICEPLANAC = "ServicePlanAc";//服务计划
    public static  String OTHERAC = "OtherAc";//其他活动
    public static  String GARDENINFORMATION = "GardenInformation";//园所信息
    public static  String CHILDREESONG = "ChildrenSongAc";//儿歌儿歌表演
    public static  String CURRICULUMAC = "CurriculumAc";//全日制
    public static  String BABYKITCHEN = "BabyKitchenAc";//宝宝厨房
    public static  String ACTIVITYRECOMMENDATIONAC = "ActivityRecommendationAc";//活动推荐/玩教具
    public static  String PERSIMMONTREEEXCUSINVE = "PersimmonTreeExclusiveAc";//柿树专荐/自制教玩具
    public static  String GAMEAC = "GameAc";//游戏
    public static  String THEMATICWALLAC = "ThematicWallAc";//主题墙
    public static  String EXPERTONLINEAC = "ExpertOnlineAc";//家园直通车
    public static  String CHARACTERISTICEDUCATIONAC = "CharacteristicEducationAc";//各地特色教育
}
