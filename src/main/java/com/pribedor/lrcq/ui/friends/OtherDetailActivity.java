/*
 * Shows another user's profile (photo wall, avatar, levels, game statistics, friend state), loaded
 * by two server requests that onCreate sends for the id in the "from_user_id" extra. The detail
 * reply is cached in mUserDetailInfo, and report, avatar view, grades, chat and gift clicks do
 * nothing until it has arrived. Adding or deleting a friend goes through FriendOperateRequester;
 * deletion is confirmed by a dialog and followed by local database cleanup. The locate button
 * checks the record-audio permission, then asks FriendManager to locate the user;
 * FriendLocateEvent gets the answer, fetches the room through RoomManager, and once the room is
 * joined joins the voice channel, whose callbacks in mAudioEventListener open RoomActivity.
 * Listeners are registered on the managers in onCreate and onResume and cancelled in onDestroy.
 */
package com.pribedor.lrcq.ui.friends;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.library.util.handler.MessageSender;
import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.entity.HallRoomInfo;
import com.pribedor.lrcq.core.entity.UserDetailInfo;
import com.pribedor.lrcq.core.entity.UserPhotoWallInfo;
import com.pribedor.lrcq.core.entity.room.GameRoomInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.friends.FriendOperateRequester;
import com.pribedor.lrcq.core.http.requester.user.UserDetailRequester;
import com.pribedor.lrcq.core.http.requester.user.UserPhotoWallRequester;
import com.pribedor.lrcq.core.manager.friend.FriendManager;
import com.pribedor.lrcq.core.manager.room.AgoraManager;
import com.pribedor.lrcq.core.manager.room.FastAudioEventListener;
import com.pribedor.lrcq.core.manager.room.JoinRoomListener;
import com.pribedor.lrcq.core.manager.room.RoomGiftManager;
import com.pribedor.lrcq.core.manager.room.RoomManager;
import com.pribedor.lrcq.core.manager.room.RoomStateListener;
import com.pribedor.lrcq.ui.BaseActivity;
import com.pribedor.lrcq.ui.friends.chat.RecyclerViewChatActivity;
import com.pribedor.lrcq.ui.personal.UserAvatarDialog;
import com.pribedor.lrcq.ui.personal.UserGradeActivity;
import com.pribedor.lrcq.ui.personal.UserPhotoWallAdapter;
import com.pribedor.lrcq.ui.room.RoomActivity;
import com.pribedor.lrcq.util.photo.PhotoGlideManager;
import com.pribedor.lrcq.view.friends.FriendEventImpl;
import com.pribedor.lrcq.view.gift.GiftView;
import com.pribedor.lrcq.view.room.ReportDialog;
import com.pribedor.lrcq.view.room.RoomStateImpl;
import com.pribedor.lrcq.view.room.SendGiftDialog;

import java.util.List;

/**
 * Profile screen for a user other than the signed-in one; all its server work is keyed by
 * fromUserId.
 */
