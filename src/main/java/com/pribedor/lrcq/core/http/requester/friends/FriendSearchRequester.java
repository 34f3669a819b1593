/*
 * Searches users by text through the client API: keywords goes out as the form field of the same
 * name, and the reply's "data" array becomes a list of UserDetailInfo.UserBase for the listener.
 */
package com.pribedor.lrcq.core.http.requester.friends;

import android.support.annotation.NonNull;

import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.UserDetailInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendSearchRequester extends SimpleHttpRequester<List<UserDetailInfo.UserBase>> {
    public String keywords;

    public FriendSearchRequester(@NonNull OnResultListener<List<UserDetailInfo.UserBase>> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return AppConfig.getClientApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.CLIENT_API_OPTYPE_SEARCH_FRIEND;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        // A null keywords is left out of the form rather than sent empty, so set it before doPost.
        params.put("keywords", keywords);
    }

    @Override
    protected List<UserDetailInfo.UserBase> onDumpData(JSONObject object) throws JSONException {
        // When the reply has no "data" array this throws and the listener gets a null list, not an
        // empty one.
        return JsonHelper.toList(object.getJSONArray("data"), UserDetailInfo.UserBase.class);
    }
}
