/*
 * Resets a forgotten password: the user enters a phone number, requests a verification code, then
 * submits the code with a new password typed twice. Taps arrive in onClick, which either sends the
 * code request through UserInfoManager and locks the send button for 60 seconds, or checks the
 * form and submits the reset, finishing the screen on success. A global layout listener is added
 * once, on first window focus. It moves the inner container above the soft keyboard and back,
 * using the container's first screen position and the navigation bar height computed in onCreate.
 * onDestroy removes that listener and cancels any running countdown.
 */
package com.pribedor.lrcq.ui.login;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pribedor.library.util.log.Logger;
import com.pribedor.library.util.screen.ScreenUtil;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.manager.user.LoginStateChangeListener;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.ui.BaseActivity;
import com.pribedor.lrcq.util.KeyBoardUtils;

/**
 * 忘记密码
 */

public class ForgetPwdActivity extends BaseActivity {
    @FindViewById(R.id.find_pwd_input_phone_et)
    EditText mInputPhoneEt;
    @FindViewById(R.id.find_pwd_input_code_et)
    EditText mInputCodeEt;
    @FindViewById(R.id.find_pwd_input_new_et)
    EditText mInputNewPwdEt;
    @FindViewById(R.id.find_pwd_input_new_confirm_et)
    EditText mPwdConfirmEt;
    @FindViewById(R.id.find_pwd_send_code_btn)
    Button mSendCodeBtn;
    @FindViewById(R.id.find_pwd_root_container_fl)
    FrameLayout mRootFl;//根容器
    @FindViewById(R.id.find_pwd_container_ll)
    LinearLayout mContainerLl;//内部容器
    /**
     * Taken from the application in onCreate and passed into sendVerifyCode and modifyPwd on each
     * click.
     */
    UserInfoManager mUserInfoManager;
    /**
     * Created anew on each send and kept so onDestroy can cancel it, which stops further tick or
     * finish callbacks from touching the button after the screen is gone.
     */
    private CountDownTimer downTimer;
    /**
     * Never reset, so the layout listener added under this guard stays registered until onDestroy.
     */
    private boolean mLayoutListenerAdded;

