/*
 * Builds a PayReq from the serialized WeixinInfo extra and hands it to the WeChat SDK when the
 * WeChat app is installed, toasting instead when it is not; paid skips the SDK and toasts success.
 * The page finishes right away in every case.
 */
package com.bm.pay.weixin;

import android.app.Activity;
import android.os.Bundle;

import com.bm.app.App;
import com.bm.entity.WeixinInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：把支付页传来的 WeixinInfo（extra "info"）做成 PayReq 交给微信。这里没有微信客户端，
 * 付款答"未支付"，订单保持未支付，页面随即关闭。只有测试可以把 paid 置为 true（当作已付款）。
 */
public class PayActivity extends Activity {

    static boolean paid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "info" extra makes info null and the next line throws, so callers must always
        // pass it.
        WeixinInfo info = (WeixinInfo) getIntent().getSerializableExtra("info");
        IWXAPI api = WXAPIFactory.createWXAPI(this, info.appId);
        if (paid) {
            App.toast("支付成功");
        } else if (api.isWXAppInstalled()) {
            api.registerApp(info.appId);
            PayReq req = new PayReq();
            req.appId = info.appId;
            req.partnerId = info.partnerId;
            req.prepayId = info.prepayId;
            req.nonceStr = info.nonceStr;
            req.timeStamp = info.timeStamp;
            req.packageValue = info.packageValue;
            req.sign = info.sign;
            api.sendReq(req);
        } else {
            App.toast("未安装微信，订单未支付");
        }
        // Closes without waiting for any payment response.
        finish();
    }
}
