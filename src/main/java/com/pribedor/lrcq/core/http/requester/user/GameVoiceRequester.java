/*
 * Fetches game voice data for a theme from the client API. onPutParams copies themeId and token
 * into the parameter map, so both must hold their values by the time it runs. onDumpData maps the
 * reply's "data" object to a GameVoiceInfo for the listener.
 */
package com.pribedor.lrcq.core.http.requester.user;

import android.support.annotation.NonNull;

import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.room.GameVoiceInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameVoiceRequester extends SimpleHttpRequester<GameVoiceInfo> {
    /**
     * This int defaults to 0, and 0 is sent as "theme_id" if it is never set.
     */
    public int themeId;
    /**
     * This is sent as "token"; if it is never assigned, null is what gets put.
     */
    public String token;

    public GameVoiceRequester(@NonNull OnResultListener<GameVoiceInfo> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return AppConfig.getClientApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.CLIENT_API_OPTYPE_GAME_VOICE;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("theme_id", themeId);
        params.put("token", token);
    }

    @Override
    protected GameVoiceInfo onDumpData(JSONObject object) throws JSONException {
        // getJSONObject throws JSONException if "data" is missing or is not an object.
        return JsonHelper.toObject(object.getJSONObject("data"), GameVoiceInfo.class);
    }

}
