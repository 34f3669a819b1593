/*
 * Holds one row of a message list: the other party's id and display data, the latest message, its
 * state, and an unread count. Unlike the other beans in this package, it has no @JsonField
 * annotations, and its field names mix camelCase with snake_case (send_dt, msg_mode). Accessors
 * pass values through unchanged, so unset ints and longs read 0 and unset Strings read null.
 */
package com.pribedor.lrcq.core.entity.friend;

import java.io.Serializable;

public class MessageListInfo implements Serializable {

    private int sendUserId;
    private int meUserId;
    private String sendAvatar;
    private String sendNickname;
    private String sendGameLevel;
    private int msgType;
    private String msgId;
    private String content;
    /**
     * send_dt is a long, while the send time in FriendMsgInfo is a String, and insertDt here is
     * also a String.
     */
    private long send_dt;
    private int msgState;
    /**
     * unreadNum is a stored count that nothing in this class increments or resets, so whoever
     * builds the row must set it.
     */
    private int unreadNum;
    private int msg_mode;
    private int friendAvatarDecorate;
    private String insertDt;


    public int getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(int sendUserId) {
        this.sendUserId = sendUserId;
    }

    public int getMeUserId() {
        return meUserId;
    }

    public void setMeUserId(int meUserId) {
        this.meUserId = meUserId;
    }

    public String getSendAvatar() {
        return sendAvatar;
    }

    public void setSendAvatar(String sendAvatar) {
        this.sendAvatar = sendAvatar;
    }

    public String getSendNickname() {
        return sendNickname;
    }

    public void setSendNickname(String sendNickname) {
        this.sendNickname = sendNickname;
    }

    public String getSendGameLevel() {
        return sendGameLevel;
    }

    public void setSendGameLevel(String sendGameLevel) {
        this.sendGameLevel = sendGameLevel;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The accessor names copy the snake_case field names (getSend_dt, setMsg_mode), so renaming
     * those fields also renames these public methods.
     */
    public long getSend_dt() {
        return send_dt;
    }

    public void setSend_dt(long send_dt) {
        this.send_dt = send_dt;
    }

    public int getMsgState() {
        return msgState;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getMsg_mode() {
        return msg_mode;
    }

    public void setMsg_mode(int msg_mode) {
        this.msg_mode = msg_mode;
    }

    public String getInsertDt() {
        return insertDt;
    }

    public void setInsertDt(String insertDt) {
        this.insertDt = insertDt;
    }

    public int getFriendAvatarDecorate() {
        return friendAvatarDecorate;
    }

    /**
     * The parameter is named sendAvatarDecorate, but the method writes friendAvatarDecorate.
     */
    public void setFriendAvatarDecorate(int sendAvatarDecorate) {
        this.friendAvatarDecorate = sendAvatarDecorate;
    }

    @Override
    public String toString() {
        // Prints every field, with Strings inside single quotes; the value of friendAvatarDecorate
        // appears last, under the label sendAvatarDecorate.
        return "MessageListInfo{" +
                "sendUserId=" + sendUserId +
                ", meUserId=" + meUserId +
                ", sendAvatar='" + sendAvatar + '\'' +
                ", sendNickname='" + sendNickname + '\'' +
                ", sendGameLevel='" + sendGameLevel + '\'' +
                ", msgType=" + msgType +
                ", msgId='" + msgId + '\'' +
                ", content='" + content + '\'' +
                ", send_dt=" + send_dt +
                ", msgState=" + msgState +
                ", unreadNum=" + unreadNum +
                ", msg_mode=" + msg_mode +
                ", insertDt='" + insertDt + '\'' +
                ", sendAvatarDecorate=" + friendAvatarDecorate +
                '}';
    }
}
