/*
 * Lists the commodities of one picture-book category and opens a commodity's detail page when its
 * row is tapped. onCreate binds the views first, then builds the adapter over an empty list and
 * starts the request, and only then attaches listeners, because initListener needs the adapter
 * created in initData. The category id arrives as the "id" intent extra and is sent as the "id"
 * query parameter. A successful reply replaces the shared date list, which both the adapter and
 * the row-click handler read.
 */
package com.bm.szs.huiben;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bm.base.BaseActivity2;
import com.bm.shizishu.R;
import com.bm.szs.huiben.result.HuiBen;
import com.bm.util.ProDialoging;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 绘本列表
 */
public class HuiBenListActivity extends BaseActivity2 implements View.OnClickListener {

    private ImageView back;
    private ListView listView;
    private HuiBenAdapter adapter;
    private List<HuiBen> date = new ArrayList<>();
    private ProDialoging proDialoging;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_huiben_list);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        listView = (ListView) findViewById(R.id.listview);
    }

    private void initData() {
        proDialoging = new ProDialoging(HuiBenListActivity.this);
        id = getIntent().getStringExtra("id");
        adapter = new HuiBenAdapter(this, date);
        listView.setAdapter(adapter);
        getHuiBenList();
    }

    private void initListener() {
        back.setOnClickListener(this);
        adapter.setMyOnClickListener(new HuiBenAdapter.MyOnClickListener() {
            @Override
            public void onClick(View v, int position) {
                Intent intent = new Intent(HuiBenListActivity.this, ShanPinDetailActivity.class);
                // Reads the field, not a captured copy, so after a reload it indexes the list the
                // server returned, the same one the adapter shows.
                intent.putExtra("id", date.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View toolbarClickListener) {
        // Only the back button is registered with this listener, so any other id falls through and
        // does nothing.
        switch (toolbarClickListener.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    private void getHuiBenList() {
        proDialoging.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        AsyncHttpHelp.httpGet(this, "https://www.app-host.example/app/commodity/getCommodityList.do",
                params, new ServiceCallback<CommonListResult<HuiBen>>() {
                    @Override
                    public void error(String error) {
                        proDialoging.dismiss();
                    }

                    @Override
                    public void done(int reusltCode, CommonListResult<HuiBen> result) {
                        // A null result keeps whatever was shown before. The progress dialog is
                        // dismissed on every path, including error.
                        if(result != null){
                            date = result.data;
                            adapter.setDate(date);
                            adapter.notifyDataSetChanged();
                        }
                        proDialoging.dismiss();
                    }
                });
    }
}
