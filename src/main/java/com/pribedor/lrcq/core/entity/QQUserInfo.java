/*
 * Carries QQ user profile values read from JSON through @JsonField and exposes them only through
 * getters, with no setters.
 */
package com.pribedor.lrcq.core.entity;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * qq用户信息
 */

public class QQUserInfo implements Serializable {

    /**
     * ret holds 0 in a fresh instance until a value is bound.
     */
    @JsonField("ret")
    private int ret;
    /**
     * Two avatar URLs arrive under figureurl_qq_1 and figureurl_qq_2; the class keeps both and
     * does not choose between them.
     */
    @JsonField("figureurl_qq_1")
    private String figureurlqq1;
    @JsonField("figureurl_qq_2")
    private String figureurlqq2;
    @JsonField("nickname")
    private String nickname;
    @JsonField("city")
    private String city;
    @JsonField("province")
    private String province;
    /**
     * gender is a String here, unlike the int used in FriendInfo, so any mapping between the two
     * is done outside this class.
     */
    @JsonField("gender")
    private String gender;

    public int getRet() {
        return ret;
    }

    public String getFigureurlqq1() {
        return figureurlqq1;
    }

    public String getFigureurlqq2() {
        return figureurlqq2;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getGender() {
        return gender;
    }

    @Override
    public String toString() {
        return "QQUserInfo{" +
                "ret=" + ret +
                ", figureurlqq1='" + figureurlqq1 + '\'' +
                ", figureurlqq2='" + figureurlqq2 + '\'' +
                ", nickname='" + nickname + '\'' +
                ", city='" + city + '\'' +
                ", province='" + province + '\'' +
                ", gender='" + gender + '\'' +
                '}';
    }
}
