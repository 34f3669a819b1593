/*
 * Lets the user choose how to sign in: with a QQ or WX account, or by opening the phone login or
 * registration screens for a result. On the QQ path, QQManager authorizes and the result reaches
 * QQUiListener through onActivityResult. The listener stores the openid and token, fetches the
 * user profile and calls thirdLogin with type 1. On the WX path, WXManager starts authorization
 * and a listener waits for user info, then calls thirdLogin with type 2; WX errors arrive instead
 * as a "WXLoginResultBroadcast" broadcast. One progress dialog covers each third-party attempt and
 * is dismissed in each outcome branch of these callbacks; a successful login opens MainActivity
 * and closes this screen.
 */
package com.pribedor.lrcq.ui.login;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.AppManager;
import com.pribedor.lrcq.core.AppPreference;
import com.pribedor.lrcq.core.entity.QQAuthResult;
import com.pribedor.lrcq.core.entity.QQUserInfo;
import com.pribedor.lrcq.core.entity.WXUserInfo;
import com.pribedor.lrcq.core.manager.third.QQManager;
import com.pribedor.lrcq.core.manager.third.WXManager;
import com.pribedor.lrcq.core.manager.user.CancelStateListener;
import com.pribedor.lrcq.core.manager.user.LoginStateChangeListener;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.ui.BaseActivity;
import com.pribedor.lrcq.ui.main.MainActivity;
import com.pribedor.lrcq.view.MyToast;

import org.json.JSONObject;

/**
 * 登录方式选择界面
 */
public class LoginWayActivity extends BaseActivity {

    /**
     * Request code used when starting both the login and the registration screens.
     */
    public static final int LOGIN_REQUEST_CODE = 1000;

