/*
 * Drives RoomActivity through the end of a game and through what one player does to another in a
 * room: friend requests, kicks, reports, gifts, sharing, invites and leaving. Each test first
 * calls meetOther or enterOthersRoom with its own n, so both players get accounts no other test
 * uses. enterRoom then joins through RoomManager and AgoraManager before the activity is built,
 * and registers GamePacketCounter. The game's phases are injected with game(), which pushes a
 * packet for this player and blocks until the counter's shared mHandled value rises. Dialogs are
 * read through find and findNow, which search the activity's whole fragment tree, and asynchronous
 * answers are awaited with waitUntil.
 */
package com.pribedor.lrcq.ui.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.lrcq.AppTestCase;
import com.pribedor.lrcq.OtherPlayer;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.AppPreference;
import com.pribedor.lrcq.core.entity.room.GameInfo;
import com.pribedor.lrcq.core.entity.room.GameResultInfo;
import com.pribedor.lrcq.core.entity.room.GameRoomInfo;
import com.pribedor.lrcq.core.entity.room.GameTimeInfo;
import com.pribedor.lrcq.core.entity.room.RoomRoleInfo;
import com.pribedor.lrcq.core.entity.room.RoomVoteInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.manager.room.AgoraManager;
import com.pribedor.lrcq.core.manager.room.FastAudioEventListener;
import com.pribedor.lrcq.core.manager.room.JoinRoomListener;
import com.pribedor.lrcq.core.manager.room.RoomManager;
import com.pribedor.lrcq.ui.BrowserActivity;
import com.pribedor.lrcq.ui.backpack.PayEntryActivity;
import com.pribedor.lrcq.ui.main.TaskCompleteDialog;
import com.pribedor.lrcq.view.room.AddFriendDialog;
import com.pribedor.lrcq.view.room.GameResultDialog;
import com.pribedor.lrcq.view.room.NightResultDialog;
import com.pribedor.lrcq.view.room.ReportDialog;
import com.pribedor.lrcq.view.room.RoomAlertDialog;
import com.pribedor.lrcq.view.room.RoomPlayerDetailDialog;
import com.pribedor.lrcq.view.room.RoomStateImpl;
import com.pribedor.lrcq.view.room.RoomVipDialog;
import com.pribedor.lrcq.view.room.RoomVoteDialog;
import com.pribedor.lrcq.view.room.RoomWolfDialog;
import com.pribedor.lrcq.view.room.SendGiftDialog;
import com.pribedor.lrcq.wxapi.WXEntryActivity;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Jobs D14 to D26: a game's end and what players do to each other in a room. The room belongs to
 * another player, a second client of the stand-in server (OtherPlayer), seated in seat 1; this player
 * joins into seat 2. The game's own flow is pushed to this player as the server would send it.
 */
public class RoomSocialJobsTest extends AppTestCase {

    /**
     * Uid of this player as returned by startAndLogIn; set by meetOther and used as seat 2's name,
     * as the game id suffix and as a packet target.
     */
    private int mMe;
    /**
     * Second logged-in client that owns the room and sits in seat 1; set by meetOther, so it is
     * null until that runs.
     */
    private OtherPlayer mOther;
    /**
     * Set by enterRoom; seat, findNow, text(int) and the view lookups all read it, so every test
     * must enter a room before using them.
     */
    private RoomActivity mRoom;

