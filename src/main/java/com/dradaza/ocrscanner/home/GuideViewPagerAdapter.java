/*
 * Adapts a list of guide fragments for a pager, one page per entry. The list is kept as given, not
 * copied.
 */
package com.dradaza.ocrscanner.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over the given guide fragments, in list order.
 */
public class GuideViewPagerAdapter extends FragmentPagerAdapter {

    private List<GuideFragment> mFragments;

    public GuideViewPagerAdapter(FragmentManager fm, List<GuideFragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance held in the list. FragmentPagerAdapter calls this only when it has
        // no fragment for that position yet.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
