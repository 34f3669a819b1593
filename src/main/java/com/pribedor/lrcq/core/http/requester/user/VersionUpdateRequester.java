/*
 * Asks the client API for version update data without adding request fields. It maps the reply's
 * "data" object to a VersionUpdateInfo for the listener.
 */
package com.pribedor.lrcq.core.http.requester.user;

import android.support.annotation.NonNull;

import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.VersionUpdateInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdateRequester extends SimpleHttpRequester<VersionUpdateInfo> {

    public VersionUpdateRequester(@NonNull OnResultListener<VersionUpdateInfo> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return AppConfig.getClientApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.CLIENT_API_OPTYPE_VERSION_UPDATE;
    }

    /**
     * The task id is the fixed op type as text; for example, op type 3 gives "3".
     */
    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    /**
     * This adds nothing, so no parameters come from this class.
     */
    @Override
    protected void onPutParams(Map<String, Object> params) {

    }

    /**
     * getJSONObject throws JSONException if "data" is absent or is not an object.
     */
    @Override
    protected VersionUpdateInfo onDumpData(JSONObject object) throws JSONException {
        return JsonHelper.toObject(object.getJSONObject("data"), VersionUpdateInfo.class);
    }
}
