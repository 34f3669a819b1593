/*
 * Checks where the splash screen AppStartActivity sends the user once its delay ends, and that it
 * opens nothing when it is left early. The two routing tests go through routeAfterSplash, which
 * starts the app, builds the splash, advances the main looper by three seconds and reads the next
 * started intent. With no saved user the route is LoginWayActivity. A saved user plus a stored
 * version equal to AppConfig.CLIENT_VERSION routes to MainActivity.
 */
package com.pribedor.lrcq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pribedor.lrcq.AppTestCase;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.AppPreference;
import com.pribedor.lrcq.core.entity.UserInfo;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.ui.login.LoginWayActivity;
import com.pribedor.lrcq.ui.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AppStartActivityTest extends AppTestCase {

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
        // The stored version equals the client's own version; together with the saved user this is
        // the case that leads to MainActivity.
        AppPreference.setIntValue("key_current_version", AppConfig.CLIENT_VERSION);

        assertEquals(MainActivity.class.getName(), routeAfterSplash());
    }

    @Test
    public void leavingTheSplashBeforeItsDelayOpensNoScreen() throws Exception {
        startApp();
        ActivityController<AppStartActivity> splash = Robolectric.buildActivity(AppStartActivity.class).setup();

        // The splash is taken through pause, stop and destroy before any delay runs. The looper
        // then idles 4 s, one second more than routeAfterSplash waits, and still no activity may
        // have been started.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /**
     * Runs the start-up service as the application asked for it, shows the splash, waits its 3 s
     * and returns the class of the screen it opened.
     */
    private static String routeAfterSplash() throws Exception {
        startApp();
        AppStartActivity activity = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        // Three seconds is the splash delay named above; after it the splash must be finishing and
        // must have started exactly the screen that is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent().getClassName();
    }
}
