/*
 * Holds one game result record as flat fields bound to @JsonField keys, with a getter and setter
 * for each and a toString that quotes the String fields. No method derives or checks anything, so
 * values are kept exactly as set.
 */
package com.pribedor.lrcq.core.entity;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 游戏结束返回资源结果信息
 */

public class UserGradeInfo implements Serializable {

    /**
     * gameId is text while roleId is an int, so two game ids must be compared with equals; ==
     * compares String references.
     */
    @JsonField("game_id")
    private String gameId;

    @JsonField("role_id")
    private int roleId;

    @JsonField("res_state")
    private int resState;

    @JsonField("death_state")
    private int deathState;

    /**
     * insert_dt is kept as the raw string and nothing here parses it, so any date arithmetic or
     * ordering by time has to convert it first.
     */
    @JsonField("insert_dt")
    private String insertDt;

    /**
     * role_list is held as one String rather than a List; splitting it into individual roles,
     * where needed, happens outside this class.
     */
    @JsonField("role_list")
    private String roleList;

    @JsonField("game_mode")
    private int gameMode;

    @JsonField("game_level")
    private int gameLevel;

    @JsonField("max_num")
    private int maxNum;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public int getResState() {
        return resState;
    }

    public void setResState(int resState) {
        this.resState = resState;
    }

    public int getDeathState() {
        return deathState;
    }

    public void setDeathState(int deathState) {
        this.deathState = deathState;
    }

    public String getInsertDt() {
        return insertDt;
    }

    public void setInsertDt(String insertDt) {
        this.insertDt = insertDt;
    }

    public String getRoleList() {
        return roleList;
    }

    public void setRoleList(String roleList) {
        this.roleList = roleList;
    }

    public int getGameMode() {
        return gameMode;
    }

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }

    public int getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(int gameLevel) {
        this.gameLevel = gameLevel;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    @Override
    public String toString() {
        return "UserGradeInfo{" +
                "gameId='" + gameId + '\'' +
                ", roleId=" + roleId +
                ", resState=" + resState +
                ", deathState=" + deathState +
                ", insertDt='" + insertDt + '\'' +
                ", roleList='" + roleList + '\'' +
                ", gameMode=" + gameMode +
                ", gameLevel=" + gameLevel +
                ", maxNum=" + maxNum +
                '}';
    }
}
