package com.pribedor.lrcq.core.entity.room;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 发言顺序中的一个座位（805 请求 d 中 "ml" 数组的一项）
 */
public class RoomSeatInfo implements Serializable {

    /**
     * uid	-	玩家ID
     */
    @JsonField("uid")
    private int userId;
    /**
     * pos	-	玩家座位号
     */
    @JsonField("pos")
    private int pos;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * Seats are equal when they hold the same player, so a new probe finds its seat with indexOf.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return userId == ((RoomSeatInfo) o).userId;
    }

    @Override
    public int hashCode() {
        return userId;
    }

    @Override
    public String toString() {
        return "RoomSeatInfo{" +
                "userId=" + userId +
                ", pos=" + pos +
                '}';
    }
}
