/*
 * Shows a modal alert inside a game room whose title, tip and body text depend on an integer alert
 * type passed in the fragment arguments. The host activity must implement OnAlertListener, and it
 * receives that same type back when the user presses confirm or cancel. Once the listener is
 * notified, the dialog dismisses itself. For the force-exit and network-off types, the cancel
 * button is removed and the dialog cannot be cancelled, so confirm is the only way out.
 */
package com.pribedor.lrcq.view.room;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;

/**
 * 房间内警告对话框.
 */
public class RoomAlertDialog extends DialogFragment {

    /**
     * Argument key read in onCreate to pick the alert type. Its value should be one of the
     * ALERT_TYPE_ constants below.
     */
    public static final String ALERT_TYPE = RoomAlertDialog.class.getSimpleName() + "_alert_type";

    public static final int ALERT_TYPE_EXIT_NO_GAME = 0;
    //游戏中退出
    public static final int ALERT_TYPE_EXIT_GAMING = 1;
    //死亡后退出
    public static final int ALERT_TYPE_EXIT_DEATH = 2;
    //强制退出
    public static final int ALERT_TYPE_EXIT_FORCE = 3;
    //自刀判定
    public static final int ALERT_TYPE_SELF_SKILL = 4;
    //断网
    public static final int ALERT_TYPE_NET_OFF = 5;

    /**
     * Used as is only when the dialog has no arguments at all. If arguments exist but lack the
     * key, onCreate falls back to ALERT_TYPE_EXIT_NO_GAME instead.
     */
    private int mType = ALERT_TYPE_EXIT_GAMING;

    @FindViewById(R.id.layout_room_alert_title_tv)
    TextView mTitleTv;
    @FindViewById(R.id.layout_room_alert_tip_tv)
    TextView mTipTv;
    @FindViewById(R.id.layout_room_alert_content_tv)
    TextView mContentTv;
    @FindViewById(R.id.layout_room_alert_cancel_ib)
    ImageButton mCancelIb;
    @FindViewById(R.id.layout_room_alert_divider_view)
    View mDividerView;

    private OnAlertListener mOnAlertListener;
    /**
     * Implemented by the host activity. Both callbacks carry the alert type, so one activity can
     * tell its several dialogs apart.
     */
    public interface OnAlertListener {
        void onConfirm(int type);
        void onCancel(int type);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails at attach time. The rethrown
            // exception names the activity in its message.
            mOnAlertListener = (OnAlertListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement OnAlertListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run here, before the view and dialog are built, for the full-screen translucent
        // no-title theme to take effect.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        if (getArguments() != null) {
            mType = getArguments().getInt(ALERT_TYPE, ALERT_TYPE_EXIT_NO_GAME);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_room_alert, container, false);
        // initPage reads the annotated view fields, so it has to run after inject has filled them
        // from this view.
        ViewInjecter.inject(this, view);
        initPage();
        return view;
    }

    @OnClick({R.id.layout_room_alert_confirm_ib, R.id.layout_room_alert_cancel_ib})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_room_alert_confirm_ib:
                if (mOnAlertListener != null) {
                    // The listener is notified before dismissal, so it still sees the dialog
                    // attached.
                    mOnAlertListener.onConfirm(mType);
                }
                // Dismissing while allowing state loss avoids the exception a normal dismiss
                // throws after the activity has saved its state.
                dismissAllowingStateLoss();
                break;
            case R.id.layout_room_alert_cancel_ib:
                if (mOnAlertListener != null) {
                    mOnAlertListener.onCancel(mType);
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    //------------------------------------------------------------
    // Private Methods
    //------------------------------------------------------------

    /**
     * 界面初始化
     */
    private void initPage() {
        // A type outside the listed constants matches no case and leaves the layout's default
        // texts and buttons as they are.
        switch (mType) {
            case ALERT_TYPE_EXIT_NO_GAME:
                mTitleTv.setText(R.string.game_alert_title_exit);
                mTipTv.setText(R.string.game_alert_tip_exit_no_game);
                mContentTv.setText(R.string.game_alert_content_exit_no_game);
                break;
            case ALERT_TYPE_EXIT_GAMING:
                mTitleTv.setText(R.string.game_alert_title_exit);
                mTipTv.setText(R.string.game_alert_tip_exit_gaming);
                mContentTv.setText(R.string.game_alert_content_exit_gaming);
                break;
            case ALERT_TYPE_EXIT_DEATH:
                mTitleTv.setText(R.string.game_alert_title_exit);
                mTipTv.setText(R.string.game_alert_tip_exit_death);
                mContentTv.setText(R.string.game_alert_content_exit_death);
                break;
            case ALERT_TYPE_EXIT_FORCE:
                mTitleTv.setText(R.string.game_alert_title_exit);
                mTipTv.setText(R.string.game_alert_tip_exit_force);
                mContentTv.setText(R.string.game_alert_content_exit_force);
                mCancelIb.setVisibility(View.GONE);
                mDividerView.setVisibility(View.GONE);
                // Blocks the back key and outside touches, so with the cancel button gone, confirm
                // is the only way to close.
                setCancelable(false);
                break;
            case ALERT_TYPE_SELF_SKILL:
                mTitleTv.setText(R.string.game_alert_title_self_kill);
                // INVISIBLE rather than GONE keeps the tip's space, so the layout does not shift
                // for this type.
                mTipTv.setVisibility(View.INVISIBLE);
                mContentTv.setText(R.string.game_alert_content_self_skill);
                break;
            case ALERT_TYPE_NET_OFF:
                mTitleTv.setText(R.string.game_alert_title_exit);
                mTipTv.setText(R.string.game_alert_tip_exit_net_off);
                mContentTv.setText(R.string.game_alert_content_net_off);
                setCancelable(false);
                mCancelIb.setVisibility(View.GONE);
                mDividerView.setVisibility(View.GONE);
                break;
        }
    }
}
