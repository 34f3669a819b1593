/*
 * Holds the fields of an OAuth 2.0 style token reply plus openid, each bound to its @JsonField
 * key. With no setters or constructors, the fields can only be filled by reflection, as in the
 * JSON binding, or by Java deserialization, and the public API only reads them.
 */
package com.pribedor.lrcq.core.entity;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 微信账号授权信息
 */

public class WXTokenInfo implements Serializable {

    @JsonField("access_token")
    private String accessToken;

    /**
     * Copied from expires_in as is; no expiry time is computed here, so a caller needs the moment
     * of receipt to know when the token lapses.
     */
    @JsonField("expires_in")
    private long expiresIn;

    @JsonField("refresh_token")
    private String refreshToken;

    @JsonField("openid")
    private String openId;

    @JsonField("scope")
    private String scope;

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getScope() {
        return scope;
    }

    @Override
    public String toString() {
        return "WXTokenInfo{" +
                "accessToken='" + accessToken + '\'' +
                ", expiresIn=" + expiresIn +
                ", refreshToken='" + refreshToken + '\'' +
                ", openId='" + openId + '\'' +
                ", scope='" + scope + '\'' +
                '}';
    }
}
