/*
 * Shows one pull-to-refresh list that holds either a child's leave history (when the "pageType"
 * extra is "ParentSafeTravelAc") or an expert message history (for any other value), using the
 * same list, adapter and pager for both. init reads the extra, wires the refresh view and makes
 * the first fetch through the matching branch. Each fetch appends the returned rows to the shared
 * list, or replaces them when the first page was requested, then records the loaded page in the
 * pager. The adapter posts TEACHERPERMIT_STATES messages carrying a row position to the handler,
 * which sends the cancel request for that row.
 */
package com.bm.szs.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.HistoryLeaveAdapter;
import com.bm.entity.LeaveHistoryEntity;
import com.bm.shizishu.R;
import com.bm.szs.notice.AddAnnouncementAc;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.StringResult;
import com.lib.tool.Pager;
import com.lib.tool.SharedPreferencesHelper;
import com.lib.widget.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 家长 请假记录信息
 */

public class ParentHistoryLeaveAc extends BaseActivity implements View.OnClickListener {

    private ListView lv_historyLeave;
    private Context context;
    /**
     * Backing list handed to the adapter by reference, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<LeaveHistoryEntity> list = new ArrayList<>();
    /**
     * Shared by both fetch paths: its page state decides whether a response replaces or extends
     * the list.
     */
    public Pager pager = new Pager(10);
    private HistoryLeaveAdapter adapter;
    private RefreshViewPD refresh_view;
    /**
     * Set once in init from the intent; every title, adapter and fetch decision branches on it.
     */
    String strPageType ="";
    /**
     * Holds the row position of the most recent cancel message from the adapter.
     */
    int strPosition=0;
    /**
     * Message code the adapter sends on the handler it receives in its constructor; arg1 carries
     * the row position.
     */
    public static  final  int TEACHERPERMIT_STATES = 0X0064;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_historeyleave);
        hideLeftText();
        context = this;
        init();
    }
    /**
     *初始化控件
     */
    private void init() {

        strPageType = getIntent().getStringExtra("pageType");
        // Only these two values get a title; any other value keeps the default title but still
        // loads expert messages.
        if(strPageType.equals("ParentSafeTravelAc")){
            setTitleName("请假历史信息");
        } else  if(strPageType.equals("ExpertOnlineDetailAc")){
            setTitleName("历史私信记录");
        }

        lv_historyLeave = findListViewById(R.id.lv_historyLeave);
        refresh_view = (RefreshViewPD) findViewById(R.id.refresh_views);
        refresh_view.openPullUp();
        refresh_view.openPullDown();
        refresh_view.setListViewScrollListener(lv_historyLeave);
        // A pull-up loads the next page on top of the current rows, while a pull-down first
        // rewinds the pager.
        refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {
            @Override
            public void onSnapToBottom(int i) {
                if(strPageType.equals("ParentSafeTravelAc")){
                    getLeaveHistory(); //拿到数据
                }else{
                    getExpertOnlinHistory();
                }

            }

            @Override
            public void onSnapToTop(int i) {
                // Rewinding makes nextPage() report 1 in the callback, so the old rows are cleared
                // before the fresh first page is added.
                pager.setFirstPage(); //让取数据为第一页
                if(strPageType.equals("ParentSafeTravelAc")){
                   getLeaveHistory(); //拿到数据
               }else{
                  getExpertOnlinHistory();
                }

            }
        });
        // The adapter gets the handler and the list view so it can post cancel requests back to
        // this activity.
        adapter = new HistoryLeaveAdapter(context, list,strPageType,handler,lv_historyLeave);
        lv_historyLeave.setAdapter(adapter);
        //获取请假历史

        if(strPageType.equals("ParentSafeTravelAc")){
            getLeaveHistory();
        }else{
            getExpertOnlinHistory();
        }
    }
    /**
     *来自Adapter的handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TEACHERPERMIT_STATES:
                    strPosition = msg.arg1;
                    //撤销请假
                    CanCelLeave(msg.arg1);
                    break;
            }
        }
    };

    /**
     *家长撤销请假
     */
    private void CanCelLeave(final int pos) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", App.getInstance().getLoginUser().userId);
        // pos indexes the shared list, and item is captured so the callback updates that same
        // object.
        final LeaveHistoryEntity item = list.get(pos);
        params.put("id", item.id);
        params.put("gradeId", App.getInstance().getChild().gradeId);
        params.put("userLevel", App.getInstance().getLoginUser().userLevel);

        showProgressDialog();
        AsyncHttpHelp.httpGet(context, "https://www.school-app.example/app/leave/updateLeave.do", params, new ServiceCallback<StringResult>() {
            @Override
            public void done(int i, StringResult stringResult) {
                hideProgressDialog();
                //更新页面  状态
               item.stage = "2";
                adapter.notifyDataSetChanged();
                adapter.updateItemData(item);
                toast("操作成功");
            }

            @Override
            public void error(String s) {
                hideProgressDialog();
                dialogToast(s);
            }
        });
    }



    /**
     *获取请假历史
     */
    private void getLeaveHistory() {
        //没有更多数据
        if(pager.isLastPage()){
            toast("没有更多了!");
            return;
        }
        // childId is read from the "baBayId" shared-preferences key, and pageNum is the pager's
        // next page as a string.
        HashMap<String, String> params = new HashMap<>();
        params.put("childId", SharedPreferencesHelper.getString("baBayId"));
        params.put("pageNum", pager.nextPageToStr());
        showProgressDialog();
        AsyncHttpHelp.httpGet(context, "https://www.school-app.example/app/leave/getLeaveHistory.do", params, new ServiceCallback<CommonListResult<LeaveHistoryEntity>>() {
            @Override
            public void done(int i, CommonListResult<LeaveHistoryEntity> commonListResult) {
                /**
                 * 1.隐藏
                 */
                hideProgressDialog();

                // A result for page 1 drops the rows already shown, so a pull-down refresh
                // replaces the list instead of duplicating it.
                if (pager.nextPage() == 1) list.clear();
                /**
                 * 2.判空
                 */
                if (commonListResult.data != null) {
                    list.addAll(commonListResult.data);
                    /**
                     * 3.刷新数据
                     */
                    adapter.notifyDataSetChanged();

                }
                // Stores the loaded page and its row count in the pager. isLastPage above
                // checks the pager on the next pull.
                pager.setCurrentPage(pager.nextPage(), commonListResult.data != null ? commonListResult.data.size() : 0);

            }

            @Override
            public void error(String s) {
                /**
                 * 1.隐藏
                 */
                hideProgressDialog();
                dialogToast(s);
            }
        });

    }
    /**
     *获取私信记录
     */
    public void getExpertOnlinHistory(){

        if(pager.isLastPage()){
            toast("没有更多了!");
            return;
        }
        // With no logged-in user this returns silently: no request and no toast.
        if(App.getInstance().getLoginUser()==null){
            return;
        }

        HashMap<String,String> params = new HashMap<>();
        params.put("userId",App.getInstance().getLoginUser().userId);
        params.put("pageNum",pager.nextPageToStr());
        // A teacher has no child: childId goes only with one.
        if (App.getInstance().getChild() != null) {
            params.put("childId", App.getInstance().getChild().id);
        }
        showProgressDialog();
        AsyncHttpHelp.httpGet(context, "https://www.school-app.example/app/expert/getExpertMessageList.do",params,
                new ServiceCallback<CommonListResult<LeaveHistoryEntity>>() {
                    @Override
                    public void done(int i, CommonListResult<LeaveHistoryEntity> commonListResult) {
                        hideProgressDialog();
                        // Same page-1 reset as the leave-history path.
                        if(pager.nextPage()==1)list.clear();
                        if(commonListResult.data !=null){
                            list.addAll(commonListResult.data);
                            adapter.notifyDataSetChanged();
                        }
                        // A null data list is recorded as a page with 0 rows.
                        pager.setCurrentPage(pager.nextPage(),commonListResult.data != null ? commonListResult.data.size() : 0);

                    }
                    @Override
                    public void error(String s) {
                       hideProgressDialog();
                       dialogToast(s);
                    }
                });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the announcement editor with no extras.
            case R.id.tv_add:
                Intent intent = new Intent(context,AddAnnouncementAc.class);
                startActivity(intent);
                break;

        }
    }

}
