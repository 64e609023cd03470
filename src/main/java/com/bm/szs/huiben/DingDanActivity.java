/*
 * Shows an order confirmation screen for one purchase and hands the confirmed figures to a payment
 * screen. initData reads the spec id, quantity, commodity id and image from the launching Intent.
 * getDingDan then fetches the order details, and setDingDan fills the address block, item row and
 * totals. Address and coupon choices come back through onActivityResult, which rewrites addressid,
 * youhuiid and the running total alljia that onClick later sends on. The screen registers on
 * EventBus in initData, unregisters in onDestroy, and closes itself whenever a FinishEventMessage
 * is posted.
 */
package com.bm.szs.huiben;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseActivity2;
import com.bm.shizishu.R;
import com.bm.szs.huiben.result.DingDan;
import com.bm.szs.listenstory.CusView.RoundImageView3;
import com.bm.szs.mine.shouhuo.AddressEditActivity;
import com.bm.szs.mine.shouhuo.ChooseShouHuoActivity;
import com.bm.util.ProDialoging;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.squareup.picasso.Picasso;

import com.bm.event.FinishEventMessage;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DingDanActivity extends BaseActivity2 implements View.OnClickListener {
    private ImageView back;
    private TextView name;
    private TextView tel;
    private TextView address;
    private RoundImageView3 picture;
    private TextView content;
    private TextView guige;
    private TextView price;
    private TextView number;
    private RelativeLayout useYouHui;
    private EditText liuyan;
    private TextView jine;
    private TextView yunfei;
    private TextView allPrice;
    private Button pay;
    private RelativeLayout no_dizhi;
    private RelativeLayout you_dizhi;
    private String id;
    private String mynumber;
    private DingDan dingDan;
    private ProDialoging proDialoging;
    private ImageView choose_youhui;
    /**
     * Parsed from the order's price string in setDingDan; every total on this screen starts from
     * it.
     */
    private double myPrice;//原价
    private TextView youhuiPrice;
    /**
     * Zero until a coupon comes back under request 200; reset to zero by setDingDan and by result
     * code 999.
     */
    private double youhuijia;//优惠金额
    /**
     * Always recomputed as myPrice + yunfeijia - youhuijia; its formatted value is what the pay
     * button sends as price.
     */
    private double alljia;//总金额

    private double yunfeijia;//运费价格

    /**
     * Gives every amount shown or sent two fixed decimals, e.g. 5 becomes "5.00" and 0 becomes
     * "0.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Set from the fetched order or from a returned address; pay refuses to go on while it is
     * empty.
     */
    private String addressid;
    private String commodityId;
    /**
     * An empty string means no coupon; it is still sent as couponId when empty.
     */
    String youhuiid = "";
    private String myImgae;
    private TextView yunfeiyang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dingdan);
        // initView runs first so the views exist before setDingDan writes to them, and listeners
        // are attached only after the fetch has started.
        initView();
        initData();
        initListener();

    }

    /**
     * Shows the progress dialog and requests the order details for the current spec id and
     * quantity; userId is added only when someone is logged in. On success the result data
     * replaces dingDan and is rendered; on error the dialog is only dismissed and dingDan keeps
     * its previous value.
     */
    private void getDingDan() {
        proDialoging.show();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("id", id);
        maps.put("number", mynumber);
        if (App.getInstance().getLoginUser() != null) {
            maps.put("userId", App.getInstance().getLoginUser().userId);
        }
        AsyncHttpHelp.httpGet(this, "https://www.store-server.example/app/commodity/orderDetermination.do",
                maps, new ServiceCallback<CommonResult<DingDan>>() {
                    @Override
                    public void error(String e) {
                        proDialoging.dismiss();
                    }

                    @Override
                    public void done(int code, CommonResult<DingDan> result) {
                        proDialoging.dismiss();
                        // Stored whatever the code is; a null payload leaves the screen unchanged
                        // because setDingDan checks for null.
                        dingDan = result.data;
                        setDingDan();


                    }
                });

    }

    /**
     * Reads the launch extras before the fetch, since getDingDan sends id and mynumber.
     */
    private void initData() {
        EventBus.getDefault().register(this);
        proDialoging = new ProDialoging(this);
        id = getIntent().getStringExtra("id");
        mynumber = getIntent().getStringExtra("number");
        commodityId = getIntent().getStringExtra("commodityId");
        myImgae = getIntent().getStringExtra("image");
        getDingDan();
    }

    private void initListener() {
        back.setOnClickListener(this);
        useYouHui.setOnClickListener(this);
        no_dizhi.setOnClickListener(this);
        you_dizhi.setOnClickListener(this);
        pay.setOnClickListener(this);
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);
        tel = (TextView) findViewById(R.id.tel);
        address = (TextView) findViewById(R.id.address);

        picture = (RoundImageView3) findViewById(R.id.picture);
        content = (TextView) findViewById(R.id.content);
        guige = (TextView) findViewById(R.id.guige);
        price = (TextView) findViewById(R.id.price);
        number = (TextView) findViewById(R.id.number);

        useYouHui = (RelativeLayout) findViewById(R.id.use_youhui);
        liuyan = (EditText) findViewById(R.id.liuyan);
        jine = (TextView) findViewById(R.id.jine);
        yunfei = (TextView) findViewById(R.id.yunfei);

        no_dizhi = (RelativeLayout) findViewById(R.id.no_dizhi);
        you_dizhi = (RelativeLayout) findViewById(R.id.you_address);
        allPrice = (TextView) findViewById(R.id.all_price);
        youhuiPrice = (TextView) findViewById(R.id.youhuiprice);
        pay = (Button) findViewById(R.id.pay);
        choose_youhui = (ImageView) findViewById(R.id.choose_youhui);
        yunfeiyang = (TextView) findViewById(R.id.youfeiyang);

    }

    /**
     * Renders dingDan and rebuilds the totals from scratch, so any coupon discount is dropped from
     * the total each time this runs.
     */
    private void setDingDan() {
        if (dingDan != null) {
            DingDan.AddressBean address1 = dingDan.getAddress();
            // A contact number marks a saved address: the filled address block is shown and its id
            // becomes addressid. Otherwise the empty block prompts for an address and addressid
            // keeps its old value.
            if (address1.getContactNumber() != null) {
                you_dizhi.setVisibility(View.VISIBLE);
                no_dizhi.setVisibility(View.GONE);
                name.setText("收货人：" + address1.getConsignee());
                tel.setText(address1.getContactNumber());
                address.setText("收件地址：" + address1.getLocationName() + address1.getDetailedAddress());
                addressid = address1.getId();
            } else {
                you_dizhi.setVisibility(View.GONE);
                no_dizhi.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(myImgae)) {
                Picasso.with(this).load(myImgae).into(picture);
            }
            content.setText(dingDan.getCommodityName());
            guige.setText("规格分类：" + dingDan.getSpecificationName());
            price.setText(dingDan.getUnitPrice());
            number.setText("x" + mynumber);
            // getPrice must parse as a number, since it is the base of the total.
            myPrice = Double.parseDouble(dingDan.getPrice());
            jine.setText(dingDan.getPrice());
            // A missing or empty express cost counts as zero shipping.
            if (TextUtils.isEmpty(dingDan.getExpressCost())) {
                yunfei.setText("0.00");
                yunfeijia = 0;
            } else {
                yunfeijia = Double.parseDouble(dingDan.getExpressCost());
                yunfei.setText(df.format(yunfeijia));
            }
            youhuijia = 0.00;
            // Example: price "30" and express cost "6" give 30 + 6 - 0 = 36, shown as "36.00".
            alljia = myPrice + yunfeijia - youhuijia;
            allPrice.setText(df.format(alljia));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.use_youhui:
                //使用优惠卷
                Intent intent = new Intent(this, MyYouHuiActivity.class);
                // Opens the coupon list for this commodity; its answer arrives as request 200.
                intent.putExtra("id", commodityId);
                startActivityForResult(intent, 200);
                break;
            case R.id.no_dizhi:
                // Both address routes use request 100, so onActivityResult treats a new address
                // and a chosen address the same way.
                Intent intent1 = new Intent(this, AddressEditActivity.class);
                intent1.putExtra("addoredit", "2");
                startActivityForResult(intent1, 100);
                break;
            case R.id.you_address:
                startActivityForResult(new Intent(this, ChooseShouHuoActivity.class), 100);
                break;
            case R.id.pay:
                //支付
                if (TextUtils.isEmpty(addressid)) {
                    // Order matters: a missing address blocks payment first. A missing order only
                    // triggers a refetch, and the user has to tap pay again.
                    App.toast("请添加收货地址");
                    return;
                } else if (dingDan == null) {
                    getDingDan();
                    return;
                } else {
                    // Amounts are passed as formatted strings, so the payment screen gets the same
                    // two-decimal total and shipping shown here.
                    Intent intent2 = new Intent(this, PayAc22.class);
                    intent2.putExtra("price", df.format(alljia));
                    intent2.putExtra("couponId", youhuiid);
                    intent2.putExtra("payId", commodityId);
                    intent2.putExtra("purchaseQuantity", String.valueOf(mynumber));
                    intent2.putExtra("specificationId", id);
                    intent2.putExtra("expressCost", df.format(yunfeijia));
                    intent2.putExtra("addressId", addressid);
                    intent2.putExtra("commodityName", dingDan.getCommodityName());
                    startActivity(intent2);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The outer switch keys on the result code, so a 999 answer is handled whichever request
        // produced it.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 100://选择或者新增地址

                        no_dizhi.setVisibility(View.GONE);
                        you_dizhi.setVisibility(View.VISIBLE);

                        // Expects the returned Intent to carry the address fields and their id;
                        // the new id replaces addressid for payment.
                        String consignee = data.getStringExtra("consignee");
                        String contactNumber = data.getStringExtra("contactNumber");
                        String locationName = data.getStringExtra("locationName");
                        String detailedAddress = data.getStringExtra("detailedAddress");
                        name.setText("收货人：" + consignee);
                        tel.setText(contactNumber);
                        address.setText("收件地址：" + locationName + detailedAddress);

                        addressid = data.getStringExtra("id");
                        break;
                    case 200:
                        //选择优惠券
                        youhuiid = data.getStringExtra("id");
                        // The coupon price must parse as a number. Example: order 30, shipping 6
                        // and coupon 40 give -4, which is clamped to 0 and shown as "0.00".
                        youhuijia = Double.parseDouble(data.getStringExtra("price"));
                        alljia = myPrice + yunfeijia - youhuijia;
                        if (alljia < 0) {
                            alljia = 0;
                        }
                        allPrice.setText(df.format(alljia));
                        // Reveals the discount label and shows the deduction, e.g. "-40.00".
                        yunfeiyang.setVisibility(View.VISIBLE);
                        youhuiPrice.setText("-" + df.format(youhuijia));
                        break;
                }


                break;
            // Result code 999 clears the coupon: the id is emptied, the discount zeroed, the total
            // rebuilt and the label reset to its prompt text.
            case 999:
                youhuiid = "";
                youhuijia = 0;
                alljia = myPrice + yunfeijia - youhuijia;
                allPrice.setText(df.format(alljia));
                yunfeiyang.setVisibility(View.GONE);
                youhuiPrice.setText("使用优惠券");
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in initData, so the bus holds no reference once the screen
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread; any posted FinishEventMessage closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FinishEventMessage message) {
        finish();
    }
}
