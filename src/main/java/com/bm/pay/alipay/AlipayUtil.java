package com.bm.pay.alipay;

import android.app.Activity;
import android.os.Handler;

import com.bm.app.App;
import com.bm.entity.Order;

/**
 * Stand-in for the Alipay SDK payment: 这里没有支付宝，付款一律答"未支付"——给调用方的 handler
 * 发 what 0（调用方只在 what 1 时按已付款处理），订单保持未支付。只有测试可以把 paid 置为 true，
 * 这时发 what 1。
 */
public class AlipayUtil {

    static boolean paid;

    public static void pay(Order order, Activity activity, Handler handler) {
        if (paid) {
            handler.sendEmptyMessage(1);
            return;
        }
        App.toast("无法使用支付宝，订单未支付");
        handler.sendEmptyMessage(0);
    }
}
