/*
 * Runs the story-contest screen: it fetches contest data page by page from the server, shows the
 * entries two per list row, plays an entry's audio, and handles votes, scores, sharing and a
 * countdown. getStoryContestInfo is the central path: its response lands in entity, setData copies
 * it into the header views, and formatData pairs the entries into list rows for the adapter. Audio
 * playback shares netFile, itemId, clickPosition, myThread and mediaPlayer among the click
 * handlers, MyThread and musicHandler. onCreate must call initView before the timer's first tick
 * and before regisListener and initData, because those read header views that initView looks up.
 * onResume starts the first fetch.
 */
package com.bm.szs.StoryGame;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.StoryGameAdapter;
import com.bm.entity.BabayInfo;
import com.bm.entity.StoryGameTwoEntity;
import com.bm.entity.User;
import com.bm.shizishu.R;
import com.bm.szs.StoryGame.StoryGameResult.ArrListBean;
import com.bm.szs.listenstory.GlideImageLoader;
import com.bm.util.MyActivityManager;
import com.bm.util.PopWindowUtil;
import com.bm.util.PopWindowUtil.InitView;
import com.bm.util.ShareUtil;
import com.bm.util.TimeUtils;
import com.bm.util.Util;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.tool.Pager;
import com.lib.tool.SharedPreferencesHelper;
import com.lib.tool.UITools;
import com.lib.widget.RefreshViewPD;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

//发现-故事大赛
public class StoryGame extends BaseActivity implements OnClickListener {
    /**
     * Latest contest response; it stays null until a fetch returns data. The vote, popup and
     * banner handlers read it directly, and getUrl returns early while it is null.
     */
    private StoryGameResult entity;
    private ListView fgv;
    private ImageView iv_search;
    private ImageView iv_join;
    private TextView tv_title;
    private TextView displayTimeType2;
    private TextView tv_triangle;
    private TextView tv_new;
    private TextView tv_new_bg;
    private TextView tv_hot_bg;
    private EditText editText;
    private TextView tv_hot;
    private TextView tv_detail;
    private TextView tv_day0;
    private TextView tv_day1;
    private TextView tv_hour0;
    private TextView tv_hour1;
    private TextView tv_minute0;
    private TextView tv_minute1;
    private TextView view_join;
    private ImageView webBack;
    private LinearLayout isWeb;
    private TextView webTitle;
    private TextView webTime;
    private WebView webview;
    //小初高
    private TextView xiao, zhong, da;
    private View xiaov, zhongv, dav;
    private LinearLayout zuixinView;
    private LinearLayout allView;
    //拖二搬
    private LinearLayout tuoerban;
    private LinearLayout zuixinzuire;
    private View stick_header;
    private Banner iv_pic;
    private StoryGameAdapter adapter;
    /**
     * Rows backing the adapter. Each row holds one or two entries, and formatData builds rows so
     * that only the last row can have a null itemData02.
     */
    private ArrayList<StoryGameTwoEntity> list = new ArrayList<StoryGameTwoEntity>();
    /**
     * Working copy of the current page's entries, refilled on every formatData call before
     * pairing.
     */
    private ArrayList<ArrListBean> storyList = new ArrayList<ArrListBean>();
    private boolean isFirst = true;
    private String browsingMode = "1";
    private String choiceGrade = "";
    private String choiceClass = "";
    /**
     * Page size 20, which matches the numPerPage parameter sent in getStoryContestInfo.
     */
    public Pager pager = new Pager(20);
    private RefreshViewPD refresh_view;
    private MediaPlayer mediaPlayer;
    private MyPhoneListener phoneListener;
    /**
     * Set only when a ringing call paused active playback, so the idle state resumes only audio
     * that the call itself interrupted.
     */
    private boolean pausedByCall = false;
    /**
     * Audio URL that is loaded or loading. The play handlers compare against it to choose between
     * toggling the player and starting a new load. It is reset to "" on refresh, on a page-1
     * response and on a load failure, so the next click loads again.
     */
    private String netFile = "";
    /**
     * Id of the entry toggled last; a click on a different entry uses it to find and clear the
     * previous entry's playing flag.
     */
    private String itemId = "";
    /**
     * Loader for the current file. Callbacks from any older MyThread compare themselves to this
     * field and discard their results.
     */
    private MyThread myThread;
    /**
     * Row index of the most recent play click; musicHandler resets that row's icons when playback
     * ends or fails.
     */
    private int clickPosition = -1;
    /**
     * Becomes true once the server reports the daily votes used up. After that, vote clicks are
     * refused locally for the life of this activity.
     */
    private boolean isOverVoteCount = false;
    private ImageButton ib_right;
    private String role;
    private Timer timer;
    private Button btn_back;
    private Button btn_share;
    /**
     * Countdown text in the form "DD HH MM". getAcDisTime reads the digits at fixed character
     * positions.
     */
    private String acDisTime = "00 00 00";
    /**
     * Server time string taken from the response; the timer moves it forward one minute per tick.
     */
    private String currentTime = "";
    private String distanceTime = "";
    private Intent intent;
    private Context context;
    private String storyGamePic;
    private String storyGameTitle;
    private String storyGameContent;
    private String storyGameStartTime;
    private String storyGameEndTime;
    private String storyGameId;
    private String isShare;
    String displayTimeType;
    private String type;
    /**
     * Intent extra, shown on the join button only when role is "8".
     */
    private String ranking;

