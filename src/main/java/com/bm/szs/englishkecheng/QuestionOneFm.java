/*
 * Runs one answer page of a paged English exercise: it shows a sentence in English and Chinese
 * with a picture and page label from its arguments, and plays the sentence audio when the page
 * first becomes visible or the speaker is tapped. Tapping say records an MP3 while the circular
 * progress fills over five seconds; when it is full the recording is scored locally, uploaded with
 * a fetched token, and posted as an answer. The server's award then picks stars, a sound, a coin
 * animation and whether the next button shows, and the animation's end either moves to the next
 * page or, on the last page, opens the medal dialog. The page shares the single MediaPlayer `mp`,
 * the `flag` that blocks further recording, and the parent activity's scroll lock, which stays off
 * until an answer is posted.
 */
package com.bm.szs.englishkecheng;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.dialog.UtilDialog;
import com.bm.shizishu.R;
import com.bm.szs.PersimmonHelpActivity;
import com.bm.szs.StoryGame.MyTokenResult;
import com.bm.szs.englishkecheng.CusView.BaseLazyFragment;
import com.bm.szs.englishkecheng.CusView.CircleProgressView;
import com.bm.szs.englishkecheng.Result.QuestionAnsweringResult;
import com.czt.mp3recorder.MP3Recorder;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import speech.eval.SpeechEvaluator;

/**
 * onCreateView locks the parent pager's swiping and then builds the views, so the user cannot
 * swipe past a page until an answer has been posted for it or the xia button is used.
 */
public class QuestionOneFm extends BaseLazyFragment implements View.OnClickListener {
    private Bundle bundle;
    private View messageLayout;
    private Context context;
    /**
     * isFirst and isLast come from the fragment arguments and decide whether shang and xia finish
     * the activity instead of moving the pager.
     */
    private boolean isFirstJ, isFirst, isLast;
    private TextView yingwen, zhongwen, pager;
    private ImageView imageView1;
    private String myYingWen;
    private ImageView listen, say, shang, xia;
    private AnimationDrawable labaan;
    /**
     * file is the sentence audio URI played on first view and by the listen button; commodityId
     * comes from the activity intent and is sent with every answer.
     */
    private String file, commodityId;
    private ImageView yixing, erxing, sanxing;
    /**
     * One player is shared by every sound on the page: playVoice and playVoice2 release it and put
     * a new one in its place, so only one sound plays at a time.
     */
    private MediaPlayer mp;
    /**
     * myId is posted as the answer's id, qsId as periodId, and recording equal to "0" means no
     * evaluations are left today.
     */
    private String myId, qsId, recording;
    private CircleProgressView circlep;
    /**
     * All three permissions must be granted before onRecord is allowed to run.
     */
    private String[] permissions = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Reused as a scratch list of denied permissions by checkPermissions and by
     * onRequestPermissionsResult, and cleared at the start of each.
     */
    private ArrayList<String> permissionList = new ArrayList<String>();
    private boolean notRefused = true;
    private final int RESULT_CODE_STARTCAMERA2 = 23;

    private GestureDetector mGestureDetector;


    /**
     * isScoll becomes true once an answer has unlocked paging on a page that is not the last;
     * isPlay makes the first-visible autoplay happen only once.
     */
    private boolean isScoll, isPlay = true;


    /**
     * Both this field and ansActivity hold the hosting activity; this one is set in setData and is
     * used for page jumps.
     */
    private ProblemAnsActivity problemAnsActivity;

    /**
     * Set to "3" when the server reports the daily limit, after which the say button refuses to
     * record.
     */
    private String flag = "1", aavId, zyId, mytitle;
    private ProblemAnsActivity ansActivity;

    /**
     * This page's index in the parent ViewPager; the shang and xia buttons jump to myCurrent - 1
     * and myCurrent + 1.
     */
    private int myCurrent;

    /**
     * dateBean and answeringResult are stored only on the last page and only for a non-zero award;
     * showXunZhang reads both when it starts the finish screen.
     */
    private QuestionAnsweringResult.DateBean dateBean;
    private ImageView shan1, shan2, iv_animation;
    private AnimationDrawable shan1Animation,shan2Animation;
    private QuestionAnsweringResult answeringResult;

