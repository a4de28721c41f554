// Stand-in for the CloudKit SDK's status of one slice of a large file transfer (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.bean.io;

public enum CloudSliceStatus {
    INIT(0), RUNNING(1), SUCCESS(2), FAIL(3);

    private final int status;

    CloudSliceStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
