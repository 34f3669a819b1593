/*
 * Drives the friends tab of MainActivity, the chat screen, other players' profiles and pushed
 * messages through Robolectric, with OtherPlayer acting as a second client on the test server.
 * Each test logs in a new account from phone(), makes OtherPlayer peers friends over HTTP (friend,
 * onlineFriend), and has them push messages, invitations or requests through deliver. It then
 * checks rows, counts, toasts and the next screen. Helpers such as listOf, recycler and chatRow
 * wait until a list both holds and lays out a given number of rows, and next and nextLater build
 * the screen an intent started. settle runs after every test so HTTP answers still under way land
 * in that test.
 */
package com.pribedor.lrcq.ui.friends;

import static com.pribedor.lrcq.OtherPlayer.postAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pribedor.lrcq.AppTestCase;
import com.pribedor.lrcq.OtherPlayer;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.http.requester.HttpRequester;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.ui.friends.chat.ImageViewActivity;
import com.pribedor.lrcq.ui.friends.chat.RecyclerViewChatActivity;
import com.pribedor.lrcq.ui.main.MainActivity;
import com.pribedor.lrcq.ui.room.RoomActivity;
import com.pribedor.lrcq.ui.room.ShareDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The friends tab (messages, friends list, invitations, new friends), the chat, another player's
 * profile, and the messages that arrive by push. The other player (OtherPlayer) is a raw client of
 * the stand-in server: HTTP form posts and its own WCP link.
 */
public class FriendsJobsTest extends AppTestCase {

    /**
     * The system message every new account in these tests finds in row 0 of the messages page.
     */
    private static final String WELCOME = "欢迎来到狼人杀，祝你游戏愉快！";
    /**
     * The counter is static, so it keeps counting across all tests in the run and no two accounts
     * share a number.
     */
    private static int sPhone = 0;
    /**
     * Replaced each time openFriendsTab builds a new MainActivity.
     */
    private MainActivity mMain;
    /**
     * The logged-in user's id, set by logIn or logInAs.
     */
    private int mUid;

    // region E1 to E4, I4, I5: conversations

    @Test
    public void e1ConversationListShowsTheSystemMessageAndTheChats() throws Exception {
        logIn();
        OtherPlayer peer = onlineFriend();
        // Row 0 is the system message header and row 1 the conversation, so the list is awaited at
        // 2 rows.
        ListView list = conversationWith(peer, "今晚一起玩吗");
        // The system message comes by its own request.
        waitUntil("system message", () -> WELCOME.equals(text(list.getChildAt(0), R.id.layout_system_msg_content_tv)));
        View row = list.getChildAt(1);
        assertEquals("玩家" + peer.uid, text(row, R.id.chat_list_friend_nickname_tv));
        assertEquals("今晚一起玩吗", text(row, R.id.chat_list_last_content_tv));
        // One pushed message gives an unread count of "1".
        assertEquals("1", text(row, R.id.chat_list_unread_num_tv));
    }

    @Test
    public void e2HeaderOpensTheSystemMessages() throws Exception {
        logIn();
        openFriendsTab();
        // Tapping the header row opens SystemMsgActivity, which must list the single welcome
        // message and hide its empty view.
        click(msgList(1), 0);
        SystemMsgActivity screen = next(mMain, SystemMsgActivity.class);
        ListView msgs = screen.findViewById(R.id.swipe_target);
        waitUntil("system messages", () -> msgs.getCount() == 1);
        assertEquals(WELCOME, text(msgs.getChildAt(0), R.id.layout_system_msg_item_content_tv));
        assertEquals(View.GONE, screen.findViewById(R.id.activity_system_msg_empty_tv).getVisibility());
    }

    @Test
    public void e3RowOfAFriendOpensTheChat() throws Exception {
        logIn();
        OtherPlayer peer = onlineFriend();
        click(conversationWith(peer, "在吗"), 1);
        // nextLater is used because the chat is started only once an answer arrives. Once the chat
        // is open, the row's unread badge in the messages list must be hidden.
        RecyclerViewChatActivity chat = nextLater(mMain, RecyclerViewChatActivity.class);
        assertEquals("玩家" + peer.uid, text(chat, R.id.activity_chat_title_tv));
        assertEquals("在吗", text(chatRow(chat, 0, 1), R.id.chat_receive_msg_tv));
        ListView list = msgList(2);
        waitUntil("read", () -> list.getChildAt(1).findViewById(R.id.chat_list_unread_num_tv).getVisibility() == View.GONE);
    }

    @Test
    public void e3RowOfSomeoneNoLongerAFriendOffersItsRemoval() throws Exception {
        logIn();
        // This peer is logged in but was never made a friend. After the removal is confirmed,
        // msgList(1) waits for only the header to remain, and no screen may have been started.
        click(conversationWith(new OtherPlayer(phone()).logIn(), "加个好友吧"), 1);
        latestAlert("该好友已不存在").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        msgList(1);
        assertEquals(null, shadowOf(mMain).getNextStartedActivity());
    }

