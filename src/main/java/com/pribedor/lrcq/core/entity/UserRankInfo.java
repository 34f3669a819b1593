/*
 * Holds one leaderboard row: identity fields, counters and level values, plus a nested Decorate
 * section, each bound to its @JsonField key. The object only stores and returns values, with no
 * checks or derived fields. It repeats several keys found in the sections of UserDetailInfo but is
 * a separate type, so it cannot be passed where those types are expected.
 */
package com.pribedor.lrcq.core.entity;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 排行榜结果信息
 */

public class UserRankInfo implements Serializable {

    @JsonField("user_id")
    private int userId;

    @JsonField("win_num")
    private int winNum;

    @JsonField("nick_name")
    private String nickName;

    @JsonField("gender")
    private int gender;

    @JsonField("avatar")
    private String avatar;

    @JsonField("avatar_token")
    private String avatarToken;

    /**
     * value is stored as read from the value key, with no link to winNum or the other counters in
     * this class.
     */
    @JsonField("value")
    private int value;

    /**
     * rankNum is a String while every counter here is an int, so sorting rows by it as text puts
     * "10" before "2"; parse it before any numeric comparison.
     */
    @JsonField("rank_num")
    private String rankNum;

    @JsonField("is_avatar")
    private int isAvatar;

    @JsonField("charm_val")
    private int charmVal;

    @JsonField("vip_level")
    private int vipLevel;

    @JsonField("game_level")
    private int gameLevel;

    @JsonField("game_val")
    private int gameVal;

    /**
     * Bound to next_level_val, whereas UserDetailInfo.UserLevel binds its nextLevelVal to
     * next_game_val, so the two same-named fields are filled from different keys.
     */
    @JsonField("next_level_val")
    private int nextLevelVal;

    /**
     * Its own nested Decorate type, separate from UserDetailInfo.Decorate; it is null on a new
     * instance until filled, so getDecorate().getDecAvatar() needs a null check first.
     */
    @JsonField("decorate")
    private Decorate decorate;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getWinNum() {
        return winNum;
    }

    public void setWinNum(int winNum) {
        this.winNum = winNum;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatarToken() {
        return avatarToken;
    }

    public void setAvatarToken(String avatarToken) {
        this.avatarToken = avatarToken;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getRankNum() {
        return rankNum;
    }

    public void setRankNum(String rankNum) {
        this.rankNum = rankNum;
    }

    public int getIsAvatar() {
        return isAvatar;
    }

    public void setIsAvatar(int isAvatar) {
        this.isAvatar = isAvatar;
    }

    public int getCharmVal() {
        return charmVal;
    }

    public void setCharmVal(int charmVal) {
        this.charmVal = charmVal;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(int gameLevel) {
        this.gameLevel = gameLevel;
    }

    public int getGameVal() {
        return gameVal;
    }

    public void setGameVal(int gameVal) {
        this.gameVal = gameVal;
    }

    public int getNextLevelVal() {
        return nextLevelVal;
    }

    public void setNextLevelVal(int nextLevelVal) {
        this.nextLevelVal = nextLevelVal;
    }

    public Decorate getDecorate() {
        return decorate;
    }

    public void setDecorate(Decorate decorate) {
        this.decorate = decorate;
    }

    @Override
    public String toString() {
        // String fields, rankNum included, are wrapped in single quotes, so an unset rank prints
        // as rankNum='null'; decorate prints through Decorate.toString or as null.
        return "UserRankInfo{" +
                "userId=" + userId +
                ", winNum=" + winNum +
                ", nickName='" + nickName + '\'' +
                ", gender=" + gender +
                ", avatar='" + avatar + '\'' +
                ", avatarToken='" + avatarToken + '\'' +
                ", value=" + value +
                ", rankNum='" + rankNum + '\'' +
                ", isAvatar=" + isAvatar +
                ", charmVal=" + charmVal +
                ", vipLevel=" + vipLevel +
                ", gameLevel=" + gameLevel +
                ", gameVal=" + gameVal +
                ", nextLevelVal=" + nextLevelVal +
                ", decorate=" + decorate +
                '}';
    }

    public static class Decorate implements Serializable {

        @JsonField("dec_avatar")
        private int decAvatar;

        public int getDecAvatar() {
            return decAvatar;
        }

        public void setDecAvatar(int decAvatar) {
            this.decAvatar = decAvatar;
        }

        @Override
        public String toString() {
            return "Decorate{" +
                    "decAvatar=" + decAvatar +
                    '}';
        }
    }
}