public class OtherDetailActivity extends BaseActivity {
    @FindViewById(R.id.layout_other_detail_gift_view)
    GiftView mGiftView;
    @FindViewById(R.id.layout_other_detail_figure_iv)
    ImageView mFigureIv;
    @FindViewById(R.id.layout_other_detail_avatar_iv)
    ImageView mAvatarIv;
    @FindViewById(R.id.layout_other_detail_figure_avatar_iv)
    ImageView mAvatarDressIv;   // 头像装饰
    @FindViewById(R.id.layout_other_detail_figure_avatar_iv)
    ImageView mFigureAvatarIv;
    @FindViewById(R.id.layout_other_detail_gender_iv)
    ImageView mGenderIv;
    @FindViewById(R.id.layout_other_detail_vip_level_iv1)
    ImageView mVipLevelIv1;
    @FindViewById(R.id.layout_other_detail_vip_level_iv2)
    ImageView mVipLevelIv2;
    @FindViewById(R.id.layout_other_detail_vip_level_iv3)
    ImageView mVipLevelIv3;
    @FindViewById(R.id.layout_other_detail_locate_btn)
    ImageButton mLocateBtn;
    @FindViewById(R.id.layout_other_detail_send_msg_btn)
    ImageButton mSendMsgBtn;
    @FindViewById(R.id.layout_other_detail_friend_opt_btn)
    ImageButton mOptBtn;
    @FindViewById(R.id.layout_other_detail_vp)
    ViewPager mDetailVp;
    @FindViewById(R.id.layout_other_detail_point_ll)
    LinearLayout mPointLl;
    @FindViewById(R.id.layout_other_detail_nickname_tv)
    TextView mNicknameTv;
    @FindViewById(R.id.layout_other_detail_game_level_tv)
    TextView mGameLevelTv;
    @FindViewById(R.id.layout_user_detail_city_tv)
    TextView mCityTv;
    @FindViewById(R.id.layout_other_detail_id_tv)
    TextView mGameIdTv;
    @FindViewById(R.id.layout_other_detail_rich_tv)
    TextView mRichTv;   //- 财富
    @FindViewById(R.id.layout_other_detail_charm_tv)
    TextView mCharmTv;  //- 魅力
    @FindViewById(R.id.layout_other_detail_grade_all_tv)
    TextView mGameTotal; //- 总局数
    @FindViewById(R.id.layout_other_detail_default_avatar_fl)
    FrameLayout mDefaultAvatarFl;
    @FindViewById(R.id.layout_other_detail_default_pic_iv)
    ImageView mDefaultPicIv;
    @FindViewById(R.id.layout_other_detail_figure_fl)
    FrameLayout mFigureFl;
    /**
     * Shared by the locate flow: a new dialog is created whenever a locate attempt starts, and it
     * is dismissed by join failures, locate results, voice channel callbacks and onDestroy.
     */
    private ProgressDialog mProgressDialog;

    @AppApplication.Manager
    FriendManager mFriendManager;

