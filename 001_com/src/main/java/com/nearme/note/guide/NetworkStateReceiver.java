/*
 * Listens for connectivity and Wi-Fi broadcasts on behalf of one SyncGuideManager and reads and
 * writes that manager's status fields directly. On a connectivity change it stores the new network
 * type as the status message. It then either hides the guide at once or hands a recount and switch
 * query to the disk IO executor. A Wi-Fi enable or disable only hands off a recount and redraw. A
 * connected network with the user notice accepted also starts the remote skin download.
 */
package com.nearme.note.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.nearme.note.skin.api.SkinManager;
import com.nearme.note.util.AppExecutors;
import com.nearme.note.util.NetworkUtils;
import com.nearme.note.util.PrivacyPolicyHelper;
import com.oplus.note.logger.NoteLoggers;

public final class NetworkStateReceiver extends BroadcastReceiver {
    public final SyncGuideManager guideManager;

    public NetworkStateReceiver(final SyncGuideManager guideManager) {
        this.guideManager = guideManager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            String netType = NetworkUtils.getNetworkType(context);
            NoteLoggers.untitledLogger.log(Log.DEBUG, "SyncGuideManager", "mNetworkStateReceiver netType = " + netType);
            // Stored before the hide check, so the cached status follows the latest network type
            // even when the guide stays visible.
            guideManager.mSyncTipsData.message = netType;
            if (SyncGuideManager.isNeedHideViewOf(guideManager, context, guideManager.mSyncTipsData.state, netType)) {
                guideManager.hideSyncGuideView();
            } else {
                AppExecutors.getInstance().executeCommandInDiskIO(new ConnectivityRefreshRunnable(this));
            }
            if (NetworkUtils.isNetworkConnected(context) && PrivacyPolicyHelper.isAgreeUserNotice(context)) {
                SkinManager.asyncDownRemoteSkin();
            }
        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // The default 0 equals WIFI_STATE_DISABLING, so an intent without the extra is
            // ignored, as are the enabling, disabling and unknown states.
            int intExtra = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            if (intExtra == WifiManager.WIFI_STATE_ENABLED || intExtra == WifiManager.WIFI_STATE_DISABLED) {
                AppExecutors.getInstance().executeCommandInDiskIO(new WifiStateRunnable(this));
            }
        }
    }
}
