/*
 * Shows the user's friend list under a fixed header row, loading friends from the server in pages
 * of LIMIT_NUM through the swipe layout's pull-to-refresh and load-more. Each successful page is
 * added both to mFriendInfos and to the adapter, then used to fetch missing avatars and to save
 * every friend to the local DB. mLimitBegin is the paging offset shared by the refresh and
 * load-more paths. A tap on the header opens a chat, seeding a welcome message the first time, and
 * a tap on a friend opens that friend's detail screen. The invite button shares a link built from
 * invite data fetched once when the view is created.
 */
package com.pribedor.lrcq.ui.friends;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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
import com.pribedor.library.util.handler.MessageHandler;
import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.AppPreference;
import com.pribedor.lrcq.core.entity.FriendInfo;
import com.pribedor.lrcq.core.entity.friend.FriendMsgInfo;
import com.pribedor.lrcq.core.entity.friend.InviteSystemInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.friends.FriendOperateRequester;
import com.pribedor.lrcq.core.http.requester.friends.FriendsRequester;
import com.pribedor.lrcq.core.http.requester.friends.InviteSystemRequester;
import com.pribedor.lrcq.core.manager.friend.FriendManager;
import com.pribedor.lrcq.core.manager.storage.SdManager;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.core.receiver.NetStateReceiver;
import com.pribedor.lrcq.ui.BaseFragment;
import com.pribedor.lrcq.ui.friends.chat.RecyclerViewChatActivity;
import com.pribedor.lrcq.ui.room.ShareDialog;
import com.pribedor.lrcq.util.AvatarSaveUtil;
import com.pribedor.lrcq.view.MyToast;

import java.util.ArrayList;
import java.util.List;

public class PhoneBookFragment extends BaseFragment {

    /**
     * These views are filled by ViewInjecter.inject in onCreateView and stay null until then.
     */
    @FindViewById(R.id.swipe_target)
    ListView mPhoneBookLv;
    @FindViewById(R.id.friend_phone_book_stll)
    SwipeToLoadLayout mSwipeToLoadLayout;
    @FindViewById(R.id.layout_friends_is_empty)
    View mEmptyView;
    @FindViewById(R.id.layout_friends_is_empty_tv)
    TextView mEmptyContentTv;
    private PhoneBookListAdapter mAdapter;
    /**
     * Friends received so far, in server order, cleared on refresh or on a failed request; row
     * click position p maps to index p - 1 because the header takes position 0.
     */
    private List<FriendInfo> mFriendInfos = new ArrayList<>();

    /**
     * Set only by a successful requestInviteSystem response; until then inviteShare sees 0, 0 and
     * null.
     */
    private int mUserId;
    private int mInviteCode;
    private String mNickName;

    /**
     * Offset sent as limitBegin, equal to the number of friends received since the last reset;
     * e.g. pages of 15 then 7 move it 0 -> 15 -> 22, so the next request starts at 22.
     */
    private int mLimitBegin = 0;
    public static final int LIMIT_NUM = 15;

    /**
     * Kept across onCreateView calls so a recreated view reuses this layout instead of inflating
     * and requesting again.
     */
    private View mContainerView;

