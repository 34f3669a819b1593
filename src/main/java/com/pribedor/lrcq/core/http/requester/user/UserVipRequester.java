/*
 * Fetches VIP entries from the client API under its fixed op type. It sends vipConf and turns the
 * reply's "data" array into a list of UserVipInfo for the listener.
 */
package com.pribedor.lrcq.core.http.requester.user;

import android.support.annotation.NonNull;

import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.UserVipInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserVipRequester extends SimpleHttpRequester<List<UserVipInfo>> {
    /**
     * This is sent as "vip_conf" and is 0 if never set.
     */
    public int vipConf;

    public UserVipRequester(@NonNull OnResultListener<List<UserVipInfo>> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return AppConfig.getClientApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.CLIENT_API_OPTYPE_USER_VIP_RANK;
    }

    /**
     * The task id is the op type as text and does not change with vipConf.
     */
    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("vip_conf", vipConf);
    }

    /**
     * getJSONArray throws JSONException if "data" is absent or is not an array.
     */
    @Override
    protected List<UserVipInfo> onDumpData(JSONObject object) throws JSONException {
        return JsonHelper.toList(object.getJSONArray("data"), UserVipInfo.class);
    }

}
