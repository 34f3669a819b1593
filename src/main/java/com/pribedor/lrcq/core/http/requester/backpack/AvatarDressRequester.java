/*
 * Fetches a page of AvatarDressInfo entries from the client API. The caller sets the four public
 * fields and then calls doPost, whose onPutParams copies them into the form beside the op_type,
 * task_id and user_id the base class sends; the reply's "data" array becomes the list handed to
 * the listener.
 */
package com.pribedor.lrcq.core.http.requester.backpack;

import android.support.annotation.NonNull;

import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.AvatarDressInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AvatarDressRequester extends SimpleHttpRequester<List<AvatarDressInfo>> {
    /**
     * Read only when doPost runs; a field that is never set goes out as 0.
     */
    public int itemType;
    public int limitBegin;
    public int limitNum;
    public int sortType;

    public AvatarDressRequester(@NonNull OnResultListener<List<AvatarDressInfo>> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return AppConfig.getClientApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.CLIENT_API_OPTYPE_AVATAR_DRESS;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("item_type", itemType);
        params.put("limit_begin", limitBegin);
        params.put("limit_num", limitNum);
        params.put("sort_type", sortType);
    }

    @Override
    protected List<AvatarDressInfo> onDumpData(JSONObject object) throws JSONException {
        // If "data" is absent or not an array this throws, and the base class passes the listener
        // a null list.
        return JsonHelper.toList(object.getJSONArray("data"), AvatarDressInfo.class);
    }
}
