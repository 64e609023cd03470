/*
 * Daily sign-in screen for the current child. onCreate loads the sign-in info, and the button
 * sends a check-in only when status is "0". After a check-in, the streak from before the request
 * picks one of three sound-and-animation results, and the view is then refreshed from the returned
 * entity. tag blocks a second check-in while one is pending. A single MediaPlayer field is
 * released and recreated for each sound.
 */
package com.bm.szs.tool;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.entity.SignInEntity;
import com.bm.shizishu.R;
import com.bm.szs.persimmon.PersimmonRanking6;
import com.bm.util.Util;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;

import java.util.HashMap;

public class SignInAc extends BaseActivity {
    private Context context; // 上下文
    private TextView tv_sign_info;
    private ImageButton iv_sign_btn;
    /**
     * Starts as "1", so taps before the info loads only show the signed-in toast; setData replaces
     * it from entity.
     */
    private String status = "1"; // 1 已签到0 未签到
    private ImageView iv_animation;
    private SignInEntity entity;
    private MediaPlayer mp;
    private String persimmonNum;
    private String dayNum;
    /**
     * Set false when a check-in starts and set back to true in both of its callbacks.
     */
    private boolean tag = true; // 用来判断多次请求是一次请求是否请求完毕

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.activity_sign_in);
        setTitleName("签到");
        setRightName("柿子排行榜");
        initView();
        // Created empty so that the first playVoice has a player to release.
        mp = new MediaPlayer();
        getCheckInInfo();
    }

    @Override
    public void clickRight() {
        super.clickRight();
        startActivity(new Intent(SignInAc.this, PersimmonRanking6.class));
    }
    /**
     * Without a current child it shows a toast and sends no request.
     */
    private void getCheckInInfo() {
        HashMap<String, String> param = new HashMap<>();
        if (null != App.getInstance().getChild()) {
            param.put("childId", App.getInstance().getChild().id);
        } else {
            dialogToast("家长未登录");
            return;
        }
        showProgressDialog();
        AsyncHttpHelp.httpGet(context, "https://www.app-server.example/app/checkIn/getCheckInInfo.do", param, new ServiceCallback<CommonResult<SignInEntity>>() {
            @Override
            public void error(String msg) {
                hideProgressDialog();
                dialogToast(msg);
            }

            @Override
            public void done(int code, CommonResult<SignInEntity> result) {
                hideProgressDialog();
                SignInEntity data = result.data;
                // A null payload keeps the previous entity, and the view is still refreshed from
                // it when one exists.
                if (data != null) {
                    entity = data;
                }
                if (entity != null) {
                    setData();
                }
            }
        });
    }

    private void checkIn() {
        tag = false;
        HashMap<String, String> param = new HashMap<>();
        if (null != App.getInstance().getChild()) {
            param.put("childId", App.getInstance().getChild().id);
        } else {
            dialogToast("家长未登录");
            return;
        }
        showProgressDialog();
        AsyncHttpHelp.httpGet(context, "https://www.app-server.example/app/checkIn/checkIn.do", param, new ServiceCallback<CommonResult<SignInEntity>>() {
            @Override
            public void error(String msg) {
                hideProgressDialog();
                tag = true;
                dialogToast(msg);
            }

            @Override
            public void done(int code, CommonResult<SignInEntity> result) {
                hideProgressDialog();
                tag = true;
                // Uses entity from before the response is applied. It is non-null here, because
                // status only becomes "0" through setData, which needs an entity. Streak "0" gives
                // result 1, "1" gives result 2, and anything else, such as "5", gives result 3.
                if ("0".equals(entity.consistentDays)) {
                    signInResult(1);
                } else if ("1".equals(entity.consistentDays)) {
                    signInResult(2);
                }else{
                    signInResult(3);
                }
                if (result.data != null) {
                    entity = result.data;
                }
                // Refreshes from the returned entity, or from the previous one when the response
                // has no data.
                setData();
            }
        });
    }

    private void initView() {
        iv_sign_btn = (ImageButton) findViewById(R.id.iv_sign_btn);
        iv_sign_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Ignores rapid repeat taps and taps while a check-in request is still pending.
                if (Util.isFastClick()) {
                    return;
                }
                if(!tag){
                    return;
                }
                // A status other than "1" or "0" does nothing on tap.
                if ("1".equals(status)) {
                    dialogToast("您已签到");
                } else if ("0".equals(status)) {
                    checkIn();
                }
            }
        });
        tv_sign_info = findTextViewById(R.id.tv_sign_info);
        iv_animation = findImageViewById(R.id.iv_animation);
    }

    private void setData() {
        // The streak count is shown in a coloured span through Html.fromHtml.
        String info = "您已连续签到<font color='#ea5413'>" + entity.consistentDays + "</font>天";
        tv_sign_info.setText(Html.fromHtml(info));
        // The button image follows status: signed-in and not-signed-in each have their own image.
        status = entity.status;
        if ("1".equals(status)) {
            iv_sign_btn.setImageResource(R.drawable.sign_btn_off);
        } else if ("0".equals(status)) {
            iv_sign_btn.setImageResource(R.drawable.sign_btn_on);
        }

    }
    /**
     * 播放签到结果对应的语音，并显示加柿子动画（1、2、3）
     */
    private void signInResult(int type) {
        // A type outside 1 to 3 plays nothing.
        switch (type){
            case 1:
                playVoice(R.raw.sign_one);
                iv_animation.setImageResource(R.drawable.persimmon_add_one);
                myAniSer(iv_animation);
                break;
            case 2:
                playVoice(R.raw.sign_two);
                iv_animation.setImageResource(R.drawable.persimmon_add_two);
                myAniSer(iv_animation);
                break;
            case 3:
                playVoice(R.raw.sign_three);
                iv_animation.setImageResource(R.drawable.persimmon_add_three);
                myAniSer(iv_animation);
                break;
        }

    }
    /**
     * 播放语音
     *
     * @param res
     */
    private void playVoice(int res) {
        // Releasing stops any sound still playing and frees the player before it is replaced with
        // one made for res.
        mp.release();
        mp = MediaPlayer.create(SignInAc.this, res);
        mp.start();
    }

    /**
     * Scales the image from 0 to full size on both axes together, then fades it out. setDuration
     * applies to each child animator, so each phase lasts 2000 ms, about four seconds in all.
     */
    private void myAniSer(final ImageView img_icon) {
        img_icon.setVisibility(View.VISIBLE);
        ObjectAnimator oa = ObjectAnimator.ofFloat(img_icon, "scaleX", 0f, 1f);
        ObjectAnimator ob = ObjectAnimator.ofFloat(img_icon, "scaleY", 0f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(img_icon, "alpha", 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.play(oa).with(ob).before(animator);
        set.setDuration(2000);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Hides the image and restores full alpha, so the next run starts visible.
                img_icon.setVisibility(View.GONE);
                img_icon.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any sound still playing before the player is released.
        if(mp.isPlaying()){
            mp.stop();
        }
        mp.release();
    }
}
