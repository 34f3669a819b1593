/*
 * Renders one player seat in the room screen. The constructor inflates the seat layout, binds its
 * child views by annotation and reads the seat number from XML. The RoomPlayer callbacks then
 * switch single icons, texts and visibilities as the game reports roles, votes, speaking, volume
 * and player state. User data arrives through CardManager listeners: loadAvatar fetches the card
 * (nickname and avatar, drawn with PhotoGlideManager.glideLoader) and loadLevel fetches the VIP
 * level, which is kept in vip and drives both the VIP badge and whether tapping it opens
 * RoomVipDialog. The seat number num is shared by setNum, setPlaceHold and cleanPlaceHold, which
 * pick the number image from AppConstant arrays at index num - 1.
 */
package com.pribedor.lrcq.view.room;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppConstant;
import com.pribedor.lrcq.core.entity.UserDetailInfo;
import com.pribedor.lrcq.core.manager.user.CardManager;
import com.pribedor.lrcq.util.photo.PhotoGlideManager;

public class RoomPlayerRightView extends LinearLayout implements RoomPlayer {

    private static final String TAG = RoomPlayerRightView.class.getSimpleName();

    @FindViewById(R.id.layout_room_right_player_banner_iv)
    ImageView mBannerIv;
    @FindViewById(R.id.layout_room_right_player_avatar_iv)
    ImageView mAvatarIv;
    @FindViewById(R.id.layout_room_right_player_role_iv)
    ImageView mRoleIv;
    @FindViewById(R.id.layout_room_right_player_speak_fl)
    FrameLayout mSpeakFl;
    @FindViewById(R.id.layout_room_right_player_name_tv)
    TextView mNameTv;
    @FindViewById(R.id.layout_room_right_player_ready_iv)
    ImageView mReadyIv;
    @FindViewById(R.id.layout_room_right_player_vote_iv)
    ImageView mVoteIv;
    @FindViewById(R.id.layout_room_right_player_num_iv)
    ImageView mNumIv;
    @FindViewById(R.id.layout_room_right_player_content_ll)
    FrameLayout mContentLl;
    @FindViewById(R.id.layout_room_right_player_volume_iv)
    ImageView mVolumeIv;
    @FindViewById(R.id.layout_room_right_player_state_iv)
    ImageView mStateIv;
    @FindViewById(R.id.layout_room_right_player_election_iv)
    ImageView mElectionIv;
    @FindViewById(R.id.layout_room_right_player_action_flag_iv)
    ImageView mActionFlagIv;
    @FindViewById(R.id.layout_room_right_player_pk_iv)
    ImageView mPKIv;
    @FindViewById(R.id.layout_room_right_player_kill_tv)
    TextView mKillTv;
    @FindViewById(R.id.layout_room_right_player_seat_flag_iv)
    ImageView mSeatFlagIv;
    @FindViewById(R.id.layout_room_right_player_vip_iv)
    ImageView mVipIv;

    /**
     * Only written by setEnablePlaceHolder and read back by isEnablePlaceHolder; it defaults to
     * true.
     */
    private boolean mEnablePlaceHolder = true;

    /**
     * VIP level of the user shown on this seat, written by the loadLevel callback; 0 means no
     * badge and makes the click listener do nothing.
     */
    private int vip = 0;

    /**
     * One-based seat number: seat 1 uses element 0 of AppConstant.GAME_PLAYER_NUM and
     * GAME_PLAYER_ME_NUM, seat 2 uses element 1, and so on.
     */
    private int num;

    public RoomPlayerRightView(Context context) {
        this(context, null);
    }

    public RoomPlayerRightView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomPlayerRightView(final Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflated with attachToRoot false so the root gets layout params from this parent but can
        // be injected before it is attached explicitly by addView.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_room_right_player, this, false);
        // Views are looked up in rootView here, and setNum and setVipListener below already use
        // them, so this must stay ahead of both.
        ViewInjecter.inject(this, rootView);
        addView(rootView);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoomPlayerView);
        // Index 0 is the first attribute of the RoomPlayerView styleable. With no attribute set,
        // num stays 0 and setNum(0) leaves mNumIv unchanged, because 0 - 1 fails the range check.
        // recycle returns the TypedArray to the pool, so it must follow the last read.
        num = typedArray.getInteger(0, 0);
        setNum(num);
        typedArray.recycle();

