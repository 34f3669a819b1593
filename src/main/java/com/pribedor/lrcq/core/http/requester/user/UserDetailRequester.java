/*
 * Fetches one user's details from the client API. It sends the formUserId field and maps the
 * reply's "data" object to a UserDetailInfo for the listener given at construction.
 */
package com.pribedor.lrcq.core.http.requester.user;

import android.support.annotation.NonNull;

import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.UserDetailInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailRequester extends SimpleHttpRequester<UserDetailInfo> {
    /**
     * This is sent under the key "from_user_id" and is 0 if never set.
     */
    public int formUserId;

    public UserDetailRequester(@NonNull OnResultListener<UserDetailInfo> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return AppConfig.getClientApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.CLIENT_API_OPTYPE_USER_DETAIL;
    }

    /**
     * The task id is the op type as text, the same for every user id requested.
     */
    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("from_user_id", formUserId);
    }

    /**
     * getJSONObject throws JSONException when "data" is missing or is not an object.
     */
    @Override
    protected UserDetailInfo onDumpData(JSONObject object) throws JSONException {
        return JsonHelper.toObject(object.getJSONObject("data"), UserDetailInfo.class);
    }

}
