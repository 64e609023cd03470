/*
 * Runs a quiz: it fetches the question list for one aavId, builds one fragment per question and
 * shows them in a NoViewPager with swiping turned off. onCreate calls initView before initData
 * because setData, reached from the network callback, needs viewPager. Questions whose
 * typeQuestion is "1" become QuestionOneFm and all others QuestionTwoFm; each fragment gets its
 * texts, file paths, index and first/last flags as arguments. setScroll and skipToFragment let the
 * hosted fragments switch swiping on or off and hand the pager to a registered
 * FragmentSkipInterface.
 */
package com.bm.szs.englishkecheng;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.bm.app.App;
import com.bm.shizishu.R;
import com.bm.szs.englishkecheng.CusView.NoViewPager;
import com.bm.szs.englishkecheng.Result.ProblemListResult;
import com.bm.szs.englishkecheng.Result.QuestionAnsweringResult;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.CommonResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProblemAnsActivity extends FragmentActivity {
    private NoViewPager viewPager;
    private List<ProblemListResult> problemList = new ArrayList<>();
    /**
     * Fragments in question order. setData only appends, so calling it twice would add the pages
     * again.
     */
    private List<Fragment> list = new ArrayList<>();
    private TabFragmentPagerAdapter adapter;
    private FragmentSkipInterface mFragmentSkipInterface;
    /**
     * All four come from Intent extras. aavId selects the question list; the others are sent when
     * an answer is submitted.
     */
    private String aavId, qsId, zyId, commodityId;

    /**
     * On success, the server list replaces problemList and the pages are built from it; on error
     * the message is shown as a short Toast.
     */
    private void getProblemList() {
        HashMap<String, String> params = new HashMap<String, String>();
        if (App.getInstance().getLoginUser() != null) {
            params.put("userId", App.getInstance().getLoginUser().userId);
        }
        if (App.getInstance().getChild() != null) {
            params.put("childId", App.getInstance().getChild().id);
        }
        params.put("id", aavId);
        AsyncHttpHelp.httpGet(this, "https://api.service.example/app/englishTeaching/getProblemList.do",
                params, new ServiceCallback<CommonListResult<ProblemListResult>>() {
                    @Override
                    public void done(int code, CommonListResult<ProblemListResult> bean) {
                        if (bean != null) {
                            problemList = bean.data;
                            setData();
                        }
                    }

                    @Override
                    public void error(String msg) {
                        Toast.makeText(ProblemAnsActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    private void initData() {
        aavId = getIntent().getStringExtra("aavId");
        qsId = getIntent().getStringExtra("qsId");
        zyId = getIntent().getStringExtra("zyId");
        commodityId = getIntent().getStringExtra("commodityId");
        getProblemList();
    }

    private void initView() {
        viewPager = (NoViewPager) findViewById(R.id.myViewPager);
        viewPager.setScroll(false);
    }

    private void initListener() {

    }

    /**
     * Sends one answer, with qsId as periodId and zyId as resourceId; the response and any error
     * are not acted on.
     */
    private void questionAnswering(String id, String answer) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (App.getInstance().getLoginUser() != null) {
            params.put("userId", App.getInstance().getLoginUser().userId);
            params.put("userName", App.getInstance().getLoginUser().userName);
        }
        if (App.getInstance().getChild() != null) {
            params.put("childId", App.getInstance().getChild().id);
            params.put("kidName", App.getInstance().getChild().kidName);
        }
        params.put("id", id);
        params.put("commodityId", commodityId);
        params.put("periodId", qsId);
        params.put("resourceId", zyId);
        params.put("aavId", aavId);
        params.put("answer", answer);
        AsyncHttpHelp.httpGet(this, "https://api.service.example/app/englishTeaching/questionAnswering.do",
                params, new ServiceCallback<CommonResult<QuestionAnsweringResult>>() {
                    @Override
                    public void done(int code, CommonResult<QuestionAnsweringResult> bean) {

                    }

                    @Override
                    public void error(String msg) {

                    }
                }
        );
    }

    private void setData() {
        for (int i = 0; i < problemList.size(); i++) {
            // The type check assumes typeQuestion is non-null for every question.
            if (problemList.get(i).getTypeQuestion().equals("1")) {
                Fragment fm = new QuestionOneFm();
                Bundle bundle = new Bundle();
                bundle.putString("zhongwen", problemList.get(i).getChineseQuestion());
                bundle.putString("yingwen", problemList.get(i).getQuestion());
                // Page label counted from one: the third of five questions shows "3/5".
                bundle.putString("pagecur", (i + 1) + "/" + problemList.size());
                // A type "1" question passes only its first option, as a picture path, so its
                // option list must have at least one entry.
                bundle.putString("pic", problemList.get(i).getOptionList().get(0));
                bundle.putString("file", problemList.get(i).getQuestionFile());
                bundle.putString("myId", problemList.get(i).getId());
                bundle.putString("recording", problemList.get(i).getRecording()); //题目录音文件路径
                // Zero-based index of the question within problemList.
                bundle.putInt("mycurrent", i);
                // A list with only one question marks that page as both first and last.
                if (i == 0) {
                    bundle.putBoolean("isFirst", true);
                } else {
                    bundle.putBoolean("isFirst", false);
                }
                if (i == problemList.size() - 1) {
                    bundle.putBoolean("isLast", true);
                } else {
                    bundle.putBoolean("isLast", false);
                }
                fm.setArguments(bundle);
                list.add(fm);
            } else {
                Fragment fm = new QuestionTwoFm();
                Bundle bundle = new Bundle();
                bundle.putString("zhongwen", problemList.get(i).getChineseQuestion());
                bundle.putString("yingwen", problemList.get(i).getQuestion());
                bundle.putString("pagecur", (i + 1) + "/" + problemList.size());
                bundle.putString("file", problemList.get(i).getQuestionFile());
                bundle.putString("myId", problemList.get(i).getId());
                bundle.putInt("mycurrent", i); //题目下标，记录
                // The cast requires the option list to be an ArrayList at runtime.
                bundle.putStringArrayList("piclist", (ArrayList<String>) problemList.get(i).getOptionList());
                if (i == 0) {
                    bundle.putBoolean("isFirst", true);
                } else {
                    bundle.putBoolean("isFirst", false);
                }
                if (i == problemList.size() - 1) {
                    bundle.putBoolean("isLast", true);
                } else {
                    bundle.putBoolean("isLast", false);
                }
                fm.setArguments(bundle);
                list.add(fm);
            }
        }

        // The adapter is created once, after every fragment has been added, and the first question
        // is shown.
        adapter = new TabFragmentPagerAdapter(
                getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_problemans);
        initView();
        initData();
        initListener();
    }

    public void setFragmentSkipInterface(FragmentSkipInterface mFragmentSkipInterface) {
        this.mFragmentSkipInterface = mFragmentSkipInterface;
    }

    /**
     * Implemented elsewhere to move the pager, for example to the next question, since the user
     * can't swipe while scrolling is disabled.
     */
    public interface FragmentSkipInterface {
        void gotoFragment(ViewPager pager);
    }

    /**
     * Passes straight to NoViewPager, so a fragment can let the user swipe or stop them.
     */
    public void setScroll(boolean enable) {
        viewPager.setScroll(enable);
    }

    /**
     * Does nothing until a FragmentSkipInterface has been registered.
     */
    public void skipToFragment() {
        if (mFragmentSkipInterface != null) {
            mFragmentSkipInterface.gotoFragment(viewPager);
        }
    }

}
