/*
 * Supplies the four pages of the friends pager. Position 0 is MsgFragment, 1 is PhoneBookFragment,
 * 2 is InvitationFragment, and any other position is NewFriendFragment. Each page title is an
 * empty string.
 */
package com.pribedor.lrcq.ui.friends;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FriendsPageAdapter extends FragmentPagerAdapter {
    private Context mContext;

    public FriendsPageAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built for each requested position, and any position from 3 up falls
        // through to NewFriendFragment.
        return position == 0 ? new MsgFragment() :
                position == 1 ? new PhoneBookFragment() :
                        position == 2 ? new InvitationFragment() :
                                new NewFriendFragment();
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
