/*
 * Shows the receiving addresses of the current user in a paged list with pull-to-refresh, and lets
 * the user pick one to return to the calling screen, add a new one, or open one for editing.
 * onCreate sets up the views, the adapter and the listeners. onResume and pull-to-refresh load
 * page 1, and load-more loads the next page. getReceivingAddress fetches pages of 20 and either
 * replaces or extends data, and hands the result to the adapter so that row positions keep
 * indexing data directly. Picking a row sets RESULT_OK with the address fields and closes the
 * screen.
 */
package com.bm.szs.mine.shouhuo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.shizishu.R;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseShouHuoActivity extends Activity implements View.OnClickListener {

    private ImageView back;
    private ListView listView;
    private TextView add;
    /**
     * This list is shared with the adapter. initData passes it in, and each later reassignment is
     * handed on through setData so that adapter positions stay valid indexes here.
     */
    private List<ShouHuoResult> data = new ArrayList<>();
    private ChooseAddressAdapter addressAdapter;
    /**
     * The 1-based page that the next load-more request builds on. It is reset to 1 on resume and
     * on refresh, and stepped back when a later page fails.
     */
    private int pageNum;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_chooseshouhuo);

        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        // Runs after onCreate, so the first load uses pageNum 1 from initData. On later resumes,
        // for example back from AddressEditActivity, it reloads the list from page 1.
        pageNum = 1;
        getReceivingAddress(pageNum);
        super.onResume();
    }

    private void initView() {
        add = findViewById(R.id.add);
        back = findViewById(R.id.back);
        listView = findViewById(R.id.my_list);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    private void initData() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        addressAdapter = new ChooseAddressAdapter(this, data);
        listView.setAdapter(addressAdapter);

        pageNum = 1;
    }

    private void initListener() {
        back.setOnClickListener(this);
        add.setOnClickListener(this);
        addressAdapter.setMyOnClickListener(new ChooseAddressAdapter.MyOnClickListener() {
            @Override
            public void OnClick(View view, int i) {
                //修改地址
                Intent intent = new Intent(ChooseShouHuoActivity.this, AddressEditActivity.class);
                // addoredit "1" opens the editor on an existing address, prefilled from the tapped
                // row. The add button sends "0" with no other extras.
                intent.putExtra("addoredit", "1");
                intent.putExtra("id", data.get(i).getId());
                intent.putExtra("consignee", data.get(i).getConsignee());
                intent.putExtra("contactNumber", data.get(i).getContactNumber());
                intent.putExtra("areaId", data.get(i).getAreaId());
                intent.putExtra("locationName", data.get(i).getLocationName());
                intent.putExtra("detailedAddress", data.get(i).getDetailedAddress());
                intent.putExtra("defaultAddress", data.get(i).getDefaultAddress());
                intent.putExtra("position", data.get(i).getPosition());
                startActivity(intent);
            }

            @Override
            public void onIntentOnclik(View view, int i) {
                //地址返回
                Intent intent = new Intent();
                intent.putExtra("consignee", data.get(i).getConsignee());
                intent.putExtra("contactNumber", data.get(i).getContactNumber());
                intent.putExtra("locationName", data.get(i).getLocationName());
                intent.putExtra("detailedAddress", data.get(i).getDetailedAddress());
                intent.putExtra("id", data.get(i).getId());
                // Only consignee, contactNumber, locationName, detailedAddress and id are returned
                // to the caller. areaId, defaultAddress and position are left out.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // pageNum is raised before the request goes out, so error() can tell whether this
                // page is still the latest one requested.
                pageNum++;
                getReceivingAddress(pageNum);
                // finishLoadMore runs right after the request starts, so the footer closes before
                // the page arrives.
                refreshlayout.finishLoadMore();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNum = 1;
                getReceivingAddress(pageNum);
                refreshlayout.finishRefresh();
            }
        });
    }

    //获取地址列表
    public void getReceivingAddress(final int pageNum2) {
        String url = "https://www.app-service.example/app/receivingAddress/getReceivingAddress.do";
        HashMap<String, String> params = new HashMap<>();
        // userId and childId are sent only when the app has a logged-in user or a child. Without
        // them the request still goes out with just the paging values.
        if (App.getInstance().getLoginUser() != null){
            params.put("userId",App.getInstance().getLoginUser().userId);
        }
        if (App.getInstance().getChild() != null){
            params.put("childId",App.getInstance().getChild().id);
        }
        params.put("pageNum", String.valueOf(pageNum2));
        // The page size is fixed at 20 rows.
        params.put("numPerPage", "20");
        AsyncHttpHelp.httpGet(this, url, params,
                new ServiceCallback<CommonListResult<ShouHuoResult>>() {

                    // A failed later page is stepped back so the next load-more asks for it
                    // again, and the list keeps whatever it showed before.
                    @Override
                    public void error(String result) {
                        // The equality check skips the step back when pageNum has changed since
                        // this request was made. For example, if page 3 fails while pageNum is
                        // still 3, pageNum drops to 2. If a refresh has already reset pageNum to
                        // 1, it stays 1.
                        if (pageNum2 > 1 && pageNum == pageNum2) {
                            pageNum--;
                        }
                    }

                    @Override
                    public void done(int code, CommonListResult<ShouHuoResult> result) {

                        if (null != result) {
                            // Page 1 replaces the list with the response's own list object, and
                            // later pages append into that object. A later page with null data
                            // leaves the list unchanged.
                            if (pageNum2 == 1) {
                                data = result.data;
                            } else if (null != result.data) {
                                data.addAll(result.data);
                            }
                            // After a page-1 replacement this points the adapter at the new list.
                            // Without it, the adapter would keep the old list while clicks indexed
                            // the new one.
                            addressAdapter.setData(data);
                            addressAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add:
                Intent intent = new Intent(this, AddressEditActivity.class);
                intent.putExtra("addoredit", "0");
                startActivity(intent);
                break;
        }
    }
}
