/*
 * Runs the game-room screen: it injects views, registers a room-state listener, voice-engine
 * callbacks, a message handler and listeners on the bottom bar, player grid and log panel, then
 * asks RoomManager for either the member list or the room state. Server replies and broadcasts
 * reach InnerRoomStateListener, which copies progress and state into mGameInfo and mGameTimeInfo
 * and then drives the player grid, log panel, bottom bar, sound cues and dialogs. Taps and dialog
 * messages go back out as RoomManager requests tagged with the current progress and state. Night
 * kill and drug ids are kept in fields until the death-result, last-words and witch phases read
 * them, and onDestroy detaches everything and leaves the voice channel.
 */
package com.pribedor.lrcq.ui.room;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pribedor.library.util.handler.MessageHandler;
import com.pribedor.library.util.handler.MessageSender;
import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.AppPreference;
import com.pribedor.lrcq.core.entity.UserDetailInfo;
import com.pribedor.lrcq.core.entity.friend.FriendMsgInfo;
import com.pribedor.lrcq.core.entity.room.GameInfo;
import com.pribedor.lrcq.core.entity.room.GameResultInfo;
import com.pribedor.lrcq.core.entity.room.GameRoomInfo;
import com.pribedor.lrcq.core.entity.room.GameTimeInfo;
import com.pribedor.lrcq.core.entity.room.RobRoleInfo;
import com.pribedor.lrcq.core.entity.room.RoomMemberInfo;
import com.pribedor.lrcq.core.entity.room.RoomMsgInfo;
import com.pribedor.lrcq.core.entity.room.RoomRoleInfo;
import com.pribedor.lrcq.core.entity.room.RoomVoteInfo;
import com.pribedor.lrcq.core.entity.room.SelectionInfo;
import com.pribedor.lrcq.core.manager.friend.FriendManager;
import com.pribedor.lrcq.core.manager.room.AgoraManager;
import com.pribedor.lrcq.core.manager.room.GameAudioManager;
import com.pribedor.lrcq.core.manager.room.GameLogManager;
import com.pribedor.lrcq.core.manager.room.RoomGiftManager;
import com.pribedor.lrcq.core.manager.room.RoomManager;
import com.pribedor.lrcq.core.manager.room.RoomStateListener;
import com.pribedor.lrcq.core.manager.user.CardManager;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.ui.BaseActivity;
import com.pribedor.lrcq.ui.BrowserActivity;
import com.pribedor.lrcq.util.GameUtils;
import com.pribedor.lrcq.util.KeyBoardUtils;
import com.pribedor.lrcq.view.MyCountDownTimer;
import com.pribedor.lrcq.view.gift.GiftView;
import com.pribedor.lrcq.view.room.AddFriendDialog;
import com.pribedor.lrcq.view.room.GameInfoView;
import com.pribedor.lrcq.view.room.GameOverView;
import com.pribedor.lrcq.view.room.GameResultDialog;
import com.pribedor.lrcq.view.room.NightResultDialog;
import com.pribedor.lrcq.view.room.PlayerActionFlag;
import com.pribedor.lrcq.view.room.PlayerAllView;
import com.pribedor.lrcq.view.room.RobRoleDialog;
import com.pribedor.lrcq.view.room.RoleBoardDialog;
import com.pribedor.lrcq.view.room.RoleIntroDialog;
import com.pribedor.lrcq.view.room.RoomAddFriendListener;
import com.pribedor.lrcq.view.room.RoomAlertDialog;
import com.pribedor.lrcq.view.room.RoomBottomBar;
import com.pribedor.lrcq.view.room.RoomSelectionDialog;
import com.pribedor.lrcq.view.room.RoomStateImpl;
import com.pribedor.lrcq.view.room.RoomVoteDialog;
import com.pribedor.lrcq.view.room.RoomWolfDialog;
import com.pribedor.lrcq.view.room.SendGiftDialog;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * APP--房间
 */
public class RoomActivity extends BaseActivity implements RoomAlertDialog.OnAlertListener {

    /**
     * Prefix used in most log lines of this screen, so a log filter on the class name picks up the
     * room flow.
     */
    public static final String TAG = RoomActivity.class.getSimpleName();

    //插麦开关状态
    private int mInsertMicOpt = 1;
    //底部Bar容器
    @FindViewById(R.id.activity_room_bottom_bar2_view)
    RoomBottomBar mBottomBarView;
    //房间信息视图
    @FindViewById(R.id.activity_room_game_info_view)
    GameInfoView mGameInfoView;
    //所有玩家视图
    @FindViewById(R.id.activity_room_all_player_view)
    PlayerAllView mPlayerAllView;
    //按麦说话音量图标
    @FindViewById(R.id.activity_room_press_mic_iv)
    ImageView mPressMicIv;
    //底部状态栏高度
    public int bottomStatusHeight = 0;
    //发言内容
    @FindViewById(R.id.activity_room_message_et)
    EditText mContentEt;
    /**
     * Self-destruct button. It is made visible only in rooms of 9 or more seats for a member whose
     * role is 2 and whose state is below 103, either on a member-list refresh during a non-zero
     * even progress or on night event 151. hideDestructionButton and game over hide it again.
     */
    @FindViewById(R.id.activity_room_self_destruction_iv)
    ImageView mDestructionIv;
    //复盘图标
    @FindViewById(R.id.activity_room_replay_iv)
    ImageView mReplayIv;
    //最大字数
    private final int charMaxNum = 19;
    /**
     * System audio service, fetched in initData; onResume uses it to switch to speakerphone when
     * no wired headset is plugged in.
     */
    AudioManager mAudioManager;
    /**
     * Created in initView and only dismissed in onDestroy if it is showing; nothing in this class
     * shows it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Filled through the AppApplication.Manager annotation rather than by an assignment here.
     * initData calls it straight away for the room info and listener registration, so it must be
     * non-null before onCreate reaches initData.
     */
    @AppApplication.Manager
    RoomManager mRoomManager;
    /**
     * Filled the same way as mRoomManager; initData registers mAddFriendListener on it and
     * onDestroy cancels that listener, so add-friend pushes stop once the screen is gone.
     */
    @AppApplication.Manager
    FriendManager mFriendManager;
    //房间状态监听器
    private RoomStateListener mRoomStateListener;
    //声网引擎管理器
    private AgoraManager mAgoraManager;
    //游戏详细时间信息
    private GameTimeInfo mGameTimeInfo;
    //房间信息
    private GameRoomInfo mRoomInfo;
    //游戏基本信息
    private GameInfo mGameInfo;
    //游戏音效管理器
    private GameAudioManager mGameAudioManager;
    //头部栏布局
    @FindViewById(R.id.activity_room_title_bar_bg_ll)
    LinearLayout mTitleBarLl;
    //游戏结果视图
    @FindViewById(R.id.activity_room_game_over_view)
    GameOverView mGameOverView;
    //弹幕视图
    @FindViewById(R.id.activity_room_message_ll)
    LinearLayout mMessageLl;
    //根容器
    @FindViewById(R.id.activity_room_container_ll)
    RelativeLayout mRootContainerRl;
    //礼物视图
    @FindViewById(R.id.activity_room_gift_view)
    GiftView mGiftView;
    //房间日志管理器
    private GameLogManager mLogManager;
    //点击头像的dialog
    private SendGiftDialog showDialog;
    //游戏结束标志位
    private boolean isGameFinish = false;
    //被杀人id和被毒人id
    private int mKillId, mDrugId;
    /**
     * Holds the CharSequence handed to beforeTextChanged; afterTextChanged reads its length
     * against charMaxNum (19) to decide whether to show the length toast.
     */
    private CharSequence temp;
    //被点击的userid
    private int showUserId = 0;
    //当前用户id
    private int mUserId;
    //当前用户信息
    private UserDetailInfo.UserBase mUserBase;

