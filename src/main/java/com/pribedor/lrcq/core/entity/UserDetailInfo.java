/*
 * Holds one user's detailed profile as a small tree of value objects: the outer object groups five
 * sections, and each section is a nested static class whose fields are tagged through @JsonField
 * with the key they are read from. No method validates, derives or links values, so a new instance
 * holds null or 0 everywhere until it is filled. All classes implement Serializable, and each
 * toString prints nested sections through their own toString. None declares serialVersionUID, so
 * the JVM derives one from each class's shape, and adding or removing a field stops earlier
 * serialized copies from being read back.
 */
package com.pribedor.lrcq.core.entity;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;
import java.util.List;

/**
 * 查看个人详细信息-返回数据
 */

public class UserDetailInfo implements Serializable {

    /**
     * Field names are not always the camelCase of their keys (user_info fills userBase,
     * role_result fills roleResults), so search by the annotation value when tracing a key.
     */
    @JsonField("user_info")
    private UserBase userBase;

    @JsonField("decorate")
    private Decorate decorate;

    /**
     * Declared as the List interface, so Java serialization of this object succeeds only if the
     * runtime list implementation is itself serializable; toString prints it through the list's
     * own toString, e.g. [RoleResult{roleId=2, totalNum=4, winNum=3}], and a null list prints as
     * null.
     */
    @JsonField("role_result")
    private List<RoleResult> roleResults;

    @JsonField("game_stat")
    private GameStat gameStat;

    @JsonField("user_level")
    private UserLevel userLevel;

    public UserBase getUserBase() {
        return userBase;
    }

    public void setUserBase(UserBase userBase) {
        this.userBase = userBase;
    }

    public Decorate getDecorate() {
        return decorate;
    }

    public void setDecorate(Decorate decorate) {
        this.decorate = decorate;
    }

    /**
     * Returns the stored list reference itself, so adding to or removing from the returned list
     * changes this object.
     */
    public List<RoleResult> getRoleResults() {
        return roleResults;
    }

    public void setRoleResults(List<RoleResult> roleResults) {
        this.roleResults = roleResults;
    }

    public GameStat getGameStat() {
        return gameStat;
    }

    public void setGameStat(GameStat gameStat) {
        this.gameStat = gameStat;
    }

    public UserLevel getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(UserLevel userLevel) {
        this.userLevel = userLevel;
    }

    @Override
    public String toString() {
        // Concatenation turns a null section into the text null instead of throwing, so this works
        // on a partly filled object.
        return "UserDetailInfo{" +
                "userBase=" + userBase +
                ", decorate=" + decorate +
                ", roleResults=" + roleResults +
                ", gameStat=" + gameStat +
                ", userLevel=" + userLevel +
                '}';
    }

    /**
     * Holds the user_info section; toString wraps String fields in single quotes and prints ints
     * bare, so an unset nickname shows as nickname='null'.
     */
    public static class UserBase implements Serializable {

        @JsonField("user_id")
        private int userId;

        @JsonField("nick_name")
        private String nickname;

        @JsonField("gender")
        private int gender;

        @JsonField("is_avatar")
        private int isAvatar;

        @JsonField("city")
        private String city;

        @JsonField("avatar")
        private String avatar;

        @JsonField("avatar_token")
        private String avatarToken;

        @JsonField("is_friend")
        private int isFriend;

        @JsonField("token")
        private String token;

        //头像框
        private int avatarDecorate;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        /**
         * The accessors are spelled getNickname/setNickname here, while UserRankInfo reads the
         * same nick_name key through getNickName/setNickName, so code handling both types cannot
         * share one accessor name.
         */
        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getIsAvatar() {
            return isAvatar;
        }

