/*
 * Fetches one ReplayGameInfo from the client API for the game named by gameId, sent as game_id;
 * the reply's "data" object, not an array, is mapped into the result.
 */
package com.pribedor.lrcq.core.http.requester.hall;

import android.support.annotation.NonNull;

import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.room.ReplayGameInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplayGameRequester extends SimpleHttpRequester<ReplayGameInfo> {
    public String gameId;

    public ReplayGameRequester(@NonNull OnResultListener<ReplayGameInfo> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return AppConfig.getClientApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.CLIENT_API_OPTYPE_REPLAY_GAME;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        // gameId is a String, so if it is never set it stays null and is dropped from the form.
        params.put("game_id", gameId);
    }

    @Override
    protected ReplayGameInfo onDumpData(JSONObject object) throws JSONException {
        // A missing or non-object "data" throws, so the listener gets a null ReplayGameInfo.
        return JsonHelper.toObject(object.getJSONObject("data"), ReplayGameInfo.class);
    }
}
