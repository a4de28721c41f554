/*
 * Refreshes NearLogManager's writeLogEnabled flag, turning file logging off when local storage is
 * low or the log file is too large.
 */
package com.heytap.cloudkit.libcommon.log;

import android.util.Log;

public final class LogWriteCheckTask implements Runnable {
    public final NearLogManager logger;
    public final long timestamp;

    public LogWriteCheckTask(NearLogManager nearLogManager, long j) {
        this.logger = nearLogManager;
        this.timestamp = j;
    }

    @Override
    public final void run() {
        NearLogManager nearLogManager = this.logger;
        long currentTs = this.timestamp;
        // Storage is re-checked only after three minutes since the last call.
        if (currentTs - nearLogManager.lastCheckTime > 180000L) {
            nearLogManager.writeLogEnabled = !nearLogManager.isLocalStorageNotEnough() && !nearLogManager.isXLogFileSizeTooLarge();
            if (!nearLogManager.writeLogEnabled) {
                Log.w("CloudNearLog",
                        "checkEnableWriteLog LocalStorageNotEnough enableWriteLog=false, currentTs:" + currentTs);
            }
        }
        // lastCheckTime is updated on every run, so runs at 0, 120000 and 240000 ms never recheck,
        // because each gap is only 120000.
        nearLogManager.lastCheckTime = currentTs;
    }
}
