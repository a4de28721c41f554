// Stand-in for the CloudKit SDK's result of reading the last sync time from the settings (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.cloudswitch.datasource;

public class GetLastSyncTimeCacheResult {
    public final boolean isSuccess;
    public final long lastSyncTime;
    public final String errorMsg;

    public GetLastSyncTimeCacheResult(boolean isSuccess, long lastSyncTime) {
        this(isSuccess, "", lastSyncTime);
    }

    public GetLastSyncTimeCacheResult(boolean isSuccess, String errorMsg, long lastSyncTime) {
        this.isSuccess = isSuccess;
        this.errorMsg = errorMsg;
        this.lastSyncTime = lastSyncTime;
    }
}
