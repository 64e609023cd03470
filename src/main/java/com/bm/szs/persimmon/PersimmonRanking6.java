/*
 * Shows a monthly leaderboard of persimmon points: the signed-in child's own rank card, a paged
 * grid of all children, and a scrolling list of last month's winners. onCreate sets the one-based
 * year and month strings from today and starts three HTTP requests that read them; the
 * pull-to-refresh grid and the month picker later change them and refetch. The year and month
 * fields, the pager and the shared list are the state all callbacks work on. A date picker dialog,
 * found inside the dialog's view tree, has some internal child views hidden, chosen by a Flyme
 * check and the SDK level.
 */
package com.bm.szs.persimmon;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.PersimmonNumAdapter;
import com.bm.dialog.UtilDialog;
import com.bm.entity.AdvertisementObject;
import com.bm.entity.PersimmonNum;
import com.bm.shizishu.R;
import com.bm.szs.listenstory.ShiZiDetailActivity;
import com.bumptech.glide.Glide;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.tool.Pager;
import com.lib.tool.SharedPreferencesHelper;
import com.lib.widget.GridViewRefreshViewPD;
import com.lib.widget.MainScrollUpAdvertisementView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class PersimmonRanking6 extends BaseActivity implements View.OnClickListener {

    private ImageView iv_mpersimmon_ranking, iv_mpersimmon_photo, iv_mpersimmon_sex;
    private TextView tv_mpersimmon_ranking, tv_mpersimmon_ranking_name,
            tv_mpersimmon_ranking_school, tv_mpersimmon_num, tv_update_time;
    private LinearLayout ll_mpersimmon_ranking, zhangtongxue;
    private GridView gv_persimmon_ranking;
    private TextView tv_persimmon_rule, tv_persimmon_year, tv_win_bg;
    private RelativeLayout isShow;
    private Button zhidao;

    private MainScrollUpAdvertisementView mMainScrollUpAdvertisementView;
    /**
     * Winner lines for the scrolling view; initData appends to it, and nothing in this class
     * clears it.
     */
    private ArrayList<AdvertisementObject> mDataList = new ArrayList<AdvertisementObject>();

    private PersimmonNumAdapter adapter;
    /**
     * Backing list handed to the adapter in initView; it is mutated in place and then
     * notifyDataSetChanged is called, so it must stay the same instance.
     */
    private ArrayList<PersimmonNum> list = new ArrayList<>();
    /**
     * Year and one-based month as strings, sent as query parameters by getPersimmonNum,
     * getPersimmonNumByOrder and getWinners; they must be set before any of those requests run.
     */
    private String year;
    private String month;
    private GridViewRefreshViewPD refresh_view;
    /**
     * Page size 20 matches the numPerPage parameter sent in getPersimmonNumByOrder.
     */
    public Pager pager = new Pager(20);
    /**
     * Assigned in onCreateDialog; onDateGet reads it right after showDialog(0) to search the
     * dialog's views.
     */
    private Dialog mdialog;
    private Calendar calendar = null;
    /**
     * Taken once when the activity object is created; month2 is zero-based like DatePicker's
     * monthOfYear, so onDateSet compares them without conversion.
     */
    Calendar calendar2 = Calendar.getInstance();
    int year2 = calendar2.get(Calendar.YEAR);
    int month2 = calendar2.get(Calendar.MONTH);

    /**
     * Gate for onDateSet: onDateGet sets it to true, and a ranking request that gets past the
     * last-page check sets it to false. So only the first onDateSet after opening the picker calls
     * setData.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.activity_persimmon_ranking);

        this.hideLeftText();
        setTitleName("柿子排行榜");
        setRightName("选择月份");
        tv_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tab_arrow, 0);
        initView();

        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        // 默认加载本月的柿子排行榜
        year = calendar.get(Calendar.YEAR) + "";
        month = (calendar.get(Calendar.MONTH) + 1) + "";
        tv_persimmon_year.setText(year + "年" + month + "月柿子排行榜");
        // Calendar.MONTH is zero-based, so this names the previous month (in March it shows 2,
        // in January 12), matching the month getWinners sends.
        tv_win_bg.setText((calendar.get(Calendar.MONTH) == 0 ? 12 : calendar.get(Calendar.MONTH)) + "月获奖名单");
        // Without a selected child, the personal rank card is hidden and its request is skipped.
        if (App.getInstance().getChild() == null) {
            ll_mpersimmon_ranking.setVisibility(View.GONE);
        } else {
            getPersimmonNum();
        }

        getPersimmonNumByOrder();

        getWinners();

    }

    /**
     * Depth-first search of the view tree that returns the first DatePicker found. Returns null
     * for a null group or when none exists, and callers check for that.
     */
    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

    private void initView() {
        mMainScrollUpAdvertisementView = (MainScrollUpAdvertisementView) findViewById(R.id.main_advertisement_view);
        tv_update_time = findTextViewById(R.id.tv_update_time);
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date = sDateFormat.format(new Date());
        tv_update_time.setText("更新时间：" + date);
        isShow = (RelativeLayout) findViewById(R.id.show_first);
        zhidao = findButtonById(R.id.zhidao);

        tv_persimmon_rule = findTextViewById(R.id.tv_persimmon_rule);
        tv_persimmon_rule.setOnClickListener(this);

        iv_mpersimmon_ranking = findImageViewById(R.id.iv_mpersimmon_ranking);
        iv_mpersimmon_photo = findImageViewById(R.id.iv_mpersimmon_photo);
        iv_mpersimmon_sex = findImageViewById(R.id.iv_mpersimmon_sex);
        tv_mpersimmon_ranking = findTextViewById(R.id.tv_mpersimmon_ranking);
        tv_mpersimmon_ranking_name = findTextViewById(R.id.tv_mpersimmon_ranking_name);
        tv_mpersimmon_ranking_school = findTextViewById(R.id.tv_mpersimmon_ranking_school);
        tv_mpersimmon_num = findTextViewById(R.id.tv_mpersimmon_num);

        tv_persimmon_year = findTextViewById(R.id.tv_persimmon_year);

        tv_win_bg = findTextViewById(R.id.tv_win_bg);

        ll_mpersimmon_ranking = findLinearLayoutById(R.id.ll_mpersimmon_ranking);
        ll_mpersimmon_ranking.setOnClickListener(this);

        gv_persimmon_ranking = (GridView) findViewById(R.id.gv_persimmon_ranking);
        zhangtongxue = (LinearLayout) findViewById(R.id.zhangtongxue);

        adapter = new PersimmonNumAdapter(this, list);
        gv_persimmon_ranking.setAdapter(adapter);

        // Pull-down resets the pager and reloads from page 1; pull-up asks for the next page of
        // the current year and month.
        refresh_view = (GridViewRefreshViewPD) findViewById(R.id.refresh_views);
        refresh_view.openPullUp();
        refresh_view.openPullDown();
        refresh_view.setListViewScrollListener(gv_persimmon_ranking);
        refresh_view.addOnSnapListener(new GridViewRefreshViewPD.OnSnapListener() {

            @Override
            public void onSnapToBottom(int what) {
                getPersimmonNumByOrder();
            }

            @Override
            public void onSnapToTop(int what) {
                pager.setFirstPage();
                getPersimmonNumByOrder();

            }
        });

        // The first-use tip shows only when no "zhidao" preference is stored and the logged-in
        // user's userLevel is "4". The preference is saved on every start, so the tip can appear
        // on the first opening at most.
        String show = SharedPreferencesHelper.getString("zhidao");
        if (show == null) {
            if (App.getInstance().getLoginUser() != null && App.getInstance().getLoginUser().userLevel.equals("4")) {
                isShow.setVisibility(View.VISIBLE);
            } else {
                isShow.setVisibility(View.GONE);
            }
        } else {
            isShow.setVisibility(View.GONE);
        }

        SharedPreferencesHelper.saveString("zhidao", "youle");
        zhidao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isShow.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Switches to the picked month: it resets paging so the next response replaces the grid,
     * updates labels, and reloads the ranking and own rank. It does not reload the winners list.
     */
    private void setData(int year2, int month2) {
        pager.setFirstPage();
        year = year2 + "";
        month = month2 + "";

        tv_right.setText(year2 + "年" + month2 + "月");
        tv_persimmon_year.setText(year2 + "年" + month2 + "月柿子树排行榜");
        getPersimmonNumByOrder();
        if (App.getInstance().getChild() == null) {
            ll_mpersimmon_ranking.setVisibility(View.GONE);
        } else {
            getPersimmonNum();
        }

    }

    @Override
    public void clickRight() {
        // Opens the month picker before the base class handling of the right-hand title button.
        onDateGet();
        super.clickRight();
    }

    /**
     * 获取孩子自己的柿子数量及排名
     */
    public void getPersimmonNum() {
        // childId is sent only when a child is selected; year and month are always sent.
        HashMap<String, String> params = new HashMap<>();
        if (App.getInstance().getChild() != null) {
            params.put("childId", App.getInstance().getChild().id);
        }
        params.put("year", year);
        params.put("month", month);
        final String method = "/app/persimmonNum/getPersimmonNum.do";
        AsyncHttpHelp.httpGet(this, "https://www.ranking-app.example" + method, params, new ServiceCallback<CommonResult<PersimmonNum>>() {

            @Override
            public void error(String msg) {
                dialogToast(msg);
            }

            @Override
            public void done(int status, CommonResult<PersimmonNum> result) {
                PersimmonNum persimmonNum = result.data;
                // An empty ranking string is shown as "999+", the same label as ranks above 999.
                if (persimmonNum.ranking.isEmpty()) {
                    iv_mpersimmon_ranking.setVisibility(View.INVISIBLE);
                    tv_mpersimmon_ranking.setVisibility(View.VISIBLE);
                    tv_mpersimmon_ranking.setText("999+");
                } else {
                    // Ranks 1 to 3 show a medal image instead of the number; for example rank 2
                    // shows the silver drawable and hides the text, while rank 1200 shows the text
                    // "999+".
                    int ranking = Integer.parseInt(persimmonNum.ranking);
                    if (ranking == 1) {
                        iv_mpersimmon_ranking.setVisibility(View.VISIBLE);
                        iv_mpersimmon_ranking.setImageResource(R.drawable.persimmon_glod);
                        tv_mpersimmon_ranking.setVisibility(View.INVISIBLE);
                    } else if (ranking == 2) {
                        iv_mpersimmon_ranking.setVisibility(View.VISIBLE);
                        iv_mpersimmon_ranking.setImageResource(R.drawable.persimmon_silver);
                        tv_mpersimmon_ranking.setVisibility(View.INVISIBLE);
                    } else if (ranking == 3) {
                        iv_mpersimmon_ranking.setVisibility(View.VISIBLE);
                        iv_mpersimmon_ranking.setImageResource(R.drawable.persimmon_copper);
                        tv_mpersimmon_ranking.setVisibility(View.INVISIBLE);
                    } else {
                        iv_mpersimmon_ranking.setVisibility(View.INVISIBLE);
                        tv_mpersimmon_ranking.setVisibility(View.VISIBLE);
                        if (ranking > 999) {
                            tv_mpersimmon_ranking.setText("999+");
                        } else {
                            tv_mpersimmon_ranking.setText(ranking + "");
                        }
                    }
                }
                Glide.with(PersimmonRanking6.this)
                        .load(App.getInstance().getChild().image)
                        .error(R.drawable.persimmon_listitem_user_photo)
                        .crossFade()
                        .into(iv_mpersimmon_photo);
                // childSex "0" sets the boy icon and "1" the girl icon; any other value leaves the
                // icon as it was.
                if ("0".equals(persimmonNum.childSex)) {
                    iv_mpersimmon_sex.setImageResource(R.drawable.persimmon_ranking_boy);
                } else if ("1".equals(persimmonNum.childSex)) {
                    iv_mpersimmon_sex.setImageResource(R.drawable.persimmon_ranking_girl);
                }
                tv_mpersimmon_ranking_name.setText(persimmonNum.childName);
                tv_mpersimmon_ranking_school.setText(persimmonNum.childSchool);
                tv_mpersimmon_num.setText(persimmonNum.persimmonNum);
            }
        });
    }

    /**
     * 柿子数量排序
     */
    public void getPersimmonNumByOrder() {
        // Once the pager reports the last page, no request is made and only a toast is shown.
        // isFirst then keeps its value.
        if (pager.isLastPage()) {
            toast("没有更多了!");
            return;
        }

        isFirst = false;

        HashMap<String, String> params = new HashMap<>();
        params.put("year", year);
        params.put("month", month);
        params.put("numPerPage", "20");
        // Page number comes from the pager, so pull-up requests advance and a pager reset to its
        // first page asks again from the start.
        params.put("pageNum", pager.nextPageToStr());

        final String method = "/app/persimmonNum/getPersimmonNumByOrder.do";
        showProgressDialog();
        AsyncHttpHelp.httpGet(this, "https://www.ranking-app.example" + method, params, new ServiceCallback<CommonListResult<PersimmonNum>>() {

            @Override
            public void error(String msg) {
                hideProgressDialog();
                dialogToast(msg);
            }

            @Override
            public void done(int status, CommonListResult<PersimmonNum> result) {
                hideProgressDialog();
                // When the page just loaded is the first one, the old rows are cleared first, so a
                // refresh or month change replaces the grid rather than appending to it.
                if (pager.nextPage() == 1) {
                    list.clear();
                }
                if (result.data.size() > 0) {
                    list.addAll(result.data);
                }
                adapter.notifyDataSetChanged();
                // Records the page just loaded and how many rows came back; the pager uses this
                // for later isLastPage checks.
                pager.setCurrentPage(pager.nextPage(), result.data.size());
            }
        });
    }

    /**
     * 获奖列表
     */
    public void getWinners() {
        HashMap<String, String> params = new HashMap<>();
        params.put("year", year);
        // Asks for the previous month's winners; month is one-based here, so "3" becomes "2". In
        // January "0" is sent, which the server takes as December of the year before.
        params.put("month", (Integer.parseInt(month) - 1) + "");

        String method = "/app/persimmonNum/getWinners.do";
        AsyncHttpHelp.httpGet(this, "https://www.ranking-app.example" + method, params, new ServiceCallback<StringResult>() {

            @Override
            public void error(String msg) {
                dialogToast(msg);
            }

            @Override
            public void done(int status, StringResult result) {
                // Expects winners joined by "+"; a response without "+" leaves the scrolling list
                // unchanged.
                if (result.data.contains("+")) {
                    String[] s = result.data.split("\\+");
                    initData(s);
                }
            }
        });
    }

    private void initData(String[] s) {
        // Index 0 of the split is skipped. For example "x+Amy+Bo" yields "1. Amy" and "2. Bo".
        for (int i = 1; i < s.length; i++) {
            AdvertisementObject object = new AdvertisementObject();
            object.title = "";
            object.info = i + ". " + s[i].trim();
            mDataList.add(object);
        }
        // The view gets the whole accumulated list each time, then its text size and timer are set
        // before start.
        mMainScrollUpAdvertisementView.setData(mDataList);
        mMainScrollUpAdvertisementView.setTextSize(15);
        mMainScrollUpAdvertisementView.setTimer(2000);
        mMainScrollUpAdvertisementView.start();
    }

    @Override
    public void onClick(View v) {
        // The rank card opens the detail screen, and the rule text opens a dialog of HTML-styled
        // text.
        switch (v.getId()) {
            case R.id.ll_mpersimmon_ranking:
                Intent shiZiDetailIntent = new Intent(PersimmonRanking6.this, ShiZiDetailActivity.class);
                startActivity(shiZiDetailIntent);
                break;
            case R.id.tv_persimmon_rule:
                String title = "柿子排行榜规则";
                String content = "所有在线用户，除了参加基本栏目如阅读“睡前故事”和回答故事话题，获取柿子积分外，还可通过“签到”功能，以及参加线上不定期举办的各类活动获取积分，每月所获积分进行累加为最终得分，最终得分由高到低进行排序，即为柿子排行榜。达到排行榜相应名次，获取对应奖励。<br/><br/><font color='#ea5413'>具体规则及获取积分渠道如下：</font><br/><font color='#ea5413'>1、</font>一个“小柿子”标志，代表1个柿子积分；柿子树排行榜依据用户柿子积分数量进行排名；<br/><font color='#ea5413'>2、</font>阅读当月发布的“睡前故事”，可获取柿子积分。每阅读一篇获取1个柿子积分；一个自然月内，重复阅读同一篇不再获柿子积分，阅读非本月“睡前故事”同样不计算柿子积分；<br/><font color='#ea5413'>3、</font>参与回答“睡前故事”话题，可获取柿子积分，回答正确获2个柿子积分，回答错误可获1个柿子积分（以资奖励参与故事话题的用户）；<br/><font color='#ea5413'>4、</font>签到可获取柿子积分。每天可以签到1次，第一天签到，获1个柿子积分；连续两天签到，获2个柿子积分；连续三天及以上签到，每天都可以获3个柿子积分，断签后重新开始计算积分；<br/><font color='#ea5413'>5、</font>参与不定期举办的线上活动，可获取柿子积分。柿子树会不定期举办各类线上有奖活动，参加活动，可获取相应柿子积分，积分计入月度总分，参与柿子排行榜。具体活动及积分数，请关注每期活动通知；<br/><font color='#ea5413'>6、</font>如果用户柿子积分相同，则以时间为标准，先阅读故事或更早回答柿子话题的用户排名靠前；<br/><font color='#ea5413'>7、</font>用户可以在“睡前故事”结尾处，查看柿子积分和柿子排行榜名次，相关数据实时更新";
                UtilDialog.dialogText(PersimmonRanking6.this, title, content);
                break;
        }
    }

    /**
     * 选择时间
     */
    public void onDateGet() {
        // Re-arms onDateSet so the next date confirmed in this dialog triggers setData.
        isFirst = true;
        // showDialog(0) calls onCreateDialog(0) only the first time and reuses the cached dialog
        // after that, so mdialog is set by the time the next line runs.
        showDialog(0);
        int SDKVersion = 0;
        SDKVersion = getSDKVersionNumber();
        System.out.println("SDKVersion = " + SDKVersion);
        DatePicker picker = null;

        // The DatePicker is looked up only on API 19 and above; on older levels picker stays null
        // and no field is hidden.
        if (Build.VERSION.SDK_INT >= 19) {
            picker = findDatePicker((ViewGroup) mdialog.getWindow().getDecorView());
        }

        // 按系统版本隐藏日期选择器中的部分字段
        if (picker != null) {
            // 魅族Flyme系统
            if (isMeizuFlymeOS()) {
                // On Flyme, the fifth child of the picker's first container's second child is
                // hidden; each level is null-checked so a different layout hides nothing.
                if (picker.getChildAt(0) != null && ((ViewGroup) picker.getChildAt(0)).getChildAt(1) != null
                        && ((ViewGroup) ((ViewGroup) picker.getChildAt(0)).getChildAt(1)).getChildAt(4) != null) {
                    ((ViewGroup) ((ViewGroup) picker.getChildAt(0)).getChildAt(1)).getChildAt(4).setVisibility(View.GONE);
                }
            } else if (SDKVersion < Build.VERSION_CODES.HONEYCOMB) {
                // Below Honeycomb, the second child of the picker's first container is hidden.
                if (picker.getChildAt(0) != null && ((ViewGroup) picker.getChildAt(0)).getChildAt(1) != null) {
                    ((ViewGroup) picker.getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (SDKVersion > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Above Ice Cream Sandwich, the third child of the first container's first child
                // is hidden. Honeycomb and Ice Cream Sandwich themselves match no branch.
                if (picker.getChildAt(0) != null && ((ViewGroup) picker.getChildAt(0)).getChildAt(0) != null
                        && ((ViewGroup) ((ViewGroup) picker.getChildAt(0)).getChildAt(0)).getChildAt(2) != null) {
                    ((ViewGroup) ((ViewGroup) picker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than 0 returns null, so no dialog is shown for it.
        mdialog = null;
        switch (id) {
            case 0:
                // The picker opens on today's date each time the dialog is first created.
                calendar = Calendar.getInstance();
                mdialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Rejects dates after the current month: if month2 is 2 (March), picking
                        // April (monthOfYear 3) of the same year shows a toast, while picking
                        // February calls setData(year, 2) after the zero-based month is shifted.
                        if (year > year2) {
                            App.toast("选择年份不能大于当前年份");
                        } else if (year2 == year && monthOfYear > month2) {
                            App.toast("选择月份不能大于当月");
                        } else {
                            if (isFirst) {
                                setData(year, monthOfYear + 1);
                            }

                        }

                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                break;
        }
        return mdialog;
    }

    /**
     * 解析SDK版本号
     *
     * @return SDK版本号，默认返回的是0
     */
    public static int getSDKVersionNumber() {
        // Parses the string Build.VERSION.SDK; a non-numeric value makes this return 0, which
        // takes the below-Honeycomb branch in onDateGet.
        int sdkVersion;
        try {
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }

    public static boolean isMeizuFlymeOS() {
        // Case-insensitive check for "flyme" in the build display id; an empty id gives false.
        return getMeizuFlymeOSFlag().toLowerCase().contains("flyme");
    }

    public static String getMeizuFlymeOSFlag() {
        return getSystemProperty("ro.build.display.id", "");
    }

    private static String getSystemProperty(String propName, String defaultValue) {
        String value = defaultValue;
        try {
            // Reads a system property through reflection on
            // android.os.SystemProperties.get(String, String); that is a static method, so the
            // receiver passed to invoke is ignored.
            Class<?> clazz = Class.forName("android.os.SystemProperties");

            Method get = clazz.getMethod("get", String.class, String.class);

            value = (String) get.invoke(clazz, propName, defaultValue);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
        }
        // Any of the caught reflection failures leaves the given default value.
        return value;
    }

}
