package com.bm.entity;

import java.io.Serializable;

/**
 * payMent/wxPayinfo.do 返回的微信支付参数，随 Intent 交给 pay.weixin.PayActivity，
 * 字段与微信 PayReq 的同名字段一一对应。
 */
public class WeixinInfo implements Serializable {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
