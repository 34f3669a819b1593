/*
 * Callbacks carrying friend and chat results: an incoming message, the conversation list, a list
 * of messages with a total page count, the friend list, a send outcome with its message id, and a
 * locate result with a hall room.
 */
package com.pribedor.lrcq.core.manager.friend;

import com.pribedor.lrcq.core.entity.FriendInfo;
import com.pribedor.lrcq.core.entity.HallRoomInfo;
import com.pribedor.lrcq.core.entity.friend.FriendMsgInfo;
import com.pribedor.lrcq.core.entity.friend.MessageListInfo;

import java.util.List;

/**
 * Friend and chat events from FriendManager. FriendEventImpl gives empty versions of all of them.
 */
public interface FriendEventListener {

    void receiveMsg(FriendMsgInfo msgInfo);

    void getMsgList(List<MessageListInfo> msgListInfos);

    void getMsgs(List<FriendMsgInfo> msgInfos);

    void getPages(int totalPage);

    void getFriends(List<FriendInfo> friendInfos);

    void sendMsgResult(boolean result, String msgId, FriendMsgInfo msgInfo);

    void locateFriendResult(boolean result, HallRoomInfo hallRoomInfo);
}
