/*
 * Signs in with a phone number and password: the login button runs isEnableLogin and, if it
 * passes, calls phoneLogin on UserInfoManager. On success it finishes LoginWayActivity through
 * AppManager, opens MainActivity, reports RESULT_OK to its caller and closes; the other buttons
 * open registration or password reset, or go back.
 */
package com.pribedor.lrcq.ui.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppManager;
import com.pribedor.lrcq.core.manager.user.LoginStateChangeListener;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.ui.BaseActivity;
import com.pribedor.lrcq.ui.main.MainActivity;
import com.pribedor.lrcq.util.KeyBoardUtils;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

	@FindViewById(R.id.activity_login_phone_et) EditText mPhoneEt;
	@FindViewById(R.id.activity_login_password_et) EditText mPasswordEt;

	private int mInputContainerLlX, mInputContainerLlY;
	public int bottomStatusHeight = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewInjecter.inject(this);
		mEnableShowKickoff=false;
	}
	
	@OnClick({R.id.layout_go_back_btn, R.id.activity_login_register_tv, R.id.activity_login_forget_password_tv, R.id.activity_login_login_btn})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_login_register_tv:	// 注册
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.activity_login_forget_password_tv:	// 忘记密码
			startActivity(ForgetPwdActivity.class);	
			break;
		case R.id.activity_login_login_btn:		// 登录
			login(mPhoneEt.getText().toString(), mPasswordEt.getText().toString());
			break;
		case R.id.layout_go_back_btn:	//返回
			// Goes back through the inherited back handling, the same as the system back key.
			super.onBackPressed();
			break;
		}
	}
	
    public boolean isEnableLogin(String phone, String pwd) {
        // Checks run in order and only the first failure is toasted: an empty phone, a phone
        // shorter than 11 characters after trimming, then an empty password; a password of only
        // spaces is not empty and passes.
        boolean ok = false;
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.register_tip_input_phone);
        } else if (TextUtils.getTrimmedLength(phone) < 11) {
            showToast(R.string.register_tip_phone_error);
        } else if (TextUtils.isEmpty(pwd)) {
            showToast(R.string.register_tip_input_password);
        } else {
            ok = true;
        }
        return ok;
    }
	
	public void login(String phone, String pwd) {
        if (isEnableLogin(phone, pwd)) {
            // Code 0 means success; any other code shows msg, an int, through showToast and leaves
            // the screen open for another try.
            AppApplication.getInstance().getManager(UserInfoManager.class).phoneLogin(phone, pwd, new LoginStateChangeListener() {
                @Override
                public void onLoginStateChanged(int code, int msg) {
                    if (code== 0) {
                    	showToast(R.string.login_tip_login_success);
						// (首页)
						AppManager.getAppManager().finishActivity(LoginWayActivity.class);
						Intent intent=new Intent(LoginActivity.this, MainActivity.class);
						startActivity(intent);
						// Set before finish so the caller's onActivityResult sees RESULT_OK;
						// LoginWayActivity finishes itself on that result for its request code.
						LoginActivity.this.setResult(Activity.RESULT_OK);
						finish();
                    } else {
                        showToast(msg);
                    }
                }
            });
        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the keyboard each time the screen returns to the foreground.
        KeyBoardUtils.hideKeyBoard(LoginActivity.this, mPhoneEt);
    }

    /**
	 * 获取手机底部虚拟按键栏（HOME、BACK、Menu）的高度
	 */
	@TargetApi(17)
	private int getSoftButtonsBarHeight() {
	    DisplayMetrics metrics = new DisplayMetrics();
	    //这个方法获取可能不是真实屏幕的高度
	    this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    int usableHeight = metrics.heightPixels;
	    //获取当前屏幕的真实高度
	    this.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
	    int realHeight = metrics.heightPixels;
	    // getMetrics gives the usable height and getRealMetrics the full display height; e.g. 1920
	    // and 1794 give 126, and equal heights give 0.
	    return realHeight > usableHeight ? realHeight - usableHeight : 0;
	}
}
