/*
 * Pages a given list of VIP-level fragments in list order and supplies no page titles, so tab
 * labels must come from elsewhere.
 */
package com.pribedor.lrcq.ui.personal.uservip;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * VIP等级分页：每个等级一页（UserVipFragment），页签由 RoomVipDialog 自己画。
 */
public class VipPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;

    public VipPageAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        // The same fragment object is returned each time for a given position.
        return mFragments.get(i);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
