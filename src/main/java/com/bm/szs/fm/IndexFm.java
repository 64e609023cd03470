/*
 * Builds and drives the home tab: a ListView of recommended items under two header views (one with
 * the profile, banners and tool grid, one with a strip of category tabs), wrapped in a
 * pull-to-refresh view, plus a business strip and a club entry. onCreateView prepares the fixed
 * tiles and filter codes and calls initView, which wires every view and listener and starts the
 * banner, principal and header loads; it then checks for a new version and may show the agreement
 * dialog. onResume loads the first recommend page. Network replies from AsyncHttpHelp write into
 * the shared lists recommendEntities, prolist and listImg and notify their adapters, while pager
 * and title hold the paging and category state that every fresh list load resets. Most navigation
 * and dialogs go through the static MainAc.instance, and the tool editor's result comes back
 * through onTabActivityResult.
 */
package com.bm.szs.fm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.adapter.BusinessItemAdapter;
import com.bm.base.adapter.IndexGridsAdapter;
import com.bm.base.adapter.MyCollectionAdapter;
import com.bm.base.adapter.RecHlistAdapter;
import com.bm.base.adapter.RecommendAdapter;
import com.bm.common.IndexUi;
import com.bm.dialog.UpdateUtil;
import com.bm.dialog.UtilDialog;
import com.bm.entity.AdvEntity;
import com.bm.entity.BabayInfo;
import com.bm.entity.ImageTag;
import com.bm.entity.Model;
import com.bm.entity.PrincipalEntity;
import com.bm.entity.RecommendEntity;
import com.bm.entity.User;
import com.bm.entity.VersionCode;
import com.bm.shizishu.R;
import com.bm.szs.GuideAc;
import com.bm.szs.MainAc;
import com.bm.szs.QuestionnaireSurvey.QuestionnaireSurveyAc;
import com.bm.szs.huiben.HuiBenListActivity;
import com.bm.szs.huiben.ShanPinDetailActivity;
import com.bm.szs.huiben.result.HuiBen;
import com.bm.szs.index.AdvDetailAc;
import com.bm.szs.index.HCommWebAc;
import com.bm.szs.index.ParentSafeTravelAc;
import com.bm.szs.index.PrincipalLeaveStatisticsAc1;
import com.bm.szs.index.TheacherParentSafeTravelAc;
import com.bm.szs.julebu.DirectorClubAc;
import com.bm.szs.julebu.HomeDirectorAc;
import com.bm.szs.julebu.HomeDirectorDetailAc;
import com.bm.szs.kecheng.FirstKeChengActivity;
import com.bm.szs.kecheng.KeChengDetailActivity;
import com.bm.szs.kecheng.result.PlayKCResult;
import com.bm.szs.listenstory.ListenStoryActivity;
import com.bm.szs.listenstory.MyMusicService;
import com.bm.szs.listenstory.MyStoryPlayActivity;
import com.bm.szs.listenstory.TServiceUtils;
import com.bm.szs.listenstory.ZhuanJiDetailActivity;
import com.bm.szs.login.CheckBabayAc;
import com.bm.szs.login.LoginAc;
import com.bm.szs.notice.SmallBlackboardAc;
import com.bm.szs.tool.AddTool;
import com.bm.szs.tool.BabyKitchenAc;
import com.bm.szs.tool.ChildrenSongAc;
import com.bm.szs.tool.ClassActivityAc;
import com.bm.szs.tool.ExpertOnlineAc;
import com.bm.szs.tool.HealthWorkAc;
import com.bm.szs.tool.PersimmonTreeExclusiveAc;
import com.bm.szs.tool.PrincipalWindowAc;
import com.bm.szs.tool.SignInAc;
import com.bm.szs.tool.TeachingShareAc;
import com.bm.szs.tool.ThematicWallAc;
import com.bm.szs.tool.WeekFoodAc;
import com.bm.szs.tuijian.RecommendDetailAc;
import com.bm.szs.zaojiao.EarlyEduAc;
import com.bm.szs.zaojiao.EarlyEduArticleDetailAc;
import com.bm.util.HttpUtils;
import com.bm.util.Util;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.tool.Pager;
import com.lib.tool.SharedPreferencesHelper;
import com.lib.tool.Tools;
import com.lib.widget.FuGridView;
import com.lib.widget.HorizontalListView;
import com.lib.widget.RefreshViewPD;
import com.lib.widget.RoundImageViewSize;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 首页
 */
