/*
 * Fetches a window of grade entries for one user from the client API. fromUserId, limitBegin and
 * limitNum go into the parameter map, and the reply's "data" array becomes a list of
 * UserGradeInfo.
 */
package com.pribedor.lrcq.core.http.requester.user;

import android.support.annotation.NonNull;

import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.UserGradeInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserGradeRequester extends SimpleHttpRequester<List<UserGradeInfo>> {
    /**
     * This is sent as "from_user_id". Like the two limit fields, it defaults to 0 if never set.
     */
    public int fromUserId;
    public int limitBegin;
    public int limitNum;

    public UserGradeRequester(@NonNull OnResultListener<List<UserGradeInfo>> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return AppConfig.getClientApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.CLIENT_API_OPTYPE_USER_GRADE;
    }

    /**
     * The task id ignores the user and the limits, so requests for different users or windows
     * share one id.
     */
    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("from_user_id", fromUserId);
        params.put("limit_begin", limitBegin);
        params.put("limit_num", limitNum);
    }

    /**
     * getJSONArray throws JSONException if "data" is absent or is not an array.
     */
    @Override
    protected List<UserGradeInfo> onDumpData(JSONObject object) throws JSONException {
        return JsonHelper.toList(object.getJSONArray("data"), UserGradeInfo.class);
    }
}
