/*
 * Shows the story-listening home screen: a banner carousel and a column row come from one request,
 * grouped story blocks from another, and both feed one StoryListAdapter on a single-column
 * RecyclerView. onCreate runs initView, which builds the adapter and starts both loads, before
 * initListener, which needs that adapter to attach click handling. Taps are routed by server-sent
 * code strings to web, ad, survey, article, player, album or picture-book screens. Before a
 * different story opens, a running MyMusicService is stopped. onResume spins the audio icon only
 * while the service is running and playing.
 */
package com.bm.szs.listenstory;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity2;
import com.bm.dialog.UtilDialog;
import com.bm.shizishu.R;
import com.bm.szs.MainAc;
import com.bm.szs.QuestionnaireSurvey.QuestionnaireSurveyAc;
import com.bm.szs.huiben.HuiBenListActivity;
import com.bm.szs.huiben.ShanPinDetailActivity;
import com.bm.szs.index.AdvDetailAc;
import com.bm.szs.index.HCommWebAc;
import com.bm.szs.kecheng.result.PlayKCResult;
import com.bm.szs.listenstory.storybean.LunBoResult;
import com.bm.szs.listenstory.storybean.StoryBkResult;
import com.bm.szs.login.LoginAc;
import com.bm.szs.tuijian.RecommendDetailAc;
import com.bm.szs.zaojiao.EarlyEduArticleDetailAc;
import com.bm.util.ProDialoging;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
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

public class ListenStoryActivity extends BaseActivity2 implements View.OnClickListener{

    /**
     * Column entries from the column response; onClick1 indexes into it by position, and
     * showPopWindow keeps only those whose isMain is "1".
     */
    private List<LunBoResult.AppColumnBean> date = new ArrayList<>();
    /**
     * Banner entries; inToNext indexes this list by the carousel position, so it must stay aligned
     * with picturelist.
     */
    private List<LunBoResult.SowingMapBean> images = new ArrayList<>();
    /**
     * Banner image URLs handed to the adapter. This same instance is cleared and refilled in
     * getLunBoList rather than replaced, so the adapter's reference stays current.
     */
    private List<String> picturelist = new ArrayList<>();
    private ImageView back, yinping;
    private EditText search;
    private StoryListAdapter adapter;
    private RecyclerView recyclerStory;
    /**
     * Story blocks, addressed as group then child by mainOnClick and by group alone by
     * moreOnclick.
     */
    private List<StoryBkResult> lists = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private ProDialoging proDialoging;
    /**
     * Starts from the "lastId" extra of the launching intent and is overwritten when a config "5"
     * banner opens the story player.
     */
    private String lastId;
    /**
     * Shared by the banner branches of inToNext, which assign a fresh intent before each use.
     */
    Intent intent;

