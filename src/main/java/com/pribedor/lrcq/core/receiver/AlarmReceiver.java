/*
 * Drives a periodic keep-alive: each alarm broadcast carrying the app's own action re-arms the
 * next alarm on API 19 and up. Once the app is started, it limits the real work to one pass per
 * interval using a static timestamp. On a pass it sends a keep-alive when the online state is 1;
 * otherwise it logs in over an existing connection or reconnects. It does nothing when the current
 * user id is 0.
 */
package com.pribedor.lrcq.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pribedor.library.util.log.Logger;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.entity.UserInfo;
import com.pribedor.lrcq.core.manager.AppAlarmManager;
import com.pribedor.lrcq.core.manager.WcpManager;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;

public class AlarmReceiver extends BroadcastReceiver {
    private static String TAG = AlarmReceiver.class.getSimpleName();
    public static final long SEND_KEEP_ALIVE_INTERVAL_TIME = 60 * 1000;
    /**
     * Wall-clock time of the last pass. It is static so it persists across receiver instances, and
     * starting at 0 lets the first pass through.
     */
    private static long mLatestSendDT = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        AppApplication.getInstance().injectManager(this);
        long curDT = System.currentTimeMillis();
        Logger.log(1, TAG + "->onReceive()->发送激活包间隔时间:" + (curDT - mLatestSendDT));
        if ("com.pribedor.lrcq.action.alarm.manager".equals(intent.getAction())) {
            if (Build.VERSION.SDK_INT >= 19) {
                // Re-arms one interval ahead before the started check, so the alarm chain keeps
                // running even while the app is not started.
                AppAlarmManager.getInstance().setAlarmFromKitkat(SEND_KEEP_ALIVE_INTERVAL_TIME + curDT);
                Logger.log(1, TAG + "->onReceive()->4.4以上版本,重置alarm定时器！！");
            }
            if (!AppApplication.getInstance().isAppStarted()) {
                Logger.log(1, TAG + "->onReceive()->app未启动！！");
                return;
            }
            // Negative only when the wall clock has moved behind the last pass. Resetting the
            // stamp makes the difference 0, so this broadcast is skipped and the next pass comes a
            // full interval later.
            if ((curDT - mLatestSendDT) < 0) {
                mLatestSendDT = curDT;
                Logger.log(1, TAG + "->onReceive()->第一次进入！！");
            }
            // Allows 10 ms of slack: with a 60000 ms interval, an alarm 59995 ms after the last
            // pass still runs, while one at 59980 ms is skipped.
            if (curDT - mLatestSendDT < SEND_KEEP_ALIVE_INTERVAL_TIME - 10) {
                Logger.log(1, TAG + "->onReceive()->小于发送激活包间隔时间，返回！两次发包间隔时间:" + (curDT - mLatestSendDT));
            } else {
                // The stamp is updated before any work, so a pass that ends in login or reconnect
                // still waits a full interval before the next one.
                mLatestSendDT = curDT;
                UserInfo currentUser = AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo();
                if (currentUser.getUserId() != 0) {
                    if (AppApplication.getInstance().getOnlineState() == 1) {
                        Logger.log(1, TAG + "->onReceive()->用户在线发送心跳包");
                        AppApplication.getInstance().getManager(WcpManager.class).sendAlive();
                    } else {
                        if (AppApplication.getInstance().getManager(WcpManager.class).isConnectSuccess()) {
                            AppApplication.getInstance().getManager(WcpManager.class).login();
                        } else {
                            AppApplication.getInstance().getManager(WcpManager.class).reconnect();
                        }
                    }
                } else {
                    Logger.log(1, TAG + "->onReceive()->userinfo为空！！");
                }
            }
        }
    }
}
