/*
 * Lets the user pick a fee item from a server-supplied list, choose a payment channel and start
 * payment through Alipay, WeChat or the bank path in CCBUtil. Each onResume resets the selection
 * and reloads the list. Tapping the chooser opens a popup over that list. Picking an item sets
 * payManagementEntity, the labels and a default payType taken from the item's payWay string. The
 * confirm button asks the server to create an order, then hands the returned order number to the
 * channel matching payType, and myHandler, passed to the Alipay path, reloads the list on message
 * 1.
 */
package com.bm.szs.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.dialog.FourButtonDialog;
import com.bm.entity.Order;
import com.bm.entity.PayManagementEntity;
import com.bm.entity.WeixinInfo;
import com.bm.pay.alipay.AlipayUtil;
import com.bm.pay.ccb.CCBConfig;
import com.bm.pay.ccb.CCBUtil;
import com.bm.pay.weixin.PayActivity;
import com.bm.shizishu.R;
import com.bm.util.PopWindowUtil;
import com.bm.util.Util;
import com.google.gson.Gson;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.tool.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayManagementAc extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_paym_choose;
    private LinearLayout ll_pay_way;
    private TextView tv_paym_explain;
    private TextView tv_paym_value;
    private TextView tv_paym_choose;
    private TextView tv_paym_comfirm;
    private TextView tv_pay_choose;
    private TextView tv_pay_way;
    private String schoolId;
    private ArrayList<PayManagementEntity> list = new ArrayList<PayManagementEntity>();
    PopWindowUtil popWindowUtil;
    private PayManagementEntity payManagementEntity;
    private FourButtonDialog buttonDialog;
    /**
     * 0 means no channel is chosen, so confirm does nothing; 1, 2 and 3 select the Alipay, WeChat
     * and bank branches in getPay.
     */
    int payType = 0;
    /**
     * Only message 1 is handled, and it reloads the fee list; this handler is passed to
     * AlipayUtil.pay, so a message 1 posted through it refreshes the screen.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                getPayManagementList();
            }
        }
    };

    /**
     * Runs on every onResume before the reload, so a returning user must pick an item again;
     * payManagementEntity is not cleared here, so the way chooser still opens for the last picked
     * item.
     */
    private void clearState() {
        payType = 0;
        tv_paym_choose.setText("选择缴费项目");
        tv_paym_explain.setText("");
        tv_paym_value.setText("");
        ll_pay_way.setVisibility(View.GONE);
    }

    private void initView() {
        ll_paym_choose = findLinearLayoutById(R.id.ll_paym_choose);
        ll_pay_way = findLinearLayoutById(R.id.ll_pay_way);
        tv_paym_explain = findTextViewById(R.id.tv_paym_explain);
        tv_paym_choose = findTextViewById(R.id.tv_paym_choose);
        tv_paym_value = findTextViewById(R.id.tv_paym_value);
        tv_paym_comfirm = findTextViewById(R.id.tv_paym_comfirm);
        tv_pay_choose = findTextViewById(R.id.tv_pay_choose);
        tv_pay_way = findTextViewById(R.id.tv_pay_way);
        ll_paym_choose.setOnClickListener(this);
        tv_paym_comfirm.setOnClickListener(this);
        tv_pay_choose.setOnClickListener(this);
    }

    /**
     * Builds a new popup on each call from the passed list, which onClick supplies from the field.
     * The y position passed is the chooser's bottom edge on screen: a chooser at screen y 300 with
     * height 120 gives 420.
     */
    private void showPopwindow(List<PayManagementEntity> list) {
        final int[] location = new int[2];
        ll_paym_choose.getLocationOnScreen(location);
        popWindowUtil = new PopWindowUtil(this, R.layout.pop_city);
        popWindowUtil.getPopupWindowInstance(new PopWindowUtil.InitView() {
            @Override
            public void initView(View view, final PopupWindow mPopupWindow) {
                ListView lv_qy = (ListView) view.findViewById(R.id.lv_qy);
                lv_qy.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return list.size();
                    }

                    @Override
                    @SuppressLint("ViewHolder")
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Inflates a new row on every call instead of reusing convertView, which
                        // is why the ViewHolder lint warning is suppressed.
                        View view = View.inflate(PayManagementAc.this, R.layout.pay_item, null);
                        ((TextView) view.findViewById(R.id.tv_sx)).setText(list.get(position).payItem);
                        return view;
                    }

                    @Override
                    public Object getItem(int position) {
                        return null;
                    }

                    @Override
                    public long getItemId(int position) {
                        return 0;
                    }
                });
                lv_qy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mPopupWindow.dismiss();
                        payManagementEntity = list.get(position);
                        tv_paym_choose.setText(payManagementEntity.payItem);
                        tv_paym_explain.setText(payManagementEntity.payItemDetail);
                        tv_paym_value.setText(payManagementEntity.payAmount);
                        // payWay is read as a string of digit codes checked in the order 1, 2, 3,
                        // so "23" defaults to WeChat and "123" to Alipay. If the string is
                        // non-empty but contains none of these digits, the row is shown but
                        // payType and the label keep their previous values.
                        if (StringUtils.isEmpty(payManagementEntity.payWay)) {
                            payType = 0;
                            ll_pay_way.setVisibility(View.GONE);
                        } else {
                            ll_pay_way.setVisibility(View.VISIBLE);
                            if (payManagementEntity.payWay.contains("1")) {
                                tv_pay_way.setText("使用支付宝支付，");
                                payType = 1;
                            } else if (payManagementEntity.payWay.contains("2")) {
                                tv_pay_way.setText("使用微信支付，");
                                payType = 2;
                            } else if (payManagementEntity.payWay.contains("3")) {
                                tv_pay_way.setText("使用建设银行支付，");
                                payType = 3;
                            }
                        }
                    }
                });
            }
        }, ll_paym_choose, 0, location[0], location[1] + ll_paym_choose.getHeight(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Serializes the WeChat info to JSON only for console output, then opens PayActivity with the
     * info object, pageType "1" and the order number.
     */
    private void weichatPay(WeixinInfo info, String orderSn) {
        Gson gson = new Gson();
        String json = gson.toJson(info);
        System.out.println("json:" + json);
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("info", info);
        intent.putExtra("pageType", "1");
        intent.putExtra("orderSn", orderSn);
        startActivity(intent);
    }

    /**
     * The title bar's right button opens the payment history screen.
     */
    @Override
    public void clickRight() {
        super.clickRight();
        openActivity(PayRecordsAc.class);
    }

    /**
     * A new dialog is built on each open and is given the item's payWay string. The option buttons
     * mark a method, and confirm sets payType and updates the label text.
     */
    public void getButtonDialog(String payTypes) {
        // Kept in a one-element array so the anonymous listeners can change it. It starts at the
        // current payType, so confirming without tapping an option keeps the existing choice.
        // Option taps change nothing outside the dialog until confirm is pressed.
        final int[] chosenType = {payType};
        buttonDialog = new FourButtonDialog(this, payTypes).setFirstListener(new View.OnClickListener() {
            public void onClick(View v) {
                chosenType[0] = 1;
            }
        }).setTwoListener(new View.OnClickListener() {
            public void onClick(View v) {
                chosenType[0] = 2;
            }
        }).setThreeListener(new View.OnClickListener() {
            public void onClick(View v) {
                chosenType[0] = 3;
            }
        }).setConfirmListener(new View.OnClickListener() {
            public void onClick(View v) {
                payType = chosenType[0];
                if (payType == 1) {
                    tv_pay_way.setText("使用支付宝支付，");
                } else if (payType == 2) {
                    tv_pay_way.setText("使用微信支付，");
                } else if (payType == 3) {
                    tv_pay_way.setText("使用建设银行支付，");
                }
            }
        }).autoHide();
    }

    /**
     * Asks the server to create an order for the current child and the chosen fee item, sent as
     * payId. The response data is the order number that each channel uses. The branch is chosen by
     * the payType field as it stands when the response arrives.
     */
    public void getPay(final PayManagementEntity entity, final String paytype) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("childId", App.getInstance().getChild().id);
        map.put("payId", entity.id);
        showProgressDialog();
        AsyncHttpHelp.httpGet(this, "https://www.paycenter.example/app/payManagement/saveOrder.do", map, new ServiceCallback<StringResult>() {

            @Override
            public void error(String error) {
                hideProgressDialog();
                dialogToast(error);
            }

            @Override
            public void done(int code, StringResult _result) {
                hideProgressDialog();
                // With null data no channel is started and no message is shown.
                if (_result.data != null) {
                    if (payType == 1) {
                        Order order = new Order();
                        // The order number becomes a string by concatenation; the product name and
                        // amount come from the fee item.
                        order.bookId = "" + _result.data;
                        order.productName = entity.payItem;
                        order.amount = entity.payAmount;

                        AlipayUtil.pay(order, PayManagementAc.this, myHandler);
                    } else if (payType == 2) {
                        // 微信支付
                        wxPayinfo("" + _result.data, entity.payAmount);
                    } else if (payType == 3) {
                        // The bank path gets only the order number and the amount before
                        // CCBUtil.ccbPay takes over.
                        CCBConfig ccbConfig = new CCBConfig();
                        ccbConfig.setORDERID("" + _result.data);
                        ccbConfig.setPAYMENT(entity.payAmount);

                        CCBUtil.ccbPay(ccbConfig, PayManagementAc.this);
                    }
                }
            }

        });
    }

    /**
     * 缴费列表
     */
    public void getPayManagementList() {
        // Without a selected child there is no childId or schoolId to send, so the request is
        // skipped with a message.
        if (App.getInstance().getChild() == null) {
            dialogToast("学生未登录");
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("childId", App.getInstance().getChild().id);
        map.put("schoolId", App.getInstance().getChild().schoolId);
        showProgressDialog();
        AsyncHttpHelp.httpGet(this, "https://www.paycenter.example/app//payManagement/getPayManagementList.do", map, new ServiceCallback<CommonListResult<PayManagementEntity>>() {

            @Override
            public void error(String error) {
                hideProgressDialog();
                dialogToast(error);
            }

            @Override
            public void done(int code, CommonListResult<PayManagementEntity> _result) {
                hideProgressDialog();
                // Every result replaces the earlier items, and an empty or missing result leaves
                // the list empty.
                list.clear();
                // Only the field is updated, with no adapter to notify; the popup reads it the
                // next time the chooser is tapped.
                if (_result.data != null) {
                    list.addAll(_result.data);
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_paym_choose:
                showPopwindow(list);
                break;
            case R.id.tv_paym_comfirm:
                // A click that Util.isFastClick flags is dropped before any order request is sent.
                if (Util.isFastClick()) {
                    return;
                }
                // With payType 0, meaning no item was picked or the item's payWay is empty,
                // confirm does nothing.
                if (payType != 0) {
                    getPay(payManagementEntity, payType + "");
                }
                break;
            case R.id.tv_pay_choose:
                // The way chooser needs an item's payWay to build its options, so it does nothing
                // until an item has been picked.
                if (payManagementEntity == null) {
                    return;
                }
                getButtonDialog(payManagementEntity.payWay);
                buttonDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.activity_pay_management);
        setTitleName("缴费管理");
        setRightName("缴费记录");
        // schoolId comes from the logged-in user, while the list request sends the child's own
        // schoolId.
        schoolId = App.getInstance().getLoginUser().schoolId;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting before the reload means that returning from the history screen or a payment
        // screen shows a blank selection over a fresh list.
        clearState();
        getPayManagementList();
    }

    /**
     * Second request of the WeChat channel: it sends the order number and amount, and when data
     * comes back it launches PayActivity through weichatPay with the same order number.
     */
    public void wxPayinfo(String orderNo, String goodsAmount) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("orderNo", orderNo);
        map.put("goodsAmount", goodsAmount);// 订单价格
        showProgressDialog();
        AsyncHttpHelp.httpGet(this, "https://www.paycenter.example/app/payMent/wxPayinfo.do", map, new ServiceCallback<CommonResult<WeixinInfo>>() {

            @Override
            public void error(String error) {
                hideProgressDialog();
                dialogToast(error);
            }

            @Override
            public void done(int code, CommonResult<WeixinInfo> _result) {
                hideProgressDialog();
                if (_result.data != null) {
                    weichatPay(_result.data, orderNo);
                }
            }
        });
    }
}
