/*
 * Turns the cloud sync support, the stored auto-sync state and the network into the single
 * SyncState tip used by SyncGuideManager. stateCheck is the entry point: it returns NO_TIPS when
 * cloud sync is unsupported, and ERROR_OTHER when the stored auto-sync state is at or above
 * AUTO_SYNC_STATE_TYPE_ERROR. Otherwise it returns the network-based result of checkNetSyncState.
 * It also writes the result into the given SyncStatus.
 */
package com.nearme.note.guide;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.nearme.note.setting.Setting;
import com.nearme.note.util.NetworkUtils;
import com.oplus.epona.EponaModuleChecker;
import com.oplus.note.compat.os.CloudSyncCompat;
import com.oplus.note.logger.NoteLoggers;

public class SyncStateHelper {
    private static final String TAG = "SyncStateHelper";
    public static final int AUTO_SYNC_STATE_TYPE_NORMAL = 0;//处于无状态提示的正常状态
    public static final int AUTO_SYNC_STATE_TYPE_END = 1;//自动同步结束标志
    public static final int AUTO_SYNC_STATE_TYPE_START = 2;//自动同步开始标志
    public static final int AUTO_SYNC_STATE_TYPE_ERROR = 3;//自动同步异常标志

    /**
     * Any failure while reading the Wi-Fi service reports false.
     */
    public static boolean isWifiOpened(Context context) {
        boolean isWifiOpen = false;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null && wifiManager.isWifiEnabled()) {
                isWifiOpen = true;
            }
        } catch (Exception e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "SyncStateHelper", "isWifiOpened error " + e);
            isWifiOpen = false;
        }
        return isWifiOpen;
    }

    @VisibleForTesting
    public static SyncState checkNetSyncState(Context context, SyncStatus syncStatus) {
        int priority = syncStatus.priority;
        //AUTO_SYNC_STATE_TYPE_END 代表自动同步结束标志 AUTO_SYNC_STATE_TYPE_START 代表自动同步开始标志
        if (priority == SyncStateHelper.AUTO_SYNC_STATE_TYPE_END) {
            String netType = syncStatus.message;
            if ("no_conn_wifi".equals(netType) || "no_connect".equals(netType) || "none".equals(netType)) {
                return SyncState.ERROR_NO_NETWORK;
            }
        } else if (priority == SyncStateHelper.AUTO_SYNC_STATE_TYPE_START) {
            // Order matters: without Wi-Fi the result is ERROR_NO_WLAN even when mobile data is
            // up.
            if (!NetworkUtils.isWifiConnected(context)) {
                return SyncState.ERROR_NO_WLAN;
            }
            if (NetworkUtils.isMobileDataConnected(context)) {
                return SyncState.ALLOW_SYNC_MOBILE;
            }
            if (EponaModuleChecker.isPackageDisabled(context, "com.heytap.cloud")){
                return SyncState.DISABLE_SYNC;
            }
        }
        return SyncState.NO_TIPS;
    }

    public static SyncState stateCheck(Context context, SyncStatus syncStatus) {
        if (!CloudSyncCompat.Factory.getInstance().isCloudSyncSupported(context)) {
            return SyncState.NO_TIPS;
        }
        SyncState currentSyncState = SyncState.ERROR_OTHER;
        //AUTO_SYNC_STATE_TYPE_ERROR 自动同步标志
        if (SyncStateHelper.AUTO_SYNC_STATE_TYPE_ERROR > Setting.getInstance().getAutoSyncState()) {
            currentSyncState = checkNetSyncState(context, syncStatus);
        }
        // A disabled cloud package overrides any tip except NO_TIPS, so nothing is shown when no
        // tip applied.
        if (EponaModuleChecker.isPackageDisabled(context, "com.heytap.cloud")){
            if (currentSyncState != SyncState.NO_TIPS) {
                currentSyncState = SyncState.DISABLE_SYNC;
            }
        }
        syncStatus.state = currentSyncState;
        return currentSyncState;
    }
}
