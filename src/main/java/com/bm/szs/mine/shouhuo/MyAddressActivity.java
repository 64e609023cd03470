/*
 * Shows the current user's receiving addresses in a paged list with pull-to-refresh. Tapping an
 * entry's edit action, or the add button, opens AddressEditActivity. onCreate sets up the views,
 * the AddressAdapter and the listeners. onResume and pull-to-refresh load page 1, and load-more
 * loads the next page. getReceivingAddress fetches pages of 20 into data, the same list the
 * adapter is given, so click positions index data directly. When a load leaves no addresses, the
 * list area is swapped for the noDiZhi empty-state view.
 */
package com.bm.szs.mine.shouhuo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

//我的地址
public class MyAddressActivity extends Activity implements View.OnClickListener {

    private ImageView back;
    private ListView listView;
    private TextView add;
    private TextView ifno;
    /**
     * This list is shared with the adapter. initData passes it in, and each non-empty reload is
     * handed on through setData so that click positions stay valid indexes here.
     */
    private List<ShouHuoResult> data = new ArrayList<>();
    private AddressAdapter addressAdapter;
    /**
     * The 1-based page that the next load-more request builds on. It is reset to 1 on resume and
     * on refresh, and stepped back when a later page fails.
     */
    private int pageNum;
    private SmartRefreshLayout refreshLayout;
    /**
     * The empty-state view, shown in place of refreshLayout when a load finds no addresses.
     */
    private LinearLayout noDiZhi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_my_address);

        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        // Runs after onCreate, so the first load uses pageNum 1. Returning from the editor reloads
        // the list from page 1.
        pageNum = 1;
        getReceivingAddress(pageNum);
        super.onResume();
    }

    private void initView() {
        add = (TextView) findViewById(R.id.add);
        back = (ImageView) findViewById(R.id.back);
        listView = (ListView) findViewById(R.id.my_list);
        ifno = findViewById(R.id.ifno);
        refreshLayout = findViewById(R.id.refreshLayout);
        noDiZhi = findViewById(R.id.no_dizhi);
    }

    private void initData() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        addressAdapter = new AddressAdapter(this, data);
        listView.setAdapter(addressAdapter);
        pageNum = 1;
    }

    private void initListener() {
        add.setOnClickListener(this);
        back.setOnClickListener(this);
        addressAdapter.setMyOnClickListener(new AddressAdapter.MyOnClickListener() {
            @Override
            public void OnClick(View view, int i) {
                Intent intent = new Intent(MyAddressActivity.this, AddressEditActivity.class);
                // addroredit "1" opens the editor on the tapped address, prefilled from its
                // fields. The add button sends "0" with no other extras.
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
        // userId and childId are sent only when the app has a logged-in user or a child. Otherwise
        // only the paging values go out.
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

                    // The current screen state stays as it is. A failed later page is requested
                    // again on the next load.
                    @Override
                    public void error(String result) {
                        // The equality check skips the step back when pageNum has changed since
                        // this request was made. For example, a failed page 2 with pageNum still 2
                        // drops pageNum to 1. After a refresh has already reset pageNum to 1,
                        // nothing changes.
                        if (pageNum2 > 1 && pageNum == pageNum2) {
                            pageNum--;
                        }
                    }

                    @Override
                    public void done(int code, CommonListResult<ShouHuoResult> result) {

                        if (null != result) {
                            // Page 1 replaces the list with the response's own list object, and
                            // later pages append into it. A later page with null data leaves the
                            // list as it was.
                            if (pageNum2 == 1) {
                                data = result.data;
                            } else {
                                if (null != result.data) {
                                    data.addAll(result.data);
                                }
                            }

                            // A page-1 response with null data is treated the same as an empty
                            // list and shows the empty-state view.
                            if (null == data) {
                                refreshLayout.setVisibility(View.GONE);
                                noDiZhi.setVisibility(View.VISIBLE);
                            } else {
                                if (data.size() <= 0) {
                                    // The adapter is not updated on this path and keeps its
                                    // previous list. refreshLayout is hidden, so its pull and
                                    // load-more gestures are also unavailable until a later load,
                                    // such as the one onResume runs, finds addresses.
                                    refreshLayout.setVisibility(View.GONE);
                                    noDiZhi.setVisibility(View.VISIBLE);
                                } else {
                                    refreshLayout.setVisibility(View.VISIBLE);
                                    noDiZhi.setVisibility(View.GONE);
                                    // Only non-empty results reach the adapter. setData keeps it
                                    // on the same list object as data after a page-1 replacement.
                                    addressAdapter.setData(data);
                                    addressAdapter.notifyDataSetChanged();
                                }
                            }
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
                // addoredit "0" opens the editor empty, to add a new address. The list picks the
                // new address up through the reload in onResume.
                Intent intent = new Intent(this, AddressEditActivity.class);
                intent.putExtra("addoredit", "0");
                startActivity(intent);
                break;
        }
    }
}
