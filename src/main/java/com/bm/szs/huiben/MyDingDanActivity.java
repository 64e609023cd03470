/*
 * Shows the signed-in user's commodity orders and the actions on each one: cancel, delete, pay,
 * view shipping details, and buy again. On creation it builds the adapter over an empty list and
 * loads the orders. A reply either fills the list or, when empty, hides it and shows a
 * placeholder. Cancel and delete first ask for confirmation in a dialog, then send the order's new
 * stage to the server and reload the whole list on success. Pay, again and reset pass the order's
 * fields to other screens as intent extras; again and reset also close this one.
 */
package com.bm.szs.huiben;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseActivity2;
import com.bm.shizishu.R;
import com.bm.szs.huiben.result.MyDingDan;
import com.bm.util.ProDialoging;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.StringResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的订单
 */
public class MyDingDanActivity extends BaseActivity2 implements View.OnClickListener {

    private ImageView back;
    private ListView listView;
    private DingDanAdapter adapter;
    /**
     * Replaced by each server reply; the callbacks below index into it by row position at the
     * moment of the tap.
     */
    private List<MyDingDan> date = new ArrayList<>();
    private ProDialoging proDialoging;
    private LinearLayout noDingDan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_mydingdan);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        listView = (ListView) findViewById(R.id.my_list);
        noDingDan = (LinearLayout) findViewById(R.id.no_dingdan);
    }

    private void initData() {
        proDialoging = new ProDialoging(MyDingDanActivity.this);
        adapter = new DingDanAdapter(this, date);
        listView.setAdapter(adapter);
        getDingDanList();
    }

    private void initListener() {
        back.setOnClickListener(this);
        adapter.setMyOnClickListener(new DingDanAdapter.MyOnClickListener() {
            @Override
            public void cancel(View v, int position) {
                // 3 is the cancel stage and 4 the delete stage; upDateOrder sends the value as
                // buyStage.
                DeleteD(3,position);
            }

            @Override
            public void pay(View v, int position) {
                Intent intent = new Intent(MyDingDanActivity.this, PayAc22.class);
                intent.putExtra("price", date.get(position).getPrice());
                intent.putExtra("payId",date.get(position).getCommodityId());
                intent.putExtra("specificationId", date.get(position).getSpecificationId());
                intent.putExtra("expressCost", date.get(position).getExpressCost());
                intent.putExtra("myorder", date.get(position).getOrderNo());
                intent.putExtra("commodityName",date.get(position).getCommodityName());
                startActivity(intent);
            }

            @Override
            public void delete(View v, int position) {
                DeleteD(4,position);
            }

            @Override
            public void chaKan(View v, int position) {
                // The shipping dialog opens only when both the express number and the express
                // company are present. Otherwise a toast says there is no shipping information.
                if(!TextUtils.isEmpty(date.get(position).getExpressNumber()) && !TextUtils.isEmpty(date.get(position).getExpressCompany())){
                    getWuLiu(date.get(position).getExpressNumber(), date.get(position).getExpressCompany());
                } else {
                    App.toast("暂无物流信息");
                }

            }

            @Override
            public void again(View v, int position) {
                ChongXinD(date.get(position).getCommodityId());
            }

            @Override
            public void reset(View v, int position) {
                ChongXinD(date.get(position).getCommodityId());
            }

        });
    }

    /**
     * Used by both again and reset. It opens the detail page of the order's commodity and finishes
     * this screen.
     */
    private void ChongXinD(String id) {
        Intent intent = new Intent(MyDingDanActivity.this, ShanPinDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
        finish();
    }

    /**
     * Asks for confirmation before changing an order's stage. The title and message use the delete
     * wording only for type 4; any other type, including 3, gets the cancel wording. The order id
     * is looked up from date only when yes is pressed, and the dialog is dismissed before the
     * request starts.
     */
    private void DeleteD(final int deleteType, final int position) {
        final Dialog dialog= new Dialog(this,R.style.Dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_kanwuliu,null,false);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        Button yes = (Button) view.findViewById(R.id.yes);
        Button no = (Button) view.findViewById(R.id.no);
        if(deleteType == 4){
            title.setText("删除订单");
            content.setText("是否确定删除订单？");
        }else {
            title.setText("取消订单");
            content.setText("是否确定取消订单？");
        }
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                upDateOrder(deleteType, date.get(position).getId());

            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Displays the express number and company in a dialog whose single button closes it. Nothing
     * is fetched from the network.
     */
    private void getWuLiu(String num, String name) {
        final Dialog dialog= new Dialog(this,R.style.Dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete_dingdan,null,false);
        TextView number = (TextView) view.findViewById(R.id.number);
        TextView kuaiDi = (TextView) view.findViewById(R.id.kuaidi);
        Button yes = (Button) view.findViewById(R.id.yes);

        number.setText(num);
        kuaiDi.setText(name);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void onClick(View toolbarClickListener) {
        switch (toolbarClickListener.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 订单列表
     */
    public void getDingDanList() {
        proDialoging.show();
        HashMap<String, String> params = new HashMap<>();
        // userId and childId are added only when a logged-in user or a selected child exists;
        // otherwise the request goes out without them.
        if (App.getInstance().getLoginUser() != null) {
            params.put("userId", App.getInstance().getLoginUser().userId);
        }
        if (App.getInstance().getChild() != null) {
            params.put("childId", App.getInstance().getChild().id);
        }
        AsyncHttpHelp.httpGet(this, "https://www.app-host.example/app/commodity/getCommodityOrder.do", params, new ServiceCallback<CommonListResult<MyDingDan>>() {
            @Override
            public void error(String error) {
                proDialoging.dismiss();
            }

            @Override
            public void done(int reusltCode, CommonListResult<MyDingDan> result) {
                // Dismissed first so the progress dialog closes whichever branch runs below.
                proDialoging.dismiss();
                date = result.data;
                // An empty reply switches to the no-orders placeholder. A non-empty one shows the
                // list again and redraws it with the new data, so a later non-empty reload brings
                // the list view back.
                if(date.size() == 0){
                    noDingDan.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    noDingDan.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    adapter.setDate(date);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 修改订单状态
     * buyStage 状态：3=取消, 4=删除
     */
    public void upDateOrder(final int orderStatus, String id) {
        // Unlike getDingDanList, this request shows no progress dialog; its outcome is reported
        // only by toast.
        final HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        if (App.getInstance().getLoginUser() != null)
            params.put("userId", App.getInstance().getLoginUser().userId);
        params.put("buyStage", String.valueOf(orderStatus));
        AsyncHttpHelp.httpGet(this, "https://www.app-host.example/app/commodity/updateOrder.do", params, new ServiceCallback<StringResult>() {
            @Override
            public void error(String error) {
                // The toast uses the cancel wording only for stage 3 and the delete wording for
                // anything else, matching the titles chosen in DeleteD.
                if(orderStatus == 3){
                    App.toast("取消失败");
                } else {
                    App.toast("删除失败");
                }
            }

            @Override
            public void done(int reusltCode, StringResult result) {
                if(orderStatus == 3){
                    App.toast("取消成功");
                } else {
                    App.toast("删除成功");
                }
                // Reloads from the server rather than removing the row locally, so the list shows
                // the order's stage as the server now holds it.
                getDingDanList();
            }
        });
    }
}
