/*
 * Shows a screen of contributed stories: a header image and a pull-to-refresh list, filled page by
 * page with 20 items per page from a network request. Refresh resets pageNum to 1 and replaces the
 * list, while load-more increments pageNum and appends; a failed request rolls pageNum back. The
 * shared date list is read by both the adapter and the item click handler, so list positions map
 * onto it. The right title button opens the player, and it spins while the music service is
 * playing.
 */
package com.bm.szs.listenstory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.shizishu.R;
import com.bm.szs.listenstory.storybean.TouGaoResult;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TouGaoActivity extends BaseActivity implements View.OnClickListener {
    private ListView recycler_tougao;
    private StoryDetailAdapter3 adapter;
    private List<TouGaoResult.ContributeStoryBean> date = new ArrayList<>();
    private ImageView picture;
    private SmartRefreshLayout refreshLayout;
    private int pageNum;

    /**
     * Fetches one page. The final pageNum parameter is the requested page, distinct from the field
     * of the same name, which the callbacks compare against.
     */
    private void getContributeImage(final int pageNum) {
        progressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageNum));
        map.put("numPerPage", "20");
        AsyncHttpHelp.httpGet(this, "https://app.example/app/redesign/getContributeImage.do", map, new ServiceCallback<CommonResult<TouGaoResult>>() {

            @Override
            public void error(String err) {
                progressDialog.dismiss();
                // Rolls back only when the failed page is above 1 and is still the current one.
                // For example, load-more moves the field from 2 to 3, the request for page 3
                // fails, and the field returns to 2; if a refresh has since set it to 1, nothing
                // changes.
                if (pageNum > 1 && TouGaoActivity.this.pageNum == pageNum) {
                    TouGaoActivity.this.pageNum = pageNum - 1;
                }
            }

            @Override
            public void done(int i, CommonResult<TouGaoResult> commonResult) {
                if (commonResult != null) {
                    ImageLoader.getInstance().displayImage(commonResult.data.getContributeImage(), picture, App.getInstance().getListViewDisplayImageOptions());
                    if (pageNum == 1) {
                        // Page 1 swaps in the returned list as the new backing list, so the
                        // adapter must be handed it again below; later pages are appended to that
                        // list.
                        date = commonResult.data.getContributeStory();
                    } else {
                        date.addAll(commonResult.data.getContributeStory());
                    }
                    // Both the adapter and the item click handler read date, so passing it here
                    // keeps them in step.
                    adapter.setDate(date);
                    adapter.notifyDataSetChanged();
                }
                progressDialog.dismiss();
            }
        });
    }

    private void initDate() {
        ib_left.setImageResource(R.drawable.back_red);
        ib_right.setImageResource(R.drawable.yinpingxuanzhuan);
        ib_right.setVisibility(View.VISIBLE);
        tv_center.setTextColor(ContextCompat.getColor(this, R.color.text_black));
        rl_top.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this     ));
        // The adapter starts on the empty list, and the first page is requested only once the
        // adapter is attached.
        adapter = new StoryDetailAdapter3(this, date);
        recycler_tougao.setAdapter(adapter);
        pageNum = 1;
        getContributeImage(pageNum);
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNum = 1;
                getContributeImage(pageNum);
                // The refresh indicator is closed as soon as the request is sent, not when it
                // finishes.
                refreshlayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page number moves on before the request and is moved back if the request
                // fails.
                pageNum++;
                getContributeImage(pageNum);
                refreshlayout.finishLoadMore();
            }
        });
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TouGaoActivity.this, com.bm.szs.zaojiao.TouGaoDetailAc.class);
                startActivity(intent);
            }
        });
        ib_right.setOnClickListener(this);
        recycler_tougao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TouGaoActivity.this, MyStoryPlayActivity.class);
                // The clicked position indexes the same list the adapter shows, and the story's id
                // is passed to the player.
                intent.putExtra("id",date.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void initView() {
        recycler_tougao = (ListView) findViewById(R.id.recycle1);
        picture = (ImageView) findViewById(R.id.picture);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_right:
                Intent intent=new Intent(this,MyStoryPlayActivity.class);
                // The player is opened with the yinpin extra set to 1 instead of a story id.
                intent.putExtra("yinpin",1);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_story_tougao);
        setTitleName("投稿");
        // Views must be found before initDate uses them, and the adapter must exist before the
        // listeners are attached.
        initView();
        initDate();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rotation plays only while the music service is running and reports that it is
        // playing; otherwise any animation on the button is removed.
        if (TServiceUtils.isServiceRunning(this,"com.bm.szs.listenstory.MyMusicService")) {
            if (MyMusicService.isPlay()){
                setXuanZhuan();
            }else {
                ib_right.clearAnimation();
            }
        }else{
            ib_right.clearAnimation();
        }
    }

    public void setXuanZhuan(){
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_round_rotate);
        // A linear interpolator keeps the rotation at a constant speed.
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        ib_right.setAnimation(operatingAnim);
    }
}
