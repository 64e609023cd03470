/*
 * Lists the experts the logged-in user follows, paged through Pager and a pull-to-refresh view.
 * Pulling up loads the next page, pulling down resets to the first page and reloads, and each
 * response goes into list, which backs the adapter. Tapping a row's cancel control stores its
 * index and opens a confirm dialog that posts message 2 to handler. handler then sends the cancel
 * request and removes that row, while tapping the row itself opens the expert's detail page.
 */
package com.bm.szs.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.AttentAdapter;
import com.bm.dialog.UtilDialog;
import com.bm.entity.CollectionEntity;
import com.bm.shizishu.R;
import com.bm.szs.tool.ExpertOnlineDetailAc;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.StringResult;
import com.lib.tool.Pager;
import com.lib.widget.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 说明:关注
 */

public class AttentAc extends BaseActivity implements AttentAdapter.OnSeckillClick, AdapterView.OnItemClickListener {
    private Context context;

    private ListView lv_attent;
    private AttentAdapter adapter;
    private List<CollectionEntity> list =  new ArrayList<CollectionEntity>();
    private RefreshViewPD refresh_view;



    /**
     * Paging state shared by every load; it is built with 10 and reset by setFirstPage on
     * pull-down.
     */
    public Pager pager = new Pager(10);
    /**
     * Index of the row whose cancel control was tapped, kept from the dialog until the request it
     * triggers.
     */
    int strPosition=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_attent);
        context = this;
        setTitleName("我的关注");
        initView();
    }


    private void getAttentList() {

        // Once the pager reports the last page, further pull-ups only show a toast and send no
        // request.
        if (pager.isLastPage()) {
            toast("没有更多了!");
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("userId", App.getInstance().getLoginUser().userId);
        map.put("pageNum",pager.nextPageToStr());

        showProgressDialog();
        AsyncHttpHelp.httpGet(context, "https://www.app-backend.example/app/member/getAttentionList.do", map, new ServiceCallback<CommonListResult<CollectionEntity>>() {
            @Override
            public void done(int code, CommonListResult<CollectionEntity> result) {
                hideProgressDialog();
                // A response for page 1 replaces the list, so a pull-down refresh drops old rows;
                // later pages are appended.
                if(pager.nextPage()==1){
                    list.clear();
                }
                if (result.data != null) {
                    list.addAll(result.data);
                    adapter.notifyDataSetChanged();
                }
                // Records the page just loaded with its item count, counting a null data field as
                // 0.
                pager.setCurrentPage(pager.nextPage(),result.data != null ? result.data.size() : 0);

            }


            public void error(String message) {
                hideProgressDialog();
                dialogToast(message);
            }
        });
    }

    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            // 2 is the message code given to the dialog in onSeckillClick.
            if(msg.what==2){
                //取消关注
                getCancelAttention();
            }
        }
    };

    /**
     * 取消关注
     */
    public void getCancelAttention() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Reads the entry at strPosition before sending; userId is added only when a user is
        // logged in.
        map.put("expertId", list.get(strPosition).expertId);
        if (App.getInstance().getLoginUser() != null)
            map.put("userId", App.getInstance().getLoginUser().userId);
        showProgressDialog();
        AsyncHttpHelp.httpGet(context, "https://www.app-backend.example/app/member/cancelAttention.do", map, new ServiceCallback<StringResult>() {
            public void error(String message) {
                hideProgressDialog();
                dialogToast(message);
            }

            @Override
            public void done(int code, StringResult result) {
                hideProgressDialog();
                // The row at the index stored when the dialog opened is removed on any completed
                // response, whatever the result holds.
                list.remove(strPosition);
                adapter.notifyDataSetChanged();

            }
        });
    }

    public void initView() {
        lv_attent = findListViewById(R.id.lv_attent);
        adapter = new AttentAdapter(context,list);
        lv_attent.setAdapter(adapter);
        adapter.setOnSeckillClick(this);
        lv_attent.setOnItemClickListener(this);

        refresh_view = (RefreshViewPD)findViewById(R.id.refresh_views);
        refresh_view.openPullUp();
        refresh_view.openPullDown();
        refresh_view.setListViewScrollListener(lv_attent);
        refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {
            @Override
            public void onSnapToBottom(int count) {
                getAttentList(); // 上拉..
            }

            @Override
            public void onSnapToTop(int count) {
                pager.setFirstPage();
                getAttentList();// 下拉..
            }
        });

        // First load when the page opens; later loads come from the snap listener.
        getAttentList();
    }

    @Override
    public void onSeckillClick(int position) {
        strPosition=position;
        UtilDialog.dialogTwoBtnContentTtile(context,"确定取消该记录的关注么？","取消","确定","提示",handler,2);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(context,ExpertOnlineDetailAc.class);
        // Opens the expert detail page with the tapped entry's expertId.
        intent.putExtra("id", list.get(position).expertId);
        context.startActivity(intent);
    }

}
