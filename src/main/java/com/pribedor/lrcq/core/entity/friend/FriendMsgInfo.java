/*
 * Holds one friend chat message as a plain Serializable bean: private fields, each with a getter
 * and setter that read or write it unchanged, and a toString for logging. Each field except
 * meUserId carries a @JsonField naming its snake_case key, for example msg_type for msgType.
 * Sender and receiver appear both as ids (sendId, receiveId) and as user* / friend* display
 * fields. Nothing is validated or derived, so an int never set reads 0 and a String never set
 * reads null. The JVM computes the serial version from the class shape, so adding, removing or
 * retyping a field changes it for Java serialization.
 */
package com.pribedor.lrcq.core.entity.friend;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 好友消息
 */
public class FriendMsgInfo implements Serializable {
    /**
     * msgType, msgState and isRead are bare int codes, and no constants for their values are
     * defined in this class.
     */
    @JsonField("msg_type")
    private int msgType;
    /**
     * msgId and seqId are text, while sendId and receiveId are ints, so the two kinds of id cannot
     * be compared or swapped without a conversion.
     */
    @JsonField("msg_id")
    private String msgId;
    @JsonField("send_id")
    private int sendId;
    @JsonField("content")
    private String content;
    @JsonField("receive_id")
    private int receiveId;
    @JsonField("attach_name")
    private String attachName;
    @JsonField("attach_ext")
    private String attachExt;
    /**
     * attachDur is an int beside the attachName and attachExt strings, so a message with no
     * attachment still reads 0 here.
     */
    @JsonField("attach_dur")
    private int attachDur;
    /**
     * sendDt is kept as text, while MessageListInfo holds its send time as a long, so copying a
     * time between the two classes needs a parse.
     */
    @JsonField("send_dt")
    private String sendDt;
    @JsonField("seq_id")
    private String seqId;
    @JsonField("msg_state")
    private int msgState;
    /**
     * isRead is an int rather than a boolean, so any code that tests it has to compare against a
     * number.
     */
    @JsonField("is_read")
    private int isRead;
    /**
     * Each user* field has a friend* field of the same type beside it (avatar, nickname and game
     * level), which gives the display data for both sides of the chat.
     */
    @JsonField("user_avatar")
    private String userAvatar;
    @JsonField("user_nickname")
    private String userNickname;
    /**
     * Game levels are Strings here, not ints, so any code that compares them has to parse them
     * first.
     */
    @JsonField("user_game_level")
    private String userGameLevel;
    @JsonField("friend_avatar")
    private String friendAvatar;
    @JsonField("friend_nickname")
    private String friendNickname;
    @JsonField("friend_game_level")
    private String friendGameLevel;

    /**
     * The two decorate values are ints keyed by message direction (send / receive), unlike the
     * user / friend pairing of the display fields above.
     */
    @JsonField("send_avatar_decorate")
    private int sendAvatarDecorate;
    @JsonField("receive_avatar_decorate")
    private int receiveAvatarDecorate;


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

    public int getSendId() {
        return sendId;
    }

    public void setSendId(int sendId) {
        this.sendId = sendId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(int receiveId) {
        this.receiveId = receiveId;
    }

    public String getAttachName() {
        return attachName;
    }

    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }

    public String getAttachExt() {
        return attachExt;
    }

    public void setAttachExt(String attachExt) {
        this.attachExt = attachExt;
    }

    public int getAttachDur() {
        return attachDur;
    }

    public void setAttachDur(int attachDur) {
        this.attachDur = attachDur;
    }

    public String getSendDt() {
        return sendDt;
    }

    public void setSendDt(String sendDt) {
        this.sendDt = sendDt;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public int getMsgState() {
        return msgState;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getUserGameLevel() {
        return userGameLevel;
    }

    public void setUserGameLevel(String userGameLevel) {
        this.userGameLevel = userGameLevel;
    }

    public String getFriendAvatar() {
        return friendAvatar;
    }

    public void setFriendAvatar(String friendAvatar) {
        this.friendAvatar = friendAvatar;
    }

    public String getFriendNickname() {
        return friendNickname;
    }

    public void setFriendNickname(String friendNickname) {
        this.friendNickname = friendNickname;
    }

    public String getFriendGameLevel() {
        return friendGameLevel;
    }

    public void setFriendGameLevel(String friendGameLevel) {
        this.friendGameLevel = friendGameLevel;
    }

    public int getSendAvatarDecorate() {
        return sendAvatarDecorate;
    }

    public void setSendAvatarDecorate(int sendAvatarDecorate) {
        this.sendAvatarDecorate = sendAvatarDecorate;
    }

    public int getReceiveAvatarDecorate() {
        return receiveAvatarDecorate;
    }

    public void setReceiveAvatarDecorate(int receiveAvatarDecorate) {
        this.receiveAvatarDecorate = receiveAvatarDecorate;
    }

    @Override
    public String toString() {
        // String fields print inside single quotes and ints print bare, and a null String prints
        // as 'null'; for example msgType 1 and msgId "a" begin the output as
        // FriendMsgInfo{msgType=1, msgId='a', .... meUserId is printed last even though it is
        // declared after this method.
        return "FriendMsgInfo{" +
                "msgType=" + msgType +
                ", msgId='" + msgId + '\'' +
                ", sendId=" + sendId +
                ", content='" + content + '\'' +
                ", receiveId=" + receiveId +
                ", attachName='" + attachName + '\'' +
                ", attachExt='" + attachExt + '\'' +
                ", attachDur=" + attachDur +
                ", sendDt='" + sendDt + '\'' +
                ", seqId='" + seqId + '\'' +
                ", msgState=" + msgState +
                ", isRead=" + isRead +
                ", userAvatar='" + userAvatar + '\'' +
                ", userNickname='" + userNickname + '\'' +
                ", userGameLevel='" + userGameLevel + '\'' +
                ", friendAvatar='" + friendAvatar + '\'' +
                ", friendNickname='" + friendNickname + '\'' +
                ", friendGameLevel='" + friendGameLevel + '\'' +
                ", sendAvatarDecorate=" + sendAvatarDecorate +
                ", receiveAvatarDecorate=" + receiveAvatarDecorate +
                ", meUserId=" + meUserId +
                '}';
    }

    private int meUserId;

    public int getMeUserId() {
        return meUserId;
    }

    public void setMeUserId(int meUserId) {
        this.meUserId = meUserId;
    }
}
