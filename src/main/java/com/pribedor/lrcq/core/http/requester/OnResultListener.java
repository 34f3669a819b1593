package com.pribedor.lrcq.core.http.requester;

/**
 * Called on the main thread. baseResult is null when the request failed on the network or the
 * reply was no JSON; data is null when the reply carried none that onDumpData could read.
 */
public interface OnResultListener<T> {

    void onResult(BaseResult baseResult, T data);
}