    /** The narration files play as clips of one second. */
    @Before
    public void narrationPlays() {
        // Every data source gets the same media info, a 1000 ms duration, so narration clips
        // finish once the looper has idled about a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    // region D14-D18 the game's end

    @Test
    public void hunterShootsWhenKilled() throws Exception {
        enterOthersRoom(14);
        // Passes role ids as given: 5 for this player and 2 for the other.
        startGame(5, 2);
        killedAtNight(2, 10);
        // Packet 912 is aimed at this player (touid mMe), with cur_state 18 and spt 30; after it,
        // tapping seat 1 counts as the shot.
        game(912, "game_pro", 2, "cur_state", 18, "touid", mMe, "spt", 30);
        shootSeatOne();
        // imageOf compares resource ids, so this checks that the state icon was created from
        // exactly that drawable.
        assertEquals(R.drawable.ic_room_player_state_hunter_kill, imageOf(seat(1), R.id.layout_room_left_player_state_iv));
    }

    /** After the first day a killed hunter shoots once the night's result has been shown. */
    @Test
    public void killedHunterShootsWhenTheNightResultEnds() throws Exception {
        enterOthersRoom(140);
        startGame(5, 2);
        // Unlike the first test, game_pro is 4 and the time is 5, and the night result has to be
        // dismissed before the shot.
        killedAtNight(4, 5);
        find(NightResultDialog.class).getView().findViewById(R.id.layout_night_result_affirm_btn).performClick();
        // Tapping seat 1 before the shooting phase opens the player card instead of shooting,
        // which the next line asserts.
        seat(1).performClick();
        assertNotNull(find(RoomPlayerDetailDialog.class));
        // Advances the main looper five seconds, the same time that killedAtNight passed, before
        // the shot is tried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        shootSeatOne();
    }

    @Test
    public void wolfSelfDestructs() throws Exception {
        enterOthersRoom(15);
        startGame(2, 1);
        // The kill falls on the other player, so this player stays alive and keeps the
        // self-destruct button.
        game(905, "opt", 151, "kill_id", mOther.uid, "drug_id", 0);
        View destruct = mRoom.findViewById(R.id.activity_room_self_destruction_iv);
        assertEquals(View.VISIBLE, destruct.getVisibility());
        destruct.performClick();
        RoomAlertDialog alert = find(RoomAlertDialog.class);
        assertEquals("自爆", text(alert, R.id.layout_room_alert_title_tv));
        confirm(alert);
        RoomWolfDialog wolf = find(RoomWolfDialog.class);
        assertEquals("狼人自爆，直接进入黑夜", text(wolf, R.id.layout_room_wolf_tip_tv));
        // After the confirm, the button is hidden, so it can't be pressed a second time.
        assertEquals(View.GONE, destruct.getVisibility());
        // Seat 2 is this player, so the destruction icon goes on the player who self-destructed.
        assertEquals(R.drawable.ic_room_player_state_destruction, imageOf(seat(2), R.id.layout_room_left_player_state_iv));
    }

    @Test
    public void nightVoteAndFinalResultsShow() throws Exception {
        enterOthersRoom(16);
        startGame(1, 2);
        killedAtNight(2, 10);
        NightResultDialog night = find(NightResultDialog.class);
        assertEquals("昨晚2号死亡", text(night, R.id.layout_night_result_tip_tv));
        // The vote list records this player voting for the other; pt 10 is the phase time.
        game(910, "exile_uid", mOther.uid, "pt", 10, "vl", new JSONArray().put(new JSONObject().put("uid", mMe).put("touid", mOther.uid)));
        RoomVoteDialog vote = find(RoomVoteDialog.class);
        assertEquals("1号被放逐", text(vote, R.id.layout_room_vote_result_title_tv));
        GameResultDialog result = endGame(2);
        assertEquals(View.VISIBLE, result.getView().findViewById(R.id.layout_room_game_result_title_win_iv).getVisibility());
        // The result was sent with win_group 2, wolf_exp 10 and good_exp 20, and the label shows
        // 20, so for this game the good_exp value is the one shown.
        assertEquals("经验+20", text(result, R.id.layout_room_game_result_experience_tv));
    }

    @Test
    public void gameResultIsShownOffOnQq() throws Exception {
        enterOthersRoom(17);
        startGame(1, 2);
        GameResultDialog result = endGame(1);
        result.getView().findViewById(R.id.layout_room_game_result_flaunt_ib).performClick();
        ShareDialog share = find(ShareDialog.class);
        // A share dialog opened from a game result hides the game-friends button, while the one
        // opened from the room shows it.
        assertEquals(View.GONE, share.getView().findViewById(R.id.share_game_friends_btn).getVisibility());
        share.getView().findViewById(R.id.share_qq_circle_btn).performClick();
        // The QQ share is awaited through its toast, because it only finishes after the looper
        // runs.
        waitUntil("shared", () -> "分享成功".equals(toast()));
        assertEquals("完成任务：分享游戏", text(find(TaskCompleteDialog.class), R.id.layout_task_complete_title_tv));
    }

    @Test
    public void finishedGameIsReplayedInTheRoom() throws Exception {
        enterOthersRoom(18);
        // Both records use game id "g" + mMe, the same id that startGame and endGame send, so the
        // replay finds this game; member_pos matches each player's seat.
        server.addGameRecord(mMe, new JSONObject().put("game_id", "g" + mMe).put("role_id", 3).put("member_pos", 2).toString());
        server.addGameRecord(mOther.uid, new JSONObject().put("game_id", "g" + mMe).put("role_id", 2).put("member_pos", 1).toString());
        startGame(3, 2);
        // Continue closes the result and shows the replay button in the room.
        endGame(2).getView().findViewById(R.id.layout_room_game_result_continue_ib).performClick();
        View replay = mRoom.findViewById(R.id.activity_room_replay_iv);
        assertEquals(View.VISIBLE, replay.getVisibility());
        replay.performClick();
        View over = mRoom.findViewById(R.id.activity_room_game_over_view);
        assertEquals(View.VISIBLE, over.getVisibility());
        assertEquals("ID：" + mMe, text(over, R.id.layout_game_over_user_id_tv));
        View first = over.findViewById(R.id.layout_replay_game_player1_view);
        // The other player's record, role_id 2 at member_pos 1, is expected to draw the wolf card
        // in the first replay slot once it has loaded.
        waitUntil("roles drawn", () -> imageOf(first, R.id.layout_room_left_player_role_iv) == R.drawable.ic_room_card_wolf);
    }

    // endregion

    // region D19-D22 the other players

    @Test
    public void playerCardAddsFriendAndShowsVip() throws Exception {
        ImageView vip = othersVipIcon(19);
        vip.performClick();
        assertNotNull(find(RoomVipDialog.class));
        RoomPlayerDetailDialog card = openCard(1);
        assertEquals("玩家" + mOther.uid, text(card, R.id.room_player_nickname_tv));
        assertEquals(String.valueOf(mOther.uid), text(card, R.id.room_player_id_tv));
        card.getView().findViewById(R.id.room_player_add_friend_btn).performClick();
        waitUntil("asked", () -> "好友请求已发送".equals(toast()));
        // awaitMessage reads on the other client, which proves the request reached them and didn't
        // just show a toast here.
        JSONObject asked = mOther.awaitMessage();
        assertEquals(401, asked.getInt("msg_type"));
        assertEquals(mMe, asked.getInt("send_id"));
    }

    @Test
    public void vipListAnsweredAfterItsDialogClosedShowsNothing() throws Exception {
        ImageView vip = othersVipIcon(191);
        vip.performClick();
        // The dialog is made, and asks for its list, without the looper taking the answer.
        mRoom.getSupportFragmentManager().executePendingTransactions();
        findNow(RoomVipDialog.class).dismiss();
        // Waits until the answer to the VIP rank request has arrived, after the dialog was
        // dismissed.
        waitForAnswer(OpTypeConfig.CLIENT_API_OPTYPE_USER_VIP_RANK);
        // The late answer must not bring the dialog back.
        assertNull(findNow(RoomVipDialog.class));
    }

    @Test
    public void friendAskedFromTheCardAsTheRoomGoesToTheBackgroundIsAsked() throws Exception {
        enterOthersRoom(192);
        tapOnCard(R.id.room_player_add_friend_btn);
        // Saves the activity's state while the request is still in flight; the toast must still
        // appear afterwards.
        saveState(mRoom);
        waitUntil("asked", () -> "好友请求已发送".equals(toast()));
    }

    @Test
    public void addingTheSamePlayerTwiceIsRefused() throws Exception {
        enterOthersRoom(190);
        tapOnCard(R.id.room_player_add_friend_btn);
        waitUntil("asked", () -> "好友请求已发送".equals(toast()));
        // Waits for the first card to close, so the second tap opens a new card and find doesn't
        // return the old one.
        waitUntil("card closed", () -> findNow(RoomPlayerDetailDialog.class) == null);
        tapOnCard(R.id.room_player_add_friend_btn);
        waitUntil("refused", () -> "已发送过好友请求，请等待对方同意".equals(toast()));
    }

    @Test
    public void playerIsKickedBeforeTheGame() throws Exception {
        enterOthersRoom(20);
        kickOther();
        waitUntil("kicked", () -> "已将该玩家踢出房间".equals(toast()));
        // The other client receives packet 703 naming itself as the one removed.
        assertEquals(mOther.uid, mOther.await(703).getJSONObject("d").getInt("uid"));
        // The seat's name becomes empty once the kick is applied in this client's view.
        waitUntil("seat freed", () -> text(seat(1), R.id.layout_room_left_player_name_tv).isEmpty());
    }

    @Test
    public void playerKickedAsTheRoomGoesToTheBackgroundIsKicked() throws Exception {
        enterOthersRoom(201);
        kickOther();
        saveState(mRoom);
        waitUntil("kicked", () -> "已将该玩家踢出房间".equals(toast()));
    }

    @Test
    public void kickingWithoutDiamondsOffersToBuySome() throws Exception {
        enterOthersRoom(200);
        server.setDiamonds(mMe, 0);
        kickOther();
        waitUntil("refused", () -> "钻石不足，无法踢人".equals(toast()));
        // The refusal opens PayEntryActivity with pay way 1.
        assertEquals(1, next(mRoom, PayEntryActivity.class).getIntent().getIntExtra(PayEntryActivity.KEY_PAY_WAY, 0));
        // With no diamonds, the other player stays in seat 1.
        assertEquals("玩家" + mOther.uid, text(seat(1), R.id.layout_room_left_player_name_tv));
    }

    @Test
    public void playerIsReported() throws Exception {
        enterOthersRoom(21);
        tapOnCard(R.id.room_player_report_btn);
        ReportDialog report = find(ReportDialog.class);
        // Names are cut to six characters.
        waitUntil("title", () -> text(report, R.id.layout_report_who_tv).equals("举报 " + ("玩家" + mOther.uid).substring(0, 6)));
        report.getView().findViewById(R.id.layout_report_confirm_ib).performClick();
        // Read without waiting, so the missing-reason check happens at once on the main thread.
        assertEquals("请选择举报原因", toast());
        report.getView().findViewById(R.id.layout_report_abuse_ll).performClick();
        report.getView().findViewById(R.id.layout_report_confirm_ib).performClick();
        waitUntil("reported", () -> "举报成功".equals(toast()));
    }

    @Test
    public void giftIsSentWithItsAnimationForEveryone() throws Exception {
        enterOthersRoom(22);
        // The gift list is only used once it shows a balance of 100 diamonds.
        SendGiftDialog gifts = giveTheFirstGift("钻石：100");
        // Giving the first gift takes the balance from 100 to 99, so it cost one diamond.
        waitUntil("paid", () -> text(gifts, R.id.room_player_diamond_num_tv).equals("钻石：99"));
        // Packet 708 reaches the other client, which shows that the gift is broadcast to the room.
        JSONObject seen = mOther.await(708).getJSONObject("d");
        assertEquals(20001, seen.getInt("gid"));
        assertEquals(mMe, seen.getInt("from_uid"));
        // drawn renders the gift view and searches the canvas description for the flower
        // drawable's name.
        waitUntil("flower flies", () -> drawn(mRoom.findViewById(R.id.activity_room_gift_view)).contains("ic_gift_flower"));
    }

    @Test
    public void giftWithoutDiamondsOffersToBuySome() throws Exception {
        enterOthersRoom(220);
        server.setDiamonds(mMe, 0);
        // The gift is still tapped at zero diamonds, so the refusal comes from the attempt, not
        // from a disabled list.
        giveTheFirstGift("钻石：0");
        waitUntil("refused", () -> "钻石不足，请先充值".equals(toast()));
        next(mRoom, PayEntryActivity.class);
    }

    // endregion

    // region D23-D26 sharing, help, requests, leaving

    @Test
    public void roomIsSharedAndTheShareTaskCompletes() throws Exception {
        enterOthersRoom(23);
        ShareDialog share = openShare();
        share.getView().findViewById(R.id.share_wechat_circle_btn).performClick();
        // Sharing to WeChat opens WXEntryActivity; next fails if no such activity was started.
        next(mRoom, WXEntryActivity.class);
        waitUntil("shared", () -> "分享成功".equals(toast()));
        TaskCompleteDialog task = find(TaskCompleteDialog.class);
        assertEquals("完成任务：分享游戏", text(task, R.id.layout_task_complete_title_tv));
    }

    @Test
    public void gameFriendIsInvitedToTheRoom() throws Exception {
        // The players are made friends before the room is entered, so enterOthersRoom, which does
        // both in one step, can't be used.
        meetOther(230);
        server.makeFriends(mMe, mOther.uid);
        int rid = othersRoom();
        mRoom = enterRoom(rid);
        ShareDialog share = openShare();
        share.getView().findViewById(R.id.share_game_friends_btn).performClick();
        InviteFriendsDialog invite = find(InviteFriendsDialog.class);
        ListView friends = invite.getView().findViewById(R.id.layout_invite_friends_list_lv);
        // Exactly one row is expected, the other player, since no other friendship was made.
        waitUntil("friends", () -> friends.getChildCount() == 1);
        // Selects the only friend; confirm then sends the invitation.
        friends.performItemClick(friends.getChildAt(0), 0, 0);
        invite.getView().findViewById(R.id.layout_invite_friends_confirm_btn).performClick();
        JSONObject invitation = mOther.awaitMessage();
        // The invitation reaches the other client as message type 201 carrying the room id.
        assertEquals(201, invitation.getInt("msg_type"));
        assertEquals(rid, invitation.getInt("room_id"));
        // Both dialogs close after the invite is sent.
        waitUntil("both closed", () -> findNow(ShareDialog.class) == null && findNow(InviteFriendsDialog.class) == null);
    }

    @Test
    public void inviteWithNoFriendsClosesOnConfirm() throws Exception {
        enterOthersRoom(231);
        ShareDialog share = openShare();
        share.getView().findViewById(R.id.share_game_friends_btn).performClick();
        InviteFriendsDialog invite = find(InviteFriendsDialog.class);
        View none = invite.getView().findViewById(R.id.layout_invite_friends_no_tv);
        // With no friends, the empty-list text shows instead of rows.
        waitUntil("no friends", () -> none.getVisibility() == View.VISIBLE);
        invite.getView().findViewById(R.id.layout_invite_friends_confirm_btn).performClick();
        waitUntil("closed", () -> findNow(InviteFriendsDialog.class) == null);
    }

    @Test
    public void tutorialOpens() throws Exception {
        enterOthersRoom(24);
        mRoom.findViewById(R.id.activity_room_help_ib).performClick();
        BrowserActivity browser = next(mRoom, BrowserActivity.class);
        WebView page = browser.findViewById(R.id.activity_browser_wv);
        // The browser loads tutorial.html under the help URL from AppConfig.
        assertEquals(AppConfig.getHelpApiUrl() + "tutorial.html", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.activity_browser_close_tv).getVisibility());
    }

