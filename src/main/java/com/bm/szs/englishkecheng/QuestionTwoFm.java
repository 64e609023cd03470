/*
 * Shows one answer page inside the ViewPager of ProblemAnsActivity: its page number, title, two
 * text lines and a list of picture options, all built from the fragment arguments. Tapping an
 * option sends the choice to the server. The reply picks a sound, may start a scale-and-fade image
 * animation, and decides whether the xia arrow is shown. When that animation ends, the page either
 * moves on through xia.performClick() or, on the last page with a medal image, shows the medal
 * dialog, which opens RenWuFinishActivity. Page moves go through the activity: a
 * FragmentSkipInterface is set first, then skipToFragment() runs it.
 */
package com.bm.szs.englishkecheng;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.app.App;
import com.bm.shizishu.R;
import com.bm.szs.englishkecheng.CusView.BaseLazyFragment;
import com.bm.szs.englishkecheng.Result.QuestionAnsweringResult;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

/**
 * 答题界面
 */

public class QuestionTwoFm extends BaseLazyFragment implements View.OnClickListener {

    private ListView listView;

    private TextView title, zhongwen, yingwen;
    private ImageView shang, xia, bofang, iv_animation;
    private ProblemAnsActivity ansActivity;
    private TextView pager;
    private Bundle bundle;
    /**
     * isPlay starts true and is cleared after the first automatic play of file, so the question
     * audio plays on its own only once.
     */
    private boolean isFirst, isLast, isFirstJ, isPlay = true;
    private Context context;
    private String aavId, qsId, zyId;
    private List<String> piclist;
    private String myId;
    private int myCurrent;
    private QuestionListAdapter adapter;
    private String file, myYingWen;
    private ProblemAnsActivity problemAnsActivity;
    private MediaPlayer mp;
    private boolean isVis;//当前的fragment是否可见
    private AnimationDrawable labaan;//标题旁边的小喇叭动画
    private View messageLayout;
    private String commodityId;
    private GestureDetector mGestureDetector;

    /**
     * Becomes true when an answer reply arrives on a page that is not the last; until then the
     * fling listener plays a prompt sound instead of letting the user page on.
     */
    private boolean isScoll;
    /**
     * answeringResult and dateBean are set only when the last page's reply has an award other than
     * "0"; the medal dialog reads both when it builds the finish screen's intent.
     */
    private QuestionAnsweringResult answeringResult;
    private QuestionAnsweringResult.DateBean dateBean;
    /**
     * Makes the animation end show the medal dialog only once for this fragment.
     */
    private boolean isShow = true;

    /**
     * On message 999 this sets a skip callback for myCurrent + 1 and asks the activity to run it,
     * the same move the xia button makes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 999) {
                problemAnsActivity.setFragmentSkipInterface(new ProblemAnsActivity.FragmentSkipInterface() {
                    @Override
                    public void gotoFragment(ViewPager viewpager) {
                        viewpager.setCurrentItem(myCurrent + 1);
                    }
                });
                problemAnsActivity.skipToFragment();
            }
        }
    };

    /**
     * Binds the views, reads the IDs the activity got as intent extras, creates the first
     * MediaPlayer and then fills the page through setData(); the cast of the bofang background
     * requires it to be an AnimationDrawable.
     */
    private void initView(View view) {
        shang = (ImageView) view.findViewById(R.id.shang);
        xia = (ImageView) view.findViewById(R.id.xia);
        title = (TextView) view.findViewById(R.id.title1);
        listView = (ListView) view.findViewById(R.id.listview);
        pager = (TextView) view.findViewById(R.id.dangqian);
        bofang = (ImageView) view.findViewById(R.id.bofang);
        yingwen = (TextView) view.findViewById(R.id.yingwen);
        zhongwen = (TextView) view.findViewById(R.id.zhongwen);

        iv_animation = (ImageView) view.findViewById(R.id.iv_animation);

        aavId = getActivity().getIntent().getStringExtra("aavId");
        qsId = getActivity().getIntent().getStringExtra("qsId");
        zyId = getActivity().getIntent().getStringExtra("zyId");
        commodityId = getActivity().getIntent().getStringExtra("commodityId");

        // An empty player is made up front so that the later release() calls in playVoice,
        // playVoice2 and onDestroy have an object to act on.
        mp = new MediaPlayer();
        labaan = (AnimationDrawable) bofang.getBackground();

        shang.setOnClickListener(this);
        xia.setOnClickListener(this);
        bofang.setOnClickListener(this);
        setData();
    }

