/*
 * Holds one invitation message as a Serializable bean, with the room it points to and the sender's
 * identity. Each field carries a @JsonField with its snake_case key, and every getter and setter
 * reads or writes its field unchanged. Nothing here checks the dates or states, so unset ints read
 * 0 and unset Strings read null.
 */
package com.pribedor.lrcq.core.entity.friend;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 邀请消息
 */
public class InviteMsgInfo implements Serializable {
    @JsonField("content")
    private String content;
    /**
     * fromUid is the sender's id and userId is a separate int. Both have the same type, so mixing
     * them up compiles without error.
     */
    @JsonField("from_uid")
    private int fromUid;
    @JsonField("user_id")
    private int userId;
    @JsonField("from_name")
    private String fromName;
    /**
     * inviteDt and invalidDt are both stored as text, and no comparison between them happens in
     * this class.
     */
    @JsonField("invite_dt")
    private String inviteDt;
    @JsonField("invalid_dt")
    private String invalidDt;
    @JsonField("msg_state")
    private int msgState;
    /**
     * roomId, roomName and roomNum describe the room. roomId and roomNum are both ints and kept
     * apart under the keys room_id and room_num.
     */
    @JsonField("room_id")
    private int roomId;
    @JsonField("room_name")
    private String roomName;
    @JsonField("room_num")
    private int roomNum;
    @JsonField("from_avatar_decorate")
    private int fromAvatarDecorate;


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFromUid() {
        return fromUid;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getInviteDt() {
        return inviteDt;
    }

    public void setInviteDt(String inviteDt) {
        this.inviteDt = inviteDt;
    }

    public String getInvalidDt() {
        return invalidDt;
    }

    public void setInvalidDt(String invalidDt) {
        this.invalidDt = invalidDt;
    }

    public int getMsgState() {
        return msgState;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(int roomNum) {
        this.roomNum = roomNum;
    }

    public int getFromAvatarDecorate() {
        return fromAvatarDecorate;
    }

    public void setFromAvatarDecorate(int fromAvatarDecorate) {
        this.fromAvatarDecorate = fromAvatarDecorate;
    }

    @Override
    public String toString() {
        // The output starts with InviteMsgInfo{content='...', and uses single quotes around String
        // values and around roomNum, so a roomNum of 5 prints as roomNum='5'.
        return "InviteMsgInfo{" +
                "content='" + content + '\'' +
                ", fromUid=" + fromUid +
                ", userId=" + userId +
                ", fromName='" + fromName + '\'' +
                ", inviteDt='" + inviteDt + '\'' +
                ", invalidDt='" + invalidDt + '\'' +
                ", msgState=" + msgState +
                ", roomId=" + roomId +
                ", roomName='" + roomName + '\'' +
                ", roomNum='" + roomNum + '\'' +
                ", fromAvatarDecorate=" + fromAvatarDecorate +
                '}';
    }
}
