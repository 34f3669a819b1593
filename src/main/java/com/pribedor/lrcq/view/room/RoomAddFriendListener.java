/*
 * Callbacks a room screen implements for sending friend requests and receiving them from others.
 */
package com.pribedor.lrcq.view.room;

import com.pribedor.lrcq.core.entity.friend.FriendMsgInfo;

public interface RoomAddFriendListener {
// 发送添加其他人为好友的结果
    void onSendAddMsgResult(boolean isSuccess);
// 收到其他人发送的添加好友消息
    void onReceiveAddMsg(FriendMsgInfo friendMsgInfo);
}
