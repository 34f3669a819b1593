/*
 * Holds the reply of a QQ login authorization as read-only values: each field is bound to a JSON
 * key by @JsonField and exposed through a getter, with no setters.
 */
package com.pribedor.lrcq.core.entity;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * qq登录认证返回结果
 */

public class QQAuthResult implements Serializable {

    /**
     * ret holds 0 in a fresh instance, so an unset result reads the same as a reply whose ret is
     * 0.
     */
    @JsonField("ret")
    private int ret;
    @JsonField("pay_token")
    private String payToken;
    @JsonField("pf")
    private String pf;
    /**
     * expiresIn is kept as a String, not a number, and toString prints it without quotes.
     */
    @JsonField("expires_in")
    private String expiresIn;
    @JsonField("openid")
    private String openId;
    @JsonField("pfkey")
    private String pfKey;
    @JsonField("msg")
    private String msg;
    @JsonField("access_token")
    private String accessToken;

    public int getRet() {
        return ret;
    }

    public String getPayToken() {
        return payToken;
    }

    public String getPf() {
        return pf;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPfKey() {
        return pfKey;
    }
    public String getMsg() {
        return msg;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "QQAuthResult{" +
                "ret=" + ret +
                ", payToken='" + payToken + '\'' +
                ", pf='" + pf + '\'' +
                ", expiresIn=" + expiresIn +
                ", openId='" + openId + '\'' +
                ", pfKey='" + pfKey + '\'' +
                ", msg='" + msg + '\'' +
                ", accessToken='" + accessToken + '\'' +
                '}';
    }
}