    @Test
    public void friendRequestInTheRoomIsAgreed() throws Exception {
        agreeToTheOthersRequest(25);
        waitUntil("agreed", () -> "已同意好友请求".equals(toast()));
        // The other client's friend list (filter_type 1) now has one entry, so the agreement was
        // saved on the server.
        assertEquals(1, mOther.post(101001, "filter_type", 1, "limit_begin", 0, "limit_num", 10)
                .getJSONArray("data").length());
    }

    @Test
    public void friendRequestAgreedAsTheRoomGoesToTheBackgroundIsAgreed() throws Exception {
        agreeToTheOthersRequest(251);
        saveState(mRoom);
        waitUntil("agreed", () -> "已同意好友请求".equals(toast()));
    }

    @Test
    public void playerLeavesTheRoom() throws Exception {
        enterOthersRoom(26);
        RoomAlertDialog alert = askToLeave();
        confirm(alert);
        // isFinishing is true as soon as the confirm runs, without idling the looper.
        assertTrue(mRoom.isFinishing());
        // The other client receives packet 703 with this player's uid.
        JSONObject left = mOther.await(703).getJSONObject("d");
        assertEquals(mMe, left.getInt("uid"));
    }

    @Test
    public void leavingARunningGameIsWarnedAndRemembered() throws Exception {
        enterOthersRoom(261);
        startGame(1, 2);
        RoomAlertDialog alert = askToLeave();
        assertEquals("游戏正在进行中！", text(alert, R.id.layout_room_alert_tip_tv));
        // Taken before the confirm, so the stored exit time must be this moment or later.
        long before = System.currentTimeMillis();
        confirm(alert);
        assertTrue(mRoom.isFinishing());
        // key_gaming_exit_room_time keeps the time at which a running game was left.
        assertTrue(AppPreference.getLongValue("key_gaming_exit_room_time", 0) >= before);
    }

