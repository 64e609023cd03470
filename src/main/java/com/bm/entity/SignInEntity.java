/*
 * Serializable sign-in result; every field is a String, so the status and id codes are compared as
 * text and the counts need parsing.
 */
package com.bm.entity;

import java.io.Serializable;

/**
 * 该实体类获取签到、连续签到天数，柿子数量，柿子树等级
 */
public class SignInEntity implements Serializable {

    private static final long serialVersionUID = -8196107610181515277L;

    public String childId; //儿童Id
    public String consistentDays; //持续签到天数
    public String id; // 主键（未签到数据主键为1，签到数据主键为0）
    public String persimmonNum; //柿子总数
    public String realAddPersimmonNum; //实际加柿子数
    public String status; //柿子状态（0代表已签到，1代表不可签到）
}
