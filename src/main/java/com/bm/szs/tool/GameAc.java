/*
 * Shows a paged list of teaching shares (shareType "4") filtered by a grade code and a game type,
 * fetched from a remote list endpoint into list2 and drawn by adapterRight. Four grade tabs take
 * strGradeCode from list, and four type tabs set strGameType through clickRefreshDate. Every
 * filter change resets the shared Pager before getShareData runs, so the response replaces the
 * rows instead of appending. Pull-down reloads from page one and pull-up asks for the next page.
 * Collect taps go through clickcoll, which stores the row in index, and the Handler applies the
 * result when HttpUtils posts one of message codes 1–4.
 */
package com.bm.szs.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.PersimmonTreeExclusiveLeftAdapter;
import com.bm.base.adapter.PersimmonTreeExclusiveRightAdapter;
import com.bm.entity.Model;
import com.bm.entity.PersimmonTreeExclusive;
import com.bm.entity.User;
import com.bm.im.tool.Constant;
import com.bm.shizishu.R;
import com.bm.szs.julebu.ParkServiceDetailAc;
import com.bm.util.HttpUtils;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.tool.Pager;
import com.lib.widget.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 跟我学
public class GameAc extends BaseActivity implements View.OnClickListener, PersimmonTreeExclusiveRightAdapter.CollClick {

    /**
     * Holds the activity itself. It is set in onCreate before initView, which hands it to the
     * adapter, the intents and the HTTP calls.
     */
    private Context context;
    /**
     * Sent as gradeCode. It stays empty until a grade tab is tapped, then holds one of the codes
     * from list, and type-tab changes keep it.
     */
    String strGradeCode = "";
    String strType = "";
    /**
     * Starts empty. onResume runs after onCreate and calls clickRefreshDate(strGameType), so the
     * first load sends an empty gameType.
     */
    String strGameType = "";

    private ListView lv_right;
    private PersimmonTreeExclusiveRightAdapter adapterRight;

    /**
     * Paging state shared by every load path. done() clears list2 when nextPage() is 1, so a
     * setFirstPage call before a request is what turns that request into a fresh list.
     */
    public Pager pager = new Pager(10);
    private RefreshViewPD refresh_view;
    /**
     * Grade options from SZSUtil.classLebelData(1). The four grade tabs read indexes 0 to 3, so it
     * needs at least four entries.
     */
    private List<Model> list = new ArrayList<Model>();

    /**
     * The same list object is given to adapterRight, so it is changed in place and then followed
     * by notifyDataSetChanged, never replaced.
     */
    private List<PersimmonTreeExclusive> list2 = new ArrayList<PersimmonTreeExclusive>();

    private TextView tv_a_game;
    private TextView tv_b_game;
    private TextView tv_c_game;
    private TextView tv_d_game;
    /**
     * Marker drawn under the selected grade tab. onCreate sets its bounds because
     * setCompoundDrawables draws nothing for a drawable without bounds.
     */
    private Drawable drawable;

    private TextView tv_qt;
    private TextView tv_music;
    private TextView tv_finger;
    private TextView tv_sports;

    private ImageView iv_yz1, iv_yz2, iv_yz3, iv_yz4;

    /**
     * Row position of the collect request in progress. clickcoll sets it, and the Handler reads it
     * on success codes 2 and 4. It stays -1 until the first tap.
     */
    public int index = -1;

    private ImageView iv_hope;

    private PersimmonTreeExclusiveLeftAdapter adapterLeft;