    @Test
    public void playerIsKickedOut() throws Exception {
        enterOthersRoom(260);
        // The joining screen has dropped its voice listener, as the chat list does when it pauses.
        AgoraManager.getInstance().cancelFastAudioEventListener();
        // Packet 513 comes from the other client, aimed at this player with reason 1.
        mOther.send(513, new JSONObject().put("touid", mMe).put("reason", 1));
        RoomAlertDialog alert = find(RoomAlertDialog.class);
        assertEquals("您已被踢出房间", text(alert, R.id.layout_room_alert_tip_tv));
        // The cancel button is hidden, so the kick can't be refused.
        assertEquals(View.GONE, alert.getView().findViewById(R.id.layout_room_alert_cancel_ib).getVisibility());
        confirm(alert);
        assertTrue(mRoom.isFinishing());
    }

    // endregion

    // region helpers

    private static final int[] SEATS = {0, R.id.layout_player_all_player1_view, R.id.layout_player_all_player2_view};

    /** Counts the game packets this room has handled, to wait for each pushed one. */
    private final int[] mHandled = {0};

    /** Logs in as a new player, with another new player online (fresh numbers for each n). */
    private void meetOther(int n) throws Exception {
        // %03d pads n to three digits, so 14 gives suffix 014 and 140 gives 140, and each n up to
        // 999 gives its own pair of accounts.
        mMe = startAndLogIn(String.format("13900261%03d", n));
        mOther = new OtherPlayer(String.format("13900262%03d", n)).logIn();
    }

