/*
 * Payment screen that creates or reuses an order and pays it through either AlipayUtil or the
 * weixin payment screen. initData reads the order parameters from intent extras and shows the
 * price with two decimals; initListener then either creates the order on the server via saveOrder
 * or, when a "myorder" extra is present, builds the Order from it directly. Both paths fill
 * payOrder and weixinResult, which the two payment buttons use. The activity listens on EventBus
 * for FinishEventMessage from initData until onDestroy, and the handler posts that event when
 * payment reports what == 1.
 */
package com.bm.szs.huiben;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.entity.Order;
import com.bm.entity.WeixinInfo;
import com.bm.pay.alipay.AlipayUtil;
import com.bm.pay.weixin.PayActivity;
import com.bm.shizishu.R;
import com.bm.util.ProDialoging;
import com.google.gson.Gson;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;

import com.bm.event.FinishEventMessage;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayAc22 extends Activity implements View.OnClickListener {
    private ImageView back;
    private TextView number, price;
    private LinearLayout weixin, zhifubao;
    int payType;
    /**
     * All filled from intent extras; weixinResult holds the order number, taken from the "myorder"
     * extra or from the saveOrder response.
     */
    private String myprice, specificationId, couponId, purchaseQuantity, expressCost, addressid, weixinResult,
            payId, CommodityName;
    private DecimalFormat df;
    private ProDialoging proDialoging;
    private Order payOrder;
    /**
     * Receives messages from AlipayUtil.pay; on what == 1 it broadcasts FinishEventMessage so
     * listening screens close, finishes this one and opens MyDingDanActivity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                EventBus.getDefault().post(new FinishEventMessage());
                finish();
                Intent intent = new Intent(PayAc22.this, MyDingDanActivity.class);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_pay);
        // initView runs first because initData writes into price, and initListener last because it
        // needs the extras read by initData.
        initView();
        initData();
        initListener();
    }

    private void initData() {
        // Registered here and unregistered in onDestroy, so events arrive only while the activity
        // exists.
        EventBus.getDefault().register(this);
        proDialoging = new ProDialoging(this);
        // Always two decimals, e.g. "12.5" is shown as "12.50".
        df = new DecimalFormat("0.00");
        payId = getIntent().getStringExtra("payId");
        specificationId = getIntent().getStringExtra("specificationId");
        couponId = getIntent().getStringExtra("couponId");
        purchaseQuantity = getIntent().getStringExtra("purchaseQuantity");
        expressCost = getIntent().getStringExtra("expressCost");
        myprice = getIntent().getStringExtra("price");
        addressid = getIntent().getStringExtra("addressId");
        // The "price" extra must be a numeric string; parseDouble throws otherwise. The
        // unformatted string is still what gets sent for payment.
        double myprice2 = Double.parseDouble(myprice);

        weixinResult = getIntent().getStringExtra("myorder");

        CommodityName = getIntent().getStringExtra("commodityName");

        price.setText(df.format(myprice2));
    }

    private void initView() {
        weixin = (LinearLayout) findViewById(R.id.weixin);
        zhifubao = (LinearLayout) findViewById(R.id.zhifubao);
        back = (ImageView) findViewById(R.id.back);
        number = (TextView) findViewById(R.id.number);
        price = (TextView) findViewById(R.id.price);
    }

    private void initListener() {
        back.setOnClickListener(this);
        weixin.setOnClickListener(this);
        zhifubao.setOnClickListener(this);
        // Without a "myorder" extra the order is created on the server first; otherwise the given
        // order number is reused as is.
        if (TextUtils.isEmpty(weixinResult)) {
            saveOrder();
        } else {
            payOrder = new Order();
            payOrder.bookId = weixinResult;
            payOrder.productName = CommodityName;
            payOrder.amount = myprice;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.weixin://微信支付
                payType = 2;
                // Sends the order number and the raw price string to fetch the weixin payment
                // parameters.
                wxPayinfo("" + weixinResult, myprice);
                break;
            case R.id.zhifubao://支付宝支付
                payType = 1;
                // Until payOrder exists, such as before saveOrder returns, tapping this option
                // does nothing.
                if (payOrder != null)
                    AlipayUtil.pay(payOrder, this, handler);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so calling finish here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FinishEventMessage event) {
        finish();
    }

    // 微信支付
    private void weichatPay(WeixinInfo info, String orderSn) {
        Gson gson = new Gson();
        String json = gson.toJson(info);
        System.out.println("json:" + json);
        Intent weiChatIntent = new Intent(PayAc22.this, PayActivity.class);
        // Passing info as an extra requires WeixinInfo to be Serializable or Parcelable; the JSON
        // built above is only printed.
        weiChatIntent.putExtra("info", info);
        weiChatIntent.putExtra("pageType", "1");
        weiChatIntent.putExtra("orderSn", orderSn);
        startActivity(weiChatIntent);
    }

    public void saveOrder() {
        HashMap<String, String> map = new HashMap<String, String>();
        // userId and childId are added only when a user and a child are set; concreteType is
        // always "1".
        if (App.getInstance().getLoginUser() != null)
            map.put("userId", App.getInstance().getLoginUser().userId);
        if (App.getInstance().getChild() != null)
            map.put("childId", App.getInstance().getChild().id);
        map.put("payId", payId);
        map.put("specificationId", specificationId);
        map.put("couponId", couponId);
        map.put("concreteType", "1");
        map.put("purchaseQuantity", purchaseQuantity);
        map.put("addressId", addressid);
        map.put("expressCost", expressCost);
        map.put("price", myprice);
        proDialoging.show();
        AsyncHttpHelp.httpGet(this, "https://www.shop.example/app/payManagement/saveOrder.do", map,
                new ServiceCallback<StringResult>() {

            @Override
            public void error(String message) {
                proDialoging.dismiss();
                App.toast(message);
            }

            @Override
            public void done(int code, StringResult result) {
                proDialoging.dismiss();
                // The response data is the new order number, used by both payment options.
                weixinResult = result.data;
                payOrder = new Order();
                payOrder.bookId = result.data + "";
                payOrder.productName = CommodityName;
                payOrder.amount = myprice;

            }
        });
    }

    // 微信支付
    public void wxPayinfo(final String orderSn, String goodsAmount) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("orderNo", orderSn);
        map.put("goodsAmount", goodsAmount);
        AsyncHttpHelp.httpGet(this, "https://www.shop.example/app/payMent/wxPayinfo.do", map,
                new ServiceCallback<CommonResult<WeixinInfo>>() {
            @Override
            public void error(String message) {

            }

            @Override
            public void done(int code, CommonResult<WeixinInfo> result) {
                // The weixin screen opens only when payment parameters came back.
                if (result.data != null) {
                    WeixinInfo info = result.data;
                    weichatPay(info, orderSn);
                }
            }
        });
    }
}
