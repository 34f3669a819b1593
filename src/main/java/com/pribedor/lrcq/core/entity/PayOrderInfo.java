/*
 * Holds the pre-order details of one payment as a plain bean: ten fields bound to JSON keys
 * through @JsonField, each with a getter and setter. Nothing is computed or checked here. Callers
 * read the order id, channel, amounts, partner and app settings and the trade time exactly as they
 * were set.
 */
package com.pribedor.lrcq.core.entity;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 一码付预下单信息实体类
 */

public class PayOrderInfo implements Serializable {

    /**
     * Every field here but the notify url is an int, so values bound from JSON must be whole
     * numbers within int range. Getter names such as getmOrderId and getPartener_id follow the
     * field names as written; renaming a field does not change its key, which the annotation sets.
     */
    @JsonField("m_order_id")
    private int mOrderId;
    @JsonField("pay_channel")
    private int payChannel;
    @JsonField("coin_id")
    private int coinId;
    /**
     * rmbValue is an int here, unlike the double used by BackpackDiamondInfo and GiftBagInfo, so
     * this class cannot represent a fractional amount.
     */
    @JsonField("rmb_value")
    private int rmbValue;
    @JsonField("coin_value")
    private int coinValue;
    @JsonField("partener_id")
    private int partener_id;
    /**
     * notify_url is the only String field and so the only one that can be null; a fresh instance
     * holds 0 in every other field.
     */
    @JsonField("notify_url")
    private String notify_url;
    @JsonField("app_id")
    private int app_id;
    @JsonField("app_secret")
    private int app_secret;
    /**
     * trade_dt is an int, whereas the other entities keep their time fields as Strings.
     */
    @JsonField("trade_dt")
    private int trade_dt;

    public int getmOrderId() {
        return mOrderId;
    }

    public void setmOrderId(int mOrderId) {
        this.mOrderId = mOrderId;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public int getCoinId() {
        return coinId;
    }

    public void setCoinId(int coinId) {
        this.coinId = coinId;
    }

    public int getRmbValue() {
        return rmbValue;
    }

    public void setRmbValue(int rmbValue) {
        this.rmbValue = rmbValue;
    }

    public int getCoinValue() {
        return coinValue;
    }

    public void setCoinValue(int coinValue) {
        this.coinValue = coinValue;
    }

    public int getPartener_id() {
        return partener_id;
    }

    public void setPartener_id(int partener_id) {
        this.partener_id = partener_id;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public int getApp_secret() {
        return app_secret;
    }

    public void setApp_secret(int app_secret) {
        this.app_secret = app_secret;
    }

    public int getTrade_dt() {
        return trade_dt;
    }

    public void setTrade_dt(int trade_dt) {
        this.trade_dt = trade_dt;
    }

    /**
     * Prints notify_url without quotes, so a null value shows as notify_url=null.
     */
    @Override
    public String toString() {
        return "PayOrderInfo{" +
                "mOrderId=" + mOrderId +
                ", payChannel=" + payChannel +
                ", coinId=" + coinId +
                ", rmbValue=" + rmbValue +
                ", coinValue=" + coinValue +
                ", partener_id=" + partener_id +
                ", notify_url=" + notify_url +
                ", app_id=" + app_id +
                ", app_secret=" + app_secret +
                ", trade_dt=" + trade_dt +
                '}';
    }
}
