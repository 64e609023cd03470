/*
 * Shows a child's medals for one commodity in two grids, one for acquired medals and one for
 * medals not yet obtained; tapping any medal opens its image in a dialog. onCreate runs initView
 * and then initData, which gives both adapters empty lists, starts getMedalList and sets click
 * listeners that index into mylist and notlist. When the response arrives, those fields are
 * replaced by the server lists, passed to the adapters, and each grid's height is set from its row
 * count so every row shows inside the surrounding ScrollView.
 */
package com.bm.szs.englishkecheng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bm.app.App;
import com.bm.shizishu.R;
import com.bm.szs.englishkecheng.Result.MedalListResult;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyXunZhangActivity extends Activity {
    private GridView gridView1, gridView2;
    /**
     * Starts empty so the adapters have data before the response arrives. getMedalList replaces
     * both lists rather than filling them, and the click listeners read the current field values.
     */
    private List<MedalListResult.AcquiredBean> mylist = new ArrayList<>();
    private List<MedalListResult.NotObtainedBean> notlist = new ArrayList<>();
    private XunZhangAdapter adapter;
    private XunZhangAdapter2 adapter2;
    private ImageView back;
    /**
     * Placeholder layout, visible only when the acquired list is empty.
     */
    private LinearLayout myxunzhang;
    private String commodityId;
    private ScrollView scrollView;

    /**
     * userId and childId are sent only when present. Errors are ignored, so the grids stay empty
     * when the request fails.
     */
    private void getMedalList() {
        HashMap<String, String> params = new HashMap<String, String>();
        if (App.getInstance().getLoginUser() != null) {
            params.put("userId", App.getInstance().getLoginUser().userId);
        }
        if (App.getInstance().getChild() != null) {
            params.put("childId", App.getInstance().getChild().id);
        }
        params.put("commodityId", commodityId);
        AsyncHttpHelp.httpGet(this, "https://api.service.example/app/englishTeaching/getMedalList.do",
                params, new ServiceCallback<CommonResult<MedalListResult>>() {
                    @Override
                    public void done(int code, CommonResult<MedalListResult> bean) {
                        if (bean != null) {
                            mylist = bean.data.getAcquired();
                            notlist = bean.data.getNotObtained();
                            if (mylist.size() == 0) {
                                myxunzhang.setVisibility(View.VISIBLE);
                            } else {
                                myxunzhang.setVisibility(View.GONE);
                            }
                            adapter.setData(mylist);
                            adapter2.setData(notlist);
                            // Heights are recomputed after setData, so the adapters' getCount
                            // already reflects the new lists.
                            setListViewHeightBasedOnChildren(gridView1);
                            setListViewHeightBasedOnChildren(gridView2);
                            adapter2.notifyDataSetChanged();
                            adapter.notifyDataSetChanged();
                            // Scrolls the outer ScrollView to 20 px from the top once the grids
                            // have new heights.
                            scrollView.smoothScrollTo(0, 20);
                        }
                    }

                    @Override
                    public void error(String msg) {

                    }
                }
        );
    }

    private void initData() {
        commodityId = getIntent().getStringExtra("commodityId");
        adapter = new XunZhangAdapter(this, mylist);
        adapter2 = new XunZhangAdapter2(this, notlist);
        gridView1.setAdapter(adapter);
        gridView2.setAdapter(adapter2);
        getMedalList();

        // Grid positions are used directly as list indices, which works because each adapter was
        // handed the same list that this field now holds.
        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showXunZhang(notlist.get(position).getUrl());
            }
        });

        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showXunZhang(mylist.get(position).getUrl());
            }
        });

    }

    private void initView() {
        gridView1 = (GridView) findViewById(R.id.gridview1);
        gridView2 = (GridView) findViewById(R.id.gridview2);
        myxunzhang = (LinearLayout) findViewById(R.id.woxunzhang);
        back = (ImageView) findViewById(R.id.back);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Unlike the medal dialog on the playing screen, a touch outside does not close this one;
     * tapping the relative container around the picture dismisses it.
     */
    private void showXunZhang(String path) {
        final Dialog dialog = new Dialog(MyXunZhangActivity.this, R.style.MyDialogStyle);
        View view = LayoutInflater.from(MyXunZhangActivity.this).inflate(R.layout.dialog_jinbitankuang, null, false);
        dialog.setContentView(view);
        // 点击dialog外部不消失
        dialog.setCanceledOnTouchOutside(false);
        ImageView picture = (ImageView) view.findViewById(R.id.picture);
        RelativeLayout relative = (RelativeLayout) view.findViewById(R.id.relative);
        Picasso.with(MyXunZhangActivity.this).load(path).into(picture);
        relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_myxunzhang);
        initView();
        initData();
    }

    /**
     * Rounds to the nearest pixel: 3 dp at density 2.0 gives 6.0 + 0.5 = 6.5, which truncates to
     * 6.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 计算gridview的真正高度
     */
    public void setListViewHeightBasedOnChildren(GridView gridview) {
        if (gridview == null) {
            return;
        }
        // 获取adapter
        ListAdapter listAdapter = gridview.getAdapter();
        if (listAdapter == null) {
            // 前提判断，当没有adapter时
            return;
        }
        int totalHeight = 0;
        // 遍历所有Item，得到总高度
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, gridview);
            if (listItem != null) {
                // measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
        }

        // 每行4列
        int row = (listAdapter.getCount() + 3) / 4;

        if (listAdapter.getCount() != 0) {
            View listItem = listAdapter.getView(0, null, gridview);
            if (listItem != null) {
                listItem.measure(0, 0);
                // Example: 3 rows with 200 px items at density 2.0 gives 200 * 3 + dip2px(3) = 600
                // + 6 = 606 px.
                totalHeight = (listItem.getMeasuredHeight()) * row + dip2px(this, row);
            }
        }
        // 获取gridview的布局参数
        ViewGroup.LayoutParams params = gridview.getLayoutParams();
        params.height = totalHeight;
        // 设置参数
        gridview.setLayoutParams(params);
    }

}
