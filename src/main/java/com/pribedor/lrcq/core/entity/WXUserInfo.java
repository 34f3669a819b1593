/*
 * Holds a WeChat user profile read from JSON: open id, nickname, a sex code and an avatar url,
 * each through a getter.
 */
package com.pribedor.lrcq.core.entity;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 微信用户信息
 */

public class WXUserInfo implements Serializable {

    @JsonField("openid")
    private String openId;

    @JsonField("nickname")
    private String nickname;

    /**
     * 1 male, 2 female.
     */
    @JsonField("sex")
    private int sex;

    @JsonField("headimgurl")
    private String headimgurl;

    public String getOpenId() {
        return openId;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * An int code, so a value other than 1 or 2 matches neither sex, and it reads 0 if nothing
     * sets it.
     */
    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    @Override
    public String toString() {
        return "WXUserInfo{" +
                "openId='" + openId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sex=" + sex +
                ", headimgurl='" + headimgurl + '\'' +
                '}';
    }
}
