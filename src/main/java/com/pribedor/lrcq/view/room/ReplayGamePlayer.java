/*
 * Renders one player seat in a game replay: number badge, role card, avatar, self marker and state
 * icon. The constructor inflates the seat layout, injects its views and reads the seat number from
 * XML. Seats numbered up to 6 take the left-side badge pair and higher seats take the right-side
 * pair. setNum can later change the number and side, and the parent list view does this when it
 * renumbers seats for smaller games. The other setters only swap drawables. loadAvatar fills the
 * avatar asynchronously from the card store.
 */
package com.pribedor.lrcq.view.room;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppConstant;
import com.pribedor.lrcq.core.entity.UserDetailInfo;
import com.pribedor.lrcq.core.manager.user.CardManager;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.util.photo.PhotoGlideManager;

/**
 * 游戏结果玩家子界面
 *
 */
public class ReplayGamePlayer extends LinearLayout {

    //================================================= 成员变量

    @FindViewById(R.id.item_game_result_player_num_tv)
    ImageView mNumIv;
    /**
     * Left-side role image, paired with mNumIv; setNum shows this pair for "left" seats and hides
     * it for "right" seats.
     */
    @FindViewById(R.id.layout_room_left_player_role_iv)
    ImageView mRoleIv;

    /**
     * Right-side counterparts of mRoleIv and mNumIv, shown only when the seat is "right".
     */
    @FindViewById(R.id.layout_room_left_player_right_role_iv)
    ImageView mRightRoleIv;
    @FindViewById(R.id.item_game_result_player_right_num_tv)
    ImageView mRightNumIv;

    @FindViewById(R.id.item_game_result_player_card_iv)
    ImageView mCardIv;
    @FindViewById(R.id.item_game_result_player_avatar_iv)
    ImageView mAvatarIv;
    @FindViewById(R.id.item_game_result_player_state_iv)
    ImageView mStateIv;
    @FindViewById(R.id.item_game_result_player_self_iv)
    ImageView mSelfIv;

    @FindViewById(R.id.layout_game_result_figure_fl)
    FrameLayout mFigureFl;
    @FindViewById(R.id.layout_game_result_figure_iv)
    ImageView mFigureIv;
    @FindViewById(R.id.layout_game_result_figure_avatar_iv)
    ImageView mFigureAvatarIv;
    @FindViewById(R.id.item_game_result_player_avatar_fl)
    FrameLayout mAvatarContainerFl;

    /**
     * Holds "left" or "right"; the constructor derives it from the seat number and setNum can
     * overwrite it with any string.
     */
    private String mSeat;
    /**
     * One-based seat number; badge drawables are looked up at index num - 1.
     */
    private int num;

    public ReplayGamePlayer(Context context) {
        this(context, null);
    }

    public ReplayGamePlayer(Context context,  @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplayGamePlayer(Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Views must be injected before setNum runs below, because setNum toggles and fills the
        // injected image views.
        View view = LayoutInflater.from(context).inflate(R.layout.item_game_result_player, this, false);
        ViewInjecter.inject(this, view);
        addView(view);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoomPlayerView);
        // Reads the first attribute of the RoomPlayerView styleable, defaulting to 0; for example
        // 7 gives seat "right", while 0 gives "left" and then setNum's range check leaves the
        // badges unset.
        num = typedArray.getInteger(0, 0);
        if (num <= 6){
            mSeat = "left";
        }else {
            mSeat = "right";
        }
        setNum(num, mSeat);
        // Recycled only after the value is read, since the TypedArray cannot be used once
        // recycled.
        typedArray.recycle();
    }


    public void loadAvatar(final int userId){
        // The card lookup answers through a callback, so the avatar appears later; a null user
        // base leaves the current image as it is.
        AppApplication.getInstance().getManager(CardManager.class).getCardInfoFromDB(userId, new CardManager.OnGetCardListener() {
            @Override
            public void onGetCard(UserDetailInfo.UserBase userBase) {
                if (userBase != null && getContext() != null){
                    if (!TextUtils.isEmpty(userBase.getAvatar())){
                        // The default avatar serves as both placeholder and error image, so a
                        // failed load looks the same as an empty avatar URL.
                        PhotoGlideManager.glideLoader(AppApplication.getInstance(),userBase.getAvatar(), R.drawable.ic_user_default_avatar, R.drawable.ic_user_default_avatar, mAvatarIv,1);
                    }else {
                        mAvatarIv.setImageResource(R.drawable.ic_user_default_avatar);
                    }
                }
            }
        });
    }

