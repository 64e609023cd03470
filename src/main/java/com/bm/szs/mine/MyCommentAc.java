/*
 * Loads the logged-in user's own comments from the server and shows them in a list; tapping a row
 * opens or plays the item the comment refers to. getData sends the request, and its success
 * callback fills the shared list, builds the adapter and installs the click listener, so rows
 * respond only after a reply with data. Each tap is filtered by isFastClick, then stops the
 * background music service if it is running, then picks a target by fileType: some codes start a
 * detail or story activity directly, others call getPlayList, which fetches playback data and
 * hands it to SZSUtil.playVoice2.
 */
package com.bm.szs.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.MyCommentAdapter;
import com.bm.entity.CommentEntity;
import com.bm.shizishu.R;
import com.bm.szs.kecheng.result.PlayKCResult;
import com.bm.szs.listenstory.MyMusicService;
import com.bm.szs.listenstory.MyStoryPlayActivity;
import com.bm.szs.listenstory.TServiceUtils;
import com.bm.szs.tuijian.RecommendDetailAc;
import com.bm.szs.zaojiao.EarlyEduArticleDetailAc;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.CommonResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述: 我的评论
 */
public class MyCommentAc extends BaseActivity {
    private Context context;

    private ListView lv_my_comment;
    private MyCommentAdapter adapter;
    /**
     * Backing data for the adapter; the click listener reads rows from it by position, so its
     * order must match the displayed order.
     */
    private List<CommentEntity> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.activity_my_comment);
        setTitleName("我的评论");

        context = this;
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void init() {

        lv_my_comment = (ListView) findViewById(R.id.lv_my_comment);
        getData();
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", App.getInstance().getLoginUser().userId);

        showProgressDialog();
        AsyncHttpHelp.httpGet(context, "https://www.school-app.example/app//comment/getSelfCommentList.do", map, new ServiceCallback<CommonListResult<CommentEntity>>() {
            @Override
            public void error(String error) {
                hideProgressDialog();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void done(int rlt, CommonListResult<CommentEntity> result) {
                hideProgressDialog();

                // When the server returns no data, no adapter or click listener is set, so the
                // screen stays empty without any message.
                if (result.data != null) {
                    System.out.print("发布" + result.data);
                    // Appends rather than replaces; getData runs only once, from onCreate through
                    // init, so the list holds a single copy of the reply.
                    list.addAll(result.data);

                    adapter = new MyCommentAdapter(context, list);
                    lv_my_comment.setAdapter(adapter);

                    lv_my_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A tap within 2000 ms of the previous one is ignored entirely,
                            // including the music-service stop below.
                            if (isFastClick()) {

                            } else {
                                // 结束背景播放
                                Intent intent = new Intent(context, MyMusicService.class);
                                // A running MyMusicService is stopped before any new content
                                // opens, so background audio does not overlap what the tap starts;
                                // the service is looked up by its class name string.
                                if (TServiceUtils
                                        .isServiceRunning(context, "com.bm.szs.listenstory.MyMusicService")) {
                                    context.stopService(intent);
                                }

                                if (App.getInstance().getLoginUser() != null) {
                                    // For code "1" the secondary fileType1 decides: "2" plays the
                                    // "recommend" list, any other value opens RecommendDetailAc,
                                    // and a null fileType1 does nothing. Codes not matched by this
                                    // chain also do nothing.
                                    if (list.get(position).fileType.equals("1")) {
                                        if (list.get(position).fileType1 != null) {
                                            if (list.get(position).fileType1.equals("2")) {
                                                getPlayList(list.get(position).referenceId, "recommend");
                                            } else {
                                                Intent intent0 = new Intent(context, RecommendDetailAc.class);
                                                intent0.putExtra("id", list.get(position).referenceId);
                                                startActivity(intent0);
                                            }
                                        }
                                    } else if (list.get(position).fileType.equals("2")) {
                                        getPlayList(list.get(position).referenceId, "exclusive");
                                    } else if (list.get(position).fileType.equals("3")) {
                                        Intent intent0 = new Intent(context, EarlyEduArticleDetailAc.class);
                                        intent0.putExtra("articleId", list.get(position).referenceId);
                                        startActivity(intent0);
                                    } else if (list.get(position).fileType.equals("8")) {
                                        Intent intent0 = new Intent(context, MyStoryPlayActivity.class);
                                        intent0.putExtra("id", list.get(position).referenceId);
                                        startActivity(intent0);
                                    } else if (list.get(position).fileType.equals("7")) {
                                        getPlayList(list.get(position).referenceId, "stories");
                                    } else if (list.get(position).fileType.equals("9")) {
                                        getPlayList(list.get(position).referenceId, "firstAcademy");
                                    } else if (list.get(position).fileType.equals("10")) {
                                        Intent intent0 = new Intent(context, MyStoryPlayActivity.class);
                                        intent0.putExtra("id", list.get(position).referenceId);
                                        intent0.putExtra("category", "firstAcademy");
                                        startActivity(intent0);
                                    } else if (list.get(position).fileType.equals("12")) {
                                        getPlayList(list.get(position).referenceId, "recommend");
                                    }
                                } else {
                                    App.toast("您尚未登录，无法使用该功能");
                                }
                            }
                        }
                    });
                }
            }

        });
    }

    /**
     * Fetches playback data for one item and starts playback; specificForm is sent to the server
     * and also passed on to playVoice2 with the id. User fields are sent only when logged in and
     * childId only when a child is selected, so a guest request carries just id and specificForm.
     */
    private void getPlayList(final String id, final String specificForm) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (App.getInstance().getLoginUser() != null) {
            params.put("userId", App.getInstance().getLoginUser().userId);
            params.put("schoolId", App.getInstance().getLoginUser().schoolId);
            params.put("gradeCode", App.getInstance().getLoginUser().gradeCode);
            params.put("gradeId", App.getInstance().getLoginUser().gradeId);
        }
        if (App.getInstance().getChild() != null) {
            params.put("childId", App.getInstance().getChild().id);
        }
        params.put("id", id);
        params.put("specificForm", specificForm);

        showProgressDialog();
        AsyncHttpHelp.httpGet(context, "https://www.school-app.example/app/redesign/getRecommendedList.do", params, new ServiceCallback<CommonResult<PlayKCResult>>() {
            @Override
            public void error(String error) {
                // A failed request only closes the progress dialog; no error is shown.
                hideProgressDialog();
            }

            @Override
            public void done(int rlt, CommonResult<PlayKCResult> result) {
                hideProgressDialog();

                // Playback starts only when the reply has data; an empty reply ends silently.
                if (result.data != null) {
                    SZSUtil.playVoice2(result.data.getFile(), context, result.data.getTitle(), id, specificForm);
                }
            }

        });
    }

    /**
     * Static, so the timestamp is shared by every MyCommentAc instance while the class stays
     * loaded.
     */
    private static long lastClickTime; //最近点击的时间

    private static final int MIN_DELAY_TIME = 2000;  // 2秒内不能重复点击

    /**
     * Returns true when this call comes less than MIN_DELAY_TIME after the previous one, and
     * records the current time either way. Because rejected taps also update the time, steady
     * tapping keeps the block going: taps at t, t+1500 and t+3000 ms after a long pause give
     * false, true, true, as each 1500 ms gap is under 2000. The first call sees lastClickTime 0
     * and returns false.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();

        boolean flag = false;
        if ((currentTime - lastClickTime) < MIN_DELAY_TIME) {
            flag = true;
        }

        lastClickTime = currentTime;
        return flag;
    }
}
