/*
 * Builds the signed-in user's profile screen from three server requests: the user detail, the
 * photo wall and the diamond account. The detail reply is cached in mUserDetailInfo, saved through
 * CardManager, and drawn by initGameStateData and fillData; the avatar, grade and send-gift clicks
 * do nothing until that cache is set. A room-state listener plays a gift animation when a gift
 * send succeeds, and message 117 on mHandler reloads the photo wall. Listeners registered in
 * onCreate are removed in onDestroy. The diamond balance is requested again in each onResume.
 */
package com.pribedor.lrcq.ui.personal;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.library.util.handler.MessageHandler;
import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppManager;
import com.pribedor.lrcq.core.entity.UserAccountInfo;
import com.pribedor.lrcq.core.entity.UserDetailInfo;
import com.pribedor.lrcq.core.entity.UserPhotoWallInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.pay.UserAccountRequester;
import com.pribedor.lrcq.core.http.requester.user.UserDetailRequester;
import com.pribedor.lrcq.core.http.requester.user.UserPhotoWallRequester;
import com.pribedor.lrcq.core.manager.room.RoomGiftManager;
import com.pribedor.lrcq.core.manager.room.RoomManager;
import com.pribedor.lrcq.core.manager.room.RoomStateListener;
import com.pribedor.lrcq.core.manager.user.CancelStateListener;
import com.pribedor.lrcq.core.manager.user.CardManager;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.ui.BaseActivity;
import com.pribedor.lrcq.ui.backpack.DiamondBuyDialog;
import com.pribedor.lrcq.ui.login.LoginWayActivity;
import com.pribedor.lrcq.util.AvatarSaveUtil;
import com.pribedor.lrcq.util.photo.PhotoGlideManager;
import com.pribedor.lrcq.view.gift.GiftView;
import com.pribedor.lrcq.view.room.RoomStateImpl;
import com.pribedor.lrcq.view.room.SendGiftDialog;

import java.util.List;

public class UserDetailActivity extends BaseActivity {
    @FindViewById(R.id.layout_user_detail_nickname_tv)
    TextView mNicknameTv;
    @FindViewById(R.id.layout_user_detail_city_tv)
    TextView mCityTv;
    @FindViewById(R.id.layout_user_detail_rich_tv)
    TextView mRichTv;
    @FindViewById(R.id.layout_user_detail_charm_tv)
    TextView mCharmTv;
    @FindViewById(R.id.layout_user_detail_game_level_tv)
    TextView mGameLevelTv;
    @FindViewById(R.id.layout_user_detail_id_tv)
    TextView mGameIdTv;
    @FindViewById(R.id.layout_user_detail_vp)
    ViewPager mDetailVp;
    @FindViewById(R.id.layout_user_detail_upload_pic_iv)
    ImageView mUploadIv;
    @FindViewById(R.id.layout_user_detail_gender_iv)
    ImageView mGenderIv;
    @FindViewById(R.id.layout_user_detail_default_pic_iv)
    ImageView mDefaultPicIv;
    @FindViewById(R.id.layout_user_detail_first_upload_pic_iv)
    ImageView mFirstUploadIv;
    @FindViewById(R.id.layout_user_detail_diamond_num_tv)
    TextView mDiamondNumTv;
    @FindViewById(R.id.layout_user_detail_point_ll)
    LinearLayout mPointLl;
    @FindViewById(R.id.layout_user_detail_vip_level_iv1)
    ImageView mVipLevelIv1;
    @FindViewById(R.id.layout_user_detail_vip_level_iv2)
    ImageView mVipLevelIv2;
    @FindViewById(R.id.layout_user_detail_vip_level_iv3)
    ImageView mVipLevelIv3;
    @FindViewById(R.id.layout_user_detail_grade_all_tv)
    TextView mGameTotal;
    @FindViewById(R.id.layout_user_detail_avatar_iv)
    ImageView mAvatarIv;// avatar
    @FindViewById(R.id.layout_user_detail_avatar_figure_frame_iv)
    ImageView mAvatarDressIv;// avatar frame
    @FindViewById(R.id.layout_user_detail_figure_avatar_iv)
    ImageView mFigureAvatarIv; //avatar
    @FindViewById(R.id.layout_user_detail_figure_iv)
    ImageView mFigureIv; //figure
    @FindViewById(R.id.layout_user_detail_figure_fl)
    FrameLayout mFigureFl;
    @FindViewById(R.id.layout_user_detail_default_avatar_fl)
    FrameLayout mDefaultAvatarFl;
    @FindViewById(R.id.layout_user_detail_gift_view)
    GiftView mGiftView;

