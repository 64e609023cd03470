/*
 * Holds the field values of one CCB payment request as public mutable strings with defaults.
 * CCBUtil reads MERCHANTID directly and the rest through getters to build both the gateway query
 * string and the MAC source string. Setters and direct field writes change the same storage.
 */
package com.bm.pay.ccb;

import java.io.Serializable;

public class CCBConfig implements Serializable{
	/**
	 * Fixed stream ID checked when deserializing; changing it makes instances serialized with the
	 * old value fail to load.
	 */
	private static final long serialVersionUID = -657814716756180161L;
	// 建行商户号
	public String MERCHANTID = "YOUR_MERCHANT_ID";
	// 柜台号
	public String POSID = "YOUR_POS_ID";
	// 分行代码
	public String BRANCHID = "322000000";
	/**
	 * Empty by default and inserted verbatim into both strings, so set it per order before
	 * CCBUtil.ccbPay; otherwise the URL carries ORDERID= with nothing after it.
	 */
	public String ORDERID = "";
	// 订单金额
	public String PAYMENT = "";
	// 人民币钞
	public String CURCODE = "01";
	// 交易码
	public String TXCODE = "520100";
	/**
	 * REMARK1 and REMARK2 go into both the URL and the MAC string unchanged, so whatever they hold
	 * is also covered by the MAC.
	 */
	public String REMARK1 = "TEST01";
	public String REMARK2 = "TEST02";
	// 公钥后段，参与 MAC 计算
	public String PUB = "YOUR_PUB_KEY";
	// 网关类型
	public String GATEWAY = "W1";
	// 客户端 IP
	public String CLIENTIP = "";
	// 客户注册信息
	public String REGINFO = "";
	// 业务产品信息
	public String PROINFO = "";
	// 商户网站页面 URL 链接信息
	public String REFERER = "";

	public String getBRANCHID() {
		return BRANCHID;
	}

	public String getCLIENTIP() {
		return CLIENTIP;
	}

	public String getCURCODE() {
		return CURCODE;
	}

	public String getGATEWAY() {
		return GATEWAY;
	}

	public String getMERCHANTID() {
		return MERCHANTID;
	}

	public String getORDERID() {
		return ORDERID;
	}

	public String getPAYMENT() {
		return PAYMENT;
	}

	public String getPOSID() {
		return POSID;
	}

	public String getPROINFO() {
		return PROINFO;
	}

	public String getPUB() {
		return PUB;
	}

	public String getREFERER() {
		return REFERER;
	}

	public String getREGINFO() {
		return REGINFO;
	}

	public String getREMARK1() {
		return REMARK1;
	}

	public String getREMARK2() {
		return REMARK2;
	}

	public String getTXCODE() {
		return TXCODE;
	}

	public void setBRANCHID(String bRANCHID) {
		BRANCHID = bRANCHID;
	}

	public void setCLIENTIP(String cLIENTIP) {
		CLIENTIP = cLIENTIP;
	}

	public void setCURCODE(String cURCODE) {
		CURCODE = cURCODE;
	}

	public void setGATEWAY(String gATEWAY) {
		GATEWAY = gATEWAY;
	}

	public void setMERCHANTID(String mERCHANTID) {
		MERCHANTID = mERCHANTID;
	}

	public void setORDERID(String oRDERID) {
		ORDERID = oRDERID;
	}

	public void setPAYMENT(String pAYMENT) {
		PAYMENT = pAYMENT;
	}

	public void setPOSID(String pOSID) {
		POSID = pOSID;
	}

	public void setPROINFO(String pROINFO) {
		PROINFO = pROINFO;
	}

	public void setPUB(String pUB) {
		PUB = pUB;
	}

	public void setREFERER(String rEFERER) {
		REFERER = rEFERER;
	}

	public void setREGINFO(String rEGINFO) {
		REGINFO = rEGINFO;
	}

	public void setREMARK1(String rEMARK1) {
		REMARK1 = rEMARK1;
	}

	public void setREMARK2(String rEMARK2) {
		REMARK2 = rEMARK2;
	}

	public void setTXCODE(String tXCODE) {
		TXCODE = tXCODE;
	}

	/**
	 * Static accessor for the serialization ID; it reads the constant and needs no instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
