/*
 * Splash screen that waits 3 seconds on the shared handler, then waits up to about 10 more seconds
 * for the application to report it has started, and then routes to the login or main screen. The
 * route depends on a stored client version matching AppConfig.CLIENT_VERSION and on the current
 * user id being non-zero. The delayed runnable is kept in a field so onDestroy can cancel it.
 */
package com.pribedor.lrcq.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.baidu.mobstat.StatService;
import com.pribedor.library.util.common.AppUtil;
import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.AppPreference;
import com.pribedor.lrcq.core.entity.UserInfo;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.ui.login.LoginWayActivity;
import com.pribedor.lrcq.ui.main.MainActivity;

import java.util.concurrent.TimeUnit;

/**
 * @说明<欢迎界面>
 */
public class AppStartActivity extends BaseActivity {

    @AppApplication.Manager
    UserInfoManager mUserInfoManager;

    private Runnable mWaitInitRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When an existing task is brought to the front, this activity finishes at once instead of
        // showing the splash again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_app_start);
        StatService.setAppChannel(this, "" + AppUtil.getChannelCode(), true);
        ViewInjecter.inject(this);
        mEnableShowKickoff = false;
        AppApplication.HANDLER.postDelayed(mWaitInitRunnable = new Runnable() {
            @Override
            public void run() {
                waitInit();
            }
        }, 3 * 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending wait so waitInit cannot start activities after this activity is
        // destroyed.
        if (mWaitInitRunnable != null) {
            AppApplication.HANDLER.removeCallbacks(mWaitInitRunnable);
        }
        super.onDestroy();
    }

    /**
     * 等待程序初始化
     */
    private void waitInit() {
        int time = 10;
        // Polls once per second for at most 10 rounds, blocking whatever thread HANDLER runs on.
        // An interrupt only cuts one sleep short; the loop keeps counting down.
        while (time > 0 && !AppApplication.getInstance().isAppStarted()) {
            long curTimes = System.currentTimeMillis();
            time--;
            try {
                TimeUnit.SECONDS.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            long duration = System.currentTimeMillis() - curTimes;
            Logger.log(1, "duration:" + duration);
        }
        // If the app never reports started, the activity simply finishes without routing anywhere.
        if (AppApplication.getInstance().isAppStarted()) {
            Logger.log(1, "App is started!");
            judgeEnter();
        }
        finish();
    }

    /**
     * 进入登录页或主页面，根据客户端版本和登录状态
     */
    private void judgeEnter() {
        Logger.log(1, "客户端版本：" + AppPreference.getIntValue("key_current_version", -1));
        // An unset version reads as -1, so it goes to login, as does any stored value other than
        // CLIENT_VERSION.
        if (AppPreference.getIntValue("key_current_version", -1) != AppConfig.CLIENT_VERSION) {
            startActivity(LoginWayActivity.class);
        } else {
            UserInfo userInfo = mUserInfoManager.getCurrentUserInfo();
            if (userInfo.getUserId() == 0) {
                startActivity(LoginWayActivity.class);
            } else {
                startActivity(MainActivity.class);
            }
        }
        finish();
    }
}