    /**
     * Returns true when the API level is below 23 or every permission is already granted.
     * Otherwise it requests the missing ones with request code 1 and returns false, so the tap
     * that called it does not record; the user has to tap say again once access is granted.
     */
    private boolean checkPermissions() {
        permissionList.clear();
        notRefused = true;
        if (Build.VERSION.SDK_INT >= 23) {
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(context, permissions[i]) !=
                        PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permissions[i]);
                }
            }
            if (permissionList.size() > 0) {
                // Whether or not some permission needs a rationale, the same request is sent
                // exactly once: the loop sends it and breaks at the first rationale case, and
                // notRefused makes the later branch send it only when the loop did not.
                for (int i = 0; i < permissionList.size(); i++) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissionList.get(i))) {
                        notRefused = false;
                        requestPermissions(permissionList.toArray(new String[permissionList.size()]), 1);
                        break;
                    }
                }
                if (notRefused) {
                    requestPermissions(permissionList.toArray(new String[permissionList.size()]), 1);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Two filled stars and one empty star, used for award "2"; getSanXing and getYiXing below show
     * three and one.
     */
    private void getErXing() {
        yixing.setVisibility(View.VISIBLE);
        erxing.setVisibility(View.VISIBLE);
        sanxing.setVisibility(View.VISIBLE);
        yixing.setImageResource(R.drawable.dexingxing);
        erxing.setImageResource(R.drawable.dexingxing);
        sanxing.setImageResource(R.drawable.wuxingxing);
    }

    private void getSanXing() {
        yixing.setVisibility(View.VISIBLE);
        erxing.setVisibility(View.VISIBLE);
        sanxing.setVisibility(View.VISIBLE);
        yixing.setImageResource(R.drawable.dexingxing);
        erxing.setImageResource(R.drawable.dexingxing);
        sanxing.setImageResource(R.drawable.dexingxing);
    }

    private void getYiXing() {
        yixing.setVisibility(View.VISIBLE);
        erxing.setVisibility(View.VISIBLE);
        sanxing.setVisibility(View.VISIBLE);
        yixing.setImageResource(R.drawable.dexingxing);
        erxing.setImageResource(R.drawable.wuxingxing);
        sanxing.setImageResource(R.drawable.wuxingxing);
    }

    private void initView(View view) {
        shang = view.findViewById(R.id.shang);
        xia = view.findViewById(R.id.xia);
        yingwen = view.findViewById(R.id.yingwen);
        zhongwen = view.findViewById(R.id.zhongwen);
        imageView1 = view.findViewById(R.id.imageview1);
        listen = view.findViewById(R.id.listen);
        say = view.findViewById(R.id.say);
        yixing = view.findViewById(R.id.yixing);
        erxing = view.findViewById(R.id.erxing);
        sanxing = view.findViewById(R.id.sanxing);
        pager = view.findViewById(R.id.pager);
        // The rest of the page depends on these lookups, and setData, called below, writes into
        // them.
        circlep = (CircleProgressView) view.findViewById(R.id.circlep);

        shan1 = view.findViewById(R.id.shan1);
        shan2 = view.findViewById(R.id.shan2);
        shan1.setVisibility(View.GONE);
        shan2.setVisibility(View.GONE);

        // The backgrounds of shan1, shan2 and listen must be frame-animation drawables, otherwise
        // these casts throw.
        shan1Animation = (AnimationDrawable) shan1.getBackground();
        shan2Animation = (AnimationDrawable) shan2.getBackground();
        labaan = (AnimationDrawable) listen.getBackground();

        iv_animation = view.findViewById(R.id.iv_animation);

        // A fresh player is created here so that mp is not null before the first sound; playVoice
        // and playVoice2 replace it later.
        mp = new MediaPlayer();
        // These ids come from the activity's intent, so every page of the same activity sends the
        // same values with its answer.
        aavId = getActivity().getIntent().getStringExtra("aavId");
        qsId = getActivity().getIntent().getStringExtra("qsId");
        zyId = getActivity().getIntent().getStringExtra("zyId");
        commodityId = getActivity().getIntent().getStringExtra("commodityId");
        mytitle = getActivity().getIntent().getStringExtra("title");

        setData();

        shang.setOnClickListener(this);
        xia.setOnClickListener(this);

        listen.setOnClickListener(this);
        say.setOnClickListener(this);
    }

    /**
     * 初始化
     **/
    private void initViews() {
        // Touches on the whole page go through the gesture detector so that a fling can be noticed
        // while the pager itself is locked.
        mGestureDetector = new GestureDetector(getActivity(), new LearnGestureListener());
        messageLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }

    public class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true claims the gesture; without it the detector would never see the later
         * events and onFling would not fire.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!isScoll) {
                if (!isLast) {
                    playVoice2(R.raw.next_question);
                }
            }
            return false;
        }
    }

    /**
     * The image grows from scale 0 to 1 in both axes together and then fades from alpha 1 to 0.
     * setDuration applies 3000 ms to each child animation, so the whole run lasts about 6000 ms.
     */
    private void myAniSer(final ImageView imageView){
        imageView.setVisibility(View.VISIBLE);

        ObjectAnimator oaScaleX = ObjectAnimator.ofFloat(imageView, "scaleX", new float[]{0, 1});
        ObjectAnimator oaScaleY = ObjectAnimator.ofFloat(imageView, "scaleY", new float[]{0, 1});
        ObjectAnimator oaTranX = ObjectAnimator.ofFloat(imageView, "alpha", new float[]{1, 0});
        AnimatorSet set = new AnimatorSet();

        set.play(oaScaleX).with(oaScaleY).before(oaTranX);
        set.setDuration(3000);
        set.start();
        // The listener is added after start, but the animation is still running then, so
        // onAnimationEnd is still delivered when it finishes.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                imageView.setVisibility(View.GONE);
                // Alpha is reset so the next use of the same view starts fully visible.
                imageView.setAlpha(1);

                // On the last page, when a medal image exists and it has not been shown yet, the
                // medal dialog opens with its audio. In every other case the xia click handler
                // runs, as if the user had tapped next.
                if(answeringResult!=null){
                    if(isLast){
                        if(!TextUtils.isEmpty(answeringResult.getMedalImage()) && isShow){
                            isShow = false;
                            showXunZhang(answeringResult.getMedalImage());
                            playVoice(Uri.parse(answeringResult.getMedalFile()));
                        }else{
                            xia.performClick();
                        }
                    }else{
                        xia.performClick();
                    }
                }else{
                    xia.performClick();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    /**
     * MediaPlayer.create prepares the source at once and returns null if it fails; in that case
     * the current player is kept and nothing plays. When playback ends, the speaker animation
     * started by the listen button is stopped.
     */
    private void playVoice(Uri uri) {
        MediaPlayer player = MediaPlayer.create(context, uri);
        if (player == null) {
            return;
        }
        mp.release();
        mp = player;
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                labaan.stop();
            }
        });

        mp.start();
    }

    /**
     * Plays a bundled raw sound. Unlike playVoice it releases the old player before creating the
     * new one and does not check the result for null.
     */
    private void playVoice2(int mRawId) {
        mp.release();
        mp = MediaPlayer.create(context, mRawId);
        mp.start();
    }

    /**
     * Posts one scored answer. checkId is the question id, score is the evaluator's number as
     * text, and audio is the upload key sent as filePath. User and child fields are added only
     * when present.
     */
    private void questionAns(final String checkId, final String score, final String audio) {

        HashMap<String, String> map = new HashMap<>();
        if (App.getInstance().getLoginUser() != null) {
            map.put("userId", App.getInstance().getLoginUser().userId);
            map.put("userName", App.getInstance().getLoginUser().userName);
        }

        if (App.getInstance().getChild() != null) {
            map.put("childId", App.getInstance().getChild().id);
            map.put("kidName", App.getInstance().getChild().kidName);
        }

        map.put("id", checkId);
        map.put("commodityId", commodityId);
        map.put("periodId", qsId);
        map.put("resourceId", zyId);
        map.put("aavId", aavId);
        map.put("score", score);
        map.put("filePath", audio);
        AsyncHttpHelp.httpGet(context, "https://api.lessons.example/app/englishTeaching/questionAnswering.do", map, new ServiceCallback<CommonResult<QuestionAnsweringResult>>() {

            @Override
            public void done(int arg0, CommonResult<QuestionAnsweringResult> arg1) {
                // A null result stops here, as does any error: the page stays locked and say stays
                // enabled, so the user can try again.
                if (arg1 == null) {
                    return;
                }
                // Only the last page keeps the result, for the medal dialog, and disables say once
                // some award is given.
                if (!arg1.data.getAward().equals("0")) {
                    if (isLast) {
                        answeringResult = arg1.data;
                        dateBean = arg1.data.getDate();

                        say.setClickable(false);
                        say.setEnabled(false);
                    }

                }

                // Any posted answer on a page that is not the last unlocks swiping, and the fling
                // prompt stops from then on.
                if (!isLast) {
                    ansActivity.setScroll(true);
                    isScoll = true;
                }
                // Award "0" hides the stars and plays a sound chosen by the level. Awards "1" to
                // "3" show that many stars, play a matching sound and run the coin animation with
                // the matching image. For example, award "2" on a middle page shows two stars,
                // hides xia, and after about six seconds the animation end triggers xia's click to
                // go to the next page.
                if (arg1.data.getAward().equals("0")) {
                    xingxingyicang();
                    if (arg1.data.getLevel().equals("1")) {
                        playVoice2(R.raw.zuicha);
                    } else if (arg1.data.getLevel().equals("2")) {
                        playVoice2(R.raw.zhongdeng);
                    } else if (arg1.data.getLevel().equals("3")) {
                        playVoice2(R.raw.wanmei);
                    }
                } else if (arg1.data.getAward().equals("1")) {
                    getYiXing();
                    playVoice2(R.raw.zuicha);
                    iv_animation.setImageResource(R.drawable.jinbicheng1);
                    myAniSer(iv_animation);
                } else if (arg1.data.getAward().equals("2")) {
                    playVoice2(R.raw.zhongdeng);
                    getErXing();
                    iv_animation.setImageResource(R.drawable.jinbicheng2);
                    myAniSer(iv_animation);
                } else if (arg1.data.getAward().equals("3")) {
                    playVoice2(R.raw.wanmei);
                    getSanXing();
                    iv_animation.setImageResource(R.drawable.jinbicheng3);
                    myAniSer(iv_animation);
                }

                // A flag of "3" disables further recording through the say handler and also hides
                // the stars.
                if (arg1.data.getFlag().equals("3")) {
                    flag = "3";
                    xingxingyicang();
                }

                // With award "0" the user moves on by hand, so xia is shown, and on the last page
                // it gets the chac image. With a non-zero award xia is hidden because the
                // animation end triggers the move instead.
                if(isLast && arg1.data.getAward().equals("0")){
                    xia.setVisibility(View.VISIBLE);
                    xia.setImageResource(R.drawable.chac);
                }else if(arg1.data.getAward().equals("0")){
                    xia.setVisibility(View.VISIBLE);
                }else{
                    xia.setVisibility(View.GONE);
                }
            }

            @Override
            public void error(String errorCode) {
            }
        });

    }

    /**
     * 8888 moves one page forward. MSG_UPDATE runs the circle from 0 to 100 over 5000 ms, and the
     * recording stops and is handed on when it is full. 999 is deliberately ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 8888:
                    problemAnsActivity.setFragmentSkipInterface(new ProblemAnsActivity.FragmentSkipInterface() {
                        @Override
                        public void gotoFragment(ViewPager viewPager) {
                            viewPager.setCurrentItem(myCurrent + 1);
                        }
                    });
                    problemAnsActivity.skipToFragment();
                    break;
                // Runs when onRecord has started the recorder. The isRecording check means stop
                // and upRecord run only once, even if the value 100 is reported again.
                case MSG_UPDATE:
                    circlep.startAnimProgress(100, 5000);
                    circlep.setOnAnimProgressListener(new CircleProgressView.OnAnimProgressListener() {
                        @Override
                        public void valueUpdate(int value) {
                            if (value == 100 && recorder.isRecording()) {
                                recorder.stop();
                                upRecord();
                            }
                        }
                    });
                    break;

                case 999:
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * getArguments must be set when the fragment is created; a null bundle would throw here.
     */
    private void setData() {
        isFirstJ = true;
        bundle = getArguments();
        isFirst = bundle.getBoolean("isFirst");
        isLast = bundle.getBoolean("isLast");

        myCurrent = bundle.getInt("mycurrent");

        myYingWen = bundle.getString("yingwen");
        myId = bundle.getString("myId");
        recording = bundle.getString("recording");
        xingxingyicang();
        // With no evaluations left, say is disabled and xia is shown so the user can still move
        // on. Otherwise xia stays hidden until an answer is scored.
        if (!TextUtils.isEmpty(recording) && recording.equals("0")) {
            App.toast("今日评测用完");
            say.setEnabled(false);
            say.setClickable(false);
            xia.setVisibility(View.VISIBLE);
        }else{
            xia.setVisibility(View.GONE);
        }
        zhongwen.setText(bundle.getString("zhongwen"));
        yingwen.setText(myYingWen);
        pager.setText(bundle.getString("pagecur"));
        problemAnsActivity = (ProblemAnsActivity) getActivity();
        file = bundle.getString("file");
        String tempUrl = bundle.getString("pic");
        if (!TextUtils.isEmpty(tempUrl)) {
            Picasso.with(context).load(tempUrl).into(imageView1);
        }

    }


    @Override
    public void onFirstUserVisible() {

        // Autoplay happens only once per fragment and only when an audio URI was given.
        if (isPlay && !TextUtils.isEmpty(file)) {
            playVoice(Uri.parse(file));
            isPlay = false;
        }

    }

    @Override
    public void onUserVisible() {

    }

    @Override
    public void onFirstUserInvisible() {

    }

    @Override
    public void onUserInvisible() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.shang:
                // On the first page the back button closes the activity instead of moving the
                // pager.
                if (isFirst) {
                    getActivity().finish();
                } else {
                    problemAnsActivity.setFragmentSkipInterface(new ProblemAnsActivity.FragmentSkipInterface() {
                        @Override
                        public void gotoFragment(ViewPager viewPager) {
                            viewPager.setCurrentItem(myCurrent - 1);
                        }
                    });
                    problemAnsActivity.skipToFragment();
                }
                break;
            case R.id.xia:
                // On the last page the activity is finished; the pager jump below is still
                // requested.
                if(isLast){
                    getActivity().finish();
                }
                problemAnsActivity.setFragmentSkipInterface(new ProblemAnsActivity.FragmentSkipInterface() {
                    @Override
                    public void gotoFragment(ViewPager viewPager) {
                        viewPager.setCurrentItem(myCurrent + 1);
                    }
                });
                problemAnsActivity.skipToFragment();
                break;
            case R.id.listen:

                if (!TextUtils.isEmpty(file)) {
                    // The speaker animation is stopped by the completion listener that playVoice
                    // attaches.
                    labaan.start();
                    playVoice(Uri.parse(file));
                }

                break;
            case R.id.say:
                // Any sentence audio is stopped first so that it does not play over the recording.
                if (mp != null && mp.isPlaying()) {
                    mp.stop();
                    labaan.stop();
                }
                if (flag.equals("3")) {
                    App.toast("今日评测用完");
                    say.setEnabled(false);
                    say.setClickable(false);
                    return;
                }

                // When permissions are still missing, the request is sent and this tap does
                // nothing more.
                if (checkPermissions()) {
                    onRecord();
                }

                break;
        }
    }

    private void xingxingNo() {
        yixing.setVisibility(View.VISIBLE);
        erxing.setVisibility(View.VISIBLE);
        sanxing.setVisibility(View.VISIBLE);
        yixing.setImageResource(R.drawable.wuxingxing);
        erxing.setImageResource(R.drawable.wuxingxing);
        sanxing.setImageResource(R.drawable.wuxingxing);
    }

    private void xingxingyicang() {
        yixing.setVisibility(View.GONE);
        erxing.setVisibility(View.GONE);
        sanxing.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        messageLayout = inflater.inflate(R.layout.ac_question, container, false);
        context = getActivity();
        ansActivity = (ProblemAnsActivity) context;
        ansActivity.setScroll(false);
        isScoll = false;
        initViews();
        initView(messageLayout);

        if (isVis && !TextUtils.isEmpty(file)) {
            playVoice(Uri.parse(file));
        }
        return messageLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (circlep != null) {
            circlep.destroy();
        }
        if (recorder != null) {
            recorder.stop();
        }
        if (mp.isPlaying()) {
            mp.stop();
        }
        mp.release();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private boolean isVis;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVis = true;
        } else {
            isVis = false;
        }
    }

    public void showToast(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }

    private MP3Recorder recorder;
    private File audioFile;

    /**
     * Records the answer into a new file under the recording folder while the circle runs
     * (MSG_UPDATE). With no microphone the recorder stops and nothing is handed on.
     */
    private void onRecord() {
        // A recording that is still running is stopped first, and its file is not uploaded.
        if (recorder != null && recorder.isRecording()) {
            recorder.stop();
        }
        File dir = new File(BanZouRecordActivity2.AUDOI_DIR);
        // mkdirs is called every time; it does nothing when the folder already exists.
        dir.mkdirs();
        // Files are named by the current time in milliseconds, so each attempt gets its own file.
        audioFile = new File(dir, System.currentTimeMillis() + ".mp3");
        recorder = new MP3Recorder(audioFile);
        recorder.setErrorHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The recorder reports a missing microphone permission with message code 22; only
                // a toast is shown.
                if (msg.what == 22) {
                    App.toast("没有麦克风权限");
                }
            }
        });
        try {
            recorder.start();
        } catch (IOException e) {
            App.toast("录音出现异常");
            return;
        }
        handler.sendEmptyMessage(MSG_UPDATE);
    }

    /**
     * Scores the recording against the sentence shown, uploads it under the voice key of an upload
     * token and sends the answer with that key.
     */
    private void upRecord() {
        HashMap<String, String> map = new HashMap<>();
        map.put("phoneType", "A");
        map.put("voices", "1");
        AsyncHttpHelp.httpGet(context, "https://api.lessons.example/app/qiniu/getUpToken.do", map, new ServiceCallback<CommonResult<MyTokenResult>>() {
            @Override
            public void done(int arg0, CommonResult<MyTokenResult> arg1) {
                if (arg1 == null) {
                    return;
                }
                // Only the first voice key of the token result is used, and the same key is later
                // posted as the answer's filePath.
                final String key = arg1.data.getVoiceList().get(0);
                // Scoring runs on the local file before the upload, so the score is ready when the
                // upload completes.
                final String score = String.valueOf(SpeechEvaluator.score(audioFile, myYingWen));
                UserManager.getInstance().setCon(audioFile, key, arg1.data.getToken(), new UpCompletionHandler() {
                    @Override
                    public void complete(String k, ResponseInfo info, JSONObject response) {
                        // The answer is posted only after a successful upload; a failed upload
                        // shows a toast and posts nothing.
                        if (info.isOK()) {
                            questionAns(myId, score, key);
                        } else {
                            App.toast("上传失败");
                        }
                    }
                });
            }

            @Override
            public void error(String errorCode) {
                App.toast(errorCode);
            }
        });
    }

    /**
     * 0x100 is 256, so it does not clash with the 8888 and 999 codes in the same handler.
     */
    private static final int MSG_UPDATE = 0x100;
    private int point, pp;
    /**
     * Makes sure the medal dialog opens at most once per fragment from the animation end.
     */
    private boolean isShow = true;

    /**
     * dialogNotice below is given this handler and the code 1; that code opens the help screen.
     */
    private Handler requestPermissionHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                Intent intent = new Intent(context, PersimmonHelpActivity.class);
                startActivity(intent);
            }
        }
    };

    private void showDialogTipUserGoToAppSettting() {

        UtilDialog.dialogNotice(context, "柿子树无法获取你的录音、存储权限，请检查相关权限是否开启，" +
                        "如果确认已经开启，请点击下方查看帮助获取更多解决方案。",
                "查看帮助", "录音权限设置", requestPermissionHandler, 1);
    }

    /**
     * Shows the medal image at full screen width and starts the finish screen when it is tapped.
     * It reads dateBean and answeringResult, which questionAns fills only on the last page with a
     * non-zero award.
     */
    private void showXunZhang(String img) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_jinbitankuang, null, false);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        ImageView iv_picture = (ImageView) contentView.findViewById(R.id.picture);
        RelativeLayout iv_relative = (RelativeLayout) contentView.findViewById(R.id.relative);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        //屏幕宽度
        int screenWidth = dm.widthPixels;
        layoutParams.width = screenWidth;
        // The height keeps a 375:459 ratio with integer division; a 1080 px wide screen gives 1080
        // * 459 / 375 = 1321 px.
        screenWidth = screenWidth * 459 / 375;
        layoutParams.height = screenWidth;
        iv_picture.setLayoutParams(layoutParams);
        Picasso.with(context).load(img).into(iv_picture);
        iv_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The finish screen receives the score data and the same course ids this activity
                // got, and this activity is closed.
                dialog.dismiss();

                Intent intent = new Intent(getActivity(), RenWuFinishActivity.class);

                intent.putExtra("gold",dateBean.getGold());
                intent.putExtra("score",dateBean.getMaxScore());
                intent.putExtra("numCorrect",dateBean.getNumCorrect());

                intent.putExtra("shareText",answeringResult.getShareText());
                intent.putExtra("shareImage",answeringResult.getShareImage());

                intent.putExtra("commodityId",commodityId);
                intent.putExtra("qsId",qsId);
                intent.putExtra("zyId",zyId);
                intent.putExtra("aavId",aavId);
                intent.putExtra("title",getActivity().getIntent().getStringExtra("title"));
                intent.putExtra("referenceId",getActivity().getIntent().getStringExtra("referenceId"));
                intent.putExtra("video_path",getActivity().getIntent().getStringExtra("video_path"));
                intent.putExtra("fileType",getActivity().getIntent().getStringExtra("fileType"));
                startActivity(intent);

                getActivity().finish();
            }
        });
        Window window = dialog.getWindow();
        // The dialog sits at the top of the screen because the picture can be taller than the
        // screen width.
        window.setGravity(Gravity.TOP);
        dialog.show();
    }

    /**
     * Shows the coin image for levels 1 to 3; any other level leaves the layout's default picture.
     * Closing it opens the medal dialog under the same last-page and medal-image rule, but without
     * the isShow check.
     */
    private void showDialogYaoQin(int level) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_jinbitankuang, null, false);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        RelativeLayout iv_relative = (RelativeLayout) contentView.findViewById(R.id.relative);
        ImageView iv_picture = (ImageView) contentView.findViewById(R.id.picture);

        if (level == 1) {
            iv_picture.setImageResource(R.drawable.jinbicheng1);
        } else if (level == 2) {
            iv_picture.setImageResource(R.drawable.jinbicheng2);
        } else if (level == 3) {
            iv_picture.setImageResource(R.drawable.jinbicheng3);
        }
        iv_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(answeringResult!=null && isLast && !TextUtils.isEmpty(answeringResult.getMedalImage())){
                    showXunZhang(answeringResult.getMedalImage());
                    playVoice(Uri.parse(answeringResult.getMedalFile()));
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Collects every permission that was denied. Any denial opens the settings notice;
                // otherwise a success toast is shown. Recording does not start here, so the user
                // taps say again.
                permissionList.clear();
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            permissionList.add(permissions[i]);
                        }
                    }
                }
                if (permissionList.size() != 0) {
                    showDialogTipUserGoToAppSettting();
                } else {
                    App.toast("获取权限成功");
                }
                break;
            case RESULT_CODE_STARTCAMERA2:
                // Only the first result is read for this request code.
                boolean hasPermission = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                if (hasPermission) {

                } else {
                    App.toast("请开启应用录音权限");
                }
                break;
            default:
                break;
        }
    }

}
