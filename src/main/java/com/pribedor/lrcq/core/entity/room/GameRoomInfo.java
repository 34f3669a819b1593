/*
 * Holds the room the user is in: id, name, password, current game id, seat limit and speaking
 * time. Only roomId and gameId have setters, so a holder can move to a new room or game in place
 * while the name, password and limits keep their parsed values.
 */
package com.pribedor.lrcq.core.entity.room;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 当前游戏房间信息（526/810 回包的 d）
 */
public class GameRoomInfo implements Serializable {

    /**
     * rid	-	房间id
     */
    @JsonField("rid")
    private int roomId;
    /**
     * rn	-	房间名称
     */
    @JsonField("rn")
    private String roomName;
    /**
     * rpwd	-	房间密码
     */
    @JsonField("rpwd")
    private String roomPwd;
    /**
     * game_id	-	游戏id
     */
    @JsonField("game_id")
    private String gameId;
    /**
     * max_mem	-	最大人数
     */
    @JsonField("max_mem")
    private int maxMember;
    /**
     * spt	-	发言时间
     */
    @JsonField("spt")
    private int speakTime;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomPwd() {
        return roomPwd;
    }

    public String getGameId() {
        return gameId;
    }

    /**
     * Changes only the game id; roomId and the other fields stay as they were.
     */
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public int getMaxMember() {
        return maxMember;
    }

    /**
     * Read from the same spt key as GameInfo's speaking time.
     */
    public int getSpeakTime() {
        return speakTime;
    }

    @Override
    public String toString() {
        return "GameRoomInfo{" +
                "roomId=" + roomId +
                ", roomName='" + roomName + '\'' +
                ", roomPwd='" + roomPwd + '\'' +
                ", gameId='" + gameId + '\'' +
                ", maxMember=" + maxMember +
                ", speakTime=" + speakTime +
                '}';
    }
}
