/*
 * Shows a scrolling course map for one commodity. On open it plays a welcome sound, requests the
 * commodity's periods and progress images, and hands them to an EnglishMapAdapter together with
 * the last period and lesson that carry medals. onCreate binds the views, reads the id and rule
 * extras and creates the player, then initListener starts the request, so commodityId is set
 * before it is sent. Lesson taps come back from the adapter through the listener installed in
 * setData. That listener opens VideoDetailActivity for unlocked lessons and otherwise plays a
 * locked sound. A single MediaPlayer field serves every sound and is released in onDestroy.
 */
package com.bm.szs.englishkecheng;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.app.App;
import com.bm.shizishu.R;
import com.bm.szs.englishkecheng.Result.EnglishTeachingResult;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KeChengMapActivity2 extends Activity implements View.OnClickListener {
    private ImageView back;
    private TextView guize;
    private String commodityId, rule;

    /**
     * playVoice2 replaces this player on every call after releasing the old one, so the activity
     * holds one player at a time.
     */
    private MediaPlayer mp;

    /**
     * Empty until a response arrives. The adapter and every click handler read the list assigned
     * in done.
     */
    private List<EnglishTeachingResult.ListBeanX> mylist = new ArrayList<>();
    private ListView listView;
    private EnglishMapAdapter adapter;
    /**
     * Progress chart entries from the response, passed to the adapter as received.
     */
    private List<String> picList=new ArrayList<>();

    private void initListener() {
        back.setOnClickListener(this);
        guize.setOnClickListener(this);
        getPeriodsList();
    }

    private void getPeriodsList() {
        HashMap<String, String> map = new HashMap<String, String>();
        // userId and childId are included only when the app has a logged-in user or a selected
        // child. commodityId is always sent, as read from the intent.
        if (App.getInstance().getLoginUser() != null) {
            map.put("userId", App.getInstance().getLoginUser().userId);
        }
        if (App.getInstance().getChild() != null) {
            map.put("childId", App.getInstance().getChild().id);
        }
        map.put("commodityId", commodityId);
        String benurl = "https://www.lessons.example/app/englishTeaching/getPeriodsList.do";
        AsyncHttpHelp.httpGet(KeChengMapActivity2.this, benurl, map,
                new ServiceCallback<CommonResult<EnglishTeachingResult>>() {
                    @Override
                    public void error(String message) {
                        // A failed request only shows the server message. No adapter is created,
                        // so the list stays blank.
                        Toast.makeText(KeChengMapActivity2.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void done(int code, CommonResult<EnglishTeachingResult> data) {
                        // A null result leaves the ListView without an adapter.
                        if (data != null) {
                            mylist = data.data.getList();
                            picList=data.data.getProgressChart();
                            // last period and, within it, last lesson that carry medals
                            int groupPos=0;
                            // For example, period medals "2", "", "1", "" give groupPos 2. If no
                            // period has medals, groupPos stays 0.
                            for (int i=0;i<mylist.size();i++) {
                                if(!TextUtils.isEmpty(mylist.get(i).getMedals())){
                                    groupPos=i;
                                }
                            }
                            // The same scan runs inside the chosen period only. For example,
                            // lesson medals "0", "0", "" give childPos 1. The scan is skipped
                            // when the response has no periods.
                            int childPos=0;
                            for (int i=0;!mylist.isEmpty() && i<mylist.get(groupPos).getList().size();i++) {
                                if(!TextUtils.isEmpty(mylist.get(groupPos).getList().get(i).getMedals())){
                                    childPos=i;
                                }
                            }

                            // A new adapter is built for each response, so the positions it
                            // reports always index into the same mylist it was given.
                            adapter = new EnglishMapAdapter(KeChengMapActivity2.this, mylist,picList,groupPos,childPos);
                            listView.setAdapter(adapter);
                            // setData must run after the adapter is created, because it installs
                            // its listener on that adapter.
                            setData();
                        }
                    }
                });
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        guize = (TextView) findViewById(R.id.guize);
        listView = (ListView) findViewById(R.id.listview);
    }

    private void initData() {
        commodityId = getIntent().getStringExtra("id");
        // rule is only passed on to GuiZeActivity when the guize text is tapped.
        rule = getIntent().getStringExtra("rule");
        // The player must exist before playVoice2, which releases it before replacing it.
        mp = new MediaPlayer();
        // The welcome sound starts during creation, before the periods request is sent.
        playVoice2(R.raw.huanying);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_kecheng_map2);
        initView();
        initData();
        initListener();
    }

    /**
     * Every handler below applies the same gate. The period's medals must be non-empty, and the
     * lesson's medals must be non-empty and equal "0". If any check fails, R.raw.weijiesuo plays
     * instead of navigating.
     */
    public void setData() {
        adapter.setMyOnClickListener(new EnglishMapAdapter.MyOnClickListener() {
            @Override
            public void onAllClick(View v, int groupPos, int childPos) {
                // groupPos and childPos are the period and lesson indexes reported by the adapter.
                // For example, period medals "1" with lesson medals "0" opens the video. Lesson
                // medals "1", or a period with empty medals, plays the sound instead.
                if (!TextUtils.isEmpty(mylist.get(groupPos).getMedals()) && !TextUtils.isEmpty(mylist.get(groupPos).getList().get(childPos).getMedals())
                        && mylist.get(groupPos).getList().get(childPos).getMedals().equals("0")) {
                    Intent intent = new Intent(KeChengMapActivity2.this, VideoDetailActivity.class);
                    // qsId carries the period id and zyId the lesson id, and commodityId is
                    // forwarded. The four fixed-lesson handlers send the same three extras.
                    intent.putExtra("qsId", mylist.get(groupPos).getId());
                    intent.putExtra("zyId", mylist.get(groupPos).getList().get(childPos).getId());
                    intent.putExtra("commodityId", commodityId);
                    startActivity(intent);
                } else {
                    playVoice2(R.raw.weijiesuo);
                }
            }

            @Override
            public void onClick1(View v, int pos) {
                if (!TextUtils.isEmpty(mylist.get(pos).getMedals()) && !TextUtils.isEmpty(mylist.get(pos).getList().get(0).getMedals())
                        && mylist.get(pos).getList().get(0).getMedals().equals("0")) {
                    Intent intent = new Intent(KeChengMapActivity2.this, VideoDetailActivity.class);
                    intent.putExtra("qsId", mylist.get(pos).getId());
                    intent.putExtra("zyId", mylist.get(pos).getList().get(0).getId());
                    intent.putExtra("commodityId", commodityId);
                    startActivity(intent);
                } else {
                    playVoice2(R.raw.weijiesuo);
                }
            }

            @Override
            public void onClick2(View v, int pos) {
                if (!TextUtils.isEmpty(mylist.get(pos).getMedals()) && !TextUtils.isEmpty(mylist.get(pos).getList().get(1).getMedals())
                        && mylist.get(pos).getList().get(1).getMedals().equals("0")) {
                    Intent intent = new Intent(KeChengMapActivity2.this, VideoDetailActivity.class);
                    intent.putExtra("qsId", mylist.get(pos).getId());
                    intent.putExtra("zyId", mylist.get(pos).getList().get(1).getId());
                    intent.putExtra("commodityId", commodityId);
                    startActivity(intent);
                } else {
                    playVoice2(R.raw.weijiesuo);
                }
            }

            @Override
            public void onClick3(View v, int pos) {
                if (!TextUtils.isEmpty(mylist.get(pos).getMedals()) && !TextUtils.isEmpty(mylist.get(pos).getList().get(2).getMedals())
                        && mylist.get(pos).getList().get(2).getMedals().equals("0")) {
                    Intent intent = new Intent(KeChengMapActivity2.this, VideoDetailActivity.class);
                    intent.putExtra("qsId", mylist.get(pos).getId());
                    intent.putExtra("zyId", mylist.get(pos).getList().get(2).getId());
                    intent.putExtra("commodityId", commodityId);
                    startActivity(intent);
                } else {
                    playVoice2(R.raw.weijiesuo);
                }
            }

            @Override
            public void onClick4(View v, int pos) {
                if (!TextUtils.isEmpty(mylist.get(pos).getMedals()) && !TextUtils.isEmpty(mylist.get(pos).getList().get(3).getMedals())
                        && mylist.get(pos).getList().get(3).getMedals().equals("0")) {
                    Intent intent = new Intent(KeChengMapActivity2.this, VideoDetailActivity.class);
                    intent.putExtra("qsId", mylist.get(pos).getId());
                    intent.putExtra("zyId", mylist.get(pos).getList().get(3).getId());
                    intent.putExtra("commodityId", commodityId);
                    startActivity(intent);
                } else {
                    playVoice2(R.raw.weijiesuo);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back closes the map. guize opens GuiZeActivity with the rule text read in initData.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.guize:
                Intent intent = new Intent(KeChengMapActivity2.this, GuiZeActivity.class);
                intent.putExtra("rule", rule);
                startActivity(intent);
                break;
        }
    }

    /**
     * Releases the current player, creates a new one for the raw resource, then starts it, so a
     * sound that is still playing is cut off. MediaPlayer.create returns an already prepared
     * player, which is why start can follow it directly.
     */
    private void playVoice2(int yyId) {
        mp.release();
        mp = MediaPlayer.create(this, yyId);
        mp.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field points at the last player created by playVoice2. It is stopped only while
        // playing, then released when the activity is destroyed.
        if (mp.isPlaying()) {
            mp.stop();
        }
        mp.release();
    }
}
