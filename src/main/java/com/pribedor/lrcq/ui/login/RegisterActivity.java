/*
 * Registration screen that collects phone, verification code, nickname, password and gender,
 * checks them locally, and hands them to the user manager. Sending a code checks the phone, starts
 * a 60-second countdown on the send button and asks the manager for a code. Registering checks
 * phone, code and password, and on success opens the main screen, sets RESULT_OK and finishes. The
 * first window focus change records the input container's position and adds a layout listener that
 * lifts the container above the soft keyboard and puts it back, using the navigation bar height
 * measured in onCreate.
 */
package com.pribedor.lrcq.ui.login;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
import com.pribedor.lrcq.ui.main.MainActivity;
import com.pribedor.lrcq.util.KeyBoardUtils;

public class RegisterActivity extends BaseActivity {
    /**
     * Starts at 1 to match child 0, which regGenderListener checks before adding its listener;
     * only that listener changes it, and register passes it unchanged to phoneRegister.
     */
    int mGender = 1;//1代表男生，2代表女生
    /**
     * These are static, so every instance shares them. They hold the container's on-screen
     * position from the first focus change, and the layout listener restores it when the keyboard
     * is hidden.
     */
    private static int mInputContainerLlX;
    private static int mInputContainerLlY;
    /**
     * Navigation bar height in pixels from getSoftButtonsBarHeight, or 0 when the usable and real
     * display heights are equal; the layout listener treats a gap of exactly this size as keyboard
     * hidden.
     */
    public int bottomStatusHeight = 0;
    /**
     * Guards onWindowFocusChanged so the position is recorded and the layout listener is added
     * once per instance, not on every focus gain or loss.
     */
    private boolean mInputListenerAdded = false;
    /**
     * Held only so onDestroy can cancel the countdown; the send button is unclickable while a
     * countdown runs, so a second timer is not started during it.
     */
    private CountDownTimer mDownTimer;


    /**
     * These annotated views are filled by ViewInjecter.inject in onCreate and are null before that
     * call.
     */
    @FindViewById(R.id.activity_register_root_container_fl)
    FrameLayout mRootContainerFl;
    @FindViewById(R.id.activity_register_container_ll)
    LinearLayout mInputContainerLl;
    @FindViewById(R.id.activity_register_gender_rg)
    RadioGroup mGenderRg;
    @FindViewById(R.id.activity_register_send_code_btn)
    Button mSendCodeBtn;
    @FindViewById(R.id.activity_register_phone_et)
    EditText mPhoneEt;
    @FindViewById(R.id.activity_register_verify_code_et)
    EditText mVerifyCodeEt;
    @FindViewById(R.id.activity_register_nickname_et)
    EditText mNicknameEt;
    @FindViewById(R.id.activity_register_password_et)
    EditText mPasswordEt;

    /**
     * onClick passes this manager into both sendVerifyCode and register.
     */
    @AppApplication.Manager
    UserInfoManager mUserInfoManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must follow setContentView so the annotated ids resolve in the inflated layout, and must
        // precede regGenderListener, which uses mGenderRg.
        ViewInjecter.inject(this);