@SuppressLint("NewApi")
public class IndexFm extends Fragment implements MyCollectionAdapter.CollClick, View.OnClickListener,
        IndexGridsAdapter.OnItemClickListener, MainAc.OnTabActivityResultListener {

    /**
     * Row adapter over recommendEntities; praise taps in its rows come back to clickcoll because
     * initView passes this fragment to setCollClick.
     */
    RecommendAdapter adapter;
    private BusinessItemAdapter buinessAdpter;
    private IndexGridsAdapter gridsAdapter;
    private RecHlistAdapter recAdapter;
    private FuGridView fgv_pic;
    private HorizontalListView h_list;
    private ListView lv_tuijian;//listView
    /**
     * Tool codes that the tool-grid builder in initView skips when it reads the user's saved tool
     * string; onCreateView fills it before calling initView, so nothing may read it earlier.
     */
    ArrayList<String> arrayList;
    private List<Integer> uploadListImg = new ArrayList<>();
    private RoundImageViewSize iv_login;
    private TextView tv_describe, content;
    private TextView tv_username, tv_left, tv_right;
    private Context context;
    /**
     * Rows of the horizontal business strip; getPrincipalLists clears it before each request and
     * appends the reply.
     */
    private List<PrincipalEntity> prolist = new ArrayList<>();
    /**
     * Tiles placed at the front of the tool grid. onCreateView fills it only for a logged-in user,
     * refreshUserInfo removes 安全考勤 from it for level "6", and both the first grid build and
     * updateTool prepend it to listImg.
     */
    private List<ImageTag> preList = new ArrayList<>();
    /**
     * User-chosen tool tiles: first decoded from the login user's tool codes in initView, later
     * replaced by the list returned from the AddTool screen.
     */
    private List<ImageTag> newList = new ArrayList<>();
    /**
     * Backing list of the tool grid. Its order is preList, then the user's tiles, then the tiles
     * from addDefaultModular, unless a school or user-level override in initView replaces the
     * whole list; the grid click handler dispatches on each tile's name.
     */
    private List<ImageTag> listImg = new ArrayList<>();
    /**
     * Index into recommendEntities of the row last tapped or praised, -1 until then. handlerPraise
     * updates whatever row it points at when a reply arrives, so it must be set before
     * checkAddPraise or checkCancelPraise runs.
     */
    public int index = -1;
    /**
     * Page state for the recommend list, page size 20 to match the numPerPage sent in
     * getRecommendLists; setFirstPage is called before every fresh load and setCurrentPage after
     * each reply.
     */
    public Pager pager = new Pager(20);
    /**
     * Two copies of the category tab strip: rec_hlist sits in the fragment layout, rec_hlist1 in
     * the stick_action list header. Both use recAdapter, so the selected tab is the same in each.
     */
    private HorizontalListView rec_hlist, rec_hlist1;// 推荐
    private Dialog dialog;
    /**
     * Login user captured once in initView; later clicks check this snapshot rather than calling
     * App.getInstance().getLoginUser() again.
     */
    User uInfo = null;
    /**
     * Shared by many click handlers, each of which overwrites it just before starting an activity.
     */
    Intent intent = null;
    private ImageView iv_first, iv_two;
    private LinearLayout ll_topadv, ll_club;
    private RefreshViewPD refresh_view;

    /**
     * Rows of the recommend list. A reply for page 1 replaces the contents and later pages append;
     * list row position p maps to index p - 2.
     */
    private List<RecommendEntity> recommendEntities = new ArrayList<>();
    /**
     * Category tabs, chosen in initView by user level. A tapped tab's name becomes title, and its
     * code decides whether the 校园动态 login check applies.
     */
    private List<Model> recs = new ArrayList<>();
    /**
     * Category sent as the title parameter of getRecommendLists; when it equals 校园动态 a schoolId is
     * added as well.
     */
    private String title = "";
    private String rec = "1";
    private String lastId = "";
    /**
     * True until the first getRecommendLists call, which skips the progress dialog; every later
     * call shows it.
     */
    private boolean isFirst = true;
    /**
     * File path from the latest version reply, read by download when the user accepts the update.
     */
    String uploadUrl = null;
    /**
     * List header views: stick_header holds the profile, banners and tool grid, stick_action holds
     * the second tab strip. They are added in that order, so list positions 0 and 1 are headers.
     */
    private View stick_header, stick_action;
    private TextView tv_child;
    /**
     * Container whose visibility the list's scroll listener toggles once the first header has
     * scrolled out of view.
     */
    private LinearLayout invis;
    private RelativeLayout rl_Exhibition;

    /**
     * 获取app协议
     */
    private void getAppAgree(String type) {
        // Loads the agreement text of the given type ("a" or "p", sent by the two tabs of the
        // agreement dialog) and renders the HTML reply into content. content is only assigned in
        // showXieYiDialog, so this must run after that dialog is built; request errors are
        // ignored.
        HashMap<String, String> maps = new HashMap<>();
        maps.put("type", type);
        AsyncHttpHelp.httpGet(context, "https://www.app-host.example/app/member/getAppAgreementOrPolicy.do", maps,
                new ServiceCallback<StringResult>() {
            @Override
            public void done(int code, StringResult resultString) {
                // A null body leaves the text already shown unchanged.
                if (resultString.data != null) {
                    content.setText(Html.fromHtml(resultString.data));
                }
            }

            @Override
            public void error(String error) {
            }
        });
    }

    /**
     * 获取学习课堂课程列表
     */
    private void getFirstKc() {
        // Fetches the course list for the 学习课堂 tile and chooses the next screen by its size: more
        // than one item opens the course list, exactly one opens that item's detail page with its
        // id and stage, and an empty or null list opens nothing. A guest sends an empty userId.
        HashMap<String, String> map = new HashMap<>();
        // 判断用户是否为登录状态
        if (App.getInstance().getLoginUser() != null) {
            map.put("userId", App.getInstance().getLoginUser().userId);
        } else {
            map.put("userId", "");
        }
        AsyncHttpHelp.httpGet(context, "https://www.app-host.example/app/commodity/getCommodityList.do", map,
                new ServiceCallback<CommonListResult<HuiBen>>() {
            @Override
            public void done(int code, CommonListResult<HuiBen> obj) {
                ArrayList<HuiBen> data = obj.data;
                if (data != null) {
                    // The reply is kept in kcdate, so the single-item branch reads the same list
                    // it just measured.
                    kcdate = data;
                    if (kcdate.size() > 1) {
                        intent = new Intent(context, FirstKeChengActivity.class);
                        MainAc.instance.startActivity(intent);
                    } else if (kcdate.size() == 1) {
                        intent = new Intent(context, KeChengDetailActivity.class);
                        intent.putExtra("id", kcdate.get(0).getId());
                        intent.putExtra("state", kcdate.get(0).getStage());
                        MainAc.instance.startActivity(intent);
                    }
                }
            }

            @Override
            public void error(String error) {
            }
        });
    }

    /**
     * 获取播放音频
     */
    private void getPlayList(final String id, final String specificForm) {
        // Fetches one playable item by id and form and starts playback through SZSUtil.playVoice2.
        // The progress dialog shown here is hidden on both success and error; user fields are sent
        // only when someone is logged in, and childId only when a child is selected.
        MainAc.instance.showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        // 判断用户是否为登录状态
        if (App.getInstance().getLoginUser() != null) {
            map.put("userId", App.getInstance().getLoginUser().userId);
            map.put("schoolId", App.getInstance().getLoginUser().schoolId);
            map.put("gradeCode", App.getInstance().getLoginUser().gradeCode);
            map.put("gradeId", App.getInstance().getLoginUser().gradeId);
        }
        if (App.getInstance().getChild() != null) {
            map.put("childId", App.getInstance().getChild().id);
        }
        map.put("id", id);
        map.put("specificForm", specificForm);
        AsyncHttpHelp.httpGet(context, "https://www.app-host.example/app/redesign/getRecommendedList.do", map,
                new ServiceCallback<CommonResult<PlayKCResult>>() {
                    @Override
                    public void error(String error) {
                        MainAc.instance.hideProgressDialog();
                    }

                    @Override
                    public void done(int code, CommonResult<PlayKCResult> data) {
                        MainAc.instance.hideProgressDialog();
                        if (data.data != null) {
                            // A null body just closes the dialog and plays nothing; id and
                            // specificForm are passed on unchanged.
                            SZSUtil.playVoice2(data.data.getFile(), context, data.data.getTitle(), id, specificForm);
                        }
                    }
                });
    }


    /**
     * 初始化View
     */
    private void initView(final View view) {
        // Wires every view of the fragment and runs the first loads, so context, preList and
        // arrayList must already be set (onCreateView does this). It shows the child switcher for
        // level "4", inflates the phone or pad header, builds the tab strips and the recommend
        // list with its two headers, and sets up pull refresh and scrolling. It then starts the
        // banner and principal requests and fills the header. Last, it builds the tool grid from
        // preList, the user's saved tool codes and addDefaultModular, with overrides for one
        // school and for levels "7" and "8".
        tv_child = (TextView) view.findViewById(R.id.tv_child);
        if (App.getInstance().getLoginUser() != null) {
            if ("4".equals(App.getInstance().getLoginUser().userLevel)) {
                tv_child.setVisibility(View.VISIBLE);
                tv_child.setOnClickListener(this);
            }
        }

        // Snapshot taken right after the tv_child check; it is not refreshed when the login state
        // changes later.
        uInfo = App.getInstance().getLoginUser();
        invis = (LinearLayout) view.findViewById(R.id.invis);
        rl_Exhibition = (RelativeLayout) view.findViewById(R.id.rl_Exhibition);
        rl_Exhibition.setOnClickListener(this);
        // Pads get their own header layout, and both layouts must hold the ids looked up below.
        if (App.getInstance().getIsPad()) {
            stick_header = View.inflate(context, R.layout.stick_header1, null);
        } else {
            stick_header = View.inflate(context, R.layout.stick_header, null);
        }

        tv_describe = (TextView) stick_header.findViewById(R.id.tv_describe);
        iv_login = (RoundImageViewSize) stick_header.findViewById(R.id.iv_login);
        iv_login.setOnClickListener(this);
        // Registers this fragment with MainAc as the listener for tab activity results, which is
        // where the AddTool result started from the grid is expected to arrive.
        MainAc.instance.setOnTabActivityResultListener(this);
        tv_username = (TextView) stick_header.findViewById(R.id.tv_username);
        tv_left = (TextView) view.findViewById(R.id.tv_left);
        tv_left.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(context, GuideAc.class);
                intent.putExtra("pageType", "MainAc");
                startActivity(intent);
            }
        });

        tv_right = (TextView) view.findViewById(R.id.tv_right);
        tv_right.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Only a user whose loginTag and isTourist are both "1" gets the refusal toast; a
                // null uInfo makes the condition false and goes on to the call.
                if (uInfo != null && uInfo.loginTag.equals("1") && uInfo.isTourist.equals("1")) {
                    MainAc.instance.dialogToast("您尚未登录，无法使用该功能");
                } else {
                    Intent intent = new Intent(
                            Intent.ACTION_CALL, Uri
                            .parse("tel:0000000000"));
                    // When CALL_PHONE is not granted, this click only requests it with request
                    // code 1 and does not dial; a click made after the grant finds the permission
                    // and starts the call.
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                    } else {
                        startActivity(intent);
                    }
                }
            }
        });
        // 广告
        ll_topadv = (LinearLayout) stick_header.findViewById(R.id.ll_topadv);
        fgv_pic = (FuGridView) stick_header.findViewById(R.id.fgv_pic);
        // 业务
        h_list = (HorizontalListView) view.findViewById(R.id.h_list);
        ll_club = (LinearLayout) view.findViewById(R.id.ll_club);

        iv_first = (ImageView) view.findViewById(R.id.iv_first);
        iv_two = (ImageView) view.findViewById(R.id.iv_two);
        ll_club.setOnClickListener(this);

        // 推荐
        rec_hlist = (HorizontalListView) view.findViewById(R.id.rec_hlist);
        // Levels "7" and "8" get the tab set from recommendLebelData2; everyone else, guests
        // included, gets recommendLebelData.
        if (App.getInstance().getLoginUser() != null && ("7".equals(App.getInstance().getLoginUser().userLevel) || "8".equals(App.getInstance().getLoginUser().userLevel))) {
            recs = SZSUtil.recommendLebelData2();
        } else {
            recs = SZSUtil.recommendLebelData();
        }

        recAdapter = new RecHlistAdapter(context, recs);
        rec_hlist.setAdapter(recAdapter);
        recAdapter.setSelectItem(0);

        lv_tuijian = (ListView) view.findViewById(R.id.lv_tuijian);
        // 給HLV悬浮项目

        this.stick_action = View.inflate(context, R.layout.stick_action, null);
        rec_hlist1 = (HorizontalListView) stick_action
                .findViewById(R.id.rec_hlist);
        // The second strip reuses recAdapter, so setSelectItem from either strip highlights the
        // same tab in both.
        rec_hlist1.setAdapter(recAdapter);
        recAdapter.setSelectItem(0);

        rec_hlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long rowId) {
                // Tapping 校园动态 as a guest only shows a toast and keeps the current category; any
                // other tap switches category and reloads from page 1.
                if ("校园动态".equals(recs.get(position).code) && App.getInstance().getLoginUser() == null) {
                    MainAc.instance.dialogToast("您尚未登录");
                } else {
                    // Scrolls the list so that position 1, the stick_action header holding the
                    // tabs, is at the top before the new rows arrive.
                    lv_tuijian.setSelection(1);
                    recAdapter.setSelectItem(position);
                    title = recs.get(position).name;
                    rec = recs.get(position).code_cho;
                    // Resetting the pager makes the reply count as page 1, so done() clears the
                    // old rows instead of appending to them.
                    pager.setFirstPage();
                    getRecommendLists();
                }
            }
        });

        rec_hlist1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long rowId) {
                if ("校园动态".equals(recs.get(position).code) && App.getInstance().getLoginUser() == null) {
                    // Same as the in-layout strip, except that a guest tapping 校园动态 gets the login
                    // prompt, whose handler finishes the activity and opens LoginAc.
                    UtilDialog.dialogTwoBtnContentTtile(context, "您当前是游客身份，是否登录", "否", "是", "提示", handler, 0);
                } else {
                    lv_tuijian.setSelection(1);
                    recAdapter.setSelectItem(position);
                    title = recs.get(position).name;
                    rec = recs.get(position).code_cho;
                    pager.setFirstPage();
                    getRecommendLists();
                }
            }
        });
        // Headers are added before setAdapter; stick_header becomes position 0 and stick_action
        // position 1, which is why row clicks subtract 2.
        lv_tuijian.addHeaderView(stick_header);
        lv_tuijian.addHeaderView(stick_action);

        adapter = new RecommendAdapter(context,
                recommendEntities);

        adapter.setCollClick(this);
        lv_tuijian.setAdapter(adapter);
        lv_tuijian.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
                // 前两项为列表头部
                if (position > 1) {
                    // Worked example: tapping list position 5 reads recommendEntities[3]. The
                    // row's specificForm picks the action below: rows with fileType "2" play
                    // directly through SZSUtil.playVoice3, and the others open a screen.
                    index = position - 2;
                    // This intent is only used to stop MyMusicService; each branch below decides
                    // whether a running service is stopped before its own playback starts.
                    final Intent serviceIntent = new Intent(context, MyMusicService.class);
                    // 判断 后台service服务是否开启
                    boolean isServiceRunning = TServiceUtils.isServiceRunning(context,
                            "com.bm.szs.listenstory.MyMusicService");
                    if (recommendEntities.size() > 0) {
                        // exclusive rows always stop a running music service and play through
                        // playVoice3 with the row's autoPlay and viewGrade.
                        if (recommendEntities.get(index).specificForm.equals("exclusive")) {
                            if (isServiceRunning) {
                                context.stopService(serviceIntent);
                            }
                            SZSUtil.playVoice3(recommendEntities.get(position - 2).file, context,
                                    recommendEntities.get(position - 2).title, recommendEntities.get(position - 2).id, "exclusive",
                                    recommendEntities.get(position - 2).autoPlay, recommendEntities.get(position - 2).viewGrade);
                        } else if (recommendEntities.get(index).specificForm.equals("stories")) {
                            // stories rows with fileType "2" stop the service and play directly;
                            // other stories open MyStoryPlayActivity.
                            if (recommendEntities.get(index).fileType.equals("2")) {
                                if (isServiceRunning) {
                                    context.stopService(serviceIntent);
                                }
                                SZSUtil.playVoice3(recommendEntities.get(position - 2).file, context,
                                        recommendEntities.get(position - 2).title, recommendEntities.get(position - 2).id, "stories",
                                        recommendEntities.get(position - 2).autoPlay, recommendEntities.get(position - 2).viewGrade);
                            } else {
                                // A running service keeps playing only when the saved musicID
                                // equals this row's id, so reopening the same story does not
                                // restart it; a different id, or no saved id, stops it first.
                                intent = new Intent(context, MyStoryPlayActivity.class);
                                // 判断ID是否相同，并且播放服务处于开启状态
                                if (SharedPreferencesHelper.getString("musicID") != null) {
                                    if (isServiceRunning) {
                                        if (!(SharedPreferencesHelper.getString
                                                ("musicID")).equals(recommendEntities.get(position - 2).id)) {
                                            context.stopService(serviceIntent);
                                        }
                                    }
                                } else {
                                    if (isServiceRunning) {
                                        context.stopService(serviceIntent);
                                    }
                                }
                                intent.putExtra("category", recommendEntities.get(position - 2).category);
                                intent.putExtra("id", recommendEntities.get(position - 2).id);
                                intent.putExtra("autoPlay", recommendEntities.get(position - 2).autoPlay);
                                intent.putExtra("viewGrade", recommendEntities.get(position - 2).viewGrade);
                                startActivity(intent);
                            }
                        } else if (recommendEntities.get(index).specificForm.equals("recommend")) {
                            // recommend rows stop the service before either branch, whether the
                            // row plays inline or opens RecommendDetailAc.
                            if (isServiceRunning) {
                                context.stopService(serviceIntent);
                            }
                            if (recommendEntities.get(index).fileType.equals("2")) {
                                SZSUtil.playVoice3(recommendEntities.get(position - 2).file, context,
                                        recommendEntities.get(position - 2).title, recommendEntities.get(position - 2).id, "recommend",
                                        recommendEntities.get(position - 2).autoPlay, recommendEntities.get(position - 2).viewGrade);
                            } else {
                                intent = new Intent(context, RecommendDetailAc.class);
                                intent.putExtra("id", recommendEntities.get(position - 2).id);
                                intent.putExtra("imgUrl", recommendEntities.get(position - 2).image);
                                startActivity(intent);
                            }
                        } else if (recommendEntities.get(index).specificForm.equals("firstAcademy")) {
                            // firstAcademy mirrors the stories branch but sends the fixed category
                            // "firstAcademy" and no autoPlay or viewGrade extras.
                            if (recommendEntities.get(index).fileType.equals("2")) {
                                if (isServiceRunning) {
                                    context.stopService(serviceIntent);
                                }
                                SZSUtil.playVoice3(recommendEntities.get(position - 2).file, context,
                                        recommendEntities.get(position - 2).title, recommendEntities.get(position - 2).id, "firstAcademy",
                                        recommendEntities.get(position - 2).autoPlay, recommendEntities.get(position - 2).viewGrade);
                            } else {
                                intent = new Intent(context, MyStoryPlayActivity.class);
                                // 判断ID是否相同，并且播放服务处于开启状态
                                if (SharedPreferencesHelper.getString("musicID") != null) {
                                    if (isServiceRunning) {
                                        if (!(SharedPreferencesHelper.getString
                                                ("musicID")).equals(recommendEntities.get(position - 2).id)) {
                                            context.stopService(serviceIntent);
                                        }
                                    }
                                } else {
                                    if (isServiceRunning) {
                                        context.stopService(serviceIntent);
                                    }
                                }
                                intent.putExtra("id", recommendEntities.get(position - 2).id);
                                intent.putExtra("category", "firstAcademy");
                                startActivity(intent);
                            }
                        } else if (recommendEntities.get(index).specificForm.equals("album")) {
                            // album rows open the album detail without touching the music service.
                            intent = new Intent(context, ZhuanJiDetailActivity.class);
                            intent.putExtra("id", recommendEntities.get(position - 2).id);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        // Pull-down reloads page 1 together with the banners and the MainAc story entrance;
        // pull-up asks for the next page.
        refresh_view = (RefreshViewPD) view.findViewById(R.id.refresh_views);
        refresh_view.openPullUp();
        refresh_view.openPullDown();

        // Held in a final local so the snap listener can call getStoryEntrance on the host MainAc.
        final MainAc mainAc = (MainAc) getActivity();

        refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {
            @Override
            public void onSnapToTop(int what) {
                pager.setFirstPage();
                getRecommendLists();
                getAdvList();
                // 刷新头部数据
                mainAc.getStoryEntrance();
            }

            @Override
            public void onSnapToBottom(int what) {
                // Pull-up does not reset the pager, so getRecommendLists requests the next page,
                // or only shows the no-more toast once the last page was reached.
                getRecommendLists();
            }
        });

        lv_tuijian.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem of 1 or more means stick_header has scrolled off, so invis is
                // shown; at 0 it is hidden again. Every scroll is also passed to
                // refresh_view.onListViewScroll.
                if (firstVisibleItem >= 1) {
                    invis.setVisibility(View.VISIBLE);
                } else {
                    invis.setVisibility(View.GONE);
                }
                refresh_view.onListViewScroll(lv_tuijian);
            }
        });

        // Default category sent with the first list request, which comes from onResume.
        title = "柿子树推荐";

        // The banner and principal requests run at the same time. refreshUserInfo fills the header
        // at once for levels other than "4", which waits for getChildInfo instead.
        getAdvList();
        getPrincipalLists();
        refreshUserInfo();
        if (App.getInstance().getLoginUser() != null) {
            if (!TextUtils.isEmpty(App.getInstance().getLoginUser().tool)) {
                // The saved tool string is a comma list of codes. A single code is added unless it
                // is in arrayList; in the multi-code branch a code also needs a non-empty name
                // from getToolNameByCode. Example: "1,5,9" splits into three codes, "5" is skipped
                // as a listed code, and "1" and "9" become tiles if they have names.
                if (!App.getInstance().getLoginUser().tool.contains(",")) {
                    if (arrayList.indexOf("" + App.getInstance().getLoginUser().tool) < 0) {
                        ImageTag tag = new ImageTag();
                        tag.name = SZSUtil.getToolNameByCode(App.getInstance().getLoginUser().tool);
                        tag.drawlabImg = SZSUtil.getIdCodeByCode(App.getInstance().getLoginUser().tool);
                        newList.add(tag);
                    }
                } else {
                    for (int i = 0; i < App.getInstance().getLoginUser().tool.split(",").length; i++) {
                        String[] split = App.getInstance().getLoginUser().tool.split(",");
                        ImageTag tag = new ImageTag();
                        if (arrayList.indexOf("" + split[i]) < 0 && !TextUtils.isEmpty
                                (SZSUtil.getToolNameByCode(split[i]))) {
                            tag.name = SZSUtil.getToolNameByCode(split[i]);
                            tag.drawlabImg = SZSUtil.getIdCodeByCode(split[i]);
                            newList.add(tag);
                        }
                    }
                }
            }
        }

        // Copies the user's tiles into listImg with checkStates 1, leaving out 专家在线.
        listImg.clear();
        for (int i = 0; i < newList.size(); i++) {
            if (!"专家在线".equals(newList.get(i).name)) {
                ImageTag tag = new ImageTag();
                tag.name = newList.get(i).name;
                tag.drawlabImg = newList.get(i).drawlabImg;
                tag.checkStates = 1;
                listImg.add(tag);
            }
        }
        // preList goes in front, and addDefaultModular then appends the fixed tiles after the
        // user's ones.
        listImg.addAll(0, preList);
        addDefaultModular();

        // For a child whose schoolName equals the fixed name compared here, the grid is replaced
        // by two fixed tiles, plus 签到 for level "4". This branch reads getLoginUser().userLevel,
        // so it expects a login user whenever a child is set.
        if (App.getInstance().getChild() != null && App.getInstance().getChild().schoolName.equals("柿子树幼儿园")) {
            // 清除数据
            listImg.clear();
            ImageTag tag1 = new ImageTag();
            tag1.drawlabImg = R.drawable.tool_b;
            tag1.name = "柿子TV";
            tag1.setImgTag(true);
            listImg.add(tag1);

            ImageTag tag4 = new ImageTag();
            tag4.drawlabImg = R.drawable.tool_j;
            tag4.name = "早期教育";
            tag4.setImgTag(true);
            listImg.add(tag4);

            if (App.getInstance().getLoginUser().userLevel.equals("4")) {
                // 签到
                ImageTag tag5 = new ImageTag();
                tag5.drawlabImg = R.drawable.qiand6;
                tag5.name = "签到";
                tag5.setImgTag(true);
                listImg.add(tag5);
            }
        }

        // 7、8级用户只显示：【柿子TV】【早期教育】【听故事】【学习课堂】
        if (App.getInstance().getLoginUser() != null) {
            // Runs after the school override, so levels "7" and "8" end with exactly these four
            // tiles.
            if (App.getInstance().getLoginUser().userLevel.equals("7") || "8".equals(App.getInstance().getLoginUser().userLevel)) {
                listImg.clear();

                ImageTag tag1 = new ImageTag();
                tag1.drawlabImg = R.drawable.tool_b;
                tag1.name = "柿子TV";
                tag1.setImgTag(true);
                listImg.add(tag1);

                ImageTag tag2 = new ImageTag();
                tag2.drawlabImg = R.drawable.tool_j;
                tag2.name = "早期教育";
                tag2.setImgTag(true);
                listImg.add(tag2);

                ImageTag tag3 = new ImageTag();
                tag3.drawlabImg = R.drawable.tinggushitub6;
                tag3.name = "听故事";
                tag3.setImgTag(true);
                listImg.add(tag3);

                ImageTag tag4 = new ImageTag();
                tag4.drawlabImg = R.drawable.waijiaokecheng;
                tag4.name = "学习课堂";
                tag4.setImgTag(true);
                listImg.add(tag4);
            }
        }

        // The grid adapter is built once here on listImg; later changes come from updateTool,
        // which rebuilds listImg and calls notifyDataSetChanged.
        gridsAdapter = new IndexGridsAdapter(context, listImg);
        fgv_pic.setAdapter(gridsAdapter);
        fgv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
                // Dispatch is by tile name. The TV tile, 听故事, 学习课堂 and 早期教育 open for guests too;
                // every other tile needs uInfo and otherwise shows the login prompt.
                if (listImg.get(position).name.equals("柿子TV")) {
                    intent = new Intent(context, PersimmonTreeExclusiveAc.class);
                    startActivity(intent);
                } else if (listImg.get(position).name.equals("听故事")) {
                    intent = new Intent(context, ListenStoryActivity.class);
                    intent.putExtra("lastId", lastId);
                    MainAc.instance.startActivity(intent);
                } else if (listImg.get(position).name.equals("学习课堂")) {
                    // Util.isFastClick filters quick repeat taps, so a double tap does not send
                    // two course-list requests that would each open a screen.
                    if (Util.isFastClick()) {
                        return;
                    } else {
                        getFirstKc();
                    }

                } else if (listImg.get(position).name.equals("早期教育")) {
                    intent = new Intent(context, EarlyEduAc.class);
                    startActivity(intent);
                } else {
                    if (uInfo != null) {
                        if (listImg.get(position).name.equals("添加更多")) {
                            intent = new Intent(context, AddTool.class);
                            intent.putExtra("tag", "add");
                            intent.putExtra("oldList", (Serializable) listImg);
                            // The current tiles go to AddTool as a Serializable extra, and MainAc
                            // starts it with request code 1; a resultCode of 1 is handled in
                            // onTabActivityResult.
                            MainAc.instance.startActivityForResult(intent, 1);
                        } else if (listImg.get(position).name.equals("安全考勤")) {

                            // The attendance screen depends on the level: "4", "3" and "2" each
                            // get their own activity.
                            if (uInfo.userLevel.equals("4")) {
                                intent = new Intent(context, ParentSafeTravelAc.class);
                            } else if (uInfo.userLevel.equals("3")) {
                                intent = new Intent(context,
                                        TheacherParentSafeTravelAc.class);
                            } else if (uInfo.userLevel.equals("2")) {
                                intent = new Intent(context, PrincipalLeaveStatisticsAc1.class);
                            }
                            startActivity(intent);
                        } else if (listImg.get(position).name.equals("小黑板")) {
                            intent = new Intent(context, SmallBlackboardAc.class);
                            intent.putExtra("pageType", "IndexFm");
                            startActivity(intent);
                        } else if (listImg.get(position).name.equals("每周食谱")) {
                            intent = new Intent(context, WeekFoodAc.class);
                            startActivity(intent);
                        } else if (listImg.get(position).name.equals("宝贝厨房")) {
                            intent = new Intent(context, BabyKitchenAc.class);
                            startActivity(intent);
                        } else if (listImg.get(position).name.equals("儿歌故事")) {
                            intent = new Intent(context, ChildrenSongAc.class);
                            startActivity(intent);
                        } else if (listImg.get(position).name.equals("专家在线")) {
                            intent = new Intent(context, ExpertOnlineAc.class);
                            startActivity(intent);
                        } else if (listImg.get(position).name.equals("环境创设")) {
                            intent = new Intent(context, ThematicWallAc.class);
                            startActivity(intent);
                        } else if (listImg.get(position).name.equals("教学分享")) {
                            intent = new Intent(context, TeachingShareAc.class);
                            startActivity(intent);
                        } else if (listImg.get(position).name.equals("保健工作")) {
                            intent = new Intent(context, HealthWorkAc.class);
                            startActivity(intent);
                        } else if (listImg.get(position).name.equals("园长之窗")) {
                            intent = new Intent(context, PrincipalWindowAc.class);
                            startActivity(intent);
                        } else if (listImg.get(position).name.equals("班级动态")) {
                            intent = new Intent(context, ClassActivityAc.class);
                            MainAc.instance.startActivity(intent);
                        } else if (listImg.get(position).name.equals("签到")) {
                            intent = new Intent(context, SignInAc.class);
                            MainAc.instance.startActivity(intent);
                        }
                    } else {
                        UtilDialog.dialogTwoBtnContentTtile(context, "您当前是游客身份，是否登录", "否", "是", "提示", handler, 0);
                    }
                }
            }
        });
        //业务
        buinessAdpter = new BusinessItemAdapter(context, prolist);
        // Business strip rows come from prolist, which getPrincipalLists fills.
        h_list.setAdapter(buinessAdpter);

        h_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {

                // Only level "2" may open a business entry, passing the row's title, id and
                // mobileNumber; other levels get a no-rights toast and guests a not-logged-in
                // toast.
                if (uInfo != null) {
                    if (uInfo.userLevel.equals("2")) {
                        Intent intent = new Intent(context,
                                HomeDirectorDetailAc.class);
                        intent.putExtra("title", prolist.get(position).title);
                        intent.putExtra("id", prolist.get(position).id);
                        intent.putExtra("mobileNumber", prolist.get(position).mobileNumber);
                        startActivity(intent);
                    } else {
                        MainAc.instance.dialogToast("您不具备该权限，无法查看该模块功能");
                    }
                } else {
                    MainAc.instance.dialogToast("您尚未登录，无法使用该功能");
                }

            }
        });


    }

    /**
     * 新版本提示对话框
     */
    private void showMyDialog() {
        // Shows a version dialog whose message 101 opens a fixed download address through
        // ACTION_VIEW; other messages only go to the base handler.
        UtilDialog.dialogVersion(true, context, "新版本", "更新", "稍后再说", "现在更新", new Handler() {
            @Override
            public void handleMessage(Message msgs) {
                switch (msgs.what) {
                    case 101:
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse("http://files.app-host.example/app1.3.5.apk");
                        intent.setData(content_url);
                        startActivity(intent);
                        break;
                }
                super.handleMessage(msgs);

            }

        });
    }

    /**
     * 更新工具栏
     */
    private void updateTool(final List<ImageTag> newList) {
        // Saves a new tool selection and redraws the grid. The names in newList are turned into
        // codes and joined with commas and no trailing comma, so tiles A and B give "codeA,codeB".
        // Needs a login user for userId. On success listImg is rebuilt from newList, with preList
        // in front and addDefaultModular after; on error the grid stays as it was and the error is
        // shown.
        MainAc.instance.showProgressDialog();
        final StringBuilder sb = new StringBuilder();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userId", App.getInstance().getLoginUser().userId);
        for (int i = 0; i < newList.size(); i++) {
            if (i == newList.size() - 1) {
                sb.append(SZSUtil.getToolCodeByName(newList.get(i).name));
            } else {
                sb.append(SZSUtil.getToolCodeByName(newList.get(i).name) + ",");
            }
        }

        maps.put("tool", sb.toString());
        AsyncHttpHelp.httpGet(context, "https://www.app-host.example/app/member/updateTool.do", maps,
                new ServiceCallback<StringResult>() {
            @Override
            public void done(int code, StringResult obj) {
                // Unlike the first build in initView, this rebuild keeps 专家在线 if the new list
                // contains it.
                listImg.clear();
                for (int i = 0; i < newList.size(); i++) {
                    ImageTag tag = new ImageTag();
                    tag.name = newList.get(i).name;
                    tag.drawlabImg = newList.get(i).drawlabImg;
                    tag.checkStates = 1;
                    listImg.add(tag);
                }
                listImg.addAll(0, preList);
                addDefaultModular();
                gridsAdapter.notifyDataSetChanged();
                MainAc.instance.hideProgressDialog();
                MainAc.instance.toast("处理成功");
            }

            @Override
            public void error(String error) {
                MainAc.instance.hideProgressDialog();
                MainAc.instance.dialogToast(error);
            }
        });
    }

    /**
     * Appends the fixed tiles to listImg, so callers must add preList and the user's tiles first.
     * Order: 早期教育 always; 班级动态 for logged-in users whose level is neither "6" nor "2"; 签到 for
     * level "4"; the TV tile only for guests; then 听故事, 学习课堂 and 添加更多 always. Example: a level "4"
     * user gets 早期教育, 班级动态, 签到, 听故事, 学习课堂, 添加更多; a guest gets 早期教育, the TV tile, 听故事, 学习课堂, 添加更多.
     */
    public void addDefaultModular() {
        ImageTag tag4 = new ImageTag();
        tag4.drawlabImg = R.drawable.tool_j;
        tag4.name = "早期教育";
        tag4.setImgTag(true);
        listImg.add(tag4);

        // 除园长和保健老师外的登录用户
        if (App.getInstance().getLoginUser() != null && !"6".equals(App.getInstance().getLoginUser().userLevel) &&
                !"2".equals(App.getInstance().getLoginUser().userLevel)) {
            ImageTag tag5 = new ImageTag();
            tag5.drawlabImg = R.drawable.tool_k;
            tag5.name = "班级动态";
            tag5.setImgTag(true);
            listImg.add(tag5);
        }

        if (App.getInstance().getLoginUser() != null && "4".equals(App.getInstance().getLoginUser().userLevel)) {
            // 签到
            ImageTag tag7 = new ImageTag();
            tag7.drawlabImg = R.drawable.qiand6;
            tag7.name = "签到";
            tag7.setImgTag(true);
            listImg.add(tag7);
        }

        if (App.getInstance().getLoginUser() == null) {
            ImageTag tag1 = new ImageTag();
            tag1.drawlabImg = R.drawable.tool_b;
            tag1.name = "柿子TV";
            tag1.setImgTag(true);
            listImg.add(tag1);
        }

        // 听故事，学习课堂
        ImageTag tag2 = new ImageTag();
        tag2.drawlabImg = R.drawable.tinggushitub6;
        tag2.name = "听故事";
        tag2.setImgTag(true);
        listImg.add(tag2);

        ImageTag tag3 = new ImageTag();
        tag3.drawlabImg = R.drawable.waijiaokecheng;
        tag3.name = "学习课堂";
        tag3.setImgTag(true);
        listImg.add(tag3);

        ImageTag tag6 = new ImageTag();
        tag6.drawlabImg = R.drawable.index_jia;
        tag6.name = "添加更多";
        tag6.setImgTag(true);
        listImg.add(tag6);
    }

    /**
     * 点赞
     */
    public void checkAddPraise() {
        // Sends a praise request for the row at index. HttpUtils receives the message codes 1 and
        // 2 for handlerPraise, which treats 1 as failure and 2 as success.
        MainAc.instance.showProgressDialog();
        HttpUtils.getAddPraise(context, recommendEntities.get(index).id, "9", handlerPraise, 1, 2);
    }

    /**
     * 取消点赞
     */
    public void checkCancelPraise() {
        // Cancels the praise on the row at index; handlerPraise treats code 3 as failure, showing
        // the text held in the message object, and 4 as success.
        MainAc.instance.showProgressDialog();
        HttpUtils.getCancelPraise(context, recommendEntities.get(index).id, "9", handlerPraise, 3, 4);
    }

    /**
     * 点赞 回调结果处理
     */
    public Handler handlerPraise = new Handler() {
        // Handles both praise replies for the row at index. Success flips isPraise and adjusts
        // praiseCount parsed as a long: "5" becomes "6" after a praise and "4" after a cancel.
        // Each of the four cases hides the progress dialog shown by checkAddPraise or
        // checkCancelPraise.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    MainAc.instance.hideProgressDialog();
                    MainAc.instance.dialogToast("点赞失败，请尝试登陆");
                    break;

                case 2:
                    MainAc.instance.hideProgressDialog();
                    recommendEntities.get(index).isPraise = "1";
                    long addCount = Long.parseLong(recommendEntities.get(index).praiseCount) + 1;
                    recommendEntities.get(index).praiseCount = addCount + "";
                    adapter.notifyDataSetChanged();
                    break;

                case 3:
                    MainAc.instance.hideProgressDialog();
                    MainAc.instance.dialogToast(msg.obj.toString());
                    break;

                case 4:
                    MainAc.instance.hideProgressDialog();
                    recommendEntities.get(index).isPraise = "0";
                    long cancelCount = Long.parseLong(recommendEntities.get(index).praiseCount) - 1;
                    recommendEntities.get(index).praiseCount = cancelCount + "";
                    adapter.notifyDataSetChanged();
                    break;

            }
        }
    };
    /**
     * Last course list received by getFirstKc.
     */
    private List<HuiBen> kcdate = new ArrayList<>();

    @Override
    public void clickcoll(int position) {
        // position is used directly as an index into recommendEntities, and index is set first
        // because handlerPraise reads it when the reply arrives. Any isPraise other than "1", null
        // included, sends a praise.
        index = position;
        // 1:代表已点赞
        if ("1".equals(recommendEntities.get(position).isPraise)) {
            checkCancelPraise();
        } else {
            checkAddPraise();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the club entry, profile image, child switcher and exhibition entry. Club and
        // exhibition open only for level "2"; other users get a no-rights toast and guests a
        // not-logged-in toast.
        switch (v.getId()) {
            case R.id.ll_club:

                if (uInfo != null) {
                    if (uInfo.userLevel.equals("2")) {
                        startActivity(new Intent(context, DirectorClubAc.class));
                    } else {
                        MainAc.instance.dialogToast("您不具备该权限，无法查看该模块功能");
                    }
                } else {
                    MainAc.instance.dialogToast("您尚未登录，无法使用该功能");
                }

                break;

            case R.id.iv_login:
                // Guests get the login prompt; a logged-in user triggers MainAc.toLayoutToMine.
                if (uInfo == null) {
                    UtilDialog.dialogTwoBtnContentTtile(context, "您当前是游客身份，是否登录", "否", "是", "提示", handler, 0);
                } else {
                    MainAc.instance.toLayoutToMine();
                }

                break;

            case R.id.tv_child:
                Intent intent1 = new Intent(context, MyMusicService.class);
                // 如果后台服务播放故事已开启，则将服务关闭
                boolean isServiceRunning = TServiceUtils.isServiceRunning(context,
                        "com.bm.szs.listenstory.MyMusicService");
                if (isServiceRunning) {
                    context.stopService(intent1);
                }
                // When isCheck is stored as true, the saved phone, password and user go to
                // CheckBabayAc; otherwise LoginAc opens. uInfo is non-null here because tv_child
                // only gets this listener for a level "4" login user.
                if (SharedPreferencesHelper.getBoolean("isCheck")) {
                    Intent intent = new Intent(context, CheckBabayAc.class);
                    intent.putExtra("isCheck", true);
                    intent.putExtra("phone", SharedPreferencesHelper.getString("phone"));
                    intent.putExtra("pwd", SharedPreferencesHelper.getString("password"));
                    intent.putExtra("userId", uInfo.userId);
                    intent.putExtra("uInfo", uInfo);
                    intent.putExtra("fromIndex", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginAc.class);
                    startActivity(intent);
                }
                break;

            case R.id.rl_Exhibition:
                if (uInfo != null) {
                    if (uInfo.userLevel.equals("2")) {
                        Intent intent = new Intent(context, HomeDirectorAc.class);
                        intent.putExtra("tag", "IndexFm");
                        startActivity(intent);
                    } else {
                        MainAc.instance.dialogToast("您不具备该权限，无法查看该模块功能");
                    }
                } else {
                    MainAc.instance.dialogToast("您尚未登录，无法使用该功能");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Target of every login prompt in this class. It ignores the message contents: any message
     * finishes the host activity and opens LoginAc.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msgs) {
            getActivity().finish();
            Intent intent = new Intent(context, LoginAc.class);
            startActivity(intent);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and prepares the state initView depends on: context, the two
        // login-only tiles in preList, and the filter codes in arrayList. Afterwards it starts the
        // version check and, if isAgree has never been saved, shows the agreement dialog.
        View contentView = inflater.inflate(R.layout.fm_indexs, container, false);
        // context must be set before initView and the requests, all of which use it.
        this.context = getActivity();
        if (App.getInstance().getLoginUser() != null) {
            ImageTag tag4 = new ImageTag();
            tag4.drawlabImg = R.drawable.index_cell_a;
            tag4.name = "安全考勤";
            tag4.setImgTag(true);
            preList.add(tag4);

            ImageTag tag5 = new ImageTag();
            tag5.drawlabImg = R.drawable.index_cell_b;
            tag5.name = "小黑板";
            tag5.setImgTag(true);
            preList.add(tag5);
        }
        // 需要过滤的code
        ArrayList<String> special = new ArrayList<>(Arrays.asList("5,6,7,2,3,10,11,12".split(",")));
        // Example: the string splits into eight codes, such as "5" and "12"; no code in this list
        // becomes a user tool tile in initView.
        arrayList = special;
        this.initView(contentView);

        getNewVersion();

        if (TextUtils.isEmpty(SharedPreferencesHelper.getString("isAgree"))) {
            showXieYiDialog();
        }

        return contentView;
    }

    /**
     * Builds the agreement dialog. Its two tabs load text of type "a" or "p" into content through
     * getAppAgree. Agreeing saves isAgree as "yes", so onCreateView will not show the dialog
     * again, and starts JPush; refusing finishes the host activity.
     */
    public void showXieYiDialog() {
        dialog = new Dialog(context, R.style.MyDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_xieyi, null, false);
        dialog.setContentView(view);
        // Touching outside the dialog does not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        final TextView fuwu = (TextView) view.findViewById(R.id.fuwu);
        final TextView zhengce = (TextView) view.findViewById(R.id.zhengce);
        content = (TextView) view.findViewById(R.id.content);

        fuwu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fuwu.setTextColor(ContextCompat.getColor(context, R.color.blue));
                zhengce.setTextColor(ContextCompat.getColor(context, R.color.gray));
                getAppAgree("a");
            }
        });

        zhengce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fuwu.setTextColor(ContextCompat.getColor(context, R.color.gray));
                zhengce.setTextColor(ContextCompat.getColor(context, R.color.blue));
                getAppAgree("p");
            }
        });


        TextView agree = (TextView) view.findViewById(R.id.agree);
        TextView noagree = (TextView) view.findViewById(R.id.noagree);

        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedPreferencesHelper.saveString("isAgree", "yes");
                // JPush is started here, right after the consent is saved.
                JPushInterface.setDebugMode(false);
                JPushInterface.init(context);
            }
        });

        noagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getActivity().finish();
            }
        });
        // After show(), a programmatic click on the first tab loads the type "a" text, so that
        // text is requested as soon as the dialog opens.
        dialog.show();
        // 进入默认获取用户协议
        fuwu.performClick();
    }


    @Override
    public void onResume() {
        // Every return to the fragment reloads page 1 of the current category; the first of these
        // calls is the one whose progress dialog isFirst suppresses.
        super.onResume();
        pager.setFirstPage();
        getRecommendLists();
    }

    /**
     * 获取广告列表
     */
    public void getAdvList() {
        // Loads the banners and rebuilds ll_topadv with an IndexUi built from their image URLs. A
        // tap comes back to the handler below, and the banner's config picks the action: "1"
        // HCommWebAc with the url, "2" AdvDetailAc, "3" QuestionnaireSurveyAc, "4" login-only
        // content, "5" a story, "6" one or several product entries. An empty or null list keeps
        // the old banners.
        final HashMap<String, String> maps = new HashMap<>();
        AsyncHttpHelp.httpGet(context, "https://www.app-host.example/app/advertisement/getAdvList.do", maps,
                new ServiceCallback<CommonListResult<AdvEntity>>() {
            @Override
            public void error(String error) {
                MainAc.instance.dialogToast(error);
            }

            @Override
            public void done(int code, CommonListResult<AdvEntity> obj) {
                if (obj.data != null && obj.data.size() > 0) {
                    final CommonListResult<AdvEntity> dieResult = obj;
                    final int size = dieResult.data.size();
                    String[] advs = new String[size];
                    for (int i = 0; i < advs.length; i++) {
                        advs[i] = dieResult.data.get(i).advImage;
                    }
                    // Old banners are removed before IndexUi adds the new ones, so a pull-down
                    // refresh does not stack a second set.
                    ll_topadv.removeAllViews();
                    new IndexUi(340, 700, advs, context, ll_topadv, new Handler() {
                        @Override
                        public void handleMessage(Message msgs) {
                            // arg1 carries the index of the tapped banner. It indexes
                            // dieResult, the list from the same reply that built these banners.
                            int position = msgs.arg1;
                            // Service state is read at tap time, not when the banners were built.
                            Intent intent1 = new Intent(context, MyMusicService.class);
                            boolean isServiceRunning = TServiceUtils.isServiceRunning(context,
                                    "com.bm.szs.listenstory.MyMusicService");
                            final AdvEntity advEntity = dieResult.data.get(position);
                            if ("1".equals(advEntity.config)) {
                                intent = new Intent(context, HCommWebAc.class);
                                if (TextUtils.isEmpty(advEntity.title) || advEntity.title == null) {
                                    intent.putExtra("title", "");
                                }
                                intent.putExtra("title", advEntity.title);
                                intent.putExtra("id", advEntity.id);
                                intent.putExtra("advImg", advEntity.advImage);
                                intent.putExtra("url", advEntity.url);
                                startActivity(intent);
                            } else if ("2".equals(advEntity.config)) {
                                intent = new Intent(context, AdvDetailAc.class);
                                intent.putExtra("id", advEntity.id);
                                intent.putExtra("advImg", advEntity.advImage);
                                startActivity(intent);
                            } else if ("3".equals(advEntity.config)) {
                                intent = new Intent(context, QuestionnaireSurveyAc.class);
                                intent.putExtra("advId", advEntity.id);
                                startActivity(intent);
                            } else if ("4".equals(advEntity.config)) {
                                // Guests get the login prompt and nothing opens. functionType "1"
                                // plays inline when fileType is "2" and otherwise opens
                                // RecommendDetailAc; "2" always plays as exclusive; "3" opens
                                // EarlyEduArticleDetailAc with the article id.
                                if (App.getInstance().getLoginUser() == null) {
                                    UtilDialog.dialogTwoBtnContentTtile(context, "您当前是游客身份，是否登录", "否", "是", "提示", handler, 0);
                                    return;
                                }
                                if ("1".equals(advEntity.functionType)) {
                                    if (advEntity.fileType.equals("2")) {
                                        getPlayList(advEntity.functionId, "exclusive");
                                    } else {
                                        intent = new Intent(context, RecommendDetailAc.class);
                                        intent.putExtra("id", advEntity.functionId);
                                        intent.putExtra("imgUrl", advEntity.advImage);
                                        startActivity(intent);
                                    }
                                } else if ("2".equals(advEntity.functionType)) {
                                    getPlayList(advEntity.functionId, "exclusive");
                                } else if ("3".equals(advEntity.functionType)) {
                                    intent = new Intent(context, EarlyEduArticleDetailAc.class);
                                    intent.putExtra("articleId", advEntity.functionId);
                                    startActivity(intent);
                                }
                            } else if ("5".equals(advEntity.config)) {
                                // Stories with fileType "2" play through getPlayList; others open
                                // MyStoryPlayActivity, stopping the music service unless it is
                                // already playing this functionId, as in the list click handler.
                                if (advEntity.fileType.equals("2")) {
                                    getPlayList(advEntity.functionId, "stories");
                                } else {
                                    intent = new Intent(context, MyStoryPlayActivity.class);
                                    if (SharedPreferencesHelper.getString("musicID") != null) {
                                        if (isServiceRunning) {
                                            if (!(SharedPreferencesHelper.getString
                                                    ("musicID")).equals(advEntity.functionId)) {
                                                context.stopService(intent1);
                                            }
                                        }
                                    } else {
                                        if (isServiceRunning) {
                                            context.stopService(intent1);
                                        }
                                    }
                                    // category is passed only when it is non-empty.
                                    if (!TextUtils.isEmpty(advEntity.category)) {
                                        intent.putExtra("category", advEntity.category);
                                    }
                                    intent.putExtra("id", advEntity.functionId);
                                    startActivity(intent);
                                }
                            } else if ("6".equals(advEntity.config)) {
                                if (advEntity.referenceId != null) {
                                    // A comma in referenceId means several ids and opens
                                    // HuiBenListActivity with the whole string; a single id opens
                                    // ShanPinDetailActivity. A null referenceId opens nothing.
                                    if (advEntity.referenceId.contains(",")) {
                                        Intent intent = new Intent(context, HuiBenListActivity.class);
                                        intent.putExtra("id", advEntity.referenceId);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, ShanPinDetailActivity.class);
                                        intent.putExtra("id", advEntity.referenceId);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * 获取幼儿详情
     */
    public void getChildInfo() {
        // Loads the selected child's details using the stored child id and registration id, stores
        // them through App.setChild, and fills the header. Needs a login user for userId. Both the
        // success and error paths hide the progress dialog.
        final HashMap<String, String> maps = new HashMap<>();
        maps.put("childId", SharedPreferencesHelper.getString("baBayId"));
        maps.put("registrationId", SharedPreferencesHelper.getString("regId"));
        maps.put("deviceType", "1");
        maps.put("userId", App.getInstance().getLoginUser().userId);
        AsyncHttpHelp.httpGet(context, "https://www.app-host.example/app/member/getChildInfo.do", maps,
                new ServiceCallback<CommonResult<BabayInfo>>() {
            @Override
            public void error(String error) {
                MainAc.instance.toast(error);
                MainAc.instance.hideProgressDialog();
            }

            @Override
            public void done(int code, CommonResult<BabayInfo> obj) {
                MainAc.instance.hideProgressDialog();
                if (obj != null && obj.data != null) {
                    App.getInstance().setChild(obj.data);
                    // The header line is age岁/grade/gradeName/schoolName, with an empty age shown
                    // as 0: age "3" gives "3岁/…" and "" gives "0岁/…".
                    tv_describe.setText((TextUtils.isEmpty(App.getInstance().getChild().age) ? "0" : App.getInstance().getChild().age) + "岁/" + obj.data.grade + "/" + obj.data.gradeName + "/" + obj.data.schoolName);
                    tv_username.setText(obj.data.kidName);
                    tv_username.setCompoundDrawablesWithIntrinsicBounds(SZSUtil.getSexIdByCode(obj.data.sex), 0, 0, 0);
                    ImageLoader.getInstance().displayImage(obj.data.image, iv_login, App.getInstance().getHeadImage());
                }
            }
        });
    }


    /**
     * 获取最新版本
     */
    public void getNewVersion() {
        // Asks for the latest version and, when it is newer than the installed one, shows the
        // update dialog. Request failures are ignored.
        final HashMap<String, String> maps = new HashMap<>();
        AsyncHttpHelp.httpGet(context, "https://www.app-host.example/app/version/getVersion.do", maps,
                new ServiceCallback<CommonResult<VersionCode>>() {

            @Override
            public void error(String error) {
            }

            @Override
            public void done(int code, final CommonResult<VersionCode> obj) {
                if (obj.data != null) {
                    int way = Integer.valueOf(obj.data.way);
                    // Versions compare as integers with the dots removed: online "2.1.0" gives 210
                    // and local "2.0.9" gives 209, so the dialog appears. way "0" makes the dialog
                    // skippable and any other value forces it; the title is the same either way.
                    int onlineVersion = Integer.valueOf(obj.data.versionNumber.replace(".", ""));
                    int localVersion = Integer.valueOf(Tools.getVersionName(context).replace(".", ""));
                    String content = obj.data.content;
                    // Stored before the comparison, so download can use it if the user accepts.
                    uploadUrl = obj.data.filePath;
                    if (onlineVersion > localVersion) {
                        boolean isForced;
                        String title;
                        if (way == 0) {
                            isForced = false;
                            title = "新版本V" + obj.data.versionNumber + "更新";
                        } else {
                            isForced = true;
                            title = "新版本V" + obj.data.versionNumber + "更新";
                        }

                        UtilDialog.dialogVersion(isForced, context, title, content, "稍后再说", "现在更新", new Handler() {
                            @Override
                            public void handleMessage(Message msgs) {
                                switch (msgs.what) {
                                    case 101:
                                        // Message 101 means the user chose to update. With no
                                        // updateType the file is fetched through download once the
                                        // storage permission check passes; otherwise updateType is
                                        // opened as a URI with ACTION_VIEW.
                                        if (TextUtils.isEmpty(obj.data.updateType)) {
                                            if (MainAc.instance.checkStoragePermission()) {
                                                download();
                                            }
                                        } else {
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.VIEW");
                                            Uri content_url = Uri.parse(obj.data.updateType);
                                            intent.setData(content_url);
                                            startActivity(intent);
                                        }
                                        break;
                                }
                                super.handleMessage(msgs);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * download
     */
    public void download() {
        // Shows the UpdateUtil download dialog for uploadUrl, or an error toast when no address
        // was received.
        if (!TextUtils.isEmpty(uploadUrl)) {
            UpdateUtil updateUtil = new UpdateUtil(context);
            updateUtil.showDialog(uploadUrl);
        } else {
            MainAc.instance.dialogToast("空地址");
        }
    }

    /**
     * 负责人介绍
     */
    public void getPrincipalLists() {
        // Reloads the business strip, then fills the profile header from the login user. The
        // header branch runs after every strip reply, whether or not it had data. Level "4" goes
        // on to getChildInfo when not a tourist, while level "6" and guests are left to
        // refreshUserInfo. The error path hides the progress dialog and shows the error.
        prolist.clear();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("isHomePage", "1");
        maps.put("pageNum", "1");
        System.out.println("dev-trace");
        AsyncHttpHelp.httpGet(context, "https://www.app-host.example/app/principalHome/getPrincipalList.do", maps,
                new ServiceCallback<CommonListResult<PrincipalEntity>>() {
            @Override
            public void error(String error) {
                MainAc.instance.hideProgressDialog();
                MainAc.instance.dialogToast(error);
            }

            @Override
            public void done(int code, CommonListResult<PrincipalEntity> obj) {
                if (obj.data != null) {
                    prolist.addAll(obj.data);
                    buinessAdpter.notifyDataSetChanged();
                }

                User user = App.getInstance().getLoginUser();

                if (user != null) {
                    // 判断是否有等级信息
                    if (!TextUtils.isEmpty(user.userLevel)) {
                        if (user.userLevel.equals("4")) {
                            // 游客不展示孩子信息
                            if (user.isTourist.equals("0")) {
                                // isTourist "0" fetches the child header; getChildInfo then hides
                                // the progress dialog itself.
                                getChildInfo();
                            } else {
                                MainAc.instance.hideProgressDialog();
                            }
                        } else if (user.userLevel.equals("3")) {
                            tv_username.setText(user.userName);
                            tv_username.setCompoundDrawablesWithIntrinsicBounds(SZSUtil.getSexIdByCode(user.sex), 0, 0, 0);
                            tv_describe.setText("老师/" + user.grade + "/" + user.gradeName
                                    + "/" + user.schoolName);
                            ImageLoader.getInstance().displayImage(user.topImage,
                                    iv_login, App.getInstance().getHeadImage());
                            MainAc.instance.hideProgressDialog();
                        } else if (user.userLevel.equals("2")) {
                            tv_username.setText(user.userName);
                            tv_username.setCompoundDrawablesWithIntrinsicBounds(SZSUtil.getSexIdByCode(user.sex), 0, 0, 0);
                            tv_describe.setText("园长/" + user.schoolName);
                            ImageLoader.getInstance().displayImage(user.topImage
                                    , iv_login, App.getInstance().getHeadImage());
                            MainAc.instance.hideProgressDialog();
                        } else if (user.userLevel.equals("7") || user.userLevel.equals("8")) {
                            tv_username.setText(user.userName);
                            tv_describe.setText("");
                            tv_username.setCompoundDrawablesWithIntrinsicBounds(SZSUtil.getSexIdByCode(user.sex), 0, 0, 0);
                            ImageLoader.getInstance().displayImage(user.topImage
                                    , iv_login, App.getInstance().getHeadImage());
                            MainAc.instance.hideProgressDialog();
                        }
                    }
                }
            }
        });
    }

    /**
     * 首页推荐列表
     */
    public void getRecommendLists() {
        // Loads one page of recommend rows for title. Once pager reports the last page it only
        // shows the no-more toast. It sends userId and the child's ids when present, page size 20
        // with the pager's next page number, a schoolId for 校园动态, and title.
        if (pager.isLastPage()) {
            MainAc.instance.dialogToast("没有更多了!");
            return;
        }
        HashMap<String, String> maps = new HashMap<>();
        // 判断用户是否为登录状态
        if (App.getInstance().getLoginUser() != null) {
            maps.put("userId", App.getInstance().getLoginUser().userId);
        }
        // 这个参数为孩子信息参数
        if (App.getInstance().getChild() != null) {
            maps.put("childId", App.getInstance().getChild().id);
        }
        // Matches the page size given to the Pager constructor.
        maps.put("numPerPage", "20");
        maps.put("pageNum", pager.nextPageToStr());
        // 为校园动态 传递学校ID
        if ("校园动态".equals(title)) {
            // "校园动态" needs a schoolId. For level "4" it comes from the selected child, otherwise
            // from the user. Both tab listeners refuse this tab when no user is logged in, so
            // getLoginUser() is set here. For level "4" a child must also be set.
            if (App.getInstance().getLoginUser().userLevel.equals("4")) {
                maps.put("schoolId", App.getInstance().getChild().schoolId);
            } else {
                maps.put("schoolId", App.getInstance().getLoginUser().schoolId);
            }
        }
        if (App.getInstance().getChild() != null) {
            maps.put("gradeId", App.getInstance().getChild().gradeId);
            maps.put("gradeCode", App.getInstance().getChild().gradeCode);
        }

        maps.put("title", title);
        // Only the first call, made from onResume at startup, skips the progress dialog.
        if (isFirst) {
            isFirst = false;
        } else {
            MainAc.instance.showProgressDialog();
        }

        AsyncHttpHelp.httpGet(context, "https://www.app-host.example/app/recommend/getRecommendList.do", maps,
                new ServiceCallback<CommonListResult<RecommendEntity>>() {
            @Override
            public void error(String error) {
                MainAc.instance.hideProgressDialog();
                MainAc.instance.dialogToast(error);
            }

            @Override
            public void done(int code, CommonListResult<RecommendEntity> obj) {
                MainAc.instance.hideProgressDialog();
                // nextPage() is read before setCurrentPage below moves the pager, so it still
                // names the page just requested; a value of 1 means a fresh load, and the old rows
                // are dropped.
                if (pager.nextPage() == 1) {
                    recommendEntities.clear();
                }
                if (obj.data != null) {
                    recommendEntities.addAll(obj.data);
                    adapter.notifyDataSetChanged();
                }
                // Records the page and how many rows came back; a null body counts as zero rows.
                pager.setCurrentPage(pager.nextPage(), obj.data != null ? obj.data.size() : 0);
            }
        });
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 1 from AddTool is handled, and requestCode is not checked. The returned
        // list replaces newList and is saved through updateTool.
        if (1 == resultCode) {
            newList = (List<ImageTag>) data.getSerializableExtra("list");
            updateTool(newList);
        }
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        // Fills the profile header at once from the login user for levels "3", "2", "6", "7" and
        // "8"; level "4" waits for getChildInfo. For level "6" it also removes 安全考勤 from preList,
        // which affects the grid only because initView calls this before building listImg.
        User user = App.getInstance().getLoginUser();

        if (user != null) {
            // 判断是否有等级信息
            if (!TextUtils.isEmpty(user.userLevel)) {
                if (user.userLevel.equals("4")) {

                } else if (user.userLevel.equals("3")) {
                    tv_username.setText(user.userName);
                    tv_username.setCompoundDrawablesWithIntrinsicBounds(SZSUtil.getSexIdByCode(user.sex), 0, 0, 0);
                    tv_describe.setText("老师/" + user.grade + "/" + user.gradeName
                            + "/" + user.schoolName);
                    ImageLoader.getInstance().displayImage(user.topImage,
                            iv_login, App.getInstance().getHeadImage());
                } else if (user.userLevel.equals("2")) {
                    tv_username.setText(user.userName);
                    tv_username.setCompoundDrawablesWithIntrinsicBounds(SZSUtil.getSexIdByCode(user.sex), 0, 0, 0);
                    tv_describe.setText("园长/" + user.schoolName);
                    ImageLoader.getInstance().displayImage(user.topImage
                            , iv_login, App.getInstance().getHeadImage());
                } else if (user.userLevel.equals("6")) {
                    // 保健老师删除安全考勤
                    for (int i = 0; i < preList.size(); i++) {
                        if (preList.get(i).name.equals("安全考勤")) {
                            preList.remove(i);
                        }
                    }
                    tv_username.setText(user.userName);
                    tv_username.setCompoundDrawablesWithIntrinsicBounds(SZSUtil.getSexIdByCode(user.sex), 0, 0, 0);
                    tv_describe.setText("保健老师/" + user.schoolName);
                    ImageLoader.getInstance().displayImage(user.topImage
                            , iv_login, App.getInstance().getHeadImage());
                } else if (user.userLevel.equals("7") || App.getInstance().getLoginUser().userLevel.equals("8")) {
                    tv_username.setText(user.userName);
                    tv_describe.setText("");
                    tv_username.setCompoundDrawablesWithIntrinsicBounds(SZSUtil.getSexIdByCode(user.sex), 0, 0, 0);
                    ImageLoader.getInstance().displayImage(user.topImage, iv_login, App.getInstance().getHeadImage());
                }
            }
        }
    }

    @Override
    public void onItemClick(ImageView view, int position) {

    }
}
