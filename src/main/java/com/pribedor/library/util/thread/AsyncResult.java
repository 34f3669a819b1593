package com.pribedor.library.util.thread;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries the result of background work to the UI thread: the data itself and named int extras.
 */
public class AsyncResult<T> {
	private T mData;
	private final Map<String, Integer> mInts = new HashMap<String, Integer>();

	public T getData() {
		return mData;
	}

	public void setData(T data) {
		mData = data;
	}

	public void putInt(String key, int value) {
		mInts.put(key, value);
	}

	/**
	 * 0 for a key never put.
	 */
	public int getInt(String key) {
		Integer value = mInts.get(key);
		return value == null ? 0 : value;
	}
}
