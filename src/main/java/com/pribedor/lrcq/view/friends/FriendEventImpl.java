/*
 * No-op implementation of FriendEventListener in which all seven callbacks have empty bodies. A
 * subclass can override only the friend and message events it needs.
 */
package com.pribedor.lrcq.view.friends;

import com.pribedor.lrcq.core.entity.FriendInfo;
import com.pribedor.lrcq.core.entity.HallRoomInfo;
import com.pribedor.lrcq.core.entity.friend.FriendMsgInfo;
import com.pribedor.lrcq.core.entity.friend.MessageListInfo;
import com.pribedor.lrcq.core.manager.friend.FriendEventListener;

import java.util.List;

public class FriendEventImpl implements FriendEventListener {

    @Override
    public void receiveMsg(FriendMsgInfo msgInfo) {
    }

    @Override
    public void getMsgList(List<MessageListInfo> msgListInfos) {
    }

    @Override
    public void getMsgs(List<FriendMsgInfo> msgInfos) {
    }

    @Override
    public void getPages(int totalPage) {
    }

    @Override
    public void getFriends(List<FriendInfo> friendInfos) {

    }

    /**
     * Overriding this gives a subclass the success flag together with the id and info of the sent
     * message.
     */
    @Override
    public void sendMsgResult(boolean result, String msgId, FriendMsgInfo msgInfo) {

    }

    @Override
    public void locateFriendResult(boolean result, HallRoomInfo hallRoomInfo) {

    }
}
