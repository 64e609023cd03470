/*
 * Runs the story playback screen. It loads one story's details from the server and fills in the
 * title, picture, text, quiz block and the collect, download, share and comment icons. It then
 * starts and binds a music service whose static MediaPlayer does the actual playback. The first
 * detail load clicks the play button itself, and the binding callback decides whether to resume
 * the track already in the service or start this one. The fields lists and index hold the current
 * playlist and position: album, collection and history requests replace lists and re-find index by
 * matching id, and the arrow buttons, notification broadcasts and the completion listener all move
 * through playMusicByStatu. onDestroy undoes the receiver, event bus and binding registrations
 * made in initData and on the first play click.
 */
package com.bm.szs.listenstory;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity2;
import com.bm.dialog.UtilDialog;
import com.bm.shizishu.R;
import com.bm.szs.listenstory.storybean.BfResult;
import com.bm.szs.listenstory.storybean.MySaveResult;
import com.bm.szs.login.LoginAc;
import com.bm.szs.persimmon.PersimmonRanking6;
import com.bm.util.HttpUtils;
import com.bm.util.ProDialoging;
import com.bm.util.ShareUtil;
import com.bm.util.Util;
import com.bm.util.Utils;
import com.bm.util.download.Constant;
import com.bm.util.download.DownloadService;
import com.bm.util.download.FileInfo;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.tool.SharedPreferencesHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 故事播放页。
 */
public class MyStoryPlayActivity extends BaseActivity2 implements View.OnClickListener {
    private ImageView back, picture,fenxiang,btGreen,btRed,shoucang,xiazai,qianjin,houtui;
    private TextView title, paihang,pinglun, tvContent,tvContent2,wenti; // 标题
    private ImageView bofang; //播放
    private TextView timeNow,timeCount; //当前播放时间
    private SeekBar sbProgress; //进度条
    private TextView dingshi,liebiao; //定时、列表
    private ImageView image_pinglun,iv_add1,iv_add2;
    private LinearLayout wenda; //有奖问答
    private ProDialoging progressDialog;
    private AnimatorSet animaSet = new AnimatorSet();
    /**
     * Checked first by both answer buttons; answerQuestion sets it back to true whether its
     * request succeeds or fails.
     */
    private boolean canClick = true;//语音答题,是否可以点击
    /**
     * Player for the short quiz sound clips only, separate from the story audio; playVoice
     * releases and replaces it, and onDestroy stops and releases the last one.
     */
    private MediaPlayer mp = new MediaPlayer();
    /**
     * Current story id, taken from the intent or from preferences, then overwritten by the id in
     * each detail response and by playlist picks.
     */
    private String id;
    private String myCategory;
    /**
     * Row last chosen in the sleep timer dialog, handed back to the adapter so the same row is
     * highlighted when the dialog reopens.
     */
    private int pos;
    /**
     * True until the play button is first handled; that first click starts and binds the service,
     * and later clicks only pause or resume.
     */
    private boolean isFirst =true;//是第一次播放
    private MusicPlay2 musicPlay;
    private boolean isCurrentDate;
    /**
     * The service's shared player, assigned in onServiceConnected; it stays null until binding
     * completes, so seeking and the play toggle do nothing before then.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Detail of the story on screen; null until the first detail request succeeds, and most click
     * branches dereference it without a check.
     */
    private BfResult bf;
    private String url,name,url2;
    private String viewGrade;
    private String autoPlay;
    /**
     * Server quiz state: "0" lets the answer buttons submit, "1" makes them play the
     * already-answered clip, and any other value makes them do nothing; it becomes "1" after a
     * successful answer request.
     */
    private String isAnswered;
    /**
     * Makes only the first successful detail load auto-click play; later loads refresh the
     * notification instead.
     */
    private boolean isFirstJ=true;//首次加载详情时自动点击播放
    /**
     * The "yinpin" extra; 1 means reopen the last-played story whose id is kept in preferences,
     * and -1 (the default) means a normal open, which matters in onServiceConnected.
     */
    private int zuijin;
    private boolean isShouCang;
    /**
     * Recommendation from the last detail response; when present, reaching the end of the audio
     * jumps to it instead of following the playlist.
     */
    private BfResult.PlayTJBean recommend;
    private MyServiceConnection conn;
    private MyMusicService myMusicService;
    private int duration;
    AlarmManager manager;
    private AlarmReceiver2 receiver2;
    private Dialog dingShiDialog;
    private Dialog lieBiaoDialog;
    LbDialogAdapter adapter;
    List<MySaveResult> lists = new ArrayList<>();
    /**
     * Makes the first opening of the list dialog click the album tab so the list is loaded; later
     * openings keep whichever tab was last chosen.
     */
    private boolean dialogFirst = true;
    /**
     * Selected list dialog tab: "1" album, "2" collection, "3" history; used to restore the tab
     * colours and underline on reopen.
     */
    private String dialogstate="1";
    public class AlarmReceiver2 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
    /**
     * Id of the story whose download was started; the finish broadcast restores the download icon
     * only while this still equals the shown story's id, so a download finishing after a switch
     * does not mark the new story as downloaded.
     */
    private String xiazaiId;
    /**
     * Handles the download service broadcasts registered in initData; ACTION_UPDATE passes the
     * filter but matches neither branch, so it is ignored.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_FINISH".equals(intent.getAction())){
                //下载完成
                FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("fileInfo");
                // With external storage mounted, the file is under the download folder in a
                // per-user subfolder; otherwise it is under the app's private data folder, and in
                // both cases the media scanner is told about it.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)){
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Constant.DOWNLAOD_PATH+"/"+App.getInstance().getLoginUser().userId+"/"+fileInfo.getFileName()))));
                    Toast.makeText(getApplicationContext(), fileInfo.getFileName()+"已下载", Toast.LENGTH_SHORT).show();;
                }else{
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File("/data/data/com.bm.szs/"+App.getInstance().getLoginUser().userId+"/"+fileInfo.getFileName()))));
                    App.toast(fileInfo.getFileName()+"下载完成在/data/data/com.bm.szs/"+App.getInstance().getLoginUser().userId+"/");
                }
                // Marks the file as downloaded under the key userId/fileName. Since downloads are
                // named title + ".mp3", getStoryDetail can find the same key: user "42" and title
                // "Bear" give "42/Bear.mp3".
                SharedPreferencesHelper.saveString(App.getInstance().getLoginUser().userId+"/"+fileInfo.getFileName(), fileInfo.getFileName());
                // The spinner is hidden for every finished download, even when the icon below is
                // left as it is.
                progressb.setVisibility(View.GONE);
                if(xiazaiId!=null&&xiazaiId.equals(bf.getId())){
                    xiazai.setVisibility(View.VISIBLE);
                    xiazai.setClickable(false);
                    xiazai.setImageResource(R.drawable.xiazai_wancheng);
                }
            }else if ("ACTION_NULL".equals(intent.getAction())){
                App.toast("資源失效！");
            }
        }
    };
    private ProgressBar progressb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up first because initData disables the play button and starts the
        // detail request; listeners are attached last.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_story_paly);

        initView();
        initData();
        initListener();
    }
    /**
     * Receives the result codes passed to the collection helpers (1 and 2 for add, 3 and 4 for
     * cancel); every code only closes the progress dialog, and the icon has already been switched
     * in onClick.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    progressDialog.dismiss();

                    break;
                case 2:
                    progressDialog.dismiss();
                    break;
                case 3:
                    progressDialog.dismiss();
                    break;
                case 4:
                    progressDialog.dismiss();
                    break;
            }
        }

    };

    /**
     * Reads the launch extras, registers both broadcast receivers and the event bus, and starts
     * the detail request, whose response enables and auto-clicks play.
     */
    private void initData() {
        autoPlay =getIntent().getStringExtra("autoPlay");
        viewGrade =getIntent().getStringExtra("viewGrade");
        lastid=getIntent().getIntExtra("lastID",0);
        myCategory =getIntent().getStringExtra("category");
        progressDialog=new ProDialoging(this);
        zuijin =getIntent().getIntExtra("yinpin",-1);
        // Opened from "recently played": the id saved by the last detail load or playMusic is used
        // instead of the intent id.
        if (zuijin ==1){ //点击的是最近播放
            id = SharedPreferencesHelper.getString("zuijinid");
        }else {
            id = getIntent().getStringExtra("id");
        }
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("ACTION_FINISH");
        myIntentFilter.addAction("ACTION_NULL");
        myIntentFilter.addAction("ACTION_UPDATE");
        //注册广播
        registerReceiver(mReceiver, myIntentFilter);
        registeMusicBorad();
        // Play stays disabled until the detail response arrives and re-enables it, so the service
        // cannot be started while bf is still null.
        bofang.setClickable(false);
        manager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        // Registered so an ActivityFinishEvent can close this page; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        getStoryDetail(id);//获取故事详情

    }

