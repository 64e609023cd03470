/*
 * Serializable record for one payment item; the amount is a String and needs parsing before
 * arithmetic.
 */
package com.bm.entity;

import java.io.Serializable;

// 缴费管理
public class PayManagementEntity implements Serializable {

	private static final long serialVersionUID = 800954896532272939L;

	public String id;   //记录主键id
	public String payItem;  //缴费项目名称
	public String payAmount; //缴费金额
	public String payWay;    //缴费方式
	public String payItemDetail;  //缴费项目详情
}
