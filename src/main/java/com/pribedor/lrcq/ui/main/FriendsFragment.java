package com.pribedor.lrcq.ui.main;

import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.library.util.handler.MessageHandler;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.entity.friend.InviteMsgInfo;
import com.pribedor.lrcq.core.manager.friend.FriendManager;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.ui.BaseFragment;
import com.pribedor.lrcq.ui.friends.FriendsPageAdapter;
import com.pribedor.lrcq.view.friends.OnUnreadNumListener;

import java.util.List;

/**
 * 好友标签页：消息、通讯录、邀请、新朋友四页，消息页和邀请页的标签上显示未读数
 */
public class FriendsFragment extends BaseFragment {

    /**
     * Static so MainActivity can register before this tab is first created; it gets
     * unreadNum(msgUnread, inviteUnread) on every recount.
     */
    private static OnUnreadNumListener sOnUnreadNumListener;

    @FindViewById(R.id.fragment_friends_tl)
    TabLayout mFriendsTl;
    @FindViewById(R.id.fragment_friends_vp)
    ViewPager mFriendsVp;

    @AppApplication.Manager
    FriendManager mFriendManager;

    private View mContainerView;
    // 消息页、邀请页标签上的未读数
    private TextView mMsgUnreadTv;
    private TextView mInviteUnreadTv;

    private int mMsgUnread;
    private int mInviteUnread;

    private int[] mTabTitles = {R.string.friends_tab_msg, R.string.friends_tab_phone_book,
            R.string.friends_tab_invitation, R.string.friends_tab_new_friend};

    public static void setOnUnreadNumListener(OnUnreadNumListener listener) {
        sOnUnreadNumListener = listener;
    }

    public static void cancelOnUnreadNumListener() {
        sOnUnreadNumListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.fragment_friends, container, false);
            ViewInjecter.inject(this, mContainerView);
            initTab(inflater);
            // InvitationFragment loads the invites; the same list comes here to be counted.
            mFriendManager.setInviteMsgUnreadListener(inviteMsgUnreadListener);
            registerHandler();
        }
        return mContainerView;
    }

    private void initTab(LayoutInflater inflater) {
        mFriendsVp.setAdapter(new FriendsPageAdapter(getChildFragmentManager(), getContext()));
        // All four pages stay alive, so InvitationFragment keeps loading the invites counted here.
        mFriendsVp.setOffscreenPageLimit(3);
        mFriendsTl.setupWithViewPager(mFriendsVp);
        for (int i = 0; i < mFriendsTl.getTabCount(); i++) {
            View view = inflater.inflate(R.layout.layout_friends_tab_item, null, false);
            ((TextView) view.findViewById(R.id.layout_friends_tab_title_tv)).setText(mTabTitles[i]);
            TextView unreadTv = view.findViewById(R.id.layout_friends_tab_unread_tv);
            if (i == 0) {
                mMsgUnreadTv = unreadTv;
            } else if (i == 2) {
                mInviteUnreadTv = unreadTv;
            }
            mFriendsTl.getTabAt(i).setText("").setCustomView(view);
        }
    }

    private void registerHandler() {
        mHandler.registMessage(106);//消息列表有变化
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opening a chat clears that friend's count in FriendManager without a notice, so recount
        // on return.
        countMsgUnread();
    }

    @Override
    public void onDestroy() {
        mHandler.unregistMessages();
        mFriendManager.cancelInviteMsgUnreadListener();
        super.onDestroy();
    }

    MessageHandler mHandler = new MessageHandler(new MessageHandler.HandlerMessageListener() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 106:
                    countMsgUnread();
                    break;
            }
        }
    });

    /**
     * 消息未读数：FriendManager 按好友记录的未读条数之和
     */
    private void countMsgUnread() {
        int num = 0;
        for (Integer unread : mFriendManager.mUnreadMap.values()) {
            num += unread;
        }
        mMsgUnread = num;
        showUnread();
    }

    private FriendManager.OnInviteMsgUnreadListener inviteMsgUnreadListener = new FriendManager.OnInviteMsgUnreadListener() {
        @Override
        public void onGetInviteMsg(List<InviteMsgInfo> msgInfos) {
            // Only invites addressed to the current user count, as InvitationFragment shows them.
            int num = 0;
            if (msgInfos != null) {
                int userId = AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId();
                for (InviteMsgInfo msgInfo : msgInfos) {
                    if (msgInfo.getUserId() == userId) {
                        num++;
                    }
                }
            }
            mInviteUnread = num;
            showUnread();
        }
    };

    private void showUnread() {
        setUnreadText(mMsgUnreadTv, mMsgUnread);
        setUnreadText(mInviteUnreadTv, mInviteUnread);
        if (sOnUnreadNumListener != null) {
            sOnUnreadNumListener.unreadNum(mMsgUnread, mInviteUnread);
        }
    }

    private void setUnreadText(TextView tv, int num) {
        if (num > 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(String.valueOf(num));
        } else {
            tv.setVisibility(View.GONE);
        }
    }
}
