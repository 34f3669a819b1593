/*
 * Shows a full-screen dialog with the profile of one room player, picked by a user id in the
 * arguments, and offers gift, report, add-friend and kick actions. onCreate reads the user id and
 * game state, onCreateView builds the view once and starts the detail request, and the reply fills
 * the views and updates the local card cache. A room-state listener is registered in onCreateView
 * and cancelled in onDestroy, so kick results reach the dialog only while it exists. Which buttons
 * show depends on whether the player is the current user, the friendship flag and the game state.
 */
package com.pribedor.lrcq.view.room;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.library.util.handler.MessageSender;
import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.entity.UserDetailInfo;
import com.pribedor.lrcq.core.entity.friend.FriendMsgInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.friends.FriendOperateRequester;
import com.pribedor.lrcq.core.http.requester.user.UserDetailRequester;
import com.pribedor.lrcq.core.manager.friend.FriendManager;
import com.pribedor.lrcq.core.manager.room.RoomManager;
import com.pribedor.lrcq.core.manager.user.CardManager;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.ui.backpack.PayEntryActivity;
import com.pribedor.lrcq.ui.personal.UserAvatarDialog;
import com.pribedor.lrcq.util.photo.PhotoGlideManager;

public class RoomPlayerDetailDialog extends DialogFragment {
    /**
     * Argument keys are prefixed with the class's simple name, so the user id key is
     * "RoomPlayerDetailDialog_key_user_id".
     */
    public static final String KEY_USER_ID = RoomPlayerDetailDialog.class.getSimpleName() + "_key_user_id";
    public static final String KEY_GAME_STATE = RoomPlayerDetailDialog.class.getSimpleName() + "_key_game_state";
    /**
     * The annotated view fields stay null until ViewInjecter.inject runs in onCreateView, which
     * fills them from the given ids.
     */
    @FindViewById(R.id.room_player_nickname_tv)
    TextView mNameTv;
    @FindViewById(R.id.room_player_level_tv)
    TextView mLevelTv;
    @FindViewById(R.id.room_player_grade_all_tv)
    TextView mGradeAllTv;
    @FindViewById(R.id.room_player_city_tv)
    TextView mCityTv;
    @FindViewById(R.id.room_player_avatar_iv)
    ImageView mAvatarIv;
    @FindViewById(R.id.room_player_id_tv)
    TextView mUserIdTv;
    @FindViewById(R.id.room_player_gender_iv)
    ImageView mGenderIv;
    @FindViewById(R.id.room_player_send_gift_btn)
    ImageButton mSendGiftBtn;
    @FindViewById(R.id.room_player_report_btn)
    ImageButton mReportBtn;
    @FindViewById(R.id.room_player_add_friend_btn)
    ImageButton mAddFriendBtn;
    @FindViewById(R.id.room_player_kick_room_btn)
    ImageButton mKickRoomBtn;



    /**
     * Set from the arguments; it stays 0 when the arguments or the key are missing.
     */
    private int mUserId;
    /**
     * Only 0 lets fillUserInfo show the kick button; any other value hides it.
     */
    private int mGameState = 0;
    FriendManager mFriendManager;

    /**
     * The root view is kept so that a second onCreateView returns it, without inflating,
     * injecting, registering the listener or requesting again.
     */
    private View mContainerView;

    private RoomManager mRoomManager;

