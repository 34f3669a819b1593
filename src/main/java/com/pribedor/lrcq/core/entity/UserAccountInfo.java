/*
 * Holds the user's diamond balance from a reply as a single int read through one getter; it reads
 * 0 if nothing sets it.
 */
package com.pribedor.lrcq.core.entity;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 用户账户（钻石余额）信息实体类
 */

public class UserAccountInfo implements Serializable {

    @JsonField("coin_value")
    private int coinValue;

    public int getCoinValue() {
        return coinValue;
    }

    @Override
    public String toString() {
        return "UserAccountInfo{" +
                "coinValue=" + coinValue +
                '}';
    }
}
