/*
 * Drives RoomActivity through a game under Robolectric. Each test logs the user in and has a
 * second logged-in player open a room of 9 on the server. The user then joins that room through
 * RoomManager and the voice channel before the activity is built. Game events go to the user as
 * JSON packets of id, result 0 and payload d through the server. Each test then polls the screen
 * with Condition lambdas, and checks what the user sends by awaiting it on the other player.
 * Per-test state is filled by seated() and enterRoom() and cleared by closeOther(), which reads
 * mRoom to choose how to wait.
 */
package com.pribedor.lrcq.ui.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.lrcq.AppTestCase;
import com.pribedor.lrcq.OtherPlayer;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.entity.room.GameRoomInfo;
import com.pribedor.lrcq.core.manager.room.AgoraManager;
import com.pribedor.lrcq.core.manager.room.FastAudioEventListener;
import com.pribedor.lrcq.core.manager.room.GameConstant;
import com.pribedor.lrcq.core.manager.room.JoinRoomListener;
import com.pribedor.lrcq.core.manager.room.RoomManager;
import com.pribedor.lrcq.core.manager.storage.SdManager;
import com.pribedor.lrcq.view.room.RobRoleDialog;
import com.pribedor.lrcq.view.room.RoleBoardDialog;
import com.pribedor.lrcq.view.room.RoleIntroDialog;
import com.pribedor.lrcq.view.room.RoomSelectionDialog;
import com.pribedor.lrcq.view.room.RoomStateImpl;
import com.pribedor.lrcq.view.room.RoomVoteDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Jobs D1 to D13: playing a game in a room. The app's user joins another player's room through
 * RoomManager's join chain as the home page does; the other player (OtherPlayer) is a plain WCP
 * client of the stand-in server, and the game's flow (902 to 924) is pushed to the app through the server.
 */
public class RoomPlayJobsTest extends AppTestCase {

    /**
     * Static, so the counter runs across every test in the run and each login gets a new number;
     * it is never reset.
     */
    private static int sPhone = 0;
    /**
     * User id that startAndLogIn answers. push targets it, and it is the uid the other player
     * expects in packets the user sends.
     */
    private int mMe;
    private OtherPlayer mOther;
    /**
     * Id that server.openRoom answers for the other player's room; packets the other player sends
     * carry it as rid.
     */
    private int mRoomId;
    /**
     * Controller of the most recently built RoomActivity; enterRoom replaces it. It stays null in
     * a test that never enters a room, and closeOther relies on that.
     */
    private ActivityController<RoomActivity> mRoom;
    /**
     * Set by holdAnimations. While the choreographer is paused the room's answer to the other
     * going offline only arrives as frames move, so closeOther must wait frame by frame.
     */
    private boolean mAnimationsHeld;

    /**
     * The other player goes offline; the room hears it (709) in this test, so that no answer of
     * this test's app lands in the next one's set-up. (With animations held, the answer waits
     * behind the next frame.)
     */
    @After
    public void closeOther() throws Exception {
        // Without a room nothing would hear the member change, so the other player is only closed.
        // mOther can also be null if set-up failed before it was made.
        if (mRoom == null) {
            if (mOther != null) {
                mOther.close();
            }
            return;
        }
        // One-element array so the anonymous listener can set a flag that the waiting lambda
        // reads; captured locals must be effectively final.
        boolean[] heard = {false};
        // The listener is added before the other player closes, so the member-state change cannot
        // arrive before anyone listens for it.
        AppApplication.getInstance().getManager(RoomManager.class).addRoomStateListener(new RoomStateImpl() {
            @Override
            public void onMemberStateChange(int userId, int reason) {
                heard[0] = true;
            }
        });
        mOther.close();
        // A plain waitUntil would not move the paused frames, so the held case has to step the
        // clock itself.
        if (mAnimationsHeld) {
            waitInFrames("the other player offline", () -> heard[0]);
        } else {
            waitUntil("the other player offline", () -> heard[0]);
        }
    }

    // region D1

    @Test
    public void d1_enterRoomShowsMembersAndState() throws Exception {
        // seated() has already put the user in seat 2; the room's owner, the other player, takes
        // seat 1.
        RoomActivity room = seated();
        waitUntil("the other player's name in seat 1", seatNameIs(room, 1, "玩家" + mOther.uid));
        assertEquals("未开始", text(room, R.id.layout_game_info_progress_tv));
        // The first log entry states the room's size, which seated() opens as 9.
        assertTrue(logTexts(room).get(0).contains("9人"));
    }

