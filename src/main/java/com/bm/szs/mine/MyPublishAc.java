/*
 * Loads the items the logged-in user has published and lists them; tapping a row opens
 * ThematicDetailAc with that item's id. getData is called once from onCreate via init, and its
 * success callback builds the adapter and sets the click listener, so rows respond only after a
 * reply with data.
 */
package com.bm.szs.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.MyPublishAdapter;
import com.bm.entity.PersimmonTreeExclusive;
import com.bm.entity.User;
import com.bm.shizishu.R;
import com.bm.szs.tool.ThematicDetailAc;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述: 我的发布
 */
public class MyPublishAc extends BaseActivity {
    private Context context;

    private ListView lv_publish;
    private MyPublishAdapter adapter;
    /**
     * Filled once by getData and read by position in the click listener.
     */
    private List<PersimmonTreeExclusive> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.activity_my_publish);
        setTitleName("我的发布");

        context = this;
        init();
    }

    private void init() {
        lv_publish = (ListView) findViewById(R.id.lv_publish);
        getData();
    }

    @Override
    public void clickLeft() {
        // The base handler runs before the activity is finished.
        super.clickLeft();
        finish();
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<String, String>();
        User loginUser = App.getInstance().getLoginUser();
        // Without a login user nothing is requested and the list stays empty after the toast.
        if (loginUser == null) {
            App.toast("您尚未登录，无法使用该功能");
            return;
        }
        map.put("userId", loginUser.userId);

        showProgressDialog();
        AsyncHttpHelp.httpGet(context, "https://www.school-app.example/app/activity/getSelfReleaseList.do", map, new ServiceCallback<CommonListResult<PersimmonTreeExclusive>>() {
            @Override
            public void error(String error) {
                hideProgressDialog();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void done(int rlt, CommonListResult<PersimmonTreeExclusive> result) {
                hideProgressDialog();

                // A null data field leaves the screen empty with no message; the progress dialog
                // was already closed above.
                if (result.data != null) {
                    System.out.print("发布" + result.data);
                    list.addAll(result.data);

                    adapter = new MyPublishAdapter(context, list);
                    lv_publish.setAdapter(adapter);

                    lv_publish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The user is read again at tap time, so a logout after loading is
                            // caught here.
                            User user = App.getInstance().getLoginUser();
                            if (user != null) {
                                // Only userLevel "3" or "2" opens the detail screen; any other
                                // level ignores the tap without a message.
                                if (user.userLevel.equals("3") ||user.userLevel.equals("2")) {
                                    Intent intent = new Intent(context, ThematicDetailAc.class);
                                    intent.putExtra("id", list.get(position).id);
                                    startActivity(intent);
                                }
                            } else {
                                App.toast("您尚未登录，无法使用该功能");
                            }
                        }
                    });
                }
            }

        });
    }
}