    /**
     * Id of the profile being shown, read from the intent and 0 when the extra is missing; it is
     * sent with every request and is also the chat partner id and the key for local deletes.
     */
    private int fromUserId;
    /**
     * 是否是好友-默认不是
     */
    private boolean isFriend = false;
    /**
     * 用户详情返回的数据
     */
    private UserDetailInfo mUserDetailInfo;
    /**
     * Kept as a field so onDestroy can remove the same listener instance that initData added.
     */
    private RoomStateListener mRoomStateListener;
    private RoomManager mRoomManager;
    /**
     * Kept so onActivityResult can close the settings prompt once the permission has been granted.
     */
    private AlertDialog permissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_detail);
        ViewInjecter.inject(this);
        // Must be read before the requests below, because both copy it into their requesters.
        fromUserId = getIntent().getIntExtra("from_user_id", 0);
        // Assigned here rather than at its declaration; onDestroy and the locate callbacks use it.
        mAgoraManager = AgoraManager.getInstance();
        // The room listener is registered before any request goes out, so a gift result can
        // animate as soon as the screen is up.
        initData();
        requestPhotoWall();
        requestUserDetail();

    }

    @Override
    protected void onResume() {
        // A new FriendLocateEvent is created on every resume and handed to FriendManager, which
        // delivers the locate result to it.
        FriendLocateEvent locateEvent = new FriendLocateEvent();
        mFriendManager.setLocateListener(locateEvent);
        mFriendManager.setJoinRoomListener(new JoinRoomListener() {
            @Override
            public void onJoinSuccess(GameRoomInfo gameRoomInfo) {

            }

            @Override
            public void onJoinFail() {
                // The toast only appears while the progress dialog is showing, meaning a locate
                // attempt started from this screen is still pending.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    showToast(R.string.room_tip_joining_no_in);

                }
            }
        });
        super.onResume();
    }

    /**
     * 房间数据
     */
    private void initData() {
        // Only the gift result is overridden; the superclass handling still runs first.
        mRoomStateListener = new RoomStateImpl() {
            @Override
            public void onSendGiftsResult(int result, int giftId) {
                super.onSendGiftsResult(result, giftId);
                // A result of 0 is treated as success; any other result shows no animation.
                if (result == 0) {
                    // The animation runs in mGiftView between the two points computed by the
                    // helpers at the end of this class.
                    RoomGiftManager.getInstance().startGiftAnimation(mGiftView, getBottomPointF(), getViewPointF(), giftId, null);
                }
            }
        };
        // Kept in a field so onDestroy can unregister the listener from the same manager.
        mRoomManager = AppApplication.getInstance().getManager(RoomManager.class);
        mRoomManager.addRoomStateListener(mRoomStateListener);
    }

    @Override
    protected void onDestroy() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Clears every listener this screen put on the managers, so callbacks cannot reach it
        // after it is destroyed.
        mAgoraManager.cancelFastAudioEventListener();
        mFriendManager.cancelLocateListener();
        mFriendManager.cancelJoinRoomListener();
        mRoomManager.cancelRoomStateListener(mRoomStateListener);
        super.onDestroy();
    }

    /**
     * 相册
     */
    private void requestPhotoWall() {
        UserPhotoWallRequester requester = new UserPhotoWallRequester(new OnResultListener<List<UserPhotoWallInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, final List<UserPhotoWallInfo> userPhotoWallInfos) {
                // A null result is ignored, leaving the pager empty and the default picture as the
                // layout sets it.
                if (baseResult != null) {
                    if (baseResult.getResult() == 0) {
                        // On success the list is assumed non-null, since its size is read straight
                        // away.
                        Logger.log(0, "获取到的数据为：" + userPhotoWallInfos.size());
                        // An empty list falls back to the default picture, just as result -102
                        // does; other result codes change nothing.
                        if (userPhotoWallInfos.size() > 0) {
                            mDefaultPicIv.setVisibility(View.GONE);
                            UserPhotoWallAdapter adapter = new UserPhotoWallAdapter(OtherDetailActivity.this, userPhotoWallInfos);
                            mDetailVp.setAdapter(adapter);
                            mDetailVp.setCurrentItem(0);
                            // Links the dot indicators in mPointLl to the pager so the highlighted
                            // dot follows the page.
                            adapter.setupWithPagerPoint(mDetailVp, mPointLl);
                        } else {
                            // 显示默认背景
                            mDefaultPicIv.setVisibility(View.VISIBLE);
                        }
                    } else if (baseResult.getResult() == -102) {
                        // 显示默认背景
                        mDefaultPicIv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Requester fields must be set before doPost, which sends them.
        requester.fromUserId = fromUserId;
        requester.doPost();
    }

    /**
     * 请求服务器获取展示详情信息
     */
    private void requestUserDetail() {
        UserDetailRequester requester = new UserDetailRequester(new OnResultListener<UserDetailInfo>() {
            @Override
            public void onResult(BaseResult baseResult, UserDetailInfo userDetailInfo) {
                if (baseResult != null) {
                    // Non-zero results leave the screen unfilled and mUserDetailInfo null, so the
                    // click actions that need it stay inactive.
                    if (baseResult.getResult() == 0) {
                        Logger.log(2, "request:" + userDetailInfo.toString());
                        // 将数据先缓存一下
                        mUserDetailInfo = userDetailInfo;
                        // Statistics are filled before the profile fields; both read from the same
                        // reply object.
                        initGameStateData(userDetailInfo);
                        fillData(userDetailInfo);
                    }
                }
            }
        });
        requester.formUserId = fromUserId;
        requester.doPost();
    }

    /**
     * 初始化用户游戏数据
     *
     * @param userDetailInfo
     */
    public void initGameStateData(UserDetailInfo userDetailInfo) {
        // Rich and charm values come from the user level block and are formatted into their string
        // resources.
        mRichTv.setText(getString(R.string.user_detail_game_rich_val, userDetailInfo.getUserLevel().getRichVal()));
        mCharmTv.setText(getString(R.string.user_detail_game_charm_val, userDetailInfo.getUserLevel().getCharmVal()));
        // The total line joins three parts: the formatted total game count, the raw win chance
        // value, then the win-rate suffix string.
        mGameTotal.setText(getString(R.string.user_detail_game_total_num, userDetailInfo.getGameStat().getTotalNum())
                + userDetailInfo.getGameStat().getWinChance() + getString(R.string.user_detail_game_win_rate));
    }

    /**
     * 填充数据
     *
     * @param userDetailInfo
     */
    public void fillData(UserDetailInfo userDetailInfo) {
        // 是否是好友
        if (userDetailInfo.getUserBase().getIsFriend() == 1) {
            // A friend gets the delete icon and visible chat and locate buttons; isFriend then
            // routes the next tap on mOptBtn to the delete confirmation.
            mOptBtn.setImageResource(R.drawable.ic_delete_friend);
            mSendMsgBtn.setVisibility(View.VISIBLE);
            mLocateBtn.setVisibility(View.VISIBLE);
            isFriend = true;
        } else {
            // Any isFriend value other than 1 counts as not a friend.
            mOptBtn.setImageResource(R.drawable.ic_add_friend);
            mSendMsgBtn.setVisibility(View.GONE);
            // INVISIBLE rather than GONE, so the locate button keeps its space in the layout while
            // the chat button collapses.
            mLocateBtn.setVisibility(View.INVISIBLE);
            isFriend = false;
        }
        // 用户头像
        if (!TextUtils.isEmpty(userDetailInfo.getUserBase().getAvatar())) {
            // 加载用户头像
            PhotoGlideManager.glideLoader(AppApplication.getInstance(), userDetailInfo.getUserBase().getAvatar(), R.drawable.ic_user_default_avatar, R.drawable.ic_user_default_avatar, mAvatarIv, 1);
        } else {
            // An empty avatar URL skips the image loader; the loader call uses the same default
            // image as placeholder and error image.
            mAvatarIv.setImageResource(R.drawable.ic_user_default_avatar);
        }
        // 性别
        if (userDetailInfo.getUserBase().getGender() == 1) {
            // 男
            mFigureIv.setImageResource(R.drawable.ic_user_detail_boy_figure);
        } else if (userDetailInfo.getUserBase().getGender() == 2) {
            // 女
            mFigureIv.setImageResource(R.drawable.ic_user_detail_girl_figure);
        } else {
            // 未知
            mFigureIv.setImageResource(R.drawable.ic_user_detail_girl_figure);
        }

        // Only gender 1 gets the boy icon; 2 and any unknown value get the girl icon, matching the
        // figure choice above.
        mGenderIv.setImageResource(userDetailInfo.getUserBase().getGender() == 1 ? R.drawable.ic_room_player_gender_boy :
                R.drawable.ic_room_player_gender_girl);
        mNicknameTv.setText(userDetailInfo.getUserBase().getNickname());

        // The game level is formatted into the me_level string resource.
        mGameLevelTv.setText(getString(R.string.me_level,
                userDetailInfo.getUserLevel().getGameLevel()));
        // 城市地址
        if (!userDetailInfo.getUserBase().getCity().equals("定位失败")) {
            mCityTv.setText(userDetailInfo.getUserBase().getCity());
        }
        // The id shown is the one in the reply, not fromUserId.
        mGameIdTv.setText(getResources().getString
                (R.string.me_user_id, userDetailInfo.getUserBase().getUserId()));
        // 尊贵等级
        switch (userDetailInfo.getUserLevel().getVipLevel()) {
            case 1:
                mVipLevelIv1.setImageResource(R.drawable.ic_home_page_star);

                break;
            case 2:
                mVipLevelIv1.setImageResource(R.drawable.ic_home_page_star);
                mVipLevelIv2.setImageResource(R.drawable.ic_home_page_star);

                break;
            case 3:
                mVipLevelIv1.setImageResource(R.drawable.ic_home_page_star);
                mVipLevelIv2.setImageResource(R.drawable.ic_home_page_star);
                mVipLevelIv3.setImageResource(R.drawable.ic_home_page_star);

                break;
            case 4:
                mVipLevelIv1.setImageResource(R.drawable.ic_home_page_moon);
                mVipLevelIv2.setImageResource(R.drawable.ic_home_page_no_moon);
                mVipLevelIv3.setImageResource(R.drawable.ic_home_page_no_moon);
                break;
            case 5:
                mVipLevelIv1.setImageResource(R.drawable.ic_home_page_moon);
                mVipLevelIv2.setImageResource(R.drawable.ic_home_page_moon);
                mVipLevelIv3.setImageResource(R.drawable.ic_home_page_no_moon);
                break;
            case 6:
                mVipLevelIv1.setImageResource(R.drawable.ic_home_page_moon);
                mVipLevelIv2.setImageResource(R.drawable.ic_home_page_moon);
                mVipLevelIv3.setImageResource(R.drawable.ic_home_page_moon);
                break;
            case 7:
                mVipLevelIv1.setImageResource(R.drawable.ic_home_page_sun);
                mVipLevelIv2.setImageResource(R.drawable.ic_home_page_no_sun);
                mVipLevelIv3.setImageResource(R.drawable.ic_home_page_no_sun);
                break;
            case 8:
                mVipLevelIv1.setImageResource(R.drawable.ic_home_page_sun);
                mVipLevelIv2.setImageResource(R.drawable.ic_home_page_sun);
                mVipLevelIv3.setImageResource(R.drawable.ic_home_page_no_sun);
                break;
            default:
                break;
        }
    }

    /**
     * One handler serves every listed view; the switch picks the action by view id.
     */
    @OnClick({R.id.layout_other_detail_go_back_iv, R.id.layout_other_detail_report_iv,
            R.id.layout_other_detail_avatar_iv, R.id.layout_other_detail_locate_btn, R.id.layout_other_detail_friend_opt_btn,
            R.id.layout_other_detail_send_msg_btn, R.id.layout_other_detail_grade_fl, R.id.layout_other_detail_send_gift_btn
            , R.id.layout_other_detail_present_figure_fl, R.id.layout_other_detail_figure_fl})
    public void onClick(View view) {
        // Report, avatar view, grades, chat and gift all need mUserDetailInfo, so they do nothing
        // until requestUserDetail has succeeded.
        switch (view.getId()) {
            case R.id.layout_other_detail_go_back_iv:
                finish();
                break;
            case R.id.layout_other_detail_report_iv:
                // 进入举报界面
                if (mUserDetailInfo == null) break;
                ReportDialog dialog = new ReportDialog();
                Bundle bundle = new Bundle();
                // The reported user id comes from the detail reply, not from fromUserId.
                bundle.putInt(ReportDialog.KEY_TO_USER_ID, mUserDetailInfo.getUserBase().getUserId());
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), ReportDialog.class.getSimpleName());
                break;
            // Tapping the figure frame or the avatar opens the same avatar dialog.
            case R.id.layout_other_detail_figure_fl:
            case R.id.layout_other_detail_avatar_iv:
                // 进入头像浏览界面
                if (mUserDetailInfo == null) break;
                UserAvatarDialog avatarDialog = new UserAvatarDialog();
                Bundle avatarBundle = new Bundle();
                // The URL is passed as it is, even when empty.
                avatarBundle.putString(UserAvatarDialog.KEY_USER_AVATAR_URL, mUserDetailInfo.getUserBase().getAvatar());
                avatarDialog.setArguments(avatarBundle);
                avatarDialog.show(getSupportFragmentManager(), UserAvatarDialog.TAG);
                break;
            case R.id.layout_other_detail_locate_btn:
                // Only starts the permission check; the actual locate happens in checkPermission
                // or in the permission result callback.
                checkPermission();
                break;
            case R.id.layout_other_detail_friend_opt_btn:
                // isFriend is set only by fillData, so before the detail reply arrives a tap
                // always takes the add path.
                if (isFriend) {
                    // 删除好友
                    popDialog();
                } else {
                    // 添加好友
                    FriendOperateRequester requesterAdd = new FriendOperateRequester(new OnResultListener<Void>() {
                        // Only result 0 and 103008 show a toast; other results and a null result
                        // are silent.
                        @Override
                        public void onResult(BaseResult baseResult, Void aVoid) {
                            if (baseResult != null) {
                                if (baseResult.getResult() == 0) {
                                    showToast(R.string.friend_add_success);
                                } else if (baseResult.getResult() == 103008) {
                                    showToast(R.string.friend_add_fail_repeat);
                                }
                            }
                        }
                    });
                    requesterAdd.fromUserId = fromUserId;
                    // Type 1 is the add operation here; the delete request below uses type 5 on
                    // the same requester class.
                    requesterAdd.type = 1;
                    requesterAdd.doPost();
                }
                break;
            case R.id.layout_other_detail_present_figure_fl:
                showToast("暂未开放，敬请期待...");
                break;
            case R.id.layout_other_detail_grade_fl:
                // 跳转到战绩界面
                if (mUserDetailInfo == null) break;
                // The whole cached detail object is passed as an extra to the grades screen.
                Intent gradeIntent = new Intent();
                gradeIntent.setClass(this, UserGradeActivity.class);
                gradeIntent.putExtra("user_detail", mUserDetailInfo);
                startActivity(gradeIntent);
                break;
            case R.id.layout_other_detail_send_msg_btn:
                //  发送消息
                if (mUserDetailInfo == null) break;
                Intent intent = new Intent(this, RecyclerViewChatActivity.class);
                // The chat partner id is fromUserId, while name, avatar, level text and avatar
                // decoration come from the cached reply.
                intent.putExtra("friend_id", fromUserId);
                intent.putExtra("friend_nickname", mUserDetailInfo.getUserBase().getNickname());
                intent.putExtra("friend_avatar", mUserDetailInfo.getUserBase().getAvatar());
                intent.putExtra("friend_game_level", getResources().getString(R.string.user_game_level,
                        mUserDetailInfo.getUserLevel().getGameLevel()));
                intent.putExtra("friend_avatar_decorate", mUserDetailInfo.getDecorate().getDecAvatar());
                startActivity(intent);
                break;
            case R.id.layout_other_detail_send_gift_btn:
                // 送礼物
                if (mUserDetailInfo == null) break;
                SendGiftDialog giftDialog = new SendGiftDialog();
                Bundle args = new Bundle();
                // The gift dialog gets the target user's id; a successful send comes back through
                // mRoomStateListener and plays the animation.
                args.putInt(SendGiftDialog.KEY_USER_ID, mUserDetailInfo.getUserBase().getUserId());
                giftDialog.setArguments(args);
                giftDialog.show(getSupportFragmentManager(), "");
                break;

            default:
                break;
        }
    }

    /**
     * 弹出对话框
     */
    private void popDialog() {
        // The dialog is not cancelable, so it closes only through one of its two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.friend_delete_reminder));
        builder.setMessage(getString(R.string.friend_delete_is_or_no));
        // Cancel does nothing beyond closing the dialog.
        builder.setNegativeButton(getString(R.string.friend_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(getString(R.string.friend_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the confirm button sends the delete request.
                requestOperateFriend();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 删除好友
     */
    private void requestOperateFriend() {
        // Every step below runs only on result 0; a failure gives no feedback and keeps the screen
        // open.
        FriendOperateRequester requester = new FriendOperateRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult baseResult, Void aVoid) {
                if (baseResult != null) {
                    if (baseResult.getResult() == 0) {
                        //发送消息刷新列表
                        Message message = new Message();
                        // The message is passed to MessageSender so that other screens can refresh
                        // their lists.
                        message.what = 121;
                        MessageSender.sendMessage(message);
                        showToast(R.string.friend_delete_success);
                        // 同步刷新本地数据库
                        mFriendManager.deleteMsgToDB(fromUserId);        // 删除该用户消息关联
                        mFriendManager.deleteMsgListToDB(fromUserId);    // 删除消息
                        mFriendManager.deleteFriendToDB(fromUserId);     // 删除好友
                        // Closes the profile, since the user shown is no longer a friend.
                        finish();
                    }
                }
            }
        });
        requester.fromUserId = fromUserId;
        requester.type = 5;
        requester.doPost();
    }

    AgoraManager mAgoraManager;
    /**
     * Installed on AgoraManager by FriendLocateEvent once a locate succeeds, and cleared in
     * onDestroy or on a channel error.
     */
    private FastAudioEventListener mAudioEventListener = new FastAudioEventListener() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            // The progress dialog shown by the locate flow is closed before the room screen opens.
            mProgressDialog.dismiss();
            startActivity(new Intent(OtherDetailActivity.this, RoomActivity.class));
        }

        @Override
        public void onError(int err) {
            super.onError(err);
            mProgressDialog.dismiss();
            showToast(R.string.room_tip_join_fail);
            // On error the listener is removed from the manager, so a later attempt must install
            // it again through a new locate.
            mAgoraManager.cancelFastAudioEventListener();
        }
    };
    /**
     * Holds only the record-audio permission; index 0 is used in every check.
     */
    private String[] permissions = {Manifest.permission.RECORD_AUDIO};

    /**
     * 检查是否存在权限，没有权限就在此时进行权限申请
     */
    private void checkPermission() {
        // From Android 6.0 permissions are granted at runtime and must be checked; on older
        // versions they are granted at install, so the locate starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkResult = ContextCompat.checkSelfPermission(
                    getActivity(), permissions[0]);
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                startRequestPermission();
            } else {
                // The same start sequence appears in both branches here and again in
                // onRequestPermissionsResult; each creates a new progress dialog before the
                // locate.
                mProgressDialog = createProgressDialog(getString(R.string.room_tip_joining_room));
                mProgressDialog.show();
                // 已经申请到权限，执行后续操作，加入房间
                AppApplication.getInstance().getManager(FriendManager.class).locateFriend(fromUserId);
            }
        } else {
            mProgressDialog = createProgressDialog(getString(R.string.room_tip_joining_room));
            mProgressDialog.show();
            // 已经申请到权限，执行后续操作，加入房间
            AppApplication.getInstance().getManager(FriendManager.class).locateFriend(fromUserId);
        }
    }

    private void startRequestPermission() {
        // Request code 100 is the one onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(this, permissions, 100);
    }

    /**
     * 动态权限申请返回值处理
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores other request codes and an empty result array, which can happen when the request
        // is interrupted.
        if (requestCode == 100 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0) {
            // A value other than 0 means the permission was not granted, since PERMISSION_GRANTED
            // is 0.
            if (grantResults[0] != 0) {
                // 判断是否可以再次弹出用户授权对话框
                boolean shouldShowRationale =
                        shouldShowRequestPermissionRationale(permissions[0]);
                // After a denial, no rationale means the system will not show the request again,
                // so the only way left is the app settings page.
                if (!shouldShowRationale) {
                    // 如果用户已经选择了禁止后不再提醒，则转到设置页面
                    showDialogTipUserGoToAppSetting();
                } else {
                    Toast.makeText(getActivity(), R.string.permission_denied, Toast.LENGTH_SHORT).show();
                }
            } else {
                // A grant starts the locate at once, the same way checkPermission does.
                Toast.makeText(getActivity(), R.string.permission_granted, Toast.LENGTH_SHORT).show();
                mProgressDialog = createProgressDialog(getString(R.string.room_tip_joining_room));
                mProgressDialog.show();
                // 已经申请到权限，执行后续操作，加入房间
                AppApplication.getInstance().getManager(FriendManager.class).locateFriend(fromUserId);
            }
        }
    }

    private void showDialogTipUserGoToAppSetting() {
        // Stored in permissionDialog so it can be closed from onActivityResult;
        // setCancelable(false) keeps it open until a button is pressed.
        permissionDialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.permission_record_no_use))
                .setMessage(getString(R.string.permission_record_no_content))
                .setPositiveButton(getString(R.string.permission_promptly_open), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                })
                .setNegativeButton(getString(R.string.friend_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 转到权限设置界面
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI for this app makes the settings action open this app's detail page.
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        // Request code 101 is matched in onActivityResult when the user returns from settings.
        startActivityForResult(intent, 101);
    }

    /**
     * 这里需要自己进一步判断，权限是否打开
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from settings the permission is checked again; requests other than 101 are
        // only passed to the superclass.
        if (requestCode == 101 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //再次执行权限请求
            int checkResult = ContextCompat.checkSelfPermission(
                    getActivity(), permissions[0]);
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                // Still denied brings the same prompt back, so the user stays in this loop until
                // granting or pressing cancel.
                showDialogTipUserGoToAppSetting();
            } else {
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }
                // A grant here only closes the prompt and shows a toast; the locate does not start
                // until the button is tapped again.
                Toast.makeText(getActivity(), R.string.permission_granted, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取当前view的点坐标
     *
     * @return
     */
    private PointF getViewPointF() {
        PointF pointF = new PointF();
        int[] location = {0, 0};
        // Fills location with the frame's top-left corner in window coordinates.
        mDefaultAvatarFl.getLocationInWindow(location);
        // Adds half the size to reach the centre, using integer division. For example, a corner at
        // (100, 200) with size 80 by 60 gives (140, 230).
        pointF.x = location[0] + mDefaultAvatarFl.getWidth() / 2;
        pointF.y = location[1] + mDefaultAvatarFl.getHeight() / 2;
        return pointF;
    }

    /**
     * 获取上方view的点坐标
     *
     * @return
     */
    public PointF getBottomPointF() {
        PointF pointF = new PointF();
        // Measured inside mGiftView rather than in window coordinates: x is half an avatar frame
        // width from the right edge and y is a third of the height. For example, width 1080, frame
        // width 80 and height 900 give (1040, 300).
        pointF.x = mGiftView.getWidth() - mDefaultAvatarFl.getWidth() / 2;
        pointF.y = mGiftView.getHeight() / 3;
        return pointF;
    }

    // 内部类
    private class FriendLocateEvent extends FriendEventImpl {
        /**
         * Reached through the FriendManager listener set in onResume, after locateFriend is called
         * by the permission flow.
         */
        @Override
        public void locateFriendResult(boolean result, final HallRoomInfo hallRoomInfo) {
            // A false result ends the attempt with the offline toast.
            if (result) {
                // 预设的
                mAgoraManager.setFastAudioEventListener(mAudioEventListener);
                // 获取成功的数据
                Logger.log(0, "=====定位后的结果为：" + hallRoomInfo.toString());
                // 当房间名为空的时候说明他自己并没有在房间内
                if (!"".equals(hallRoomInfo.getRoomName())) {
                    // 监听加入房间结果
                    AppApplication.getInstance().getManager(RoomManager.class).setJoinRoomListener(new JoinRoomListener() {
                        // This join listener is on RoomManager, apart from the one onResume puts
                        // on FriendManager; the voice channel is joined only after the room join
                        // succeeds.
                        @Override
                        public void onJoinSuccess(GameRoomInfo gameRoomInfo) {
                            // 加入房间成功后再加入阿哥拉的频道
                            mAgoraManager.joinChannel("" + hallRoomInfo.getRoomId(), "" + hallRoomInfo.getRoomId());
                        }

                        // Closes the progress dialog and shows the join failure toast.
                        @Override
                        public void onJoinFail() {
                            mProgressDialog.dismiss();
                            showToast(R.string.room_tip_join_fail);
                        }
                    });
                    // 设置进房来源为秒速进房
                    mAgoraManager.setFast(true);

                    // 请求获取房间信息，再此我们只需要注意监听加入房间的状态就行
                    AppApplication.getInstance().getManager(RoomManager.class).getRoomInfo(hallRoomInfo.getRoomId());
                } else {
                    mProgressDialog.dismiss();
                    showToast(R.string.room_tip_joining_no_in);
                }
            } else {
                mProgressDialog.dismiss();
                showToast(R.string.room_tip_joining_offline);
            }
        }
    }
}
