/*
 * Fetches a single InviteSystemInfo from the client API; it adds no form fields, so only the base
 * op_type, task_id and user_id are sent, and the reply's "data" is read as one object, not a list.
 */
package com.pribedor.lrcq.core.http.requester.friends;

import android.support.annotation.NonNull;

import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.friend.InviteSystemInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteSystemRequester extends SimpleHttpRequester<InviteSystemInfo> {
    public InviteSystemRequester(@NonNull OnResultListener<InviteSystemInfo> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return AppConfig.getClientApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.CLIENT_API_OPTYPE_INVITE_SYSTEM;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {

    }

    @Override
    protected InviteSystemInfo onDumpData(JSONObject object) throws JSONException {
        // getJSONObject throws when "data" is missing or is an array, and the listener then gets
        // null data while BaseResult is still filled.
        return JsonHelper.toObject(object.getJSONObject("data"), InviteSystemInfo.class);
    }
}
