/*
 * Row type for a local game log. Each instance records one action of a room's game (phase, state,
 * actor, target, action type and text) together with its time. It has no JSON mapping and has a
 * setter for every field, so code fills it field by field.
 */
package com.pribedor.lrcq.core.entity.room;

import java.io.Serializable;

/**
 * 游戏日志，对应 t_game_log 表的一行
 */
public class GameLogInfo implements Serializable {

    /**
     * The room the action belongs to; GameInfo carries no room id, so this must be set on its own.
     */
    private int roomId;
    private String gameId;
    private int gamePro;
    private int currentState;
    private int fromUserId;
    private int toUserId;
    /**
     * Action type, stored as the same int code GameInfo uses for opt.
     */
    private int opt;
    /**
     * Free text of the entry; nothing in this class limits its length or rejects null.
     */
    private String content;
    /**
     * Epoch milliseconds as text.
     */
    private String logDt;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public int getGamePro() {
        return gamePro;
    }

    public void setGamePro(int gamePro) {
        this.gamePro = gamePro;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public int getOpt() {
        return opt;
    }

    public void setOpt(int opt) {
        this.opt = opt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLogDt() {
        return logDt;
    }

    /**
     * Expects epoch milliseconds as text, as produced by
     * String.valueOf(System.currentTimeMillis()); the value is stored as given and never parsed
     * here.
     */
    public void setLogDt(String logDt) {
        this.logDt = logDt;
    }

    @Override
    public String toString() {
        return "GameLogInfo{" +
                "roomId=" + roomId +
                ", gameId='" + gameId + '\'' +
                ", gamePro=" + gamePro +
                ", currentState=" + currentState +
                ", fromUserId=" + fromUserId +
                ", toUserId=" + toUserId +
                ", opt=" + opt +
                ", content='" + content + '\'' +
                ", logDt='" + logDt + '\'' +
                '}';
    }
}