    private void initListener() {
        back.setOnClickListener(this);
        paihang.setOnClickListener(this);
        btRed.setOnClickListener(this);
        btGreen.setOnClickListener(this);
        shoucang.setOnClickListener(this);
        relativeLayout_pinlun.setOnClickListener(this);
        xiazai.setOnClickListener(this);
        fenxiang.setOnClickListener(this);
        dingshi.setOnClickListener(this);
        liebiao.setOnClickListener(this);
        qianjin.setOnClickListener(this);
        houtui.setOnClickListener(this);
        bofang.setOnClickListener(this);
        // Seek bar progress is in milliseconds, because its max is set to the player's duration.
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the progress runnable's own setProgress calls would
                // otherwise seek the player back onto itself every 200 ms.
                if (fromUser){
                    if(TServiceUtils.isServiceRunning(MyStoryPlayActivity.this, "com.bm.szs.listenstory.MyMusicService")){
                        if (mediaPlayer!=null){
                            mediaPlayer.seekTo(progress);
                        }
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }



    private void initView() {
        back=(ImageView) findViewById(R.id.back);
        title=(TextView) findViewById(R.id.title); // 标题
        paihang=(TextView) findViewById(R.id.paihang);
        wenti=(TextView) findViewById(R.id.wenti);
        picture=(ImageView) findViewById(R.id.relative_picture);
        btGreen=(ImageView) findViewById(R.id.green_button);
        btRed=(ImageView) findViewById(R.id.red_button);
        wenda=(LinearLayout) findViewById(R.id.youjiangwenda); //有奖问答
        tvContent=(TextView) findViewById(R.id.tv_context);
        tvContent2=(TextView) findViewById(R.id.tv_context2);
        shoucang=(ImageView) findViewById(R.id.shoucang);
        xiazai=(ImageView) findViewById(R.id.xiazai);
        pinglun=(TextView) findViewById(R.id.pinglun);
        fenxiang=(ImageView) findViewById(R.id.fenxiang);
        dingshi=(TextView) findViewById(R.id.dingshi); //定时
        liebiao=(TextView) findViewById(R.id.liebiao); //列表
        qianjin=(ImageView) findViewById(R.id.qianjin);
        houtui=(ImageView) findViewById(R.id.houtui);
        bofang=(ImageView) findViewById(R.id.bofang); //播放
        timeCount=(TextView) findViewById(R.id.time_count);
        timeNow=(TextView) findViewById(R.id.timenow);
        sbProgress=(SeekBar) findViewById(R.id.seekbar);
        image_pinglun=(ImageView) findViewById(R.id.image_pinglun);
        iv_add1=(ImageView) findViewById(R.id.iv_add1);
        iv_add2=(ImageView) findViewById(R.id.iv_add2);
        scrollView1=(ScrollView) findViewById(R.id.scrollView1);
        scrollView2=(ScrollView) findViewById(R.id.scrollView2);
        relativeLayout_pinlun=(RelativeLayout) findViewById(R.id.relative_pinglun);
        progressb=(ProgressBar) findViewById(R.id.progress_bar);
    }

    private  ScrollView scrollView1, scrollView2;
    private RelativeLayout relativeLayout_pinlun;
    private Timer timer;
    private TimerTask task;
    private long setTime;
    /**
     * Receives message 0 from the sleep TimerTask, which runs on the timer thread, and acts on the
     * main thread: it pauses the service, shows the paused icon and cancels the timer.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if(TServiceUtils.isServiceRunning(MyStoryPlayActivity.this, "com.bm.szs.listenstory.MyMusicService")) {
                    myMusicService.pause();
                }
                bofang.setImageResource(R.drawable.zanting2);
                timer.cancel();
                if (task != null) {
                    task.cancel();
                }
            }
        }
    };


    /**
     * 判断故事的创建月份是否为当前月份
     */

    private boolean isCurrentDate() {

        String NowTime= new SimpleDateFormat("yyyy-MM").format(new Date()); //当前时间年和月

        String createXpTime = Util.toString(bf.getCreateDate(),
                "yyyy-MM-dd", "yyyy-MM"); //根据id查询到的createDate年和月
        if (NowTime.equals(createXpTime)){
            isCurrentDate=true;
        }else {
            isCurrentDate=false;
        }
        return isCurrentDate;
    }

/**
 * Asks the server for a share link and opens the share sheet with the title, that link and the
 * picture URL; exclusive and firstAcademy stories use type "exclusive", all others
 * "appAllStories". onClick calls it only when isShare is "1".
 */
public void getUrl(){
    progressDialog.show();
    HashMap<String, String> params = new HashMap<>();
    params.put("id", id);
    if("exclusive".equals(bf.getSpecificForm())||"firstAcademy".equals(bf.getSpecificForm())){
        params.put("type", "exclusive");
    }else{
        params.put("type", "appAllStories");
    }
    AsyncHttpHelp.httpGet(this, "https://www.storyapp.example/app/share/getShareHtml.do", params, new ServiceCallback<StringResult>() {
        @Override
        public void error(String error) {
            progressDialog.dismiss();
        }

        @Override
        public void done(int code, StringResult rs) {
            progressDialog.dismiss();
            if (rs != null) {
              url2 = rs.data;
                ShareUtil.showShare(MyStoryPlayActivity.this,name,url2,url, SZSUtil.SHARE_CONTENT,"5",id);

            }
        }
    });
}
    /**
     * 答错了
     */
    private void answerError(boolean isError) {
        myAniSer(iv_add1);
        if(isError){
            playVoice(R.raw.answer_error);
        }

    }

    /**
     * 答对了
     */

    private void answerRight() {
        myAniSer(iv_add2);
        playVoice(R.raw.answer_right);
    }

    /**
     * 服务器端答题
     */

    public void answerQuestion(String answer, final String isRight) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("childId", App.getInstance().getChild().id);
        params.put("recommendId", id);
        params.put("answer", answer);
        params.put("isRight", isRight);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        params.put("year", "" + calendar.get(Calendar.YEAR));
        params.put("month", "" + (calendar.get(Calendar.MONTH) + 1));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        // createDate must contain at least one "-", otherwise split[1] throws; "yyyy-MM-dd" gives
        // year and month as its first two parts.
        String createDate = bf.getCreateDate();
        String[] split = createDate.split("-");
        params.put("createYear", split[0]);
        params.put("createMonth", split[1]);


        AsyncHttpHelp.httpGet(this, "https://www.storyapp.example/app/persimmonNum/answerQuestion.do", params, new ServiceCallback<StringResult>() {
            @Override
            public void error(String errorMessage) {

                // On failure isAnswered is left unchanged and both buttons are enabled again, so
                // the user can answer again.
                progressDialog.dismiss();
                canClick = true;
                btGreen.setClickable(true);
                btRed.setClickable(true);
            }

            @Override
            public void done(int code, StringResult result) {

                // Any response marks the quiz answered, whatever its code; feedback then follows
                // isRight as sent, not the server's reply.
                progressDialog.dismiss();
                isAnswered="1";
                canClick = true;
                if(isRight.equals("0")){
                    answerError(true);
                }else if(isRight.equals("1")){
                    answerRight();
                }

                btGreen.setClickable(true);
                btRed.setClickable(true);
            }
        });
    }

    /**
     * 播放问答音
     */
    private void playVoice(int id) {
        mp.release();
        mp = MediaPlayer.create(this, id);
        mp.start();
    }

    /**
     * 添加收藏
     */
    public void checkAddCollection(String id) {
        String categoryNew;
        if (TextUtils.isEmpty(bf.getSpecificForm())) {
            categoryNew = "11";
        } else {
            if (bf.getSpecificForm().equals("firstAcademy")) {
                categoryNew = "12";
            } else {
                categoryNew = "11";
            }
        }
        progressDialog.show();
        HttpUtils.getAddCollection(this, id, categoryNew, handler, 1, 2);
    }

    /**
     * Cancelling always sends category "11", whatever the story's specificForm.
     */
    public void checkCancelCollection(String courseId) {
        progressDialog.show();
        HttpUtils.getCancelCollection(this, courseId, "11", handler, 3, 4);
    }



    /**
     * Pops the image in by scaling from 0 to 1 and then fades it from 1 to 0. setDuration on the
     * set applies 2000 ms to each animator, so the whole effect takes about 4 s. On end the view
     * is hidden and its alpha reset to 1, so the next run starts visible.
     */
    private void myAniSer(final ImageView iv) {
        iv.setVisibility(View.VISIBLE);
        animaSet = new AnimatorSet();
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(iv, "scaleX", 0f, 1f);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(iv, "scaleY", 0f, 1f);
        ObjectAnimator oa3 = ObjectAnimator.ofFloat(iv, "alpha", 1f, 0f);
        animaSet.play(oa1).with(oa2).before(oa3);
        animaSet.setDuration(2000);
        animaSet.start();
        animaSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                iv.setVisibility(View.GONE);
                iv.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Loads one story and applies it to every control on screen; the same call serves the first
     * open and each later playlist switch from playMusic. Optional parameters are sent only when
     * present, and autoPlay and viewGrade only when both are non-empty.
     */
    private void getStoryDetail(String storyId) {
        // The progress dialog is not shown or dismissed once the activity is finishing, since the
        // response may arrive after the window is gone.
        if(!isFinishing()){
            progressDialog.show();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("id", storyId);
        if (App.getInstance().getLoginUser() != null){
            params.put("userId", App.getInstance().getLoginUser().userId);}
        if (App.getInstance().getChild() != null) {
            params.put("childId", App.getInstance().getChild().id);
        }
        if (!TextUtils.isEmpty(myCategory)){
            params.put("category",myCategory);
        }
        params.put("isNewVersion","5");
        if (!TextUtils.isEmpty(autoPlay)){
            if (!TextUtils.isEmpty(viewGrade)){
                params.put("autoPlay",autoPlay );
                params.put("viewGrade", viewGrade);
            }
        }

        AsyncHttpHelp.httpGet(this, "https://www.storyapp.example/app/redesign/getStoryDetail.do", params, new ServiceCallback<CommonResult<BfResult>>() {
            @Override
            public void error(String errorMessage) {
                if(!isFinishing()){
                    progressDialog.dismiss();
                }
            }

            @Override
            public void done(int code, CommonResult<BfResult> result) {
                if(!isFinishing()){
                    progressDialog.dismiss();
                }
                // With no data nothing changes, and play stays disabled after a first load.
                if (result.data != null) {
                    bf = result.data;

                    recommend = bf.getPlayTJBean();

                    myCategory=bf.getCategory();
                    title.setText(result.data.getTitle());//标题
                     name = result.data.getTitle();
                     url=result.data.getUrl();
                     // The server's id replaces the requested one and is stored as the last-played
                     // id that zuijin == 1 reopens.
                     id = result.data.getId();
                    SharedPreferencesHelper.saveString("zuijinid", result.data.getId());
                    SharedPreferencesHelper.saveString("zuijincate", result.data.getCategory());
                    pinglun.setText(result.data.getCommentCount());//评论
                    // listenBed "1" or "2" shows the quiz layout with its own scrolling text; any
                    // other value shows the plain text view. Only "1" also plays the iv_add1
                    // animation.
                    if (!TextUtils.isEmpty(result.data.getListenBed())&&
                            (result.data.getListenBed().equals("1")||result.data.getListenBed().equals("2"))){
                        wenda.setVisibility(View.VISIBLE);
                        scrollView1.setVisibility(View.GONE);
                        scrollView2.setVisibility(View.VISIBLE);
                        tvContent2.setText(Html.fromHtml(result.data.getContent())); //内容
                        SpannableStringBuilder builder=new SpannableStringBuilder("有奖问答："+result.data.getQuestion());
                        // Colours the first four characters, the prize quiz label, red, leaving
                        // the colon and the question in the normal colour.
                        builder.setSpan(new ForegroundColorSpan(Color.RED), 0, 4,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  //问题
                        wenti.setText(builder);
                        if (result.data.getListenBed().equals("1")){
                            myAniSer(iv_add1);
                        }

                    }else {
                        wenda.setVisibility(View.GONE);
                        scrollView2.setVisibility(View.GONE);
                        scrollView1.setVisibility(View.VISIBLE);
                        tvContent.setText(Html.fromHtml(result.data.getContent())); //内容
                    }

                    ImageLoader.getInstance().displayImage(result.data.getUrl(), picture, App.getInstance().getListViewDisplayImageOptions());

                    // Only "0" means not collected; any other value shows the collected icon, and
                    // a null value would throw here.
                    if (result.data.getIsCollect().equals("0")){
                        isShouCang =false;
                        shoucang.setImageResource(R.drawable.shoucang2);
                    }else {
                        isShouCang =true;
                        shoucang.setImageResource(R.drawable.yishoucang4);
                    }
                    if (result.data.getIsAllowComment().equals("0")) {
                        pinglun.setVisibility(View.GONE);
                        image_pinglun.setImageResource(R.drawable.bunengpinglun);
                    } else {
                        image_pinglun.setImageResource(R.drawable.pinglun2);
                        pinglun.setVisibility(View.VISIBLE);
                        pinglun.setText(result.data.getCommentCount());
                    }
                    if (!TextUtils.isEmpty(result.data.getIsShare())) { //是否可分享
                        if(result.data.getIsShare().equals("1")){
                            fenxiang.setImageResource(R.drawable.fenxiang2);
                        }else {
                            fenxiang.setImageResource(R.drawable.zhihuifenxiang);
                        }
                    }else {
                        fenxiang.setImageResource(R.drawable.zhihuifenxiang);
                    }

                    // Download icon: guests always get the grey icon; a logged-in user with a
                    // matching saved key gets the finished icon; otherwise "0" allows downloading
                    // and any other value shows grey.
                    if(App.getInstance().getLoginUser()!=null){
                        if(SharedPreferencesHelper.getString(App.getInstance().getLoginUser().userId+"/"+result.data.getTitle()+".mp3")!=null){
                            xiazai.setImageResource(R.drawable.xiazai_wancheng);
                            xiazai.setClickable(false);
                        }else if (result.data.getDownload().equals("0")) {
                            xiazai.setImageResource(R.drawable.xiazai2);
                            xiazai.setClickable(true);
                        } else {
                            xiazai.setImageResource(R.drawable.xiazai_hui2);
                            xiazai.setClickable(false);
                        }
                    }else {
                        xiazai.setImageResource(R.drawable.xiazai_hui2);
                        xiazai.setClickable(false);
                    }
                    result.data.getFileType().equals("3");

                    // The first load enables play and clicks it once, which goes through the
                    // isFirst branch of onClick and starts the service.
                    bofang.setClickable(true);
                    if (isFirstJ){
                        bofang.performClick();
                        isFirstJ=false;
                    }
                    isAnswered=bf.getIsAnswered();
                    // On later loads a bound service gets its notification refreshed with the new
                    // picture and title.
                    if (!isFirstJ) {
                        if(myMusicService!=null){
                            if(!isFinishing()){
                                if (!TextUtils.isEmpty(bf.getUrl())){
                                    myMusicService.initMyNotification(bf.getUrl(),bf.getTitle(), false);
                                }
                            }
                        }

                    }


                }
            }
        });


    }
    /**
     * Retries every 2000 ms until the service is bound, then refreshes the notification once and
     * stops posting.
     */
    private Handler handler66 = new Handler();
    private Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            if (myMusicService!=null){
                if (bf!=null&&bf.getUrl()!=null){
                    myMusicService.initMyNotification(bf.getUrl(),bf.getTitle(), false);
                }
                handler66.removeCallbacks(runnable2);
            }else {
                handler66.postDelayed(runnable2,2000);
            }
        }
    };
    /**
     * Given to the guest login dialog; any message it sends closes this page and opens the login
     * screen.
     */
    private Handler handler2 = new Handler() {
        public void handleMessage(Message msg) {
            finish();
            Intent intent = new Intent(MyStoryPlayActivity.this, LoginAc.class);
            startActivity(intent);
        }

        ;
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: //返回键
                finish();
                break;
            // Red submits answer "1" and green answer "2". For the current month the server
            // records the answer: red when bf's answer is "1" calls answerQuestion("1","1"), and
            // red when it is "2" calls answerQuestion("1","0"). Older stories only play the right
            // or wrong clip.
            case R.id.red_button: // 点击红色答案
                if (!canClick){
                    return ;
                }
                if("0".equals(isAnswered)) {
                    btRed.setClickable(false);
                    if(bf.getAnswer().equals("1")){
                        if (isCurrentDate()) {
                            answerQuestion("1","1");//服务器端答题
                        }else {
                            playVoice(R.raw.question_right);
                        }

                    }else{
                        if (isCurrentDate()) {
                            answerQuestion("1", "0");//服务器端答题
                        }else {
                            playVoice(R.raw.question_false);
                        }
                    }
                }else if("1".equals(isAnswered)){
                    playVoice(R.raw.question_answered);
                }
                break;
            case R.id.green_button: // 点击绿色答案
                if (!canClick){
                    return ;
                }
                if("0".equals(isAnswered)) {
                    btGreen.setClickable(false);
                    if(bf.getAnswer().equals("2")){
                        if (isCurrentDate()) {
                            answerQuestion("2","1");//服务器端答题
                        }else {
                            playVoice(R.raw.question_right);
                        }

                    }else{
                        if (isCurrentDate()) {
                            answerQuestion("2", "0");//服务器端答题
                        }else {
                            playVoice(R.raw.question_false);
                        }
                    }
                }else if("1".equals(isAnswered)){
                    playVoice(R.raw.question_answered);
                }
                break;
            // Guests get the login prompt; logged-in users leave this page for the ranking screen.
            case R.id.paihang: //点击排行榜

                if (App.getInstance().getLoginUser() == null) { // 当前未完全登录
                    UtilDialog.dialogTwoBtnContentTtile(this, "您当前是游客身份，是否登录", "否", "是", "提示", handler2, 0);
                    return;
                }else {
                    Intent intent = new Intent(this, PersimmonRanking6.class);
                    finish();
                    startActivity(intent);
                }
                break;

            case R.id.shoucang: //收藏
                if (App.getInstance().getLoginUser()  == null) { // 当前未登录
                    UtilDialog.dialogTwoBtnContentTtile(this, "您当前是游客身份，是否登录", "否", "是", "提示", handler2, 0);
                    return;
                }
                // The icon and isShouCang switch before the request returns, and the request's
                // handler messages only close the progress dialog.
                if (isShouCang ) {
                    isShouCang =false;
                    shoucang.setImageResource(R.drawable.shoucang2);
                    checkCancelCollection(id);
                } else {
                    isShouCang =true;
                    shoucang.setImageResource(R.drawable.yishoucang4);
                    checkAddCollection(id);
                }
                break;

            // Needs a login, a title and a file URL; the title gives the saved name title.mp3.
            case R.id.xiazai: { //下载
                if (App.getInstance().getLoginUser()  == null) { // 当前未登录
                    UtilDialog.dialogTwoBtnContentTtile(this, "您当前是游客身份，是否登录", "否", "是", "提示", handler2, 0);
                    return;
                }
                if (TextUtils.isEmpty(bf.getTitle())){
                    App.toast("资源名为空！");
                    return ;
                }
                if (TextUtils.isEmpty(bf.getFile())){
                    App.toast("资源下载地址为空！");
                    return ;
                }
                Intent intent = new Intent(this, DownloadService.class);
                // The download id is Math.random() * 100000 cut to an int in 0..99999, plus 1, so
                // it lies in 1..100000.
                FileInfo fileInfo = new FileInfo(bf.getTitle() + ".mp3", (int) (Math.random() * 100000) + 1, bf.getFile(), 0, 0);
                intent.putExtra("fileInfo", fileInfo);
                intent.setAction("ACTION_START");
                startService(intent);
                xiazaiId = bf.getId();
                // The download icon is hidden behind the spinner until ACTION_FINISH comes back
                // from the download service.
                progressb.setVisibility(View.VISIBLE);
                xiazai.setClickable(false);
                xiazai.setVisibility(View.GONE);


                break;
            }


            // The sleep timer can only be opened once the music service is running.
            case R.id.dingshi: // 定时器
                if(TServiceUtils.isServiceRunning(this, "com.bm.szs.listenstory.MyMusicService")){
                    if(!isFinishing()){
                        showDingShiDialog();
                    }
                }
                break;

            case R.id.fenxiang: //分享
                if (App.getInstance().getLoginUser()  == null) { // 当前未登录
                    UtilDialog.dialogTwoBtnContentTtile(this, "您当前是游客身份，是否登录", "否", "是", "提示", handler2, 0);
                    return;
                }
                if (bf != null && !TextUtils.isEmpty(bf.getIsShare())){
                    if(bf.getIsShare().equals("1")){
                    getUrl();
                    }
                }
                break;
            // Debounced, guests are prompted, and the list opens only while the music service
            // runs, since picks from it play through the service.
            case  R.id.liebiao: //点击列表
                if (Util.isFastClick()) {
                    return;
                }
                if (App.getInstance().getLoginUser()  == null) { // 当前未登录
                    UtilDialog.dialogTwoBtnContentTtile(this, "您当前是游客身份，是否登录", "否", "是", "提示", handler2, 0);
                    return;
                }
                    if(TServiceUtils.isServiceRunning(this, "com.bm.szs.listenstory.MyMusicService")){
                        if(!isFinishing()){
                        showDialogLieBiao();
                }
                }
                break;
            case R.id.qianjin: //前进
                if (Util.isFastClick()) {
                    return;
                }
                // Next and previous reset the download controls so the icon is usable for the
                // story switched to; the detail reload then sets its real state.
                progressb.setVisibility(View.GONE);
                xiazai.setClickable(true);
                xiazai.setVisibility(View.VISIBLE);
                playMusicByStatu(1);
                break;
            case R.id.houtui: //后退
                if (Util.isFastClick()) {
                    return;
                }
                progressb.setVisibility(View.GONE);
                xiazai.setClickable(true);
                xiazai.setVisibility(View.VISIBLE);
                playMusicByStatu(2);
                break;
            // The first click starts and binds the service, and onServiceConnected decides what to
            // play. Play stays disabled unless the stored musicID is this story, so it cannot be
            // clicked until playMusic enables it again. runnable2 waits for the binding to refresh
            // the notification.
            case R.id.bofang: //播放
                if (isFirst) { //第一次点击时启动并绑定音乐服务
                    startMusicService();
                    isFirst = false;
                    if (SharedPreferencesHelper.getString("musicID")!=null){
                        if (!id.equals( SharedPreferencesHelper.getString("musicID"))){
                            bofang.setClickable(false);
                        }
                    }else {
                        bofang.setClickable(false);
                    }
                    handler66.post(runnable2);
                }else if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {  //暂停
                        myMusicService.pause();
                        bofang.setImageResource(R.drawable.zanting2);
                    } else { //重新播放
                        myMusicService.continuePlay();
                        bofang.setImageResource(R.drawable.bofang2);
                    }
                    if (!TextUtils.isEmpty(bf.getUrl())){
                        myMusicService.initMyNotification(bf.getUrl(),bf.getTitle(), false);
                    }

                }
                break;
            // Comments need a login and isAllowComment other than "0"; the comment page receives
            // the id and flags.
            case R.id.relative_pinglun: //评论
                if (App.getInstance().getLoginUser()  == null) { // 当前未登录
                    UtilDialog.dialogTwoBtnContentTtile(this, "您当前是游客身份，是否登录", "否", "是", "提示", handler2, 0);
                    return;
                }
                if (bf.getIsAllowComment().equals("0")) {
                    App.toast("该文章不可评论");
                } else {
                    Intent intent = new Intent(this, PingLunActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("isAllowComment", bf.getIsAllowComment());
                    intent.putExtra("specificForm", bf.getSpecificForm());
                    intent.putExtra("title",  bf.getTitle());
                    startActivity(intent);
                }

                break;
        }
    }



    /***
     * 播放列表中指定位置的音频，列表为空时播放当前故事
     *
     * @param position 列表位置
     */
    private void playMusic(final int position) {
        if (lists.size() > 0) {
            if (lists.get(position).getFile() != null) {
                if(!isFinishing()){
                    if(isMyFirst){
                        myCategory =lists.get(position).getCategory();
                        id=lists.get(position).getId();
                        getStoryDetail(lists.get(position).getId());
                    }

                    title.setText(lists.get(position).getTitle());
                    bofang.setImageResource(R.drawable.bofang2);

                }
                myMusicService.play(lists.get(position).getFile());
                SharedPreferencesHelper.saveString("musicID",lists.get(position).getId());
                    SharedPreferencesHelper.saveString("zuijinid",lists.get(position).getId());
                    SharedPreferencesHelper.saveString("zuijincate",lists.get(position).getCategory());
                 // Once prepared, playback starts and the total time and seek bar max are taken
                 // from the player's duration in milliseconds.
                 mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        duration = mp.getDuration();
                        timeCount.setText(Utils.getMusicDuration(duration));
                        sbProgress.setMax(duration);
                    }
                });
            }

        } else { //列表为空时直接播放当前故事
            // With an empty list the current story plays and getLbList loads its album, which
            // fills lists and index for later next and previous.
            if (bf != null) {
                myMusicService.play(bf.getFile());
                SharedPreferencesHelper.saveString("musicID",bf.getId());
                SharedPreferencesHelper.saveString("zuijinid",bf.getId());
                SharedPreferencesHelper.saveString("zuijincate",bf.getCategory());
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        duration = mp.getDuration();
                        timeCount.setText(Utils.getMusicDuration(duration));
                        sbProgress.setMax(duration);
                    }
                });
                title.setText(bf.getTitle());
                bofang.setImageResource(R.drawable.bofang2);
                getLbList();

            }
        }
        // From here on playMusic reloads details, and play is clickable again after the isFirst
        // branch disabled it.
        isMyFirst=true;
        bofang.setClickable(true);
        progressDialog.dismiss();


    }
    /**
     * Registers for the play, pause, exit, previous and next actions from the playback
     * notification; onDestroy unregisters them.
     */
    private void registeMusicBorad(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NOTIFICATION_PAUSE_MUSIC");
        intentFilter.addAction("NOTIFICATION_EXIT");
        intentFilter.addAction("NOTIFICATION_START_MUSIC");
        intentFilter.addAction("NOTIFICATION_PREVIOUS_MUSIC");
        intentFilter.addAction("NOTIFICATION_NEXT_MUSIC");
        registerReceiver(playMusicReceiver,intentFilter);
    }
    /**
     * Both the pause and start actions click play, which toggles on the player's real state; exit
     * closes the page, removes the notification and stops the service.
     */
    BroadcastReceiver playMusicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "NOTIFICATION_PAUSE_MUSIC":
                    bofang.performClick();
                    if (bf!=null&&bf.getUrl()!=null){
                        myMusicService.initMyNotification(bf.getUrl(),bf.getTitle(), false);
                    }
                    break;
                case "NOTIFICATION_EXIT":
                    finish();
                    Intent i = new Intent(MyStoryPlayActivity.this,MyMusicService.class);
                    if (myMusicService!=null){
                        myMusicService.cancelNotifaction();
                    }
                    stopService(i);
                    break;
                case "NOTIFICATION_START_MUSIC":
                    bofang.performClick();
                    if (bf!=null&&bf.getUrl()!=null){
                        myMusicService.initMyNotification(bf.getUrl(),bf.getTitle(), false);
                    }
                    break;
                case "NOTIFICATION_PREVIOUS_MUSIC":
                    playMusicByStatu(2);
                    break;
                case "NOTIFICATION_NEXT_MUSIC":
                    playMusicByStatu(1);
                    break;
                default:
                    break;
            }
        }
    };
    /***
     * 播放完成后的处理
     */

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            bofang.setImageResource(R.drawable.zanting2);
            if (recommend != null) { //有推荐时跳转推荐，没有推荐时按列表播放
                if (recommend.getFileType().equals("2")) {
                    playMusic(index < 0 ? lists.size() - 1 : index);
                    Intent intent = new Intent(MyStoryPlayActivity.this, MyMusicService.class);
                    if (TServiceUtils.isServiceRunning(MyStoryPlayActivity.this, "com.bm.szs.listenstory.MyMusicService")) {
                        stopService(intent);
                    }
                    finish();
                    SZSUtil.playVoice3(recommend.getFile(), MyStoryPlayActivity.this, recommend.getTitle(), recommend.getId(), recommend.getSpecificForm(), recommend.getAutoPlay(), recommend.getViewGrade());
                } else {
                    finish();
                    Intent intent = new Intent(MyStoryPlayActivity.this, MyStoryPlayActivity.class); //所有其他音频类型，直接跳其播放页。
                    intent.putExtra("category",recommend.getCategory());
                    intent.putExtra("id", recommend.getId());
                    intent.putExtra("autoPlay", recommend.getAutoPlay());
                    intent.putExtra("viewGrade", recommend.getViewGrade());
                    startActivity(intent);
                }
            } else if (bf != null){
                if(isDingShi){//定时功能的关闭打开
                    if(isDanqu){
                        playMusicByStatu(1);
                    }else {
                        playMusicByStatu(0);
                    }
                }else {
                    if(!isDanqu){
                        playMusicByStatu(0);
                    }
                }


            }
        }
    };

    /**
     * Starting before binding keeps the service alive after onDestroy unbinds, so playback goes on
     * without this page.
     */
    public void startMusicService(){
        Intent i = new Intent(this, MyMusicService.class);
        //开启并绑定服务
        startService(i);
        conn = new MyServiceConnection();
        bindService(i,conn, BIND_AUTO_CREATE);
    }


    /**
     * Takes the service's static player, creating it when missing, and reconciles it with this
     * page. When the player is idle, a different or missing musicID plays this story fresh; the
     * same id resumes, unless the duration is 0 (nothing loaded), in which case it plays fresh.
     * When it is playing, a normal open of another story starts it, and the same story or a
     * "recent" open only syncs the total time and notification.
     */
    private class MyServiceConnection implements ServiceConnection{
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MyMusicService.MyBinder myBinder = (MyMusicService.MyBinder)service;
            myMusicService = myBinder.getMusicService();
            if(MyMusicService.mediaPlayer == null){
                MyMusicService.mediaPlayer = new MediaPlayer();
            }
            mediaPlayer = MyMusicService.mediaPlayer;
            if(!mediaPlayer.isPlaying()){
                if (SharedPreferencesHelper.getString("musicID")!=null){
                    if (!id.equals( SharedPreferencesHelper.getString("musicID"))){
                        playMusicByStatu(0);
                    }else {
                        if (mediaPlayer.getDuration()==0){
                            playMusicByStatu(0);
                        }else {
                            myMusicService.continuePlay();
                            bofang.setImageResource(R.drawable.bofang2);
                        }
                    }
                }else {
                    playMusicByStatu(0);
                }

            }else{
                bofang.setImageResource(R.drawable.bofang2);
                if (zuijin==-1){
                    if (SharedPreferencesHelper.getString("musicID")!=null){
                        if (!id.equals( SharedPreferencesHelper.getString("musicID"))){
                            playMusicByStatu(0);
                        }else {
                            timeCount.setText(Utils.getMusicDuration(mediaPlayer.getDuration()));
                            sbProgress.setMax(mediaPlayer.getDuration());
                            if (bf!=null&&bf!=null&&bf.getUrl()!=null){
                                myMusicService.initMyNotification(bf.getUrl(),bf.getTitle(), false);
                            }
                        }
                    }
                }else {
                    timeCount.setText(Utils.getMusicDuration(mediaPlayer.getDuration()));
                    sbProgress.setMax(mediaPlayer.getDuration());
                    if (bf!=null&&bf!=null&&bf.getUrl()!=null){
                        myMusicService.initMyNotification(bf.getUrl(),bf.getTitle(), false);
                    }
                }
            }
            // Completion listener, seek bar range and progress loop are set again on every
            // binding; removing callbacks first keeps only one 200 ms loop running.
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            sbProgress.setMax(mediaPlayer.getDuration());
            timeCount.setText(Utils.getMusicDuration(mediaPlayer.getDuration()));
            musicHandler.removeCallbacks(runnable);
            musicHandler.post(runnable);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }



    /**
     * False until playMusic first runs, so the first play does not refetch the detail that was
     * just loaded.
     */
    private boolean isMyFirst=false;
    private int lastid = 0;
    /**
     * Position in lists; -1 after running past the end, and it may point at a stale entry until a
     * list response finds the current id.
     */
    private int index;

    /**
     * 按钮点击切换音频
     *
     * @param i 0代表初始化时播放,1代表播放下一首,2代表播放上一首
     */
    public void playMusicByStatu(int i){
        switch (i){
            // Case 0 with index -1 plays the last entry; it is reached after running past the end
            // of the list.
            case 0://初始播放
                playMusic(index < 0 ? lists.size() - 1 : index);
                break;

            case 1://播放下一首
                index++;
                if(index<lists.size()){
                        // The notification is switched to the new entry before playback, with the
                        // third argument true, unlike the detail refresh paths.
                        myMusicService.initMyNotification(lists.get(index).getUrl(),lists.get(index).getTitle(), true);
                    playMusic(index);
                }else{
                  if (lists.size()>0){
                      App.toast("已经是第一个了");
                  }
                    playMusic(index - 1);
                    timeCount.setText(Utils.getMusicDuration(mediaPlayer.getDuration()));
                    sbProgress.setMax(mediaPlayer.getDuration());
                    index = -1;
                }
                break;

            case 2://播放上一首
                index--;
                if(index>=0){
                    myMusicService.initMyNotification(lists.get(index).getUrl(),lists.get(index).getTitle(), true);
                    playMusic(index);

                }else{
                    index = 0;
                    App.toast("已经是最后一个");
                    timeCount.setText(Utils.getMusicDuration(mediaPlayer.getDuration()));
                    sbProgress.setMax(mediaPlayer.getDuration());
                }
                break;
        }
    }

    /**
     * 页面销毁时释放资源
     */

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        if (musicPlay!=null){
            musicPlay.onDestroy();
        }
        if (mp.isPlaying()){
            mp.stop();
        }
        mp.release();
        try {
            EventBus.getDefault().unregister(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (conn!=null){
            unbindService(conn);
        }
        unregisterReceiver(playMusicReceiver);
        if (myMusicService!=null){
            myMusicService.cancelNotifaction();
        }
        if (dingShiDialog!=null){
            if (dingShiDialog.isShowing()){
                dingShiDialog.dismiss();
            }
        }
        if (lieBiaoDialog!=null){
            if (lieBiaoDialog.isShowing()){
                lieBiaoDialog.dismiss();
            }
        }
        if (handler66!=null){
            handler66.removeCallbacks(runnable2);
        }
        musicHandler.removeCallbacks(runnable);
        if (progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }

    }
    /***
     * 顶出页面
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActivityFinishEvent event) {
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
            if ( TServiceUtils.isServiceRunning(this, "com.bm.szs.listenstory.MyMusicService")) {
                if (MyMusicService.isPlay()) {
                    bofang.setImageResource(R.drawable.bofang2);
                }else {
                    bofang.setImageResource(R.drawable.zanting2);
                }
            }

    }



    /***
     * 定时刷新播放进度
     *
     */
    private Handler musicHandler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(TServiceUtils.isServiceRunning(MyStoryPlayActivity.this, "com.bm.szs.listenstory.MyMusicService")){
                if (mediaPlayer !=null){
                    // isPlaying and getCurrentPosition can throw IllegalStateException on a
                    // released or reset player; the loop logs it and keeps running.
                    try {
                        if (mediaPlayer.isPlaying()) {
                            sbProgress.setProgress(mediaPlayer.getCurrentPosition());
                            timeNow.setText(Utils.getMusicDuration(mediaPlayer.getCurrentPosition()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    musicHandler.postDelayed(runnable, 200);
                }
            }

        }
    };
    /**
     * True means sequential play and false means single-track loop, as the dialog labels show.
     */
    boolean isDanqu = true;
    /**
     * Builds a bottom sheet at full screen width and 60% of the screen height with album,
     * collection and history tabs over one list. Each tab click recolours the tabs, stores
     * dialogstate and reloads lists into the adapter. Picking another story sets index and plays
     * it through case 0; picking the current one only closes the dialog.
     */
    private void showDialogLieBiao() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_liebiao, null, false);
        lieBiaoDialog = new Dialog(this, R.style.MyDialogStyle);
        lieBiaoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lieBiaoDialog.setContentView(view);
        Window window = lieBiaoDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        wl.width = displayMetrics.widthPixels;
        wl.height = (int) (displayMetrics.heightPixels * 0.6);
        window.setAttributes(wl);
        final ImageView danqu = (ImageView) view.findViewById(R.id.danqu);
        final TextView tvDanQu = (TextView) view.findViewById(R.id.tv_danqu);
        RelativeLayout zuijin = (RelativeLayout) view.findViewById(R.id.rl_zhuanji);
        RelativeLayout rlMazoo = (RelativeLayout) view.findViewById(R.id.rl_shoucang);
        RelativeLayout zoll = (RelativeLayout) view.findViewById(R.id.rl_lishi);
        final TextView tv_zhuanji = (TextView) view.findViewById(R.id.tv_zhuanji);
        final  TextView tv_shoucang = (TextView) view.findViewById(R.id.tv_shoucang);
        final TextView tv_lishi = (TextView) view.findViewById(R.id.tv_lishi);
        final ImageView zhuanjixia = (ImageView) view.findViewById(R.id.zhuanji_xia);
        final ImageView shoucangxia = (ImageView) view.findViewById(R.id.shoucangxia);
        final ImageView lishixia = (ImageView) view.findViewById(R.id.lishi_xia);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        final TextView closeView = (TextView) view.findViewById(R.id.close);
        // Only sets the mode button's icon and text to match isDanqu; the value itself does not
        // change here.
        if(mediaPlayer !=null){
            if(isDanqu){
                danqu.setImageResource(R.drawable.shunxu2);
                tvDanQu.setText("顺序播放");
                isDanqu=true;//默认顺序播放
            }else {
                danqu.setImageResource(R.drawable.danqu2);
                tvDanQu.setText("单曲循环");
                isDanqu=false;
            }
        }
        if(dialogstate.equals("2")){
            tv_zhuanji.setTextColor(ContextCompat.getColor(this,R.color.txt_title_detail));
            zhuanjixia.setVisibility(View.GONE);
            tv_shoucang.setTextColor(ContextCompat.getColor(this,R.color.text_red));
            shoucangxia.setVisibility(View.VISIBLE);
            tv_lishi.setTextColor(ContextCompat.getColor(this,R.color.txt_title_detail));
            lishixia.setVisibility(View.GONE);
        }else if(dialogstate.equals("3")){
            tv_zhuanji.setTextColor(ContextCompat.getColor(this,R.color.txt_title_detail));
            zhuanjixia.setVisibility(View.GONE);
            tv_shoucang.setTextColor(ContextCompat.getColor(this,R.color.txt_title_detail));
            shoucangxia.setVisibility(View.GONE);
            tv_lishi.setTextColor(ContextCompat.getColor(this,R.color.text_red));
            lishixia.setVisibility(View.VISIBLE);
        }else {
            tv_zhuanji.setTextColor(ContextCompat.getColor(this,R.color.text_red));
            zhuanjixia.setVisibility(View.VISIBLE);
            tv_shoucang.setTextColor(ContextCompat.getColor(this,R.color.txt_title_detail));
            shoucangxia.setVisibility(View.GONE);
            tv_lishi.setTextColor(ContextCompat.getColor(this,R.color.txt_title_detail));
            lishixia.setVisibility(View.GONE);
        }
        // The adapter gets the current lists object; tab reloads later hand it the new list with
        // setDate.
        adapter = new LbDialogAdapter(this, lists);
        listView.setAdapter(adapter);
        danqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    if (isDanqu) {
                        danqu.setImageResource(R.drawable.danqu2);
                        tvDanQu.setText("单曲循环");
                        isDanqu = false;
                    } else {
                        danqu.setImageResource(R.drawable.shunxu2);
                        tvDanQu.setText("顺序播放");
                        isDanqu = true;
                    }
                }
            }
        });
        zuijin.setOnClickListener(  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_zhuanji.setTextColor(ContextCompat.getColor(MyStoryPlayActivity.this,R.color.text_red));
                zhuanjixia.setVisibility(View.VISIBLE);
                tv_shoucang.setTextColor(ContextCompat.getColor(MyStoryPlayActivity.this,R.color.txt_title_detail));
                shoucangxia.setVisibility(View.GONE);
                tv_lishi.setTextColor(ContextCompat.getColor(MyStoryPlayActivity.this,R.color.txt_title_detail));
                lishixia.setVisibility(View.GONE);
                dialogstate="1";
                getLbList();
            }
        });
        rlMazoo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_zhuanji.setTextColor(ContextCompat.getColor(MyStoryPlayActivity.this,R.color.txt_title_detail));
                zhuanjixia.setVisibility(View.GONE);
                tv_shoucang.setTextColor(ContextCompat.getColor(MyStoryPlayActivity.this,R.color.text_red));
                shoucangxia.setVisibility(View.VISIBLE);
                tv_lishi.setTextColor(ContextCompat.getColor(MyStoryPlayActivity.this,R.color.txt_title_detail));
                lishixia.setVisibility(View.GONE);
                dialogstate="2";
                getCollection();
            }
        });
        zoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_zhuanji.setTextColor(ContextCompat.getColor(MyStoryPlayActivity.this,R.color.txt_title_detail));
                zhuanjixia.setVisibility(View.GONE);
                tv_shoucang.setTextColor(ContextCompat.getColor(MyStoryPlayActivity.this,R.color.txt_title_detail));
                shoucangxia.setVisibility(View.GONE);
                tv_lishi.setTextColor(ContextCompat.getColor(MyStoryPlayActivity.this,R.color.text_red));
                lishixia.setVisibility(View.VISIBLE);
                dialogstate="3";
                getBrowseHistory();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lieBiaoDialog.dismiss();
            }
        });
        adapter.setMyOnClickListener(new LbDialogAdapter.MyOnClickListener() {
            @Override
            public void OnClick(View v, int index2) {
                // Id comparison stops the current story from restarting when picked again.
                if (!id.equals(lists.get(index2).getId())) {
                    index = index2;
                    playMusicByStatu(0);
                    id= lists.get(index2).getId();
                }
                lieBiaoDialog.dismiss();
            }
        });
        if(!isFinishing()){
            lieBiaoDialog.show();
        }
        // Runs after show(), so the album request's progress dialog and list fill appear over the
        // open sheet.
        if(dialogFirst){
            zuijin.performClick();
            dialogFirst=false;
        }

    }

    //获取专辑列表
    private void getLbList() {
        if(!isFinishing()){
            progressDialog.show();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);

        if (!TextUtils.isEmpty(myCategory)){
            params.put("category", myCategory);
        }
        if (App.getInstance().getLoginUser()   != null) {
            params.put("userId", App.getInstance().getLoginUser().userId);
        }
        AsyncHttpHelp.httpGet(this, "https://www.storyapp.example/app/redesign/getList.do", params, new ServiceCallback<CommonListResult<MySaveResult>>() {

            @Override
            public void error(String errorMsg) {
                if(!isFinishing()){
                    progressDialog.dismiss();
                }
            }

            @Override
            public void done(int code, CommonListResult<MySaveResult> result) {
                if(!isFinishing()){
                    progressDialog.dismiss();
                }
                // A null data field keeps the previous list, and with no matching id index keeps
                // its old value.
                if (result.data != null) {
                    lists = result.data;
                }
                for (int i = 0; i < lists.size(); i++) {
                    if (lists.get(i).getId().equals(id)) {
                        index = i;
                    }
                }
                // The adapter is null when this runs from playMusic before the list dialog has
                // been opened; lists and index are still updated.
                if(adapter!=null){
                    adapter.setDate(lists);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    //获取收藏列表
    private void getCollection() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();

        if (App.getInstance().getLoginUser()   != null) {
            params.put("userId", App.getInstance().getLoginUser().userId);
        }
        params.put("isPlayPage","0");

        AsyncHttpHelp.httpGet(this, "https://www.storyapp.example/app/member/getCollectionList.do", params, new ServiceCallback<CommonListResult<MySaveResult>>() {

            @Override
            public void error(String errorMsg) {
                progressDialog.dismiss();
            }

            @Override
            public void done(int code, CommonListResult<MySaveResult> result) {
                progressDialog.dismiss();
                if (result.data != null) {
                    lists = result.data;
                }
                for (int i = 0; i < lists.size(); i++) {
                    if (lists.get(i).getId().equals(id)) {
                        index = i;
                    }
                }
                adapter.setDate(lists);
                adapter.notifyDataSetChanged();
            }
        });
    }
    //获取浏览历史
    private void getBrowseHistory() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();

        if (App.getInstance().getLoginUser()   != null) {
            params.put("userId", App.getInstance().getLoginUser().userId);
        }
        if (App.getInstance().getChild()  != null) {
            params.put("childId", App.getInstance().getChild().id);
        }
        AsyncHttpHelp.httpGet(this, "https://www.storyapp.example/app/redesign/getBrowseHistory.do", params, new ServiceCallback<CommonListResult<MySaveResult>>() {

            @Override
            public void error(String errorMsg) {
                progressDialog.dismiss();
            }

            @Override
            public void done(int code, CommonListResult<MySaveResult> result) {
                progressDialog.dismiss();
                if (result.data != null) {
                    lists = result.data;
                }
                for (int i = 0; i < lists.size(); i++) {
                    if (lists.get(i).getId().equals(id)) {
                        index = i;
                    }
                }
                adapter.setDate(lists);
                adapter.notifyDataSetChanged();
            }
        });
    }

    //定时关闭
    private boolean isDingShi=true;

    /**
     * A row click stores the choice in pos, setTime and isDingShi; the timer changes only when the
     * confirm button is pressed. The rows map to 0, 0, 10, 20, 30 and 60 minutes in milliseconds,
     * so row 3 gives 20 * 60 * 1000 = 1,200,000 ms. A positive setTime schedules a single
     * TimerTask that sends message 0 to mHandler, and 0 cancels any running timer.
     */
    private void showDingShiDialog() {
        String[] names = new String[]{"不开启", "播放完当前故事", "10分钟", "20分钟", "30分钟", "60分钟"};
        List<String> list = new ArrayList<>();
        list = Arrays.asList(names);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_dingshi, null, false);
        dingShiDialog = new Dialog(this, R.style.MyDialogStyle);
        dingShiDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dingShiDialog.setContentView(view);
        final TextView confirmView = (TextView) view.findViewById(R.id.wancheng);
        final ListView dsListView = (ListView) view.findViewById(R.id.listview);
        final DsDialogAdapter adapter = new DsDialogAdapter(this,list);
        adapter.setSelectedPosition(pos);
        dsListView.setAdapter(adapter);
        adapter.setMyOnClickListener(new DsDialogAdapter.MyOnClickListener() {
            @Override
            public void OnClick(View v, int index) {
                adapter.setSelectedPosition(index);
                pos = index;
                adapter.notifyDataSetInvalidated();
                switch (index) {
                    case 0:
                        isDingShi=true;
                        setTime = 0;
                        break;
                    case 1:
                        isDingShi=false;
                        setTime=0;
                        break;
                    case 2:
                        isDingShi=true;
                        setTime = 10 * 60 * 1000;
                        break;
                    case 3:
                        isDingShi=true;
                        setTime = 20 * 60 * 1000;
                        break;
                    case 4:
                        isDingShi=true;
                        setTime = 30 * 60 * 1000;
                        break;
                    case 5:
                        isDingShi=true;
                        setTime = 1 * 60 * 60 * 1000;
                        break;
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dingShiDialog.dismiss();
               // setTime keeps its last value between openings, so confirming without picking a
               // row reschedules the previous duration.
               if(setTime>0) { //定时器
                    if (timer == null&&task == null) {
                        timer = new Timer();
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                // 需要做的事:发送消息
                                mHandler.sendEmptyMessage(0);
                            }
                        };
                        timer.schedule(task, setTime);
                    } else {
                        // A cancelled java.util.Timer cannot schedule again, so the old timer and
                        // task are cancelled and new ones made; this also covers a timer that
                        // mHandler has already cancelled.
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (task != null) {
                            task.cancel();
                        }
                        timer = new Timer();
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                // 需要做的事:发送消息
                                mHandler.sendEmptyMessage(0);
                            }
                        };
                        timer.schedule(task, setTime);
                    }
                }else { //定时的关闭
                    if(timer!=null) {
                        timer.cancel();
                    }
                    if(task!=null) {
                        task.cancel();
                    }
                }
            }
        });
        // Same bottom-sheet sizing as the list dialog: full width and 60% of the screen height.
        Window window = dingShiDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        wl.width = displayMetrics.widthPixels;
        wl.height = (int) (displayMetrics.heightPixels * 0.6);
        window.setAttributes(wl);
        if(!isFinishing()){
            dingShiDialog.show();
        }

    }






}
