/*
 * Sends the same op type and the same rank_type and rank_num fields as UserRankRequester. The
 * difference is that it parses one UserRankInfo object from the reply rather than a list.
 */
package com.pribedor.lrcq.core.http.requester.user;

import android.support.annotation.NonNull;

import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.UserRankInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜中自己的排名（取自 udata）
 */
public class UserSelfRankRequester extends SimpleHttpRequester<UserRankInfo> {
    /**
     * This is sent as "rank_type", and rankNum is sent as "rank_num"; both are 0 if never set.
     */
    public int rankType;
    public int rankNum;

    public UserSelfRankRequester(@NonNull OnResultListener<UserRankInfo> listener) {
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
     * This task id equals the one UserRankRequester builds, since both classes return the same op
     * type.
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
     * getJSONObject throws JSONException if "udata" is absent or is not an object, even when a
     * "data" array is present.
     */
    @Override
    protected UserRankInfo onDumpData(JSONObject object) throws JSONException {
        return JsonHelper.toObject(object.getJSONObject("udata"), UserRankInfo.class);
    }

}
