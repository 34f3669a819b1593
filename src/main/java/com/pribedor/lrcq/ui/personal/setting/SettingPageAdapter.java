/*
 * Pager adapter for the settings screen with two pages: position 0 builds SetAboutFragment and
 * every other position builds SetThanksFragment.
 */
package com.pribedor.lrcq.ui.personal.setting;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class SettingPageAdapter extends FragmentPagerAdapter{

    private Context mContext;
    public SettingPageAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // getCount returns 2, so only positions 0 and 1 reach this method, and each call makes a
        // new fragment instance.
        if (position == 0)
            fragment = new SetAboutFragment();
        else
            fragment = new SetThanksFragment();
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
