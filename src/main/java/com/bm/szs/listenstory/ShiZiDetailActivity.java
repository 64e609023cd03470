/*
 * Shows a child's persimmon score summary and a paged history of score entries. Page 1 of
 * getPersimmonsScoreDetail.do fills five read-only seek bars with their "done/total" labels:
 * listening, correct answers, wrong answers, check-ins and questionnaires. It also sets the
 * overall count. Every page feeds the history list through ShiziListAdapter, using the same
 * replace-or-append paging as the refresh and load-more listeners. onResume keeps the music icon
 * spinning only while MyMusicService reports it is playing. Tapping the icon posts an
 * ActivityFinishEvent and reopens the player.
 */
package com.bm.szs.listenstory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.shizishu.R;
import com.bm.szs.listenstory.storybean.ShiZiResult;
import com.bm.util.ProDialoging;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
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

import org.greenrobot.eventbus.EventBus;

public class ShiZiDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private ImageView yinpingxuanzhuan;
    private SeekBar seekBarTgs;
    private SeekBar seekBarYes;
    private SeekBar seekBarNo;
    private SeekBar seekBarQd;
    private SeekBar seekBarWj;
    private TextView tgsDo;
    private TextView tgsAll;
    private TextView yesDo;
    private TextView yesAll;
    private TextView noDo;
    private TextView noAll;
    private TextView qdDo;
    private TextView qdAll;
    private TextView wjDo;
    private TextView wjAll;
    private ListView listView;
    private TextView allNum;
    private SmartRefreshLayout refreshLayout;
    private ProDialoging proDialoging;
    private ShiziListAdapter adapter;
    /**
     * History rows shared with the adapter. Page 1 replaces this list object, and later pages
     * append to it.
     */
    private List<ShiZiResult.DetailBean> date=new ArrayList<>();
    /**
     * Page most recently requested. Load-more raises it before calling getSzDetail, and a failed
     * later page lowers it again.
     */
    private int pageNum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_sz_detail);
        initView();
        initDate();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Spins the icon only when the service is both running and playing. In any other case,
        // clearAnimation stops a rotation left over from an earlier visit.
        if(TServiceUtils.isServiceRunning(ShiZiDetailActivity.this,"com.bm.szs.listenstory.MyMusicService")){
            if(MyMusicService.isPlay()==true){
                setXuanZhuan();
            }else{
                yinpingxuanzhuan.clearAnimation();
            }
        }else{
            yinpingxuanzhuan.clearAnimation();
        }
    }

    /**
     * Requests one page of 20 score entries. The summary bars and labels are updated only for page
     * 1, and the history list is updated for every page with non-null data.
     */
    private void getSzDetail(final int pageNum){
        proDialoging.show();
        HashMap<String,String> map=new HashMap<>();
        // childId is sent only when the app has a current child; otherwise the request goes out
        // without it.
        if(App.getInstance().getChild()!=null) {
            map.put("childId", App.getInstance().getChild().id);
        }
        map.put("pageNum",pageNum+"");
        map.put("numPerPage","20");
        AsyncHttpHelp.httpGet(ShiZiDetailActivity.this, "https://www.storyapp.example/app/redesign/getPersimmonsScoreDetail.do", map, new ServiceCallback<CommonResult<ShiZiResult>>() {
            @Override
            public void done(int code, CommonResult<ShiZiResult> result) {
                if(result.data!=null){
                    if(pageNum==1) {
                        // The summary needs both the target totals and the completed counts. If
                        // either is missing, no label or bar changes, but the history list below
                        // is still updated.
                        if(result.data.getShouldOperated()!=null&&result.data.getAlreadyOperated()!=null) {
                            yesAll.setText(result.data.getAlreadyOperated().getAnswer() + "/" + result.data.getShouldOperated().getAnswerCount());
                            noAll.setText(result.data.getAlreadyOperated().getAnswerErrorCount() + "/" + result.data.getShouldOperated().getAnswerCount());
                            // The listening label is measured against the answer count as well.
                            // For example, 4 listens with an answer count of "10" reads "4/10".
                            tgsAll.setText(result.data.getAlreadyOperated().getListen() + "/" + result.data.getShouldOperated().getAnswerCount());
                            qdAll.setText(result.data.getAlreadyOperated().getCheck() + "/" + result.data.getShouldOperated().getCheckDay());
                            wjAll.setText(result.data.getAlreadyOperated().getQuestionnaire() + "/" + result.data.getShouldOperated().getQuestionnaire());
                            allNum.setText(result.data.getSum() + "个");
                            //听故事
                            if (!result.data.getShouldOperated().getAnswerCount().equals("0")) {
                                // The check above skips this block when the total is "0", so each
                                // bar keeps its previous max. With an answer count of "10", all
                                // three bars get max 10, and the listen bar gets progress 4 for 4
                                // listens. Integer.parseInt needs plain integer strings here.
                                seekBarTgs.setMax(Integer.parseInt(result.data.getShouldOperated().getAnswerCount()));
                                seekBarNo.setMax(Integer.parseInt(result.data.getShouldOperated().getAnswerCount()));
                                seekBarYes.setMax(Integer.parseInt(result.data.getShouldOperated().getAnswerCount()));
                                seekBarTgs.setProgress(Integer.parseInt(result.data.getAlreadyOperated().getListen()));
                                seekBarYes.setProgress(Integer.parseInt(result.data.getAlreadyOperated().getAnswer()));
                                seekBarNo.setProgress(Integer.parseInt(result.data.getAlreadyOperated().getAnswerErrorCount()));
                            }
                            //签到
                            if (!result.data.getShouldOperated().getCheckDay().equals("0")) {
                                // Same rule for check-ins: the max is the days expected and the
                                // progress is the days checked, unless the expected value is "0".
                                seekBarQd.setMax(Integer.parseInt(result.data.getShouldOperated().getCheckDay()));
                                seekBarQd.setProgress(Integer.parseInt(result.data.getAlreadyOperated().getCheck()));
                            }
                            //问卷
                            if (!result.data.getShouldOperated().getQuestionnaire().equals("0")) {
                                // Same rule for questionnaires: the expected count sets the max
                                // and the completed count sets the progress.
                                seekBarWj.setMax(Integer.parseInt(result.data.getShouldOperated().getQuestionnaire()));
                                seekBarWj.setProgress(Integer.parseInt(result.data.getAlreadyOperated().getQuestionnaire()));
                            }
                        }
                    }
                    if(pageNum==1){
                        // Page 1 takes the server's list object, or a new empty list when it is
                        // missing. Later pages append, skipping a null detail list.
                        date=result.data.getDetail()!=null?result.data.getDetail():new ArrayList<ShiZiResult.DetailBean>();
                    }else{
                        if(result.data.getDetail()!=null){
                            date.addAll(result.data.getDetail());
                        }
                    }
                    // The adapter must be given the list again because page 1 may have put a new
                    // list object into date.
                    adapter.setDate(date);
                    adapter.notifyDataSetChanged();
                }
                proDialoging.dismiss();
            }

            @Override
            public void error(String msg) {
                proDialoging.dismiss();
                // The field is named explicitly because the parameter hides it. The page is rolled
                // back only if no refresh or later load has moved the field since this request.
                if(pageNum>1&&ShiZiDetailActivity.this.pageNum==pageNum){
                    ShiZiDetailActivity.this.pageNum=pageNum-1;
                }
            }
        });
    }

    private void initDate() {
        // 设置只能查看
        seekBarTgs.setEnabled(false);
        seekBarYes.setEnabled(false);
        seekBarNo.setEnabled(false);
        seekBarQd.setEnabled(false);
        seekBarWj.setEnabled(false);
        proDialoging=new ProDialoging(ShiZiDetailActivity.this);
        ClassicsHeader classicsHeader=new ClassicsHeader(ShiZiDetailActivity.this);
        refreshLayout.setRefreshHeader(classicsHeader);
        ClassicsFooter classicsFooter=new ClassicsFooter(ShiZiDetailActivity.this);
        refreshLayout.setRefreshFooter(classicsFooter);
        adapter=new ShiziListAdapter(ShiZiDetailActivity.this,date);
        listView.setAdapter(adapter);
        pageNum=1;
        getSzDetail(pageNum);
    }

    private void initListener() {
        back.setOnClickListener(this);
        yinpingxuanzhuan.setOnClickListener(this);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                pageNum=pageNum+1;
                getSzDetail(pageNum);
                // The footer is closed as soon as the request starts, and the progress dialog
                // covers the wait.
                refreshlayout.finishLoadMore();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNum=1;
                getSzDetail(pageNum);
                // Refresh resets to page 1, so the next response replaces the history and redraws
                // the summary.
                refreshlayout.finishRefresh();
            }
        });
    }

    private void initView() {
        back=(ImageView) findViewById(R.id.back);
        yinpingxuanzhuan=(ImageView)findViewById(R.id.yinpingxuanzhuan);
        seekBarTgs=(SeekBar) findViewById(R.id.seekbar_tgs);
        seekBarYes=(SeekBar)findViewById(R.id.seekbar_yes);
        seekBarNo=(SeekBar)findViewById(R.id.seekbar_no);
        seekBarQd=(SeekBar)findViewById(R.id.seekbar_qd);
        seekBarWj=(SeekBar) findViewById(R.id.seekbar_wj);
        tgsDo=(TextView)findViewById(R.id.tgs_do);
        tgsAll=(TextView)findViewById(R.id.tgs_all);
        yesDo=(TextView)findViewById(R.id.yes_do);
        yesAll=(TextView)findViewById(R.id.yes_all);
        noDo=(TextView)findViewById(R.id.no_do);
        noAll=(TextView)findViewById(R.id.no_all);
        qdDo=(TextView)findViewById(R.id.qd_do);
        qdAll=(TextView)findViewById(R.id.qd_all);
        wjDo=(TextView)findViewById(R.id.wj_do);
        wjAll=(TextView)findViewById(R.id.wj_all);
        listView=(ListView)findViewById(R.id.listview);
        allNum=(TextView)findViewById(R.id.totalNumber);
        refreshLayout=(SmartRefreshLayout)findViewById(R.id.refreshLayout);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.yinpingxuanzhuan:
                // The finish event is posted before the service check, so it goes out even when
                // the player is not opened.
                EventBus.getDefault().post(new ActivityFinishEvent("finish所有Activity,返回到主界面"));
                if(TServiceUtils.isServiceRunning(ShiZiDetailActivity.this,"com.bm.szs.listenstory.MyMusicService")) {
                    Intent intent1 = new Intent(ShiZiDetailActivity.this, MyStoryPlayActivity.class);
                    intent1.putExtra("yinpin",1);
                    intent1.putExtra("category", SharedPreferencesHelper.getString("zuijincate"));
                    startActivity(intent1);
                }
                break;
        }
    }

    /**
     * Loads the rotation animation and gives it a linear interpolator so the icon turns at
     * constant speed. setAnimation attaches it to the icon, and onResume clears it when nothing is
     * playing.
     */
    public void setXuanZhuan() {
        Animation anim = AnimationUtils.loadAnimation(ShiZiDetailActivity.this, R.anim.anim_round_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        yinpingxuanzhuan.setAnimation(anim);
    }

}