    /**
     * Converts density-independent pixels to pixels, adding 0.5 before truncation to round to
     * nearest: 120dp at density 1.5 gives 180.5, which becomes 180, and 160dp at density 2.0 gives
     * 320.5, which becomes 320.
     */
    public static int dip2px(Context context, float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_listen_story);
        initView();
        initListener();
    }

    /**
     * Requests the recommended item for a banner id and form ("exclusive" or "stories") and hands
     * its file and title to SZSUtil.playVoice2. The progress dialog belongs to MainAc.instance,
     * not this screen, so that instance must exist. Login and child fields are sent only when
     * present.
     */
    private void getPlayList(String id, final String specificForm) {
        MainAc.instance.showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        if(App.getInstance().getLoginUser() != null) {
            map.put("userId", App.getInstance().getLoginUser().userId);
            map.put("schoolId", App.getInstance().getLoginUser().schoolId);
            map.put("gradeCode", App.getInstance().getLoginUser().gradeCode);
            map.put("gradeId", App.getInstance().getLoginUser().gradeId);
        }
        if(App.getInstance().getChild() != null) {
            map.put("childId", App.getInstance().getChild().id);
        }
        map.put("id", id);
        map.put("specificForm", specificForm);

        AsyncHttpHelp.httpGet(this, "https://www.app-host.example/app/redesign/getRecommendedList.do", map, new ServiceCallback<CommonResult<PlayKCResult>>() {
            @Override
            public void error(String msg) {
                MainAc.instance.hideProgressDialog();
            }

            @Override
            public void done(int code, CommonResult<PlayKCResult> data) {
                // Hides the dialog before the null check, so it closes even when the response
                // carries no data.
                MainAc.instance.hideProgressDialog();
                if(data.data != null) {
                    SZSUtil.playVoice2(data.data.getFile(), ListenStoryActivity.this, data.data.getTitle(), id, specificForm);
                }
            }
        });
    }

    /**
     * Passed to the guest-login dialog in onClick1; any message it receives closes this screen and
     * opens the login screen.
     */
    private Handler handler2 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            finish();
            Intent intent = new Intent(ListenStoryActivity.this, LoginAc.class);
            startActivity(intent);
        }
    };

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            finish();
            Intent intent = new Intent(ListenStoryActivity.this, LoginAc.class);
            startActivity(intent);
        }
    };

    private void initListener() {
        back.setOnClickListener(this);
        yinping.setOnClickListener(this);
        // Click routing for the adapter's banner, story-item, "more" and column callbacks.
        adapter.setMyOnClickListener(new StoryListAdapter.MyOnClickListener() {
            @Override
            public void inToNext(int pos) {
                // Guards against taps before the banner response has filled images.
                if(images.size() > 0) {
                    Intent serviceIntent = new Intent(ListenStoryActivity.this, MyMusicService.class);
                    // Checked by service class name; the result only matters in the config "5"
                    // branch, which decides whether to stop playback.
                    boolean b = TServiceUtils.isServiceRunning(ListenStoryActivity.this, "com.bm.szs.listenstory.MyMusicService");
                    // The config string picks the target: "1" web page with title and url, "2" ad
                    // detail, "3" questionnaire, "4" by function type, "5" story playback, "6"
                    // picture books. Any other value does nothing.
                    if ("1".equals(images.get(pos).getConfig())) {
                        intent = new Intent(ListenStoryActivity.this, HCommWebAc.class);
                        if (TextUtils.isEmpty(images.get(pos).getTitle()) || images.get(pos).getTitle() == null) {
                            intent.putExtra("title", "");
                        }
                        intent.putExtra("title", images.get(pos).getTitle());
                        intent.putExtra("id", images.get(pos).getId());
                        intent.putExtra("advImg", images.get(pos).getAdvImage());
                        intent.putExtra("url", images.get(pos).getUrl());
                        startActivity(intent);
                    } else if ("2".equals(images.get(pos).getConfig())) {
                        intent = new Intent(ListenStoryActivity.this, AdvDetailAc.class);
                        intent.putExtra("id", images.get(pos).getId());
                        intent.putExtra("advImg", images.get(pos).getAdvImage());
                        startActivity(intent);
                    } else if ("3".equals(images.get(pos).getConfig())) {
                        intent = new Intent(ListenStoryActivity.this, QuestionnaireSurveyAc.class);
                        intent.putExtra("advId", images.get(pos).getId());
                        startActivity(intent);
                    } else if ("4".equals(images.get(pos).getConfig())) {
                        // Function type "1" plays directly when fileType is "2" and otherwise
                        // opens the recommendation detail, "2" always plays as "exclusive", and
                        // "3" opens an early-education article.
                        if("1".equals(images.get(pos).getFunctionType())){
                            if (images.get(pos).getFileType().equals("2")){
                                getPlayList(images.get(pos).getFunctionId(), "exclusive");
                            }else {
                                intent = new Intent(ListenStoryActivity.this, RecommendDetailAc.class);
                                intent.putExtra("id", images.get(pos).getFunctionId());
                                intent.putExtra("imgUrl", images.get(pos).getAdvImage());
                                startActivity(intent);
                            }
                        }else if("2".equals(images.get(pos).getFunctionType())){
                            getPlayList(images.get(pos).getFunctionId(), "exclusive");
                        }else if("3".equals(images.get(pos).getFunctionType())){
                            intent = new Intent(ListenStoryActivity.this, EarlyEduArticleDetailAc.class);
                            intent.putExtra("articleId", images.get(pos).getFunctionId());
                            startActivity(intent);
                        }
                    } else if ("5".equals(images.get(pos).getConfig())) {
                        if (images.get(pos).getFileType().equals("2")){
                            getPlayList(images.get(pos).getFunctionId(), "stories");
                        }else {
                            intent = new Intent(ListenStoryActivity.this, MyStoryPlayActivity.class);
                            // Playback is stopped only if it belongs to a different story: with a
                            // saved musicID, a running service is stopped when that id differs
                            // from the tapped function id; with none saved, any running service is
                            // stopped. Tapping the story already playing keeps it going.
                            if(SharedPreferencesHelper.getString("musicID") != null)
                            {
                                if(b && !SharedPreferencesHelper.getString("musicID").equals(images.get(pos).getFunctionId()))
                                {
                                    stopService(serviceIntent);
                                }
                            }else
                            {
                                if(b)
                                {
                                    stopService(serviceIntent);
                                }
                            }
                            intent.putExtra("id", images.get(pos).getFunctionId());
                            lastId = (images.get(pos).getFunctionId());
                            startActivity(intent);

                        }
                    }else if ("6".equals(images.get(pos).getConfig())){
                        // Both targets receive referenceId; a comma inside functionId picks the
                        // list screen, otherwise the single-item detail screen.
                        if(!TextUtils.isEmpty(images.get(pos).getReferenceId())) {
                            if (images.get(pos).getFunctionId().contains(",")){
                                Intent intent1 = new Intent(ListenStoryActivity.this, HuiBenListActivity.class);
                                intent1.putExtra("id", images.get(pos).getReferenceId());
                                startActivity(intent1);
                            }else {
                                Intent intent1 = new Intent(ListenStoryActivity.this, ShanPinDetailActivity.class);
                                intent1.putExtra("id", images.get(pos).getReferenceId());
                                startActivity(intent1);
                            }
                        }
                    }
                }
            }

            @Override
            public void mainOnClick(View v, int groupPosition, int childPosition) {
                Intent intent = new Intent(ListenStoryActivity.this, MyMusicService.class);
                boolean b = TServiceUtils.isServiceRunning(ListenStoryActivity.this, "com.bm.szs.listenstory.MyMusicService");
                if (lists.get(groupPosition).getDetail().get(childPosition).getFlag().equals("0")) {
                    if (lists.get(groupPosition).getDetail().get(childPosition).getFileType().equals("2")){
                        SZSUtil.playVoice2(lists.get(groupPosition).getDetail().get(childPosition).getFile(),ListenStoryActivity.this, lists.get(groupPosition).getDetail().get(childPosition).getTitle(),
                                lists.get(groupPosition).getDetail().get(childPosition).getId(), lists.get(groupPosition).getDetail().get(childPosition).getSpecificForm());
                    }else {
                        if (SharedPreferencesHelper.getString("musicID") != null) {
                            if (b && !SharedPreferencesHelper.getString("musicID").equals(lists.get(groupPosition).getDetail().get(childPosition).getId())) {
                                stopService(intent);
                            }
                        } else {
                            if (b) {
                                stopService(intent);
                            }
                        }
                        // Reassigns the local that held the service intent; stopService has
                        // already used it by this point.
                        intent = new Intent(ListenStoryActivity.this, MyStoryPlayActivity.class);
                        intent.putExtra("id", lists.get(groupPosition).getDetail().get(childPosition).getId());
                        intent.putExtra("category", lists.get(groupPosition).getDetail().get(childPosition).getCategory());
                        startActivity(intent);
                    }
                } else {
                    // Opening an album always stops a running service, whatever musicID holds.
                    if (b) {
                        stopService(intent);
                    }
                    intent = new Intent(ListenStoryActivity.this, ZhuanJiDetailActivity.class);
                    intent.putExtra("id", lists.get(groupPosition).getDetail().get(childPosition).getId());
                    startActivity(intent);
                }
            }

            @Override
            public void moreOnclick(View v, int groupPosition) {
                Intent intent = new Intent(ListenStoryActivity.this, StoryDetailActivity.class);
                intent.putExtra("category", lists.get(groupPosition).getCategory());
                intent.putExtra("page", 8);
                startActivity(intent);
            }

            @Override
            public void onClick1(View v, int i) {
                if (date.size() > 0) {
                    if(date.get(i).getCategory().equals("叫早")){
                        Intent intent = new Intent(ListenStoryActivity.this,StoryDetailActivity.class);
                        intent.putExtra("page", 1);
                        intent.putExtra("category", date.get(i).getCategory());
                        startActivity(intent);
                    } else if(date.get(i).getCategory().equals("午睡")){
                        Intent intent = new Intent(ListenStoryActivity.this,StoryDetailActivity.class);
                        intent.putExtra("page", 2);
                        intent.putExtra("category", date.get(i).getCategory());
                        startActivity(intent);
                    }else if(date.get(i).getCategory().equals("睡前")){
                        Intent intent = new Intent(ListenStoryActivity.this,StoryDetailActivity.class);
                        intent.putExtra("page", 3);
                        intent.putExtra("category", date.get(i).getCategory());
                        startActivity(intent);
                    }else if(date.get(i).getCategory().equals("投稿")){
                        // Guests get a two-button dialog wired to handler2, which leads to the
                        // login screen.
                        if(App.getInstance().getLoginUser() == null){
                            UtilDialog.dialogTwoBtnContentTtile(ListenStoryActivity.this, "您当前是游客身份，是否登录", "否",
                                    "是", "提示", handler2, 0);
                        }else {
                            Intent intent = new Intent(ListenStoryActivity.this, MyMusicService.class);
                            boolean b = TServiceUtils.isServiceRunning(ListenStoryActivity.this, "com.bm.szs.listenstory.MyMusicService");
                            if (b) {
                                stopService(intent);
                            }
                            startActivity(new Intent(ListenStoryActivity.this, com.bm.szs.zaojiao.TouGaoDetailAc.class));
                        }
                    } else{
                        showPopWindow(v);
                    }
                }
            }
        });

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action opens the search screen with the typed text.
                // Returning false leaves the event to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Intent in = new Intent(ListenStoryActivity.this, SearchStoryActivity.class);
                    in.putExtra("title", search.getText().toString());
                    startActivity(in);
                }
                return false;
            }
        });
        search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint is parked in the view tag on focus gain and restored from it on focus
                // loss, so this relies on a gain having happened first, because the tag is only
                // set there.
                if (!hasFocus) {
                    search.setHint(search.getTag().toString());
                } else {
                    String strHint = search.getHint().toString();
                    search.setTag(strHint);
                    search.setHint("");
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Both loads are asynchronous, so finishRefresh runs right after they are issued,
                // not when their responses arrive.
                getLunBoList();
                getStoryList();
                refreshLayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // There is no paging here; load-more only shows a toast and closes the footer.
                App.toast("没有更多了");
                refreshlayout.finishLoadMore();
            }
        });
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        yinping = (ImageView) findViewById(R.id.yinping);
        search = findViewById(R.id.search);
        recyclerStory = findViewById(R.id.recycle_story);
        refreshLayout = findViewById(R.id.refreshLayout);
        proDialoging = new ProDialoging(this);
        // Gives the banner list one empty entry so the adapter has an item before the first banner
        // response replaces it.
        if (picturelist.size() == 0) {
            picturelist.add("");
        }
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // The adapter receives the initial list instances; later responses pass new lists through
        // setDate and setDate2.
        adapter = new StoryListAdapter(ListenStoryActivity.this, date, images, picturelist, lists);
        GridLayoutManager gm = new GridLayoutManager(this, 1);
        recyclerStory.setLayoutManager(gm);
        // Read before the loads start so lastId is set before any banner tap can overwrite it.
        lastId = getIntent().getStringExtra("lastId");
        recyclerStory.setAdapter(adapter);
        getLunBoList();
        getStoryList();
    }

    /**
     * Builds a three-column grid popup of columns flagged isMain "1", with a tablet layout when
     * App reports a pad. The container height is 120dp for up to six columns, which is two rows of
     * three, and 160dp beyond that.
     */
    private void showPopWindow(View view) {
        View popView;
        if (App.getInstance().getIsPad()){
            popView = LayoutInflater.from(this).inflate(R.layout.pop_story333,null,false);
        }
        else{
            popView = LayoutInflater.from(this).inflate(R.layout.pop_story,null,false);
        }
        final PopupWindow popupWindow = new PopupWindow();
        List<LunBoResult.AppColumnBean> date2 = new ArrayList<>();
        for (int i = 0; i < date.size(); i++) {
            if (date.get(i).getIsMain().equals("1")) {
                date2.add(date.get(i));
            }
        }
        PopListAdapter adapter = new PopListAdapter(ListenStoryActivity.this, date2);
        RecyclerView recycler = (RecyclerView) popView.findViewById(R.id.recycle1);
        LinearLayout line = (LinearLayout) popView.findViewById(R.id.line111);
        // Requires the line111 container's parent in both layouts to be a LinearLayout, since the
        // cast would fail otherwise.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) line.getLayoutParams(); //取容器当前的布局参数
        if (date2.size() <= 6){
            linearParams.height = dip2px(this,120);// 栏目不超过6个时的高度
        }
        else
        {
            linearParams.height = dip2px(this,160);// 栏目超过6个时的高度
        }
        line.setLayoutParams(linearParams); //使设置好的布局参数应用到容器


        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recycler.setLayoutManager(gridLayoutManager);
        recycler.setAdapter(adapter);

        adapter.setMyOnClickListener(new PopListAdapter.MyOnClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Reads date2, the filtered copy, because popup positions index that list and not
                // date.
                Intent intent = new Intent(ListenStoryActivity.this, StoryDetailActivity.class);
                intent.putExtra("category", date2.get(position).getCategory());
                intent.putExtra("page", 8);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(popView);
        // Setting a background drawable, together with setFocusable(true), lets back presses and
        // outside taps dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Measured with unspecified specs so the width is known before showing, which the offset
        // needs.
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWindowWidth = popupWindow.getContentView().getMeasuredWidth();
        // Puts the popup's right edge 10px inside the anchor's right edge and raises it 36px: for
        // an anchor 100px wide and a popup 300px wide, the x offset is 100 - 10 - 300 = -210.
        popupWindow.showAsDropDown(view, view.getWidth() - 10 - popupWindowWidth, -36);
    }

    //轮播图接口
    public void getLunBoList() {
        // Shows this screen's own dialog; getStoryList runs alongside without one.
        proDialoging.show();
        HashMap<String, String> map = new HashMap<>();
        // The user level is sent only for a logged-in user, so guests request columns without it.
        if (App.getInstance().getLoginUser() != null) {
            map.put("userLeavel", App.getInstance().getLoginUser().userLevel);
        }
        AsyncHttpHelp.httpGet(this, "https://www.app-host.example/app/redesign/getColumn.do", map, new ServiceCallback<CommonResult<LunBoResult>>() {
            @Override
            public void error(String msg) {
                proDialoging.dismiss();
            }

            @Override
            public void done(int code, final CommonResult<LunBoResult> data) {
                if (data.data != null) {
                    // Replaces date and images with the response's lists, while picturelist is
                    // refilled in place. All three then go to the adapter together so banner
                    // entries and URLs line up by index.
                    date = data.data.getAppColumn();
                    images = data.data.getSowingMap();
                    picturelist.clear();
                    if (images.size() > 0) {
                        for (int i = 0; i < images.size(); i++) {
                            picturelist.add(images.get(i).getAdvImage());
                        }
                    }
                    adapter.setDate(date, images, picturelist);
                    adapter.notifyDataSetChanged();
                    // Dismissed only on a response with data and on error, so a response without
                    // data leaves the dialog showing.
                    proDialoging.dismiss();
                }
            }
        });
    }

    /**
     * Fetches story blocks with no parameters and swaps them into lists and the adapter. Errors
     * are ignored, so the previous blocks stay shown.
     */
    public void getStoryList() {
        HashMap<String, String> map = new HashMap<>();
        AsyncHttpHelp.httpGet(this, "https://www.app-host.example/app/redesign/getBlock.do", map, new ServiceCallback<CommonListResult<StoryBkResult>>() {
            @Override
            public void error(String msg) {
            }

            @Override
            public void done(int code, CommonListResult<StoryBkResult> data) {
                if (data.data != null) {
                    lists = data.data;
                    adapter.setDate2(lists);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.yinping:
                // The audio icon acts only while the service runs, reopening the player in resume
                // mode ("yinpin" 1) with the most recent category saved under "zuijincate".
                boolean b = TServiceUtils.isServiceRunning(ListenStoryActivity.this, "com.bm.szs.listenstory.MyMusicService");
                if (b) {
                    Intent intent = new Intent(ListenStoryActivity.this, MyStoryPlayActivity.class);
                    intent.putExtra("yinpin", 1);
                    intent.putExtra("category", SharedPreferencesHelper.getString("zuijincate"));
                    startActivity(intent);
                }

                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the icon reflects playback started or stopped
        // elsewhere: it spins only when the service is running and reports playing.
        boolean b = TServiceUtils.isServiceRunning(ListenStoryActivity.this, "com.bm.szs.listenstory.MyMusicService");
        if (b){
            if (MyMusicService.isPlay()){
                setXuanZhuan();
            }else{
                yinping.clearAnimation();
            }
        }
        else{
            yinping.clearAnimation();
        }
    }
    /**
     * Attaches the rotation animation with a linear interpolator so the icon turns at a constant
     * speed instead of easing at each cycle.
     */
    public void setXuanZhuan() {
        Animation operatingAnim = AnimationUtils.loadAnimation(ListenStoryActivity.this,R.anim.anim_round_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        yinping.setAnimation(operatingAnim);
    }
}
