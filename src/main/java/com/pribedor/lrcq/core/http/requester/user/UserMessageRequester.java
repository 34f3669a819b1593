/*
 * Fetches a window of user messages from the client API. filterType, limitBegin and limitNum are
 * sent as "filter_type", "limit_begin" and "limit_num", and the reply's "data" array becomes a
 * list of UserMessageInfo.
 */
package com.pribedor.lrcq.core.http.requester.user;

import android.support.annotation.NonNull;

import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.UserMessageInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMessageRequester extends SimpleHttpRequester<List<UserMessageInfo>> {
    /**
     * All three int fields default to 0 and are read only when onPutParams runs, so they must be
     * set before that.
     */
    public int filterType;
    public int limitBegin;
    public int limitNum;

    public UserMessageRequester(@NonNull OnResultListener<List<UserMessageInfo>> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return AppConfig.getClientApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.CLIENT_API_OPTYPE_USER_MSG;
    }

    /**
     * The task id is the op type as text and does not vary with the filter or the window.
     */
    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("filter_type", filterType);
        params.put("limit_begin", limitBegin);
        params.put("limit_num", limitNum);
    }

    /**
     * getJSONArray throws JSONException if "data" is absent or is not an array.
     */
    @Override
    protected List<UserMessageInfo> onDumpData(JSONObject object) throws JSONException {
        return JsonHelper.toList(object.getJSONArray("data"), UserMessageInfo.class);
    }
}
