/*
 * Carries the settings and state of one lobby room as a plain bean whose fields map to JSON keys
 * through @JsonField. Ids, type, mode, state and limits are ints, while name, password, role list,
 * game id and insert time are Strings. Any parsing or checking of these values is left to callers.
 */
package com.pribedor.lrcq.core.entity;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 大厅房间设置信息实体类
 */
public class HallRoomInfo implements Serializable {

    @JsonField("room_id")
    private int roomId;
    @JsonField("user_id")
    private int userId;
    /**
     * The accessors follow the field spelling, getAreId and setAreId, while the key bound to the
     * field stays area_id.
     */
    @JsonField("area_id")
    private int areId;
    @JsonField("room_name")
    private String roomName;
    @JsonField("room_type")
    private int roomType;
    /**
     * roomPwd is kept as a plain String, and this class neither checks nor transforms it.
     */
    @JsonField("room_pwd")
    private String roomPwd;
    /**
     * maxMember and speakTime are ints without range checks, so 0 or a negative value is stored as
     * given.
     */
    @JsonField("max_member")
    private int maxMember;
    @JsonField("speak_time")
    private int speakTime;
    /**
     * roleList is a single String, not a list; any splitting into roles happens outside this
     * class.
     */
    @JsonField("role_list")
    private String roleList;
    @JsonField("game_state")
    private int gameState;
    @JsonField("game_mode")
    private int gameMode;
    @JsonField("insert_dt")
    private String insertDt;
    /**
     * gameId is a String while roomId and userId are ints, so it can hold ids that do not fit in
     * an int or that contain characters other than digits.
     */
    @JsonField("game_id")
    private String gameId;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getAreId() {
        return areId;
    }

    public void setAreId(int areId) {
        this.areId = areId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public String getRoomPwd() {
        return roomPwd;
    }

    public void setRoomPwd(String roomPwd) {
        this.roomPwd = roomPwd;
    }

    public int getMaxMember() {
        return maxMember;
    }

    public void setMaxMember(int maxMember) {
        this.maxMember = maxMember;
    }

    public int getSpeakTime() {
        return speakTime;
    }

    public void setSpeakTime(int speakTime) {
        this.speakTime = speakTime;
    }

    public String getRoleList() {
        return roleList;
    }

    public void setRoleList(String roleList) {
        this.roleList = roleList;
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

    public String getInsertDt() {
        return insertDt;
    }

    public void setInsertDt(String insertDt) {
        this.insertDt = insertDt;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * Prints gameId without quotes, unlike the other String fields, and places it before insertDt
     * instead of in declaration order.
     */
    @Override
    public String toString() {
        return "HallRoomInfo{" +
                "roomId=" + roomId +
                ", userId=" + userId +
                ", areId=" + areId +
                ", roomName='" + roomName + '\'' +
                ", roomType=" + roomType +
                ", roomPwd='" + roomPwd + '\'' +
                ", maxMember=" + maxMember +
                ", speakTime=" + speakTime +
                ", roleList='" + roleList + '\'' +
                ", gameState=" + gameState +
                ", gameMode=" + gameMode +
                ", gameId=" + gameId +
                ", insertDt='" + insertDt + '\'' +
                '}';
    }
}
