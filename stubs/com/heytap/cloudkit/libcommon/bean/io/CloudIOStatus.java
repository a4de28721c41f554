// Stand-in for the CloudKit SDK's transfer status of a CloudIOFile row (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.bean.io;

public enum CloudIOStatus {
    INIT(0), RUNNING(1), SUCCESS(2), FAIL(3);

    private final int status;

    CloudIOStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
