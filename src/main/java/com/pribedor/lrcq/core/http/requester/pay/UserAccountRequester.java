/*
 * Loads account info from the pay API under the user-account op type. No parameters are added, and
 * the reply's "data" object becomes a UserAccountInfo.
 */
package com.pribedor.lrcq.core.http.requester.pay;

import android.support.annotation.NonNull;

import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.UserAccountInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountRequester extends SimpleHttpRequester<UserAccountInfo> {

    @Override
    protected String getUrl() {
        return AppConfig.getPayApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.PAY_API_OPTYPE_USER_ACCOUNT;
    }

    @Override
    protected String getTaskId() {
        // Decimal text of the op type, the same for every instance.
        return "" + getOpType();
    }

    public UserAccountRequester(@NonNull OnResultListener<UserAccountInfo> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected UserAccountInfo onDumpData(JSONObject data) throws JSONException {
        // Throws JSONException when "data" is absent or is not an object, so such a reply does not
        // produce a UserAccountInfo.
        return JsonHelper.toObject(data.getJSONObject("data"), UserAccountInfo.class);
    }

    /**
     * No fields to send, so the map is left as received.
     */
    @Override
    protected void onPutParams(Map<String, Object> params) {

    }
}
