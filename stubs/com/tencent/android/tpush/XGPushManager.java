// A plain stand-in for the XG push SDK's XGPushManager, not the real one.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Registration succeeds, on the main thread, with a token made here once per process. Nothing is
 * ever pushed.
 */
public final class XGPushManager {

    private static final String TOKEN = UUID.randomUUID().toString().replace("-", "");

    private XGPushManager() {
    }

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(TOKEN, 0);
            }
        });
    }
}
