/*
 * Reacts to connectivity broadcasts once the app is started. It recomputes a cached network state,
 * and only when that state differs from the last one on this instance does it act: it marks the
 * app offline on loss of network, logs in or connects to the server when a network exists but the
 * app is offline, then notifies every registered listener with the type from getCurrentNetType.
 * Listeners live in a static list shared by all receiver instances and are managed through the
 * static add and remove methods. hasNetConnected and getCurrentNetType query the system directly
 * and never touch the cached state.
 */
package com.pribedor.lrcq.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pribedor.library.util.log.Logger;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.manager.WcpManager;

import java.util.ArrayList;
import java.util.List;

public class NetStateReceiver extends BroadcastReceiver {
    private final String TAG = NetStateReceiver.class.getSimpleName();
    public static final int NETWORK_TYPE_NONE = -1;
    public static final int NETWOKR_TYPE_MOBILE = 2;
    public static final int NETWORK_TYPE_WIFI = 1;

    public static final byte NET_OFF = (byte) 0xFF;
    public static final byte NET_PC = (byte) 0x00;
    public static final byte NET_3G = (byte) 0x01;
    public static final byte NET_WIFI = (byte) 0x02;

    /**
     * Last computed state for this instance. It starts at 0, which matches none of the type
     * constants, so the first initNetState call on an instance always reports a change.
     */
    private int mNetWorkState;

    /**
     * Static, so listeners outlast any receiver instance. A listener added twice is notified twice
     * and needs two removals.
     */
    private static List<NetworkStateChangedListener> mNetworkStateChangedListenerArrayList = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AppApplication.getInstance().isAppStarted())
            return;
        // A false result means the state matches the previous broadcast on this instance, so the
        // whole reaction below is skipped.
        if (initNetState()) {
            Logger.log(1, TAG + "->onReceive()->网络状态：" + mNetWorkState);
            if (mNetWorkState == NETWORK_TYPE_NONE) {
                AppApplication.getInstance().setOnlineState(0);
            }
            // Acts only when a network exists and the app is offline. isConnectSuccess chooses
            // between logging in over a live connection and opening a fresh one with
            // connectServer.
            if (mNetWorkState != NETWORK_TYPE_NONE && AppApplication.getInstance().getOnlineState() == 0) {
                if (AppApplication.getInstance().getManager(WcpManager.class).isConnectSuccess()) {
                    AppApplication.getInstance().getManager(WcpManager.class).login();
                } else {
                    AppApplication.getInstance().getManager(WcpManager.class).connectServer();
                }
            }

            setMobileNetType(context);

            if (mNetworkStateChangedListenerArrayList.size() > 0) {
                for (NetworkStateChangedListener networkStateChangedListener : mNetworkStateChangedListenerArrayList) {
                    // Null entries are skipped, and each listener receives a fresh system query
                    // rather than mNetWorkState.
                    if (networkStateChangedListener != null) {
                        networkStateChangedListener.onNetworkStateChanged(getCurrentNetType(context));
                    }
                }
            }
        }

    }

    /**
     * Returns true unless the new state equals the previous one. If the system query throws, the
     * stack trace is printed, mNetWorkState stays as it was, and true is still returned.
     */
    private boolean initNetState() {
        boolean hasChanged = true;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) AppApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                if (mNetWorkState == NETWOKR_TYPE_MOBILE) {
                    hasChanged = false;
                }
                mNetWorkState = NETWOKR_TYPE_MOBILE;

            } else {
                if (mobNetInfo != null && mobNetInfo.isConnected()) {
                    if (mNetWorkState == NETWORK_TYPE_WIFI) {
                        hasChanged = false;
                    }
                    mNetWorkState = NETWORK_TYPE_WIFI;

                } else {
                    if (mNetWorkState == NETWORK_TYPE_NONE) {
                        hasChanged = false;
                    }
                    mNetWorkState = NETWORK_TYPE_NONE;

                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return hasChanged;
    }

    /**
     * 是否有网络连接
     *
     * @return Boolean true 网络连接 false 没有网路连接
     */
    public static boolean hasNetConnected(Context context) {
        int netType = getCurrentNetType(context);
        return !(netType == NETWORK_TYPE_NONE);
    }


    /**
     * 获取当前网络类型
     */
    public static int getCurrentNetType(Context context) {
        // Wi-Fi wins when both networks are connected. A null NetworkInfo counts as disconnected,
        // and the result is NETWORK_TYPE_NONE when neither type is CONNECTED.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        int netType = NETWORK_TYPE_NONE;
        if (mWifi != null && mWifi.getState() == NetworkInfo.State.CONNECTED) {
            netType = NETWORK_TYPE_WIFI;
        } else if (mMobile != null && mMobile.getState() == NetworkInfo.State.CONNECTED) {
            netType = NETWOKR_TYPE_MOBILE;
        }
        return netType;
    }

    public interface NetworkStateChangedListener {
        void onNetworkStateChanged(int netWorkType);
    }

    /**
     * Appends without checking for duplicates or null; null entries are tolerated later by the
     * null check in onReceive.
     */
    public static void setOnNetworkStateChangedListener(NetworkStateChangedListener networkStateChangedListener) {
        mNetworkStateChangedListenerArrayList.add(networkStateChangedListener);
    }

    public static void removeNetworkStateChangedListener(NetworkStateChangedListener networkStateChangedListener) {
        if (mNetworkStateChangedListenerArrayList != null) {
            // ArrayList.remove drops only the first matching entry.
            mNetworkStateChangedListenerArrayList.remove(networkStateChangedListener);
        }
    }

    public void setMobileNetType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    }

}
