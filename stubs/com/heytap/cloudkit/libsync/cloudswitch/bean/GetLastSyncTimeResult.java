// Stand-in for the CloudKit SDK's answer to a last-sync-time query (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class GetLastSyncTimeResult {
    public final CloudKitError cloudKitError;
    public final long lastSyncTime;

    public GetLastSyncTimeResult(CloudKitError cloudKitError) {
        this(cloudKitError, 0L);
    }

    public GetLastSyncTimeResult(CloudKitError cloudKitError, long lastSyncTime) {
        this.cloudKitError = cloudKitError;
        this.lastSyncTime = lastSyncTime;
    }
}