    /**
     * One instance kept for the activity's life so the same listener gets the authorization result
     * forwarded in onActivityResult.
     */
    private QQUiListener mQQUiListener;
    public ProgressDialog mProgressDialog;
    @AppApplication.Manager
    UserInfoManager mUserInfoManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_way);
        ViewInjecter.inject(this);
        // Registered so LoginActivity can close this screen through AppManager after a phone
        // login.
        AppManager.getAppManager().addActivity(this);
        AppPreference.setIntValue("key_current_version", AppConfig.CLIENT_VERSION);
        mQQUiListener = new QQUiListener();
        // 初始化dialog
        mProgressDialog = createProgressDialog(getString(R.string.loading));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WXLoginResultBroadcast");
        // Registered here and unregistered in onDestroy; the receiver shows the broadcast's
        // message and hides the dialog.
        registerReceiver(broadcastReceiver, intentFilter);
        mEnableShowKickoff=false;
        //登录页面时被踢下线不需要弹窗
        AppPreference.setBooleanValue("KEY_KICK_OFF",false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every result to the Tencent SDK, which reports a QQ authorization to
        // mQQUiListener; results from the login and registration screens pass through here too.
        Tencent.onActivityResultData(requestCode, resultCode, data, mQQUiListener);
        // RESULT_OK from either the login or the registration screen closes this screen.
        if (requestCode==LOGIN_REQUEST_CODE&&resultCode==RESULT_OK){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog may still be open if a third-party attempt never reported back; dismissing it
        // keeps its window from staying attached to a destroyed activity.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        unregisterReceiver(broadcastReceiver);
    }

    private void showErrorToast(String msg) {
        MyToast.error(getActivity(), msg, Toast.LENGTH_SHORT);

    }

    @OnClick({
            R.id.activity_login_way_wechat_ib,
            R.id.activity_login_way_qq_ib,
            R.id.activity_login_way_login_iv,
            R.id.activity_login_way_register_iv
    })
    public void onClick(View view) {
        // One intent reused by the two screen-opening cases; the third-party cases do not use it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.activity_login_way_wechat_ib:
                // Without the app installed only a toast is shown and no dialog opens.
                if (!WXManager.getInstance().isInstalledWechat()) {
                    showToast(R.string.error_tip_wechat_not_install);
                } else {
                    mProgressDialog.show();
                    WXManager.getInstance().authWX();
                    // Sets the listener that receives user info from this authorization; null info
                    // only hides the dialog.
                    listenerWXGetUserInfo();
                }
                break;
            case R.id.activity_login_way_qq_ib:
                // Shown before authorization; QQUiListener dismisses it on error, on cancel or on
                // a non-zero ret.
                mProgressDialog.show();
                QQManager.getInstance().authQQ(this, mQQUiListener);
                break;
            case R.id.activity_login_way_login_iv:
                intent.setClass(this, LoginActivity.class);
                startActivityForResult(intent, LOGIN_REQUEST_CODE);
                break;
            case R.id.activity_login_way_register_iv:
                intent.setClass(this, RegisterActivity.class);
                startActivityForResult(intent, LOGIN_REQUEST_CODE);
                break;
        }
    }

    /**
     * QQ第三方登录回调
     */
    private class QQUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // response is cast to JSONObject and converted to QQAuthResult, where ret 0 means the
            // authorization succeeded.
            QQAuthResult qqAuthResult = JsonHelper.toObject((JSONObject) response, QQAuthResult.class);
            Logger.log(0, "QQ授权result：" + qqAuthResult.toString());
            if (0 == qqAuthResult.getRet()) {
                // Stores openid, token and expiry in QQManager first; loginQQ later reads the
                // openid back from it.
                QQManager.getInstance().initOpenidAndToken(qqAuthResult.getOpenId(), qqAuthResult.getAccessToken(), qqAuthResult.getExpiresIn());
                getQQUserInfo();
            } else {
                mProgressDialog.dismiss();
            }
        }

        @Override
        public void onError(UiError uiError) {
            Logger.log(1, "QQ授权错误");
            mProgressDialog.dismiss();
        }

        @Override
        public void onCancel() {
            Logger.log(1, "QQ授权取消");
            mProgressDialog.dismiss();
        }
    }

    /**
     * 注销账号结果回调
     */
    public static class CancelStateImpl implements CancelStateListener {
        @Override
        public void onCancelState(int code, int msg) {
            // Judges success by code 0 alone and only logs the outcome; msg is not used.
            if (code == 0) {
                Logger.log(0, "注销账号成功");
            } else {
                Logger.log(0, "注销账号失败");
            }
        }

    }

    /**
     * QQ登录获得用户信息
     */
    private void getQQUserInfo() {
        QQManager.getInstance().getUserInfo(this, new QQManager.OnGetUserInfoListener() {
            @Override
            public void onGetUserInfo(QQUserInfo qqUserInfo) {
                Logger.log(0, "获取QQ用户信息：" + qqUserInfo);
                // A null profile ends the attempt by hiding the dialog; otherwise the profile goes
                // to loginQQ.
                if (qqUserInfo == null) {
                    mProgressDialog.dismiss();
                } else {
                    loginQQ(qqUserInfo);
                }
            }
        });
    }

    /**
     * QQ第三方登录
     */
    private void loginQQ(QQUserInfo qqUserInfo) {
        int sex;
        String nickName;
        // A non-zero ret in the profile still leads to a login, with an empty nickname and sex 1.
        if (qqUserInfo.getRet() != 0) {
            nickName = "";
            sex = 1;
        } else {
            // Sex is 2 only when the gender text equals the gender_female string resource, so any
            // other or missing gender maps to 1.
            sex = TextUtils.equals(getString(R.string.gender_female), qqUserInfo.getGender()) ? 2 : 1;
            nickName = qqUserInfo.getNickname();
        }
        // Type 1 marks this as the QQ login; the WX path passes 2.
        mUserInfoManager.thirdLogin(QQManager.getInstance().getOpenId(), 1, nickName, sex, new LoginStateChangeListener() {
            @Override
            public void onLoginStateChanged(int code, int msg) {
                if (code == 0) {
                    showToast(R.string.login_tip_login_success);
                    Intent intent = new Intent(LoginWayActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    showToast(msg);
                }
                // Runs after either branch, so the dialog closes whether or not the login
                // succeeded.
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * 设置微信登录获得用户信息监听
     */
    private void listenerWXGetUserInfo() {
        WXManager.getInstance().setOnGetUserInfoListener(new WXManager.OnGetUserInfoListener() {
            @Override
            public void onGetUserInfo(WXUserInfo wxUserInfo) {
                if (wxUserInfo == null) {
                    mProgressDialog.dismiss();
                } else {
                    loginWX(wxUserInfo);
                }
            }
        });
    }

    /**
     * 微信第三方登录
     */
    private void loginWX(WXUserInfo wxUserInfo) {
        // Nickname and sex are passed straight from the WX profile, without the defaults the QQ
        // path applies; type 2 marks the WX login.
        AppApplication.getInstance().getManager(UserInfoManager.class).thirdLogin(wxUserInfo.getOpenId(), 2, wxUserInfo.getNickname(), wxUserInfo.getSex(), new LoginStateChangeListener() {
            @Override
            public void onLoginStateChanged(int code, int msg) {
                // Dismissed first; as on the QQ path, this screen finishes only when login
                // succeeded, so a refused login can be tried again.
                mProgressDialog.dismiss();
                if (code == 0) {
                    showToast(R.string.login_tip_login_success);
                    Intent intent = new Intent(LoginWayActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    showToast(msg);
                }
            }
        });
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("WXLoginResultBroadcast".equals(intent.getAction())) {
                intent.getBooleanExtra("result", false);
                String msg = intent.getStringExtra("msg");
                // Shows the broadcast's msg as an error toast, then hides the dialog only if it is
                // still open.
                showErrorToast(msg);
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        }
    };
}
