/*
 * Shows the logged-in user's purchase history in a list. The screen builds its list adapter over a
 * shared list, then requests the records once; the response is appended to that list and the
 * adapter is refreshed.
 */
package com.bm.szs.mine;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.PurchaseRecordsAdapter;
import com.bm.entity.NoticeEntity;
import com.bm.shizishu.R;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 购买记录
 */

public class PurchaseRecordsAc extends BaseActivity {
    private Context context;
    private TextView tv_confirm;//确认
    private ListView lv_list;
    private PurchaseRecordsAdapter adapter;
    /**
     * Shared with the adapter, so appending here and notifying is how rows appear.
     */
    private List<NoticeEntity> list = new ArrayList<>();//购买记录列表

    /**
     * 获取购买记录
     */
    private void getNoticeList() {
        HashMap<String, String> pamas = new HashMap<String, String>();
        pamas.put("userId", App.getInstance().getLoginUser().userId);
        showProgressDialog();
        AsyncHttpHelp.httpGet(context, "https://www.szs.example/app/payMent/buyHistory.do", pamas,
                new ServiceCallback<CommonListResult<NoticeEntity>>() {

                    @Override
                    public void error(String error) {
                        hideProgressDialog();
                        dialogToast(error);
                    }

                    @Override
                    public void done(int code, CommonListResult<NoticeEntity> result) {
                        // Results are appended rather than replacing the list, which works because
                        // the request is made only once, from initView.
                        if (result.data != null) {
                            list.addAll(result.data);
                            adapter.notifyDataSetChanged();
                        }
                        // The progress dialog is hidden after the list is refreshed and also on
                        // error.
                        hideProgressDialog();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_purchaserecords);
        context = this;
        setTitleName("购买记录");
        initView();

    }

    public void initView() {
        lv_list = (ListView) findViewById(R.id.lv_list);

        adapter = new PurchaseRecordsAdapter(context, list);
        lv_list.setAdapter(adapter);
        // Called after the adapter is set, since the response callback notifies it.
        getNoticeList();
    }
}
