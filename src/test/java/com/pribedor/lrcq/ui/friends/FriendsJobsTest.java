package com.pribedor.lrcq.ui.friends;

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
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.http.requester.HttpRequester;
import com.pribedor.lrcq.core.manager.user.LoginStateChangeListener;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.ui.friends.chat.ImageViewActivity;
import com.pribedor.lrcq.ui.friends.chat.RecyclerViewChatActivity;
import com.pribedor.lrcq.ui.main.MainActivity;
import com.pribedor.lrcq.ui.room.RoomActivity;
import com.pribedor.lrcq.ui.room.ShareDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The friends tab (messages, friends list, invitations, new friends), the chat, another player's
 * profile, and the messages that arrive by push. The other player is a raw client of the stand-in
 * server: HTTP form posts and its own WCP link (Peer).
 */
public class FriendsJobsTest extends AppTestCase {

    private static int sPhone = 0;
    private MainActivity mMain;
    private int mUid;

    // region E1 to E4, I4, I5: conversations

    @Test
    public void e1ConversationListShowsTheSystemMessageAndTheChats() throws Exception {
        logIn();
        Peer peer = friend();
        peer.online();
        peer.chat(mUid, "今晚一起玩吗");
        openFriendsTab();
        ListView list = msgList(2);
        assertEquals("欢迎来到狼人杀，祝你游戏愉快！", text(list.getChildAt(0), R.id.layout_system_msg_content_tv));
        View row = list.getChildAt(1);
        assertEquals("玩家" + peer.uid, text(row, R.id.chat_list_friend_nickname_tv));
        assertEquals("今晚一起玩吗", text(row, R.id.chat_list_last_content_tv));
        assertEquals("1", text(row, R.id.chat_list_unread_num_tv));
    }

