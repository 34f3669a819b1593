/*
 * Sends one photo wall operation to the client API under the photo wall op type. onPutParams
 * copies type, fileName and photoId into the request, and onDumpData returns null without reading
 * the reply.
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

public class UserPhotoWallOpRequester extends SimpleHttpRequester<Void> {
    public int type;
    public String fileName;
    public int photoId;

    public UserPhotoWallOpRequester(@NonNull OnResultListener<Void> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return AppConfig.getClientApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.CLIENT_API_OPTYPE_USER_PHOTO_WALL_OP;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        // All three keys go out on every call, whichever operation type is set. An int field never
        // set is sent as 0, and an unset fileName puts a null value.
        params.put("type", type);
        params.put("file_name", fileName);
        params.put("photo_id", photoId);
    }

    @Override
    protected Void onDumpData(JSONObject object) throws JSONException {
        return null;
    }
}
