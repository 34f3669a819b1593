/*
 * Drives the main screen under Robolectric against the server fixture. Each test logs in a fresh
 * account by its own phone number and builds MainActivity into the main field. It then clicks
 * through tabs, dialogs and list rows the way a user would. Server answers arrive asynchronously,
 * so almost every check goes through waitUntil, which polls a view, a toast or a fragment until it
 * appears. The helpers all read main, so openMain must run before any of them. Task and rank
 * helpers build rows from the list adapters rather than reading what is on screen.
 */
package com.pribedor.lrcq.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.lrcq.AppTestCase;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.AppPreference;
import com.pribedor.lrcq.core.entity.UserRankInfo;
import com.pribedor.lrcq.core.entity.UserTaskInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.user.TaskSubmitRequester;
import com.pribedor.lrcq.core.manager.room.RoomManager;
import com.pribedor.lrcq.core.manager.storage.SdManager;
import com.pribedor.lrcq.ui.friends.NewFriendFragment;
import com.pribedor.lrcq.ui.friends.OtherDetailActivity;
import com.pribedor.lrcq.ui.personal.UserDetailActivity;
import com.pribedor.lrcq.ui.personal.rank.MeRankTypeFragment;
import com.pribedor.lrcq.ui.room.ShareDialog;
import com.pribedor.lrcq.view.user.SignInView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainTabsJobsTest extends AppTestCase {

    /**
     * Set by openMain() and replaced each time it runs; every helper that reads tabs, dots or
     * fragment managers depends on it.
     */
    private MainActivity main;

    @Test
    public void b1OpensOnHomeSwitchesTabsAndLeavesOnASecondBack() throws Exception {
        openMain("13920000101");
        // Five tabs, opening on the home tab; index 3 is the ranking tab, whose fragment is then
        // looked up by its tab tag.
        assertEquals(5, main.mTabHost.getTabWidget().getTabCount());
        assertEquals("HomePageFragment", main.mTabHost.getCurrentTabTag());
        showTab(3);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("RankingFragment"));

        // The first back press only shows the press-again toast and keeps the activity; a second
        // press right after it finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次返回桌面", toast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void b1UnsignedDayAndNewMessageRaiseRedDots() throws Exception {
        int uid = openMain("13920000102");
        // A new account has not signed in today, so the task tab's dot (index 1) lights, while tab
        // 0's dot stays gone until a message comes.
        waitUntil("sign-in dot", () -> dot(1).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dot(0).getVisibility());
        int friend = server.createAccount("13920000103", "secret1");
        // send_dt is in whole seconds, the current milliseconds divided by 1000 and sent as a
        // string. The message itself travels as a JSON string under d.sc.
        JSONObject sc = new JSONObject().put("msg_type", 101).put("msg_id", "m1").put("send_id", friend)
                .put("receive_id", uid).put("content", "你好").put("is_read", 1)
                .put("send_dt", String.valueOf(System.currentTimeMillis() / 1000));
        // Pushes a frame with id 301 from the friend to this user; the dot of tab 0 must turn
        // visible in answer.
        server.push(uid, new JSONObject().put("id", 301).put("uid", friend).put("result", 0)
                .put("d", new JSONObject().put("sc", sc.toString())).toString());
        waitUntil("message dot", () -> dot(0).getVisibility() == View.VISIBLE);
    }

    @Test
    public void b2OptionalUpdateDownloadsWhenAsked() throws Exception {
        // With the client at version 15, the offered version 16 is optional: the dialog can be
        // cancelled and its negative button offers to wait.
        AlertDialog dialog = updateDialog(15, "13920000201");
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals("以后再说", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("正在下载新版本，完成后将自动安装");
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // The positive button queues exactly one download, for version 16's apk under the server's
        // base URL, and the app keeps running.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(server.getBaseUrl() + "/apk/lrcq_16.apk", shadowOf(request).getUri().toString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void b2ForcedUpdateOffersOnlyToLeave() throws Exception {
        // At version 13 the dialog cannot be cancelled and its negative button exits, which must
        // finish the activity.
        AlertDialog dialog = updateDialog(13, "13920000202");
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("left", () -> main.isFinishing());
    }

    @Test
    public void b3VoicePackIsDownloadedIntoTheAudioFolder() throws Exception {
        openMain("13920000301");
        // Both files must appear under the folder voiceFile builds, and the pack's token is stored
        // in preferences so a later start can compare it.
        waitUntil("voice pack", () -> voiceFile("night_enter.mp3").exists() && voiceFile("winner_wolf.mp3").exists());
        assertEquals("lrcq /voice_t1/night_enter.mp3\n", read(voiceFile("night_enter.mp3")));
        assertEquals("voice-1001-1", AppPreference.getStringValue("key_game_voice_token", ""));
    }

    @Test
    public void b3NewVoicePackReplacesTheOldFiles() throws Exception {
        // The old file and an older token are planted after login but before the main screen
        // starts. Its start-up check therefore sees a token that differs from the current one, and
        // it must overwrite the file.
        startAndLogIn("13920000302");
        write(voiceFile("night_enter.mp3"), "old pack");
        AppPreference.setStringValue("key_game_voice_token", "voice-1001-0");
        openMain();
        waitUntil("new night_enter.mp3", () -> voiceFile("night_enter.mp3").exists()
                && read(voiceFile("night_enter.mp3")).equals("lrcq /voice_t1/night_enter.mp3\n"));
    }

    @Test
    public void b3UnchangedVoicePackKeepsItsFilesAndFetchesMissingOnes() throws Exception {
        // Here the stored token matches, so the planted file keeps its text, while the absent file
        // is still downloaded.
        startAndLogIn("13920000303");
        write(voiceFile("night_enter.mp3"), "current pack");
        AppPreference.setStringValue("key_game_voice_token", "voice-1001-1");
        openMain();
        waitUntil("missing files fetched", () -> voiceFile("winner_wolf.mp3").exists());
        assertEquals("current pack", read(voiceFile("night_enter.mp3")));
    }

    @Test
    public void b4SignInFromTheTaskTabMarksTheDay() throws Exception {
        openMain("13920000401");
        TaskFragment tasks = signInTab();
        // Day 0 is today's cell. Signing it sets the title to one day in a row and hides the task
        // tab's dot and the current-day marker; a second tap is answered with the already-signed
        // toast.
        signInDay(tasks, 0).findViewById(R.id.layout_sign_in_fl).performClick();
        waitForToast("签到成功");
        waitUntil("title", () -> "已连续签到1天".equals(tasks.mSignInTitleTv.getText().toString()));
        assertEquals(View.GONE, dot(1).getVisibility());
        SignInView today = signInDay(tasks, 0);
        assertEquals(View.INVISIBLE, today.findViewById(R.id.layout_sign_in_current_iv).getVisibility());
        today.findViewById(R.id.layout_sign_in_fl).performClick();
        assertEquals("今天已经签到过了", toast());
    }

    @Test
    public void b4ALaterDayCannotBeSignedYet() throws Exception {
        openMain("13920000402");
        TaskFragment tasks = signInTab();
        // Day 1 is tomorrow's cell. Its tap is refused at once, so the toast is read without
        // waiting, and the dot stays lit.
        signInDay(tasks, 1).findViewById(R.id.layout_sign_in_fl).performClick();
        assertEquals("还没到签到时间，明天再来吧", toast());
        assertEquals(View.VISIBLE, dot(1).getVisibility());
    }

    @Test
    public void b4TaskTabThatCannotLoadStopsItsSpinner() throws Exception {
        openMain("13920000403");
        // The task list is then fetched from a port nothing listens on, so the request fails and
        // the refresh spinner must still stop. The finally block points the app back at the server
        // even when the wait fails.
        pointTheAppAt("http://127.0.0.1:" + closedPort());
        try {
            TaskFragment tasks = showTab(1);
            waitUntil("spinner stopped", () -> !tasks.mSwipeToLoadLayout.isRefreshing());
        } finally {
            pointTheAppAt(server.getBaseUrl());
        }
    }

    @Test
    public void b5FinishedTaskIsClaimedOnceFromTheList() throws Exception {
        openMain("13920000501");
        // The share task is submitted directly rather than by sharing, so the tab opens with the
        // task counted as 1 of 1 and showing the claim icon.
        finishTask("share_game");
        View row = taskRow(this.<TaskFragment>showTab(1), "分享游戏");
        assertEquals("分享游戏 1/1", ((TextView) row.findViewById(R.id.layout_task_title_tv)).getText().toString());
        assertEquals(R.drawable.ic_task_get, background(row));
        // The first tap claims the reward and switches the icon to finished; a second tap on the
        // same row gets the already-claimed toast.
        tapState(row, "奖励领取成功");
        assertEquals(R.drawable.ic_task_already_finished, background(row));
        tapState(row, "该奖励已经领取过了");
    }

    @Test
    public void b5UnfinishedTaskIsRefused() throws Exception {
        openMain("13920000502");
        View row = taskRow(this.<TaskFragment>showTab(1), "赠送一次礼物");
        // A task never done shows the unfinished icon, and its tap is refused.
        assertEquals(R.drawable.ic_task_unfinished, background(row));
        tapState(row, "任务还未完成，不能领取奖励");
    }

    @Test
    public void b6ShareCompletesTheTaskAndItsRewardIsClaimed() throws Exception {
        openMain("13920000601");
        ShareDialog share = openShare();
        // Sharing to this target submits the share task. The reward dialog is a child of the share
        // dialog, titled with the task's name and showing a count of 3.
        share.getView().findViewById(R.id.share_qq_circle_btn).performClick();
        TaskCompleteDialog reward = (TaskCompleteDialog) shown(share.getChildFragmentManager(), "TaskCompleteDialog");
        assertEquals("完成任务：分享游戏", text(reward, R.id.layout_task_complete_title_tv));
        assertEquals("x3", text(reward, R.id.layout_task_complete_gift_num_tv));
        claim(reward);
        assertNull(share.getChildFragmentManager().findFragmentByTag("TaskCompleteDialog"));
    }

    @Test
    public void b6ShareClosedBeforeTheTaskIsAnsweredShowsNoReward() throws Exception {
        openMain("13920000604");
        ShareDialog share = openShare();
        share.getView().findViewById(R.id.share_qq_circle_btn).performClick();
        // Runs the click's queued work so the share toast is there before the dialog closes, ahead
        // of the task submit's answer.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", toast());
        share.dismiss();
        // Even after the late submit answer is handled, the closed share dialog must have no
        // fragment manager, so nothing re-attached it to show a reward.
        waitForAnswer(OpTypeConfig.CLIENT_API_OPTYPE_USER_TASK_SUBMIT);
        assertNull(share.getFragmentManager());
    }

    @Test
    public void b6TaskCompletedPushShowsTheRewardAndTheListReloads() throws Exception {
        openMain("13920000602");
        TaskFragment tasks = showTab(1);
        // Here the server pushes the reward after a gift, and it shows on the main screen's
        // fragment manager.
        TaskCompleteDialog reward = rewardForAGift(tasks, "13920000603");
        assertEquals("完成任务：赠送一次礼物", text(reward, R.id.layout_task_complete_title_tv));
        claim(reward);
        // After the claim, the task list reloads until the gift task shows the finished icon.
        waitUntil("list reloaded", () -> background(taskRow(tasks, "赠送一次礼物")) == R.drawable.ic_task_already_finished);
    }

    @Test
    public void b6RewardClosedBeforeItsAnswerIsStillClaimed() throws Exception {
        openMain("13920000605");
        TaskFragment tasks = showTab(1);
        TaskCompleteDialog reward = rewardForAGift(tasks, "13920000606");
        // The dialog is closed right after the claim tap, before its answer arrives; the claim
        // must still land, as the reloaded list shows.
        reward.getView().findViewById(R.id.layout_task_complete_get_btn).performClick();
        reward.getView().findViewById(R.id.layout_task_complete_close_btn).performClick();
        waitUntil("list reloaded", () -> background(taskRow(tasks, "赠送一次礼物")) == R.drawable.ic_task_already_finished);
    }

    @Test
    public void b7LeaderboardsShowTheListAndOwnPlace() throws Exception {
        int uid = openMain("13920000701");
        int friend = server.createAccount("13920000702", "secret1");
        AppApplication.getInstance().getManager(RoomManager.class).sendGiftsReq(friend, 20010, 3);
        // The gift task's reward shows once the server has counted the gift (30 charm, 30 wealth).
        shown(main.getSupportFragmentManager(), "task_complete");
        // Page 0 is the ability board, 2 the charm board and 3 the wealth board. Own place on the
        // ability board is matched by pattern, because other accounts on the server may rank
        // ahead.
        RankingFragment ranking = showTab(3);
        MeRankTypeFragment ability = rankPage(ranking, 0);
        assertTrue(text(ability, R.id.layout_rank_self_order_tv).matches("能力榜：第\\d+名"));
        assertEquals("能力值：1", text(ability, R.id.layout_rank_self_ability_tv));

        MeRankTypeFragment charm = rankPage(ranking, 2);
        // The friend who received the gifts leads the charm board, and the sender leads the wealth
        // board.
        assertEquals(friend, rankRow(charm, 0).getUserId());
        assertEquals("魅力值:30", text(rankView(charm, 0), R.id.me_rank_content_tv));
        MeRankTypeFragment wealth = rankPage(ranking, 3);
        assertEquals(uid, rankRow(wealth, 0).getUserId());
        assertEquals("财富榜：第1名", text(wealth, R.id.layout_rank_self_order_tv));
        assertEquals("财富值：30", text(wealth, R.id.layout_rank_self_ability_tv));
    }

    @Test
    public void b8RankedUserOpensTheirDetail() throws Exception {
        // The friend is created before this user logs in, so both are ranked when the ability page
        // loads.
        int friend = server.createAccount("13920000802", "secret1");
        int uid = openMain("13920000801");
        MeRankTypeFragment ability = rankPage(this.<RankingFragment>showTab(3), 0);
        ListView list = rankList(ability);
        // Tapping one's own row opens one's own detail screen; tapping the friend's row opens the
        // other-user screen, with the friend's id as from_user_id.
        clickRankRow(list, uid);
        next(main, UserDetailActivity.class);
        clickRankRow(list, friend);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OtherDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(friend, intent.getIntExtra("from_user_id", 0));
    }

    private int openMain(String phone) throws Exception {
        // Returns the logged-in user's id.
        int uid = startAndLogIn(phone);
        openMain();
        return uid;
    }

    private void openMain() throws Exception {
        // setup() takes the activity through create, start and resume. The always-true waitUntil
        // is a settling step, the same one the profile tests call idle.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("main", () -> true);
    }

    /**
     * Clicks the tab's widget, then waits until a fragment tagged with the new current tab exists.
     * The result is cast unchecked to whatever type the caller expects, so a wrong type fails only
     * at the caller. Index 0 is the friends tab, 1 the task tab and 3 the ranking tab.
     */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T showTab(int index) throws Exception {
        main.mTabHost.getTabWidget().getChildAt(index).performClick();
        waitUntil("tab " + index, () -> main.getSupportFragmentManager().findFragmentByTag(main.mTabHost.getCurrentTabTag()) != null);
        return (T) main.getSupportFragmentManager().findFragmentByTag(main.mTabHost.getCurrentTabTag());
    }

    /** The task tab, once its sign-in days and the tab's sign-in dot (another request's) show. */
    private TaskFragment signInTab() throws Exception {
        final TaskFragment tasks = showTab(1);
        // Cells come first because the tests click them. The dot is awaited next, so a later check
        // that it vanished does not race its first appearance.
        waitUntil("sign-in days", () -> signInDay(tasks, 0) != null);
        waitUntil("sign-in dot", () -> dot(1).getVisibility() == View.VISIBLE);
        return tasks;
    }

    private View dot(int tab) {
        // The red point inside the widget view of the tab at this index.
        return main.mTabHost.getTabWidget().getChildAt(tab).findViewById(R.id.main_tab_item_red_point_view);
    }

    /** The update offer the main screen shows to an app of this version. */
    private AlertDialog updateDialog(int version, String phone) throws Exception {
        // The version is set before the activity is built, so its update check on start sees it.
        AppConfig.CLIENT_VERSION = version;
        openMain(phone);
        // Waits for any alert dialog, then checks that it is the update offer carrying version
        // 16's note.
        waitUntil("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        assertEquals("版本16：修复了一些问题", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static File voiceFile(String name) {
        // The audio folder path joined directly with 1001 and the file name.
        return new File(SdManager.getInstance().getAudioPath() + 1001 + "/" + name);
    }

    private static String read(File file) throws Exception {
        // Decodes the whole file as UTF-8; a missing file throws, which is why the waits check
        // exists() first.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private static void write(File file, String text) throws Exception {
        // Parent folders are created so a file can be planted before any download has made the
        // folder.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    /**
     * The cell of the day (0 = first) from the header's last fill; each fill adds the 7 days of
     * the cycle over the earlier ones.
     */
    private static SignInView signInDay(TaskFragment tasks, int day) {
        List<SignInView> cells = new ArrayList<>();
        // Only SignInView children count; other children of the container are skipped.
        for (int i = 0; i < tasks.signIvAllView.getChildCount(); i++) {
            if (tasks.signIvAllView.getChildAt(i) instanceof SignInView) {
                cells.add((SignInView) tasks.signIvAllView.getChildAt(i));
            }
        }
        // Fewer than seven cells means the header has not filled yet, which signInTab waits on.
        // Otherwise the last seven form the current cycle: with 14 cells after two fills, day 0 is
        // index 7 and day 1 is index 8.
        return cells.size() < 7 ? null : cells.get(cells.size() - 7 + day);
    }

    /** The friends tab's invite button opens the share dialog. */
    private ShareDialog openShare() throws Exception {
        // Tab 0 hosts the new-friends page as a child fragment, and its invite button opens the
        // share dialog under the tag share.
        FriendsFragment friends = showTab(0);
        NewFriendFragment newFriends = child(friends.getChildFragmentManager(), NewFriendFragment.class);
        newFriends.getView().findViewById(R.id.layout_friends_invite_btn).performClick();
        return (ShareDialog) shown(newFriends.getChildFragmentManager(), "share");
    }

    /** A gift to a new player finishes the day's gift task, whose pushed reward shows. */
    private TaskCompleteDialog rewardForAGift(TaskFragment tasks, String friendPhone) throws Exception {
        // The gift task must already be listed before the gift is sent, so the later reload can be
        // seen to mark it finished.
        taskRow(tasks, "赠送一次礼物");
        int friend = server.createAccount(friendPhone, "secret1");
        // Sends one of item 20001 to the new account. The reward then shows under the tag
        // task_complete.
        AppApplication.getInstance().getManager(RoomManager.class).sendGiftsReq(friend, 20001, 1);
        return (TaskCompleteDialog) shown(main.getSupportFragmentManager(), "task_complete");
    }

    /** Submits a task as the app does after the act (TaskSubmitRequester), and waits for the answer. */
    private static void finishTask(String key) throws Exception {
        // A one-element array lets the lambda set the flag. The callback sets it whatever the
        // result, so this waits for an answer, not for success.
        final boolean[] done = {false};
        TaskSubmitRequester requester = new TaskSubmitRequester((result, info) -> done[0] = true);
        requester.taskKey = key;
        requester.doPost();
        waitUntil("task " + key, () -> done[0]);
    }

    /** The row of today's task with this title, as the list shows it. */
    private static View taskRow(TaskFragment tasks, String title) throws Exception {
        final View[] row = new View[1];
        // Each poll rescans the adapter and keeps the last row with a matching title. getView with
        // no recycled view builds a fresh row bound to the item's current state.
        waitUntil("task " + title, () -> {
            ListAdapter adapter = tasks.mTaskLv.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof UserTaskInfo && title.equals(((UserTaskInfo) item).getTaskTitle())) {
                    row[0] = adapter.getView(i, null, tasks.mTaskLv);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** Taps the task's state button; waits for the toast that answers it. */
    private static void tapState(View row, String answer) throws Exception {
        row.findViewById(R.id.layout_task_state_btn).performClick();
        waitForToast(answer);
    }

    private static void claim(TaskCompleteDialog reward) throws Exception {
        reward.getView().findViewById(R.id.layout_task_complete_get_btn).performClick();
        waitForToast("奖励领取成功");
    }

    private static void waitForToast(final String text) throws Exception {
        waitUntil("toast " + text, () -> text.equals(toast()));
    }

    private static int background(View row) {
        // Returns the resource id the state button's background was created from, read through its
        // Robolectric shadow, for comparison with the task icons.
        return shadowOf(row.findViewById(R.id.layout_task_state_btn).getBackground()).getCreatedFromResId();
    }

    private static <T extends Fragment> T child(FragmentManager fm, Class<T> type) throws Exception {
        // Polls until a fragment of this type has a view; if several match, the last in the
        // manager's list wins.
        final Object[] found = new Object[1];
        waitUntil(type.getSimpleName(), () -> {
            for (Fragment f : fm.getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    private static DialogFragment shown(FragmentManager fm, String tag) throws Exception {
        // A dialog counts as shown only once its view exists, not merely once its tag is
        // registered.
        waitUntil(tag, () -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
        return (DialogFragment) fm.findFragmentByTag(tag);
    }

    private static String text(Fragment fragment, int id) {
        return text(fragment.getView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The rank page at this index, once both its list and the user's own place have come. */
    private static MeRankTypeFragment rankPage(RankingFragment ranking, int index) throws Exception {
        // Selects the pager page, then looks for the fragment whose rankType argument matches.
        // rankType is index + 1, except that index 4 maps to 7, so index 2 looks for 3. The page
        // is ready once its list has an adapter and the own-place text is non-empty.
        ranking.mRankVp.setCurrentItem(index);
        final MeRankTypeFragment[] page = new MeRankTypeFragment[1];
        waitUntil("rank page " + index, () -> {
            for (Fragment f : ranking.getChildFragmentManager().getFragments()) {
                if (f instanceof MeRankTypeFragment && f.getView() != null
                        && f.getArguments().getInt("rankType") == (index == 4 ? 7 : index + 1)) {
                    page[0] = (MeRankTypeFragment) f;
                }
            }
            return page[0] != null && rankList(page[0]).getAdapter() != null
                    && text(page[0], R.id.layout_rank_self_order_tv).length() > 0;
        });
        return page[0];
    }

    private static ListView rankList(MeRankTypeFragment page) {
        // The rank page's list uses the swipe_target id.
        return page.getView().findViewById(R.id.swipe_target);
    }

    private static UserRankInfo rankRow(MeRankTypeFragment page, int position) {
        return (UserRankInfo) rankList(page).getAdapter().getItem(position);
    }

    private static View rankView(MeRankTypeFragment page, int position) {
        return rankList(page).getAdapter().getView(position, null, rankList(page));
    }

    private static void clickRankRow(ListView list, int userId) {
        // Matches rows by user id and clicks the item with its position also as its id; a user
        // absent from the list fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((UserRankInfo) list.getAdapter().getItem(i)).getUserId() == userId) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("user " + userId + " is not ranked");
    }
}
