/*
 * Runs on the disk IO executor after a connectivity change. It recounts unsynced items into the
 * manager's cached status. Then, only when CloudKit is off and cloud sync is supported, it queries
 * the cloud switch with the manager's redraw callback.
 */
package com.nearme.note.guide;

import com.nearme.note.logic.NoteSynProcessTask;
import com.nearme.note.util.ConfigUtils;

public final class ConnectivityRefreshRunnable implements Runnable {

    public final NetworkStateReceiver receiver;

    public ConnectivityRefreshRunnable(final NetworkStateReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        SyncGuideManager manager = this.receiver.guideManager;
        manager.refreshSyncCount();
        boolean isCloudSupport = ConfigUtils.isUseCloudKit() ? false : ConfigUtils.INSTANCE.isSupportCloudSync();
        if (isCloudSupport) {
            NoteSynProcessTask.INSTANCE.getCloudSwitchStatusAndroidQ(SyncGuideManager.getCloudSyncStateCallback(manager));
        }
    }
}
