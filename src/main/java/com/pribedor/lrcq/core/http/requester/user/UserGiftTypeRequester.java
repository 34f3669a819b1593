/*
 * Requests gift type data from the client API with no request fields. It parses the reply's "data"
 * object into a UserGiftTypeInfo for the listener.
 */
package com.pribedor.lrcq.core.http.requester.user;

import android.support.annotation.NonNull;

import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.UserGiftTypeInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserGiftTypeRequester extends SimpleHttpRequester<UserGiftTypeInfo> {

    public UserGiftTypeRequester(@NonNull OnResultListener<UserGiftTypeInfo> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return AppConfig.getClientApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.CLIENT_API_OPTYPE_USER_GIFT_TYPE;
    }

    /**
     * The task id is the fixed op type as text; for example, op type 9 gives "9".
     */
    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    /**
     * This adds nothing, so the request carries no fields from this class.
     */
    @Override
    protected void onPutParams(Map<String, Object> params) {

    }

    /**
     * getJSONObject throws JSONException if "data" is absent or is not an object.
     */
    @Override
    protected UserGiftTypeInfo onDumpData(JSONObject object) throws JSONException {
        return JsonHelper.toObject(object.getJSONObject("data"), UserGiftTypeInfo.class);
    }

}
