/*
 * Represents one friend-list entry: six fields and a nested Decorate object come from JSON keys
 * named by @JsonField, while meUserId and sortLetters have no annotation and are filled only
 * through their setters. The nested Decorate class also implements Serializable, which default
 * Java serialization of a FriendInfo needs whenever decorate is non-null.
 */
package com.pribedor.lrcq.core.entity;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 好友列表信息实体类
 */

public class FriendInfo implements Serializable{

    @JsonField("user_id")
    private int userId;
    @JsonField("nick_name")
    private String nickName;
    /**
     * gender is an int here, while QQUserInfo keeps gender as a String, so values from the two
     * cannot be compared directly.
     */
    @JsonField("gender")
    private int gender;
    @JsonField("avatar")
    private String avatar;
    @JsonField("game_level")
    private int gameLevel;
    @JsonField("insert_dt")
    private String insertDt;

    /**
     * decorate is null until it is set, so code that calls getDecorate().getDecAvatar() must check
     * for null first.
     */
    @JsonField("decorate")
    private Decorate decorate;

    /**
     * meUserId has no JSON key and keeps 0 unless setMeUserId is called.
     */
    private int meUserId;

    private String sortLetters;  //显示数据拼音的首字母

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public int getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(int gameLevel) {
        this.gameLevel = gameLevel;
    }

    public String getInsertDt() {
        return insertDt;
    }

    public void setInsertDt(String insertDt) {
        this.insertDt = insertDt;
    }

    public Decorate getDecorate() {
        return decorate;
    }

    public void setDecorate(Decorate decorate) {
        this.decorate = decorate;
    }

    public int getMeUserId() {
        return meUserId;
    }

    public void setMeUserId(int meUserId) {
        this.meUserId = meUserId;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * Embeds the nested object's own toString, giving for example decorate=Decorate{decAvatar=3},
     * or decorate=null when it is unset.
     */
    @Override
    public String toString() {
        return "FriendInfo{" +
                "userId=" + userId +
                ", nickName='" + nickName + '\'' +
                ", gender=" + gender +
                ", avatar='" + avatar + '\'' +
                ", gameLevel=" + gameLevel +
                ", insertDt='" + insertDt + '\'' +
                ", decorate=" + decorate +
                ", meUserId=" + meUserId +
                ", sortLetters='" + sortLetters + '\'' +
                '}';
    }

    /**
     * Wraps the single dec_avatar int read from the decorate object; it holds 0 until set.
     */
    public static class Decorate implements Serializable{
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
