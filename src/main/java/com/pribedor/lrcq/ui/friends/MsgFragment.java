/*
 * Shows the message conversation list with a fixed header row at position 0 that holds the newest
 * system message from the server, so list positions are one ahead of the indexes in mMsgListInfos.
 * Conversations come from the database through FriendManager: showMsgList installs a MsgList
 * listener, and its getMsgList callback stores the list and hands it to MsgListAdapter. Tapping a
 * row clears its unread count and, after a server friendship check, opens the chat, while a long
 * press offers deletion. When FriendManager reports a located friend in a room, RoomManager
 * fetches the room and AgoraManager joins its audio channel. RoomActivity opens once that channel
 * join succeeds.
 */
package com.pribedor.lrcq.ui.friends;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pribedor.library.util.handler.MessageSender;
import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppPreference;
import com.pribedor.lrcq.core.entity.HallRoomInfo;
import com.pribedor.lrcq.core.entity.UserDetailInfo;
import com.pribedor.lrcq.core.entity.UserMessageInfo;
import com.pribedor.lrcq.core.entity.friend.FriendMsgInfo;
import com.pribedor.lrcq.core.entity.friend.MessageListInfo;
import com.pribedor.lrcq.core.entity.room.GameRoomInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.user.UserDetailRequester;
import com.pribedor.lrcq.core.http.requester.user.UserMessageRequester;
import com.pribedor.lrcq.core.manager.friend.FriendManager;
import com.pribedor.lrcq.core.manager.room.AgoraManager;
import com.pribedor.lrcq.core.manager.room.FastAudioEventListener;
import com.pribedor.lrcq.core.manager.room.JoinRoomListener;
import com.pribedor.lrcq.core.manager.room.RoomManager;
import com.pribedor.lrcq.core.receiver.NetStateReceiver;
import com.pribedor.lrcq.ui.BaseFragment;
import com.pribedor.lrcq.ui.friends.chat.RecyclerViewChatActivity;
import com.pribedor.lrcq.ui.room.RoomActivity;
import com.pribedor.lrcq.view.MyToast;
import com.pribedor.lrcq.view.friends.FriendEventImpl;

import java.util.List;

public class MsgFragment extends BaseFragment {

    @FindViewById(R.id.swipe_target)
    ListView mMsgLv;
    @FindViewById(R.id.layout_friend_msg_stll)
    SwipeToLoadLayout mSwipeToLoadLayout;

    /**
     * mFriendManager carries the Manager annotation and is never assigned in this class, while
     * mAgoraManager is fetched from its singleton in onCreateView.
     */
    @AppApplication.Manager
    FriendManager mFriendManager;
    AgoraManager mAgoraManager;

    private View mContainerView;
    private MsgListAdapter mAdapter;

    private TextView mContentTv;
    private TextView mTimeTv;

    /**
     * Paging window for the system message request. Neither value changes in this class, so
     * requestMsg always asks for 10 entries from offset 0.
     */
    private int mLimitBegin = 0;
    private int mLimitNum = 10;

