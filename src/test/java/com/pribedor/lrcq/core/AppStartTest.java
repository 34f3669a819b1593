/*
 * Follows start-up in one test. AppApplication.onCreate builds the managers and only requests
 * AppService. Creating that service by hand from the recorded intent loads the user saved in
 * t_user_info, marks the app started and sets an alarm aimed at AlarmReceiver. Since that work
 * finishes after create() returns, waitUntil polls for it before the user and alarm are checked.
 */
package com.pribedor.lrcq.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.pribedor.lrcq.AppTestCase;
import com.pribedor.lrcq.core.db.DBHelper;
import com.pribedor.lrcq.core.entity.UserInfo;
import com.pribedor.lrcq.core.manager.WcpManager;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.core.receiver.AlarmReceiver;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class AppStartTest extends AppTestCase {

    @Test
    public void serviceStartUpLoadsSavedUserMarksStartedAndArmsAlarm() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // The application Robolectric created is the same object the app's singleton hands out.
        assertSame(app, AppApplication.getInstance());

        // onCreate created the managers (with their @Manager fields) and asked for AppService.
        UserInfoManager userInfoManager = app.getManager(UserInfoManager.class);
        // A second lookup returns the same object, so getManager keeps one instance per class.
        assertSame(userInfoManager, app.getManager(UserInfoManager.class));
        // Reflection reads the private field to show the shared WcpManager was injected into
        // UserInfoManager.
        assertSame(app.getManager(WcpManager.class), getField(userInfoManager, "mWcpManager"));
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(AppService.class.getName(), started.getComponent().getClassName());
        // The service has only been requested so far, so the app is not yet marked started.
        assertFalse(app.isAppStarted());

        // A user saved by an earlier run; its server port is closed, so the connect fails at once.
        ContentValues values = new ContentValues();
        values.put("user_id", 10086);
        values.put("account_num", "13800000000");
        values.put("check_key", "ck");
        values.put("ip", "127.0.0.1");
        values.put("port", closedPort());
        values.put("is_using", 1);
        DBHelper.getInstance().getWritableDatabase().insert("t_user_info", null, values);

        // Robolectric records started services without running them, so the service is built here
        // from the very intent the application sent.
        Robolectric.buildService(AppService.class, started).create();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Both conditions are polled together because neither is in place when create() returns.
        waitUntil("saved user loaded and alarm set", () -> alarms.peekNextScheduledAlarm() != null
                && userInfoManager.getCurrentUserInfo().getUserId() == 10086);

        UserInfo user = userInfoManager.getCurrentUserInfo();
        assertEquals(10086, user.getUserId());
        assertEquals("ck", user.getCheckKey());
        assertEquals("127.0.0.1", user.getIp());
        assertTrue(app.isAppStarted());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm's PendingIntent is unpacked to check that its broadcast carries the alarm
        // action and is addressed to AlarmReceiver.
        Intent alarmIntent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.pribedor.lrcq.action.alarm.manager", alarmIntent.getAction());
        assertEquals(AlarmReceiver.class.getName(), alarmIntent.getComponent().getClassName());
    }

    /**
     * getDeclaredField sees only fields declared on the object's own class, not inherited ones.
     */
    private static Object getField(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
