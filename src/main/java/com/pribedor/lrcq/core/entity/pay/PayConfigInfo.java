/*
 * One diamond recharge option: a coin id, the number of diamonds, a display name and its price in
 * yuan as a double. It has no getters, so outside this class its fields can be reached only
 * through toString or reflection.
 */
package com.pribedor.lrcq.core.entity.pay;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 钻石充值价格配置实体类，整表以 JSON 数组缓存在 t_config_info（config_type 0）的 content 列
 */

public class PayConfigInfo implements Serializable {

    @JsonField("coin_id")
    private int coinId;
    @JsonField("coin_value")
    private int coinValue;
    @JsonField("coin_name")
    private String coinName;
    @JsonField("rmb_value")
    private double rmbValue;

    @Override
    public String toString() {
        return "PayConfigInfo{" +
                "coinId=" + coinId +
                ", coinValue=" + coinValue +
                ", coinName='" + coinName + '\'' +
                ", rmbValue=" + rmbValue +
                '}';
    }
}
