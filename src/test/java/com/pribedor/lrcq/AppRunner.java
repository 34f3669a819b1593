package com.pribedor.lrcq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.AppService;
import com.pribedor.lrcq.ui.AppStartActivity;

import java.io.IOException;
import java.time.Duration;

import gameserver.GameServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as a launcher would: the manifest's launcher activity with the
 * real Application, talking to the stand-in game server (stubs/gameserver). Waits through the
 * splash and prints the screen it lands on. Run through main(), not by surefire.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    private static final long SPLASH_LIMIT_MS = 30000;

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppRunner.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTestHeader() + ": " + failure.getMessage());
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void startServerAndPointTheAppAtIt() throws IOException {
        GameServer server = new GameServer();
        server.start();
        // Runs in the sandbox before the Application is created, whose setUrl reads these.
        System.setProperty("lrcq.server", server.getBaseUrl());
        AppConfig.serverName = AppConfig.ServerName.SERVER_TEST;
        System.out.println("Stand-in game server at " + server.getBaseUrl());
    }

    @Test
    public void start() throws Exception {
        AppApplication app = AppApplication.getInstance();
        // The application asked for its start-up service in onCreate; Robolectric only records it.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(AppService.class, service).create();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(launch);
        // The splash waits 3 s (main-looper time), then polls until the service has started the
        // app, opens the next screen and closes.
        long deadline = System.currentTimeMillis() + SPLASH_LIMIT_MS;
        while (activity instanceof AppStartActivity) {
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("still on the splash after " + SPLASH_LIMIT_MS + " ms");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = launch(next);
            } else if (activity.isFinishing()) {
                throw new IllegalStateException("the splash closed without opening a screen");
            }
        }
        // Lets the landed screen's first answers arrive.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.findViewById(android.R.id.content), 1);
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Opening " + cls.getName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * One line per shown view: its class, id name and text.
     */
    private static void print(View view, int depth) {
        if (!view.isShown()) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                // an id made in code
            }
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (!TextUtils.isEmpty(textView.getText())) {
                line.append(" \"").append(textView.getText()).append('"');
            } else if (!TextUtils.isEmpty(textView.getHint())) {
                line.append(" hint \"").append(textView.getHint()).append('"');
            }
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }
}
