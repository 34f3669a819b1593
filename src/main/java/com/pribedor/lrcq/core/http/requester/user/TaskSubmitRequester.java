/*
 * Submits a task key to the client API and parses the reply's "data" object into a TaskSubmitInfo
 * for the listener. It sends only the single field taskKey.
 */
package com.pribedor.lrcq.core.http.requester.user;

import android.support.annotation.NonNull;

import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.TaskSubmitInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskSubmitRequester extends SimpleHttpRequester<TaskSubmitInfo> {
    /**
     * This is sent as "task_key"; it is null if never assigned.
     */
    public String taskKey;

    public TaskSubmitRequester(@NonNull OnResultListener<TaskSubmitInfo> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return AppConfig.getClientApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.CLIENT_API_OPTYPE_USER_TASK_SUBMIT;
    }

    /**
     * The task id is the fixed op type as text, so every submit shares one id whatever the key is.
     */
    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("task_key", taskKey);
    }

    /**
     * getJSONObject throws JSONException when "data" is absent or is not an object.
     */
    @Override
    protected TaskSubmitInfo onDumpData(JSONObject object) throws JSONException {
        return JsonHelper.toObject(object.getJSONObject("data"), TaskSubmitInfo.class);
    }
}
