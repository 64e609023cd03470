/*
 * Shows a school's weekly menu. A GET request fetches a CookBook for this week or next; its
 * per-day meal lists are copied into the weekday fields, and its analysisList goes into the list
 * shared with the nutrition adapter. Five tabs, tv_a to tv_e, pick Monday to Friday: onClick
 * highlights the tab and setData fills the three meal slots, keeping their image URLs so tapping a
 * slot opens that image large. The title-bar popup reports a choice through handler, which
 * refetches with filter "1" or "2". After each successful response the tab for today's weekday is
 * reselected.
 */
package com.bm.szs.tool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.FoodCategoryAdapter;
import com.bm.entity.CookBook;
import com.bm.shizishu.R;
import com.bm.util.PopupUtil;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.widget.FuListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 每周食谱
 */
public class WeekFoodAc extends BaseActivity implements View.OnClickListener {

    private Context context;
    private TextView tv_one, tv_one_content, tv_two, tv_two_content, tv_three, tv_three_content, tv_e, tv_d, tv_c, tv_b, tv_a;
    private ImageView iv_one, iv_two, iv_three;
    private FoodCategoryAdapter adapter;
    private String[] lebel = new String[]{"能量（千卡）", "蛋白质（克）", "脂肪（克）", "碳水化合物（克）", "钙（毫克）", "铁（毫克）",
            "锌（毫克）", "硒（毫克）", "钠（毫克）", "磷（毫克）", "维生素A（毫克）", "维生素B1（毫克）", "维生素B2（毫克）", "维生素C（毫克）"};
    private FuListView fl_listview;
    private CookBook cookBook;
    /**
     * The same instance is handed to FoodCategoryAdapter in initView, so it must be changed in
     * place with clear and addAll, never reassigned, or the adapter would keep showing the old
     * list.
     */
    private List<CookBook> list = new ArrayList<CookBook>();
    /**
     * Underline shown under the selected tab; onCreate gives it bounds because
     * setCompoundDrawables draws a drawable at its current bounds, and without them it would have
     * zero size.
     */
    private Drawable drawable;
    private List<CookBook> monday = new ArrayList<CookBook>();
    private List<CookBook> tuesday = new ArrayList<CookBook>();
    private List<CookBook> wednesday = new ArrayList<CookBook>();
    private List<CookBook> thursday = new ArrayList<CookBook>();
    private List<CookBook> friday = new ArrayList<CookBook>();
    private List<CookBook> saturday = new ArrayList<CookBook>();
    private List<CookBook> sunday = new ArrayList<CookBook>();
    /**
     * Image URLs of the meals currently in slots one to three; setData resets them to "" so an
     * empty slot passes an empty URL to the image viewer.
     */
    private String url_a = "", url_b = "", url_c = "";
    private ScrollView sc_view;
    /**
     * Order matters: handleMessage treats arg1 0 as this week and 1 as next week, matching the
     * order the entries are added in onCreate.
     */
    private ArrayList<String> lits = new ArrayList<String>();
    boolean isPad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (App.getInstance().getIsPad()) {
            contentView(R.layout.ac_tool1);
        } else {
            contentView(R.layout.ac_tool);
        }
        context = this;
        hideLeftText();
        setTitleName("每周食谱");
        setRightName("本周食谱");
        tv_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tab_arrow, 0);
        // The bounds are set once here and then reused by every tab highlight.
        drawable = getResources().getDrawable(R.drawable.week_cho);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        lits.add("本周食谱");
        lits.add("下周食谱");
        // initView must run before getCookBook, because the response callback uses adapter and the
        // tab views that initView creates.
        initView();
        getCookBook("1");
    }

    /**
     * Fetches the menu for the school; filter is "1" for this week and "2" for next week, as used
     * by onCreate and handler.
     */
    private void getCookBook(String filter) {
        showProgressDialog();
        HashMap<String, String> mHashMap = new HashMap<String, String>();
        // A selected child's school takes precedence; only without one is the school of
        // getLoginUser() used.
        if (App.getInstance().getChild() != null) {
            mHashMap.put("schoolId", App.getInstance().getChild().schoolId);
        } else {
            mHashMap.put("schoolId", App.getInstance().getLoginUser().schoolId);
        }
        mHashMap.put("filter", filter);
        AsyncHttpHelp.httpGet(context, "https://www.kindergarten.example/app/cookbook/getCookbook.do",
                mHashMap, new ServiceCallback<CommonResult<CookBook>>() {
                    @Override
                    public void error(String msg) {
                        hideProgressDialog();
                        dialogToast(msg);
                    }

                    @Override
                    public void done(int action, CommonResult<CookBook> result) {
                        hideProgressDialog();
                        // Every list is cleared first, so if result.data is null all days stay
                        // empty and the slots show the "无" placeholders.
                        list.clear();
                        monday.clear();
                        thursday.clear();
                        wednesday.clear();
                        tuesday.clear();
                        friday.clear();
                        saturday.clear();
                        sunday.clear();
                        if (result.data != null) {
                            cookBook = result.data;
                            list.addAll(cookBook.analysisList);
                            monday.addAll(cookBook.monday);
                            thursday.addAll(cookBook.thursday);
                            wednesday.addAll(cookBook.wednesday);
                            tuesday.addAll(cookBook.tuesday);
                            friday.addAll(cookBook.friday);
                            saturday.addAll(cookBook.saturday);
                            sunday.addAll(cookBook.sunday);
                        }
                        // The adapter reads list, refilled above from analysisList.
                        adapter.notifyDataSetChanged();
                        // Calendar.DAY_OF_WEEK counts Sunday as 1, so "2" is Monday (tv_a, monday)
                        // through "5" Thursday (tv_d). Friday (6), Saturday (7) and Sunday (1) all
                        // fall to tv_e, Friday's menu.
                        if ("2".equals(getDay())) {
                            onClick(tv_a);
                        } else if ("3".equals(getDay())) {
                            onClick(tv_b);
                        } else if ("4".equals(getDay())) {
                            onClick(tv_c);
                        } else if ("5".equals(getDay())) {
                            onClick(tv_d);
                        } else {
                            onClick(tv_e);
                        }
                    }
                });
    }

    /**
     * Returns the device calendar's weekday as a string from "1" (Sunday) to "7" (Saturday), so
     * callers compare it with string literals.
     */
    private String getDay() {
        Calendar mCalendar = Calendar.getInstance();
        int dayOfWeek = mCalendar.get(Calendar.DAY_OF_WEEK);
        return String.valueOf(dayOfWeek);
    }

    private void initView() {
        iv_one = findImageViewById(R.id.iv_one);
        iv_two = findImageViewById(R.id.iv_two);
        iv_three = findImageViewById(R.id.iv_three);

        tv_one = findTextViewById(R.id.tv_one);
        tv_one_content = findTextViewById(R.id.tv_one_content);
        tv_three = findTextViewById(R.id.tv_three);
        tv_three_content = findTextViewById(R.id.tv_three_content);
        tv_two = findTextViewById(R.id.tv_two);
        tv_two_content = findTextViewById(R.id.tv_two_content);
        iv_one.setOnClickListener(this);
        iv_two.setOnClickListener(this);
        iv_three.setOnClickListener(this);

        tv_e = findTextViewById(R.id.tv_e);
        tv_d = findTextViewById(R.id.tv_d);
        tv_c = findTextViewById(R.id.tv_c);
        tv_b = findTextViewById(R.id.tv_b);
        tv_a = findTextViewById(R.id.tv_a);
        tv_e.setOnClickListener(this);
        tv_d.setOnClickListener(this);
        tv_c.setOnClickListener(this);
        tv_b.setOnClickListener(this);
        tv_a.setOnClickListener(this);
        // Same weekday mapping as in the response callback, but this only styles the tab; no menu
        // is loaded yet, so setData is not called here.
        if ("2".equals(getDay())) {
            clearState();
            tv_a.setTextColor(Color.parseColor("#ea5413"));
            tv_a.setCompoundDrawables(null, null, null, drawable);
        } else if ("3".equals(getDay())) {
            clearState();
            tv_b.setTextColor(Color.parseColor("#ea5413"));
            tv_b.setCompoundDrawables(null, null, null, drawable);
        } else if ("4".equals(getDay())) {
            clearState();
            tv_c.setTextColor(Color.parseColor("#ea5413"));
            tv_c.setCompoundDrawables(null, null, null, drawable);
        } else if ("5".equals(getDay())) {
            clearState();
            tv_d.setTextColor(Color.parseColor("#ea5413"));
            tv_d.setCompoundDrawables(null, null, null, drawable);
        } else {
            clearState();
            tv_e.setTextColor(Color.parseColor("#ea5413"));
            tv_e.setCompoundDrawables(null, null, null, drawable);
        }
        fl_listview = (FuListView) findViewById(R.id.fl_listview);
        sc_view = (ScrollView) findViewById(R.id.sc_view);
        // Starts the page 200 pixels down from the top.
        sc_view.smoothScrollTo(0, 200);
        // Bound to the shared list, which stays empty until the first response arrives.
        adapter = new FoodCategoryAdapter(context, list);
        fl_listview.setAdapter(adapter);
    }

    /**
     * Resets all three slots to placeholder titles, "无" and an empty image, then overwrites them
     * from data, so a day with fewer meals keeps placeholders in its remaining slots.
     */
    private void setData(List<CookBook> data) {
        url_a = "";
        url_b = "";
        url_c = "";
        tv_one.setText("早点");
        tv_one_content.setText("无");
        ImageLoader.getInstance().displayImage("", iv_one, App.getInstance().getBigImageOptions());
        tv_two.setText("午餐");
        tv_two_content.setText("无");
        ImageLoader.getInstance().displayImage("", iv_two, App.getInstance().getBigImageOptions());
        tv_three.setText("点心");
        tv_three_content.setText("无");
        ImageLoader.getInstance().displayImage("", iv_three, App.getInstance().getBigImageOptions());
        // Only indices 0 to 2 are used. For example, a day with two meals fills slots one and two
        // and leaves slot three as 点心/无, while a fourth meal is never shown.
        for (int i = 0; i < data.size(); i++) {
            if (i == 0) {
                url_a = data.get(0).cookbookImage;
                ImageLoader.getInstance().displayImage(data.get(0).cookbookImage, iv_one, App.getInstance().getBigImageOptions());
                tv_one.setText(data.get(0).meal);
                tv_one_content.setText(data.get(0).content);
            } else if (i == 1) {
                url_b = data.get(1).cookbookImage;
                ImageLoader.getInstance().displayImage(data.get(1).cookbookImage, iv_two, App.getInstance().getBigImageOptions());
                tv_two.setText(data.get(1).meal);
                tv_two_content.setText(data.get(1).content);
            } else if (i == 2) {
                url_c = data.get(2).cookbookImage;
                ImageLoader.getInstance().displayImage(data.get(2).cookbookImage, iv_three, App.getInstance().getBigImageOptions());
                tv_three.setText(data.get(2).meal);
                tv_three_content.setText(data.get(2).content);
            }
        }

    }

    /**
     * Sets all five tabs to grey with no underline; every caller then highlights a single tab, so
     * exactly one tab looks selected.
     */
    public void clearState() {
        tv_a.setTextColor(Color.parseColor("#333333"));
        tv_a.setCompoundDrawables(null, null, null, null);
        tv_b.setTextColor(Color.parseColor("#333333"));
        tv_b.setCompoundDrawables(null, null, null, null);
        tv_c.setTextColor(Color.parseColor("#333333"));
        tv_c.setCompoundDrawables(null, null, null, null);
        tv_d.setTextColor(Color.parseColor("#333333"));
        tv_d.setCompoundDrawables(null, null, null, null);
        tv_e.setTextColor(Color.parseColor("#333333"));
        tv_e.setCompoundDrawables(null, null, null, null);
    }

    @Override
    public void clickRight() {
        super.clickRight();
        // The code 100 passed here is the msg.what that handleMessage checks.
        PopupUtil.showPopupWindow(context, lits, tv_right, handler, 100);
    }

    /**
     * Created without a Looper argument while the activity is being constructed, so it runs on
     * that thread's looper and can touch the views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                if (1 == msg.arg1) {
                    setRightName("下周食谱");
                    clearState();
                    tv_a.setTextColor(Color.parseColor("#ea5413"));
                    tv_a.setCompoundDrawables(null, null, null, drawable);
                    // This shows Monday from the lists held now. Once the request finishes, done
                    // replaces the lists and reselects today's tab.
                    setData(monday);
                    getCookBook("2");
                } else if (0 == msg.arg1) {
                    setRightName("本周食谱");
                    getCookBook("1");
                    clearState();
                    tv_a.setTextColor(Color.parseColor("#ea5413"));
                    tv_a.setCompoundDrawables(null, null, null,
                            drawable);
                    setData(monday);
                }
                // Shows the progress dialog again and hides it after 2000 ms, whether or not the
                // request has finished.
                showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        hideProgressDialog();
                    }
                }, 2 * 1000);
            }

        }
    };

    /**
     * The image cases enlarge the meal in that slot, and the tab cases select a weekday and show
     * its meals. The response callback also calls this directly to select today's tab.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_one:
                // A single-element array opened at index 0.
                SZSUtil.playImageBig(new String[]{url_a}, context, 0, 0);
                break;
            case R.id.iv_two:
                SZSUtil.playImageBig(new String[]{url_b}, context, 0, 0);
                break;
            case R.id.iv_three:
                SZSUtil.playImageBig(new String[]{url_c}, context, 0, 0);
                break;
            case R.id.tv_a:
                clearState();
                tv_a.setTextColor(Color.parseColor("#ea5413"));
                tv_a.setCompoundDrawables(null, null, null, drawable);
                setData(monday);
                break;
            case R.id.tv_b:
                clearState();
                tv_b.setTextColor(Color.parseColor("#ea5413"));
                tv_b.setCompoundDrawables(null, null, null, drawable);
                setData(tuesday);
                break;
            case R.id.tv_c:
                clearState();
                tv_c.setTextColor(Color.parseColor("#ea5413"));
                tv_c.setCompoundDrawables(null, null, null, drawable);
                setData(wednesday);
                break;
            case R.id.tv_d:
                clearState();
                tv_d.setTextColor(Color.parseColor("#ea5413"));
                tv_d.setCompoundDrawables(null, null, null, drawable);
                setData(thursday);
                break;
            case R.id.tv_e:
                clearState();
                tv_e.setTextColor(Color.parseColor("#ea5413"));
                tv_e.setCompoundDrawables(null, null, null, drawable);
                setData(friday);
                break;

        }
    }
}
