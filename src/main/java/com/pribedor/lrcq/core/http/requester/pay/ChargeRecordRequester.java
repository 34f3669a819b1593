/*
 * Requests charge records from the pay API under the charge-record op type and turns the reply's
 * "data" array into a list of OrderRecordInfo. This class adds no parameters of its own, so the op
 * type and URL alone select what is fetched.
 */
package com.pribedor.lrcq.core.http.requester.pay;

import android.support.annotation.NonNull;

import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.pay.OrderRecordInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeRecordRequester extends SimpleHttpRequester<List<OrderRecordInfo>> {

    @Override
    protected String getUrl() {
        return AppConfig.getPayApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.PAY_API_OPTYPE_GET_CHARGE_RECORD;
    }

    @Override
    protected String getTaskId() {
        // Decimal text of the op type, shared by all instances.
        return "" + getOpType();
    }

    public ChargeRecordRequester(@NonNull OnResultListener<List<OrderRecordInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected List<OrderRecordInfo> onDumpData(JSONObject data) throws JSONException {
        // getJSONArray throws JSONException if "data" is missing or is not an array, so such a
        // reply fails rather than giving a list.
        return JsonHelper.toList(data.getJSONArray("data"), OrderRecordInfo.class);
    }

    /**
     * Left empty because this operation takes no fields from the caller.
     */
    @Override
    protected void onPutParams(Map<String, Object> params) {

    }
}
