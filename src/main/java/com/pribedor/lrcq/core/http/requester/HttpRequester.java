package com.pribedor.lrcq.core.http.requester;

import com.loopj.android.http.AsyncHttpClient;

/**
 * Holds the one AsyncHttpClient that every request, upload and download of the app goes through.
 */
public abstract class HttpRequester {

    public static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
}
