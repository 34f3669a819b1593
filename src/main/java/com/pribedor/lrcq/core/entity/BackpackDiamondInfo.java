/*
 * Holds one coin entry of the backpack as a plain bean: each field is tied to a snake_case JSON
 * key by its @JsonField annotation and is read or written through a matching getter and setter.
 * The class has no logic beyond toString. Every field is a primitive or a String, so Serializable
 * lets a whole instance go through default Java serialization.
 */
package com.pribedor.lrcq.core.entity;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 背包金币信息实体类
 */

public class BackpackDiamondInfo implements Serializable{

    /**
     * coinId and coinValue are ints with no range check, and a fresh instance holds 0 in both
     * until they are set.
     */
    @JsonField("coin_id")
    private int coinId;
    @JsonField("coin_value")
    private int coinValue;
    @JsonField("coin_name")
    private String coinName;
    @JsonField("coin_icon")
    private String coinIcon;
    @JsonField("icon_token")
    private String iconToken;
    @JsonField("coin_desc")
    private String coinDesc;
    /**
     * rmbValue is a double, so amounts such as 6.0 or 0.99 keep their fractional part, and nothing
     * in this class rounds them.
     */
    @JsonField("rmb_value")
    private double rmbValue;
    @JsonField("order_num")
    private int orderNum;
    /**
     * insertDt stays a raw String; no date parsing happens here, so callers that need a time must
     * parse it themselves.
     */
    @JsonField("insert_dt")
    private String insertDt;

    public int getCoinId() {
        return coinId;
    }

    public void setCoinId(int coinId) {
        this.coinId = coinId;
    }

    public int getCoinValue() {
        return coinValue;
    }

    public void setCoinValue(int coinValue) {
        this.coinValue = coinValue;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public String getCoinIcon() {
        return coinIcon;
    }

    public void setCoinIcon(String coinIcon) {
        this.coinIcon = coinIcon;
    }

    public String getIconToken() {
        return iconToken;
    }

    public void setIconToken(String iconToken) {
        this.iconToken = iconToken;
    }

    public String getCoinDesc() {
        return coinDesc;
    }

    public void setCoinDesc(String coinDesc) {
        this.coinDesc = coinDesc;
    }

    public double getRmbValue() {
        return rmbValue;
    }

    public void setRmbValue(double rmbValue) {
        this.rmbValue = rmbValue;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getInsertDt() {
        return insertDt;
    }

    public void setInsertDt(String insertDt) {
        this.insertDt = insertDt;
    }

    /**
     * Builds a one-line debug string in declaration order and quotes the String fields; a null
     * String prints as 'null' inside its quotes.
     */
    @Override
    public String toString() {
        return "BackpackDiamondInfo{" +
                "coinId=" + coinId +
                ", coinValue=" + coinValue +
                ", coinName='" + coinName + '\'' +
                ", coinIcon='" + coinIcon + '\'' +
                ", iconToken='" + iconToken + '\'' +
                ", coinDesc='" + coinDesc + '\'' +
                ", rmbValue=" + rmbValue +
                ", orderNum=" + orderNum +
                ", insertDt='" + insertDt + '\'' +
                '}';
    }
}
