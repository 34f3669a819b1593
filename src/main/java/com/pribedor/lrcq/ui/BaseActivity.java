package com.pribedor.lrcq.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.pribedor.library.util.screen.ScreenUtil;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppManager;
import com.pribedor.lrcq.core.AppPreference;
import com.pribedor.lrcq.ui.login.LoginWayActivity;

/**
 * Base of every screen: fills its @AppApplication.Manager fields, tracks whether it is in the
 * foreground, and shows the kicked-off notice when the socket login reported another device.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Clicks closer together than this count as one.
     */
    private static final long FAST_CLICK_INTERVAL = 500;

    /**
     * Set by ShareDialog while a QQ share is under way; the share result comes back through
     * onActivityResult.
     */
    private static IUiListener sQqShareListener;

    /**
     * The login screens set this to false: being kicked off needs no notice there.
     */
    protected boolean mEnableShowKickoff = true;

    private boolean mForeGround = false;
    private long mLastClickTime;
    private AlertDialog mKickoffDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppApplication.getInstance().injectManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mForeGround = true;
        // WcpManager sets the flag when the socket login answers that the account logged in
        // elsewhere; LoginWayActivity clears it.
        if (mEnableShowKickoff && AppPreference.getBooleanValue("KEY_KICK_OFF", false)) {
            showKickoffDialog();
        }
    }

    @Override
    protected void onPause() {
        mForeGround = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mKickoffDialog != null && mKickoffDialog.isShowing()) {
            mKickoffDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sQqShareListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, sQqShareListener);
        }
    }

    private void showKickoffDialog() {
        if (mKickoffDialog != null && mKickoffDialog.isShowing()) {
            return;
        }
        mKickoffDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.kick_off_title)
                .setMessage(R.string.kick_off_hint)
                .setCancelable(false)
                .setPositiveButton(R.string.kick_off_relogin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(LoginWayActivity.class);
                        AppManager.getAppManager().finishAllActivity();
                        finish();
                    }
                })
                .create();
        mKickoffDialog.show();
    }

    public static void setQqShareListener(IUiListener listener) {
        sQqShareListener = listener;
    }

    public static void cancelQqShareListener() {
        sQqShareListener = null;
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public Activity getActivity() {
        return this;
    }

    public ProgressDialog createProgressDialog(String message) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * True between onResume and onPause, when fragments and dialogs may be shown.
     */
    public boolean isForeGround() {
        return mForeGround;
    }

    /**
     * True when the previous accepted click was less than FAST_CLICK_INTERVAL ago.
     */
    public boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - mLastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        mLastClickTime = now;
        return false;
    }

    public Drawable getResDrawable(int resId) {
        return ContextCompat.getDrawable(this, resId);
    }

    public int dipToPx(int dip) {
        return ScreenUtil.dipTopx(this, dip);
    }
}
