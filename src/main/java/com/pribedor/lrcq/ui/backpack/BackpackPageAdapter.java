/*
 * Supplies the four fragments of the backpack pager by position, with an empty title for each
 * page.
 */
package com.pribedor.lrcq.ui.backpack;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class BackpackPageAdapter extends FragmentPagerAdapter {
    private Context mContext;

    public BackpackPageAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 2 map to props, dress and avatar frames. Position 3, and any other value,
        // gets a new DiamondFragment.
        return position == 0 ? PropsFragment.getInstance() : position == 1 ? DressFragment.getInstance() : position == 2 ? AvatarDressFragment.getInstance() :
                new DiamondFragment();
    }

    @Override
    public int getCount() {
        // Props, dress, avatar frames and diamonds, in the order of the backpack tab titles.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
