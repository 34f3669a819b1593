/*
 * Requests HallRoomInfo entries from the client API, sending areaId and keywords as area_id and
 * keywords, both read when doPost runs; the reply's "data" array becomes the listener's list.
 */
package com.pribedor.lrcq.core.http.requester.hall;

import android.support.annotation.NonNull;

import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.HallRoomInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HallRoomRequester extends SimpleHttpRequester<List<HallRoomInfo>> {
    public int areaId;
    public String keywords;

    public HallRoomRequester(@NonNull OnResultListener<List<HallRoomInfo>> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return AppConfig.getClientApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.CLIENT_API_OPTYPE_HALL_ROOM;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        // area_id is always sent, as 0 when unset, while a null keywords is left out of the form
        // entirely.
        params.put("area_id", areaId);
        params.put("keywords", keywords);
    }

    @Override
    protected List<HallRoomInfo> onDumpData(JSONObject object) throws JSONException {
        // A reply without a "data" array throws here and reaches the listener as a null list.
        return JsonHelper.toList(object.getJSONArray("data"), HallRoomInfo.class);
    }
}
