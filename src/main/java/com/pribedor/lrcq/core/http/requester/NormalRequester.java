/*
 * Template for GET calls: a subclass supplies the URL, fills the query params and turns the parsed
 * JSON object into T, and doGet runs these steps in that order and reports through the listener
 * fixed at construction. Each doGet builds its own params, so one instance can be fired again.
 */
package com.pribedor.lrcq.core.http.requester;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pribedor.library.util.log.Logger;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain GET to a third-party API: the params go in the query string and the whole JSON reply
 * goes to onDumpData. The listener gets 0 and the entity, or -1 and null.
 */
public abstract class NormalRequester<T> extends HttpRequester {

    private static final String TAG = NormalRequester.class.getSimpleName();

    /**
     * Never replaced, so every doGet of this instance reports to the same listener.
     */
    private OnNormalResultListener<T> mOnListener;

    public NormalRequester(@NonNull OnNormalResultListener<T> onListener) {
        mOnListener = onListener;
    }

    protected abstract String getUrl();

    protected abstract void onPutParams(RequestParams params);

    protected abstract T onDumpData(JSONObject data) throws JSONException;

    public void doGet() {
        RequestParams params = new RequestParams();
        onPutParams(params);
        // Held in a final local so both callbacks log the URL that was actually requested.
        final String url = getUrl();
        Logger.log(Logger.HTTP, TAG + "->doGet()->url:" + url);

        // Binding the handler to the main looper is what puts the listener on the main thread.
        asyncHttpClient.get(url, params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseString = TextHttpResponseHandler.getResponseString(responseBody, getCharset());
                Logger.log(Logger.HTTP, TAG + "->doGet()->url:" + url + ",statusCode:" + statusCode);
                T data;
                try {
                    // A body that is not a JSON object and a JSONException from onDumpData, such
                    // as a missing key, both end in -1 with null.
                    data = onDumpData(new JSONObject(responseString));
                } catch (JSONException e) {
                    e.printStackTrace();
                    mOnListener.onResult(-1, null);
                    return;
                }
                mOnListener.onResult(0, data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger.log(Logger.HTTP, TAG + "->doGet()->url:" + url + ",statusCode:" + statusCode + ",error:" + error);
                mOnListener.onResult(-1, null);
            }
        });
    }
}
