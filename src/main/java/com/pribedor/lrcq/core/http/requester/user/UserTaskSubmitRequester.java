/*
 * Submits a daily task to the client API under the receive-task op type. The only parameter is
 * everydayTaskId, which is read when onPutParams builds the request. The reply's content is
 * dropped, because onDumpData returns null.
 */
package com.pribedor.lrcq.core.http.requester.user;

import android.support.annotation.NonNull;

import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserTaskSubmitRequester extends SimpleHttpRequester<Void> {
    public int everydayTaskId;

    public UserTaskSubmitRequester(@NonNull OnResultListener<Void> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return AppConfig.getClientApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.CLIENT_API_OPTYPE_USER_RECEIVE_TASK;
    }

    @Override
    protected String getTaskId() {
        // The task id is the op type as text, so op type 7 becomes "7". Every request of this
        // class returns the same id.
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        // Not "task_id": that key already carries the op type's task id.
        params.put("everyday_task_id", everydayTaskId);
    }

    @Override
    protected Void onDumpData(JSONObject object) throws JSONException {
        return null;
    }
}
