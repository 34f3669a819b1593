/*
 * Loads a page of FriendInfo entries from the client API. filterType, limitBegin and limitNum are
 * read by onPutParams when doPost runs and sent as filter_type, limit_begin and limit_num; the
 * reply's "data" array is mapped into the list passed to the listener.
 */
package com.pribedor.lrcq.core.http.requester.friends;

import android.support.annotation.NonNull;

import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.FriendInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsRequester extends SimpleHttpRequester<List<FriendInfo>> {
    /**
     * Plain public ints with no checks: whatever value is set, 0 by default, is sent as is.
     */
    public int filterType;
    public int limitBegin;
    public int limitNum;

    public FriendsRequester(@NonNull OnResultListener<List<FriendInfo>> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return AppConfig.getClientApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.CLIENT_API_OPTYPE_FRIEND;
    }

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

    @Override
    protected List<FriendInfo> onDumpData(JSONObject object) throws JSONException {
        // Throws when "data" is absent, and the base class then hands the listener null.
        return JsonHelper.toList(object.getJSONArray("data"), FriendInfo.class);
    }
}
