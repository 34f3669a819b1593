/*
 * Shows a full-screen dialog, which neither back press nor outside taps close, with a hint
 * formatted from a game level read from the arguments. The upgrade button reports to an optional
 * listener and then dismisses; the close button only dismisses. The listener lives only in a field
 * set by setOnGameLevelListener.
 */
package com.pribedor.lrcq.ui.personal;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;

public class GameLevelDialog extends DialogFragment{

    public static final String TAG = GameLevelDialog.class.getSimpleName();
    public static final String KEY_GAME_LEVEL = TAG + "_key_game_level";

    private View mContainerView;

    @FindViewById(R.id.layout_game_level_hint_content_tv)
    TextView mContentTv;

    /**
     * Stays 0 when there are no arguments or the key is absent, since Bundle.getInt defaults to 0.
     */
    private int mGameLevel;

    /**
     * Optional; while null, the upgrade button only dismisses the dialog. Being a plain field, it
     * is not kept when the fragment is recreated.
     */
    private OnGameLevelListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Bundle bundle = getArguments();
        if (bundle != null){
            mGameLevel = bundle.getInt(KEY_GAME_LEVEL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContainerView == null){
            mContainerView = inflater.inflate(R.layout.layout_game_level_dialog, container, false);
            ViewInjecter.inject(this, mContainerView);
            mContentTv.setText(getString(R.string.me_game_level_hint, mGameLevel));
            // With back press and outside taps disabled, the two buttons below are the only ways
            // to close the dialog.
            setCancelable(false);
        }
        return mContainerView;
    }

    public void setOnGameLevelListener(OnGameLevelListener listener){
        mListener = listener;
    }

    @OnClick({R.id.layout_game_level_upgrade_btn, R.id.layout_game_level_close_iv})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.layout_game_level_upgrade_btn:
                if (mListener != null){
                    // The flag passed is always true.
                    mListener.onClickUpgrade(true);
                }
                dismiss();
                break;
            case R.id.layout_game_level_close_iv:
                dismiss();
                break;
        }
    }

    public interface OnGameLevelListener{
        public void onClickUpgrade(boolean flag);
    }

}