    /**
     * Room manager looked up once in initData; onDestroy uses it to remove mRoomStateListener, so
     * it must be set before the activity can be destroyed.
     */
    private RoomManager mRoomManager;
    private RoomStateListener mRoomStateListener;
    /**
     * Null until the first successful detail reply, and replaced by each later one. The click
     * handlers check it for null before they read it.
     */
    private UserDetailInfo mUserDetailInfo;
    /**
     * Cancel-state listener handed to UserInfoManager in onCreate and cleared there again in
     * onDestroy.
     */
    private CancelStateListener cancelStateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        // Fills every @FindViewById field. It must run after setContentView and before any method
        // here touches a view.
        ViewInjecter.inject(this);
        AppManager.getAppManager().addActivity(UserDetailActivity.this);
        initData();
        // These two requests only start network calls. The views they fill are written later, in
        // their callbacks.
        requestUserDetail();
        requestPhotoWall();
        // mHandler is already built here, because field initializers run before onCreate.
        registerHandler();

        //注册注销监听
        cancelStateListener = new LoginWayActivity.CancelStateImpl();
        AppApplication.getInstance().getManager(UserInfoManager.class).setCancelStateListener(cancelStateListener);

    }

    @Override
    protected void onDestroy() {
        // Removes each listener that onCreate and initData registered, so the managers no longer
        // call back into a finished activity.
        AppApplication.getInstance().getManager(UserInfoManager.class).cancelStateListener();
        mRoomManager.cancelRoomStateListener(mRoomStateListener);
        AppManager.getAppManager().finishActivity(UserDetailActivity.class);
        super.onDestroy();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Extends RoomStateImpl and keeps its handling through the super call. Only a result of 0
        // starts the animation, from getBottomPointF toward the avatar centre from getViewPointF.
        mRoomStateListener = new RoomStateImpl() {
            @Override
            public void onSendGiftsResult(int result, int giftId) {
                super.onSendGiftsResult(result, giftId);
                if (result == 0) {
                    RoomGiftManager.getInstance().startGiftAnimation(mGiftView, getBottomPointF(), getViewPointF(), giftId, null);
                }
            }
        };
        mRoomManager = AppApplication.getInstance().getManager(RoomManager.class);
        mRoomManager.addRoomStateListener(mRoomStateListener);
    }

    /**
     * Message 117 is the only code registered. The mHandler field at the bottom of the class
     * handles it by calling requestPhotoWall again.
     */
    private void registerHandler() {
        mHandler.registMessage(117);
    }

    /**
     * 获取用户详情
     */
    private void requestUserDetail() {
        // On result 0 the reply is cached and saved through CardManager, then drawn on screen. A
        // null result or any nonzero code changes nothing.
        UserDetailRequester requester = new UserDetailRequester(new OnResultListener<UserDetailInfo>() {
            @Override
            public void onResult(BaseResult baseResult, UserDetailInfo userDetailInfo) {
                if (baseResult != null && baseResult.getResult() == 0) {

                    Logger.log(2, "request:" + userDetailInfo.toString());
                    mUserDetailInfo = userDetailInfo;
                    //保存用户用头像
                    if (!TextUtils.isEmpty(userDetailInfo.getUserBase().getAvatar())) {
                        // Starts a download of the avatar URL only when it is non-empty. The
                        // completion code is ignored.
                        AvatarSaveUtil.downloadAvatar(userDetailInfo.getUserBase().getAvatar(), new AvatarSaveUtil.OnDownloadAvatarListener() {
                            @Override
                            public void onDownloadAvatar(int code) {
                            }
                        });
                    }
                    AppApplication.getInstance().getManager(CardManager.class).saveCardToDB(userDetailInfo);
                    AppApplication.getInstance().getManager(CardManager.class).saveLevelInfoToDB(userDetailInfo);
                    initGameStateData(userDetailInfo);
                    fillData(userDetailInfo);
                }
            }
        });
        // The request uses the current user's id, so this screen always shows the signed-in user.
        requester.formUserId = AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId();
        requester.doPost();
    }

    /**
     * 请求用户钻石账户
     */
    private void requestUserAccount() {
        UserAccountRequester requester = new UserAccountRequester(new OnResultListener<UserAccountInfo>() {
            @Override
            public void onResult(BaseResult baseResult, UserAccountInfo userAccountInfo) {
                // Starts at 0 so that a null result or a failure code shows "0".
                int diamondNum = 0;
                if (baseResult != null) {
                    if (baseResult.getResult() == 0) {
                        diamondNum = userAccountInfo.getCoinValue();
                        // Balances above 10000 are passed to the format string in thousands, using
                        // integer division. For example, 25999 gives 25 and 10001 gives 10. A
                        // balance of exactly 10000 is shown in full.
                        if (diamondNum > 10000) {
                            mDiamondNumTv.setText(getString(R.string.user_diamond_num, diamondNum / 1000));
                        } else {
                            mDiamondNumTv.setText("" + diamondNum);
                        }
                    } else {
                        mDiamondNumTv.setText("" + diamondNum);
                    }
                } else {
                    mDiamondNumTv.setText("" + diamondNum);
                }
            }
        });
        requester.doPost();
    }

    /**
     * 初始化玩法数据
     */
    public void initGameStateData(UserDetailInfo userDetailInfo) {
        mRichTv.setText(getString(R.string.user_detail_game_rich_val, userDetailInfo.getUserLevel().getRichVal()));
        mCharmTv.setText(getString(R.string.user_detail_game_charm_val, userDetailInfo.getUserLevel().getCharmVal()));
        // Joins three parts: the formatted total game count, the raw win-chance value, and the
        // win-rate suffix string.
        mGameTotal.setText(getString(R.string.user_detail_game_total_num, userDetailInfo.getGameStat().getTotalNum()) + userDetailInfo.getGameStat().getWinChance() + getString(R.string.user_detail_game_win_rate));

    }

    /**
     * 填充数据
     */
    public void fillData(UserDetailInfo userDetailInfo) {
        // 头像
        if (!TextUtils.isEmpty(userDetailInfo.getUserBase().getAvatar())) {
            // Loads the avatar URL with the default avatar as both placeholder and error image. An
            // empty URL sets the default image directly.
            PhotoGlideManager.glideLoader(AppApplication.getInstance(), userDetailInfo.getUserBase().getAvatar(), R.drawable.ic_user_default_avatar, R.drawable.ic_user_default_avatar, mAvatarIv, 1);
        } else {
            mAvatarIv.setImageResource(R.drawable.ic_user_default_avatar);
        }

        // 性别
        if (userDetailInfo.getUserBase().getGender() == 1) {
            mFigureIv.setImageResource(R.drawable.ic_user_detail_boy_figure);
        } else if (userDetailInfo.getUserBase().getGender() == 2) {
            mFigureIv.setImageResource(R.drawable.ic_user_detail_girl_figure);
        } else {
            mFigureIv.setImageResource(R.drawable.ic_user_detail_girl_figure);
        }

        // 设置性别
        mGenderIv.setImageResource(userDetailInfo.getUserBase().getGender() == 1 ? R.drawable.ic_room_player_gender_boy
                : R.drawable.ic_room_player_gender_girl);
        mNicknameTv.setText(userDetailInfo.getUserBase().getNickname());
        // The city is shown only when it differs from the location-failure text. Otherwise the
        // view keeps whatever it already held.
        if (!userDetailInfo.getUserBase().getCity().equals("定位失败")) {
            mCityTv.setText(userDetailInfo.getUserBase().getCity());
        }
        mGameLevelTv.setText(getString(R.string.me_level, userDetailInfo.getUserLevel().getGameLevel()));
        mGameIdTv.setText(getResources().getString(R.string.me_user_id, userDetailInfo.getUserBase().getUserId()));

        // Levels 1–3 fill that many icons with stars. Levels 4–6 and 7–8 use moons and suns, with
        // lit and unlit icons showing the level within each group; for example, 5 gives two lit
        // moons and one unlit moon. Levels 1 and 2 leave the remaining icons untouched. Any value
        // outside 1–8 changes no icon.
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

        }
    }

    /**
     * An empty wall, or none (-102): the default picture and the first-upload button, with no
     * pager, dots or regular upload button left from an earlier answer.
     */
    private void showEmptyWall() {
        // Clears the adapter and the dot views as well as the upload button, so a wall that was
        // loaded earlier does not stay visible behind the default picture.
        mUploadIv.setVisibility(View.GONE);
        mDetailVp.setAdapter(null);
        mPointLl.removeAllViews();
        mDefaultPicIv.setVisibility(View.VISIBLE);
        mFirstUploadIv.setVisibility(View.VISIBLE);
    }

    /**
     * 请求照片墙
     */
    private void requestPhotoWall() {
        // Result 0 with at least one photo shows the pager. Result 0 with an empty list, or result
        // -102, shows the empty wall. Any other code, or a null result, leaves the current wall as
        // it is.
        UserPhotoWallRequester requester = new UserPhotoWallRequester(new OnResultListener<List<UserPhotoWallInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<UserPhotoWallInfo> userPhotoWallInfos) {
                if (baseResult != null) {
                    if (baseResult.getResult() == 0) {
                        Logger.log(0, "获取到的数据为：" + userPhotoWallInfos.size());
                        if (userPhotoWallInfos.size() > 0) {
                            // Hides both "no photos" views and shows the regular upload button,
                            // the reverse of showEmptyWall.
                            mFirstUploadIv.setVisibility(View.GONE);
                            mUploadIv.setVisibility(View.VISIBLE);
                            mDefaultPicIv.setVisibility(View.GONE);
                            // A new adapter is built on every successful reply, so a reload
                            // through message 117 replaces the whole wall.
                            UserPhotoWallAdapter adapter = new UserPhotoWallAdapter(UserDetailActivity.this, userPhotoWallInfos);
                            mDetailVp.setAdapter(adapter);
                            // Moves back to the first photo before the dot indicator is attached,
                            // so the indicator is set up from page 0.
                            mDetailVp.setCurrentItem(0);
                            adapter.setupWithPagerPoint(mDetailVp, mPointLl);
                        } else {
                            showEmptyWall();
                        }
                    } else if (baseResult.getResult() == -102) {
                        showEmptyWall();
                    }
                }
            }
        });
        // Like the detail request, the wall is fetched for the current user's id.
        requester.fromUserId = AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId();
        requester.doPost();
    }

    @OnClick({R.id.layout_user_detail_go_back_iv, R.id.layout_user_detail_first_upload_pic_iv, R.id.layout_user_detail_upload_pic_iv,
                    R.id.layout_user_detail_grade_fl, R.id.layout_user_detail_exit_btn, R.id.layout_user_detail_update_nickname_fl, R.id.layout_user_detail_update_avatar_fl,
                    R.id.layout_user_detail_diamond_add_btn, R.id.layout_user_detail_avatar_iv, R.id.layout_user_detail_figure_fl,
                    R.id.layout_user_detail_send_gift_btn, R.id.layout_user_detail_update_figure_fl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_user_detail_go_back_iv:
                finish();
                break;

            // The regular upload button and the first-upload button open the same photo-wall
            // dialog.
            case R.id.layout_user_detail_upload_pic_iv:
            case R.id.layout_user_detail_first_upload_pic_iv:
                PhotoWallDialog photoWallDialog = new PhotoWallDialog();
                photoWallDialog.show(getSupportFragmentManager(), "wall");
                break;

            case R.id.layout_user_detail_avatar_iv:
            case R.id.layout_user_detail_figure_fl:
                // The dialog and bundle are created before the null check. Until the detail reply
                // arrives, the click builds them but shows nothing.
                UserAvatarDialog avatarDialog = new UserAvatarDialog();
                Bundle avatarBundle = new Bundle();
                if (mUserDetailInfo == null) {
                    break;
                }
                // Passes the cached avatar URL to the dialog as an argument.
                avatarBundle.putString(UserAvatarDialog.KEY_USER_AVATAR_URL, mUserDetailInfo.getUserBase().getAvatar());
                avatarDialog.setArguments(avatarBundle);
                avatarDialog.show(getSupportFragmentManager(), UserAvatarDialog.TAG);
                break;
            case R.id.layout_user_detail_diamond_add_btn:
                new DiamondBuyDialog().show(getSupportFragmentManager(), "diamond");
                break;
            case R.id.layout_user_detail_update_nickname_fl:
                UpdateNicknameDialog nicknameDialog = new UpdateNicknameDialog();
                // The nickname and avatar dialogs report back through mListener. On success it
                // reloads the detail, which redraws the nickname and avatar.
                nicknameDialog.setOnUpdateStateListener(mListener);
                nicknameDialog.show(getSupportFragmentManager(), "update_nickname");
                break;
            case R.id.layout_user_detail_update_avatar_fl:
                UpdateAvatarDialog dialog = new UpdateAvatarDialog();
                dialog.setOnUpdateStateListener(mListener);
                dialog.show(getSupportFragmentManager(), "update_avatar");
                break;
            // The figure button only shows a toast and opens nothing.
            case R.id.layout_user_detail_update_figure_fl:
                showToast("暂未开放，敬请期待...");
                break;
            case R.id.layout_user_detail_grade_fl:
                if (mUserDetailInfo == null) {
                    break;
                }
                Intent gradeIntent = new Intent();
                gradeIntent.setClass(UserDetailActivity.this, UserGradeActivity.class);
                // The whole cached detail object is passed to the grade screen under
                // "user_detail".
                gradeIntent.putExtra("user_detail", mUserDetailInfo);
                startActivity(gradeIntent);
                break;
            case R.id.layout_user_detail_exit_btn:
                SystemHintDialog hintDialog = new SystemHintDialog();
                Bundle bundle = new Bundle();
                // The hint dialog gets "exit" as its content key. How that key is handled is up to
                // SystemHintDialog.
                bundle.putString(SystemHintDialog.KEY_SYSTEM_HINT_CONTENT, "exit");
                hintDialog.setArguments(bundle);
                hintDialog.show(getSupportFragmentManager(), "exit");
                break;
            case R.id.layout_user_detail_send_gift_btn:
                SendGiftDialog giftDialog = new SendGiftDialog();
                Bundle args = new Bundle();
                if (mUserDetailInfo == null) {
                    break;
                }
                // Sends the current user's own id to the gift dialog. A successful send comes back
                // through mRoomStateListener and starts the gift animation.
                args.putInt(SendGiftDialog.KEY_USER_ID, mUserDetailInfo.getUserBase().getUserId());
                giftDialog.setArguments(args);
                giftDialog.show(getSupportFragmentManager(), "");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the foreground, including the first, so the diamond count is
        // requested fresh every time.
        requestUserAccount();
    }

    /**
     * Shows the result of an avatar (1) or nickname (2) update and reloads the user detail on success
     */
    private OnUpdateStateListener mListener = new OnUpdateStateListener() {
        @Override
        public void onUpdateState(int updateType, boolean isSucceed) {
            // Type 1 is the avatar and type 2 is the nickname. Any other type shows no toast, but
            // a success still reloads the detail.
            if(isSucceed) {
                if (updateType == 1) {
                    showToast(R.string.avatar_prop_use_succeed);
                }else if (updateType == 2){
                    showToast(R.string.nickname_prop_use_succeed);
                }
                requestUserDetail();
            }else{
                if (updateType == 1) {
                    showToast(R.string.user_update_avatar_fail);
                }else if (updateType == 2){
                    showToast(R.string.user_update_nickname_fail);
                }
            }
        }
    };

    /**
     * 获取礼物位置点
     */
    private PointF getViewPointF() {
        // Target point of the gift animation: the centre of mDefaultAvatarFl in window
        // coordinates. Before layout, width and height are 0 and the point is just the view's
        // top-left corner.
        PointF pointF = new PointF();
        int[] location = new int[]{0, 0};//里面的0为int初始值
        mDefaultAvatarFl.getLocationInWindow(location);
        // Half the width is added as an integer, so an odd width of 201 adds 100.
        pointF.x = location[0] + mDefaultAvatarFl.getWidth() / 2;
        pointF.y = location[1] + mDefaultAvatarFl.getHeight() / 2;

        return pointF;
    }

    /**
     * 获取底部点
     */
    public PointF getBottomPointF() {
        PointF pointF = new PointF();
        // Start point, measured from mGiftView's own size rather than window coordinates. With a
        // 1080×1920 gift view and a 200-pixel-wide avatar frame, it is (980, 640): 1080 − 100
        // across and 1920 / 3 down.
        pointF.x = mGiftView.getWidth() - mDefaultAvatarFl.getWidth() / 2;
        pointF.y = mGiftView.getHeight() / 3;
        return pointF;
    }

    // 117: photo wall changed, reload it
    MessageHandler mHandler = new MessageHandler(new MessageHandler.HandlerMessageListener() {
        @Override
        public void handleMessage(Message msg) {
            // Only code 117 is handled here, matching the single registration in registerHandler.
            // Any other code is ignored.
            switch (msg.what) {
                case 117:
                    requestPhotoWall();
                    break;
            }

        }
    });

}