    /**
     * The same list object is given to the adapter, so a row position minus one indexes it
     * directly.
     */
    private List<MessageListInfo> mMsgListInfos;
    /**
     * Created for each locate result and closed by the join callbacks, by onError or by onDestroy.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across onCreateView calls, so inflation, injection and listener
        // setup happen only once per fragment instance.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.fragment_msg, container, false);
            ViewInjecter.inject(this, mContainerView);

            mAgoraManager = AgoraManager.getInstance();

            initView(inflater);
        }
        return mContainerView;
    }

    private void initView(LayoutInflater inflater) {
        listenerSwipeToLoadLayout();

        View view = inflater.inflate(R.layout.layout_system_msg, null, false);
        mContentTv = view.findViewById(R.id.layout_system_msg_content_tv);
        mTimeTv = view.findViewById(R.id.layout_system_msg_time_tv);

        // Adding the header makes it row 0, so both click handlers subtract one from every other
        // position.
        mMsgLv.addHeaderView(view);
        // Starts with no data, and the first getMsgList callback fills it.
        mAdapter = new MsgListAdapter(getContext(), null);

        //进来设置为刷新状态并调接口哈
        mSwipeToLoadLayout.setRefreshing(true);

        mMsgLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    startActivity(SystemMsgActivity.class);
                } else {
                    mFriendManager.readNum = 0;//发消息后，点进与该好友的消息，read置为0
                    // A tap on position 3, for example, reads index 2. The unread count is cleared
                    // in the shared map, in the entry and in the database before leaving, so the
                    // row shows as read on return.
                    MessageListInfo msgListInfo = mMsgListInfos.get(position - 1);
                    //点进直接置为已读
                    mFriendManager.mUnreadMap.put(msgListInfo.getSendUserId(), 0);
                    Logger.log(0, "消息列表为：" + msgListInfo.toString());
                    msgListInfo.setUnreadNum(0);
                    mFriendManager.saveMsgListToDb(msgListInfo);

                    // Sender id 1001 bypasses the server friendship check and opens the chat with
                    // fixed extras. Every other sender goes through requestUserDetail.
                    if (msgListInfo.getSendUserId() != 1001) {
                        requestUserDetail(position - 1);
                    } else {
                        Intent intent = new Intent(getActivity(), RecyclerViewChatActivity.class);
                        intent.putExtra("friend_id", 1001);
                        intent.putExtra("friend_avatar_decorate", 301001);
                        startActivity(intent);
                    }
                }
            }
        });
        mMsgLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    showMyToast(R.string.friend_system_msg_delete);
                } else {
                    popDeleteMsg(mMsgListInfos.get(position - 1).getSendUserId());
                }
                // Returning true consumes the long press, so onItemClick does not also fire for
                // the same touch.
                return true;
            }
        });
    }

    /**
     * 删除消息的弹窗
     *
     * @param fromUserId
     */
    private void popDeleteMsg(final int fromUserId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.friend_delete_reminder);
        builder.setMessage(R.string.friend_msg_delete_hint);
        // The cancel button does nothing beyond closing the dialog.
        builder.setNegativeButton(getString(R.string.friend_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(getString(R.string.friend_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes the conversation's messages, its list entry and its unread count. Then
                // it reloads the list and sends message 106.
                mFriendManager.deleteMsgToDB(fromUserId);
                mFriendManager.deleteMsgListToDB(fromUserId);
                if (mFriendManager.mUnreadMap.containsKey(fromUserId)) {
                    mFriendManager.mUnreadMap.remove(Integer.valueOf(fromUserId));
                }
                showMsgList();

                Message message = new Message();
                message.what = 106;
                MessageSender.sendMessage(message);

                // Deleting the conversation with sender 1001 also sets this stored flag back to
                // false.
                if (fromUserId == 1001) {
                    AppPreference.setBooleanValue("key_user_click_system_wolf", false);
                }
            }
        });
        AlertDialog dialog1 = builder.create();
        // Not cancelable, so back or an outside tap cannot close it, and the user must choose one
        // of the two buttons.
        dialog1.setCancelable(false);
        dialog1.show();
    }

    @Override
    public void onResume() {
        // Reloads from the database each time the fragment resumes, so changes made on other
        // screens show up.
        showMsgList();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Detaches the audio listener while paused, and locateFriendResult registers it again for
        // the next join.
        mAgoraManager.cancelFastAudioEventListener();
        super.onPause();
    }

    private void showMsgList() {
        // A fresh listener is installed before the query, so the result has this fragment's
        // MsgList to arrive at.
        mFriendManager.setFriendEventListener(new MsgList());
        mFriendManager.getMsgListFromDB();
    }

    @Override
    public void onDestroy() {
        // Dismissing a showing dialog before destruction avoids leaking its window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        mAgoraManager.cancelFastAudioEventListener();
        // Both listeners are removed so the managers stop calling back into a destroyed fragment.
        mFriendManager.cancelFriendEventListener();
        super.onDestroy();
    }

