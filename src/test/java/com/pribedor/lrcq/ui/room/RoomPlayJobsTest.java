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
import com.pribedor.lrcq.view.room.RoomVoteDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Jobs D1 to D13: playing a game in a room. The app's user joins another player's room through
 * RoomManager's join chain as the home page does; the other player is a plain WCP client of the
 * stand-in server, and the game's flow (902 to 924) is pushed to the app through the server.
 */
public class RoomPlayJobsTest extends AppTestCase {

    private static int sPhone = 0;
    private final List<Player> mPlayers = new ArrayList<>();
    private ActivityController<RoomActivity> mRoom;

    @After
    public void closePlayers() {
        for (Player player : mPlayers) {
            player.close();
        }
    }

    // region D1

    @Test
    public void d1_enterRoomShowsMembersAndState() throws Exception {
        int me = startAndLogIn(phone());
        Player other = player();
        final RoomActivity room = enterRoom(server.openRoom(other.uid, 9, "", false));

        waitUntil("the other player's name in seat 1", seatNameIs(room, 1, "玩家" + other.uid));
        assertEquals("玩家" + me, seatName(room, 2));
        assertEquals("未开始", text(room, R.id.layout_game_info_progress_tv));
        assertTrue(logTexts(room).get(0).contains("9人"));
    }

