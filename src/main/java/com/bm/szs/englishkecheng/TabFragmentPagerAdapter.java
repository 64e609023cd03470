/*
 * ViewPager adapter that returns pages from a caller supplied fragment list by index. The page
 * count is the list size.
 */
package com.bm.szs.englishkecheng;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 答题页的 ViewPager 适配器：每页一个给定的 Fragment。
 */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;

    public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        // Kept by reference, not copied. The list must be non-null, and it must hold a fragment
        // for every index the pager asks for.
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
