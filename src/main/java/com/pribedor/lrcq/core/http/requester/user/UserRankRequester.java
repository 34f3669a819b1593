/*
 * Fetches a ranking list from the client API. It sends rankType and rankNum and turns the reply's
 * "data" array into a list of UserRankInfo. It shares its op type and parameter keys with
 * UserSelfRankRequester, which reads a single object from the reply instead.
 */
package com.pribedor.lrcq.core.http.requester.user;

import android.support.annotation.NonNull;

import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.UserRankInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRankRequester extends SimpleHttpRequester<List<UserRankInfo>> {
    /**
     * This is sent as "rank_type", and rankNum is sent as "rank_num"; both are 0 if unset.
     */
    public int rankType;
    public int rankNum;

    public UserRankRequester(@NonNull OnResultListener<List<UserRankInfo>> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return AppConfig.getClientApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.CLIENT_API_OPTYPE_USER_RANK;
    }

    /**
     * Because the op type is shared with UserSelfRankRequester, both classes produce the same task
     * id.
     */
    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("rank_type", rankType);
        params.put("rank_num", rankNum);
    }

    /**
     * getJSONArray throws JSONException if "data" is absent or is not an array.
     */
    @Override
    protected List<UserRankInfo> onDumpData(JSONObject object) throws JSONException {
        return JsonHelper.toList(object.getJSONArray("data"), UserRankInfo.class);
    }

}