    private void requestMsg() {
        UserMessageRequester requester = new UserMessageRequester(new OnResultListener<List<UserMessageInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<UserMessageInfo> userMessageInfos) {
                // The refresh spinner stops on every result, failures included.
                mSwipeToLoadLayout.setRefreshing(false);

                // Only the first message of a successful, non-empty reply fills the header.
                // Otherwise the header keeps its previous text.
                if (baseResult != null && baseResult.getResult() == 0
                        && userMessageInfos != null && !userMessageInfos.isEmpty()) {
                    fillSystemMsg(userMessageInfos.get(0));
                }
            }
        });
        requester.filterType = 101;
        requester.limitBegin = mLimitBegin;
        requester.limitNum = mLimitNum;
        requester.doPost();
    }

    private void fillSystemMsg(UserMessageInfo userMessageInfo) {
        mContentTv.setText(userMessageInfo.getContent());
        mTimeTv.setText(userMessageInfo.getInsertDt());
    }

    /**
     * 下拉刷新
     */
    private void listenerSwipeToLoadLayout() {
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An offline refresh ends at once with a toast. An online one refreshes both the
                // header from the server and the list from the database.
                if (!NetStateReceiver.hasNetConnected(getActivity())) {
                    showErrorToast(R.string.error_tip_no_network);
                    mSwipeToLoadLayout.setRefreshing(false);
                } else {
                    //刷新时需要调接口和刷新消息列表
                    requestMsg();
                    showMsgList();
                }
            }
        });
        //上拉加载
        mSwipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loading more fetches nothing: after 3000 ms the spinner stops, with a no-network
                // toast when offline.
                AppApplication.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!NetStateReceiver.hasNetConnected(getActivity())) {
                            showErrorToast(R.string.error_tip_no_network);
                        }

                        mSwipeToLoadLayout.setLoadingMore(false);
                    }
                }, 3000);
            }
        });
    }

    private void showErrorToast(int msg) {
        MyToast.error(getActivity(), msg, Toast.LENGTH_SHORT);
    }

    /**
     * Unlike showErrorToast, this skips the toast when the fragment is detached, which covers
     * callbacks that arrive after leaving the screen.
     */
    private void showMyToast(int msg) {
        if (getActivity() != null) {
            MyToast.error(getActivity(), msg, Toast.LENGTH_SHORT);
        }
    }

    private class MsgList extends FriendEventImpl {

        @Override
        public void getMsgList(List<MessageListInfo> msgListInfos) {
            // Kept alongside the adapter data so click positions index the same list. The adapter
            // is set again on each load, which rebinds the ListView to the refreshed rows.
            mMsgListInfos = msgListInfos;
            Logger.log(0, "从数据库中取出的数据为：" + msgListInfos.toString());
            mAdapter.setData(msgListInfos);
            mMsgLv.setAdapter(mAdapter);
        }

        @Override
        public void receiveMsg(FriendMsgInfo msgInfo) {
            // Any incoming message reloads the whole list from the database instead of changing a
            // single row.
            showMsgList();
        }

        @Override
        public void locateFriendResult(boolean isLocate, final HallRoomInfo hallRoomInfo) {
            // There are three outcomes: not located shows an offline toast, located with an empty
            // room name shows a not-in-room toast, and otherwise the room join starts. The audio
            // listener and the progress dialog are set up before the room name is checked, but the
            // dialog is shown only when joining.
            if (isLocate) {
                //关于音频的变化监听
                mAgoraManager.setFastAudioEventListener(mAudioEventListener);
                mProgressDialog = createProgressDialog(getString(R.string.room_tip_joining_room));

                Logger.log(0, "=====消息列表中的定位后的结果为：" + hallRoomInfo.toString());

                if (!"".equals(hallRoomInfo.getRoomName())) {//好友在房间时
                    mProgressDialog.show();
                    // Joining runs in two stages: getRoomInfo leads to onJoinSuccess, which joins
                    // the audio channel named by the room id, and mAudioEventListener then opens
                    // RoomActivity.
                    AppApplication.getInstance().getManager(RoomManager.class).setJoinRoomListener(new JoinRoomListener() {
                        @Override
                        public void onJoinSuccess(GameRoomInfo gameRoomInfo) {
                            mAgoraManager.joinChannel(String.valueOf(hallRoomInfo.getRoomId()), String.valueOf(hallRoomInfo.getRoomId()));
                        }

                        @Override
                        public void onJoinFail() {
                            mProgressDialog.dismiss();
                            showMyToast(R.string.room_tip_join_fail);
                        }
                    });
                    mAgoraManager.setFast(true);
                    AppApplication.getInstance().getManager(RoomManager.class).getRoomInfo(hallRoomInfo.getRoomId());
                } else {
                    Log.i("aaa", "好友不在房间");
                    showMyToast(R.string.room_tip_joining_no_in);
                }
            } else {//好友不在线时
                showMyToast(R.string.room_tip_joining_offline);
            }
        }
    }

    private FastAudioEventListener mAudioEventListener = new FastAudioEventListener() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            // Both callbacks close the dialog opened in locateFriendResult. Only success opens the
            // room screen, while an error also removes this listener.
            mProgressDialog.dismiss();
            startActivity(new Intent(getActivity(), RoomActivity.class));
        }

        @Override
        public void onError(int err) {
            super.onError(err);
            mProgressDialog.dismiss();
            showToast(R.string.room_tip_join_fail);
            mAgoraManager.cancelFastAudioEventListener();
        }
    };

    /**
     * 点一进来就调servlet UserDetailRequester 判断是否是该用户的好友
     */
    private void requestUserDetail(final int position) {
        // Capturing the entry up front means that a reload which replaces mMsgListInfos before the
        // reply arrives does not change which conversation opens.
        final MessageListInfo msgListInfo = mMsgListInfos.get(position);
        UserDetailRequester requester = new UserDetailRequester(new OnResultListener<UserDetailInfo>() {
            @Override
            public void onResult(BaseResult baseResult, UserDetailInfo userDetailInfo) {
                if (baseResult != null && baseResult.getResult() == 0) {
                    // Only isFriend == 1 opens the chat. Any other value, or a user the server no
                    // longer knows (-102), leads to the removal dialog. A failed request only
                    // shows a toast.
                    if (userDetailInfo.getUserBase().getIsFriend() == 1) {
                        Intent intent = new Intent(getActivity(), RecyclerViewChatActivity.class);
                        intent.putExtra("friend_id", msgListInfo.getSendUserId());
                        intent.putExtra("friend_nickname", msgListInfo.getSendNickname());
                        intent.putExtra("friend_avatar", msgListInfo.getSendAvatar());
                        intent.putExtra("friend_game_level", msgListInfo.getSendGameLevel());
                        intent.putExtra("friend_avatar_decorate", msgListInfo.getFriendAvatarDecorate());
                        startActivity(intent);
                        // Reloads so the list reflects the unread count cleared in onItemClick.
                        showMsgList();
                    } else {
                        popDialog(msgListInfo.getSendUserId());
                    }
                } else if (baseResult != null && baseResult.getResult() == -102) {
                    popDialog(msgListInfo.getSendUserId());
                } else {
                    showMyToast(R.string.error_tip_no_network);
                }
            }
        });
        // The extras are taken from the entry captured at request time.
        requester.formUserId = msgListInfo.getSendUserId();
        requester.doPost();
    }

    /**
     * Offers only a confirm button and cannot be cancelled, so the user must acknowledge it.
     * Confirming removes the friend record, the messages and the list entry for that sender, then
     * reloads the list.
     */
    private void popDialog(final int fromUserId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.friend_delete_reminder);
        builder.setMessage(R.string.friend_already_no_more);//好友已"不存在"
        builder.setPositiveButton(getString(R.string.friend_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mFriendManager.deleteFriendToDB(fromUserId);
                mFriendManager.deleteMsgToDB(fromUserId);
                mFriendManager.deleteMsgListToDB(fromUserId);
                showMsgList();
            }
        });
        AlertDialog dialog1 = builder.create();
        dialog1.setCancelable(false);
        dialog1.show();
    }
}
