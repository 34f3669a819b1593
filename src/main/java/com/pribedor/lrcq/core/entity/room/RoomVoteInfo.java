/*
 * Read-only record of one vote, from the voter (fromId, key "uid") to the player voted for (toId,
 * key "touid"); with no setters, only JSON mapping fills it, and toString prints both ids.
 */
package com.pribedor.lrcq.core.entity.room;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 一张投票（904/910 广播 d 中 "vl" 列表的一项）
 */
public class RoomVoteInfo implements Serializable {

    /**
     * uid	-	投票玩家ID
     */
    @JsonField("uid")
    private int fromId;
    /**
     * touid	-	被投玩家ID
     */
    @JsonField("touid")
    private int toId;

    public int getFromId() {
        return fromId;
    }

    public int getToId() {
        return toId;
    }

    @Override
    public String toString() {
        return "RoomVoteInfo{" +
                "fromId=" + fromId +
                ", toId=" + toId +
                '}';
    }
}
