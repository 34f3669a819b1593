/*
 * Shows a full-screen dialog that cannot be cancelled, with a tip text and a countdown, and
 * dismisses itself when the countdown ends. onCreate copies the tip type, user id, seat position
 * and duration from the arguments, which must be set because getArguments is used without a check.
 * onCreateView binds the views, fills the tip and starts the timer. For the self-destruction type
 * it also shows the player's avatar and seat and counts the passed duration; otherwise it counts 3
 * seconds.
 */
package com.pribedor.lrcq.view.room;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;

/**
 * 狼刀弹框 自刀弹框
 */

public class RoomWolfDialog extends DialogFragment {

    @FindViewById(R.id.layout_room_wolf_time_view)
    CountDownView mTimeView;
    @FindViewById(R.id.layout_room_wolf_player_view)
    RoomVotePlayer mPlayerView;
    @FindViewById(R.id.layout_room_wolf_tip_tv)
    TextView mTipTv;


    /**
     * Values for KEY_TIP_TYPE. showTip changes the text only for these two, and a missing argument
     * reads as 0, the hint type.
     */
    public static final int TIP_KEY_HINT = 0;
    public static final int TIP_KEY_SELF_DESTRUCTION = 1;
    public static final String KEY_TIP_TYPE = RoomWolfDialog.class.getSimpleName()+"_key_tip_type";
    public static final String KEY_SEAT_POSITION = RoomWolfDialog.class.getSimpleName()+"_key_seat_position";
    public static final String KEY_COUNT_TIME = RoomWolfDialog.class.getSimpleName()+"_key_count_time";
    public static final String KEY_USER_ID = RoomWolfDialog.class.getSimpleName()+"_key_user_id";

    private int mTipType;
    private int mUserId;
    private int mPosition;
    private int mTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mTipType = getArguments().getInt(KEY_TIP_TYPE);
        mUserId = getArguments().getInt(KEY_USER_ID);
        mPosition = getArguments().getInt(KEY_SEAT_POSITION);
        mTime = getArguments().getInt(KEY_COUNT_TIME);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_room_wolf,container,false);

        ViewInjecter.inject(this,view);
        // Back presses and outside touches do not close the dialog, so the timer callback is the
        // only dismissal here.
        setCancelable(false);

        showTip(mTipType);

        startCountTime();

        return view;
    }

    public void showTip(int tipType){
        switch (tipType){
            case TIP_KEY_HINT:

                mTipTv.setText(R.string.room_wolf_please_kill);

                break;
            case TIP_KEY_SELF_DESTRUCTION:

                mTipTv.setText(R.string.room_wolf_self_destruction);
                // loadAvatar runs before setNum because it sets the current-user flag that setNum
                // uses to pick the number image.
                mPlayerView.loadAvatar(mUserId);
                mPlayerView.setNum(mPosition);
                break;

        }

    }


    private void startCountTime() {
        //自刀时用传入的时间，否则默认3s
        mTimeView.setAllSeconds(mTipType == TIP_KEY_SELF_DESTRUCTION ? mTime : 3);

        mTimeView.setOnTimeListener(new CountDownView.OnTimeListener() {
            @Override
            public void onTimeFinish() {
                // Allowing state loss lets the timer dismiss the dialog even if the host's state
                // has already been saved.
                dismissAllowingStateLoss();
            }
        });
        mTimeView.startCountTime();
    }

}
