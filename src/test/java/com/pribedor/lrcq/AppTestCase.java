package com.pribedor.lrcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.pribedor.library.util.handler.MessageSender;
import com.pribedor.library.util.thread.AsyncResult;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.AppService;
import com.pribedor.lrcq.core.db.DBHelper;
import com.pribedor.lrcq.core.manager.storage.DBManager;
import com.pribedor.lrcq.core.manager.storage.DatabaseTask;
import com.pribedor.lrcq.core.manager.user.LoginStateChangeListener;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Map;

import gameserver.GameServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests that run the app against the stand-in game server (stubs/gameserver): the
 * server runs for the test class, the app's SERVER_TEST endpoints point at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** Singletons of the app that keep the Context of the Application they were made with. */
    private static final String[][] SINGLETONS = {
            {"com.pribedor.lrcq.core.db.DBHelper", "sDBHelper"},
            {"com.pribedor.lrcq.core.AppManager", "mInstance"},
            {"com.pribedor.lrcq.core.manager.AppAlarmManager", "mInstance"},
            {"com.pribedor.lrcq.core.manager.user.VersionManager", "mInstance"},
            {"com.pribedor.lrcq.core.manager.room.AgoraManager", "instance"},
            {"com.pribedor.lrcq.core.manager.room.RoomGiftManager", "instance"},
            {"com.pribedor.lrcq.core.manager.room.GameAudioManager", "instance"},
            {"com.pribedor.lrcq.core.manager.third.QQManager", "instance"},
            {"com.pribedor.lrcq.core.manager.third.WXManager", "instance"},
    };

    protected static GameServer server;

    @BeforeClass
    public static void startServerAndPointTheAppAtIt() throws IOException {
        server = new GameServer();
        server.start();
        // Runs in the sandbox before each test's Application is created, whose setUrl reads these.
        System.setProperty("lrcq.server", server.getBaseUrl());
        AppConfig.serverName = AppConfig.ServerName.SERVER_TEST;
    }

    @AfterClass
    public static void stopServer() {
        AppConfig.serverName = AppConfig.ServerName.SERVER_RELEASE;
        System.clearProperty("lrcq.server");
        server.stop();
    }

    /**
     * Robolectric makes a new Application for each test but keeps static fields: singletons made
     * by an earlier test's application are dropped so that this one makes its own. (SdManager is
     * kept: this test's application has already pointed it at its own folders in onCreate.)
     */
    @Before
    public void forgetSingletonsOfEarlierApplications() throws Exception {
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Screens of earlier tests are never destroyed, so their MessageHandlers stay in
     * MessageSender's static table and would answer this test's messages: the table is emptied.
     */
    @Before
    public void forgetMessageHandlersOfEarlierScreens() throws Exception {
        Field field = MessageSender.class.getDeclaredField("HANDLERS");
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
    }

    /**
     * Runs the start-up service that the application asked for in onCreate (Robolectric only
     * records it) until the app is marked started and the saved user it loads has come back.
     */
    protected static AppApplication startApp() throws Exception {
        final AppApplication app = AppApplication.getInstance();
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull("the application started no service", service);
        Robolectric.buildService(AppService.class, service).create();
        waitUntil("app started", new Condition() {
            @Override
            public boolean holds() {
                return app.isAppStarted();
            }
        });
        waitForDatabase();
        return app;
    }

    /**
     * Waits until the database tasks queued so far have run and handed their results to the main
     * thread (loadUserInfo's answer would otherwise land after a login and clear its user).
     */
    protected static void waitForDatabase() throws Exception {
        final boolean[] done = {false};
        AppApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(new DatabaseTask<Void>() {
            @Override
            public AsyncResult<Void> runOnDBThread(AsyncResult<Void> asyncResult, DBHelper dbHelper) {
                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<Void> asyncResult) {
                done[0] = true;
            }
        });
        waitUntil("database", new Condition() {
            @Override
            public boolean holds() {
                return done[0];
            }
        });
    }

    /**
     * Starts the app and logs in by phone through UserInfoManager as LoginActivity does, as a
     * new account made on the server, until the app is online over WCP. Returns the user id.
     */
    protected static int startAndLogIn(String phone) throws Exception {
        final AppApplication app = startApp();
        int uid = server.createAccount(phone, "secret1");
        final int[] answer = {-99};
        app.getManager(UserInfoManager.class).phoneLogin(phone, "secret1", new LoginStateChangeListener() {
            @Override
            public void onLoginStateChanged(int state, int reason) {
                answer[0] = state;
            }
        });
        waitUntil("online", new Condition() {
            @Override
            public boolean holds() {
                return app.getOnlineState() == 1;
            }
        });
        assertEquals(0, answer[0]);
        return uid;
    }

    /** Builds and shows the screen that {@code from} started last, which must be of the given class. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The text of the toast shown last, or null. */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    protected interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Runs the main looper (Robolectric's looper is paused) until the condition holds; the
     * server's answers come on other threads, so it sleeps a little between rounds.
     */
    protected static void waitUntil(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            assertTrue("timed out waiting for: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the app has taken an answer to this op type in this test:
     * SimpleHttpRequester logs the answer in the same step that hands it to its listener.
     */
    protected static void waitForAnswer(final int opType) throws Exception {
        waitUntil("answer to " + opType, () -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tag_http")) {
                if (item.msg.contains("responseString:") && item.msg.matches("(?s).*\"op_type\":" + opType + "\\D.*")) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Points the app's endpoints at another server address, as the application's start does. */
    protected static void pointTheAppAt(String baseUrl) {
        System.setProperty("lrcq.server", baseUrl);
        AppConfig.setUrl();
    }

    /** The screen saves its state, as it does when it goes to the background. */
    protected static void saveState(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, new Bundle());
    }

    /** A local port that nothing listens on. */
    protected static int closedPort() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }
}