    /** Joins the 9-seat room that the other player opened (they sit in seat 1). */
    private void enterOthersRoom(int n) throws Exception {
        meetOther(n);
        // The room is opened before this player joins, so the other player always takes seat 1 and
        // this player seat 2.
        mRoom = enterRoom(othersRoom());
    }

    /** Joins the room of another player, of VIP level 2, until their seat's VIP icon can be tapped. */
    private ImageView othersVipIcon(int n) throws Exception {
        meetOther(n);
        // The second value is the VIP level 2 named above; enterRoom comes after it, so the seat
        // draws the level.
        server.setLevels(mOther.uid, 3, 2);
        mRoom = enterRoom(othersRoom());
        ImageView vip = seat(1).findViewById(R.id.layout_room_left_player_vip_iv);
        // The icon is clickable only once the other player's VIP data has loaded.
        waitUntil("vip icon", () -> vip.isClickable());
        return vip;
    }

    /** The other player opens a room of 9 and sits in it; answers its id. */
    private int othersRoom() throws Exception {
        // The room is named after the other player's uid and has nine seats.
        return mOther.openRoom("" + mOther.uid, 9);
    }

    /** The other player asks to be friends (HTTP) and sends the request message to this player (WCP 107 msg_type 401). */
    private void otherAsksToBeFriends() throws Exception {
        // The HTTP request must succeed (result 0) before the message is sent, or the agreement
        // would have nothing to accept.
        assertEquals(0, mOther.post(101003, "from_user_id", mMe, "type", 1).getInt("result"));
        mOther.sendMessage(mMe, new JSONObject().put("msg_type", 401).put("msg_id", "m" + mOther.uid).put("send_id", mOther.uid)
                .put("receive_id", mMe).put("content", "").put("send_dt", String.valueOf(System.currentTimeMillis() / 1000)));
    }

