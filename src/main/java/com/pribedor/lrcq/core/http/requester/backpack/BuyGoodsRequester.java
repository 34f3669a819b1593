/*
 * Posts item_id and item_num to the client API and returns no data: the outcome lies only in the
 * BaseResult the listener receives, which is null on a network failure and otherwise holds the
 * result code.
 */
package com.pribedor.lrcq.core.http.requester.backpack;

import android.support.annotation.NonNull;

import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyGoodsRequester extends SimpleHttpRequester<Void> {
    public int itemId;
    public int itemNum;

    public BuyGoodsRequester(@NonNull OnResultListener<Void> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return AppConfig.getClientApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.CLIENT_API_OPTYPE_USER_BUY_GOODS;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("item_id", itemId);
        params.put("item_num", itemNum);
    }

    @Override
    protected Void onDumpData(JSONObject object) throws JSONException {
        // Always null, so the Void data argument carries nothing; callers check
        // baseResult.getResult(), where 0 means success.
        return null;
    }
}
