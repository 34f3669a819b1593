/*
 * Drives the app's background connection work against the test server from AppTestCase. The cases
 * are going online from a saved user at start, reconnecting from the keep-alive alarm and from
 * network-change broadcasts, and turning server pushes into dialogs. Push registration and the
 * notice after a login on another device are covered too. The helpers set up the preconditions.
 * logInOverHttp gets a real session, and saveUser writes it where start-up reads it.
 * waitUntilOnline needs both app and server to agree. Background threads are awaited by polling,
 * and the main looper is idled by hand so posted work runs.
 */
package com.pribedor.lrcq.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.pribedor.library.util.common.MD5Util;
import com.pribedor.lrcq.AppTestCase;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.db.DBHelper;
import com.pribedor.lrcq.core.entity.UserInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.login.PhoneLoginRequester;
import com.pribedor.lrcq.core.manager.WcpManager;
import com.pribedor.lrcq.core.receiver.AlarmReceiver;
import com.pribedor.lrcq.ui.AppStartActivity;
import com.pribedor.lrcq.ui.login.LoginWayActivity;
import com.pribedor.lrcq.ui.main.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class BackgroundJobsTest extends AppTestCase {

    @Test
    public void savedUserGoesOnlineAtStart() throws Exception {
        int uid = server.createAccount("13900000811", "secret1");
        // A session from a real HTTP login carries a check key the server accepts, so start-up can
        // log in with it.
        saveUser(logInOverHttp("13900000811"));

        startApp();

        waitUntilOnline(uid);
    }

    @Test
    public void keepAliveAlarmReconnectsAfterTheLinkDropped() throws Exception {
        final int uid = startAndLogIn("13900000812");
        // The link drops without the app hearing of it.
        AppApplication.getInstance().getManager(WcpManager.class).getVcInterface().dicConnectSvr();
        // The test waits on the server side, so the link is surely gone before the alarm fires.
        waitUntil("server lost the link", () -> !server.isOnline(uid));

        fireAlarm();
        // Firing the alarm schedules the next one, which has to lie more than 50 seconds ahead.
        ShadowAlarmManager.ScheduledAlarm next = alarms().peekNextScheduledAlarm();
        assertTrue(next.triggerAtTime > System.currentTimeMillis() + 50 * 1000);
        // The heartbeat gets no answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        waitUntilOnline(uid);
    }

    @Test
    public void networkBackLogsInAgain() throws Exception {
        int uid = startAndLogIn("13900000813");

        // Switching wifi off and broadcasting the change must make the app report offline at once,
        // without any socket error.
        setWifi(false);
        assertEquals(0, AppApplication.getInstance().getOnlineState());
        setWifi(true);

        waitUntilOnline(uid);
    }

    @Test
    public void linkDroppedByTheServerIsReportedSoNetworkBackAndTheAlarmLogInAgain() throws Exception {
        int uid = startAndLogIn("13900000817");
        final WcpManager wcp = AppApplication.getInstance().getManager(WcpManager.class);

        // Wifi is down when the server drops the link, so the loss has to be noticed from the
        // socket through isConnectSuccess, and the reconnect waits for the network broadcast.
        setWifi(false);
        server.dropLink(uid);
        waitUntil("link loss reported", () -> !wcp.isConnectSuccess());
        setWifi(true);
        waitUntilOnline(uid);

        // This second drop happens with the network up, so the alarm is what has to bring the user
        // back. The wait also requires online state 0 before the alarm fires.
        server.dropLink(uid);
        waitUntil("offline", () -> !wcp.isConnectSuccess() && AppApplication.getInstance().getOnlineState() == 0);
        fireAlarm();
        waitUntilOnline(uid);
    }

    @Test
    public void taskCompletedAndLevelUpPushesOpenTheirDialogs() throws Exception {
        int uid = startAndLogIn("13900000814");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The task notice travels as the sc string inside a 301 packet. Its title and item_num
        // feed the dialog's title and its x3 count.
        String task = new JSONObject().put("msg_type", 301).put("task_id", 102).put("task_title", "赠送一次礼物")
                .put("item_mode", 1).put("item_id", 20003).put("item_num", 3).toString();
        // The gn of the first gift in gl, 30, is expected to show as x30 in the upgrade dialog.
        String levelUp = "{\"id\":304,\"result\":0,\"level\":3,\"d\":{\"gl\":[{\"gid\":20001,\"gn\":30}]}}";

        // push is asserted first, so a packet that did not go out fails here and not as a missing
        // dialog.
        assertTrue(server.push(uid, new JSONObject().put("id", 301).put("result", 0)
                .put("d", new JSONObject().put("sc", task)).toString()));
        // The push arrives on the background link, so the test polls MainActivity's fragment
        // manager until a fragment with this tag appears.
        DialogFragment taskDialog = waitForDialog(main, "task_complete");
        assertEquals("完成任务：赠送一次礼物", text(taskDialog, R.id.layout_task_complete_title_tv));
        assertEquals("x3", text(taskDialog, R.id.layout_task_complete_gift_num_tv));

        assertTrue(server.push(uid, levelUp));
        DialogFragment upgradeDialog = waitForDialog(main, "user_upgrade");
        assertEquals("x30", text(upgradeDialog, R.id.item_user_upgrade_gift_num_tv));
    }

    @Test
    public void mainScreenRegistersForPushes() throws Exception {
        startAndLogIn("13900000815");
        Robolectric.buildActivity(MainActivity.class).setup();

        // The first log entry under this tag is taken as the registration answer, and waiting for
        // any entry avoids fixing how long registration takes.
        waitUntil("push registration answered", () -> !ShadowLog.getLogsForTag("TPush").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("TPush").get(0).msg.startsWith("+++ register push sucess. token:"));
    }

    @Test
    public void loginElsewhereShowsKickOffNoticeAtNextStart() throws Exception {
        server.createAccount("13900000816", "secret1");
        // The first login is saved as an earlier run would have left it.
        saveUser(logInOverHttp("13900000816"));
        // The same account on another device: the saved check key is an old one now.
        logInOverHttp("13900000816");
        startApp();
        // Start-up logs in with the old key. The refused login leaves KEY_KICK_OFF set for the
        // next screen to read.
        waitUntil("kick-off noted", () -> AppPreference.getBooleanValue("KEY_KICK_OFF", false));

        // The looper is run three seconds ahead so that AppStartActivity moves on to MainActivity.
        AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity main = next(start, MainActivity.class);

        AlertDialog notice = kickOffNotice();
        assertEquals("您的账号已在其他设备登录，请重新登录",
                ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        // Confirming the notice must finish MainActivity, open LoginWayActivity and clear the
        // flag. The flag is read with default true, so a removed key also passes but a key left
        // true fails.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        next(main, LoginWayActivity.class);
        assertFalse(AppPreference.getBooleanValue("KEY_KICK_OFF", true));
    }

    /** The user's session as the phone login hands it out (check key, WCP address), as another device gets it. */
    private static UserInfo logInOverHttp(String phone) throws Exception {
        // A one-element array lets the anonymous listener hand its result back to this method.
        final UserInfo[] answer = new UserInfo[1];
        PhoneLoginRequester requester = new PhoneLoginRequester(new OnResultListener<UserInfo>() {
            @Override
            public void onResult(BaseResult baseResult, UserInfo result) {
                answer[0] = result;
            }
        });
        requester.accountNum = phone;
        // The password goes out as the MD5 of the same plain text the account was created with.
        requester.passwrod = MD5Util.md5("secret1");
        requester.doPost();
        waitUntil("phone login answered", () -> answer[0] != null);
        return answer[0];
    }

    /** The user as an earlier run of this version left it in the database. */
    private static void saveUser(UserInfo user) {
        // Storing the current version makes start-up treat this as a later run rather than a first
        // install.
        AppPreference.setIntValue("key_current_version", AppConfig.CLIENT_VERSION);
        ContentValues values = new ContentValues();
        values.put("user_id", user.getUserId());
        values.put("account_num", user.getAccountNum());
        values.put("check_key", user.getCheckKey());
        values.put("ip", user.getIp());
        values.put("port", user.getPort());
        values.put("is_using", 1);
        DBHelper.getInstance().getWritableDatabase().insert("t_user_info", null, values);
    }

    private static void waitUntilOnline(final int uid) throws Exception {
        // Both sides must agree: the app's online state is 1 and the server sees the uid online.
        waitUntil("online", () -> AppApplication.getInstance().getOnlineState() == 1 && server.isOnline(uid));
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) AppApplication.getInstance().getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the keep-alive alarm the app has set, as the first of its interval. */
    private static void fireAlarm() throws Exception {
        // The static timestamp is cleared by reflection so that an earlier send does not affect
        // how the receiver handles this firing.
        Field latest = AlarmReceiver.class.getDeclaredField("mLatestSendDT");
        latest.setAccessible(true);
        latest.set(null, 0L);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertNotNull("no alarm set", alarm);
        // Sending the PendingIntent delivers the broadcast, and idling the main looper then runs
        // the receiver.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets wifi as asked and mobile always disconnected, then broadcasts CONNECTIVITY_ACTION by
     * hand so that the app's receiver hears of the change.
     */
    private static void setWifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) AppApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.DISCONNECTED));
        AppApplication.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DialogFragment waitForDialog(final MainActivity main, final String tag) throws Exception {
        waitUntil("dialog " + tag, () -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(DialogFragment dialog, int id) {
        // Reads the text of one view inside the dialog fragment's content view.
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    private static AlertDialog kickOffNotice() {
        // Returns the first dialog that is an AlertDialog and still showing, skipping any shown
        // earlier and already closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        throw new AssertionError("no kick-off notice");
    }
}
