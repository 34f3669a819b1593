/*
 * Lists the invitations sent to the current user, read from the local database through
 * FriendManager and shown in a vertical list with an empty-state view. A pull-to-refresh or
 * handler message 107 clears the list and asks FriendManager for the stored invitations. The
 * result comes back through the OnGetInviteMsgListener callback. That callback keeps only the
 * messages whose user id matches the logged-in user, then shows either the list or the empty view.
 * Tapping a row opens OtherDetailActivity for the user who sent that invitation.
 */
package com.pribedor.lrcq.ui.friends;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pribedor.library.util.handler.MessageHandler;
import com.pribedor.library.util.log.Logger;
import com.pribedor.library.util.screen.ScreenUtil;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.entity.friend.InviteMsgInfo;
import com.pribedor.lrcq.core.manager.friend.FriendManager;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.core.receiver.NetStateReceiver;
import com.pribedor.lrcq.ui.BaseFragment;
import com.pribedor.lrcq.util.decoration.SpacesItemDecoration;
import com.pribedor.lrcq.view.MyToast;
import com.pribedor.lrcq.view.friends.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请信息界面
 */
public class InvitationFragment extends BaseFragment {

    /**
     * Cached root view, so inflation, injection and setup happen once per fragment instance.
     */
    private View mContainerView;
    @FindViewById(R.id.swipe_target)
    RecyclerView mInvitationRv; //                    邀请信息列表
    @FindViewById(R.id.friend_invitation_stll)
    SwipeToLoadLayout mSwipeToLoadLayout;

    @FindViewById(R.id.layout_friends_is_empty)
    View mEmptyView; // emptyView
    @FindViewById(R.id.layout_friends_is_empty_tv)
    TextView mEmptyContentTv;
    @FindViewById(R.id.layout_friends_invite_btn)
    ImageButton mInviteBtn;

    //好友管理对象
    FriendManager mFriendManager;
    /**
     * Filtered invitations shown by the adapter; click positions index this same list.
     */
    private List<InviteMsgInfo> mMsgInfos;
    private InviteMsgAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.fragment_invitation, container, false);
            ViewInjecter.inject(this, mContainerView);
            // FriendManager is fetched once here, and onDestroy uses it to detach the invitation
            // listener.
            mFriendManager = AppApplication.getInstance().getManager(FriendManager.class);

            listenerSwipeToLoadLayout();

            initView();
        }
        return mContainerView;
    }

    //注册消息接收器
    private void registerHandler() {
        // Only message 107 is handled; it reloads the invitations.
        mHandler.registMessage(107);
    }

    /**
     * 重写生命周期, 方法
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters message 107 and detaches the invitation callback, so neither reaches the
        // fragment after it is destroyed.
        mHandler.unregistMessages();
        if (mFriendManager != null) {
            mFriendManager.cancelOnGetInviteMsgListener();
        }
    }

    public void initView() {
        // With no activity, none of the setup runs, including handler registration and the first
        // refresh.
        if (getActivity() != null) {
            registerHandler();
            mInvitationRv.setLayoutManager(new LinearLayoutManager(getActivity()));
            mInvitationRv.addItemDecoration(new SpacesItemDecoration(0, ScreenUtil.dipTopx(getContext(), 5)));
            mMsgInfos = new ArrayList<>();
            mAdapter = new InviteMsgAdapter(getActivity(), null);
            mAdapter.setOnItemClickListener(onItemClickListener);
            mEmptyContentTv.setText(R.string.friend_invite_is_empty);
            // The invite button in the shared empty layout is hidden here, and the empty text is
            // set for invitations.
            mInviteBtn.setVisibility(View.GONE);
            // Starting the refresh state runs the refresh listener set in onCreateView, which
            // performs the first load.
            mSwipeToLoadLayout.setRefreshing(true);
        }
    }

    private void getInviteMsg() {
        // The list is cleared first so that repeated refreshes or messages do not pile up
        // duplicates.
        mMsgInfos.clear();
        mFriendManager.getInviteMsgFromDB();
        mFriendManager.setOnGetInviteMsgListener(listener);
    }

    private FriendManager.OnGetInviteMsgListener listener = new FriendManager.OnGetInviteMsgListener() {
        @Override
        public void onGetInviteMsg(List<InviteMsgInfo> msgInfos) {
            // A null or empty result stops the spinner and shows the empty view without changing
            // the adapter.
            if (msgInfos != null) {
                Logger.log(0, "获取的邀请信息为：" + msgInfos.toString());
                if (msgInfos.size() > 0) {
                    for (int i = 0; i < msgInfos.size(); i++) {
                        InviteMsgInfo msgInfo = msgInfos.get(i);
                        // Only messages whose user id equals the logged-in user's id are kept. For
                        // example, of three messages where one matches, only that one reaches the
                        // adapter.
                        if (msgInfo.getUserId() == AppApplication.getInstance().getManager(UserInfoManager.class).
                                getCurrentUserInfo().getUserId()) { //邀请自己的信息
                            mMsgInfos.add(msgInfo);
                        }
                    }
                    // The empty view follows the filtered count, not the raw count, so a non-empty
                    // result with no matching messages still shows it.
                    if (mMsgInfos.size() > 0) {
                        mEmptyView.setVisibility(View.GONE);
                    } else {
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                    Logger.log(0, "好友发送过来的邀请信息为：" + mMsgInfos.toString());
                    mAdapter.setData(mMsgInfos);
                    // The adapter is attached here, not in initView, so the list first appears
                    // when data arrives.
                    mInvitationRv.setAdapter(mAdapter);
                    mSwipeToLoadLayout.setRefreshing(false);
                } else {
                    mSwipeToLoadLayout.setRefreshing(false);
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            } else {
                mSwipeToLoadLayout.setRefreshing(false);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    };

    private void listenerSwipeToLoadLayout() {
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network connection the refresh stops at once, even though the data
                // itself is read from the database.
                if (!NetStateReceiver.hasNetConnected(getActivity())) {               //判断当前网络是否可用
                    showErrorToast(R.string.error_tip_no_network);
                    mSwipeToLoadLayout.setRefreshing(false);              //         停止刷新动画
                    return;
                }
                getInviteMsg();
            }
        });
    }

    private void showErrorToast(int msg) {
        MyToast.error(getActivity(), msg, Toast.LENGTH_SHORT);
    }

    //消息辅助类
    MessageHandler mHandler = new MessageHandler(new MessageHandler.HandlerMessageListener() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 107: //收到邀请信息刷新消息
                    getInviteMsg();
                    break;
                default:
                    break;
            }
        }
    });

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Positions outside the adapter's range are ignored before indexing mMsgInfos, which
            // is the list the adapter displays.
            if (position < 0 || position >= mAdapter.getItemCount()) {
                return;
            }
            Intent intent = new Intent(getActivity(), OtherDetailActivity.class);
            // The detail page receives the sender's uid, not the recipient's id used for
            // filtering.
            intent.putExtra("from_user_id", mMsgInfos.get(position).getFromUid());
            startActivity(intent);
        }
    };
}