    @Test
    public void e4LongPressDeletesAConversation() throws Exception {
        logIn();
        longClick(conversationWith(onlineFriend(), "删掉我"), 1);
        // Confirming removes the row. A new MainActivity then reads the database again and must
        // also show only the header, with the friends-tab badge hidden.
        latestAlert("确定要删除与该好友的聊天记录吗？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        msgList(1);
        // Gone from the database too: a new visit shows only the header.
        openFriendsTab();
        msgList(1);
        assertEquals(View.GONE, mMain.findViewById(R.id.layout_friends_tab_unread_tv).getVisibility());
    }

    @Test
    public void e4TheSystemMessageCannotBeDeleted() throws Exception {
        logIn();
        openFriendsTab();
        // Row 0 is the system message; a long press on it is refused with a toast.
        longClick(msgList(1), 0);
        assertEquals("系统消息不能删除", toast());
    }

    @Test
    public void i4ChatMessageByPushShowsTheDotsAndTheRow() throws Exception {
        logIn();
        OtherPlayer peer = onlineFriend();
        openFriendsTab();
        msgList(1);
        // This message is pushed after the tab is open, so the list grows to 2 rows. The
        // friends-tab badge shows "1", and main tab 0 shows its red point.
        chat(peer, mUid, "来了");
        ListView list = msgList(2);
        assertEquals("来了", text(list.getChildAt(1), R.id.chat_list_last_content_tv));
        assertEquals("1", text(mMain, R.id.layout_friends_tab_unread_tv));
        View msgTab = mMain.mTabHost.getTabWidget().getChildAt(0);
        assertEquals(View.VISIBLE, msgTab.findViewById(R.id.main_tab_item_red_point_view).getVisibility());
    }

    @Test
    public void i4ChatMessageByPushShowsInTheOpenChat() throws Exception {
        logIn();
        OtherPlayer peer = onlineFriend();
        RecyclerViewChatActivity chat = openChatThroughProfile(peer);
        chat(peer, mUid, "看到了吗");
        assertEquals("看到了吗", text(chatRow(chat, 0, 1), R.id.chat_receive_msg_tv));
    }

    @Test
    public void i5OfflineMessagesAreFetchedAtStart() throws Exception {
        String phone = phone();
        // The account is created before the app logs in, so the message waits on the server. The
        // app must fetch it during logInAs.
        int uid = server.createAccount(phone, "secret1");
        chat(new OtherPlayer(phone()).logIn(), uid, "你不在的时候我来过");
        logInAs(phone);
        openFriendsTab();
        assertEquals("你不在的时候我来过", text(msgList(2).getChildAt(1), R.id.chat_list_last_content_tv));
    }

    // endregion

    // region E5, E6, E8: chat

    @Test
    public void e5SendsAText() throws Exception {
        logIn();
        OtherPlayer peer = onlineFriend();
        RecyclerViewChatActivity chat = openChatThroughProfile(peer);
        send(chat, "我们开一局");
        // awaitMessage returns what the peer's own link received. Type 101 is the text type that
        // chat() also sends.
        JSONObject sc = peer.awaitMessage();
        assertEquals(101, sc.getInt("msg_type"));
        assertEquals("我们开一局", sc.getString("content"));
        // The input field is cleared after a send.
        assertEquals("", text(chat, R.id.activity_chat_input_et));
        assertEquals("我们开一局", text(chatRow(chat, 0, 1), R.id.chat_send_msg_tv));
    }

    @Test
    public void e5AnEmptyTextIsNotSent() throws Exception {
        logIn();
        RecyclerViewChatActivity chat = openChatThroughProfile(friend());
        // Input made only of spaces counts as empty, and nothing is added to the chat.
        send(chat, "   ");
        assertEquals("不能发送空白消息", toast());
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.swipe_target)).getAdapter().getItemCount());
    }

    @Test
    public void e5SendsAnImageFromTheGallery() throws Exception {
        logIn();
        OtherPlayer peer = onlineFriend();
        RecyclerViewChatActivity chat = openChatThroughProfile(peer);
        File photo = new File(chat.getCacheDir(), "photo.jpg");
        // Known bytes are written so fetched() can download the uploaded attachment by attach_name
        // and compare them as text.
        Files.write(photo.toPath(), "picture bytes".getBytes("UTF-8"));
        pickImage(chat, photo);
        JSONObject sc = peer.awaitMessage();
        assertEquals(102, sc.getInt("msg_type"));
        assertEquals("picture bytes", fetched(sc.getString("attach_name")));
        View row = chatRow(chat, 0, 1);
        // The "more" panel closes after a pick. sentRow waits until row 0 no longer shows the
        // failure mark, meaning the upload has finished.
        assertEquals(View.GONE, chat.findViewById(R.id.activity_chat_more_view).getVisibility());
        sentRow(chat, 0);
        // The sender's own row keeps its local file.
        row.findViewById(R.id.chat_send_image_message).performClick();
        assertEquals(photo.getPath(), next(chat, ImageViewActivity.class).getIntent().getStringArrayListExtra("images").get(0));
    }

    @Test
    public void e5AnImageThatFailsToUploadShowsAsFailed() throws Exception {
        logIn();
        RecyclerViewChatActivity chat = openChatThroughProfile(friend());
        // This file is never written, so the upload fails and the row must show its failure icon.
        pickImage(chat, new File(chat.getCacheDir(), "gone.jpg"));
        View row = chatRow(chat, 0, 1);
        waitUntil("shown failed", () -> row.findViewById(R.id.chat_send_fail_img_iv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void e5SendsAVoiceMessage() throws Exception {
        logIn();
        OtherPlayer peer = onlineFriend();
        RecyclerViewChatActivity chat = openChatThroughProfile(peer);
        View talk = talkButton(chat);
        touch(talk, MotionEvent.ACTION_DOWN);
        // Robolectric's recorder writes nothing: the test puts the clip where it records.
        Field clip = RecyclerViewChatActivity.class.getDeclaredField("mVoicePath");
        clip.setAccessible(true);
        Files.write(new File((String) clip.get(chat)).toPath(), "voice clip bytes".getBytes("UTF-8"));
        // Advancing the clock 3 s between down and up gives a 3 s clip: it is sent as attach_dur 3
        // and shown as "3.0\"".
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        touch(talk, MotionEvent.ACTION_UP);
        JSONObject sc = peer.awaitMessage();
        assertEquals(103, sc.getInt("msg_type"));
        assertEquals(3, sc.getInt("attach_dur"));
        assertEquals("voice clip bytes", fetched(sc.getString("attach_name")));
        assertEquals("3.0\"", text(chatRow(chat, 0, 1), R.id.chat_send_voice_time));
    }

    @Test
    public void e5AVoiceUnderOneSecondIsNotSent() throws Exception {
        logIn();
        RecyclerViewChatActivity chat = openChatThroughProfile(friend());
        View talk = talkButton(chat);
        touch(talk, MotionEvent.ACTION_DOWN);
        // Down then up with no clock advance is under one second, so only the too-short toast
        // appears.
        touch(talk, MotionEvent.ACTION_UP);
        assertEquals("说话时间太短", toast());
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.swipe_target)).getAdapter().getItemCount());
    }

    @Test
    public void e6HistoryShowsImagesAndVoices() throws Exception {
        logIn();
        OtherPlayer peer = onlineFriend();
        openFriendsTab();
        // The peer pushes an image (type 102) and then a voice message (type 103). rowContent
        // waits for each type's placeholder in the conversation row before the next push.
        sendMsg(peer, mUid, new JSONObject().put("msg_type", 102).put("attach_name", server.getBaseUrl() + "/img/a.png"));
        rowContent("[图片]");
        sendMsg(peer, mUid, new JSONObject().put("msg_type", 103).put("attach_name", server.getBaseUrl() + "/files/v.amr")
                .put("attach_dur", 4));
        rowContent("[语音]");
        click(msgList(2), 1);
        RecyclerViewChatActivity chat = nextLater(mMain, RecyclerViewChatActivity.class);
        // The chat holds 2 rows, the image at 0 and the voice at 1. The voice's unread dot hides
        // once it is played.
        View voice = chatRow(chat, 1, 2);
        assertEquals("4.0\"", text(voice, R.id.chat_receiver_voice_time));
        assertEquals(View.VISIBLE, voice.findViewById(R.id.chat_receiver_voice_unread).getVisibility());
        voice.findViewById(R.id.chat_voice_group).performClick();
        assertEquals(View.GONE, voice.findViewById(R.id.chat_receiver_voice_unread).getVisibility());
        chatRow(chat, 0, 2).findViewById(R.id.chat_receive_image_message).performClick();
        ImageViewActivity viewer = next(chat, ImageViewActivity.class);
        // "1/1" means the viewer holds exactly one image.
        assertEquals("1/1", text(viewer, R.id.activity_image_view_index_tv));
        voice.findViewById(R.id.chat_receive_avatar_iv).performClick();
        // The avatar on a received row opens OtherDetailActivity for the sender's uid.
        assertEquals(peer.uid, next(chat, OtherDetailActivity.class).getIntent().getIntExtra("from_user_id", 0));
    }

    @Test
    public void e8HelperAccountWelcomesAndAnswers() throws Exception {
        logIn();
        openFriendsTab();
        // Row 0 of the friends list opens a chat titled "系统消息". That chat starts with the welcome,
        // and the text sent becomes row 1.
        click(page(PhoneBookFragment.class).getView().findViewById(R.id.swipe_target), 0);
        RecyclerViewChatActivity chat = next(mMain, RecyclerViewChatActivity.class);
        assertEquals("系统消息", text(chat, R.id.activity_chat_title_tv));
        assertTrue(text(chatRow(chat, 0, 1), R.id.chat_receive_msg_tv).contains("小狼将竭诚为您解答"));
        send(chat, "怎么玩？");
        chatRow(chat, 1, 2);
        assertEquals("怎么玩？", text(sentRow(chat, 1), R.id.chat_send_msg_tv));
        openFriendsTab();
        ListView list = msgList(2);
        assertEquals("系统消息", text(list.getChildAt(1), R.id.chat_list_friend_nickname_tv));
        click(list, 1);
        // Opening the conversation again must show both rows, so they were stored.
        chatRow(next(mMain, RecyclerViewChatActivity.class), 1, 2);
    }

    @Test
    public void e8TheWelcomeIsWrittenOnce() throws Exception {
        logIn();
        openFriendsTab();
        // With no friends, the friends list holds only row 0. The chat is opened twice, and after
        // idling the second chat still has one row, so the welcome was not written again.
        ListView friends = friendsList(1);
        click(friends, 0);
        chatRow(next(mMain, RecyclerViewChatActivity.class), 0, 1);
        click(friends, 0);
        RecyclerViewChatActivity again = next(mMain, RecyclerViewChatActivity.class);
        idle();
        chatRow(again, 0, 1);
    }

    // endregion

    // region E7, E9 to E14, I6, I7: friends, invitations, profiles

    @Test
    public void e7FriendsListPagesAndRefreshes() throws Exception {
        logIn();
        // Sixteen friends fill more than one page. The first load shows 15 rows after row 0, load
        // more adds the 16th, and a refresh goes back to the first 15.
        for (int i = 0; i < 16; i++) {
            friend();
        }
        openFriendsTab();
        PhoneBookFragment book = page(PhoneBookFragment.class);
        ListView list = book.getView().findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = book.getView().findViewById(R.id.friend_phone_book_stll);
        rowCount(list, 1 + 15);
        swipe.setLoadingMore(true);
        rowCount(list, 1 + 16);
        assertFalse(swipe.isLoadingMore());
        swipe.setRefreshing(true);
        rowCount(list, 1 + 15);
        assertFalse(swipe.isRefreshing());
        assertTrue(text(list.getChildAt(1), R.id.friend_nickname_tv).startsWith("玩家"));
    }

    @Test
    public void e7RefreshingWithoutANetworkSaysSo() throws Exception {
        logIn();
        friend();
        openFriendsTab();
        friendsList(2);
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) mMain.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Clearing both the Wi-Fi and the mobile network info makes the app see no network. The
        // refresh then ends with the no-network toast, and the list keeps its 2 rows.
        net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        SwipeToLoadLayout swipe = page(PhoneBookFragment.class).getView().findViewById(R.id.friend_phone_book_stll);
        swipe.setRefreshing(true);
        waitForToast("网络不可用，请检查网络设置");
        assertFalse(swipe.isRefreshing());
        friendsList(2);
    }

    @Test
    public void e9LocatingAFriendInARoomJoinsIt() throws Exception {
        logIn();
        // The peer opens a room, and locating them from the profile must start RoomActivity.
        onlineFriend().openRoom("一起来", 6);
        nextLater(locateFromProfile(), RoomActivity.class);
    }

    @Test
    public void e9AFriendNotInARoomIsSaid() throws Exception {
        logIn();
        // An online friend who is in no room gives the not-in-a-room toast.
        onlineFriend();
        locateFromProfile();
        waitForToast("好友不在房间中");
    }

    @Test
    public void e9AnOfflineFriendIsSaidFromTheFriendsList() throws Exception {
        logIn();
        // friend() does not log the peer in, so locating them says they are offline. The
        // microphone is granted first because e9LocatingWithoutMicrophoneIsRefused shows that
        // locating is refused without it.
        friend();
        openFriendsTab();
        ListView list = friendsList(2);
        grantMicrophone();
        list.getChildAt(1).findViewById(R.id.friend_location_btn).performClick();
        waitForToast("好友不在线");
    }

    @Test
    public void e9LocatingWithoutMicrophoneIsRefused() throws Exception {
        logIn();
        friend();
        openFriendsTab();
        friendsList(2).getChildAt(1).findViewById(R.id.friend_location_btn).performClick();
        assertEquals("没有录音权限，无法进入好友房间", toast());
    }

    @Test
    public void i6RoomInvitationByPushIsListed() throws Exception {
        logIn();
        OtherPlayer peer = onlineFriend();
        invitedBy(peer, 10001, 6);
        View row = invitations(1).getChildAt(0);
        String name = "玩家" + peer.uid;
        // The inviter's name fills in after the row appears, so it is waited for.
        waitUntil("inviter's name", () -> name.equals(text(row, R.id.friend_nickname_tv)));
        assertEquals("邀请你一起玩游戏", text(row, R.id.request_add_content_tv));
        // Tab 2 of the friends page counts the one invitation.
        assertEquals("1", text(tab(2), R.id.layout_friends_tab_unread_tv));
    }

    @Test
    public void e10AcceptingAnInvitationJoinsTheRoom() throws Exception {
        logIn();
        OtherPlayer peer = onlineFriend();
        // openRoom returns the id of the room the peer opened, and that id goes into the
        // invitation.
        invitedBy(peer, peer.openRoom("一起来", 6), 6);
        grantMicrophone();
        invitations(1).getChildAt(0).findViewById(R.id.layout_friends_msg_agree_btn).performClick();
        // After accepting, the invitation is removed from the list.
        invitations(0);
        nextLater(mMain, RoomActivity.class);
    }

    @Test
    public void e10RejectingAnInvitationRemovesIt() throws Exception {
        logIn();
        invitedBy(onlineFriend(), 10001, 6);
        invitations(1).getChildAt(0).findViewById(R.id.layout_friends_msg_reject_btn).performClick();
        invitations(0);
        // The count is made again from the database once the invitation is gone from it.
        waitUntil("no invitations counted", () -> tab(2).findViewById(R.id.layout_friends_tab_unread_tv).getVisibility() == View.GONE);
        // The page must show its empty view now, and again after a new MainActivity reads the
        // database.
        emptyShown(page(InvitationFragment.class));
        // Nothing is left in the database.
        openFriendsTab();
        emptyShown(page(InvitationFragment.class));
    }

    @Test
    public void e10ABigRoomNeedsLevelTwo() throws Exception {
        logIn();
        // An invitation to a 12-seat room, unlike the 6-seat ones, is refused for a new account
        // with the level message, and the invitation is still removed.
        invitedBy(onlineFriend(), 10001, 12);
        invitations(1).getChildAt(0).findViewById(R.id.layout_friends_msg_agree_btn).performClick();
        assertTrue(toast().startsWith("等级达到2级才能加入好友的房间"));
        invitations(0);
    }

    @Test
    public void e11AcceptingAFriendRequestAddsTheFriend() throws Exception {
        logIn();
        OtherPlayer peer = askedByANewPlayer();
        // The request is listed on NewFriendFragment. Accepting it removes the row and puts the
        // peer at row 1 of the friends list.
        RecyclerView requests = requests(1);
        assertEquals("玩家" + peer.uid, text(requests.getChildAt(0), R.id.friend_nickname_tv));
        requests.getChildAt(0).findViewById(R.id.layout_friends_msg_agree_btn).performClick();
        waitForToast("已同意好友请求");
        requests(0);
        assertEquals("玩家" + peer.uid, text(friendsList(2).getChildAt(1), R.id.friend_nickname_tv));
    }

    @Test
    public void e11RejectingAFriendRequestRemovesIt() throws Exception {
        logIn();
        askedByANewPlayer();
        requests(1).getChildAt(0).findViewById(R.id.layout_friends_msg_reject_btn).performClick();
        waitForToast("已拒绝好友请求");
        requests(0);
        assertEquals(-102, postAs(mUid, 101001, "filter_type", 2).getInt("result"));
    }

    @Test
    public void e11ARowTappedAfterAnotherIsAnsweredOpensItsOwnProfile() throws Exception {
        logIn();
        // Two requests arrive, one posted here and one from askedByANewPlayer. The name on row 1
        // is kept. Row 0 is then rejected, and tapping the single row left must open that
        // remaining player's profile.
        new OtherPlayer(phone()).post(101003, "from_user_id", mUid, "type", 1);
        askedByANewPlayer();
        RecyclerView requests = requests(2);
        String left = text(requests.getChildAt(1), R.id.friend_nickname_tv);
        requests.getChildAt(0).findViewById(R.id.layout_friends_msg_reject_btn).performClick();
        waitForToast("已拒绝好友请求");

        requests(1).getChildAt(0).performClick();
        assertEquals(left, "玩家" + next(mMain, OtherDetailActivity.class).getIntent().getIntExtra("from_user_id", 0));
    }

    @Test
    public void e12SharesTheInviteLink() throws Exception {
        logIn();
        openFriendsTab();
        NewFriendFragment page = page(NewFriendFragment.class);
        emptyShown(page);
        // The link is made from the invite details the page asked for at start.
        settle();
        View invite = page.getView().findViewById(R.id.layout_friends_invite_btn);
        assertTrue(invite.isShown());
        invite.performClick();
        idle();
        ShareDialog share = (ShareDialog) page.getChildFragmentManager().findFragmentByTag("share");
        assertNotNull(share);
        // The share link is built from the server's base URL and the user's uid, with an empty
        // cid.
        assertEquals(server.getBaseUrl() + "/help/invite.php?uid=" + mUid + "&cid=", share.getArguments().getString("share_url"));
        assertTrue(share.getArguments().getString("content").contains("玩家" + mUid));
    }

    @Test
    public void e13ProfileShowsThePlayerAndTheirPhotos() throws Exception {
        logIn();
        OtherPlayer peer = friend();
        // The peer posts one photo record with request 101031. The profile's photo wall then holds
        // one page, which hides the default picture. Being a friend shows the send-message button.
        assertEquals(0, peer.post(101031, "type", 1, "file_name", "p1.jpg").getInt("result"));
        OtherDetailActivity profile = openProfileFromFriendsList();
        assertEquals("玩家" + peer.uid, text(profile, R.id.layout_other_detail_nickname_tv));
        waitUntil("photo wall", () -> {
            android.support.v4.view.ViewPager wall = profile.findViewById(R.id.layout_other_detail_vp);
            return wall.getAdapter() != null && wall.getAdapter().getCount() == 1;
        });
        assertEquals(View.GONE, profile.findViewById(R.id.layout_other_detail_default_pic_iv).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.layout_other_detail_send_msg_btn).getVisibility());
    }

    @Test
    public void e13ProfileButtonsOpenTheirScreens() throws Exception {
        logIn();
        friend();
        OtherDetailActivity profile = openProfileFromFriendsList();
        // This button only shows a not-yet-open toast; the grade, avatar and report buttons open a
        // screen, a dialog and a dialog.
        profile.findViewById(R.id.layout_other_detail_present_figure_fl).performClick();
        assertEquals("暂未开放，敬请期待...", toast());
        profile.findViewById(R.id.layout_other_detail_grade_fl).performClick();
        assertNotNull(next(profile, com.pribedor.lrcq.ui.personal.UserGradeActivity.class).getIntent()
                .getSerializableExtra("user_detail"));
        profile.findViewById(R.id.layout_other_detail_avatar_iv).performClick();
        idle();
        assertNotNull(profile.getSupportFragmentManager().findFragmentByTag(com.pribedor.lrcq.ui.personal.UserAvatarDialog.TAG));
        profile.findViewById(R.id.layout_other_detail_report_iv).performClick();
        idle();
        assertNotNull(profile.getSupportFragmentManager().findFragmentByTag(
                com.pribedor.lrcq.view.room.ReportDialog.class.getSimpleName()));
    }

    @Test
    public void e14AddsAFriendFromTheirProfile() throws Exception {
        logIn();
        askedByANewPlayer();
        requests(1).getChildAt(0).performClick();
        OtherDetailActivity profile = nextLater(mMain, OtherDetailActivity.class);
        // For someone who is not a friend the send-message button is hidden. The first tap of the
        // friend button sends a request, and the second tap gives the already-sent toast.
        waitUntil("profile", () -> profile.findViewById(R.id.layout_other_detail_send_msg_btn).getVisibility() == View.GONE);
        profile.findViewById(R.id.layout_other_detail_friend_opt_btn).performClick();
        waitForToast("好友请求已发送");
        profile.findViewById(R.id.layout_other_detail_friend_opt_btn).performClick();
        waitForToast("已发送过好友请求，请等待对方同意");
    }

    @Test
    public void e14DeletesAFriendFromTheirProfile() throws Exception {
        logIn();
        friend();
        OtherDetailActivity profile = openProfileFromFriendsList();
        profile.findViewById(R.id.layout_other_detail_friend_opt_btn).performClick();
        // Confirming the deletion closes the profile.
        latestAlert("确定要删除该好友吗？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除好友成功");
        assertTrue(profile.isFinishing());
        assertEquals(-102, postAs(mUid, 101001, "filter_type", 1).getInt("result"));
    }

    @Test
    public void i7FriendRequestByPushInARoomAsksToAdd() throws Exception {
        logIn();
        OtherPlayer peer = onlineFriend();
        peer.openRoom("一起来", 6);
        RoomActivity room = nextLater(locateFromProfile(), RoomActivity.class);
        // A message of type 401 pushed while the user is in the room makes the room show the
        // fragment tagged "add".
        sendMsg(peer, mUid, new JSONObject().put("msg_type", 401).put("content", ""));
        waitUntil("add friend dialog", () -> room.getSupportFragmentManager().findFragmentByTag("add") != null);
    }

    // endregion

    // region helpers

    /**
     * Lets the answers to requests still under way land in this test (a room screen asks for its
     * players' cards), not in the next one's set-up.
     */
    @After
    public void settle() throws Exception {
        // The HTTP client's pool is cast to ThreadPoolExecutor so its active count can be read.
        ThreadPoolExecutor http = (ThreadPoolExecutor) HttpRequester.asyncHttpClient.getThreadPool();
        int[] quiet = {0};
        waitUntil("no requests under way", () -> {
            // quiet counts polls in a row with no active request, and any active request resets it
            // to 0. Four quiet polls (more than 3) are needed, so a request that starts just after
            // another ends is still waited for.
            quiet[0] = http.getActiveCount() == 0 ? quiet[0] + 1 : 0;
            return quiet[0] > 3;
        });
    }

    private static String phone() {
        // The counter is padded to five digits, for example 7 becomes "00007".
        return String.format("139012%05d", ++sPhone);
    }

    private void logIn() throws Exception {
        mUid = startAndLogIn(phone());
    }

    /** Logs in to an account made before, as startAndLogIn does for a new one. */
    private void logInAs(String phone) throws Exception {
        AppApplication app = startApp();
        // The password matches the one i5 gives server.createAccount. The login callback is
        // ignored, and the wait is on online state 1 instead.
        app.getManager(UserInfoManager.class).phoneLogin(phone, "secret1", (state, reason) -> { });
        waitUntil("online", () -> app.getOnlineState() == 1);
        mUid = app.getManager(UserInfoManager.class).getCurrentUserInfo().getUserId();
    }

    private static void idle() throws Exception {
        waitUntil("idle", () -> true);
    }

    private static void grantMicrophone() {
        shadowOf(AppApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private void openFriendsTab() throws Exception {
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 0 is where the fragment tagged "FriendsFragment" is shown; the wait ends once that
        // fragment exists.
        mMain.mTabHost.setCurrentTab(0);
        waitUntil("friends tab", () -> mMain.getSupportFragmentManager().findFragmentByTag("FriendsFragment") != null);
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T page(Class<T> type) {
        Fragment friends = mMain.getSupportFragmentManager().findFragmentByTag("FriendsFragment");
        for (Fragment f : friends.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        // A missing page fails the test with the page's name.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** The tab of the friends page at index i. */
    private View tab(int i) {
        android.support.design.widget.TabLayout tabs = mMain.findViewById(R.id.fragment_friends_tl);
        // The tab's custom view holds its unread badge.
        return tabs.getTabAt(i).getCustomView();
    }

    /** The peer writes to the user; the friends tab opens and shows the conversation. */
    private ListView conversationWith(OtherPlayer peer, String text) throws Exception {
        chat(peer, mUid, text);
        openFriendsTab();
        return msgList(2);
    }

    /** Waits until the first conversation shows this content. */
    private void rowContent(String content) throws Exception {
        ListView list = msgList(2);
        waitUntil("conversation " + content, () -> content.equals(text(list.getChildAt(1), R.id.chat_list_last_content_tv)));
    }

    private ListView msgList(int rows) throws Exception {
        return listOf(page(MsgFragment.class), rows);
    }

    private ListView friendsList(int rows) throws Exception {
        return listOf(page(PhoneBookFragment.class), rows);
    }

    private static void click(ListView list, int i) {
        // Passes i as both position and id.
        list.performItemClick(list.getChildAt(i), i, i);
    }

    private static void longClick(ListView list, int i) {
        // Calls the list's long-click listener directly with the row at i.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), i, i);
    }

    /** Waits until the list holds this many rows, more than fit on the screen. */
    private static void rowCount(ListView list, int rows) throws Exception {
        waitUntil(rows + " rows", () -> list.getCount() == rows);
    }

    /** The page's list once it shows this many rows (header included). */
    private static ListView listOf(Fragment page, int rows) throws Exception {
        ListView list = page.getView().findViewById(R.id.swipe_target);
        // Checking both the count and the child count means every row is laid out, so
        // getChildAt(i) works for all of them.
        waitUntil(rows + " rows", () -> list.getCount() == rows && list.getChildCount() == rows);
        return list;
    }

    /** Waits until the page shows its "nothing here" view. */
    private static void emptyShown(Fragment page) throws Exception {
        waitUntil("empty " + page.getClass().getSimpleName(),
                () -> page.getView().findViewById(R.id.layout_friends_is_empty).getVisibility() == View.VISIBLE);
    }


    /** The friends tab opens and the peer's room invitation arrives by push. */
    private void invitedBy(OtherPlayer peer, int roomId, int roomNum) throws Exception {
        openFriendsTab();
        // The peer's row must be loaded in the friends list before the invitation is pushed.
        friendsList(2);
        invite(peer, mUid, roomId, roomNum);
    }

    private RecyclerView invitations(int rows) throws Exception {
        return recycler(page(InvitationFragment.class), rows);
    }

    private RecyclerView requests(int rows) throws Exception {
        return recycler(page(NewFriendFragment.class), rows);
    }

    private static RecyclerView recycler(Fragment page, int rows) throws Exception {
        RecyclerView list = page.getView().findViewById(R.id.swipe_target);
        waitUntil(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                && list.getChildCount() == rows);
        return list;
    }

    /** Row i of the chat once it shows this many rows. */
    private static View chatRow(Activity chat, int i, int rows) throws Exception {
        RecyclerView list = chat.findViewById(R.id.swipe_target);
        waitUntil(rows + " chat rows", () -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        // Once both counts match, the holder at position i exists.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Row i of the chat once it shows its message as sent (no failure mark). The row is looked up
     * each time: a changed row is drawn by a new view.
     */
    private static View sentRow(Activity chat, int i) throws Exception {
        RecyclerView list = chat.findViewById(R.id.swipe_target);
        View[] row = new View[1];
        waitUntil("sent", () -> {
            // The holder is looked up on every poll.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            row[0] = holder == null ? null : holder.itemView;
            return row[0] != null && row[0].findViewById(R.id.chat_send_fail_img_iv).getVisibility() == View.GONE;
        });
        return row[0];
    }

    private static void send(Activity chat, String text) {
        ((TextView) chat.findViewById(R.id.activity_chat_input_et)).setText(text);
        chat.findViewById(R.id.activity_chat_send_btn).performClick();
    }

    /** Switches the chat to voice (with the microphone allowed) and answers its press-to-talk button. */
    private static View talkButton(Activity chat) {
        grantMicrophone();
        chat.findViewById(R.id.activity_chat_voice_btn).performClick();
        View talk = chat.findViewById(R.id.activity_chat_press_talk_btn);
        assertEquals(View.VISIBLE, talk.getVisibility());
        return talk;
    }

    /** Sends a picture from the gallery, which hands over this file. */
    private static void pickImage(RecyclerViewChatActivity chat, File photo) {
        // Storage permission is granted before the image button is pressed.
        shadowOf(AppApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.activity_chat_more_btn).performClick();
        chat.findViewById(R.id.chat_more_image_btn).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The file's URI is handed back as the gallery's result for the pick intent.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** The bytes at an address, as text. */
    private static String fetched(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The "\\A" delimiter makes next() return the whole stream as one token.
            return in.useDelimiter("\\A").next();
        }
    }

    private static void touch(View view, int action) {
        // A bare event at time 0 and point (0, 0) carrying only the action.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private OtherDetailActivity openProfileFromFriendsList() throws Exception {
        openFriendsTab();
        click(friendsList(2), 1);
        OtherDetailActivity profile = next(mMain, OtherDetailActivity.class);
        // The send-message button shows only for friends (e14 sees it hidden for a non-friend), so
        // this wait means the profile has loaded.
        waitUntil("profile", () -> profile.findViewById(R.id.layout_other_detail_send_msg_btn).getVisibility() == View.VISIBLE);
        return profile;
    }

    /** Taps "locate" on the friend's profile, with the microphone allowed. */
    private OtherDetailActivity locateFromProfile() throws Exception {
        OtherDetailActivity profile = openProfileFromFriendsList();
        grantMicrophone();
        profile.findViewById(R.id.layout_other_detail_locate_btn).performClick();
        return profile;
    }

    private RecyclerViewChatActivity openChatThroughProfile(OtherPlayer peer) throws Exception {
        OtherDetailActivity profile = openProfileFromFriendsList();
        profile.findViewById(R.id.layout_other_detail_send_msg_btn).performClick();
        RecyclerViewChatActivity chat = next(profile, RecyclerViewChatActivity.class);
        assertEquals("玩家" + peer.uid, text(chat, R.id.activity_chat_title_tv));
        return chat;
    }

    /** Like next(), for a screen started once an answer came. */
    private static <T extends Activity> T nextLater(Activity from, Class<T> expected) throws Exception {
        Intent[] intent = new Intent[1];
        // The intent is stored inside the condition, so it is kept once it appears.
        waitUntil("next screen", () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent[0]).setup().get();
    }

    private static AlertDialog latestAlert(String message) throws Exception {
        waitUntil("dialog " + message, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The message text picks out the intended dialog from any other that is showing.
            return d instanceof AlertDialog && d.isShowing()
                    && message.equals(((TextView) d.findViewById(android.R.id.message)).getText().toString());
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void waitForToast(String text) throws Exception {
        waitUntil("toast " + text, () -> text.equals(toast()));
    }

    private static String text(Activity screen, int id) {
        // Searching from the decor view finds views anywhere in the window.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A new player (not online) asks the user to be friends; the friends tab opens. */
    private OtherPlayer askedByANewPlayer() throws Exception {
        OtherPlayer peer = new OtherPlayer(phone());
        peer.post(101003, "from_user_id", mUid, "type", 1);
        openFriendsTab();
        return peer;
    }

    /** A new player asks the app's user to be friends and the user agrees (over HTTP, as their apps do). */
    private OtherPlayer friend() throws Exception {
        OtherPlayer peer = new OtherPlayer(phone());
        // Both sides answer over HTTP: the peer sends a request of type 1 and the user accepts it
        // with type 2, and each answer must report result 0.
        assertEquals(0, peer.post(101003, "from_user_id", mUid, "type", 1).getInt("result"));
        assertEquals(0, postAs(mUid, 101003, "from_user_id", peer.uid, "type", 2).getInt("result"));
        return peer;
    }

    private OtherPlayer onlineFriend() throws Exception {
        return friend().logIn();
    }

    /** The peer sends a message as FriendManager.sendMsg writes it. */
    private static void sendMsg(OtherPlayer peer, int to, JSONObject sc) throws Exception {
        long now = System.currentTimeMillis();
        // msg_id is built from the current milliseconds, and send_dt is in seconds.
        deliver(peer, to, sc.put("msg_id", "m" + now).put("send_id", peer.uid).put("receive_id", to)
                .put("send_dt", String.valueOf(now / 1000)).put("msg_state", 2).put("is_read", 1)
                .put("friend_avatar", "").put("send_avatar_decorate", 301001));
        // Two messages in one second would share a seq_id.
        Thread.sleep(1000 - System.currentTimeMillis() % 1000);
    }

    private static void chat(OtherPlayer peer, int to, String text) throws Exception {
        sendMsg(peer, to, new JSONObject().put("msg_type", 101).put("content", text));
    }

    /** The peer sends a room invitation as FriendManager.sendInviteMsgReq writes it. */
    private static void invite(OtherPlayer peer, int to, int roomId, int roomNum) throws Exception {
        deliver(peer, to, new JSONObject().put("msg_type", 201).put("content", "帅哥、美女，进来PK").put("from_uid", peer.uid)
                .put("user_id", to).put("from_name", "玩家" + peer.uid)
                .put("invite_dt", String.valueOf(System.currentTimeMillis() / 1000)).put("invalid_dt", "24h")
                .put("msg_state", 0).put("room_id", roomId).put("room_name", "一起来").put("room_num", roomNum)
                .put("from_avatar_decorate", 301001));
    }

    private static void deliver(OtherPlayer peer, int to, JSONObject sc) throws Exception {
        peer.sendMessage(to, sc);
        // The peer must receive an answer of type 108 with result 0 before the helper returns.
        assertEquals(0, peer.await(108).getInt("result"));
    }

    // endregion
}