    /**
     * Stays null until a detail request succeeds, so avatar clicks do nothing before that.
     */
    private UserDetailInfo mUserDetailInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUserId = bundle.getInt(KEY_USER_ID, 0);
            mGameState = bundle.getInt(KEY_GAME_STATE,0);
            Logger.log(0, "游戏状态为：" + mGameState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The setup below runs only on the first call for this instance.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.layout_room_player_detail_dialog, container, false);
            ViewInjecter.inject(this, mContainerView);
            mRoomManager = AppApplication.getInstance().getManager(RoomManager.class);
            // The same listener object is cancelled in onDestroy, so the room manager holds no
            // reference to a destroyed dialog.
            mRoomManager.addRoomStateListener(kickOffListener);
            mFriendManager = AppApplication.getInstance().getManager(FriendManager.class);
            requestUserDetail(mUserId);
        }
        return mContainerView;
    }

    @Override
    public void onDestroy() {
        mRoomManager.cancelRoomStateListener(kickOffListener);
        super.onDestroy();
    }
    // request data
    private void requestUserDetail(int fromUserId) {
        // Only a non-null result with code 0 is handled; any other reply is ignored and the views
        // keep their layout defaults.
        UserDetailRequester requester = new UserDetailRequester(new OnResultListener<UserDetailInfo>() {
            @Override
            public void onResult(BaseResult baseResult, UserDetailInfo userDetailInfo) {
                if (baseResult != null && baseResult.getResult() == 0) {
                    Logger.log(2, "request:" + userDetailInfo.toString());
                    mUserDetailInfo = userDetailInfo;
                    fillUserInfo(userDetailInfo);
                    saveUserDetail(userDetailInfo);
                }
            }
        });
        requester.formUserId = fromUserId;
        requester.doPost();
    }

    /**
     * Level info is always saved. The cached card is rewritten only when its avatar token differs
     * from the new one, for example cached "a" and fetched "b" leads to saveCardToDB, while equal
     * tokens leave the cache alone.
     */
    private void saveUserDetail(final UserDetailInfo userDetailInfo) {
        AppApplication.getInstance().getManager(CardManager.class).saveLevelInfoToDB(userDetailInfo);
        AppApplication.getInstance().getManager(CardManager.class).getCardInfoFromDB(userDetailInfo.getUserBase().getUserId()
                , new CardManager.OnGetCardListener() {
                    @Override
                    public void onGetCard(UserDetailInfo.UserBase userBase) {
                        if (!userBase.getAvatarToken().equals(userDetailInfo.getUserBase().getAvatarToken())) {
                            AppApplication.getInstance().getManager(CardManager.class).saveCardToDB(userDetailInfo);
                        }
                    }
                });
    }

    private void fillUserInfo(UserDetailInfo userDetailInfo) {
        // The reply is asynchronous and may arrive after the dialog has left its activity, so
        // nothing is touched then.
        if (getActivity()!= null) {
            // The shown player is the current user: gifting or befriending yourself is not
            // offered.
            if (mUserId == AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId()){
                mSendGiftBtn.setVisibility(View.GONE);
                mAddFriendBtn.setVisibility(View.GONE);
            }else {
                // A friend flag of 1 hides the add-friend button; any other value shows it.
                if (userDetailInfo.getUserBase().getIsFriend() == 1) {
                    mAddFriendBtn.setVisibility(View.GONE);
                } else {
                    mAddFriendBtn.setVisibility(View.VISIBLE);
                }
                mSendGiftBtn.setVisibility(View.VISIBLE);
            }
            // With state 0, another player gets kick and report, while the current user gets
            // neither; with any other state, kick is gone and report shows only for other players.
            // INVISIBLE keeps the report button's space in the layout, where GONE would not.
            if (mGameState == 0){
                if (mUserId == AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId()) {
                    mKickRoomBtn.setVisibility(View.GONE);
                    mReportBtn.setVisibility(View.INVISIBLE);
                }
                else {
                    mKickRoomBtn.setVisibility(View.VISIBLE);
                    mReportBtn.setVisibility(View.VISIBLE);
                }
            }
            else {
                mKickRoomBtn.setVisibility(View.GONE);
                if (mUserId != AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId()){
                    mReportBtn.setVisibility(View.VISIBLE);
                }
                else {
                    mReportBtn.setVisibility(View.INVISIBLE);
                }
            }

            // With an empty avatar the default image is set directly; otherwise the default
            // drawable also serves as placeholder and error image for the load.
            if (!TextUtils.isEmpty(userDetailInfo.getUserBase().getAvatar())) {
                PhotoGlideManager.glideLoader(AppApplication.getInstance(), userDetailInfo.getUserBase().getAvatar(), R.drawable.ic_user_default_avatar, R.drawable.ic_user_default_avatar, mAvatarIv, 1);
            } else {
                mAvatarIv.setImageResource(R.drawable.ic_user_default_avatar);
            }

            mUserIdTv.setText(userDetailInfo.getUserBase().getUserId() + "");
            // Gender 1 selects the boy icon; every other value, including 0, selects the girl
            // icon.
            mGenderIv.setImageResource(userDetailInfo.getUserBase().getGender() == 1 ? R.drawable.ic_room_player_gender_boy : R.drawable.ic_room_player_gender_girl);
            mNameTv.setText(userDetailInfo.getUserBase().getNickname());
            mLevelTv.setText(getString(R.string.me_level, userDetailInfo.getUserLevel().getGameLevel()));

            // When the city equals this fixed string, the text view is left unchanged.
            if (!userDetailInfo.getUserBase().getCity().equals("定位失败"))
                mCityTv.setText(userDetailInfo.getUserBase().getCity());
            // Builds one line from the formatted total game count, the raw win chance value and
            // the win-rate suffix string.
            mGradeAllTv.setText(getString(R.string.user_detail_game_total_num, userDetailInfo.getGameStat().getTotalNum())
                    + userDetailInfo.getGameStat().getWinChance() + getString(R.string.user_detail_game_win_rate));
        }
    }

    /**
     * Handles kick replies: 0 shows success and closes, -1 shows failure, 104001 shows the
     * no-diamond message and opens payment, and any other code is ignored.
     */
    private RoomStateImpl kickOffListener = new RoomStateImpl() {
        @Override
        public void onKickOffResult(int code) {
            if (code == 0){
                if (getActivity()!=null){
                    Toast.makeText(getActivity(),R.string.room_kick_member_succeed,Toast.LENGTH_SHORT).show();
                }
                // The answer may come after the room has saved its state.
                dismissAllowingStateLoss();
            }
            else if( code == -1){
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.room_kick_member_fail, Toast.LENGTH_SHORT).show();
                }
            }
            // not enough diamonds: offer the quick payment page
            else if (code == 104001){
                if (getActivity() != null){
                    Toast.makeText(getActivity(), R.string.room_kick_member_fail_no_diamond, Toast.LENGTH_SHORT).show();
                    skipFastPay();
                }
            }
        }
    };

    /**
     * ViewInjecter routes clicks on each listed id to this method.
     */
    @OnClick({R.id.room_player_close_iv, R.id.room_player_avatar_iv, R.id.room_player_send_gift_btn, R.id.room_player_report_btn,R.id.room_player_add_friend_btn,R.id.room_player_kick_room_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.room_player_close_iv:
                dismiss();
                break;
            case R.id.room_player_avatar_iv:
                // Until the detail has loaded there is no avatar URL to pass on.
                if (mUserDetailInfo == null) {
                    break;
                }
                UserAvatarDialog dialog = new UserAvatarDialog();
                Bundle bundle = new Bundle();
                bundle.putString(UserAvatarDialog.KEY_USER_AVATAR_URL, mUserDetailInfo.getUserBase().getAvatar());
                dialog.setArguments(bundle);
                // The child fragment manager ties the avatar dialog to this dialog's lifetime.
                dialog.show(getChildFragmentManager(), UserAvatarDialog.TAG);
                break;
            case R.id.room_player_send_gift_btn:
                // ask the room to open the gift panel for this player
                Message msg = new Message();
                // arg1 carries the target player id; this dialog closes at once without waiting
                // for any answer.
                msg.what = 118;
                msg.arg1 = mUserId;
                MessageSender.sendMessage(msg);
                dismiss();
                break;
            case R.id.room_player_report_btn:
                ReportDialog reportDialog = new ReportDialog();
                Bundle reportBundle = new Bundle();
                reportBundle.putInt(ReportDialog.KEY_TO_USER_ID ,mUserId);
                reportDialog.setArguments(reportBundle);
                // The report dialog receives only the target id and is shown as a child of this
                // dialog.
                reportDialog.show(getChildFragmentManager(),ReportDialog.class.getSimpleName());
                break;
            case R.id.room_player_add_friend_btn:
                // Code 0 sends the friend message from getMsg and shows success, 103008 shows the
                // repeat notice, and any non-null result then closes the dialog if it is still
                // attached. A null result leaves the dialog open.
                FriendOperateRequester requesterAdd = new FriendOperateRequester(new OnResultListener<Void>() {
                    @Override
                    public void onResult(BaseResult baseResult, Void unused) {
                        if (baseResult != null) {
                            if (baseResult.getResult() == 0) {
                                mFriendManager.sendMsg(mUserId,getMsg());
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), R.string.friend_add_success, Toast.LENGTH_SHORT).show();
                                }
                            } else if (baseResult.getResult() == 103008) {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), R.string.friend_add_fail_repeat, Toast.LENGTH_SHORT).show();
                                }
                            }
                            // The answer may come after the room has saved its state, or once the
                            // dialog has gone with it.
                            if (getActivity() != null) {
                                dismissAllowingStateLoss();
                            }
                        }
                    }
                });
                requesterAdd.fromUserId = mUserId;
                requesterAdd.type = 1;
                requesterAdd.doPost();
                break;
            case R.id.room_player_kick_room_btn:
                popKickOffMsg();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation before kicking. The alert cannot be cancelled by back or outside taps,
     * so only its buttons close it; cancel does nothing, and confirm sends the kick request, whose
     * answer comes back through kickOffListener.
     */
    private void popKickOffMsg(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.friend_delete_reminder);
        builder.setMessage(R.string.room_user_kick_off_other);
        builder.setNegativeButton(getString(R.string.friend_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(getString(R.string.friend_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                kickOff();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Builds the message sent after a successful add-friend request: type 401 with empty content,
     * from the current user to the shown player. The send time is whole seconds as text, so
     * 12345678 ms becomes "12345".
     */
    public FriendMsgInfo getMsg() {
        FriendMsgInfo info = new FriendMsgInfo();
        int senderId = AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId();

        info.setMsgType(401);
        info.setContent("");
        info.setSendId(senderId);
        info.setReceiveId(mUserId);
        info.setSendDt(System.currentTimeMillis() / 1000 + "");
        return info;
    }

    /**
     * Opens the payment screen with pay way 1 only while an activity is attached, since the Intent
     * needs it as context.
     */
    private void skipFastPay(){
        if (getActivity()!=null ){
            Intent intent = new Intent(getActivity(), PayEntryActivity.class);
            intent.putExtra(PayEntryActivity.KEY_PAY_WAY,1);
            startActivity(intent);
        }
    }


    /**
     * Only sends the request; success or failure is reported later through onKickOffResult on
     * kickOffListener.
     */
    private void kickOff(){
        mRoomManager.kickOffRoomMemberReq(mUserId);
    }
}