        regGenderListener();
        //获取底部导航栏目的高度，用来键盘弹出时使用
        this.bottomStatusHeight = getSoftButtonsBarHeight();
        mEnableShowKickoff = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on both focus gain and focus loss. The position is read only on the first call,
        // after layout, so it is known before listenerInput's callback first moves the container.
        if (!mInputListenerAdded) {
            mInputListenerAdded = true;
            int[] location = new int[2];
            this.mInputContainerLl.getLocationOnScreen(location);
            mInputContainerLlX = location[0];
            mInputContainerLlY = location[1];
            Logger.log(0, "原始坐标为：x=" + mInputContainerLlX + "，y=" + mInputContainerLlY);
            listenerInput();
        }
    }

    @Override
    protected void onDestroy() {
        // Null when no code was ever sent; cancelling stops onTick and onFinish from touching the
        // button after the screen is destroyed.
        if (mDownTimer != null) {
            mDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard each time the screen leaves the foreground, with mPhoneEt passed
        // as the view.
        KeyBoardUtils.hideKeyBoard(this, mPhoneEt);
    }

    @OnClick({R.id.activity_register_send_code_btn, R.id.activity_register_register_ib, R.id.layout_go_back_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_register_send_code_btn:
                sendVerifyCode(this.mUserInfoManager, this.mPhoneEt.getText().toString());
                break;
            case R.id.activity_register_register_ib:
                // A non-numeric code becomes 0 and so fails the six-digit check in
                // isEnableRegister; password and nickname are trimmed, but the phone is not.
                register(this.mUserInfoManager, this.mPhoneEt.getText().toString(),
                        parseVerifyCode(this.mVerifyCodeEt.getText().toString()),
                        this.mPasswordEt.getText().toString().trim(),
                        this.mNicknameEt.getText().toString().trim(),
                        mGender);
                break;
            case R.id.layout_go_back_btn:
                finish();
                break;
        }
    }

    /**
     * 解析验证码，无法解析时返回0
     */
    private int parseVerifyCode(String code) {
        // Integer.valueOf throws NumberFormatException for empty text and for values beyond int
        // range, so "", "abc" and "99999999999" all become 0; a leading sign is accepted, so "-5"
        // gives -5.
        try {
            return Integer.valueOf(code);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 监听键盘的弹起和收起
     */
    private void listenerInput() {
        // The listener is added to the root container's observer and runs on every global layout
        // pass for as long as the screen exists.
        final ViewTreeObserver viewTreeObserver = this.mRootContainerFl.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // One Rect is reused across callbacks instead of allocating one per layout pass.
            private Rect r = new Rect();

            @Override
            public void onGlobalLayout() {
                //获取布局矩形
                RegisterActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度，注意是真实的高度，包含虚拟键盘在内的高度
                int screenHeight = RegisterActivity.this.getWindow().getDecorView().getRootView().getHeight();
                Logger.log(0, "屏幕高度为：" + screenHeight);
                //输入法高度 = 屏幕高度 - （状态栏高度 + 标题栏高度 + 程序的view高度 + 底部虚拟键区域的高度）
                //输入法高度 = 屏幕高度 - r.bottom
                //如果输入法高度和底部虚拟键的区域高度一样，就意味着输入法不弹出，反之就意味着输入法弹出
                int heightDifference = screenHeight - r.bottom;
                // This is an exact equality test, so any other gap, smaller ones included, is
                // handled as keyboard shown.
                if (heightDifference == RegisterActivity.this.bottomStatusHeight) {
                    RegisterActivity.this.mInputContainerLl.setX(mInputContainerLlX);
                    RegisterActivity.this.mInputContainerLl.setY(mInputContainerLlY);
                } else {
                    // X is reset to the saved value in both branches; only Y depends on the
                    // keyboard.
                    RegisterActivity.this.mInputContainerLl.setX(mInputContainerLlX);
                    RegisterActivity.this.mInputContainerLl.
                            setY(screenHeight - heightDifference - RegisterActivity.this.mInputContainerLl.getHeight()
                                    + ScreenUtil.dipTopx(RegisterActivity.this, 58));

                }
            }
        });
    }

    /**
     * 获取 虚拟按键的高度
     */
    @TargetApi(17)
    private int getSoftButtonsBarHeight() {
        // getMetrics reports the height apps may use, which leaves out an on-screen navigation
        // bar, while getRealMetrics, needing API 17, reports the whole display. Example: real 1920
        // and usable 1800 give 120; equal heights give 0.
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
          this.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        return realHeight > usableHeight ? realHeight - usableHeight : 0;
    }

    /**
     * 注册性别选项
     */
    private void regGenderListener() {
        //默认选中男性
        ((RadioButton)(this.mGenderRg.getChildAt(0))).setChecked(true);
        // Child 0 is checked before the listener is set, so that first check does not reach the
        // listener and mGender keeps its initial 1.
        this.mGenderRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any id other than the two gender buttons leaves mGender unchanged.
                switch (checkedId) {
                    case R.id.activity_register_gender_male_rb:
                        RegisterActivity.this.mGender = 1;
                        break;
                    case R.id.activity_register_gender_female_rb:
                        RegisterActivity.this.mGender = 2;
                        break;
                }
            }
        });
    }

    /**
     * 验证码倒计时
     */
    private void sendVerifyCodeCountTime() {
        // The button stays unclickable for the full 60 seconds; onFinish restores the click,
        // clears the count text and puts back the icon background.
        this.mSendCodeBtn.setBackgroundResource(R.drawable.bg_frame_register_send_code);
        this.mSendCodeBtn.setText(this.getString(R.string.register_send_code_count_down_time, 60));
        this.mSendCodeBtn.setClickable(false);
        // Ticks every 1000 ms for 60 000 ms; seconds are the remaining milliseconds truncated, so
        // 4 500 ms shows 4.
        CountDownTimer downTimer = new CountDownTimer(60 *1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000);
                RegisterActivity.this.mSendCodeBtn.setText(RegisterActivity.this.getString(R.string.register_send_code_count_down_time, seconds));
            }

            @Override
            public void onFinish() {
                RegisterActivity.this.mSendCodeBtn.setClickable(true);
                RegisterActivity.this.mSendCodeBtn.setText("");
                RegisterActivity.this.mSendCodeBtn.setBackgroundResource(R.drawable.ic_register_code);
            }
        };
        downTimer.start();
        // Stored only so onDestroy can cancel it.
        mDownTimer = downTimer;
    }

    /**
     * 手机号是否填写完整
     */
    private boolean isPhoneComplete(String phone) {
        // Empty input and short input get different toasts. Only the trimmed length is tested, so
        // any 11 or more characters pass, and "1380013800" (10 characters) fails.
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.register_tip_input_phone);
            return false;
        } else if (TextUtils.getTrimmedLength(phone) < 11) {
            showToast(R.string.register_tip_phone_error);
            return false;
        }else return true;
    }

    /**
     * 账号是否可以注册成功
     */
    private boolean isEnableRegister(String  phone, int verifyCode, String password) {
        // Checks run in order phone, code, password and stop at the first failure, so only one
        // toast shows. A code below 100000 fails, which covers the 0 from parseVerifyCode and
        // anything under six digits; the nickname is not checked.
        if (isPhoneComplete(phone)) {
            if (verifyCode < 100000) {
                showToast(R.string.register_tip_verify_code_error);
                return  false;
            } else if (TextUtils.isEmpty(password)) {
                showToast(R.string.register_tip_input_password);
                return  false;
            } else return true;
        } else return false;
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode(UserInfoManager userInfoManager, String phone) {
        // The countdown starts before the manager answers, so it keeps running even when the
        // request fails; the toast is the only sign of failure.
        if (isPhoneComplete(phone)) {
            sendVerifyCodeCountTime();
            userInfoManager.getVerifyCode( phone, new LoginStateChangeListener() {
                @Override
                public void onLoginStateChanged(int result, int resId) {
                    // Result 0 means the code was sent; any other result shows the string resource
                    // the manager passes in resId.
                    if (result == 0) {
                        RegisterActivity.this.showToast(R.string.register_tip_verify_code_sent);
                    } else {
                        RegisterActivity.this.showToast(resId);
                    }
                }
            });
        }
    }

    /**
     * 注册账号
     */
    private void register(UserInfoManager userInfoManager, String phone, int verifyCode, String password, String nickname, int gender) {
        if (isEnableRegister(phone, verifyCode, password)) {
            userInfoManager.phoneRegister(phone, verifyCode, password, nickname, gender, new LoginStateChangeListener() {
                @Override
                public void onLoginStateChanged(int result, int resId) {
                    // On success the main screen is started before this one finishes; on failure
                    // the screen stays open with the manager's message so the input can be
                    // changed.
                    if (result == 0) {
                        RegisterActivity.this.showToast(R.string.register_tip_register_success);
                        startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                        RegisterActivity.this.setResult(RESULT_OK);//结束登录页面
                        RegisterActivity.this.finish();//结束本页面
                    } else {
                        RegisterActivity.this.showToast(resId);
                    }
                }
            });
        }
    }
}
