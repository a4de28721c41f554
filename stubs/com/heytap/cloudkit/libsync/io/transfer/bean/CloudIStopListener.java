// Stand-in for the CloudKit SDK's stop notification of a running transfer (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.transfer.bean;

public interface CloudIStopListener {
    void onStop(int stopType, int limitErrorCode);
}
