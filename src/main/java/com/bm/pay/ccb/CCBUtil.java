/*
 * Turns a CCBConfig into a signed payment URL and opens it in CCBPayAc. The two builders emit the
 * same fields in the same order, except that the MAC source string also has PUB between TYPE=1 and
 * GATEWAY. Changing one builder without the other makes the MAC cover different values than the
 * URL sends.
 */
package com.bm.pay.ccb;

import android.content.Intent;

import com.bm.base.BaseActivity;
import com.bm.util.MD5;

public class CCBUtil {

	// 建行支付网关地址
	public static String BankURL = "https://ibsbjstar.ccb.com.cn/CCBIS/ccbMain";

	/**
	 * 建行支付总入口
	 * 
	 * @param config
	 * @param act
	 */
	public static void ccbPay(CCBConfig config, BaseActivity act) {
		// startActivity returns without waiting for the new screen, so the dialog is hidden as
		// soon as the launch has been requested.
		act.showProgressDialog();
		String orderInfo = getOrderInfo(config);
		String secOrderInfo = getOrderInfo2(config);
		// The hash is taken over the string that includes PUB, so PUB affects the MAC but never
		// appears in the URL itself.
		String MAC = MD5.GetMD5Code(secOrderInfo);
		// For example, the result is BankURL?MERCHANTID=…&REFERER=…&MAC= followed by the MD5
		// value, with MAC always last.
		String url = BankURL + "?" + orderInfo + "&MAC=" + MAC;
		Intent intent = new Intent(act, CCBPayAc.class);
		intent.putExtra("payUrl", url);
		act.startActivity(intent);
		act.hideProgressDialog();
	}

	/**
	 * 创建订单信息
	 * 
	 * @param config
	 * @return
	 */
	private static String getOrderInfo(CCBConfig config) {
		// 有关信息字段的填写规则及说明详见建行文档
		String orderInfo = "MERCHANTID=" + config.MERCHANTID + "&POSID="
				+ config.getPOSID() + "&BRANCHID=" + config.getBRANCHID()
				+ "&ORDERID=" + config.getORDERID() + "&PAYMENT="
				+ config.getPAYMENT() + "&CURCODE=" + config.getCURCODE()
				+ "&TXCODE=" + config.getTXCODE() + "&REMARK1="
				+ config.getREMARK1() + "&REMARK2=" + config.getREMARK2()
				+ "&TYPE=1" + "&GATEWAY=" + config.getGATEWAY() + "&CLIENTIP="
				+ config.getCLIENTIP() + "&REGINFO=" + config.getREGINFO()
				+ "&PROINFO=" + config.getPROINFO() + "&REFERER="
				+ config.getREFERER();
		return orderInfo;
	}

	/**
	 * 生成MAC原始串
	 * @param config
	 * @return
	 */
	private static String getOrderInfo2(CCBConfig config) {
		String orderInfo = "MERCHANTID=" + config.MERCHANTID + "&POSID="
				+ config.getPOSID() + "&BRANCHID=" + config.getBRANCHID()
				+ "&ORDERID=" + config.getORDERID() + "&PAYMENT="
				+ config.getPAYMENT() + "&CURCODE=" + config.getCURCODE()
				+ "&TXCODE=" + config.getTXCODE() + "&REMARK1="
				+ config.getREMARK1() + "&REMARK2=" + config.getREMARK2()
				+ "&TYPE=1" + "&PUB=" + config.getPUB() + "&GATEWAY="
				+ config.getGATEWAY() + "&CLIENTIP=" + config.getCLIENTIP()
				+ "&REGINFO=" + config.getREGINFO() + "&PROINFO="
				+ config.getPROINFO() + "&REFERER=" + config.getREFERER();
		return orderInfo;
	}

}
