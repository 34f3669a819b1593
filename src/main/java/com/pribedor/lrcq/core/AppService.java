/*
 * Background service that finishes app start-up off the main thread and offers a shared worker
 * queue. On creation it starts a thread that waits for application init, loads user info, marks
 * the app started and registers alarms, in that order. Binding is not supported.
 */
package com.pribedor.lrcq.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.pribedor.library.util.log.Logger;
import com.pribedor.library.util.thread.ThreadProcess;
import com.pribedor.lrcq.core.manager.AppAlarmManager;
import com.pribedor.lrcq.core.manager.storage.SdManager;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;

public class AppService extends Service {
    private static final String TAG = AppService.class.getSimpleName();
    /**
     * One static worker, created at class load and shared by every submit call.
     */
    private static ThreadProcess threadProcess = new ThreadProcess("AppService");

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs on a fresh thread, not threadProcess; the field is set during construction, before
        // onCreate.
        new Thread(startInitRunnable).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Runnable startInitRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.logW(1, "开始启动服务。");
            ((AppApplication) getApplicationContext()).waitToInit();
            AppApplication.getInstance().getManager(UserInfoManager.class).loadUserInfo();
            // Set only after user info has loaded.
            AppApplication.getInstance().setAppStarted(true);
            AppAlarmManager.getInstance().register();
            Logger.logW(1, "服务启动完成");
        }
    };

    protected static boolean initApplication(Context applicationContext) {
        AppConfig.setUrl();
        SdManager.getInstance().init();
        // Always returns true.
        return true;
    }


    public static void submit(Runnable runnable) {
        threadProcess.submit(runnable);
    }
}
