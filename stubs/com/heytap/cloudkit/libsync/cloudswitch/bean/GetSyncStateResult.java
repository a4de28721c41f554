// Stand-in for the CloudKit SDK's answer to a sync state query (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class GetSyncStateResult {
    public final CloudKitError cloudKitError;
    public final int syncState;

    public GetSyncStateResult(CloudKitError cloudKitError) {
        this(cloudKitError, CloudSyncState.DEFAULT.state);
    }

    public GetSyncStateResult(CloudKitError cloudKitError, int syncState) {
        this.cloudKitError = cloudKitError;
        this.syncState = syncState;
    }
}
