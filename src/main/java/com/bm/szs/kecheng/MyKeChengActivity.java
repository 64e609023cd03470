/*
 * Shows the logged-in user's courses under two tabs, which ask the server for type 0 or type 1.
 * onCreate binds the views first. initData then builds the adapter over the shared date list.
 * initListener wires the clicks and fires a click on the first tab, so type 0 loads at start. Each
 * load replaces date with the server's list and passes that same list to the adapter. Tapping a
 * row opens the detail screen with the id and stage read from date at the tapped position.
 */
package com.bm.szs.kecheng;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.app.App;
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

public class MyKeChengActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * The adapter and the row click handler both read this list. getKeCheng swaps the reference,
     * so the adapter must get the new list through setDate to keep the two in step.
     */
    private List<HuiBen> date = new ArrayList<>();
    private KeChengAdapter adapter;
    private ImageView back;
    private RelativeLayout yg;
    private RelativeLayout tj;
    private ListView listView;
    private ProDialoging proDialoging;
    private TextView text_tj;
    private TextView text_yg;
    /**
     * Holds 0 or 1, the type of the tab that was tapped last.
     */
    private int tuijian;
    private View view1, view2;


    /**
     * getLoginUser() must be non-null here, because userId is read without a check. The progress
     * dialog stays up until either callback dismisses it.
     */
    private void getKeCheng(int type) {
        proDialoging.show();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", type + "");
        map.put("userId", App.getInstance().getLoginUser().userId);
        if (App.getInstance().getChild() != null) {
            map.put("childId", App.getInstance().getChild().id);
        }
        AsyncHttpHelp.httpGet(this, "https://api.example/app/commodity/getCourse.do", map, new ServiceCallback<CommonListResult<HuiBen>>() {

            @Override
            public void error(String errorNo) {
                proDialoging.dismiss();
            }

            @Override
            public void done(int evt, CommonListResult<HuiBen> result) {
                proDialoging.dismiss();
                // The list is replaced, not filled in place. The adapter has to receive this same
                // new list before notifyDataSetChanged. Otherwise row clicks would index a list
                // other than the one shown.
                date = result.data;
                adapter.setDate(date);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        proDialoging = new ProDialoging(this);
        adapter = new KeChengAdapter(this, date);
        listView.setAdapter(adapter);
        tuijian = 0;
    }


    private void initListener() {
        back.setOnClickListener(this);
        yg.setOnClickListener(this);
        tj.setOnClickListener(this);
        // performClick runs onClick for yg right away: it styles the first tab and starts the
        // type-0 load. It must come after the listener is set on yg and after initData has created
        // proDialoging and the adapter.
        yg.performClick();

        adapter.setMyOnClickListener(new KeChengAdapter.MyOnClickListener() {
            @Override
            public void onClick(View v, int position) {
                Intent intent = new Intent(MyKeChengActivity.this, KeChengDetailActivity.class);
                // position indexes date, which matches the rows on screen only because done hands
                // the same list to the adapter.
                intent.putExtra("id", date.get(position).getId());
                intent.putExtra("state", date.get(position).getStage());
                startActivity(intent);
            }
        });
    }


    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        yg = (RelativeLayout) findViewById(R.id.yg);
        tj = (RelativeLayout) findViewById(R.id.tj);
        text_tj = (TextView) findViewById(R.id.text_tj);
        text_yg = (TextView) findViewById(R.id.text_yj);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        listView = (ListView) findViewById(R.id.listview);
    }


    @Override
    public void onClick(View v) {
        // Each tab case recolors both labels and shows one of view1 and view2 while hiding the
        // other, so only one tab looks selected. It then requests the matching type.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.yg:
                text_yg.setTextColor(ContextCompat.getColor(this, R.color.btndown_orange));
                text_tj.setTextColor(ContextCompat.getColor(this, R.color.text_light));
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                // Every tap sends a new request, even when the tab is already the selected one.
                getKeCheng(0);
                tuijian = 0;
                break;
            case R.id.tj:
                text_tj.setTextColor(ContextCompat.getColor(this, R.color.btndown_orange));
                text_yg.setTextColor(ContextCompat.getColor(this, R.color.text_light));
                view2.setVisibility(View.VISIBLE);
                view1.setVisibility(View.GONE);
                getKeCheng(1);
                tuijian = 1;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_mykecheng);
        // initView must run first, because initData sets the adapter on listView and initListener
        // attaches listeners to the bound views.
        initView();
        initData();
        initListener();
    }


}
