/*
 * Fetches a list of GiftBagInfo. The URL and op type are given at construction rather than read
 * from config, so one class can serve several endpoints. fliterType is the only request field.
 */
package com.pribedor.lrcq.core.http.requester.user;

import android.support.annotation.NonNull;

import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.entity.GiftBagInfo;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftBagRequester extends SimpleHttpRequester<List<GiftBagInfo>> {
    /**
     * This is sent under the key "fliter_type" and is 0 if never set.
     */
    public int fliterType;
    private String mUrl;
    private int mOptType;

    /**
     * url and op are stored as given and returned unchanged by getUrl and getOpType.
     */
    public GiftBagRequester(String url, int op, @NonNull OnResultListener<List<GiftBagInfo>> listener) {
        super(listener);
        mUrl = url;
        mOptType = op;
    }

    @Override
    protected String getUrl() {
        return mUrl;
    }

    @Override
    protected int getOpType() {
        return mOptType;
    }

    /**
     * Since op comes from the caller, the task id can differ per instance; for example, op 5 gives
     * "5".
     */
    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("fliter_type", fliterType);
    }

    @Override
    protected List<GiftBagInfo> onDumpData(JSONObject object) throws JSONException {
        return JsonHelper.toList(object.getJSONArray("data"), GiftBagInfo.class);
    }
}
