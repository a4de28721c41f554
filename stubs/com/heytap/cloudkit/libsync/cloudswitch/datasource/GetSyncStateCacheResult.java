// Stand-in for the CloudKit SDK's result of reading the sync state from the settings (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.cloudswitch.datasource;

import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncState;

public class GetSyncStateCacheResult {
    public final boolean isSuccess;
    public final CloudSyncState cloudSyncState;
    public final String errorMsg;

    public GetSyncStateCacheResult(boolean isSuccess, CloudSyncState cloudSyncState) {
        this(isSuccess, "", cloudSyncState);
    }

    public GetSyncStateCacheResult(boolean isSuccess, String errorMsg, CloudSyncState cloudSyncState) {
        this.isSuccess = isSuccess;
        this.errorMsg = errorMsg;
        this.cloudSyncState = cloudSyncState;
    }
}
