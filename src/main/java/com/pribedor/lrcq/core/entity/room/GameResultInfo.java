/*
 * Carries the end-of-game result: the game id, the winning side and the experience each side
 * receives.
 */
package com.pribedor.lrcq.core.entity.room;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 游戏结束信息（920 广播的 d）
 */
public class GameResultInfo implements Serializable {

    /**
     * game_id	-	游戏id
     */
    @JsonField("game_id")
    private String gameId;
    /**
     * win_group	-	获胜阵营 1：狼人 2：好人
     */
    @JsonField("win_group")
    private int winGroup;
    /**
     * wolf_exp	-	狼人阵营获得的经验
     */
    @JsonField("wolf_exp")
    private int wolfExp;
    /**
     * good_exp	-	好人阵营获得的经验
     */
    @JsonField("good_exp")
    private int goodExp;

    public String getGameId() {
        return gameId;
    }

    /**
     * 1 means the wolves won and 2 means the good side won; any other value matches neither side.
     */
    public int getWinGroup() {
        return winGroup;
    }

    /**
     * Experience is given per side, not per player, so a caller picks wolfExp or goodExp according
     * to the player's side.
     */
    public int getWolfExp() {
        return wolfExp;
    }

    public int getGoodExp() {
        return goodExp;
    }

    @Override
    public String toString() {
        return "GameResultInfo{" +
                "gameId='" + gameId + '\'' +
                ", winGroup=" + winGroup +
                ", wolfExp=" + wolfExp +
                ", goodExp=" + goodExp +
                '}';
    }
}