    @Test
    public void d1_rejoinRunningGameShowsItsState() throws Exception {
        RoomActivity room = seated();
        // Game start, with the other player as role 2 and the user as role 3, which the rejoined
        // room later shows as the seer card in seat 2.
        push(902, obj("game_id", "g1", "pt", 10, "rl", roles(mOther.uid, 2, mMe, 3)));
        waitUntil("own role board", dialogShown(room, RoleBoardDialog.class));
        // The app went away without leaving; the home page joins the room again.
        mRoom.pause().stop().destroy();

        // enterRoom replaces mRoom, so closeOther afterwards listens through the new activity's
        // room.
        RoomActivity again = enterRoom(mRoomId);
        waitUntil("own seat back", seatNameIs(again, 2, "玩家" + mMe));
        assertEquals("第一夜", text(again, R.id.layout_game_info_progress_tv));
        // After rejoining, only the user's own seat shows a role card. The other player's role
        // stays hidden, and the ready button gives way to the role guide button.
        assertEquals(R.drawable.ic_room_card_seer, drawable(seatPart(again, 2, R.id.layout_room_left_player_role_iv)));
        assertEquals(View.GONE, seatPart(again, 1, R.id.layout_room_left_player_role_iv).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.room_bottom_bar_ready_iv).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.room_bottom_bar_role_check_iv).getVisibility());
    }

    // endregion

    // region D2 D3

    @Test
    public void d2_takeSeatAndSeeOthersMove() throws Exception {
        RoomActivity room = seated();

        // Tapping an empty seat moves the user there and clears the old seat, so seat 2's name
        // must read empty afterwards.
        seat(room, 5).performClick();
        waitUntil("own name in seat 5", seatNameIs(room, 5, "玩家" + mMe));
        assertEquals("", seatName(room, 2));

        // The other player's seat change reaches the app through the server as a room update; seat
        // 1 empties in the same way.
        mOther.send(507, obj("rid", mRoomId, "pos", 3));
        waitUntil("the other's name in seat 3", seatNameIs(room, 3, "玩家" + mOther.uid));
        assertEquals("", seatName(room, 1));
    }

    @Test
    public void d3_readyAndCancelAndSeeOthersReady() throws Exception {
        RoomActivity room = seated();
        View ready = room.findViewById(R.id.room_bottom_bar_ready_iv);

        // Each tap toggles: the ready mark shows on seat 2 and the button swaps to its cancel
        // picture, and the second tap undoes both.
        ready.performClick();
        waitUntil("own ready mark", visible(seatPart(room, 2, R.id.layout_room_left_player_ready_iv)));
        assertEquals(R.drawable.ic_room_ready_cancel, drawable(ready));
        ready.performClick();
        waitUntil("own ready mark gone", invisible(seatPart(room, 2, R.id.layout_room_left_player_ready_iv)));
        assertEquals(R.drawable.ic_room_ready_btn, drawable(ready));

        // The other player readies through the server with opt 1; the mark then shows on seat 1.
        mOther.send(801, obj("rid", mRoomId, "opt", 1));
        waitUntil("the other's ready mark", visible(seatPart(room, 1, R.id.layout_room_left_player_ready_iv)));
    }

    // endregion

    // region D4 to D7

    @Test
    public void d4_insertMicBeforeGameTalksUntilReleased() throws Exception {
        RoomActivity room = seated();
        View mic = room.findViewById(R.id.room_bottom_bar_mic_iv);

        // Before the game, pressing the mic inserts into the talk. Unmuting happens
        // asynchronously, hence the wait, and the other player then receives 711 with the user's
        // uid.
        touch(mic, MotionEvent.ACTION_DOWN);
        waitUntil("the voice stand-in unmuted", () -> !voiceMuted());
        assertEquals(View.VISIBLE, room.findViewById(R.id.activity_room_press_mic_iv).getVisibility());
        assertEquals(mMe, mOther.await(711).getInt("uid"));

        // Release mutes at once (no wait) and the other player receives 712.
        touch(mic, MotionEvent.ACTION_UP);
        assertTrue(voiceMuted());
        assertEquals(mMe, mOther.await(712).getInt("uid"));
    }

    @Test
    public void d4_insertMicEndsWhenItsTouchIsCancelled() throws Exception {
        RoomActivity room = seated();
        View mic = room.findViewById(R.id.room_bottom_bar_mic_iv);

        touch(mic, MotionEvent.ACTION_DOWN);
        waitUntil("the voice stand-in unmuted", () -> !voiceMuted());
        assertEquals(mMe, mOther.await(711).getInt("uid"));

        // A cancelled touch is handled like a release: muted at once, the press hint hidden, and
        // 712 sent.
        touch(mic, MotionEvent.ACTION_CANCEL);
        assertTrue(voiceMuted());
        assertEquals(View.GONE, room.findViewById(R.id.activity_room_press_mic_iv).getVisibility());
        assertEquals(mMe, mOther.await(712).getInt("uid"));
    }

    @Test
    public void d4_talkInOwnTurnUnmutesAtOnce() throws Exception {
        RoomActivity room = seated();
        // 908 names the user as speaker, which shows the speaking frame on seat 2.
        push(908, obj("game_pro", 2, "cur_state", 11, "touid", mMe, "spt", 30));
        waitUntil("own turn", visible(seatPart(room, 2, R.id.layout_room_left_player_speak_fl)));

        // In the user's own turn the unmute is synchronous, unlike the inserted talk before the
        // game, so it is asserted without waiting.
        touch(room.findViewById(R.id.room_bottom_bar_mic_iv), MotionEvent.ACTION_DOWN);
        assertFalse(voiceMuted());
        touch(room.findViewById(R.id.room_bottom_bar_mic_iv), MotionEvent.ACTION_UP);
        assertTrue(voiceMuted());
    }

    @Test
    public void d4_insertMicInGameWithoutSpeakerOrWhenForbiddenShowsMessage() throws Exception {
        RoomActivity room = seated();
        View mic = room.findViewById(R.id.room_bottom_bar_mic_iv);
        gameTime(2, 13, 10);
        // Robolectric's clock moves on with each frame, and the first tick truncates (9999 ms
        // show as 9s), so the 10 s countdown may already read 9s.
        waitUntil("the vote result's countdown", () -> text(room, R.id.layout_game_info_time_show_tv).matches("10s|9s"));

        // With nobody speaking the refusal toast is shown synchronously.
        touch(mic, MotionEvent.ACTION_DOWN);
        assertEquals("当前没有人发言，不能插麦", toast());
        touch(mic, MotionEvent.ACTION_UP);

        // Awaiting 534 makes sure the server has handled the other player's 533 before the turn is
        // pushed, so the next step's refusal does not race it.
        mOther.send(533, new JSONObject());
        mOther.await(534);
        push(908, obj("game_pro", 2, "cur_state", 11, "touid", mOther.uid, "spt", 30));
        waitUntil("the other's turn", visible(seatPart(room, 1, R.id.layout_room_left_player_speak_fl)));
        // This refusal comes only after a round trip, so unlike the first toast it is polled.
        touch(mic, MotionEvent.ACTION_DOWN);
        waitUntil("refused", toastIs("当前不允许插麦"));
        assertTrue(voiceMuted());
    }

    @Test
    public void d5_forbidAndAllowInsertingIntoOwnTalk() throws Exception {
        RoomActivity room = seated();
        // ownTurn pushes 706 and waits for this bottom-bar button to show.
        View forbid = ownTurn(room, R.id.room_bottom_bar_forbid_mic_iv);

        // While the user's talk is closed to inserting, the other player's 529 is answered with
        // result 2; after reopening it is answered with 0.
        forbid.performClick();
        waitUntil("inserting forbidden", drawableIs(forbid, R.drawable.ic_room_open_mic));
        mOther.send(529, new JSONObject());
        assertEquals(2, mOther.await(530).getInt("result"));

        forbid.performClick();
        waitUntil("inserting allowed", drawableIs(forbid, R.drawable.ic_room_forbid_mic));
        mOther.send(529, new JSONObject());
        assertEquals(0, mOther.await(530).getInt("result"));
    }

    @Test
    public void d6_skipOwnSpeech() throws Exception {
        RoomActivity room = seated();
        View skip = ownTurn(room, R.id.room_bottom_bar_skip_mic_iv);
        assertEquals(View.VISIBLE, seatPart(room, 2, R.id.layout_room_left_player_speak_fl).getVisibility());

        // Skipping ends the turn locally and tells the other player through 707, whose d carries
        // the user's uid.
        skip.performClick();
        waitUntil("own turn over", invisible(seatPart(room, 2, R.id.layout_room_left_player_speak_fl)));
        assertEquals(mMe, mOther.await(707).getJSONObject("d").getInt("uid"));
    }

    @Test
    public void d7_sendTextMessageShowsInLogForAll() throws Exception {
        RoomActivity room = seated();
        // Sending needs the room's lookup of the user's own card (RoomActivity.getSelfCard) to
        // have answered.
        final Field card = RoomActivity.class.getDeclaredField("mUserBase");
        card.setAccessible(true);
        waitUntil("own card", () -> card.get(room) != null);

        // The bottom-bar send button opens the input; the activity's send button then sends the
        // text, clears the field and logs it. The other player gets 710 with the text as c.
        room.findViewById(R.id.room_bottom_bar_send_iv).performClick();
        ((EditText) room.findViewById(R.id.activity_room_message_et)).setText("我是好人");
        room.findViewById(R.id.activity_room_send_iv).performClick();
        waitUntil("own message in the log", logHas(room, "我是好人"));
        assertEquals("", text(room, R.id.activity_room_message_et));
        assertEquals("我是好人", mOther.await(710).getJSONObject("d").getString("c"));

        // A message from the other player (521, with rid, c and from_name) must show in the user's
        // log as well.
        mOther.send(521, obj("rid", mRoomId, "c", "我也是", "from_name", "玩家" + mOther.uid));
        waitUntil("the other's message in the log", logHas(room, "我也是"));
    }

    @Test
    public void d7_emptyMessageOrNightMessageIsRefused() throws Exception {
        RoomActivity room = seated();

        // Sending with nothing typed is refused synchronously with a toast.
        room.findViewById(R.id.activity_room_send_iv).performClick();
        assertEquals("请输入要发送的内容", toast());

        // Night of round 1, state 3, with a 10-second countdown; the wait makes sure the state is
        // applied before the send button is tried.
        gameTime(1, 3, 10);
        waitUntil("the guard's turn at night", textIs(room, R.id.layout_game_info_time_desc_tv, "守卫守护"));
        room.findViewById(R.id.room_bottom_bar_send_iv).performClick();
        assertEquals("夜晚不能发言哦", toast());
    }

    // endregion

    // region D8 D9

    @Test
    public void d8_ownRoleCardAtStartAndRoleGuide() throws Exception {
        RoomActivity room = seated();

        // User as role 4: the log names the role, and only seat 2 shows a role card.
        push(902, obj("game_id", "g8", "pt", 10, "rl", roles(mOther.uid, 2, mMe, 4)));
        waitUntil("own role board", dialogShown(room, RoleBoardDialog.class));
        assertTrue(logHas(room, "您的身份是：女巫").holds());
        assertEquals(R.drawable.ic_room_card_witch, drawable(seatPart(room, 2, R.id.layout_room_left_player_role_iv)));
        assertEquals(View.GONE, seatPart(room, 1, R.id.layout_room_left_player_role_iv).getVisibility());

        // The role-check button opens the role guide dialog.
        room.findViewById(R.id.room_bottom_bar_role_check_iv).performClick();
        waitUntil("role guide", dialogShown(room, RoleIntroDialog.class));
    }

    @Test
    public void d9_bidForRoleWithDiamonds() throws Exception {
        RoomActivity room = seated();
        View auction = auction(room);
        // The auction shows each price as "x" followed by the number pushed in 922.
        assertEquals("x20", text(auction, R.id.layout_rob_role_deity_price_tv));
        assertEquals("x30", text(auction, R.id.layout_rob_role_wolf_price_tv));

        // Bidding on the deity (seer) role shows its waiting text and hides the other bid; frames
        // are stepped because auction() paused them.
        auction.findViewById(R.id.layout_rob_role_deity_price_fl).performClick();
        waitInFrames("waiting for the seer", visible(auction.findViewById(R.id.layout_rob_role_deity_wait_tv)));
        assertEquals(View.INVISIBLE, auction.findViewById(R.id.layout_rob_role_wolf_price_fl).getVisibility());
    }

    @Test
    public void d9_tooFewDiamondsShowsMessage() throws Exception {
        RoomActivity room = seated();
        // 25 diamonds lies between the seer price 20 and the wolf price 30, so the wolf bid must
        // be refused.
        server.setDiamonds(mMe, 25);
        auction(room).findViewById(R.id.layout_rob_role_wolf_price_fl).performClick();
        waitInFrames("refused", toastIs("钻石不足，抢身份失败"));
        // The refused bid must not show its waiting text.
        assertFalse(visible(dialog(room, RobRoleDialog.class).getView().findViewById(R.id.layout_rob_role_wolf_wait_tv)).holds());
    }

    // endregion

    // region D10

    @Test
    public void d10_seerChecksAPlayerAtNight() throws Exception {
        RoomActivity room = seated();
        // Other player role 2, user role 3; the night check then reveals seat 1 as a wolf card.
        startGame(room, 2, 3);

        actionPhase(room, "the seer's turn", 1, 2);
        assertEquals("第一夜", text(room, R.id.layout_game_info_progress_tv));
        // The seer's narration plays on this state; a clip counts as played once any of its files
        // is stored on the device.
        waitUntil("the seer's narration fetched to play", narrationFetched(GameConstant.GAME_AUDIO_SEER_NIGHT));
        // Checking one's own seat is refused synchronously.
        seat(room, 2).performClick();
        assertEquals("不能查验自己", toast());

        seat(room, 1).performClick();
        waitUntil("the check's result", textIs(room, R.id.layout_game_info_action_result_tv, "1号是狼人"));
        assertEquals(R.drawable.ic_room_card_categroy_wolf, drawable(seatPart(room, 1, R.id.layout_room_left_player_role_iv)));
    }

    @Test
    public void d10_guardProtectsAPlayer() throws Exception {
        RoomActivity room = seated();
        // User role 7 acts in state 3, the guard's turn.
        startGame(room, 2, 7);

        actionPhase(room, "the guard's turn", 1, 3);
        seat(room, 1).performClick();
        // The selection mark shows at once on the tapped seat; the result text follows
        // asynchronously.
        assertEquals(R.drawable.ic_room_player_selection_guard, drawable(seatPart(room, 1, R.id.layout_room_left_player_vote_iv)));
        waitUntil("the guard's result", textIs(room, R.id.layout_game_info_action_result_tv, "您守护了1号"));
    }

    @Test
    public void d10_wolfVoteToKillShowsToTheWolves() throws Exception {
        RoomActivity room = seated();
        // User role 2 with the other as role 1; state 4 is the wolves' turn.
        startGame(room, 1, 2);

        actionPhase(room, "the wolves' turn", 1, 4);
        seat(room, 1).performClick();
        TextView kill = (TextView) seatPart(room, 2, R.id.layout_room_left_player_kill_tv);
        // The kill vote shows on the voter's own seat (seat 2) as text naming the target seat.
        waitUntil("own kill vote", () -> kill.getVisibility() == View.VISIBLE && "刀1号".equals(kill.getText().toString()));
        assertEquals(R.drawable.ic_room_player_selection_kill, drawable(seatPart(room, 1, R.id.layout_room_left_player_vote_iv)));
    }

    @Test
    public void d10_witchSavesTheKilledAndPoisons() throws Exception {
        RoomActivity room = seated();
        startGame(room, 1, 4);
        // 905 tells the user who was killed (the other player), so the witch's save panel has
        // someone to name.
        push(905, obj("opt", 151, "kill_id", mOther.uid, "drug_id", 0));

        gameTime(1, 5, 30);
        View save = room.findViewById(R.id.layout_game_info_action_save_ll);
        // The panel appears only after a delay, so the clock is stepped while polling.
        waitInSteps("the witch's turn", visible(save));
        assertEquals("昨晚1号被杀", text(room, R.id.layout_game_info_save_hint_tv));
        // Saving hides the panel at once; tapping a seat afterwards picks the poison target and
        // marks it with the drug picture.
        room.findViewById(R.id.layout_game_info_save_ib).performClick();
        assertEquals(View.GONE, save.getVisibility());

        seat(room, 1).performClick();
        assertEquals(R.drawable.ic_room_player_selection_drug, drawable(seatPart(room, 1, R.id.layout_room_left_player_vote_iv)));
    }

    // endregion

    // region D11 to D13

    @Test
    public void d11_runForSheriffAndWithdraw() throws Exception {
        RoomActivity room = seated();
        // User role 1; the other player is role 2.
        startGame(room, 2, 1);

        // Round 2, state 10 asks the user whether to run; confirming must close the question.
        gameTime(2, 10, 30);
        waitUntil("asked to run", dialogShown(room, RoomSelectionDialog.class));
        dialog(room, RoomSelectionDialog.class).getView().findViewById(R.id.layout_room_selection_confirm_ib).performClick();
        waitUntil("the question closed", noDialog(room, RoomSelectionDialog.class));

        // 906 lists the user as a candidate, which shows the withdraw button and the election
        // picture on seat 2.
        push(906, obj("chief_in_list", new JSONArray().put(obj("uid", mMe))));
        View quit = room.findViewById(R.id.room_bottom_bar_quit_election_iv);
        waitUntil("a candidate", visible(quit));
        assertEquals(R.drawable.ic_room_election_left, drawable(seatPart(room, 2, R.id.layout_room_left_player_election_iv)));
        // Withdrawing hides the button, swaps seat 2's picture, and tells the other player through
        // 907 with the user's uid.
        quit.performClick();
        waitUntil("withdrawn", invisible(quit));
        assertEquals(R.drawable.ic_room_quit_election_left, drawable(seatPart(room, 2, R.id.layout_room_left_player_election_iv)));
        assertEquals(mMe, mOther.await(907).getJSONObject("d").getInt("uid"));
    }

    @Test
    public void d11_voteForSheriffAndSeeTheResult() throws Exception {
        RoomActivity room = seated();
        startGame(room, 2, 1);
        // The other player is the only candidate, so the vote in state 12 is for seat 1.
        push(906, obj("chief_in_list", new JSONArray().put(obj("uid", mOther.uid))));

        // The result 904 names the winner by win_uid; seat 1 then carries the badge and the log
        // announces it.
        voteForTheOther(room, "the vote", 12, 904, "win_uid");
        assertEquals(R.drawable.ic_room_police_badge, drawable(seatPart(room, 1, R.id.layout_room_left_player_election_iv)));
        assertTrue(logHas(room, "1号当选警长").holds());
    }

    @Test
    public void d12_sheriffSetsTheSpeakingOrder() throws Exception {
        RoomActivity room = seated();
        startGame(room, 2, 1);
        becomeSheriff(room);

        // Round 2, state 20 asks the sheriff for the speaking order.
        gameTime(2, 20, 30);
        waitUntil("asked for the order", dialogShown(room, RoomSelectionDialog.class));
        View order = dialog(room, RoomSelectionDialog.class).getView();
        assertEquals("请选择发言顺序", text(order, R.id.layout_room_selection_title_tv));
        // Confirming sends 909 with opt 271 and the user's uid to the other player.
        order.findViewById(R.id.layout_room_selection_confirm_ib).performClick();
        JSONObject told = mOther.await(909).getJSONObject("d");
        assertEquals(271, told.getInt("opt"));
        assertEquals(mMe, told.getInt("uid"));
    }

    @Test
    public void d12_sheriffKilledTearsTheBadge() throws Exception {
        RoomActivity room = seated();
        View badge = sheriffKilledAtNight(room);
        assertEquals("请移交或撕毁警徽", text(badge, R.id.layout_room_selection_title_tv));
        // Cancel tears the badge up: the log says so, seat 2 loses the badge, and 911 goes out
        // with opt 206.
        badge.findViewById(R.id.layout_room_selection_cancel_ib).performClick();
        waitUntil("the badge torn", logHas(room, "警长撕毁了警徽"));
        assertFalse(drawable(seatPart(room, 2, R.id.layout_room_left_player_election_iv)) == R.drawable.ic_room_police_badge);
        assertEquals(206, mOther.await(911).getJSONObject("d").getInt("opt"));
    }

    @Test
    public void d12_sheriffKilledPassesTheBadge() throws Exception {
        RoomActivity room = seated();
        // Confirm passes the badge instead: the action panel opens to pick a seat, seat 1 gets the
        // badge, and 911 goes out with opt 205.
        sheriffKilledAtNight(room).findViewById(R.id.layout_room_selection_confirm_ib).performClick();
        waitUntil("choosing whom", visible(room.findViewById(R.id.layout_game_info_action_ll)));
        seat(room, 1).performClick();
        waitUntil("the badge passed", textIs(room, R.id.layout_game_info_move_badge_result_hint_tv, "警徽移交给1号"));
        assertEquals(R.drawable.ic_room_police_badge, drawable(seatPart(room, 1, R.id.layout_room_left_player_election_iv)));
        assertEquals(205, mOther.await(911).getJSONObject("d").getInt("opt"));
    }

    @Test
    public void d13_exileVoteAndItsResult() throws Exception {
        RoomActivity room = seated();
        startGame(room, 2, 1);

        // State 22 is the exile vote; its result 910 names the player by exile_uid, and seat 1
        // then shows the death picture.
        voteForTheOther(room, "the exile vote", 22, 910, "exile_uid");
        assertEquals(R.drawable.ic_room_player_state_death, drawable(seatPart(room, 1, R.id.layout_room_left_player_state_iv)));
        assertTrue(logHas(room, "1号被放逐").holds());
    }

    @Test
    public void d13_playerInATieMayNotVoteInThePk() throws Exception {
        RoomActivity room = seated();
        startGame(room, 2, 1);
        // exile_uid 0 with the two players voting for each other makes a tie, which marks both
        // seats for the PK.
        push(910, obj("exile_uid", 0, "vl", new JSONArray().put(obj("uid", mMe, "touid", mOther.uid))
                .put(obj("uid", mOther.uid, "touid", mMe)), "pt", 10));
        waitUntil("the tie", visible(seatPart(room, 2, R.id.layout_room_left_player_pk_iv)));

        // In the PK vote (round 2, state 25) a player in the tie is refused synchronously and no
        // vote banner shows on the tapped seat.
        actionPhase(room, "the PK vote", 2, 25);
        seat(room, 1).performClick();
        assertEquals("您没有投票权", toast());
        assertFalse(visible(seatPart(room, 1, R.id.layout_room_left_player_banner_iv)).holds());
    }

    @Test
    public void d13_sheriffsExileVoteListsEachVoterOnce() throws Exception {
        RoomActivity room = seated();
        startGame(room, 2, 1);
        becomeSheriff(room);
        // The election's result dialog must be closed first, or dialog() would find it instead of
        // the exile result, since it answers the first fragment of the class.
        dialog(room, RoomVoteDialog.class).getView().findViewById(R.id.layout_room_vote_affirm_btn).performClick();
        waitUntil("the election's result closed", noDialog(room, RoomVoteDialog.class));

        push(910, obj("exile_uid", 0, "vl", new JSONArray().put(obj("uid", mMe, "touid", mOther.uid))
                .put(obj("uid", mOther.uid, "touid", mMe)), "pt", 10));
        waitUntil("the exile vote's result", dialogShown(room, RoomVoteDialog.class));
        ViewGroup rows = (ViewGroup) dialog(room, RoomVoteDialog.class).getView().findViewById(R.id.layout_room_vote_content_ll);
        // The sheriff's vote weighs more: seat 1 leads, then seat 2.
        assertVoteRow(rows.getChildAt(0), R.drawable.ic_room_player_num1, R.drawable.ic_room_player_me_num2);
        // Two voters for two players give two rows, each listing exactly one voter.
        assertEquals(2, rows.getChildCount());
        assertVoteRow(rows.getChildAt(1), R.drawable.ic_room_player_me_num2, R.drawable.ic_room_player_num1);
    }

    // endregion

    // region helpers

    /**
     * Logs in, with another player online whose room of 9 the user joins (they sit in seat 1);
     * waits until the user's name shows in seat 2.
     */
    private RoomActivity seated() throws Exception {
        // Two numbers from phone(), so the user and the other player never share an account within
        // a run.
        mMe = startAndLogIn(phone());
        mOther = new OtherPlayer(phone()).logIn();
        // The other player owns the room and so holds seat 1; the 9 is the seat count that seat()
        // and the log check assume.
        mRoomId = server.openRoom(mOther.uid, 9, "", false);
        RoomActivity room = enterRoom(mRoomId);
        waitUntil("seated", seatNameIs(room, 2, "玩家" + mMe));
        return room;
    }

    /** The game starts with these roles (902); own role board shows. */
    private void startGame(RoomActivity room, int otherRole, int myRole) throws Exception {
        // The game id is built from the user's id, so each test's game differs.
        push(902, obj("game_id", "g" + mMe, "pt", 10, "rl", roles(mOther.uid, otherRole, mMe, myRole)));
        waitUntil("own role board", dialogShown(room, RoleBoardDialog.class));
    }

    /** The user's turn to talk begins (706); answers the button of the bottom bar that then shows. */
    private View ownTurn(RoomActivity room, int button) throws Exception {
        // 706 gives the speaking turn to auid for 60 seconds.
        push(706, obj("auid", mMe, "time", 60));
        View view = room.findViewById(button);
        waitUntil("own turn", visible(view));
        return view;
    }

    /** The game's time moves to this round and state (921). */
    private void gameTime(int gamePro, int state, int time) throws Exception {
        // opt is always 0 here; time is the state's countdown in seconds, e.g. 10 shows as "10s".
        push(921, obj("game_pro", gamePro, "cur_state", state, "opt", 0, "time", time));
    }

    /** A state begins in which the user acts by tapping a seat. */
    private void actionPhase(RoomActivity room, String what, int gamePro, int state) throws Exception {
        // Every action phase gets a 30-second countdown; the action panel showing means the state
        // was applied.
        gameTime(gamePro, state, 30);
        waitUntil(what, visible(room.findViewById(R.id.layout_game_info_action_ll)));
    }

    /**
     * In a day's vote (921 in this state) the user votes for the other player in seat 1; then the
     * vote's result (904 or 910) names the other player by this key and shows.
     */
    private void voteForTheOther(RoomActivity room, String what, int state, int resultId, String key) throws Exception {
        actionPhase(room, what, 2, state);
        seat(room, 1).performClick();
        // The vote banner shows on the chosen seat synchronously, before anything is sent back.
        assertEquals(View.VISIBLE, seatPart(room, 1, R.id.layout_room_left_player_banner_iv).getVisibility());
        // vl holds the single vote, user for the other player, and pt 10 goes with the result.
        push(resultId, obj(key, mOther.uid, "vl", new JSONArray().put(obj("uid", mMe, "touid", mOther.uid)), "pt", 10));
        waitUntil("the result", dialogShown(room, RoomVoteDialog.class));
    }

    /** The role auction (922) opens, the seer for 20 diamonds and a wolf for 30; answers its view. */
    private View auction(RoomActivity room) throws Exception {
        // Animations are paused before 922 arrives, so the auction's looping hints never start
        // running free.
        holdAnimations();
        push(922, obj("pt", 60, "rl", new JSONArray().put(obj("role", 3, "price", 20)).put(obj("role", 2, "price", 30))));
        waitInFrames("the auction", dialogShown(room, RobRoleDialog.class));
        return dialog(room, RobRoleDialog.class).getView();
    }

    /** The user wins the sheriff election (904). */
    private void becomeSheriff(RoomActivity room) throws Exception {
        // The other player's single vote elects the user; the wait ends when seat 2 shows the
        // badge.
        push(904, obj("win_uid", mMe, "vl", new JSONArray().put(obj("uid", mOther.uid, "touid", mMe)), "pt", 10));
        waitUntil("own badge", drawableIs(seatPart(room, 2, R.id.layout_room_left_player_election_iv), R.drawable.ic_room_police_badge));
    }

    /**
     * The user, a villager and the sheriff, was killed at night (905), the death is shown (921
     * state 17), then the last words (912); answers the view of the question about the badge.
     */
    private View sheriffKilledAtNight(RoomActivity room) throws Exception {
        startGame(room, 2, 1);
        becomeSheriff(room);
        // 905 with opt 152 names the user as killed; state 17 then shows the death after a delay,
        // hence waitInSteps.
        push(905, obj("opt", 152, "kill_id", mMe, "drug_id", 0));
        gameTime(2, 17, 10);
        waitInSteps("own death shown", drawableIs(seatPart(room, 2, R.id.layout_room_left_player_state_iv), R.drawable.ic_room_player_state_death));
        // 912 gives the user the last words in state 18, at which point the sheriff is asked about
        // the badge.
        push(912, obj("game_pro", 2, "cur_state", 18, "touid", mMe, "spt", 30));
        waitUntil("asked about the badge", dialogShown(room, RoomSelectionDialog.class));
        return dialog(room, RoomSelectionDialog.class).getView();
    }

    /**
     * Builds an 11-digit number from a fixed prefix and the zero-padded counter, e.g. the first
     * call gives 13911000001. Past 9999 the padding no longer limits it, and the number grows to
     * 12 digits.
     */
    private static String phone() {
        sPhone++;
        return "1391100" + String.format("%04d", sPhone);
    }

    /** Joins the room by id as the home page does (room info, join, voice channel), then opens it. */
    private RoomActivity enterRoom(int roomId) throws Exception {
        // The voice listener is set before the join starts, so the channel-joined callback cannot
        // be missed.
        AgoraManager agora = AgoraManager.getInstance();
        boolean[] inChannel = {false};
        agora.setFastAudioEventListener(new FastAudioEventListener() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                inChannel[0] = true;
            }
        });
        RoomManager roomManager = AppApplication.getInstance().getManager(RoomManager.class);
        // A successful join goes straight on to the voice channel, using the room id as the
        // channel name in both arguments; a failed join fails the test.
        roomManager.setJoinRoomListener(new JoinRoomListener() {
            @Override
            public void onJoinSuccess(GameRoomInfo info) {
                agora.joinChannel(String.valueOf(info.getRoomId()), String.valueOf(info.getRoomId()));
            }

            @Override
            public void onJoinFail() {
                fail("joining the room failed");
            }
        });
        agora.setFast(true);
        // Starts the chain: room info, then join, then onJoinSuccess above.
        roomManager.getRoomInfo(roomId);
        waitUntil("in the room's voice channel", () -> inChannel[0]);
        // The activity is built only once the user is in the voice channel. setup() runs it
        // through create, start, resume and visible.
        mRoom = Robolectric.buildActivity(RoomActivity.class).setup();
        return mRoom.get();
    }

    /** Pushes a packet of the game's flow to the user through the server. */
    private void push(int id, JSONObject d) throws Exception {
        // Wraps d as {"id", "result": 0, "d"}; the test fails if the server reports the push as
        // not delivered.
        assertTrue(server.push(mMe, new JSONObject().put("id", id).put("result", 0).put("d", d).toString()));
    }

    /**
     * Takes key/value pairs, e.g. obj("uid", 5, "pos", 3) gives {"uid":5,"pos":3}. Keys must be
     * Strings at even positions, an odd count throws on the last key, and a repeated key keeps the
     * later value.
     */
    private static JSONObject obj(Object... keysAndValues) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    /** The role list of 902: user id, role, user id, role... */
    private static JSONArray roles(int... uidsAndRoles) throws Exception {
        // Pairs uid and role, e.g. roles(7, 2, 8, 3) gives
        // [{"uid":7,"role":2},{"uid":8,"role":3}].
        JSONArray rl = new JSONArray();
        for (int i = 0; i < uidsAndRoles.length; i += 2) {
            rl.put(obj("uid", uidsAndRoles[i], "role", uidsAndRoles[i + 1]));
        }
        return rl;
    }

    private static Condition dialogShown(RoomActivity room, Class<? extends Fragment> type) {
        return () -> dialog(room, type) != null;
    }

    private static Condition noDialog(RoomActivity room, Class<? extends Fragment> type) {
        return () -> dialog(room, type) == null;
    }

    /** Whether one of the narration clips is on the device: the first play of a clip fetches it. */
    private static Condition narrationFetched(String[] clips) {
        // Holds as soon as any one of the clip names exists under the audio path's 1001 folder; an
        // empty array never holds.
        return () -> {
            for (String clip : clips) {
                if (new File(SdManager.getInstance().getAudioPath() + "1001/" + clip).exists()) {
                    return true;
                }
            }
            return false;
        };
    }

    private static Condition visible(View view) {
        return () -> view.getVisibility() == View.VISIBLE;
    }

    /**
     * Counts both INVISIBLE and GONE as not visible.
     */
    private static Condition invisible(View view) {
        return () -> view.getVisibility() != View.VISIBLE;
    }

    private static Condition drawableIs(View imageView, int resId) {
        // While the view has no picture, drawable() gives 0, which matches no resource id.
        return () -> drawable(imageView) == resId;
    }

    private static Condition textIs(RoomActivity room, int id, String text) {
        return () -> text.equals(text(room, id));
    }

    private static Condition toastIs(String text) {
        return () -> text.equals(toast());
    }

    private static Condition logHas(RoomActivity room, String text) {
        // The rows are rebuilt from the adapter on each check, so new entries count even before
        // the list lays them out.
        return () -> {
            for (String entry : logTexts(room)) {
                if (entry.contains(text)) {
                    return true;
                }
            }
            return false;
        };
    }

    /** waitUntil for what shows a while after its packet: moves the clock 100 ms a round. */
    private static void waitInSteps(String what, Condition condition) throws Exception {
        // The looper is idled for 100 ms before each check, so delayed main-thread work posted by
        // the packet fires as the wait goes on.
        waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.holds();
        });
    }

    /**
     * The auction's finger hints restart themselves when they end, and idling the looper would
     * play them for ever: frames then come only as the clock moves (see waitInFrames).
     */
    private void holdAnimations() {
        // A paused choreographer delivers frames only as the looper's clock is moved, which
        // waitInFrames does.
        ShadowChoreographer.setPaused(true);
        mAnimationsHeld = true;
    }

    /** waitUntil for held animations: moves the clock a frame at a time. */
    private static void waitInFrames(String what, Condition condition) throws Exception {
        // The condition is checked before the clock moves, so one already true returns at once.
        // Otherwise each round moves the main looper 16 ms, about one frame at 60 Hz, and sleeps
        // 10 ms of real time so off-thread replies can land, until 30 s of wall time have passed.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            assertTrue("timed out waiting for: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
        }
    }

    private static void touch(View view, int action) {
        // Down time, event time and coordinates are all 0. The event is recycled right after
        // dispatch, since nothing keeps it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The local mute state of the voice SDK stand-in's engine. */
    private static boolean voiceMuted() throws Exception {
        // Reads the SDK engine held by AgoraManager and its private mute flag by reflection; a
        // missing field throws and fails the test.
        Field engine = AgoraManager.class.getDeclaredField("mRtcEngine");
        engine.setAccessible(true);
        Object rtc = engine.get(AgoraManager.getInstance());
        Field muted = rtc.getClass().getDeclaredField("mLocalAudioMuted");
        muted.setAccessible(true);
        return muted.getBoolean(rtc);
    }

    /** The resource id the image view's picture was made from. */
    private static int drawable(View imageView) {
        Drawable picture = ((ImageView) imageView).getDrawable();
        // Uses the shadow's record of the resource the drawable came from; a view with no picture
        // gives 0.
        return picture == null ? 0 : shadowOf(picture).getCreatedFromResId();
    }

    /** The seat view of a seat number in a room of 9. */
    private static View seat(RoomActivity room, int pos) {
        // Seat numbers run 1 to 9 and map to ids[pos - 1]; 0 or anything above 9 throws.
        int[] ids = {R.id.layout_player_all_player1_view, R.id.layout_player_all_player2_view,
                R.id.layout_player_all_player3_view, R.id.layout_player_all_player4_view,
                R.id.layout_player_all_player5_view, R.id.layout_player_all_player6_view,
                R.id.layout_player_all_player7_view, R.id.layout_player_all_player8_view,
                R.id.layout_player_all_player9_view};
        return room.findViewById(ids[pos - 1]);
    }

    /** A view of a left-side seat (1 to 6) by its id in layout_room_left_player. */
    private static View seatPart(RoomActivity room, int pos, int id) {
        // Looks the id up inside that seat's view, so the same part id in every seat resolves to
        // this seat's own part.
        return seat(room, pos).findViewById(id);
    }

    private static String seatName(RoomActivity room, int pos) {
        return text(seatPart(room, pos, R.id.layout_room_left_player_name_tv));
    }

    private static Condition seatNameIs(RoomActivity room, int pos, String name) {
        return () -> name.equals(seatName(room, pos));
    }

    private static String text(RoomActivity room, int id) {
        return text(room.findViewById(id));
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    private static String text(View textView) {
        // The view must be a TextView (an EditText also qualifies), otherwise the cast throws.
        return ((TextView) textView).getText().toString();
    }

    /** The texts of the room's log, one string per entry, as its rows show them. */
    private static List<String> logTexts(RoomActivity room) {
        RecyclerView rv = (RecyclerView) room.findViewById(R.id.layout_game_info_log_rv);
        RecyclerView.Adapter adapter = rv.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row gets a freshly created and bound holder instead of an on-screen child, so
            // every entry is read whether or not it is on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            StringBuilder sb = new StringBuilder();
            collectTexts(holder.itemView, sb);
            // A row's texts are joined with a trailing space each, e.g. "a" and "b" give "a b ",
            // which is why callers use contains.
            texts.add(sb.toString());
        }
        return texts;
    }

    private static void collectTexts(View view, StringBuilder sb) {
        // Walks depth first in child order; a TextView's own children are not visited.
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** A row of the vote result: the voted player's number, and the only voter's number. */
    private static void assertVoteRow(View row, int votedNum, int voterNum) {
        // The row's selector shows the voted player's number; its voter grid must hold exactly one
        // entry, the voter's number.
        assertEquals(votedNum, drawable(row.findViewById(R.id.layout_vote_normal_selector_rvp).findViewById(R.id.layout_vote_player_num_iv)));
        ViewGroup voters = (ViewGroup) row.findViewById(R.id.layout_vote_normal_voter_gl);
        assertEquals(1, voters.getChildCount());
        assertEquals(voterNum, drawable(voters.getChildAt(0).findViewById(R.id.layout_vote_player_num_iv)));
    }

    /** The shown dialog fragment of the class, or null. */
    private static <T extends Fragment> T dialog(RoomActivity room, Class<T> type) {
        // Answers the first fragment of the class in the fragment manager's list, and null when
        // there is none, which noDialog relies on.
        for (Fragment fragment : room.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    // endregion
}
