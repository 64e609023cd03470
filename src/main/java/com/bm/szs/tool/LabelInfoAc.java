/*
 * Shows a paged grid of activities filtered by the label and page type passed in the intent.
 * initView sets up the adapter and the pull gestures and then loads the first page. Pulling up
 * fetches the next page; pulling down resets the pager to the first page and fetches again. Each
 * response is appended to the list shared with the adapter, and the list is cleared first when the
 * fetched page is page one.
 */
package com.bm.szs.tool;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bm.base.BaseActivity;
import com.bm.base.adapter.ThematicWallAdapter;
import com.bm.entity.PersimmonTreeExclusive;
import com.bm.shizishu.R;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.tool.Pager;
import com.lib.widget.GridViewRefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LabelInfoAc extends BaseActivity{
    private Context context;
    private GridView gv_label;
    private GridViewRefreshViewPD refresh_view;
    private ThematicWallAdapter adapter;
    private List<PersimmonTreeExclusive> list = new ArrayList<>();
    /**
     * Tracks which page to request next and whether the last page was reached.
     */
    public Pager pager = new Pager(10);
    /**
     * Set from the "pageType" extra in initView and sent as the type filter with every request.
     */
    String strPageType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_label);
        context=this;
        setTitleName(getIntent().getStringExtra("label"));
        initView();
    }

    /**
     *@功能:获取网络数据
     */
    public void getEnvironmentData() {
        // Stops further requests once the pager reports the last page.
        if (pager.isLastPage()) {
            toast("没有更多了!");
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("type", strPageType);
        map.put("label", getIntent().getStringExtra("label"));
        map.put("pageNum", pager.nextPageToStr());

        showProgressDialog();

        AsyncHttpHelp.httpGet(context, "https://api.kidapp.example/app/activity/getSelfActivityList.do", map, new ServiceCallback<CommonListResult<PersimmonTreeExclusive>>() {

            @Override
            public void error(String e) {
                hideProgressDialog();
                dialogToast(e);
            }

            @Override
            public void done(int id, CommonListResult<PersimmonTreeExclusive> result) {
                hideProgressDialog();
                // setCurrentPage has not run yet, so nextPage still names the page just requested;
                // page one means a fresh load, so the old items are dropped.
                if (pager.nextPage() == 1) {
                    list.clear();
                }
                if (result.data.size() > 0) {
                    list.addAll(result.data);
                }
                // Moves the pager to the page just fetched and passes the number of items it held.
                pager.setCurrentPage(pager.nextPage(), result.data.size());
                adapter.notifyDataSetChanged();

            }
        });
    }

    public void initView() {
        strPageType = getIntent().getStringExtra("pageType");
        // 第一步：拿到标签的展示页面GridView
        gv_label = (GridView) findViewById(R.id.gv_label);
        // 第二步：给予适配器

        adapter = new ThematicWallAdapter(context, list, "LabelAc");
        gv_label.setAdapter(adapter);
        gv_label.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        refresh_view = (GridViewRefreshViewPD) findViewById(R.id.refresh_views);
        refresh_view.openPullUp();
        refresh_view.openPullDown();
        refresh_view.setListViewScrollListener(gv_label);
        refresh_view.addOnSnapListener(new GridViewRefreshViewPD.OnSnapListener() {
            @Override
            public void onSnapToBottom(int distance) {
                getEnvironmentData();
            }

            @Override
            public void onSnapToTop(int distance) {
                // Restarting at the first page makes the response handler clear the list before it
                // adds the new items.
                pager.setFirstPage();
                getEnvironmentData();
            }
        });
        // The first page is loaded only after the adapter is attached, so notifyDataSetChanged in
        // the callback can update the grid.
        pager.setFirstPage();
        getEnvironmentData();
    }
}