        public void setIsAvatar(int isAvatar) {
            this.isAvatar = isAvatar;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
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

        public int getIsFriend() {
            return isFriend;
        }

        public void setIsFriend(int isFriend) {
            this.isFriend = isFriend;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public int getAvatarDecorate() {
            return avatarDecorate;
        }

        public void setAvatarDecorate(int avatarDecorate) {
            this.avatarDecorate = avatarDecorate;
        }

        @Override
        public String toString() {
            return "UserBase{" +
                    "userId=" + userId +
                    ", nickname='" + nickname + '\'' +
                    ", gender=" + gender +
                    ", isAvatar=" + isAvatar +
                    ", city='" + city + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", avatarToken='" + avatarToken + '\'' +
                    ", isFriend=" + isFriend +
                    ", token='" + token + '\'' +
                    ", avatarDecorate=" + avatarDecorate +
                    '}';
        }
    }

    /**
     * Wraps the single dec_avatar value; it is a separate type from UserRankInfo.Decorate despite
     * the identical shape, so an instance of one cannot be assigned where the other is expected.
     */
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

    /**
     * One entry of the role_result list; the counts are stored exactly as given with no check
     * between them, and no ratio is computed, so totalNum=4 and winNum=3 stay two independent
     * ints.
     */
    public static class RoleResult implements Serializable {

        @JsonField("role_id")
        private int roleId;

        @JsonField("total_num")
        private int totalNum;

        @JsonField("win_num")
        private int winNum;

        public int getRoleId() {
            return roleId;
        }

        public void setRoleId(int roleId) {
            this.roleId = roleId;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public int getWinNum() {
            return winNum;
        }

        public void setWinNum(int winNum) {
            this.winNum = winNum;
        }

        @Override
        public String toString() {
            return "RoleResult{" +
                    "roleId=" + roleId +
                    ", totalNum=" + totalNum +
                    ", winNum=" + winNum +
                    '}';
        }
    }

    /**
     * winChance is read as its own float and is never derived from the counts here, so with
     * totalNum=10 and winNum=6 the object keeps whatever win_chance it was given; nothing requires
     * winNum plus failNum to equal totalNum.
     */
    public static class GameStat implements Serializable {

        @JsonField("total_num")
        private int totalNum;

        @JsonField("win_num")
        private int winNum;

        @JsonField("fail_num")
        private int failNum;

        @JsonField("win_chance")
        private float winChance;

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public int getWinNum() {
            return winNum;
        }

        public void setWinNum(int winNum) {
            this.winNum = winNum;
        }

        public int getFailNum() {
            return failNum;
        }

        public void setFailNum(int failNum) {
            this.failNum = failNum;
        }

        public float getWinChance() {
            return winChance;
        }

        public void setWinChance(float winChance) {
            this.winChance = winChance;
        }

        @Override
        public String toString() {
            return "GameStat{" +
                    "totalNum=" + totalNum +
                    ", winNum=" + winNum +
                    ", failNum=" + failNum +
                    ", winChance=" + winChance +
                    '}';
        }
    }

    public static class UserLevel implements Serializable {

        @JsonField("charm_val")
        private int charmVal;
        @JsonField("vip_level")
        private int vipLevel;
        @JsonField("vip_val")
        private int vipVal;
        @JsonField("game_level")
        private int gameLevel;
        @JsonField("game_val")
        private int gameVal;
        /**
         * Bound to next_game_val, not next_level_val; UserRankInfo binds its field of the same
         * name to next_level_val, so copying this annotation between the two classes changes which
         * key is read.
         */
        @JsonField("next_game_val")
        private int nextLevelVal;
        @JsonField("rich_val")
        private int richVal;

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

        public int getRichVal() {
            return richVal;
        }

        public void setRichVal(int richVal) {
            this.richVal = richVal;
        }

        public int getVipVal() {
            return vipVal;
        }

        public void setVipVal(int vipVal) {
            this.vipVal = vipVal;
        }

        @Override
        public String toString() {
            return "UserLevel{" +
                    "charmVal=" + charmVal +
                    ", vipLevel=" + vipLevel +
                    ", vipVal=" + vipVal +
                    ", gameLevel=" + gameLevel +
                    ", gameVal=" + gameVal +
                    ", nextLevelVal=" + nextLevelVal +
                    ", richVal=" + richVal +
                    '}';
        }
    }
}
