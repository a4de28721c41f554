/*
 * Tracks the device's network type as an int code (0 none, 1 Wi-Fi, 5 mobile, -1 unknown) in one
 * shared instance, and notifies listeners of changes. The first getNetworkState call queries
 * ConnectivityManager through getNetworkStateImpl. After that, this class's NetworkCallback
 * overrides keep the value current by calling refreshNetworkState. refreshNetworkState is
 * synchronized on the instance and calls the listeners on the callback's thread while it holds
 * that lock.
 */
package com.heytap.cloudkit.libcommon.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.log.CloudLog;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The network status of the monitor
 */
public final class NetworkStateMonitor extends ConnectivityManager.NetworkCallback {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance. Nothing here resets it.
     */
    public static volatile NetworkStateMonitor INSTANCE;

    public static NetworkStateMonitor getInstance() {
        if (INSTANCE == null) {
            synchronized (NetworkStateMonitor.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NetworkStateMonitor();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 首次调用时全局一次获取
     *
     * @param context context
     * @return 获取当前网络状态
     */
    public static int getNetworkState(Context context) {
        NetworkStateMonitor stateMonitor = getInstance();
        // Queries the system only while the state is still -1. Once a callback or an earlier query
        // has stored a known code, that code is returned without a query. A query that fails
        // stores -1, so the next call tries again.
        if (stateMonitor.networkState == -1) {
            synchronized (stateMonitor) {
                if (stateMonitor.networkState == -1) {
                    stateMonitor.networkState = getNetworkStateImpl(context);
                }
            }
        }
        return stateMonitor.networkState;
    }

    /**
     * 在线程中调用此方法, 否则可能阻塞调用方
     *
     * @param context context
     * @return 网络状态: 0 无网络, 1 wifi, 5 移动网络, -1 未知
     */
    @SuppressWarnings({"SynchronizedMethod"})
    public static int getNetworkStateImpl(Context context) {
        final String tag = "CloudNetStateUtil";
        ConnectivityManager connectMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getSystemService can return null; that case is reported as no network (0).
        if (connectMgr == null) {
            CloudLog.debug(tag, "getNetworkStateImpl NETWORK_NONE0");
            return 0;
        }

        try {
            NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
            if (activeNetInfo != null) {
                CloudLog.debug(tag, "getNetworkStateImpl activeNetInfo isAvailable:"
                        + activeNetInfo.isAvailable() + ", isConnected:" + activeNetInfo.isConnected());
            }
            // No active network, or an active network that is not available, counts as 0.
            if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
                CloudLog.debug(tag, "getNetworkStateImpl NETWORK_NONE1 activeNetInfo:" + activeNetInfo);

                return 0;
            }

            NetworkInfo.State state = NetworkInfo.State.CONNECTED;
            boolean wifiIsConnected = (state == activeNetInfo.getState());
            CloudLog.debug(tag, "getNetworkStateImpl isConnected:" + wifiIsConnected + ", activeNetInfo.getType:" + activeNetInfo.getType());

            // Wi-Fi wins when it is connected or still connecting, even if the active network has
            // another type. Any other available network, including a non-cellular one, gives 5.
            NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetInfo != null) {
                NetworkInfo.State wifiState = wifiNetInfo.getState();
                // 当wifi网络和移动网络同时打开时 优先按WiFi处理
                if (wifiState.equals(NetworkInfo.State.CONNECTED)
                        || wifiState.equals(NetworkInfo.State.CONNECTING)) {
                    return 1;
                } else {
                    return 5;
                }
            } else {
                return 5;
            }
        } catch (Exception e) {
            // Any exception while reading network info gives -1 (unknown).
            CloudLog.error(tag, "getNetworkStateImpl");
            return -1;
        }
    }

    /**
     * Written by the first query in getNetworkState and by refreshNetworkState. It is volatile so
     * the unlocked reads in getNetworkState see the latest value.
     */
    public volatile int networkState = -1;

    /**
     * Refresh the current network deal
     *
     * @param state networkState
     */
    public final synchronized void refreshNetworkState(int state) {
        // The flags are computed from the previous value before it is overwritten. Examples: 0→1
        // fires onNetChange(1) and onNetConnected. 1→5 fires only onNetChange(5). 1→0 fires
        // onNetChange(0). -1→1 fires nothing because the previous state was unknown. 1→1 fires
        // nothing.
        final int preNetworkState = this.networkState;
        final boolean isNetConnected = this.networkState == 0 && state > 0;
        final boolean isNetDisConnected = this.networkState > 0 && state <= 0;
        final boolean isNetChange = this.networkState != -1 && this.networkState != state;
        this.networkState = state;
        CloudLog.info("CloudNetStateUtil", "threadId:" + Thread.currentThread().getId() + ", refreshNetStateInfoImpl preNetworkState:" + preNetworkState
                + " currentNetworkState:" + this.networkState + ", isNetConnected:" + isNetConnected + ", isNetDisConnected:" + isNetDisConnected + ", isNetChange:" + isNetChange);
        // Iterating a CopyOnWriteArrayList walks a snapshot, so adding or removing listeners
        // during the loop does not disturb it. Null entries are skipped.
        for (NetStateListener activeSyncInfo : listeners) {
            if (activeSyncInfo == null) {
                continue;
            }
            if (isNetChange) {
                activeSyncInfo.onNetChange(this.networkState);
            }
            // 网络连接成功
            if (isNetConnected) {
                activeSyncInfo.onNetConnected();
            }
        }
    }

    /**
     * Network State listener, it will run by {@link WorkerThread}
     */
    public interface NetStateListener {
        /**
         * 网络变化
         */
        @WorkerThread
        void onNetChange(int netState);

        /**
         * 网络连接成功
         */
        @WorkerThread
        void onNetConnected();
    }

    /**
     * Copy-on-write, so concurrent adds or removes never break the iteration in
     * refreshNetworkState. Listeners are notified in list order.
     */
    public final CopyOnWriteArrayList<NetStateListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public final void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
        final String TAG = "CloudNetStateUtil";
        super.onCapabilitiesChanged(network, networkCapabilities);
        // Only validated networks update the state: Wi-Fi maps to 1 and cellular to 5. Validated
        // networks of other transports, and unvalidated networks, are only logged and leave the
        // state unchanged.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                CloudLog.debug(TAG, "onCapabilitiesChanged: wifi");
                refreshNetworkState(1);
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                CloudLog.debug(TAG, "onCapabilitiesChanged: mobile");
                refreshNetworkState(5);
            } else {
                CloudLog.info(TAG, "onCapabilitiesChanged: other");
            }
        } else {
            CloudLog.info(TAG, "onCapabilitiesChanged: none ");
        }
    }

    @Override
    public final void onLost(@NonNull Network network) {
        super.onLost(network);
        CloudLog.debug("CloudNetStateUtil", "onLost network");
        // Losing any network sets 0, even if another network is still up. A later
        // onCapabilitiesChanged for a validated network then restores 1 or 5, and listeners see
        // that as a reconnection.
        refreshNetworkState(0);
    }
}