    /**
     * The order of steps matters. Views are injected before initData because initData attaches
     * listeners to mPlayerAllView, mGameInfoView, mBottomBarView and mContentEt. initData runs
     * before initView because initView reads mRoomInfo and mGameInfo. registerHandler comes after
     * initData, and dealRoom runs last, so the first server reply finds listeners and views in
     * place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        setContentView(R.layout.activity_room);
        ViewInjecter.inject(this);
        initData();
        registerHandler();
        initView();
        dealRoom();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a 2000 ms delay on the app-wide handler, speakerphone is turned on only when
        // neither a wired headset nor the speaker is already active. The check is posted on every
        // resume, so audio routing is rechecked each time the user comes back to the room.
        AppApplication.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mAudioManager.isWiredHeadsetOn() && !mAudioManager.isSpeakerphoneOn()) {
                    mAudioManager.setSpeakerphoneOn(true);
                }
                Logger.log(3, "当前是否外放：" + mAudioManager.isSpeakerphoneOn());
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors initData. It clears speaking state and local audio, stops game sounds,
        // marks the audio manager as out of the room, stops mixing and leaves the voice channel.
        // It then detaches each listener and unregisters the handler codes, so replies and
        // broadcasts that arrive later do not reach this activity's views.
        super.onDestroy();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // stopSpeak mutes the local stream and resets the speaking UI before the channel is left,
        // so no open mic survives the exit.
        stopSpeak();
        mGameAudioManager.stopPlay();
        mGameAudioManager.setJoinRoom(false);
        mAgoraManager.stopAudioMixing();
        mAgoraManager.leaveChannel();
        mAgoraManager.setVoiceEventListener(null);
        mRoomManager.cancelRoomStateListener(mRoomStateListener);
        // Resets the room id held by the shared RoomManager to 0 after this screen's listener has
        // been removed from it.
        mRoomManager.setRoomId(0);
        mFriendManager.cancelAddFriendListener();
        mPlayerAllView.setHolderEventListener(null);
        mGameInfoView.setLogActionListener(null);
        mBottomBarView.setOnBottomBarListener(null);
        mPlayerAllView.setTalkStop();
        mHandler.unregistMessages();
        mHandler.setHandlerMessageListener(null);
    }

    @Override
    public void onBackPressed() {
        // A seated player (isHold) gets a RoomAlertDialog instead of leaving at once: type 0 while
        // no game runs (progress 0), type 1 in a game when the own state is below 104, type 2
        // otherwise. onConfirm then sends the exit request. A spectator leaves immediately.
        if (mPlayerAllView.isHold(mUserId)) {
            RoomAlertDialog dialog = new RoomAlertDialog();
            Bundle args = new Bundle();
            if (mGameInfo.getGamePro() == 0) {
                args.putInt(RoomAlertDialog.ALERT_TYPE, 0);
            } else {
                // In a running game with no own member resolved yet, the back press is swallowed:
                // no dialog and no exit.
                if (mPlayerAllView.getSelfMember() == null) {
                    return;
                }
                if (mPlayerAllView.getSelfMember().getStata() < 104) {
                    args.putInt(RoomAlertDialog.ALERT_TYPE, 1);
                } else {
                    args.putInt(RoomAlertDialog.ALERT_TYPE, 2);
                }
            }
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "");
        } else {
            // The exit request goes out before the activity finishes, so the server learns about
            // the departure even though this screen's listeners are removed in onDestroy.
            mRoomManager.exitRoomReq();
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard when the screen loses focus, so the floating message bar is not
        // left above a closed keyboard.
        KeyBoardUtils.hideKeyBoard(this, mContentEt);
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.activity_room_close_ib, R.id.activity_room_replay_iv, R.id.activity_room_invite_iv, R.id.activity_room_help_ib, R.id.activity_room_send_iv, R.id.activity_room_self_destruction_iv})
    public void onClick(View view) {
        // One handler serves the six ids bound by the OnClick annotation; a view id not listed in
        // the switch does nothing.
        switch (view.getId()) {
            case R.id.activity_room_close_ib:
                // The close button goes through the same seated-player confirmation as the system
                // back key.
                onBackPressed();
                break;
            case R.id.activity_room_help_ib:
                // The help page URL is the configured help base plus the tutorial page, and
                // BrowserActivity gets close mode 2 through its extra.
                String pathUrl = AppConfig.getHelpApiUrl() + "tutorial.html";
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra(BrowserActivity.EXTRA_DATA_KEY_LOADING_URL, pathUrl);
                intent.putExtra(BrowserActivity.EXTRA_DATA_KEY_CLOSE, 2);
                startActivity(intent);
                break;
            case R.id.activity_room_replay_iv:
                // The replay view is shown at once, but the game result is only fetched the first
                // time (isSetData false). onStartGameBC calls setSet(false), so the next finished
                // game loads fresh data.
                mGameOverView.setVisibility(View.VISIBLE);
                Logger.log(3, "复盘gameId:" + mRoomManager.getGameId());
                if (!mGameOverView.isSetData()) {
                    mGameOverView.showGameResult(mUserId, mRoomManager.getGameId());
                }
                break;
            case R.id.activity_room_self_destruction_iv:
                // Plays the alert and opens confirmation type 4. Only onConfirm with type 4
                // actually sends opt 209 for the own user id; cancelling just logs.
                mGameAudioManager.playSelfKillAlert();
                RoomAlertDialog dialog = new RoomAlertDialog();
                Bundle args = new Bundle();
                args.putInt(RoomAlertDialog.ALERT_TYPE, 4);
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.activity_room_invite_iv:
                // The share link carries the current user id as uid and the room id as rid, and
                // cid is appended with no value.
                String sharePathUrl = AppConfig.getHelpApiUrl() + "share.php?uid=" + AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId() + "&rid=" + mRoomInfo.getRoomId() + "&cid=";
                String shareTitle = getString(R.string.room_share_area_title, mRoomInfo.getMaxMember()) + mRoomInfo.getRoomId();
                StringBuilder sbContent = new StringBuilder();
                // A room whose password equals the empty string gets the no-password text; any
                // other value is inserted into the have-password text.
                if ("".equals(mRoomInfo.getRoomPwd())) {
                    sbContent.append(getString(R.string.room_share_no_pwd));
                } else {
                    sbContent.append(getString(R.string.room_share_have_pwd, mRoomInfo.getRoomPwd()));
                }
                // A role line is added only for 9, 12, 4 or 6 seats. Any other seat count leaves
                // the content with just the password sentence.
                if (mRoomInfo.getMaxMember() == 9) {
                    sbContent.append(getString(R.string.room_share_role9, mRoomInfo.getMaxMember()));
                } else if (mRoomInfo.getMaxMember() == 12) {
                    sbContent.append(getString(R.string.room_share_role12, mRoomInfo.getMaxMember()));
                } else if (mRoomInfo.getMaxMember() == 4) {
                    sbContent.append(getString(R.string.room_share_role4, mRoomInfo.getMaxMember()));
                } else if (mRoomInfo.getMaxMember() == 6) {
                    sbContent.append(getString(R.string.room_share_role6, mRoomInfo.getMaxMember()));
                }
                // The bundle keys are literal strings here, so they must match the names
                // ShareDialog reads back; the room id, name and seat count travel alongside the
                // text.
                ShareDialog shareDialog = new ShareDialog();
                Bundle bundle = new Bundle();
                bundle.putString("share_url", sharePathUrl);
                bundle.putString("title", shareTitle);
                bundle.putString("content", sbContent.toString());
                bundle.putInt("room_id", mRoomInfo.getRoomId());
                bundle.putString("room_name", mRoomInfo.getRoomName());
                bundle.putInt("room_num", mRoomInfo.getMaxMember());
                shareDialog.setArguments(bundle);
                shareDialog.show(getSupportFragmentManager(), "share");
                break;
            case R.id.activity_room_send_iv:
                // The same empty check guards the Enter-key path in listenerSendMsg; an empty
                // field only produces the room_damu_empty toast.
                if (!TextUtils.isEmpty(mContentEt.getText())) {
                    sendDanMu();
                } else {
                    showToast(R.string.room_damu_empty);
                }
                break;
        }
    }

    /**
     * 注册handler
     */
    private void registerHandler() {
        // Only what codes 1 to 5 and 118 are registered, so only those reach
        // mHandler.handleMessage. This screen also sends codes 6 and 116 through MessageSender,
        // but they are not registered here. onDestroy unregisters the whole set.
        mHandler.registMessage(1);
        mHandler.registMessage(2);
        mHandler.registMessage(3);
        mHandler.registMessage(4);
        mHandler.registMessage(5);
        mHandler.registMessage(118);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //当前用户ID
        mUserId = AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId();
        //房间信息
        mRoomInfo = mRoomManager.getGameRoomInfo();
        //房间监听器
        mRoomStateListener = new InnerRoomStateListener();
        //添加房间监听器
        mRoomManager.addRoomStateListener(mRoomStateListener);
        //声网引擎管理器
        mAgoraManager = AgoraManager.getInstance();
        //游戏音效管理器
        mGameAudioManager = GameAudioManager.getInstance();
        //游戏室内标志
        mGameAudioManager.setJoinRoom(true);
        //音频管理器
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //添加监听
        mPlayerAllView.setHolderEventListener(new InnerHolderEventListener());
        // Routes timer expiry and the witch's save tap from the log panel back into this activity
        // (InnerLogActionListener).
        mGameInfoView.setLogActionListener(new InnerLogActionListener());
        // Bottom-bar taps (ready, mic press and release, skip, quit election, role card, send)
        // arrive in InnerBottomBarListener, which turns them into RoomManager requests or local
        // mute changes.
        mBottomBarView.setOnBottomBarListener(new InnerBottomBarListener());
        // Add-friend pushes open an AddFriendDialog through mAddFriendListener; the friend manager
        // holds this listener until onDestroy cancels it.
        mFriendManager.setOnAddFriendListener(mAddFriendListener);
        //游戏基础状态信息
        initGameInfo();
        //获取当前用户信息
        getSelfCard();
        //监听发布弹幕
        listenerSendMsg();
        //底部系统状态栏高度
        bottomStatusHeight = getSoftButtonsBarHeight();
        //游戏详细时间信息
        mGameTimeInfo = new GameTimeInfo();
        //声网语音
        mAgoraManager.setVoiceEventListener(new AgoraManager.VoiceEventListener() {
            // Agora reports the local user with uid 0 in volume indications, so each entry is
            // mapped to a seat. The current talk member's volume goes to setTalkVolume and every
            // other voice to setInsertVolume, with uid 0 rewritten to mUserId. For example, if
            // another user 1234 holds the talk turn and speakers are {0, 90} and {1234, 40}, self
            // gets insert volume 90, 1234 gets talk volume 40, and the mic icon shows level 3.
            @Override
            public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers) {
                // An empty speakers array simply changes nothing; each entry is handled on its
                // own, so several simultaneous speakers all update their seats.
                for (int i = 0; i < speakers.length; i++) {
                    if (mPlayerAllView.getTalkMember() != null) {
                        // When the own user holds the talk turn, uid 0 is that talk voice and
                        // every remote uid can only be an inserted mic.
                        if (mPlayerAllView.getTalkMember().getUserId() == mUserId) {
                            if (speakers[i].uid == 0) {
                                mPlayerAllView.setTalkVolume(speakers[i].volume);
                            } else {
                                mPlayerAllView.setInsertVolume(speakers[i].uid, speakers[i].volume);
                            }
                        } else {
                            // When someone else holds the turn, only that user's uid feeds the
                            // talk volume; the local uid 0 and any other remote uid count as
                            // inserts.
                            if (speakers[i].uid == mPlayerAllView.getTalkMember().getUserId()) {
                                mPlayerAllView.setTalkVolume(speakers[i].volume);
                            } else {
                                if (speakers[i].uid == 0) {
                                    mPlayerAllView.setInsertVolume(mUserId, speakers[i].volume);
                                } else {
                                    mPlayerAllView.setInsertVolume(speakers[i].uid, speakers[i].volume);
                                }
                            }
                        }
                    } else {
                        // With no talk member at all (for example in the waiting room), every
                        // voice is shown as an inserted mic on its seat.
                        if (speakers[i].uid == 0) {
                            mPlayerAllView.setInsertVolume(mUserId, speakers[i].volume);
                        } else {
                            mPlayerAllView.setInsertVolume(speakers[i].uid, speakers[i].volume);
                        }
                    }
                    // Only the local entry drives the press-to-talk icon through setVolume,
                    // independent of which branch above handled the seat display.
                    if (speakers[i].uid == 0) {
                        setVolume(speakers[i].volume);
                    }
                }
            }

            @Override
            public void onUserMuteAudio(int uid, boolean muted) {
                // Only a mute by the current talk member matters; its volume bar is zeroed 500 ms
                // later, and unmute events and other users are ignored.
                if (mPlayerAllView.getTalkMember() != null) {
                    if (mPlayerAllView.getTalkMember().getUserId() == uid && muted) {
                        AppApplication.HANDLER.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPlayerAllView.setTalkVolume(0);
                            }
                        }, 500);
                    }
                }
            }
        });
        //设置限制字数
        mContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the text as it stood before the edit for the length check in
                // afterTextChanged.
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns when the length exceeds 19 characters; nothing in this watcher trims
                // or blocks the text.
                if (temp.length() > charMaxNum) {
                    showToast(R.string.room_send_message_length);
                }
            }
        });
    }

    /**
     * 初始化游戏基础状态信息
     */
    private void initGameInfo() {
        // Starts with a fresh GameInfo whose progress initView reads immediately. Later broadcasts
        // either update its fields or replace the object entirely.
        mGameInfo = new GameInfo();
    }

    /**
     * 初始化界面数据
     */
    private void initView() {
        // The player grid and bottom bar are sized from the room's maximum member count, and the
        // mic state starts as not speaking for the initial progress.
        mPlayerAllView.setUserId(mUserId);
        mPlayerAllView.setMemberNum(mRoomInfo.getMaxMember());
        mProgressDialog = createProgressDialog("正在退出房间");
        mGameInfoView.setRoomInfo(mRoomInfo);
        mGameInfoView.updateGameProgress(mGameInfo.getGamePro());
        mBottomBarView.setNum(mRoomInfo.getMaxMember());
        mBottomBarView.setMicState(mGameInfo.getGamePro(), false);
    }

    /**
     * 处理房间
     */
    private void dealRoom() {
        // An empty game id means no game is running: the member list is requested and the room
        // description is logged as a judge line. Otherwise the room state is requested; its reply,
        // onGameState, stores progress and state and then requests the member list itself.
        Logger.log(3, TAG + "->dealRoom(),房间信息：" + mRoomInfo.toString());
        if (TextUtils.isEmpty(mRoomInfo.getGameId())) {
            mRoomManager.getMemberListReq();
            mGameInfoView.addJudgeLog(GameUtils.getRoomInfo(this, mRoomInfo.getMaxMember()));
        } else {
            mRoomManager.getRoomState();
        }
    }

    /**
     * 说话音量设置
     *
     * @param totalVolume 当前说话音量
     */
    public void setVolume(int totalVolume) {
        // Maps the local volume to five icons: 0 gives mic1, 1 to 60 gives mic2, 61 to 120 gives
        // mic3, 121 to 180 gives mic4, and anything above 180 or below 0 gives mic5. For example,
        // volume 90 shows mic3 and 200 shows mic5.
        if (totalVolume == 0) {
            mPressMicIv.setImageResource(R.drawable.ic_room_press_mic1);
        } else if (totalVolume > 0 && totalVolume <= 60) {
            mPressMicIv.setImageResource(R.drawable.ic_room_press_mic2);
        } else if (totalVolume > 60 && totalVolume <= 120) {
            mPressMicIv.setImageResource(R.drawable.ic_room_press_mic3);
        } else if (totalVolume > 120 && totalVolume <= 180) {
            mPressMicIv.setImageResource(R.drawable.ic_room_press_mic4);
        } else {
            mPressMicIv.setImageResource(R.drawable.ic_room_press_mic5);
        }
    }

    /**
     * 根据不同游戏阶段设置BottomBar布局
     *
     * @param gameInfo 游戏详细信息
     */
    private void setBottomBar(GameInfo gameInfo) {
        // Rebuilds the bar for the given progress and for whether the own user holds a seat,
        // resets the mic to not speaking, and shows the own role only once the own member is
        // known.
        Logger.log(3, TAG + ",setBottomBar(),gameInfo:" + gameInfo);
        mBottomBarView.changeBottomBar(gameInfo.getGamePro(), mPlayerAllView.isHold(mUserId));
        mBottomBarView.setMicState(gameInfo.getGamePro(), false);
        if (mPlayerAllView.getSelfMember() != null) {
            mBottomBarView.showSelfRole(mPlayerAllView.getSelfMember().getRole());
        }
    }

    /**
     * 获取自身卡片信息
     */
    private void getSelfCard() {
        // Loads the own profile asynchronously from the card database. A null result leaves
        // mUserBase as it was, and sendDanMu retries this lookup while mUserBase is still null.
        AppApplication.getInstance().getManager(CardManager.class).getCardInfoFromDB(mUserId, new CardManager.OnGetCardListener() {
            @Override
            public void onGetCard(UserDetailInfo.UserBase userBase) {
                if (userBase != null) {
                    mUserBase = userBase;
                }
            }
        });
    }

    /**
     * 发送弹幕事件
     */
    private void listenerSendMsg() {
        // Enter key-down sends the message, or shows the empty toast, and returns true to consume
        // the event. The key-up event and every other key return false and fall through to normal
        // handling.
        mContentEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (!TextUtils.isEmpty(mContentEt.getText())) {
                        sendDanMu();
                    } else {
                        showToast(R.string.room_damu_empty);
                    }
                    return true;
                }
                return false;
            }
        });
        // Repositions the message bar on every layout pass by measuring how much of the screen the
        // soft keyboard covers. For example, with a root height of 1920, a visible frame bottom of
        // 1100 and a 126 px navigation bar, the difference is 820, so the bar is shown at y = 1920
        // - 820 - bar height, right above the keyboard.
        mRootContainerRl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // A single Rect is reused across layout passes so each pass does not allocate.
            private Rect r = new Rect();

            @Override
            public void onGlobalLayout() {
                // 此处是计算软键盘高度的关键。
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // The decor root height includes the area under the keyboard, so subtracting the
                // visible frame bottom leaves the covered height.
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                // 获取软键盘高度
                int heightDifference = screenHeight - r.bottom;
                Logger.log(0, "软键盘高度为：" + heightDifference);
                Logger.log(0, "控件高度为：" + mMessageLl.getHeight());
                Logger.log(0, "底部状态栏高度为：" + bottomStatusHeight);
                // A difference no bigger than the navigation bar means no keyboard is open. The
                // bar is parked just above the navigation bar and hidden; without this threshold,
                // the navigation bar alone would count as an open keyboard.
                if (heightDifference <= bottomStatusHeight) {
                    mMessageLl.setX(0);
                    mMessageLl.setY(screenHeight - mMessageLl.getHeight() - bottomStatusHeight);
                    mMessageLl.setVisibility(View.GONE);
                } else {
                    mMessageLl.setX(0);
                    mMessageLl.setVisibility(View.VISIBLE);
                    mMessageLl.setY(screenHeight - heightDifference - mMessageLl.getHeight());
                }
            }
        });
    }

    /**
     * 获取底部系统状态栏高度
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getSoftButtonsBarHeight() {
        // getMetrics reports the height usable by apps, and getRealMetrics (added in API 17, hence
        // TargetApi) reports the full display height, so the difference is the on-screen button
        // bar. For example, 1920 real and 1794 usable give 126; equal values or a larger usable
        // height give 0.
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    /**
     * 发送弹幕信息
     */
    private void sendDanMu() {
        // Needs mUserBase from getSelfCard. Until it is set, a send asks for the card again and
        // leaves the text in place. The input field is cleared right after the request is queued.
        if (mUserBase == null) {
            getSelfCard();
            return;
        }
        mRoomManager.sendDanmuMsgReq(mUserBase.getNickname(),mContentEt.getText().toString());
        mContentEt.setText("");
        KeyBoardUtils.hideKeyBoard(this, mContentEt);
    }

    /**
     * 显示角色信息弹窗
     */
    private void showRoleBoardDialog(int role) {
        // The role card is shown only while the screen is in the foreground; otherwise the dialog
        // is built and dropped, not queued. The other dialog helpers below follow the same rule.
        RoleBoardDialog dialog = new RoleBoardDialog();
        Bundle args = new Bundle();
        args.putInt(RoleBoardDialog.KEY_ROLE_BOARD_TYPE, role);
        dialog.setArguments(args);
        if (isForeGround()) {
            dialog.show(getSupportFragmentManager(), RoleBoardDialog.class.getSimpleName());
        }
    }

    /**
     * 进入夜晚阶段
     *
     * @param gameInfo 游戏详细信息
     */
    private void enterNightStage(GameInfo gameInfo) {
        // Entering night stops the previous sound, starts the night voice cues, darkens the top
        // bar, ends any speaking turn and clears vote, selection, action and PK marks. It then
        // redraws last night's kill and drug flags from mKillId and mDrugId, puts the grid into
        // state 2 and logs the check phase.
        mGameAudioManager.stopPlay();
        playNightVoice();
        mTitleBarLl.setBackgroundResource(R.drawable.bg_room_top_bar_night);
        stopSpeak();
        hideDestructionButton();
        mGameInfoView.cancelCountTime();
        mGameInfoView.finishAction();
        mPlayerAllView.setPlayerAction(PlayerActionFlag.NORMAL);
        mPlayerAllView.cleanVote();
        mPlayerAllView.cleanSelectionFlag();
        mPlayerAllView.cleanPKFlag();
        //显示死亡旗帜
        mPlayerAllView.showDeathFlag(mKillId);
        //显示毒死旗帜
        mPlayerAllView.showDrugFlag(mDrugId);
        //夜晚阶段
        mPlayerAllView.setGameState(2);
        //隐藏自杀按钮
        if (mKillId == mUserId || mDrugId == mUserId) {
            hideDestructionButton();
        }
        mGameInfo.setCurrentState(2);
        mGameInfoView.addActionLog(PlayerActionFlag.CHECK);
        mGameInfoView.updateGameProgress(gameInfo.getGamePro());
        // Role 3 is the member who acts in the CHECK phase (its taps send opt 101 through
        // onSeerCheck). Every other role, and spectators, only get the phase label and the
        // countdown in the else branch.
        if (mPlayerAllView.getSelfMember() != null && mPlayerAllView.getSelfMember().getRole() == 3) {
            mGameInfo.setCurrentState(2);
            // A state above 103 gets the variant of setAction that also takes the own member, and
            // the grid is not switched into CHECK mode. A lower state gets its own cue and CHECK
            // tap mode.
            if (mPlayerAllView.getSelfMember().getStata() > 103) {
                // From progress 3 on, playNightVoice first plays the night-enter cue, so these
                // sounds wait 4000 ms to follow it; on progress 1 or 2 they play at once.
                if (mGameInfo.getGamePro() > 2) {
                    AppApplication.HANDLER.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mGameAudioManager.playNightBg(false);
                        }
                    }, 4000);
                } else {
                    mGameAudioManager.playNightBg(false);
                }
                //查验进行中
                mGameInfoView.setAction(PlayerActionFlag.CHECK, gameInfo.getGamePro() == 1 ? mGameTimeInfo.getTime() - 5 : mGameTimeInfo.getTime(), mPlayerAllView.getSelfMember());
            } else {
                if (mGameInfo.getGamePro() > 2) {
                    AppApplication.HANDLER.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mGameAudioManager.playSeerNight(mRoomInfo.getMaxMember());
                            mGameAudioManager.playNightBg(true);
                        }
                    }, 4000);
                } else {
                    mGameAudioManager.playSeerNight(mRoomInfo.getMaxMember());
                    mGameAudioManager.playNightBg(true);
                }
                mPlayerAllView.setPlayerAction(PlayerActionFlag.CHECK);
                mGameInfoView.setAction(PlayerActionFlag.CHECK, gameInfo.getGamePro() == 1 ? mGameTimeInfo.getTime() - 5 : mGameTimeInfo.getTime());
            }
        } else {
            // Non-acting players see the state label and the same countdown rule: time minus 5 on
            // the first night, the full time after that.
            mGameInfoView.updateGameState(gameInfo.getCurrentState());
            mGameInfoView.startCountTime(gameInfo.getGamePro() == 1 ? mGameTimeInfo.getTime() - 5 : mGameTimeInfo.getTime());
        }
    }

    /**
     * 播放夜晚音效
     */
    private void playNightVoice() {
        // Spectators (no own member) only get the background track with flag false. From progress
        // 3 on, a seated player hears the night-enter cue and, 4000 ms later, the role cue; at
        // progress 1 or 2 the role cue plays immediately.
        if (mPlayerAllView.getSelfMember() == null) {
            mGameAudioManager.playNightBg(false);
        } else {
            if (mGameInfo.getGamePro() > 2) {
                mGameAudioManager.playNightEnter();
                AppApplication.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playRoleVoice();
                    }
                }, 4000);
            } else {
                playRoleVoice();
            }
        }
    }

    /**
     * 播放身份音效
     */
    private void playRoleVoice() {
        // The role cue is chosen from the own member's role: roles 1 and 5 get their own cue plus
        // background with flag true, roles 2, 4 and 7 only get the background with flag false, and
        // any other role, such as 3 (handled in enterNightStage), plays nothing here.
        switch (mPlayerAllView.getSelfMember().getRole()) {
            case 1:
                //播放平民夜晚音效
                mGameAudioManager.playVillagerNight();
                mGameAudioManager.playNightBg(true);
                break;
            case 2:
                //播放狼人夜晚音效
                mGameAudioManager.playNightBg(false);
                break;
            case 4:
                //播放女巫夜晚音效
                mGameAudioManager.playNightBg(false);
                break;
            case 5:
                //播放猎人夜晚音效
                mGameAudioManager.playHunterNight();
                mGameAudioManager.playNightBg(true);
                break;
            case 7:
                //播放守卫夜晚音效
                mGameAudioManager.playNightBg(false);
                break;
            default:
                break;
        }
    }

    /**
     * 显示参选竞选警长弹窗
     *
     * @param time 倒计时时间
     */
    private void showRoomSelectionDialog(int time) {
        // Only the countdown is passed; KEY_ACTION_TYPE is not set, unlike the police and badge
        // dialogs that reuse the same dialog class.
        RoomSelectionDialog dialog = new RoomSelectionDialog();
        Bundle args = new Bundle();
        args.putInt(RoomSelectionDialog.KEY_COUNT_TIME, time);
        dialog.setArguments(args);
        if (isForeGround()) {
            dialog.show(getSupportFragmentManager(), RoomSelectionDialog.class.getSimpleName());
        }
    }

    /**
     * 显示警长操作弹窗
     *
     * @param type 1：设置发言顺序；2：处理警徽
     * @param time 剩余时间
     */
    private void showRoomPoliceDialog(int type, int time) {
        // Used with type 1 when state 20 asks the police member to set the speaking order;
        // hintHandleBadge uses type 2 without a countdown.
        RoomSelectionDialog dialog = new RoomSelectionDialog();
        Bundle args = new Bundle();
        args.putInt(RoomSelectionDialog.KEY_ACTION_TYPE, type);
        args.putInt(RoomSelectionDialog.KEY_COUNT_TIME, time);
        dialog.setArguments(args);
        if (isForeGround()) {
            dialog.show(getSupportFragmentManager(), RoomSelectionDialog.class.getSimpleName());
        }
    }

    /**
     * 提示猎人开枪
     */
    private void hintHunterKill() {
        // Puts the grid into HUNT tap mode and state 19, with the room's speak time as the limit.
        // When the timer runs out, onTimeFinish(HUNT) returns the grid to NORMAL and marks the
        // hunter turn as used.
        mGameAudioManager.playHunterAction();
        //猎人选择射杀
        mPlayerAllView.setPlayerAction(PlayerActionFlag.HUNT);
        mPlayerAllView.setGameState(19);
        mGameInfoView.setAction(PlayerActionFlag.HUNT, mRoomInfo.getSpeakTime());
    }

    /**
     * 显示警长处理警徽弹窗
     */
    private void hintHandleBadge() {
        // Opens the badge dialog with action type 2 and no countdown and puts the grid into state
        // 19. What the user picks comes back to mHandler as message 3 (tear) or 4 (move).
        mGameAudioManager.playMoveHint();
        RoomSelectionDialog dialog = new RoomSelectionDialog();
        Bundle args = new Bundle();
        args.putInt(RoomSelectionDialog.KEY_ACTION_TYPE, 2);
        dialog.setArguments(args);
        if (isForeGround()) {
            dialog.show(getSupportFragmentManager(), RoomSelectionDialog.class.getSimpleName());
        }
        mPlayerAllView.setGameState(19);
    }

    /**
     * 显示昨晚结果信息
     *
     * @param countTime  计时时间
     * @param gameInfo   游戏详细信息
     */
    private void hintDeathResult(GameInfo gameInfo, int countTime) {
        // Shows the outcome of the night. The speaking turn is ended, kill and drug flags are
        // drawn, the phase label and countdown start, and a night-result dialog is built from the
        // seat map, both ids and the countdown.
        Logger.log(3, TAG + "，显示死亡结果，mKillId=" + mKillId + ",mDrugId=" + mDrugId);
        stopSpeak();
        mPlayerAllView.showDeathFlag(mKillId);
        mPlayerAllView.showDrugFlag(mDrugId);
        mGameInfoView.updateGameState(gameInfo.getCurrentState());
        mGameInfoView.startCountTime(countTime);
        // Being the kill or drug target hides the self-destruct button for role 2 before the
        // dialog appears.
        if (mKillId == mUserId || mDrugId == mUserId) {
            hideDestructionButton();
        }
        mPlayerAllView.cleanSelectionFlag();
        //如果没人死播放平安夜音效
        if (mKillId == 0 && mDrugId == 0) {
            mGameAudioManager.playNightSafe();
        } else {
            mGameAudioManager.playNightDeath();
        }
        NightResultDialog dialog = new NightResultDialog();
        Bundle args = new Bundle();
        //存储玩家信息
        args.putSerializable(NightResultDialog.KEY_SEAT_INFO, mPlayerAllView.getSeatInfo());
        //被杀人id
        args.putInt(NightResultDialog.KEY_KILL_ID, mKillId);
        //毒人id
        args.putInt(NightResultDialog.KEY_DRUG_ID, mDrugId);
        //倒计时时间
        args.putInt(NightResultDialog.KEY_COUNT_TIME, countTime);
        dialog.setArguments(args);
        dialog.setArguments(args);
        if (isForeGround()) {
            dialog.show(getSupportFragmentManager(), NightResultDialog.class.getSimpleName());
        }
    }

    /**
     * 播放话筒音效
     *
     * @param userId 对象id
     */
    private void playAudioSpeak(int userId) {
        // An id of 0 means no speaker and plays nothing; otherwise the cue is chosen by the user's
        // seat position.
        if (userId != 0) {
            mGameAudioManager.playSpeaker(mPlayerAllView.getMemberPosition(userId));
        }
    }

    /**
     * 显示被踢出弹窗
     */
    private void showKickDialog() {
        // Kick notice type 3. In the foreground, confirming it sends the exit request through
        // onConfirm. In the background the screen finishes at once instead.
        RoomAlertDialog dialog = new RoomAlertDialog();
        Bundle args = new Bundle();
        args.putInt(RoomAlertDialog.ALERT_TYPE, 3);
        dialog.setArguments(args);
        if (isForeGround()) {
            dialog.show(getSupportFragmentManager(), "");
        } else {
            finish();
        }
    }

    /**
     * 开始发言
     *
     * @param userId    发言id
     * @param deadLine  截止时间
     */
    public void startSpeak(int userId, int deadLine) {
        // Speaker id 0 is treated as the end of speaking. Otherwise the mic button, skip and
        // forbid views, talk highlight, phase label and countdown are set up for the new speaker.
        if (userId == 0) {
            stopSpeak();
        } else {
            if (mPlayerAllView.getSelfMember() != null) {
                // With an own state below 103 the mic button stays usable whatever seat is
                // speaking, so inserting is possible. Otherwise it is usable only when the own
                // user is the speaker.
                if (mPlayerAllView.getSelfMember().getStata() < 103) {
                    mBottomBarView.dealMicView(true);
                } else {
                    if (userId == mUserId) {
                        mBottomBarView.dealMicView(true);
                    } else {
                        mBottomBarView.dealMicView(false);
                    }
                }
            }
            mBottomBarView.setMicState(mGameInfo.getGamePro(), userId == mUserId);
            mPlayerAllView.setTalkPlayer(userId, deadLine);
            // Once a game is running, a new turn ends any open local mic with a toast and hides
            // the volume icon. In the waiting room (progress 0) an ongoing insert is left alone.
            if (mGameInfo.getGamePro() != 0) {
                if (!mAgoraManager.isMute()) {
                    showToast(R.string.insert_mic_finish_speak);
                    mPressMicIv.setVisibility(View.GONE);
                    mAgoraManager.muteLocalAudioStream(true);
                }
            }
            // Only the speaker sees skip and forbid controls and the speaker variant of the state
            // label. Everyone else is muted here, so the speaker has to press the mic through
            // onPressMic to open it.
            if (userId == mUserId) {
                //根据游戏状态禁言和显示跳过按钮
                mBottomBarView.dealSkipView(true);
                mBottomBarView.dealForbidView(mRoomInfo.getMaxMember(), true);
                mGameInfoView.updateGameState(mGameInfo.getCurrentState(), true);
            } else {
                //根据游戏状态禁言和显示跳过按钮
                mBottomBarView.dealSkipView(false);
                mBottomBarView.dealForbidView(mRoomInfo.getMaxMember(), false);
                mAgoraManager.muteLocalAudioStream(true);
                mGameInfoView.updateGameState(mGameInfo.getCurrentState());
            }
            mGameInfoView.startCountTime(deadLine);
            // Position 0 means the speaker holds no seat in the grid, so no speaking log line is
            // added.
            if(mPlayerAllView.getMemberPosition(userId)!=0){
                mGameInfoView.addNormalLog(getString(R.string.room_player_mic_speak, mPlayerAllView.getMemberPosition(userId)));
            }
        }
    }

    /**
     * 停止发言
     */
    public void stopSpeak() {
        // Always mutes the local stream and clears the talk highlight, countdown, room label and
        // speaker controls. In rooms below 9 seats the mic button is also disabled; larger rooms
        // keep its current state.
        mAgoraManager.muteLocalAudioStream(true);
        mPlayerAllView.setTalkStop();
        mGameInfoView.cancelCountTime();
        mGameInfoView.resetRoomInfo();
        mBottomBarView.dealSkipView(false);
        mBottomBarView.dealForbidView(mRoomInfo.getMaxMember(), false);
        if (mRoomInfo.getMaxMember() < 9) {
            mBottomBarView.dealMicView(false);
        }
        mBottomBarView.setMicState(mGameInfo.getGamePro(), false);
    }

    /**
     * 隐藏自杀按钮
     */
    private void hideDestructionButton() {
        // Acts only for role 2; for any other role, and for spectators, the button is never shown,
        // so this call changes nothing.
        if (mPlayerAllView.getSelfMember() != null) {
            if (mPlayerAllView.getSelfMember().getRole() == 2) {
                mDestructionIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 触发死亡事件（猎人开枪、警长处理警徽）
     */
    private void triggerDeathAction() {
        // Runs after the own member was killed at night. Role 5 holding the badge (police 1) gets
        // the badge dialog first, and the hunter prompt then follows from onTimeFinish(MOVE). Role
        // 5 alone gets the hunter prompt, and a police member alone gets the badge dialog.
        if (mPlayerAllView.getSelfMember() != null) {
            if (mPlayerAllView.getSelfMember().getRole() == 5 && mPlayerAllView.getSelfMember().getPolice() == 1) {
                hintHandleBadge();
            } else if (mPlayerAllView.getSelfMember().getRole() == 5) {
                hintHunterKill();
            } else if (mPlayerAllView.getSelfMember().getPolice() == 1) {
                hintHandleBadge();
            }
        }
    }

    /**
     * 弹窗点击确定
     *
     * @param type 弹窗类型
     */
    @Override
    public void onConfirm(int type) {
        // Types 0 to 3 all send the exit request and call super.onBackPressed, which skips this
        // class's seated-player check so the dialog does not reopen. Type 1 also stores the
        // current time in milliseconds under key_gaming_exit_room_time. Type 4 sends opt 209 for
        // the own user id.
        Logger.log(3, TAG + ",onConfirm,type=" + type);
        switch (type) {
            case 0:
                mRoomManager.exitRoomReq();
                super.onBackPressed();
                break;
            case 1:
                AppPreference.setLongValue("key_gaming_exit_room_time", System.currentTimeMillis());
                mRoomManager.exitRoomReq();
                super.onBackPressed();
                break;
            case 2:
                mRoomManager.exitRoomReq();
                super.onBackPressed();
                break;
            case 4:
                mRoomManager.sendGameOptReq(209, mUserId, mGameInfo.getGamePro(), mGameInfo.getCurrentState());
                break;
            case 3:
                mRoomManager.exitRoomReq();
                super.onBackPressed();
                break;
        }
    }

    /**
     * Cancelling any alert only logs its type; no state changes.
     */
    @Override
    public void onCancel(int type) {
        Logger.log(3, TAG + ",onCancel,type=" + type);
    }

    /**
     * 内部类，底部Bar监听器
     */
    private class InnerBottomBarListener implements RoomBottomBar.OnBottomBarListener {

        @Override
        public void onClickQuit() {
            // Sends opt 203 for the own id with the current progress and state; the quit button
            // itself is shown and hidden by the candidate and withdrawal broadcasts.
            mRoomManager.sendGameOptReq(203, mUserId, mGameInfo.getGamePro(), mGameInfo.getCurrentState());
        }

        @Override
        public void onClickRole() {
            // The role card dialog is told the seat count and the own role, so the own member has
            // to be resolved before this tap.
            RoleIntroDialog dialog = new RoleIntroDialog();
            Bundle args = new Bundle();
            args.putInt(RoleIntroDialog.KEY_GAME_MEMBER_NUM, mRoomInfo.getMaxMember());
            args.putInt(RoleIntroDialog.KEY_ROLE_BOARD_TYPE, mPlayerAllView.getSelfMember().getRole());
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "");
        }

        @Override
        public void onClickReady() {
            // Toggles readiness: a member already in STATE_READY requests 0, and anyone else
            // requests 1. The change is shown only when onPrepareState replies, and with no own
            // member nothing is sent.
            if (mPlayerAllView.getSelfMember() != null) {
                if (mPlayerAllView.getSelfMember().getStata() == RoomMemberInfo.STATE_READY) {
                    mRoomManager.changeGamePrepareStateReq(0);
                } else {
                    mRoomManager.changeGamePrepareStateReq(1);
                }
            }
        }

        @Override
        public void onClickForbidMic() {
            // Requests the opposite of the current flag, e.g. 1 sends 0. The local flag flips only
            // when onSetInsertMic reports result 0, so a failed request leaves the button as it
            // was.
            mRoomManager.sendSetInsertMicReq(mInsertMicOpt == 1 ? 0 : 1);
        }

        @Override
        public void onPressMic() {
            // In the waiting room every press asks the server for an insert slot. In a game, with
            // no speaker it toasts; when the own user holds the turn the mic opens locally without
            // a request; when another user holds it an insert is requested, and onInsertMic opens
            // the mic on result 0.
            if (mGameInfo.getGamePro() == 0) {
                mRoomManager.sendInsertMicReq();
            } else {
                if (mPlayerAllView.getTalkMember() == null) {
                    showToast(R.string.insert_mic_error_unable_speak);
                } else {
                    if (mPlayerAllView.getTalkMember().getUserId() == mUserId) {
                        mPressMicIv.setVisibility(View.VISIBLE);
                        mAgoraManager.muteLocalAudioStream(false);
                        mBottomBarView.setMicPressEffect();
                    } else {
                        mRoomManager.sendInsertMicReq();
                    }
                }
            }
        }

        @Override
        public void onLoosenMic() {
            // Releasing always mutes first. In the waiting room the server is told the insert
            // ended. In a game the speaker only zeroes their own volume bar, an inserter reports
            // the end of the insert, and with no speaker nothing more happens.
            Logger.log(3, TAG + "->onLoosenMic()松麦，gamePro==" + mGameInfo.getGamePro());
            mAgoraManager.muteLocalAudioStream(true);
            mPressMicIv.setVisibility(View.GONE);
            if (mGameInfo.getGamePro() == 0) {
                mRoomManager.sendFinishInsertReq();
            } else {
                if (mPlayerAllView.getTalkMember() != null) {
                    Logger.log(3, TAG + "->onLoosenMic()松麦，正在说话玩家id==" + mPlayerAllView.getTalkMember().getUserId());
                    if (mPlayerAllView.getTalkMember().getUserId() == mUserId) {
                        mAgoraManager.muteLocalAudioStream(true);
                        mPlayerAllView.setTalkVolume(0);
                    } else {
                        mRoomManager.sendFinishInsertReq();
                    }
                }
            }
        }

        @Override
        public void onClickSkipMic() {
            // Repeated fast taps are dropped by isFastClick. The current state picks the request:
            // 0 ends the waiting-room turn, 11/14 send opt 202, 18 sends 208, 21/24 send 272 and
            // 27 sends 274; any other state ignores the tap.
            if (!isFastClick()) {
                switch (mGameInfo.getCurrentState()) {
                    case 0:
                        //准备阶段结束发言
                        mRoomManager.finishSpeakReq();
                        break;
                    case 11:
                    case 14:
                        //竞选发言跳过
                        mRoomManager.sendGameOptReq(202, mUserId, mGameInfo.getGamePro(), mGameInfo.getCurrentState());
                        break;
                    case 18:
                        //遗言跳过
                        mRoomManager.sendGameOptReq(208, mUserId, mGameInfo.getGamePro(), mGameInfo.getCurrentState());
                        // When the own member was the night's kill target, skipping last words
                        // also ends the action panel and marks the hunter or badge turn as done,
                        // matching what the timers would do.
                        if (mKillId == mUserId) {
                            if (mPlayerAllView.getSelfMember() != null) {
                                //如果自己是被杀者，结束遗言后执行
                                mGameInfoView.finishAction();
                                mPlayerAllView.setPlayerAction(PlayerActionFlag.NORMAL);
                                if (mPlayerAllView.getSelfMember().getRole() == 5) {
                                    mPlayerAllView.setHunterKill(true);
                                }
                                if (mPlayerAllView.getSelfMember().getPolice() == 1) {
                                    mPlayerAllView.setMoveBadge(true);
                                }
                            }
                        }
                        break;
                    case 21:
                    case 24:
                        //放逐发言跳过
                        mRoomManager.sendGameOptReq(272, mUserId, mGameInfo.getGamePro(), mGameInfo.getCurrentState());
                        break;
                    case 27:
                        mRoomManager.sendGameOptReq(274, mUserId, mGameInfo.getGamePro(), mGameInfo.getCurrentState());
                        // State 27 repeats the hunter handling after a skip but, unlike state 18,
                        // leaves the badge flag untouched.
                        if (mKillId == mUserId) {
                            if (mPlayerAllView.getSelfMember() != null) {
                                //如果自己是被杀者，结束遗言后执行
                                mGameInfoView.finishAction();
                                mPlayerAllView.setPlayerAction(PlayerActionFlag.NORMAL);
                                if (mPlayerAllView.getSelfMember().getRole() == 5) {
                                    mPlayerAllView.setHunterKill(true);
                                }
                            }
                        }
                        break;
                }
            }
        }

        @Override
        public void onClickSend() {
            Logger.log(3, TAG + "点击了发送消息");
            // Odd non-zero progress values get the room_night_no_message toast (e.g. progress 3);
            // a state above 103 gets room_death_no_message. Otherwise the keyboard opens, and the
            // layout listener then moves the message bar above it.
            if (mGameInfo.getGamePro() != 0 && mGameInfo.getGamePro() % 2 == 1) {
                showToast(R.string.room_night_no_message);
            } else if (mPlayerAllView.getSelfMember() != null && mPlayerAllView.getSelfMember().getStata() > 103) {
                showToast(R.string.room_death_no_message);
            } else {
                KeyBoardUtils.showKeyBoard(RoomActivity.this, mContentEt);
            }
        }
    }

    /**
     * 内部类，替换位置等玩家操作监听
     */
    private class InnerHolderEventListener implements PlayerAllView.HolderEventListener {

        @Override
        public void onSelfPlaceHolder(int position) {
            // Each grid tap is forwarded with the tapped user id; this one asks to move into that
            // seat position.
            mRoomManager.changePosReq(position);
        }

        @Override
        public void onVoteKill(int userId) {
            // Opt 103 for the chosen target; the other votes in the team come back through
            // onGameOptionBC case 103 as kill-vote marks.
            mRoomManager.sendGameOptReq(103, userId, mGameInfo.getGamePro(), mGameInfo.getCurrentState());
        }

        @Override
        public void onWitchDrug(int userId) {
            // Opt 105 drugs the target. From progress 2 on, if the own save flag is still 0, the
            // save button is hidden as well.
            mRoomManager.sendGameOptReq(105, userId, mGameInfo.getGamePro(), mGameInfo.getCurrentState());
            //用毒后隐藏救人按钮
            if (mGameInfo.getGamePro() > 1) {
                if (mPlayerAllView.getSelfMember().getSave() == 0) {
                    mGameInfoView.hideSaveAction();
                }
            }
        }

        @Override
        public void onSeerCheck(int userId) {
            // Opt 101; its result returns through onGameOption or onTimeEnd and is shown only to
            // role 3 or spectators.
            mRoomManager.sendGameOptReq(101, userId, mGameInfo.getGamePro(), mGameInfo.getCurrentState());
        }

        @Override
        public void onSaviorGuard(int userId) {
            // Opt 102; the guard result returns through onGameOption or onTimeEnd and is shown
            // only to role 7 or spectators.
            mRoomManager.sendGameOptReq(102, userId, mGameInfo.getGamePro(), mGameInfo.getCurrentState());
        }

        @Override
        public void onVoteElection(int userId) {
            // Opt 204 for the election vote, 273 below for the exile vote, 205 for the badge and
            // 207 for the hunter shot, each with the tapped user as target and the current
            // progress and state.
            mRoomManager.sendGameOptReq(204, userId, mGameInfo.getGamePro(), mGameInfo.getCurrentState());
        }

        @Override
        public void onVoteExile(int userId) {
            mRoomManager.sendGameOptReq(273, userId, mGameInfo.getGamePro(), mGameInfo.getCurrentState());
        }

        @Override
        public void onMoveBadge(int userId) {
            mRoomManager.sendGameOptReq(205, userId, mGameInfo.getGamePro(), mGameInfo.getCurrentState());
        }

        @Override
        public void onHunterKill(int userId) {
            mRoomManager.sendGameOptReq(207, userId, mGameInfo.getGamePro(), mGameInfo.getCurrentState());
        }
    }

    /**
     * 内部类，房间日志操作监听器
     */
    private class InnerLogActionListener implements GameInfoView.LogActionListener {

        @Override
        public void onTimeFinish(int gameState) {
            // Every speaking state (0, 11, 14, 18, 21, 24, 27) ends the turn locally with
            // stopSpeak when its countdown runs out; other states do nothing. These are the same
            // states onClickSkipMic handles.
            Logger.log(3, "onTimeFinish（），计时结束，gameState = " + gameState);
            switch (gameState) {
                case 0:
                    stopSpeak();
                    break;
                case 11:
                case 14:
                    stopSpeak();
                    break;
                case 18:
                    stopSpeak();
                    break;
                case 21:
                case 24:
                    stopSpeak();
                    break;
                case 27:
                    stopSpeak();
                    break;
            }
        }

        @Override
        public void onTimeFinish(PlayerActionFlag actionFlag) {
            // HUNT expiry returns the grid to NORMAL and marks the hunter turn as used. MOVE
            // expiry does the same for the badge and clears votes, and when the own member was the
            // kill target with role 5, the hunter prompt starts next, the second half of
            // triggerDeathAction.
            switch (actionFlag) {
                case HUNT:
                    //猎人开枪时间结束
                    mPlayerAllView.setPlayerAction(PlayerActionFlag.NORMAL);
                    mPlayerAllView.setHunterKill(true);
                    break;
                case MOVE:
                    //移交警徽时间结束
                    mPlayerAllView.setPlayerAction(PlayerActionFlag.NORMAL);
                    mPlayerAllView.setMoveBadge(true);
                    mPlayerAllView.cleanVote();
                    //是被杀者，触发操作
                    if (mKillId == mUserId) {
                        if (mPlayerAllView.getSelfMember() != null) {
                            if (mPlayerAllView.getSelfMember().getRole() == 5) {
                                hintHunterKill();
                            }
                        }
                    }
                    break;
            }
        }

        @Override
        public void onSave() {
            // Sends opt 104 for the stored kill target. From progress 2 on it also disables the
            // night drug, and it marks the own save flag as 1 so state 5 does not offer the save
            // again.
            mRoomManager.sendGameOptReq(104, mKillId, mGameInfo.getGamePro(), mGameInfo.getCurrentState());
            if (mPlayerAllView.getSelfMember() != null) {
                if (mGameInfo.getGamePro() > 1) {
                    //除第一晚以外都取消晚间毒人状态
                    mPlayerAllView.setNightDrug(false);
                }
                //修改女巫自身救人状态
                mPlayerAllView.getSelfMember().setSave(1);
            }
        }
    }

    /**
     * 内部类，房间状态监听
     */
    private class InnerRoomStateListener extends RoomStateImpl {

        @Override
        public void onJoinRoomResult(boolean result) {
            // Join result is only logged; the room flow starts from dealRoom, not from this
            // callback.
            Logger.log(3, TAG + "，加入房间结果：" + result);
        }

        @Override
        public void onGetMemberList(List<RoomMemberInfo> roomMemberInfos) {
            // Every getMemberListReq ends here. The grid and bottom bar are rebuilt, and in the
            // waiting room the state is forced to 0.
            Logger.log(3, TAG + "，成员列表：" + roomMemberInfos.toString());
            if (mGameInfo.getGamePro() == 0) {
                mGameInfo.setCurrentState(0);
            }
            mPlayerAllView.initMember(mGameInfo, roomMemberInfos);
            setBottomBar(mGameInfo);
            // Restores the self-destruct button after a refresh in rooms of 9 or more seats. It
            // needs a non-zero even progress (e.g. 2 shows it, 3 does not), role 2 and an own
            // state below 103.
            if (mRoomInfo.getMaxMember() >= 9) {
                if (mGameInfo.getGamePro() != 0 && mGameInfo.getGamePro() % 2 != 1) {
                    if (mPlayerAllView.getSelfMember() != null) {
                        if (mPlayerAllView.getSelfMember().getRole() == 2) {
                            if (mPlayerAllView.getSelfMember().getStata() < 103) {
                                mDestructionIv.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onApplyMicResult(boolean result) {
            Logger.log(3, TAG + "，排麦结果：" + result);
            // Only success gets a toast; a failed mic queue request is just logged.
            if (result) {
                showToast(R.string.room_apply_mic_success);
            }
        }

        @Override
        public void onPrepareState(int opt) {
            // Reply to the own ready toggle; both the seat badge and the ready button follow the
            // opt returned by the server.
            Logger.log(3, TAG + "，准备状态，opt：" + opt);
            mPlayerAllView.setReadyState(mUserId, opt);
            mBottomBarView.changeReadyState(opt);
        }

        @Override
        public void onTimeEnd(int result, GameInfo gameInfo) {
            Logger.log(3, TAG + "，计时结束报送回包，gameInfo：" + gameInfo.toString());
            switch (gameInfo.getOpt()) {
                case 0:
                    mGameInfo = gameInfo;
                    mRoomManager.getMemberListReq();
                    break;
                case 101:
                    if (result == 0) {
                        if (mPlayerAllView.getSelfMember() == null || mPlayerAllView.getSelfMember().getRole() == 3) {
                            // A check target of 0 shows nothing; otherwise the log shows the
                            // target's seat with the reason and the grid marks that player's
                            // category.
                            if (gameInfo.getToUserId() != 0) {
                                mGameInfoView.setActionResult(PlayerActionFlag.CHECK, mPlayerAllView.getMemberPosition(gameInfo.getToUserId()), gameInfo.getReason());
                                mPlayerAllView.showRoleCategory(gameInfo.getToUserId(), gameInfo.getReason());
                            }
                        }
                    }
                    break;
                case 102:
                    if (result == 0) {
                        if (mPlayerAllView.getSelfMember() == null || mPlayerAllView.getSelfMember().getRole() == 7) {
                            mPlayerAllView.setKeepPlayer();
                            mGameInfoView.setActionResult(PlayerActionFlag.GUARD, mPlayerAllView.getVotePosition(), gameInfo.getReason());
                        }
                    }
                    break;
                case 105:
                    if (result == 0) {
                        if (mPlayerAllView.getSelfMember() != null) {
                            mPlayerAllView.getSelfMember().setDrug(1);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onGameOption(GameInfo gameInfo) {
            Logger.log(3, TAG + "，游戏操作回包，gameInfo ：" + gameInfo.toString());
            switch (gameInfo.getOpt()) {
                case 101:
                    if (mPlayerAllView.getSelfMember() == null || mPlayerAllView.getSelfMember().getRole() == 3) {
                        if (gameInfo.getToUserId() != 0) {
                            mGameInfoView.setActionResult(PlayerActionFlag.CHECK, mPlayerAllView.getMemberPosition(gameInfo.getToUserId()), gameInfo.getReason());
                            mPlayerAllView.showRoleCategory(gameInfo.getToUserId(), gameInfo.getReason());
                        }
                    }
                    break;
                case 102:
                    if (mPlayerAllView.getSelfMember() == null || mPlayerAllView.getSelfMember().getRole() == 7) {
                        if (gameInfo.getToUserId() != 0) {
                            mPlayerAllView.setKeepPlayer();
                            mGameInfoView.setActionResult(PlayerActionFlag.GUARD, mPlayerAllView.getVotePosition(), gameInfo.getReason());
                        }
                    }
                    break;
            }
        }

        @Override
        public void onExitRoom(boolean result) {
            Logger.log(3, TAG + "，退出房间结果：" + result);
        }

        @Override
        public void onGameState(int pro, int state) {
            Logger.log(3, TAG + "， 当前游戏状态：pro=" + pro + "，state=" + state);
            mGameInfo.setGamePro(pro);
            mGameInfo.setCurrentState(state);
            mPlayerAllView.setGameState(state);
            mGameInfoView.updateGameProgress(pro);
            mRoomManager.getMemberListReq();
        }

        @Override
        public void onInsertMic(int result) {
            Logger.log(3, TAG + "， 插麦：result=" + result);
            if (result == 0) {
                mPressMicIv.setVisibility(View.VISIBLE);
                mAgoraManager.muteLocalAudioStream(false);
                mBottomBarView.setMicPressEffect();
            } else if (result == 1) {
                showToast(R.string.insert_mic_error_fail);
            } else if (result == 2) {
                showToast(R.string.insert_mic_error_forbid);
            } else if (result == 3) {
                showToast(R.string.insert_mic_error_limit);
            }
        }

        @Override
        public void onFinishInsertMic(int result) {
            // Whatever the result, the local mic is muted and the press effect is released.
            Logger.log(3, TAG + "， 结束插麦：result=" + result);
            mAgoraManager.muteLocalAudioStream(true);
            mPressMicIv.setVisibility(View.GONE);
            mBottomBarView.setMicLoosenEffect();
        }

        @Override
        public void onSetInsertMic(int result, int opt) {
            // On result 0 the local flag flips, e.g. 1 becomes 0; the opt in the reply is only
            // logged.
            Logger.log(3, TAG + "， 设置能否插麦：result=" + result + "，opt=" + opt);
            if (result == 0) {
                mInsertMicOpt = mInsertMicOpt == 1 ? 0 : 1;
                mBottomBarView.changeForbidState(mInsertMicOpt);
            }
        }

        @Override
        public void onChangePositionBC(int userId, int position) {
            // Positions above the seat count (e.g. 10 in a 9-seat room) leave the grid untouched.
            // When the own user lands on a real seat, side-look mode is cancelled.
            Logger.log(3, TAG + "，换座广播，用户id：" + userId + "，座位号：" + position);
            if (position <= mRoomInfo.getMaxMember()) {
                mPlayerAllView.changePosition(userId, position);
            }
            if (mUserId == userId) {
                if (position <= mRoomInfo.getMaxMember()) {
                    mBottomBarView.cancelSideLook();
                }
            }
        }

        @Override
        public void onExitRoomBC(int userId, int reason) {
            // Only seat holders matter. For the own user the voice channel is left, sounds stop
            // and the kick dialog appears. Another user is removed from the waiting room, with the
            // gift dialog dismissed if it was opened for them, or marked offline in a game with a
            // toast showing their seat position.
            Logger.log(3, TAG + "，退出房间广播，用户id：" + userId + "，原因：" + reason);
            if (mPlayerAllView.isHold(userId)) {
                if (userId == mUserId) {
                    mAgoraManager.leaveChannel();
                    mGameAudioManager.stopPlay();
                    showKickDialog();
                } else {
                    if (mGameInfo.getGamePro() == 0) {
                        //房间内显示退出房间
                        mPlayerAllView.playerExitRoom(userId);
                        if (showUserId == userId) {
                            if (showDialog.isVisible()) {
                                showDialog.dismissAllowingStateLoss();
                            }
                        }
                    } else {
                        mPlayerAllView.showOffline(userId, true);
                        showToast(getString(R.string.room_tip_exit_room, mPlayerAllView.getSeatInfo().get(userId).getPosition()));
                    }
                }
            }
        }

        @Override
        public void onApplyMicBC(int userId, int duration) {
            // Speaker 0 ends speaking; otherwise the seat cue plays and startSpeak runs with the
            // broadcast duration as the countdown.
            Logger.log(3, TAG + "，申请发言广播，即将发言的用户id：" + userId);
            if (userId == 0) {
                stopSpeak();
            } else {
                playAudioSpeak(userId);
                startSpeak(userId, duration);
            }
        }

        @Override
        public void onExitSpeakBC(int userId) {
            // Only the talk highlight is cleared; the countdown and mute state are left for
            // stopSpeak or the next startSpeak.
            Logger.log(3, TAG + "，结束发言广播，用户id：" + userId);
            mPlayerAllView.setTalkStop();
        }

        @Override
        public void onSendGiftBC(int gId, int formId, int toId) {
            // The animation starts at the sender's seat, or at the gift view's bottom point when
            // the sender has no seat view, and ends at the receiver's seat view.
            Logger.log(3, TAG + "，送礼物广播，礼物id：" + gId + "，formId：" + formId + "，toId：" + toId);
            RoomGiftManager.getInstance().startGiftAnimation(mGiftView, mPlayerAllView.getPlayerViewPointF(formId)==null?
            mPlayerAllView.getBottomPointF(mGiftView):mPlayerAllView.getPlayerViewPointF(formId), mPlayerAllView.getPlayerViewPointF(toId), gId, mPlayerAllView.getPlayerView(toId));
        }

        @Override
        public void onRobRole(int result) {
            // The result is forwarded as a what-6 message through MessageSender; this screen does
            // not register code 6 itself.
            Logger.log(3, TAG + ",抢身份结果result：" + result);
            //通知抢身份结果
            Message message = new Message();
            message.what = 6;
            message.arg1 = result;
            MessageSender.sendMessage(message);
        }

        @Override
        public void onMemberStateChange(int userId, int reason) {
            // Reason 201 marks a seat holder offline in a game, or removes them in the waiting
            // room and closes their gift dialog. Reason 200 marks them online again during a game,
            // and other reasons are ignored.
            Logger.log(3, TAG + "成员状态变化广播：userid:" + userId + ",reason:" + reason);
            if (reason == 201) {
                if (mPlayerAllView.isHold(userId)) {
                    if (mGameInfo.getGamePro() != 0) {
                        mPlayerAllView.showOffline(userId);
                    } else {
                        mPlayerAllView.playerExitRoom(userId);
                        if (showUserId == userId) {
                            if (showDialog.isVisible()) {
                                showDialog.dismissAllowingStateLoss();
                            }
                        }
                    }
                }
            } else if (reason == 200) {
                if (mPlayerAllView.isHold(userId)) {
                    if (mGameInfo.getGamePro() != 0) {
                        mPlayerAllView.showOnLine(userId);
                    }
                }
            }
        }

        @Override
        public void onInsertMicBC(int userId) {
            // Shows the insert-mic mark on the user's seat until the matching end broadcast clears
            // it.
            Logger.log(3, TAG + "插麦广播：userid:" + userId);
            mPlayerAllView.setInsertMic(userId, true);
        }

        @Override
        public void onFinishInsertMicBC(int userId) {
            // An end-of-insert for the user who holds the talk turn is ignored, so the speaker's
            // seat keeps its state.
            Logger.log(3, TAG + "结束插麦广播：userid:" + userId);
            if (mPlayerAllView.getTalkMember() != null) {
                if (mPlayerAllView.getTalkMember().getUserId() == userId) {
                    return;
                }
            }
            mPlayerAllView.setInsertMic(userId, false);
        }

        @Override
        public void onPrepareStateBC(int userId, int opt) {
            // Own changes are skipped because onPrepareState already applied the reply, and ready
            // marks are only drawn while no game runs.
            Logger.log(3, TAG + "，准备状态广播，用户id：" + userId + "，操类型（1：准备；0：取消准备）：" + opt);
            if (mUserId != userId) {
                if (mGameInfo.getGamePro() == 0) {
                    mPlayerAllView.setReadyState(userId, opt);
                }
            }
        }

        @Override
        public void onStartGameBC(String gId, int dur, List<RoomRoleInfo> roomRoleInfos) {
            Logger.log(3, TAG + "，开始游戏广播，分配角色信息：" + roomRoleInfos.toString());
            //游戏状态
            isGameFinish = false;
            //房间状态栏背景色
            mTitleBarLl.setBackgroundResource(R.drawable.bg_room_top_bar_night);
            mGameAudioManager.stopPlay();
            //停止发言状态
            stopSpeak();
            //隐藏复盘图标
            mReplayIv.setVisibility(View.GONE);
            //重置复盘状态
            mGameOverView.setSet(false);
            if (mGameOverView.isShown()) {
                mGameOverView.setVisibility(View.GONE);
            }
            //设置底部Bar
            mGameInfo.setGamePro(1);
            mGameInfo.setCurrentState(1);
            setBottomBar(mGameInfo);
            //记录游戏id
            mRoomManager.setGameId(gId);
            mGameInfoView.addNormalLog(GameUtils.getGameStartInfo(RoomActivity.this, mRoomInfo.getMaxMember()));
            mPlayerAllView.setGameState(1);
            // For example, 9 seated players and 9 role entries call initRoomRole, while 8 seated
            // players and 9 entries request a member-list refresh instead.
            if (mPlayerAllView.getHolderPlayerNum() == roomRoleInfos.size()) {
                mPlayerAllView.initRoomRole(roomRoleInfos);
            } else {
                mRoomManager.getMemberListReq();
            }
            if (mPlayerAllView.isHold(mUserId)) {
                mBottomBarView.showSelfRole(mPlayerAllView.getSelfMember().getRole());
            }
            // The broadcast duration becomes the first night's time, which enterNightStage
            // shortens by 5 on progress 1.
            mGameTimeInfo.setTime(dur);
            mGameAudioManager.playConfirmIdentity();
            if (mPlayerAllView.isHold(mUserId)) {
                if (mPlayerAllView.getSelfMember() != null) {
                    //显示身份信息
                    showRoleBoardDialog(mPlayerAllView.getSelfMember().getRole());
                    mGameInfoView.addNormalLog(getString(R.string.game_role_what, getString(GameUtils.getRoleTextById(mPlayerAllView.getSelfMember().getRole()))));
                }
            }
            // Ticks are ignored; only onFinish matters, firing once 5000 ms after the role card
            // appears.
            new MyCountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    Logger.log(3, "身份排显示结束，进入夜晚");
                    enterNightStage(mGameInfo);
                }
            }.start();
        }

        @Override
        public void onTimeEndBC(GameInfo gameInfo) {
            Logger.log(3, TAG + "，游戏倒计时广播：" + gameInfo.toString());
            if (mGameInfo.getGamePro() != 0) {
                mGameInfo = gameInfo;
                mGameInfoView.updateGameProgress(mGameInfo.getGamePro());
            }
        }

        @Override
        public void onElectionResultBC(int selectionId, List<RoomVoteInfo> roomVoteInfos, int time) {
            Logger.log(3, TAG + "，竞选结果广播，winnerId：" + selectionId + "，投票信息：" + roomVoteInfos.toString());
            //停止发言、清除投票标志
            stopSpeak();
            mPlayerAllView.setGameState(1);
            mPlayerAllView.cleanVote();
            mPlayerAllView.setPlayerAction(PlayerActionFlag.NORMAL);
            mPlayerAllView.cleanPKFlag();
            mGameInfoView.addVoteLog(roomVoteInfos, mPlayerAllView.getSeatInfo(), true);
            mGameInfoView.updateGameState(13);
            mGameInfoView.startCountTime(time);
            if (selectionId != 0) {
                //播放警长当选音效
                mGameAudioManager.playPoliceSelected(mPlayerAllView.getMemberPosition(selectionId));
                //清除竞选标志
                mPlayerAllView.cleanSelectionFlag();
                //设置警徽
                mPlayerAllView.showPoliceFlag(selectionId);
                mGameInfoView.addPoliceLog(selectionId, mPlayerAllView.getMemberPosition(selectionId));

            } else {
                //取消竞选状态Flag
                mPlayerAllView.dealElectionVote(roomVoteInfos);
            }
            RoomVoteDialog dialog = new RoomVoteDialog();
            Bundle args = new Bundle();
            //房间id
            args.putInt(RoomVoteDialog.KEY_ROOM_ID, mRoomInfo.getRoomId());
            //游戏详细信息
            args.putSerializable(RoomVoteDialog.KEY_GAME_INFO, mGameInfo);
            //被选中的userid
            args.putInt(RoomVoteDialog.KEY_VOTE_SELECTED_ID, selectionId);
            //竞选警长
            args.putInt(RoomVoteDialog.KEY_VOTE_TYPE, 0);
            //选票信息
            args.putSerializable(RoomVoteDialog.KEY_VOTE_INFO, (ArrayList)roomVoteInfos);
            //座位上的userid
            args.putSerializable(RoomVoteDialog.KEY_SEAT_INFO, mPlayerAllView.getSeatInfo());
            //显示倒计时
            args.putInt(RoomVoteDialog.KEY_COUNT_TIME, time);
            dialog.setArguments(args);
            if (isForeGround()) {
                dialog.show(getSupportFragmentManager(), RoomVoteDialog.class.getSimpleName());
            }
        }

        @Override
        public void onEvenMotionBC(int evenRes, int killId, int drugId) {
            Logger.log(3, TAG + "，游戏验、守、杀广播，opt：" + evenRes + "，被杀人id：" + killId + ",被毒人id：" + drugId);
            mKillId = killId;
            mDrugId = drugId;
            switch (evenRes) {
                case 151:
                    //显示自爆按钮
                    if (mRoomInfo.getMaxMember() >= 9) {
                        if (mPlayerAllView.getSelfMember() != null) {
                            if (mPlayerAllView.getSelfMember().getRole() == 2) {
                                if (mPlayerAllView.getSelfMember().getStata() < 103) {
                                    mDestructionIv.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    mPlayerAllView.setNightDrug(true);
                    mPlayerAllView.setGameState(1);
                    break;
                case 152:
                    mPlayerAllView.cleanKillVote();
                    break;
            }
        }

        @Override
        public void onSelectionPeopleBC(List<SelectionInfo> selections) {
            Logger.log(3, TAG + "，竞选警长人员广播：" + selections.toString());
            //无人竞选警长
            if (selections.isEmpty()) {
                mGameInfoView.addNormalLog(getString(R.string.room_police_none));
            }
            mPlayerAllView.addSelectionFlag(selections);
            if (GameUtils.isParticipationSelect(selections, mUserId)) {
                mBottomBarView.dealQuitView(true);
            }
        }

        @Override
        public void onExitElectionBC(int userId) {
            Logger.log(3, TAG + "，退水广播，用户id：" + userId);
            mPlayerAllView.addExitElectionFlag(userId);
            if (userId == mUserId) {
                mBottomBarView.dealQuitView(false);
            }
        }

        @Override
        public void onElectionStateBC(GameInfo gameInfo) {
            Logger.log(3, TAG + "，警长竞选阶段广播，gameInfo：" + gameInfo.toString());
            if (!isGameFinish && gameInfo.getGamePro() >= 1) {
                mGameInfo = gameInfo;
                switch (gameInfo.getCurrentState()) {
                    case 11:
                    case 14:
                        //竞选警长发言
                        playAudioSpeak(gameInfo.getToUserId());
                        startSpeak(gameInfo.getToUserId(), gameInfo.getSpeakTime());
                        break;
                    case 18:
                        mGameInfo = gameInfo;
                        if (gameInfo.getToUserId() != 0) {
                            //播放遗言音效
                            mGameAudioManager.playLastWords(mPlayerAllView.getMemberPosition(gameInfo.getToUserId()));
                            //遗言发言
                            startSpeak(gameInfo.getToUserId(), gameInfo.getSpeakTime());
                            //遗言时自己触发死亡事件
                            if (gameInfo.getToUserId() == mUserId) {
                                if (mKillId == mUserId) {
                                    triggerDeathAction();
                                }
                            }
                        }
                        break;
                }
            } else {
                stopSpeak();
            }
        }

        @Override
        public void onExileStateBC(GameInfo gameInfo) {
            Logger.log(3, TAG + "，放逐阶段广播，gameInfo：" + gameInfo.toString());
            switch (gameInfo.getOpt()) {
                case 271:
                    break;
                default:
                    if (!isGameFinish && gameInfo.getGamePro() >= 1) {
                        if (mGameInfo.getGamePro() <= gameInfo.getGamePro()) {
                            mGameInfo = gameInfo;
                        }
                        switch (gameInfo.getCurrentState()) {
                            case 21:
                            case 24:
                                //放逐发言
                                if (gameInfo.getToUserId() != 0) {
                                    playAudioSpeak(gameInfo.getToUserId());
                                    startSpeak(gameInfo.getToUserId(), gameInfo.getSpeakTime());
                                }
                                break;
                        }
                    } else {
                        stopSpeak();
                    }
                    break;
            }
        }

        @Override
        public void onExileResultBC(int exileId, List<RoomVoteInfo> roomVoteInfos, int time) {
            Logger.log(3, TAG + "，放逐结果广播，exileId：" + exileId + "，投票信息：" + roomVoteInfos.toString());
            //停止发言，被放逐的是自己则隐藏自爆按钮
            stopSpeak();
            if (exileId == mUserId) {
                hideDestructionButton();
            }
            mPlayerAllView.cleanPKFlag();
            //死亡，播放遗言
            if (exileId != 0) {
                //播放遗言音效
                mGameAudioManager.playLastWords(mPlayerAllView.getMemberPosition(exileId));
            } else {
                mPlayerAllView.dealElectionVote(roomVoteInfos);
            }
            //恢复玩家操作状态
            mPlayerAllView.setPlayerAction(PlayerActionFlag.NORMAL);
            mPlayerAllView.setGameState(1);
            //清除票面flag
            mPlayerAllView.cleanVote();
            //显示放逐flag
            mPlayerAllView.showExileFlag(exileId);
            //追加投票数据
            mGameInfoView.addVoteLog(roomVoteInfos, mPlayerAllView.getSeatInfo(), false);
            //显示放逐结果log
            mGameInfoView.updateGameState(23);
            mGameInfoView.startCountTime(time);
            RoomVoteDialog dialog = new RoomVoteDialog();
            Bundle args = new Bundle();
            //房间id
            args.putInt(RoomVoteDialog.KEY_ROOM_ID, mRoomInfo.getRoomId());
            //游戏详细信息
            args.putSerializable(RoomVoteDialog.KEY_GAME_INFO, mGameInfo);
            //被选中的userid
            args.putInt(RoomVoteDialog.KEY_VOTE_SELECTED_ID, exileId);
            //放逐投票
            args.putInt(RoomVoteDialog.KEY_VOTE_TYPE, 1);
            //选票信息
            args.putSerializable(RoomVoteDialog.KEY_VOTE_INFO, (ArrayList)roomVoteInfos);
            //座位上的userid
            args.putSerializable(RoomVoteDialog.KEY_SEAT_INFO, mPlayerAllView.getSeatInfo());
            //显示倒计时
            args.putInt(RoomVoteDialog.KEY_COUNT_TIME, time);
            dialog.setArguments(args);
            if (isForeGround()) {
                dialog.show(getSupportFragmentManager(), RoomVoteDialog.class.getSimpleName());
            }
            if (exileId != 0) {
                mGameInfoView.addActionResultLog(9, exileId, mPlayerAllView.getMemberPosition(exileId));
            }
        }

        @Override
        public void onGameOptionBC(GameInfo gameInfo) {
            Logger.log(3, TAG + "，游戏操作广播，gameInfo：" + gameInfo.toString());
            if (!isGameFinish && gameInfo.getGamePro() >= 1) {
                mGameInfo = gameInfo;
                switch (gameInfo.getOpt()) {
                    case 103:
                        //狼人杀人广播(标记投票顺序）
                        //如果是狼人自己
                        if (mPlayerAllView.getSelfMember() != null) {
                            if (mPlayerAllView.getSelfMember().getRole() == 2) {
                                // A target of 0 adds no mark; otherwise the vote is drawn from the
                                // voting wolf to the target.
                                if (gameInfo.getToUserId() != 0) {
                                    //添加投票
                                    mPlayerAllView.addKillVote(gameInfo.getFromUserId(), gameInfo.getToUserId());
                                }
                            }
                        }
                        break;
                    case 209:
                        //狼人自爆
                        mGameAudioManager.playSelfKillHint();
                        //停止发言状态
                        stopSpeak();
                        mPlayerAllView.setPlayerAction(PlayerActionFlag.NORMAL);
                        mPlayerAllView.cleanPKFlag();
                        //显示自爆弹窗
                        RoomWolfDialog dialog = new RoomWolfDialog();
                        Bundle args = new Bundle();
                        //类型
                        args.putInt(RoomWolfDialog.KEY_TIP_TYPE, 1);
                        //倒计时时间
                        args.putInt(RoomWolfDialog.KEY_COUNT_TIME, gameInfo.getpTime());
                        //自爆狼人id
                        args.putInt(RoomWolfDialog.KEY_USER_ID, gameInfo.getFromUserId());
                        //玩家位置
                        if (mPlayerAllView.getMemberPosition(gameInfo.getFromUserId()) != 0) {
                            args.putInt(RoomWolfDialog.KEY_SEAT_POSITION, mPlayerAllView.getMemberPosition(gameInfo.getFromUserId()));
                        }
                        dialog.setArguments(args);
                        if (isForeGround()) {
                            dialog.show(getSupportFragmentManager(), RoomWolfDialog.class.getSimpleName());
                        }
                        //自爆的是自己时，隐藏自爆按钮
                        if (gameInfo.getFromUserId() == mUserId) {
                            hideDestructionButton();
                        }
                        //标记为自爆的状态
                        mPlayerAllView.showSelfDestruction(gameInfo.getFromUserId());
                        //显示自爆结果日志
                        mGameInfoView.addActionResultLog(8, gameInfo.getFromUserId(), mPlayerAllView.getMemberPosition(gameInfo.getFromUserId()));
                        break;
                    case 206:
                        //撕掉警徽
                        if (mPlayerAllView.getPoliceInfo() != null) {
                            mGameInfoView.addTearBadgeLog(mPlayerAllView.getPoliceInfo().getUserId(), mPlayerAllView.getPoliceInfo().getPosition());
                        }
                        mGameAudioManager.playPoliceTear();
                        mPlayerAllView.cancelPoliceFlag(true);
                        break;
                    case 205:
                        //移交警徽
                        //如果自己是移交警徽的警长
                        if (mPlayerAllView.getSelfMember() != null) {
                            // Only the police member who moved the badge sees the move result in
                            // the action panel; everyone hears the cue and sees the new badge flag
                            // and log line.
                            if (mPlayerAllView.getSelfMember().getPolice() == 1) {
                                mPlayerAllView.setMoveBadge(true);
                                mGameInfoView.showMoveAction(gameInfo.getToUserId(), mPlayerAllView.getMemberPosition(gameInfo.getToUserId()));
                            }
                        }
                        //移交警徽台词
                        mGameAudioManager.playPoliceReplace(mPlayerAllView.getMemberPosition(gameInfo.getToUserId()));
                        mPlayerAllView.cleanVote();
                        //显示警徽flag
                        mPlayerAllView.showPoliceFlag(gameInfo.getToUserId());
                        //显示移交警徽操作log
                        mGameInfoView.addMoveBadgeLog(gameInfo.getToUserId(), mPlayerAllView.getMemberPosition(gameInfo.getToUserId()));
                        break;
                    case 207:
                        //猎人开枪
                        //播放猎人开枪音效
                        mGameAudioManager.playHunterKill(mPlayerAllView.getMemberPosition(gameInfo.getToUserId()));
                        mPlayerAllView.cleanVote();
                        //显示猎人选择标记
                        mPlayerAllView.showHunterSkillFlag(gameInfo.getToUserId());
                        if (gameInfo.getToUserId() == mUserId) {
                            //隐藏自爆按钮
                            hideDestructionButton();
                        }
                        //如果自己是猎人，显示开枪结果
                        if (mPlayerAllView.getSelfMember() != null) {
                            if (mPlayerAllView.getSelfMember().getRole() == 5) {
                                mPlayerAllView.setHunterKill(true);
                                mGameInfoView.setActionResult(PlayerActionFlag.HUNT, mPlayerAllView.getMemberPosition(gameInfo.getToUserId()), 0);
                            }
                        }
                        mGameInfoView.addActionResultLog(7, gameInfo.getToUserId(), mPlayerAllView.getMemberPosition(gameInfo.getToUserId()));
                        break;
                    case 274:
                        // The speech starts for the target; when that is the own user with role 5,
                        // the hunter prompt opens alongside it.
                        startSpeak(gameInfo.getToUserId(), gameInfo.getSpeakTime());
                        if (gameInfo.getToUserId() == mUserId) {
                            if (mPlayerAllView.getSelfMember() != null) {
                                if (mPlayerAllView.getSelfMember().getRole() == 5) {
                                    hintHunterKill();
                                }
                            }
                        }
                        break;
                }
            } else {
                stopSpeak();
            }
        }

        @Override
        public void onLastWordBC(GameInfo gameInfo) {
            Logger.log(3, TAG + "，留遗言广播，gameInfo" + gameInfo.toString());
            if (!isGameFinish && gameInfo.getGamePro() >= 1) {
                mGameInfo = gameInfo;
                if (gameInfo.getToUserId() != 0) {
                    //播放遗言音效
                    mGameAudioManager.playLastWords(mPlayerAllView.getMemberPosition(gameInfo.getToUserId()));
                    //遗言发言
                    startSpeak(gameInfo.getToUserId(), gameInfo.getSpeakTime());
                    //遗言时自己触发死亡事件
                    if (gameInfo.getToUserId() == mUserId) {
                        if (mKillId == mUserId) {
                            triggerDeathAction();
                        }
                    }
                }
            } else {
                stopSpeak();
            }
        }

        @Override
        public void onGameOverBC(GameResultInfo gameResultInfo) {
            Logger.log(3, TAG + "，游戏结束，结果为：" + gameResultInfo.toString());
            //结束标志位
            isGameFinish = true;
            Message message = new Message();
            message.what = 116;
            MessageSender.sendMessage(message);
            stopSpeak();
            mGameAudioManager.stopPlay();
            //播放胜利音效
            mGameAudioManager.playWinner(gameResultInfo.getWinGroup());
            //显示复盘图标
            mReplayIv.setVisibility(View.VISIBLE);
            mGameInfoView.addNormalLog(getString(gameResultInfo.getWinGroup() == 2 ? R.string.room_game_over_person_victory : R.string.room_game_over_wolf_victory));
            mPlayerAllView.setPlayerAction(PlayerActionFlag.NORMAL);
            mPlayerAllView.cleanPKFlag();
            mTitleBarLl.setBackgroundResource(R.drawable.bg_room_top_bar_day);
            //重置房间状态
            mPlayerAllView.resetRoomState();
            mKillId = 0;
            mDrugId = 0;
            mGameInfo.setGamePro(0);
            mGameInfo.setCurrentState(0);
            //关闭倒计时提醒
            mGameInfoView.finishAction();
            mGameInfoView.updateGameProgress(mGameInfo.getGamePro());
            if (mPlayerAllView.isHold(mUserId)) {
                //重置BottomBar
                mBottomBarView.resetView();
                mDestructionIv.setVisibility(View.GONE);
            }
            mGameInfoView.addJudgeLog(getString(R.string.room_finish_ready));
            GameResultDialog dialog = new GameResultDialog();
            Bundle args = new Bundle();
            //游戏结果信息
            args.putSerializable(GameResultDialog.KEY_GAME_RESULT, gameResultInfo);
            //玩家位置信息
            args.putSerializable(GameResultDialog.KEY_SEAT_INFO, mPlayerAllView.getSeatInfo());
            dialog.setArguments(args);
            if (isForeGround()) {
                dialog.show(getSupportFragmentManager(), GameResultDialog.class.getSimpleName());
            }
            //获取房间玩家状态
            mRoomManager.getMemberListReq();
        }

        @Override
        public void onGameTimeBC(GameTimeInfo gt) {
            // Main phase clock. Progress below 1 silences mixing and sounds and ends speaking.
            // Otherwise the time info is stored and state and progress are copied into the
            // existing mGameInfo, then the state picks the phase set-up.
            Logger.log(3, TAG + "，游戏时间广播，gameTimeInfo：" + gt.toString());
            if (gt.getGamePro() < 1) {
                //无声音
                mAgoraManager.stopAudioMixing();
                mGameAudioManager.stopPlay();
                stopSpeak();
            } else {
                mGameTimeInfo = gt;
                mGameInfo.setCurrentState(gt.getCurrentState());
                mGameInfo.setGamePro(gt.getGamePro());
                switch (gt.getCurrentState()) {
                    case 2:
                        // State 2 enters night unless the broadcast opt is 100.
                        if (mGameTimeInfo.getOpt() != 100) {
                            //进入夜晚阶段
                            enterNightStage(mGameInfo);
                        }
                        break;
                    // State 3: grid state 3, GUARD log line. Role 7 gets either the passive
                    // variant (state above 103) or its cue and GUARD taps; everyone else sees the
                    // label and countdown.
                    case 3:
                        //玩家夜晚阶段设置
                        mPlayerAllView.setGameState(3);
                        //清除票面flag
                        mPlayerAllView.cleanVote();
                        //恢复玩家操作状态
                        mPlayerAllView.setPlayerAction(PlayerActionFlag.NORMAL);
                        mGameInfoView.addActionLog(PlayerActionFlag.GUARD);
                        if (mPlayerAllView.getSelfMember() != null && mPlayerAllView.getSelfMember().getRole() == 7) {
                            if (mPlayerAllView.getSelfMember().getStata() > 103) {
                                //守卫守人
                                mGameInfoView.setAction(PlayerActionFlag.GUARD, mGameTimeInfo.getTime(), mPlayerAllView.getSelfMember());
                            } else {
                                //播放守卫夜晚音效
                                mGameAudioManager.playSaviorNight();
                                mGameAudioManager.playNightBg(true);
                                //守卫守人
                                mPlayerAllView.setPlayerAction(PlayerActionFlag.GUARD);
                                mGameInfoView.setAction(PlayerActionFlag.GUARD, mGameTimeInfo.getTime());
                            }
                        } else {
                            mGameInfoView.updateGameState(mGameInfo.getCurrentState());
                            mGameInfoView.startCountTime(mGameTimeInfo.getTime());
                        }
                        break;
                    // State 4: the KILL phase. Role 2 above state 103 gets the passive variant;
                    // below it gets the wolf cue, plus background only in rooms of 9 or more
                    // seats, and KILL taps. Others see the label and countdown.
                    case 4:
                        //玩家夜晚阶段设置
                        mPlayerAllView.setGameState(4);
                        //清除票面flag
                        mPlayerAllView.cleanVote();
                        //恢复玩家操作状态
                        mPlayerAllView.setPlayerAction(PlayerActionFlag.NORMAL);
                        mGameInfoView.addActionLog(PlayerActionFlag.KILL);
                        if (mPlayerAllView.getSelfMember() != null && mPlayerAllView.getSelfMember().getRole() == 2) {
                            if (mPlayerAllView.getSelfMember().getStata() > 103) {
                                //狼人杀人
                                mGameInfoView.setAction(PlayerActionFlag.KILL, mGameTimeInfo.getTime(), mPlayerAllView.getSelfMember());
                            } else {
                                //播放狼人夜晚音效
                                mGameAudioManager.playWolfNight();
                                if (mRoomInfo.getMaxMember() >= 9) {
                                    mGameAudioManager.playNightBg(true);
                                }
                                //狼人杀人
                                mPlayerAllView.setPlayerAction(PlayerActionFlag.KILL);
                                mGameInfoView.setAction(PlayerActionFlag.KILL, mGameTimeInfo.getTime());
                            }
                        } else {
                            mGameInfoView.updateGameState(mGameInfo.getCurrentState());
                            mGameInfoView.startCountTime(mGameTimeInfo.getTime());
                        }
                        break;
                    case 5:
                        //玩家夜晚阶段设置
                        mPlayerAllView.setGameState(5);
                        //清除刀人flag
                        mPlayerAllView.cleanKillVote();
                        //清除票面flag
                        mPlayerAllView.cleanVote();
                        //恢复玩家操作状态
                        mPlayerAllView.setPlayerAction(PlayerActionFlag.NORMAL);
                        mGameInfoView.addActionLog(PlayerActionFlag.DRUG);
                        // The witch prompt waits 500 ms and reads mKillId at that moment. Save is
                        // offered only when someone was killed, the own save flag is not 1, and
                        // the target is not the own user unless progress is 1 or below. For
                        // example, progress 3 with the own id killed shows no save.
                        AppApplication.HANDLER.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mPlayerAllView.getSelfMember() != null && mPlayerAllView.getSelfMember().getRole() == 4) {
                                    if (mPlayerAllView.getSelfMember().getStata() > 103) {
                                        //女巫用药
                                        mGameInfoView.setAction(PlayerActionFlag.DRUG, mGameTimeInfo.getTime(), mPlayerAllView.getSelfMember());
                                    } else {
                                        //播放女巫夜晚音效
                                        mGameAudioManager.playWitchNight();
                                        //女巫用药
                                        mPlayerAllView.setPlayerAction(PlayerActionFlag.DRUG);
                                        mGameInfoView.setAction(PlayerActionFlag.DRUG, mGameTimeInfo.getTime());
                                        if (mKillId != 0) {
                                            if (mPlayerAllView.getSelfMember().getSave() != 1) {
                                                //第一天夜晚允许自救，其他时间禁止
                                                if (mKillId != mUserId || mGameInfo.getGamePro() <= 1) {
                                                    mGameInfoView.showSaveAction(mKillId, mPlayerAllView.getMemberPosition(mKillId));
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    mGameInfoView.updateGameState(mGameInfo.getCurrentState());
                                    mGameInfoView.startCountTime(mGameTimeInfo.getTime());
                                }
                            }
                        }, 500);
                        break;
                    // State 10 opens the election: day bar, cleared marks and a SELECTION log
                    // line, the join dialog only for seat holders, then the progress label and
                    // countdown.
                    case 10:
                        mGameAudioManager.playElectionStart();
                        mTitleBarLl.setBackgroundResource(R.drawable.bg_room_top_bar_day);
                        //清除刀人flag
                        mPlayerAllView.cleanKillVote();
                        //清除票面flag
                        mPlayerAllView.cleanVote();
                        //恢复玩家操作状态
                        mPlayerAllView.setPlayerAction(PlayerActionFlag.NORMAL);
                        //显示竞选警长状态
                        mGameInfoView.addActionLog(PlayerActionFlag.SELECTION);
                        mGameInfoView.updateGameState(mGameInfo.getCurrentState());
                        //显示弹窗，询问是否参选
                        if (mPlayerAllView.isHold(mUserId)) {
                            showRoomSelectionDialog(mGameTimeInfo.getTime());
                        }
                        mGameInfoView.updateGameProgress(mGameInfo.getGamePro());
                        mGameInfoView.startCountTime(mGameTimeInfo.getTime());
                        break;
                    // States 12/15: election voting. Speaking ends, the vote cue plays, and only
                    // seat holders get SELECTION taps; everyone sees the action timer.
                    case 12:
                    case 15:
                        stopSpeak();
                        //操作提醒进行中
                        mGameAudioManager.playVoteStart();
                        mPlayerAllView.setGameState(mGameInfo.getCurrentState());
                        if (mPlayerAllView.isHold(mUserId)) {
                            mPlayerAllView.setPlayerAction(PlayerActionFlag.SELECTION);
                        }
                        mGameInfoView.setAction(PlayerActionFlag.SELECTION, mGameTimeInfo.getTime());
                        break;
                    // States 22/25: exile voting. A seat holder above state 103 gets the passive
                    // variant, a lower state gets EXILE taps, and spectators see only the timer.
                    case 22:
                    case 25:
                        stopSpeak();
                        //操作提醒进行中
                        mGameAudioManager.playVoteStart();
                        //放逐投票阶段
                        mPlayerAllView.setGameState(mGameInfo.getCurrentState());
                        if (mPlayerAllView.isHold(mUserId)) {
                            if (mPlayerAllView.getSelfMember().getStata() > 103) {
                                mGameInfoView.setAction(PlayerActionFlag.EXILE, mGameTimeInfo.getTime(), mPlayerAllView.getSelfMember());
                            } else {
                                mPlayerAllView.setPlayerAction(PlayerActionFlag.EXILE);
                                mGameInfoView.setAction(PlayerActionFlag.EXILE, mGameTimeInfo.getTime());
                            }
                        } else {
                            //操作提醒进行中
                            mGameInfoView.setAction(PlayerActionFlag.EXILE, mGameTimeInfo.getTime());
                        }
                        break;
                    // States 13/16 and 23/26 just show the result label and countdown; the vote
                    // dialogs come from the result broadcasts.
                    case 13:
                    case 16:
                        //投票结果展示中
                        mGameInfoView.updateGameState(mGameInfo.getCurrentState());
                        mGameInfoView.startCountTime(mGameTimeInfo.getTime());
                        break;
                    case 23:
                    case 26:
                        //投票结果展示中
                        mGameInfoView.updateGameState(mGameInfo.getCurrentState());
                        mGameInfoView.startCountTime(mGameTimeInfo.getTime());
                        break;
                    // State 17: day bar, election quit button removed and all marks cleared, then
                    // after 500 ms the progress label and hintDeathResult run with the stored kill
                    // and drug ids.
                    case 17:
                        //死亡结果
                        mTitleBarLl.setBackgroundResource(R.drawable.bg_room_top_bar_day);
                        //清除警长竞选状态
                        mBottomBarView.dealQuitView(false);
                        //清除刀人flag
                        mPlayerAllView.cleanKillVote();
                        //清除票面flag
                        mPlayerAllView.cleanVote();
                        //恢复玩家操作状态
                        mPlayerAllView.setPlayerAction(PlayerActionFlag.NORMAL);
                        mPlayerAllView.cleanPKFlag();
                        AppApplication.HANDLER.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mGameInfoView.updateGameProgress(mGameInfo.getGamePro());
                                hintDeathResult(mGameInfo, mGameTimeInfo.getTime());
                            }
                        }, 500);
                        break;
                    // State 20: speaking ends, the order cue plays and only the police member gets
                    // the order dialog (type 1); everyone sees the label and countdown.
                    case 20:
                        stopSpeak();
                        //设置警长发言顺序
                        mGameAudioManager.playSetOrder();
                        if (mPlayerAllView.getSelfMember() != null) {
                            if (mPlayerAllView.getSelfMember().getPolice() == 1) {
                                //显示警长弹窗，设置发言顺序
                                showRoomPoliceDialog(1, mGameTimeInfo.getTime());
                            }
                        }
                        mGameInfoView.updateGameState(mGameInfo.getCurrentState());
                        mGameInfoView.startCountTime(mGameTimeInfo.getTime());
                        break;
                }
            }
        }

        @Override
        public void onRobRoleBC(int pt, List<RobRoleInfo> robRoleInfos) {
            Logger.log(3, "抢身份广播，pt=" + pt + "，robRoleInfos=" + robRoleInfos.toString());
            //播放身份抢夺提示音
            mGameAudioManager.playRobRole();
            RobRoleDialog dialog = new RobRoleDialog();
            Bundle args = new Bundle();
            //抢夺身份时间
            args.putInt(RobRoleDialog.KEY_ROB_TIME, pt);
            //抢夺身份信息
            args.putSerializable(RobRoleDialog.KEY_ROB_ROLE_INFO, (ArrayList)robRoleInfos);
            //侧看按钮
            args.putSerializable(RobRoleDialog.KEY_IS_SIDE_LOOK, mPlayerAllView.isHold(mUserId));
            dialog.setArguments(args);
            if (isForeGround()) {
                dialog.show(getSupportFragmentManager(), "");
            }
        }

        @Override
        public void onSendMsgResult(boolean result) {

        }

        @Override
        public void onReceiveMsg(RoomMsgInfo msgInfo) {
            Logger.log(0, "接收到的弹幕为："+msgInfo.toString());
           if(mRoomInfo.getRoomId()==msgInfo.getRoomId()){
              if(mPlayerAllView.isHold(msgInfo.getFromUid())){
                  mGameInfoView.addMessageLog(msgInfo.getFromUid(),mPlayerAllView.getMemberPosition(msgInfo.getFromUid()),msgInfo.getContent());
              } else {
                  mGameInfoView.addMessageLog(msgInfo.getFromUid(),0,msgInfo.getContent());
              }
           }
        }


    }

    /**
     * Created as a field initializer, so it exists before onCreate calls registerHandler. Code 1
     * plays the election background and, when arg1 is 0, sends opt 201. Code 2 sends the order
     * built from arg1 as opt 271. Code 3 tears the badge (206). Code 4 starts a 10 s MOVE
     * countdown in grid state 28. Code 5 triggers the death action for the own kill except at
     * progress 2. Code 118 opens the gift dialog.
     */
    MessageHandler mHandler = new MessageHandler(new MessageHandler.HandlerMessageListener() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Logger.log(3, "消息，竞选警长");
                    mGameAudioManager.playElectionBG();
                    if (msg.arg1 == 0) {
                        //警长竞选，不参与
                        mRoomManager.sendGameOptReq(201, mUserId, mGameInfo.getGamePro(), mGameInfo.getCurrentState());

                    }
                    break;
                case 2:
                    //警长设置发言顺序
                    Logger.log(3, "消息，警长设置发言顺序");
                    mRoomManager.sendSetSpeakOrderReq(271, mUserId, mGameInfo.getGamePro(), mGameInfo.getCurrentState(), mPlayerAllView.createSpeakOrderInfo(msg.arg1));
                    break;
                case 3:
                    Logger.log(3, "消息，警长撕掉警徽");
                    mRoomManager.sendGameOptReq(206, mUserId, mGameInfo.getGamePro(), mGameInfo.getCurrentState());
                    break;
                case 4:
                    Logger.log(3, "消息，警长移交警徽");
                    mGameAudioManager.playMoveAction();
                    //警长移交警徽倒计时
                    mPlayerAllView.setGameState(28);
                    mPlayerAllView.setPlayerAction(PlayerActionFlag.MOVE);
                    mGameInfoView.setAction(PlayerActionFlag.MOVE, 10);
                    break;
                case 5:
                    Logger.log(3, "消息，死亡信息展示结束");
                    if (mGameInfo.getGamePro() != 2) {
                        if (mKillId == mUserId) {
                            triggerDeathAction();
                        }
                    }
                    break;
                case 118:
                    // arg1 is the tapped user id. It is stored in showUserId so the exit and
                    // offline handlers can close this dialog if that player leaves the waiting
                    // room.
                    showDialog = new SendGiftDialog();
                    Bundle bundle = new Bundle();
                    showUserId = msg.arg1;
                    bundle.putInt(SendGiftDialog.KEY_USER_ID, msg.arg1);
                    showDialog.setArguments(bundle);
                    showDialog.show(getSupportFragmentManager(), "");
                    break;
            }
        }
    });

    /**
     * Registered in initData and cancelled in onDestroy. Each incoming request opens an
     * AddFriendDialog for the sender, but only in the foreground; a request arriving in the
     * background shows nothing.
     */
    private RoomAddFriendListener mAddFriendListener = new RoomAddFriendListener() {
        @Override
        public void onSendAddMsgResult(boolean result) {

        }

        @Override
        public void onReceiveAddMsg(FriendMsgInfo msgInfo) {
            AddFriendDialog dialog = new AddFriendDialog();
            Bundle bundle = new Bundle();
            bundle.putInt(AddFriendDialog.KEY_ADD_USER_ID, msgInfo.getSendId());
            dialog.setArguments(bundle);
            if (isForeGround()) {
                dialog.show(getSupportFragmentManager(), "add");
            }
        }
    };
}
