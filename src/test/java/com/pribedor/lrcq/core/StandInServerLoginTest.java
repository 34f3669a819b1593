package com.pribedor.lrcq.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.db.DBHelper;
import com.pribedor.lrcq.core.entity.UserInfo;
import com.pribedor.lrcq.core.manager.user.LoginStateChangeListener;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;

import java.io.IOException;
import java.lang.reflect.Field;

import gameserver.GameServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StandInServerLoginTest {

    private static GameServer sServer;

    @BeforeClass
    public static void startServerAndPointTheAppAtIt() throws IOException {
        sServer = new GameServer();
        sServer.start();
        // Runs in the sandbox before each test's Application is created, whose setUrl reads these.
        System.setProperty("lrcq.server", sServer.getBaseUrl());
        AppConfig.serverName = AppConfig.ServerName.SERVER_TEST;
    }

    @AfterClass
    public static void stopServer() {
        AppConfig.serverName = AppConfig.ServerName.SERVER_RELEASE;
        System.clearProperty("lrcq.server");
        sServer.stop();
    }

    @Before
    public void forgetDatabaseOfEarlierApplications() throws Exception {
        Field field = DBHelper.class.getDeclaredField("sDBHelper");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void phoneLoginReachesTheWcpLoginReply() throws Exception {
        assertEquals(sServer.getBaseUrl() + "/user_api/", AppConfig.getUserApiUrl());
        int uid = sServer.createAccount("13900000001", "secret1");
        AppApplication app = AppApplication.getInstance();
        UserInfoManager userInfoManager = app.getManager(UserInfoManager.class);

        int[] wrong = login(userInfoManager, "13900000001", "secret2");
        assertEquals(-1, wrong[0]);
        assertEquals(R.string.error_password_error, wrong[1]);

        int[] right = login(userInfoManager, "13900000001", "secret1");
        assertEquals(0, right[0]);
        UserInfo user = userInfoManager.getCurrentUserInfo();
        assertEquals(uid, user.getUserId());
        assertEquals("127.0.0.1", user.getIp());

        long end = System.currentTimeMillis() + 15000;
        while (app.getOnlineState() != 1 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, app.getOnlineState());
        assertTrue(sServer.isOnline(uid));
    }

    /** phoneLogin as LoginActivity calls it; answers the listener's state and reason. */
    private static int[] login(UserInfoManager userInfoManager, String phone, String password) throws InterruptedException {
        final int[] answer = new int[3];
        userInfoManager.phoneLogin(phone, password, new LoginStateChangeListener() {
            @Override
            public void onLoginStateChanged(int state, int reason) {
                answer[0] = state;
                answer[1] = reason;
                answer[2] = 1;
            }
        });
        long end = System.currentTimeMillis() + 15000;
        while (answer[2] == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("no login answer", 1, answer[2]);
        return answer;
    }
}
