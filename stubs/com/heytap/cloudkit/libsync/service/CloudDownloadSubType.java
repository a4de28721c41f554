// Stand-in for the CloudKit SDK's value telling how a download names its file on the server (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.service;

public enum CloudDownloadSubType {
    CLOUD_ID(0);

    private final int type;

    CloudDownloadSubType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
