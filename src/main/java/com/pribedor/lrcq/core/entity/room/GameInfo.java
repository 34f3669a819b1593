/*
 * Carries one game-state snapshot that several reply and broadcast codes share: the game id, phase
 * counter, state, an action with its actor and target, a result and two timers. gamePro and
 * currentState have setters, so a holder can move the phase and state forward in place while the
 * other fields keep the values received.
 */
package com.pribedor.lrcq.core.entity.room;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 游戏状态信息（803/805 回包及 903/908/909/911/912 广播的 d）
 */
public class GameInfo implements Serializable {

    /**
     * game_id	-	游戏id
     */
    @JsonField("game_id")
    private String gameId;
    /**
     * game_pro	-	游戏过程（0 未开始，奇数为夜晚）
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
     * uid	-	操作玩家id
     */
    @JsonField("uid")
    private int fromUserId;
    /**
     * touid	-	目标玩家id
     */
    @JsonField("touid")
    private int toUserId;
    /**
     * reason	-	操作结果（如查验结果）
     */
    @JsonField("reason")
    private int reason;
    /**
     * spt	-	发言时间
     */
    @JsonField("spt")
    private int speakTime;
    /**
     * pt	-	倒计时时间
     */
    @JsonField("pt")
    private int pTime;

    public String getGameId() {
        return gameId;
    }

    /**
     * Odd values are night phases by the field note, so 3 is a night because 3 % 2 == 1, 4 is not,
     * and 0 means the game has not started.
     */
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

    public int getOpt() {
        return opt;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    /**
     * The target of the action; fromUserId is the player who acts.
     */
    public int getToUserId() {
        return toUserId;
    }

    public int getReason() {
        return reason;
    }

    public int getSpeakTime() {
        return speakTime;
    }

    /**
     * The countdown from pt, separate from the speaking time in spt; the getter keeps the
     * lower-case p of the field name.
     */
    public int getpTime() {
        return pTime;
    }

    @Override
    public String toString() {
        return "GameInfo{" +
                "gameId='" + gameId + '\'' +
                ", gamePro=" + gamePro +
                ", currentState=" + currentState +
                ", opt=" + opt +
                ", fromUserId=" + fromUserId +
                ", toUserId=" + toUserId +
                ", reason=" + reason +
                ", speakTime=" + speakTime +
                ", pTime=" + pTime +
                '}';
    }
}
