/*
 * Fetches a window of user activity entries from the client API. limitBegin and limitNum are sent
 * as "limit_begin" and "limit_num", and the reply's "data" array becomes a list of
 * UserActivityInfo.
 */
package com.pribedor.lrcq.core.http.requester.user;

import android.support.annotation.NonNull;

import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.UserActivityInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActivityRequester extends SimpleHttpRequester<List<UserActivityInfo>> {
    /**
     * Both limit fields default to 0 and are read only when onPutParams runs, so they must be set
     * before that.
     */
    public int limitBegin;
    public int limitNum;

    public UserActivityRequester(@NonNull OnResultListener<List<UserActivityInfo>> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return AppConfig.getClientApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.CLIENT_API_OPTYPE_USER_ACTIVITY;
    }

    /**
     * The task id does not include the limits, so requests for different windows share the same
     * id.
     */
    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("limit_begin", limitBegin);
        params.put("limit_num", limitNum);
    }

    /**
     * getJSONArray throws JSONException if "data" is absent or is not an array.
     */
    @Override
    protected List<UserActivityInfo> onDumpData(JSONObject object) throws JSONException {
        return JsonHelper.toList(object.getJSONArray("data"), UserActivityInfo.class);
    }
}
