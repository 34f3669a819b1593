/*
 * Drives the sign-in screens end to end under Robolectric against the test server inherited from
 * AppTestCase: phone login, SMS registration, password reset, QQ and WeChat login, log-out, and
 * two settings pages. Most tests reach their screen the way a user would, from the launcher splash
 * through loginWay and a chain of taps, where next() takes the activity the previous screen
 * started. Server replies are handled off the tap, so their effects are awaited with the
 * waitUntil-based helpers (waitForMain, waitForToast, waitUntilOnline). Plain toast() checks are
 * kept for refusals the screen shows straight after the tap. Tests that point the app at a closed
 * port restore the server address in a finally block, so later steps talk to the test server
 * again.
 */
package com.pribedor.lrcq.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.lrcq.AppTestCase;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.AppPreference;
import com.pribedor.lrcq.core.db.DBHelper;
import com.pribedor.lrcq.core.entity.UserInfo;
import com.pribedor.lrcq.core.manager.storage.SdManager;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.ui.AppStartActivity;
import com.pribedor.lrcq.ui.BrowserActivity;
import com.pribedor.lrcq.ui.main.MainActivity;
import com.pribedor.lrcq.ui.personal.SystemHintDialog;
import com.pribedor.lrcq.ui.personal.UserDetailActivity;
import com.pribedor.lrcq.ui.personal.setting.SettingActivity;
import com.pribedor.lrcq.wxapi.WXEntryActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginJobsTest extends AppTestCase {

    @Test
    public void phoneLoginOpensMainAndGoesOnline() throws Exception {
        // Checks first that the user API base is the test server's /user_api/ path, so the login
        // request below reaches the fake accounts.
        assertEquals(server.getBaseUrl() + "/user_api/", AppConfig.getUserApiUrl());
        int uid = server.createAccount("13900000801", "secret1");
        LoginWayActivity way = loginWay();
        LoginActivity login = openLogin(way);

        submitLogin(login, "13900000801", "secret1");
        // Waits for the login screen itself to start MainActivity, since the reply arrives
        // asynchronously.
        waitForMain(login);

        assertEquals("登录成功", toast());
        assertEquals(uid, currentUser().getUserId());
        // The test server reports the loopback address as the client IP, and the stored user keeps
        // it.
        assertEquals("127.0.0.1", currentUser().getIp());
        // A successful login also closes the login-way screen beneath it and hands RESULT_OK back
        // to it.
        assertTrue(way.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Online means both the app's state flag and the server's own view of the account.
        waitUntilOnline(uid);
    }

    @Test
    public void phoneLoginRefusesShortPhoneEmptyPasswordAndWrongPassword() throws Exception {
        server.createAccount("13900000802", "secret1");
        LoginActivity login = openLogin(loginWay());

        // Each attempt reuses the same screen. The first two are refused at once, so toast() is
        // read without waiting, while the wrong password and the unknown phone need the server's
        // reply.
        submitLogin(login, "1390000", "secret1");
        assertEquals("手机号格式不正确", toast());
        submitLogin(login, "13900000802", "");
        assertEquals("请输入密码", toast());
        submitLogin(login, "13900000802", "secret2");
        waitForToast("密码错误");
        submitLogin(login, "13900000899", "secret1");
        waitForToast("账号不存在");
        // None of the four attempts may have opened another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void phoneLoginWithTheServerUnreachableShowsANetworkErrorAndStaysOnLogin() throws Exception {
        server.createAccount("13900000810", "secret1");
        LoginActivity login = openLogin(loginWay());

        // closedPort() gives a port nothing listens on, so the request fails to connect and the
        // app shows its network-error toast.
        pointTheAppAt("http://127.0.0.1:" + closedPort());
        try {
            submitLogin(login, "13900000810", "secret1");
            waitForToast("网络错误，请稍后重试");
        } finally {
            // Restored even when the wait fails, so a broken assertion does not leave the shared
            // app config pointing at the dead port.
            pointTheAppAt(server.getBaseUrl());
        }
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerWithSmsCodeOpensMain() throws Exception {
        LoginWayActivity way = loginWay();
        way.findViewById(R.id.activity_login_way_register_iv).performClick();
        RegisterActivity register = next(way, RegisterActivity.class);
        Button sendCode = register.findViewById(R.id.activity_register_send_code_btn);
        text(register, R.id.activity_register_phone_et, "13900000803");

        sendCode.performClick();
        // Right after the tap, before the server answers, the button shows a 60-second countdown
        // and stops taking clicks.
        assertEquals("60s后重发", sendCode.getText().toString());
        assertFalse(sendCode.isClickable());
        waitForToast("验证码已发送，请注意查收");
        // The test server records the code it sent, standing in for reading the SMS.
        int code = server.lastVerifyCode("13900000803");
        text(register, R.id.activity_register_verify_code_et, String.valueOf(code));
        text(register, R.id.activity_register_password_et, "secret1");
        text(register, R.id.activity_register_nickname_et, "小狼");
        register.findViewById(R.id.activity_register_gender_female_rb).performClick();
        register.findViewById(R.id.activity_register_register_ib).performClick();
        waitForMain(register);

        assertEquals("注册成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // Advancing the main looper by the full 60 seconds ends the countdown, after which the
        // send button takes clicks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(sendCode.isClickable());
    }

    @Test
    public void registerRefusesShortAndWrongCode() throws Exception {
        // The app is started but the register screen is built directly, skipping the login-way
        // path.
        startApp();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        text(register, R.id.activity_register_phone_et, "13900000804");
        text(register, R.id.activity_register_password_et, "secret1");

        // A 5-digit code is refused before any request, hence the immediate toast check.
        text(register, R.id.activity_register_verify_code_et, "12345");
        register.findViewById(R.id.activity_register_register_ib).performClick();
        assertEquals("请输入6位验证码", toast());

        // Picks a 6-digit code that surely differs from the real one: if the server sent 999999
        // the test enters 999998, otherwise 999999.
        int wrong = sendCode(register, R.id.activity_register_send_code_btn, "13900000804") == 999999 ? 999998 : 999999;
        text(register, R.id.activity_register_verify_code_et, String.valueOf(wrong));
        register.findViewById(R.id.activity_register_register_ib).performClick();
        waitForToast("验证码错误");
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCodeThenLogsIn() throws Exception {
        int uid = server.createAccount("13900000805", "secret1");
        LoginActivity login = openLogin(loginWay());
        login.findViewById(R.id.activity_login_forget_password_tv).performClick();
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);

        text(forget, R.id.find_pwd_input_phone_et, "13900000805");
        // Requests the code and types it back in one step, using the value the server recorded for
        // this phone.
        text(forget, R.id.find_pwd_input_code_et, String.valueOf(sendCode(forget, R.id.find_pwd_send_code_btn, "13900000805")));
        text(forget, R.id.find_pwd_input_new_et, "newpass2");
        text(forget, R.id.find_pwd_input_new_confirm_et, "newpass2");
        forget.findViewById(R.id.find_pwd_save_btn).performClick();
        waitForToast("密码修改成功");
        // A successful reset closes the reset screen, leaving the earlier login screen to submit
        // the new password.
        assertTrue(forget.isFinishing());

        submitLogin(login, "13900000805", "newpass2");
        waitForMain(login);
        waitUntilOnline(uid);
    }

    @Test
    public void forgottenPasswordRefusesDifferentPasswords() throws Exception {
        // Built without startApp or an account, since the mismatch of newpass2 and newpass3 is
        // caught on the screen and the code 123456 is never checked.
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        text(forget, R.id.find_pwd_input_phone_et, "13900000806");
        text(forget, R.id.find_pwd_input_code_et, "123456");
        text(forget, R.id.find_pwd_input_new_et, "newpass2");
        text(forget, R.id.find_pwd_input_new_confirm_et, "newpass3");
        forget.findViewById(R.id.find_pwd_save_btn).performClick();
        assertEquals("两次输入的密码不一致", toast());
        assertFalse(forget.isFinishing());
    }

    @Test
    public void qqLoginDownloadsAvatarAndOpensMain() throws Exception {
        LoginWayActivity way = loginWay();
        // The QQ avatar is expected to land in the SD manager's temp path under this name, and it
        // must be non-empty after login.
        File avatar = new File(SdManager.getInstance().getTempPath() + "qq_avatar.jpg");

        way.findViewById(R.id.activity_login_way_qq_ib).performClick();
        waitForMain(way);

        assertEquals("登录成功", toast());
        assertTrue(avatar.length() > 0);
        // The stored login origin is 1 after QQ login here and 2 after WeChat login in the next
        // test.
        assertEquals(1, AppPreference.getIntValue("key_game_login_origin", 0));
        waitUntilOnline(currentUser().getUserId());
    }

    @Test
    public void weChatLoginOpensMain() throws Exception {
        LoginWayActivity way = loginWay();

        weChatLogin(way);

        assertEquals("登录成功", toast());
        assertEquals(2, AppPreference.getIntValue("key_game_login_origin", 0));
        waitUntilOnline(currentUser().getUserId());
    }

    @Test
    public void weChatLoginAfterALogOutAnswersTheNewScreen() throws Exception {
        weChatLogin(loginWay());
        // Logs out from a fresh MainActivity and takes the new login-way screen that the profile
        // opens.
        LoginWayActivity again = next(logOut(Robolectric.buildActivity(MainActivity.class).setup().get()), LoginWayActivity.class);

        weChatLogin(again);

        // The second WeChat answer is handled by the new screen, which finishes itself on success.
        assertTrue(again.isFinishing());
    }

    @Test
    public void weChatLoginThatTheServerCannotTakeStaysOnLoginWay() throws Exception {
        LoginWayActivity way = loginWay();

        // WeChat answers, but the app's server cannot be reached.
        pointTheAppAt("http://127.0.0.1:" + closedPort());
        // Set while the app is pointed at the closed port, so the WeChat answer still comes back
        // while the app's own login request fails.
        System.setProperty("lrcq.server", server.getBaseUrl());
        try {
            answerWeChat(way);
            waitForToast("网络错误，请稍后重试");
        } finally {
            pointTheAppAt(server.getBaseUrl());
        }
        assertFalse(way.isFinishing());
        assertNull(shadowOf(way).getNextStartedActivity());

        // With the address restored, the same screen can still complete a WeChat login.
        weChatLogin(way);
    }

    @Test
    public void logOutFromProfileGoesBackToLoginWay() throws Exception {
        final int uid = startAndLogIn("13900000807");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserDetailActivity profile = logOut(main);

        next(profile, LoginWayActivity.class);
        assertTrue(profile.isFinishing());
        assertTrue(main.isFinishing());
        // After log-out the current user reads as user id 0.
        assertEquals(0, currentUser().getUserId());
        waitUntil("offline on the server", () -> !server.isOnline(uid));
        // The saved user row flagged is_using=1 in t_user_info must be gone. This is polled
        // because the clearing is not done by the time the screen changes.
        waitUntil("saved user cleared", () -> DatabaseUtils.queryNumEntries(DBHelper.getInstance().getReadableDatabase(),
                "t_user_info", "is_using=?", new String[]{"1"}) == 0);
    }

    @Test
    public void settingsOpenServiceTermsAndPrivacyPolicy() throws Exception {
        startAndLogIn("13900000808");
        SettingActivity settings = openSettings();

        settings.findViewById(R.id.wolf_service_contract_btn).performClick();
        assertEquals(server.getBaseUrl() + "/help/service.html", loadedUrl(next(settings, BrowserActivity.class)));
        settings.findViewById(R.id.wolf_user_privacy_btn).performClick();
        assertEquals(server.getBaseUrl() + "/help/privacy.html", loadedUrl(next(settings, BrowserActivity.class)));
    }

    @Test
    public void settingsShowTheThanksList() throws Exception {
        startAndLogIn("13900000809");
        SettingActivity settings = openSettings();
        TabLayout tabs = settings.findViewById(R.id.activity_setting_tl);

        // The thanks list sits on the second tab, index 1.
        assertEquals("致谢", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // Selecting the tab only posts the page change, so the main looper is run before reading
        // the pager and the list.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = settings.findViewById(R.id.thanks_list_lv);
        assertEquals(1, ((ViewPager) settings.findViewById(R.id.activity_setting_vp)).getCurrentItem());
        // The list holds one row besides the 21 thanks entries. The row at position 1, not 0,
        // carries the first name, Friend01.
        assertEquals(1 + 21, list.getCount());
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("Friend01", ((TextView) first.findViewById(R.id.thanks_list_tv)).getText().toString());
    }

    /** Starts the app as from the launcher; on a first start the splash opens LoginWayActivity. */
    private static LoginWayActivity loginWay() throws Exception {
        startApp();
        AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        // Advances the main looper's clock by three seconds so work the splash posted with a delay
        // up to that long runs and starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next(start, LoginWayActivity.class);
    }

    /** Taps WeChat login and hands WeChat's answer to the app, until the screen opens MainActivity. */
    private static void weChatLogin(LoginWayActivity way) throws Exception {
        answerWeChat(way);
        waitForMain(way);
    }

    /** Taps WeChat login and hands WeChat's answer to the app. */
    private static void answerWeChat(LoginWayActivity way) {
        way.findViewById(R.id.activity_login_way_wechat_ib).performClick();
        // The WeChat tap's start request is taken from the application shadow, not from the
        // login-way screen, and is replayed into a real WXEntryActivity.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("WeChat gave no answer", answer);
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // The entry activity finishes as soon as it has passed the answer on.
        assertTrue(entry.isFinishing());
    }

    /** Logs out from the profile that the home page's avatar opens; answers the profile. */
    private static UserDetailActivity logOut(MainActivity main) {
        main.findViewById(R.id.fragment_home_page_avatar_iv).performClick();
        UserDetailActivity profile = next(main, UserDetailActivity.class);
        profile.findViewById(R.id.layout_user_detail_exit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm dialog is found by its tag, "exit", after the looper has run the transaction
        // that shows it.
        SystemHintDialog hint = (SystemHintDialog) profile.getSupportFragmentManager().findFragmentByTag("exit");
        assertEquals("确定要退出当前账号吗？",
                ((TextView) hint.getView().findViewById(R.id.layout_system_hint_tv)).getText().toString());
        hint.getView().findViewById(R.id.layout_user_exit_confirm_ib).performClick();
        return profile;
    }

    private static LoginActivity openLogin(LoginWayActivity way) {
        way.findViewById(R.id.activity_login_way_login_iv).performClick();
        return next(way, LoginActivity.class);
    }

    private static void submitLogin(LoginActivity login, String phone, String password) {
        text(login, R.id.activity_login_phone_et, phone);
        text(login, R.id.activity_login_password_et, password);
        login.findViewById(R.id.activity_login_login_btn).performClick();
    }

    /** The settings pages, as the home page opens them. */
    private static SettingActivity openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fragment_home_page_setting_tv).performClick();
        return next(main, SettingActivity.class);
    }

    private static String loadedUrl(BrowserActivity browser) {
        // Reads the URL the browser's WebView was last asked to load, from its Robolectric shadow.
        return shadowOf((WebView) browser.findViewById(R.id.activity_browser_wv)).getLastLoadedUrl();
    }

    /** Taps the screen's send-code button; answers the code the server sent to the phone. */
    private static int sendCode(Activity activity, int button, String phone) throws Exception {
        activity.findViewById(button).performClick();
        waitForToast("验证码已发送，请注意查收");
        return server.lastVerifyCode(phone);
    }

    private static void text(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void waitForMain(final Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        // The lambda can only capture effectively final locals, so the one-slot array carries out
        // the intent it took. Because getNextStartedActivity consumes the intent, it must be kept
        // the moment it is non-null.
        waitUntil("MainActivity opened", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
    }

    private static void waitForToast(final String text) throws Exception {
        waitUntil("toast " + text, () -> text.equals(toast()));
    }

    private static void waitUntilOnline(final int uid) throws Exception {
        // An online state of 1 in the app and the server's record must both hold, since they are
        // updated separately.
        waitUntil("online", () -> AppApplication.getInstance().getOnlineState() == 1 && server.isOnline(uid));
    }

    private static UserInfo currentUser() {
        return AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo();
    }
}
