/*
 * Main-thread half of WifiStateRunnable: when the cloud sync switch was found open, it redraws the
 * tip from the cached dirty count; a closed switch leaves the view unchanged.
 */
package com.nearme.note.guide;

public final class SyncTipsRefreshRunnable implements Runnable {
    public final WifiStateRunnable wifiStateRunnable;
    public final boolean isCloudSyncClose;

    public SyncTipsRefreshRunnable(final WifiStateRunnable runnable, final boolean isCloudSyncClose) {
        this.wifiStateRunnable = runnable;
        this.isCloudSyncClose = isCloudSyncClose;
    }

    @Override
    public final void run() {
        if (!isCloudSyncClose) {
            SyncGuideManager guideManager = this.wifiStateRunnable.receiver.guideManager;
            guideManager.refreshTipsView(guideManager.mSyncTipsData.count);
        }
    }
}
