/*
 * Shows the current child's payment history in a list. onCreate stores the context and builds the
 * adapter over the list field. Each onResume calls buyHistory, which fetches the child's records,
 * refills that list in place and notifies the adapter. initView runs in onCreate, so the adapter
 * exists before any response arrives.
 */
package com.bm.szs.mine;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.PayRecordsAdapter;
import com.bm.entity.PayRecordEntity;
import com.bm.shizishu.R;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 缴费记录
 */
public class PayRecordsAc extends BaseActivity {
    private ListView lv_list;
    private List<PayRecordEntity> list = new ArrayList<PayRecordEntity>();
    private PayRecordsAdapter adapter;
    private Context context;

    /**
     * 获取缴费记录
     */
    private void buyHistory() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Both the child and its id are checked, so a missing id stops here, before the progress
        // dialog opens.
        if (App.getInstance().getChild() == null || App.getInstance().getChild().id == null) {
            toast("学生未登录");
            return;
        }
        map.put("childId", App.getInstance().getChild().id);

        showProgressDialog();
        // Uses the context field set in onCreate.
        AsyncHttpHelp.httpGet(context, "https://www.paycenter.example/app//payManagement/buyHistory.do", map, new ServiceCallback<CommonListResult<PayRecordEntity>>() {

            @Override
            public void error(String error) {
                hideProgressDialog();
                dialogToast(error);
            }

            @Override
            public void done(int code, CommonListResult<PayRecordEntity> _result) {
                // Null data leaves the previous rows on screen; otherwise the rows are replaced
                // rather than appended, so repeated resumes do not duplicate records.
                if (_result.data != null) {
                    list.clear();
                    list.addAll(_result.data);
                    adapter.notifyDataSetChanged();
                }
                hideProgressDialog();
            }

        });
    }

    public void initView() {
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new PayRecordsAdapter(context, list);
        lv_list.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.activity_pay_records);
        setTitleName("缴费记录");
        // Must be set before initView, which hands it to the adapter; buyHistory later passes it
        // to the HTTP call.
        context = this;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        buyHistory();
    }

}
