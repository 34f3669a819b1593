/*
 * Exercises the home page of MainActivity against the test server: creating rooms, quick joins,
 * searching rooms and users, returning to an unfinished game, and the new-player dialogs for the
 * guide, permissions and the registration gift. Each test first calls logIn, which creates an
 * account, sets its levels and records mUid. openHome then builds MainActivity and fills mActivity
 * and mHome, which the later helpers read, so that order must be kept. Dialogs are found by their
 * tag in the home fragment's child fragment manager and waited for until their views exist. The
 * join flows are checked through enteredRoom, which expects RoomActivity to be started and reads
 * the room kept by RoomManager.
 */
package com.pribedor.lrcq.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribedor.lrcq.AppTestCase;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppPreference;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.manager.WcpManager;
import com.pribedor.lrcq.core.manager.room.RoomManager;
import com.pribedor.lrcq.ui.BrowserActivity;
import com.pribedor.lrcq.ui.friends.OtherDetailActivity;
import com.pribedor.lrcq.ui.room.RoomActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class HomePageJobsTest extends AppTestCase {

    /**
     * A finished-game record added by openHome(true), so that the account counts as having played
     * and the new-player dialogs stay away.
     */
    private static final String RECORD = "{\"game_id\":\"g1\",\"role_id\":2,\"res_state\":1}";

    private MainActivity mActivity;
    private HomePageFragment mHome;
    private int mUid;

    // C1
    @Test
    public void createsARoomWithPasswordAndInvitedFriendThenEntersIt() throws Exception {
        int friend = server.createAccount("13910000199", "secret1");
        // Game level 2 allows the nine-player method and VIP level 1 allows room creation, the two
        // conditions the refusal tests below turn on.
        logIn("13910000101", 2, 1);
        server.makeFriends(mUid, friend);
        openHome(true);
        DialogFragment create = tapCreateRoom("create_room");
        // Row 2 of the play-method list is the nine-player standard game.
        pickPlayMethod(create, 2);
        assertEquals("9人标准局", text(create.getView(), R.id.layout_create_room_play_method_tv));

        click(create.getView(), R.id.layout_create_room_invite_btn);
        DialogFragment invite = dialog(create, "invite");
        final ListView friends = invite.getView().findViewById(R.id.layout_invite_friends_list_lv);
        // The list must show exactly the one friend made above before select-all is tapped.
        waitUntil("friends listed", () -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1);
        // The invites are signed with the player's own card, loaded apart from the list.
        waitUntilLookedUp(invite, "mUserBase");
        click(invite.getView(), R.id.layout_invite_friends_select_all_ll);
        click(invite.getView(), R.id.layout_invite_friends_confirm_btn);

        // The switch reveals the password field that is filled on the next line.
        click(create.getView(), R.id.layout_create_room_pwd_switch_btn);
        ((EditText) create.getView().findViewById(R.id.layout_create_room_pwd_iv)).setText("1234");
        click(create.getView(), R.id.layout_create_room_create_btn);

        RoomManager rooms = enteredRoom();
        assertEquals("房间创建成功", toast());
        // Creating the room closes the create dialog.
        assertNull(mHome.getChildFragmentManager().findFragmentByTag("create_room"));
        assertEquals("1234", rooms.getGameRoomInfo().getRoomPwd());
        assertEquals(9, rooms.getGameRoomInfo().getMaxMember());
        assertEquals(1, server.offlineMessages(friend).size());
        // The invitation reaches the friend as an offline message, with the room id inside an
        // escaped JSON string, hence the backslash-quote around room_id.
        assertTrue(server.offlineMessages(friend).get(0).contains("\\\"room_id\\\":" + rooms.getRoomId()));
    }

    @Test
    public void aRoomPasswordSetAtOnceCanBeCorrectedBeforeCreating() throws Exception {
        openHome("13910000122", 1, 1);
        DialogFragment create = tapCreateRoom("create_room");
        click(create.getView(), R.id.layout_create_room_pwd_switch_btn);
        EditText pwd = create.getView().findViewById(R.id.layout_create_room_pwd_iv);
        pwd.setText("1234");
        // Two deletes leave "12" and two appends give "1278", so the edited password, not the
        // first one typed, must reach the server.
        backspace(pwd);
        backspace(pwd);
        pwd.append("7");
        pwd.append("8");
        assertEquals("1278", pwd.getText().toString());
        click(create.getView(), R.id.layout_create_room_create_btn);
        assertEquals("1278", enteredRoom().getGameRoomInfo().getRoomPwd());
    }

    @Test
    public void belowLevelTwoTheNinePlayerMethodIsRefused() throws Exception {
        // Level 1 with VIP 1, so the dialog opens but the nine-player row is refused.
        openHome("13910000120", 1, 1);
        DialogFragment create = tapCreateRoom("create_room");
        String method = text(create.getView(), R.id.layout_create_room_play_method_tv);
        pickPlayMethod(create, 2);
        assertEquals("您当前等级为1级，还不能创建9人局", toast());
        // After the refusal the shown method stays what it was before the pick.
        assertEquals(method, text(create.getView(), R.id.layout_create_room_play_method_tv));
    }

    // C2
    @Test
    public void showsAndClosesTheRoomCreationRules() throws Exception {
        openHome("13910000102", 1, 0);
        click(mHome.getView(), R.id.fragment_home_page_create_rule_tv);
        DialogFragment rules = dialog(mHome, "create_rule");
        click(rules.getView(), R.id.layout_create_room_rule_affirm_btn);
        assertNull(mHome.getChildFragmentManager().findFragmentByTag("create_rule"));
    }

    // C3
    @Test
    public void picksTheStandardGameOfANinePlayerQuickJoin() throws Exception {
        // A four-player room is also open, so the quick nine-player join has to choose the
        // nine-player room and not simply the first one.
        server.openRoom(server.createAccount("13910000198", "secret1"), 4, "", false);
        int nine = server.openRoom(server.createAccount("13910000197", "secret1"), 9, "", false);
        openHome("13910000103", 2, 0);
        click(mHome.getView(), R.id.fragment_home_page_quick9_btn);
        DialogFragment types = dialog(mHome, "RoomNumDialog");
        // At level 2 the nine-player row of the room-type dialog is visible.
        assertEquals(View.VISIBLE, types.getView().findViewById(R.id.layout_room_num9_ll).getVisibility());
        click(types.getView(), R.id.layout_room_num9_standard_fl);
        assertEquals(nine, enteredRoom().getRoomId());
    }

    @Test
    public void aNinePlayerGameBelowLevelTwoShowsTheLevelHint() throws Exception {
        // At level 1 the same button opens the level hint instead of the room-type dialog.
        openHome("13910000104", 1, 0);
        click(mHome.getView(), R.id.fragment_home_page_quick9_btn);
        DialogFragment hint = dialog(mHome, "GameLevelDialog");
        assertEquals("等级达到2级才能进入该房间，快去多玩几局升级吧",
                text(hint.getView(), R.id.layout_game_level_hint_content_tv));
    }

    // C4
    @Test
    public void findsARoomByNumberAndEntersWithItsPassword() throws Exception {
        int room = server.openRoom(server.createAccount("13910000196", "secret1"), 6, "5678", false);
        openHome("13910000105", 1, 0);
        DialogFragment search = searchRoom(String.valueOf(room));
        final View pwd = search.getView().findViewById(R.id.layout_search_room_pwd_ll);
        // The password row appears only after the server's look-up finds the room locked.
        waitUntil("password asked", () -> pwd.getVisibility() == View.VISIBLE);

        ((EditText) search.getView().findViewById(R.id.layout_search_room_pwd_iv)).setText("1111");
        // The wrong password 1111 is refused, and the same dialog then takes the right one, 5678.
        click(search.getView(), R.id.layout_user_exit_confirm_ib);
        assertEquals("房间密码错误", toast());

        ((EditText) search.getView().findViewById(R.id.layout_search_room_pwd_iv)).setText("5678");
        click(search.getView(), R.id.layout_user_exit_confirm_ib);
        assertEquals(room, enteredRoom().getRoomId());
    }

    @Test
    public void anUnknownOrEmptyRoomNumberShowsItsMessage() throws Exception {
        openHome("13910000106", 1, 0);
        // An empty number is refused at once. The unknown number 99999 needs the server's answer,
        // hence the wait.
        searchRoom("");
        assertEquals("请输入房间号", toast());
        searchRoom("99999");
        waitForToast("该房间不存在");
    }

    // C5
    @Test
    public void quickJoinsAFourPlayerGame() throws Exception {
        server.openRoom(server.createAccount("13910000195", "secret1"), 4, "", false);
        openHome("13910000107", 1, 0);
        click(mHome.getView(), R.id.fragment_home_page_quick4_btn);
        assertEquals(4, enteredRoom().getGameRoomInfo().getMaxMember());
    }

    @Test
    public void aQuickJoinWithNoWaitingGameShowsTheJoinFailure() throws Exception {
        openHome("13910000108", 1, 0);
        click(mHome.getView(), R.id.fragment_home_page_quick6_btn);
        waitForToast("进入房间失败");
        // A failed quick join must not open the room screen.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    // C6
    @Test
    public void joinsARoomByIdThroughTheVoiceChannelIntoTheRoom() throws Exception {
        int owner = server.createAccount("13910000194", "secret1");
        int room = server.openRoom(owner, 6, "", false);
        openHome("13910000109", 1, 0);
        searchRoom(String.valueOf(room));
        RoomManager rooms = enteredRoom();
        assertEquals(room, rooms.getRoomId());
        assertEquals(6, rooms.getGameRoomInfo().getMaxMember());
    }

    // C7
    @Test
    public void searchesAUserByIdAndOpensTheirDetails() throws Exception {
        int other = server.createAccount("13910000193", "secret1");
        openHome("13910000110", 1, 0);
        searchFriend(String.valueOf(other));
        // Peeks so that the intent is still there for getNextStartedActivity on the next line.
        waitUntil("details opened", () -> shadowOf(mActivity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(OtherDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(other, intent.getIntExtra("from_user_id", 0));
    }

    @Test
    public void searchingOneselfAnEmptyOrUnknownIdShowsItsMessage() throws Exception {
        openHome("13910000111", 1, 0);
        // The player's own id is refused at once, before any look-up; the empty and unknown ids
        // follow the same split as the room search.
        searchFriend(String.valueOf(mUid));
        assertEquals("不能搜索自己哦", toast());
        searchFriend("");
        assertEquals("请输入好友ID", toast());
        searchFriend("99999");
        waitForToast("该玩家不存在");
    }

    // C8
    @Test
    public void returnsToTheUnfinishedGameAfterARestart() throws Exception {
        logIn("13910000112", 1, 0);
        // The room is opened for this player, after which reconnecting repeats the login so its
        // reply can carry the room id.
        int room = server.openRoom(mUid, 6, "", true);
        // The app starts again: a new login whose reply names the unfinished game.
        AppApplication.getInstance().getManager(WcpManager.class).reconnect();
        // Polled because the room id is stored when the reconnect's reply is handled.
        waitUntil("room id kept", () -> AppPreference.getIntValue("KEY_UNDONE_GAME_ROOM_ID", 0) == room);
        openHome(true);
        DialogFragment hint = dialog(mHome, "return_room");
        assertEquals("您还有一局游戏正在进行，是否返回房间？", text(hint.getView(), R.id.layout_system_hint_tv));
        click(hint.getView(), R.id.layout_user_exit_confirm_ib);
        assertEquals(room, enteredRoom().getRoomId());
        // Returning to the game clears the stored room id to 0.
        assertEquals(0, AppPreference.getIntValue("KEY_UNDONE_GAME_ROOM_ID", -1));
    }

    @Test
    public void returningToAGameThatHasEndedShowsTheJoinFailure() throws Exception {
        logIn("13910000113", 1, 0);
        // A room id the server does not know, so the return fails.
        AppPreference.setIntValue("KEY_UNDONE_GAME_ROOM_ID", 99999);
        openHome(true);
        click(dialog(mHome, "return_room").getView(), R.id.layout_user_exit_confirm_ib);
        waitForToast("进入房间失败");
    }

    // C9
    @Test
    public void aNewGameWithinAMinuteOfLeavingOneShowsTheCountdown() throws Exception {
        openHome("13910000114", 1, 1);
        // Leaving 20000 ms ago leaves about 40 seconds of the minute. The range 31 to 40 allows
        // the countdown to tick while the test waits.
        AppPreference.setLongValue("key_gaming_exit_room_time", System.currentTimeMillis() - 20000);
        DialogFragment hint = tapCreateRoom("exit_room");
        final TextView time = hint.getView().findViewById(R.id.layout_system_exit_room_time_tv);
        waitUntil("countdown", () -> time.getText().toString().endsWith("秒后才能加入新房间"));
        int seconds = Integer.parseInt(time.getText().toString().replace("秒后才能加入新房间", ""));
        assertTrue(seconds > 30 && seconds <= 40);
        // The countdown takes the place of the create dialog.
        assertNull(mHome.getChildFragmentManager().findFragmentByTag("create_room"));
    }

    // C10
    @Test
    public void withoutVipCreatingARoomOnlyShowsTheNotice() throws Exception {
        openHome("13910000115", 1, 0);
        // With VIP level 0 the create button opens the hint under tag "create" and never the
        // create dialog.
        DialogFragment hint = tapCreateRoom("create");
        assertEquals("VIP等级不足，暂时不能创建房间", text(hint.getView(), R.id.layout_system_hint_tv));
        assertNull(mHome.getChildFragmentManager().findFragmentByTag("create_room"));
    }

    // C11
    @Test
    public void aNewPlayerIsOfferedTheGuideWhichPlaysTheDownloadedVideo() throws Exception {
        logIn("13910000116", 1, 0);
        // No game record, so the new-player guide dialog is offered.
        openHome(false);
        click(dialog(mHome, "guider").getView(), R.id.layout_system_hint_affirm_btn);
        NewGuiderActivity guide = next(mActivity, NewGuiderActivity.class);
        final View loading = guide.findViewById(R.id.activity_new_guider_loading_ll);
        waitUntil("video downloaded", () -> loading.getVisibility() == View.GONE);
        assertTrue(AppPreference.getBooleanValue("key_game_video_download_is_finish", false));
        // The download finishes without any toast.
        assertNull(toast());
    }

    // C12
    @Test
    public void grantingThePermissionsClosesTheDialogForGood() throws Exception {
        ShadowActivity.PermissionsRequest request = askForThePermissions("13910000117");
        shadowOf(AppApplication.getInstance()).grantPermissions(request.requestedPermissions);
        // A fresh int array is all zeros, and PackageManager.PERMISSION_GRANTED is 0, so every
        // permission is answered as granted.
        int[] granted = new int[request.requestedPermissions.length];
        mActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        waitUntil("closed", () -> mHome.getChildFragmentManager().findFragmentByTag("permissions") == null);
        assertTrue(AppPreference.getBooleanValue("key_game_permission_is_allow", false));
    }

    @Test
    public void refusingOnlyTheLocationForGoodClosesTheDialog() throws Exception {
        ShadowActivity.PermissionsRequest request = askForThePermissions("13910000121");
        String[] asked = request.requestedPermissions;
        int[] answers = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            // Only fine location is denied; the rest are granted in the shadow so the app's own
            // checks agree with the answers passed in.
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(asked[i])) {
                // Refused with "don't ask again": no rationale is offered afterwards.
                shadowOf(AppApplication.getInstance()).denyPermissions(asked[i]);
                answers[i] = PackageManager.PERMISSION_DENIED;
            } else {
                shadowOf(AppApplication.getInstance()).grantPermissions(asked[i]);
            }
        }
        mActivity.onRequestPermissionsResult(request.requestCode, asked, answers);
        waitUntil("closed", () -> mHome.getChildFragmentManager().findFragmentByTag("permissions") == null);
        assertTrue(AppPreference.getBooleanValue("key_game_permission_is_allow", false));
    }

    // C13
    @Test
    public void aNewPlayerClaimsTheFirstRegistrationGiftOnce() throws Exception {
        logIn("13910000118", 1, 0);
        openHome(false);
        claimFirstRegisterGift();
        waitForToast("新手礼包领取成功");

        // Shown again on the next start, while no game is played yet: the server refuses.
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mHome = (HomePageFragment) mActivity.getSupportFragmentManager().findFragmentByTag("HomePageFragment");
        claimFirstRegisterGift();
        waitForToast("您已经领取过新手礼包了");
    }

    @Test
    public void theFirstRegistrationGiftAnsweredInTheBackgroundIsTaken() throws Exception {
        logIn("13910000123", 1, 0);
        openHome(false);
        claimFirstRegisterGift();
        // Saves the activity's state before the claim's reply is handled; the success toast must
        // still appear.
        saveState(mActivity);
        waitForToast("新手礼包领取成功");
    }

    @Test
    public void noFirstRegistrationGiftOnOfferLeavesTheDialogToClose() throws Exception {
        logIn("13910000124", 1, 0);
        // The server offers no gift, so the dialog's look-up never sets mCoinId and
        // waitUntilLookedUp could not be used.
        server.withdrawNewBag(mUid);
        openHome(false);
        DialogFragment gift = dialog(mHome, "first_register");
        // Waits for the reply to the first-register request itself, so the tap comes after the
        // look-up has failed.
        waitForAnswer(OpTypeConfig.CLIENT_API_OPTYPE_FIRST_REGISTER);
        click(gift.getView(), R.id.layout_first_register_btn);
        waitForToast("新手礼包领取失败");
    }

    // Banners
    @Test
    public void aWebBannerOpensItsPageInTheBrowser() throws Exception {
        openHome("13910000119", 1, 0);
        final AdapterViewFlipper banners = mHome.getView().findViewById(R.id.fragment_home_page_banner_avf);
        // The first banner opens the tutorial page in the browser. Tapping the second one starts
        // nothing.
        waitUntil("banners", () -> banners.getAdapter().getCount() == 2);
        View first = banners.getAdapter().getView(0, null, banners);
        first.findViewById(R.id.item_homepage_banner_iv).performClick();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "/help/tutorial.html", intent.getStringExtra(BrowserActivity.EXTRA_DATA_KEY_LOADING_URL));

        View second = banners.getAdapter().getView(1, null, banners);
        second.findViewById(R.id.item_homepage_banner_iv).performClick();
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    /**
     * A new account with these levels, logged in, once its login reply is handled to the end (the
     * app is online a little before it stores the reply's room id).
     */
    private void logIn(String phone, int gameLevel, int vipLevel) throws Exception {
        // Set to -1 so the wait below can tell when the login reply has stored its value, 0 when
        // there is no unfinished game.
        AppPreference.setIntValue("KEY_UNDONE_GAME_ROOM_ID", -1);
        mUid = startAndLogIn(phone);
        // Levels are set after login; openHome then loads the card, so the page reads them.
        server.setLevels(mUid, gameLevel, vipLevel);
        waitUntil("login reply handled", () -> AppPreference.getIntValue("KEY_UNDONE_GAME_ROOM_ID", -1) == 0);
    }

    /**
     * The main screen on its home page, once the player's card is loaded. played: the player has
     * a game behind them and has answered the permissions, so only the page itself shows.
     */
    private void openHome(boolean played) throws Exception {
        if (played) {
            server.addGameRecord(mUid, RECORD);
            // Also marks the permissions answered, so only the page itself shows.
            AppPreference.setBooleanValue("key_game_permission_is_allow", true);
        }
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mHome = (HomePageFragment) mActivity.getSupportFragmentManager().findFragmentByTag("HomePageFragment");
        final TextView level = mHome.getView().findViewById(R.id.fragment_home_page_level_tv);
        // The level text starting with "Lv." shows that the player's card has been loaded.
        waitUntil("card loaded", () -> level.getText().toString().startsWith("Lv."));
    }

    /** A new account with these levels and a game behind it, on its home page. */
    private void openHome(String phone, int gameLevel, int vipLevel) throws Exception {
        logIn(phone, gameLevel, vipLevel);
        openHome(true);
    }

    private DialogFragment searchRoom(String number) throws Exception {
        click(mHome.getView(), R.id.fragment_home_page_search_room_btn);
        DialogFragment search = dialog(mHome, "search");
        ((EditText) search.getView().findViewById(R.id.layout_system_search_room_et)).setText(number);
        // The search dialogs reuse the system hint's confirm button id.
        click(search.getView(), R.id.layout_user_exit_confirm_ib);
        return search;
    }

    private void searchFriend(String id) throws Exception {
        click(mHome.getView(), R.id.fragment_home_page_search_friend_tv);
        DialogFragment search = dialog(mHome, "search_friend");
        ((EditText) search.getView().findViewById(R.id.layout_system_search_friend_et)).setText(id);
        click(search.getView(), R.id.layout_user_exit_confirm_ib);
    }

    private void claimFirstRegisterGift() throws Exception {
        DialogFragment gift = dialog(mHome, "first_register");
        // The bag is looked up when the dialog opens, the claim names it.
        waitUntilLookedUp(gift, "mCoinId");
        click(gift.getView(), R.id.layout_first_register_btn);
    }

    /** Opens the play method list of the create dialog and taps the row at position. */
    private static void pickPlayMethod(DialogFragment create, int position) throws Exception {
        click(create.getView(), R.id.layout_create_room_play_method_tv);
        PopupWindow popup = shadowOf(AppApplication.getInstance()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView methods = popup.getContentView().findViewById(R.id.layout_create_room_pull_down_lv);
        // The row at position is passed with the position as its id, as a tap on the list would
        // be.
        methods.performItemClick(methods.getAdapter().getView(position, null, methods), position, position);
        // The predicate is true at once, so this call only does what waitUntil does before its
        // first check.
        waitUntil("idle", () -> true);
    }

    /** The join chain ended in the room screen, its progress dialog gone; answers the room kept. */
    private RoomManager enteredRoom() throws Exception {
        waitUntil("room opened", () -> shadowOf(mActivity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(RoomActivity.class.getName(), intent.getComponent().getClassName());
        // The join chain's progress dialog is the latest dialog and must already be dismissed.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return AppApplication.getInstance().getManager(RoomManager.class);
    }

    /** The home page's create-room button, and the dialog it opens under this tag. */
    private DialogFragment tapCreateRoom(String tag) throws Exception {
        click(mHome.getView(), R.id.fragment_home_page_create_room_btn);
        return dialog(mHome, tag);
    }

    /** A new player's home page: taps the permission dialog's button and returns its request. */
    private ShadowActivity.PermissionsRequest askForThePermissions(String phone) throws Exception {
        logIn(phone, 1, 0);
        openHome(false);
        DialogFragment permissions = dialog(mHome, "permissions");
        click(permissions.getView(), R.id.layout_permission_all_open_btn);

        // The shadow records the last permission request, and the grant tests answer it with its
        // own code and permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(mActivity).getLastRequestedPermission();
        assertNotNull(request);
        return request;
    }

    /** The delete key, pressed once in the field. */
    private static void backspace(EditText field) throws Exception {
        // A key down and a key up make one full press of the delete key.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        waitUntil("idle", () -> true);
    }

    private static void waitForToast(final String text) throws Exception {
        waitUntil("toast " + text, () -> text.equals(toast()));
    }

    private static void click(View root, int id) throws Exception {
        root.findViewById(id).performClick();
        waitUntil("idle", () -> true);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until the dialog's field, filled by a look-up that shows nothing on screen, is set. */
    private static void waitUntilLookedUp(final DialogFragment dialog, String name) throws Exception {
        // getDeclaredField looks only at the dialog's own class, not its superclasses, so the
        // named field must be declared there.
        final Field field = dialog.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // The field counts as looked up when it is neither null nor an Integer 0, which covers
        // both object fields and int fields boxed by reflection.
        waitUntil(name, () -> field.get(dialog) != null && !Integer.valueOf(0).equals(field.get(dialog)));
    }

    /** The dialog the fragment shows under this tag, once its view is made. */
    private static DialogFragment dialog(final Fragment host, final String tag) throws Exception {
        final FragmentManager fm = host.getChildFragmentManager();
        // The view is awaited too, because the tests click inside it at once.
        waitUntil("dialog " + tag, () -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
        return (DialogFragment) fm.findFragmentByTag(tag);
    }
}