    /**
     * Read from getLocationOnScreen on first focus; the layout listener puts the container back at
     * these values when the keyboard is down.
     */
    private int mContainerFlX, mContainerFlY;//最初的坐标位置
    /**
     * Extra height the real display has beyond the usable one; the layout listener treats a gap of
     * exactly this size below the visible frame as the keyboard being hidden.
     */
    public int bottomStatusHeight = 0;//底栏的高度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        ViewInjecter.inject(this);
        mEnableShowKickoff=false;
        mUserInfoManager=AppApplication.getInstance().getManager(UserInfoManager.class);
        // Computed here, before the window gains focus, because the layout listener compares
        // against it from its first run.
        bottomStatusHeight = getSoftButtonsBarHeight();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard through the phone field's window so it is not left open when the
        // screen loses the foreground.
        KeyBoardUtils.hideKeyBoard(ForgetPwdActivity.this, mInputPhoneEt);
    }

    @RequiresApi(api = 16)
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the add in onWindowFocusChanged so the listener no longer runs for a
        // destroyed screen.
        mRootFl.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        if (downTimer != null) {
            downTimer.cancel();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the first call reads the position and adds the listener, so a later focus change
        // while the container is moved keeps the original position.
        if (mLayoutListenerAdded) {
            return;
        }
        mLayoutListenerAdded = true;
        int[] location = new int[2];
        // Read here rather than in onCreate because the container has no laid-out screen position
        // before the window first gets focus.
        mContainerLl.getLocationOnScreen(location);
        mContainerFlX = location[0];
        mContainerFlY = location[1];
        Logger.log(0, "原始坐标为：x=" + mContainerFlX + "，y=" + mContainerFlY);
        mRootFl.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 获取手机底部虚拟按键栏（HOME、BACK、Menu）的高度
     */
    @TargetApi(17)
    private int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        // getMetrics gives the height apps can use and getRealMetrics the full display height;
        // e.g. a real height of 1920 and a usable height of 1794 give 126, and equal heights give
        // 0.
        return realHeight > usableHeight ? realHeight - usableHeight : 0;
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        private Rect r = new Rect();
        @Override
        public void onGlobalLayout() {
            // r receives the visible part of the window, whose bottom moves up above the keyboard
            // while the keyboard is shown.
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = getWindow().getDecorView().getRootView().getHeight();
            // With the keyboard down this gap is only the navigation bar; with it up it is the bar
            // plus the keyboard.
            int heightDifference = screenHeight - r.bottom;
            // Any gap other than exactly the bar height counts as keyboard up, so the container is
            // moved whenever the two differ.
            if (heightDifference == bottomStatusHeight) {
                //键盘已下
                mContainerLl.setX(mContainerFlX);
                mContainerLl.setY(mContainerFlY);
            } else {
                //键盘已上
                mContainerLl.setX(mContainerFlX);
                // screenHeight - heightDifference equals r.bottom, so the container's bottom is
                // aligned with the visible bottom and then shifted down by what dipTopx returns
                // for 58; e.g. r.bottom 1100, container height 600 and that value 174 give Y =
                // 674.
                mContainerLl.setY(screenHeight - heightDifference - mContainerLl.getHeight() + ScreenUtil.dipTopx(ForgetPwdActivity.this, 58));
            }
        }
    };

    /**
     * 发送验证码
     */
    private void sendVerifyCode(UserInfoManager manager, String phone) {
        // Nothing is sent unless isPhoneComplete accepts the number, and that check has already
        // shown its own toast.
        if (isPhoneComplete(phone)) {//判断号码栏是否填写
            // The countdown starts before any reply arrives, so the button stays locked for the
            // full minute whether or not the request succeeds.
            sendVerifyCodeCountTime();
            manager.getVerifyCode(phone, new LoginStateChangeListener() {
                @Override
                public void onLoginStateChanged(int code, int msg) {
                    // Code 0 means the code was sent; any other code passes msg, an int, to
                    // showToast as the message.
                    if (code == 0) {//验证码发送成功
                        showToast(R.string.register_tip_verify_code_sent);
                    } else {
                        showToast(msg);
                    }
                }
            });
        }
    }

    /**
     * 倒记时
     */
    private void sendVerifyCodeCountTime() {
        mSendCodeBtn.setBackgroundResource(R.drawable.bg_frame_register_send_code);
        // Shows 60 at once, since the timer's first tick comes only after it starts.
        mSendCodeBtn.setText(getString(R.string.register_send_code_count_down_time, 60));
        mSendCodeBtn.setClickable(false);
        // Runs 60000 ms with a tick every 1000 ms; onTick divides the remaining milliseconds by
        // 1000 with truncation, so 59850 ms shows as 59.
        downTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int conutTime = (int) (millisUntilFinished / 1000);
                mSendCodeBtn.setText(getString(R.string.register_send_code_count_down_time, conutTime));
            }

            @Override
            public void onFinish() {
                // Makes the button usable again and clears its text so only the icon background
                // shows.
                mSendCodeBtn.setClickable(true);
                mSendCodeBtn.setText("");
                mSendCodeBtn.setBackgroundResource(R.drawable.ic_register_code);
            }
        };
        downTimer.start();
    }

    /**
     * 判断号码格式是否正确
     */
    private boolean isPhoneComplete(String phone) {
        boolean ok = false;
        // Only emptiness and trimmed length are checked, and only the first failing rule is
        // toasted; e.g. a number of 10 characters after trimming is refused, while any text of 11
        // or more non-blank characters passes.
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.register_tip_input_phone);
        } else if (TextUtils.getTrimmedLength(phone) < 11) {
            showToast(R.string.register_tip_phone_error);
        } else {
            ok = true;
        }
        return ok;
    }

    /**
     * 判断修改密码所有数据是否已输入
     */
    private boolean isEnableRegister(String phone, int verifyCode, String password) {
        boolean ok = false;
        // Checks run in order phone, code, password, and only the first failure is toasted.
        if (isPhoneComplete(phone)) {//判断号码栏是否填写
            // Any value below 100000 is rejected, including the 0 that onClick uses for unparsable
            // input; e.g. 99999 fails and 123456 passes.
            if (verifyCode < 100000) {
                showToast(R.string.register_tip_verify_code_error);
            } else if (TextUtils.isEmpty(password)) {
                showToast(R.string.register_tip_input_password);
            } else {
                ok = true;
            }
        }
        return ok;
    }

    /**
     * 修改密码
     */
    private void modifyPwd(UserInfoManager manager, String phone, int verifyCode, String newPwd, String confimNewPwd) {
        // The mismatch check runs first, so two equal passwords, even both empty, reach
        // isEnableRegister, which then reports the empty password.
        if (!newPwd.equals(confimNewPwd)){
            showToast(R.string.error_pwd_difference);
        }else if (isEnableRegister(phone, verifyCode, newPwd)) {
            manager.forgetPwd(phone, verifyCode, newPwd, new LoginStateChangeListener() {
                @Override
                public void onLoginStateChanged(int code, int msg) {
                    if (code == 0) {//修改成功
                        showToast(R.string.forget_pwd_modify_success);
                        // The screen closes only on success; on failure it stays open with the
                        // entered values.
                        finish();
                    } else {
                        showToast(msg);
                    }
                }

            });
        }
    }

    @OnClick({R.id.layout_go_back_btn, R.id.find_pwd_send_code_btn, R.id.find_pwd_save_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_pwd_send_code_btn:
                sendVerifyCode(mUserInfoManager, mInputPhoneEt.getText().toString());
                break;
            case R.id.find_pwd_save_btn:
                // 验证码为空或非数字时按 0 处理，由校验提示错误
                int verifyCode;
                try {
                    // Integer.valueOf also throws for a value beyond int range, which then becomes
                    // 0 as well.
                    verifyCode = Integer.valueOf(mInputCodeEt.getText().toString());
                } catch (NumberFormatException e) {
                    verifyCode = 0;
                }
                // The phone goes in untrimmed while both passwords are trimmed, so passwords
                // differing only in surrounding spaces count as equal.
                modifyPwd(mUserInfoManager, mInputPhoneEt.getText().toString(),
                        verifyCode, mInputNewPwdEt.getText().toString().trim(),mPwdConfirmEt.getText().toString().trim());
                break;
            case R.id.layout_go_back_btn:
                finish();
                break;
        }
    }
}
