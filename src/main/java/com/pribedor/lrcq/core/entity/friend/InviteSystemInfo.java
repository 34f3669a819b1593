/*
 * Holds an invitation record: a user id, that user's nickname and an invite code, read-only
 * through getters.
 */
package com.pribedor.lrcq.core.entity.friend;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 邀请码信息实体类
 */
public class InviteSystemInfo implements Serializable {

    @JsonField("user_id")
    private int userId;
    @JsonField("nick_name")
    private String nickName;
    /**
     * Held as an int, so a code with leading zeros cannot keep them and is shown as a plain
     * number.
     */
    @JsonField("invite_code")
    private int inviteCode;

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public int getInviteCode() {
        return inviteCode;
    }

    @Override
    public String toString() {
        return "InviteSystemInfo{" +
                "userId=" + userId +
                ", nickName='" + nickName + '\'' +
                ", inviteCode=" + inviteCode +
                '}';
    }
}
