/*
 * Shows one category's stories under two tabs, zhuanji (fenlei "0") and story (fenlei "1"), in a
 * list backed by StoryDetailAdapter2. A tab click sets fenlei, resets pageNum to 1 and calls
 * getStoryDetail, which asks the server for a page of 20 rows. The response replaces the shared
 * date list on page 1 or is appended to it on later pages, and then goes back to the adapter with
 * the current tab. Pull-to-refresh reloads page 1 and load-more asks for the next page. Row taps
 * open a detail screen, start playback directly or open the player, depending on the tab and the
 * row's file type.
 */
package com.bm.szs.listenstory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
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

public class StoryDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView zhuanji;
    private TextView story;
    private StoryDetailAdapter2 adapter;
    /**
     * Rows on screen, shared with the adapter and the item click handler; a page-1 response swaps
     * in a new list object, so the adapter is handed the list again after every load.
     */
    private List<StoryDetailResult> date = new ArrayList<>();
    private ProDialoging proDialoging;
    /**
     * Last page number requested; a tab click or refresh puts it back to 1, and load-more raises
     * it before the request is sent.
     */
    private int pageNum;
    private String category;
    /**
     * Screen code from the intent, or -1 when absent; it picks the title and is forwarded to every
     * screen opened from a row.
     */
    private int page;
    private ImageView point1;
    private ImageView point2;
    private SmartRefreshLayout refreshLayout;
    private TextView noContent;
    /**
     * Current tab: "0" for zhuanji and "1" for story; it is sent to the server as "distinguish"
     * and decides what a row tap does.
     */
    private String fenlei = "0";
    private RecyclerView recyclerView;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_story_detail);
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The header icon spins only when the named service is reported running and
        // MyMusicService.isPlay() is true; in both other cases any running spin is cleared, so
        // coming back after playback stopped leaves the icon still.
        if (TServiceUtils.isServiceRunning(this, "com.bm.szs.listenstory.MyMusicService")) {
            if (MyMusicService.isPlay()) {
                setXuanZhuan();
            } else {
                ib_right.clearAnimation();
            }
        } else {
            ib_right.clearAnimation();
        }
    }


    private void initView() {
        zhuanji = (TextView) findViewById(R.id.zhuanji);
        story = (TextView) findViewById(R.id.story);
        point1 = (ImageView) findViewById(R.id.point1);
        point2 = (ImageView) findViewById(R.id.point2);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        noContent = (TextView) findViewById(R.id.no_content);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        rl_top.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        ib_left.setImageResource(R.drawable.back_red);
        ib_right.setVisibility(View.VISIBLE);
        ib_right.setImageResource(R.drawable.yinpingxuanzhuan);
        proDialoging = new ProDialoging(this);

        page = getIntent().getIntExtra("page", -1);
        category = getIntent().getStringExtra("category");
        tv_center.setTextColor(ContextCompat.getColor(this, R.color.text_black));
        // Only codes 1, 2, 3, 5 and 8 set a title; -1 or any other code, such as 4, leaves
        // setTitleName uncalled. Code 8 uses the category extra itself as the title.
        if (page == 1) {
            setTitleName("叫早");
        } else if (page == 2) {
            setTitleName("午睡");
        } else if (page == 3) {
            setTitleName("睡前");
        } else if (page == 5) {
            setTitleName("更多故事");
        } else if (page == 8) {
            setTitleName(category);
        }
        // The adapter starts with the same list object and tab "0"; the first load replaces both
        // through setDate.
        adapter = new StoryDetailAdapter2(this, date, fenlei);
        listView = findListViewById(R.id.listview);
        listView.setAdapter(adapter);
    }

    private void initListener() {
        zhuanji.setOnClickListener(this);
        story.setOnClickListener(this);
        ib_right.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("id", date.get(position).getId());
                intent.putExtra("page", page);
                // Tab "0" rows always open ZhuanJiDetailActivity. Story rows with fileType "2" go
                // straight to SZSUtil.playVoice2 without a new screen, and the rest open
                // MyStoryPlayActivity with the row id and page code.
                if (fenlei.equals("0")) {
                    intent.setClass(StoryDetailActivity.this, ZhuanJiDetailActivity.class);
                    startActivity(intent);
                } else {
                    if (date.get(position).getFileType().equals("2")) {
                        SZSUtil.playVoice2(date.get(position).getFile(), StoryDetailActivity.this, date.get(position).getTitle(),
                                date.get(position).getId(), date.get(position).getSpecificForm());
                    } else {
                        intent.setClass(StoryDetailActivity.this, MyStoryPlayActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is raised before the request; if the request fails, error()
                // lowers it again so the same page is asked for next time.
                pageNum++;
                getStoryDetail(category, fenlei, pageNum);
                refreshLayout.finishLoadMore();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                getStoryDetail(category, fenlei, pageNum);
                refreshLayout.finishRefresh();
            }
        });
        // Selecting the story tab in code triggers the first load. It has to run after the
        // listeners above are set, so the screen opens on tab "1".
        story.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhuanji:
                // Both tabs stay unclickable until getStoryDetail reaches done or error, so a
                // second tab switch can't start a request that overlaps this one.
                zhuanji.setClickable(false);
                story.setClickable(false);
                fenlei = "0";
                pageNum = 1;
                zhuanji.setTextColor(ContextCompat.getColor(this, R.color.red));
                story.setTextColor(ContextCompat.getColor(this, R.color.txt_Grey));
                point2.setVisibility(View.GONE);
                point1.setVisibility(View.VISIBLE);
                getStoryDetail(category, fenlei, pageNum);
                break;
            case R.id.story:
                zhuanji.setClickable(false);
                story.setClickable(false);
                fenlei = "1";
                pageNum = 1;
                story.setTextColor(ContextCompat.getColor(this, R.color.red));
                zhuanji.setTextColor(ContextCompat.getColor(this, R.color.txt_Grey));
                point1.setVisibility(View.GONE);
                point2.setVisibility(View.VISIBLE);
                getStoryDetail(category, fenlei, pageNum);
                break;
            case R.id.ib_right:
                // The player is opened only when a "zuijinid" value is stored; otherwise the tap
                // does nothing.
                if (SharedPreferencesHelper.getString("zuijinid") != null) {
                    Intent intent = new Intent(this, MyStoryPlayActivity.class);
                    intent.putExtra("yinpin", 1);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Shows the progress dialog and requests one page of 20 rows for the category and tab; the
     * final pageNum is captured by the callbacks to compare against the field.
     */
    private void getStoryDetail(String category, String distinguish, final int pageNum) {
        proDialoging.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("category", category);
        map.put("distinguish", distinguish);
        map.put("pageNum", String.valueOf(pageNum));
        map.put("numPerPage", "20");
        AsyncHttpHelp.httpGet(this, "https://api.example/app/redesign/getBlock.do", map, new ServiceCallback<CommonListResult<StoryDetailResult>>() {
            @Override
            public void error(String message) {
                proDialoging.dismiss();
                zhuanji.setClickable(true);
                story.setClickable(true);
                // Rollback example: load-more moves the field from 2 to 3 and the request fails,
                // so the field returns to 2. Nothing changes for page 1, or when a newer tab click
                // or refresh has already changed the field.
                if (pageNum > 1 && StoryDetailActivity.this.pageNum == pageNum) {
                    StoryDetailActivity.this.pageNum = pageNum - 1;
                }
            }

            @Override
            public void done(int code, CommonListResult<StoryDetailResult> result) {
                // Page 1 takes the response list as it is; later pages are added to the end of
                // whatever list is current.
                if (pageNum == 1) {
                    date = result.data;
                } else {
                    date.addAll(result.data);
                }
                if (date.size() == 0) {
                    noContent.setVisibility(View.VISIBLE);
                } else {
                    noContent.setVisibility(View.GONE);
                }

                // The adapter gets the list object and tab again because date may be a new object
                // and the tab may have changed since the adapter was built.
                adapter.setDate(date, fenlei);
                adapter.notifyDataSetChanged();
                proDialoging.dismiss();
                zhuanji.setClickable(true);
                story.setClickable(true);
            }
        });
    }

    /**
     * Loads the rotate animation and gives it a linear interpolator so the header icon turns at a
     * constant speed instead of easing in and out.
     */
    public void setXuanZhuan() {
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_round_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        ib_right.setAnimation(operatingAnim);
    }
}
