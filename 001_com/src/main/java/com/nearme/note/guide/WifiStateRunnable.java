/*
 * Runs on the disk IO executor after Wi-Fi is enabled or disabled. It recounts dirty items and
 * reads the cloud sync switch off the main thread. It then posts SyncTipsRefreshRunnable with that
 * result to the main thread.
 */
package com.nearme.note.guide;

import com.nearme.note.logic.NoteSyncProcess;
import com.nearme.note.util.AppExecutors;

public final class WifiStateRunnable implements Runnable {
    public final NetworkStateReceiver receiver;

    public WifiStateRunnable(final NetworkStateReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        SyncGuideManager manager = receiver.guideManager;
        manager.refreshSyncCount();
        boolean isCloseCloudSync = NoteSyncProcess.isCloudSyncSwitchClose(SyncGuideManager.getContext(manager));
        AppExecutors.getInstance().executeOnMainThread(new SyncTipsRefreshRunnable(this, isCloseCloudSync));
    }
}
