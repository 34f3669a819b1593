/*
 * Shows the picture and explanation image for one role type in a full-screen dialog. The dialog
 * closes itself after five seconds or when the confirm button is pressed. onCreate reads the type
 * from the arguments, onCreateView inflates once and applies the type through setBoardRole, and
 * onResume starts the countdown.
 */
package com.pribedor.lrcq.view.room;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;

/**
 *  展示角色dialog
 */

public class RoleBoardDialog extends DialogFragment {
    /**
     * Built from DialogFragment's simple name rather than this class's, so the value is
     * "DialogFragment_key_role_board_type"; callers must use this constant.
     */
    public static final String KEY_ROLE_BOARD_TYPE = DialogFragment.class.getSimpleName() + "_key_role_board_type";

    View mContainerView;
    @FindViewById(R.id.layout_role_board_time_view)
    CountDownView mTimeView;
    @FindViewById(R.id.layout_role_board_picture_iv)
    ImageView mPictureIv;
    @FindViewById(R.id.layout_role_board_explain_iv)
    ImageView mRoleExplainIv;
    int mBoardType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Bundle args = getArguments();
        // There is no null check here, so the dialog must be given arguments before it is shown or
        // this line throws.
        mBoardType = args.getInt(KEY_ROLE_BOARD_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.layout_role_board, container, false);
            ViewInjecter.inject(this, mContainerView);
        }
        setBoardRole(mBoardType);
        return mContainerView;
    }

    @Override
    public void onResume() {
        // The five-second countdown starts again from full each time the dialog resumes.
        mTimeView.setAllSeconds(5);
        mTimeView.setOnTimeListener(new CountDownView.OnTimeListener() {
            @Override
            public void onTimeFinish() {
                dismissAllowingStateLoss();
            }
        });
        mTimeView.startCountTime();
        super.onResume();
    }

    /**
     * Needs the injected views, so call it only after onCreateView has run. Type ids: 1 villager,
     * 2 wolf, 3 seer, 5 hunter, 4 witch, 7 savior; any other id leaves the layout's images
     * unchanged.
     */
    public void setBoardRole(int type) {
        switch (type) {
            case 1:
                mPictureIv.setImageResource(R.drawable.ic_room_board_villager);
                mRoleExplainIv.setImageResource(R.drawable.ic_room_board_villager_explain);
                break;
            case 2:
                mPictureIv.setImageResource(R.drawable.ic_room_board_wolf);
                mRoleExplainIv.setImageResource(R.drawable.ic_room_board_wolf_explain);
                break;
            case 3:
                mPictureIv.setImageResource(R.drawable.ic_room_board_seer);
                mRoleExplainIv.setImageResource(R.drawable.ic_room_board_seer_explain);
                break;
            case 5:
                mPictureIv.setImageResource(R.drawable.ic_room_board_hunter);
                mRoleExplainIv.setImageResource(R.drawable.ic_room_board_hunter_explain);
                break;
            case 4:
                mPictureIv.setImageResource(R.drawable.ic_room_board_witch);
                mRoleExplainIv.setImageResource(R.drawable.ic_room_board_witch_explain);
                break;
            case 7:
                mPictureIv.setImageResource(R.drawable.ic_room_board_savior);
                mRoleExplainIv.setImageResource(R.drawable.ic_room_board_savior_explain);
                break;
            default:
        }
    }

    @OnClick({R.id.layout_role_board_affirm_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_role_board_affirm_btn:
                // The timer is stopped first so its finish callback cannot fire after this manual
                // dismissal.
                mTimeView.stopCountTime();
                dismissAllowingStateLoss();
                break;

            default:
                break;
        }
    }
}
