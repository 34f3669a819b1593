package com.pribedor.lrcq.core.entity.room;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 警长候选人（906 广播 d 中 "chief_in_list" 列表的一项）
 */
public class SelectionInfo implements Serializable {

    /**
     * uid	-	玩家ID
     */
    @JsonField("uid")
    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Candidates are equal by user id, so List.contains works with a new probe.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return userId == ((SelectionInfo) o).userId;
    }

    @Override
    public int hashCode() {
        return userId;
    }

    @Override
    public String toString() {
        return "SelectionInfo{" +
                "userId=" + userId +
                '}';
    }
}
