/*
 * Shows a list of recommended items for the item whose id and specificForm arrive in the launching
 * Intent, and passes playback off to SZSUtil.playVoice2. onCreate finds the views, reads the
 * Intent extras, attaches a KCdetailAdapter2 to the list, registers listeners and fires one GET
 * request whose result replaces the adapter's data. Tapping a row posts a FinishEventMessage,
 * closes this screen and plays the tapped entry. The Back key instead replays the clip this screen
 * was opened with. The extras are kept in fields so that both the request and the Back handler can
 * reuse them.
 */
package com.bm.szs.kecheng;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity2;
import com.bm.shizishu.R;
import com.bm.szs.kecheng.result.TuiJianResult;
import com.bm.util.ProDialoging;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;

import com.bm.event.FinishEventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 推荐列表
 */
public class TuiJianActivity extends BaseActivity2 implements
        View.OnClickListener {

    private ImageView back;
    private ListView listView;

    /**
     * Backing list for the adapter, replaced outright when the request returns. The row click
     * handler reads this field, so it must point at the same list the adapter shows.
     */
    List<TuiJianResult.RecommendedVideoBean> date = new ArrayList<>();

    private ProDialoging proDialoging;

    /**
     * Intent extras, any of which is null if the caller left it out. id and specificForm go into
     * the request, and all four are handed to playVoice2 when Back is pressed.
     */
    private String id;
    private String specificForm;
    private String video_name;
    private String video_path;
    private KCdetailAdapter2 adapter;

    /**
     * Order matters here. initView must find the ListView before initData attaches the adapter.
     * initData must create the dialog and adapter before initListener starts the request and sets
     * the row callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_tuijian);
        initView();
        initData();
        initListener();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other id falls through
        // with no effect.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        listView = (ListView) findViewById(R.id.listview);
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        specificForm = getIntent().getStringExtra("specificForm");
        video_name = getIntent().getStringExtra("video_name");
        video_path = getIntent().getStringExtra("video_path");

        proDialoging = new ProDialoging(this);

        adapter = new KCdetailAdapter2(this, date);
        listView.setAdapter(adapter);
    }

    private void initListener() {
        back.setOnClickListener(this);

        // Loading starts at once. The adapter is already attached, so the list renders empty until
        // the callback fills it.
        getPlayList();

        adapter.setMyOnClickListener(new KCdetailAdapter2.MyOnClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Broadcasts FinishEventMessage on the default EventBus for any subscribers, then
                // closes this screen. finish only schedules the close, so the playVoice2 call
                // after it still runs with this activity as its context. For example, tapping row
                // 2 plays date.get(2)'s file with an empty name, that entry's id and its
                // specificForm.
                EventBus.getDefault().post(new FinishEventMessage());
                finish();
                SZSUtil.playVoice2(date.get(position).getFile(), TuiJianActivity.this,
                        "", date.get(position).getId(), date.get(position).getSpecificForm());
            }
        });

    }

    private void getPlayList() {
        // The dialog is dismissed in both error and done, so each way out of the request closes
        // it.
        proDialoging.show();
        HashMap<String, String> map = new HashMap<String, String>();
        // User and child fields are sent only when present. A signed-out user still sends the
        // request, with just id, specificForm and isMore.
        if (App.getInstance().getLoginUser() != null) {
            map.put("userId", App.getInstance().getLoginUser().userId);
            map.put("schoolId", App.getInstance().getLoginUser().schoolId);
            map.put("gradeCode", App.getInstance().getLoginUser().gradeCode);
            map.put("gradeId", App.getInstance().getLoginUser().gradeId);
        }
        if (App.getInstance().getChild() != null)
            map.put("childId", App.getInstance().getChild().id);

        map.put("id", id);
        map.put("specificForm", specificForm);
        map.put("isMore", "0");

        AsyncHttpHelp.httpGet(this,
                "https://api.learning.example/app/redesign/getRecommendedList.do",
                map,
                new ServiceCallback<CommonResult<TuiJianResult>>() {

                    @Override
                    public void error(String msg) {
                        proDialoging.dismiss();
                    }

                    @Override
                    public void done(int resultCode, CommonResult<TuiJianResult> result) {
                        proDialoging.dismiss();
                        // A response without data leaves the current list and the adapter as they
                        // were.
                        if (result.data != null) {
                            // The field and the adapter both get the new list, then the view is
                            // redrawn.
                            date = result.data.getRecommendedVideo();
                            adapter.setData(date);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted once at least 2000 ms separate now from exitTime. It then replays
        // the launching clip from the saved extras and consumes the key. Any other key, or Back
        // inside that window, takes the default path.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && ((System.currentTimeMillis() - exitTime) >= 2000)) {
            SZSUtil.playVoice2(video_path,
                    TuiJianActivity.this,
                    video_name,
                    id,
                    specificForm);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reference time in milliseconds for the Back-key interval check; starts at 0.
     */
    private long exitTime = 0;

}