        setVipListener();
    }

    /**
     * Precondition for a tap: the view's Context must be an AppCompatActivity, since it is cast to
     * reach the support FragmentManager. setOnClickListener also makes mVipIv clickable, so the
     * vip != 0 check covers taps that arrive before setVipIcon has first run.
     */
    private void setVipListener() {
        mVipIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vip != 0) {
                    RoomVipDialog roomVipDialog = new RoomVipDialog();
                    Bundle bundle = new Bundle();
                    bundle.putInt(RoomVipDialog.KEY_USER_CURRENT_VIP_LEVEL, vip);
                    roomVipDialog.setArguments(bundle);
                    roomVipDialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), RoomVipDialog.TAG);
                }
            }
        });
    }

    @Override
    public void setNum(int num) {
        this.num = num;
        // Only num from 1 to GAME_PLAYER_NUM.length changes the image. Zero, negatives or any
        // value above the array length keep the previous image, but num is still stored.
        if (num - 1 >= 0 && num - 1 < AppConstant.GAME_PLAYER_NUM.length) {
            mNumIv.setImageResource(AppConstant.GAME_PLAYER_NUM[num - 1]);
        }
    }

    @Override
    public void setPlaceHold() {
        // Expects num to already be a valid one-based seat from setNum or XML; an out-of-range num
        // makes this array access throw ArrayIndexOutOfBoundsException.
        mNumIv.setImageResource(AppConstant.GAME_PLAYER_ME_NUM[num - 1]);
    }

    @Override
    public void cleanPlaceHold() {
        // Puts back the ordinary number image that setPlaceHold replaced, using the same index num
        // - 1.
        mNumIv.setImageResource(AppConstant.GAME_PLAYER_NUM[num - 1]);
    }

    @Override
    public void setRole(int role) {
        // Role 0 hides the icon and clears it. Codes 1 to 5 and 7 each map to a card image. Any
        // other code, for example 6, makes mRoleIv visible while it keeps whatever image it had
        // before.
        if (role == 0) {
            mRoleIv.setVisibility(View.GONE);
        } else {
            mRoleIv.setVisibility(View.VISIBLE);
        }
        switch (role) {
            case 0:
                mRoleIv.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                break;
            case 1:
                mRoleIv.setImageResource(R.drawable.ic_room_card_villager);
                break;
            case 2:
                mRoleIv.setImageResource(R.drawable.ic_room_card_wolf);
                break;
            case 3:
                mRoleIv.setImageResource(R.drawable.ic_room_card_seer);
                break;
            case 4:
                mRoleIv.setImageResource(R.drawable.ic_room_card_witch);
                break;
            case 5:
                mRoleIv.setImageResource(R.drawable.ic_room_card_hunter);
                break;
            case 7:
                mRoleIv.setImageResource(R.drawable.ic_room_card_savior);
                break;
        }
    }

    @Override
    public void setRoleCategory(int role) {
        // Shows only the side, not the exact role: code 2 gives the wolf images for both the role
        // icon and the vote check mark, and any other value gives the person images. It overwrites
        // mVoteIv, which addVote and removeVote also use.
        mRoleIv.setVisibility(View.VISIBLE);
        if (role == 2) {
            mRoleIv.setImageResource(R.drawable.ic_room_card_categroy_wolf);
            mVoteIv.setImageResource(R.drawable.ic_room_player_selection_check_wolf);
        } else {
            mRoleIv.setImageResource(R.drawable.ic_room_card_categroy_person);
            mVoteIv.setImageResource(R.drawable.ic_room_player_selection_check_person);
        }
    }

    @Override
    public void setAvatarBackground(boolean isMe) {
    }

    @Override
    public void loadAvatar(final int userId) {
        Logger.log(3, TAG + ",loadAvatar()用户id：" + userId);
        // The level is requested before the card lookup and again inside its callback when a card
        // is found, so the VIP badge is requested even when the card lookup returns null.
        loadLevel(userId);
        mAvatarIv.setVisibility(View.VISIBLE);
        AppApplication.getInstance().getManager(CardManager.class).getCardInfoFromDB(userId, new CardManager.OnGetCardListener() {
            @Override
            public void onGetCard(UserDetailInfo.UserBase userBase) {
                // A null card leaves the name and the avatar image unchanged; the avatar view is
                // already visible from the step before the lookup.
                if (userBase != null) {
                    loadLevel(userId);
                    // The Context check guards the image load, which needs a Context. The default
                    // avatar drawable is passed for both fallback arguments.
                    if (getContext() != null) {
                        mNameTv.setText(userBase.getNickname());
                        mAvatarIv.setVisibility(View.VISIBLE);
                        PhotoGlideManager.glideLoader(getContext(), userBase.getAvatar(),
                                R.drawable.ic_user_default_avatar, R.drawable.ic_user_default_avatar, mAvatarIv);
                    }
                }
            }
        });
    }

    /**
     * vip is written before the icon is updated, so the click listener and the badge agree on the
     * level. A null level leaves both as they were.
     */
    private void loadLevel(int userId) {
        AppApplication.getInstance().getManager(CardManager.class).getLevelInfoFromDB(userId, new CardManager.OnGetLevelListener() {
            @Override
            public void onGetLevel(UserDetailInfo.UserLevel userLevel) {
                if (userLevel != null) {
                    vip = userLevel.getVipLevel();
                    setVipIcon(userLevel.getVipLevel());
                }
            }
        });
    }


    @Override
    public void cleanAvatar() {
        // Returns the seat to its empty look: transparent avatar hidden with GONE, blank name,
        // seat flag shown, and the VIP badge cleared and made unclickable through setVipIcon(0).
        mAvatarIv.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        mAvatarIv.setVisibility(View.GONE);
        mNameTv.setText("");
        mSeatFlagIv.setVisibility(View.VISIBLE);
        setVipIcon(0);
    }

    @Override
    public void disabled() {
        // Only swaps the seat flag image. Its visibility is left as is, and cleanAvatar is what
        // shows it.
        mSeatFlagIv.setImageResource(R.drawable.ic_room_player_disable_seat);
    }

    @Override
    public void setPlayerState(PlayerReadyState state) {
        // READY and UNREADY also wipe the role image. UNREADY uses INVISIBLE, so the ready icon
        // keeps its space in the layout. GAMING uses GONE and leaves the role image untouched.
        switch (state) {
            case READY:
                mRoleIv.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                mReadyIv.setVisibility(View.VISIBLE);
                break;
            case UNREADY:
                mRoleIv.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                mReadyIv.setVisibility(View.INVISIBLE);
                break;
            case GAMING:
                mReadyIv.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void addDeathVote(int position) {
        // Shows the same icon as addVote(KILL) but does not show the banner; removeDeathVote
        // clears only mVoteIv and leaves the banner alone.
        mVoteIv.setImageResource(R.drawable.ic_room_player_selection_kill);
    }

    @Override
    public void removeDeathVote() {
        mVoteIv.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void addVote(PlayerSelection selection) {
        // POLICE and EXILE only show the banner. GUARD and DRUG set the vote icon without touching
        // the banner. NORMAL clears the icon but leaves the banner as it was, and removeVote is
        // what hides it.
        switch (selection) {
            case POLICE:
                mBannerIv.setVisibility(VISIBLE);
                break;
            case GUARD:
                mVoteIv.setImageResource(R.drawable.ic_room_player_selection_guard);
                break;
            case DRUG:
                mVoteIv.setImageResource(R.drawable.ic_room_player_selection_drug);
                break;
            case KILL:
                mVoteIv.setImageResource(R.drawable.ic_room_player_selection_kill);
                // falls through: a kill vote also shows the banner
            case EXILE:
                mBannerIv.setVisibility(VISIBLE);
                break;
            case NORMAL:
                mVoteIv.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                break;
        }
    }

    @Override
    public void removeVote() {
        mBannerIv.setVisibility(GONE);
        mVoteIv.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void startSpeak(int time) {
        // Only shows the speaking frame; the volume icon keeps its last level until setVolume or
        // setInsertMic changes it.
        mSpeakFl.setVisibility(VISIBLE);
    }

    @Override
    public void setVolume(int volume) {
        // Volume falls into steps of 60: 0 gives mic1, 1 to 60 mic2, 61 to 120 mic3, 121 to 180
        // mic4, and anything else, such as 200 or a negative value, falls through to mic5.
        // Example: 95 fails the first two tests and matches 61 to 120, so it gives mic3.
        if (volume == 0) {
            mVolumeIv.setBackgroundResource(R.drawable.ic_room_avatar_mic1);
        } else if (volume > 0 && volume <= 60) {
            mVolumeIv.setBackgroundResource(R.drawable.ic_room_avatar_mic2);
        } else if (volume > 60 && volume <= 120) {
            mVolumeIv.setBackgroundResource(R.drawable.ic_room_avatar_mic3);
        } else if (volume > 120 && volume <= 180) {
            mVolumeIv.setBackgroundResource(R.drawable.ic_room_avatar_mic4);
        } else {
            mVolumeIv.setBackgroundResource(R.drawable.ic_room_avatar_mic5);
        }
    }

    @Override
    public void setInsertMic(boolean isInsert) {
        mSpeakFl.setVisibility(isInsert ? VISIBLE : GONE);
        // The volume icon is reset to mic1 both when the frame is shown and when it is hidden, so
        // no earlier level stays on screen.
        mVolumeIv.setBackgroundResource(R.drawable.ic_room_avatar_mic1);
    }

    @Override
    public void stopSpeak() {
        mSpeakFl.setVisibility(GONE);
    }

    @Override
    public void changePlayerState(PlayerGameState playerGameState) {
        // DEATH and EXILE share the same death image. NORMAL clears the icon with a transparent
        // drawable rather than hiding the view.
        switch (playerGameState) {
            case DEATH:
                mStateIv.setImageResource(R.drawable.ic_room_player_state_death);
                break;
            case OFFLINE:
                mStateIv.setImageResource(R.drawable.ic_room_player_state_offline);
                break;
            case EXILE:
                mStateIv.setImageResource(R.drawable.ic_room_player_state_death);
                break;
            case DESTRUCTION:
                mStateIv.setImageResource(R.drawable.ic_room_player_state_destruction);
                break;
            case HUNTER_KILL:
                mStateIv.setImageResource(R.drawable.ic_room_player_state_hunter_kill);
                break;
            case NORMAL:
                mStateIv.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                break;
            case LEAVE:
                mStateIv.setImageResource(R.drawable.ic_room_player_state_leave);
                break;
        }
    }

    @Override
    public void setAvatarFlag(PlayerFlag flag) {
        // The police badge and the election marks share mElectionIv, so setting one replaces the
        // other.
        switch (flag) {
            case NORMAL:
                mElectionIv.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                break;
            case POLICE:
                mElectionIv.setImageResource(R.drawable.ic_room_police_badge);
                break;
            case ELECTION:
                mElectionIv.setImageResource(R.drawable.ic_room_election_right);
                break;
            case QUITELECTION:
                mElectionIv.setImageResource(R.drawable.ic_room_quit_election_right);
                break;
        }
    }

    @Override
    public void setEnablePlaceHolder(boolean enable) {
        mEnablePlaceHolder = enable;
    }

    @Override
    public boolean isEnablePlaceHolder() {
        return mEnablePlaceHolder;
    }

    @Override
    public void setActionFlag(PlayerActionFlag flag) {
        // Each flag replaces the previous action icon, and HUNT maps to the shoot image. NORMAL
        // clears the icon but keeps the view's visibility.
        switch (flag) {
            case NORMAL:
                mActionFlagIv.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                break;
            case GUARD:
                mActionFlagIv.setImageResource(R.drawable.ic_room_player_action_guard);
                break;
            case KILL:
                mActionFlagIv.setImageResource(R.drawable.ic_room_player_action_kill);
                break;
            case MOVE:
                mActionFlagIv.setImageResource(R.drawable.ic_room_player_action_move);
                break;
            case EXILE:
                mActionFlagIv.setImageResource(R.drawable.ic_room_player_action_exile);
                break;
            case CHECK:
                mActionFlagIv.setImageResource(R.drawable.ic_room_player_action_check);
                break;
            case DRUG:
                mActionFlagIv.setImageResource(R.drawable.ic_room_player_action_drug);
                break;
            case HUNT:
                mActionFlagIv.setImageResource(R.drawable.ic_room_player_action_shoot);
                break;
            case SELECTION:
                mActionFlagIv.setImageResource(R.drawable.ic_room_player_action_select);
                break;
        }
    }

    @Override
    public void dealPKFlag(boolean isShow) {
        mPKIv.setVisibility(isShow ? VISIBLE : GONE);
    }

    @Override
    public ImageView getAvatarView() {
        // Returns the same ImageView that loadAvatar and cleanAvatar update.
        return mAvatarIv;
    }

    @Override
    public void showKillFlag(int position) {
        // game_skill is a format string, and position is passed as its argument.
        mKillTv.setText(getContext().getString(R.string.game_skill, position));
        mKillTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void cleanKillFlag() {
        mKillTv.setVisibility(View.GONE);
    }

    private void setVipIcon(int level) {
        // Clickability follows the level, so only a nonzero level lets taps reach the listener. A
        // level above 9 or below 0 matches no case: it leaves the old badge image while the view
        // stays clickable.
        if (level == 0) {
            mVipIv.setClickable(false);
        } else {
            mVipIv.setClickable(true);
        }
        switch (level) {
            case 0:
                mVipIv.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                break;
            case 1:
                mVipIv.setImageResource(R.drawable.ic_room_vip1);
                break;
            case 2:
                mVipIv.setImageResource(R.drawable.ic_room_vip2);
                break;
            case 3:
                mVipIv.setImageResource(R.drawable.ic_room_vip3);
                break;
            case 4:
                mVipIv.setImageResource(R.drawable.ic_room_vip4);
                break;
            case 5:
                mVipIv.setImageResource(R.drawable.ic_room_vip5);
                break;
            case 6:
                mVipIv.setImageResource(R.drawable.ic_room_vip6);
                break;
            case 7:
                mVipIv.setImageResource(R.drawable.ic_room_vip7);
                break;
            case 8:
                mVipIv.setImageResource(R.drawable.ic_room_vip8);
                break;
            case 9:
                mVipIv.setImageResource(R.drawable.ic_room_vip9);
                break;
        }
    }
}
