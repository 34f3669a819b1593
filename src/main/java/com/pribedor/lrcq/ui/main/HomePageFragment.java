package com.pribedor.lrcq.ui.main;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.library.util.handler.MessageHandler;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppConstant;
import com.pribedor.lrcq.core.AppPreference;
import com.pribedor.lrcq.core.entity.BannerInfo;
import com.pribedor.lrcq.core.entity.TaskMsgInfo;
import com.pribedor.lrcq.core.entity.UserDetailInfo;
import com.pribedor.lrcq.core.entity.UserUpgradeInfo;
import com.pribedor.lrcq.core.entity.room.GameRoomInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.user.BannerRequester;
import com.pribedor.lrcq.core.http.requester.user.UserDetailRequester;
import com.pribedor.lrcq.core.manager.friend.FriendManager;
import com.pribedor.lrcq.core.manager.friend.OnTaskCompleteListener;
import com.pribedor.lrcq.core.manager.room.AgoraManager;
import com.pribedor.lrcq.core.manager.room.FastAudioEventListener;
import com.pribedor.lrcq.core.manager.room.JoinRoomListener;
import com.pribedor.lrcq.core.manager.room.RoomManager;
import com.pribedor.lrcq.core.manager.user.OnUpgradeListener;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.ui.BaseActivity;
import com.pribedor.lrcq.ui.BaseFragment;
import com.pribedor.lrcq.ui.personal.GameLevelDialog;
import com.pribedor.lrcq.ui.personal.InviteSystemActivity;
import com.pribedor.lrcq.ui.personal.SystemHintDialog;
import com.pribedor.lrcq.ui.personal.UserDetailActivity;
import com.pribedor.lrcq.ui.personal.UserUpgradeDialog;
import com.pribedor.lrcq.ui.personal.UserVipDialog;
import com.pribedor.lrcq.ui.personal.setting.SettingActivity;
import com.pribedor.lrcq.ui.room.RoomActivity;
import com.pribedor.lrcq.ui.room.RoomNumDialog;
import com.pribedor.lrcq.util.photo.PhotoGlideManager;
import com.pribedor.lrcq.view.room.RoomCreateDialog;
import com.pribedor.lrcq.view.room.RoomCreateRuleDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页（主界面第2个标签）：玩家名片、广告栏，以及进房的各条路：快速加入、创建房间、按房间号搜索、
 * 返回未完成的游戏。Every way in ends in RoomManager's join chain and RoomActivity. The page also
 * shows the pushed task and level-up rewards and, to a player with no game played yet, the
 * first-registration gift and the guide hint.
 */
public class HomePageFragment extends BaseFragment {

    /**
     * 9 and 12 player games need this game level, the same bar InviteMsgAdapter sets for invites.
     */
    private static final int BIG_ROOM_GAME_LEVEL = 2;
    /**
     * Leaving a running game bars every new room for this long (RoomActivity stores the time).
     */
    private static final long EXIT_ROOM_WAIT_MILLS = 60000L;

    @FindViewById(R.id.fragment_home_page_avatar_iv)
    ImageView mAvatarIv;
    @FindViewById(R.id.fragment_home_page_nickname_tv)
    TextView mNicknameTv;
    @FindViewById(R.id.fragment_home_page_level_tv)
    TextView mGameLevelTv;
    @FindViewById(R.id.fragment_home_page_vip_level_iv1)
    ImageView mVipLevelIv1;
    @FindViewById(R.id.fragment_home_page_vip_level_iv2)
    ImageView mVipLevelIv2;
    @FindViewById(R.id.fragment_home_page_vip_level_iv3)
    ImageView mVipLevelIv3;
    @FindViewById(R.id.fragment_home_page_banner_avf)
    AdapterViewFlipper mBannerAvf;

    @AppApplication.Manager
    FriendManager mFriendManager;
    @AppApplication.Manager
    RoomManager mRoomManager;
    AgoraManager mAgoraManager;

    private View mContainerView;
    private AdAdapter mAdAdapter;
    private ProgressDialog mProgressDialog;

    private int mVipLevel;
    private String mAvatarUrl = "";
    /**
     * Member count of the 9 or 12 player game whose type RoomNumDialog is asked for.
     */
    private int mQuickJoinNum;
    private boolean mNewPlayerChecked = false;

