// A plain stand-in for the Baidu Mobile Stat SDK's StatService, not the real one: it records nothing.
package com.baidu.mobstat;

import android.content.Context;

public final class StatService {

    private StatService() {
    }

    public static void setAppChannel(Context context, String channel, boolean withManifest) {
    }
}
