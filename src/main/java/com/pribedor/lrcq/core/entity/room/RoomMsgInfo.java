/*
 * Read-only record of one room message, holding the room id, the sender id and the text; with no
 * setters, its three fields are filled only from the keys named in their @JsonField annotations.
 */
package com.pribedor.lrcq.core.entity.room;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 房间弹幕信息（710 广播的 d）
 */
public class RoomMsgInfo implements Serializable {

    /**
     * rid	-	房间id
     */
    @JsonField("rid")
    private int roomId;
    /**
     * from_uid	-	发送玩家id
     */
    @JsonField("from_uid")
    private int fromUid;
    /**
     * c	-	弹幕内容
     */
    @JsonField("c")
    private String content;

    public int getRoomId() {
        return roomId;
    }

    public int getFromUid() {
        return fromUid;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        // The quotes around content let an empty text show in logs as content=''.
        return "RoomMsgInfo{" +
                "roomId=" + roomId +
                ", fromUid=" + fromUid +
                ", content='" + content + '\'' +
                '}';
    }
}
