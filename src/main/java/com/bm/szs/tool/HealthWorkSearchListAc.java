/*
 * Runs a paged title search over the healthcare list and shows the results in a grid backed by a
 * shared list. A Pager of page size 10 drives the requests. Pull-down, the search button and the
 * first load reset it to the first page, while pull-up asks for the next page. Each response is
 * appended to list, which the adapter shares, or replaces it when it answers page one. Tapping a
 * result opens HealthWorkDetailAc with that item's id.
 */
package com.bm.szs.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.base.BaseActivity;
import com.bm.base.adapter.SearchHealthWorkAdapter;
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

public class HealthWorkSearchListAc extends BaseActivity implements View.OnClickListener {
    private ImageButton ib_left;
    private EditText et_context;
    private TextView tv_right;
    private GridViewRefreshViewPD refresh_view;
    /**
     * The adapter holds this same instance, so it is only cleared and filled in place, never
     * reassigned.
     */
    private List<PersimmonTreeExclusive> list = new ArrayList<PersimmonTreeExclusive>();
    private SearchHealthWorkAdapter adapter;
    private GridView gv_search;
    private ImageView img_search;
    Intent intent = null;
    private Context context;
    /**
     * Starts empty, so the first load sends an empty title. It changes only when the search button
     * is pressed.
     */
    String strSeachName = "";
    public Pager pager = new Pager(10);

    /**
     * Shows the grid when there are results and the empty-search image otherwise, then refreshes
     * the adapter from the shared list.
     */
    private void setData() {
        if (list.size() > 0) {
            gv_search.setVisibility(View.VISIBLE);
            img_search.setVisibility(View.GONE);
        } else {
            gv_search.setVisibility(View.GONE);
            img_search.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    public void getHealthWorkData() {
        // Stops before sending a request when the pager reports no more pages. This is why every
        // fresh search resets the pager first.
        if (pager.isLastPage()) {
            toast("没有更多了!");
            return;
        }

        HashMap<String, String> maps = new HashMap<>();
        maps.put("title", strSeachName);
        maps.put("pageNum", pager.nextPageToStr());
        showProgressDialog();
        AsyncHttpHelp.httpGet(context, "https://api.service.example/app/healthcare/getHealthCareList.do", maps, new ServiceCallback<CommonListResult<PersimmonTreeExclusive>>() {
            @Override
            public void error(String error) {
                hideProgressDialog();
                dialogToast(error);
            }

            @Override
            public void done(int responseCode, CommonListResult<PersimmonTreeExclusive> info) {
                hideProgressDialog();
                // A response for page one replaces the old results instead of being appended to
                // them.
                if (pager.nextPage() == 1) {
                    list.clear();
                }
                if (info.data.size() > 0) {
                    list.addAll(info.data);
                }
                // Records the page just fetched together with how many items it returned.
                pager.setCurrentPage(pager.nextPage(), info.data.size());
                setData();
            }
        });
    }

    public void initView() {
        ib_left = (ImageButton) findViewById(R.id.ib_left);
        et_context = findEditTextById(R.id.et_context);
        tv_right = findTextViewById(R.id.tv_right);
        img_search = findImageViewById(R.id.img_search);
        gv_search = (GridView) findViewById(R.id.gv_search);
        ib_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        adapter = new SearchHealthWorkAdapter(context, list);
        gv_search.setAdapter(adapter);
        gv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, HealthWorkDetailAc.class);
                // Passes only the item's id, because the detail screen loads the full record
                // itself.
                intent.putExtra("id", list.get(position).id);
                startActivity(intent);
            }
        });

        refresh_view = (GridViewRefreshViewPD) findViewById(R.id.refresh_views);
        refresh_view.openPullUp();
        refresh_view.openPullDown();
        refresh_view.setListViewScrollListener(gv_search);
        refresh_view.addOnSnapListener(new GridViewRefreshViewPD.OnSnapListener() {
            @Override
            public void onSnapToTop(int loaderId) {
                // Resets to page one before requesting, so a pull-down reloads from the start.
                pager.setFirstPage();
                getHealthWorkData();
            }

            @Override
            public void onSnapToBottom(int loaderId) {
                getHealthWorkData();
            }
        });
        pager.setFirstPage();
        getHealthWorkData();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.tv_right:
                // Captures the trimmed query before resetting the pager, so the new request and
                // any later pages use it.
                strSeachName = et_context.getText().toString().trim();
                pager.setFirstPage();
                getHealthWorkData();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search_healthwork);
        context = this;
        initView();
    }

}
