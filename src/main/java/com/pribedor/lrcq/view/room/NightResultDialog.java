/*
 * Shows the result of a night as a full-screen dialog that cannot be cancelled. Callers put a kill
 * id, a drug id, a seat-info map keyed by id and a countdown length in seconds into the arguments
 * under the KEY_ constants. onCreate reads those arguments. onCreateView injects the views, fills
 * one or two player views and a tip line from the ids, then starts the countdown. The dialog
 * closes from the confirm button or when the countdown ends, and only the countdown end also posts
 * an empty message through MessageSender.
 */
package com.pribedor.lrcq.view.room;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.library.util.handler.MessageSender;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.room.RoomMemberInfo;

import java.util.HashMap;

public class NightResultDialog extends DialogFragment {

    /**
     * Each argument key is prefixed with the class simple name, so this one reads
     * "NightResultDialog_key_kill_id".
     */
    public static final String KEY_KILL_ID = NightResultDialog.class
            .getSimpleName() + "_key_kill_id";
    public static final String KEY_DRUG_ID = NightResultDialog.class
            .getSimpleName() + "_key_drug_id";
    public static final String KEY_SEAT_INFO = NightResultDialog.class
            .getSimpleName() + "_key_seat_info";
    public static final String KEY_COUNT_TIME = NightResultDialog.class
            .getSimpleName() + "_key_count_time";

    @FindViewById(R.id.layout_night_result_tip_tv)
    TextView mTipTv;
    @FindViewById(R.id.layout_night_result_time_view)
    CountDownView mTimeView;
    @FindViewById(R.id.layout_night_result_player_one_rv)
    RoomVotePlayer mPlayerOneRv;
    @FindViewById(R.id.layout_night_result_player_two_rv)
    RoomVotePlayer mPlayerTwoRv;

    /**
     * An id of 0 in either field means no player for that action, and fillData branches on which
     * of the two ids are non-zero.
     */
    private int mKillId;
    private int mDrugId;

    /**
     * Maps a player id to its seat info; a missing entry shows the seat number as 0 and adds no
     * text to the tip.
     */
    private HashMap<Integer, RoomMemberInfo> mSeatInfos;

    /**
     * Countdown length passed to mTimeView.setAllSeconds; it stays 0 when no arguments are given.
     */
    private int mTime = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Without arguments every field keeps its default, so both ids are 0 and the no-death tip
        // is shown.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mKillId = bundle.getInt(KEY_KILL_ID);
            mDrugId = bundle.getInt(KEY_DRUG_ID);
            mSeatInfos = (HashMap<Integer, RoomMemberInfo>) bundle
                    .getSerializable(KEY_SEAT_INFO);
            mTime = bundle.getInt(KEY_COUNT_TIME);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_night_result, container,
                false);
        // Injection must run before any FindViewById field is used below.
        ViewInjecter.inject(this, view);

        // The listener is set before the countdown starts so the finish callback cannot be missed;
        // dismissAllowingStateLoss lets the dismiss go through even if it fires after state is
        // saved.
        mTimeView.setOnTimeListener(new CountDownView.OnTimeListener() {
            @Override
            public void onTimeFinish() {
                dismissAllowingStateLoss();
                MessageSender.sendEmptyMessage(5);
            }
        });
        fillData();
        // Back presses and outside touches do not close the dialog, so the button and the
        // countdown are the only ways out.
        setCancelable(false);
        mTimeView.setAllSeconds(mTime);
        mTimeView.startCountTime();
        return view;
    }

    /**
     * Builds the tip text from seat positions, not ids. For example, kill id 7 at position 3 and
     * drug id 9 at position 5 make both player views visible and give the text "3号、5号"; if both
     * ids are 7, only the first view is used and the text is "3号".
     */
    private void fillData() {
        StringBuilder sbTitle = new StringBuilder();

        if (mKillId != 0 && mDrugId == 0) {
            // 只有一个刀人
            mPlayerOneRv.setVisibility(View.VISIBLE);
            mPlayerOneRv.setNum(mSeatInfos.get(mKillId) != null ? mSeatInfos.get(
                    mKillId).getPosition() : 0);
            mPlayerOneRv.loadAvatar(mKillId);
            mPlayerOneRv.setNightState();
            sbTitle.append(mSeatInfos.get(mKillId) != null ? mSeatInfos.get(
                    mKillId).getPosition()
                    + "号" : "");
        } else if (mKillId == 0 && mDrugId != 0) {
            mPlayerOneRv.setVisibility(View.VISIBLE);
            mPlayerOneRv.setNum(mSeatInfos.get(mDrugId) != null ? mSeatInfos.get(
                    mDrugId).getPosition() : 0);
            mPlayerOneRv.loadAvatar(mDrugId);
            mPlayerOneRv.setNightState();
            sbTitle.append(mSeatInfos.get(mDrugId) != null ? mSeatInfos.get(
                    mDrugId).getPosition()
                    + "号" : "");
        } else if (mKillId != 0 && mDrugId != 0) {
            // 两个都不为空
            if (mKillId == mDrugId) {
                // 刀人和刀药是同一人
                mPlayerOneRv.setVisibility(View.VISIBLE);
                mPlayerOneRv.setNum(mSeatInfos.get(mKillId) != null ? mSeatInfos
                        .get(mKillId).getPosition() : 0);
                mPlayerOneRv.loadAvatar(mKillId);
                mPlayerOneRv.setNightState();
                sbTitle.append(mSeatInfos.get(mKillId) != null ? mSeatInfos
                        .get(mKillId).getPosition()
                        + "号" : "");
            } else {
                // 刀人和刀药不是同一人
                mPlayerOneRv.setVisibility(View.VISIBLE);
                mPlayerOneRv.setNum(mSeatInfos.get(mKillId) != null ? mSeatInfos
                        .get(mKillId).getPosition() : 0);
                mPlayerOneRv.loadAvatar(mKillId);
                mPlayerOneRv.setNightState();
                sbTitle.append(mSeatInfos.get(mKillId) != null ? mSeatInfos
                        .get(mKillId).getPosition()
                        + "号、" : "");
                mPlayerTwoRv.setVisibility(View.VISIBLE);
                mPlayerTwoRv.setNum(mSeatInfos.get(mDrugId) != null ? mSeatInfos
                        .get(mDrugId).getPosition() : 0);
                mPlayerTwoRv.loadAvatar(mDrugId);
                mPlayerTwoRv.setNightState();
                sbTitle.append(mSeatInfos.get(mDrugId) != null ? mSeatInfos
                        .get(mDrugId).getPosition()
                        + "号" : "");
            }
        }

        // When both ids are 0, every branch above is skipped, so neither player view is made
        // visible here and the plain no-death string is shown.
        if (mKillId == 0 && mDrugId == 0) {
            mTipTv.setText(R.string.room_night_no_death);
        } else {
            mTipTv.setText(getString(R.string.room_night_death_tip,
                    sbTitle.toString()));
        }
    }

    /**
     * The confirm button only dismisses; unlike the countdown end, it sends no message.
     */
    @OnClick({R.id.layout_night_result_affirm_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_night_result_affirm_btn:
                dismissAllowingStateLoss();
                break;
        }
    }
}
