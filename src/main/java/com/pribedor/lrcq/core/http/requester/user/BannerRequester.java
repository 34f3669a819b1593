/*
 * Requests the banner list from the client API and parses the reply's "data" array into BannerInfo
 * objects for the listener given at construction; the URL, op type and task id all come from fixed
 * config.
 */
package com.pribedor.lrcq.core.http.requester.user;

import android.support.annotation.NonNull;

import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.BannerInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerRequester extends SimpleHttpRequester<List<BannerInfo>> {

    public BannerRequester(@NonNull OnResultListener<List<BannerInfo>> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return AppConfig.getClientApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.CLIENT_API_OPTYPE_BANNER;
    }

    /**
     * The task id is the op type as decimal text, so an op type of 7 gives "7".
     */
    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    /**
     * This adds nothing, so the request carries no fields from this class.
     */
    @Override
    protected void onPutParams(Map<String, Object> params) {

    }

    /**
     * getJSONArray throws JSONException if "data" is absent or is not an array.
     */
    @Override
    protected List<BannerInfo> onDumpData(JSONObject object) throws JSONException {
        return JsonHelper.toList(object.getJSONArray("data"), BannerInfo.class);
    }
}
