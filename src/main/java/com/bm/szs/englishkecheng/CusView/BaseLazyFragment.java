/*
 * Turns the ViewPager visibility hint and the resume/pause lifecycle into four callbacks. The
 * isPrepared flag is shared by onActivityCreated and the first true hint, and initPrepare flips it
 * on the first call. Either of the two can arrive first, and the second one fires
 * onFirstUserVisible. Later hints and every resume after the first map to onUserVisible or
 * onUserInvisible.
 */
package com.bm.szs.englishkecheng.CusView;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 懒加载 Fragment：ViewPager 中的页面第一次对用户可见（且视图已建好）时调用 onFirstUserVisible，
 * 之后再可见调用 onUserVisible；不可见时同理调用 onFirstUserInvisible / onUserInvisible。
 */
public abstract class BaseLazyFragment extends Fragment {
    private boolean isFirstVisible = true, isFirstInvisible = true, isFirstResume = true, isPrepared;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPrepare();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped because first visibility goes through initPrepare. Later
        // resumes on the page the user sees count as it becoming visible again.
        if (isFirstResume) {
            isFirstResume = false;
        } else if (getUserVisibleHint()) {
            onUserVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing on the page that holds the visible hint reports it hidden. Pages whose hint is
        // false get no extra callback here.
        if (getUserVisibleHint()) {
            onUserInvisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false;
                initPrepare();
            } else {
                onUserVisible();
            }
        } else if (isFirstInvisible) {
            isFirstInvisible = false;
            onFirstUserInvisible();
        } else {
            onUserInvisible();
        }
    }

    // 视图建好与第一次可见两者都到了才算第一次可见
    private synchronized void initPrepare() {
        if (isPrepared) {
            onFirstUserVisible();
        } else {
            isPrepared = true;
        }
    }

    public abstract void onFirstUserVisible();

    public abstract void onUserVisible();

    public abstract void onFirstUserInvisible();

    public abstract void onUserInvisible();
}