    /**
     * Rewards pushed while the app was not in front; shown when the page comes back.
     */
    private TaskMsgInfo mPendingTaskInfo;
    private int mPendingLevel;
    private ArrayList<UserUpgradeInfo> mPendingUpgradeInfos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAgoraManager = AgoraManager.getInstance();
        RoomCreateDialog.setOnCreateRoomListener(mCreateRoomListener);
        RoomNumDialog.setOnSelectedRoomTypeListener(mSelectedRoomTypeListener);
        mFriendManager.setOnTaskCompleteListener(mTaskCompleteListener);
        mFriendManager.setOnUpgradeListener(mUpgradeListener);
        registerHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once; a tab switch gives the same view back.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.fragment_home_page, container, false);
            ViewInjecter.inject(this, mContainerView);
            mAdAdapter = new AdAdapter(getActivity());
            mBannerAvf.setAdapter(mAdAdapter);
            requestBanner();
            requestUserDetail();
            // Asked once: the dialog stores the flag when it closes. Below Android M it could
            // not close, as nothing is asked there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !AppPreference.getBooleanValue("key_game_permission_is_allow", false)) {
                new PermissionsDialog().show(getChildFragmentManager(), "permissions");
            }
        }
        return mContainerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPendingTaskInfo != null) {
            showTaskComplete(mPendingTaskInfo);
            mPendingTaskInfo = null;
        }
        if (mPendingUpgradeInfos != null) {
            showUpgrade(mPendingLevel, mPendingUpgradeInfos);
            mPendingUpgradeInfos = null;
        }
        checkUndoneGame();
    }

    @Override
    public void onDestroy() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mHandler.unregistMessages();
        RoomCreateDialog.cancelOnCreateRoomListener();
        RoomNumDialog.cancelOnSelectedRoomTypeListener();
        mFriendManager.cancelOnTaskCompleteListener();
        mFriendManager.cancelOnUpgradeListener();
        mRoomManager.cancelJoinRoomListener();
        mAgoraManager.cancelFastAudioEventListener();
        super.onDestroy();
    }

    @OnClick({R.id.fragment_home_page_avatar_iv, R.id.fragment_home_page_vip_ll,
            R.id.fragment_home_page_search_friend_tv, R.id.fragment_home_page_invite_tv,
            R.id.fragment_home_page_setting_tv, R.id.fragment_home_page_quick4_btn,
            R.id.fragment_home_page_quick6_btn, R.id.fragment_home_page_quick9_btn,
            R.id.fragment_home_page_quick12_btn, R.id.fragment_home_page_create_room_btn,
            R.id.fragment_home_page_search_room_btn, R.id.fragment_home_page_create_rule_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_home_page_avatar_iv:
                startActivity(UserDetailActivity.class);
                break;
            case R.id.fragment_home_page_vip_ll:
                UserVipDialog.getInstance(mVipLevel, mAvatarUrl, 0)
                        .show(getChildFragmentManager(), UserVipDialog.TAG);
                break;
            case R.id.fragment_home_page_search_friend_tv:
                showSystemHint(AppConstant.SystemHint.SYSTEM_HINT_SEARCH_FRIEND);
                break;
            case R.id.fragment_home_page_invite_tv:
                startActivity(InviteSystemActivity.class);
                break;
            case R.id.fragment_home_page_setting_tv:
                startActivity(SettingActivity.class);
                break;
            case R.id.fragment_home_page_quick4_btn:
                quickJoin(AppConstant.RoomMemberType.ROOM_MEMBER_TYPE_FOUR);
                break;
            case R.id.fragment_home_page_quick6_btn:
                quickJoin(AppConstant.RoomMemberType.ROOM_MEMBER_TYPE_SIX);
                break;
            case R.id.fragment_home_page_quick9_btn:
                quickJoin(AppConstant.RoomMemberType.ROOM_MEMBER_TYPE_NINE);
                break;
            case R.id.fragment_home_page_quick12_btn:
                quickJoin(AppConstant.RoomMemberType.ROOM_MEMBER_TYPE_TWELVE);
                break;
            case R.id.fragment_home_page_create_room_btn:
                createRoom();
                break;
            case R.id.fragment_home_page_search_room_btn:
                searchRoom();
                break;
            case R.id.fragment_home_page_create_rule_tv:
                new RoomCreateRuleDialog().show(getChildFragmentManager(), "create_rule");
                break;
        }
    }

    /**
     * 快速加入：4、6人局直接进标准局；9、12人局先看等级，再选玩法。
     */
    private void quickJoin(int roomNum) {
        if (isExitRoomWaiting()) {
            return;
        }
        if (roomNum < AppConstant.RoomMemberType.ROOM_MEMBER_TYPE_NINE) {
            fastJoinRoom(roomNum, AppConstant.RoomType.NORMAL);
        } else if (AppPreference.getIntValue("key_user_game_level", 0) < BIG_ROOM_GAME_LEVEL) {
            GameLevelDialog levelDialog = new GameLevelDialog();
            Bundle bundle = new Bundle();
            bundle.putInt(GameLevelDialog.KEY_GAME_LEVEL, BIG_ROOM_GAME_LEVEL);
            levelDialog.setArguments(bundle);
            levelDialog.show(getChildFragmentManager(), GameLevelDialog.TAG);
        } else {
            // The chosen type comes back through mSelectedRoomTypeListener.
            mQuickJoinNum = roomNum;
            RoomNumDialog numDialog = new RoomNumDialog();
            Bundle bundle = new Bundle();
            bundle.putInt(RoomNumDialog.KEY_GAME_ROOM_NUM, roomNum);
            numDialog.setArguments(bundle);
            numDialog.show(getChildFragmentManager(), RoomNumDialog.TAG);
        }
    }

    /**
     * 创建房间：没有VIP等级时只提示。The new room's id comes back through mCreateRoomListener.
     */
    private void createRoom() {
        if (isExitRoomWaiting()) {
            return;
        }
        if (mVipLevel < AppConstant.VipLevelType.USER_VIP_LEVEL_TYPE_ONE) {
            showSystemHint(AppConstant.SystemHint.SYSTEM_HINT_CREATE_ROOM);
            return;
        }
        new RoomCreateDialog().show(getChildFragmentManager(), "create_room");
    }

    /**
     * 按房间号搜索房间，找到的房间（密码已在对话框里核对）直接进入。
     */
    private void searchRoom() {
        if (isExitRoomWaiting()) {
            return;
        }
        SystemHintDialog hintDialog = createSystemHint(AppConstant.SystemHint.SYSTEM_HINT_SEARCH_ROOM);
        hintDialog.setOnRoomInfoListener(new SystemHintDialog.OnRoomInfoListener() {
            @Override
            public void onRoomInfo(int roomType, int roomId) {
                joinRoom(roomId);
            }
        });
        hintDialog.show(getChildFragmentManager(), AppConstant.SystemHint.SYSTEM_HINT_SEARCH_ROOM);
    }

    /**
     * Within a minute of leaving a running game no new room may be joined: the countdown hint
     * shows instead and true is returned.
     */
    private boolean isExitRoomWaiting() {
        long leftTime = EXIT_ROOM_WAIT_MILLS - (System.currentTimeMillis()
                - AppPreference.getLongValue("key_gaming_exit_room_time", 0));
        if (leftTime > 0) {
            showSystemHint(AppConstant.SystemHint.SYSTEM_HINT_EXIT_ROOM);
            return true;
        }
        return false;
    }

    /**
     * 登录应答留下了未完成游戏的房间号时，询问是否返回；答复以消息115回来。
     */
    private void checkUndoneGame() {
        if (AppPreference.getIntValue("KEY_UNDONE_GAME_ROOM_ID", 0) != 0
                && getChildFragmentManager().findFragmentByTag(AppConstant.SystemHint.SYSTEM_HINT_RETURN_ROOM) == null) {
            showSystemHint(AppConstant.SystemHint.SYSTEM_HINT_RETURN_ROOM);
        }
    }

    /**
     * @param goBack true to go back into the room, false to give it up. Either way the room is
     *               not offered again.
     */
    private void onReturnRoom(boolean goBack) {
        int roomId = AppPreference.getIntValue("KEY_UNDONE_GAME_ROOM_ID", 0);
        AppPreference.setIntValue("KEY_UNDONE_GAME_ROOM_ID", 0);
        if (goBack && roomId != 0) {
            joinRoom(roomId);
        }
    }

    private SystemHintDialog createSystemHint(String content) {
        SystemHintDialog hintDialog = new SystemHintDialog();
        Bundle bundle = new Bundle();
        bundle.putString(SystemHintDialog.KEY_SYSTEM_HINT_CONTENT, content);
        hintDialog.setArguments(bundle);
        return hintDialog;
    }

    private void showSystemHint(String content) {
        createSystemHint(content).show(getChildFragmentManager(), content);
    }

    //region 进房：房间信息 -> 加入房间 -> 语音频道 -> RoomActivity
    /**
     * 按房间id进房（创建、搜索、返回房间）
     */
    private void joinRoom(int roomId) {
        prepareJoin();
        mRoomManager.getRoomInfo(roomId);
    }

    /**
     * 快速加入
     *
     * @param qt 房间人数
     * @param rt 房间类型，0欢乐局 1标准局
     */
    private void fastJoinRoom(int qt, int rt) {
        prepareJoin();
        mRoomManager.fastJoinRoom(qt, rt);
    }

    /**
     * The fast listener and the join listener are set, and fast mode switched on, before the
     * request goes out: a request that cannot be sent fails at once.
     */
    private void prepareJoin() {
        mAgoraManager.setFastAudioEventListener(mAudioEventListener);
        mProgressDialog = createProgressDialog(getString(R.string.room_tip_joining_room));
        mProgressDialog.show();
        mRoomManager.setJoinRoomListener(mJoinRoomListener);
        mAgoraManager.setFast(true);
    }

    private JoinRoomListener mJoinRoomListener = new JoinRoomListener() {
        @Override
        public void onJoinSuccess(GameRoomInfo info) {
            // The room id names the voice channel, as in the other join paths.
            mAgoraManager.joinChannel(String.valueOf(info.getRoomId()), String.valueOf(info.getRoomId()));
        }

        @Override
        public void onJoinFail() {
            mProgressDialog.dismiss();
            showToast(R.string.room_tip_join_fail);
        }
    };

    private FastAudioEventListener mAudioEventListener = new FastAudioEventListener() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            mProgressDialog.dismiss();
            startActivity(RoomActivity.class);
        }

        @Override
        public void onError(int err) {
            super.onError(err);
            mProgressDialog.dismiss();
            showToast(R.string.room_tip_join_fail);
            mAgoraManager.cancelFastAudioEventListener();
        }
    };

    private RoomCreateDialog.OnCreateRoomListener mCreateRoomListener = new RoomCreateDialog.OnCreateRoomListener() {
        @Override
        public void onCreateRoomSucceed(int roomType, int roomId) {
            joinRoom(roomId);
        }
    };

    private RoomNumDialog.OnSelectedRoomTypeListener mSelectedRoomTypeListener = new RoomNumDialog.OnSelectedRoomTypeListener() {
        @Override
        public void onSelectedRoomType(int roomType) {
            fastJoinRoom(mQuickJoinNum, roomType);
        }
    };
    //endregion

    //region 推送的任务完成、升级奖励
    private OnTaskCompleteListener mTaskCompleteListener = new OnTaskCompleteListener() {
        @Override
        public void onTaskComplete(TaskMsgInfo taskMsgInfo) {
            if (isAppInFront()) {
                showTaskComplete(taskMsgInfo);
            } else {
                mPendingTaskInfo = taskMsgInfo;
            }
        }
    };

    private OnUpgradeListener mUpgradeListener = new OnUpgradeListener() {
        @Override
        public void onUpgrade(int userLevel, List<UserUpgradeInfo> userUpgradeInfos) {
            // The card shows the new level too.
            requestUserDetail();
            if (isAppInFront()) {
                showUpgrade(userLevel, new ArrayList<>(userUpgradeInfos));
            } else {
                mPendingLevel = userLevel;
                mPendingUpgradeInfos = new ArrayList<>(userUpgradeInfos);
            }
        }
    };

    /**
     * Pushes come on any tab, or while a room is open over the main screen; a dialog can only be
     * shown while the main screen is in front.
     */
    private boolean isAppInFront() {
        return getActivity() != null && ((BaseActivity) getActivity()).isForeGround();
    }

    private void showTaskComplete(TaskMsgInfo taskMsgInfo) {
        TaskCompleteDialog dialog = new TaskCompleteDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TaskCompleteDialog.KEY_TASK_COMPLETE_INFO, taskMsgInfo);
        dialog.setArguments(bundle);
        dialog.show(getActivity().getSupportFragmentManager(), "task_complete");
    }

    private void showUpgrade(int userLevel, ArrayList<UserUpgradeInfo> upgradeInfos) {
        UserUpgradeDialog dialog = new UserUpgradeDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(UserUpgradeDialog.KEY_USER_GAME_LEVEL, userLevel);
        bundle.putSerializable(UserUpgradeDialog.KEY_USER_UPGRADE_GIFT, upgradeInfos);
        dialog.setArguments(bundle);
        dialog.show(getActivity().getSupportFragmentManager(), "user_upgrade");
    }
    //endregion

    //region 数据
    private void requestBanner() {
        BannerRequester requester = new BannerRequester(new OnResultListener<List<BannerInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<BannerInfo> bannerInfos) {
                // A failed request keeps the banner area empty.
                if (baseResult != null && baseResult.getResult() == 0) {
                    mAdAdapter.setData(bannerInfos);
                }
            }
        });
        requester.doPost();
    }

    /**
     * 获取自己的详情：名片，以及其他界面读取的等级、魅力值。
     */
    private void requestUserDetail() {
        UserDetailRequester requester = new UserDetailRequester(new OnResultListener<UserDetailInfo>() {
            @Override
            public void onResult(BaseResult baseResult, UserDetailInfo userDetailInfo) {
                if (baseResult != null && baseResult.getResult() == 0) {
                    fillUserInfo(userDetailInfo);
                }
            }
        });
        requester.formUserId = AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId();
        requester.doPost();
    }

    private void fillUserInfo(UserDetailInfo userDetailInfo) {
        UserDetailInfo.UserBase userBase = userDetailInfo.getUserBase();
        UserDetailInfo.UserLevel userLevel = userDetailInfo.getUserLevel();
        // RoomCreateDialog and InviteMsgAdapter gate the 9 and 12 player games on the level;
        // GoodsDetailDialog reads the charm before a charm reset.
        AppPreference.setIntValue("key_user_game_level", userLevel.getGameLevel());
        AppPreference.setIntValue("key_user_charm_value", userLevel.getCharmVal());
        mVipLevel = userLevel.getVipLevel();
        mAvatarUrl = userBase.getAvatar();

        if (!TextUtils.isEmpty(mAvatarUrl)) {
            PhotoGlideManager.glideLoader(AppApplication.getInstance(), mAvatarUrl, R.drawable.ic_user_default_avatar,
                    R.drawable.ic_user_default_avatar, mAvatarIv, 1);
        } else {
            mAvatarIv.setImageResource(R.drawable.ic_user_default_avatar);
        }
        mNicknameTv.setText(userBase.getNickname());
        mGameLevelTv.setText(getString(R.string.me_level, userLevel.getGameLevel()));
        setVipIcons(mVipLevel);

        // A player with no game yet gets the gift bag and the guide hint, once per start. Not
        // while another screen is over this one; a later refresh tries again.
        if (!mNewPlayerChecked && isResumed()) {
            mNewPlayerChecked = true;
            if (userDetailInfo.getGameStat().getTotalNum() == 0) {
                FragmentManager fm = getChildFragmentManager();
                new FirstRegisterDialog().show(fm, "first_register");
                showSystemHint(AppConstant.SystemHint.SYSTEM_HINT_NEW_GUIDER);
            }
        }
    }

    /**
     * VIP 1-3 are stars, 4-6 moons and 7 up suns, empty moons and suns padding the three slots,
     * as on the profile screen. No VIP shows nothing.
     */
    private void setVipIcons(int vipLevel) {
        ImageView[] icons = {mVipLevelIv1, mVipLevelIv2, mVipLevelIv3};
        int fullRes = 0;
        int emptyRes = 0;
        int fullNum = 0;
        if (vipLevel >= 7) {
            fullRes = R.drawable.ic_home_page_sun;
            emptyRes = R.drawable.ic_home_page_no_sun;
            fullNum = vipLevel - 6;
        } else if (vipLevel >= 4) {
            fullRes = R.drawable.ic_home_page_moon;
            emptyRes = R.drawable.ic_home_page_no_moon;
            fullNum = vipLevel - 3;
        } else if (vipLevel >= 1) {
            fullRes = R.drawable.ic_home_page_star;
            fullNum = vipLevel;
        }
        for (int i = 0; i < icons.length; i++) {
            if (i < fullNum) {
                icons[i].setImageResource(fullRes);
            } else if (emptyRes != 0) {
                icons[i].setImageResource(emptyRes);
            } else {
                icons[i].setImageDrawable(null);
            }
        }
    }
    //endregion

    /**
     * 103 avatar and 104 nickname changed, 116 a game ended (level and experience): the card is
     * loaded again. 115 answers the return-to-room hint, arg1 0 go back, 1 give up.
     */
    MessageHandler mHandler = new MessageHandler(new MessageHandler.HandlerMessageListener() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 103:
                case 104:
                case 116:
                    requestUserDetail();
                    break;
                case 115:
                    onReturnRoom(msg.arg1 == 0);
                    break;
            }
        }
    });

    private void registerHandler() {
        mHandler.registMessage(103);
        mHandler.registMessage(104);
        mHandler.registMessage(115);
        mHandler.registMessage(116);
    }
}
