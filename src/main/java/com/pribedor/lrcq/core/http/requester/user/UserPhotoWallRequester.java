/*
 * Fetches the photo wall entries of one user from the client API. It sends fromUserId and turns
 * the reply's "data" array into a list of UserPhotoWallInfo for the listener.
 */
package com.pribedor.lrcq.core.http.requester.user;

import android.support.annotation.NonNull;

import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.UserPhotoWallInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPhotoWallRequester extends SimpleHttpRequester<List<UserPhotoWallInfo>> {
    /**
     * This is sent as "from_user_id" and is 0 if never set.
     */
    public int fromUserId;

    public UserPhotoWallRequester(@NonNull OnResultListener<List<UserPhotoWallInfo>> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return AppConfig.getClientApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.CLIENT_API_OPTYPE_USER_PHOTO_WALL;
    }

    /**
     * The task id is the same for every fromUserId; for example, op type 4 gives "4" for all
     * users.
     */
    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("from_user_id", fromUserId);
    }

    /**
     * getJSONArray throws JSONException if "data" is absent or is not an array.
     */
    @Override
    protected List<UserPhotoWallInfo> onDumpData(JSONObject object) throws JSONException {
        return JsonHelper.toList(object.getJSONArray("data"), UserPhotoWallInfo.class);
    }
}
