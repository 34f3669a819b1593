/*
 * Full-screen dialog that shows a victory or defeat image for the local player. It closes itself
 * after three seconds. The role and the game result come from the fragment arguments in onCreate.
 * onCreateView binds the image and picks the image from those values, then schedules dismissal on
 * the application handler. onDestroyView cancels that dismissal.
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
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.entity.room.GameResultInfo;

/**
 * 游戏结束，显示胜利失败；
 */
public class GameFinishDialog extends DialogFragment {

    public static final String TAG = GameFinishDialog.class.getSimpleName();

    /**
     * Argument keys are prefixed with TAG so they stay distinct from other fragments' keys in a
     * shared Bundle.
     */
    public static final String KEY_PLAYER_ROLE = TAG + "_key_player_role";
    public static final String KEY_GAME_RESULT = TAG + "_key_game_result";
    @FindViewById(R.id.layout_game_finish_iv)
    ImageView mFinishIv;
    private int mRole;
    private GameResultInfo mGameResult;
    private Runnable mDismissTask;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style must be set in onCreate, before the dialog and its view are created, for the
        // full-screen translucent theme to apply.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        // Without arguments, mRole stays 0 and mGameResult stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mRole = bundle.getInt(KEY_PLAYER_ROLE);
            mGameResult = (GameResultInfo) bundle.getSerializable(KEY_GAME_RESULT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.layout_game_finish, container, false);

        ViewInjecter.inject(this, content);

        init();

        return content;
    }

    private void init() {

        // Role 2 is shown fail when winGroup is 2 and victory when it is 1, and every other role
        // sees the opposite. A winGroup other than 1 or 2 leaves the image unset.
        if (mGameResult.getWinGroup() == 2) {
            //好人获胜
            if (mRole == 2) {
                mFinishIv.setImageResource(R.drawable.ic_game_result_fail);
            } else {
                mFinishIv.setImageResource(R.drawable.ic_game_result_victory);
            }
        } else if (mGameResult.getWinGroup() == 1) {
            //狼人获胜
            if (mRole == 2) {
                mFinishIv.setImageResource(R.drawable.ic_game_result_victory);
            } else {
                mFinishIv.setImageResource(R.drawable.ic_game_result_fail);
            }
        }

        // dismissAllowingStateLoss lets the timed close still run after the host has saved its
        // state. Each onCreateView posts a fresh task and overwrites the field.
        mDismissTask = new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        };
        AppApplication.HANDLER.postDelayed(mDismissTask, 3000);
    }

    @Override
    public void onDestroyView() {
        // Removing the pending task here keeps it from dismissing after this view is gone. The
        // task is removed before the superclass tears the view down.
        AppApplication.HANDLER.removeCallbacks(mDismissTask);
        super.onDestroyView();
    }
}
