/*
 * Asks the pay API to create an order for a chosen coin item and payment channel, both set by the
 * caller as ints. The reply is mapped to OrderInfo straight from the object handed to onDumpData,
 * without unwrapping a "data" key as the other pay requesters do.
 */
package com.pribedor.lrcq.core.http.requester.pay;

import android.support.annotation.NonNull;

import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.pay.OrderInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GenerateOrderRequester extends SimpleHttpRequester<OrderInfo> {

    /**
     * Both payChannel and coinId default to 0 when not set and are sent unchanged as pay_channel
     * and coin_id.
     */
    public int payChannel;
    public int coinId;

    @Override
    protected String getUrl() {
        return AppConfig.getPayApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.PAY_API_OPTYPE_GENERATE_ORDER;
    }

    @Override
    protected String getTaskId() {
        // Decimal text of the op type, the same for every instance.
        return "" + getOpType();
    }

    public GenerateOrderRequester(@NonNull OnResultListener<OrderInfo> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected OrderInfo onDumpData(JSONObject data) throws JSONException {
        // The whole object passed in is mapped, so OrderInfo's fields must match the top-level
        // keys of that object.
        return JsonHelper.toObject(data, OrderInfo.class);
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("pay_channel", payChannel);
        params.put("coin_id", coinId);
    }
}
