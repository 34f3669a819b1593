/*
 * Reports a charge to the pay API with two ids set by the caller, orderId and mOrderId, and maps
 * the reply's "data" object to UserChargeInfo. Both fields are sent on every request, and neither
 * is checked here.
 */
package com.pribedor.lrcq.core.http.requester.pay;

import android.support.annotation.NonNull;

import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.pay.UserChargeInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserChargeRequester extends SimpleHttpRequester<UserChargeInfo> {

    public String orderId;

    @Override
    protected String getUrl() {
        return AppConfig.getPayApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.PAY_API_OPTYPE_USER_CHARGE;
    }

    @Override
    protected String getTaskId() {
        // Decimal text of the op type, the same for every instance.
        return "" + getOpType();
    }

    public UserChargeRequester(@NonNull OnResultListener<UserChargeInfo> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected UserChargeInfo onDumpData(JSONObject data) throws JSONException {
        // Throws JSONException when "data" is absent or is not an object.
        return JsonHelper.toObject(data.getJSONObject("data"), UserChargeInfo.class);
    }

    /**
     * Sent as m_order_id. It is separate from orderId and declared below onDumpData, but like
     * orderId it must be set before the map is filled.
     */
    public String mOrderId;

    @Override
    protected void onPutParams(Map<String, Object> params) {
        // Both ids go in as they stand; this method does not check either one for null or empty.
        params.put("m_order_id", mOrderId);
        params.put("order_id", orderId);
    }

}
