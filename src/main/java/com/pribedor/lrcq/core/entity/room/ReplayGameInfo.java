/*
 * Holds a finished game's replay: a list of GameProcess steps and a GameMlist roster that gives
 * each player's role and seat. Each step is one player's action in one phase, with a target and a
 * result. A step names players only by user id, so a caller matches steps to roster entries by
 * userId to show roles and seats. Both lists are returned as held, and either is null if nothing
 * sets it.
 */
package com.pribedor.lrcq.core.entity.room;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏复盘信息：游戏过程列表与玩家列表
 */
public class ReplayGameInfo implements Serializable {

    /**
     * Steps carry game_pro and cur_state like GameInfo, so the same phase and state codes apply to
     * them.
     */
    @JsonField("game_process")
    private List<GameProcess> gameProcessList;
    @JsonField("gml")
    private List<GameMlist> gmlList;

    public List<GameProcess> getGameProcessList() {
        return gameProcessList;
    }

    public List<GameMlist> getGmlList() {
        return gmlList;
    }

    @Override
    public String toString() {
        return "ReplayGameInfo{" +
                "gameProcessList=" + gameProcessList +
                ", gmlList=" + gmlList +
                '}';
    }

    /**
     * 一条游戏过程（某玩家在某阶段的一次操作）
     */
    public static class GameProcess implements Serializable {

        @JsonField("game_pro")
        private int gamePro;
        @JsonField("cur_state")
        private int curState;
        @JsonField("opt")
        private int opt;
        @JsonField("user_id")
        private int userId;
        @JsonField("to_user_id")
        private int toUserId;
        /**
         * Outcome of the step as a number, like GameInfo's reason.
         */
        @JsonField("result")
        private int result;
        /**
         * The insert time, kept as the reply's text.
         */
        @JsonField("insert_dt")
        private String insertDt;

        public int getGamePro() {
            return gamePro;
        }

        public int getCurState() {
            return curState;
        }

        public int getOpt() {
            return opt;
        }

        /**
         * The player who acts in this step; toUserId is the target, and either can be matched to a
         * roster entry by userId.
         */
        public int getUserId() {
            return userId;
        }

        public int getToUserId() {
            return toUserId;
        }

        public int getResult() {
            return result;
        }

        public String getInsertDt() {
            return insertDt;
        }

        @Override
        public String toString() {
            return "GameProcess{" +
                    "gamePro=" + gamePro +
                    ", curState=" + curState +
                    ", opt=" + opt +
                    ", userId=" + userId +
                    ", toUserId=" + toUserId +
                    ", result=" + result +
                    ", insertDt='" + insertDt + '\'' +
                    '}';
        }
    }

    /**
     * 一名参与游戏的玩家
     */
    public static class GameMlist implements Serializable {

        @JsonField("user_id")
        private int userId;
        /**
         * The player's role as a number; this class does not define what each number means.
         */
        @JsonField("role_id")
        private int roleId;
        /**
         * The player's position in the room, taken from member_pos.
         */
        @JsonField("member_pos")
        private int memberPos;

        public int getUserId() {
            return userId;
        }

        public int getRoleId() {
            return roleId;
        }

        public int getMemberPos() {
            return memberPos;
        }

        @Override
        public String toString() {
            return "GameMlist{" +
                    "userId=" + userId +
                    ", roleId=" + roleId +
                    ", memberPos=" + memberPos +
                    '}';
        }
    }
}
