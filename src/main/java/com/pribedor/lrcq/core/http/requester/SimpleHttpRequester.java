package com.pribedor.lrcq.core.http.requester;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.library.util.log.Logger;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the app-server requests. doPost sends op_type, task_id and the current user's user_id,
 * then the subclass's params, as a form POST to getUrl(). The reply is a JSON object whose
 * top-level keys fill BaseResult; the same object goes to onDumpData for the data.
 */
public abstract class SimpleHttpRequester<T> extends HttpRequester {

    private static final String TAG = SimpleHttpRequester.class.getSimpleName();

    private OnResultListener<T> mOnResultListener;

    public SimpleHttpRequester(@NonNull OnResultListener<T> onResultListener) {
        mOnResultListener = onResultListener;
    }

    protected abstract String getUrl();

    protected abstract int getOpType();

    protected abstract String getTaskId();

    protected abstract void onPutParams(Map<String, Object> params);

    protected abstract T onDumpData(JSONObject object) throws JSONException;

    public void doPost() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("op_type", getOpType());
        requestParams.put("task_id", getTaskId());
        requestParams.put("user_id", AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId());
        Map<String, Object> params = new HashMap<>();
        onPutParams(params);
        // A null value is left out of the request.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            requestParams.put(entry.getKey(), entry.getValue());
        }

        final String url = getUrl();
        Logger.log(Logger.HTTP, TAG + "->doPost()->url:" + url + ",params:" + requestParams.toString());

        // The main looper is given so the listener runs on the main thread even when doPost is
        // called from another thread.
        asyncHttpClient.post(url, requestParams, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseString = TextHttpResponseHandler.getResponseString(responseBody, getCharset());
                Logger.log(Logger.HTTP, TAG + "->doPost()->url:" + url + ",responseString:" + responseString);
                BaseResult baseResult = null;
                T data = null;
                try {
                    JSONObject object = new JSONObject(responseString);
                    baseResult = JsonHelper.toObject(object, BaseResult.class);
                    try {
                        // Read whatever the result code: a reply with no data (such as -102)
                        // just leaves data null.
                        data = onDumpData(object);
                    } catch (JSONException e) {
                        Logger.log(Logger.HTTP, TAG + "->doPost()->no data:" + e.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mOnResultListener.onResult(baseResult, data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger.log(Logger.HTTP, TAG + "->doPost()->url:" + url + ",statusCode:" + statusCode + ",error:" + error);
                mOnResultListener.onResult(null, null);
            }
        });
    }
}
