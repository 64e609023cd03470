/*
 * Runs a story search for the "title" extra passed in the Intent and lists the results 20 per page
 * through BfListAdapter4. onCreate must call initView first, because initDate and initListener use
 * the views it looks up. initDate fetches page 1. Pull-to-refresh resets to page 1, and load-more
 * asks for the next page. All of them go through getSearchList, which fills the shared date list.
 * Tapping a row opens VideoPlayActivity for file type "2" and MyStoryPlayActivity for any other
 * type. The spinning icon reopens the player only while MyMusicService is running.
 */
package com.bm.szs.listenstory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bm.base.BaseActivity2;
import com.bm.im.tool.Constant;
import com.bm.shizishu.R;
import com.bm.szs.listenstory.storybean.StoryDetailResult;
import com.bm.util.ProDialoging;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.tool.SharedPreferencesHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：搜索页面
 */
public class SearchStoryActivity extends BaseActivity2 implements View.OnClickListener {

    private ListView listView;
    private BfListAdapter4 adapter;
    /**
     * Rows shown by the adapter and read by the item click handler. Page 1 replaces this list
     * object, and later pages append to it.
     */
    private List<StoryDetailResult> date=new ArrayList<>();
    private String title;
    /**
     * Page most recently requested, starting at 1. Load-more raises it before the request, and
     * error() lowers it again if that request fails.
     */
    private int PageNum;
    private ImageView yinpingxuanzhuan;
    private SmartRefreshLayout refreshLayout;
    private ProDialoging proDialoging;
    private ImageView back;
    private LinearLayout no_conent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search_story);
        initView();
        initDate();
        initListener();
    }

    /**
     * Shows the progress dialog, then requests one page of results matching title. The callback
     * either replaces the list (page 1) or extends it (later pages), then toggles between the list
     * and the empty-state layout.
     */
    private void getSearchList(final int pageNum){
        proDialoging.show();
        HashMap<String,String> map=new HashMap<>();
        map.put("title",title);
        map.put("pageNum",pageNum+"");
        // Page size is fixed at 20, which matches the size threshold checked in done().
        map.put("numPerPage","20");
        AsyncHttpHelp.httpGet(SearchStoryActivity.this, "https://www.storyapp.example/app/redesign/getStory.do", map, new ServiceCallback<CommonListResult<StoryDetailResult>>() {
            @Override
            public void done(int code, CommonListResult<StoryDetailResult> result) {
                // A null data field leaves the list and the views unchanged, but the dialog is
                // still dismissed below.
                if(result.data!=null){
                    if(pageNum==1){
                        date=result.data;
                    }else if(date.size()>=20){
                        date.addAll(result.data);
                    }
                    // setDate is needed because page 1 puts a new list object into date, and the
                    // adapter still holds the old one.
                    adapter.setDate(date);
                    adapter.notifyDataSetChanged();
                    // An empty result hides the refresh layout and shows the no-content view in
                    // its place.
                    if(date.size()>0){
                        refreshLayout.setVisibility(View.VISIBLE);
                        no_conent.setVisibility(View.GONE);
                    }else{
                        refreshLayout.setVisibility(View.GONE);
                        no_conent.setVisibility(View.VISIBLE);
                    }
                }
                proDialoging.dismiss();
            }

            @Override
            public void error(String msg) {
                proDialoging.dismiss();
                // Rolls back only a failed later page that is still the current one. For example,
                // if page 3 fails, PageNum returns to 2, but a refresh that has meanwhile set it
                // to 1 is kept.
                if(pageNum>1&&PageNum==pageNum){
                    PageNum=pageNum-1;
                }
            }
        });
    }

    private void initDate() {
        title=getIntent().getStringExtra("title");
        proDialoging=new ProDialoging(SearchStoryActivity.this);
        ClassicsHeader classicsHeader=new ClassicsHeader(SearchStoryActivity.this);
        refreshLayout.setRefreshHeader(classicsHeader);
        ClassicsFooter classicsFooter=new ClassicsFooter(SearchStoryActivity.this);
        refreshLayout.setRefreshFooter(classicsFooter);
        adapter=new BfListAdapter4(SearchStoryActivity.this,date);
        listView.setAdapter(adapter);
        PageNum=1;
        getSearchList(PageNum);
    }

    private void initListener() {
        back.setOnClickListener(this);
        yinpingxuanzhuan.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                PageNum=1;
                getSearchList(PageNum);
                // The refresh header is closed at once instead of when the request finishes; the
                // ProDialoging dialog shows the progress.
                refreshlayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                PageNum=PageNum+1;
                getSearchList(PageNum);
                refreshlayout.finishLoadMore();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                intent.putExtra("id",date.get(position).getId());
                // File type "2" also sends a pageType flag to the video player, and both players
                // receive the id and page value 8.
                intent.putExtra("page",8);
                if(date.get(position).getFileType().equals("2")){
                    intent.putExtra("pageType", Constant.PERSIMMONTREEEXCUSINVE);
                    intent.setClass(SearchStoryActivity.this,VideoPlayActivity.class);
                }else{
                    intent.setClass(SearchStoryActivity.this,MyStoryPlayActivity.class);
                }
                startActivity(intent);
            }
        });
    }

    private void initView() {
        back=(ImageView)findViewById(R.id.back);
        yinpingxuanzhuan=(ImageView)findViewById(R.id.yinpingxuanzhuan);
        listView=(ListView) findViewById(R.id.listview);
        refreshLayout=(SmartRefreshLayout)findViewById(R.id.refreshLayout);
        no_conent=(LinearLayout)findViewById(R.id.no_content);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.yinpingxuanzhuan:
                // The player opens only while the music service is running, and it restores the
                // category saved under "zuijincate".
                if(TServiceUtils.isServiceRunning(SearchStoryActivity.this,"com.bm.szs.listenstory.MyMusicService")) {
                    Intent intent1 = new Intent(SearchStoryActivity.this, MyStoryPlayActivity.class);
                    intent1.putExtra("yinpin",1);
                    intent1.putExtra("category", SharedPreferencesHelper.getString("zuijincate"));
                    startActivity(intent1);
                }
                break;
        }
    }
}
