/*
 * Holds the details of the room a friend was located in, as a Serializable bean bound to JSON keys
 * through @JsonField. Nearly all values are ints (room type, capacity, speak time, game state and
 * mode); the name, game id, password and role list are Strings. Getters and setters pass values
 * through unchanged, and unset ints read 0.
 */
package com.pribedor.lrcq.core.entity.friend;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 定位成功
 */
public class LocateFriendResultInfo implements Serializable {
    /**
     * rid is bound to the key rid, and areaId to area_id.
     */
    @JsonField("rid")
    private int rid;
    @JsonField("area_id")
    private int areaId;
    @JsonField("room_type")
    private int roomType;
    @JsonField("max_num")
    private int maxNum;
    @JsonField("speak_time")
    private int speakTime;
    @JsonField("game_state")
    private int gameState;
    @JsonField("game_mode")
    private int gameMode;
    @JsonField("room_name")
    private String roomName;
    /**
     * gameId is text, even though most other identifiers in this class are ints.
     */
    @JsonField("game_id")
    private String gameId;
    @JsonField("room_pwd")
    private String roomPwd;
    /**
     * roleList holds the role_list value as one String, not a parsed collection, so callers must
     * split or decode it themselves.
     */
    @JsonField("role_list")
    private String roleList;


    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public int getSpeakTime() {
        return speakTime;
    }

    public void setSpeakTime(int speakTime) {
        this.speakTime = speakTime;
    }

    public int getGameState() {
        return gameState;
    }

    public void setGameState(int gameState) {
        this.gameState = gameState;
    }

    public int getGameMode() {
        return gameMode;
    }

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getRoomPwd() {
        return roomPwd;
    }

    public void setRoomPwd(String roomPwd) {
        this.roomPwd = roomPwd;
    }

    public String getRoleList() {
        return roleList;
    }

    public void setRoleList(String roleList) {
        this.roleList = roleList;
    }

    @Override
    public String toString() {
        // Strings print inside single quotes and ints print bare; a room with rid 3 and no name
        // begins LocateFriendResultInfo{rid=3, and later shows roomName='null'.
        return "LocateFriendResultInfo{" +
                "rid=" + rid +
                ", areaId=" + areaId +
                ", roomType=" + roomType +
                ", maxNum=" + maxNum +
                ", speakTime=" + speakTime +
                ", gameState=" + gameState +
                ", gameMode=" + gameMode +
                ", roomName='" + roomName + '\'' +
                ", gameId='" + gameId + '\'' +
                ", roomPwd='" + roomPwd + '\'' +
                ", roleList='" + roleList + '\'' +
                '}';
    }
}
