/*
 * Shows the signed-in user's contacts on three swipeable pages. When opened with activityType
 * "right", it also lets the user tick contacts and pass them to ChatAllUIAc for a group send. A
 * single address-list request, made only for user levels 3 and 6, sorts the contacts into three
 * lists by their userLevel, and each list becomes one page in dataList, which the pager adapter
 * serves directly. Tab clicks and page swipes both go through selectTieleChange, which records the
 * shown page in position. clickRight and the next button then read or change the check maps of the
 * page adapters, casting each page to the type it was created as.
 */
package com.bm.szs.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.entity.User;
import com.bm.shizishu.R;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatPhoneAc extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_1, rl_2, rl_3, rl_bottom;
    private TextView tv_1, tv_2, tv_3, tv_principal, tv_workmate, tv_parent,
            tv_next;
    /**
     * Pages of the pager in fixed order: level 3/6 contacts, level 2 contacts, level 4 contacts.
     * It stays empty until the address request returns data.
     */
    private List<FrameLayout> dataList = new ArrayList<>();
    private List<User> checkList;
    /**
     * Static handle to the most recently created instance; the request callback and the next
     * button reach dialogs and finish() through it.
     */
    public static ChatPhoneAc instance;
    private Context context;
    private ViewPager vPager;
    /**
     * Selection-mode flag from the launching intent; it picks titles and bottom bar visibility,
     * and it is handed to every page.
     */
    private String activityType = "";
    /**
     * Index of the shown page, written only by selectTieleChange and read by clickRight to choose
     * which page to tick or clear.
     */
    private int position = 0;
    /**
     * Raw entries of the address response; the three lists below take its entries by userLevel and
     * back pages 0, 1 and 2.
     */
    private List<User> list = new ArrayList<>();
    private List<User> listTea = new ArrayList<>();
    private List<User> listYZ = new ArrayList<>();
    private List<User> listJz = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_chat_phone);
        context = this;
        instance = this;
        checkList = new ArrayList<User>();
        // Null when the extra is absent; every "right".equals check then falls back to
        // contact-book mode.
        activityType = getIntent().getStringExtra("activityType");
        if ("right".equals(activityType)) {
            setRightName("全选");
            setTitleName("选择好友");
        } else {
            setTitleName("通讯录");
            setIbRightImg(R.drawable.small_search);
        }
        initView();
    }

    private void initView() {
        tv_parent = findTextViewById(R.id.tv_parent);
        tv_principal = findTextViewById(R.id.tv_principal);
        tv_workmate = findTextViewById(R.id.tv_workmate);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = findTextViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        rl_1.setOnClickListener(this);
        rl_2.setOnClickListener(this);
        rl_3.setOnClickListener(this);
        User user = App.getInstance().getLoginUser();
        if (user != null) {
            // Tab 0 gets its label from the login level; any other level keeps the text from the
            // layout.
            if (user.userLevel.equals("3") || user.userLevel.equals("6")) {
                tv_workmate.setText("同事");
            } else if (user.userLevel.equals("2")) {
                tv_workmate.setText("教师");
            }
        }
        vPager = (ViewPager) findViewById(R.id.vPager);

        // Only levels 3 and 6 load contacts. For any other level dataList stays empty, the pager
        // gets no adapter, and the next button always reports that nothing is selected.
        if (user != null && user.userLevel.equals("3")) {
            getUserAddressList("3");
        } else if (user != null && user.userLevel.equals("6")) {
            getUserAddressList("6");
        }
        vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                selectTieleChange(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        // The bottom bar holding the next button is shown only in selection mode.
        rl_bottom.setVisibility("right".equals(activityType) ? View.VISIBLE
                : View.GONE);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selection is rebuilt from every page on each tap, so repeated taps do not
                // accumulate duplicates.
                checkList.clear();
                for (int i = 0; i < dataList.size(); i++) {
                    // For a level-6 user, page 2 was added as JzCourseListFrameLayout, so it is
                    // read through getExpandCheckedData; the cast in each helper must match the
                    // type added in getUserAddressList.
                    if (i == 2 & App.getInstance().getLoginUser().userLevel.equals("6")) {
                        getExpandCheckedData(i);
                    } else {
                        getSimpleCheckedData(i);
                    }
                }
                // An empty selection shows a toast and keeps the picker open instead of launching
                // ChatAllUIAc.
                if (checkList.size() == 0) {
                    ChatPhoneAc.instance.dialogToast("还未选择群发对象");
                    return;
                }
                Intent intent = new Intent(context, ChatAllUIAc.class);
                intent.putExtra("users", (Serializable) checkList);
                context.startActivity(intent);
                ChatPhoneAc.instance.finish();
            }
        });


    }

    /**
     * Greys all labels, then highlights the count and title of the chosen tab. It stores the index
     * for clickRight and resets the right button to select-all, so the next tap on it ticks the
     * whole new page whatever its current state. The pager is then moved, which keeps the tab rows
     * and swipes in step.
     */
    private void selectTieleChange(int index) {
        clearState();
        switch (index) {
            case 0:
                tv_1.setTextColor(Color.parseColor("#ea5413"));
                tv_workmate.setTextColor(Color.parseColor("#ea5413"));
                position = 0;
                tv_right.setText("全选");
                break;
            case 1:
                tv_2.setTextColor(Color.parseColor("#ea5413"));
                tv_principal.setTextColor(Color.parseColor("#ea5413"));
                position = 1;
                tv_right.setText("全选");
                break;
            case 2:
                tv_3.setTextColor(Color.parseColor("#ea5413"));
                tv_parent.setTextColor(Color.parseColor("#ea5413"));
                position = 2;
                tv_right.setText("全选");
                break;
        }
        vPager.setCurrentItem(index);
    }

    /**
     * Requests the address list for the given level with the login user's school and id. On
     * success it sorts the result into the three lists and builds the pages; on error it shows the
     * message. It is called once, from initView.
     */
    private void getUserAddressList(String userLevel) {
        instance.showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("schoolId", App.getInstance().getLoginUser().schoolId);
        map.put("userId", App.getInstance().getLoginUser().userId);
        map.put("userLevel", userLevel);

        UserManager.getInstance().getImFindaddressList(context, map,
                new ServiceCallback<CommonListResult<User>>() {
                    @Override
                    public void done(int arg0,
                                     CommonListResult<User> userResult) {
                        instance.hideProgressDialog();
                        // Only the raw list is cleared here; the three sorted lists and dataList
                        // are appended to.
                        list.clear();
                        if (null != userResult.data) {
                            list.addAll(userResult.data);
                            // Each entry updates its tab's count as it is added. For example,
                            // levels [3, 2, 4, 3] give listTea 2, listYZ 1 and listJz 1, so tv_1
                            // reads "(2人)". Entries of any other level are dropped, and a tab with
                            // no entries keeps its layout text.
                            for (int i = 0; i < list.size(); i++) {
                                if ("2".equals(list.get(i).userLevel)) {
                                    listYZ.add(list.get(i));
                                    tv_2.setText("(" + listYZ.size() + "人)");
                                } else if ("3".equals(list.get(i).userLevel) || "6".equals(list.get(i).userLevel)) {
                                    listTea.add(list.get(i));
                                    tv_1.setText("(" + listTea.size() + "人)");
                                } else if ("4".equals(list.get(i).userLevel)) {
                                    listJz.add(list.get(i));
                                    tv_3.setText("(" + listJz.size() + "人)");
                                }
                            }

                            // The page order here fixes the index mapping used by
                            // selectTieleChange, clickRight and the next button.
                            dataList.add(new MyCourseListFrameLayout(context,
                                    "000", activityType, listTea));
                            dataList.add(new MyCourseListFrameLayout(context,
                                    "001", activityType, listYZ));
                            // Only level-6 users get the JzCourseListFrameLayout page for level-4
                            // contacts; everyone else gets the plain list type.
                            if ("6".equals(App.getInstance().getLoginUser().userLevel)) {
                                dataList.add(new JzCourseListFrameLayout(context,
                                        "002", activityType, listJz));
                            } else {
                                dataList.add(new MyCourseListFrameLayout(context,
                                        "002", activityType, listJz));
                            }
                            // The adapter is set only after the pages exist, so a response with
                            // null data leaves the pager with no pages.
                            vPager.setAdapter(pagerAdapter);
                        }

                    }

                    @Override
                    public void error(String arg0) {
                        instance.hideProgressDialog();
                        instance.dialogToast(arg0);
                    }
                });

    }

    /**
     *  获取Expandadapter中所有被选择的子项类对象
     */
    private void getExpandCheckedData(int index) {
        // A key missing from isCheckMap counts as unchecked; a checked item is taken from
        // adapter.list at the same index.
        for (int i = 0; i < ((JzCourseListFrameLayout) dataList.get(index)).adapter.getCount(); i++) {
            if (null != ((JzCourseListFrameLayout) dataList.get(index)).adapter.isCheckMap.get(i)
                    && ((JzCourseListFrameLayout) dataList.get(index)).adapter.isCheckMap.get(i)) {
                checkList.add(((JzCourseListFrameLayout) dataList.get(index)).adapter.list.get(i));
            }
        }
    }

    /**
     *  获取普通列表中所有被选择的对象
     */
    private void getSimpleCheckedData(int index) {
        // Same scan as getExpandCheckedData, except that items come from adapter.getItem.
        for (int i = 0; i < ((MyCourseListFrameLayout) dataList.get(index)).adapter.getCount(); i++) {
            if (null != ((MyCourseListFrameLayout) dataList.get(index)).adapter.isCheckMap.get(i)
                    && ((MyCourseListFrameLayout) dataList.get(index)).adapter.isCheckMap.get(i)) {
                checkList.add(((MyCourseListFrameLayout) dataList.get(index)).adapter.getItem(i));
            }
        }
    }

    /**
     * Serves the pre-built FrameLayouts in dataList as pages, so no page views are created here
     * and page state survives swiping.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            // Read live from dataList, which is filled before this adapter is attached.
            return dataList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the FrameLayout stays in dataList for reuse.
            container.removeView(dataList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(dataList.get(position));
            return dataList.get(position);
        }
    };

    @Override
    public void clickRight() {
        super.clickRight();
        // Before the request fills dataList there is no page to tick or clear.
        if (dataList.isEmpty()) {
            return;
        }

        // The button text doubles as state: select-all ticks every item on the current page,
        // cancel clears them, and the text flips after each tap.
        if (tv_right.getText().toString().trim().equals("全选")) {
            // Position 2 for a level-6 user is the JzCourseListFrameLayout page; every other page
            // is cast as MyCourseListFrameLayout.
            if (position != 0 && position != 1 && App.getInstance().getLoginUser().userLevel.equals("6")) {
                ((JzCourseListFrameLayout) dataList.get(position)).adapter
                        .configCheckMap(true);
                ((JzCourseListFrameLayout) dataList.get(position)).adapter
                        .notifyDataSetChanged();
            } else {
                ((MyCourseListFrameLayout) dataList.get(position)).adapter
                        .configCheckMap(true);
                ((MyCourseListFrameLayout) dataList.get(position)).adapter
                        .notifyDataSetChanged();
            }

            tv_right.setText("取消");
        } else if (tv_right.getText().toString().trim().equals("取消")) {
            if (position != 0 && position != 1 && App.getInstance().getLoginUser().userLevel.equals("6")) {
                ((JzCourseListFrameLayout) dataList.get(position)).adapter
                        .configCheckMap(false);
                ((JzCourseListFrameLayout) dataList.get(position)).adapter
                        .notifyDataSetChanged();
            } else {
                ((MyCourseListFrameLayout) dataList.get(position)).adapter
                        .configCheckMap(false);
                ((MyCourseListFrameLayout) dataList.get(position)).adapter
                        .notifyDataSetChanged();
            }

            tv_right.setText("全选");
        }
    }

    @Override
    public void ibClickRight() {
        super.ibClickRight();
        // In contact-book mode the right image button opens the contact search screen.
        startActivity(new Intent(this, SearchChatphoneActivity.class));
    }

    @Override
    public void onClick(View v) {
        clearState();
        int index;
        // Each tab row maps to its page index; clicks from any other view return without a tab
        // change.
        switch (v.getId()) {
            case R.id.rl_1:
                index = 0;
                break;
            case R.id.rl_2:
                index = 1;
                break;
            case R.id.rl_3:
                index = 2;
                break;
            default:
                return;
        }
        selectTieleChange(index);
    }

    /**
     * Puts all six tab labels back to the grey used for unselected tabs before one pair is
     * highlighted.
     */
    private void clearState() {
        tv_1.setTextColor(Color.parseColor("#999999"));
        tv_principal.setTextColor(Color.parseColor("#999999"));
        tv_2.setTextColor(Color.parseColor("#999999"));
        tv_workmate.setTextColor(Color.parseColor("#999999"));
        tv_3.setTextColor(Color.parseColor("#999999"));
        tv_parent.setTextColor(Color.parseColor("#999999"));
    }


}
