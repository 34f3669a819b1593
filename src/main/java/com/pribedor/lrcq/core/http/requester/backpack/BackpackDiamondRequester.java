/*
 * Asks the pay API, not the client API, for a list of BackpackDiamondInfo entries. It adds no
 * fields, so the form carries just the op_type, task_id and user_id the base class always sends.
 */
package com.pribedor.lrcq.core.http.requester.backpack;

import android.support.annotation.NonNull;

import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.BackpackDiamondInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BackpackDiamondRequester extends SimpleHttpRequester<List<BackpackDiamondInfo>> {
    public BackpackDiamondRequester(@NonNull OnResultListener<List<BackpackDiamondInfo>> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return AppConfig.getPayApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.PAY_API_OPTYPE_BUY_DIAMOND;
    }

    @Override
    protected String getTaskId() {
        // Concatenating with "" yields the op type's decimal text, so task_id and op_type carry
        // the same number.
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {

    }

    @Override
    protected List<BackpackDiamondInfo> onDumpData(JSONObject object) throws JSONException {
        // A reply without a "data" array makes this throw, which leaves the listener's list null.
        return JsonHelper.toList(object.getJSONArray("data"), BackpackDiamondInfo.class);
    }
}
