/*
 * Lazily creates one wrapper around the system AlarmManager that owns a single broadcast
 * PendingIntent aimed at AlarmReceiver with a fixed action. Below KitKat, register() sets a
 * repeating alarm. From KitKat on, it schedules one exact alarm for the current time, so any later
 * alarm needs another setAlarmFromKitkat call. unregister() cancels and clears the PendingIntent,
 * which only the constructor creates.
 */
package com.pribedor.lrcq.core.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.receiver.AlarmReceiver;

public class AppAlarmManager  {
    private static final String TAG = AppAlarmManager.class.getSimpleName();

    private static AppAlarmManager mInstance;


    private AlarmManager mAlarmManager;
    private PendingIntent mPendingIntent;

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists.
     */
    public static AppAlarmManager getInstance() {
        if (mInstance == null) {
            synchronized (AppAlarmManager.class) {
                if (mInstance == null) {
                    mInstance = new AppAlarmManager();
                }
            }
        }
        return mInstance;
    }

    private AppAlarmManager() {
        mAlarmManager = (AlarmManager) AppApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        if (mPendingIntent != null) {
            mAlarmManager.cancel(mPendingIntent);
        }
        Intent intent = new Intent(AppApplication.getInstance(), AlarmReceiver.class);
        intent.setAction("com.pribedor.lrcq.action.alarm.manager");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the system's matching PendingIntent and
        // updates its extras instead of creating a second one.
        mPendingIntent = PendingIntent.getBroadcast(AppApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public boolean register() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            // Fires now and then every 1000 * 60 = 60000 ms, which is one minute.
            mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000 * 60, mPendingIntent);
        } else {
            setAlarmFromKitkat(System.currentTimeMillis());
        }
        return true;
    }

    public void setAlarmFromKitkat(long triggerTime) {
        // Cancelling first leaves at most one pending alarm for this intent.
        mAlarmManager.cancel(mPendingIntent);
        // Below KitKat neither branch runs, so the call only cancels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setExactAndAllowWhileIdle lets the alarm fire during Doze idle on Marshmallow and
            // later.
            mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, mPendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, mPendingIntent);
        }
    }

    public boolean unregister() {
        // The null guard lets unregister run even if the system service lookup returned null.
        if (mAlarmManager != null) { // 解注册
            mAlarmManager.cancel(mPendingIntent);
        }
        mPendingIntent = null;
        return true;
    }
}