    @Test
    public void e2HeaderOpensTheSystemMessages() throws Exception {
        logIn();
        openFriendsTab();
        ListView list = msgList(1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        final SystemMsgActivity screen = next(mMain, SystemMsgActivity.class);
        final ListView msgs = screen.findViewById(R.id.swipe_target);
        waitUntil("system messages", new Condition() {
            @Override
            public boolean holds() {
                return msgs.getCount() == 1;
            }
        });
        assertEquals("欢迎来到狼人杀，祝你游戏愉快！", text(msgs.getChildAt(0), R.id.layout_system_msg_item_content_tv));
        assertEquals(View.GONE, screen.findViewById(R.id.activity_system_msg_empty_tv).getVisibility());
    }

    @Test
    public void e3RowOfAFriendOpensTheChat() throws Exception {
        logIn();
        Peer peer = friend();
        peer.online();
        peer.chat(mUid, "在吗");
        openFriendsTab();
        ListView list = msgList(2);
        list.performItemClick(list.getChildAt(1), 1, 1);
        RecyclerViewChatActivity chat = nextLater(mMain, RecyclerViewChatActivity.class);
        assertEquals("玩家" + peer.uid, text(chat.getWindow().getDecorView(), R.id.activity_chat_title_tv));
        assertEquals("在吗", text(chatRow(chat, 0, 1), R.id.chat_receive_msg_tv));
        final View row = msgList(2).getChildAt(1);
        waitUntil("read", new Condition() {
            @Override
            public boolean holds() {
                return row.findViewById(R.id.chat_list_unread_num_tv).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void e3RowOfSomeoneNoLongerAFriendOffersItsRemoval() throws Exception {
        logIn();
        Peer peer = new Peer();
        peer.online();
        peer.chat(mUid, "加个好友吧");
        openFriendsTab();
        ListView list = msgList(2);
        list.performItemClick(list.getChildAt(1), 1, 1);
        AlertDialog dialog = latestAlert("该好友已不存在");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        msgList(1);
        assertEquals(null, shadowOf(mMain).getNextStartedActivity());
    }

    @Test
    public void e4LongPressDeletesAConversation() throws Exception {
        logIn();
        Peer peer = friend();
        peer.online();
        peer.chat(mUid, "删掉我");
        openFriendsTab();
        ListView list = msgList(2);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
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
        ListView list = msgList(1);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertEquals("系统消息不能删除", toast());
    }

    @Test
    public void i4ChatMessageByPushShowsTheDotsAndTheRow() throws Exception {
        logIn();
        Peer peer = friend();
        peer.online();
        openFriendsTab();
        msgList(1);
        peer.chat(mUid, "来了");
        ListView list = msgList(2);
        assertEquals("来了", text(list.getChildAt(1), R.id.chat_list_last_content_tv));
        assertEquals("1", text(mMain.getWindow().getDecorView(), R.id.layout_friends_tab_unread_tv));
        View msgTab = mMain.mTabHost.getTabWidget().getChildAt(0);
        assertEquals(View.VISIBLE, msgTab.findViewById(R.id.main_tab_item_red_point_view).getVisibility());
    }

    @Test
    public void i4ChatMessageByPushShowsInTheOpenChat() throws Exception {
        logIn();
        Peer peer = friend();
        peer.online();
        RecyclerViewChatActivity chat = openChatThroughProfile(peer);
        peer.chat(mUid, "看到了吗");
        assertEquals("看到了吗", text(chatRow(chat, 0, 1), R.id.chat_receive_msg_tv));
    }

    @Test
    public void i5OfflineMessagesAreFetchedAtStart() throws Exception {
        String phone = phone();
        int uid = server.createAccount(phone, "secret1");
        Peer peer = new Peer();
        peer.online();
        peer.chat(uid, "你不在的时候我来过");
        logInAs(phone);
        openFriendsTab();
        ListView list = msgList(2);
        assertEquals("你不在的时候我来过", text(list.getChildAt(1), R.id.chat_list_last_content_tv));
    }

    // endregion

    // region E5, E6, E8: chat

    @Test
    public void e5SendsAText() throws Exception {
        logIn();
        Peer peer = friend();
        peer.online();
        RecyclerViewChatActivity chat = openChatThroughProfile(peer);
        TextView input = chat.findViewById(R.id.activity_chat_input_et);
        input.setText("我们开一局");
        chat.findViewById(R.id.activity_chat_send_btn).performClick();
        JSONObject sc = new JSONObject(peer.await(301).getJSONObject("d").getString("sc"));
        assertEquals(101, sc.getInt("msg_type"));
        assertEquals("我们开一局", sc.getString("content"));
        assertEquals("", input.getText().toString());
        assertEquals("我们开一局", text(chatRow(chat, 0, 1), R.id.chat_send_msg_tv));
    }

    @Test
    public void e5AnEmptyTextIsNotSent() throws Exception {
        logIn();
        Peer peer = friend();
        RecyclerViewChatActivity chat = openChatThroughProfile(peer);
        ((TextView) chat.findViewById(R.id.activity_chat_input_et)).setText("   ");
        chat.findViewById(R.id.activity_chat_send_btn).performClick();
        assertEquals("不能发送空白消息", toast());
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.swipe_target)).getAdapter().getItemCount());
    }

    @Test
    public void e5SendsAnImageFromTheGallery() throws Exception {
        logIn();
        Peer peer = friend();
        peer.online();
        RecyclerViewChatActivity chat = openChatThroughProfile(peer);
        shadowOf(AppApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.activity_chat_more_btn).performClick();
        chat.findViewById(R.id.chat_more_image_btn).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(chat.getCacheDir(), "photo.jpg");
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        JSONObject sc = new JSONObject(peer.await(301).getJSONObject("d").getString("sc"));
        assertEquals(102, sc.getInt("msg_type"));
        assertEquals(photo.getPath(), sc.getString("attach_name"));
        final View row = chatRow(chat, 0, 1);
        assertNotNull(row.findViewById(R.id.chat_send_image_message));
        assertEquals(View.GONE, chat.findViewById(R.id.activity_chat_more_view).getVisibility());
        waitUntil("sent", new Condition() {
            @Override
            public boolean holds() {
                return row.findViewById(R.id.chat_send_fail_img_iv).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void e5SendsAVoiceMessage() throws Exception {
        logIn();
        Peer peer = friend();
        peer.online();
        RecyclerViewChatActivity chat = openChatThroughProfile(peer);
        shadowOf(AppApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.activity_chat_voice_btn).performClick();
        View talk = chat.findViewById(R.id.activity_chat_press_talk_btn);
        assertEquals(View.VISIBLE, talk.getVisibility());
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        JSONObject sc = new JSONObject(peer.await(301).getJSONObject("d").getString("sc"));
        assertEquals(103, sc.getInt("msg_type"));
        assertEquals(3, sc.getInt("attach_dur"));
        assertEquals("3.0\"", text(chatRow(chat, 0, 1), R.id.chat_send_voice_time));
    }

    @Test
    public void e5AVoiceUnderOneSecondIsNotSent() throws Exception {
        logIn();
        RecyclerViewChatActivity chat = openChatThroughProfile(friend());
        shadowOf(AppApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.activity_chat_voice_btn).performClick();
        View talk = chat.findViewById(R.id.activity_chat_press_talk_btn);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("说话时间太短", toast());
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.swipe_target)).getAdapter().getItemCount());
    }

    @Test
    public void e6HistoryShowsImagesAndVoices() throws Exception {
        logIn();
        Peer peer = friend();
        peer.online();
        openFriendsTab();
        peer.sendMsg(mUid, new JSONObject().put("msg_type", 102).put("attach_name", server.getBaseUrl() + "/img/a.png"));
        rowContent("[图片]");
        peer.sendMsg(mUid, new JSONObject().put("msg_type", 103).put("attach_name", server.getBaseUrl() + "/files/v.amr")
                .put("attach_dur", 4));
        rowContent("[语音]");
        ListView list = msgList(2);
        list.performItemClick(list.getChildAt(1), 1, 1);
        RecyclerViewChatActivity chat = nextLater(mMain, RecyclerViewChatActivity.class);
        View voice = chatRow(chat, 1, 2);
        assertEquals("4.0\"", text(voice, R.id.chat_receiver_voice_time));
        assertEquals(View.VISIBLE, voice.findViewById(R.id.chat_receiver_voice_unread).getVisibility());
        voice.findViewById(R.id.chat_voice_group).performClick();
        assertEquals(View.GONE, voice.findViewById(R.id.chat_receiver_voice_unread).getVisibility());
        chatRow(chat, 0, 2).findViewById(R.id.chat_receive_image_message).performClick();
        ImageViewActivity viewer = next(chat, ImageViewActivity.class);
        assertEquals("1/1", text(viewer.getWindow().getDecorView(), R.id.activity_image_view_index_tv));
        voice.findViewById(R.id.chat_receive_avatar_iv).performClick();
        assertEquals(peer.uid, next(chat, OtherDetailActivity.class).getIntent().getIntExtra("from_user_id", 0));
    }

    @Test
    public void e8HelperAccountWelcomesAndAnswers() throws Exception {
        logIn();
        openFriendsTab();
        final ListView friends = page(PhoneBookFragment.class).getView().findViewById(R.id.swipe_target);
        friends.performItemClick(friends.getChildAt(0), 0, 0);
        RecyclerViewChatActivity chat = next(mMain, RecyclerViewChatActivity.class);
        assertEquals("系统消息", text(chat.getWindow().getDecorView(), R.id.activity_chat_title_tv));
        assertTrue(text(chatRow(chat, 0, 1), R.id.chat_receive_msg_tv).contains("小狼将竭诚为您解答"));
        ((TextView) chat.findViewById(R.id.activity_chat_input_et)).setText("怎么玩？");
        chat.findViewById(R.id.activity_chat_send_btn).performClick();
        final View sent = chatRow(chat, 1, 2);
        waitUntil("sent", new Condition() {
            @Override
            public boolean holds() {
                return sent.findViewById(R.id.chat_send_fail_img_iv).getVisibility() == View.GONE;
            }
        });
        assertEquals("怎么玩？", text(sent, R.id.chat_send_msg_tv));
        openFriendsTab();
        ListView list = msgList(2);
        assertEquals("系统消息", text(list.getChildAt(1), R.id.chat_list_friend_nickname_tv));
        list.performItemClick(list.getChildAt(1), 1, 1);
        chatRow(next(mMain, RecyclerViewChatActivity.class), 1, 2);
    }

    @Test
    public void e8TheWelcomeIsWrittenOnce() throws Exception {
        logIn();
        openFriendsTab();
        ListView friends = listOf(page(PhoneBookFragment.class), 1);
        friends.performItemClick(friends.getChildAt(0), 0, 0);
        chatRow(next(mMain, RecyclerViewChatActivity.class), 0, 1);
        friends.performItemClick(friends.getChildAt(0), 0, 0);
        RecyclerViewChatActivity again = next(mMain, RecyclerViewChatActivity.class);
        waitUntil("idle", TRUE);
        chatRow(again, 0, 1);
    }

    // endregion

    // region E7, E9 to E14, I6, I7: friends, invitations, profiles

    @Test
    public void e7FriendsListPagesAndRefreshes() throws Exception {
        logIn();
        for (int i = 0; i < 16; i++) {
            friend();
        }
        openFriendsTab();
        PhoneBookFragment book = page(PhoneBookFragment.class);
        final ListView list = book.getView().findViewById(R.id.swipe_target);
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
        PhoneBookFragment book = page(PhoneBookFragment.class);
        listOf(book, 2);
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) mMain.getSystemService(Context.CONNECTIVITY_SERVICE));
        net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        SwipeToLoadLayout swipe = book.getView().findViewById(R.id.friend_phone_book_stll);
        swipe.setRefreshing(true);
        waitForToast("网络不可用，请检查网络设置");
        assertFalse(swipe.isRefreshing());
        listOf(book, 2);
    }

    @Test
    public void e9LocatingAFriendInARoomJoinsIt() throws Exception {
        logIn();
        Peer peer = friend();
        peer.online();
        peer.openRoom();
        OtherDetailActivity profile = openProfileFromFriendsList();
        shadowOf(AppApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        profile.findViewById(R.id.layout_other_detail_locate_btn).performClick();
        nextLater(profile, RoomActivity.class);
    }

    @Test
    public void e9AFriendNotInARoomIsSaid() throws Exception {
        logIn();
        friend().online();
        OtherDetailActivity profile = openProfileFromFriendsList();
        shadowOf(AppApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        profile.findViewById(R.id.layout_other_detail_locate_btn).performClick();
        waitForToast("好友不在房间中");
    }

    @Test
    public void e9AnOfflineFriendIsSaidFromTheFriendsList() throws Exception {
        logIn();
        friend();
        openFriendsTab();
        ListView list = listOf(page(PhoneBookFragment.class), 2);
        shadowOf(AppApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        list.getChildAt(1).findViewById(R.id.friend_location_btn).performClick();
        waitForToast("好友不在线");
    }

    @Test
    public void e9LocatingWithoutMicrophoneIsRefused() throws Exception {
        logIn();
        friend();
        openFriendsTab();
        ListView list = listOf(page(PhoneBookFragment.class), 2);
        list.getChildAt(1).findViewById(R.id.friend_location_btn).performClick();
        assertEquals("没有录音权限，无法进入好友房间", toast());
    }

    @Test
    public void i6RoomInvitationByPushIsListed() throws Exception {
        logIn();
        Peer peer = friend();
        peer.online();
        openFriendsTab();
        listOf(page(PhoneBookFragment.class), 2);
        peer.invite(mUid, 10001, 6);
        final View row = invitations(1).getChildAt(0);
        final String name = "玩家" + peer.uid;
        waitUntil("inviter's name", new Condition() {
            @Override
            public boolean holds() {
                return name.equals(text(row, R.id.friend_nickname_tv));
            }
        });
        assertEquals("邀请你一起玩游戏", text(row, R.id.request_add_content_tv));
        assertEquals("1", text(tab(2), R.id.layout_friends_tab_unread_tv));
    }

    @Test
    public void e10AcceptingAnInvitationJoinsTheRoom() throws Exception {
        logIn();
        Peer peer = friend();
        peer.online();
        int room = peer.openRoom();
        openFriendsTab();
        listOf(page(PhoneBookFragment.class), 2);
        peer.invite(mUid, room, 6);
        shadowOf(AppApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        invitations(1).getChildAt(0).findViewById(R.id.layout_friends_msg_agree_btn).performClick();
        invitations(0);
        nextLater(mMain, RoomActivity.class);
    }

    @Test
    public void e10RejectingAnInvitationRemovesIt() throws Exception {
        logIn();
        Peer peer = friend();
        peer.online();
        openFriendsTab();
        listOf(page(PhoneBookFragment.class), 2);
        peer.invite(mUid, 10001, 6);
        invitations(1).getChildAt(0).findViewById(R.id.layout_friends_msg_reject_btn).performClick();
        invitations(0);
        assertEquals(View.GONE, tab(2).findViewById(R.id.layout_friends_tab_unread_tv).getVisibility());
        emptyShown(page(InvitationFragment.class));
        // Nothing is left in the database.
        openFriendsTab();
        emptyShown(page(InvitationFragment.class));
    }

    @Test
    public void e10ABigRoomNeedsLevelTwo() throws Exception {
        logIn();
        Peer peer = friend();
        peer.online();
        openFriendsTab();
        listOf(page(PhoneBookFragment.class), 2);
        peer.invite(mUid, 10001, 12);
        invitations(1).getChildAt(0).findViewById(R.id.layout_friends_msg_agree_btn).performClick();
        assertTrue(toast().startsWith("等级达到2级才能加入好友的房间"));
        invitations(0);
    }

    @Test
    public void e11AcceptingAFriendRequestAddsTheFriend() throws Exception {
        logIn();
        Peer peer = new Peer();
        post(peer.uid, 101003, "from_user_id", mUid, "type", 1);
        openFriendsTab();
        RecyclerView requests = requests(1);
        assertEquals("玩家" + peer.uid, text(requests.getChildAt(0), R.id.friend_nickname_tv));
        requests.getChildAt(0).findViewById(R.id.layout_friends_msg_agree_btn).performClick();
        waitForToast("已同意好友请求");
        requests(0);
        ListView friends = listOf(page(PhoneBookFragment.class), 2);
        assertEquals("玩家" + peer.uid, text(friends.getChildAt(1), R.id.friend_nickname_tv));
    }

    @Test
    public void e11RejectingAFriendRequestRemovesIt() throws Exception {
        logIn();
        Peer peer = new Peer();
        post(peer.uid, 101003, "from_user_id", mUid, "type", 1);
        openFriendsTab();
        requests(1).getChildAt(0).findViewById(R.id.layout_friends_msg_reject_btn).performClick();
        waitForToast("已拒绝好友请求");
        requests(0);
        assertEquals(-102, post(mUid, 101001, "filter_type", 2).getInt("result"));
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
        waitUntil("idle", TRUE);
        ShareDialog share = (ShareDialog) page.getChildFragmentManager().findFragmentByTag("share");
        assertNotNull(share);
        assertEquals(server.getBaseUrl() + "/help/invite.php?uid=" + mUid + "&cid=", share.getArguments().getString("share_url"));
        assertTrue(share.getArguments().getString("content").contains("玩家" + mUid));
    }

    @Test
    public void e13ProfileShowsThePlayerAndTheirPhotos() throws Exception {
        logIn();
        Peer peer = friend();
        assertEquals(0, post(peer.uid, 101031, "type", 1, "file_name", "p1.jpg").getInt("result"));
        final OtherDetailActivity profile = openProfileFromFriendsList();
        assertEquals("玩家" + peer.uid, text(profile.getWindow().getDecorView(), R.id.layout_other_detail_nickname_tv));
        waitUntil("photo wall", new Condition() {
            @Override
            public boolean holds() {
                android.support.v4.view.ViewPager wall = profile.findViewById(R.id.layout_other_detail_vp);
                return wall.getAdapter() != null && wall.getAdapter().getCount() == 1;
            }
        });
        assertEquals(View.GONE, profile.findViewById(R.id.layout_other_detail_default_pic_iv).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.layout_other_detail_send_msg_btn).getVisibility());
    }

    @Test
    public void e13ProfileButtonsOpenTheirScreens() throws Exception {
        logIn();
        friend();
        OtherDetailActivity profile = openProfileFromFriendsList();
        profile.findViewById(R.id.layout_other_detail_present_figure_fl).performClick();
        assertEquals("暂未开放，敬请期待...", toast());
        profile.findViewById(R.id.layout_other_detail_grade_fl).performClick();
        assertNotNull(next(profile, com.pribedor.lrcq.ui.personal.UserGradeActivity.class).getIntent()
                .getSerializableExtra("user_detail"));
        profile.findViewById(R.id.layout_other_detail_avatar_iv).performClick();
        waitUntil("idle", TRUE);
        assertNotNull(profile.getSupportFragmentManager().findFragmentByTag(com.pribedor.lrcq.ui.personal.UserAvatarDialog.TAG));
        profile.findViewById(R.id.layout_other_detail_report_iv).performClick();
        waitUntil("idle", TRUE);
        assertNotNull(profile.getSupportFragmentManager().findFragmentByTag(
                com.pribedor.lrcq.view.room.ReportDialog.class.getSimpleName()));
    }

    @Test
    public void e14AddsAFriendFromTheirProfile() throws Exception {
        logIn();
        Peer peer = new Peer();
        post(peer.uid, 101003, "from_user_id", mUid, "type", 1);
        openFriendsTab();
        requests(1).getChildAt(0).performClick();
        final OtherDetailActivity profile = nextLater(mMain, OtherDetailActivity.class);
        waitUntil("profile", new Condition() {
            @Override
            public boolean holds() {
                return profile.findViewById(R.id.layout_other_detail_send_msg_btn).getVisibility() == View.GONE;
            }
        });
        profile.findViewById(R.id.layout_other_detail_friend_opt_btn).performClick();
        waitForToast("好友请求已发送");
        profile.findViewById(R.id.layout_other_detail_friend_opt_btn).performClick();
        waitForToast("已发送过好友请求，请等待对方同意");
    }

    @Test
    public void e14DeletesAFriendFromTheirProfile() throws Exception {
        logIn();
        Peer peer = friend();
        OtherDetailActivity profile = openProfileFromFriendsList();
        profile.findViewById(R.id.layout_other_detail_friend_opt_btn).performClick();
        latestAlert("确定要删除该好友吗？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除好友成功");
        assertTrue(profile.isFinishing());
        assertEquals(-102, post(mUid, 101001, "filter_type", 1).getInt("result"));
    }

    @Test
    public void i7FriendRequestByPushInARoomAsksToAdd() throws Exception {
        logIn();
        Peer peer = friend();
        peer.online();
        peer.openRoom();
        OtherDetailActivity profile = openProfileFromFriendsList();
        shadowOf(AppApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        profile.findViewById(R.id.layout_other_detail_locate_btn).performClick();
        final RoomActivity room = nextLater(profile, RoomActivity.class);
        peer.sendMsg(mUid, new JSONObject().put("msg_type", 401).put("content", ""));
        waitUntil("add friend dialog", new Condition() {
            @Override
            public boolean holds() {
                return room.getSupportFragmentManager().findFragmentByTag("add") != null;
            }
        });
    }

    // endregion

    // region helpers

    private static final Condition TRUE = new Condition() {
        @Override
        public boolean holds() {
            return true;
        }
    };

    /**
     * Lets the answers to requests still under way land in this test (a room screen asks for its
     * players' cards), not in the next one's set-up.
     */
    @After
    public void settle() throws Exception {
        final ThreadPoolExecutor http = (ThreadPoolExecutor) HttpRequester.asyncHttpClient.getThreadPool();
        final int[] quiet = {0};
        waitUntil("no requests under way", new Condition() {
            @Override
            public boolean holds() {
                quiet[0] = http.getActiveCount() == 0 ? quiet[0] + 1 : 0;
                return quiet[0] > 3;
            }
        });
    }

    private static String phone() {
        return String.format("139012%05d", ++sPhone);
    }

    private void logIn() throws Exception {
        mUid = startAndLogIn(phone());
    }

    /** Logs in to an account made before, as startAndLogIn does for a new one. */
    private void logInAs(String phone) throws Exception {
        final AppApplication app = startApp();
        app.getManager(UserInfoManager.class).phoneLogin(phone, "secret1", new LoginStateChangeListener() {
            @Override
            public void onLoginStateChanged(int state, int reason) {
            }
        });
        waitUntil("online", new Condition() {
            @Override
            public boolean holds() {
                return app.getOnlineState() == 1;
            }
        });
        mUid = app.getManager(UserInfoManager.class).getCurrentUserInfo().getUserId();
    }

    private void openFriendsTab() throws Exception {
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        mMain.mTabHost.setCurrentTab(0);
        waitUntil("friends tab", new Condition() {
            @Override
            public boolean holds() {
                return mMain.getSupportFragmentManager().findFragmentByTag("FriendsFragment") != null;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T page(Class<T> type) {
        Fragment friends = mMain.getSupportFragmentManager().findFragmentByTag("FriendsFragment");
        for (Fragment f : friends.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** The tab of the friends page at index i. */
    private View tab(int i) {
        android.support.design.widget.TabLayout tabs = mMain.findViewById(R.id.fragment_friends_tl);
        return tabs.getTabAt(i).getCustomView();
    }

    /** Waits until the first conversation shows this content. */
    private void rowContent(final String content) throws Exception {
        final ListView list = msgList(2);
        waitUntil("conversation " + content, new Condition() {
            @Override
            public boolean holds() {
                return content.equals(text(list.getChildAt(1), R.id.chat_list_last_content_tv));
            }
        });
    }

    private ListView msgList(int rows) throws Exception {
        return listOf(page(MsgFragment.class), rows);
    }

    /** Waits until the list holds this many rows, more than fit on the screen. */
    private static void rowCount(final ListView list, final int rows) throws Exception {
        waitUntil(rows + " rows", new Condition() {
            @Override
            public boolean holds() {
                return list.getCount() == rows;
            }
        });
    }

    /** The page's list once it shows this many rows (header included). */
    private static ListView listOf(Fragment page, final int rows) throws Exception {
        final ListView list = page.getView().findViewById(R.id.swipe_target);
        waitUntil(rows + " rows", new Condition() {
            @Override
            public boolean holds() {
                return list.getCount() == rows && list.getChildCount() == rows;
            }
        });
        return list;
    }

    /** Waits until the page shows its "nothing here" view. */
    private static void emptyShown(final Fragment page) throws Exception {
        waitUntil("empty " + page.getClass().getSimpleName(), new Condition() {
            @Override
            public boolean holds() {
                return page.getView().findViewById(R.id.layout_friends_is_empty).getVisibility() == View.VISIBLE;
            }
        });
    }

    private RecyclerView invitations(int rows) throws Exception {
        return recycler(page(InvitationFragment.class), rows);
    }

    private RecyclerView requests(int rows) throws Exception {
        return recycler(page(NewFriendFragment.class), rows);
    }

    private static RecyclerView recycler(Fragment page, final int rows) throws Exception {
        final RecyclerView list = page.getView().findViewById(R.id.swipe_target);
        waitUntil(rows + " rows", new Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows;
            }
        });
        return list;
    }

    /** Row i of the chat once it shows this many rows. */
    private static View chatRow(Activity chat, int i, final int rows) throws Exception {
        final RecyclerView list = chat.findViewById(R.id.swipe_target);
        waitUntil(rows + " chat rows", new Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getItemCount() == rows && list.getChildCount() == rows;
            }
        });
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private OtherDetailActivity openProfileFromFriendsList() throws Exception {
        openFriendsTab();
        ListView list = listOf(page(PhoneBookFragment.class), 2);
        list.performItemClick(list.getChildAt(1), 1, 1);
        final OtherDetailActivity profile = next(mMain, OtherDetailActivity.class);
        waitUntil("profile", new Condition() {
            @Override
            public boolean holds() {
                return profile.findViewById(R.id.layout_other_detail_send_msg_btn).getVisibility() == View.VISIBLE;
            }
        });
        return profile;
    }

    private RecyclerViewChatActivity openChatThroughProfile(Peer peer) throws Exception {
        OtherDetailActivity profile = openProfileFromFriendsList();
        profile.findViewById(R.id.layout_other_detail_send_msg_btn).performClick();
        RecyclerViewChatActivity chat = next(profile, RecyclerViewChatActivity.class);
        assertEquals("玩家" + peer.uid, text(chat.getWindow().getDecorView(), R.id.activity_chat_title_tv));
        return chat;
    }

    /** Like next(), for a screen started once an answer came. */
    private static <T extends Activity> T nextLater(final Activity from, Class<T> expected) throws Exception {
        final Intent[] intent = new Intent[1];
        waitUntil("next screen", new Condition() {
            @Override
            public boolean holds() {
                intent[0] = shadowOf(from).getNextStartedActivity();
                return intent[0] != null;
            }
        });
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent[0]).setup().get();
    }

    private static AlertDialog latestAlert(final String message) throws Exception {
        waitUntil("dialog " + message, new Condition() {
            @Override
            public boolean holds() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof AlertDialog && d.isShowing()
                        && message.equals(((TextView) d.findViewById(android.R.id.message)).getText().toString());
            }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void waitForToast(final String text) throws Exception {
        waitUntil("toast " + text, new Condition() {
            @Override
            public boolean holds() {
                return text.equals(toast());
            }
        });
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The peer asks the app's user to be friends and the user agrees (over HTTP, as their apps do). */
    private Peer friend() throws Exception {
        Peer peer = new Peer();
        assertEquals(0, post(peer.uid, 101003, "from_user_id", mUid, "type", 1).getInt("result"));
        assertEquals(0, post(mUid, 101003, "from_user_id", peer.uid, "type", 2).getInt("result"));
        return peer;
    }

    /** A form post to the client (or user) API as user uid, as the app's requesters make it. */
    private static JSONObject post(int uid, int op, Object... params) throws Exception {
        StringBuilder form = new StringBuilder("op_type=" + op + "&user_id=" + uid);
        for (int i = 0; i < params.length; i += 2) {
            form.append('&').append(params[i]).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
        }
        String path = op >= 104000 ? "/user_api/" : "/client_api/";
        HttpURLConnection http = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        http.setDoOutput(true);
        OutputStream out = http.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        BufferedReader in = new BufferedReader(new InputStreamReader(http.getInputStream(), "UTF-8"));
        JSONObject answer = new JSONObject(in.readLine());
        in.close();
        return answer;
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** Another player: an account on the server, and its own WCP link once online. */
    private static class Peer {
        final String phone = phone();
        final int uid = server.createAccount(phone, "secret1");
        final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
        private Socket mSocket;

        /** Logs in over HTTP and WCP, as the app does. */
        void online() throws Exception {
            JSONObject data = post(0, 104005, "account_num", phone, "user_pwd", md5("secret1")).getJSONObject("data");
            mSocket = new Socket("127.0.0.1", data.getInt("port"));
            final BufferedReader in = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), "UTF-8"));
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String line;
                        while ((line = in.readLine()) != null) {
                            received.add(new JSONObject(line));
                        }
                    } catch (Exception e) {
                        // closed
                    }
                }
            });
            reader.setDaemon(true);
            reader.start();
            send(new JSONObject().put("id", 103).put("uid", uid).put("d", new JSONObject().put("ak", data.getString("check_key"))));
            assertEquals(0, await(104).getInt("result"));
        }

        void send(JSONObject packet) throws Exception {
            mSocket.getOutputStream().write((packet + "\n").getBytes("UTF-8"));
            mSocket.getOutputStream().flush();
        }

        /** The next packet with this id from the server. */
        JSONObject await(int id) throws Exception {
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                JSONObject p = received.poll(100, TimeUnit.MILLISECONDS);
                if (p != null && p.getInt("id") == id) {
                    return p;
                }
            }
            throw new AssertionError("no packet " + id);
        }

        /** A message as FriendManager.sendMsg writes it. */
        void sendMsg(int to, JSONObject sc) throws Exception {
            long now = System.currentTimeMillis();
            sc.put("msg_id", "m" + now).put("send_id", uid).put("receive_id", to)
                    .put("send_dt", String.valueOf(now / 1000)).put("msg_state", 2).put("is_read", 1)
                    .put("friend_avatar", "").put("send_avatar_decorate", 301001);
            send(new JSONObject().put("id", 107).put("uid", uid)
                    .put("d", new JSONObject().put("rev_uid", to).put("sc", sc.toString())));
            assertEquals(0, await(108).getInt("result"));
            // Two messages in one second would share a seq_id.
            Thread.sleep(1000 - System.currentTimeMillis() % 1000);
        }

        void chat(int to, String text) throws Exception {
            sendMsg(to, new JSONObject().put("msg_type", 101).put("content", text));
        }

        /** A room invitation as FriendManager.sendInviteMsgReq writes it. */
        void invite(int to, int roomId, int roomNum) throws Exception {
            JSONObject sc = new JSONObject().put("msg_type", 201).put("content", "帅哥、美女，进来PK").put("from_uid", uid)
                    .put("user_id", to).put("from_name", "玩家" + uid)
                    .put("invite_dt", String.valueOf(System.currentTimeMillis() / 1000)).put("invalid_dt", "24h")
                    .put("msg_state", 0).put("room_id", roomId).put("room_name", "一起来").put("room_num", roomNum)
                    .put("from_avatar_decorate", 301001);
            send(new JSONObject().put("id", 107).put("uid", uid)
                    .put("d", new JSONObject().put("rev_uid", to).put("sc", sc.toString())));
            assertEquals(0, await(108).getInt("result"));
        }

        /** Creates a room and sits in it; answers its id. */
        int openRoom() throws Exception {
            send(new JSONObject().put("id", 501).put("uid", uid).put("d", new JSONObject().put("rn", "一起来").put("rt", 1)
                    .put("rpwd", "").put("max_mem", 6).put("spt", 60).put("gm", 1).put("rl", "")));
            int rid = await(502).getJSONObject("d").getInt("rid");
            send(new JSONObject().put("id", 503).put("uid", uid).put("d", new JSONObject().put("rid", rid).put("rpwd", "")));
            assertEquals(0, await(504).getInt("result"));
            return rid;
        }
    }

    // endregion
}
