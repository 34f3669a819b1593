package com.pribedor.lrcq.core.http.requester;

/**
 * Called on the main thread. result is 0 with the parsed entity, or -1 with null on any failure.
 */
public interface OnNormalResultListener<T> {

    void onResult(int result, T entityResult);
}
