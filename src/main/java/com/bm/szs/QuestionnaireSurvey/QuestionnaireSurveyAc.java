/*
 * Runs a questionnaire screen: it fetches the survey questions for the advId passed in the intent,
 * shows them one at a time with their options, collects one answer per question and submits them
 * all. onCreate builds the views and the MediaPlayer, then starts the fetch; the fetch callback
 * fills list and calls setData, which shows question 0. Each tap on tv_next appends the adapter's
 * chosen option to strBuffer, advances position and redraws via setAdapterData, until the last
 * question switches the button to submit. A successful submit plays a sound and runs a
 * scale-then-fade animation on iv_animation.
 */
package com.bm.szs.QuestionnaireSurvey;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.QuesOptionAdapter;
import com.bm.entity.QuestionnairSurveyEntity;
import com.bm.entity.QuestionnaireOptionEntity;
import com.bm.shizishu.R;
import com.bm.util.StringUtil;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.StringResult;
import com.lib.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import mabeijianxi.camera.util.StringUtils;

public class QuestionnaireSurveyAc extends BaseActivity implements View.OnClickListener {

    /**
     * Created in onCreate so that playVoice and onDestroy always have a player to release.
     */
    private MediaPlayer mp;
    private WebView tv_intrduction;
    private TextView tv_question;
    private QuesOptionAdapter adapter;
    private MyListView mlistview;
    /**
     * All questions from the server, in display order; position indexes into it.
     */
    private ArrayList<QuestionnairSurveyEntity> list = new ArrayList<>();
    private QuestionnairSurveyEntity entity;

