/*
 * Pages a given list of rank fragments, one per tab, with titles taken from a string array.
 */
package com.pribedor.lrcq.ui.personal.rank;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pribedor.lrcq.R;

import java.util.List;

/**
 * 排行榜分页：每页一个榜单，标题取自 R.array.me_rank_titles。
 */
public class RankPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private String[] mTitles;

    public RankPageAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
        // Titles are matched to fragments by index, so the array needs at least as many entries as
        // the list has fragments, or getPageTitle throws for the extra pages.
        mTitles = context.getResources().getStringArray(R.array.me_rank_titles);
    }

    @Override
    public Fragment getItem(int i) {
        return mFragments.get(i);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
