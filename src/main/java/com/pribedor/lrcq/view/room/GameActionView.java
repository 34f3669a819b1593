/*
 * Shows one player's current game action together with a countdown, and reports back to the owner
 * when that countdown runs out. The constructor inflates the layout and binds the child views, so
 * the fields are ready before any other method runs. setActionType picks one of two displays. A
 * member whose state is above 103 gets an avatar and a state badge. Anyone else gets an icon for
 * the action flag. Both paths then restart the shared CountDownView. When the countdown finishes,
 * it calls the registered GameCountTimerListener with the flag from the most recent setActionType
 * call.
 */
package com.pribedor.lrcq.view.room;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.entity.UserDetailInfo;
import com.pribedor.lrcq.core.entity.room.RoomMemberInfo;
import com.pribedor.lrcq.core.manager.user.CardManager;
import com.pribedor.lrcq.util.photo.PhotoGlideManager;

/**
 * 游戏行动
 */
public class GameActionView extends LinearLayout {

    /**
     * These view fields are filled by ViewInjecter from the layout inflated in the constructor, so
     * they stay null until injection has run.
     */
    @FindViewById(R.id.layout_game_action_time_view)
    CountDownView mTimeView;
    @FindViewById(R.id.layout_game_action_type_iv)
    ImageView mTypeIv;
    @FindViewById(R.id.layout_game_action_death_ll)
    LinearLayout mDeathLl;
    @FindViewById(R.id.layout_game_action_avatar_iv)
    ImageView mAvatarIv;
    @FindViewById(R.id.layout_game_action_state_iv)
    ImageView mStateIv;

    /**
     * This field is read only when the countdown finishes, so setTimerListener works whether it is
     * called before or after setActionType.
     */
    private GameCountTimerListener mTimerListener;

    public GameActionView(@NonNull Context context) {
        this(context, null);
    }

    public GameActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated with this view as parent only to get layout params (attachToRoot
     * false). It is injected into the fields and then added as this view's single child, so
     * binding is done before any setter can touch the fields.
     */
    public GameActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_game_action, this, false);
        ViewInjecter.inject(this, view);
        addView(view);
    }

    /**
     * With no member info the death branch can never be taken, so this overload always shows the
     * action-flag icon.
     */
    public void setActionType(PlayerActionFlag flag, final int time) {
        setActionType(flag, time, null);
    }

    public void setActionType(final PlayerActionFlag flag, final int time, RoomMemberInfo roomMemberInfo) {
        // A null member, or a state of 103 or lower, takes the action branch. For example, state
        // 103 shows the flag icon while 104 shows the avatar and state badge.
        if (roomMemberInfo != null && roomMemberInfo.getStata() > 103) {
            //死亡操作
            mTypeIv.setVisibility(GONE);
            mDeathLl.setVisibility(VISIBLE);
            // The avatar loads asynchronously. The callback checks for a null user and a null
            // context before loading, and the default avatar is used as both placeholder and error
            // image.
            AppApplication.getInstance().getManager(CardManager.class).getCardInfoFromDB(roomMemberInfo.getUserId(), new CardManager.OnGetCardListener() {
                @Override
                public void onGetCard(UserDetailInfo.UserBase userBase) {
                    if (userBase != null && getContext() != null) {
                        PhotoGlideManager.glideLoader(getContext(), userBase.getAvatar(), R.drawable.ic_user_default_avatar,
                                R.drawable.ic_user_default_avatar, mAvatarIv, 0);
                    }
                }
            });
            // States 104, 105 and 106, and any unlisted state above 103 such as 109, all show the
            // same death badge. Only 107 and 108 get their own images.
            switch (roomMemberInfo.getStata()) {
                case 104:
                case 105:
                    mStateIv.setImageResource(R.drawable.ic_room_player_state_death);
                    break;
                case 106:
                    mStateIv.setImageResource(R.drawable.ic_room_player_state_death);
                    break;
                case 107:
                    mStateIv.setImageResource(R.drawable.ic_room_player_state_destruction);
                    break;
                case 108:
                    mStateIv.setImageResource(R.drawable.ic_room_player_state_hunter_kill);
                    break;
                default:
                    mStateIv.setImageResource(R.drawable.ic_room_player_state_death);
                    break;
            }
        } else {
            //任务操作
            mTypeIv.setVisibility(VISIBLE);
            mDeathLl.setVisibility(GONE);
            // This switch has no default, so a flag not listed here leaves mTypeIv showing
            // whatever image the previous call set.
            switch (flag) {
                case EXILE:
                    mTypeIv.setImageResource(R.drawable.ic_room_game_action_flag_exile);
                    break;
                case CHECK:
                    mTypeIv.setImageResource(R.drawable.ic_room_game_action_flag_seer);
                    break;
                case GUARD:
                    mTypeIv.setImageResource(R.drawable.ic_room_game_action_flag_savior);
                    break;
                case KILL:
                    mTypeIv.setImageResource(R.drawable.ic_room_game_action_flag_wolf);
                    break;
                case DRUG:
                    mTypeIv.setImageResource(R.drawable.ic_room_game_action_flag_witch);
                    break;
                case HUNT:
                    mTypeIv.setImageResource(R.drawable.ic_room_game_action_flag_hunter);
                    break;
                case SELECTION:
                    mTypeIv.setImageResource(R.drawable.ic_room_game_action_flag_election);
                    break;
                case MOVE:
                    mTypeIv.setImageResource(R.drawable.ic_room_game_action_flag_move);
                    break;
            }
        }
        // The countdown is reset to the given seconds and started on every call, whichever branch
        // ran above.
        mTimeView.setAllSeconds(time);
        mTimeView.startCountTime();
        // Each call replaces the countdown listener, and the anonymous class captures this call's
        // flag. A finish therefore reports the latest action, not an earlier one.
        mTimeView.setOnTimeListener(new CountDownView.OnTimeListener() {
            @Override
            public void onTimeFinish() {
                if (mTimerListener != null) {
                    mTimerListener.onTimeFinish(flag);
                }
            }
        });
    }

    /**
     * 时间限制
     *
     * @param listener 监听
     */
    public void setTimerListener(GameCountTimerListener listener) {
        // Passing null makes later countdown finishes do nothing.
        mTimerListener = listener;
    }

    /**
     * 取消计时
     */
    public void cancelTimer() {
        // Ends the countdown through CountDownView's own completion method rather than stopping it
        // here.
        mTimeView.completeCountTime();
    }

    public interface GameCountTimerListener {
        void onTimeFinish(PlayerActionFlag flag);
    }

}
