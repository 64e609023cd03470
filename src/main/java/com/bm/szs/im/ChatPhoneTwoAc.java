/*
 * Lists one group of contacts in a single ListView. Tapping a row opens a one-to-one chat, or,
 * when activityType is "right", the user ticks contacts and passes them to ChatAllUIAc. reFresh
 * picks the request by the login user's level. The callback keeps only entries with userLevel "3"
 * in listT, which is both the adapter's data and the source read by item taps, so row positions
 * line up with it. The title's right button toggles every check in the adapter, and the next
 * button gathers the ticked rows.
 */
package com.bm.szs.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.ChatPhoneAdapter;
import com.bm.entity.User;
import com.bm.im.api.ImApi;
import com.bm.shizishu.R;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatPhoneTwoAc extends BaseActivity implements AdapterView.OnItemClickListener {
    private RelativeLayout rl_bottom;
    private TextView tv_js, tv_next;
    private ListView lv_listCourse;
    /**
     * Public, so other code can reach the check map and items.
     */
    public ChatPhoneAdapter adapter;
    private List<User> list = new ArrayList<>();
    /**
     * Filtered contacts that back the adapter and onItemClick.
     */
    private List<User> listT = new ArrayList<>();
    private List<User> checkList;
    private Context context;
    private String activityType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_chatphone);
        context = this;
        checkList = new ArrayList<User>();
        activityType = getIntent().getStringExtra("activityType");
        if ("right".equals(activityType)) {
            setRightName("全选");
            setTitleName("选择好友");
        } else {
            setTitleName("通讯录");
            setIbRightImg(R.drawable.small_search);
        }
        init();
    }

    private void init() {
        tv_js = findTextViewById(R.id.tv_js);
        lv_listCourse = (ListView) findViewById(R.id.lv_listCourse);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);

        // The adapter is bound to the still-empty listT before the request, so the list shows
        // nothing until the callback calls notifi.
        adapter = new ChatPhoneAdapter(context, listT, activityType);
        lv_listCourse.setAdapter(adapter);

        lv_listCourse.setOnItemClickListener(this);
        rl_bottom.setVisibility("right".equals(activityType) ? View.VISIBLE
                : View.GONE);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkList.clear();
                // A key missing from isCheckMap counts as unchecked; the list is rebuilt on every
                // tap.
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (null != adapter.isCheckMap.get(i)
                            && adapter.isCheckMap.get(i)) {
                        checkList.add(adapter.getItem(i));
                    }
                }
                if (checkList.size() == 0) {
                    ChatPhoneTwoAc.this.dialogToast("还未选择群发对象");
                    return;
                }
                Intent intent = new Intent(context, ChatAllUIAc.class);
                intent.putExtra("users", (Serializable) checkList);
                context.startActivity(intent);
                ChatPhoneTwoAc.this.finish();
            }
        });
        reFresh();
    }

    /**
     * The caller passes in the map so reFresh can add childId before the common fields are filled
     * in.
     */
    private void getUserAddressList(String userLevel, HashMap<String, String> map) {
        showProgressDialog();
        map.put("schoolId", App.getInstance().getLoginUser().schoolId);
        map.put("userId", App.getInstance().getLoginUser().userId);
        map.put("userLevel", userLevel);
        UserManager.getInstance().getImFindaddressList(context, map, new ServiceCallback<CommonListResult<User>>() {
                    @Override
                    public void done(int arg0, CommonListResult<User> userResult) {
                        hideProgressDialog();
                        if (null != userResult.data) {
                            // Response entries are appended to list, and the filter below runs
                            // over every entry collected in it.
                            list.addAll(userResult.data);
                            for (int i = 0; i < list.size(); i++) {
                                // Only level "3" entries are shown, including after the level-4
                                // request. For example, levels [3, 4, 3] put 2 users in listT and
                                // the header reads "教师(2人)".
                                if ("3".equals(list.get(i).userLevel)) {
                                    listT.add(list.get(i));
                                }
                            }
                            adapter.notifi(listT);
                            tv_js.setText("教师" + "(" + listT.size() + "人)");
                        }
                    }
                    @Override
                    public void error(String arg0) {
                        hideProgressDialog();
                        dialogToast(arg0);
                    }
                });
    }

    @Override
    public void clickRight() {
        super.clickRight();
        // Any label other than select-all is treated as cancel, so the button always alternates
        // between the two states.
        if (tv_right.getText().toString().trim().equals("全选")) {
            adapter.configCheckMap(true);
            adapter.notifyDataSetChanged();
            tv_right.setText("取消");
        } else {
            adapter.configCheckMap(false);
            adapter.notifyDataSetChanged();
            tv_right.setText("全选");
        }
    }

    @Override
    public void ibClickRight() {
        super.ibClickRight();
        startActivity(new Intent(this, SearchChatphoneActivity.class));
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position,
                            long arg3) {
        if ("right".equals(activityType)) {
            // In selection mode a tap flips the row's checkbox through the view holder tag instead
            // of opening a chat.
            if (view.getTag() instanceof ChatPhoneAdapter.ItemView) {
                ((ChatPhoneAdapter.ItemView) view.getTag()).cbCheck.toggle();
            }
        } else {
            // The contact is handed to ImApi.syncUserInfo before ChatActivity66 opens with its
            // userId and chatType 1.
            ImApi.syncUserInfo(listT.get(position));
            Intent intent = new Intent(context, ChatActivity66.class);
            intent.putExtra("userId", listT.get(position).userId);
            intent.putExtra("chatType", 1);
            context.startActivity(intent);

        }

    }

    public void reFresh() {
        HashMap<String, String> map = new HashMap<>();
        // Level 2 users load level "3" contacts, and level 4 users load level "4" contacts for the
        // current child; other levels send no request and the list stays empty.
        if ("2".equals(App.getInstance().getLoginUser().userLevel)) {
            getUserAddressList("3", map);
        } else if ("4".equals(App.getInstance().getLoginUser().userLevel)) {
            map.put("childId", App.getInstance().getChild().id);
            getUserAddressList("4", map);
        }
    }


}
