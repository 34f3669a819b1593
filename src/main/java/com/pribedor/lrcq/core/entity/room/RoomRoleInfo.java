/*
 * Read-only pairing of a player id with the role dealt to that player; the fields come only from
 * the "uid" and "role" keys, and toString prints both for logs.
 */
package com.pribedor.lrcq.core.entity.room;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 开局分配的角色（902 广播 d 中 "rl" 列表的一项）
 */
public class RoomRoleInfo implements Serializable {

    /**
     * uid	-	玩家ID
     */
    @JsonField("uid")
    private int userId;
    /**
     * role	-	角色
     */
    @JsonField("role")
    private int roleId;

    public int getUserId() {
        return userId;
    }

    public int getRoleId() {
        return roleId;
    }

    @Override
    public String toString() {
        return "RoomRoleInfo{" +
                "userId=" + userId +
                ", roleId=" + roleId +
                '}';
    }
}