    /**
     * Passed to the adapter in setAdapterData, then cleared and refilled there for each question.
     */
    private ArrayList<QuestionnaireOptionEntity> optionList = new ArrayList<>();
    private Context context;
    private String advId;
    private String surveyId;
    /**
     * Answers so far, joined by "/", e.g. "A/B/C" for three questions.
     */
    private StringBuffer strBuffer = new StringBuffer();
    /**
     * Index of the question on screen.
     */
    private int position = 0;
    private TextView tv_next;
    private ImageView iv_animation;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        contentView(R.layout.activity_questionnaire_survey);
        advId = getIntent().getStringExtra("advId");
        context = this;
        initView();
        mp = new MediaPlayer();
        // Runs last because its callback calls setData, which needs the views from initView.
        getQuestionnaireSurvey();
    }

    private void getQuestionnaireSurvey() {
        showProgressDialog();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("advId", advId);
        AsyncHttpHelp.httpGet(context, "https://www.kidsapp.example/app/questionnaire/getQuestionnaireSurvey.do", param,
                new ServiceCallback<CommonListResult<QuestionnairSurveyEntity>>() {
                    @Override
                    public void error(String msg) {
                        hideProgressDialog();
                        dialogToast(msg);
                    }

                    @Override
                    public void done(int cmd, CommonListResult<QuestionnairSurveyEntity> result) {
                        hideProgressDialog();
                        // An empty or null result leaves the screen blank with no prompt.
                        if (result.data != null && result.data.size() > 0) {
                            list.addAll(result.data);
                            setData();
                        }
                    }
                });
    }

    private void initView() {
        iv_animation= findImageViewById(R.id.iv_animation);
        tv_intrduction = (WebView) findViewById(R.id.tv_intrduction);
        tv_question = findTextViewById(R.id.tv_question);
        tv_next = findTextViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        mlistview = (MyListView) findViewById(R.id.mlistview);
    }

    /**
     * Shows the image, grows it from nothing to full size on both axes, then fades it out and
     * hides it.
     */
    private void myAniSer(final ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        //2.属性动画
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(imageView, "scaleX", 0.0f, 1.0f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(imageView, "scaleY", 0.0f, 1.0f);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(imageView, "alpha", 1, 0f);
        // 3.动画集合
        AnimatorSet animSet = new AnimatorSet();
        // Both scale animations run together, and the fade starts only after they finish.
        animSet.play(anim1).with(anim2).before(anim3);
        // AnimatorSet.setDuration applies to each child, so the grow and the fade take 2000 ms
        // each, about four seconds in all.
        animSet.setDuration(2000);
        animSet.start();
        // Added after start, which still works because the end callback only comes when the set
        // finishes.
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                imageView.setVisibility(View.GONE);
                // Alpha is restored because the fade leaves it at 0, which would hide the image on
                // its next run.
                imageView.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    //播放音乐
    private void playVoice(int res) {
        // The previous player is released before a new one is made for this resource, so only one
        // is held at a time.
        mp.release();
        mp = MediaPlayer.create(this, res);
        mp.start();
    }

    private void setAdapterData() {
        adapter = new QuesOptionAdapter(context, optionList);
        mlistview.setAdapter(adapter);
        adapter.setIsMultiSelect(entity.isMultiSelect);
        // Cleared after setAdapter and refilled below, and notifyData is called once the list is
        // complete.
        optionList.clear();
        tv_question.setText("Q" + (position + 1) + ": " + entity.question);
        // Options A to E are listed only when StringUtils.isNotEmpty accepts their text, so a question can show
        // fewer than five choices.
        if (StringUtils.isNotEmpty(entity.optionA))
            optionList.add(new QuestionnaireOptionEntity(false, "A", "  A  " + entity.optionA));
        if (StringUtils.isNotEmpty(entity.optionB))
            optionList.add(new QuestionnaireOptionEntity(false, "B", "  B  " + entity.optionB));
        if (StringUtils.isNotEmpty(entity.optionC))
            optionList.add(new QuestionnaireOptionEntity(false, "C", "  C  " + entity.optionC));
        if (StringUtils.isNotEmpty(entity.optionD))
            optionList.add(new QuestionnaireOptionEntity(false, "D", "  D  " + entity.optionD));
        if (StringUtils.isNotEmpty(entity.optionE))
            optionList.add(new QuestionnaireOptionEntity(false, "E", "  E  " + entity.optionE));
        // The extra "F" choice appears only when optionOther is exactly "1".
        if ("1".equals(entity.optionOther))
            optionList.add(new QuestionnaireOptionEntity(false, "F",
                    "   其他"));
        adapter.notifyData();
    }

    private void setData() {
        // With a single question the button starts as submit, since there is no next question.
        if (list.size() == 1)
            tv_next.setText("提交");
        entity = list.get(0);
        surveyId = entity.surveyId;
        setTitleName(entity.title);
        tv_intrduction.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mode 0 is MIXED_CONTENT_ALWAYS_ALLOW, letting an https page load http content.
            tv_intrduction.getSettings().setMixedContentMode(0);
        }
        tv_intrduction.loadUrl(entity.introduction);
        //获取第一道题目
        setAdapterData();
    }

    /**
     * 提交问卷
     */
    private void submitQuestionnaireSurvey() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("surveyId", surveyId);
        // Reads the buffer at call time, so onClick can trim it right after this method returns.
        param.put("questionnairAnswer", StringUtil.toUtf8(strBuffer.toString()));
        // Without a logged-in user nothing is sent; childId is added only when a child is set.
        if (App.getInstance().getLoginUser() != null) {
            param.put("userId", App.getInstance().getLoginUser().userId);
            if (App.getInstance().getChild() != null)
                param.put("childId", App.getInstance().getChild().id);
            showProgressDialog();
            AsyncHttpHelp.httpGet(context, "https://www.kidsapp.example/app/questionnaire/submitQuestionnaireSurvey.do", param,
                    new ServiceCallback<StringResult>() {
                        @Override
                        public void error(String msg) {
                            hideProgressDialog();
                            dialogToast(msg);
                        }

                        @Override
                        public void done(int cmd, StringResult result) {
                            hideProgressDialog();
                            playVoice(R.raw.ques_three);
                            iv_animation.setImageResource(R.drawable.persimmon_add_three);
                            myAniSer(iv_animation);
                        }
                    });
        } else
            dialogToast("未登录");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // The adapter exists only after the fetch has shown a question, so taps before
                // that do nothing.
                if (adapter == null)
                    break;
                // The button's label decides the mode: the next-question label advances, the
                // submit label sends.
                if (tv_next.getText().equals("下一题")) {
                    //选中了答案就切换下一道题
                    if (StringUtils.isNotEmpty(adapter.getOption())) {
                        // The adapter's "QuestionOptionOther" value is rejected with a prompt and
                        // does not count as an answer.
                        if (adapter.getOption().equals("QuestionOptionOther")) {
                            dialogToast("请填写答案");
                        } else {
                            // The first answer has no leading "/", so the buffer never starts with
                            // a separator.
                            if (position == 0) {
                                strBuffer.append(adapter.getOption());
                            } else {
                                strBuffer.append("/" + adapter.getOption());
                            }
                            ++position;
                            // Reaching the last index switches the label, e.g. with 3 questions
                            // this happens when position becomes 2.
                            if (position == list.size() - 1) {
                                tv_next.setText("提交");
                            }
                            entity = list.get(position);
                            setAdapterData();
                        }
                    } else
                        dialogToast("请选择您的答案");
                } else if (tv_next.getText().equals("提交")) {
                    if (StringUtils.isNotEmpty(adapter.getOption())) {
                        if (adapter.getOption().equals("QuestionOptionOther")) {
                            dialogToast("请填写的答案");
                        } else {
                            // The length is saved so the last answer can be taken off again after
                            // the request is built.
                            int length = strBuffer.length();
                            if (position == 0) {
                                strBuffer.append(adapter.getOption());
                            } else {
                                strBuffer.append("/" + adapter.getOption());
                            }
                            submitQuestionnaireSurvey();
                            // Restoring the length means a second submit tap appends the last
                            // answer once more instead of twice, e.g. "A/B/C" is sent and the
                            // buffer goes back to "A/B".
                            strBuffer.setLength(length);
                        }
                    } else
                        dialogToast("请选择您的答案");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback first if a sound is still running, then releases the player.
        if (mp.isPlaying()) {
            mp.stop();
        }
        mp.release();
    }
}
