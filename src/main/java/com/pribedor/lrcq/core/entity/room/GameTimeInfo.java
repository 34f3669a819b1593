/*
 * Carries the timer for the current phase: the phase counter, state, action type and the phase
 * length in seconds.
 */
package com.pribedor.lrcq.core.entity.room;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 游戏时间信息（921 广播的 d）
 */
public class GameTimeInfo implements Serializable {

    /**
     * game_pro	-	游戏过程
     */
    @JsonField("game_pro")
    private int gamePro;
    /**
     * cur_state	-	当前状态
     */
    @JsonField("cur_state")
    private int currentState;
    /**
     * opt	-	操作类型
     */
    @JsonField("opt")
    private int opt;
    /**
     * time	-	当前阶段时长（秒）
     */
    @JsonField("time")
    private int time;

    public int getGamePro() {
        return gamePro;
    }

    public int getCurrentState() {
        return currentState;
    }

    public int getOpt() {
        return opt;
    }

    /**
     * Stays as received until setTime replaces it.
     */
    public int getTime() {
        return time;
    }

    /**
     * Overwrites the length in place, for example from 30 to 29; nothing in this class keeps it at
     * or above 0.
     */
    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "GameTimeInfo{" +
                "gamePro=" + gamePro +
                ", currentState=" + currentState +
                ", opt=" + opt +
                ", time=" + time +
                '}';
    }
}
