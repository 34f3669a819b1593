package com.pribedor.library.util.timeout;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * 超时帮助类：每个key一个计时，到时未取消则在主线程回调
 */
public class TimeoutHelper<T> {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<T, Runnable> mTasks = new HashMap<T, Runnable>();
	private OnTimeoutCallback<T> mCallback;

	public void setCallback(OnTimeoutCallback<T> callback) {
		mCallback = callback;
	}

	/**
	 * Starts the timer for data; a timer already running for the same key starts over.
	 */
	public void request(final T data, long timeoutMillis) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				synchronized (mTasks) {
					// Cancelled or restarted from another thread after this run was queued.
					if (mTasks.get(data) != this) {
						return;
					}
					mTasks.remove(data);
				}
				mCallback.onTimeout(TimeoutHelper.this, data);
			}
		};
		synchronized (mTasks) {
			Runnable old = mTasks.put(data, task);
			if (old != null) {
				mHandler.removeCallbacks(old);
			}
			mHandler.postDelayed(task, timeoutMillis);
		}
	}

	public void cancel(T data) {
		synchronized (mTasks) {
			Runnable old = mTasks.remove(data);
			if (old != null) {
				mHandler.removeCallbacks(old);
			}
		}
	}

	public interface OnTimeoutCallback<T> {
		void onTimeout(TimeoutHelper<T> helper, T data);
	}
}
