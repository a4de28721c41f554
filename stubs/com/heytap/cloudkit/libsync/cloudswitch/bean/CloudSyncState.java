// Stand-in for the CloudKit SDK's sync progress values kept in the system settings (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.cloudswitch.bean;

public enum CloudSyncState {
    DEFAULT(0), START(1), FINISH(2);

    public final int state;

    CloudSyncState(int state) {
        this.state = state;
    }

    /** The state with this value; DEFAULT for an unknown value. */
    public static CloudSyncState getCloudSyncState(int state) {
        for (CloudSyncState syncState : values()) {
            if (syncState.state == state) {
                return syncState;
            }
        }
        return DEFAULT;
    }
}
