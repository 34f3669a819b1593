/*
 * Renders one player seat on the left side of the game room. It is a LinearLayout that inflates
 * its own layout, binds the child views through the annotated fields, and then carries out the
 * RoomPlayer calls by swapping images and visibility for the seat number, role, readiness, votes,
 * speaking, game state and flags. The seat number comes from a layout attribute and is kept so the
 * placeholder methods can pick their image later. Nickname, avatar and VIP level load
 * asynchronously through CardManager, and the level is fetched only after a card is found. The
 * level is stored in vip, which the VIP icon's click handler reads before opening RoomVipDialog.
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

public class RoomPlayerLeftView extends LinearLayout implements RoomPlayer {

    /**
     * Prefixes the loadAvatar log line so entries can be traced to this view class.
     */
    private static final String TAG = RoomPlayerLeftView.class.getSimpleName();

    /**
     * The annotated fields are null until ViewInjecter.inject runs in the constructor, so no
     * method that touches them may be called before that point.
     */
    @FindViewById(R.id.layout_room_left_player_num_iv)            ImageView     mNumIv;
    @FindViewById(R.id.layout_room_left_player_content_ll)        FrameLayout   mContentLl;
    @FindViewById(R.id.layout_room_left_player_avatar_iv)         ImageView     mAvatarIv;
    @FindViewById(R.id.layout_room_left_player_speak_fl)          FrameLayout   mSpeakFl;
    @FindViewById(R.id.layout_room_left_player_volume_iv)         ImageView     mVolumeIv;
    @FindViewById(R.id.layout_room_left_player_seat_flag_iv)      ImageView     mSeatFlagIv;
    @FindViewById(R.id.layout_room_left_player_election_iv)       ImageView     mElectionIv;
    @FindViewById(R.id.layout_room_left_player_action_flag_iv)    ImageView     mActionFlagIv;
    @FindViewById(R.id.layout_room_left_player_state_iv)          ImageView     mStateIv;
    @FindViewById(R.id.layout_room_left_player_role_iv)           ImageView     mRoleIv;
    @FindViewById(R.id.layout_room_left_player_ready_iv)          ImageView     mReadyIv;
    @FindViewById(R.id.layout_room_left_player_banner_iv)         ImageView     mBannerIv;
    @FindViewById(R.id.layout_room_left_player_name_tv)           TextView      mNameTv;
    @FindViewById(R.id.layout_room_left_player_vote_iv)           ImageView     mVoteIv;
    @FindViewById(R.id.layout_room_left_player_pk_iv)             ImageView     mPKIv;
    @FindViewById(R.id.layout_room_left_player_kill_tv)           TextView      mKillTv;
    @FindViewById(R.id.layout_room_left_player_vip_iv)           ImageView      mVipIv;

    /**
     * This class only stores and returns this flag and never reads it itself; it starts as true.
     */
    private boolean enablePlaceHolder = true;   //是否需要显示角色占位图
    /**
     * Holds 0 until loadLevel's callback reports a level, and the click listener opens the dialog
     * only when it is non-zero.
     */
    private int vip = 0;        //玩家Vip级别
    /**
     * A 1-based seat number; the placeholder methods use num - 1 as an index into the number-image
     * arrays.
     */
    private int num;    //玩家座位号

    public RoomPlayerLeftView(Context context) {
        this(context, null);
    }

    public RoomPlayerLeftView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomPlayerLeftView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates with attachToRoot false so the root can be handed to the injector first and
        // then added by hand with addView below.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_room_left_player, this, false);
        // Injection must happen before setNum and setVipListener, because both touch injected
        // views.
        ViewInjecter.inject(this, view);
        addView(view);
        // Reads the RoomPlayerView styleable, whose first entry (index 0) is taken as the seat
        // number. If the attribute is missing, num is 0, setNum's range check fails, and the
        // number image stays as the layout defines it.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.RoomPlayerView);
        num = styledAttributes.getInteger(0, 0);
        setNum(num);
        // The TypedArray is recycled only after the value has been read and applied.
        styledAttributes.recycle();
        setVipListener();
    }

    private void setVipListener() {
        // The handler casts the view's context to AppCompatActivity, so this view must be hosted
        // directly by such an activity for the dialog to show.
        mVipIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before the level callback has run, or for a player without VIP, does
                // nothing. setVipIcon(0) also turns off clickability in that case.
                if(vip != 0){
                    RoomVipDialog roomVipDialog = new RoomVipDialog();
                    Bundle bundle = new Bundle();
                    // The dialog learns which level to show only from this argument.
                    bundle.putInt(RoomVipDialog.KEY_USER_CURRENT_VIP_LEVEL, vip);
                    roomVipDialog.setArguments(bundle);
                    roomVipDialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), RoomVipDialog.TAG);
                }
            }
        });
    }

    /**
     * 设置座位号
     *
     * @param num
     */
    @Override
    public void setNum(int num) {
        this.num = num;
        // Stores num even when it is out of range but changes the image only for 1 through the
        // array length. For example, num 3 selects GAME_PLAYER_NUM[2], while num 0 leaves the
        // image untouched.
        if (num - 1 >= 0 && num - 1 < AppConstant.GAME_PLAYER_NUM.length) {
            mNumIv.setImageResource(AppConstant.GAME_PLAYER_NUM[num - 1]);
        }
    }

    @Override
    public void setPlaceHold() {
        // Precondition: num must lie between 1 and the length of GAME_PLAYER_ME_NUM, because
        // unlike setNum this index is not range-checked.
        mNumIv.setImageResource(AppConstant.GAME_PLAYER_ME_NUM[num - 1]);
    }

    @Override
    public void cleanPlaceHold() {
        // Restores the ordinary number image chosen by setNum. It has the same 1-based
        // precondition on num, with no range check.
        mNumIv.setImageResource(AppConstant.GAME_PLAYER_NUM[num - 1]);
    }

    /**
     * 设置本人角色
     */
    @Override
    public void setRole(int role) {
        // Role 0 hides the role image; any other value shows it before the switch below picks a
        // drawable.
        if (role == 0) {
            mRoleIv.setVisibility(GONE);
        } else {
            mRoleIv.setVisibility(VISIBLE);
        }
        // Role 6 and values above 7 have no case, so the image keeps whatever drawable it already
        // had.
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

    /**
     * 游戏结束时显示所有人的阵容
     *
     * @param role
     */
    @Override
    public void setRoleCategory(int role) {
        mRoleIv.setVisibility(VISIBLE);
        // At game end, only role 2 gets the wolf category; every other role value, 0 included, is
        // shown as the person category. The vote image is replaced with the matching check mark
        // too.
        if (role == 2) {
            mRoleIv.setImageResource(R.drawable.ic_room_card_categroy_wolf);
            mVoteIv.setImageResource(R.drawable.ic_room_player_selection_check_wolf);
        } else {
            mRoleIv.setImageResource(R.drawable.ic_room_card_categroy_person);
            mVoteIv.setImageResource(R.drawable.ic_room_player_selection_check_person);
        }
    }

    /**
     * 设置头像背景
     *
     * @param isMe 是否是本人的相框
     */
    @Override
    public void setAvatarBackground(boolean isMe) {

    }


    @Override
    public void loadAvatar(final int userId) {
        // Log level 3 is passed to Logger as given.
        Logger.log(3, TAG + ",loadAvatar()用户id：" + userId);
        // The avatar view is shown at once, before the lookup returns, so an old image stays
        // visible until the callback replaces it.
        mAvatarIv.setVisibility(VISIBLE);
        AppApplication.getInstance().getManager(CardManager.class).getCardInfoFromDB(userId, new CardManager.OnGetCardListener() {
            @Override
            public void onGetCard(UserDetailInfo.UserBase userBase) {
                // A null card leaves the name, avatar and VIP state unchanged, and the level
                // lookup is skipped.
                if(userBase != null){
                    loadLevel(userId);
                    // Guards the UI update, since the callback may arrive after the view has lost
                    // its context.
                    if (getContext() != null) {
                        mNameTv.setText(userBase.getNickname());
                        mAvatarIv.setVisibility(VISIBLE);
                        // The default avatar is passed twice, apparently as the image shown while
                        // loading and the image shown when the load fails.
                        PhotoGlideManager.glideLoader(getContext(), userBase.getAvatar(), R.drawable.ic_user_default_avatar, R.drawable.ic_user_default_avatar, mAvatarIv);
                    }
                }
            }
        });
    }

    private void loadLevel(int userId){
        AppApplication.getInstance().getManager(CardManager.class).getLevelInfoFromDB(userId, new CardManager.OnGetLevelListener() {
            @Override
            public void onGetLevel(UserDetailInfo.UserLevel userLevel) {
                if(userLevel != null){
                    // Sets vip before updating the icon, so by the time the icon becomes clickable
                    // the listener has a level to pass to the dialog.
                    vip = userLevel.getVipLevel();
                    setVipIcon(userLevel.getVipLevel());
                }
            }
        });
    }

    @Override
    public void cleanAvatar() {
        // Clears the image as well as hiding it, so a later loadAvatar, which makes the view
        // visible right away, does not briefly show the previous player.
        mAvatarIv.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        mAvatarIv.setVisibility(GONE);
        mNameTv.setText("");
        mSeatFlagIv.setVisibility(View.VISIBLE);
        // Hides the VIP icon and makes it unclickable.
        setVipIcon(0);
    }

    @Override
    public void disabled() {
        mSeatFlagIv.setImageResource(R.drawable.ic_room_player_disable_seat);
    }

    /**
     * 设置本人状态准备和取消准备
     */
    @Override
    public void setPlayerState(PlayerReadyState state) {
        // UNREADY and READY both clear the role image. UNREADY uses INVISIBLE, which keeps the
        // ready icon's layout space, while GAMING uses GONE and leaves the role image as it was.
        switch (state) {
            case UNREADY:
                mRoleIv.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                mReadyIv.setVisibility(INVISIBLE);
                break;
            case READY:
                mRoleIv.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                mReadyIv.setVisibility(VISIBLE);
                break;
            case GAMING:
                mReadyIv.setVisibility(GONE);
                break;
        }
    }

    /**
     * 刷新死亡投票状态
     *
     * @param position 要撕掉的座位号
     */
    @Override
    public void addDeathVote(int position) {
        // Every seat shows the same kill mark; the position argument is not read.
        mVoteIv.setImageResource(R.drawable.ic_room_player_selection_kill);
    }

    /**
     * 清空死亡投票状态
     */
    @Override
    public void removeDeathVote() {
        // Shares mVoteIv with addVote and setRoleCategory, so clearing it here also removes their
        // marks.
        mVoteIv.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 设置本人投他人的状态
     *
     * @param selection
     */
    @Override
    public void addVote(PlayerSelection selection) {
        // NORMAL clears the vote image but leaves the banner as it is; removeVote clears both.
        switch (selection) {
            case NORMAL:
                mVoteIv.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                break;
            case GUARD:
                mVoteIv.setImageResource(R.drawable.ic_room_player_selection_guard);
                break;
            case DRUG:
                mVoteIv.setImageResource(R.drawable.ic_room_player_selection_drug);
                break;
            case KILL:
                mVoteIv.setImageResource(R.drawable.ic_room_player_selection_kill);
            case POLICE:
                mBannerIv.setVisibility(View.VISIBLE);
                break;
            case EXILE:
                mBannerIv.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * 清空投票状态
     */
    @Override
    public void removeVote() {
        // Resets both vote outputs, the image and the banner, in one call.
        mVoteIv.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        mBannerIv.setVisibility(View.GONE);
    }

    /**
     * 玩家发言
     */
    @Override
    public void startSpeak(int time) {
        // Only shows the speaking frame; the time argument is not read here.
        mSpeakFl.setVisibility(VISIBLE);
    }

    @Override
    public void setVolume(int volume) {
        // Maps volume to five mic levels: 0, 1–60, 61–120, 121–180, and anything else. For
        // example, 75 selects mic3 and 200 selects mic5.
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

    /**
     * 设置插麦状态
     *
     * @param isInsert true插麦，false不插麦
     */
    @Override
    public void setInsertMic(boolean isInsert) {
        // Showing or hiding the frame always resets the volume indicator to the lowest mic image,
        // so setVolume must be called again afterwards to show a real level.
        mSpeakFl.setVisibility(isInsert ? VISIBLE : GONE);
        mVolumeIv.setBackgroundResource(R.drawable.ic_room_avatar_mic1);
    }

    /**
     * 结束玩家发言
     */
    @Override
    public void stopSpeak() {
        mSpeakFl.setVisibility(GONE);
    }

    /**
     * 改变玩家状态
     *
     * @param playerGameState
     */
    @Override
    public void changePlayerState(PlayerGameState playerGameState) {
        // DEATH and EXILE use the same death drawable, so the two states look the same on the
        // seat.
        switch (playerGameState) {
            case NORMAL:
                mStateIv.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                break;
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
            case LEAVE:
                mStateIv.setImageResource(R.drawable.ic_room_player_state_leave);
                break;
        }
    }

    /**
     * 显示或隐藏PK标志
     *
     * @param isShow
     */
    @Override
    public void dealPKFlag(boolean isShow) {
        mPKIv.setVisibility(isShow ? VISIBLE : GONE);
    }


    @Override
    public ImageView getAvatarView() {
        return mAvatarIv;
    }


    /**
     * 显示自爆标志
     */
    @Override
    public void showKillFlag(int killPosition){
        // Formats the game_skill string resource with killPosition as its argument before showing
        // the text.
        mKillTv.setText(getContext().getString(R.string.game_skill, killPosition));
        mKillTv.setVisibility(VISIBLE);
    }
    /**
     * 清除自爆标志
     */
    @Override
    public void cleanKillFlag(){
        mKillTv.setVisibility(GONE);
    }

    @Override
    public void setAvatarFlag(PlayerFlag flag) {
        switch (flag) {
            case NORMAL:
                // NORMAL clears the flag with a transparent drawable instead of hiding the view,
                // so its visibility and layout space stay the same.
                mElectionIv.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                break;
            case ELECTION:
                mElectionIv.setImageResource(R.drawable.ic_room_election_left);
                break;
            case QUITELECTION:
                mElectionIv.setImageResource(R.drawable.ic_room_quit_election_left);
                break;
            case POLICE:
                mElectionIv.setImageResource(R.drawable.ic_room_police_badge);
                break;
        }
    }

    @Override
    public void setEnablePlaceHolder(boolean enable) {
        this.enablePlaceHolder = enable;
    }

    @Override
    public boolean isEnablePlaceHolder() {
        return enablePlaceHolder;
    }

    @Override
    public void setActionFlag(PlayerActionFlag flag) {
        switch (flag) {
            case NORMAL:
                // As with the other flags, NORMAL clears the image but keeps the view's
                // visibility.
                mActionFlagIv.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                break;
            case CHECK:
                mActionFlagIv.setImageResource(R.drawable.ic_room_player_action_check);
                break;
            case GUARD:
                mActionFlagIv.setImageResource(R.drawable.ic_room_player_action_guard);
                break;
            case KILL:
                mActionFlagIv.setImageResource(R.drawable.ic_room_player_action_kill);
                break;
            case DRUG:
                mActionFlagIv.setImageResource(R.drawable.ic_room_player_action_drug);
                break;
            case SELECTION:
                mActionFlagIv.setImageResource(R.drawable.ic_room_player_action_select);
                break;
            case EXILE:
                mActionFlagIv.setImageResource(R.drawable.ic_room_player_action_exile);
                break;
            case HUNT:
                mActionFlagIv.setImageResource(R.drawable.ic_room_player_action_shoot);
                break;
            case MOVE:
                mActionFlagIv.setImageResource(R.drawable.ic_room_player_action_move);
                break;
        }
    }

    private void setVipIcon(int level){
        // Any non-zero level makes the icon clickable. Levels 1 through 9 have icons; for any
        // other non-zero level the previous image stays but the icon is still clickable.
        if(level == 0){
            mVipIv.setClickable(false);
        }else{
            mVipIv.setClickable(true);
        }
        switch (level){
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
