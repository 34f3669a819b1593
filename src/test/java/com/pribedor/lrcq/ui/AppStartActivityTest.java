package com.pribedor.lrcq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.AppPreference;
import com.pribedor.lrcq.core.AppService;
import com.pribedor.lrcq.core.db.DBHelper;
import com.pribedor.lrcq.core.entity.UserInfo;
import com.pribedor.lrcq.core.manager.AppAlarmManager;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.ui.login.LoginWayActivity;
import com.pribedor.lrcq.ui.main.MainActivity;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartActivityTest {

    @Before
    public void forgetSingletonsOfEarlierApplications() throws Exception {
        setStatic(DBHelper.class, "sDBHelper", null);
        setStatic(AppAlarmManager.class, "mInstance", null);
    }

    @Test
    public void firstStartGoesToLoginWay() throws Exception {
        assertEquals(LoginWayActivity.class.getName(), routeAfterSplash());
    }

    @Test
    public void savedUserWithMatchingVersionGoesToMain() throws Exception {
        UserInfo user = new UserInfo();
        user.setUserId(10086);
        user.setAccountNum("13800000000");
        user.setCheckKey("ck");
        user.setIp("127.0.0.1");
        user.setPort(closedPort());
        AppApplication.getInstance().getManager(UserInfoManager.class).saveUserInfo(user);
        AppPreference.setIntValue("key_current_version", AppConfig.CLIENT_VERSION);

        assertEquals(MainActivity.class.getName(), routeAfterSplash());
    }

    /**
     * Runs the start-up service as the application asked for it, shows the splash, waits its 3 s
     * and returns the class of the screen it opened.
     */
    private static String routeAfterSplash() throws Exception {
        AppApplication app = AppApplication.getInstance();
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        Robolectric.buildService(AppService.class, service).create();
        long deadline = System.currentTimeMillis() + 10000;
        while (!app.isAppStarted() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(app.isAppStarted());
        shadowOf(Looper.getMainLooper()).idle();

        AppStartActivity activity = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent().getClassName();
    }

    private static int closedPort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    private static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
