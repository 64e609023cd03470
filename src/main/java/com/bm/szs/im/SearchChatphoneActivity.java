/*
 * Loads the whole address list once and then filters it locally on every text change. list holds
 * the full result, showList the matches, and the adapter draws showList. Tapping a match syncs
 * that user's info to the IM layer and opens a one to one chat.
 */
package com.bm.szs.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.ChatPhoneAdapter;
import com.bm.entity.User;
import com.bm.im.api.ImApi;
import com.bm.shizishu.R;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索通讯录：按名字筛选联系人，点一人进入单聊
 */
public class SearchChatphoneActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private EditText et_search;
    private ChatPhoneAdapter adapter;
    private List<User> list = new ArrayList<User>();
    private List<User> showList = new ArrayList<User>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_search_chatphone);
        setTitleName("搜索");
        hideLeftText();
        et_search = findEditTextById(R.id.et_search);
        ListView lv_search = findListViewById(R.id.lv_search);
        adapter = new ChatPhoneAdapter(this, showList, "");
        lv_search.setAdapter(adapter);
        lv_search.setOnItemClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter();
            }
        });
        getUserAddressList();
    }

    /** 与通讯录页相同的范围：园长看教师，家长看当前宝宝的联系人，其余看本级 */
    private void getUserAddressList() {
        // Requires a logged in user. Its school, id and level go into every request.
        User user = App.getInstance().getLoginUser();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("schoolId", user.schoolId);
        map.put("userId", user.userId);
        // Level "2" is sent as "3", and every other level is sent unchanged. For example, "4"
        // stays "4".
        map.put("userLevel", "2".equals(user.userLevel) ? "3" : user.userLevel);
        if ("4".equals(user.userLevel)) {
            // Level "4" also needs the current child, which must be set here.
            map.put("childId", App.getInstance().getChild().id);
        }
        showProgressDialog();
        UserManager.getInstance().getImFindaddressList(this, map, new ServiceCallback<CommonListResult<User>>() {
            @Override
            public void done(int what, CommonListResult<User> result) {
                hideProgressDialog();
                if (result.data != null) {
                    // Appended rather than replaced. The request runs only from onCreate, so
                    // duplicates do not build up.
                    list.addAll(result.data);
                    // Filtering right away applies any text typed while the list was loading.
                    filter();
                }
            }

            @Override
            public void error(String error) {
                hideProgressDialog();
                dialogToast(error);
            }
        });
    }

    private void filter() {
        // An empty key matches every user with a name, since contains("") is true, so the full
        // list shows before typing. Users with a null name never show.
        String key = et_search.getText().toString().trim();
        // showList is the same object the adapter was built with, so it is cleared and refilled in
        // place.
        showList.clear();
        for (User u : list) {
            if (u.userName != null && u.userName.contains(key)) {
                showList.add(u);
            }
        }
        adapter.notifi(showList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes showList, which matches what the adapter draws, not the full list.
        ImApi.syncUserInfo(showList.get(position));
        Intent intent = new Intent(this, ChatActivity66.class);
        intent.putExtra("userId", showList.get(position).userId);
        intent.putExtra("chatType", 1);
        startActivity(intent);
    }
}
