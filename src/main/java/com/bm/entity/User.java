/*
 * Serializable profile of the signed-in user: login state, identity, contact, school and grade,
 * VIP level and account status codes. Apart from isLogins, which starts false, every field is a
 * String that stays null until set, so status codes are compared as text.
 */
package com.bm.entity;

import java.io.Serializable;

public class User implements Serializable {

	/**
	 * Keep this fixed; changing it makes User objects serialized earlier unreadable.
	 */
	private static final long serialVersionUID = -7819498102619483872L;

	public boolean isLogins = false ; // 是否登录
	
	public String topImage;  //用户头像
	
	public String userId; //用户Id

	public String userName; //用户名

    public String mobileNumber; //手机号

    public String address1;  //地址

    public String gradeId; //年级id

    public String loginName;  //账户名

    //当前状态（0:已停用,1:正常,2:未完善信息,3:冻结）
    public String userLevel;

    public String tool;  //当前用户身份

    //人员性别代码（MDC0003）字典：1:男,2:女
    public String sex;

    public String schoolName; //学校名称

    public String grade;   //年级代码

    public String gradeName; //年级名称

    public String schoolId; //学校Id
    
    public String vipLevel;// VIP等级
    
    public String emailStage;
    
    public String email;
    
    public String loginTag; 
    
    public String isTourist;// 是否是游客，是游客的话就不能查看VIP啊，发布读书心得等功能~ 0是游客，1是用户
    
    public String gradeCode;

    public String shareRegister; //分享注册（邀请）信息，查积分明细时带上

	/**
	 * Prints every field on one line, with String values quoted and nulls shown as 'null'. The
	 * output includes the mobile number and email, so it carries personal contact data wherever it
	 * is logged.
	 */
	@Override
	public String toString() {
		return "User{" +
				"topImage='" + topImage + '\'' +
				", userId='" + userId + '\'' +
				", userName='" + userName + '\'' +
				", mobileNumber='" + mobileNumber + '\'' +
				", address1='" + address1 + '\'' +
				", gradeId='" + gradeId + '\'' +
				", loginName='" + loginName + '\'' +
				", userLevel='" + userLevel + '\'' +
				", tool='" + tool + '\'' +
				", sex='" + sex + '\'' +
				", schoolName='" + schoolName + '\'' +
				", grade='" + grade + '\'' +
				", gradeName='" + gradeName + '\'' +
				", schoolId='" + schoolId + '\'' +
				", vipLevel='" + vipLevel + '\'' +
				", emailStage='" + emailStage + '\'' +
				", email='" + email + '\'' +
				", isLogins=" + isLogins +
				", loginTag='" + loginTag + '\'' +
				", isTourist='" + isTourist + '\'' +
				", gradeCode='" + gradeCode + '\'' +
				", shareRegister='" + shareRegister + '\'' +
				'}';
	}
}
