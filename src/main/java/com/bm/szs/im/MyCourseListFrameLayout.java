/*
 * Shows a flat contact list in a ListView and, on a tap, either toggles a row checkbox or opens a
 * one-to-one chat, depending on activityType. init inflates the layout, builds ChatPhoneAdapter
 * over list and registers this class as the item listener. getUserAddressList can replace list
 * with users fetched for a user level. onItemClick indexes list by position, so list has to stay
 * in step with the rows the adapter shows.
 */
package com.bm.szs.im;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.adapter.ChatPhoneAdapter;
import com.bm.entity.User;
import com.bm.im.api.ImApi;
import com.bm.shizishu.R;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCourseListFrameLayout extends FrameLayout implements AdapterView.OnItemClickListener {
    private ListView lv_listCourse;

    public ChatPhoneAdapter adapter;

    private List<User> list = new ArrayList<User>();
    private List<User> checkList = new ArrayList<User>();

    private Context context;

    private String state;
    private String activityType = "";

    Intent intent = null;

    /**
     * XML constructor: list stays the empty initial list and activityType stays empty, so taps
     * take the chat branch.
     */
    public MyCourseListFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MyCourseListFrameLayout(Context context, String state, String activityType, List<User> list) {
        super(context);
        this.context = context;
        this.state = state;
        this.activityType = activityType;
        this.list = list;
        init();
    }

    // 获取班级下学生，教师列表
    private void getUserAddressList(String userLevel) {

        // Shows a progress dialog on ChatPhoneAc.instance and both callbacks hide it again, so
        // this relies on that activity's static instance being set.
        ChatPhoneAc.instance.showProgressDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        // The request sends the logged-in user's school and user ids together with the given
        // userLevel.
        params.put("schoolId", App.getInstance().getLoginUser().schoolId);
        params.put("userId", App.getInstance().getLoginUser().userId);
        params.put("userLevel", userLevel);
        UserManager.getInstance().getImFindaddressList(context, params, new ServiceCallback<CommonListResult<User>>() {

            @Override
            public void done(int what, CommonListResult<User> result) {
                ChatPhoneAc.instance.hideProgressDialog();
                // A result with null data leaves the current list and adapter unchanged; otherwise
                // the list field is reassigned first, so later clicks read the fetched users.
                if (result.data != null) {
                    list = result.data;
                    adapter.notifi(list);
                }
            }

            @Override
            public void error(String error) {
                ChatPhoneAc.instance.hideProgressDialog();
                // The error text from the callback is shown as a toast dialog on the same
                // activity.
                ChatPhoneAc.instance.dialogToast(error);
            }
        });

    }

    public void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.my_course_framelayout, this);
        lv_listCourse = (ListView) findViewById(R.id.lv_listCourse);

        // The adapter gets the same list reference that onItemClick reads, plus activityType.
        adapter = new ChatPhoneAdapter(context, list, activityType);
        lv_listCourse.setAdapter(adapter);
        lv_listCourse.setOnItemClickListener(this);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In the right mode a tap only toggles the checkbox kept in the row's view tag.
        if ("right".equals(activityType)) {
            if (view.getTag() instanceof ChatPhoneAdapter.ItemView) {
                ChatPhoneAdapter.ItemView v = (ChatPhoneAdapter.ItemView) view.getTag();
                v.cbCheck.toggle();
            }
        } else {

            // The user info is synced before ChatActivity66 is started with that userId and
            // chatType 1, as in the grouped list.
            ImApi.syncUserInfo(list.get(position));


            Intent intent = new Intent(context, ChatActivity66.class);
            intent.putExtra("userId", list.get(position).userId);
            intent.putExtra("chatType", 1);
            context.startActivity(intent);
        }

    }
}