    public void setNum(int num, String seat){
        this.num = num;
        mSeat = seat;

        // A seat string other than "left" or "right" leaves every badge visibility unchanged.
        switch (mSeat){
            case "left":
                mNumIv.setVisibility(VISIBLE);
                mRoleIv.setVisibility(VISIBLE);
                mRightNumIv.setVisibility(GONE);
                mRightRoleIv.setVisibility(GONE);
                break;
            case "right":
                mNumIv.setVisibility(GONE);
                mRoleIv.setVisibility(GONE);
                mRightNumIv.setVisibility(VISIBLE);
                mRightRoleIv.setVisibility(VISIBLE);
                break;
        }

        // Guards the array index: num 0 or a num above the table length returns early and keeps
        // the old badges; for num 3 the drawable at index 2 is used.
        if (num - 1 < 0 || num - 1 >= AppConstant.GAME_PLAYER_NUM.length) return;

        // Both sides get the same badge, so the visible one is correct whichever side the switch
        // above picked.
        mNumIv.setImageResource(AppConstant.GAME_PLAYER_NUM[num-1]);
        mRightNumIv.setImageResource(AppConstant.GAME_PLAYER_NUM[num-1]);
    }

    public void setSelf(int userId){
        // Replaces both number badges with the highlighted variant; num must already be within 1
        // and the table length here, because this index is not range-checked.
        mNumIv.setImageResource(AppConstant.GAME_PLAYER_ME_NUM[num - 1]);
        mRightNumIv.setImageResource(AppConstant.GAME_PLAYER_ME_NUM[num - 1]);

        // The marker is made visible in both branches; only its drawable differs between the
        // current user and anyone else.
        if (userId == AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId()) {
            mSelfIv.setVisibility(VISIBLE);
            mSelfIv.setImageResource(R.drawable.ic_room_player_me);
        }else {
            mSelfIv.setVisibility(VISIBLE);
            mSelfIv.setImageResource(R.drawable.ic_user_grade_other);
        }
    }

    /**
     * 按状态类型设置状态图片
     */
    public void setPlayerState(int type){
        // Codes 104 and 105 share one icon, and any code not listed leaves the previous state
        // image in place.
        switch (type){
            case 104:
            case 105:
                mStateIv.setImageResource(R.drawable.ic_game_result_cut);
                break;
            case 106:
                mStateIv.setImageResource(R.drawable.ic_room_player_state_exile);
                break;
            case 107:
                mStateIv.setImageResource(R.drawable.ic_room_player_state_destruction);
                break;
            case 108:
                mStateIv.setImageResource(R.drawable.ic_room_player_state_hunter_kill);
                break;
        }
    }

    /**
     * 设置牌
     */
    public void setCard(int cardId){
        // Only role ids 1 to 5 and 7 are mapped; any other id, 6 included, keeps the role images
        // already shown.
        switch (cardId){
            case 1:
                mRoleIv.setImageResource(R.drawable.ic_room_card_villager);
                mRightRoleIv.setImageResource(R.drawable.ic_room_card_villager);
                break;
            case 2:
                mRoleIv.setImageResource(R.drawable.ic_room_card_wolf);
                mRightRoleIv.setImageResource(R.drawable.ic_room_card_wolf);
                break;
            case 3:
                mRoleIv.setImageResource(R.drawable.ic_room_card_seer);
                mRightRoleIv.setImageResource(R.drawable.ic_room_card_seer);
                break;
            case 4:
                mRoleIv.setImageResource(R.drawable.ic_room_card_witch);
                mRightRoleIv.setImageResource(R.drawable.ic_room_card_witch);
                break;
            case 5:
                mRoleIv.setImageResource(R.drawable.ic_room_card_hunter);
                mRightRoleIv.setImageResource(R.drawable.ic_room_card_hunter);
                break;
            case 7:
                mRoleIv.setImageResource(R.drawable.ic_room_card_savior);
                mRightRoleIv.setImageResource(R.drawable.ic_room_card_savior);
                break;
        }
    }

    /**
     * Used by the list view for seats a smaller game does not use: it shows the avatar frame and
     * puts the disabled-seat icon in the state view.
     */
    public void disabled(){
        mAvatarContainerFl.setVisibility(VISIBLE);
        mStateIv.setImageResource(R.drawable.ic_room_player_disable_seat);
    }
}
