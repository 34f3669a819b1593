/*
 * Fetches the task list for a given taskType from the client API. The reply's "data" array becomes
 * a list of UserTaskInfo, whereas TaskSubmitRequester parses a single object.
 */
package com.pribedor.lrcq.core.http.requester.user;

import android.support.annotation.NonNull;

import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.UserTaskInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserTaskRequester extends SimpleHttpRequester<List<UserTaskInfo>> {
    /**
     * This is sent as "task_type" and is 0 if never set.
     */
    public int taskType;

    public UserTaskRequester(@NonNull OnResultListener<List<UserTaskInfo>> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return AppConfig.getClientApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.CLIENT_API_OPTYPE_USER_TASK;
    }

    /**
     * The task id does not include taskType, so lists of different types share one id.
     */
    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("task_type", taskType);
    }

    /**
     * getJSONArray throws JSONException if "data" is absent or is not an array.
     */
    @Override
    protected List<UserTaskInfo> onDumpData(JSONObject object) throws JSONException {
        return JsonHelper.toList(object.getJSONArray("data"), UserTaskInfo.class);
    }
}