    /**
     * Runs on the main thread. The timer posts message 0 here from its own thread, so the
     * countdown views are updated on the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                try {
                    getAcDisTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        ;
    };

    List<String> result2 = new ArrayList<String>();
    private List<String> picturelist = new ArrayList<>();
    String choiceGrade2;//当前选择的年级(小初高)

    /**
     * Sets both tab backgrounds to the same colour, leaving neither highlighted.
     */
    private void clearState() {
        tv_new_bg.setBackgroundColor(Color.parseColor("#fd7986"));
        tv_hot_bg.setBackgroundColor(Color.parseColor("#fd7986"));
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // 弹出赛程选择框
            int code = msg.what;
            if (code == 0) {
                int[] location = new int[2];
                tv_triangle.getLocationOnScreen(location);
                popWindowUtil = new PopWindowUtil(context, R.layout.pop_city);
                // The popup is 34dp per stage group, capped at 136dp (four rows). For example, 2
                // groups give 68dp and 6 groups give 136dp with scrolling.
                int height = 0;
                if(entity.getMatchGroup().size()>=4){
                    height = dip2px(context, 136);
                }else{
                    height = dip2px(context, 34*entity.getMatchGroup().size());
                }
                popWindowUtil.getPopupWindowInstance(new InitView() {

                    @Override
                    public void initView(View layout, final PopupWindow mPopupWindow) {
                        ListView lv_qy = (ListView) layout.findViewById(R.id.lv_qy);
                        lv_qy.setAdapter(new BaseAdapter() {

                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                // Inflates a fresh row for every call instead of reusing
                                // convertView; each row only shows the group name.
                                View view = View.inflate(context, R.layout.list_item_sx, null);
                                TextView tv_sx = (TextView) view.findViewById(R.id.tv_sx);
                                tv_sx.setText(entity.getMatchGroup().get(position).getGroup_name());
                                return view;
                            }

                            @Override
                            public long getItemId(int position) {
                                return 0;
                            }

                            @Override
                            public Object getItem(int position) {
                                return null;
                            }

                            @Override
                            public int getCount() {
                                return entity.getMatchGroup().size();
                            }
                        });

                        lv_qy.setOnItemClickListener(new OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Choosing a stage stores its id in dropDownBoxOption, which is
                                // sent as a filter, and reloads from page 1. The page-1 response
                                // clears the old rows.
                                mPopupWindow.dismiss();
                                tv_triangle.setText(entity.getMatchGroup().get(position).getGroup_name());
                                dropDownBoxOption = entity.getMatchGroup().get(position).getId();
                                // 去请求数据
                                pager.setFirstPage();
                                getStoryContestInfo();
                            }
                        });
                    }
                }, tv_triangle, 0, location[0], location[1] + tv_triangle.getHeight(), (2 * UITools.getWindowWith(context)) / 5, height);

            }
        }

        ;
    };

    /**
     * Share link from the response; btn_share uses it directly, while ib_right fetches a separate
     * link through getUrl.
     */
    String myurl;//分享链接
    /**
     * Reads the gradeCode extra and closes the screen when nobody is logged in. Otherwise it
     * configures the banner that initView looked up, so it must run after initView.
     */
    private void initData() {
        gradeCode2 = getIntent().getStringExtra("gradeCode");
        if (App.getInstance().getLoginUser() == null) {
            dialogToast("您尚未登录");
            finish();
            return;

        }
        iv_pic.setBannerStyle(1);
        iv_pic.setImageLoader(new GlideImageLoader());
        iv_pic.setBannerAnimation(Transformer.DepthPage);
        iv_pic.setDelayTime(5000);
        iv_pic.isAutoPlay(true);
        iv_pic.setIndicatorGravity(6);
        // This runs in onCreate, before the asynchronous fetch started in onResume can return, so
        // picturelist is still empty and start is skipped. setData later swaps in the real images
        // and starts the banner.
        iv_pic.setImages(picturelist);
        iv_pic.setBannerTitles(picturelist);
        if (picturelist.size() > 0) {
            iv_pic.start();
        }
    }
    //添加头部布局
    private void initView() {
        btn_back = findButtonById(R.id.btn_back);
        webview = (WebView) findViewById(R.id.webview2);
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 on, the web view may load http resources inside an https page, for the
            // results page shown when role is "9".
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //注册一个JS调用java的接口。
        webview.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
        if (App.getInstance().getIsPad()) {
            stick_header = View.inflate(this, R.layout.header_storygame333, null);//添加头
        } else {
            stick_header = View.inflate(this, R.layout.header_storygame, null);
        }

        view_join = (TextView) stick_header.findViewById(R.id.view_join);
        editText = (EditText) stick_header.findViewById(R.id.edittext);///可以输入的
        iv_pic = (Banner) stick_header.findViewById(R.id.iv_pic);
        iv_search = (ImageView) stick_header.findViewById(R.id.iv_search);
        iv_join = (ImageView) stick_header.findViewById(R.id.iv_join);
        tv_day0 = (TextView) stick_header.findViewById(R.id.tv_day0);
        tv_day1 = (TextView) stick_header.findViewById(R.id.tv_day1);
        tv_hour0 = (TextView) stick_header.findViewById(R.id.tv_hour0);
        tv_hour1 = (TextView) stick_header.findViewById(R.id.tv_hour1);
        tv_minute0 = (TextView) stick_header.findViewById(R.id.tv_minute0);
        tv_minute1 = (TextView) stick_header.findViewById(R.id.tv_minute1);
        tv_title = (TextView) stick_header.findViewById(R.id.tv_title);
        tv_triangle = (TextView) stick_header.findViewById(R.id.tv_triangle);
        tv_new = (TextView) stick_header.findViewById(R.id.tv_new);
        tv_hot = (TextView) stick_header.findViewById(R.id.tv_hot);

        tv_new_bg = (TextView) stick_header.findViewById(R.id.tv_new_bg);
        tv_hot_bg = (TextView) stick_header.findViewById(R.id.tv_hot_bg);
        displayTimeType2 = (TextView) stick_header.findViewById(R.id.displayTimeType);

        //拖二搬
        zuixinzuire = (LinearLayout) stick_header.findViewById(R.id.zuixinzuire);
        tuoerban = (LinearLayout) stick_header.findViewById(R.id.tuoerban);
        xiao = (TextView) stick_header.findViewById(R.id.xiao);
        zhong = (TextView) stick_header.findViewById(R.id.zhong);
        da = (TextView) stick_header.findViewById(R.id.da);
        allView = (LinearLayout) stick_header.findViewById(R.id.all_view);
        zuixinView = (LinearLayout) stick_header.findViewById(R.id.zuijin_view);
        xiaov = stick_header.findViewById(R.id.xiao_view);
        zhongv = stick_header.findViewById(R.id.zhong_view);
        dav = stick_header.findViewById(R.id.da_view);

        isWeb = (LinearLayout) findViewById(R.id.isweb);
        webBack = (ImageView) findViewById(R.id.web_back);
        webTitle = (TextView) findViewById(R.id.web_title);
        webTime = (TextView) findViewById(R.id.web_time);

        btn_share = (Button) findViewById(R.id.btn_share);
        webBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ib_right = (ImageButton) findViewById(R.id.ib_right);//右边的分享
        ib_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getUrl();
            }
        });

        fgv = (ListView) findViewById(R.id.fgv);
        // The header takes list position 0, so data row n sits at list position n+1. updateOne
        // relies on this offset.
        fgv.addHeaderView(stick_header);//添加头布局

        // The adapter holds this same list. Any change to list must be followed by
        // notifyDataSetChanged or updateOne before it shows.
        adapter = new StoryGameAdapter(this, list, "", "");//加载列表
        fgv.setAdapter(adapter);

        refresh_view = (RefreshViewPD) findViewById(R.id.refresh_views);
        // Both pull directions are enabled; the snap listener in regisListener handles refresh and
        // next-page loading.
        refresh_view.openPullUp();
        refresh_view.openPullDown();
        refresh_view.setListViewScrollListener(fgv);
    }

    /**
     * Wires clicks, adapter callbacks, pull refresh, the banner and the phone-state listener. It
     * needs the views from initView and the context field set in onCreate.
     */
    private void regisListener() {
        view_join.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        tv_triangle.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        xiao.setOnClickListener(this);
        zhong.setOnClickListener(this);
        da.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        adapter.setStoryGameListItemClick(new StoryGameAdapter.StoryGameListItemClick() {
            @Override
            public void ivPlayLeftClick(int position) throws IOException {
                // Toggles play for the left entry of a row. It clears the previous entry's icon,
                // flips this entry's flag, and then either reuses the loaded player or starts a
                // new load.
                clickPosition = position;
                //判断该条数据id和之前的播放的数据id是否相同,如果不同，则修改之前的数据的播放状态为未播放，
                if (!list.get(position).itemData01.getId().equals(itemId)) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).itemData01.getId().equals(itemId)) {
                            list.get(i).itemData01.setPlaying(false);
                            updateOne(i);
                        }
                        if (list.get(i).itemData02 != null) {
                            if (list.get(i).itemData02.getId().equals(itemId)) {
                                list.get(i).itemData02.setPlaying(false);
                                updateOne(i);
                            }
                        }
                    }
                }
                if (list.get(position).itemData01.isPlaying()) {
                    list.get(position).itemData01.setPlaying(false);
                } else {
                    list.get(position).itemData01.setPlaying(true);
                }
                updateOne(position);
                itemId = list.get(position).itemData01.getId();
                //判断之前的数据和现在的数据是否相同，相同则不必再次网络请求
                if (list.get(position).itemData01.getFile().equals(netFile)) {
                    if (mediaPlayer == null) {
                        return;//仍在加载
                    }
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();//直接暂停
                    } else {
                        mediaPlayer.start();//继续开始播放
                    }
                } else {
                    showProgressDialog();
                    // netFile must be set before the thread is constructed, because MyThread
                    // copies netFile into its own field when created. destory first releases the
                    // old player and drops the old thread so its late callbacks are discarded.
                    netFile = list.get(position).itemData01.getFile();

                    destory();
                    myThread = new MyThread();
                    myThread.start();//开启线程播放网络音乐
                }
            }

            @Override
            public void ivPlayRightClick(int position) throws IOException {
                clickPosition = position;

                //判断该条数据id和之前的播放的数据id是否相同,如果不同，则修改之前的数据的播放状态为未播放，
                if (!list.get(position).itemData02.getId().equals(itemId)) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).itemData01.getId().equals(itemId)) {
                            list.get(i).itemData01.setPlaying(false);
                            updateOne(i);
                        }
                        if (list.get(i).itemData02 != null) {
                            if (list.get(i).itemData02.getId().equals(itemId)) {
                                list.get(i).itemData02.setPlaying(false);
                                updateOne(i);
                            }
                        }
                    }
                }

                if (list.get(position).itemData02.isPlaying()) {
                    list.get(position).itemData02.setPlaying(false);
                } else {
                    list.get(position).itemData02.setPlaying(true);
                }
                updateOne(position);
                itemId = list.get(position).itemData02.getId();
                //判断之前的数据和现在的数据是否相同，相同则不必再次网络请求
                if (list.get(position).itemData02.getFile().equals(netFile)) {
                    if (mediaPlayer == null) {
                        return;//仍在加载
                    }
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();//直接暂停
                    } else {
                        mediaPlayer.start();//继续开始播放
                    }
                } else {
                    showProgressDialog();
                    netFile = list.get(position).itemData02.getFile();

                    destory();
                    myThread = new MyThread();
                    myThread.start();//开启线程播放网络音乐
                }
            }

            @Override
            public void voteLeftClick(int position) {
                // Refused locally once the daily limit is known. Otherwise grading "1" opens the
                // score dialog and any other value opens the vote confirmation, with 0 selecting
                // the left slot.
                if (isOverVoteCount) {
                    dialogToast("今日可投票数已用完");
                    return;
                }
                ArrListBean arrListBean = list.get(position).itemData01;
                if (entity.getGrading().equals("1")) {//判断是否打分
                    showPinFDialog(position, 0);
                } else {
                    showTouPDialog(position, 0);
                }

            }

            @Override
            public void voteRightClick(int position) {
                if (isOverVoteCount) {
                    dialogToast("今日可投票数已用完");
                    return;
                }
                ArrListBean arrListBean = list.get(position).itemData02;
                if (entity.getGrading().equals("1")) {//判断是否打分
                    showPinFDialog(position, 1);
                } else {
                    showTouPDialog(position, 1);
                }

            }
        });

        refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {

            @Override
            public void onSnapToTop(int position) {
                // Pull-down stops playback and clears netFile and itemId so the next play click
                // reloads. It then empties the rows and requests page 1.
                netFile = "";
                itemId = "";
                destory();
                //下拉刷新 默认从第一页开始查看
                pager.setFirstPage();
                list.clear();
                adapter.notifyDataSetChanged();
                getStoryContestInfo();
            }

            @Override
            public void onSnapToBottom(int position) {
                getStoryContestInfo();
            }
        });

        iv_pic.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Only the first banner image opens the detail screen, passing the contest fields
                // that setData cached.
                if (position == 0) {
                    intent = new Intent(StoryGame.this, StoryGameDetail.class);
                    intent.putExtra("id", storyGameId);
                    intent.putExtra("isShare", isShare);
                    intent.putExtra("storyGameTitle", storyGameTitle);
                    intent.putExtra("storyGameContent", storyGameContent);
                    intent.putExtra("storyGameStartTime", storyGameStartTime);
                    intent.putExtra("storyGameEndTime", storyGameEndTime);
                    intent.putExtra("storyGamePic", entity.getImage().get(0));
                    startActivity(intent);
                }
            }
        });

        // 监听来电状态,来电时暂停播放
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        phoneListener = new MyPhoneListener();
        tManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Pauses on ringing and resumes on idle only if it paused the audio. An off-hook state changes
     * nothing, so ringing, then answering, then hanging up still resumes playback on idle.
     */
    private final class MyPhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        pausedByCall = true;
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (mediaPlayer != null && pausedByCall) {
                        mediaPlayer.start();
                    }
                    pausedByCall = false;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 评分弹窗
     *
     * @param position
     * @param itemPosition //每行左右的item索引
     */
    private void showPinFDialog(final int position, final int itemPosition) {
        final ArrListBean arrListBean;
        if (itemPosition == 0) {
            arrListBean = list.get(position).itemData01;
        } else {
            arrListBean = list.get(position).itemData02;
        }
        final Dialog tpDialog = new Dialog(this, R.style.mydailog);
        tpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_pinfen, null);
        Button btn_toupiao = (Button) v.findViewById(R.id.bt_toupiao);
        Button bt_fanhui = (Button) v.findViewById(R.id.bt_fanhui);
        bt_fanhui.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tpDialog.dismiss();
            }
        });

        TextView tv_fen = (RegionNumberEditText) v.findViewById(R.id.pinfen);//分值
        TextView tv_shuzi = (TextView) v.findViewById(R.id.number);//编号
        ((RegionNumberEditText) tv_fen).setTextWatcher();//启用分值检测
        if (!TextUtils.isEmpty(entity.getScoreValue())) {
            ((RegionNumberEditText) tv_fen).setRegion(Integer.parseInt(entity.getScoreValue()), 0);
        } else {
            ((RegionNumberEditText) tv_fen).setRegion(10, 0);
        }

        tv_shuzi.setText(arrListBean.getSerialNumber() + "号 " + "作品评分");
        btn_toupiao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tpDialog.dismiss();
                String s = ((RegionNumberEditText) tv_fen).getText().toString();//分值
                // Empty input closes the dialog without a request. The check uses floats, so "7.5"
                // passes against a maximum of "10", while "12" shows the maximum-score toast and
                // sends nothing.
                String max = !TextUtils.isEmpty(entity.getScoreValue()) ? entity.getScoreValue() : "10";
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                if (Float.parseFloat(s) <= Float.parseFloat(max)) {
                    persimmonStoryVote(position, itemPosition, s);
                } else {
                    App.toast("最大分值为" + max);
                }
            }
        });
        tpDialog.setTitle(null);
        tpDialog.show();
        Window window = tpDialog.getWindow();
        window.setContentView(v);
        WindowManager.LayoutParams lp = window.getAttributes();
        @SuppressWarnings("deprecation")
        Display d = getWindowManager().getDefaultDisplay();
        // Fixed size of 240 by 185 dp, converted to pixels for the current density.
        lp.width = dp2px(context, 240);
        lp.height = dp2px(context, 185);
        window.setAttributes(lp);
    }

    /**
     * Vote confirmation for one entry. It shows the serial number, title and child name, and sends
     * a vote with an empty score.
     */
    private void showTouPDialog(final int position, final int itemPosition) {
        final ArrListBean arrListBean;
        if (itemPosition == 0) {
            arrListBean = list.get(position).itemData01;
        } else {
            arrListBean = list.get(position).itemData02;
        }
        final Dialog tpDialog = new Dialog(this, R.style.mydailog);
        tpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_toupiao, null);
        Button btn_toupiao = (Button) v.findViewById(R.id.bt_toupiao);
        Button bt_fanhui = (Button) v.findViewById(R.id.bt_fanhui);
        btn_toupiao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tpDialog.dismiss();
                // The dialog closes first; a call that Util.isFastClick reports as too fast then
                // sends no vote.
                if (Util.isFastClick()) {
                    return;
                }
                persimmonStoryVote(position, itemPosition, "");
            }
        });
        bt_fanhui.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tpDialog.dismiss();
            }
        });
        TextView title = (TextView) v.findViewById(R.id.title);
        TextView tv_shuzi = (TextView) v.findViewById(R.id.number);
        TextView tv_name = (TextView) v.findViewById(R.id.name);
        tv_shuzi.setText(arrListBean.getSerialNumber() + "号 " + "作品投票确认");
        title.setText(arrListBean.getTitle());
        tv_name.setText(arrListBean.getSerialNumber() + "号 " + arrListBean.getKidName());
        tpDialog.setTitle(null);
        tpDialog.show();
        Window window = tpDialog.getWindow();

        window.setContentView(v);
        WindowManager.LayoutParams lp = window.getAttributes();
        @SuppressWarnings("deprecation")
        Display d = getWindowManager().getDefaultDisplay();
        // The width is the smaller of 270dp and three quarters of the screen. For example, a
        // 1080px screen at density 2 gives 810 against 540, so the width is 540px.
        if (d.getWidth() * 0.75 > dp2px(context, 270)) {
            lp.width = dp2px(context, 270);
        } else {
            lp.width = (int) (d.getWidth() * 0.75);
        }
        lp.height = dp2px(context, 185);
        window.setAttributes(lp);
    }

    PopWindowUtil popWindowUtil;

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; 34dp at density 2.75 is 93.5,
     * which becomes 94.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same rounding as dip2px, used by the two dialogs.
     */
    private int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    /**
     * 投票或评分
     *
     * @param position 投票条目item所在的整个listview中的索引
     * @param itemPosition //每行左右的item索引
     * @param text 评分时传分值,投票时为空
     */
    private void persimmonStoryVote(final int position, final int itemPosition, final String text) {
        // Resolves the entry from the row index and slot, then sends the vote. The child's school
        // and grade are used in place of the user's when a child is selected.
        final ArrListBean arrListBean;
        if (itemPosition == 0) {
            arrListBean = list.get(position).itemData01;
        } else {
            arrListBean = list.get(position).itemData02;
        }
        if (null == App.getInstance().getLoginUser()) {
            dialogToast("尚未登录");
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("worksId", arrListBean.getId());//参赛id
        params.put("userId", App.getInstance().getLoginUser().userId);
        params.put("userLevel", App.getInstance().getLoginUser().userLevel);
        // Carries the score in grading mode and "" for a plain vote.
        params.put("voteCount", text);
        if (App.getInstance().getChild() != null) {
            params.put("childId", App.getInstance().getChild().id);
            params.put("schoolId", App.getInstance().getChild().schoolId);
            params.put("gradeId", App.getInstance().getChild().gradeId);
        } else {
            params.put("schoolId", App.getInstance().getLoginUser().schoolId);
            params.put("gradeId", App.getInstance().getLoginUser().gradeId);
        }
        params.put("referenceId", entity.getId());
        showProgressDialog();
        AsyncHttpHelp.httpGet(this, "https://www.storyhost.example/app/persimmonStory/vote.do", params, new ServiceCallback<StringResult>() {
            @Override
            public void error(String error) {
                hideProgressDialog();
                dialogToast(error);
                if ("今日可投票数已用完".equals(error)) {
                    isOverVoteCount = true;
                }
            }

            @Override
            public void done(int resultCode, StringResult result) {
                // Only the server's vote-success text increments the local count, parsing
                // voteCount as an int. For example, "12" becomes "13" without a reload.
                if ("投票成功".equals(result.data)) {
                    if (itemPosition == 0) {
                        String voteCount = list.get(position).itemData01.getVoteCount();
                        int voteCountInt = Integer.parseInt(voteCount);
                        voteCountInt++;
                        list.get(position).itemData01.setVoteCount(voteCountInt + "");
                    } else {
                        String voteCount = list.get(position).itemData02.getVoteCount();
                        int voteCountInt = Integer.parseInt(voteCount);
                        voteCountInt++;
                        list.get(position).itemData02.setVoteCount(voteCountInt + "");
                    }

                }
                //更新单行数据
                updateOne(position);
                hideProgressDialog();
                dialogToast(result.data);
                if ("今日可投票数已用完".equals(result.data)) {
                    isOverVoteCount = true;
                }
                // After a score, page 1 is requested again so the shown values come from the
                // server instead of a local increment.
                if (!TextUtils.isEmpty(text)) {//评分后重新加载数据
                    pager.setFirstPage();
                    getStoryContestInfo();
                }
            }
        });
    }

    /**
     * Redraws one row's counts and play icons in place, without rebinding the whole list. Rows off
     * screen are skipped and get their state when the adapter binds them.
     */
    private void updateOne(int position) {
        //得到第一个可见item的位置
        int visiablePosition = fgv.getFirstVisiblePosition();
        //得到最后一个可见item的位置
        int lastVisiablePosition = fgv.getLastVisiblePosition();
        // Shifts by one for the header. If the first visible position is 3 and the data row is 5,
        // its list position is 6, the child index is 5-3+1=3, and the row is visible when the last
        // visible position is 6 or more.
        if (position + 1 >= visiablePosition && position + 1 <= lastVisiablePosition) {
            //在可见范围内更新对应条目
            View view = fgv.getChildAt(position - visiablePosition + 1);
            TextView voteZuoText = (TextView) view.findViewById(R.id.tv_num);
            TextView voteYouText = (TextView) view.findViewById(R.id.tv_num1);
            ImageView ivZuo = (ImageView) view.findViewById(R.id.iv_play);
            ImageView ivYOU = (ImageView) view.findViewById(R.id.iv_play1);
            voteZuoText.setText(list.get(position).itemData01.getVoteCount() + "票");
            if (list.get(position).itemData01.isPlaying()) {
                ivZuo.setImageResource(R.drawable.pause_story_game_in);
            } else {
                ivZuo.setImageResource(R.drawable.play_story_game_in);
            }
            if (list.get(position).itemData02 != null) {
                voteYouText.setText(list.get(position).itemData02.getVoteCount() + "票");

                if (list.get(position).itemData02.isPlaying()) {
                    ivYOU.setImageResource(R.drawable.pause_story_game_in);
                } else {
                    ivYOU.setImageResource(R.drawable.play_story_game_in);
                }
            }
        }
    }

    // 赛程切换
    String dropDownBoxOption;

    String gradeCode2;

    /**
     * Main fetch. It sends the next page number with the user or child context and the active
     * filters, then either shows the results web page or merges the entries into the list.
     */
    private void getStoryContestInfo() {
        // Callers that want a fresh load call pager.setFirstPage first, so this guard only stops
        // paging past the end.
        if (pager.isLastPage()) {
            dialogToast("没有更多了!");
            return;
        }
        showProgressDialog();
        User user = App.getInstance().getLoginUser();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("numPerPage", "20");
        params.put("pageNum", pager.nextPageToStr());
        params.put("userId", user.userId);
        params.put("userLevel", user.userLevel);
        BabayInfo babayInfo = App.getInstance().getChild();
        if (babayInfo != null) {
            params.put("childId", babayInfo.id);
            params.put("gradeCode", babayInfo.gradeCode);
            params.put("schoolId", babayInfo.schoolId);
        } else {
            params.put("schoolId", user.schoolId);
            params.put("gradeCode", user.gradeCode);
        }
        // Filters are added only when non-empty: grade tab, trimmed child name from the search
        // box, stage, and the contest id from the previous response.
        if (!TextUtils.isEmpty(choiceGrade2)) {//年级id
            params.put("choiceGrade", choiceGrade2);
        }
        if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
            params.put("kidName", editText.getText().toString().trim());//按孩子搜索
        }
        if (!TextUtils.isEmpty(dropDownBoxOption)) {//赛程
            params.put("dropDownBoxOption", dropDownBoxOption);
        }
        if (!TextUtils.isEmpty(nowPlayId)) {
            params.put("id", nowPlayId);
        }
        AsyncHttpHelp.httpGet(this, "https://www.storyhost.example/app/persimmonStory/getStoryContestInfo.do", params, new ServiceCallback<CommonResult<StoryGameResult>>() {
            @Override
            public void error(String error) {
                hideProgressDialog();
                dialogToast(error);
            }

            @Override
            public void done(int resultCode, CommonResult<StoryGameResult> result) {
                // A page-1 response stops playback and clears the rows, so refreshes that did not
                // clear the list first (resume, search, stage change) replace the rows. This
                // depends on setCurrentPage running only later, at the end of this callback.
                if (pager.nextPage() == 1) {
                    netFile = "";
                    itemId = "";
                    destory();

                    //下拉刷新 默认从第一页开始查看
                    list.clear();
                }
                if (result.data != null) {
                    entity = result.data;
                    SharedPreferencesHelper.saveString("playId", entity.getId());
                    nowPlayId = entity.getId();
                    myurl = entity.getShareUrl();
                    // Role "9" hides the list and shows the results web view with the final-match
                    // title, date and winners page, if one is given.
                    if (entity.getRole().equals("9")) {//已获奖
                        refresh_view.setVisibility(View.GONE);
                        isWeb.setVisibility(View.VISIBLE);
                        btn_back.setVisibility(View.GONE);
                        btn_share.setVisibility(View.GONE);
                        webTitle.setText(entity.getFinalMatch());
                        webTime.setText(entity.getFinalMatchDate());
                        if (!TextUtils.isEmpty(entity.getListWinners())) {//发布结果
                            Util.initViewWebData(webview, entity.getListWinners());//加载网页
                        }
                    } else {
                        btn_back.setVisibility(View.VISIBLE);
                        btn_share.setVisibility(View.VISIBLE);
                        isWeb.setVisibility(View.GONE);
                        refresh_view.setVisibility(View.VISIBLE);
                        adapter.setGrading(entity.getGrading(),entity.getPublicationResult());//分数还是投票
                        setData();
                    }
                }
                hideProgressDialog();
                // Records the page just loaded together with the number of entries it returned (0
                // when data is null), which the pager uses for isLastPage.
                pager.setCurrentPage(pager.nextPage(), result.data != null ? result.data.getArrList().size() : 0);
            }
        });
    }

    /**
     * Pairs the page's entries into two-slot rows and appends them. If the last row is half full
     * it is filled first. For example, rows ending [A,null] plus a page [B,C,D,E] give [A,B],
     * [C,D], [E,null].
     */
    private void formatData() {
        storyList.clear();
        storyList.addAll(entity.getArrList());
        if (storyList.size() > 0) {
            int listsize = list.size();//集合数量

            //如果最后一条数据itemData02==null,先补齐
            if (listsize >= 1 && list.get(list.size() - 1).itemData02 == null) {
                list.get(list.size() - 1).itemData02 = storyList.get(0);
                // The loop starts at 1 because entry 0 went into the open slot; it then pairs
                // entries 1-2, 3-4 and so on.
                for (int i = 1; i < storyList.size(); i += 2) {
                    StoryGameTwoEntity twoEntity = new StoryGameTwoEntity();
                    twoEntity.itemData01 = storyList.get(i);//添加当前数据
                    if (i + 1 < storyList.size()) {//等于数组-1时已经是最后一条
                        twoEntity.itemData02 = storyList.get(i + 1);//添加下一条数据
                    } else {
                        twoEntity.itemData02 = null;
                    }
                    list.add(twoEntity);
                }
            } else {
                for (int i = 0; i < storyList.size(); i += 2) {
                    StoryGameTwoEntity twoEntity = new StoryGameTwoEntity();
                    twoEntity.itemData01 = storyList.get(i);//添加当前数据
                    if (i + 1 < storyList.size()) {
                        twoEntity.itemData02 = storyList.get(i + 1);//添加下一条数据
                    } else {
                        twoEntity.itemData02 = null;
                    }
                    list.add(twoEntity);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies the response into the header: grade underline, share button, countdown, banner, stage
     * label, and the join button by role. It ends by pairing the entries into rows.
     */
    private void setData() {
        choiceGrade2 = entity.getChoiceGrade();
        // Grade codes "2", "3" and "4" underline the small, middle and large tabs; any other value
        // leaves the underlines as they were.
        if (choiceGrade2.equals("2")) {
            xiaov.setVisibility(View.VISIBLE);
            zhongv.setVisibility(View.INVISIBLE);
            dav.setVisibility(View.INVISIBLE);
        } else if (choiceGrade2.equals("3")) {
            xiaov.setVisibility(View.INVISIBLE);
            zhongv.setVisibility(View.VISIBLE);
            dav.setVisibility(View.INVISIBLE);
        } else if (choiceGrade2.equals("4")) {
            xiaov.setVisibility(View.INVISIBLE);
            zhongv.setVisibility(View.INVISIBLE);
            dav.setVisibility(View.VISIBLE);
        }
        //设置分享
        if (entity.getIsShare().equals("1")) {
            btn_share.setVisibility(View.VISIBLE);
        } else {
            btn_share.setVisibility(View.GONE);
        }
        currentTime = entity.getServerTime();
        distanceTime = entity.getDistanceTime();
        if (entity.getImage().size() > 0) {
            storyGamePic = entity.getImage().get(0);
        }
        storyGameTitle = entity.getTitle();
        storyGameContent = entity.getContent();
        storyGameStartTime = entity.getStartTime();
        storyGameEndTime = entity.getEndTime();
        storyGameId = entity.getId();
        isShare = entity.getIsShare();
        displayTimeType = entity.getDisplayTimeType();
        type = entity.getType();
        picturelist = entity.getImage();
        iv_pic.setImages(picturelist);//图片轮播
        iv_pic.setBannerTitles(picturelist);
        dropDownBoxOption = entity.getDropDownBoxOption(); //赛程
        // The label takes the name of the group whose id equals dropDownBoxOption; with no match,
        // the previous text stays.
        if (entity.getMatchGroup().size() > 0) {
            for (int i = 0; i < entity.getMatchGroup().size(); i++) {
                if (dropDownBoxOption.equals(entity.getMatchGroup().get(i).getId())) {
                    tv_triangle.setText(entity.getMatchGroup().get(i).getGroup_name());
                }
            }
        }
        if (picturelist.size() > 0) {
            iv_pic.start();
        }
        tv_title.setText(entity.getTitle());
        if (entity.getMatchGroup().size() > 0) {
            tv_triangle.setVisibility(View.VISIBLE);
        } else {
            tv_triangle.setVisibility(View.GONE);
        }
        try {
            getAcDisTime();
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        role = entity.getRole();

        // A role that is not an integer is shown as text on the join button and the header shows
        // the activity-ended message. Numeric roles show displayTimeType instead.
        if (!isNumeric00(role)) {
            iv_join.setImageResource(R.drawable.bg_count_down_story_game8);
            view_join.setClickable(false);
            view_join.setText(role);
            displayTimeType2.setText("活动已结束");
        } else {
            displayTimeType2.setText(displayTimeType);
        }

        // Roles "1" to "8" each choose a background. "1", "5" and "8" stay clickable, but onClick
        // only navigates for "1"; "8" shows the ranking passed in the intent.
        if ("1".equals(role)) {
            iv_join.setImageResource(R.drawable.bg_count_down_story_game);
            view_join.setClickable(true);
            view_join.setText("");
        } else if ("2".equals(role)) {
            iv_join.setImageResource(R.drawable.bg_count_down_story_game1);
            view_join.setClickable(false);
            view_join.setText("");
        } else if ("3".equals(role)) {
            iv_join.setImageResource(R.drawable.bg_count_down_story_game2);
            view_join.setClickable(false);
            view_join.setText("");
        } else if ("4".equals(role)) {
            iv_join.setImageResource(R.drawable.bg_count_down_story_game4);
            view_join.setClickable(false);
            view_join.setText("");
        } else if ("5".equals(role)) {
            iv_join.setImageResource(R.drawable.bg_count_down_story_game5);
            view_join.setClickable(true);
            view_join.setText("");
        } else if ("6".equals(role)) {
            iv_join.setImageResource(R.drawable.bg_count_down_story_game6);
            view_join.setClickable(false);
            view_join.setText("");
        } else if ("7".equals(role)) {
            iv_join.setImageResource(R.drawable.bg_count_down_story_game7);
            view_join.setClickable(false);
            view_join.setText("");
        } else if ("8".equals(role)) {
            iv_join.setImageResource(R.drawable.bg_count_down_story_game8);
            view_join.setClickable(true);
            view_join.setText("第" + ranking + "名");
        }

        formatData();
        adapter.notifyDataSetChanged();

    }

    /**
     * Remaining time is the distance time plus one minute minus the server time, split into days,
     * hours and minutes. For example, 25 hours left becomes 90,060,000 ms: 1 day, 3,660,000 ms
     * left over, so 1 hour and 1 minute, giving "01 01 01".
     */
    private void getAcDisTime() throws ParseException {
        Log.i("123456", currentTime);
        // With no server time yet (before the first response), the countdown shows zeros.
        if (TextUtils.isEmpty(currentTime)) {
            acDisTime = "00 00 00";
        } else {
            Long startTime = TimeUtils.dateToLong(TimeUtils.stringToDate(currentTime, "yyyy-MM-dd HH:mm:ss"));
            Long endTime = TimeUtils.dateToLong(TimeUtils.stringToDate(distanceTime, "yyyy-MM-dd HH:mm:ss"));
            // The added minute means a last partial minute still counts. For example, 30 seconds
            // left gives 90,000 ms, which shows as "00 00 01".
            endTime = endTime + 60 * 1000;
            if (startTime >= endTime) {
                acDisTime = "00 00 00";
            } else {
                long now = endTime - startTime;
                long day = now / (24 * 3600 * 1000);
                long hour = (now % (24 * 3600 * 1000)) / (3600 * 1000);
                long minute = (now % (24 * 3600 * 1000)) % (3600 * 1000) / (60 * 1000);
                DecimalFormat df = new DecimalFormat("00");
                acDisTime = df.format(day) + " " + df.format(hour) + " " + df.format(minute);
            }
        }

        // Positions 0-1, 3-4 and 6-7 are the two-digit fields; 2 and 5 are the separating spaces.
        tv_day0.setText(acDisTime.charAt(0) + "");
        tv_day1.setText(acDisTime.charAt(1) + "");
        tv_hour0.setText(acDisTime.charAt(3) + "");
        tv_hour1.setText(acDisTime.charAt(4) + "");
        tv_minute0.setText(acDisTime.charAt(6) + "");
        tv_minute1.setText(acDisTime.charAt(7) + "");
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // Shares with the response's share link and the first banner image, or "" when there
            // are no images.
            case R.id.btn_share:
            	if (picturelist.size()>0) {
					 ShareUtil.showShare2(context,storyGameTitle,myurl,picturelist.get(0),
						SZSUtil.SHARE_CONTENT,  "1",entity.getId());
				}else{
					 ShareUtil.showShare2(context,storyGameTitle, myurl,"",
							 SZSUtil.SHARE_CONTENT,  "1",entity.getId());
				}
                break;
            case R.id.tv_triangle:
                // Handled in place by handler's case 0, which builds the stage popup.
                Message msg = new Message();
                msg.what = 0;
                handler.dispatchMessage(msg);//弹出赛程选择框
                break;
            case R.id.iv_search:
                // A search is a page-1 reload; getStoryContestInfo reads the child name from the
                // search box itself.
                pager.setFirstPage();
                getStoryContestInfo();
                break;
            case R.id.view_join:
                // Only role "1" opens the recording chooser; onResume reloads the list when the
                // user comes back.
                if ("1".equals(role)) {// 可参赛
                    intent = new Intent(StoryGame.this, ChooseStoryRecordAc.class);
                    startActivity(intent);
                }
                break; 
            case R.id.btn_back:
                finish();
                break;
            // Each grade tab moves the underline, stores the grade code sent as choiceGrade,
            // clears the rows and reloads page 1.
            case R.id.xiao: 
                xiaov.setVisibility(View.VISIBLE);
                zhongv.setVisibility(View.INVISIBLE);
                dav.setVisibility(View.INVISIBLE);
                pager.setFirstPage();
                choiceGrade2 = "2";
                list.clear();
                adapter.notifyDataSetChanged();
                getStoryContestInfo();
                break;
            case R.id.zhong: 
                zhongv.setVisibility(View.VISIBLE);
                xiaov.setVisibility(View.INVISIBLE);
                dav.setVisibility(View.INVISIBLE);
                pager.setFirstPage();
                choiceGrade2 = "3";

                list.clear();
                adapter.notifyDataSetChanged();
                getStoryContestInfo();
                break;
            case R.id.da: 
                dav.setVisibility(View.VISIBLE);
                zhongv.setVisibility(View.INVISIBLE);
                xiaov.setVisibility(View.INVISIBLE);
                pager.setFirstPage();
                choiceGrade2 = "4";
                list.clear();
                adapter.notifyDataSetChanged();
                getStoryContestInfo();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_game);
        MyActivityManager.getInstance().pushStack(this);
        context = this;
        ranking = getIntent().getStringExtra("ranking");
        initView();
        timer = new Timer();
        // 每分钟推进一次服务器时间并刷新倒计时
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(currentTime)) {
                        Long startTime = TimeUtils.dateToLong(TimeUtils.stringToDate(currentTime, "yyyy-MM-dd HH:mm:ss"));
                        startTime = startTime + 60 * 1000;
                        currentTime = TimeUtils.longToString(startTime, "yyyy-MM-dd HH:mm:ss");
                    }
                    mHandler.sendEmptyMessage(0);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, 0, 60 * 1000);
        regisListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destory();
        MyActivityManager.getInstance().popActivity(this);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler = null;
        mHandler = null;
        if (phoneListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            phoneListener = null;
        }

    }

    /**
     * Releases the current player. Clearing myThread makes an in-flight loader see itself as
     * stale, so its onPrepared releases its own player and its failure message is ignored.
     */
    public void destory() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (myThread != null) {
            myThread = null;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        pager.setFirstPage();
        getStoryContestInfo();
    }

    /**
     * Contest id from the latest response, sent back as "id" so later requests stay on the same
     * contest.
     */
    String nowPlayId;

    /**
     * Loads the file captured in netFile at construction. run creates the player and prepares it
     * synchronously on this thread; the listeners then publish the player or report the outcome.
     */
    class MyThread extends Thread implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
        private final String file = netFile;

        /**
         * 通过onPrepared播放
         */
        @Override
        public void onPrepared(MediaPlayer mp) {
            // A newer click or destory has replaced this thread, so the prepared player is
            // released instead of being published.
            if (myThread != this) {
                mp.release();
                return;
            }
            // Publishing the player lets later clicks on the same file pause or resume it; message
            // 0 hides the progress dialog.
            mediaPlayer = mp;
            musicHandler.sendEmptyMessage(0);
            //准备后播放
            mp.start();
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Message 1 resets the play icons of the last clicked row.
            musicHandler.sendEmptyMessage(1);
        }

        /**
         * 缓冲监听
         */
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }

        @Override
        public void run() {
            super.run();

            MediaPlayer player = new MediaPlayer();
            // 设置声音流的类型
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //设置监听
            player.setOnBufferingUpdateListener(this);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);

            player.reset();
            try {
                //设置url
                player.setDataSource(file);
                //准备播放
                player.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                player.release();
                // The failing thread goes with message 2, so musicHandler can ignore failures from
                // threads that are no longer current.
                musicHandler.obtainMessage(2, this).sendToTarget();
            }
        }
    }

    /**
     * Main-thread side of playback. 0 hides the progress dialog. 2 handles a current thread's
     * failure by hiding the dialog, clearing netFile so a retry reloads, and then falling through
     * to 1. 1 clears both slots of the row at clickPosition and redraws it.
     */
    Handler musicHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    hideProgressDialog();
                    break;
                case 2:
                    if (msg.obj != myThread) {
                        break;
                    }
                    hideProgressDialog();
                    netFile = "";
                    // 加载失败后与播放结束相同处理
                case 1:
                    list.get(clickPosition).itemData01.setPlaying(false);
                    if (list.get(clickPosition).itemData02 != null) {
                        list.get(clickPosition).itemData02.setPlaying(false);
                    }
                    updateOne(clickPosition);
                    break;
            }
        }
    };

    //js调用java方法的接口
    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;

        }

        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            String[] address = new String[1];
            // Cuts the query string at the last '?', so "a.jpg?w=1" becomes "a.jpg"; the URL must
            // contain a '?'.
            address[0] = img.substring(0, img.lastIndexOf("?"));
            System.out.println(img);
            SZSUtil.playImageBig(address, StoryGame.this, 0, 0);
        }
    }

    /**
     * True only when the string parses as an int; "12a" and null both end in NumberFormatException
     * and return false.
     */
    public boolean isNumeric00(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            System.out.println("异常：" + "\"" + str + "\"不是数字/整数...");
            return false;
        }
    }

    String url;

    /** 获取分享链接并分享 */
    public void getUrl() {
        if (entity == null) {
            return;
        }
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", entity.getId());
        params.put("type", "activityOnline");
        AsyncHttpHelp.httpGet(this, "https://www.storyhost.example/app/share/getShareHtml.do", params, new ServiceCallback<StringResult>() {
            @Override
            public void error(String error) {
                hideProgressDialog();
                dialogToast(error);
            }
            @Override
            public void done(int resultCode, StringResult result) {
                hideProgressDialog();
                if (result != null) {
                    url = result.data;
                    if (picturelist.size() > 0) {
                        ShareUtil.showShare(context, storyGameTitle, url, picturelist.get(0), SZSUtil.SHARE_CONTENT, "1",entity.getId());
                    } else {
                        ShareUtil.showShare(context, storyGameTitle, url, null,SZSUtil.SHARE_CONTENT,  "1",entity.getId());
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 110:
                dialogToast("上传成功");
                pager.setFirstPage();
                getStoryContestInfo();
                break;
        }

    }
}
