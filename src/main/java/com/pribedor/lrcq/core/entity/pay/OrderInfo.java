/*
 * Wraps the reply to an order request in two parts: the merchant order in BaseOrderInfo and, for
 * WeChat payments, the prepay result in WxResultInfo. Both nested types have getters only. A
 * caller reads the order id and notify url from the first part, and must check getWxResultInfo()
 * for null before it reads the merchant id, nonce and prepay id.
 */
package com.pribedor.lrcq.core.entity.pay;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 支付下单结果实体类，由整个回包解析：订单在 "data" 下，微信预支付结果在 "wx_result" 下
 */

public class OrderInfo implements Serializable {

    @JsonField("data")
    private BaseOrderInfo baseOrderInfo;
    /**
     * Present only for WeChat orders; null otherwise.
     */
    @JsonField("wx_result")
    private WxResultInfo wxResultInfo;

    public BaseOrderInfo getBaseOrderInfo() {
        return baseOrderInfo;
    }

    public WxResultInfo getWxResultInfo() {
        return wxResultInfo;
    }

    @Override
    public String toString() {
        return "OrderInfo{" +
                "baseOrderInfo=" + baseOrderInfo +
                ", wxResultInfo=" + wxResultInfo +
                '}';
    }

    /**
     * 商户订单
     */
    public static class BaseOrderInfo implements Serializable {

        @JsonField("m_order_id")
        private String mOrderId;
        @JsonField("notify_url")
        private String notifyUrl;

        /**
         * The getter is named getmOrderId because the field keeps its m prefix; renaming either
         * one breaks callers that use this name.
         */
        public String getmOrderId() {
            return mOrderId;
        }

        public String getNotifyUrl() {
            // The notify url comes from the reply as given; nothing in this class checks it.
            return notifyUrl;
        }

        @Override
        public String toString() {
            return "BaseOrderInfo{" +
                    "mOrderId='" + mOrderId + '\'' +
                    ", notifyUrl='" + notifyUrl + '\'' +
                    '}';
        }
    }

    /**
     * 微信统一下单结果，键名同微信接口
     */
    public static class WxResultInfo implements Serializable {

        @JsonField("mch_id")
        private String mchId;
        @JsonField("nonce_str")
        private String nonceStr;
        /**
         * Held as text exactly as received; nothing in this class checks that it is present or
         * non-empty.
         */
        @JsonField("prepay_id")
        private String prepayId;

        public String getMchId() {
            return mchId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getPrepayId() {
            return prepayId;
        }

        @Override
        public String toString() {
            return "WxResultInfo{" +
                    "mchId='" + mchId + '\'' +
                    ", nonceStr='" + nonceStr + '\'' +
                    ", prepayId='" + prepayId + '\'' +
                    '}';
        }
    }
}
