// Stand-in for the CloudKit SDK's report status of a switch change (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.cloudswitch.bean;

public enum CloudSwitchSyncType {
    NO_SYNC(0), SYNCED(1);

    private final int syncType;

    CloudSwitchSyncType(int syncType) {
        this.syncType = syncType;
    }

    public int getSyncType() {
        return syncType;
    }
}