    @AppApplication.Manager
    FriendManager mFriendManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup, including the invite request and handler registration, runs only on the first
        // inflate.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.fragment_phone_book, container, false);
            // Injection must come before init and initView, which use the injected views and set
            // up mAdapter.
            ViewInjecter.inject(this, mContainerView);
            init();
            initView(inflater);
            requestInviteSystem();
            registerHandler();
        }
        return mContainerView;
    }

    private void requestFriendFromDB() {
        mFriendManager.getFriendsFromDB(new FriendManager.OnGetFriendsListener() {
            @Override
            public void onGetFriends(List<FriendInfo> friendInfos) {
                if (friendInfos != null) {
                    if (friendInfos.size() > 0) {//数据库有数据
                        mFriendInfos.addAll(friendInfos);
                        mEmptyView.setVisibility(View.GONE);//隐藏提醒语句
                        mAdapter.setData(friendInfos);
                        mPhoneBookLv.setAdapter(mAdapter);
                        mSwipeToLoadLayout.setRefreshing(false);
                    } else {//数据库无数据
                        requestFriend();
                    }
                } else {
                    requestFriend();
                }
            }
        });
    }

    /**
     * Message 121, the only one handled, turns the refresh spinner on; registerHandler subscribes
     * to it.
     */
    MessageHandler mHandler = new MessageHandler(new MessageHandler.HandlerMessageListener() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 121:
                    mSwipeToLoadLayout.setRefreshing(true);
                    break;
            }
        }
    });

    /**
     * Without this registration, 121 messages would not reach mHandler.
     */
    private void registerHandler() {
        mHandler.registMessage(121);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads up to 100 messages for id 1001 (the same id the header chat opens) and mirrors whether
     * any exist into the flag that decides if the welcome message must be written.
     */
    private void init() {
        mFriendManager.getMsgsFromDb(1001, 0, 100, new FriendManager.OnSystemMsgListener() {
            @Override
            public void onGetMsgs(List<FriendMsgInfo> msgInfos) {
                Logger.log(0, "取出来的数据为：" + msgInfos.toString());
                // A non-null first message sets the flag to true; an empty list resets it to false
                // so the next header tap seeds the welcome message again.
                if (msgInfos.size() > 0) {
                    FriendMsgInfo msgInfo = msgInfos.get(0);
                    if (msgInfo != null) {
                        AppPreference.setBooleanValue("key_user_click_system_wolf", true);
                    }
                } else {
                    AppPreference.setBooleanValue("key_user_click_system_wolf", false);
                }
            }
        });
    }

    //请求好友
    private void requestFriend() {
        // The callback branches on the result code: 0 appends a page, -102 marks the end of the
        // list, and any other code resets everything.
        FriendsRequester requester = new FriendsRequester(new OnResultListener<List<FriendInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<FriendInfo> friendInfos) {
                if (baseResult != null) {
                    if (baseResult.getResult() == 0) {
                        mFriendInfos.addAll(friendInfos);
                        Logger.log(0, "好友长度为：" + mFriendInfos.size());
                        // On the first page the adapter takes this response list as its own; later
                        // pages are appended to it, so it grows in step with mFriendInfos.
                        if (mLimitBegin == 0) {
                            mAdapter.setData(friendInfos);
                            mPhoneBookLv.setAdapter(mAdapter);
                            mLimitBegin = friendInfos.size();
                            mSwipeToLoadLayout.setRefreshing(false);
                        } else {
                            mAdapter.addData(friendInfos);
                            // The offset advances by the page size, not by LIMIT_NUM, so a short
                            // final page is counted exactly.
                            mLimitBegin = mLimitBegin + friendInfos.size();
                            mSwipeToLoadLayout.setRefreshing(false);
                            mSwipeToLoadLayout.setLoadingMore(false);
                        }
                        //同步获取好友头像
                        for (int i = 0; i < mFriendInfos.size(); i++) {
                            //拼接本地地址，判断
                            String avatarPath = SdManager.getInstance().getTempPath() + mFriendInfos.get(i).getUserId() + ".jpg";
                            //判断本地地址是否存在头像
                            String avatarPathFromSd = AvatarSaveUtil.getAvatarPathFromSd(mFriendInfos.get(i).getUserId());
                            // The expected file is the temp dir plus userId plus ".jpg"; a
                            // download starts whenever AvatarSaveUtil reports anything else, null
                            // included. The loop covers all of mFriendInfos, so friends from
                            // earlier pages are checked and saved again on every page.
                            if (!avatarPath.equals(avatarPathFromSd)) {//如果为null则代表文件中无头像
                                //拿出头像的网址
                                String avatarUrl = mFriendInfos.get(i).getAvatar();
                                //在sd卡中不能找到，则保存下来
                                AvatarSaveUtil.downloadAvatar(avatarUrl, new AvatarSaveUtil.OnDownloadAvatarListener() {
                                    @Override
                                    public void onDownloadAvatar(int code) {
                                        Logger.log(0, "好友头像下载为：" + code);
                                    }
                                });
                            }
                            //保存数据到DB
                            FriendInfo friendInfo = mFriendInfos.get(i);
                            //添加当前用户id
                            friendInfo.setMeUserId(AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId());
                            // Each friend is stamped with the logged-in user's id just before
                            // saving, tying the DB row to that account.
                            mFriendManager.saveFriendsToDB(friendInfo);
                        }
                    } else if (baseResult.getResult() == -102) {//到最后一个用户了
                        // With offset 0 there are no friends at all, so the list gets an empty
                        // adapter; otherwise only the load-more footer is stopped.
                        if (mLimitBegin == 0) {//如果是第一次加载数据时，就检测不到数据，底部没有数据显示
                            if (mSwipeToLoadLayout.isRefreshing()) {
                                mSwipeToLoadLayout.setRefreshing(false);
                            }
                            mAdapter.setData(new ArrayList<FriendInfo>());
                            mPhoneBookLv.setAdapter(mAdapter);
                        } else {
                            mSwipeToLoadLayout.setLoadingMore(false);
                        }
                    } else {
                        // Failure clears the list and offset, so the next refresh or load-more
                        // starts again from offset 0.
                        mSwipeToLoadLayout.setRefreshing(false);
                        mSwipeToLoadLayout.setLoadingMore(false);
                        mFriendInfos.clear();
                        mLimitBegin = 0;
                        mAdapter.setData(new ArrayList<FriendInfo>());
                        mPhoneBookLv.setAdapter(mAdapter);
                        showToast(R.string.get_data_fail_replay);
                    }
                }
            }
        });
        // Parameters are read when doPost runs, so limitBegin takes the offset as it stands at
        // this call.
        requester.filterType = 1;
        requester.limitBegin = mLimitBegin;
        requester.limitNum = LIMIT_NUM;
        requester.doPost();
    }

    private void initView(LayoutInflater inflater) {
        // The spinner is turned on before the refresh listener is attached below.
        mSwipeToLoadLayout.setRefreshing(true);
        //设置系统的wolf
        View headerView = inflater.inflate(R.layout.layout_phone_book_system, null, false);
        // The header shifts every friend row down by one position, which the click handler
        // accounts for.
        mPhoneBookLv.addHeaderView(headerView);
        //监听层次
        listenerSwipeToLoadLayout();
        // Built with a null list, so getCount returns 0 until setData is called.
        mAdapter = new PhoneBookListAdapter(getActivity(), null);
        listenerRecycleView();
    }

    private void listenerRecycleView() {
        mPhoneBookLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // The welcome message is saved before the chat opens, and setSystemMsg sets
                    // the flag, so it is written only once until init finds no messages again.
                    if (!AppPreference.getBooleanValue("key_user_click_system_wolf", false)) {
                        setSystemMsg();
                    }
                    Intent intent = new Intent(getActivity(), RecyclerViewChatActivity.class);
                    intent.putExtra("friend_id", 1001);
                    intent.putExtra("friend_avatar_decorate", 301001);
                    startActivity(intent);
                } else {
                    // Position 3, for example, opens the friend at mFriendInfos index 2.
                    Intent intent = new Intent(getActivity(), OtherDetailActivity.class);
                    intent.putExtra("from_user_id", mFriendInfos.get(position - 1).getUserId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Saves a local welcome message from sender 1001, the friend_id the header chat opens, to the
     * logged-in user. The seqId is the current millis with "1001" appended, e.g. 12345 gives
     * "123451001".
     */
    private void setSystemMsg() {
        // The flag is set before saving, so a second tap during this call does not write another
        // message.
        AppPreference.setBooleanValue("key_user_click_system_wolf", true);
        FriendMsgInfo msgInfo = new FriendMsgInfo();
        msgInfo.setMsgType(1010);
        msgInfo.setSendId(1001);
        msgInfo.setContent("尊敬的玩家您好!\n对游戏有什么好的建议、不满、问题都可以发消息给小狼哦！小狼将竭诚为您解答");
        msgInfo.setReceiveId(AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId());
        msgInfo.setSendDt(System.currentTimeMillis() + "");
        msgInfo.setSeqId(System.currentTimeMillis() + "1001");
        msgInfo.setMsgState(0);
        msgInfo.setIsRead(1);
        msgInfo.setMeUserId(AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId());
        msgInfo.setSendAvatarDecorate(301001);
        AppApplication.getInstance().getManager(FriendManager.class).saveMsgToDb(msgInfo);
    }

    private void listenerSwipeToLoadLayout() {
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Once the fragment is detached getActivity returns null, and the refresh is
                // ignored.
                if (getActivity() != null) {
                    if (!NetStateReceiver.hasNetConnected(getActivity())) {
                        showErrorToast(R.string.error_tip_no_network);
                        mSwipeToLoadLayout.setRefreshing(false);
                    } else {
                        // The list, offset and adapter are reset before the request so it asks for
                        // offset 0 and the first-page branch replaces the data.
                        mFriendInfos.clear();
                        mLimitBegin = 0;
                        mAdapter.setData(new ArrayList<FriendInfo>());
                        mPhoneBookLv.setAdapter(mAdapter);
                        requestFriend();
                    }
                }
            }
        });
        mSwipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Without a connection the footer is stopped at once; otherwise the next page is
                // requested from the current mLimitBegin.
                if (!NetStateReceiver.hasNetConnected(getActivity())) {
                    showErrorToast(R.string.error_tip_no_network);
                    mSwipeToLoadLayout.setLoadingMore(false);
                } else {
                    requestFriend();
                }
            }
        });
    }

    private void showErrorToast(int msg) {
        MyToast.error(getActivity(), msg, Toast.LENGTH_SHORT);
    }

    /**
     * Only result 0 updates the invite fields; any other result leaves their earlier values.
     */
    private void requestInviteSystem() {
        InviteSystemRequester requester = new InviteSystemRequester(new OnResultListener<InviteSystemInfo>() {
            @Override
            public void onResult(BaseResult baseResult, InviteSystemInfo inviteSystemInfo) {
                if (baseResult != null) {
                    if (baseResult.getResult() == 0) {
                        Logger.log(0, "获取的邀请信息为：" + inviteSystemInfo.toString());
                        mUserId = inviteSystemInfo.getUserId();
                        mNickName = inviteSystemInfo.getNickName();
                        mInviteCode = inviteSystemInfo.getInviteCode();
                    }
                }
            }
        });
        requester.doPost();

    }

    private void inviteShare() {
        // The link carries the user id and an empty cid parameter.
        String sharePathUrl = AppConfig.getHelpApiUrl() + "invite.php?uid=" + mUserId + "&cid=";
        String shareTitle = getString(R.string.invite_system_title);
        StringBuilder sbContent = new StringBuilder();
        // The nickname and invite code fill the format arguments of the two string resources,
        // joined into one share text.
        sbContent.append(getString(R.string.invite_system_invite_content, mNickName));
        sbContent.append(getString(R.string.invite_system_invite_code, mInviteCode));
        Logger.log(0, "分享的内容为：" + sbContent.toString());

        // ShareDialog reads the link, title and text from these argument keys.
        ShareDialog dialog = new ShareDialog();
        Bundle bundle = new Bundle();
        bundle.putString("share_url", sharePathUrl);
        bundle.putString("title", shareTitle);
        bundle.putString("content", sbContent.toString());
        dialog.setArguments(bundle);
        dialog.show(getChildFragmentManager(), "share");
    }

    @OnClick({R.id.layout_friends_invite_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_friends_invite_btn:
                inviteShare();
                break;
        }
    }

    private void popDialog(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.friend_delete_reminder);
        builder.setMessage(R.string.friend_delete_is_or_no);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestOperateFriend(position);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    private void requestOperateFriend(final int position) {
        FriendOperateRequester requester = new FriendOperateRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult baseResult, Void aVoid) {
                if (baseResult != null) {
                    if (baseResult.getResult() == 0) {
                        showToast(R.string.friend_delete_success);
                        mFriendManager.deleteMsgToDB(mFriendInfos.get(position).getUserId());
                        mFriendManager.deleteMsgListToDB(mFriendInfos.get(position).getUserId());
                        mFriendManager.deleteFriendToDB(mFriendInfos.get(position).getUserId());
                        mFriendInfos.remove(position);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        requester.fromUserId = mFriendInfos.get(position).getUserId();
        requester.type = 5;
        requester.doPost();
    }
}