    private void initViews() {
        // LearnGestureListener returns true from onDown, so the detector keeps receiving the rest
        // of each touch on the root layout and can report flings.
        mGestureDetector = new GestureDetector(getActivity(), new LearnGestureListener());
        messageLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }

    //放大缩小到消失
    private void myAniSer(final ImageView ima) {
        ima.setVisibility(View.VISIBLE);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(ima, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(ima, "scaleY", 0.0f, 1.0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(ima, "alpha", 1.0f, 0.0f);
        AnimatorSet set = new AnimatorSet();
        // scaleX and scaleY grow together from 0 to 1, then alpha fades from 1 to 0;
        // setDuration(3000) applies to each child animation, so the whole run takes about 6
        // seconds.
        set.play(scaleX).with(scaleY).before(alpha);
        set.setDuration(3000);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ima.setVisibility(View.GONE);
                // Alpha is reset after hiding, so on the next run the image is opaque while it
                // scales up.
                ima.setAlpha(1);

                // On the last page, when a medal image exists and isShow is still true, the medal
                // dialog and its sound follow; every other case moves on as if xia were tapped.
                if (answeringResult != null) {
                    if (isLast && !TextUtils.isEmpty(answeringResult.getMedalImage()) && isShow) {
                        isShow = false;
                        showXunZhang(answeringResult.getMedalImage());
                        playVoice(Uri.parse(answeringResult.getMedalFile()));
                    } else {
                        xia.performClick();
                    }
                } else {
                    xia.performClick();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    //播放音频
    private void playVoice(Uri uri) {
        // The new player is created first. If MediaPlayer.create returns null, mp is left as it is
        // and keeps playing. Otherwise the old player is released and replaced, and its completion
        // listener stops the labaan animation that a bofang tap starts.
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

    //播放音频
    private void playVoice2(int id) {
        // Plays a bundled raw sound after releasing whatever mp held; no completion listener is
        // set here, so labaan is not stopped by these sounds.
        mp.release();
        mp = MediaPlayer.create(context, id);
        mp.start();
    }

    /**
     * Sends the chosen option together with the logged-in user and child (each pair only when
     * present), this page's question id and the IDs from the intent. optionId is the 1-based list
     * position, so tapping the first row sends "1".
     */
    private void questionAns(String id, final String optionId) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (App.getInstance().getLoginUser() != null) {
            hashMap.put("userId", App.getInstance().getLoginUser().userId);
            hashMap.put("userName", App.getInstance().getLoginUser().userName);
        }
        if (App.getInstance().getChild() != null) {
            hashMap.put("childId", App.getInstance().getChild().id);
            hashMap.put("kidName", App.getInstance().getChild().kidName);
        }
        hashMap.put("id", id);
        hashMap.put("commodityId", commodityId);
        hashMap.put("periodId", qsId);
        hashMap.put("resourceId", zyId);
        hashMap.put("aavId", aavId);
        hashMap.put("answer", optionId);

        String url = "https://www.learn-app.example/app/englishTeaching/questionAnswering.do";
        AsyncHttpHelp.httpGet(context, url, hashMap, new ServiceCallback<CommonResult<QuestionAnsweringResult>>() {
            @Override
            public void done(int code, CommonResult<QuestionAnsweringResult> data) {
                // A null reply changes nothing, and error() is empty, so the list stays usable.
                if (data != null) {
                    // Swiping is unlocked only after a reply on a page that is not the last;
                    // onCreateView locked it for each new page.
                    if (!isLast) {
                        ansActivity.setScroll(true);
                        isScoll = true;
                    }

                    // On the last page with an award other than "0", the list is disabled so that
                    // no second answer is sent, and the reply is kept for the medal dialog.
                    if (!data.data.getAward().equals("0") && isLast) {
                        listView.setClickable(false);
                        listView.setEnabled(false);
                        dateBean = data.data.getDate();
                        answeringResult = data.data;
                    }

                    // Flag "0" with award "3", or flag "1" with award "1", plays a sound and runs
                    // the image animation whose end moves the page on. Any other reply with flag
                    // "0" or "1" only plays a sound. animated records whether the animation was
                    // started.
                    boolean animated = false;
                    //答对
                    if (data.data.getFlag().equals("0") && data.data.getAward().equals("3")) {
                        playVoice2(R.raw.dadui3);
                        iv_animation.setImageResource(R.drawable.jinbicheng3);
                        myAniSer(iv_animation);
                        animated = true;
                    } else if (data.data.getFlag().equals("0")) {
                        playVoice2(R.raw.dadui);
                    }
                    //答错
                    if (data.data.getFlag().equals("1") && data.data.getAward().equals("1")) {
                        playVoice2(R.raw.dacuo1);
                        iv_animation.setImageResource(R.drawable.jinbicheng1);
                        myAniSer(iv_animation);
                        animated = true;
                    } else if (data.data.getFlag().equals("1")) {
                        playVoice2(R.raw.dacuo);
                    }

                    // With award "0", or without an animation, the user moves on by hand. On the
                    // last page the next arrow becomes the close icon.
                    if (isLast && (data.data.getAward().equals("0") || !animated)) {
                        xia.setVisibility(View.VISIBLE);
                        xia.setImageResource(R.drawable.chac);
                    } else if (data.data.getAward().equals("0") || !animated) {
                        xia.setVisibility(View.VISIBLE);
                    } else {
                        // While the animation runs, xia stays hidden because the animation end
                        // triggers it through performClick().
                        xia.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void error(String error) {
            }
        });
    }

    /**
     * Reads this page's values from the fragment arguments: the first and last flags, the index
     * myCurrent, the option pictures, the question id, the audio file and both text lines. context
     * must already be set, because the adapter is built with it.
     */
    private void setData() {
        isFirstJ = true;
        bundle = getArguments();
        isFirst = bundle.getBoolean("isFirst");
        isLast = bundle.getBoolean("isLast");
        myCurrent = bundle.getInt("mycurrent");
        piclist = bundle.getStringArrayList("piclist");
        myId = bundle.getString("myId");

        title.setText(getActivity().getIntent().getStringExtra("title"));
        pager.setText(bundle.getString("pagecur"));
        file = bundle.getString("file");
        myYingWen = bundle.getString("yingwen");
        zhongwen.setText(bundle.getString("zhongwen"));
        yingwen.setText(myYingWen);
        zhongwen.setText(bundle.getString("zhongwen"));
        yingwen.setText(myYingWen);
        problemAnsActivity = (ProblemAnsActivity) getActivity();
        adapter = new QuestionListAdapter(context, piclist);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                questionAns(myId, String.valueOf(position + 1));
            }
        });
    }


    @Override
    public void onClick(View v) {
        // shang on the first page closes the activity. On other pages it sets a callback for
        // myCurrent - 1 before calling skipToFragment(), because the activity runs whichever
        // callback was set last.
        switch (v.getId()) {

            case R.id.shang:
                if (isFirst) {
                    getActivity().finish();
                } else {
                    problemAnsActivity.setFragmentSkipInterface(new ProblemAnsActivity.FragmentSkipInterface() {
                        @Override
                        public void gotoFragment(ViewPager viewpager) {
                            viewpager.setCurrentItem(myCurrent - 1);
                        }
                    });
                    problemAnsActivity.skipToFragment();
                }


                break;
            case R.id.xia:
                if (isLast) {
                    getActivity().finish();
                }
                problemAnsActivity.setFragmentSkipInterface(new ProblemAnsActivity.FragmentSkipInterface() {

                    @Override
                    public void gotoFragment(ViewPager viewpager) {
                        viewpager.setCurrentItem(myCurrent + 1);
                    }
                });
                problemAnsActivity.skipToFragment();
                break;
            case R.id.bofang:
                // labaan starts here and is stopped by the completion listener that playVoice
                // sets.
                labaan.start();
                playVoice(Uri.parse(file));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        messageLayout = inflater.inflate(R.layout.ac_question2, container, false);
        context = getActivity();

        ansActivity = (ProblemAnsActivity) context;
        ansActivity.setScroll(false);
        isScoll = false;
        initViews();
        initView(messageLayout);
        return messageLayout;
    }

    //对用户可见
    @Override
    public void onUserVisible() {
    }

    //第一次对用户可见
    @Override
    public void onFirstUserVisible() {
        // Plays the page audio on the first view only; a null or empty file skips it.
        if (isPlay && !TextUtils.isEmpty(file)) {
            playVoice(Uri.parse(file));
            isPlay = false;
        }

    }

    @Override
    public void onFirstUserInvisible() {

    }

    @Override
    public void onUserInvisible() {
    }

    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVis = true;

        } else {
            isVis = false;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mp.isPlaying()) {
            mp.stop();
        }
        mp.release();
    }

    /**
     * onFling returns false in every case, so a fling is never consumed here; it only adds the
     * next_question sound while isScoll is false.
     */
    public class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            //当页面不是最后一页时候,不可滑动翻页
            if (!isScoll) {
                playVoice2(R.raw.next_question);
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }

    /**
     * Shows the coin image for award 1, 2 or 3; any other value leaves the layout's own picture.
     * Tapping the layout closes the dialog and, on the last page with a medal image, opens the
     * medal dialog with its sound.
     */
    private void showDialogYaoQin(int award) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_jinbitankuang, null, false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        ImageView picture = (ImageView) view.findViewById(R.id.picture);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relative);

        //奖励信息
        if (award == 1) {
            picture.setImageResource(R.drawable.jinbicheng1);
        } else if (award == 2) {
            picture.setImageResource(R.drawable.jinbicheng2);
        } else if (award == 3) {
            picture.setImageResource(R.drawable.jinbicheng3);
        }

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (answeringResult != null && isLast && !TextUtils.isEmpty(answeringResult.getMedalImage())) {
                    showXunZhang(answeringResult.getMedalImage());
                    playVoice(Uri.parse(answeringResult.getMedalFile()));
                }
            }
        });
        dialog.show();
    }

    //显示勋章
    private void showXunZhang(String url) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_jinbitankuang, null, false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        ImageView picture = (ImageView) view.findViewById(R.id.picture);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relative);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        params.width = dm.widthPixels;
        // Keeps a width-to-height ratio of 375:459 at full screen width. For a 1080 px wide
        // screen, 1080 * 459 / 375 gives 1321 px after integer division.
        params.height = dm.widthPixels * 459 / 375;
        picture.setLayoutParams(params);
        Picasso.with(context).load(url).into(picture);

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dateBean and answeringResult must both be set by this point, which questionAns
                // does only on the last page with an award other than "0". The tap then passes the
                // scores and every ID needed for a redo to RenWuFinishActivity and closes the
                // answer activity.
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), RenWuFinishActivity.class);
                intent.putExtra("gold", dateBean.getGold());//拿到的金币数
                intent.putExtra("score", dateBean.getMaxScore());//'总分数'
                intent.putExtra("numCorrect", dateBean.getNumCorrect());//'答对题目数'
                intent.putExtra("shareText", answeringResult.getShareText());//'分享文案',
                intent.putExtra("shareImage", answeringResult.getShareImage());//'分享图片(正方形)',
                intent.putExtra("commodityId", commodityId);//"商品id", 这个发这个ID回来才能给他算金币，等待用户重做的时候需要这个
                intent.putExtra("qsId", qsId);//'子二级id',(期数id)
                intent.putExtra("zyId", zyId);//'资源id',
                intent.putExtra("aavId", aavId);//'学习记录大标题id',
                intent.putExtra("title", getActivity().getIntent().getStringExtra("title"));//"学习标题" (绘本的标题)
                intent.putExtra("referenceId", getActivity().getIntent().getStringExtra("referenceId"));//"分享课程id" 当前绘本对应的课程Id
                intent.putExtra("video_path", getActivity().getIntent().getStringExtra("video_path"));//"视频路径"
                intent.putExtra("fileType", getActivity().getIntent().getStringExtra("fileType"));//"文件后缀名"
                startActivity(intent);
                getActivity().finish();
            }
        });

        // Pins the dialog window to the top of the screen instead of the centre.
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.show();
    }
}
