/*
 * Describes one seated player in a room using integer fields mapped to JSON keys through
 * JsonField: user id, seat, game state, online status, check target, save and drug flags, check
 * result, role and police flag. It also has a local isElection flag. Status values come from the
 * constant groups declared here: 0/1 flags, game states 100 to 108 and online states 200 to 202.
 * reset returns the per-game fields to their starting values and keeps userId, position and
 * onLine, so the same object can be reused for the next round.
 */
package com.pribedor.lrcq.core.entity.room;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

public class RoomMemberInfo implements Serializable {
    /**
     * The POLICE_, CHECK_, SAVE_ and DRUG_ pairs all use 0 for no and 1 for yes, the same 0/1
     * values described on the save and drug fields below.
     */
    public static final int POLICE_NO = 0;
    public static final int POLICE_YES = 1;

    /*** 未准备 */
    public static final int STATE_UNREADY = 100;
    /*** 已经准备好了 */
    public static final int STATE_READY = 101;
    /*** 游戏已经开始 */
    public static final int STATE_START = 102;
    /*** 游戏中，但已经离线 */
    public static final int STATE_OFFLINE = 103;
    /*** 被狼玩家击杀 */
    public static final int STATE_BEKILLED = 104;
    /*** 被女巫毒死 */
    public static final int STATE_BEDRUGED = 105;
    /*** 被公投出局*/
    public static final int STATE_BEEXILED = 106;
    /*** 玩家自爆*/
    public static final int STATE_SELFKILL = 107;

    /*** 猎人开枪状态*/
    public static final int STATE_HUNTER = 108;


    /*** 在线 */
    public static final int ONLINE_ONLINE = 200;
    /*** 离线 */
    public static final int ONLINE_OFFLINE = 201;
    /*** 离开(暂离) */
    public static final int ONLINE_LEAVE = 202;


    /**
     * CHECK_NO is also the value reset writes into pcState, so a cleared check result reads as 0.
     */
    public static final int CHECK_NO = 0;
    public static final int CHECK_YES = 1;

    public static final int SAVE_NO = 0;
    public static final int SAVE_YES = 1;

    public static final int DRUG_NO = 0;
    public static final int DRUG_YES = 1;

    /**
     * uid	-	玩家ID
     */
    @JsonField("uid")
    private int userId;
    /**
     * pos	-	玩家座位号
     */
    @JsonField("pos")
    private int position;
    /**
     * state	-	状态
     */
    @JsonField("state")
    private int state;
    /**
     * online	-	在线
     */
    @JsonField("online")
    private int onLine;
    /**
     * keep_uid	-	查验的对象
     */
    @JsonField("keep_uid")
    private int keepUserId;
    /**
     * save	-	救人标识 0：未救 1：已救
     */
    @JsonField("save")
    private int save;
    /**
     * drug	-	毒人标识 0：未毒 1：已毒
     */
    @JsonField("drug")
    private int drug;
    /**
     * pc_state	-	查验结果
     */
    @JsonField("pc_state")
    private int pcState;
    /**
     * role	-	角色
     */
    @JsonField("role")
    private int role;
    /**
     * police	-	是否是警长
     */
    @JsonField("police")
    private int police;

    /**
     * Unlike the other fields it carries no JsonField annotation, and it is neither printed by
     * toString nor cleared by reset.
     */
    private boolean isElection;


    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The accessors for state are named Stata. They pass the raw int through without checking it
     * against the STATE_ constants.
     */
    public int getStata() {
        return state;
    }

    public void setStata(int stata) {
        this.state = stata;
    }

    public int getOnLine() {
        return onLine;
    }

    public void setOnLine(int onLine) {
        this.onLine = onLine;
    }

    public int getKeepUserId() {
        return keepUserId;
    }

    public void setKeepUserId(int keepUserId) {
        this.keepUserId = keepUserId;
    }

    public int getSave() {
        return save;
    }

    public void setSave(int save) {
        this.save = save;
    }

    public int getDrug() {
        return drug;
    }

    public void setDrug(int drug) {
        this.drug = drug;
    }

    public int getPcState() {
        return pcState;
    }

    public void setPcState(int pcState) {
        this.pcState = pcState;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getPolice() {
        return police;
    }

    public void setPolice(int police) {
        this.police = police;
    }


    public boolean isElection() {
        return isElection;
    }

    public void setElection(boolean election) {
        isElection = election;
    }

    /**
     * Example: a player left at STATE_BEKILLED (104) with save 1, drug 1 and police 1 comes back
     * with state 100, save 0, drug 0 and police 0, while userId, position, onLine and isElection
     * keep their values.
     */
    public void reset(){
        this.state = STATE_UNREADY;
        // keepUserId and role have no named constants, so they are set to 0, the same value a
        // newly created object starts with.
        this.keepUserId = 0;
        this.save = SAVE_NO;
        this.drug = DRUG_NO;
        this.pcState = CHECK_NO;
        this.role = 0;
        this.police = POLICE_NO;
    }

    @Override
    public String toString() {
        return "RoomMemberInfo{" +
                "userId=" + userId +
                ", position=" + position +
                ", state=" + state +
                ", onLine=" + onLine +
                ", keepUserId=" + keepUserId +
                ", save=" + save +
                ", drug=" + drug +
                ", pcState=" + pcState +
                ", role=" + role +
                ", police=" + police +
                '}';
    }
}
