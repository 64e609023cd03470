/*
 * Shows the list of absent children for one date. initview reads the "theDate" extra, and
 * getYuanzhangChildList sends it through DataProxy together with the logged-in user's grade code,
 * grade id and user id; this activity is the listener for the result. onSuccess replaces the
 * displayed rows and onFailue shows the server's message. Both first hide the progress dialog that
 * was opened just before the request.
 */
package com.bm.szs.index;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.bm.api.DataProxy;
import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.YuanzhangLeaveAdapter;
import com.bm.entity.LeaveHistoryEntity;
import com.bm.shizishu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YuanzhangLeaveChildAc extends BaseActivity implements DataProxy.YuanzhangLeaveChildListener{

    private Context context;
    private ListView lv_leave_child;
    private YuanzhangLeaveAdapter adapter;


   private List<LeaveHistoryEntity> listyz=new ArrayList<LeaveHistoryEntity>();
    DataProxy dataProxy=new DataProxy(context);
    private String month;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.activity_yuanzhang_leave_child);
        setTitleName("缺勤人数");
        // context must be set before initview, because onSuccess builds the adapter with it and
        // onFailue builds the toast with it.
        context=this;
        initview();
    }

    private void initview() {
        month=getIntent().getStringExtra("theDate");
         lv_leave_child=(ListView) findViewById(R.id.lv_leave_child);
        getYuanzhangChildList();

    }

    private void getYuanzhangChildList(){
        HashMap<String,String> map=new HashMap<>();
        map.put("gradeCode", App.getInstance().getLoginUser().gradeCode);
        map.put("gradeId", App.getInstance().getLoginUser().gradeId);
        map.put("theDate", month);
        map.put("userId", App.getInstance().getLoginUser().userId);
        showProgressDialog();
        dataProxy.getYuanzhangLeaveChild(map,this);

    }
    @Override
    public void onSuccess(List<LeaveHistoryEntity> list) {
    hideProgressDialog();
        // Clears and refills the same list, then builds a fresh adapter over it, so a repeated
        // callback replaces the rows instead of appending to them.
        listyz.clear();
        listyz.addAll(list);
        adapter=new YuanzhangLeaveAdapter(context,listyz);
        lv_leave_child.setAdapter(adapter);
    }

    @Override
    public void onFailue(String message) {
        hideProgressDialog();
        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
    }
}
