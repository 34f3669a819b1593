package com.pribedor.library.util.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler代理
 */
public class AppHandlerProxy {
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	/**
	 * Posts r to the main thread's queue, also when called on the main thread.
	 */
	public static void runOnUIThread(Runnable r) {
		HANDLER.post(r);
	}
}
