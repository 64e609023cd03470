package com.bm.entity;

import java.io.Serializable;

// 缴费管理--缴费历史--缴费记录
public class PayRecordEntity implements Serializable {
	
	private static final long serialVersionUID = 6474277167032611939L;
	
	/**
	 * id is this record's own key, while payId names the payment item it belongs to.
	 */
	public String id;
	public String orderNo;    //流水号
	public String buyDate;    //缴费日期
	public String buyStage;   //缴费学期
	public String payItem;    //缴费项目
	public String createUser; //创建人名字
	public String createDate; //创建日期
	public String lastUpdateUser;  //最后修改人
	public String lastUpdateDate;  //最后修改日期
	/**
	 * The price is text, so parse it before summing records.
	 */
	public String price;           //金额
	public String payId;           //缴费大项
	public String childId;
}
