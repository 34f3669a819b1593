/*
 * Shows a full-screen, timed choice dialog with two image buttons whose title, images and meaning
 * depend on the action type passed in its arguments. onCreate reads the type and the countdown
 * seconds. onCreateView injects the views, applies the type and starts CountDownView. A button
 * press posts a Message through MessageSender and dismisses, while an expired countdown dismisses
 * without posting anything.
 */
package com.pribedor.lrcq.view.room;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.library.util.handler.MessageSender;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;

public class RoomSelectionDialog extends DialogFragment {

    @FindViewById(R.id.layout_room_selection_time_view)
    CountDownView mTimeView;
    @FindViewById(R.id.layout_room_selection_title_tv)
    TextView mTitleTv;
    @FindViewById(R.id.layout_room_selection_cancel_ib)
    ImageButton mCancelIb;
    @FindViewById(R.id.layout_room_selection_confirm_ib)
    ImageButton mConfirmIb;
    @FindViewById(R.id.layout_room_selection_desc_iv)
    ImageView mDescIv;

    /**
     * One of the ACTION_TYPE_ constants, fixed in onCreate and read by setActionType, onClick and
     * startCountTime.
     */
    private int mActionType;

    /**
     * Countdown seconds taken from KEY_COUNT_TIME, or 0 when that key is absent; replaced by 10
     * for ACTION_TYPE_BADGE.
     */
    private int mTime = 0;

    public static final String KEY_ACTION_TYPE = RoomSelectionDialog.class.getSimpleName() + "_key_action_type";
    public static final String KEY_COUNT_TIME = RoomSelectionDialog.class.getSimpleName() + "_key_count_time";

    public static final int ACTION_TYPE_SELECT = 0;
    public static final int ACTION_TYPE_SPEAK = 1;
    public static final int ACTION_TYPE_BADGE = 2;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // getArguments() must return a Bundle, so the dialog has to be created with setArguments.
        // A missing type defaults to ACTION_TYPE_SELECT.
        mActionType = getArguments().getInt(KEY_ACTION_TYPE, ACTION_TYPE_SELECT);
        mTime = getArguments().getInt(KEY_COUNT_TIME);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_room_selection, container, false);
        // setActionType and startCountTime use the injected title, buttons and timer, so they must
        // run after this injection.
        ViewInjecter.inject(this, rootView);

        setActionType(mActionType);
        startCountTime();

        return rootView;
    }

    @OnClick({R.id.layout_room_selection_cancel_ib, R.id.layout_room_selection_confirm_ib})
    public void onClick(View view) {
        // Codes posted per type and button: SPEAK sends what 2 with arg1 0 on the left or 1 on the
        // right; BADGE sends empty what 3 on the left or 4 on the right; SELECT sends what 1 with
        // arg1 1 on the left or 0 on the right, the reverse of SPEAK. An unknown type posts
        // nothing but still dismisses. dismissAllowingStateLoss avoids the IllegalStateException a
        // plain dismiss throws after the host state is saved.
        switch (view.getId()) {


            case R.id.layout_room_selection_cancel_ib://左侧button
                if (mActionType == ACTION_TYPE_SPEAK) {//发表演讲
                    Message message = new Message();
                    message.what = 2;
                    message.arg1 = 0;
                    MessageSender.sendMessage(message);
                } else if (mActionType == ACTION_TYPE_BADGE) {
                    MessageSender.sendEmptyMessage(3);
                } else if (mActionType == ACTION_TYPE_SELECT) {
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = 1;
                    MessageSender.sendMessage(message);
                }
                //尝试去掉视图
                dismissAllowingStateLoss();
                break;
            case R.id.layout_room_selection_confirm_ib://右侧button
                if (mActionType == ACTION_TYPE_SPEAK) {
                    Message message = new Message();
                    message.what = 2;
                    message.arg1 = 1;
                    MessageSender.sendMessage(message);
                } else if (mActionType == ACTION_TYPE_BADGE) {//移至身后
                    MessageSender.sendEmptyMessage(4);
                } else if (mActionType == ACTION_TYPE_SELECT) {
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = 0;
                    MessageSender.sendMessage(message);
                }
                //尝试去掉视图
                dismissAllowingStateLoss();
                break;
        }
    }

    private void setActionType(int actionType) {
        // ACTION_TYPE_SELECT keeps the title, the button images and the description image from the
        // layout; the other two types replace the texts and images and hide mDescIv.
        switch (actionType) {
            case ACTION_TYPE_SELECT:
                break;
            case ACTION_TYPE_SPEAK://发表演讲
                mTitleTv.setText(R.string.room_police_speak_title);
                mCancelIb.setImageResource(R.drawable.ic_room_police_left);
                mConfirmIb.setImageResource(R.drawable.ic_room_police_right);
                mDescIv.setVisibility(View.GONE);
                break;
            case ACTION_TYPE_BADGE://撕警徽，移至身后
                //显示文字描述
                mTitleTv.setText(R.string.room_police_badge_title);
                mDescIv.setVisibility(View.GONE);
                //显示按钮
                mCancelIb.setImageResource(R.drawable.ic_room_police_tear_badge);
                mConfirmIb.setImageResource(R.drawable.ic_room_police_move_badge);
                break;
        }
    }

    private void startCountTime() {
        // BADGE ignores KEY_COUNT_TIME and always counts 10 seconds. Other types use the argument,
        // so with the key absent they start at 0.
        if (mActionType == ACTION_TYPE_BADGE) {
            mTime = 10;
        }
        mTimeView.setAllSeconds(mTime);
        mTimeView.setOnTimeListener(new CountDownView.OnTimeListener() {
            @Override
            public void onTimeFinish() {
                // A timeout only dismisses; no Message is posted, so no choice is reported.
                dismissAllowingStateLoss();
            }
        });
        mTimeView.startCountTime();
    }

}
