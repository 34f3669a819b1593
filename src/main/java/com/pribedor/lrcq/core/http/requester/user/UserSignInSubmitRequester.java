/*
 * Submits a sign-in to the client API with no request fields of its own. It parses the reply's
 * "data" object into a UserSignInInfo for the listener.
 */
package com.pribedor.lrcq.core.http.requester.user;

import android.support.annotation.NonNull;

import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.UserSignInInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSignInSubmitRequester extends SimpleHttpRequester<UserSignInInfo> {

    public UserSignInSubmitRequester(@NonNull OnResultListener<UserSignInInfo> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return AppConfig.getClientApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.CLIENT_API_OPTYPE_USER_SIGN_IN_SUBMIT;
    }

    /**
     * The task id is the fixed op type as text, so every sign-in submit uses the same id.
     */
    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    /**
     * This adds nothing to the parameter map.
     */
    @Override
    protected void onPutParams(Map<String, Object> params) {

    }

    /**
     * getJSONObject throws JSONException if "data" is absent or is not an object.
     */
    @Override
    protected UserSignInInfo onDumpData(JSONObject object) throws JSONException {
        return JsonHelper.toObject(object.getJSONObject("data"), UserSignInInfo.class);
    }
}