    @Test
    public void d1_rejoinRunningGameShowsItsState() throws Exception {
        int me = startAndLogIn(phone());
        Player other = player();
        int roomId = server.openRoom(other.uid, 9, "", false);
        RoomActivity room = enterRoom(roomId);
        waitUntil("seated", seatNameIs(room, 2, "玩家" + me));
        push(me, 902, obj("game_id", "g1", "pt", 10, "rl", roles(other.uid, 2, me, 3)));
        waitUntil("own role board", dialogShown(room, RoleBoardDialog.class));
        // The app went away without leaving; the home page joins the room again.
        mRoom.pause().stop().destroy();

        final RoomActivity again = enterRoom(roomId);
        waitUntil("own seat back", seatNameIs(again, 2, "玩家" + me));
        assertEquals("第一夜", text(again, R.id.layout_game_info_progress_tv));
        assertEquals(R.drawable.ic_room_card_seer, drawable(seatPart(again, 2, R.id.layout_room_left_player_role_iv)));
        assertEquals(View.GONE, seatPart(again, 1, R.id.layout_room_left_player_role_iv).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.room_bottom_bar_ready_iv).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.room_bottom_bar_role_check_iv).getVisibility());
    }

    // endregion

    // region D2 D3

    @Test
    public void d2_takeSeatAndSeeOthersMove() throws Exception {
        int me = startAndLogIn(phone());
        Player other = player();
        int roomId = server.openRoom(other.uid, 9, "", false);
        RoomActivity room = enterRoom(roomId);
        waitUntil("seated", seatNameIs(room, 2, "玩家" + me));

        seat(room, 5).performClick();
        waitUntil("own name in seat 5", seatNameIs(room, 5, "玩家" + me));
        assertEquals("", seatName(room, 2));

        other.send(507, obj("rid", roomId, "pos", 3));
        waitUntil("the other's name in seat 3", seatNameIs(room, 3, "玩家" + other.uid));
        assertEquals("", seatName(room, 1));
    }

    @Test
    public void d3_readyAndCancelAndSeeOthersReady() throws Exception {
        int me = startAndLogIn(phone());
        Player other = player();
        int roomId = server.openRoom(other.uid, 9, "", false);
        RoomActivity room = enterRoom(roomId);
        waitUntil("seated", seatNameIs(room, 2, "玩家" + me));
        View ready = room.findViewById(R.id.room_bottom_bar_ready_iv);

        ready.performClick();
        waitUntil("own ready mark", visible(seatPart(room, 2, R.id.layout_room_left_player_ready_iv)));
        assertEquals(R.drawable.ic_room_ready_cancel, drawable(ready));
        ready.performClick();
        waitUntil("own ready mark gone", invisible(seatPart(room, 2, R.id.layout_room_left_player_ready_iv)));
        assertEquals(R.drawable.ic_room_ready_btn, drawable(ready));

        other.send(801, obj("rid", roomId, "opt", 1));
        waitUntil("the other's ready mark", visible(seatPart(room, 1, R.id.layout_room_left_player_ready_iv)));
    }

    // endregion

    // region D4 to D7

    @Test
    public void d4_insertMicBeforeGameTalksUntilReleased() throws Exception {
        int me = startAndLogIn(phone());
        Player other = player();
        RoomActivity room = enterRoom(server.openRoom(other.uid, 9, "", false));
        waitUntil("seated", seatNameIs(room, 2, "玩家" + me));
        View mic = room.findViewById(R.id.room_bottom_bar_mic_iv);

        touch(mic, MotionEvent.ACTION_DOWN);
        waitUntil("the voice stand-in unmuted", new Condition() {
            @Override
            public boolean holds() throws Exception {
                return !voiceMuted();
            }
        });
        assertEquals(View.VISIBLE, room.findViewById(R.id.activity_room_press_mic_iv).getVisibility());
        assertEquals(me, other.await(711).getInt("uid"));

        touch(mic, MotionEvent.ACTION_UP);
        assertTrue(voiceMuted());
        assertEquals(me, other.await(712).getInt("uid"));
    }

    @Test
    public void d4_talkInOwnTurnUnmutesAtOnce() throws Exception {
        int me = startAndLogIn(phone());
        Player other = player();
        RoomActivity room = enterRoom(server.openRoom(other.uid, 9, "", false));
        waitUntil("seated", seatNameIs(room, 2, "玩家" + me));
        push(me, 908, obj("game_pro", 2, "cur_state", 11, "touid", me, "spt", 30));
        waitUntil("own turn", visible(seatPart(room, 2, R.id.layout_room_left_player_speak_fl)));

        touch(room.findViewById(R.id.room_bottom_bar_mic_iv), MotionEvent.ACTION_DOWN);
        assertFalse(voiceMuted());
        touch(room.findViewById(R.id.room_bottom_bar_mic_iv), MotionEvent.ACTION_UP);
        assertTrue(voiceMuted());
    }

    @Test
    public void d4_insertMicInGameWithoutSpeakerOrWhenForbiddenShowsMessage() throws Exception {
        int me = startAndLogIn(phone());
        Player other = player();
        RoomActivity room = enterRoom(server.openRoom(other.uid, 9, "", false));
        waitUntil("seated", seatNameIs(room, 2, "玩家" + me));
        View mic = room.findViewById(R.id.room_bottom_bar_mic_iv);
        push(me, 921, obj("game_pro", 2, "cur_state", 13, "opt", 0, "time", 10));
        waitUntil("the vote result's countdown", textIs(room, R.id.layout_game_info_time_show_tv, "10s"));

        touch(mic, MotionEvent.ACTION_DOWN);
        assertEquals("当前没有人发言，不能插麦", toast());
        touch(mic, MotionEvent.ACTION_UP);

        other.send(533, new JSONObject());
        other.await(534);
        push(me, 908, obj("game_pro", 2, "cur_state", 11, "touid", other.uid, "spt", 30));
        waitUntil("the other's turn", visible(seatPart(room, 1, R.id.layout_room_left_player_speak_fl)));
        touch(mic, MotionEvent.ACTION_DOWN);
        waitUntil("refused", toastIs("当前不允许插麦"));
        assertTrue(voiceMuted());
    }

    @Test
    public void d5_forbidAndAllowInsertingIntoOwnTalk() throws Exception {
        int me = startAndLogIn(phone());
        Player other = player();
        RoomActivity room = enterRoom(server.openRoom(other.uid, 9, "", false));
        waitUntil("seated", seatNameIs(room, 2, "玩家" + me));
        push(me, 706, obj("auid", me, "time", 60));
        View forbid = room.findViewById(R.id.room_bottom_bar_forbid_mic_iv);
        waitUntil("own turn", visible(forbid));

        forbid.performClick();
        waitUntil("inserting forbidden", drawableIs(forbid, R.drawable.ic_room_open_mic));
        other.send(529, new JSONObject());
        assertEquals(2, other.await(530).getInt("result"));

        forbid.performClick();
        waitUntil("inserting allowed", drawableIs(forbid, R.drawable.ic_room_forbid_mic));
        other.send(529, new JSONObject());
        assertEquals(0, other.await(530).getInt("result"));
    }

    @Test
    public void d6_skipOwnSpeech() throws Exception {
        int me = startAndLogIn(phone());
        Player other = player();
        RoomActivity room = enterRoom(server.openRoom(other.uid, 9, "", false));
        waitUntil("seated", seatNameIs(room, 2, "玩家" + me));
        push(me, 706, obj("auid", me, "time", 60));
        View skip = room.findViewById(R.id.room_bottom_bar_skip_mic_iv);
        waitUntil("own turn", visible(skip));
        assertEquals(View.VISIBLE, seatPart(room, 2, R.id.layout_room_left_player_speak_fl).getVisibility());

        skip.performClick();
        waitUntil("own turn over", invisible(seatPart(room, 2, R.id.layout_room_left_player_speak_fl)));
        assertEquals(me, other.await(707).getJSONObject("d").getInt("uid"));
    }

    @Test
    public void d7_sendTextMessageShowsInLogForAll() throws Exception {
        int me = startAndLogIn(phone());
        Player other = player();
        int roomId = server.openRoom(other.uid, 9, "", false);
        final RoomActivity room = enterRoom(roomId);
        waitUntil("seated", seatNameIs(room, 2, "玩家" + me));

        room.findViewById(R.id.room_bottom_bar_send_iv).performClick();
        ((EditText) room.findViewById(R.id.activity_room_message_et)).setText("我是好人");
        room.findViewById(R.id.activity_room_send_iv).performClick();
        waitUntil("own message in the log", logHas(room, "我是好人"));
        assertEquals("", text(room, R.id.activity_room_message_et));
        assertEquals("我是好人", other.await(710).getJSONObject("d").getString("c"));

        other.send(521, obj("rid", roomId, "c", "我也是", "from_name", "玩家" + other.uid));
        waitUntil("the other's message in the log", logHas(room, "我也是"));
    }

    @Test
    public void d7_emptyMessageOrNightMessageIsRefused() throws Exception {
        int me = startAndLogIn(phone());
        Player other = player();
        RoomActivity room = enterRoom(server.openRoom(other.uid, 9, "", false));
        waitUntil("seated", seatNameIs(room, 2, "玩家" + me));

        room.findViewById(R.id.activity_room_send_iv).performClick();
        assertEquals("请输入要发送的内容", toast());

        push(me, 921, obj("game_pro", 1, "cur_state", 3, "opt", 0, "time", 10));
        waitUntil("the guard's turn at night", textIs(room, R.id.layout_game_info_time_desc_tv, "守卫守护"));
        room.findViewById(R.id.room_bottom_bar_send_iv).performClick();
        assertEquals("夜晚不能发言哦", toast());
    }

    // endregion

    // region D8 D9

    @Test
    public void d8_ownRoleCardAtStartAndRoleGuide() throws Exception {
        int me = startAndLogIn(phone());
        Player other = player();
        RoomActivity room = enterRoom(server.openRoom(other.uid, 9, "", false));
        waitUntil("seated", seatNameIs(room, 2, "玩家" + me));

        push(me, 902, obj("game_id", "g8", "pt", 10, "rl", roles(other.uid, 2, me, 4)));
        waitUntil("own role board", dialogShown(room, RoleBoardDialog.class));
        assertTrue(logHas(room, "您的身份是：女巫").holds());
        assertEquals(R.drawable.ic_room_card_witch, drawable(seatPart(room, 2, R.id.layout_room_left_player_role_iv)));
        assertEquals(View.GONE, seatPart(room, 1, R.id.layout_room_left_player_role_iv).getVisibility());

        room.findViewById(R.id.room_bottom_bar_role_check_iv).performClick();
        waitUntil("role guide", dialogShown(room, RoleIntroDialog.class));
    }

    @Test
    public void d9_bidForRoleWithDiamonds() throws Exception {
        int me = startAndLogIn(phone());
        Player other = player();
        RoomActivity room = enterRoom(server.openRoom(other.uid, 9, "", false));
        waitUntil("seated", seatNameIs(room, 2, "玩家" + me));
        holdAnimations();
        push(me, 922, obj("pt", 60, "rl", new JSONArray().put(obj("role", 3, "price", 20)).put(obj("role", 2, "price", 30))));
        waitInFrames("the auction", dialogShown(room, RobRoleDialog.class));
        View auction = dialog(room, RobRoleDialog.class).getView();
        assertEquals("x20", ((TextView) auction.findViewById(R.id.layout_rob_role_deity_price_tv)).getText().toString());
        assertEquals("x30", ((TextView) auction.findViewById(R.id.layout_rob_role_wolf_price_tv)).getText().toString());

        auction.findViewById(R.id.layout_rob_role_deity_price_fl).performClick();
        waitInFrames("waiting for the seer", visible(auction.findViewById(R.id.layout_rob_role_deity_wait_tv)));
        assertEquals(View.INVISIBLE, auction.findViewById(R.id.layout_rob_role_wolf_price_fl).getVisibility());
    }

    @Test
    public void d9_tooFewDiamondsShowsMessage() throws Exception {
        int me = startAndLogIn(phone());
        Player other = player();
        RoomActivity room = enterRoom(server.openRoom(other.uid, 9, "", false));
        waitUntil("seated", seatNameIs(room, 2, "玩家" + me));
        server.setDiamonds(me, 25);
        holdAnimations();
        push(me, 922, obj("pt", 60, "rl", new JSONArray().put(obj("role", 3, "price", 20)).put(obj("role", 2, "price", 30))));
        waitInFrames("the auction", dialogShown(room, RobRoleDialog.class));

        dialog(room, RobRoleDialog.class).getView().findViewById(R.id.layout_rob_role_wolf_price_fl).performClick();
        waitInFrames("refused", toastIs("钻石不足，抢身份失败"));
        assertFalse(visible(dialog(room, RobRoleDialog.class).getView().findViewById(R.id.layout_rob_role_wolf_wait_tv)).holds());
    }

    // endregion

    // region D10

    @Test
    public void d10_seerChecksAPlayerAtNight() throws Exception {
        int me = startAndLogIn(phone());
        Player other = player();
        RoomActivity room = enterRoom(server.openRoom(other.uid, 9, "", false));
        waitUntil("seated", seatNameIs(room, 2, "玩家" + me));
        startGame(room, me, roles(other.uid, 2, me, 3));

        push(me, 921, obj("game_pro", 1, "cur_state", 2, "opt", 0, "time", 30));
        waitUntil("the seer's turn", visible(room.findViewById(R.id.layout_game_info_action_ll)));
        assertEquals("第一夜", text(room, R.id.layout_game_info_progress_tv));
        waitUntil("the seer's narration fetched to play", narrationFetched(GameConstant.GAME_AUDIO_SEER_NIGHT));
        seat(room, 2).performClick();
        assertEquals("不能查验自己", toast());

        seat(room, 1).performClick();
        waitUntil("the check's result", textIs(room, R.id.layout_game_info_action_result_tv, "1号是狼人"));
        assertEquals(R.drawable.ic_room_card_categroy_wolf, drawable(seatPart(room, 1, R.id.layout_room_left_player_role_iv)));
    }

    @Test
    public void d10_guardProtectsAPlayer() throws Exception {
        int me = startAndLogIn(phone());
        Player other = player();
        RoomActivity room = enterRoom(server.openRoom(other.uid, 9, "", false));
        waitUntil("seated", seatNameIs(room, 2, "玩家" + me));
        startGame(room, me, roles(other.uid, 2, me, 7));

        push(me, 921, obj("game_pro", 1, "cur_state", 3, "opt", 0, "time", 30));
        waitUntil("the guard's turn", visible(room.findViewById(R.id.layout_game_info_action_ll)));
        seat(room, 1).performClick();
        assertEquals(R.drawable.ic_room_player_selection_guard, drawable(seatPart(room, 1, R.id.layout_room_left_player_vote_iv)));
        waitUntil("the guard's result", textIs(room, R.id.layout_game_info_action_result_tv, "您守护了1号"));
    }

    @Test
    public void d10_wolfVoteToKillShowsToTheWolves() throws Exception {
        int me = startAndLogIn(phone());
        Player other = player();
        RoomActivity room = enterRoom(server.openRoom(other.uid, 9, "", false));
        waitUntil("seated", seatNameIs(room, 2, "玩家" + me));
        startGame(room, me, roles(other.uid, 1, me, 2));

        push(me, 921, obj("game_pro", 1, "cur_state", 4, "opt", 0, "time", 30));
        waitUntil("the wolves' turn", visible(room.findViewById(R.id.layout_game_info_action_ll)));
        seat(room, 1).performClick();
        final TextView kill = (TextView) seatPart(room, 2, R.id.layout_room_left_player_kill_tv);
        waitUntil("own kill vote", new Condition() {
            @Override
            public boolean holds() {
                return kill.getVisibility() == View.VISIBLE && "刀1号".equals(kill.getText().toString());
            }
        });
        assertEquals(R.drawable.ic_room_player_selection_kill, drawable(seatPart(room, 1, R.id.layout_room_left_player_vote_iv)));
    }

    @Test
    public void d10_witchSavesTheKilledAndPoisons() throws Exception {
        int me = startAndLogIn(phone());
        Player other = player();
        RoomActivity room = enterRoom(server.openRoom(other.uid, 9, "", false));
        waitUntil("seated", seatNameIs(room, 2, "玩家" + me));
        startGame(room, me, roles(other.uid, 1, me, 4));
        push(me, 905, obj("opt", 151, "kill_id", other.uid, "drug_id", 0));

        push(me, 921, obj("game_pro", 1, "cur_state", 5, "opt", 0, "time", 30));
        final View save = room.findViewById(R.id.layout_game_info_action_save_ll);
        waitUntil("the witch's turn", new Condition() {
            @Override
            public boolean holds() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return save.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("昨晚1号被杀", text(room, R.id.layout_game_info_save_hint_tv));
        room.findViewById(R.id.layout_game_info_save_ib).performClick();
        assertEquals(View.GONE, save.getVisibility());

        seat(room, 1).performClick();
        assertEquals(R.drawable.ic_room_player_selection_drug, drawable(seatPart(room, 1, R.id.layout_room_left_player_vote_iv)));
    }

    // endregion

    // region D11 to D13

    @Test
    public void d11_runForSheriffAndWithdraw() throws Exception {
        int me = startAndLogIn(phone());
        Player other = player();
        RoomActivity room = enterRoom(server.openRoom(other.uid, 9, "", false));
        waitUntil("seated", seatNameIs(room, 2, "玩家" + me));
        startGame(room, me, roles(other.uid, 2, me, 1));

        push(me, 921, obj("game_pro", 2, "cur_state", 10, "opt", 0, "time", 30));
        waitUntil("asked to run", dialogShown(room, RoomSelectionDialog.class));
        dialog(room, RoomSelectionDialog.class).getView().findViewById(R.id.layout_room_selection_confirm_ib).performClick();
        waitUntil("the question closed", noDialog(room, RoomSelectionDialog.class));

        push(me, 906, obj("chief_in_list", new JSONArray().put(obj("uid", me))));
        View quit = room.findViewById(R.id.room_bottom_bar_quit_election_iv);
        waitUntil("a candidate", visible(quit));
        assertEquals(R.drawable.ic_room_election_left, drawable(seatPart(room, 2, R.id.layout_room_left_player_election_iv)));
        quit.performClick();
        waitUntil("withdrawn", invisible(quit));
        assertEquals(R.drawable.ic_room_quit_election_left, drawable(seatPart(room, 2, R.id.layout_room_left_player_election_iv)));
        assertEquals(me, other.await(907).getJSONObject("d").getInt("uid"));
    }

    @Test
    public void d11_voteForSheriffAndSeeTheResult() throws Exception {
        int me = startAndLogIn(phone());
        Player other = player();
        RoomActivity room = enterRoom(server.openRoom(other.uid, 9, "", false));
        waitUntil("seated", seatNameIs(room, 2, "玩家" + me));
        startGame(room, me, roles(other.uid, 2, me, 1));
        push(me, 906, obj("chief_in_list", new JSONArray().put(obj("uid", other.uid))));

        push(me, 921, obj("game_pro", 2, "cur_state", 12, "opt", 0, "time", 30));
        waitUntil("the vote", visible(room.findViewById(R.id.layout_game_info_action_ll)));
        seat(room, 1).performClick();
        assertEquals(View.VISIBLE, seatPart(room, 1, R.id.layout_room_left_player_banner_iv).getVisibility());

        push(me, 904, obj("win_uid", other.uid, "vl", new JSONArray().put(obj("uid", me, "touid", other.uid)), "pt", 10));
        waitUntil("the result", dialogShown(room, RoomVoteDialog.class));
        assertEquals(R.drawable.ic_room_police_badge, drawable(seatPart(room, 1, R.id.layout_room_left_player_election_iv)));
        assertTrue(logHas(room, "1号当选警长").holds());
    }

    @Test
    public void d12_sheriffSetsTheSpeakingOrder() throws Exception {
        int me = startAndLogIn(phone());
        Player other = player();
        RoomActivity room = enterRoom(server.openRoom(other.uid, 9, "", false));
        waitUntil("seated", seatNameIs(room, 2, "玩家" + me));
        startGame(room, me, roles(other.uid, 2, me, 1));
        becomeSheriff(room, me, other);

        push(me, 921, obj("game_pro", 2, "cur_state", 20, "opt", 0, "time", 30));
        waitUntil("asked for the order", dialogShown(room, RoomSelectionDialog.class));
        View order = dialog(room, RoomSelectionDialog.class).getView();
        assertEquals("请选择发言顺序", ((TextView) order.findViewById(R.id.layout_room_selection_title_tv)).getText().toString());
        order.findViewById(R.id.layout_room_selection_confirm_ib).performClick();
        JSONObject told = other.await(909).getJSONObject("d");
        assertEquals(271, told.getInt("opt"));
        assertEquals(me, told.getInt("uid"));
    }

    @Test
    public void d12_sheriffKilledTearsTheBadge() throws Exception {
        int me = startAndLogIn(phone());
        Player other = player();
        RoomActivity room = enterRoom(server.openRoom(other.uid, 9, "", false));
        waitUntil("seated", seatNameIs(room, 2, "玩家" + me));
        startGame(room, me, roles(other.uid, 2, me, 1));
        becomeSheriff(room, me, other);

        killedAtNight(room, me);
        View badge = dialog(room, RoomSelectionDialog.class).getView();
        assertEquals("请移交或撕毁警徽", ((TextView) badge.findViewById(R.id.layout_room_selection_title_tv)).getText().toString());
        badge.findViewById(R.id.layout_room_selection_cancel_ib).performClick();
        waitUntil("the badge torn", logHas(room, "警长撕毁了警徽"));
        assertFalse(drawable(seatPart(room, 2, R.id.layout_room_left_player_election_iv)) == R.drawable.ic_room_police_badge);
        assertEquals(206, other.await(911).getJSONObject("d").getInt("opt"));
    }

    @Test
    public void d12_sheriffKilledPassesTheBadge() throws Exception {
        int me = startAndLogIn(phone());
        Player other = player();
        RoomActivity room = enterRoom(server.openRoom(other.uid, 9, "", false));
        waitUntil("seated", seatNameIs(room, 2, "玩家" + me));
        startGame(room, me, roles(other.uid, 2, me, 1));
        becomeSheriff(room, me, other);

        killedAtNight(room, me);
        dialog(room, RoomSelectionDialog.class).getView().findViewById(R.id.layout_room_selection_confirm_ib).performClick();
        waitUntil("choosing whom", visible(room.findViewById(R.id.layout_game_info_action_ll)));
        seat(room, 1).performClick();
        waitUntil("the badge passed", textIs(room, R.id.layout_game_info_move_badge_result_hint_tv, "警徽移交给1号"));
        assertEquals(R.drawable.ic_room_police_badge, drawable(seatPart(room, 1, R.id.layout_room_left_player_election_iv)));
        assertEquals(205, other.await(911).getJSONObject("d").getInt("opt"));
    }

    @Test
    public void d13_exileVoteAndItsResult() throws Exception {
        int me = startAndLogIn(phone());
        Player other = player();
        RoomActivity room = enterRoom(server.openRoom(other.uid, 9, "", false));
        waitUntil("seated", seatNameIs(room, 2, "玩家" + me));
        startGame(room, me, roles(other.uid, 2, me, 1));

        push(me, 921, obj("game_pro", 2, "cur_state", 22, "opt", 0, "time", 30));
        waitUntil("the exile vote", visible(room.findViewById(R.id.layout_game_info_action_ll)));
        seat(room, 1).performClick();
        assertEquals(View.VISIBLE, seatPart(room, 1, R.id.layout_room_left_player_banner_iv).getVisibility());

        push(me, 910, obj("exile_uid", other.uid, "vl", new JSONArray().put(obj("uid", me, "touid", other.uid)), "pt", 10));
        waitUntil("the result", dialogShown(room, RoomVoteDialog.class));
        assertEquals(R.drawable.ic_room_player_state_death, drawable(seatPart(room, 1, R.id.layout_room_left_player_state_iv)));
        assertTrue(logHas(room, "1号被放逐").holds());
    }

    @Test
    public void d13_playerInATieMayNotVoteInThePk() throws Exception {
        int me = startAndLogIn(phone());
        Player other = player();
        RoomActivity room = enterRoom(server.openRoom(other.uid, 9, "", false));
        waitUntil("seated", seatNameIs(room, 2, "玩家" + me));
        startGame(room, me, roles(other.uid, 2, me, 1));
        push(me, 910, obj("exile_uid", 0, "vl", new JSONArray().put(obj("uid", me, "touid", other.uid))
                .put(obj("uid", other.uid, "touid", me)), "pt", 10));
        waitUntil("the tie", visible(seatPart(room, 2, R.id.layout_room_left_player_pk_iv)));

        push(me, 921, obj("game_pro", 2, "cur_state", 25, "opt", 0, "time", 30));
        waitUntil("the PK vote", visible(room.findViewById(R.id.layout_game_info_action_ll)));
        seat(room, 1).performClick();
        assertEquals("您没有投票权", toast());
        assertFalse(visible(seatPart(room, 1, R.id.layout_room_left_player_banner_iv)).holds());
    }

    // endregion

    // region helpers

    /** The game starts with these roles (902); own role board shows. */
    private void startGame(RoomActivity room, int me, JSONArray roles) throws Exception {
        push(me, 902, obj("game_id", "g" + me, "pt", 10, "rl", roles));
        waitUntil("own role board", dialogShown(room, RoleBoardDialog.class));
    }

    /** The user wins the sheriff election (904). */
    private void becomeSheriff(RoomActivity room, int me, Player other) throws Exception {
        push(me, 904, obj("win_uid", me, "vl", new JSONArray().put(obj("uid", other.uid, "touid", me)), "pt", 10));
        waitUntil("own badge", drawableIs(seatPart(room, 2, R.id.layout_room_left_player_election_iv), R.drawable.ic_room_police_badge));
    }

    /** The user was killed at night (905), the death is shown (921 state 17), then the last words (912). */
    private void killedAtNight(RoomActivity room, int me) throws Exception {
        push(me, 905, obj("opt", 152, "kill_id", me, "drug_id", 0));
        push(me, 921, obj("game_pro", 2, "cur_state", 17, "opt", 0, "time", 10));
        final View state = seatPart(room, 2, R.id.layout_room_left_player_state_iv);
        waitUntil("own death shown", new Condition() {
            @Override
            public boolean holds() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return drawable(state) == R.drawable.ic_room_player_state_death;
            }
        });
        push(me, 912, obj("game_pro", 2, "cur_state", 18, "touid", me, "spt", 30));
        waitUntil("asked about the badge", dialogShown(room, RoomSelectionDialog.class));
    }

    private static String phone() {
        sPhone++;
        return "1391100" + String.format("%04d", sPhone);
    }

    /** Another player, logged in over HTTP and WCP as the app does. */
    private Player player() throws Exception {
        Player player = new Player(phone());
        mPlayers.add(player);
        return player;
    }

    /** Joins the room by id as the home page does (room info, join, voice channel), then opens it. */
    private RoomActivity enterRoom(int roomId) throws Exception {
        final AgoraManager agora = AgoraManager.getInstance();
        final boolean[] inChannel = {false};
        agora.setFastAudioEventListener(new FastAudioEventListener() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                inChannel[0] = true;
            }
        });
        RoomManager roomManager = AppApplication.getInstance().getManager(RoomManager.class);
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
        roomManager.getRoomInfo(roomId);
        waitUntil("in the room's voice channel", new Condition() {
            @Override
            public boolean holds() {
                return inChannel[0];
            }
        });
        mRoom = Robolectric.buildActivity(RoomActivity.class).setup();
        return mRoom.get();
    }

    /** Pushes a packet of the game's flow to a user through the server. */
    private static void push(int uid, int id, JSONObject d) {
        try {
            assertTrue(server.push(uid, new JSONObject().put("id", id).put("result", 0).put("d", d).toString()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject obj(Object... keysAndValues) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    /** The role list of 902: user id, role, user id, role... */
    private static JSONArray roles(int... uidsAndRoles) throws Exception {
        JSONArray rl = new JSONArray();
        for (int i = 0; i < uidsAndRoles.length; i += 2) {
            rl.put(obj("uid", uidsAndRoles[i], "role", uidsAndRoles[i + 1]));
        }
        return rl;
    }

    private static Condition dialogShown(final RoomActivity room, final Class<? extends Fragment> type) {
        return new Condition() {
            @Override
            public boolean holds() {
                return dialog(room, type) != null;
            }
        };
    }

    /** Whether one of the narration clips is on the device: the first play of a clip fetches it. */
    private static Condition narrationFetched(final String[] clips) {
        return new Condition() {
            @Override
            public boolean holds() {
                for (String clip : clips) {
                    if (new File(SdManager.getInstance().getAudioPath() + "1001/" + clip).exists()) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    private static Condition noDialog(final RoomActivity room, final Class<? extends Fragment> type) {
        return new Condition() {
            @Override
            public boolean holds() {
                return dialog(room, type) == null;
            }
        };
    }

    private static Condition visible(final View view) {
        return new Condition() {
            @Override
            public boolean holds() {
                return view.getVisibility() == View.VISIBLE;
            }
        };
    }

    private static Condition invisible(final View view) {
        return new Condition() {
            @Override
            public boolean holds() {
                return view.getVisibility() != View.VISIBLE;
            }
        };
    }

    private static Condition drawableIs(final View imageView, final int resId) {
        return new Condition() {
            @Override
            public boolean holds() {
                return drawable(imageView) == resId;
            }
        };
    }

    private static Condition textIs(final RoomActivity room, final int id, final String text) {
        return new Condition() {
            @Override
            public boolean holds() {
                return text.equals(text(room, id));
            }
        };
    }

    private static Condition toastIs(final String text) {
        return new Condition() {
            @Override
            public boolean holds() {
                return text.equals(toast());
            }
        };
    }

    private static Condition logHas(final RoomActivity room, final String text) {
        return new Condition() {
            @Override
            public boolean holds() {
                for (String entry : logTexts(room)) {
                    if (entry.contains(text)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /**
     * The auction's finger hints restart themselves when they end, and idling the looper would
     * play them for ever: frames then come only as the clock moves (see waitInFrames).
     */
    private static void holdAnimations() {
        ShadowChoreographer.setPaused(true);
    }

    /** waitUntil for held animations: moves the clock a frame at a time. */
    private static void waitInFrames(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            assertTrue("timed out waiting for: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
        }
    }

    private static void touch(View view, int action) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The local mute state of the voice SDK stand-in's engine. */
    private static boolean voiceMuted() throws Exception {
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
        return picture == null ? 0 : shadowOf(picture).getCreatedFromResId();
    }

    /** The seat view of a seat number in a room of 9. */
    private static View seat(RoomActivity room, int pos) {
        int[] ids = {R.id.layout_player_all_player1_view, R.id.layout_player_all_player2_view,
                R.id.layout_player_all_player3_view, R.id.layout_player_all_player4_view,
                R.id.layout_player_all_player5_view, R.id.layout_player_all_player6_view,
                R.id.layout_player_all_player7_view, R.id.layout_player_all_player8_view,
                R.id.layout_player_all_player9_view};
        return room.findViewById(ids[pos - 1]);
    }

    /** A view of a left-side seat (1 to 6) by its id in layout_room_left_player. */
    private static View seatPart(RoomActivity room, int pos, int id) {
        return seat(room, pos).findViewById(id);
    }

    private static String seatName(RoomActivity room, int pos) {
        return ((TextView) seatPart(room, pos, R.id.layout_room_left_player_name_tv)).getText().toString();
    }

    private static Condition seatNameIs(final RoomActivity room, final int pos, final String name) {
        return new Condition() {
            @Override
            public boolean holds() {
                return name.equals(seatName(room, pos));
            }
        };
    }

    private static String text(RoomActivity room, int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    /** The texts of the room's log, one string per entry, as its rows show them. */
    private static List<String> logTexts(RoomActivity room) {
        RecyclerView rv = (RecyclerView) room.findViewById(R.id.layout_game_info_log_rv);
        RecyclerView.Adapter adapter = rv.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            StringBuilder sb = new StringBuilder();
            collectTexts(holder.itemView, sb);
            texts.add(sb.toString());
        }
        return texts;
    }

    private static void collectTexts(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** The shown dialog fragment of the class, or null. */
    private static <T extends Fragment> T dialog(RoomActivity room, Class<T> type) {
        for (Fragment fragment : room.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * Another player: an account on the server, logged in by phone over HTTP (104005) for the WCP
     * check key, then over WCP (103); reads the packets it gets on a thread of its own.
     */
    private static class Player {
        final int uid;
        private final Socket mSocket;
        private final OutputStream mOut;
        private final LinkedBlockingQueue<JSONObject> mGot = new LinkedBlockingQueue<>();

        Player(String phone) throws Exception {
            uid = server.createAccount(phone, "secret1");
            HttpURLConnection http = (HttpURLConnection) new URL(server.getBaseUrl() + "/user_api/").openConnection();
            http.setDoOutput(true);
            http.getOutputStream().write(("op_type=104005&account_num=" + phone + "&user_pwd=" + md5("secret1"))
                    .getBytes(StandardCharsets.UTF_8));
            BufferedReader httpIn = new BufferedReader(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8));
            JSONObject data = new JSONObject(httpIn.readLine()).getJSONObject("data");
            httpIn.close();
            mSocket = new Socket("127.0.0.1", data.getInt("port"));
            mOut = mSocket.getOutputStream();
            final BufferedReader in = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), StandardCharsets.UTF_8));
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String line;
                        while ((line = in.readLine()) != null) {
                            mGot.add(new JSONObject(line));
                        }
                    } catch (Exception e) {
                        // closed
                    }
                }
            });
            reader.setDaemon(true);
            reader.start();
            send(103, obj("ak", data.getString("check_key")));
            assertEquals(0, await(104).getInt("result"));
        }

        void send(int id, JSONObject d) throws Exception {
            JSONObject p = new JSONObject().put("id", id).put("uid", uid).put("d", d);
            mOut.write((p + "\n").getBytes(StandardCharsets.UTF_8));
            mOut.flush();
        }

        /** The next packet of this id that came, skipping others; the app runs meanwhile. */
        JSONObject await(int id) throws Exception {
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                JSONObject p = mGot.poll(20, TimeUnit.MILLISECONDS);
                if (p != null && p.getInt("id") == id) {
                    return p;
                }
            }
            throw new AssertionError("player " + uid + " got no " + id);
        }

        void close() {
            try {
                mSocket.close();
            } catch (Exception e) {
                // closed
            }
        }
    }

    // endregion
}