    /** In the other player's room, agrees to the friend request that they send. */
    private void agreeToTheOthersRequest(int n) throws Exception {
        enterOthersRoom(n);
        otherAsksToBeFriends();
        AddFriendDialog ask = find(AddFriendDialog.class);
        waitUntil("asker", () -> text(ask, R.id.layout_add_friend_nickname_tv).equals("玩家" + mOther.uid));
        ask.getView().findViewById(R.id.layout_add_friend_agree_btn).performClick();
    }

    /** Joins the room as HomePageFragment does (room info, join, voice channel) and opens it. */
    private RoomActivity enterRoom(int roomId) throws Exception {
        final RoomManager rooms = AppApplication.getInstance().getManager(RoomManager.class);
        final AgoraManager agora = AgoraManager.getInstance();
        // A one-element array so the listener can set it from inside the anonymous class.
        final boolean[] joined = {false};
        // Set before getRoomInfo so that the voice join callback can't fire before anyone is
        // listening.
        agora.setFastAudioEventListener(new FastAudioEventListener() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                joined[0] = true;
            }
        });
        rooms.setJoinRoomListener(new JoinRoomListener() {
            @Override
            public void onJoinFail() {
            }

            @Override
            public void onJoinSuccess(GameRoomInfo info) {
                // Uses the room id as both the channel name and the second argument.
                agora.joinChannel(String.valueOf(info.getRoomId()), String.valueOf(info.getRoomId()));
            }
        });
        agora.setFast(true);
        // Starts the chain: room info, onJoinSuccess, joinChannel, and finally
        // onJoinChannelSuccess sets joined.
        rooms.getRoomInfo(roomId);
        waitUntil("joined", () -> joined[0]);
        // Registered before the activity is built, so each game packet pushed later is counted.
        rooms.addRoomStateListener(new GamePacketCounter());
        RoomActivity room = Robolectric.buildActivity(RoomActivity.class).setup().get();
        // Waits until both seats show their names, seat 1 the owner and seat 2 this player, before
        // any test taps a seat.
        waitUntil("seated", () -> text(room.findViewById(SEATS[1]), R.id.layout_room_left_player_name_tv).equals("玩家" + mOther.uid)
                && text(room.findViewById(SEATS[2]), R.id.layout_room_left_player_name_tv).equals("玩家" + mMe));
        return room;
    }

    /** Pushes a packet of the game's flow to this player and waits until the room has handled it. */
    private void game(int id, Object... keysAndValues) throws Exception {
        JSONObject d = new JSONObject();
        // Reads arguments as key and value pairs; an odd count throws on the missing value, and a
        // key that isn't a String fails its cast.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            d.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        // Takes a snapshot before pushing, so only a packet handled after this push ends the wait.
        final int handled = mHandled[0];
        // push returns false when the packet can't be delivered to this player, which fails the
        // test at once.
        assertTrue(server.push(mMe, new JSONObject().put("id", id).put("result", 0).put("d", d).toString()));
        // A packet whose handling never reaches a counted callback never raises the count, so the
        // wait doesn't end.
        waitUntil("packet " + id, () -> mHandled[0] > handled);
        // Some phases show up half a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void startGame(int myRole, int otherRole) throws Exception {
        // The game id "g" + mMe matches the one in endGame and in the replay records.
        game(902, "game_id", "g" + mMe, "pt", 10, "rl", new JSONArray()
                .put(new JSONObject().put("uid", mMe).put("role", myRole))
                .put(new JSONObject().put("uid", mOther.uid).put("role", otherRole)));
    }

    /** This player was killed at night (905); the night's result shows (921 state 17). */
    private void killedAtNight(int gamePro, int time) throws Exception {
        // opt 151 with drug_id 0 names this player as the night's kill.
        game(905, "opt", 151, "kill_id", mMe, "drug_id", 0);
        game(921, "game_pro", gamePro, "cur_state", 17, "opt", 0, "time", time);
    }

    /** The hunter shoots the player in seat 1. */
    private void shootSeatOne() throws Exception {
        seat(1).performClick();
        // The shot is confirmed by the action result text in the room, not by a dialog.
        waitUntil("shot shown", () -> text(R.id.layout_game_info_action_result_tv).equals("您开枪带走了1号"));
    }

    private GameResultDialog endGame(int winGroup) throws Exception {
        // Sends different experience for each side (10 and 20), so a test can tell which value the
        // result shows.
        game(920, "game_id", "g" + mMe, "win_group", winGroup, "wolf_exp", 10, "good_exp", 20);
        return find(GameResultDialog.class);
    }

    /**
     * Each override only increments the shared count, so game() knows a packet was handled but not
     * which one.
     */
    private class GamePacketCounter extends RoomStateImpl {
        @Override
        public void onStartGameBC(String gameId, int time, List<RoomRoleInfo> roomRoleInfos) {
            mHandled[0]++;
        }

        @Override
        public void onEvenMotionBC(int opt, int killId, int drugId) {
            mHandled[0]++;
        }

        @Override
        public void onGameTimeBC(GameTimeInfo gameTimeInfo) {
            mHandled[0]++;
        }

        @Override
        public void onLastWordBC(GameInfo gameInfo) {
            mHandled[0]++;
        }

        @Override
        public void onExileResultBC(int exileId, List<RoomVoteInfo> voteInfos, int time) {
            mHandled[0]++;
        }

        @Override
        public void onGameOverBC(GameResultInfo resultInfo) {
            mHandled[0]++;
        }
    }

    private View seat(int position) {
        // Expects 1 or 2; 0 looks up id 0, which finds no seat.
        return mRoom.findViewById(SEATS[position]);
    }

    /** Taps a seat and waits for the player's card to load. */
    private RoomPlayerDetailDialog openCard(int position) throws Exception {
        seat(position).performClick();
        RoomPlayerDetailDialog card = find(RoomPlayerDetailDialog.class);
        // The card is ready when the nickname is filled in, which happens after its data loads.
        waitUntil("card", () -> !text(card, R.id.room_player_nickname_tv).isEmpty());
        return card;
    }

    private void tapOnCard(int button) throws Exception {
        // Always the card of seat 1, the other player.
        openCard(1).getView().findViewById(button).performClick();
    }

    /** Asks to kick the other player and confirms. */
    private void kickOther() throws Exception {
        tapOnCard(R.id.room_player_kick_room_btn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Opens the gift list from the other player's card and, once it shows these diamonds, gives the first gift. */
    private SendGiftDialog giveTheFirstGift(String diamonds) throws Exception {
        tapOnCard(R.id.room_player_send_gift_btn);
        SendGiftDialog gifts = find(SendGiftDialog.class);
        // Waits for the given balance, so the first gift is only tapped once the diamonds have
        // loaded.
        waitUntil("diamonds", () -> text(gifts, R.id.room_player_diamond_num_tv).equals(diamonds));
        // firstGrid waits for the gift grid to be laid out before its first child is clicked.
        GridView grid = firstGrid(gifts.getView());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        return gifts;
    }

    private ShareDialog openShare() throws Exception {
        mRoom.findViewById(R.id.activity_room_invite_iv).performClick();
        return find(ShareDialog.class);
    }

    private RoomAlertDialog askToLeave() throws Exception {
        mRoom.findViewById(R.id.activity_room_close_ib).performClick();
        return find(RoomAlertDialog.class);
    }

    private static void confirm(RoomAlertDialog alert) {
        alert.getView().findViewById(R.id.layout_room_alert_confirm_ib).performClick();
    }

    /** The dialog of this class shown in the room (also inside another dialog), once it is there. */
    private <T extends Fragment> T find(Class<T> type) throws Exception {
        // Also waits for the view, because callers read views from the fragment at once.
        waitUntil(type.getSimpleName(), () -> findNow(type) != null && findNow(type).getView() != null);
        return findNow(type);
    }

    private <T extends Fragment> T findNow(Class<T> type) {
        return find(mRoom.getSupportFragmentManager(), type);
    }

    /**
     * Searches depth first, also inside child fragment managers, so dialogs opened from other
     * dialogs are found; the first match wins.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            // Skips null slots and fragments that are not added or are being removed, so a closing
            // dialog counts as gone.
            if (f != null && f.isAdded() && !f.isRemoving()) {
                if (type.isInstance(f)) {
                    return type.cast(f);
                }
                T inner = find(f.getChildFragmentManager(), type);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    private String text(int id) {
        // android.R.id.content covers the whole activity, including the game info area.
        return text(mRoom.findViewById(android.R.id.content), id);
    }

    private static String text(Fragment fragment, int id) {
        return text(fragment.getView(), id);
    }

    private static String text(View parent, int id) {
        // Throws if the id is missing or the view is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The drawable resource an image view shows, 0 for none. */
    private static int imageOf(View parent, int id) {
        ImageView image = parent.findViewById(id);
        // Reports the resource the drawable was made from, or 0 when the image is empty.
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Lets the views lay out (one frame). */
    private static void frame() {
        // Advances the main looper 20 ms, enough for one layout and draw pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static GridView firstGrid(View root) throws Exception {
        waitUntil("gift grid", () -> {
            // Runs a frame on each check, so the dialog can lay out its grid between polls.
            frame();
            return grid(root) != null;
        });
        return grid(root);
    }

    private static GridView grid(View view) {
        // Searches depth first and returns the first GridView found, the root itself included.
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView inner = grid(((ViewGroup) view).getChildAt(i));
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** What the view draws in its next frame. */
    private static String drawn(View view) {
        frame();
        // Width and height are at least 1, because Bitmap.createBitmap rejects a zero size before
        // the view is laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The shadow canvas records each draw call as text, so the caller can search it for a
        // drawable's name.
        return shadowOf(canvas).getDescription();
    }

    // endregion
}