    /**
     * Binds the tabs and the list, attaches the refresh container and installs listeners. It loads
     * nothing itself; the first request comes from onResume.
     */
    private void initView() {
        tv_qt = findTextViewById(R.id.tv_qt);
        tv_music = findTextViewById(R.id.tv_music);
        tv_finger = findTextViewById(R.id.tv_finger);
        tv_sports = findTextViewById(R.id.tv_sports);
        tv_sports.setOnClickListener(this);
        tv_finger.setOnClickListener(this);
        tv_finger.setOnClickListener(this);
        tv_qt.setOnClickListener(this);
        tv_music.setOnClickListener(this);
        lv_right = (ListView) findViewById(R.id.lv_right);
        tv_a_game = findTextViewById(R.id.tv_a_game);
        tv_a_game.setOnClickListener(this);
        tv_b_game = findTextViewById(R.id.tv_b_game);
        tv_b_game.setOnClickListener(this);
        tv_c_game = findTextViewById(R.id.tv_c_game);
        tv_c_game.setOnClickListener(this);
        tv_d_game = findTextViewById(R.id.tv_d_game);
        tv_d_game.setOnClickListener(this);
        iv_yz1 = findImageViewById(R.id.iv_yz1);
        iv_yz2 = findImageViewById(R.id.iv_yz2);
        iv_yz3 = findImageViewById(R.id.iv_yz3);
        iv_yz4 = findImageViewById(R.id.iv_yz4);
        iv_hope = findImageViewById(R.id.iv_hope);

        refresh_view = (RefreshViewPD) findViewById(R.id.refresh_views);
        // Both pull directions are enabled: a top snap reloads from page one, and a bottom snap
        // continues with the next page.
        refresh_view.openPullUp();
        refresh_view.openPullDown();
        refresh_view.setListViewScrollListener(lv_right);
        adapterRight = new PersimmonTreeExclusiveRightAdapter(context, list2,
                Constant.GAMEAC, lv_right);
        lv_right.setAdapter(adapterRight);

        refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {
            @Override
            public void onSnapToTop(int scrollY) {
                // The reset comes before the fetch so that done() clears list2 instead of
                // appending to the old rows.
                pager.setFirstPage();
                getShareData();
            }

            @Override
            public void onSnapToBottom(int scrollY) {
                // No reset here, so the fetch continues from the pager's next page. getShareData
                // stops with a toast once the pager reports the last page.
                getShareData();
            }
        });

        // Collect buttons inside the rows call back into clickcoll with their position.
        adapterRight.setCollClick(this);

        lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long rowId) {
                // The detail screen opens only for logged-in users whose userLevel is "3" or "2".
                // Other levels get no response, and guests get a toast.
                User user = App.getInstance().getLoginUser();
                if (user != null) {
                    if (user.userLevel.equals("3") || user.userLevel.equals("2")) {
                        Intent intent = new Intent(context, ParkServiceDetailAc.class);
                        intent.putExtra("pageType", Constant.GAMEAC);
                        // The detail screen receives the row id from list2 and Constant.GAMEAC as
                        // pageType.
                        intent.putExtra("id", list2.get(position).id);
                        startActivity(intent);
                    }
                } else {
                    App.toast("您尚未登录，无法使用该功能");
                }
            }
        });

    }

    /**
     * Shows the iv_hope placeholder when list2 is empty and hides it otherwise. It runs after each
     * successful load.
     */
    private void isHopeVisible() {
        if (list2 == null || list2.size() == 0) {
            iv_hope.setVisibility(View.VISIBLE);
        } else {
            iv_hope.setVisibility(View.GONE);
        }
    }

    @Override
    public void clickcoll(int position) {
        this.index = position;
        if ("1".equals(list2.get(position).isCollect)) {
            checkCancelCollection(position);
        } else {
            checkAddCollection(position);
        }
    }

    /**
     * Message codes match the pairs passed to HttpUtils. Codes 1 and 3 carry error text in obj for
     * add and cancel, and codes 2 and 4 mean add and cancel succeeded. Every case hides the
     * progress dialog shown before the request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hideProgressDialog();
                    dialogToast(msg.obj.toString());
                    break;
                case 2:
                    // Only the tapped row's flag is flipped in place. The list is not reloaded, so
                    // the pager and the scroll position stay as they are.
                    list2.get(index).isCollect = "1";
                    adapterRight.myNotify(list2);
                    adapterRight.updateItemData(list2.get(index));
                    hideProgressDialog();

                    break;
                case 3:
                    hideProgressDialog();
                    dialogToast(msg.obj.toString());
                    break;
                case 4:
                    list2.get(index).isCollect = "0";
                    adapterRight.myNotify(list2);
                    adapterRight.updateItemData(list2.get(index));
                    hideProgressDialog();
                    break;
            }

        }

    };

    /**
     * 检查添加收藏
     */
    public void checkAddCollection(int position) {
        // Sends the row id with the same "4" that getShareData uses as shareType. The Handler
        // dismisses the dialog on either outcome.
        String trueId = list2.get(position).id;
        showProgressDialog();
        HttpUtils.getAddCollection(context, trueId, "4",
                handler, 1, 2);

    }

    /**
     * 取消收藏
     */
    public void checkCancelCollection(int position) {
        // Mirrors checkAddCollection, but uses codes 3 and 4, so the Handler sets isCollect to "0"
        // on success.
        String trueId = list2.get(position).id;
        showProgressDialog();
        HttpUtils.getCancelCollection(context, trueId, "4",
                handler, 3, 4);

    }

    /**
     * Builds the query from the login state, the two filters and the pager's next page, then loads
     * the rows. done() either replaces list2 or appends to it.
     */
    public void getShareData() {
        if (pager.isLastPage()) {
            dialogToast("没有更多了!");
            return;

        }
        HashMap<String, String> params = new HashMap<String, String>();
        // userId is added only when someone is logged in, so guests still get the list.
        if (App.getInstance().getLoginUser() != null) {
            params.put("userId", App.getInstance().getLoginUser().userId);
        }
        params.put("shareType", "4");
        params.put("gradeCode", strGradeCode);
        params.put("gameType", strGameType);
        params.put("pageNum", pager.nextPageToStr());
        showProgressDialog();
        AsyncHttpHelp.httpGet(context, "https://www.kidsgarden.example/app/teachingShare/getShareList.do", params,
                new ServiceCallback<CommonListResult<PersimmonTreeExclusive>>() {
                    @Override
                    public void error(String errMsg) {
                        hideProgressDialog();
                        dialogToast(errMsg);
                    }

                    @Override
                    public void done(
                            int statusCode,
                            CommonListResult<PersimmonTreeExclusive> data) {
                        hideProgressDialog();
                        // Page 1 means a fresh query after a reset, so the old rows are dropped.
                        // For example, tapping a grade tab calls setFirstPage, nextPage() returns
                        // 1 and list2 is cleared. Later pages append.
                        if (pager.nextPage() == 1) {
                            list2.clear();
                        }
                        if (data.data.size() > 0) {
                            list2.addAll(data.data);
                        }
                        // Stores the page just loaded and the number of rows it returned.
                        // isLastPage checks this state on the next call.
                        pager.setCurrentPage(pager.nextPage(), data.data.size());
                        // 通知适配器，数据有改动
                        adapterRight.notifyDataSetChanged();
                        isHopeVisible();
                    }
                });

    }

    @Override
    public void ibClickRight() {
        super.ibClickRight();
        Intent it = new Intent(this, SearchListAc.class);
        it.putExtra("pageType", Constant.GAMEAC);
        it.putExtra("typesetting", "SingleRow");
        startActivity(it);
    }

    @Override
    public void onClick(View v) {
        // Grade tabs set strGradeCode and keep the game type. Type tabs set strGameType to "1"
        // through "4" and keep the grade. Both kinds restart at page one.
        switch (v.getId()) {
            case R.id.tv_a_game:
                clearState();
                tv_a_game.setTextColor(Color.parseColor("#ea5413"));
                tv_a_game.setCompoundDrawables(null, null, null, drawable);
                // For example, tapping the first grade tab sends gradeCode = list.get(0).code
                // together with the current gameType.
                strGradeCode = list.get(0).code;
                pager.setFirstPage();
                getShareData();
                break;
            case R.id.tv_b_game:
                clearState();
                tv_b_game.setTextColor(Color.parseColor("#ea5413"));
                tv_b_game.setCompoundDrawables(null, null, null, drawable);
                strGradeCode = list.get(1).code;
                pager.setFirstPage();
                getShareData();
                break;
            case R.id.tv_c_game:
                clearState();
                tv_c_game.setTextColor(Color.parseColor("#ea5413"));
                tv_c_game.setCompoundDrawables(null, null, null, drawable);
                strGradeCode = list.get(2).code;
                pager.setFirstPage();
                getShareData();
                break;
            case R.id.tv_d_game:
                clearState();
                tv_d_game.setTextColor(Color.parseColor("#ea5413"));
                tv_d_game.setCompoundDrawables(null, null, null, drawable);
                strGradeCode = list.get(3).code;
                pager.setFirstPage();
                getShareData();
                break;
            case R.id.tv_sports:
                clearStates();
                // The sports tab sends gameType "1". The finger, music and other tabs below send
                // "2", "3" and "4".
                clickRefreshDate("1");
                tv_sports.setTextColor(getResources().getColor(R.color.white));
                iv_yz1.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_finger:
                clearStates();
                clickRefreshDate("2");
                tv_finger.setTextColor(getResources().getColor(R.color.white));
                iv_yz2.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_music:
                clearStates();
                tv_music.setTextColor(getResources().getColor(R.color.white));
                iv_yz3.setVisibility(View.VISIBLE);
                clickRefreshDate("3");
                break;
            case R.id.tv_qt:
                clearStates();
                tv_qt.setTextColor(getResources().getColor(R.color.white));
                iv_yz4.setVisibility(View.VISIBLE);
                clickRefreshDate("4");
                break;

            default:
                break;
        }

    }

    /**
     * Turns all four grade tabs grey and removes their markers before the caller highlights one
     * tab.
     */
    public void clearState() {

        tv_a_game.setTextColor(Color.parseColor("#999999"));
        tv_a_game.setCompoundDrawables(null, null, null, null);
        tv_b_game.setTextColor(Color.parseColor("#999999"));
        tv_b_game.setCompoundDrawables(null, null, null, null);
        tv_c_game.setTextColor(Color.parseColor("#999999"));
        tv_c_game.setCompoundDrawables(null, null, null, null);
        tv_d_game.setTextColor(Color.parseColor("#999999"));
        tv_d_game.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Sets all four type labels to white and hides all four iv_yz markers. The caller then shows
     * one marker.
     */
    public void clearStates() {

        tv_qt.setTextColor(getResources().getColor(R.color.white));
        iv_yz1.setVisibility(View.INVISIBLE);
        tv_music.setTextColor(getResources().getColor(R.color.white));
        iv_yz2.setVisibility(View.INVISIBLE);
        tv_finger.setTextColor(getResources().getColor(R.color.white));
        iv_yz3.setVisibility(View.INVISIBLE);
        tv_sports.setTextColor(getResources().getColor(R.color.white));
        iv_yz4.setVisibility(View.INVISIBLE);
    }

    /**
     * Stores the flag as the game type, resets the pager and loads page one with the current
     * grade.
     */
    public void clickRefreshDate(String flag) {
        strGameType = "" + flag;
        pager.setFirstPage();
        getShareData();
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // The layout must be set before initView looks up its views.
        contentView(R.layout.ac_game);
        drawable = getResources().getDrawable(R.drawable.week_cho);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        context = GameAc.this;
        hideLeftText();
        setTitleName("跟我学");
        setIbRightImg(R.drawable.small_search);

        // Fills list before initView, so the grade tabs have codes to read.
        list = SZSUtil.classLebelData(1);

        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        pager.setFirstPage();
        // Every return to this screen reloads from page one, while strGameType and
        // strGradeCode keep their last values.
        clickRefreshDate(strGameType);
    }

}
