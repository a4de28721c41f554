// Stand-in for the CloudKit SDK's transfer direction of a CloudIOFile (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.bean.io;

public enum CloudIOType {
    UPLOAD(1), DOWNLOAD(2);

    private final int type;

    CloudIOType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
